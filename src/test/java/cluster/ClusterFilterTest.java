package cluster;

import annotations.gComponent;

import indexing.Indexer;
import indexing.LookupDataMatrixFileWriter;
import indexing.RegionLookupDataMatrix;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import wig.WigFileParser;

/*
 * ClusterFilter main on the files at its fixed path: a wig of sample "All Same Strand" holding one
 * value a region over the six regions of clusters.gff (1, 1, 2, 2, 30, 40), its index and four
 * clusters of those regions.
 */
public class ClusterFilterTest extends WorkspaceTest {

	public void testMain() throws Exception {
		String dir = fixedDir("SOLEXA_processed/Carninci2008_mouse");
		String name = dir + "TingDefnCGI_noFlank_mm8_intragenic_lung.strandCorrected.";
		int[] v = { 1, 1, 2, 2, 30, 40 };
		String wig = "track type=wiggle_0 name=\"All Same Strand\"\n";
		for (int r = 0; r < 6; r++)
			wig += "fixedStep chrom=chr3 start=" + (100 + 200 * r) + " step=20\n" + (v[r] + "\n").repeat(5);
		write(dir + "data/strand.wig", wig);
		new Indexer(new File(dir + "data/strand.wig"), new File(WORKSPACE + "regions/clusters.gff"),
				new File(name + "wigmatrix")).buildIndex();
		write(name + "nb1.thresholded.eGroups", "gid=1;members=0;samples=(s/0.0000)\n"
				+ "gid=2;members=1,2;samples=(s/0.0000)\ngid=3;members=3,4;samples=(s/0.0000)\n"
				+ "gid=4;members=5;samples=(s/0.0000)\n");
		ClusterFilter.main(new String[0]);
		// every member has data; the cluster means 1, (1+2)/2, (2+30)/2, 40 against thresholds
		// 1, 2, 30: the first threshold not below the mean, minus one, or 2 above them all
		assertEquals(Arrays.asList("[0] [-1.0]", "[1, 2] [0.0]", "[3, 4] [1.0]", "[5] [2.0]"),
				clusters(name + "nb1.thresholded.filtered.eGroups"));
	}

	public void testFilterOnStrandCorrectedMatrix() throws Exception {
		// plus.wig (strand 0): chr3 [100,140) 2 4, [200,240) 6 6; minus.wig (strand 1): chr3
		// [200,240) 8 8, [300,340) 1 3. Regions 100-140 +, 200-240 -, 300-340 +, 500-540 +.
		String dir = new File("target/cluster-filter").getAbsolutePath() + "/";
		write(dir + "plus.wig", "track name=\"plus\"\nfixedStep chrom=chr3 start=100 step=20\n2\n4\n"
				+ "fixedStep chrom=chr3 start=200 step=20\n6\n6\n");
		write(dir + "minus.wig", "track name=\"minus\"\nfixedStep chrom=chr3 start=200 step=20\n8\n8\n"
				+ "fixedStep chrom=chr3 start=300 step=20\n1\n3\n");
		Vector<gComponent> regions = new Vector<gComponent>();
		int[][] r = { { 100, 0 }, { 200, 1 }, { 300, 0 }, { 500, 0 } };
		for (int[] a : r)
			regions.add(new gComponent("chr3", "t", "r", a[0], a[0] + 40, a[1]));
		RegionLookupDataMatrix m = new RegionLookupDataMatrix();
		m.findStrandCorrectedOverlapsWithRegions(regions, new WigFileParser(dir + "plus.wig").parseFile(), 0, 0, "plus");
		m.findStrandCorrectedOverlapsWithRegions(regions, new WigFileParser(dir + "minus.wig").parseFile(), 1, 2, "minus");
		// windows (plus same, plus other, minus same, minus other): [2 4, -, -, -], [-, 6 6, 8 8, -],
		// [-, -, -, 1 3], none
		new LookupDataMatrixFileWriter().writeMatrix(m, dir + "strand.index");
		write(dir + "all.clusters", "gid=1;members=0,1,2,3;samples=(s/0.0000)\ngid=2;members=0,3;samples=(s/0.0000)\n");
		Vector<String> samples = new Vector<String>(Arrays.asList("minus"));
		new ClusterFilter().filterNoDataMembers(dir + "all.clusters", dir + "strand.index", dir, samples,
				dir + "minus.clusters", null, 1, 0, null);
		// members 1 and 2 have a minus window; one bin a window, null windows none: means (0+0)/2,
		// (6+0)/2, (8+0)/2, (0+2)/2; cluster 2 keeps no member and is left out
		assertEquals(Arrays.asList("[1, 2] [0.0] [3.0] [4.0] [1.0]"), clusters(dir + "minus.clusters"));
	}
}
