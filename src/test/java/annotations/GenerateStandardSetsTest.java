package annotations;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import cluster.WorkspaceTest;
import junit.framework.TestCase;

/*
 * Each job of GenerateStandardSets on the made genome rows (genome_rows.sql), with its PATH pointed
 * at a temporary folder. GENEA chr1 + 10000-22000 (NM_A1 10000-20000, NM_A2 10500-22000),
 * GENEB chr1 - 30000-40000, GENEC chr1 + 41000-50000, GENEF chr1 - 45000-46000,
 * GENED chr2 - 5000-9000 (NM_D1, NM_D2 6000-9000), GENEE chr2 - 12000-14000.
 */
public class GenerateStandardSetsTest extends TestCase {
	private static final String COLLAB = "/Users/someuser/Documents/lab/localData/PatternBrowser/collab/";
	private Field pathField;
	private Object oldPath;
	private File dir;
	private String out;
	private GenerateStandardSets g = new GenerateStandardSets();

	protected void setUp() throws Exception {
		Fixtures.loadGenomeRows();
		dir = Files.createTempDirectory("sets").toFile();
		new File(dir, "hg18").mkdir();
		pathField = GenerateStandardSets.class.getDeclaredField("PATH");
		pathField.setAccessible(true);
		oldPath = pathField.get(null);
		pathField.set(null, dir + "/");
		out = dir + "/hg18/";
	}

	protected void tearDown() throws Exception {
		pathField.set(null, oldPath);
		Fixtures.remove(dir);
	}

	public void testMainWritesTranscriptUnits() {
		GenerateStandardSets.main(new String[0]);
		assertEquals("1 10000 22000 +;1 30000 40000 -;1 41000 50000 +;1 45000 46000 -;2 5000 9000 -;2 12000 14000 -;",
				Fixtures.regions(out + "tUnits_hg18.gff"));
		assertEquals("GENEA", new GFFParser().readFile(out + "tUnits_hg18.gff").get(0).getAttributes().get("rid"));
	}

	public void testCGI_perTing() {
		g.getCGI_perTing("hg18");
		String root = dir + "/TingDefnCGI_noFlank_hg18_";
		// 10400-10600 holds the start 10500 of NM_A2 (and lies inside NM_A1); chr2 8950-9050 holds 9000,
		// the start of the minus strand GENED
		assertEquals("1 10400 10600 +;2 8950 9050 +;", Fixtures.regions(root + "promoter.gff"));
		// 19900-20100 holds NM_A1's end (and lies inside NM_A2); 29900-30100 holds 30000, GENEB's end
		assertEquals("1 19900 20100 +;1 29900 30100 +;", Fixtures.regions(root + "terminal.gff"));
		// 60000-60400 touches no transcript and is in no set
		assertEquals("1 15000 15500 +;", Fixtures.regions(root + "intragenic.gff"));
		assertEquals("CpG: 101", new GFFParser().readFile(root + "promoter.gff").get(0).getAttributes().get("rid"));
	}

	public void testGenomeIntervals() {
		// chr19 is 1000 long: intervals from 0 while start+300 < 1000; chr1 is left out
		g.getGenomeIntervals("hg18", 300);
		assertEquals("19 0 300 +;19 300 600 +;19 600 900 +;", Fixtures.regions(out + "interval_300.gff"));
	}

	public void testMiRNAcategories() {
		// window 2000; all but intragenic are written widened by 3000 on each side
		g.getMiRNAcategories("hg18", "refGene", 2000);
		// mir-1 + 15500-15600 in GENEA +
		assertEquals("1 15500 15600 +;", Fixtures.regions(out + "intragenic_mirRNAhg18.gff"));
		// mir-2 - 16000-16100 in GENEA +
		assertEquals("1 13000 19100 -;", Fixtures.regions(out + "intragenic_opStrand_mirRNAhg18.gff"));
		// mir-3 + 9900-9999 lies in 8000-10000 before GENEA +
		assertEquals("1 6900 12999 +;", Fixtures.regions(out + "upstream_mirRNAhg18.gff"));
		// mir-7 + 22000-22001 starts at GENEA's end, in 22000-24000 after it; mir-4 - 27950-28050
		// crosses into 28000-30000 before GENEB -
		assertEquals("1 19000 25001 +;1 24950 31050 -;", Fixtures.regions(out + "downstream_mirRNAhg18.gff"));
		// mir-5 chr2 10900-11000 lies in 9000-11000 upstream of GENED - and in 10000-12000
		// downstream of GENEE -
		assertEquals("2 7900 14000 +;", Fixtures.regions(out + "inbetween_mirRNAhg18.gff"));
		// mir-6 60000-60100: GENEC's downstream stretch ends at 52000
		assertEquals("1 57000 63100 +;", Fixtures.regions(out + "intergenic_mirRNAhg18.gff"));
	}

	public void testRefseqTranscripts() {
		g.getRefseqTranscripts("hg18");
		assertEquals("1 10000 20000 +;1 10500 22000 +;1 30000 40000 -;1 41000 50000 +;1 45000 46000 -;"
				+ "2 5000 9000 -;2 6000 9000 -;2 12000 14000 -;", Fixtures.regions(out + "refseq_hg18.gff"));
	}

	public void testTSSNoNeighbors() {
		// starts 10000, 10500 (both GENEA), 40000 (GENEB), 41000 (GENEC), 46000 (GENEF), chr2 9000 (twice,
		// GENED), 14000 (GENEE); GENEB and GENEC are 1000 apart, so both go
		g.getTSSNoNeighbors("hg18", 100, 1000);
		assertEquals("1 9900 10100 +;1 10400 10600 +;1 45900 46100 -;2 8900 9100 -;2 13900 14100 -;",
				Fixtures.regions(out + "tss_hg18_100_n1000.gff"));
	}

	public void testMiRNAs() {
		g.getMiRNAs("hg18");
		g.getMiRNAs_nonGenic("hg18");
		g.getMiRNAs_CGI("hg18");
		// the miRNA rows (not snoR-1, a CDBox)
		assertEquals("1 9900 9999 +;1 15500 15600 +;1 16000 16100 -;1 22000 22001 +;1 27950 28050 -;"
				+ "1 60000 60100 +;2 10900 11000 +;", Fixtures.regions(out + "miRNA_hg18.gff"));
		// mir-1 and mir-2 lie in GENEA; mir-3 ends (9999) before NM_A1 starts (10000) and mir-7
		// starts where NM_A2 ends (22000)
		assertEquals("1 9900 9999 +;1 22000 22001 +;1 27950 28050 -;1 60000 60100 +;2 10900 11000 +;",
				Fixtures.regions(out + "miRNA_noRefseqOverlaphg18.gff"));
		// mir-6 lies on CpG: 12; mir-1 starts at 15500 where CpG: 40 (15000-15500) ends
		assertEquals("1 60000 60100 +;", Fixtures.regions(out + "miRNA_overlapCGIhg18.gff"));
	}

	public void testSpliceSites() {
		// exons at least 200 long, once each: not 15000-15100, 5000-5150, 6100; 8000-9000 is in both
		// GENED transcripts; 41000-41200 is just long enough
		g.getSpliceSites("hg18", 100);
		assertEquals("1 10000 10500 +;1 10500 10800 +;1 19000 20000 +;1 21000 22000 +;1 30000 31000 -;1 39000 40000 -;"
				+ "1 41000 41200 +;1 45000 46000 -;1 49000 50000 +;2 8000 9000 -;2 12000 14000 -;",
				Fixtures.regions(out + "hg18_exons.gff"));
		// 3' splice site at an exon's start on +, at its end on -; the 5' one the other way round
		String three = Fixtures.regions(out + "hg18_threePrime.gff");
		String five = Fixtures.regions(out + "hg18_fivePrime.gff");
		assertTrue(three, three.startsWith("1 9900 10100 +;1 10400 10600 +;") && three.contains(";1 30900 31100 -;"));
		assertTrue(five, five.startsWith("1 10400 10600 +;1 10700 10900 +;") && five.contains(";1 29900 30100 -;"));
	}

	public void testRepeats() {
		g.getRepeats("hg18");
		assertEquals("1 500 900 -;1 1000 1500 +;", Fixtures.regions(out + "hg18_chr1_L1.gff"));
		assertEquals("1 3000 3400 -;", Fixtures.regions(out + "hg18_chr1_ERVK.gff"));
	}

	public void testSetForTobias() throws Exception {
		File top = WorkspaceTest.makeDirs(COLLAB);
		try {
			Fixtures.write(COLLAB + "Meis1regulated.gff", "chr4\tcustom\tprobe\t1\t2\t.\t+\t.\t1415670_at\n"
					+ "chr9\tcustom\tprobe\t1\t2\t.\t+\t.\t1416000_a_at\n");
			g.setForTobias();
			// the probe sets' alignments in mm9 affyMOE430, sorted ("11" before "4")
			assertEquals("11 2000 2500 -;4 5000 6000 +;", Fixtures.regions(COLLAB + "Meis1regulated_revised.gff"));
		} finally {
			Fixtures.remove(top, COLLAB + "Meis1regulated.gff", COLLAB + "Meis1regulated_revised.gff");
		}
	}
}
