/*
 * Writes the expression values gathered by CustomHL60DataParser as a bedGraph text file: a header
 * from writeBedHeader, then one line per gene in sorted order. main runs the parser's readFile
 * first and passes its eData map here.
 */
package annotations;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CustomHL60ExprBedGraphWriter {
    private static Charset charset = Charset.forName("ISO-8859-15");
    /**
     * Shared static encoder; every string is encoded to ISO-8859-15 before it goes to the channel.
     */
    private static CharsetEncoder encoder = charset.newEncoder();

	public void writeExprBedGraph(String fn, HashMap<gComponent, Float> eData) {
		System.out.println(eData.keySet().size() + " distinct regions to be written");
		try {
			FileOutputStream fos = new FileOutputStream(new File(fn)); 
			FileChannel oFc = fos.getChannel();
			this.writeBedHeader(oFc, "exon array");
			List<gComponent> genes = new ArrayList<gComponent>(eData.keySet());
			// Sorted by gComponent's natural ordering, so the output order does not follow HashMap
			// iteration.
			Collections.sort(genes);
			for (gComponent gene : genes) {
				// Fields are space-separated with "chr" prepended, so sequence "7", 1000, 2000 and
				// value 3.5 give "chr7 1000 2000 3.5".
				String s = String.format("chr%s %s %s %s\n", 
										 gene.getSeqName(), gene.getStart(), gene.getEnd(), eData.get(gene));
                try {
					oFc.write(encoder.encode(CharBuffer.wrap(s)));
                } catch (IOException x) {                     
                    System.out.println(x);                 
                    System.exit(1);
                } 
			}
			oFc.close();
		} catch (FileNotFoundException e) {
			System.err.println("Error: No such file " + fn);
			System.exit(1);
		} catch (IOException e) {
			System.err.println("Error: cannot write " + fn + "\n" + e);
			System.exit(1);
		}
	}

	/**
	 * Writes two browser lines and a track line that names the sample and declares bedGraph; it
	 * writes at the channel's current position, so it must come before the data lines.
	 */
	public void writeBedHeader(FileChannel oFc, String sampleName) {
        String s = "browser hide all\n" +
                   "browser pack knownGene ensGene refGene genscan multiz17way\n";
        s += "track name=\"" + sampleName + "\" ";
        s += "type=bedGraph " +
             "color=50,50,150 " +
             "yLineMark=0.0 " +
             "yLineOnOff=on " +
             "visibility=2\n";
        try {
			oFc.write(encoder.encode(CharBuffer.wrap(s)));
		} catch (IOException x) {  
            System.out.println(x);                 
            System.exit(1);
        } 
	}
	
	

	public static void main(String[] args) {
		
		String PATH = "/Users/analyst/Documents/lab/localData/SOLEXA_processed/HL60/analysis/";
		String fn = PATH + "plierGeneExpression.bedGraph";
		CustomHL60ExprBedGraphWriter writer = new CustomHL60ExprBedGraphWriter();
		
		System.out.println("Parsing file...");
		CustomHL60DataParser parser = new CustomHL60DataParser();
		parser.readFile();
		HashMap<gComponent, Float> eData = parser.getExprData();
		
		System.out.println("Writing wig...");
		writer.writeExprBedGraph(fn, eData);
		System.out.println("done!");
	}


}
