package kMeansClustering;

import cluster.DataMatrixCluster;

import gData.DataMatrix;
import gData.DataSlice;
import gData.DataWindow;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jsc.correlation.SpearmanCorrelation;
import jsc.datastructures.PairedData;

/**Lowest level clustering algo.*/
public class KMeansClustering {

	public List<DataMatrixCluster> cluster(DataMatrix dataMatrix, List<DataMatrixCluster> iClusters){

		List<DataMatrixCluster> nClusters=null;
		float reassigned = 1;
		int cycles=0;
		while (cycles < 40 && !(reassigned < 0.0001F)){
			System.out.println("\ncycle="+cycles);
			//how many are in each cluster?
			for (int cIndex=0; cIndex< iClusters.size(); cIndex++){
				System.out.println(cIndex+" cluster has "+iClusters.get(cIndex).getMemberPointers().size()+" members");
			}
			//each member compares itself to all existing clusters via their cluster means
			//find the cluster with the smallest distance
			Integer n=0;
			int totalMembers=0;
			//initialize a new cluster for each existing cluster
			nClusters = new Vector<DataMatrixCluster>(iClusters.size());
			for (int cIndex=0; cIndex< iClusters.size(); cIndex++){
				nClusters.add(new DataMatrixCluster());
			}
			for (int cIndex=0; cIndex< iClusters.size(); cIndex++){
				//foreach of this cluster's members
				List<Integer> mPointers = iClusters.get(cIndex).getMemberPointers();
				for (int mIndex=0; mIndex< mPointers.size(); mIndex++){
					totalMembers++;
					//get the DataSlice for the member
					int mPointer = mPointers.get(mIndex);
					DataSlice ds = dataMatrix.getDataSlice(mPointer);
					//find the closest cluster
					int i = findClosestCluster(iClusters, ds);
					//add member to new cluster
					DataMatrixCluster tmp = nClusters.get(i);
					tmp.addMemberPointer(mPointer);
					nClusters.set(i, tmp);
					//did it change clusters?
					if (i!=cIndex) n++;
				}
			}
			//update cluster mean values
			for (int cIndex=0; cIndex< nClusters.size(); cIndex++){
				DataMatrixCluster tmp = nClusters.get(cIndex);
				if (tmp.getMemberPointers().size()==0) continue; //left empty, removed below
				tmp.computeMeanSlice(dataMatrix);
				nClusters.set(cIndex, tmp);
				
				tmp.getValues();
				for (int sliceIndex=0; sliceIndex< tmp.getMemberPointers().size(); sliceIndex++){
					int pointer = tmp.getMemberPointers().get(sliceIndex);
					DataSlice ds = dataMatrix.getDataSlice(pointer);
					if (ds.getChr().equals("5") && ds.getStart()==179038274 && ds.getEnd()==179038678) System.out.println("final clustering: "+ds.getChr()+" "+ds.getStart()+" "+ds.getEnd()+" "+cIndex+" "+pointer);
				}
			}
			//check to see if there were any changes
			reassigned = (float)n/(float)totalMembers;
			System.out.println(reassigned+" fraction of cluster members reassigned ("+n+" "+totalMembers+")");
			//remove any empty clusters
			for (Iterator<DataMatrixCluster> it = nClusters.iterator(); it.hasNext();){
				DataMatrixCluster newCluster = it.next();
				if (newCluster.getMemberPointers().size()==0){
					it.remove();
					System.out.println("removing empty cluster");
				}
			}
			//increment
			cycles++;
			//reset clusters pointer
			iClusters = nClusters;
		}
		return nClusters;
	}

	private int findClosestCluster(List<DataMatrixCluster> iClusters, DataSlice ds) {
		double minDis = -1;
		int closestCluster = -1;
		for (int cIndex=0; cIndex< iClusters.size(); cIndex++){
			double dis = computeSampleDistance(iClusters.get(cIndex).getValues(), ds);
			if (ds.getChr().equals("5") && ds.getStart()==179038274 && ds.getEnd()==179038678) System.out.println("Distance: "+dis+" for:\ncluster: "+cIndex+"\nsample: "+ds.getChr()+" "+ds.getStart()+" "+ds.getEnd()+"\n");
			if (minDis == -1){
				closestCluster=cIndex;
				minDis = dis;
			}
			else if (dis < minDis){
				closestCluster=cIndex;
				minDis = dis;
			}
		}
		if (closestCluster== -1){
			System.err.println("Clustering(kMeans):findClosestCluster() Error\nClosest cluster not found");
			System.exit(1);
		}
		return closestCluster;
	}
	
	private double computeSpearmanCorr(DataSlice mValues, DataSlice ds){
		//create two vector of bin values for all samples
		int numElements = mValues.getNumSamples()*mValues.getDataWindow(0).getValues().size();
		double[] meanValues = new double[numElements];
		double[] sampleValues = new double[numElements];
		for (int sIndex=0; sIndex< mValues.getNumSamples(); sIndex++){
			//grab the data window values associated with each sample
			DataWindow mean_dw = mValues.getDataWindow(sIndex);
			List<Float> meanBinValues = mean_dw.getValues();
			DataWindow dw = ds.getDataWindow(sIndex);
			List<Float> sampleBinValues = dw.getValues();
			for (int bIndex=0; bIndex< sampleBinValues.size(); bIndex++){
					meanValues[sIndex*sampleBinValues.size()+bIndex] = meanBinValues.get(bIndex);
					sampleValues[sIndex*sampleBinValues.size()+bIndex] = sampleBinValues.get(bIndex);
			}
		}
		//create paired data and calculate Spearman Correlation
		PairedData data = new PairedData(meanValues, sampleValues);
		SpearmanCorrelation c = new SpearmanCorrelation(data);
		return c.getTestStatistic();
	}

	/**Euclidean distance between the cluster mean values and a member, over all samples and bins.*/
	private double computeDistance(DataSlice mValues, DataSlice ds){
		//the member must have the same number of samples as the cluster mean
		if (mValues.getNumSamples() != ds.getNumSamples()){
			System.err.println("Clustering(kMeans):computeDistance() Error\nCluster mean values has different number of samples than cluster member");
			System.exit(1);
		}
		double dis=0;
		for (int sIndex=0; sIndex< mValues.getNumSamples(); sIndex++){
			//grab the data window values associated with each sample
			DataWindow mean_dw = mValues.getDataWindow(sIndex);
			List<Float> meanBinValues = mean_dw.getValues();
			DataWindow dw = ds.getDataWindow(sIndex);
			List<Float> binValues = dw.getValues();
			if (meanBinValues.size()!=binValues.size()){
				System.err.println("Clustering(kMeans):computeDistance() Error\nCluster mean values for sample "+sIndex+" has different number of bins than cluster member");
				System.exit(1);
			}
			if (ds.getChr().equals("5") && ds.getStart()==179038274 && ds.getEnd()==179038678) System.out.println("\nsample index: "+sIndex);
			if (ds.getChr().equals("5") && ds.getStart()==179038274 && ds.getEnd()==179038678) System.out.println("cluster: "+meanBinValues);
			if (ds.getChr().equals("5") && ds.getStart()==179038274 && ds.getEnd()==179038678) System.out.println("sample: "+binValues);
			//foreach of the values in this vectors, compute the distance
			double rowDis=0;
			for (int bIndex=0; bIndex< meanBinValues.size(); bIndex++){
				//if both cluster and sample have zeroes they contribute 0 to distance and aren't penalyzed
				//if both are say 0.22 then they contribute 0, ie they have the same value so they're close by
				//if one is 0.55 and other is 0.66 they contribute 0.11*0.11= 0.0121
				double v1 = meanBinValues.get(bIndex);
				double v2 = binValues.get(bIndex);
				double thisDis = Math.pow(v1 - v2, 2);
				if (ds.getStart()==179038274 && ds.getEnd()==179038678) System.out.println("comparing: "+v1+" "+v2+" "+thisDis);
				dis+=thisDis;
				rowDis+=thisDis;
			}
			if (ds.getStart()==179038274 && ds.getEnd()==179038678) System.out.println("row dist: "+rowDis);
		}
		dis = Math.sqrt(dis);
		return dis;
	}
	
	private double computeSampleDistance(DataSlice mValues, DataSlice ds){
		//the member must have the same number of samples as the cluster mean
		if (mValues.getNumSamples() != ds.getNumSamples()){
			System.err.println("Clustering(kMeans):computeDistance() Error\nCluster mean values has different number of samples than cluster member:"+mValues.getNumSamples()+" "+ds.getNumSamples());
			System.exit(1);
		}
		double dis=0;
		double sampleDis = 0;
		for (int sIndex=0; sIndex< mValues.getNumSamples(); sIndex++){
			//grab the data window values associated with each sample
			DataWindow mean_dw = mValues.getDataWindow(sIndex);
			List<Float> meanBinValues = mean_dw.getValues();
			DataWindow dw = ds.getDataWindow(sIndex);
			List<Float> binValues;
			if (dw==null){
				//missing window, use a vector of zeroes
				int n = meanBinValues.size();
				binValues = new Vector<Float>(n);
				for (int i=0; i<n; i++){
					binValues.add((float) 0);
				}
			}
			else binValues = dw.getValues();
			if (meanBinValues.size()!=binValues.size()){
				System.err.println("Clustering(kMeans):computeDistance() Error\nCluster mean values for sample "+sIndex+" has different number of bins than cluster member: "+meanBinValues.size()+" "+binValues.size());
				System.exit(1);
			}
			//foreach of the values in this vectors, compute the distance
			double rowDis=0;
			for (int bIndex=0; bIndex< meanBinValues.size(); bIndex++){
				//if both cluster and sample have zeroes they contribute 0 to distance and aren't penalized
				//if both are say 0.22 then they contribute 0, ie they have the same value so they're close by
				//if one is 0.55 and other is 0.66 they contribute 0.11*0.11= 0.0121
				double v1 = meanBinValues.get(bIndex);
				double v2 = binValues.get(bIndex);
				double thisDis = Math.pow(v1 - v2, 2);
				if (ds.getStart()==23620848  && ds.getEnd()==23626849 ) System.out.println("comparing: "+v1+" "+v2+" "+thisDis);
				dis+=thisDis;
				rowDis+=thisDis;
			}
			if (ds.getStart()==23620848  && ds.getEnd()==23626849 ) System.out.println("row dist: "+rowDis);
			sampleDis+=Math.sqrt(rowDis);
		}
		dis = Math.sqrt(dis);
		if (ds.getStart()==23620848  && ds.getEnd()==23626849 ) System.out.println("eucl dist: "+dis);
		if (ds.getStart()==23620848  && ds.getEnd()==23626849 ) System.out.println("sample dist: "+sampleDis);
		return sampleDis;
	}
	
	private double computeManhattanDistance(DataSlice mValues, DataSlice ds){
		//the member must have the same number of samples as the cluster mean
		if (mValues.getNumSamples() != ds.getNumSamples()){
			System.err.println("Clustering(kMeans):computeDistance() Error\nCluster mean values has different number of samples than cluster member");
			System.exit(1);
		}
		double dis=0;
		for (int sIndex=0; sIndex< mValues.getNumSamples(); sIndex++){
			//grab the data window values associated with each sample
			DataWindow mean_dw = mValues.getDataWindow(sIndex);
			List<Float> meanBinValues = mean_dw.getValues();
			DataWindow dw = ds.getDataWindow(sIndex);
			List<Float> binValues = dw.getValues();
			if (meanBinValues.size()!=binValues.size()){
				System.err.println("Clustering(kMeans):computeDistance() Error\nCluster mean values for sample "+sIndex+" has different number of bins than cluster member");
				System.exit(1);
			}
			//foreach of the values in this vectors, compute the distance
			for (int bIndex=0; bIndex< meanBinValues.size(); bIndex++){
				double v1 = meanBinValues.get(bIndex);
				double v2 = binValues.get(bIndex);
				double thisDis = Math.abs(v1 - v2);
				dis+=thisDis;
			}
		}
		return dis;
	}

}
