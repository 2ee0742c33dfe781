/*
 * Parses GFF lines into gComponent objects with one regex, one object per matching line. readFile
 * maps the whole file, decodes it, splits it on newlines and converts each matching line's nine
 * fields, including an attribute map; lines that don't match are skipped without a message. main
 * parses the one file named on the command line and prints the region count.
 */
package annotations;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GFFParser {
    private static Charset charset = Charset.forName("ISO-8859-15");
    private static CharsetDecoder decoder = charset.newDecoder();
	/**
	 * Decoded text of the most recent file, replaced on each readFile call.
	 */
	public CharBuffer iCb;
	/**
	 * Nine groups: sequence, source, feature, start, end, score (digits around a dot, or a lone
	 * "."), strand (+, - or .), frame (0, 1, 2 or .) and the remaining text as attributes.
	 */
	protected static Pattern gffPattern = Pattern.compile("^(\\w+)\\s+(\\w+)\\s+(\\w+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d*\\.\\d*)\\s+([+-.])\\s+([012.])\\s+(.*)$", 
			  Pattern.MULTILINE);
	
	/**
	 * Matches key "quoted value" pairs; the quotes are stripped when stored.
	 */
	protected static Pattern attPattern = Pattern.compile("(\\w+)\\s+(\"[^\"]*\")");
	protected Matcher gffMatcher;
	protected Matcher attMatcher;
	
	public GFFParser() {
	}
	
	public Vector<gComponent> readFile(String fn) {
		Vector<gComponent> regions = new Vector<gComponent>();
		try {
			FileInputStream fis = new FileInputStream(new File(fn)); 
			FileChannel iFc = fis.getChannel();
			MappedByteBuffer bb = iFc.map(FileChannel.MapMode.READ_ONLY, 0, iFc.size());
			iCb = decoder.decode(bb);
			iFc.close();
			Scanner s = new Scanner(iCb).useDelimiter("\n");
			while(s.hasNext()){
				String line = s.next();
				gffMatcher = gffPattern.matcher(line);
				if (!gffMatcher.find()) continue;
				
				// get GFF elements
				String chr = gffMatcher.group(1).replaceFirst("^chr", "");
				String source = gffMatcher.group(2);
				String feature = gffMatcher.group(3);
				Integer start = Integer.valueOf(gffMatcher.group(4));
				Integer end = Integer.valueOf(gffMatcher.group(5));
				Float score = null;
				if (!gffMatcher.group(6).equals("."))
					score = Float.valueOf(gffMatcher.group(6));
				// always convert '-' to 1, else 0, in case we have
				// a '.'
				String strand_string = gffMatcher.group(7);
				int strand = 0;
				if (strand_string.equals("-"))
					strand = 1;
				Integer frame = null;
				if (!gffMatcher.group(8).equals("."))
					frame = Integer.valueOf(gffMatcher.group(8));
				
				// collect the attribute pairs
				String attributeText = gffMatcher.group(9);
				Map<String, String> attributes = null;
				attMatcher = attPattern.matcher(attributeText);
				boolean foundAttributePairs = false;
				while(attMatcher.find()) {
					if (attributes == null) {
						attributes = new HashMap<String, String>();
					}
					// A repeated key keeps its last value.
					attributes.put(attMatcher.group(1), attMatcher.group(2).replace("\"", ""));
					foundAttributePairs = true;
				}
				// leftover text is a group name (for a cluster, for example)
				if (!foundAttributePairs && !attributeText.equals(".")) {
					attributes = new HashMap<String, String>();
					attributes.put("group", attributeText);
				}
				
				// create a gComponent capturing these GFF elements
				gComponent c = null;
				// A null map selects the constructor without attributes.
				if (attributes == null) {
					c = new gComponent(chr, source, feature, start, end, 
									   Integer.valueOf(strand), score, frame);
					regions.add(c);
				}
				else {
					c = new gComponent(chr, source, feature, start, end, 
							   		   Integer.valueOf(strand), score, frame, attributes);
					regions.add(c);
				}

			}	
		} catch (IOException e) {System.err.println("ClusterTreeParser:parse() Error\n"+e); System.exit(1);}
		return regions;
	}
	
	public static void main(String[] args) {
		if (args.length != 1) {
			System.err.println("GFFParser Error:\n" + "Need to provide a single GFF file for parsing\n");
			System.exit(1);
		}
		String fn = args[0];
		GFFParser p = new GFFParser();
		Vector<gComponent> regions = p.readFile(fn);
		System.out.println(regions.size() +
				           " " + "regions found");
	}
}
