/*
 * Tests that run the full preprocessing on seven analysis directories of the made workspace
 * (src/test/resources/workspace, copied by the build under target/) and compare the first
 * normalized RegionStats entry, as text, to an expected string worked out by hand from the made
 * data. Because PreProcessing keeps only the last sample's stats, each expected string describes
 * the last data file processed in its directory; test7, with no data in its regions, must fail.
 * The suite method builds the seven tests by name.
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
	static final String PATH = "target/test-classes/workspace/analysis/";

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
		// sampleA.wig (step 10) over regions.gff, numBins 5: each bin averages the positive values of
		// two steps. r1 chr1:100-200 gives 2 (1,3), 3, 4 (0,4), 5, 6; r2 chr1:300-400 gives 0, 7, 8, 4, 5;
		// r3 chr2:100-200 gives 2, 4, 5, 7, 8; r4 chr2:500-600 has no data. The 14 positive bins sum
		// to 70: mean 5; squared deviations 52, 52/13 = 4: std 2. Sorted 2,2,3,4,4,4,5,5,5,6,...:
		// counts 3, 7 and 10 are reached at 3, 5 and 6.
		String statsTestString = "sample=signalA,padValue=0.0,count=14,min=2.0,max=8.0,mean=5.0,std=2.0,"
				+ "firstQuartile=3.0,median=5.0,thirdQuartile=6.0\n";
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

		// The bins of test one divided by their max, 8: mean 5/8, std 2/8, quartiles 3/8, 5/8, 6/8.
		String statsTestString = "sample=signalA,padValue=0.0,count=14,min=0.25,max=1.0,mean=0.625,std=0.25,"
				+ "firstQuartile=0.375,median=0.625,thirdQuartile=0.75\n";
		String statsString = statsList.get(0).toString();
		assertTrue(statsTestString.equals(statsString));
	}

	public void testThree()
	{
		System.out.println("\nTest 3");
		PreProcessing p = new PreProcessing(PATH + "test3");
		p.buildIndices();

		List<RegionStats> statsList = p.getNormStats();

		// sampleC.bedGraph, numBins 5 (20 bases a bin): r1 gives 1, 1, 0, 6 (10 bases of 4 and 10 of
		// 8), 8; r2 five bins of 3; r3 4, 4, 5 (4 and 6), 6, 6 (chr2:90-150 clipped at 100). The 14
		// positive bins sum to 56: mean 4; squared deviations 52: std 2. Sorted 1,1,3,3,3,3,3,4,4,5,...:
		// counts 3, 7 and 10 are reached at 3, 3 and 5.
		String statsTestString = "sample=signalC,padValue=0.0,count=14,min=1.0,max=8.0,mean=4.0,std=2.0,"
				+ "firstQuartile=3.0,median=3.0,thirdQuartile=5.0\n";
		String statsString = statsList.get(0).toString();
		assertTrue(statsTestString.equals(statsString));
	}

	public void testFour()
	{
		System.out.println("\nTest 4");
		PreProcessing p = new PreProcessing(PATH + "test4");
		p.buildIndices();

		List<RegionStats> statsList = p.getNormStats();

		// binSize 20 with 20 bases up and downstream: r1 becomes chr1:80-220 and adds the bins 3 (80-100)
		// and 7 (200-220) to the bins of test one; r2 (chr1:280-420) and r3 add only empty bins. 16
		// positive bins summing to 80: mean 5; squared deviations 52 + 4 + 4 = 60, 60/15 = 4: std 2.
		// Sorted 2,2,3,3,4,4,4,5,5,5,6,7,7,7,...: counts 4, 8 and 12 are reached at 3, 5 and 7.
		String statsTestString = "sample=signalA,padValue=0.0,count=16,min=2.0,max=8.0,mean=5.0,std=2.0,"
				+ "firstQuartile=3.0,median=5.0,thirdQuartile=7.0\n";
		String statsString = statsList.get(0).toString();
		assertTrue(statsTestString.equals(statsString));
	}

	public void testFive()
	{
		System.out.println("\nTest 5");
		PreProcessing p = new PreProcessing(PATH + "test5");
		p.buildIndices();

		List<RegionStats> statsList = p.getNormStats();

		// Regions from the blocks of peaks.wig at least 500 bases long: chr1:1000-1500 and
		// chr2:1000-1500 (chr1:2000-2400 is left out). sampleB.wig (step 50, no track line), numBins 5:
		// chr1 gives 3 (2,4), 4, 5, 6, 7; chr2 gives 4, 6, 8 (0,8), 8, 9. Sum 60: mean 6; squared
		// deviations 36, 36/9 = 4: std 2. Sorted 3,4,4,5,6,6,7,...: counts 2, 5, 7 reached at 4, 6, 7.
		String statsTestString = "sample=sampleB,padValue=0.0,count=10,min=3.0,max=9.0,mean=6.0,std=2.0,"
				+ "firstQuartile=4.0,median=6.0,thirdQuartile=7.0\n";

		String statsString =statsList.get(0).toString();

		// Quoting both strings makes stray whitespace or newlines visible when they differ.
		System.out.println("'"+statsTestString+"'");
		System.out.println("'"+statsString+"'");
		assertTrue(statsTestString.equals(statsString));
	}

	public void testSix()
	{
		PreProcessing p = new PreProcessing(PATH + "test6");
		p.buildIndices();

		// oneBase.bedGraph, binSize 20: r1 chr1:100-200 gives the bins 3 (100-120) and 7 (180-200);
		// r2 chr1:300-400 overlaps one base, 305-306, which makes the bin 300-320 5. Values 3, 5, 7:
		// mean 5, squared deviations 8, 8/2 = 4: std 2; counts 0, 1, 2 are reached at 3, 3, 5.
		// padValue 0.5 is read as it is and leaves out no bin.
		String statsTestString = "sample=oneBase,padValue=0.5,count=3,min=3.0,max=7.0,mean=5.0,std=2.0,"
				+ "firstQuartile=3.0,median=3.0,thirdQuartile=5.0\n";
		assertEquals(statsTestString, p.getNormStats().get(0).toString());
	}

	public void testSeven() throws Exception
	{
		// oneBase.bedGraph has values on chr1 only, clusters.gff regions on chr3 only: no positive
		// value to compute stats on, so the run must end with a failure status (in its own JVM).
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "preProcessing.PreProcessing", PATH + "test7").inheritIO().start();
		assertEquals(1, p.waitFor());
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
		suite.addTest(new PreProcessingTest("testSix"));
		suite.addTest(new PreProcessingTest("testSeven"));

		return suite;
	}
}
