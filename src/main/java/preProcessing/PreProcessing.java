/*
 * Drives preprocessing: reads settings from the analysis directory, then for each data file builds
 * an index against the shared region file, bins the indexed matrix and writes its stats.
 * buildIndices pairs dataFiles[j] with indexFiles[j] and passes j to computeRegionStats, which
 * uses the same j to pick the stats and norm stats output files, so those parameter arrays must
 * line up by position. fStats and fNormStats are replaced for every sample, so after a run the
 * getters return only the last sample's stats. Settings errors found by Parameters end the process
 * with System.exit(1), this class's own checks with System.exit(0).
 */
package preProcessing;

import gData.DataMatrix;

import indexing.Indexer;
import indexing.RegionLookupDataMatrix;

import java.io.File;
import java.util.List;
import java.util.Vector;

import parameters.Parameters;

import stats.RegionStats;
import stats.RegionStatsWriter;

public class PreProcessing
{
	private Parameters fParam;
	private List<RegionStats> fStats = new Vector<RegionStats>(); // stats for unnormalized(but binned) datatable for each sample
	private List<RegionStats> fNormStats = new Vector<RegionStats>(); // stats for normalized(if normtype!=none) datatable for each sample

	/**
	 * Constructor to create a data preprocessing object given an analysis
	 * directory containing a single property file
	 * @param analysisDir
	 */
	public PreProcessing(String analysisDir)
	{
		// get the properties file from the analysis directory
		fParam = new Parameters(analysisDir);
	}

	public List<RegionStats> getStats()
	{
		return fStats;
	}

	public List<RegionStats> getNormStats()
	{
		return fNormStats;
	}



	private void computeRegionStats(RegionLookupDataMatrix rMatrix, int fIndex)
	{
		// Stats are computed and written per sample, so a matrix holding more than one sample
		// stops the process.
		if (rMatrix.getNumSamples() != 1)
		{
			System.err.println(getClass() + " Error:\n" + "More than one sample found in current matrix");
			System.exit(0);
		}

		System.out.println("\nComputing region stats...");

		// get file to write stats to from param file
		// for this sample from index fIndex
		File statsFile = fParam.getStatsFiles()[fIndex];
		// Stays null when normType is "none", which later skips the second file write.
		File normStatsFile = null;
		if (!fParam.getNormType().equals("none"))
			normStatsFile = fParam.getNormStatsFiles()[fIndex];

		// An unnormalized version of the matrix will be
		// binned by the number of bins or fixed bin size and
		// the stats computed for the unnormalized matrix
		DataMatrix dMatrix = null;

		// use specified number of bins
		if (fParam.getNumBins() > 0)
			dMatrix = rMatrix.computeDataValues(
					fParam.getPadValue(), fParam.getNumBins(), fParam.getAbsLength());
		else if (fParam.getNumBins() == 0) //otherwise use specified binSize
			dMatrix = rMatrix.computeDataValues(fParam.getPadValue(),
					fParam.getBinSize(), fParam.getAbsLength());
		else
		{
			// Reached only for a negative numBins; a positive numBins overrides binSize, and
			// numBins of 0 means binSize is used instead.
			System.err
					.println("PreProcessing computeRegionStats() error:\nAt least one of \"numBins\" or \"binSize\" properties must be > 0");
			System.exit(0);
		}

		// compute stats for this sample
		fStats = dMatrix.computePositionStats();
		// The unnormalized list must exist first because the normalization branch takes it as
		// input.
		System.out.println("stats after binning by " + fParam.getBinSize() + " " + fParam.getNumBins()
				+ "\n" + fStats);

		// compute stats for normalized matrix
		if (!fParam.getNormType().equals("none"))
			fNormStats = dMatrix.computePositionStats(fParam.getNormType(), fStats);
		else
			fNormStats = fStats;
		// With normType "none" both fields refer to the same list, and only the unnormalized stats
		// file is written.
		System.out.println("stats after normalization " + fParam.getNormType() + "\n" + fNormStats);

		// write the unnormalized stats
		RegionStatsWriter sWriter = new RegionStatsWriter(fStats);
		sWriter.writeStats(statsFile.getAbsolutePath());

		// write the normalzed stats
		if (normStatsFile != null)
		{
			// The writer takes its list at construction, so a second writer is needed for the
			// normalized list.
			sWriter = new RegionStatsWriter(fNormStats);
			sWriter.writeStats(normStatsFile.getAbsolutePath());
		}
	}

	/**
	 * Main method for building data indices and computing stats
	 */
	public void buildIndices()
	{
		// get the builder parameters
		File[] dataFiles = fParam.getDataFiles();
		File[] indexFiles = fParam.getIndexFiles();
		File rf = fParam.getRegionFile();

		// build the index for each data file
		for (int j = 0; j < dataFiles.length; j++)
		{
			File df = dataFiles[j];

			// create the data indexer
			Indexer indexer = null;

			// Building the index must come before getIndexMatrix, which reads the result of
			// buildIndex.
			indexer = new Indexer(df, rf, indexFiles[j], fParam.getUpstreamWin(), fParam.getDownstreamWin());
			indexer.buildIndex();
			RegionLookupDataMatrix rMatrix = indexer.getIndexMatrix();

			// compute the region stats for just this sample
			computeRegionStats(rMatrix, j);
		}
	}

	/****************************************************************************************************
	 * MAIN METHOD *
	 ****************************************************************************************************/
	public static void main(String[] args)
	{
		String analysisDir = "";

		// Exactly one argument, the analysis directory, is accepted; any other count prints usage
		// and exits.
		if (args.length == 1)
		{
			analysisDir = args[0];
		}
		else
		{
			System.err.println("PreProcessing Error:\n"
					+ "Need to provide an analysis directory containing a single properties file and optional path to the workspace\n");
			System.exit(0);
		}

		PreProcessing p = new PreProcessing(analysisDir);

		p.buildIndices();

		System.out.println("\ndone!");
	}

}
