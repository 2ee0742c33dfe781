package annotations;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import junit.framework.TestCase;

/*
 * annotations.GFFParser reads back what GFFWriter wrote: positions, strand, score, frame and a
 * quoted attribute holding a space; main prints the region count. A printed attribute column reads back.
 */
public class GFFParserTest extends TestCase {

	public void testReadsWhatGFFWriterWrote() throws Exception {
		File f = File.createTempFile("regions", ".gff");
		try {
			Map<String, String> a = new HashMap<String, String>();
			a.put("rid", "CpG: 12");
			Vector<gComponent> regions = new Vector<gComponent>();
			regions.add(new gComponent("chr2", "ucsc", "CGI", 100, 200, 1, a));
			regions.add(new gComponent("chr1", "ucsc", "exon", 5, 50, 0, 2.5f, 1));
			new GFFWriter().write(f.getPath(), regions);

			Vector<gComponent> back = new GFFParser().readFile(f.getPath());
			assertEquals("2 100 200 -;1 5 50 +;", Fixtures.regions(f.getPath()));
			assertEquals("CpG: 12", back.get(0).getAttributes().get("rid"));
			assertNull(back.get(0).getScore());
			assertEquals(2.5f, back.get(1).getScore());
			assertEquals(Integer.valueOf(1), back.get(1).getFrame());
			assertNull(back.get(1).getAttributes());

			PrintStream stdout = System.out;
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			System.setOut(new PrintStream(printed));
			try {
				GFFParser.main(new String[] { f.getPath() });
			} finally {
				System.setOut(stdout);
			}
			assertEquals("2 regions found", printed.toString().trim());
		} finally {
			f.delete();
		}
	}

	// the attribute column a region prints, given back as text, gives the same attributes, printed once quoted
	public void testAttributeColumnReadBack() {
		Map<String, String> a = new HashMap<String, String>();
		a.put("rid", "CpG: 12");
		a.put("name", "x1");
		String column = new gComponent("chr2", "ucsc", "CGI", 100, 200, 1, a).toString().split("\t")[8];
		gComponent c = new gComponent("chr2", "ucsc", "CGI", 100, 200, 1, column);
		assertEquals(a, c.getAttributes());
		assertTrue(c.toString().contains("rid \"CpG: 12\""));
	}
}
