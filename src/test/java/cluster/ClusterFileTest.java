package cluster;

import gData.DataMatrix;
import gData.DataSlice;
import gData.DataWindow;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/*
 * ClusterFileWriter then ClusterFileParser, on the file ClusterFileParser main reads: two clusters
 * of a two-sample matrix (samples A and B, two bins each).
 */
public class ClusterFileTest extends WorkspaceTest {

	public void testRoundTrip() throws Exception {
		String fn = fixedDir("SOLEXA_processed/HL60")
				+ "ref-HS0184_H3K4me3_hg18_xset174_dupsN_ht10_subpeaks_0.2.rSize-2100.b100.k10.testclusters";
		DataMatrix m = new DataMatrix();
		m.addDataSlice(slice("1", 0, 0, 0, 0));
		List<DataMatrixCluster> clusters = new Vector<DataMatrixCluster>();
		clusters.add(cluster(slice(null, 1f / 3, 2f / 3, 0, 12.25f), 4, 0, 2));
		clusters.add(cluster(slice(null, 1, -1, 0.125f, 0), 3, 1));
		new ClusterFileWriter().writeClusters(m, clusters, fn);

		// gids from 1 in order, members sorted, values to 4 decimals (1/3 0.3333, 2/3 0.6667)
		assertTrue(read(fn).startsWith("gid=1;members=0,2,4;samples=(A/0.3333, 0.6667:B/0.0000, 12.2500)\n"));
		List<DataMatrixCluster> parsed = new ClusterFileParser().parseMembers(fn);
		assertEquals(2, parsed.get(1).getGid());
		assertEquals(Arrays.asList("[0, 2, 4] [0.3333, 0.6667] [0.0, 12.25]", "[1, 3] [1.0, -1.0] [0.125, 0.0]"),
				clusters(fn));

		PrintStream stdout = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true));
		try {
			ClusterFileParser.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		assertTrue(b.toString().contains("num termClusters=2"));
	}

	// a slice of samples A and B with two bins each: a1 a2 b1 b2
	private static DataSlice slice(String chr, float a1, float a2, float b1, float b2) {
		DataSlice s = new DataSlice(chr, 0, 0, 40);
		for (String sample : new String[] { "A", "B" }) {
			DataWindow w = new DataWindow(sample + ".wig", sample, chr, 0, 40, 20, 2);
			w.setValues(sample.equals("A") ? Arrays.asList(a1, a2) : Arrays.asList(b1, b2));
			s.addDataWindow(w);
		}
		return s;
	}

	private static DataMatrixCluster cluster(DataSlice values, int... members) {
		DataMatrixCluster c = new DataMatrixCluster();
		for (int i : members)
			c.addMemberPointer(i);
		c.setValues(values);
		return c;
	}
}
