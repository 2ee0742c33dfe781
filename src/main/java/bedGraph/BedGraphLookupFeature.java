package bedGraph;

import indexing.LookupFeature;

import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.List;
import java.util.Vector;

/** Subclass of <code>LookupFeature</code> for one data line of a bedGraph file: a value at
 * every base (step 1) from start to end. The offsets bound the line in the file.
 */
public class BedGraphLookupFeature extends LookupFeature {

	protected static String fType = "bedGraph";
	protected static Charset charset = Charset.forName("ISO-8859-15");
	protected static CharsetDecoder decoder = charset.newDecoder();

	public BedGraphLookupFeature(String sampleName, String chr, int start, int end, String fileName) {
		this(sampleName, chr, start, end, fileName, null, null, null);
	}

	public BedGraphLookupFeature(String sampleName, String chr, int start, int end, String fileName,
			Integer sOffset, Integer eOffset, Integer vIndex) {
		setSampleName(sampleName);
		setChr(chr);
		setStart(start);
		setEnd(end);
		setStep(1);
		setFileName(fileName);
		setStartOffset(sOffset);
		setEndOffset(eOffset);
		setValIndex(vIndex);
	}

	public String getType() {
		return fType;
	}

	public List<Float> computeValuesFromChannel(FileChannel iFc) {
		int numValues = getValCount();
		List<Float> values = new Vector<Float>(numValues);
		try {
			MappedByteBuffer bb = iFc.map(FileChannel.MapMode.READ_ONLY, fStartOffset, fEndOffset-fStartOffset);
			String[] fields = decoder.decode(bb).toString().trim().split("\\s+");
			// every base of the line from valIndex on holds the line's value
			Float value = Float.valueOf(fields[3]);
			for (int i = 0; i < numValues; i++) {
				values.add(value);
			}
		} catch (IOException x) {
			System.out.println(x);
			System.exit(1);
		}
		return values;
	}
}
