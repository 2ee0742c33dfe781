package annotations;

import cluster.WorkspaceTest;
import dbData.DataQuery;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;

/*
 * Shared by the annotations tests: the made genome rows, fixed folders made and removed, and GFF
 * files read back as "chrom start end strand;" text.
 */
class Fixtures {

	// runs genome_rows.sql (statements split on ';') on hg18
	static void loadGenomeRows() throws Exception {
		try (InputStream in = Fixtures.class.getResourceAsStream("genome_rows.sql");
				Connection c = new DataQuery().openConnection("hg18"); Statement s = c.createStatement()) {
			for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";"))
				if (!sql.trim().isEmpty())
					s.execute(sql);
		}
	}

	// removes top and all below it, or else (top null) only the given files
	static void remove(File top, String... files) {
		if (top == null) {
			for (String f : files)
				new File(f).delete();
			return;
		}
		WorkspaceTest.remove(top);
	}

	static String write(String fn, String text) throws Exception {
		WorkspaceTest.write(fn, text);
		return fn;
	}

	// the regions of a GFF file, as GFFParser reads them
	static String regions(String fn) {
		StringBuilder b = new StringBuilder();
		for (gComponent g : new GFFParser().readFile(fn))
			b.append(g.getSeqName() + " " + g.getStart() + " " + g.getEnd() + " " + g.getStrandSign() + ";");
		return b.toString();
	}
}
