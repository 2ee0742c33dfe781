package cluster;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

/*
 * The clusters of the made analysis "clusters" (early regions 0, 2, 4 apart from late 1, 3, 5)
 * cloned onto the data of "rna" (rna.wig, five values a region: c1 3 3 0 0 0, c2 0 0 0 6 6,
 * c3 6 3 0 0 0, c4 0 0 0 3 6, c5 0 6 0 0 0, c6 0 0 0 0 6). Bin means over the members: early
 * (3+6+0)/3=3, (3+3+6)/3=4, 0, 0, 0; late 0, 0, 0, (6+3+0)/3=3, (6+6+6)/3=6.
 */
public class ClusterCloneTest extends WorkspaceTest {

	static final String IN = "hg18_tss_step10_b200_k10", OUT = IN + "_RNA";

	/** main, which clones through the accessor form, on the two analyses at its fixed path. */
	public void testMain() throws Exception {
		String ws = fixedDir("PatternBrowser/hES_H1");
		for (String f : new String[] { "data/profile.wig", "data/rna.wig", "regions/clusters.gff" })
			copy(WORKSPACE + f, ws + f);
		copy(WORKSPACE + "analysis/clusters/properties.txt", ws + "analysis/" + IN + "/properties.txt");
		copy(WORKSPACE + "analysis/rna/properties.txt", ws + "analysis/" + OUT + "/properties.txt");
		run(ws, IN, true);
		String out = run(ws, OUT, false);
		ClusterClone.main(new String[0]);
		// the RNA analysis normalizes by max 6: 3/6, 4/6, ... and 3/6, 6/6
		assertEquals(new HashSet<String>(Arrays.asList(
				"[0, 2, 4] [0.5, 0.6667, 0.0, 0.0, 0.0]",
				"[1, 3, 5] [0.0, 0.0, 0.0, 0.5, 1.0]")),
				new HashSet<String>(clusters(out + "clusters/profiles.rna.nb5.2.norm-max.stats-regional.clusters")));
	}

	/** The explicit-arguments form: unnormalized means, thresholded. */
	public void testCloneFromFiles() {
		String in = run(WORKSPACE, "clusters", true);
		String rna = run(WORKSPACE, "rna", false);
		String outFile = rna + "clusters/cloned.thresholded.clusters";
		// thresholds 0, 3, 5: v <= 0 gives -1, 0 < v <= 3 gives 0, 3 < v <= 5 gives 1, above 5 gives 2
		Vector<Float> thresholds = new Vector<Float>(Arrays.asList(0f, 3f, 5f));
		new ClusterClone().cloneCluster(in + "clusters/profiles.signal.nb5.2.norm-max.stats-regional.clusters",
				rna + "indices/rna.profiles.index", WORKSPACE + "data/", outFile, null, 5, 0, thresholds);
		assertEquals(new HashSet<String>(Arrays.asList(
				"[0, 2, 4] [0.0, 1.0, -1.0, -1.0, -1.0]",
				"[1, 3, 5] [-1.0, -1.0, -1.0, 0.0, 2.0]")), new HashSet<String>(clusters(outFile)));
	}
}
