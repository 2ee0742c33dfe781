package gData;

import java.util.List;
import java.util.Vector;

import stats.RegionStats;

/** Holds a matrix of data values, consisting of <code>DataSlice</code> objects 
 * for each window and an array of <code>DataWindow</code> objects within
 * each slice, one for each file. Values within each <code>DataWindow</code>
 * could have smaller bin sizes than the larger slice window, or could be
 * modified by normalization. 
 *  
 * 
 */
public class DataMatrix {

	private List <DataSlice> fDataSlices;

	public DataMatrix() {
		fDataSlices = new Vector<DataSlice>();
	}

	public List <DataSlice> getDataSlices() {
		return fDataSlices;
	}

	public void setDataSlices(List <DataSlice> slices) {
		fDataSlices = slices;
	}
	
	public void addDataSlice(DataSlice s) {
		checkConsistency(s);
		this.fDataSlices.add(s);
	}
	
	public void checkConsistency(DataSlice s) {
		int numSlices = this.getNumSlices();
		if (numSlices == 0) {
			return;
		}
		DataSlice lastSlice = this.getDataSlice(numSlices-1);
		if (!s.getSampleNamesAsString().equals(lastSlice.getSampleNamesAsString())) {
			System.err.println(this.getClass() + " Error:\n"
					+ "new DataSlice being added has sample names " + s.getSampleNamesAsString()
					+ ", but DataMatrix has sample names of " + lastSlice.getSampleNamesAsString());
			System.exit(1);
		}
		if (!s.getFileNamesAsString().equals(lastSlice.getFileNamesAsString())) {
			System.err.println(this.getClass() + " Error:\n"
					+ "new DataSlice being added has file names " + s.getFileNamesAsString()
					+ ", but DataMatrix has file names of " + lastSlice.getFileNamesAsString());
			System.exit(1);
		}
		
	}
	
	public List <String> getFileNames() {
		if (this.getNumSlices() == 0) {
			return null;
		}
		return fDataSlices.get(0).getFileNames();
	}
	
	public List <String> getSampleNames() {
		if (this.getNumSlices() == 0) {
			return null;
		}
		return fDataSlices.get(0).getSampleNames();
	}
	
	/** Return the list of bin sizes, under the assumption that the bin sizes
	 * are the same for all slices (for a matrix, it seems like a simplification
	 * that bin sizes are the same across slices, but allowed for each sample 
	 * to be different, but during normalization there can be varying bin sizes, 
	 * e.g. local normalization may have different bin sizes than global.
	 * Of limited use, since bin sizes are different in slices affected by
	 * threshold changes.
	 * @return	List of bin sizes in corresponding samples/files.
	 */
	public List <Integer> getBinSizes() {
		if (this.getNumSlices() == 0) {
			return null;
		}
		return fDataSlices.get(0).getBinSizes();
	}

	public int getNumSlices() {
		return fDataSlices.size();
	}

	public int getNumSamples() {
		if (getNumSlices() == 0) {
			return 0;
		}
		else {
			return fDataSlices.get(0).getNumSamples();
		}
	}
	
	public DataSlice getDataSlice(int i) {
		return fDataSlices.get(i);
	}

	/** Sets the <code>DataSlice</code> at index i to be the one specified.
	 * 
	 * @param i		index of the slice
	 * @param slice		<code>DataSlice</code> at index i.
	 */
	public void setDataSlice(int i, DataSlice slice) {
		fDataSlices.set(i, slice);
	}
	
	/** Returns the name of the sample at the specified index.
	 * 
	 * @param i		index of the sample
	 * @return		name of the sample.
	 */
	public String getSampleName(int i) {		
		
		return getSampleNames().get(i);		
	}
	
	
	public void setDataWindow(int sampleIndex, int winIndex, DataWindow w) throws ArrayIndexOutOfBoundsException {

		DataSlice s = fDataSlices.get(winIndex);
		try {
			s.setDataWindow(sampleIndex, w);
		}
		catch (ArrayIndexOutOfBoundsException x) {
			System.out.println("sample index " + sampleIndex + ": " + x);
		}
		fDataSlices.set(winIndex, s);		
	}

	/** Returns the <code>DataWindow</code> at the specified sample index
	 * and feature index in the array of data.
	 * 
	 * @param sampleIndex		index of the <code>DataWindow</code> in the slice
	 * @param featureIndex		index of the slice in the array of slices.
	 * @return 	<code>DataWindow</code> object. Returns null if either of
	 * 		the indices is negative.
	 */
	public DataWindow getDataWindow(int sampleIndex, int featureIndex) throws ArrayIndexOutOfBoundsException {

		DataWindow w = null;
		try {
			DataSlice ws = fDataSlices.get(featureIndex);

			try {
				w = ws.getDataWindow(sampleIndex);
			}
			catch (ArrayIndexOutOfBoundsException x) {
				System.out.println("sample index " + sampleIndex + ": " + x);
			}
		}
		catch (ArrayIndexOutOfBoundsException x) {
			System.out.println("feature index " + featureIndex + ": " + x);
		}		
		return w;
	}		
	
	/** Generates a new DataMatrix using the parameters. The normType is
	 * "none" and the stats and thresholds are null, which means that 
	 * values are not normalized and no thresholds are applied.
	 * 
	 * 
	 * @param n			new bin size.
	 * @param absLen	whether the n is the absolute length of the bins, or whether it is the 
	 * 					number of bins into which the slice is to be divided.
	 * @return	the new <code>DataMatrix</code>
	 */
	public DataMatrix computeDataValues(Integer n, boolean absLen) {
		return computeDataValues(n, absLen, "none", null, null);
	}
	
	public DataMatrix computeDataValues(String normType, List <RegionStats> stats) {
		return computeDataValues(null, true, normType, stats, null);		
	}
	
	public DataMatrix computeDataValues(Vector <Float> thresholds) {
		return computeDataValues(null, true, "none", null, thresholds);		
	}

	public DataMatrix computeDataValues(Integer n, boolean absLen, String normType, List <RegionStats> stats) {
		return computeDataValues(n, absLen, normType, stats, null);
	}
	
	/** Converts a <code>DataMatrix</code> into another <code>DataMatrix</code> based on the arguments. 
	 * Computes a new bin size and normalizes the values, based on the normType, given the global stats passed (if any).
	 * Slices for which no values can be computed are left out.
	 * 	
	 * @param n 	Whether computing based on the length of the bin or the number of bins is determined by the value of absLen.
	 * @param absLen	if true, then n refers to absolute length, if false, then it refers to the number of divisions. When false, the bin
	 * size will vary for each slice.
	 * @param normType	Type of normalization desired. If it is "global" or "sample", then the list of <code>RegionStats</code> objects
	 * 	passed is assumed to correspond to the sample files in the array of DataSlices.
	 * @param stats		A list of <code>RegionStats</code> objects to be used for normalization. Can be null, if no normalization is
	 * 		to be done. 
	 * @param thresholds	thresholds to apply to the values, or null.
	 * @return DataMatrix	the new <code>DataMatrix</code>
	 */
	public DataMatrix computeDataValues(Integer n, boolean absLen, String normType, List <RegionStats> stats, Vector <Float> thresholds) {
		
		DataMatrix matrix = new DataMatrix();
		for (int sliceIndex = 0; sliceIndex < this.getNumSlices(); sliceIndex++) {

			DataSlice slice = this.getDataSlice(sliceIndex).computeDataValues(n, absLen, normType, stats, thresholds);
			if (slice != null) {
				matrix.addDataSlice(slice);
			}
		}
		return matrix;
	}

	/** Returns a list of <code>RegionStats</code> objects computed on the 
	 * values in the corresponding samples/files of the <code>DataMatrix</code>.
	 * Values are not normalized.
	 * 
	 * @return	list of <code>RegionStats</code> objects, one for each sample/file.
	 */
	public List <RegionStats> computePositionStats() {
		return computePositionStats(null, true, "none", null, null);
	}
	
	/** Returns a list of <code>RegionStats</code> objects computed on the 
	 * values in the corresponding samples/files of the <code>DataMatrix</code>.
	 * If the argument <i>n</i> is not the same as the bin size in the
	 * defining <code>LookupTableCollection</code>, then the bin size of 
	 * the <code>RegionSlices</code> in the matrix will be adjusted.
	 * Values are not normalized.
	 * 
	 * @param n			new bin size.
	 * @param absLength	whether n refers to the absolute bin size or the number of divisions.
	 * @return	list of <code>RegionStats</code> objects, one for each sample/file.
	 */
	public List <RegionStats> computePositionStats(int n, boolean absLength) {
		return computePositionStats(n, absLength, "none", null, null);
	}

	public List <RegionStats> computePositionStats(String normType, List <RegionStats> iStats) {
		return computePositionStats(null, true, normType, iStats, null);
	}
	
	/** Returns a list of <code>RegionStats</code> objects computed on the 
	 * values in the corresponding samples/files of the <code>DataMatrix</code>.
	 * If a value of <i>normType</i> is used besides "none", then values are
	 * normalized before computing stats, using a list of 
	 * <code>RegionStats</code> as the normalizing stats for the matrix.
	 * If the argument <i>n</i> is not the same as the bin size in the
	 * defining <code>LookupTableCollection</code>, then the bin size of 
	 * the <code>RegionSlices</code> in the matrix will be adjusted.
	 * 
	 * @param n			new bin size.
	 * @param absLength	whether n refers to the absolute bin size or the number of divisions.
	 * @param normType	type of normalization: global/sample/sliceNormalized.
	 * @param iStats	list of <code>RegionStats</code> objects as normalizing stats.
	 * @return	list of <code>RegionStats</code> objects, one for each sample/file.
	 */
	public List <RegionStats> computePositionStats(int n, boolean absLength, String normType, List <RegionStats> iStats) {
		return computePositionStats(n, absLength, normType, iStats, null);
	}
	
	public List <RegionStats> computePositionStats(Integer n, boolean absLength, String normType, List <RegionStats> iStats, Vector <Float> thresholds) {

		System.out.println("computing stats " + normType);
		int numSamples = this.getNumSamples();
		List<RegionStats> fileStats = new Vector<RegionStats>(numSamples);
		
		if (iStats != null && numSamples != iStats.size()) {
			System.err.println(this.getClass() + ":\n" 
					+ "stats for normalization has different number of samples than the lookup matrix");
			System.exit(1);
		}
		
		// values within a slice should all be the same, so normalize
		// by sample
		
		for (int sampleIndex = 0; sampleIndex < numSamples; sampleIndex++) {

			// padding values for a feature are all the same, but the pad
			//	value for the background needs to be normalized.
			DataWindow firstWindow = getDataWindow(sampleIndex, 0);
			float padValue = firstWindow.getPadValue();
			RegionStats s = null;
			float nPadValue = padValue;
			if (iStats != null) {
				s = iStats.get(sampleIndex);
				firstWindow.normPadValue(normType, s);
				nPadValue = firstWindow.getNormPadValue();
			}
			System.out.println("normalized pad value: " + nPadValue);
			RegionStats stats = new RegionStats(this.getSampleNames().get(sampleIndex),  nPadValue);
			for (int sliceIndex = 0; sliceIndex < fDataSlices.size(); sliceIndex++) {

				DataWindow dw = getDataWindow(sampleIndex, sliceIndex);
				DataWindow nDw = dw.computeDataValues(n, absLength, normType, s, thresholds);
				if (nDw == null) {
					System.out.println("null data window");
					continue;
				}

				// all values of a sample are condensed into one set, so
				//	that minima, etc. across all data are available.
				stats.addData(nDw.getValues());
				if (sampleIndex == 0 && dw.getChr().equals("17") && dw.getStart() == 34134278) {
					System.out.println("here");
				}
			}
				
			System.out.println(normType + " " + stats.getSize());
			stats.calculateStats();
			fileStats.add(stats);
		}
		return fileStats;
	}

	
	
}
