/*
 * Turns each data line of a bedGraph file into a BedGraphLookupFeature that records where the line
 * sits in the text, and gathers them in one LookupFile. WigFileParser reads the file and supplies
 * the sample name before the text is walked one newline-bounded line at a time.
 */
package bedGraph;

import indexing.LookupFile;

import java.nio.CharBuffer;

import wig.WigFileParser;

/** Reads a bedGraph file into a LookupFile: one feature per data line "chrom start end value",
 * holding the byte range of its line.
 */
public class BedGraphFileParser {

	private String fFileName;

	public BedGraphFileParser(String fileName) {
		fFileName = fileName;
	}

	public LookupFile parseFile() {
		LookupFile lFile = new LookupFile();
		CharBuffer iCb = WigFileParser.readFile(fFileName);
		String sampleName = WigFileParser.sampleName(fFileName, iCb);
		String text = iCb.toString();
		int lineStart = 0;
		while (lineStart < text.length()) {
			int lineEnd = text.indexOf('\n', lineStart);
			// A final line without a newline runs to the end of the text, and lineStart = lineEnd
			// + 1 then passes the length and ends the loop.
			if (lineEnd == -1) {lineEnd = text.length();}
			String line = text.substring(lineStart, lineEnd).trim();
			if (!line.equals("") && !line.startsWith("track") && !line.startsWith("browser")) {
				String[] fields = line.split("\\s+");
				try {
					// The value is parsed only to check it. A line with fewer than four fields
					// throws ArrayIndexOutOfBoundsException and a bad number throws
					// NumberFormatException, and both are caught below as RuntimeException.
					Float.parseFloat(fields[3]);
					String chr = fields[0];
					// chr12 is stored as 12.
					if (chr.startsWith("chr")) {chr = chr.substring(3);}
					// lineStart and lineEnd are character offsets. readFile decodes one byte per
					// character, so they are also the byte range that computeValuesFromChannel
					// maps.
					lFile.addFeature(new BedGraphLookupFeature(sampleName, chr, Integer.parseInt(fields[1]),
							Integer.parseInt(fields[2]), fFileName, lineStart, lineEnd, 0));
				} catch (RuntimeException x) {
					System.err.println("BedGraphFileParser Error:\nCannot read line of " + fFileName + ": " + line);
					System.exit(0);
				}
			}
			lineStart = lineEnd + 1;
		}
		return lFile;
	}
}
