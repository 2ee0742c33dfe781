/*
 * Reads a tab-separated gene table, keeps genes marked with no neighbors and no overlaps, and
 * splits them into expressed and non-expressed sets, each gene with an expression value. readFile
 * fills the shared state: the active and inactive vectors, their value sums and the eData map.
 * During that fill, addToSetBasedOnOverlap checks and edits the same state so that, of two
 * overlapping kept genes, only the longer one stays. The getters, getTSSs and main read the
 * result, so readFile must run first.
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
import java.util.Scanner;
import java.util.Vector;

public class CustomHL60DataParser {
	String PATH = "/Users/analyst/Documents/lab/localData/PatternBrowser/HL60/regions/";
	String srcFile = PATH + "hl60_histone_peaks_and_expgenes.20071212.txt";
    private static Charset charset = Charset.forName("ISO-8859-15");
    private static CharsetDecoder decoder = charset.newDecoder();
	public CharBuffer iCb;
	Vector<gComponent> active = new Vector<gComponent>(); // expressed genes with no neighbors or overlaps
	Vector<gComponent> inactive = new Vector<gComponent>(); // non-expressed genes with no neighbors or overlaps
	float activeExprSum = 0; // sum of PLIER values of active genes
	float inactiveExprSum = 0; // sum of PLIER values of inactive genes
	/**
	 * Expression value for each kept gene; readFile passes this map to addToSetBasedOnOverlap,
	 * which removes a displaced gene from it and from its set together.
	 */
	HashMap<gComponent, Float> eData = new HashMap<gComponent, Float>();
	
	public void readFile() {
		// Counts each gene that passes the filter, including ones later displaced by a longer
		// overlapping gene.
		int count = 0;
		// Coordinate strings already seen; a repeated one is skipped, so the first row for it
		// wins.
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		try {
			FileInputStream fis = new FileInputStream(new File(srcFile)); 
			FileChannel iFc = fis.getChannel();
			MappedByteBuffer bb = iFc.map(FileChannel.MapMode.READ_ONLY, 0, iFc.size());
			iCb = decoder.decode(bb);
			iFc.close();
			Scanner s = new Scanner(iCb).useDelimiter("\n");
			while(s.hasNext()){
				String line = s.next();
				// Lines with these prefixes are skipped before the field check.
				if (line.startsWith("expressed") ||
					line.startsWith("Tue") ||
					line.startsWith("nbr"))
					continue;
				String pieces[] = line.split("\t");
				// Each remaining line needs exactly 72 tab-separated fields or the program exits;
				// the columns used are 1 name, 3 coordinates, 4 strand, 6 expression flag, 8
				// value, 21 neighbors and 22 overlaps.
				if (pieces.length != 72) {
					System.out.println("Error: Expect exactly 72 fields, found " + pieces.length);
					System.exit(1);
				}
				String key = pieces[3];
				if (map.containsKey(key)) {
					continue;
				}
				else map.put(key, 1);
				String name = pieces[1];
				// The key is split on ":" then "-", so "7:1000-2000" gives chr "7", start 1000 and
				// end 2000.
				String parts[] = key.split(":");
				String chr = parts[0];
				String coord[] = parts[1].split("-");
				Integer start = Integer.valueOf(coord[0]);
				Integer end = Integer.valueOf(coord[1]);
				Integer strand = Integer.valueOf(pieces[4]);
				// Strand 1 becomes 0 and -1 becomes 1, the same 0/1 coding GFFParser gives "+" and
				// "-"; any other value exits.
				if (strand == 1)
					strand = 0;
				else if (strand == -1)
					strand = 1;
				else {
					System.err.println("Error: Unexpected strand " + strand);
					System.exit(1);
				}
				String neighbors = pieces[21];
				String overlaps = pieces[22];
				if (neighbors.equals("na") && overlaps.equals("na")) {
					gComponent gene = new gComponent(chr,"custom","gene",start,end,strand,"rid "+name);
					// Runs before this gene's value is stored, so it compares only against genes
					// kept so far; a false result drops the row.
					boolean addable = this.addToSetBasedOnOverlap(gene, eData);
					if (!addable) continue;
					Float eValue = Float.valueOf(pieces[8]);
					eData.put(gene, eValue);
					String expr = pieces[6];
					// Only "yes" and "no" are accepted, and the value goes into that set's running
					// sum for the means printed below.
					if (expr.equals("yes")) {
						active.add(gene);
						activeExprSum += eValue;
					}
					else if (expr.equals("no")) {
						inactive.add(gene);
						inactiveExprSum += eValue;
					}
					else {
						System.err.println("Error: expect expression to be either 'yes' or 'no'; found " + expr);
						System.exit(1);
					}
					count++;
				}
			}	
		} catch (IOException e) {
			System.err.println("ClusterTreeParser:parse() Error\n"+e);
			System.exit(1);
		}
		System.out.println(map.entrySet().size() + " unique genome coordinates");
		System.out.println(count + " pass the no-neighbor overlap constraint");
		System.out.println(active.size() + " active genes; " + activeExprSum/active.size() + " plier mean");
		System.out.println(inactive.size() + " inactive genes; " + inactiveExprSum/inactive.size() + " plier mean");
	}
	
	// want to keep the longest of overlapping genes so we don't double count any expr data
	// associated with it
	public boolean addToSetBasedOnOverlap(gComponent gene, HashMap<gComponent, Float> genes) {
		// Two genes overlap when they share a sequence name and their inclusive ranges meet, so
		// 100-200 and 200-300 overlap at 200; more than one overlapping kept gene ends the
		// program.
		boolean add = true;
		Vector<gComponent> overlaps = new Vector<gComponent>();
		for (gComponent g : genes.keySet()) {
			if (g.getSeqName().equals(gene.getSeqName()) &&
				g.getEnd() >= gene.getStart() && 
				gene.getEnd() >= g.getStart()) {
				overlaps.add(g);
			}
		}
		if (overlaps.size() > 1) {
			System.err.println("more than 1 overlap found");
			System.err.println(gene);
			System.exit(1);
		}
		if (overlaps.size() == 1) {
			gComponent g = overlaps.get(0);
			// Only a strictly longer new gene wins: with 100-200 kept (length 100) and 150-400 new
			// (length 250), the old gene leaves the map and its set, and its value leaves that
			// sum; an equal or shorter new gene is rejected.
			if (g.getEnd()-g.getStart() < gene.getEnd()-gene.getStart()) {
				Float v = genes.remove(g);
				if (active.remove(g)) activeExprSum -= v;
				if (inactive.remove(g)) inactiveExprSum -= v;
				add = true;
			}
			else add = false;
		}
		return add;
	}
	public Vector<gComponent> getActiveGenes() {return this.active;}
	public Vector<gComponent> getInactiveGenes() {return this.inactive;}
	/**
	 * A new vector with active genes first, then inactive; the two getters above return the fields
	 * themselves.
	 */
	public Vector<gComponent> getGenes() {
		Vector<gComponent> genes = new Vector<gComponent>();
		genes.addAll(this.active);
		genes.addAll(this.inactive);
		return genes;
	}
	/**
	 * Each window has width 2*win, centered on getStart for strand 0 and getEnd for strand 1; with
	 * win 500 and start 1000 it spans 500 to 1499.
	 */
	public Vector<gComponent> getTSSs(int win) {
		Vector<gComponent> tStarts = new Vector<gComponent>();
		for (gComponent gene : this.active) {
			gComponent tss = null;
			if (gene.getStrand() == 0)
				tss = new gComponent(gene.getSeqName(),"custom","TSS",
									 gene.getStart()-win, 
									 gene.getStart()+win-1, 
									 gene.getStrand(),
									 gene.getAttributes());
			else if (gene.getStrand() == 1)
				tss = new gComponent(gene.getSeqName(),"custom","TSS",
						gene.getEnd()-win, 
						gene.getEnd()+win-1, 
						gene.getStrand(),
						gene.getAttributes());
			else {
				System.err.println("CustomHL60DataParser:getTSSs(): Unexpected strand: " + gene.getStrand());
				System.exit(0);
			}
			tStarts.add(tss);
		}
		for (gComponent gene : this.inactive) {
			gComponent tss = null;
			if (gene.getStrand() == 0)
				tss = new gComponent(gene.getSeqName(),"custom","TSS",
									 gene.getStart()-win, 
									 gene.getStart()+win-1, 
									 gene.getStrand(),
									 gene.getAttributes());
			else if (gene.getStrand() == 1)
				tss = new gComponent(gene.getSeqName(),"custom","TSS",
						gene.getEnd()-win, 
						gene.getEnd()+win-1, 
						gene.getStrand(),
						gene.getAttributes());
			else {
				System.err.println("CustomHL60DataParser:getTSSs(): Unexpected strand: " + gene.getStrand());
				System.exit(0);
			}
			tStarts.add(tss);
		}
		return tStarts;
	}
	public HashMap<gComponent, Float> getExprData() {return this.eData;}
	/**
	 * Prints each key of either map with its genes when that map has other than exactly one key,
	 * and ends the program only in the exprMap case.
	 */
	public void examineGenes(HashMap<String, Vector<gComponent>> exprMap,
							 HashMap<String, Vector<gComponent>> transcriptMap) {
		if (transcriptMap.keySet().size() != 1)
			for (String key : transcriptMap.keySet()) {
				System.out.println("\nkey: " + key);
				for (gComponent g : transcriptMap.get(key))
					System.out.println(g);
			}
		if (exprMap.keySet().size() != 1) {
			for (String key : exprMap.keySet()) {
				System.out.println("\nkey: " + key);
				for (gComponent g : exprMap.get(key))
					System.out.println(g);
			}
			System.exit(0);
		}
	}
	public static void main(String[] args) {
		CustomHL60DataParser p = new CustomHL60DataParser();
		System.out.println("Parsing custom HL60 data file...");
		p.readFile();
		String outFile = new String(
				"/Users/analyst/Documents/lab/localData/PatternBrowser/HL60/regions/" +
					"genes_fromCustomHL60File.gff.new");
		Vector<gComponent> genes = p.getGenes();
		System.out.println("Writing to GFF file...");
		GFFWriter writer = new GFFWriter();
		writer.write(outFile, genes);
		System.out.println("Done!\n");
	}
}
