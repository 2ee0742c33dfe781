package cluster;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import junit.framework.TestCase;
import kMeansClustering.KMeansClusterGenerator;
import preProcessing.PreProcessing;

/*
 * Shared by the clustering and cluster tool tests (abstract, so it runs no test itself): runs the
 * pipeline on an analysis of the made workspace, makes the fixed /Users/... folders some mains
 * read and removes them after each test, and reads clusters files back as text.
 */
public abstract class WorkspaceTest extends TestCase {

	/** The made workspace as the build copies it. */
	public static final String WORKSPACE = "target/test-classes/workspace/";

	private final List<File> made = new Vector<File>();

	/** Preprocesses analysis NAME of workspace ws, then clusters it if asked; returns its folder. */
	public static String run(String ws, String name, boolean cluster) {
		String dir = ws + "analysis/" + name;
		new PreProcessing(dir).buildIndices();
		if (cluster)
			KMeansClusterGenerator.main(new String[] { dir });
		return dir + "/";
	}

	/**
	 * Makes /Users/USER/Documents/ResearchLab/localData/SUB (ending in "/") and removes the topmost
	 * folder it made after the test; a SUB that exists already is left alone and fails the test.
	 */
	protected String fixedDir(String sub) {
		String dir = "/Users/" + System.getProperty("user.name") + "/Documents/ResearchLab/localData/" + sub;
		File top = makeDirs(dir);
		assertNotNull(dir + " exists: not touching it", top);
		assertTrue("cannot make " + dir, new File(dir).isDirectory());
		made.add(top);
		return dir + "/";
	}

	/** Makes dir with its parents; returns the topmost folder it created (null if dir existed). */
	public static File makeDirs(String dir) {
		File top = null;
		for (File f = new File(dir); f != null && !f.exists(); f = f.getParentFile())
			top = f;
		new File(dir).mkdirs();
		return top;
	}

	protected void tearDown() {
		for (File f : made)
			remove(f);
	}

	/** Removes f and all below it. */
	public static void remove(File f) {
		File[] kids = Files.isSymbolicLink(f.toPath()) ? null : f.listFiles();
		if (kids != null)
			for (File k : kids)
				remove(k);
		f.delete();
	}

	public static void write(String fn, String text) throws Exception {
		new File(fn).getParentFile().mkdirs();
		Files.write(new File(fn).toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
	}

	public static String read(String fn) throws Exception {
		return new String(Files.readAllBytes(new File(fn).toPath()), StandardCharsets.ISO_8859_1);
	}

	public static void copy(String from, String to) throws Exception {
		write(to, read(from));
	}

	/** Each cluster of a clusters file, in file order, as "[members] [sample 1 values] ...". */
	public static List<String> clusters(String fn) {
		List<String> out = new Vector<String>();
		for (DataMatrixCluster c : new ClusterFileParser().parseMembers(fn)) {
			String s = c.getMemberPointers().toString();
			for (int i = 0; i < c.getValues().getNumSamples(); i++)
				s += " " + c.getValues().getDataWindow(i).getValues();
			out.add(s);
		}
		return out;
	}
}
