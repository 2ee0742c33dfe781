/*
 * Tests that feed known values into RegionStats, call calculateStats and compare the whole
 * toString text to hand-worked results. Fixtures come in pairs holding the same numbers as Integer
 * and Float lists, showing that addData treats both types alike.
 */
package stats;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Performs some TestUnits related to RegionStats
 */

public class RegionStatsTest extends TestCase
{
	protected RegionStats rStats1;
	protected RegionStats rStats2;
	protected RegionStats rStats3;
	protected RegionStats rStats4;
	protected RegionStats rStats5;

	protected RegionStatsTest(String s)
	{
		super(s);
	}

	/**
	 * Max: 10; Min: 1; Count: 20; Mean: 5.5; Median: 5; FL: 3; TQ: 8
	 */
	protected void setUp()
	{
		// Even number of values -- weighted by their occurence counts
		rStats1 = new RegionStats("test1",0);
		List<Integer> values1 = new Vector<Integer>();
		// Each of 1 to 10 is added twice: count 20, mean 5.5, sample deviation sqrt(165/19) ≈
		// 2.9469; fQ 5 is reached at 3, mid 10 at 5 and tQ 15 at 8.
		for (float count = 1; count <= 10; count++)
		{
			values1.add((int) count);
			values1.add((int) count);
		}
		rStats1.addData(values1);

		rStats2 = new RegionStats("test2",0);
		List<Float> values2 = new Vector<Float>();
		for (float count = 1; count <= 10; count++)
		{
			values2.add(count);
			values2.add(count);
		}
		 rStats2.addData(values2);

		/**
		 * Max: 61; Min: 2; Count: 10; Mean: 29.6; Median: 22; FL: 3; TQ: 44
		 */
		// Even number of distinct values -- weighted by their occurrence counts
		rStats3 = new RegionStats("test3",0);
		// Sorted these are 2,3,9,15,22,25,44,55,60,61, summing to 296 for mean 29.6; the 2nd, 5th
		// and 7th values give the quartiles 3, 22 and 44.
		List<Integer> values3 = new Vector<Integer>();
		// out of order
		values3.add(9);
		values3.add(3);
		values3.add(60);
		values3.add(55);
		values3.add(15);
		values3.add(22);
		values3.add(44);
		values3.add(25);
		values3.add(2);
		values3.add(61);
		rStats3.addData(values3);

		// out of order
		rStats4 = new RegionStats("test4",0);
		List<Float> values4 = new Vector<Float>();
		values4.add(9f);
		values4.add(3f);
		values4.add(60f);
		values4.add(55f);
		values4.add(15f);
		values4.add(22f);
		values4.add(44f);
		values4.add(25f);
		values4.add(2f);
		values4.add(61f);
		rStats4.addData(values4);

		rStats5 = new RegionStats("test5",0);
		rStats5.addData(values3);

	}

	public void testOne()
	{
		rStats1.calculateStats();
		assertTrue(rStats1.toString().equals(
				"sample=test1,padValue=0.0,count=20,min=1.0,max=10.0,"
						+ "mean=5.5,std=2.946898458772509,firstQuartile=3.0,median=5.0,thirdQuartile=8.0\n"));
	}

	public void testTwo()
	{

		rStats2.calculateStats();
		assertTrue(rStats2.toString().equals(
				"sample=test2,padValue=0.0,count=20,min=1.0,max=10.0,"
						+ "mean=5.5,std=2.946898458772509,firstQuartile=3.0,median=5.0,thirdQuartile=8.0\n"));
	}

	public void testThree()
	{
		rStats3.calculateStats();
		assertTrue(rStats3.toString().equals(
				"sample=test3,padValue=0.0,count=10,min=2.0,max=61.0,"
						+ "mean=29.6,std=23.44828825782859,firstQuartile=3.0,median=22.0,thirdQuartile=44.0\n"));
	}

	public void testFour()
	{
		rStats4.calculateStats();
		assertTrue(rStats4.toString().equals(
				"sample=test4,padValue=0.0,count=10,min=2.0,max=61.0,"
						+ "mean=29.6,std=23.44828825782859,firstQuartile=3.0,median=22.0,thirdQuartile=44.0\n"));
	}

	public void testValuesAboveIntRange()
	{
		// 3000, 5000 and 7000 times fScale pass the int range. Count 4, mean 16000/4 = 4000; squared
		// deviations 9e6 + 1e6 + 1e6 + 9e6 = 20e6, 20e6/3: std 2581.989; counts 1, 2 and 3 are
		// reached at 1000, 3000 and 5000.
		RegionStats s = new RegionStats("big", 0);
		s.addData(Arrays.asList(7000f, 1000f, 5000f, 3000f));
		s.calculateStats();
		assertEquals(4000, s.getMean(), 1e-9);
		assertEquals(2581.989, s.getStdDev(), 1e-3);
		assertEquals(1000, s.getFirstQuartile(), 1e-9);
		assertEquals(3000, s.getMedian(), 1e-9);
		assertEquals(5000, s.getThirdQuartile(), 1e-9);
	}

	/**
	 * Each listed test gets its own instance, and setUp runs before each, so fixtures are rebuilt
	 * every time.
	 */
	public static Test suite()
	{
		TestSuite suite = new TestSuite();

		suite.addTest(new RegionStatsTest("testOne"));
		suite.addTest(new RegionStatsTest("testTwo"));
		suite.addTest(new RegionStatsTest("testThree"));
		suite.addTest(new RegionStatsTest("testFour"));
		suite.addTest(new RegionStatsTest("testValuesAboveIntRange"));
		return suite;
	}
}
