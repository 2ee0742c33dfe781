/*
 * Builds a matrix of slices centred on the features of one reference lookup file and fills each
 * slice with one window per sample file. getPeakCenteredSlices finds the LookupFile named
 * fRefFileName and turns each of its features into a slice of regionSize bases around the
 * feature's middle, with the reference window first. It then runs findOverlapsWithRefWigWindows
 * for every other file, which appends either a window of clipped lookups or a null window to every
 * slice. The remaining methods collect and clip lookups inside a region, handling only fixedStep
 * features.
 */
package indexing;

import zendeBex.ZendeBexLookupFeature;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * This class is a sub-class of LookupDataMatrix. In addition it has an
 * fRefFileName variable, which specifies which set of lookups will serve as
 * the reference windows. That is to say, the windows are all centered upon
 * the peaks for these windows.
 */
public class RefLookupDataMatrix extends LookupDataMatrix {
	/** The path of the wig file containing the reference windows. */
	private String fRefFileName = null;

	/**
	 * Constructor:
	 * 
	 * @param refFileName
	 *            the LookupFile containing the reference windows.
	 */
	public RefLookupDataMatrix(String refFileName) {
		super();
		this.setRefFileName(refFileName);
	}

	/**
	 * 
	 * @return the name of the reference file
	 */
	public String getRefFileName() {
		return fRefFileName;
	}

	/**
	 * set the name of the reference file
	 * 
	 * @param fRefFileName
	 *            the file name
	 */
	public void setRefFileName(String fRefFileName) {
		this.fRefFileName = fRefFileName;
	}

	/** Runtime from Java */
	Runtime r = Runtime.getRuntime();

	/**
	 * Populates the LookupDataMatrix with regions of a given size around the
	 * centers of the reference windows.
	 * 
	 * @param wigs
	 *            set of wig files
	 * @param regionSize
	 *            size of the windows to be created
	 */
	public void computeWigMatrix(List<LookupFile> wigs, int regionSize) {
		System.out.println("free memory before slice retrieval: "
				+ r.freeMemory());

		// All the work is done by getPeakCenteredSlices; the two prints bracket it with free heap
		// readings from r.
		getPeakCenteredSlices(wigs, regionSize);

		System.out.println("free memory after: " + r.freeMemory());

	}

	/**
	 * Set up the Slices for a Matrix whose windows are centered at peaks of
	 * their associated reference window. At the end of this method, all of the
	 * windows of the reference wig will be represented, and also windows of
	 * each of the wigs in wigs overlapping their corresponding reference
	 * window.
	 * 
	 * The reference wig is set above during object instantiation
	 * 
	 * @param wigs
	 *            the set of wig files
	 * @param regionSize
	 *            the size of windows to include
	 */
	public void getPeakCenteredSlices(List<LookupFile> wigs, int regionSize) {
		// Hold the current centred region; they stay -1 only until the first reference feature
		// sets them.
		int pStart = -1; // peak start
		int pEnd = -1; // peak end
		// the sweeps below need each file's features sorted, as RegionLookupDataMatrix sorts them
		for (LookupFile wig : wigs) {
			List<LookupFeature> features = wig.getFeatures();
			Collections.sort(features);
			wig.setFeatures(features);
		}
		// Find the reference wig; each of its features becomes a slice
		for (int i = 0; i < wigs.size(); i++) {
			LookupFile wig = wigs.get(i);
			// Every LookupFile in wigs must hold at least one feature, since getFileName returns
			// null for an empty file and calling equals on that null throws NullPointerException.
			if (wig.getFileName().equals(fRefFileName)) {
				// Replaces any existing slices with a list sized to the reference feature count.
				super.setSlices(new Vector<LookupDataSlice>(wig
						.getNumFeatures()));
				for (int j = 0; j < wig.getNumFeatures(); j++) {
					LookupFeature f = wig.getFeature(j);
					// center a region of regionSize on the middle of the
					// feature
					pStart = f.getStart() + f.getStep() * (f.getValCount() / 2)
							- regionSize / 2;
					// Worked example: a feature starting at 1000 with step 10 and 21 values has
					// its middle value at 1000 + 10*10 = 1100; with regionSize 200, pStart is 1100
					// - 100 = 1000 and pEnd 1200. pEnd is taken from pStart, so the region is
					// always exactly regionSize long even when regionSize is odd.
					pEnd = pStart + regionSize;

					// create a wig window for the centered region with the
					// lookups overlapping it
					LookupDataWindow ww = new LookupDataWindow(f.getChr(),
							pStart, pEnd);
					// The reference file itself is searched from index j, so this window also
					// picks up neighbouring reference features that reach into the centred region,
					// clipped to it.
					List<LookupFeature> lookups = getRegionLookups(wig, j,
							f.getChr(), pStart, pEnd);
					// The reference window is the first window added to its slice, which is why
					// findOverlapsWithRefWigWindows reads each slice's reference bounds from
					// window 0; the slice's window list is sized for one window per file.
					ww.setLookups(lookups);

					// create a wig slice associated with the centered window
					LookupDataSlice ws = new LookupDataSlice(f.getChr(), pStart,
							pEnd);

					// one window per wig
					ws.setWindows(new Vector<LookupDataWindow>(wigs.size()));

					// add the window we just created to the
					// slice that we created
					ws.addWindow(ww);

					// add this slice to the matrix
					super.addSlice(ws);

				} // end for j - features of the wig

			} // end if - found the fRefWig
		} // end for i

		// now add the overlapping windows of every other wig to the
		// reference slices
		for (int i = 0; i < wigs.size(); i++) {
			LookupFile wig = wigs.get(i);
			// This second pass must follow the first: findOverlapsWithRefWigWindows exits when no
			// slices exist, and each call appends one window per slice, so after the reference
			// window the windows follow the order of wigs with the reference file skipped.
			if (!wig.getFileName().equals(fRefFileName)) {
				System.out
						.println("WigOverlaps:getPeakCenteredSlices: Looking for overlaps to "
								+ wig.getSampleName());
				findOverlapsWithRefWigWindows(wig, i);
			}
		}
	}

	/**
	 * For each reference slice in fSlices, finds the first feature of wig
	 * that overlaps the reference window and adds a window of the lookups of
	 * wig within the reference region to the slice. Slices without any
	 * overlap get a null window.
	 * 
	 * @param wig
	 *            a wiggle file to add overlaps from
	 * @param sampleIndex
	 *            the index of the wiggle in whatever list of wigs this method
	 *            retrieves its examples from.
	 */
	public void findOverlapsWithRefWigWindows(LookupFile wig, int sampleIndex) {
		// check that there are any slices to compare to
		if (fSlices == null || fSlices.size() == 0) {
			// Without reference slices there is nothing to sweep, so the process exits with status
			// 1.
			System.out
					.println("WigOverlaps:findOverlapsWithRefWigWindows(): "
							+ "must first populate ref in fMatrix");
			System.exit(1);
		}

		// The windows of the reference and sample wigs are sorted. To find
		// the overlapping windows, step through both wigs together and find
		// the first windows of the sample wig that overlap.
		int sIndex = 0; // sample index
		int overlaps = 0;
		boolean overlap = false;

		int valAssigned = 0;
		// sIndex is not reset between slices. The sweep relies on both the reference slices and
		// the sample features being sorted by chromosome name, in String.compareTo order, and then
		// by start.
		for (int rIndex = 0; rIndex < getNumSlices(); rIndex++) {
			overlap = false;

			// Window 0 of each slice is the reference window set up in getPeakCenteredSlices.
			LookupDataWindow rWigWindow = getWindow(0, rIndex);
			String rChr = rWigWindow.getChr();
			int rStart = rWigWindow.getStart();
			int rEnd = rWigWindow.getEnd();

			// step through the features of the sample wig until passing the
			// reference window.
			while (sIndex < wig.getFeatures().size()) {
				LookupFeature sFeature = wig.getFeature(sIndex);
				String sChr = sFeature.getChr();
				int sStart = sFeature.getStart();
				int sEnd = sFeature.getEnd();

				// Compare the chromosomes; we might be done here -
				// the reference window might be done with overlaps!
				if (rChr.compareTo(sChr) < 0) {
					// The sample has moved on to a later chromosome; sIndex is left where it is so
					// the next reference slice starts from this feature.
					break;

					// if referenceChr > sampleChr, we aren't in the same place
					// chromosomally yet, so advance to the next wig data window
				} else if (rChr.compareTo(sChr) > 0) {
					sIndex++;

					// same chromosome, sample feature starts after the
					// reference window
				} else if (rEnd <= sStart) {
					// Intervals are half-open [start, end): a sample feature starting exactly at
					// rEnd does not overlap and is kept for the next slice.
					break;

					// if no overlap, advance to next window to compare
				} else if (rStart >= sEnd) {
					// A sample feature ending at or before rStart cannot overlap this slice or,
					// given the sort order, any later slice on this chromosome, so it is passed
					// for good.
					sIndex++;

					// the reference window overlaps the sample feature
				} else {
					// Example for the reference window [1000, 1200): a sample feature [900, 1000)
					// is passed, [1200, 1300) stops the scan with no overlap, and [1150, 1250)
					// lands here.
					overlaps++;
					// The lookups are gathered around sIndex and clipped to the reference region,
					// so the sample window spans the same bases as the reference window.
					List<LookupFeature> sLookups = getRegionLookups(wig,
							sIndex, rChr, rStart, rEnd);

					// add a window with these lookups to the slice at rIndex
					LookupDataSlice slice = getSlice(rIndex);
					LookupDataWindow sWigWindow = new LookupDataWindow(
							rChr, rStart, rEnd);
					sWigWindow.setLookups(sLookups);
					slice.addWindow(sWigWindow);
					this.setSlice(rIndex, slice);

					overlap = true;
					valAssigned++;
					// sIndex is not advanced on a match, so the same sample feature stays
					// available to the next reference slice, which matters when centred regions
					// overlap.
					break;

				} // end else

			} // end while - going through sample wig

			// any slices that don't overlap the wig anywhere need a
			// null value in their list
			if (!overlap) {
				// Appending a null window keeps each window position in every slice tied to the
				// same file even where that file has no data.
				recordNoOverlap(rIndex);
				valAssigned++;
			}
		}

	}

	/**
	 * Adds a null window, indicating that there is no overlap in the current
	 * sample with the reference window
	 * 
	 * @param rIndex
	 *            index of the window to be factored in the fMatrix in fSlices
	 */
	public void recordNoOverlap(int rIndex) {
		LookupDataSlice slice = getSlice(rIndex);
		slice.addWindow(null);
		this.setSlice(rIndex, slice);

		// After the null window is appended, the slice's sample-name count must equal
		// getNumSamples(); otherwise both numbers are printed and the process exits with status 1.
		if (slice.getSampleNames().size() != getNumSamples()) {
			System.out.println("samples: " + slice.getSampleNames().size()
					+ " expected: " + getNumSamples());
			System.exit(1);
		}
	}

	/**
	 * Collects the lookups of wig within the region [rStart, rEnd): those
	 * upstream of the feature at fIndex, the feature itself and those
	 * downstream of it, sorted.
	 * 
	 * @param wig
	 *            the wig file to take the lookups from
	 * @param fIndex
	 *            the index of the feature overlapping the region
	 * @return the sorted lookups
	 */
	public List<LookupFeature> getRegionLookups(LookupFile wig, int fIndex,
			String rChr, int rStart, int rEnd) {
		List<LookupFeature> lookups = new Vector<LookupFeature>();

		// get the features upstream of the feature that overlaps the center
		if (fIndex > 0) {
			// Skipped for the first feature, which has nothing before it.
			List<LookupFeature> uLookups = upstreamOverlap(wig, fIndex,
					rChr, rStart, rEnd);
			// upstreamOverlap returns null rather than an empty list when nothing overlaps, hence
			// the check.
			if (uLookups != null) {
				lookups.addAll(uLookups);
			}
		}

		// get the feature that actually overlaps the center
		lookups.add(getOverlap(wig, fIndex, rChr, rStart, rEnd));

		// get the features downstream of the feature that overlaps the center
		if (fIndex < wig.getNumFeatures() - 1) {
			// Skipped for the last feature, which has nothing after it.
			List<LookupFeature> dLookups = downstreamOverlap(wig, fIndex,
					rChr, rStart, rEnd);
			if (dLookups != null) {
				lookups.addAll(dLookups);
			}
		}
		// Upstream lookups arrive nearest first, so the combined list is ordered by
		// LookupFeature's natural ordering rather than by the order they were appended.
		Collections.sort(lookups);
		return lookups;

	}

	/**
	 * Get the wig feature that overlaps the reference window given as arguments
	 * 
	 * @param wig
	 *            the wig file to extract the window from
	 * @param fIndex
	 *            the index of the LookupFeature to compare to.
	 * @return a new lookup for the feature, clipped to the reference region,
	 *         with the index of its first value in the feature.
	 */
	public LookupFeature getOverlap(LookupFile wig, int fIndex, String rChr,
			int rStart, int rEnd) {

		LookupFeature f = wig.getFeature(fIndex);

		// set up variables representing the feature and its overlap
		int fStart = f.getStart();
		int fEnd = f.getEnd();
		String fChr = f.getChr();
		// The feature at fIndex must lie on the region's chromosome; otherwise the process exits
		// with status 1.
		if (!fChr.equals(rChr)) {
			System.out
					.println("Expect centered overlap to have same chr as feature");
			System.exit(1);
		}

		// Clipping example with step 1: a feature [100, 200) with 100 values and the region [150,
		// 180) give vIndex 50, vCount 30 and lStart 150, so the lookup spans [150, 180); with
		// step 10 the first value is the first step at or after 150.
		int[] indices = new RegionLookupDataMatrix().computeLookupIndices(fChr, fStart, fEnd,
				f.getStep(), rChr, rStart, rEnd);
		int vIndex = indices[0];
		int vCount = indices[1];
		int lStart = indices[2];

		// Set the window based on the fixed step size
		LookupFeature lookup = null;
		// Only fixedStep features produce a lookup; any other type prints an error and ends the
		// process.
		if (f.getType().equals("fixedStep")) {
			// The new lookup keeps the file's sample and file names and the source feature's
			// offsets, with vIndex as the position of its first value within the source feature.
			lookup = new ZendeBexLookupFeature(wig.getSampleName(), fChr,
					lStart, lStart + vCount * f.getStep(), f.getStep(),
					wig.getFileName(), f.getStartOffset(), f.getEndOffset(),
					vIndex);
		} else {
			System.err
					.println("Error RefWigMatrix:getOverlap(): cannot handle wig type "
							+ f.getType());
			System.exit(1);
		}

		return lookup;
	}

	/**
	 * Get the wiggle features that overlap the region and are upstream of
	 * the feature at fIndex in wig
	 * 
	 * @param wig
	 *            the LookupFile
	 * @param fIndex
	 *            location in LookupFile wig.
	 * @return list of features that overlap the upstream portion, or null if
	 *         there are none
	 */
	public List<LookupFeature> upstreamOverlap(LookupFile wig, int fIndex,
			String rChr, int rStart, int rEnd) {
		List<LookupFeature> lookups = null;

		int lStart = -1;
		boolean overlap = true;

		// step back through the wiggle file while the features overlap
		// the region
		fIndex--;
		// Walks backward from the feature before fIndex and stops at the first feature on another
		// chromosome or ending at or before rStart. The result lists the nearest feature first and
		// is null when nothing overlaps.
		while (overlap && fIndex > -1) {
			LookupFeature f = wig.getFeature(fIndex);
			String fChr = f.getChr();
			if (rChr.equals(fChr)) {
				int fStart = f.getStart();
				int fEnd = f.getEnd();
				LookupFeature lookup = null;

				// Add the lookup if it overlaps
				if (fEnd > rStart) {

					// an upstream feature is not expected to end after the
					// region
					if (rEnd < fEnd) {
						// An upstream feature reaching past rEnd is treated as an impossible
						// layout and ends the process with status 1.
						System.out
								.println("upstreamOverlap: Unexpected case: "
										+ rChr + " " + fEnd + " " + rEnd);
						System.exit(1);
					}

					// Example with step 1: a feature [100, 200) with 100 values and rStart 150
					// keep the last 50 values from value index 50 at position 150. A feature
					// starting at or after rStart is kept whole.
					int[] indices = new RegionLookupDataMatrix().computeLookupIndices(fChr,
							fStart, fEnd, f.getStep(), rChr, rStart, rEnd);
					int vIndex = indices[0];
					int vCount = indices[1];
					lStart = indices[2];

					if (f.getType().equals("fixedStep")) {
						lookup = new ZendeBexLookupFeature(
								wig.getSampleName(), fChr, lStart, lStart
										+ vCount * f.getStep(), f.getStep(),
								wig.getFileName(), f.getStartOffset(),
								f.getEndOffset(), vIndex);
					} else {
						System.err
								.println("Error RefWigMatrix:upstreamOverlap():"
										+ " cannot handle wig type "
										+ f.getType());
						System.exit(1);
					}

					if (lookups == null) {
						lookups = new Vector<LookupFeature>();
					}
					lookups.add(lookup);

				} else {
					// This feature is done overlapping the region
					overlap = false;
				}
			} else {
				// This feature is done with the reference chromosome
				overlap = false;
			}
			// fIndex moves back in every branch; the overlap flag ends the loop once a feature
			// falls outside the region.
			fIndex--;
		}
		return lookups;
	}

	/**
	 * Get the wiggle features that overlap the region and are downstream of
	 * the feature at fIndex in wig
	 * 
	 * @param wig
	 *            the LookupFile
	 * @param fIndex
	 *            location in LookupFile wig.
	 * @return list of features that overlap the downstream portion, or null
	 *         if there are none
	 */
	public List<LookupFeature> downstreamOverlap(LookupFile wig, int fIndex,
			String rChr, int rStart, int rEnd) {
		List<LookupFeature> lookups = null;

		int lStart = -1;
		boolean overlap = true;

		// step forward through the wiggle file while the features overlap
		// the region
		fIndex++;
		// Walks forward from the feature after fIndex and stops at the first feature on another
		// chromosome or starting at or after rEnd. Each kept lookup begins at the feature's own
		// start with value index 0, and the result is null when nothing overlaps.
		while (overlap && fIndex < wig.getNumFeatures()) {
			LookupFeature f = wig.getFeature(fIndex);
			String fChr = f.getChr();
			if (rChr.equals(fChr)) {
				int fStart = f.getStart();
				int fEnd = f.getEnd();
				LookupFeature lookup = null;

				// Add the lookup if it overlaps
				if (fStart < rEnd) {

					// a downstream feature is not expected to start before
					// the region
					if (fStart < rStart) {
						// A downstream feature starting before rStart is treated as an impossible
						// layout and ends the process with status 1.
						System.out
								.println("downstreamOverlap: Unexpected case: "
										+ rChr + " " + fStart + " " + rStart);
						System.exit(1);
					}

					// When the feature runs past rEnd the count spans the steps from fStart up
					// to rEnd; otherwise the whole feature is kept.
					int[] indices = new RegionLookupDataMatrix().computeLookupIndices(fChr,
							fStart, fEnd, f.getStep(), rChr, rStart, rEnd);
					int vIndex = indices[0];
					int vCount = indices[1];
					lStart = indices[2];

					if (f.getType().equals("fixedStep")) {
						lookup = new ZendeBexLookupFeature(
								wig.getSampleName(), fChr, lStart, lStart
										+ vCount * f.getStep(), f.getStep(),
								wig.getFileName(), f.getStartOffset(),
								f.getEndOffset(), vIndex);
					} else {
						System.err
								.println("Error RefWigMatrix:downstreamOverlap():"
										+ " cannot handle wig type "
										+ f.getType());
						System.exit(1);
					}

					if (lookups == null) {
						lookups = new Vector<LookupFeature>();
					}
					lookups.add(lookup);

				} else {
					// This feature is done overlapping the region
					overlap = false;
				}
			} else {
				// This feature is done with the reference chromosome
				overlap = false;
			}
			fIndex++;
		}
		return lookups;
	}

}
