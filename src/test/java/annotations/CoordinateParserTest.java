package annotations;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

/*
 * annotations.CoordinateParser FILE: each line chrN:start-end becomes start+(end-start)/2 +-1000 in
 * FILE.gff (sorted), and FILE_noRefseqOverlap.gff keeps those overlapping no refGene transcript.
 */
public class CoordinateParserTest extends TestCase {
	private File dir;

	protected void setUp() throws Exception {
		Fixtures.loadGenomeRows();
		dir = Files.createTempDirectory("coords").toFile();
	}

	protected void tearDown() {
		Fixtures.remove(dir);
	}

	public void testMainWritesWindowsAndThoseOffTranscripts() throws Exception {
		// chr2:3500-4500: middle 3500+500=4000 -> 3000-5000, ends where NM_D1 (5000-9000) starts
		// chr1:14000-15001: (15001-14000)/2=500 -> middle 14500 -> 13500-15500, inside GENEA
		// chr1:25000-25200: middle 25100 -> 24100-26100, between GENEA (ends 22000) and GENEB (30000)
		String fn = Fixtures.write(dir + "/coords.txt", "chr2:3500-4500\nchr1:14000-15001\nchr1:25000-25200\n");
		CoordinateParser.main(new String[] { fn });
		assertEquals("1 13500 15500 +;1 24100 26100 +;2 3000 5000 +;", Fixtures.regions(fn + ".gff"));
		assertEquals("1 24100 26100 +;2 3000 5000 +;", Fixtures.regions(fn + "_noRefseqOverlap.gff"));
	}
}
