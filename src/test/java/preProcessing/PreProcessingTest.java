/*
 * Tests that run the full preprocessing on five fixture analysis directories and compare the first
 * normalized RegionStats entry, as text, to an expected string. Each test depends on data on disk
 * under PATH. Because PreProcessing keeps only the last sample's stats, each expected string
 * describes the last data file processed in its directory. The suite method builds the five tests
 * by name.
 */
package preProcessing;

import indexing.LookupDataMatrix;

import java.util.List;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import stats.RegionStats;

public class PreProcessingTest extends TestCase
{

	LookupDataMatrix rMatrix;
	/**
	 * Test names are appended without a separator, so PATH + "test1" names a directory ending in
	 * "analysistest1".
	 */
	static final String PATH = "/Users/exampleuser/Documents/localData/PatternBrowser/frontalCortex/unitTests/analysis";

	/**
	 * Tests are built by method name in suite(), which is how each instance knows which test
	 * method to run.
	 */
	protected PreProcessingTest(String s)
	{
		super(s);
	}

	public void setUp()
	{

	}

	public void testOne()
	{
		System.out.println("\nTest 1");
		PreProcessing p = new PreProcessing(PATH + "test1");
		p.buildIndices();

		List<RegionStats> statsList = p.getNormStats();
		System.out.println("norm stats: " + statsList);
		String statsTestString = "sample=test_1,padValue=0.0,count=12,min=1.7777778,max=7.214286,mean=4.451306,std=1.7261449625418857,"
				+ "firstQuartile=2.928571,median=4.214286,thirdQuartile=5.285714\n";
		String statsString = statsList.get(0).toString();
		// The whole toString output is compared, including the trailing newline and exact float
		// and double formatting, so any change to RegionStats.toString or its rounding breaks
		// these assertions.
		assertTrue(statsTestString.equals(statsString));
	}

	public void testTwo()
	{
		System.out.println("\nTest 2");
		PreProcessing p = new PreProcessing(PATH + "test2");
		p.buildIndices();

		List<RegionStats> statsList = p.getNormStats();

		String statsTestString = "sample=test_1,padValue=0.0,count=12,min=0.24642465,max=1.0,mean=0.61701225,std=0.23926766772843455,"
				+ "firstQuartile=0.40594,median=0.584158,thirdQuartile=0.732673\n";
		String statsString = statsList.get(0).toString();
		assertTrue(statsTestString.equals(statsString));
	}

	public void testThree()
	{
		System.out.println("\nTest 3");
		PreProcessing p = new PreProcessing(PATH + "test3");
		p.buildIndices();

		List<RegionStats> statsList = p.getNormStats();

		String statsTestString = "sample=test_2,padValue=0.0,count=12,min=1.0,max=8.0,mean=4.89629625,std=2.803634520093455,"
				+ "firstQuartile=1.3,median=6.0,thirdQuartile=6.9\n";
		String statsString = statsList.get(0).toString();
		assertTrue(statsTestString.equals(statsString));
	}

	public void testFour()
	{
		System.out.println("\nTest 4");
		PreProcessing p = new PreProcessing(PATH + "test4");
		p.buildIndices();

		List<RegionStats> statsList = p.getNormStats();

		String statsTestString = "sample=test_3,padValue=0.0,count=12,min=1.0,max=8.0,mean=5.4149796666666665,std=2.467904680170917,"
				+ "firstQuartile=2.571428,median=6.0,thirdQuartile=6.785714\n";
		String statsString = statsList.get(0).toString();
		assertTrue(statsTestString.equals(statsString));
	}

	public void testFive()
	{
		System.out.println("\nTest 5");
		PreProcessing p = new PreProcessing(PATH + "test5");
		p.buildIndices();

		List<RegionStats> statsList = p.getNormStats();

		String statsTestString = "sample=H3K4me3_HS0367_ht7_step1,padValue=0.0,count=15441,min=1.0,max=24.5,mean=5.224312822550338,std=2.760085405443659,"
				+ "firstQuartile=3.371752,median=4.726619,thirdQuartile=6.638889\n";

		String statsString =statsList.get(0).toString();

		// Quoting both strings makes stray whitespace or newlines visible when they differ.
		System.out.println("'"+statsTestString+"'");
		System.out.println("'"+statsString+"'");
		assertTrue(statsTestString.equals(statsString));
	}


	/**
	 * Only tests listed here run when the suite is used, each on a fresh instance.
	 */
	public static Test suite()
	{
		TestSuite suite = new TestSuite();

		suite.addTest(new PreProcessingTest("testOne"));
		suite.addTest(new PreProcessingTest("testTwo"));
		suite.addTest(new PreProcessingTest("testThree"));
		suite.addTest(new PreProcessingTest("testFour"));
		suite.addTest(new PreProcessingTest("testFive"));

		return suite;
	}
}
