/*
 * Holds one cluster: a list of member pointers used as slice indices into a DataMatrix, a group
 * id, and a DataSlice of per-sample values. computeMeanSlice fills those values with the
 * bin-by-bin mean of the member slices. compareTo orders clusters by member count, largest first.
 */
package cluster;

import gData.DataMatrix;
import gData.DataSlice;
import gData.DataWindow;

import java.util.List;
import java.util.Vector;

public class DataMatrixCluster implements Comparable<DataMatrixCluster>{

  private List<Integer> fMemberPointers;
  private DataSlice fValues;
  private int fGid;

public DataMatrixCluster(){

  fMemberPointers = new Vector<Integer>();

}

/**
 * n only sets the starting capacity of the member list.
 */
public DataMatrixCluster(int n){

  fMemberPointers = new Vector<Integer>(n);

}

public List<Integer> getMemberPointers(){
  return fMemberPointers;
}

/**
 * Stores the given list itself rather than a copy, so later changes through either reference show
 * in both.
 */
public void setMemberPointers(List<Integer> memberPointers){
  fMemberPointers = memberPointers;
}
public int getGid(){
  return fGid;
}

public void setGid(int gid){
  fGid = gid;
}
public DataSlice getValues(){
  return fValues;
}

public void setValues(DataSlice values){
  fValues = values;
}

public void addMemberPointer(int i){
  fMemberPointers.add(i);
}


/**
 * Sums each member's values bin by bin into windows shaped like the first member's windows, using
 * its bin size and bin count, then divides by the member count. For two members with values 1, 3
 * and 3, 5, the sums 4, 8 give means 2, 4. An empty member list ends the process.
 */
public void computeMeanSlice(DataMatrix dataMatrix){
  if (fMemberPointers.size()==0){
    System.err.println("DataMatrixCluster:computeMeanSlice() Error\nNo pointers, so cannot compute mean values");
    System.exit(1);
  }
  DataSlice meanSlice = new DataSlice(null,0,0,0);
  DataSlice ds = dataMatrix.getDataSlice(fMemberPointers.get(0));
  for (int sIndex=0; sIndex<ds.getNumSamples(); sIndex++){
    DataWindow mDw = ds.getDataWindow(sIndex);
    System.out.println(mDw.getBinSize()+" "+mDw.getBinNum());
    meanSlice.addDataWindow(new DataWindow(null, null, null, 0, 0, mDw.getBinSize(), mDw.getBinNum()));
  }
  System.out.println("cluster has "+fMemberPointers.size()+" members");
  for (int i = 0; i<fMemberPointers.size(); i++){
    int mIndex = fMemberPointers.get(i);
    ds = dataMatrix.getDataSlice(mIndex);
    for (int sIndex=0; sIndex<ds.getNumSamples(); sIndex++){
      DataWindow mean_dw = meanSlice.getDataWindow(sIndex);
      DataWindow dw = ds.getDataWindow(sIndex);
      List<Float> meanValues = mean_dw.getValues();
      List<Float> dataValues = dw.getValues();

      // The bin count comes from the mean window, so each member window must hold at least that
      // many values.
      for (int vIndex = 0; vIndex < meanValues.size(); vIndex++){
        Float v = null;
        try {
          v = meanValues.get(vIndex);
        } catch (ArrayIndexOutOfBoundsException e){
          System.out.println("array index out of range error: "+dataValues.size()+" "+vIndex+" "+dw.getChr()+" "+dw.getStart()+" " +dw.getEnd());
        }

        meanValues.set(vIndex, v + dataValues.get(vIndex));
      }//indexes

      mean_dw.setValues(meanValues);
      meanSlice.setDataWindow(sIndex,mean_dw);
    }//samples
  }//members

  //compute mean
  for (int sIndex=0; sIndex<meanSlice.getNumSamples(); sIndex++){
    DataWindow mean_dw = meanSlice.getDataWindow(sIndex);
    List<Float> meanValues = mean_dw.getValues();
    for (int vIndex = 0; vIndex < meanValues.size(); vIndex++){
      Float v = meanValues.get(vIndex);
      meanValues.set(vIndex, v/fMemberPointers.size());
    }//indexes
    mean_dw.setValues(meanValues);
    meanSlice.setDataWindow(sIndex,mean_dw);
  }//samples
  fValues=meanSlice;
}//computeMeanSlice()

/**
 * Ranks larger clusters first. A cluster with 5 members compared with one of 3 gives -1, so a sort
 * places it ahead. Equal member counts give 0 whatever the values are.
 */
public int compareTo(DataMatrixCluster other){

  if (fMemberPointers.size()==other.getMemberPointers().size()){
    return 0;
  }
  else if (fMemberPointers.size()>other.getMemberPointers().size()){
    return -1;
  }
  else {
    return 1;
  }

}//compareTo()

}//class()
