/*
 * Reads a text index file back into a LookupDataMatrix, either a new one or one that already holds
 * slices, so that samples from several index files can be combined. A MatrixHeader line sets the
 * per-sample file types, sample names and file names, which later data lines read, so it must come
 * before them. Each SliceHeader line starts the next slice in order. Each following line is one
 * sample's window, whose position within the slice picks its type, file and sample name.
 */
package indexing;

import bedGraph.BedGraphLookupFeature;

import zendeBex.ZendeBexLookupFeature;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.List;
import java.util.Scanner;
import java.util.Vector;

public class LookupDataMatrixFileParser {

	private static Charset charset = Charset.forName("ISO-8859-15");
	/**
	 * The whole mapped file is decoded as ISO-8859-15 in one call.
	 */
	private static CharsetDecoder decoder = charset.newDecoder();

	private List<String> fFileNames;
	private List<String> fSampleNames;
	private String fFileType;
	
	public LookupDataMatrix readNewMatrix(String fName, String dataDir){
		return addToMatrix(fName, dataDir, new LookupDataMatrix());
	}
	
	/**
	 * When m already holds slices, slices are matched by position in the file and this file's
	 * windows are appended to them as extra sample columns.
	 */
	public LookupDataMatrix addToMatrix(String fName, String dataDir, LookupDataMatrix m){

		System.out.println("Parsing index file " + fName);
		try {

			// open an input stream
			FileInputStream fis = new FileInputStream(new File(fName));
			FileChannel iFc = fis.getChannel();

			// read the file
			MappedByteBuffer bb = iFc.map(FileChannel.MapMode.READ_ONLY, 0, iFc.size());
			CharBuffer iCb = decoder.decode(bb);
			Scanner s = new Scanner(iCb).useDelimiter("\n");
			// Starts at -1 so the first SliceHeader makes it 0. sampleCounter restarts at 0 for
			// every slice, giving each data line's sample position.
			int sliceCounter = -1;
			int sampleCounter = 0;
			int sampleIndex =  m.getNumSamples();
			LookupDataSlice currSlice=null;
			while( s.hasNext()){
				String line = s.next();
				if(line.startsWith("MatrixHeader")){
					handleHeader(dataDir, m, line);
				}else if(line.startsWith("SliceHeader")){
					sliceCounter ++;
					currSlice = handleSliceHeader(m, line, sliceCounter);
					sampleCounter = 0;
				}else{
					// Any line that is neither header type is treated as one window line.
					handleSliceData(m, currSlice, line, sliceCounter, sampleCounter, sampleIndex);
					sampleCounter++;
				}
			}

			iFc.close();
		}catch(FileNotFoundException x){
			System.err.println("WigMatrixParser: Error: " + x);
			System.exit(1);
		}catch(IOException x){
			System.err.println("WigMatrixWriter: Error: " + x);
			System.exit(1);
		}
		// return the new or modified matrix
		return m;
	}

	private void handleHeader(
			String dataDir, 
			LookupDataMatrix m, 
			String line){
		// header holds the file type, sample names and file names
		String[] header = line.split("//");
		// Splitting on "//" must give three parts, e.g.
		// "MatrixHeader//fixedStep,bedGraph//a:b,f1.wig:f2.bedgraph" gives the type list
		// "fixedStep,bedGraph" and the names part, which then splits on "," into colon-separated
		// sample names and file names.
		if(header.length != 3){
			System.err.println("WigMatrixFileParser: Header has unexpected format (1):\n" +
					header.length + "\n" +
					line);
			System.exit(1);
		}
		// Kept as the comma list; handleSliceData picks one entry per sample position.
		fFileType = header[1];
		String[] names = header[2].split(",");
		if(names.length !=2){
			System.err.println("WigMatrixFileParser: Header has unexpected format (2):\n" +
					names.length + "\n" +
					header[1]);
			System.exit(1);
		}
		// sample names
		String[] sNames = names[0].split(":");
		fSampleNames = new Vector<String>(sNames.length);
		for(int i=0; i<sNames.length; i++){
			fSampleNames.add(sNames[i]);
		}
		// file names
		String[] fNames = names[1].split(":");
		fFileNames = new Vector<String>(fNames.length);
		for(int i=0; i<fNames.length; i++){
			// dataDir is joined by plain concatenation, so it must end with its own separator.
			fFileNames.add(dataDir+fNames[i]);
		}
	}
	
	private LookupDataSlice handleSliceHeader(
			LookupDataMatrix m, 
			String line,
			int sliceCounter
			){
		// slice header
		String[] sliceText = line.split("//");
		if(sliceText.length !=2){
			System.err.println("WigMatrixFileParser: Unexpected slice header format (1):\n" +
					sliceText.length + "\n" +
					line);
			System.exit(1);
		}
		// Three fields mean chr,start,end with strand 0; four mean chr,strand,start,end, e.g.
		// "SliceHeader//chr1,1000,2000".
		String[] sliceInfo = sliceText[1].split(",");
		String chr=null;
		int strand =0;
		int start=-1;
		int end=-1;
		if(sliceInfo.length == 3){
			chr = sliceInfo[0];
			strand =0;
			start = Integer.parseInt(sliceInfo[1]);
			end = Integer.parseInt(sliceInfo[2]);
			
		}else if(sliceInfo.length ==4){
			chr = sliceInfo[0];
			strand = Integer.parseInt(sliceInfo[1]);
			start = Integer.parseInt(sliceInfo[2]);
			end = Integer.parseInt(sliceInfo[3]);
		}else{
		System.err.println(getClass() + ": Unexpected slice header format (2):\n" +
				sliceInfo.length + "\n" +
				line);
		System.exit(1);
		}
		LookupDataSlice slice = 
			new LookupDataSlice(chr, strand, start, end);
		// does an existing slice exist in the matrix?
		if(sliceCounter < m.getNumSlices()){
			LookupDataSlice oSlice = m.getSlice(sliceCounter);
			if(!slice.getCoordinate().equals(oSlice.getCoordinate()))
				System.err.println(getClass() + ":Different slice coordinates for " + sliceCounter + "\n" +
						"(" + slice.getCoordinate() + 
						" " + oSlice.getCoordinate());
			slice = oSlice;
		}
		return slice;
	}
	
	private void handleSliceData(
			LookupDataMatrix m, 
			LookupDataSlice slice,
			String line,
			int sliceCounter,
			int sampleCounter,
			int sampleIndex
			){
		// wig matrix data; a "null" line is the null window of a sample with no data here
		if(line.equals("null")){
			slice.addWindow(null);
			m.setSlice(sliceCounter, slice);
			return;
		}
		// With types "fixedStep,bedGraph" and sampleCounter 1 this gives "bedGraph".
		String fileType = fFileType.split(",")[sampleCounter];
		String[] winInfo = line.split(",");
		// Six comma fields are expected: field 0 is not read, then chr, strand, start, step and
		// the feature list.
		if(winInfo.length != 6){
			System.err.println(getClass() + ": Unexpected window format:\n"+
					winInfo.length + "\n" +
					line);
			System.exit(1);
		}
		String wChr = winInfo[1];
		int wStrand = Integer.parseInt(winInfo[2]);
		int wStart = Integer.parseInt(winInfo[3]);
		int wStep =  Integer.parseInt(winInfo[4]);
		// The window must share the slice's start and chr; its end is taken from the slice.
		if(wStart != slice.getStart()){
			System.err.println(getClass() + ": Inconsistent slice and window starts: " + wStart + " " + 
					slice.getStart());
			System.exit(1);
		}
		if(wChr.compareTo(slice.getChr())!=0){
			System.err.println(getClass() + 
					": Inconsistent slice and window chr: " + wChr + " " +
					slice.getChr());
			System.exit(1);
		}		
		LookupDataWindow w = new LookupDataWindow(wChr, wStrand, wStart, slice.getEnd());
		w.setLookups(new Vector<LookupFeature>());
		// Features are colon-separated, each with five dash-separated fields: start, start offset,
		// end offset, value index and value count. "none" in any of the middle three becomes null.
		String[] features = winInfo[5].split(":");
		for(int i=0;i<features.length; i++){
			String[] fInfo = features[i].split("-");
			if(fInfo.length !=5){
				System.err.println(getClass() + ": Unexpected feature format:\n" +
						fInfo.length + "\n" +
						line);
				System.exit(1);
			}
			int fStart = Integer.parseInt(fInfo[0]);
			int fValCount = Integer.parseInt(fInfo[4]);
			Integer fStartOffset = null;
			Integer fEndOffset = null;
			Integer fValIndex = null;
			if(!fInfo[1].equals("none"))
				fStartOffset = Integer.parseInt(fInfo[1]);
			if(!fInfo[2].equals("none"))
				fEndOffset = Integer.parseInt(fInfo[2]);
			if(!fInfo[3].equals("none"))
				fValIndex = Integer.parseInt(fInfo[3]);
			
			// Chosen by position in this file's header, not by column index in the combined
			// matrix.
			String fileName = fFileNames.get(sampleCounter);
			String sampleName = fSampleNames.get(sampleCounter);
			// For fixedStep the end is start plus count times step, e.g. 100 + 5×10 = 150. For
			// bedGraph the end is start plus count.
			if(fileType.equals("fixedStep")){
				LookupFeature f = new ZendeBexLookupFeature(
					sampleName,
					wChr,
					fStart,
					fStart + (fValCount * wStep),
					wStep,
					fileName,
					fStartOffset,
					fEndOffset,
					fValIndex);
				w.addLookup(f);
			}else if(fileType.equals("bedGraph")){
				
				LookupFeature f;
				// With no start offset, the end offset and value index must also be absent or the
				// process exits. With a start offset, the other two are passed as parsed, null
				// included.
				if(fStartOffset == null){
					if(fEndOffset != null || fValIndex != null){
						System.out.println("Expected startoffset, endoffset, and valindex to all be null");
						System.exit(1);
					}
					f = new BedGraphLookupFeature(
						sampleName,
						wChr,
						fStart,
						fStart + fValCount,
						fileName);
				}else{
					f = new BedGraphLookupFeature(
					sampleName,
					wChr,
					fStart,
					fStart + fValCount,
					fileName,
					fStartOffset,
					fEndOffset,
					fValIndex);
				}
				w.addLookup(f);
			}else{
				System.out.println("Error: No implementation to handle file type: " + fileType);
				System.exit(1);
			}
		}
		//add the window
		slice.addWindow(w);
		sampleCounter++;

		// add the slice to the matrix, in case it wasn't there already
		m.setSlice(sliceCounter, slice);
	} // end of slice data
}
