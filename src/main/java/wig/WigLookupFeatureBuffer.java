package wig;

import java.nio.CharBuffer;
import java.util.List;

/** One fixedStep block of a WIG buffer: its coordinates, and the offsets into fValueBuffer
 * that bound its header line and values.
 */
public abstract class WigLookupFeatureBuffer {

	protected String fChr;
	protected int fStart;
	protected int fEnd;
	protected int fStep;
	protected CharBuffer fValueBuffer;
	protected int fStartOffset;
	protected int fEndOffset;

	public String getChr() {return fChr;}
	public int getStart() {return fStart;}
	public int getEnd() {return fEnd;}
	public int getStep() {return fStep;}
	public int getStartOffset() {return fStartOffset;}
	public int getEndOffset() {return fEndOffset;}

	public abstract List<Float> getValues();
}
