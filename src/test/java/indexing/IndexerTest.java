/*
 * Job 9 (issue 3): Indexer.buildIndex on a made wig and a made bedGraph (src/test/resources/indexing),
 * then LookupDataMatrixFileParser.readNewMatrix/addToMatrix make one two-sample matrix whose values
 * are checked against hand-worked ones.
 *
 * signal.wig (track name "wigSample"): chr1 start 100 step 10 values 1 2 3 4.5 5 6, so [100,160);
 *   chr2 start 50 step 10 values 7 8 9, so [50,80).
 * bgSample.bedGraph (track line without a name): chr1 100-130 2, chr1 130-145 4.5, chr2 60-65 3.
 * regions.gff: 1:120-150, 1:135-200, 2:40-70, 2:200-300.
 * The matrix of both is written as one index and read back too.
 */
package indexing;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import junit.framework.TestCase;
import wig.WigFileParser;

public class IndexerTest extends TestCase {

	static final String DATA = new File(System.getProperty("basedir", "."),
			"src/test/resources/indexing").getAbsolutePath() + "/";

	static List<Float> repeat(int n, float v) {
		return new Vector<Float>(Collections.nCopies(n, v));
	}

	static void assertLookup(LookupDataWindow w, int k, int start, List<Float> values) {
		LookupFeature f = w.getLookup(k);
		assertEquals(start, f.getStart());
		assertEquals(values, f.getValues());
	}

	public void testWigValueLines() {
		// values.wig: chr3 start 10 step 5 values 1.5 2.25 3, so end 10 + 3*5 = 25; start 100
		// values -1 4, end 110
		LookupFile f = new WigFileParser(DATA + "values.wig").parseFile();
		assertEquals(25, f.getFeature(0).getEnd());
		assertEquals(Arrays.asList(1.5f, 2.25f, 3f), f.getFeature(0).getValues());
		assertEquals(110, f.getFeature(1).getEnd());
		assertEquals(Arrays.asList(-1f, 4f), f.getFeature(1).getValues());
	}

	public void testWigAndBedGraphIndexReadBackAsOneMatrix() throws Exception {
		File out = new File(System.getProperty("basedir", "."), "target/indexing-test");
		out.mkdirs();
		File gff = new File(DATA + "regions.gff");
		File wigIndex = new File(out, "signal.index");
		File bgIndex = new File(out, "bgSample.index");
		new Indexer(new File(DATA + "signal.wig"), gff, wigIndex).buildIndex();
		new Indexer(new File(DATA + "bgSample.bedGraph"), gff, bgIndex).buildIndex();

		// the writer's header: type, sample name from the track line, file base name
		String text = new String(Files.readAllBytes(wigIndex.toPath()), "ISO-8859-15");
		assertTrue(text, text.startsWith("MatrixHeader//fixedStep//wigSample,signal.wig\n"));

		LookupDataMatrixFileParser p = new LookupDataMatrixFileParser();
		LookupDataMatrix m = p.readNewMatrix(wigIndex.getAbsolutePath(), DATA);
		m = p.addToMatrix(bgIndex.getAbsolutePath(), DATA, m);
		// the two-sample matrix written as one index, one type a sample, and read back: the
		// checks below hold for the matrix read back
		File both = new File(out, "both.index");
		new LookupDataMatrixFileWriter().writeMatrix(m, both.getAbsolutePath());
		text = new String(Files.readAllBytes(both.toPath()), "ISO-8859-15");
		assertTrue(text, text.startsWith("MatrixHeader//fixedStep,bedGraph//wigSample:bgSample,signal.wig:bgSample.bedGraph\n"));
		m = p.readNewMatrix(both.getAbsolutePath(), DATA);

		// the bedGraph's track line has no name, so its sample is the file name without extension
		assertEquals(Arrays.asList("wigSample", "bgSample"), m.getSampleNames());
		assertEquals(Arrays.asList(DATA + "signal.wig", DATA + "bgSample.bedGraph"), m.getFileNames());
		assertEquals(4, m.getNumSlices());
		assertEquals(2, m.getNumSamples());
		// Slices carry "1"/"2"; the data chromosomes are stripped as well, else the sweep would
		// find no overlap and no window below would hold values.
		String[] coords = {"1 0 120 150", "1 0 135 200", "2 0 40 70", "2 0 200 300"};
		for (int i = 0; i < 4; i++) {
			assertEquals(coords[i], m.getSlice(i).getCoordinate());
		}

		// slice 0, 1:120-150. wig: value index ceil((120-100)/10) = 2, (150-120)/10 = 3 values.
		LookupDataWindow w = m.getSlice(0).getWindow(0);
		assertEquals(1, w.getNumLookups());
		assertLookup(w, 0, 120, Arrays.asList(3f, 4.5f, 5f));
		// bedGraph: line 1 clipped to 120-130 (index 20, 10 values of 2), line 2 whole 130-145
		// (15 values of 4.5).
		w = m.getSlice(0).getWindow(1);
		assertEquals(2, w.getNumLookups());
		assertLookup(w, 0, 120, repeat(10, 2f));
		assertLookup(w, 1, 130, repeat(15, 4.5f));
		// as a window of 150-120 = 30 one-base bins: bins 0-9 are 2, 10-24 are 4.5, 25-29 padded 0
		List<Float> bins = repeat(10, 2f);
		bins.addAll(repeat(15, 4.5f));
		bins.addAll(repeat(5, 0f));
		assertEquals(bins, w.computeDataValues(0f).getValues());

		// slice 1, 1:135-200. wig: index ceil((135-100)/10) = 4 at 100+40 = 140, (160-140)/10 = 2
		// values. bedGraph: line 2 from index 135-130 = 5, 145-135 = 10 values of 4.5.
		assertLookup(m.getSlice(1).getWindow(0), 0, 140, Arrays.asList(5f, 6f));
		w = m.getSlice(1).getWindow(1);
		assertEquals(1, w.getNumLookups());
		assertLookup(w, 0, 135, repeat(10, 4.5f));

		// slice 2, 2:40-70. wig: from the block start 50, (70-50)/10 = 2 values. bedGraph: the
		// whole chr2 line, 65-60 = 5 values of 3.
		assertLookup(m.getSlice(2).getWindow(0), 0, 50, Arrays.asList(7f, 8f));
		assertLookup(m.getSlice(2).getWindow(1), 0, 60, repeat(5, 3f));

		// slice 3, 2:200-300 overlaps nothing: one lookup over the region without stored values,
		// (300-200)/10 = 10 wig values and 100 bedGraph values.
		for (int s = 0; s < 2; s++) {
			LookupFeature f = m.getSlice(3).getWindow(s).getLookup(0);
			assertEquals(200, f.getStart());
			assertEquals(s == 0 ? 10 : 100, f.getValCount());
			assertNull(f.getValues());
		}
	}
}
