/*
 * Reads a stats file in the RegionStats.toString layout back into a RegionStats object, setting
 * each statistic through setters so no histogram is rebuilt. The file is memory-mapped, decoded as
 * ISO-8859-15 and split on newlines; it must hold exactly one line of ten comma-separated
 * name=value fields in the toString order. Format errors end the process, while a non-FileNotFound
 * IOException only prints and returns whatever was built, null if nothing.
 */
package stats;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Scanner;

public class RegionStatsParser
{

	private static Charset charset = Charset.forName("ISO-8859-15");
	private static CharsetDecoder decoder = charset.newDecoder();

	public RegionStats readStats(String fName)
	{
		RegionStats stats = null;
		String line = null;
		String sampleName = null;
		String[] fields;
		int lineCount = 0;

		try
		{
			FileInputStream fis = new FileInputStream(new File(fName));
			FileChannel iFc = fis.getChannel();

			// Map the file contents to a character buffer
			MappedByteBuffer bb = iFc.map(FileChannel.MapMode.READ_ONLY, 0, iFc.size());
			// Decoding the whole mapped buffer at once puts the entire file in memory as
			// characters before scanning.
			CharBuffer iCb = decoder.decode(bb);
			iFc.close();

			Scanner s = new Scanner(iCb).useDelimiter("\n");

			// scan through and process each line
			while (s.hasNext())
			{
				line = s.next();
				// the line holds the sample's stats as name=value fields
				if (line.startsWith("sample"))
				{
					fields = line.split(",");

					if (fields.length != 10)
					{
						System.err
								.println("WigMatrixStatsParser:readStats() Error\n"
										+ "Expect each line to have exactly 10 fields; found "
										+ fields.length);
						System.exit(1);
					}

					// Each value is the text after the first "=", so "count=12" yields 12.
					sampleName = fields[0].split("=")[1];
					float padValue = Float.parseFloat(fields[1].split("=")[1]);

					// A fresh object is created per line, and only the setters fill it, so its
					// histogram stays empty and getSize returns 0.
					stats = new RegionStats(sampleName, padValue);

					stats.setCount(Integer.parseInt(fields[2].split("=")[1]));
					stats.setMin(Float.parseFloat(fields[3].split("=")[1]));
					stats.setMax(Float.parseFloat(fields[4].split("=")[1]));
					stats.setMean(Double.parseDouble(fields[5].split("=")[1]));
					stats.setStdDev(Double.parseDouble(fields[6].split("=")[1]));
					stats.setFirstQuartile(Double.parseDouble(fields[7].split("=")[1]));
					stats.setMedian(Double.parseDouble(fields[8].split("=")[1]));
					stats.setThirdQuartile(Double.parseDouble(fields[9].split("=")[1]));

				}
				else
				{
					System.err
							.println("WigMatrixStatsParser:readStats() Error\n"
									+ "Expect each line to start with 'sample='");
					System.exit(1);
				}
				lineCount++;
				// A second line is fully parsed before this check ends the process.
				if (lineCount > 1)
				{
					System.err.println(getClass() + " error:\n"
							+ "Expect stats file to have exactly one line; found " + lineCount);
					System.exit(1);
				}
			}

		}
		catch (FileNotFoundException x)
		{
			System.err.println("WigMatrixStatsParser: " + "Error: " + x);
			System.exit(1);
		}
		catch (IOException x)
		{
			System.err.println("WigMatrixStatsParser: " + "Error: " + x);
		}

		return stats;
	}

}
