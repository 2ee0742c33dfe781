/*
 * Serializes a LookupDataMatrix to a text file. writeMatrix stores the matrix in fWigMatrix and
 * writes one header line, then one block per slice; each slice block holds one line per window,
 * and each window line holds one token per feature. The get*Text helpers all read fWigMatrix, so
 * writeMatrix must have set it before they are called. Every string goes through the shared
 * ISO-8859-15 encoder and the file channel, in slice order.
 */
package indexing;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.List;

public class LookupDataMatrixFileWriter {
	
	
	//Private member variables
	private LookupDataMatrix		fWigMatrix;
	
	//Constants
	private static Charset charset = Charset.forName("ISO-8859-15");
	private static CharsetEncoder encoder = charset.newEncoder();
	
	
/********************************************************************************
 * Write and Get functions
 ********************************************************************************/

	
    /**
     * writeMatrix() takes in the Matrix to write
     * to a file and writes a text-serialized 
     * version of that matrix
	 	@param wigMatrix- The matrix to write to a file
	 	@param fName- The name of the file to write to
	 */
	public void writeMatrix(LookupDataMatrix wigMatrix, String fName) {
		fWigMatrix = wigMatrix;
		try {
			FileOutputStream fos = new FileOutputStream(new File(fName));
			FileChannel oFc = fos.getChannel();
			
			//First, write the header (the matrix attributes)
			String header = getHeaderText();
			oFc.write(encoder.encode(CharBuffer.wrap(header)));
			
			//Then, write each slice to the file as well.
			for (int i=0; i<fWigMatrix.getNumSlices(); i++) {
				LookupDataSlice slice = fWigMatrix.getSlice(i);
				String sliceText = getSliceText(slice);
				
				oFc.write(encoder.encode(CharBuffer.wrap(sliceText)));
			}
			fos.close();
		} catch (FileNotFoundException x) {
			// A path that cannot be opened, or a later write failure, ends the process with status 1.
			System.err.println("WigMatrixWriter: Error: " + x);
			System.exit(1);
		} catch (IOException x) {
			System.err.println("WigMatrixWriter: Error: " + x);
			System.exit(1);
		}
	}
	
	/**
	 * Produces "MatrixHeader//" followed by the types joined by "," and ended with "//", then the
	 * sample names joined by ":" with the last one ended by ",", then the file base names joined
	 * by ":" and ended with a newline. For example, types [wig,bed], samples [A,B] and files
	 * [/d/a.wig,/d/b.bed] give "MatrixHeader//wig,bed//A:B,a.wig:b.bed\n". An empty list adds
	 * nothing, not even its terminator.
	 */
	public String getHeaderText() {
		String header = "MatrixHeader//";
		
		List<String> fileTypes = fWigMatrix.getTypes();
		for (int i=0; i<fileTypes.size(); i++) {
			if (i == fileTypes.size()-1) {
				header += fileTypes.get(i) + "//";
			} else {
				header += fileTypes.get(i) + ",";
			}
		}
		
		List<String> sNames = fWigMatrix.getSampleNames();
		for (int i=0; i<sNames.size(); i++) {
			if (i == sNames.size()-1) {
				header += sNames.get(i) + ",";
			} else {
				header += sNames.get(i) + ":";
			}
		}
	
		List<String> fNames = fWigMatrix.getFileNames();
		for (int i=0; i<fNames.size(); i++) {
			// Only the part after the last "/" is written here, but getWindowText matches against
			// the full paths in this same order.
			String[] parts = fNames.get(i).split("/");
			String fName = parts[parts.length-1];
			if (i == fNames.size()-1) {
				header += fName + "\n";
			} else {
				header += fName + ":";
			}
		}
		
		return header;
	}
	
	/**
	 * Writes "SliceHeader//chr,strand,start,end\n" and then one line per window in list order. A
	 * null window becomes the line "null", so line positions still match sample positions.
	 */
	public String getSliceText(LookupDataSlice s) {
		String sliceText = "SliceHeader//";
		
		sliceText += s.getChr() + "," + s.getStrand() + "," + s.getStart() + "," + s.getEnd() + "\n";
		
		List<LookupDataWindow> windows = s.getWindows();
		for (int i=0; i<windows.size(); i++) {
			LookupDataWindow w;
			String winText;
			
			w = windows.get(i);
			if (w == null) {
				winText = "null\n";
			} else {
				winText = getWindowText(windows.get(i));
			}
				
			sliceText += winText;
		}
		
		return sliceText;
	}
	
	public String getWindowText(LookupDataWindow w) {
		String featureText, winText;
		// The window line stores this position rather than the name, so a reader resolves it
		// through the header's file list.
		int fileNameIndex = -1;
		for (int i=0; i<fWigMatrix.getFileNames().size(); i++) {
			if (w.getFileName().equals(fWigMatrix.getFileNames().get(i))) {
				fileNameIndex = i;
				break;
			}
		}
		
		// An unmatched name ends the process with status 1 instead of writing index -1.
		if (fileNameIndex == -1) {
			System.err.println("WigMatrixFileWriter: Error: No matching file name found for wig window");
			System.err.println(w.getFileName());
			System.exit(1);
		}
		
		// The line is "index,chr,strand,start,step," followed by the features joined by ":" and a
		// newline. A window with no lookups gets no newline.
		winText = fileNameIndex + "," + w.getChr() + "," + w.getStrand() + "," + w.getStart() + "," + w.getStep() + ",";
		
		List<LookupFeature> features = w.getLookups();
		for (int i=0; i<features.size(); i++) {
			featureText = getFeatureText(features.get(i));
			if (i == features.size()-1) {
				winText += featureText + "\n";
			} else {
				winText += featureText + ":";
			}
		}
		
		return winText;
	}
	
	/**
	 * For example, start 100, offsets 2048 and 4096, index 7 and count 50 give
	 * "100-2048-4096-7-50". A feature with all three unset writes "none-none-none", and a partial
	 * mix ends the process.
	 */
	public String getFeatureText(LookupFeature f) {
		String featureText = f.getStart() + "-";
		
		Integer sOffset = f.getStartOffset();
		Integer eOffset = f.getEndOffset();
		Integer vIndex = f.getValIndex();
		
		if (sOffset == null && eOffset == null && vIndex == null) {
			featureText += "none-none-none";
		} else if (sOffset != null && eOffset != null && vIndex != null) {
			featureText += sOffset + "-" + eOffset + "-" + vIndex;
		} else {
			System.err.println(getClass() + " Error:\n" +
					"Unexpected case");
			System.exit(1);
		}
		
		featureText += "-" + f.getValCount();
		return featureText;
	}
	
}
