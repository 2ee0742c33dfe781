/*
 * Builds a matrix with one slice per annotated region, where each slice holds one window per data
 * file listing the parts of that file's features that fall inside the region.
 * computeLookupDataMatrix checks its inputs, resets the matrix, and sorts the regions and each
 * file's features. findOverlapsWithRegions then walks both sorted lists with one feature cursor
 * that never moves backward. When it finds an overlap, getRegionLookups gathers that feature and
 * its overlapping neighbours, and getOverlap and computeLookupIndices trim each one to whole steps
 * inside the region. A region with no overlap gets a placeholder window from recordNoOverlap.
 */
package indexing;

import annotations.gComponent;

import bedGraph.BedGraphLookupFeature;

import zendeBex.ZendeBexLookupFeature;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class RegionLookupDataMatrix extends LookupDataMatrix{
	
	/**
	 * Wraps the single file in a list so that one file and many files share the same code path.
	 */
	public void computeLookupDataMatrix(Vector<gComponent> annots, LookupFile dataFile){
		List<LookupFile> dataFiles = new Vector<LookupFile>();
		dataFiles.add(dataFile);
		computeLookupDataMatrix(annots, dataFiles);
	}
	
	public void computeLookupDataMatrix(Vector<gComponent> annots, List<LookupFile> dataFiles){
	
		// Each failed check ends the JVM through System.exit, not by throwing, so callers cannot
		// recover.
		if (annots == null || annots.size() == 0){
			System.err.println(getClass() + " Error: \n" +
			"Must first populate the annotation vector");
			System.exit(1);
		}
		if (dataFiles == null){
			System.err.println(getClass() + " Error: \n" +
			"Must first populate the dataFiles vector");
			System.exit(1);
		}
		for (LookupFile f: dataFiles){
			if (f.getNumFeatures() == 0){
				System.err.println(getClass() + " Error:\n" +
				"data file " + f.getFileName() + " has no features");
				System.exit(1);
			}				
		}		
		// Values are reset to the region count before any file is processed, so a second call
		// starts from an empty matrix.
		clearValues(annots.size());
		
		// sort the region set
		Collections.sort(annots);
		
		// scroll through datafiles, computing the lookupdatamatrix
		for (int i = 0; i < dataFiles.size(); i++){
			LookupFile dataFile = dataFiles.get(i);
			// Features are sorted by their own ordering and stored back, because the cursor in
			// findOverlapsWithRegions assumes they are ascending.
			List<LookupFeature> features = dataFile.getFeatures();			
			// sort the data file features
			Collections.sort(features);
			dataFile.setFeatures(features);
			findOverlapsWithRegions(annots, dataFile);
		}
	}

	
	/**
	 * Merge-joins sorted regions with sorted features: sIndex is shared across regions, so
	 * features left behind for one region are never revisited for later regions. rIndex counts
	 * only regions that pass the step check.
	 */
	public void findOverlapsWithRegions(Vector<gComponent> annots, LookupFile sampleWig){
		int rIndex = 0;		// index into annotate 
		int sIndex = 0;		// index into sampleWigs
		
		
		int overlaps = 0;
		boolean overlap = false;
		int valAssigned = 0;
		for (int j=0; j < annots.size(); j++){
		overlap = false;
			gComponent c = annots.get(j);
			String rChr = c.getSeqName();
			int rStrand = c.getStrand();
			int rStart = c.getStart();
			int rEnd = c.getEnd();
			
			// A region shorter than the file's step is reported on stdout and skipped, and it gets
			// no window for this file.
			if (sampleWig.getStep() <= rEnd - rStart){  // region size is at least the step 
				LookupDataSlice slice;
				// A new slice is built while fSlices holds fewer entries than there are regions;
				// otherwise the slice already stored at rIndex gets this file's window.
				if (fSlices.size() < annots.size()) {  // if first set of data then
					slice = new LookupDataSlice(rChr, rStrand, rStart, rEnd);
				} else {
					slice = getSlice(rIndex);			
				}
				while (sIndex < sampleWig.getFeatures().size()){
					LookupFeature sFeature = sampleWig.getFeature(sIndex);
					String sChr = sFeature.getChr();
					int sStart = sFeature.getStart();
					int sEnd = sFeature.getEnd();
					
					// The region's chromosome sorts before the feature's, so no later feature can
					// overlap; leave sIndex in place for the next region.
					if (rChr.compareTo(sChr) < 0){
						break;
					}					
					if (rChr.compareTo(sChr) > 0){
						sIndex++;
						continue;
					}					
					// The feature starts at or after the region's end, so nothing further
					// overlaps; the cursor stays put for later regions.
					if (rEnd <= sStart){
						break;
					}
					
					// The feature ends at or before the region's start, so it is discarded for
					// good.
					if(rStart >= sEnd){
						sIndex++;
						continue;
					}
					overlaps++;
					// sIndex is not advanced after a hit, so a following region that overlaps the
					// same feature can still find it.
					List<LookupFeature> sLookups = getRegionLookups(sampleWig, sIndex, rChr, rStart, rEnd);
					LookupDataWindow sWigWindow = new LookupDataWindow(rChr, rStrand, rStart, rEnd);
					sWigWindow.setLookups(sLookups);					
					slice.addWindow(sWigWindow);
					setSlice(rIndex, slice);
					overlap = true;
					valAssigned++;
					break;
				}  // end while loop
				if (!overlap){
					recordNoOverlap(slice, rIndex, sampleWig);
					valAssigned++;
				}
				rIndex++;
			}  // end step case
			else {
				System.out.println("sample step smaller than annotated feature " + rChr + " " + rStart + " " + rEnd);
			}
		}  // end for loop over annots

	}
	

	
	/**
	 * The placeholder window spans the whole slice. Its lookup is built without offsets or a bin
	 * index, and its type follows the file: fixedStep takes the file's step and bedGraph takes
	 * none.
	 */
	public void recordNoOverlap(LookupDataSlice slice, int rIndex, LookupFile dataFile){
		 LookupDataWindow w =
		    	new LookupDataWindow(slice.getChr(), slice.getStrand(), slice.getStart(), slice.getEnd()); 
		 if (dataFile.getType().equals("fixedStep")) { 	 				 
		    	LookupFeature lookup = 
		    		new ZendeBexLookupFeature(dataFile.getSampleName(), slice.getChr(), slice.getStart(), 
		    			slice.getEnd(), dataFile.getStep(), dataFile.getFileName());
		    	w.addLookup(lookup);
		 }
		 else if (dataFile.getType().equals("bedGraph")) {		    	
		    	LookupFeature lookup = 
		    		new BedGraphLookupFeature(dataFile.getSampleName(), slice.getChr(), slice.getStart(), 
		    			slice.getEnd(),dataFile.getFileName());
		    	w.addLookup(lookup);		    	  
		  }  // end if <bedGraph>
		 else {
		    	System.err.println("Error RegionLookupDataMatrix:getOverlap(): cannot handle wig type " +
		    			dataFile.getType());
		    	System.exit(1);
		 }
		 
		 slice.addWindow(w);
		 setSlice(rIndex, slice);
		 
		 // TESTING:
		     if (slice.getSampleNames().size() != getNumSamples()){
		             System.err.println("RegionLookupDataMatrix recordNoOverlap() error:\n" + 
		            		  "samples: " + slice.getSampleNames().size() + " expected: " + 
		            		  getNumSamples());
		             System.exit(1);
		     }
		 //end tester
	}
	
	
	/**
	 * Collects the overlapping feature at fIndex with the run of upstream and downstream
	 * neighbours that also touch the region, then sorts them. Returns null, not an empty list,
	 * when nothing was found.
	 */
	public List<LookupFeature> getRegionLookups(LookupFile wig, int fIndex, String rChr, int rStart, int rEnd){
		List<LookupFeature> lookups = new Vector<LookupFeature>();
		
		if (fIndex > 0){
			List<LookupFeature> uLookups = upstreamOverlap(wig, fIndex, rChr, rStart, rEnd);
			if (uLookups != null){
				lookups.addAll(uLookups);
			}
		}
		LookupFeature lookup = getOverlap(wig, fIndex, rChr, rStart, rEnd);
		if (lookup != null){
			lookups.add(lookup);
		}
		if (fIndex < wig.getNumFeatures() - 1){
			List<LookupFeature> dLookups = downstreamOverlap(wig, fIndex, rChr, rStart, rEnd);
			if (dLookups != null){
				lookups.addAll(dLookups);
			}
		}
		if (lookups.size() > 0){		
			Collections.sort(lookups);
		} else {
			lookups = null;
		}
		return lookups;
	}
	
	/**
	 * Returns {first bin index inside the feature, number of whole bins, start of the first bin}.
	 * Example: feature 100–200 with step 10 and region 125–178 clip to 125–178. vIndex is
	 * ceil(25/10) = 3, so bStart is 130, and vCount is (178-130)/10 = 4, which gives {3, 4, 130}.
	 */
	public int[] computeLookupIndices(String fChr, int fStart, int fEnd, int fStep,
			String rChr, int rStart, int rEnd){
		int[] indices = new int[3];
		
		// there may be uncovered regions at either end
		// if region bounds different from feature bounds
		// need to properly account for that
		if (! fChr.equals(rChr)){
			System.err.println("Expect centered overlap to have same chr as feature");
			System.err.println(fChr + " " + rChr);
			System.exit(1);
		}		
	
		int absCount = fEnd - fStart;  // total span of feature
		int lStart = fStart; 
		int lEnd = fEnd;
 		if (fStart < rStart){
 			int absDiff = rStart - fStart;
 			absCount -= absDiff;
 			lStart = rStart;
 		}
 		if (fEnd > rEnd){
 			int absDiff = fEnd - rEnd;
 			absCount -= absDiff;
 			lEnd = rEnd;
 		}
 		
 		// data starts at the first multiple of
 		// the step after the region start
 		// double ceil returns a double
 		int vIndex = 0;
 		// The cast to double keeps the division from truncating, so a partial first bin is skipped
 		// instead of being counted.
 		vIndex = (int) Math.ceil(((double) lStart - fStart) / fStep);
 		int vCount = 0;
 		// this for starting point will be left over region or first multiple of step
 		// whichever is larger
 		int bStart = fStart + vIndex*fStep;
 		// Integer division drops any trailing partial bin, so bEnd stays within lEnd.
 		vCount = (lEnd - bStart)/fStep;

 		if (bStart < rStart){
 			System.err.println("RegionLookupDataMatrix computeLookupIndices() error:\n" +
 					"Did not expect bin start to be < region start: " + bStart + " " +
 					rStart);
 			System.exit(1);
 		}
 		int bEnd = bStart + vCount * fStep;
 		if (bEnd > rEnd){
 			System.err.println("RegionLookupDataMatrix computeLookupIndices() error:\n" +
 					"Did not expect bin end to be > region end: " + bEnd + " " +
 					rEnd);
 			System.exit(1);
 		}
          
 		indices[0] = vIndex;
 		indices[1] = vCount;
 		indices[2] = bStart;
 	
 		
 		return indices;
	}
	
	public LookupFeature getOverlap(LookupFile wig, int fIndex, String rChr, int rStart, int rEnd){
		LookupFeature f = wig.getFeature(fIndex);
		String fChr= f.getChr();
		int fStart = f.getStart();
		int fEnd = f.getEnd();
		int fStep = f.getStep();
		
		int[] indices = computeLookupIndices(fChr, fStart, fEnd, fStep, rChr, rStart, rEnd);
		int binIndex = indices[0];
		int binCount = indices[1];
		int bStart = indices[2];
		LookupFeature lookup = null;
		// A positive bin count yields a sub-feature that carries the source offsets and the
		// starting bin index. The fixedStep end advances by binCount*step, but the bedGraph end
		// advances by binCount alone.
		if (binCount > 0){
		// due to overlaps, this is a sub feature		
			if (f.getType().equals("fixedStep")){
				lookup = 
					new ZendeBexLookupFeature(wig.getSampleName(), fChr, bStart, bStart + binCount * fStep, 
							fStep, wig.getFileName(),f.getStartOffset(), f.getEndOffset(), binIndex);
				
			} else if (f.getType().equals("bedGraph")){
				lookup = 
					new BedGraphLookupFeature(wig.getSampleName(), fChr, bStart, bStart + binCount, 
							wig.getFileName(), f.getStartOffset().intValue(), f.getEndOffset().intValue(), binIndex);					
			} else {
				System.err.println("Error RegionLookupDataMatrix:getOverlap(): cannot handle wig type " +
						f.getType());
				System.exit(1);
			}
		} else {
			if (f.getType().equals("fixedStep")){
				lookup = 
					new ZendeBexLookupFeature(wig.getSampleName(), fChr, bStart, bStart + binCount * fStep, 
							fStep, wig.getFileName());
				
			} else if (f.getType().equals("bedGraph")){
				lookup = 
					new BedGraphLookupFeature(wig.getSampleName(), fChr, bStart, bStart + binCount, wig.getFileName());	  
			} else {
				System.err.println("Error RegionLookupDataMatrix:getOverlap(): cannot handle wig type " +
						f.getType());
				System.exit(1);
			}
		}
		return lookup;
	}
	
	/**
	 * Walks backward from the feature before fIndex while features stay on the region's chromosome
	 * and end after the region's start. An upstream feature that ends past the region's end stops
	 * the process. Returns null if nothing was added.
	 */
	public List<LookupFeature> upstreamOverlap(LookupFile wig, int fIndex, String rChr, int rStart,
			int rEnd){
		List<LookupFeature> lookups = null;
		boolean overlap = true;
		
		fIndex--;
		while (overlap && fIndex > -1){
			LookupFeature f = wig.getFeature(fIndex);
			String fChr = f.getChr();
			if (rChr.equals(fChr)){			
				int fEnd = f.getEnd();
				if (fEnd > rStart){
					if (rEnd < fEnd){
						System.err.println("upstreamOverlap: Unexpected case: " + rChr + " " + fEnd + " " + rEnd);
						System.exit(1);
					}
					LookupFeature lookup = 
						getOverlap(wig, fIndex, rChr, rStart, rEnd);
					if (lookup != null){
						if (lookups == null){
							lookups = new Vector<LookupFeature>();
						}
						lookups.add(lookup);
					} else {
						overlap = false;
					}
				} else{
					overlap = false;
				}
			}else {
				overlap = false;
			}
			fIndex--;
		}
		return lookups;		
	}  // end upstreamOverlap
	
	/**
	 * Mirrors upstreamOverlap going forward: it continues while features start before the region's
	 * end, and it exits if one starts before the region's start.
	 */
	public List<LookupFeature> downstreamOverlap(LookupFile wig, int fIndex, String rChr, int rStart,
			int rEnd){
		List<LookupFeature> lookups = null;
		boolean overlap = true;
		fIndex++;
		while (overlap && fIndex < wig.getNumFeatures()){	
			LookupFeature f = wig.getFeature(fIndex);
			String fChr = f.getChr();
			if (rChr.equals(fChr)){
				int fStart = f.getStart();
				if (fStart < rEnd){
					if(fStart < rStart){
						System.err.println("downstreamOverlap: Unexpected case: " + rChr + " " + fStart + " " + rStart);
						System.exit(1);
					}
					
					LookupFeature lookup = 
						getOverlap(wig, fIndex, rChr, rStart, rEnd);
					if (lookup != null){
						if (lookups == null){
							lookups = new Vector<LookupFeature>();
						}
						lookups.add(lookup);
					} else {
						overlap = false;
					}
				} else{
					overlap = false;
				}
			} else {
				overlap = false;
			}
			fIndex++;
		}
		return lookups;
	}
		
	
	/**
	 * Fills two windows per region for one sample, one for each strand. The window for a region
	 * whose strand equals strand comes first, followed by null; otherwise null comes first,
	 * followed by the window. Unlike findOverlapsWithRegions, the feature scan restarts at index 0
	 * for every region.
	 */
	public void findStrandCorrectedOverlapsWithRegions(Vector<gComponent> annots, LookupFile sampleWig,
			Integer strand, int sIndex, String sName){
		int rIndex = 0;		// index into annotate 
		
		int overlaps = 0;
		boolean overlap = false;
		int valAssigned = 0;
		for (int j=0; j < annots.size(); j++){
			overlap = false;
			gComponent c = annots.get(j);
			String rChr = c.getSeqName();
			int rStrand = c.getStrand();
			int rStart = c.getStart();
			int rEnd = c.getEnd();
			
			// Slices are appended with fSlices.add until there is one per region, so
			// getSlice(rIndex) below finds an entry.
			if (fSlices.size() < annots.size()) {  // if first set of data then
				LookupDataSlice ws = 
					new LookupDataSlice(rChr, rStrand, rStart, rEnd);
				fSlices.add(ws);
			} 
		
			int fIndex = 0;
			while (fIndex < sampleWig.getFeatures().size()){
				LookupFeature sFeature = sampleWig.getFeature(fIndex);
				String fChr = sFeature.getChr();
				int fStart = sFeature.getStart();
				int fEnd = sFeature.getEnd();
				if (rChr.compareTo(fChr) < 0){
					break;
				}					
				if (rChr.compareTo(fChr) > 0){
					fIndex++;
					continue;
				}					
				if (rEnd <= fStart){
					break;
				}
					
				if(rStart >= fEnd){
					fIndex++;
					continue;
				}
				
				overlaps++;
				int sampleIndex = 0;  // index of the sample
				LookupDataWindow sameStrandWin = null;  // if strands match
				
					List<LookupFeature> sLookups = getRegionLookups(sampleWig, fIndex, rChr, rStart, rEnd);
					System.out.println("findStrand - rEnd is " + rEnd);
					LookupDataWindow sWigWindow = new LookupDataWindow(rChr, rStrand, rStart, rEnd);
					sWigWindow.setLookups(sLookups);
					sampleIndex = sIndex;
					// The comparison unboxes strand, so a null strand throws NullPointerException.
					if (rStrand == strand){
						sameStrandWin = sWigWindow;
					} else {
						sampleIndex++;
					}
					
					LookupDataSlice slice = getSlice(rIndex);
					// Windows are added only when the slice does not yet hold entries up to
					// sIndex, which keeps a repeated call from adding duplicates.
					if (sIndex >= slice.getNumSamples()){
						slice.addWindow(sameStrandWin);
						slice.addWindow(sameStrandWin == null ? sWigWindow : null);
					}					

					setSlice(rIndex, slice);
					
				overlap = true;
				valAssigned++;
				break;
			} // end while loop over lookup feature start positions for this design region	
			
			// A region with no overlapping feature still receives its two null windows, so window
			// positions stay lined up across regions.
			if (!overlap){  // no overlap found for this sample
				LookupDataSlice slice = getSlice(rIndex);
				if (sIndex >= slice.getNumSamples()){
					slice.addWindow(null);
					slice.addWindow(null);
					setSlice(rIndex, slice);					
				}
				valAssigned++;
			}
			rIndex++;
		}  // end for loop over annots
		

	}

	
	
}
