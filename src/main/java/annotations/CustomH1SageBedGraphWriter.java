/*
 * Writes one sample's per-region integer values as a bedGraph track: a header of browser and track
 * lines, then one space-separated line per region in gComponent's sort order. main parses a fixed
 * SAGE table with CustomH1SageParser and writes one file for each sample key it returns. All text
 * is encoded as ISO-8859-15 through a shared encoder and written to a FileChannel. Any I/O error
 * exits the process.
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
import java.util.List;
import java.util.Map;

public class CustomH1SageBedGraphWriter {

	private static Charset charset = Charset.forName("ISO-8859-15");
	private static CharsetEncoder encoder = charset.newEncoder();

	public void writeBedGraph(String fn, String sampleName, Map<gComponent, Integer> data) {
		System.out.println(data.keySet().size() + " distinct regions to be written");
		try {
			FileOutputStream fos = new FileOutputStream(new File(fn));
		
			FileChannel oFc = fos.getChannel();
			
			// The header has to go first, because rows are appended to the same channel in the
			// order they are written.
			this.writeBedHeader(oFc, sampleName);
			
			// sort regions
			List<gComponent> genes = new ArrayList<gComponent>(data.keySet());
		    Collections.sort(genes);
		    
		    for(gComponent gene: genes) {
		    	// The sequence name gets a "chr" prefix here, so regions must carry bare names
		    	// such as "1", which is what the parser's name stripping produces.
		    	String s = String.format("chr%s %s %s %s\n", 
		    			gene.getSeqName(), 
		    			gene.getStart(), 
		    			gene.getEnd(), 
		    			data.get(gene));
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
	
	public void writeBedHeader(FileChannel oFc, String sampleName) {
		try {
			String s = "browser hide all\nbrowser pack knownGene ensGene refGene genscan multiz17way\n";
			// The sample name is placed between double quotes and becomes the track name shown in
			// the browser.
			s += "track name=\"" + sampleName + "\" ";
			s += "type=bedGraph color=50,50,150 yLineMark=0.0 yLineOnOff=on visibility=2\n";
			oFc.write(encoder.encode(CharBuffer.wrap(s)));
		} catch (IOException x) {
    		System.out.println(x);
    		System.exit(1);
    	}
	}
	
	public static void main(String[] args) {			 
		
		String PATH = "/Users/exampleuser/Documents/labdata/localData/SOLEXA_processed/hES_H1/analysis/";
		String srcFile = PATH + "hESC_SAGE_20090511.txt";
		String outFile = PATH + "hESC_SAGE_20090511";
				
		CustomH1SageBedGraphWriter writer = new CustomH1SageBedGraphWriter();
	    
		// parse the data file
    	System.out.println("Parsing file...");
    	CustomH1SageParser parser = new CustomH1SageParser();
    	Map<String, Map<gComponent, Integer>> tUnit2Data = parser.readFile(srcFile);
    	
    	for(String sample: tUnit2Data.keySet()) {
    		writer.writeBedGraph(outFile+"."+sample+".bedGraph", sample, tUnit2Data.get(sample));
    	}
		System.out.println("done!");
	}
}
