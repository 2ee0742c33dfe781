package cluster;

import indexing.Indexer;

import java.io.File;
import java.util.Arrays;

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
}
