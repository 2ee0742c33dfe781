package kMeansClustering;

import cluster.ClusterFileWriter;
import cluster.DataMatrixCluster;

import gData.DataMatrix;
import gData.DataSlice;

import indexing.LookupDataMatrix;
import indexing.LookupDataSlice;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import parameters.ParameterAccessor;
import parameters.Parameters;

import stats.RegionStats;

/**The main engine for this classic k means clustering program.
 * Does the basic data manipulation/filtration while calling the other high level classes.*/
public class KMeansClusterGenerator {

	/**Global variables shared by inner routines.*/
	private Runtime r = Runtime.getRuntime();
	private static Charset charset = Charset.forName("ISO-8859-15");
	private static CharsetDecoder decoder = charset.newDecoder();
	private static CharsetEncoder encoder = charset.newEncoder();
	private Parameters fParam;
	private ParameterAccessor fParamAccess;

	//constructor
	public KMeansClusterGenerator (String analysisDir) { 
		//initialize parameters
		fParam = new Parameters(analysisDir);
		fParamAccess = new ParameterAccessor(fParam);
	}

	private DataMatrix populateMatrix(){
		//retrieve data
		LookupDataMatrix lMatrix = fParamAccess.getLookupMatrix();
		System.out.println(lMatrix.getSampleNames()+" "+lMatrix.getNumSamples()+" "+lMatrix.getNumSlices());
		System.out.println("\npopulating DataMatrix...");
		DataMatrix dMatrix = populateDataMatrix(lMatrix);
		System.out.println(dMatrix.getSampleNames()+" "+dMatrix.getNumSamples()+" "+dMatrix.getNumSlices());
		return dMatrix;
	}

	private DataMatrix populateDataMatrix(LookupDataMatrix lMatrix) {
		List<RegionStats> stats = fParamAccess.getStats();
		System.out.println("retrieving DataMatrix...");
		//absolute binning?
		if (fParam.getAbsLength()==true) {
			return lMatrix.computeDataValues(fParam.getPadValue(), fParam.getBinSize(), fParam.getAbsLength(), fParam.getNormType(), stats);
		}
		//relative binning
		else return lMatrix.computeDataValues(fParam.getPadValue(), fParam.getNumBins(), fParam.getAbsLength(), fParam.getNormType(), stats);
	}

	private void generateClusters(DataMatrix dMatrix) {
		//Create initial clusters
		System.out.println("\ncreating intial (random) clusters...");
		List<DataMatrixCluster> iClusters = createInitialClusters(dMatrix, fParam.getKvalue());

		//Cluster
		System.out.println("\nclustering...");
		KMeansClustering clustering = new KMeansClustering();
		List<DataMatrixCluster> nClusters = clustering.cluster(dMatrix,iClusters);

		//Write the clusters to a file
		System.out.println("\nwriting cluster output...");
		ClusterFileWriter writer = new ClusterFileWriter();
		writer.writeClusters(dMatrix, nClusters, fParam.getClusterFile().getAbsolutePath());
	}

	//don't bin via normalized data
	public DataMatrix computeBinnedValues(LookupDataMatrix wigMatrix, int n, float padValue, boolean isAbsLength){ 
		DataMatrix bDataMatrix = new DataMatrix();
		int threshold=1000;
		int count=0;
		for (int i=0; i< wigMatrix.getNumSlices(); i++){
			if (count==threshold){
				System.out.println(i+": free memory "+r.freeMemory());
				threshold+=1000;
			}
			count++;
			LookupDataSlice wigSlice = wigMatrix.getSlice(i);
			DataSlice dataSlice = wigSlice.computeDataValues(padValue);
			DataSlice bDataSlice = dataSlice.computeDataValues(n, isAbsLength);
			if (bDataSlice!=null) bDataMatrix.addDataSlice(bDataSlice);
		}
		return bDataMatrix;
	}
	
	//first normalizes by the "max" method, then bins
	public DataMatrix computeNormBinnedValues(LookupDataMatrix wigMatrix, Vector<RegionStats> stats, int n, float padValue, boolean isAbsLength){ 
		DataMatrix bDataMatrix = new DataMatrix();
		int threshold=1000;
		int count=0;
		for (int i=0; i< wigMatrix.getNumSlices(); i++){
			if (count==threshold){
				System.out.println(i+": free memory "+r.freeMemory());
				threshold+=1000;
			}
			count++;
			LookupDataSlice wigSlice = wigMatrix.getSlice(i);
			DataSlice dataSlice = wigSlice.computeDataValues(padValue);
			DataSlice nDataSlice = dataSlice.computeDataValues("max", stats);
			DataSlice bDataSlice = nDataSlice.computeDataValues(n, isAbsLength);
			if (bDataSlice!=null) bDataMatrix.addDataSlice(bDataSlice);
		}
		return bDataMatrix;
	}
	
	//randomly divides the n total regions into k clusters (n/k each, the remainder spread one per cluster)
	public List<DataMatrixCluster> createInitialClusters(DataMatrix dataMatrix, int k){
		
		//create cluster array list
		List<DataMatrixCluster> iClusters = new Vector<DataMatrixCluster>(k);
		
		//create random number generator
		Random ranNumGen = new Random();
		ranNumGen.setSeed(10); //same clusters each time
		System.out.println("seeding at 10");
		
		//create a new stack of slice indexes
		int totalMembers = dataMatrix.getNumSlices();
		Vector<Integer> memberIndices = new Vector<Integer>(totalMembers);
		for (int index=0; index< totalMembers; index++){
			memberIndices.add(index);
		}
		System.out.println(memberIndices.size()+" member indices");
		
		//set number of members per cluster
		int clusterMembers = totalMembers/k;
		int remainder = totalMembers - (clusterMembers*k);
		System.out.println("remainder: "+remainder);
		
		//for each cluster
		for (int i=0; i< k; i++){
			//grab n members, not considering the remainder
			System.out.println("\nInside cluster "+i);
			DataMatrixCluster c = new DataMatrixCluster(clusterMembers);
			for (int mCount=0; mCount < clusterMembers; mCount++){
				//get a random member index
				int ranNum = ranNumGen.nextInt(memberIndices.size());
				int ranIndex = memberIndices.get(ranNum);
				if (ranIndex==2) System.out.println("found member 2 in cluster "+k);
				//remove that member from the stack
				memberIndices.remove(ranNum);
				//add to the cluster
				c.addMemberPointer(ranIndex);
			}
			//if remainder, add one to this cluster
			if (remainder!=0){
				int ranNum = ranNumGen.nextInt(memberIndices.size());
				int ranIndex = memberIndices.get(ranNum);
				//remove that member from the stack
				memberIndices.remove(ranNum);
				//add to the cluster
				c.addMemberPointer(ranIndex);
				remainder--;
				System.out.println("adding one more: "+remainder);
			}
			//compute it's mean DataSlice
			c.computeMeanSlice(dataMatrix);
			//add cluster to arrayList
			iClusters.add(c);
		}
		return iClusters;
	}

	//Main
	public static void main(String[] args) {
		//read in the analysis directory
		String analysisDir= "";
		if (args.length ==1){
			analysisDir = args[0];
		}
		else {
			System.err.println("KMeansClusterGenerator Error:\nNeed to provide a single properties file and optional path to the workspace\n");
			System.exit(1);
		}

		//Create KMeansClusterGenerator
		KMeansClusterGenerator g = new KMeansClusterGenerator(analysisDir);
		DataMatrix dMatrix = g.populateMatrix();
		g.generateClusters(dMatrix);
		System.out.println("\ndone!");
	}
}
