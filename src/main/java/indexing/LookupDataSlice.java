/*
 * Holds one genomic region (chromosome, strand, start, end) plus a list of LookupDataWindow
 * objects, where list position is the sample index. The file-name, sample-name, type and step
 * accessors collect one value per window in that same order. computeDataValues converts each
 * window to a DataWindow, pairing it with the RegionStats entry at the same index, and gathers the
 * results into a gData DataSlice.
 */
package indexing;

import gData.DataSlice;
import gData.DataWindow;

import java.util.List;
import java.util.Vector;

import stats.RegionStats;
import zendeBex.ZendeBexLookupFeature;

public class LookupDataSlice {

	//Private member variables
	private String						fChr;
	/**
	 * The three-argument constructor sets this to 0, meaning no strand preference.
	 */
	private int							fStrand;
	private int							fStart;
	private int							fEnd;
	private List<LookupDataWindow>		fWindows;
	/**
	 * The matrix holding this slice; it names the sample of a null window.
	 */
	private LookupDataMatrix			fMatrix;

	
	//Constructors
	//--------------------------------------------------------------------------------
	
	/**
	 * Initialize instance variables
	 */
	private void Init(String chr, int start, int end) {
		// Strand is left to the constructors, which both call setStrand right after this.
		fChr = chr;
		fStart = start;
		fEnd = end;
		fWindows = new Vector<LookupDataWindow>();
	}
	
	/**
	 * Constructor assuming no strand preference(ie- strand = 0)
	 */
	public LookupDataSlice(String chr, int start, int end) {
		Init(chr, start, end);
		setStrand(0);
	}
	
	public LookupDataSlice(String chr, Integer strand, 
			int start, int end) {
		Init(chr, start, end);
		// Unboxing means a null strand throws NullPointerException.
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
	
	public List<LookupDataWindow> getWindows() {
		// Returns the live list, so adding to it changes getNumSamples and the sample indices.
		return fWindows;
	}

	public void setWindows(List<LookupDataWindow> windows) {
		// Builds a new Vector, so later changes to the caller's list do not reach this slice; the
		// window objects themselves are shared.
		fWindows = new Vector<LookupDataWindow>(windows.size());
		for (LookupDataWindow w:windows) {
			addWindow(w);
		}
	}
	
	public void setMatrix(LookupDataMatrix matrix) {
		fMatrix = matrix;
	}
	
	public void addWindow(LookupDataWindow w) {
		fWindows.add(w);
	}
	
	public List<String> getFileNames() {
		// An empty slice returns null rather than an empty list (the *AsString helpers below give ""
		// for it). Each entry comes from the window's first lookup, so a window with no lookups
		// contributes null.
		if (getNumSamples() == 0) { return null; }
		List<String> fileNames = new Vector<String>(getNumSamples());
		for (LookupDataWindow w:getWindows()) {
			fileNames.add(w == null ? null : w.getFileName());
		}
		return fileNames;
	}
	
	public List<String> getSampleNames() {
		if (getNumSamples() == 0) { return null; }
		List<String> sNames = new Vector<String>(getNumSamples());
		for (LookupDataWindow w:getWindows()) {
			sNames.add(w == null ? null : w.getSampleName());
		}
		return sNames;
	}
	
	public List<String> getTypes() {
		if (getNumSamples() == 0) { return null; }
		List<String> types = new Vector<String>(getNumSamples());
		for (LookupDataWindow w:getWindows()) {
			types.add(w == null ? null : w.getType());
		}
		return types;
	}
	public List<Integer> getSteps() {
		if (getNumSamples() == 0) { return null; }
		List<Integer> steps = new Vector<Integer>(getNumSamples());
		for (LookupDataWindow w:getWindows()) {
			steps.add(w == null ? null : w.getStep());
		}
		return steps;
	}
	
	/**
	 * Space-separated, e.g. "chr1 0 100 200".
	 */
	public String getCoordinate() {
		return fChr + " " + fStrand + " " + fStart + " " + fEnd;
	}

	public int getNumSamples() {
		return fWindows.size();
	}

	/**
	 * Vector.get throws for any index outside 0 to getNumSamples()-1.
	 */
	public LookupDataWindow getWindow(int sampleIndex) throws ArrayIndexOutOfBoundsException {
		return fWindows.get(sampleIndex);
	}
	
	//Function for debugging
	public String getFileNamesAsString() {
		// Joins with no separator, so "a.wig" and "b.wig" give "a.wigb.wig".
		String s = "";
		if (getNumSamples() == 0) { return s; }
		for (String fn: getFileNames()) {
			s += fn;
		}
		return s;
	}
	
	public String getSampleNamesAsString() {
		String s = "";
		if (getNumSamples() == 0) { return s; }
		for(String sn: getSampleNames()) {
			s += sn;
		}
		return s;
	}
	
	public String getTypesAsString() {
		String s = "";
		if (getNumSamples() == 0) { return s; }
		for (String t: getTypes()) {
			s += t;
		}
		return s;
	}

	public String getStepsAsString() {
		String s = "";
		if (getNumSamples() == 0) { return s; }
		for (Integer step: getSteps()) {
			s += Integer.toString(step);
		}
		return s;
	}
	
	/********************************************************************************
	 * Data Functions
	 ********************************************************************************/

	
	
	public DataSlice computeDataValues(float padValue) {
		// Each shorter overload fills the defaults: n null, absLen true, normType "none", no stats
		// and no thresholds.
		return computeDataValues(padValue, null, true, "none", null, null);
	}

	public DataSlice computeDataValues(float padValue, Integer n, boolean absLen) {
		return computeDataValues(padValue, n, absLen, "none", null, null);
	}
	
	public DataSlice computeDataValues(float padValue, String normType, List<RegionStats> stats) {
		return computeDataValues(padValue, null, true, normType, stats, null);
	}
	
	public DataSlice computeDataValues(float padValue, Vector<Float> thresholds) {
		return computeDataValues(padValue, null, true, "none", null, thresholds);
	}
	
	public DataSlice computeDataValues(float padValue, Integer n, boolean absLen, 
			String normType, List<RegionStats> stats) {
		return computeDataValues(padValue, n, absLen, normType, stats, null);
	}
	
	public DataSlice computeDataValues(float padValue, Integer n, boolean absLen, 
			String normType, List<RegionStats> stats, Vector<Float> thresholds) {
		
		//Create the data slice that we will fill with DataWindows
		DataSlice slice = new DataSlice(new String(fChr), 
				fStrand, fStart, fEnd);
		
		//Make sure there is one stats entry per sample
		if (stats != null && getNumSamples() != stats.size()) {
			// stats must hold exactly one entry per window, matched by index; a count mismatch
			// ends the process with status 1.
			System.err.println(getClass() + ":\n" + 
					"stats for normalization has different number of samples than the LookupDataSlice");
			System.exit(1);
		}
		//Add the data windows
		for (int sampleIndex=0; sampleIndex < getNumSamples(); sampleIndex++) {
			// Without stats, each window receives null and passes it on to DataWindow.
			RegionStats s = null;
			if (stats != null) {
				s = stats.get(sampleIndex);
			}
			LookupDataWindow w = getWindow(sampleIndex);
			if (w == null) {
				w = noDataWindow(sampleIndex);
			}
			DataWindow dw = w.computeDataValues(padValue, n, absLen, 
					normType, s, thresholds);
			// One failed window discards the whole slice, even if earlier windows succeeded.
			if (dw == null) {
				return null;
			}
			
			slice.addDataWindow(dw);
		}
		
		return slice;
	}

	/**
	 * Stands for the null window of a sample with no data in this slice: a window of no values over
	 * the slice, named after the sample's column in fMatrix, with the step of the slice's other
	 * windows (of the column's, where the slice has none).
	 */
	private LookupDataWindow noDataWindow(int sampleIndex) {
		LookupDataWindow column = fMatrix.getColumnWindow(sampleIndex);
		int step = column.getStep();
		for (LookupDataWindow o : fWindows) {
			if (o != null) {
				step = o.getStep();
				break;
			}
		}
		LookupDataWindow w = new LookupDataWindow(fChr, fStrand, fStart, fEnd);
		w.addLookup(new ZendeBexLookupFeature(column.getSampleName(), fChr, fStart, fEnd, step,
				column.getFileName()));
		return w;
	}

	
	
}
