package gData;

import java.util.List;
import java.util.Vector;

import stats.RegionStats;

/** Object representing a collection of data lookup windows for a number of files/samples.
 * The <code>DataSlice</code> is defined by a guide chromosome region, which
 * is the same for all the component windows. The intermediate positions
 * of the windows in the samples is not significant. This class has convenience
 * methods which return the names of the component samples and associated files,
 * bin sizes, etc.
 * 
 */
public class DataSlice implements Comparable<DataSlice> {
	
	private String fChr;
	private int fStrand;
	private int fStart;
	private int fEnd;
	private List<DataWindow> fValues;
	
	private void Init(String chr, int start, int end) {
		fChr = chr;
		fStart = start;
		fEnd = end;
		fValues = new Vector<DataWindow>();		
	}
	
	public DataSlice(String chr, int start, int end) {
		Init(chr, start, end);
		this.setStrand(0);
	}
	
	public DataSlice(String chr, int strand, int start, int end) {
		Init(chr, start, end);
		this.setStrand(strand);
		
	}
	
	public String getChr() {
		return fChr;
	}
	
	public void setChr(String chr) {
		fChr = chr;
	}
	
	public int getStrand() {
		return fStrand;
	}
	public void setStrand(int strand) {
		fStrand = strand;
	}
	
	
	public int getStart() {
		return fStart;
	}
		
	public void setStart(int start) {
		fStart = start;
	}
	
	public int getEnd() {
		return fEnd;
	}
	
	public void setEnd(int end) {
		fEnd = end;
	}
	
	/** Returns the <code>DataWindow</code> objects in this slice.
	 * 
	 * @return	0, 1, or more <code>DataWindow</code> objects in this slice.
	 */
	public List <DataWindow> getValues() {
		return fValues;
	}
	
	/** Sets the <code>DataWindow</code> objects in this slice.
	 * 
	 * @param values	<code>DataWindow</code> objects in this slice.
	 */
	public void setValues(List <DataWindow> values) {
		fValues = new Vector<DataWindow>(values.size());
		for (DataWindow w : values) {
			addDataWindow(w);
		}
	}
	
	public void addDataWindow(DataWindow w) {
		this.fValues.add(w);
	}
	
	public List <String> getFileNames() {
		if (this.getNumSamples() == 0) {
			return null;
		}
		List <String> fileNames = new Vector<String>(this.getNumSamples());
		for (DataWindow w : this.getValues()) {
			fileNames.add(w.getFileName());
		}
		return fileNames;
	}
	
	public List <String> getSampleNames() {
		if (this.getNumSamples() == 0) {
			return null;
		}
		List <String> sNames = new Vector<String>(this.getNumSamples());
		for (DataWindow w : this.getValues()) {
			sNames.add(w.getSampleName());
		}
		return sNames;		
	}
	
	/** Return the list of bin sizes.
	 * Of limited use, since bin sizes are different in slices affected by
	 * threshold changes.
	 * @return	bin sizes of the windows in this slice, or null if there are none.
	 */
	public List <Integer> getBinSizes() {
		if (this.getNumSamples() == 0) {
			return null;
		}
		List <Integer> binSizes = new Vector<Integer>(this.getNumSamples());
		for (DataWindow w : this.getValues()) {
			binSizes.add(w.getBinSize());
		}
		return binSizes;		
	}
	
	public int getNumSamples() {
		return fValues.size();
	}
	
	public void setDataWindow(int sampleIndex, DataWindow w) throws ArrayIndexOutOfBoundsException {
		fValues.set(sampleIndex, w);
	}
	
	public DataWindow getDataWindow(int sampleIndex) throws ArrayIndexOutOfBoundsException {
		return fValues.get(sampleIndex);
	}
	
	public String getFileNamesAsString() {
		String s="";
		if (this.getNumSamples() == 0) {return s;}
		for (String fn : this.getFileNames()) {
			s += fn;
		}
		return s;
	}
	
	public String getSampleNamesAsString() {
		String s="";
		if (this.getNumSamples() == 0) {return s;}
		for (String sn : this.getSampleNames()) {
			s += sn;
		}
		return s;		
	}
	
	public String getBinSizesAsString() {
		String s="";
		if (this.getNumSamples() == 0) {return s;}
		for (Integer b : this.getBinSizes()) {
			s += Integer.toString(b);
		}
		return s;
	}
	
	public DataSlice computeDataValues(Integer n, boolean absLen) {
		return computeDataValues(n, absLen, "none", null, null);
	}
	
	public DataSlice computeDataValues(String normType, List <RegionStats> stats) {
		return computeDataValues(null, true, normType, stats, null);
	}
	
	public DataSlice computeDataValues(Vector <Float> thresholds) {
		return computeDataValues(null, true, "none", null, thresholds);
	}
	
	public DataSlice computeDataValues(Integer n, boolean absLen, String normType, List <RegionStats> stats) {
		return computeDataValues(n, absLen, normType, stats, null);		
	}				

	public DataSlice computeDataValues(Integer n, boolean absLen, String normType, List <RegionStats> stats, Vector <Float> thresholds) {
		
		DataSlice slice = new DataSlice(new String(fChr), fStrand, fStart, fEnd);
				
		if (stats != null && this.getNumSamples() != stats.size()) {
			System.err.println(this.getClass() + ":\n" 
					+ "stats for normalization has different number of samples than the LookupDataSlice");
			System.exit(1);
		}
		
		for (int sampleIndex = 0; sampleIndex < fValues.size(); sampleIndex++) {			
			
			RegionStats s = null;
			if (stats != null) {
				s = stats.get(sampleIndex);
			}
			DataWindow dw = getDataWindow(sampleIndex).computeDataValues(n, absLen, normType, s, thresholds);
			if (dw == null) {
				return null;
			}
			slice.addDataWindow(dw);
		}
		return slice;
	}
	
	public int compareTo(DataSlice other) {
		if (fChr.compareTo(other.fChr) == 0) {
			if (fStart > other.fStart) {
				return 1;
			}
			else if (fStart == other.fStart) {
				return 0;
			}
			else {
				return -1;
			}
		}
		else {
			return fChr.compareTo(other.fChr);
		}
	}
	
	public int compareValues(DataSlice other) {
		int same = 0;
		// same number of samples
		if (fValues.size() == other.getValues().size()) {
			
			// same values in all samples
			for (int i = 0; i < fValues.size(); i++) {
				
				DataWindow dw = fValues.get(i);
				DataWindow odw = other.getValues().get(i);
				if (dw.getValues().size() != odw.getValues().size()) {
					same =  1;
					break;
				}
				for (int j = 0; j < dw.getValues().size(); j++) {								
					if ( dw.getValues().get(j).floatValue() != odw.getValues().get(j).floatValue() ) {
						same = 1;
						break;
					}
				}
				if (same==1) {
					break;
				}
			}
		}
		else {
			same = 1;
		}
		
		return same;
	}	
	
}
