package kMeansClustering;

import cluster.WorkspaceTest;

import annotations.gComponent;

import gData.DataMatrix;

import indexing.LookupDataMatrix;
import indexing.LookupDataMatrixFileParser;
import indexing.RegionLookupDataMatrix;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import parameters.ParameterAccessor;
import parameters.Parameters;

import stats.RegionStats;
import wig.WigFileParser;

/*
 * K-means clustering, the cluster members GFFs and the binned value matrices on the made analyses
 * "clusters" (profile.wig: an early profile at c1, c3, c5 and a late one at c2, c4, c6) and "rna"
 * (rna.wig over the same six regions, step 20, five values each: c1 3 3 0 0 0, c2 0 0 0 6 6,
 * c3 6 3 0 0 0, c4 0 0 0 3 6, c5 0 6 0 0 0, c6 0 0 0 0 6; max 6).
 */
public class KMeansClusteringTest extends WorkspaceTest {

	public void testClusters() {
		String dir = run(WORKSPACE, "clusters", true);
		List<String> clusters = clusters(dir + "clusters/profiles.signal.nb5.2.norm-max.stats-regional.clusters");
		// k=2, each region in one cluster, the early regions (0, 2, 4) apart from the late ones;
		// the early mean over max 9: (9+8+9)/27, (8+9+9)/27, (2+1+0)/27, 0, (0+0+1)/27
		assertEquals(new HashSet<String>(Arrays.asList(
				"[0, 2, 4] [0.963, 0.963, 0.1111, 0.0, 0.037]",
				"[1, 3, 5] [0.0, 0.037, 0.1111, 0.9259, 0.963]")), new HashSet<String>(clusters));
		assertEquals(2, clusters.size());
	}

	public void testEmptiedClusterDropped() throws Exception {
		// rna, one bin a region, k=6 (a region a cluster at first): c2, c5, c6 bin to 6/6 and c3, c4 to
		// 4.5/6, so each joins the first of its equal clusters and leaves the others empty
		write(WORKSPACE + "analysis/rna6/properties.txt", read(WORKSPACE + "analysis/rna/properties.txt")
				.replace("numBins=5", "numBins=1").replace("k=2", "k=6"));
		String dir = run(WORKSPACE, "rna6", true);
		assertEquals(new HashSet<String>(Arrays.asList("[0] [0.5]", "[1, 4, 5] [1.0]", "[2, 3] [0.75]")),
				new HashSet<String>(clusters(new Parameters(dir).getClusterFile().getPath())));
	}

	public void testClusterMembers() throws Exception {
		String dir = run(WORKSPACE, "clusters", true);
		String gff = "target/kmeans-members/clusters.gff";
		copy(WORKSPACE + "regions/clusters.gff", gff);
		KMeansClusterMembers.main(new String[] { dir, gff });
		// numBins 5, k 2: the early regions c1, c3, c5 start at 100, 500, 900
		HashSet<String> starts = new HashSet<String>();
		for (int c = 1; c <= 2; c++) {
			String s = "";
			for (String line : read("target/kmeans-members/clusters.b5.k2.byCluster.c" + c + ".gff").split("\n"))
				s += line.split("\t")[3] + " ";
			starts.add(s);
		}
		assertEquals(new HashSet<String>(Arrays.asList("100 500 900 ", "300 700 1100 ")), starts);
	}

	public void testBinnedValues() {
		String dir = run(WORKSPACE, "rna", false);
		Parameters p = new Parameters(dir);
		LookupDataMatrix m = new LookupDataMatrixFileParser().readNewMatrix(
				p.getIndexFiles()[0].getAbsolutePath(), p.getDataDir());
		Vector<RegionStats> stats = new Vector<RegionStats>(new ParameterAccessor(p).getStats());
		KMeansClusterGenerator g = new KMeansClusterGenerator(dir);
		// one bin a region, the mean of its positive values: c1 (3+3)/2, c2 6, c3 (6+3)/2, ...
		assertEquals("[3.0][6.0][4.5][4.5][6.0][6.0]", values(g.computeBinnedValues(m, 1, 0, false)));
		// each value over the max 6, then one 100-base bin: 3/6, 6/6, 4.5/6, ...
		assertEquals("[0.5][1.0][0.75][0.75][1.0][1.0]", values(g.computeNormBinnedValues(m, stats, 100, 0, true)));

		// c1's place on the minus strand: both read 5' to 3', 0 0 0 3 3, and 0 0 0 3/6 3/6
		Vector<gComponent> minus = new Vector<gComponent>();
		minus.add(new gComponent("chr3", "t", "r", 100, 200, 1));
		RegionLookupDataMatrix mm = new RegionLookupDataMatrix();
		mm.computeLookupDataMatrix(minus, new WigFileParser(WORKSPACE + "data/rna.wig").parseFile());
		assertEquals("[0.0, 0.0, 0.0, 3.0, 3.0]", values(g.computeBinnedValues(mm, 20, 0, true)));
		assertEquals("[0.0, 0.0, 0.0, 0.5, 0.5]", values(g.computeNormBinnedValues(mm, stats, 20, 0, true)));
	}

	private static String values(DataMatrix m) {
		String s = "";
		for (int i = 0; i < m.getNumSlices(); i++)
			s += m.getDataSlice(i).getDataWindow(0).getValues();
		return s;
	}
}
