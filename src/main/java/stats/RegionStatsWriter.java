/*
 * Writes a list of RegionStats to a file, replacing it. Each record's toString is encoded as
 * ISO-8859-15 and written in list order through one FileChannel.
 */
package stats;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.List;

/** Writes each RegionStats as one line in its toString layout, which RegionStatsParser reads back. */
public class RegionStatsWriter {

	private static Charset charset = Charset.forName("ISO-8859-15");
	private static CharsetEncoder encoder = charset.newEncoder();

	private List<RegionStats> fStats;

	public RegionStatsWriter(List<RegionStats> stats) {
		fStats = stats;
	}

	public void writeStats(String fileName) {
		try {
			FileOutputStream fos = new FileOutputStream(new File(fileName));
			FileChannel oFc = fos.getChannel();
			for (RegionStats s : fStats) {
				// Nothing is written between records, so any line break must come from toString.
				oFc.write(encoder.encode(CharBuffer.wrap(s.toString())));
			}
			// Closing the channel also closes its FileOutputStream.
			oFc.close();
		} catch (FileNotFoundException x) {
			System.err.println("RegionStatsWriter: Error: " + x);
			System.exit(1);
		} catch (IOException x) {
			System.err.println("RegionStatsWriter: Error: " + x);
			System.exit(1);
		}
	}
}
