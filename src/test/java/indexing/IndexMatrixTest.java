/*
 * Jobs 10-12 (issues 7, 10, 11) on made wigs in src/test/resources/indexing; step 1 ones:
 * ref.wig ("ref"):     chr1 [100,106) values 1-6; chr1 [300,304) values 7 8 9 9; chr2 [60,65) 1-5.
 * sample.wig ("samp"): A chr1 [94,100) values 10-15; B chr1 [104,110) 20-25; C chr2 [50,70) 30-49.
 * With step 1 a lookup's value at position x is the block's value at index x - blockStart.
 */
package indexing;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import annotations.gComponent;
import junit.framework.TestCase;
import wig.WigFileParser;

public class IndexMatrixTest extends TestCase {

	static LookupFile parse(String name) {
		return new WigFileParser(IndexerTest.DATA + name).parseFile();
	}

	/** values from first to last - 1 */
	static List<Float> range(int first, int end) {
		List<Float> v = new Vector<Float>();
		for (int i = first; i < end; i++) {
			v.add((float) i);
		}
		return v;
	}

	static void assertLookup(LookupDataWindow w, int k, int start, int end, List<Float> values) {
		LookupFeature f = w.getLookup(k);
		assertEquals(start, f.getStart());
		assertEquals(end, f.getEnd());
		assertEquals(values, f.getValues());
	}

	static void assertWindow(LookupDataWindow w, String chr, int strand, int start, int end, int lookups) {
		assertEquals(chr, w.getChr());
		assertEquals(strand, w.getStrand());
		assertEquals(start, w.getStart());
		assertEquals(end, w.getEnd());
		assertEquals(lookups, w.getNumLookups());
	}

	public void testPeakCentredMatrixAndItsIndexText() throws Exception {
		List<LookupFile> files = Arrays.asList(parse("ref.wig"), parse("sample.wig"));
		RefLookupDataMatrix m = new RefLookupDataMatrix(IndexerTest.DATA + "ref.wig");
		m.computeWigMatrix(files, 10);

		// pStart = start + step*(valCount/2) - 10/2, pEnd = pStart + 10:
		// 100+3-5 = 98 -> 108; 300+2-5 = 297 -> 307; 60+2-5 = 57 -> 67
		assertEquals(3, m.getNumSlices());
		assertEquals("1 0 98 108", m.getSlice(0).getCoordinate());
		assertEquals("1 0 297 307", m.getSlice(1).getCoordinate());
		assertEquals("2 0 57 67", m.getSlice(2).getCoordinate());
		assertEquals(Arrays.asList("ref", "samp"), m.getSampleNames());

		// window 0: each reference feature lies whole inside its slice
		assertWindow(m.getSlice(0).getWindow(0), "1", 0, 98, 108, 1);
		assertLookup(m.getSlice(0).getWindow(0), 0, 100, 106, range(1, 7));
		assertWindow(m.getSlice(1).getWindow(0), "1", 0, 297, 307, 1);
		assertLookup(m.getSlice(1).getWindow(0), 0, 300, 304, Arrays.asList(7f, 8f, 9f, 9f));
		assertLookup(m.getSlice(2).getWindow(0), 0, 60, 65, range(1, 6));

		// slice 1 [297,307): A and B end at 100 and 110 and C is on chr2, so no overlap
		assertEquals(2, m.getSlice(1).getNumSamples());
		assertNull(m.getSlice(1).getWindow(1));
		// slice 2 [57,67) inside C [50,70): index 57-50 = 7, 67-57 = 10 values, 37 to 46
		assertWindow(m.getSlice(2).getWindow(1), "2", 0, 57, 67, 1);
		assertLookup(m.getSlice(2).getWindow(1), 0, 57, 67, range(37, 47));

		// written: slice 1's sample line is "null"
		File out = new File(System.getProperty("basedir", "."), "target/indexing-test/peaks.index");
		out.getParentFile().mkdirs();
		new LookupDataMatrixFileWriter().writeMatrix(m, out.getAbsolutePath());
		String[] lines = new String(Files.readAllBytes(out.toPath()), "ISO-8859-15").split("\n");
		assertEquals("MatrixHeader//fixedStep,fixedStep//ref:samp,ref.wig:sample.wig", lines[0]);
		// header, slice 0 (3 lines), then slice 1: its header, the reference line, "null"
		assertEquals("SliceHeader//1,0,297,307", lines[4]);
		// file 0, chr 1, strand 0, start 297, step 1, feature start 300 ... index 0, 4 values
		assertTrue(lines[5], lines[5].startsWith("0,1,0,297,1,300-") && lines[5].endsWith("-0-4"));
		assertEquals("null", lines[6]);

		// slice 0 [98,108): A clipped to [98,100) from index 98-94 = 4 (14 15); B, downstream,
		// runs past 108 so it is clipped to [104,108), 108-104 = 4 values (20 to 23).
		LookupDataWindow w = m.getSlice(0).getWindow(1);
		assertWindow(w, "1", 0, 98, 108, 2);
		assertLookup(w, 0, 98, 100, Arrays.asList(14f, 15f));
		assertLookup(w, 1, 104, 108, range(20, 24));
	}

	/** m written as an index file under target/ and read back */
	static LookupDataMatrix writtenAndReadBack(LookupDataMatrix m, String name) {
		File out = new File(System.getProperty("basedir", "."), "target/indexing-test/" + name);
		out.getParentFile().mkdirs();
		new LookupDataMatrixFileWriter().writeMatrix(m, out.getAbsolutePath());
		return new LookupDataMatrixFileParser().readNewMatrix(out.getAbsolutePath(), IndexerTest.DATA);
	}

	static List<Float> bins(LookupDataMatrix m, int slice, int sample) {
		return m.getSlice(slice).getWindow(sample).computeDataValues(0f).getValues();
	}

	public void testStepTenFilesSortedWrittenAndReadBack() {
		// ref10.wig lists chr2 [100,200) values 1-10, chr10 [100,140) 1 1 1 1, chr1 [100,120) 5 5;
		// sample10.wig chr2 [120,160) 1-4, chr10 [100,140) 8 8 8 8. Sorted: chr1, chr10, chr2.
		RefLookupDataMatrix m = new RefLookupDataMatrix(IndexerTest.DATA + "ref10.wig");
		m.computeWigMatrix(Arrays.asList(parse("ref10.wig"), parse("sample10.wig")), 40);
		// the first slice's sample window is null, so the header's names come from slice 1
		for (LookupDataMatrix x : Arrays.asList(m, writtenAndReadBack(m, "step10.index"))) {
			assertEquals(Arrays.asList("ref10", "sample10"), x.getSampleNames());
			// pStart = 100 + 10*(valCount/2) - 40/2: chr1 90-130, chr10 100-140, chr2 130-170
			assertEquals("1 0 90 130", x.getSlice(0).getCoordinate());
			assertEquals(Arrays.asList(0f, 5f, 5f, 0f), bins(x, 0, 0));
			assertNull(x.getSlice(0).getWindow(1));
			assertEquals("10 0 100 140", x.getSlice(1).getCoordinate());
			assertEquals(IndexerTest.repeat(4, 8f), bins(x, 1, 1));
			assertEquals("2 0 130 170", x.getSlice(2).getCoordinate());
			// reference from index ceil(30/10) = 3, 40/10 = 4 values; sample from index
			// ceil(10/10) = 1, (160-130)/10 = 3 values, then padding
			assertEquals(Arrays.asList(4f, 5f, 6f, 7f), bins(x, 2, 0));
			assertEquals(Arrays.asList(2f, 3f, 4f, 0f), bins(x, 2, 1));
		}
	}

	public void testStrandCorrectedOverlapsWrittenAndReadBack() {
		// 1:90-96 on +, 1:97-107 on -, 2:80-90 on + (after C's end 70: no overlap)
		Vector<gComponent> regions = new Vector<gComponent>();
		regions.add(new gComponent("chr1", "t", "r", 90, 96, 0));
		regions.add(new gComponent("chr1", "t", "r", 97, 107, 1));
		regions.add(new gComponent("chr2", "t", "r", 80, 90, 0));
		RegionLookupDataMatrix m = new RegionLookupDataMatrix();
		m.findStrandCorrectedOverlapsWithRegions(regions, parse("sample.wig"), 0, 0, "samp");

		for (LookupDataMatrix x : Arrays.asList(m, writtenAndReadBack(m, "strand.index"))) {
			assertEquals(3, x.getNumSlices());
			assertEquals("1 0 90 96", x.getSlice(0).getCoordinate());
			assertEquals("1 1 97 107", x.getSlice(1).getCoordinate());
			assertEquals("2 0 80 90", x.getSlice(2).getCoordinate());
			// data on strand 0, + region: its window first, A clipped to [94,96) (10 11)
			assertWindow(x.getSlice(0).getWindow(0), "1", 0, 90, 96, 1);
			assertLookup(x.getSlice(0).getWindow(0), 0, 94, 96, range(10, 12));
			assertNull(x.getSlice(0).getWindow(1));
			// - region: null first; A from index 97-94 = 3 to 100 (13 14 15), B from 104 to 107
			assertNull(x.getSlice(1).getWindow(0));
			LookupDataWindow w = x.getSlice(1).getWindow(1);
			assertWindow(w, "1", 1, 97, 107, 2);
			assertLookup(w, 0, 97, 100, range(13, 16));
			assertLookup(w, 1, 104, 107, range(20, 23));
			// no overlap: two null windows
			assertEquals(Arrays.asList(null, null), x.getSlice(2).getWindows());
		}
	}

	public void testWindowEndingBeforeItsLookup() {
		// signal.wig chr1 [100,160) step 10 (1 2 3 4.5 5 6) in a window [95,135) of 4 bins:
		// [95,105) 1, [105,115) (1+2)/2, [115,125) (2+3)/2, [125,135) (3+4.5)/2; 5 and 6 lie past it
		LookupDataWindow w = new LookupDataWindow("1", 95, 135);
		w.addLookup(parse("signal.wig").getFeature(0));
		assertEquals(Arrays.asList(1f, 1.5f, 2.5f, 3.75f), w.computeDataValues(0f).getValues());
	}

	public void testLookupFileAsMatrix() {
		LookupFile f = parse("sample.wig");
		LookupDataMatrix m = f.asMatrix();
		// A [94,100), B [104,110), C [50,50+20)
		String[] chr = {"1", "1", "2"};
		int[][] bounds = {{94, 100}, {104, 110}, {50, 70}};
		assertEquals(3, m.getNumSlices());
		for (int i = 0; i < 3; i++) {
			LookupDataSlice s = m.getSlice(i);
			assertEquals(chr[i] + " 0 " + bounds[i][0] + " " + bounds[i][1], s.getCoordinate());
			assertEquals(1, s.getNumSamples());
			assertWindow(s.getWindow(0), chr[i], 0, bounds[i][0], bounds[i][1], 1);
			assertSame(f.getFeature(i), s.getWindow(0).getLookup(0));
		}
	}
}
