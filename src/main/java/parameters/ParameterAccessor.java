/*
 * Loads the data sets named by a Parameters object: a lookup matrix built from index files, a
 * sorted cluster list, and two optional lists of region statistics. populate() loads all four at
 * once, while each public getter loads its own data on first use. The count and sample-name
 * helpers read the fields directly without loading, so they need populate() or the matching getter
 * to have run first. A failed index file read ends the process.
 */
package parameters;

import cluster.ClusterFileParser;
import cluster.DataMatrixCluster;

import indexing.LookupDataMatrix;
import indexing.LookupDataMatrixFileParser;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import stats.RegionStats;
import stats.RegionStatsParser;

public class ParameterAccessor {
	
	Parameters fParam;
	
	LookupDataMatrix fLookupMatrix;
	List<DataMatrixCluster> fClusters;
	Vector<RegionStats> fStats;
	Vector<RegionStats> fNormStats;
	
	public ParameterAccessor(Parameters param) {
		fParam = param;
	}	
	
	/**
	 * Each step overwrites its field, so calling this again re-reads every file.
	 */
	public void populate() {
	    populateLookupMatrix();
	    populateClusters();
	    populateStats();
	    populateNormStats();
	  }
	  
	public String getClusterFileName() {
		return fParam.getClusterFile().getAbsolutePath();
	}
	
	// - - PUBLIC ACCESSOR METHODS - - //
	public LookupDataMatrix getLookupMatrix() {
	    // lazy loading
	    if (fLookupMatrix == null) { populateLookupMatrix(); }
	    return fLookupMatrix;
	}
	public List<DataMatrixCluster> getClusters() {
	    // lazy loading
	    if (fClusters == null) { populateClusters(); }
	    return fClusters;
	}
	/**
	 * When no stats files are given the field stays null, so each call repeats the check and
	 * returns null; getNormStats behaves the same way.
	 */
	public List<RegionStats> getStats() {
	    // lazy loading
	    if (fStats == null) { populateStats(); }
	    return fStats;
	}
	public List<RegionStats> getNormStats() {
	    // lazy loading
	    if (fNormStats == null) { populateNormStats(); }
	    return fNormStats;
	}
		
	// convenience methods (more readable than getting parameters directly)
	public String getColLabel() { return fParam.getColLabel(); }
	public float getPadValue() { return fParam.getPadValue(); }
	public String getOrg() { return fParam.getOrg(); }
	public String getRegionLabel() { return fParam.getRegionLabel(); }
	public boolean getAbsLength() { return fParam.getAbsLength(); }
	public int getBinSize() { return fParam.getBinSize(); }
	public int getNumBins() { return fParam.getNumBins(); }
	public String getNormType() { return fParam.getNormType(); }
	public int getKvalue() { return fParam.getKvalue(); }
	/**
	 * Unlike the getters above, these four helpers do no lazy loading and throw
	 * NullPointerException if their field has not been filled yet.
	 */
	public int getNumSamples() { return fLookupMatrix.getNumSamples(); }
	public List<String> getSampleNames() { return fLookupMatrix.getSampleNames(); }
	public int getNumClusters() {return fClusters.size();}
	public int getNumStats() {return fStats.size();}
	public int getNumNormStats() {return fNormStats.size();}
	
	// - - - PRIVATE HELPER FUNCTIONS - - - //
	private void populateLookupMatrix() {
		File[] indexFiles = fParam.getIndexFiles();
		LookupDataMatrixFileParser parser = new LookupDataMatrixFileParser();
	    
		try {
		    	// The first index file is read unconditionally to create the matrix, so
		    	// getIndexFiles must return at least one entry. Any IOException prints its trace
		    	// and exits with status 1.
		    	fLookupMatrix = parser.readNewMatrix(indexFiles[0].getCanonicalPath(), fParam.getDataDir());
	    	
	    } catch (IOException e) {
	      e.printStackTrace();
	      System.exit(1);
	    }
	    // Each later index file is merged into the matrix built so far, and the parser's returned
	    // matrix replaces the field.
	    for (int i=1; i<indexFiles.length; i++) {
	      try {
	    	  fLookupMatrix = parser.addToMatrix(indexFiles[i].getCanonicalPath(), fParam.getDataDir(), fLookupMatrix);
	      } catch (IOException e) {
	        e.printStackTrace();
	        System.exit(1);
	      }
	    }
	}
	
	private void populateClusters(){
		  // parse clusters
		  ClusterFileParser cParser = new ClusterFileParser();
		  List<DataMatrixCluster> clusters = cParser.parseMembers(fParam.getClusterFile().getAbsolutePath());
		  // Sorts by DataMatrixCluster's natural ordering, so getClusters returns clusters in that
		  // order rather than file order.
		  Collections.sort(clusters); // order the clusters
		  fClusters = clusters;
		  System.out.println("parsing clusters: "+clusters.size());
		  
	}
	private void populateStats(){
	  	File[] statsFiles = fParam.getStatsFiles();
	
	  	if (statsFiles != null) {
	  		// Sized to the number of files; each file contributes exactly one RegionStats entry,
	  		// in array order.
	  		fStats = new Vector<RegionStats>(statsFiles.length);
	
	  		// read stats files
	  		RegionStatsParser sParser = new RegionStatsParser();
	  		for (File sFile : statsFiles) {
	  		  fStats.add(sParser.readStats(sFile.getAbsolutePath()));
	  		}
	  	} else {
	  		fStats = null;
	  	}
	}
	private void populateNormStats(){
	  	File[] normStatsFiles = fParam.getNormStatsFiles();
	
	  	if (normStatsFiles != null) {
	  		fNormStats = new Vector<RegionStats>(normStatsFiles.length);
	
	  		// read stats files
	  		RegionStatsParser sParser = new RegionStatsParser();
	  		for (File sFile : normStatsFiles) {
	  			fNormStats.add(sParser.readStats(sFile.getAbsolutePath()));
	  		}
	  	} else {
	  		fNormStats = null;
	  	}
	}

}
