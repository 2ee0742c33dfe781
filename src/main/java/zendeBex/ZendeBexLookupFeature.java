/*
 * Reads the numeric values for one indexed WIG region straight from a source file channel.
 * Construction records the sample, chromosome, start, step, end, byte offsets and a value index
 * through setters inherited from LookupFeature. computeValuesFromChannel maps the stored byte
 * range, decodes it as ISO-8859-15 text, parses it as exactly one WIG feature and returns the
 * window of values starting at the stored value index. Any parse or range problem ends the process
 * rather than returning partial data.
 */
package zendeBex;

import indexing.LookupFeature;

import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.List;
import java.util.Vector;

import wig.IterableWigLookupBuffer;
import wig.WigLookupFeatureBuffer;

/** Subclass of <code>LookupFeature</code> which holds indexing information for an arbitrary length region in a file containing WIG data.
 * Can also hold a subrange of a WIG region/feature.
 * 
 */

public class ZendeBexLookupFeature extends LookupFeature {

	protected static String fType = "fixedStep";
	protected static Charset charset = Charset.forName("ISO-8859-15");
	protected static CharsetDecoder decoder = charset.newDecoder();
	
	private void Init(String sampleName, String chr, int start, int step,
			String fileName, Integer sOffset, Integer eOffset, Integer vIndex) {
		setSampleName(sampleName);
		setChr(chr);
		setStart(start);
		setStep(step);
		setFileName(fileName);
		setStartOffset(sOffset);
		setEndOffset(eOffset);
		setValIndex(vIndex);		
	}
	
	public ZendeBexLookupFeature(String sampleName, String chr, int start,
			int end, int step, String fileName) {		
		// Offsets and value index stay null here, so computeValuesFromChannel needs them set
		// before it is called, because it unboxes them.
		Init(sampleName, chr, start, step, fileName, null, null, null);
		setEnd(end);
	}
	
	public ZendeBexLookupFeature (String sampleName, String chr, int start,
			int end, int step, String fileName, Integer sOffset, Integer eOffset, Integer vIndex)  {
		Init(sampleName, chr, start, step, fileName, sOffset, eOffset, vIndex);
		setEnd(end);				
	}

	/**
	 * Derives the end from a value count, for example start 100, featureLength 5 and step 10 give
	 * end 150.
	 */
	public void setEnd(int start, int featureLength) {
		this.fEnd = start + featureLength * this.fStep;
	}
	

	public String getType() {
		return fType;
	}

	public List<Float> computeValuesFromChannel(FileChannel iFc)   {		
		int numValues = this.getValCount();
		List<Float> values = new Vector<Float>(numValues);
		
        try {
        	// Maps only the bytes from the start offset up to the end offset, so the text handed
        	// to the parser begins at this feature.
        	MappedByteBuffer bb  = iFc.map(FileChannel.MapMode.READ_ONLY, fStartOffset, fEndOffset-fStartOffset);

        	CharBuffer iCb = decoder.decode(bb);
        	
        	IterableWigLookupBuffer buffer = new IterableWigLookupBuffer(iCb);
        	if (buffer.hasNext()) {
        		WigLookupFeatureBuffer b = buffer.next();
        		List<Float> wigValues = b.getValues();
        		if (wigValues.size() == 0) {
        			System.err.println("ZendeBexFeatureLookup: no values found for " + fChr + " " + fStart);
        			System.exit(1);
        		}
        		else {
        			// With fValIndex 3 and a value count of 4, this takes indices 3 to 6, so the
        			// parsed feature must hold at least 7 values.
        			int endIndex = fValIndex + numValues;
        			try {
        				// subList returns a view backed by the parsed list rather than a new list.
        				values = wigValues.subList(fValIndex, endIndex);    				
        			}
        			catch (IndexOutOfBoundsException x) {
        				System.err.println("ZendeBexFeatureLookup: value index out of range: subList from " + 
        						fValIndex + " " + endIndex + 
        						" in vector of size=" + wigValues.size());
        				System.exit(1);
        			}
        		}
        	}
        	else {
        		System.err.println("ZendeBexFeatureLookup: no WIG feature found in source file " + fFileName);
        		System.exit(1);
        	}
        	// The mapped range must hold exactly one WIG feature, so a second one is treated as an
        	// error.
        	if (buffer.hasNext()) {
    			System.err.println("ZendeBexFeatureLookup: multiple WIG features found for lookup " + fChr + " " + fStart);
    			System.exit(1);
    		}                         	
        	
		}
        catch (IOException x) {
        	System.out.println(x);
        	System.exit(1);
        }
          		
		return values;
	}
	
}
