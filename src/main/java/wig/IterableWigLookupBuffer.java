package wig;

import java.nio.CharBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zendeBex.ZendeBexLookupFeatureBuffer;

/** Steps through the fixedStep blocks of a WIG buffer. A block runs from the start of its
 * header line to the start of the next header line (or the end of the buffer).
 */
public class IterableWigLookupBuffer {

	protected static Pattern headerPattern = Pattern.compile(
			"^fixedStep\\s+chrom=(\\S+)\\s+start=(\\d+)\\s+step=(\\d+).*$", Pattern.MULTILINE);

	protected CharBuffer fBuffer;
	protected Matcher hp;
	protected boolean fHasNext;

	public IterableWigLookupBuffer(CharBuffer buffer) {
		fBuffer = buffer;
		hp = headerPattern.matcher(fBuffer);
		fHasNext = hp.find();
	}

	public boolean hasNext() {
		return fHasNext;
	}

	public WigLookupFeatureBuffer next() {
		String chr = hp.group(1);
		if (chr.startsWith("chr")) {chr = chr.substring(3);}
		int start = Integer.parseInt(hp.group(2));
		int step = Integer.parseInt(hp.group(3));
		int startOffset = hp.start();
		fHasNext = hp.find();
		int endOffset = fHasNext ? hp.start() : fBuffer.length();
		ZendeBexLookupFeatureBuffer b =
			new ZendeBexLookupFeatureBuffer(chr, start, step, fBuffer, startOffset, endOffset);
		b.computeEnd();
		return b;
	}
}
