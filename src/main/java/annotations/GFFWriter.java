/*
 * Writes gComponent objects as text, one toString line per region. write opens, fills and closes
 * its own file, and writeLine appends one region to a channel the caller opened and must close.
 * Any write error ends the program.
 */
package annotations;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Vector;

public class GFFWriter {
    private static Charset charset = Charset.forName("ISO-8859-15");
    private static CharsetEncoder encoder = charset.newEncoder();
	
	public GFFWriter() { }

	public void write(String fn, Vector<gComponent> regions) {
		try {
			// FileOutputStream truncates an existing file, so earlier content is lost.
			FileOutputStream fos = new FileOutputStream(new File(fn)); 
			FileChannel oFc = fos.getChannel();
			for (int rIndex = 0; rIndex < regions.size(); rIndex++) {
				gComponent r = regions.get(rIndex);
				String text = r.toString() + "\n";
				// Regions are written in vector order.
				oFc.write(encoder.encode(CharBuffer.wrap(text)));
			}
			oFc.close();
		} catch(FileNotFoundException e) {
			System.err.println("ClusterWriter:writeTree Error\n"+e);
			System.exit(1);
		} catch (IOException e) {
			System.err.println("ClusterWriter:writeTree Error\n"+e);
			System.exit(1);
		}
	}
	
	public void writeLine(gComponent r, FileChannel oFc) {
		try {
			String text = r.toString() + "\n";
			oFc.write(encoder.encode(CharBuffer.wrap(text)));
		} catch (CharacterCodingException e) {
			e.printStackTrace();
			System.exit(1);
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

}
