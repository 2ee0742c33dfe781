package annotations;

import java.io.File;

import cluster.WorkspaceTest;
import junit.framework.TestCase;

/*
 * annotations.CustomH1SageBedGraphWriter main: the SAGE table at its fixed path becomes one bedGraph
 * per sample of the median tag count per refGene transcription unit.
 */
public class CustomH1SageBedGraphWriterTest extends TestCase {
	private static final String DIR = "/Users/exampleuser/Documents/labdata/localData/SOLEXA_processed/hES_H1/analysis/";
	private static final String ROOT = DIR + "hESC_SAGE_20090511";
	private File top;

	protected void setUp() throws Exception {
		Fixtures.loadGenomeRows();
		top = WorkspaceTest.makeDirs(DIR);
	}

	protected void tearDown() {
		Fixtures.remove(top, ROOT + ".txt", ROOT + ".she16.bedGraph", ROOT + ".she17.bedGraph");
	}

	// a line of 22 fields: she16 count (9), she17 count (10), map count (12), chromosome (13),
	// start (14), strand (15), refseq (17)
	private static String tag(int she16, int she17, String maps, String chr, int start, String strand, String refseq) {
		String[] f = "ACGT x x x x x x x x 0 0 x 1 nc x + x # x x x x".split(" ");
		f[9] = "" + she16; f[10] = "" + she17; f[12] = maps; f[13] = chr; f[14] = "" + start; f[15] = strand; f[17] = refseq;
		return String.join("\t", f) + "\n";
	}

	public void testMainWritesMedianCountsPerUnit() throws Exception {
		Fixtures.write(ROOT + ".txt", "Tag\tsequence\n"
				+ tag(5, 2, "1", "nc_000001", 11000, "+", "NM_A1")	// GENEA 10000-22000
				+ tag(1, 0, "1", "nc_000001", 12000, "-", "NM_A1")	// GENEA (11979-12000)
				+ tag(9, 4, "1", "nc_000001", 13000, "+", "NM_A2")	// GENEA
				+ tag(7, 0, "1", "nc_000001", 35000, "-", "NM_B")		// GENEB 30000-40000
				+ tag(100, 100, "2", "nc_000001", 36000, "+", "NM_B")	// maps twice: left out
				+ tag(100, 100, "1", "nc_000001", 37000, "+", "#")	// no refseq: left out
				+ tag(3, 2, "1", "nc_000001", 45500, "+", "NM_F")		// GENEC and GENEF, which overlap
				+ tag(4, 6, "1", "nc_000002", 6000, "+", "NM_D1"));	// GENED 5000-9000
		CustomH1SageBedGraphWriter.main(new String[0]);
		String header = "browser hide all\nbrowser pack knownGene ensGene refGene genscan multiz17way\ntrack name=\"";
		String style = "\" type=bedGraph color=50,50,150 yLineMark=0.0 yLineOnOff=on visibility=2\n";
		// she16: GENEA median of 1,5,9 = 5; GENEB 7; GENED 4; GENEC and GENEF overlap: both left out
		assertEquals(header + "she16" + style + "chr1 10000 22000 5\nchr1 30000 40000 7\nchr2 5000 9000 4\n",
				WorkspaceTest.read(ROOT + ".she16.bedGraph"));
		// she17: zero counts are left out, so GENEA (2+4)/2 = 3, GENEB has none; GENED 6
		assertEquals(header + "she17" + style + "chr1 10000 22000 3\nchr2 5000 9000 6\n",
				WorkspaceTest.read(ROOT + ".she17.bedGraph"));
	}
}
