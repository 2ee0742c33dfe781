/*
 * Turns a text file of region lines such as chr1:100-205 into gComponent regions, optionally
 * replacing each one with a fixed window centred on its midpoint. main reads the file with a
 * 1000-base half-width and sorts the regions. It writes them to a GFF file, then writes a second
 * GFF holding only the regions that filterOutTranscripts keeps after an hg18 database query. Any
 * malformed line or read error ends the process with exit code 1.
 */
package annotations;

import dbData.DataQuery;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Collections;
import java.util.Scanner;
import java.util.Vector;

public class CoordinateParser {
	
	  private static Charset charset = Charset.forName("ISO-8859-15");
	  private static CharsetDecoder decoder = charset.newDecoder();
	  public CharBuffer	iCb; 
	
	  /**
	   * Each line must hold a name starting with "chr", one colon, and two integers joined by a
	   * single hyphen; anything else stops the program. With window 0 the given start and end are
	   * kept; otherwise the region runs from midpoint minus window to midpoint plus window.
	   */
	  public Vector<gComponent> readFile(String fn, int window) {
		  Vector<gComponent> regions = new Vector<gComponent>();
		  
		  String formatError = "Error: Expect coordinates of form chr1:100-205\n";

		  try { 

			  FileInputStream fis = new FileInputStream(new File(fn));
			  FileChannel iFc = fis.getChannel(); 
			  MappedByteBuffer bb = iFc.map(FileChannel.MapMode.READ_ONLY, 0, iFc.size());
			  this.iCb	= decoder.decode(bb); 
			  iFc.close();
			 
			  Scanner s = new Scanner(this.iCb).useDelimiter("\n");

			  while (s.hasNext()) {       
				  String line = s.next();
				  
				  String[] parts = line.split(":");
				  if(parts.length!=2) {
					  System.err.println(formatError);
					  System.exit(1);
				  }
				  String chr = parts[0]; 
				  if(!chr.startsWith("chr")) {
					  System.err.println(formatError);
					  System.exit(1);
				  }
				  String[] coord = parts[1].split("-");
				  
				  if(coord.length!=2) {
					  System.err.println(formatError);
					  System.exit(1);
				  }
				  
				  int start = Integer.parseInt(coord[0]);
				  int end = Integer.parseInt(coord[1]);
				  // This uses integer division. For chr1:100-205 with window 1000, halfLength is
				  // 52 and the midpoint is 152, so the window spans -848 to 1152; the start can go
				  // below zero.
				  int halfLength = (end-start)/2;
				  int wStart = (start+halfLength) - window;
				  int wEnd = (start+halfLength) + window;
				  
				  gComponent c;
				  if(window==0) {
					  c = new gComponent(chr, "custom", "UCE", start, end, 0);
				  }else {
					  c = new gComponent(chr, "custom", "UCE", wStart, wEnd,  0);
				  }
				  regions.add(c);
			  }
			  return regions;
		  } catch (IOException e) {
			  System.out.println("ClusterTreeParser:parse() Error\n" + e);
			  System.exit(1);
		  } 
	  
		  return regions;
	  }
	  
	  public Vector<gComponent> filterOutTranscripts(String org, Vector<gComponent> regions) {
		  DataQuery q = new DataQuery();
		  // Opens a connection for the given assembly name and returns whatever DataQuery reports
		  // as not overlapping a transcript.
		  return q.noTranscriptOverlap(q.openConnection(org), regions);
	  }
	  
	  public static void main(String[] args) {			 
		
		  if(args.length==1) {
			  String fn = args[0];
			  
			  CoordinateParser p = new CoordinateParser();
			  Vector<gComponent> regions = p.readFile(fn, 1000);
			  
			  Collections.sort(regions);
			  System.out.println(regions.size() +" regions found");
			  
			  GFFWriter w = new GFFWriter();

			  w.write(fn+".gff", regions);
			  
			  Vector<gComponent> noOverlap = p.filterOutTranscripts("hg18", regions);
			  w.write(fn+"_noRefseqOverlap.gff", noOverlap);
			  
		  }else {
			  System.err.println("GFFParser Error:\nNeed to provide a single GFF file for parsing\n");
			  System.exit(1);
		  }
	  }
}
