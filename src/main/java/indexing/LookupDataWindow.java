/*
 * Represents one sample's lookup features over a region. addLookup and setLookup check each new
 * feature against the last one for matching step, type, sample and file name, so the window-level
 * getters can simply read the first feature. computeDataValues(float) reads each feature's values
 * through LookupFeature.getValues and re-bins them into a DataWindow of step-sized bins from
 * fStart. The longer overloads then pass that DataWindow through its own computeDataValues for
 * normalization and thresholds. compareTo orders windows by chromosome name, then start.
 */
package indexing;

import gData.DataWindow;

import java.util.List;
import java.util.Objects;
import java.util.Vector;

import stats.RegionStats;

//This class must implement Comparable<LookupDataWindow> so we can use
//sort later to order entries by chromosome and position
public class LookupDataWindow implements Comparable<LookupDataWindow> {
	
	//Private member variables
	private String		fChr;
	private int			fStrand;
	private int			fStart;
	private int			fEnd;
	/**
	 * Kept in insertion order; each feature has passed checkConsistency against the one added
	 * before it.
	 */
	private List<LookupFeature>		fLookups;
	
	
	

	//Constructors
	//--------------------------------------------------------------------------------
	
	/**
	 * Initialize instance variables
	 */
	private void Init(String chr, int start, int end) {
		fChr = chr;
		fStart = start;
		fEnd = end;
		fLookups = new Vector<LookupFeature>();
	}
	
	/**
	 * Constructor assuming no strand preference
	 */
	public LookupDataWindow(String chr, int start, int end) {
		Init(chr, start, end);
		setStrand(0);
	}
	
	public LookupDataWindow(String chr, Integer strand, 
			int start, int end) {
		Init(chr, start, end);
		setStrand(strand);
	}
	
	
	//Get and Set functions
	//--------------------------------------------------------------------------------
	
	public String getChr() {
		return fChr;
	}

	public void setChr(String chr) {
		this.fChr = chr;
	}
	
	public int getStrand() {
		return fStrand;
	}

	public void setStrand(int strand) {
		this.fStrand = strand;
	}
	
	public int getStart() {
		return fStart;
	}

	public void setStart(int start) {
		this.fStart = start;
	}

	public int getEnd() {
		return fEnd;
	}

	public void setEnd(int end) {
		this.fEnd = end;
	}
	
	public List<LookupFeature> getLookups() {
		return fLookups;
	}

	public void setLookups(List<LookupFeature> lookups) {
		// Re-adds each feature through addLookup, so every element is checked; any mismatch ends
		// the process with status 1.
		fLookups = new Vector<LookupFeature>(lookups.size());
		for (LookupFeature f:lookups) {
			addLookup(f);
		}
	}
	
	public void addLookup(LookupFeature f) {
		checkConsistency(f);
		fLookups.add(f);
	}
	
	//Helper function to ensure that the newly added lookup 
	//feature concurs with all of the other lookups in the window
	//specifically, each lookup should have the same step size,
	//be from the same sample, the same file type, and same file name
	
	//intended for internal use (to ensure consistency within the window)
	//only; not meant to be invoked outside of adding a new Lookup
	//to the window
	public void checkConsistency(LookupFeature f) {
		// Checks only against the last feature. Because every earlier add was checked the same
		// way, all features end up agreeing. Names and types use Objects.equals, so two nulls
		// count as equal.
		int numLookups = getNumLookups();
		if(numLookups != 0) {
			LookupFeature nF = getLookup(numLookups-1);
			if (f.getStep() != nF.getStep()) {
				System.err.println(getClass() + " Error:\n" + 
						"new LookupFeature being added has a step size of " + f.getStep() +
						", but LookupFile has a step of " + nF.getStep());
				System.exit(1);
			} else if (!Objects.equals(f.getType(), nF.getType())) {
				System.err.println(getClass() + " Error:\n" +
						"new LookupFeature being added is of type " + f.getType() + 
						", but LookupFile is of type " + nF.getType());
				System.exit(1);
			} else if (!Objects.equals(f.getSampleName(), nF.getSampleName())) {
				System.err.println(getClass() + " Error:\n" + 
						"new LookupFeature being added has sample name " + 
						f.getSampleName() + ", but LookupFile has sample name " + 
						nF.getSampleName());
				System.exit(1);
			} else if (!Objects.equals(f.getFileName(), nF.getFileName())) {
				System.err.println(getClass() + " Error:\n" + 
						"new LookupFeature being added has file name " + 
						f.getFileName() + ", but LookupFile has file name " +
						nF.getFileName());
				System.exit(1);
			}
		}
	}
	
	//Methods to return the info about this lookup window(ie- step size, sample name, etc)
	//NOTE: only does so assuming that all of the lookups are consistent (as this should be
	//taken care of by checkConsistency() if lookups were added properly)
	public String getFileName() {
		// Returns null for a window with no lookups; otherwise uses the first feature, which
		// checkConsistency keeps in line with the rest.
		if (getNumLookups() == 0) { return null; }
		else { return fLookups.get(0).getFileName(); }
	}
	
	public String getSampleName() {
		if (getNumLookups() == 0) { return null; }
		else { return fLookups.get(0).getSampleName(); }
	}
	
	public String getType() {
		if (getNumLookups() == 0) { return null; }
		else { return fLookups.get(0).getType(); }
	}
	
	/**
	 * Returns null when empty, so computeDataValues(float), which unboxes this, throws
	 * NullPointerException on a window with no lookups.
	 */
	public Integer getStep() {
		if (getNumLookups() == 0) { return null; }
		else { return fLookups.get(0).getStep(); }
	}
	
	//Return useful info about the Lookups contained in this LookupDataWindow;
	public int getNumLookups() {
		return fLookups.size();
	}
	
	//Assumes that i is a valid index into fLookups
	public LookupFeature getLookup(int i) {
		return fLookups.get(i);
	}
	
	//Assumes that i is a valid index into fLookups
	public void setLookup(int i, LookupFeature f) {
		checkConsistency(f);
		// When i is the last index, the check compares f with the very feature it replaces.
		fLookups.set(i, f);
	}
	
	/********************************************************************************
	 * Data Functions
	 ********************************************************************************/

	/**
	 * Turns the LookupDataWindow into a DataWindow
	 */
	public DataWindow computeDataValues(float padValue) {
		
		//Create the DataWindow we will fill and return
		int binSize = getStep();
		// Counts whole bins only; integer division drops a partial bin. For example, start 100,
		// end 350 and step 50 give 5 bins.
		int binNum = (fEnd-fStart) / binSize;
		
		DataWindow dw = new DataWindow(getFileName(), getSampleName(), 
				fChr, fStrand, fStart, fEnd, binSize, binNum, padValue);
		
		//Go through each feature, filling the DataWindow
		//TODO: Improve efficiency of this
		for (int i=0; i<fLookups.size(); i++) {
			LookupFeature lookup = fLookups.get(i);
			List<Float> lookupValues = lookup.getValues();
			// Features with no offsets return null from getValues and are skipped, leaving their
			// bins unwritten.
			if (lookupValues == null || lookupValues.size() == 0) { continue; }
			
			//Compute starting look up position
			//NOTE: do not expect a lookup to start before the window,
			//since the lookups are initially selected based on whether
			//the start coordinate falls within the window
			int lPos = lookup.getStart() - fStart;
			if (lPos < 0) { 
				System.err.println(getClass() + " error:\n" + 
						"Do not expect lookup to start before the window: " + 
						fStart + " (window) " + lookup.getStart() + " (lookup)");
				System.exit(0);
			}
			
			//Compute the first and last bin positions
			//Note that the last bin we aggregate will begin before lastBinPos, but does
			//not have to end at lastBinPos
			int offset = lPos % binSize;
			int firstBinPos = lPos-offset;
			// The loop stops at this relative position, one past the last bin, and writes no bin
			// there, e.g. 250 for a 250-long window with step 50 (bins 0 to 200).
			int lastBinPos = binNum * binSize;
			
			//First 'bin' may be smaller, so lets calculate
			//its size.
			float remainder = (float)binSize - offset;
			
			//Prev and curr values
			//Start prevValue at padValue for convenience(ie- operating under
			//assumption that we won't start a new feature in middle between
			//features)
			float prevValue = padValue, value = padValue;
			float binValue = 0;
			int bDataPoints = 0;
			
			
			//Then, aggregate values from binPos to binPos+binSize. Do so 
			//until we reach the end lookup value, or the last bin has 
			//now reached its ending position
			int binPos = firstBinPos;
			for (int j=0; j < lookupValues.size(); j++) {
				value = lookupValues.get(j);
				// Reset for each bin, since each loop pass produces exactly one bin.
				binValue = 0;
				bDataPoints = 0;
				
				//Each bin is a weighted average of the part of the previous
				//value that falls into it (offset) and the part of the current
				//value that falls into it (remainder); values at or below
				//padValue are left out
				if (prevValue > padValue) { 
					binValue += offset*prevValue;
					bDataPoints += offset;
				}
				if (value > padValue) { 
					binValue += remainder*value;
					bDataPoints += remainder;
				}
				// Bins whose weighted sum does not exceed padValue are not written at all.
				if (binValue > padValue && binPos < lastBinPos) {
					binValue /= bDataPoints;
					dw.addValue(binPos, binValue);
				}
				
				//Stop at the last bin, otherwise move on to the next bin
				if (binPos == lastBinPos) {
					break;
				} else {
					prevValue = value;
					binPos += binSize;
				}
			}
			//If we didn't reach the last bin yet, then we should add the
			//last value (knowing that we will have terminated in the middle
			//of a feature)
			if (binPos < lastBinPos && offset != 0 && value > padValue) {
				dw.addValue(binPos, value);
			}
			

		}
		
		//Return the newly produced DataWindow
		return dw;
	}
	
	public DataWindow computeDataValues(float padValue, Integer n, boolean absLen) {
		return computeDataValues(padValue, n, absLen, "none", null, null);
	}
	
	public DataWindow computeDataValues(float padValue, String normType, RegionStats stats) {
		return computeDataValues(padValue, null, true, normType, stats, null);
	}
	
	public DataWindow computeDataValues(float padValue, Vector<Float> thresholds) {
		return computeDataValues(padValue, null, true, "none", null, thresholds);
	}
	
	//TODO: Should I cache this value?
	public DataWindow computeDataValues(float padValue, Integer n, boolean absLen, String normType, 
			RegionStats stats) {
		return computeDataValues(padValue, n, absLen, normType, stats, null);
	}
	
	public DataWindow computeDataValues(float padValue, Integer n, boolean absLen, String normType, 
			RegionStats stats, Vector<Float> thresholds) {
		
		// Builds the binned window first, then lets DataWindow apply n, absLen, normType, stats
		// and thresholds. Each call re-reads the feature files through getValues.
		DataWindow dw = computeDataValues(padValue);
		return dw.computeDataValues(n, absLen, normType, stats, thresholds);
	}

	
	
	//Method for sorting
	@Override
	public int compareTo(LookupDataWindow other) {
		// Chromosomes compare as strings, so "chr10" sorts before "chr2". Within a chromosome only
		// start is compared, so windows with equal starts compare equal whatever their end or
		// strand.
		if (fChr.compareTo(other.fChr) == 0) {
			if (fStart > other.fStart) {
				return 1;
			} else if (fStart == other.fStart) {
				return 0;
			} else {
				return -1;
			}
		} else {
			return fChr.compareTo(other.fChr);
		}
		
	}

	
	
}
