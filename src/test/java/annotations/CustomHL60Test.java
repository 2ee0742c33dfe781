package annotations;

import java.io.File;
import java.util.Vector;

import cluster.WorkspaceTest;
import junit.framework.TestCase;

/*
 * CustomHL60DataParser (main, getTSSs, getActiveGenes, getInactiveGenes) and
 * CustomHL60ExprBedGraphWriter main on a made HL60 gene table at the parser's fixed path.
 */
public class CustomHL60Test extends TestCase {
	private static final String LAB = "/Users/analyst/Documents/lab/localData/";
	private static final String REGIONS = LAB + "PatternBrowser/HL60/regions/";
	private static final String SRC = REGIONS + "hl60_histone_peaks_and_expgenes.20071212.txt";
	private static final String GFF = REGIONS + "genes_fromCustomHL60File.gff.new";
	private static final String ANALYSIS = LAB + "SOLEXA_processed/HL60/analysis/";
	private static final String BEDGRAPH = ANALYSIS + "plierGeneExpression.bedGraph";
	private File top, top2;

	// a line of 72 fields: name (1), chr:start-end (3), strand (4), expressed (6), value (8),
	// neighbors (21), overlaps (22)
	private static String gene(String name, String key, String strand, String expr, String value, String nbrs, String ovls) {
		String[] f = new String[72];
		java.util.Arrays.fill(f, "x");
		f[1] = name; f[3] = key; f[4] = strand; f[6] = expr; f[8] = value; f[21] = nbrs; f[22] = ovls;
		return String.join("\t", f) + "\n";
	}

	protected void setUp() throws Exception {
		top = WorkspaceTest.makeDirs(REGIONS);
		top2 = WorkspaceTest.makeDirs(ANALYSIS);
		Fixtures.write(SRC, "nbr\theader\n"
				+ gene("G1", "chr1:1000-5000", "1", "yes", "8.5", "na", "na")
				+ gene("G2", "chr2:2000-3000", "-1", "no", "1.5", "na", "na")
				+ gene("G1b", "chr1:1000-5000", "1", "yes", "9", "na", "na")	// same coordinates: skipped
				+ gene("G3", "chr1:2000-3000", "1", "yes", "7", "na", "na")	// inside the longer G1: skipped
				+ gene("G4", "chr3:100-900", "1", "yes", "3", "G9", "na")		// has a neighbour
				+ gene("G5", "chr3:2000-2500", "-1", "no", "2", "na", "G8"));	// has an overlap
	}

	protected void tearDown() {
		Fixtures.remove(top, SRC, GFF);
		Fixtures.remove(top2, BEDGRAPH);
	}

	public void testDataParserMainWritesIsolatedGenes() {
		CustomHL60DataParser.main(new String[0]);
		// active genes first, then inactive ones
		assertEquals("1 1000 5000 +;2 2000 3000 -;", Fixtures.regions(GFF));
	}

	public void testTSSsAndActivity() {
		CustomHL60DataParser p = new CustomHL60DataParser();
		p.readFile();
		assertEquals("G1", p.getActiveGenes().get(0).getAttributes().get("rid"));
		assertEquals(1, p.getActiveGenes().size());
		assertEquals("G2", p.getInactiveGenes().get(0).getAttributes().get("rid"));
		assertEquals(1, p.getInactiveGenes().size());
		// G1 + starts at 1000: 1000-100 .. 1000+100-1; G2 - starts at its end 3000
		Vector<gComponent> tss = p.getTSSs(100);
		assertEquals("900 1099 2900 3099", tss.get(0).getStart() + " " + tss.get(0).getEnd() + " "
				+ tss.get(1).getStart() + " " + tss.get(1).getEnd());
	}

	// a longer gene replaces a shorter one read before it: the shorter leaves the lists and the sum
	public void testLongerGeneReplacesShorter() throws Exception {
		Fixtures.write(SRC, gene("S", "chr4:2000-3000", "-1", "no", "4", "na", "na")
				+ gene("L", "chr4:1000-5000", "1", "yes", "6", "na", "na"));
		CustomHL60DataParser p = new CustomHL60DataParser();
		p.readFile();
		assertEquals(0, p.getInactiveGenes().size());
		assertEquals(0f, p.inactiveExprSum);
		assertEquals(1, p.getActiveGenes().size());
		assertEquals("L", p.getActiveGenes().get(0).getAttributes().get("rid"));
		assertEquals(6f, p.activeExprSum);
	}

	public void testExprBedGraphWriterMain() throws Exception {
		CustomHL60ExprBedGraphWriter.main(new String[0]);
		assertEquals("browser hide all\nbrowser pack knownGene ensGene refGene genscan multiz17way\n"
				+ "track name=\"exon array\" type=bedGraph color=50,50,150 yLineMark=0.0 yLineOnOff=on visibility=2\n"
				+ "chr1 1000 5000 8.5\nchr2 2000 3000 1.5\n", WorkspaceTest.read(BEDGRAPH));
	}
}
