/*
 * Abstract base for one indexed feature. It records the feature's coordinates, sample, type and
 * step, plus where its values lie in the source file fFileName. getValues opens that file and
 * hands the channel to the subclass's computeValuesFromChannel to decode the values. The two
 * offsets and the value index are either all null, meaning no stored values, or all set; the
 * writer and LookupDataWindow both depend on this.
 */
package indexing;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

//Note: base class for lookup features, designed with
//index-ability in mind to enable fast access to values
//corresponding to some genomic coordinate interval.

public abstract class LookupFeature implements Comparable<LookupFeature> {

	//Protected member variables
	protected String		fFileName;
	protected String 		fSampleName;
	protected String		fType;
	
	protected String		fChr;
	protected int			fStart;
	protected int			fEnd;
	protected int			fStrand;
	
	/**
	 * Width covered by each value. getValCount divides by it, so it must be non-zero before that
	 * call.
	 */
	protected int			fStep;
	
	//Pos to start reading in file to get values
	protected Integer		fStartOffset;
	//Pos to stop reading in file
	protected Integer		fEndOffset;
	//Index of where first value appears
	//(total number of values= (fEnd-fStart)/fStep)
	protected Integer		fValIndex;
	
	public abstract String getType(); //subclasses define what the "type" is
	
	
	//Get and Set functions
	//--------------------------------------------------------------------------------

	
	public String getSampleName() {
		return fSampleName;
	}

	public void setSampleName(String sampleName) {
		this.fSampleName = sampleName;
	}

	public String getChr() {
		return fChr;
	}

	public void setChr(String chr) {
		this.fChr = chr;
	}

	public int getStart() {
		return fStart;
	}

	public void setStart(int start) {
		this.fStart = start;
	}

	public int getEnd() {
		return fEnd;
	}

	public void setEnd(int end) {
		this.fEnd = end;
	}
	
	public int getStep() {
		return fStep;
	}
	
	public void setStep(int step) {
		this.fStep = step;
	}
	
	public int getStrand() {
		return fStrand;
	}

	public void setStrand(int strand) {
		this.fStrand = strand;
	}
	
	public String getFileName() {
		return fFileName;
	}
	
	public void setFileName(String fileName) {
		fFileName = fileName;
	}
	
	public Integer getStartOffset() {
		return fStartOffset;
	}

	public void setStartOffset(Integer startOffset) {
		fStartOffset = startOffset;
	}
	
	public Integer getEndOffset() {
		return fEndOffset;
	}

	public void setEndOffset(Integer endOffset) {
		fEndOffset = endOffset;
	}

	public Integer getValIndex() {
		return fValIndex;
	}

	public void setValIndex(Integer valIndex) {
		fValIndex = valIndex;
	}

	
	//Public functions
	//--------------------------------------------------------------------------------
	
	public int getValCount() {
		// For example, start 100, end 350 and step 50 give 5. A span that is not a multiple of the
		// step drops the remainder, and a zero step throws ArithmeticException.
		return (fEnd-fStart) / fStep;
	}
	
	public List<Float> getValues() {
		List<Float> values = null;
		//Null condition if nothing is set
		if (fValIndex == null && fStartOffset == null && fEndOffset == null) {
			return values;
		//Normal non-zero case
		} else if (fValIndex != null && fStartOffset != null && fEndOffset != null) {
			// Opens the file afresh on every call. Open or read errors print to standard output
			// and end the process with status 1.
			try {
				FileInputStream fis = new FileInputStream(new File(fFileName));
				FileChannel iFc = fis.getChannel();
				values = computeValuesFromChannel(iFc);
				
				fis.close();
			} catch (FileNotFoundException x) {
				System.out.println(x); System.exit(1);
			} catch (IOException x) {
				System.out.println(x); System.exit(1);
			}

			//Validate size
			int expectedSize = getValCount();
			// The decoded list must hold exactly getValCount values; any other size ends the
			// process with status 0.
			if (values.size() != expectedSize) {
				System.err.println(
						"LookupFeature getValues() error:\n" + 
						"expected " + expectedSize + " values; found " + values.size());
				System.exit(0);
			}
			
		} else {
			// Only some of the three fields being set ends the process.
			System.err.println(getClass() + " Error:\n" +
					"Unexpected case");
			System.exit(0);
		}
		
		return values;
	}
	
	public abstract List<Float> computeValuesFromChannel(FileChannel iFc);

	@Override
	public int compareTo(LookupFeature other) {
		// Same ordering as LookupDataWindow.compareTo: chromosome compared as a string, then start
		// only.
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

	
}
