package gData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import stats.RegionStats;

/*
 * DataWindow
 * 
 * A DataWindow represents the values associated with a given genomic region (fChr, fStart-fEnd) such as
 * a gene or exon. The fValuesByPos hash associates each user-defined bin (fBinNum values of size fBinSize)
 * in the window with a weight.
 * All bins not found in the hash are assumed to have a value of 0.
 * 
 */
public class DataWindow implements Comparable<DataWindow> {
	private String fFileName;
	private String fSampleName;
	private String fChr;
	private int fStrand;
	private int fStart;
	private int fEnd;
	private float fPadValue; // number to be used to pad the window's array of values
 	private Float fNormPadValue = null; // normalized pad value
	private int fBinNum;
	private int fBinSize;
	
	private HashMap<Integer, Float> fValuesByPos;

	public void Init(String fileName, String sampleName, String chr, int start, int end, int binSize, int binNum) {
		fFileName = fileName;
		fSampleName = sampleName;
		fChr = chr;
		fStart = start;
		fEnd = end;
		fBinSize = binSize;
		fBinNum = binNum;
		fValuesByPos = new HashMap<Integer, Float>();
	}



	public DataWindow(String fileName, String sampleName, String chr, int start, int end, int binSize, int binNum) {
		Init(fileName, sampleName, chr, start, end, binSize, binNum);
		setStrand(0);
		setPadValue(0);
	}
	
	public DataWindow(String fileName, String sampleName, String chr, int start, int end, int binSize, int binNum, float padValue) {
		Init(fileName, sampleName, chr, start, end, binSize, binNum);
		setStrand(0);
		setPadValue(padValue);
	}

	public DataWindow(String fileName, String sampleName, String chr, int strand, int start, int end, int binSize, int binNum) {
		Init(fileName, sampleName, chr, start, end, binSize, binNum);
		setStrand(strand);
		setPadValue(0);
	}

	public DataWindow(String fileName, String sampleName, String chr, int strand, int start, int end, int binSize, int binNum, float padValue) {
		Init(fileName, sampleName, chr, start, end, binSize, binNum);
		setStrand(strand);
		setPadValue(padValue);
	}
	
	
	public String getFileName() {return fFileName;}
	public void setFileName(String fileName) {fFileName = fileName;}

	public String getSampleName() {return fSampleName;}
	public void setSampleName(String sampleName) {fSampleName = sampleName;}
	
	public String getChr() {return fChr;}
	public void setChr(String chr) {fChr = chr;}

	public int getStrand() {return fStrand;}
	public void setStrand(int strand) {fStrand = strand;}
	
	public int getStart() {return fStart;}
	public void setStart(int start) {fStart = start;}

	public int getEnd() {return fEnd;}
	public void setEnd(int end) {fEnd = end;}

	public float getPadValue() {return fPadValue;}
	public void setPadValue(float padValue) {fPadValue = padValue;}
	public float getNormPadValue() {return fNormPadValue;}
	public void normPadValue(String normType, RegionStats stats) {
		if (fNormPadValue == null) {
			fNormPadValue = normalizeValue(normType, stats, fPadValue);
		}
		System.out.println("normalizing pad value: " + fPadValue + " " + fNormPadValue);
	}
	
	public int getBinSize() {return fBinSize;}

	public int getBinNum() {return fBinNum;}
	
	public List<Float> getValues() {return getValues("verbose");}
	
	public List<Float> getValues(String mode) {
		List<Float> values = null;
		if (fValuesByPos.size() == 0) {
			if (mode.equals("verbose")) {
				values = new Vector<Float>(getBinNum());
				for (int j = 0; j < getBinNum(); j++) {
					values.add(0f);
				}
			} else if (mode.equals("sparse")) {
				return null;
			} else {
				System.err.println(getClass() + " Error: Unexpected mode " + mode);
				System.exit(0);
			}
		} else {
			// gets values from hash, then add values at the ends to make the correct length
			values = getValuesFromHash();
		}
		if (fStrand == 1) {Collections.reverse(values);}
		if (values.size() != getBinNum()) {
			System.err.println("DataWindow getValues() error:\nExpected " + getBinNum() + " values; found " + values.size());
			System.exit(0);
		}
		return values;
	}
	

	public void setValues(List<Float> values) {
		int expectedSize = getBinNum();
		if (values.size() != expectedSize) {
			System.err.println("DataWindow setValues() error:\nexpected " + expectedSize + " values; found " + values.size());
			System.exit(0);
		}
		// stored in genome order: getValues reverses a strand-1 window back to the order given
		if (fStrand == 1) {values = new Vector<Float>(values); Collections.reverse(values);}
		// clear the hash
		fValuesByPos = new HashMap<Integer, Float>();
		int ntPos = 0;
		for (int i = 0; i < values.size(); i++) {
			addValue(ntPos, values.get(i));
			ntPos += getBinSize();
		}
	}

	public void addValue(int pos, float value) {
		fValuesByPos.put(pos, value);
	}

	public float getValue(int i) {
		return fValuesByPos.get(i);
	}
	
	public void addValues(int index, List<Float> values) {
		for (int i = 0; i < values.size(); i++) {
			addValue(index + i, values.get(i));
		}
	}


	public DataWindow computeDataValues(Integer n, boolean absLen) {
		return computeDataValues(n, absLen, "none", null, null);
	}
	
	public DataWindow computeDataValues(String normType, RegionStats stats) {
		return computeDataValues(null, true, normType, stats, null);
	}

	public DataWindow computeDataValues(Vector<Float> thresholds) {
		return computeDataValues(null, true, "none", null, thresholds);
	}

	public DataWindow computeDataValues(Integer n, boolean absLen, String normType, RegionStats stats) {
		return computeDataValues(n, absLen, normType, stats, null);
	}
	
	
	public DataWindow computeDataValues(Integer n, boolean absLen, String normType, RegionStats stats, Vector<Float> thresholds) {
		// bins, then normalizes (if stats are given), then thresholds (if thresholds are given)
		if (n == null) {n = getBinSize(); absLen = true;}
		DataWindow bDw = binValues(n, absLen);
		if (bDw == null) {return null;}
		DataWindow nDw = bDw;
		if (stats != null) {nDw = bDw.normalizeValues(normType, stats);}
		DataWindow tDw = nDw;
		if (thresholds != null) {tDw = nDw.thresholdValues(thresholds);}
		return tDw;
	}

	private Vector<Float> getValuesFromHash() {
		Vector<Float> values = new Vector<Float>(getBinNum());
		// first sort the positions
		List<Integer> positions = new ArrayList<Integer>(fValuesByPos.keySet());
		Collections.sort(positions);
		int pIndex = 0;
		int binCount = 0;
		for (int p : positions) {
			while (pIndex < p) {
				values.add(0f);
				pIndex += fBinSize;
				binCount++;
			}
			if (pIndex == p) {
				values.add(fValuesByPos.get(p));
				pIndex += fBinSize;
				binCount++;
			}
		}
		// add values to the end to make it to the bin count
		for (; binCount < getBinNum(); binCount++) {
			values.add(0f);
		}
		return values;
	}

	private DataWindow binValues(int n, boolean absLen) {
		// n is used to specify the bin size or bin number as given by absLen
		int newBinSize = -1;
		int newBinNum = -1;
		int valPerBin = -1;

		if (absLen) {
			// NT length (ie, bin size) should be larger and a multiple of current bin size
			if (n < fBinSize) {
				System.err.println(getClass() + " binValues() error\n" + "Cannot bin by " + n + " nt as it is smaller than existing bin (" + fBinSize + " nt)");
				System.exit(1);
			} else if (n == fBinSize) {
				return this;
			} else {
				if (n % fBinSize != 0) {
					System.err.println(getClass() + " binValues() error\n" + "Can only bin by a multiple of existing bin, " + fBinSize + "; found " + n);
					System.exit(1);
				} else {
					valPerBin = n / fBinSize;
					newBinSize = n;
					newBinNum = fBinNum / valPerBin;
				}
			}
		} else {
			if (n > fBinNum) {
				// we should increase the number of bins
				// for now we can assume that the data is even and at the bin size of fBinSize
				valPerBin = 1;
				newBinSize = fBinSize;
				newBinNum = n;
			} else if (n == fBinNum) {
				return this;
			} else {
				valPerBin = fBinNum / n;
				newBinSize = valPerBin * fBinSize;
				newBinNum = n;
			}
		}
		if (valPerBin == -1) {
			System.err.println(getClass() + " binValues() error\n" + "Should not have valPerBin==-1");
			System.exit(0);
		}

		DataWindow bWindow = new DataWindow(fFileName, fSampleName, fChr, fStrand, fStart, fEnd, newBinSize, newBinNum, fPadValue);
		
		List<Float> values = getValues();
		Vector<Float> bValues = new Vector<Float>(newBinNum);
		int bCount = 0;
		Float bSum = 0f;
		int dataPoints = 0;
		for (int i = 0; i < values.size(); i++) {
			float v = values.get(i);
			if (v > 0) {
				dataPoints += 1;
				bSum += v;
			}
			bCount += 1; // bCount always is incremented
			if (bCount == valPerBin) {
				if (dataPoints == 0) {
					bValues.add(0f);
				} else {
					bValues.add(bSum / dataPoints);
				}
				dataPoints = 0;
				bSum = 0f;
				bCount = 0;
			}
			if (bValues.size() == bWindow.getBinNum()) {break;} // we're done filling the need values for the data window
		}
		while (bValues.size() < bWindow.getBinNum()) { // fill with zeros to get the correct length, for safety
			bValues.add(0f);
		}
		if (bValues.size() != bWindow.getBinNum()) {
			System.err.println("DataWindow:computeBinValues Error" +
					"\nUnexpected number of window values for: " + fChr + " " + fStart + " " + fEnd + "\n" +
					"Expected " + bWindow.getBinNum() + " " + "; found " + bValues.size());
			System.exit(1);
		}
		bWindow.setValues(bValues);

		return bWindow;
	}



	private DataWindow thresholdValues(Vector<Float> thresholds) {
		// maps each value to the index of the first threshold it does not exceed, minus one
		List<Float> values = getValues();
		List<Float> tValues = new Vector<Float>(values.size());
		DataWindow tWindow = new DataWindow(fFileName, fSampleName, fChr, fStrand, fStart, fEnd, fBinSize, fBinNum, fPadValue);
		
		for (int i = 0; i < values.size(); i++) {
			Float v = values.get(i);
			Float baseValue = -1f;
			boolean added = false;
			for (Float t : thresholds) {
				if (v <= t) {
					tValues.add(baseValue);
					added = true;
					break;
				}
				baseValue += 1f;
			}
			if (!added) {
				tValues.add(baseValue);
			}
		}
		tWindow.setValues(tValues);
		if (values.size() != tValues.size()) {
			System.err.println("DataWindow:thresholdValues Error" +
					"\nUnexpected number of window values: " + tWindow.getChr() + " " + tWindow.getStart() + " " + tWindow.getEnd() + " " + tWindow.getValues().size());
			System.exit(1);
		}
		return tWindow;
	}
	
	
	private float normalizeValue(String normType, RegionStats stats, float v) {
		float nV = 0;
		if (normType.equals("none")) {
			nV = v;
		} else if (normType.equals("max")) {
			nV = v / stats.getMax();
		} else if (normType.equals("exp")) {
			if (stats == null) {
				System.err.println(getClass() + ":\n" + "normalizeValues(): Must provide a RegionStats object");
				System.exit(0);
			} else {
				// could save these somewhere to speed things up, if needed
				double median = stats.getMedian();
				double std = stats.getStdDev();
				if (v != 0) {
					double exponent = -1 * (v - median)/std;
					nV = (float) (1 / (1 + Math.exp(exponent)));
				}
			}
		} else {
			System.out.println("normalizeValue not yet implemented for normType = " + normType);
			System.exit(1);
		}
		return nV;
	}
	
	
	
	
	private DataWindow normalizeValues(String normType, RegionStats stats) {
		// normalizes values based on the given normType
		
		if (normType.equals("none")) {return this;}

		List<Float> values = getValues();
		List<Float> nValues = new Vector<Float>(values.size());
		DataWindow nWindow = new DataWindow(fFileName, fSampleName, fChr, fStrand, fStart, fEnd, fBinSize, fBinNum, fPadValue);

		if (normType.equals("max")) {
			if (stats != null) {
				// divide each value by the maximum from the stats
				for (int i = 0; i < values.size(); i++) {
					float v = values.get(i);
					nValues.add(v / stats.getMax());
				}
			} else {
				System.err.println(getClass() + ":\n" + "Must provide a RegionStats object");
				System.exit(0);
			}

		} else if (normType.equals("exp")) {
			if (stats != null) {
				for (int i = 0; i < values.size(); i++) {
					float v = values.get(i);
					nValues.add(normalizeValue(normType, stats, v));
				}
			} else {
				System.err.println(getClass() + ":\n" + "Must provide a RegionStats object");
				System.exit(0);
			}

		} else {
			System.err.println(getClass() + ":\n" + "No implementation yet to normalize values using normType " + normType);
			System.exit(1);
		}
		
		nWindow.setValues(nValues);
		if (values.size() != nValues.size()) {
			System.err.println("DataWindow:normalizeValues Error" +
					"\nUnexpected number of window values: " + nWindow.getChr() + " " + nWindow.getStart() + " " + nWindow.getEnd() + " " + nWindow.getValues().size());
			System.exit(1);
		}
		return(nWindow);
	}
	
	
	public int compareTo(DataWindow other) {
		if (fChr.compareTo(other.fChr) == 0) {
			if (fStart > other.fStart) {
				return 1;
			} else if (fStart == other.fStart) {
				return 0;
			} else {
				return -1;
			}
		} else {
			return fChr.compareTo(other.fChr);
		}
	}


	public DataWindow copy() {
		DataWindow cDw = new DataWindow(
				new String(getFileName()), new String(getSampleName()), new String(getChr()), 
				getStrand(), getStart(), getEnd(),
				getBinSize(), getBinNum(), getPadValue());
		cDw.setValues(new Vector<Float>(getValues()));
		return cDw;
	}
}
