package wig;

import indexing.LookupFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zendeBex.ZendeBexLookupFeature;

/** Reads a fixedStep WIG file into a LookupFile: one feature per block, holding the byte
 * range of the whole block (header line included).
 */
public class WigFileParser {

	private static Charset charset = Charset.forName("ISO-8859-15");
	private static CharsetDecoder decoder = charset.newDecoder();
	protected static Pattern namePattern = Pattern.compile("^track[^\\n]*name=\"([^\"]*)\"", Pattern.MULTILINE);

	private String fFileName;

	public WigFileParser(String fileName) {
		fFileName = fileName;
	}

	public LookupFile parseFile() {
		LookupFile lFile = new LookupFile();
		CharBuffer iCb = readFile(fFileName);
		checkLines(iCb);
		String sampleName = sampleName(fFileName, iCb);
		IterableWigLookupBuffer buffer = new IterableWigLookupBuffer(iCb);
		while (buffer.hasNext()) {
			WigLookupFeatureBuffer b = buffer.next();
			lFile.addFeature(new ZendeBexLookupFeature(sampleName, b.getChr(), b.getStart(), b.getEnd(),
					b.getStep(), fFileName, b.getStartOffset(), b.getEndOffset(), 0));
		}
		return lFile;
	}

	/** The whole file as characters; one byte is one character, so offsets are byte offsets. */
	public static CharBuffer readFile(String fileName) {
		CharBuffer iCb = null;
		try {
			FileInputStream fis = new FileInputStream(new File(fileName));
			FileChannel iFc = fis.getChannel();
			MappedByteBuffer bb = iFc.map(FileChannel.MapMode.READ_ONLY, 0, iFc.size());
			iCb = decoder.decode(bb);
			fis.close();
		} catch (IOException x) {
			System.err.println("Error reading " + fileName + ": " + x);
			System.exit(1);
		}
		return iCb;
	}

	/** The track line's name="..." where there is one, else the file name without its extension. */
	public static String sampleName(String fileName, CharBuffer iCb) {
		Matcher m = namePattern.matcher(iCb);
		if (m.find()) {
			return m.group(1);
		}
		return new File(fileName).getName().replaceFirst("\\.[^.]*$", "");
	}

	/** Ends the program at a line that is neither a track, browser or fixedStep line nor a value. */
	private void checkLines(CharBuffer iCb) {
		Scanner s = new Scanner(iCb.duplicate()).useDelimiter("\n");
		while (s.hasNext()) {
			String line = s.next().trim();
			if (line.equals("") || line.startsWith("track") || line.startsWith("browser")
					|| IterableWigLookupBuffer.headerPattern.matcher(line).matches()) {
				continue;
			}
			try {
				Float.parseFloat(line);
			} catch (NumberFormatException x) {
				System.err.println("WigFileParser Error:\nCannot read line of " + fFileName + ": " + line);
				System.exit(0);
			}
		}
	}
}
