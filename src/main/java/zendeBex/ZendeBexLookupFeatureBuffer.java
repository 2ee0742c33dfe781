package zendeBex;

import java.nio.CharBuffer;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wig.WigLookupFeatureBuffer;

public class ZendeBexLookupFeatureBuffer extends WigLookupFeatureBuffer {

	protected static String fType = "fixedStep";
	protected Matcher vp;	
	
	protected static Pattern valuePattern  = Pattern.compile("\n\\s*([-+]?(?:[\\d.]\\S*|NaN|Infinity))");
	
	
	public ZendeBexLookupFeatureBuffer(String chr, int start, int step, CharBuffer valueBuffer, int startOffset, int endOffset) { 
		this.fChr = chr;
		this.fStart = start;
		this.fStep = step;
		this.fValueBuffer  = valueBuffer;
		this.fStartOffset = startOffset;
		this.fEndOffset = endOffset;
		this.vp = valuePattern.matcher(fValueBuffer);
	}
	
	public void computeEnd() {
		this.fEnd = this.fStart + this.enumerateValues() * fStep;
	}
	
	/** Count and return the number of values between start and end offsets in the wig file. Not the same as valCount
	 *  because may have forcibly started or ended in the middle of the feature.
	 * 
	 * @return	number of values in indicated region in wig file.
	 */
	public int enumerateValues() {
		int numValues = 0;
		if (vp.find(this.fStartOffset)) {
			if (vp.start() < this.fEndOffset) {
				numValues++;
			}
			while (vp.find() && vp.start() <= this.fEndOffset) {
				numValues++;
			}
			return numValues;
		}
		else {			
			return numValues;
		}
	}
	
	public String getType() {
		return fType;
	}
	
	public List<Float> getValues() {		
		List<Float> values = new Vector<Float>();
		
		if (vp.find(fStartOffset)) {
	    	if (vp.start() < fEndOffset) {
	    		values.add(Float.parseFloat(vp.group(1)));
	    	}
	    	while (vp.find() && vp.start() <= fEndOffset) {
	    		values.add(Float.parseFloat(vp.group(1)));
	    	}
		}
			
		return values;
	}	

}
