package indexing;

import gData.DataMatrix;
import gData.DataSlice;
import gData.DataWindow;

import java.util.List;
import java.util.Vector;

import stats.RegionStats;

public class LookupDataMatrix {

	protected List<LookupDataSlice> fSlices;
	
	public LookupDataMatrix(){
		fSlices= new Vector<LookupDataSlice>();
	}

	public List<LookupDataSlice> getSlices(){return fSlices;}
	public void setSlices(List<LookupDataSlice> slices){fSlices = slices;}
	
	public void addSlice(LookupDataSlice s){
		checkConsistency(s);
		s.setMatrix(this);
		fSlices.add(s);
	}

	public void checkConsistency(LookupDataSlice s){
		int numSlices = getNumSlices();
		if(numSlices !=0){
			LookupDataSlice nS = getSlice(numSlices-1);
			if(!s.getTypesAsString().equals(nS.getTypesAsString())){
				System.err.println(getClass()+" Error:\n" +
						"new LookupDataSlice being added has types of " + 
						s.getTypesAsString() +
						", but LookupDataMatrix has types of " + 
						nS.getTypesAsString());
						System.exit(1);
			}
			if(!s.getSampleNamesAsString().equals(nS.getSampleNamesAsString())){
				System.err.println(getClass()+" Error:\n" +
						"new LookupDataSlice being added has sample names " + 
						s.getSampleNamesAsString() +
						", but LookupDataMatrix has sample names of " + 
						nS.getSampleNamesAsString());
						System.exit(1);
			}
			if(!s.getFileNamesAsString().equals(nS.getFileNamesAsString())){
				System.err.println(getClass()+" Error:\n" +
						"new LookupDataSlice being added has file names " + 
						s.getFileNamesAsString() +
						", but LookupDataMatrix has file names of " + 
						nS.getFileNamesAsString());
						System.exit(1);
			}

		}
	}

	public List<String> getFileNames(){
		if(getNumSlices() ==0)
			return null;
		return getColumnWindows().getFileNames();
	}
	
	public List<String> getSampleNames(){
		if(getNumSlices() ==0)
			return null;
		return getColumnWindows().getSampleNames();
	}
	
	public List<String> getTypes(){
		if(getNumSlices() ==0)
			return null;
		return getColumnWindows().getTypes();
	}
	
	public List<Integer> getSteps(){
		if(getNumSlices() ==0)
			return null;
		return fSlices.get(0).getSteps();
	}
	
	// the first window of each column that is not null (null where the whole column is)
	public LookupDataWindow getColumnWindow(int sampleIndex){
		for(LookupDataSlice s: fSlices){
			if(s.getWindow(sampleIndex) != null)
				return s.getWindow(sampleIndex);
		}
		return null;
	}

	private LookupDataSlice getColumnWindows(){
		LookupDataSlice s = new LookupDataSlice(null, 0, 0);
		for(int i=0; i<getNumSamples(); i++)
			s.addWindow(getColumnWindow(i));
		return s;
	}
	
	public void clearValues(){
		fSlices = new Vector<LookupDataSlice>();
	}

	public void clearValues(int n){
		fSlices = new Vector<LookupDataSlice>(n);
	}
	
	public int getNumSlices(){return fSlices.size();}
	public int getNumSamples(){
		if(getNumSlices() ==0)
			return 0;
		return fSlices.get(0).getNumSamples();
	}
	
	public LookupDataSlice getSlice(int i){return fSlices.get(i);}
	public void setSlice(int i, LookupDataSlice slice){
		slice.setMatrix(this);
		if(i > getNumSlices()){
			System.err.println(getClass()+ " Error:\n" +
					"Matrix has " + getNumSlices() + " slices, cannot add one at index " + i);
			System.exit(1);
		}
		if(i == getNumSlices())
			fSlices.add(slice);
		else	
			fSlices.set(i, slice);
	}
	
	// return the window of the sample in the slice
	public LookupDataWindow getWindow(int sampleIndex, int sliceIndex){
		LookupDataWindow w = null;
		try{
			LookupDataSlice ws = fSlices.get(sliceIndex);
			try{
			w = ws.getWindow(sampleIndex);
			} catch( java.lang.ArrayIndexOutOfBoundsException x) {
				System.out.println("sample index " + sampleIndex + ": " + x);
			}
		} catch ( java.lang.ArrayIndexOutOfBoundsException x) {
			System.out.println("feature index " + sliceIndex + ": " + x);
		}
		return w;
	}
	
	public DataMatrix computeDataValues(float padValue){
		return computeDataValues(
				padValue, 
				null, // absolute distance upstream 
				true, // use the match start of the slice as zero
				"none", 
				null, // stats for normalization 
				null);
	}
	
	public DataMatrix computeDataValues(
			float padValue, 
			Integer n, // absolute distance upstream 
			boolean absLen){
		return computeDataValues(
				padValue, 
				n, // absolute distance upstream 
				absLen, // use the match start of the slice as zero
				"none", 
				null, // stats for normalization 
				null);
	}
	public DataMatrix computeDataValues(
			float padValue, 
			String normType,
			List<RegionStats> stats){
		return computeDataValues(
				padValue, 
				null, // absolute distance upstream 
				true, // use the match start of the slice as zero
				normType, 
				stats, // stats for normalization 
				null);
	}	
	
	public DataMatrix computeDataValues(
			float padValue, 
			Vector<Float> thresholds){
		return computeDataValues(
				padValue, 
				null, // absolute distance upstream 
				true, // use the match start of the slice as zero
				"none", 
				null, // stats for normalization 
				thresholds);
	}
	public DataMatrix computeDataValues(
			float padValue, 
			Integer n, // absolute distance upstream 
			boolean absLen,
			String normType,
			List<RegionStats> stats){
		return computeDataValues(
				padValue, 
				n, // absolute distance upstream 
				absLen, // use the match start of the slice as zero
				normType,
				stats,
				null);
	}	
	
	public DataMatrix computeDataValues(
			float padValue,  
			Integer n, // absolute distance upstream 
			boolean absLength, // use the match start of the slice as zero
			String normType,
			List<RegionStats> stats, // how to normalize the values
			Vector<Float> thresholds){
		DataMatrix matrix = new DataMatrix();
		for(int sliceIndex=0; sliceIndex<fSlices.size(); sliceIndex++){
			DataSlice ds = getSlice(sliceIndex).computeDataValues(
					padValue,  
					n, // absolute distance upstream 
					absLength, // use the match start of the slice as zero
					normType,
					stats, // how to normalize the values
					thresholds);
			if(ds != null){
				matrix.addDataSlice(ds);
			}
		}
		return matrix;
	}
	
	public List<RegionStats> computePositionStats(float padValue){
		return computePositionStats(
				padValue, 
				null, // no absolute upstream distance
				true, // use match start of the slice as zero
				"none",
				null, // no stats for normalization
				null); // do not use threshold
	}
	
	public List<RegionStats> computePositionStats(
			float padValue, 
			int n, // absolute distance upstream
			boolean absLength){
		return computePositionStats(
				padValue, 
				n, // absolute distance upstream
				absLength, // use match start of the slice as zero
				"none",
				null, // no stats for normalization
				null); // do not use threshold
	}
	
	public List<RegionStats> computePositionStats(
			float padValue, 
			int n, // absolute distance upstream
			boolean absLength, // use match start of the slice as zero, 
			String normType,
			List<RegionStats> iStats){
		return computePositionStats(
				padValue, 
				n, // absolute distance upstream
				absLength, // use match start of the slice as zero, 
				normType,
				iStats, // stats for normalization
				null); // do not use threshold
	}
	
	public List<RegionStats> computePositionStats(
			float padValue, 
			Integer n, // absolute distance upstream
			boolean absLength, // use match start of the slice as zero, 
			String normType,
			List<RegionStats>iStats,
			Vector<Float> thresholds){
			int numSamples = getNumSamples();
			List<RegionStats> fileStats = new Vector<RegionStats>(numSamples);
			if(iStats != null && numSamples != iStats.size()){
				System.err.println(getClass() + ":\n" +
						"stats for normalization has different number of " +
						"samples than the lookup matrix");
				System.exit(1);
			}
			for(int sampleIndex=0; sampleIndex<numSamples; sampleIndex++){
					RegionStats stats = new RegionStats(getSampleNames().get(sampleIndex), padValue);
					for(int sliceIndex=0; sliceIndex<fSlices.size(); sliceIndex++){
						LookupDataWindow w = getWindow(sampleIndex, sliceIndex);
						RegionStats s = null;
						if(iStats != null)
							s = iStats.get(sampleIndex);
						DataWindow dw = w.computeDataValues(
								padValue, 
								n, 
								absLength,
								normType,
								s,
								thresholds);
						if(dw != null){
							List<Float> wValues = dw.getValues("sparse");
							if(wValues != null)
								stats.addData(wValues);
						}
					}
					stats.calculateStats();
					fileStats.add(stats);
				}
			return fileStats;
	}
}
