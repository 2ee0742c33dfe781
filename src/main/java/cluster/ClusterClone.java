/*
 * Rebuilds a set of clusters against a different data matrix. Member pointers and group ids are
 * copied from the input clusters, and the mean of the member slices is recomputed from the new
 * matrix. The result is written through ClusterFileWriter. One entry point takes both inputs from
 * ParameterAccessor objects. The other reads the lookup matrix and cluster file itself, bins the
 * values with binValues and can map the mean values through thresholds before writing.
 */
package cluster;

import gData.DataMatrix;
import gData.DataSlice;
import gData.DataWindow;

import indexing.LookupDataMatrix;
import indexing.LookupDataMatrixFileParser;
import indexing.LookupDataSlice;

import java.util.List;
import java.util.Vector;

import parameters.ParameterAccessor;
import parameters.Parameters;

import stats.RegionStats;

public class ClusterClone{

 
/**
 *clusters pointers to data slices in an input dataMatrix, generating a new dataSlice using the mean of all the member data slices in each cluster. Member information from the input clusters
 * is included with the new cluster, but the new cluster is cloned exactly for all slice measures, except the values.
 *
 *@param iParam accessor supplying the input clusters
 *@param oParam accessor supplying the lookup data matrix, binning settings and the output cluster file name
 */
public void cloneCluster(ParameterAccessor iParam, ParameterAccessor oParam){

  System.out.println("\nparsing wig matrix file...");
  // The lookup matrix comes from the output accessor, so member pointers taken from the input
  // clusters are used as slice indices into the matrix computed from it.
  LookupDataMatrix oLookupDataMatrix = oParam.getLookupMatrix();


  System.out.println("lookup data matrix has "+ oLookupDataMatrix.getNumSlices()+" slices");

  System.out.println("\nparsing cluster file...");
  List<DataMatrixCluster> clusters = iParam.getClusters();
  System.out.println("input clusters ("+clusters.size()+")");
  // The member total only feeds the progress message and is not used afterwards.
  int total=0;
  for (DataMatrixCluster c:clusters){
    total= total + c.getMemberPointers().size();
  }
  System.out.println("total member: "+total);


  System.out.println("\ncomputing data values from lookup data matrix...");
  DataMatrix oDataMatrix=null;
  List<RegionStats> oStats = oParam.getStats();
  // getAbsLength decides whether the bin size or the bin count is handed to computeDataValues, and
  // the same flag is passed on so the callee knows which of the two it received.
  if(oParam.getAbsLength()){
  	oDataMatrix = oLookupDataMatrix.computeDataValues(oParam.getPadValue(),oParam.getBinSize(),oParam.getAbsLength(), oParam.getNormType(), oStats);
  }else{
  	oDataMatrix = oLookupDataMatrix.computeDataValues(oParam.getPadValue(),oParam.getNumBins(),oParam.getAbsLength(), oParam.getNormType(), oStats);
  }
 
  System.out.println("\ncloning...");
  List<DataMatrixCluster> cloneClusters = new Vector<DataMatrixCluster>();
  for (DataMatrixCluster c:clusters){
    DataMatrixCluster newCluster = new DataMatrixCluster();
    // The member list is assigned, not copied, so the clone and the input cluster share one list,
    // and the writer later sorts that list in place.
    newCluster.setMemberPointers(c.getMemberPointers());
    newCluster.setGid(c.getGid());
    // This must run before writing, because the writer reads getValues and a freshly built cluster
    // has no values until this sets them.
    newCluster.computeMeanSlice(oDataMatrix);
    cloneClusters.add(newCluster);
  }//cluster

  System.out.println("\nwriting output...");
  ClusterFileWriter writer = new ClusterFileWriter();
  // The writer numbers clusters by their position starting from 1, so the gid copied above does
  // not appear in the output file.
  writer.writeClusters(oDataMatrix, cloneClusters, oParam.getClusterFileName());
  System.out.println(oParam.getClusterFileName());

}//cloneCluster()




/**
 * Takes file names directly. Exactly one of binSize and binNum must be non-null, and thresholds
 * must not be null since its size is read. A non-empty thresholds list replaces each mean window
 * by its thresholded form.
 */
public void cloneCluster(String iClusterName, String iWigMatrixName, String dataDir, String oFileName, Integer binSize, Integer binNum, float padValue, Vector<Float> thresholds){

  System.out.println("\nparsing wig matrix file...");
  LookupDataMatrixFileParser wParser = new LookupDataMatrixFileParser();
  LookupDataMatrix wigMatrix = wParser.readNewMatrix(iWigMatrixName, dataDir);

  System.out.println("input wig matrix has "+ wigMatrix.getNumSlices()+" slices");

  System.out.println("\nparsing cluster file...");
  ClusterFileParser cParser = new ClusterFileParser();
  List<DataMatrixCluster> clusters = cParser.parseMembers(iClusterName);
  System.out.println("input clusters ("+clusters.size()+")");
  int total=0;
  for (DataMatrixCluster c:clusters){
    total= total + c.getMemberPointers().size();
  }
  System.out.println("total member: "+total);

  System.out.println("\ncomputing data values from wig matrix...");
  // If both values are null or both are set, the process ends with status 1. After this check,
  // binValues picks the mode by whether binSize is null.
  if (binSize == null && binNum == null){
    System.err.println("ClusterClone Error: one of binSize and binNum must be defined");
    System.exit(1);
  }
  else if (binSize != null && binNum != null){
    System.err.println("ClusterClone Error: both binSize and binNum cannot be defined");
    System.exit(1);
  }
	DataMatrix dataMatrix = binValues(wigMatrix, binSize, binNum, padValue);

 
  System.out.println("\ncloning...");
  List<DataMatrixCluster> cloneClusters = new Vector<DataMatrixCluster>();
  for (DataMatrixCluster c:clusters){
    DataMatrixCluster newCluster = new DataMatrixCluster();
    newCluster.setMemberPointers(c.getMemberPointers());
    newCluster.setGid(c.getGid());
    newCluster.computeMeanSlice(dataMatrix);
    //threshold datamatrix values
    DataSlice newClusterValues = newCluster.getValues();
    // An empty thresholds list skips this step and keeps the raw mean values.
    if (thresholds.size()>0){
      for (int sIndex = 0; sIndex<newClusterValues.getNumSamples(); sIndex++){
        DataWindow dw = newClusterValues.getDataWindow(sIndex);
        // computeDataValues returns a new window, which replaces the old one at the same sample
        // index inside the cluster's value slice.
        newClusterValues.setDataWindow(sIndex, dw.computeDataValues(thresholds));
      }//sIndex  
    }
    cloneClusters.add(newCluster);
  }//cluster

  System.out.println("\nwriting output...");
  ClusterFileWriter writer = new ClusterFileWriter();
  writer.writeClusters(dataMatrix, cloneClusters, oFileName);

}//cloneCluster()

/**
 * baseValue starts at -1 and rises by one for each threshold v is not below, stopping at the first
 * threshold above v. With thresholds 1, 2, 30: v=0.5 gives -1, v=1.5 gives 0, v=5 gives 1 and v=40
 * gives 2. An empty list gives -1.
 */
public Float thresholdValue(Float v, Vector<Float> thresholds){
  Float tValue = null;
  float baseValue = -1;
  boolean added = false;
  for (Float t : thresholds){
    if (v < t){
      tValue = baseValue;
      added = true;
      break;
    }
    baseValue +=1;
  }//thresholds
  if (!added){
    tValue = baseValue;
  }
  return tValue;
}//thresholdValue()

/**
 * Converts each lookup slice to values, filling gaps with padValue, then bins them. A non-null
 * binSize bins by size (flag true); otherwise binNum bins by count (flag false). Slices whose
 * binned result is null are not added.
 */
public DataMatrix binValues(LookupDataMatrix wigMatrix, Integer binSize, Integer binNum, float padValue){
  DataMatrix bDataMatrix = new DataMatrix();
  int threshold = 1000;
  int count = 0;
  for (int i = 0; i<wigMatrix.getNumSlices(); i++){
  	if (count==threshold){ 
  		threshold+=1000;
  	}count++;
    LookupDataSlice wigSlice = wigMatrix.getSlice(i);
    DataSlice dataSlice = wigSlice.computeDataValues(padValue);
    DataSlice bDataSlice = null;
    if(binSize != null ){
      bDataSlice = dataSlice.computeDataValues(binSize, true);
    }else{
      bDataSlice = dataSlice.computeDataValues(binNum, false);
    }
    if (bDataSlice != null){
    	bDataMatrix.addDataSlice(bDataSlice);
    }
  }
  return bDataMatrix;
}//binValues()

/**
 * Clones the clusters of one analysis directory onto the parameters of a second directory, with
 * both directories built from the current user's name.
 */
public static void main(String[] args){

  String user = System.getProperty("user.name");
 String Path = "/Users/"+user+"/Documents/ResearchLab/localData/PatternBrowser/hES_H1";
  //input files
  Parameters iParam = new Parameters(Path+"/analysis/hg18_tss_step10_b200_k10/");
  ParameterAccessor iParamAccess = new ParameterAccessor(iParam);
 
  //output files
  Parameters oParam = new Parameters(Path+"/analysis/hg18_tss_step10_b200_k10_RNA/");
  ParameterAccessor oParamAccess = new ParameterAccessor(oParam);
  ClusterClone c = new ClusterClone();
  c.cloneCluster(iParamAccess, oParamAccess);

System.out.println("\ndone!");


}//main

}//class
