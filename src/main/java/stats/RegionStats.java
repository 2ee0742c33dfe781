/*
 * Collects positive values into a histogram keyed by value times fScale truncated to a long, then
 * derives count, mean, quartiles and standard deviation from that histogram rather than from raw
 * values. Callers add data with addData, then call calculateStats, which runs quartiles first
 * (filling fCount), then the mean, then the standard deviation that needs the mean. Min and max
 * are kept exactly as floats while adding; the other statistics see values rounded down to
 * 1/fScale. The setters let a parser rebuild an object from stored numbers with no histogram at
 * all.
 */
package stats;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegionStats
{
	private String fSampleName; // name of sample
	private float fPadValue; // pad value of the sample

	/**
	 * Histogram precision: 1.2345678 scales to 1234567.8 and becomes key 1234567, so values closer
	 * than one millionth can share a bucket.
	 */
	private static int fScale = 1000000;

	/**
	 * Boxed so null means no positive value has been added yet; getMax and getMin unbox and throw
	 * NullPointerException in that state.
	 */
	private Float fMax;
	private Float fMin;
	private double fMean;
	private double fFirstQuartile;
	private double fMedian;
	private double fThirdQuartile;
	private double fStdDev;

	private int fCount;

	private Map<Long, Integer> fCountMap; // count within fScale bin

	public RegionStats(String sampleName)
	{
		fSampleName = sampleName;
		fPadValue = 0;
		Init();
	}

	public RegionStats(String sampleName, float padValue)
	{
		fSampleName = sampleName;
		fPadValue = padValue;
		Init();
	}

	/**
	 * -1 marks each statistic as not yet computed; the calculate methods test fCount and fMean
	 * against -1 to decide whether to compute them first.
	 */
	public void Init()
	{
		fMax = null;
		fMin = null;
		fMean = -1;
		fFirstQuartile = -1;
		fMedian = -1;
		fThirdQuartile = -1;
		fStdDev = -1;
		fCount = -1;
		fCountMap = new HashMap<Long, Integer>();
	}

	// //////////////////
	// GETTERS and SETTERS
	// //////////////////

	public float getMax()
	{
		return fMax;
	}

	public void setMax(float max)
	{
		fMax = max;
	}

	public float getMin()
	{
		return fMin;
	}

	public void setMin(float min)
	{
		fMin = min;
	}

	public double getMean()
	{
		return fMean;
	}

	public void setMean(double mean)
	{
		fMean = mean;
	}

	public double getMedian()
	{
		return fMedian;
	}

	public void setMedian(double median)
	{
		fMedian = median;
	}

	public double getFirstQuartile()
	{
		return fFirstQuartile;
	}

	public void setFirstQuartile(double fq)
	{
		fFirstQuartile = fq;
	}

	public double getThirdQuartile()
	{
		return fThirdQuartile;
	}

	public void setThirdQuartile(double tq)
	{
		fThirdQuartile = tq;
	}

	public double getStdDev()
	{
		return fStdDev;
	}

	public void setStdDev(double stds)
	{
		fStdDev = stds;
	}

	public void setCount(int count)
	{
		fCount = count;
	}

	public int getCount()
	{
		return fCount;
	}

	public String getSampleName()
	{
		return fSampleName;
	}

	public void setSampleName(String sampleName)
	{
		fSampleName = sampleName;
	}

	/**
	 * Number of distinct buckets, not the number of values added.
	 */
	public int getSize()
	{
		return fCountMap.size();
	}

	// ////////////////////
	// METHODS FOR STATS CALCULATION
	// ////////////////////

	/**
	 * Stat calculation must happen in fixed order due to dependencies of
	 * different statistics
	 */
	public void calculateStats()
	{
		// Input with no positive values leaves the map empty and ends the process here.
		if (fCountMap.size() == 0)
		{
			System.err.println("RegionStats calculateStats() error:\n" + "No data values found");
			System.exit(1);
		}

		// The median is set here by calculateQuartiles; calculateMedian is not part of this
		// sequence.
		calculateQuartiles();
		calculateMean();
		calculateStdDev();
	}

	public void addData(Number v)
	{
		// Every Number goes through floatValue, so an Integer list and a Float list with the same
		// numbers build identical histograms.
		addData(v.floatValue());
	}

	public void addData(List<? extends Number> values)
	{
		for (Number v : values)
		{
			addData(v.floatValue());
		}
	}

	/**
	 * Add data and update value counts hash
	 * 
	 * @param v
	 */
	public void addData(float v)
	{
		// only add positive values
		if (v > 0)
		{
			// Zero and negative values are dropped entirely, so they change neither min, max nor
			// any count.
			if (fMax == null)
				fMax = v;
			else if (v > fMax)
				fMax = v;

			if (fMin == null)
				fMin = v;
			else if (v < fMin)
				fMin = v;

			// value indicates count of occurrences of that value
			// count precision set to "fScale" units!
			Float vScale = v * fScale;
			long key = vScale.longValue();

			if (fCountMap.containsKey(key))
			{
				int count = fCountMap.get(key);
				count++;
				fCountMap.put(key, count);
			}
			else
				fCountMap.put(key, 1);
		}
	}

	/**
	 * Compute total count
	 */
	public void computeCount()
	{
		if (fCountMap.size() == 0)
		{
			System.err.println("DataMatrixStats:calculateCount() Error:\n" + "Hash counts must first be computed\n");
			System.exit(1);
		}

		// Sums the bucket counts, which equals the number of positive values added.
		fCount = 0;
		for (long key : fCountMap.keySet())
		{
			fCount += fCountMap.get(key);
		}

	}

	/**
	 * Calculate the mean of all values
	 */
	public void calculateMean()
	{
		if (fCountMap.size() == 0)
		{
			System.err.println("DataMatrixStats:calculateMean() Error:\n" + "Hash counts must first be computed\n");
			System.exit(1);
		}
		if (fCount == -1)
			computeCount();

		double mean = 0;
		double sum = 0;
		int n;
		int count = 0;
		// go through each key of count Hash map
		for (long key : fCountMap.keySet())
		{
			// Each bucket adds key/fScale times its count; key 5000000 seen twice adds 10.0.
			n = fCountMap.get(key);

			// each data value weighted by its count
			sum += ((double) key / fScale * n);
			count += n;
		}
		// count is at least 1 because the map is non-empty and every bucket holds at least one.
		mean = sum / count;

		// check that the total count is the same
		if (count != fCount)
		{
			System.err.println("RegionStats calculateMean() error: Inconsistent total value count");
			System.exit(0);
		}

		fMean = mean;
	}

	/**
	 * Calculate the median of all values
	 */
	public void calculateMedian()
	{
		if (fCountMap.size() == 0)
		{
			System.err.println("DataMatrixStats:calculateMedian() Error:\n" + "Hash counts must first be computed\n");
			System.exit(1);
		}
		if (fCount == -1)
			computeCount();

		double median = -1;
		// The first sorted value whose running count reaches mid is taken, with no averaging: for
		// fCount 20, mid is 10.
		int mid = fCount / 2;
		int countSoFar = 0;
		int n;

		// Keys are copied and sorted because HashMap iteration order is unspecified.
		Long[] values = new Long[fCountMap.size()];
		fCountMap.keySet().toArray(values);
		Arrays.sort(values);

		// natural order will be smallest first
		for (long key : values)
		{
			n = fCountMap.get(key);
			countSoFar += n;
			if (countSoFar >= mid)
			{
				median = (double) key / fScale;
				break;
			}
		}
		if (median == -1)
			System.err.println("Warning: -1 median calculated");
		fMedian = median;
	}

	/**
	 * Calculate the median,firstQuartile, thirdQuartile of all values
	 */
	public void calculateQuartiles()
	{
		if (fCountMap.size() == 0)
		{
			System.err.println("DataMatrixStats:calculateQuartiles() Error:\n"
					+ "Hash counts must first be computed\n");
			System.exit(1);
		}
		if (fCount == -1)
			computeCount();

		Long median = -1L;
		Long fQuartile = -1L;
		Long tQuartile = -1L;

		// For fCount 10: fQ is 2, mid 5, tQ 7; sorted values 2,3,9,15,22,25,44 reach those running
		// counts at 3, 22 and 44.
		int mid = fCount / 2;
		int fQ = fCount / 4; // first quartile
		int tQ = (fCount * 3) / 4; // third quartile

		int countSoFar = 0;
		int n = 0;

		Long[] values = new Long[fCountMap.size()];
		fCountMap.keySet().toArray(values);
		Arrays.sort(values);

		// natural order will be smallest first
		for (long key : values)
		{
			n = fCountMap.get(key);
			countSoFar += n;

			if (countSoFar >= fQ && fQuartile == -1)
				fQuartile = key;
			if (countSoFar >= mid && median == -1)
				median = key;
			if (countSoFar >= tQ && tQuartile == -1)
			{
				tQuartile = key;
				// tQ is never below mid or fQ, so stopping here leaves the other two already set.
				break;
			}
		}

		if (median == -1 || fQuartile == -1 || tQuartile == -1)
			System.err.println("Warning: -1 quaritles calculated");

		// divide by fScale to get actual value
		fMedian = median.doubleValue() / fScale;
		fFirstQuartile = fQuartile.doubleValue() / fScale;
		fThirdQuartile = tQuartile.doubleValue() / fScale;
	}

	/**
	 * Calculate the standard deviation
	 */
	public void calculateStdDev()
	{
		if (fCountMap.size() == 0)
		{
			System.err.println("DataMatrixStats:calculateStdDev() Error:\n" + "Hash counts must first be computed\n");
			System.exit(1);
		}

		if (fCount == -1)
			computeCount();
		// fMean is -1 only before calculateMean runs, since every stored value is positive.
		if (fMean == -1)
			calculateMean();

		double std = 0;
		int count = 0;
		int n;
		double s = 0;

		for (long key : fCountMap.keySet())
		{
			n = fCountMap.get(key);

			s = Math.pow(((double) key / fScale) - fMean, 2);
			std += (s * n);
			count += n;
		}
		// Divides by count - 1, the sample standard deviation; a single value gives 0/0, so the
		// result is NaN.
		std = Math.sqrt(std / (count - 1));

		// check that the total count is the same
		if (count != fCount)
		{
			System.err.println("RegionStats calculateStdDev() error: Inconsistent total value count");
			System.exit(0);
		}

		fStdDev = std;
	}

	@Override
	public String toString()
	{
		// RegionStatsParser reads this layout back: ten comma-separated name=value fields in this
		// order, ending in a newline.
		String s = "";
		s += "sample=" + fSampleName + ",";
		s += "padValue=" + fPadValue + ",";
		s += "count=" + fCount + ",";
		s += "min=" + fMin + ",";
		s += "max=" + fMax + ",";
		s += "mean=" + fMean + ",";
		s += "std=" + fStdDev + ",";
		s += "firstQuartile=" + fFirstQuartile + ",";
		s += "median=" + fMedian + ",";
		s += "thirdQuartile=" + fThirdQuartile + "\n";

		return s;
	}

}
