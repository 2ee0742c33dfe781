package cluster;

import gData.DataMatrix;
import gData.DataSlice;
import gData.DataWindow;

import indexing.LookupDataMatrix;
import indexing.LookupDataMatrixFileParser;
import indexing.LookupDataSlice;
import indexing.LookupDataWindow;

import java.util.List;
import java.util.Vector;

public class ClusterFilter{

 
/**
 *creates a filtered version of input clusters, keeping only member data slice pointers whose lookup slice has a window for one of the given samples.
 *generates a new dataSlice using the mean of all the remaining member data slices in each cluster, thresholding the mean values before writing them out.
 *
 *@param iClusterName name of file with pointers to member data slices
 *@param iWigMatrixName name of the lookup matrix file from which data can be read
 *@param dataDir directory holding the lookup matrix data
 *@param sampleNames samples whose windows count as data
 *@param oFileName name of file to write filtered clusters to
 */


public void filterNoDataMembers(String iClusterName, String iWigMatrixName, String dataDir, Vector<String> sampleNames, String oFileName, Integer binSize, Integer binNum, float padValue, Vector<Float> thresholds){



  System.out.println("\nparsing wig matrix file...");
  LookupDataMatrixFileParser wParser = new LookupDataMatrixFileParser();
  LookupDataMatrix wigMatrix = wParser.readNewMatrix(iWigMatrixName, dataDir);


  System.out.println("\nparsing cluster file...");
  ClusterFileParser cParser = new ClusterFileParser();
  List<DataMatrixCluster> clusters = cParser.parseMembers(iClusterName);

  System.out.println("\nComputing dataMatrix for summary values...");
  DataMatrix dataMatrix = binValues(wigMatrix, binSize, binNum, padValue);

  System.out.println("\nfiltering clusters...");
  List<DataMatrixCluster> fClusters = new Vector<DataMatrixCluster>();
  for (int cIndex =0; cIndex<clusters.size(); cIndex++){
    DataMatrixCluster fCluster = new DataMatrixCluster();
    List<Integer> members = clusters.get(cIndex).getMemberPointers();
    for (int mIndex = 0; mIndex<members.size(); mIndex++){
      int m = members.get(mIndex);
      boolean hasData = false;
      LookupDataSlice slice = wigMatrix.getSlice(m);
      for (int sIndex = 0; sIndex<slice.getSampleNames().size(); sIndex++){
        LookupDataWindow window = slice.getWindow(sIndex);
        if (window != null){
          if (sampleNames.contains(window.getSampleName())){
            hasData = true;
          }
        }

      }//samples  
    if (hasData) {
      fCluster.addMemberPointer(m);
    }
    }//members
    if (fCluster.getMemberPointers().size()==0) continue; //no member has data: the cluster is left out
    fCluster.computeMeanSlice(dataMatrix);
    //threshold values before writing out
    DataSlice ds = fCluster.getValues();
    for (int sIndex = 0; sIndex<ds.getNumSamples(); sIndex++){
      DataWindow dw = ds.getDataWindow(sIndex);
      ds.setDataWindow(sIndex, dw.computeDataValues(thresholds));
    }
    fCluster.setValues(ds);
    System.out.println(clusters.get(cIndex).getMemberPointers().size()+" "+fCluster.getMemberPointers().size());
    fClusters.add(fCluster);
  }//cluster

  System.out.println("\nWriting out filtered clusters...");
  ClusterFileWriter cWriter = new ClusterFileWriter();
  cWriter.writeClusters(dataMatrix, fClusters, oFileName);
}//filterNoDataMembers()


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

public static void main(String[] args){
  
  float padValue = (float) -1;
  Integer binSize = null;
  Integer binNum = 1;
  Vector<Float> thresholds = new Vector<Float>();
  thresholds.add((float)1);
  thresholds.add((float)2);
  thresholds.add((float)30);

  String user = System.getProperty("user.name");
  String Path = "/Users/"+user+"/Documents/ResearchLab/localData/SOLEXA_processed/";
  String iClusterName = Path+"Carninci2008_mouse/TingDefnCGI_noFlank_mm8_intragenic_lung.strandCorrected.nb1.thresholded.eGroups";
  String iWigMatrixName = Path+"Carninci2008_mouse/TingDefnCGI_noFlank_mm8_intragenic_lung.strandCorrected.wigmatrix";
  Vector<String> sampleNames = new Vector<String>();
  sampleNames.add("All Same Strand");
  String dataDir = Path+"Carninci2008_mouse/data/";
  String oFileName = Path+"Carninci2008_mouse/TingDefnCGI_noFlank_mm8_intragenic_lung.strandCorrected.nb1.thresholded.filtered.eGroups";

  ClusterFilter f = new ClusterFilter();
  f.filterNoDataMembers(iClusterName, iWigMatrixName, dataDir, sampleNames, oFileName, binSize, binNum, padValue,thresholds);


System.out.println("\ndone!");


}//main

}//class
