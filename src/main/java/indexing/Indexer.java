/*
 * Builds a region index by parsing a data file (wig or bedGraph), parsing a region list (GFF, or
 * wig peaks of at least 500 bases), widening each region by the configured upstream and downstream
 * windows, then computing a RegionLookupDataMatrix and writing it to the index file. buildIndex
 * runs these steps in that order. An unrecognised file extension ends the process.
 */
package indexing;

import annotations.GFFParser;
import annotations.gComponent;

import bedGraph.BedGraphFileParser;

import java.io.File;
import java.util.Vector;

import wig.WigFileParser;

public class Indexer {

	private File fDataFile;
	private File fRegionFile;
	private File fIndexFile;
	private int fUpstreamWin;
	private int fDownstreamWin;
	
	/**
	 * Set only by generateIndexFile, so getIndexMatrix returns null until buildIndex has run.
	 */
	RegionLookupDataMatrix fRegionMatrix;
	public RegionLookupDataMatrix getIndexMatrix(){return fRegionMatrix;}
	
	public Indexer(File dataFile, File regionFile, File indexFile, int upstreamWin, int downstreamWin){
		Init(dataFile, regionFile, indexFile, upstreamWin, downstreamWin);
		
	}
	
	/**
	 * Both windows default to zero, so regions keep their parsed coordinates.
	 */
	public Indexer(File dataFile, File regionFile, File indexFile){
		Init(dataFile, regionFile, indexFile, 0,0);
	}
	
	private void Init(File dataFile, File regionFile, File indexFile, int upstreamWin, int downstreamWin){
		fDataFile = dataFile;
		fRegionFile = regionFile;
		fIndexFile = indexFile;
		fUpstreamWin = upstreamWin;
		fDownstreamWin = downstreamWin;
	}
	
	public void buildIndex(){
		LookupFile data = parseDataFile();
		Vector<gComponent> regions = parseRegions();
		generateIndexFile(data, regions);
	}

	private LookupFile parseDataFile(){
		System.out.print("Parsing data file...");
		LookupFile dataFile = null;
		System.out.println(fDataFile);
		// The extension is the text after the last dot, e.g. "sample.chr1.wig" gives "wig"; a name
		// with no dot yields the whole name.
		String[] sA = fDataFile.getName().split("\\.");
		String ext = sA[sA.length-1];
		if(ext.equalsIgnoreCase("wig")){
			WigFileParser p = new WigFileParser(fDataFile.getAbsolutePath());
			dataFile = p.parseFile();
		}else if(ext.equalsIgnoreCase("bedgraph")){
			BedGraphFileParser p = new BedGraphFileParser(fDataFile.getAbsolutePath());
			dataFile = p.parseFile();
		}else{
			System.err.println("Indexer Error:\n" +
					"Cannot parse data file: " + fDataFile + 
					"Unknown file extension: " + ext + "\n");
			// Exiting here means parseDataFile never hands a null LookupFile back to buildIndex.
			System.exit(1);
		}
		return dataFile;

	}

	private Vector<gComponent> parseRegions(){
		System.out.print("Parsing regions file...");
		Vector<gComponent>regions = null;
		String[] sA = fRegionFile.getName().split("\\.");
		String ext = sA[sA.length-1];
		if(ext.equalsIgnoreCase("gff")){
			GFFParser parser = new GFFParser();
			System.out.println("parsing gff file: " + fRegionFile.getAbsolutePath());
			regions = parser.readFile(fRegionFile.getAbsolutePath());
			System.out.println("regions: " + regions.size());
		}else if(ext.equalsIgnoreCase("wig")){
			System.out.println("here");
			WigFileParser p = new WigFileParser(fRegionFile.getAbsolutePath());
			LookupFile f = p.parseFile();
			regions = new Vector<gComponent>(f.getNumFeatures());
			System.out.println("ref wig has " + f.getNumFeatures() + " features");
			for(LookupFeature feature : f.getFeatures()){
				// Span of a wig feature is its value count times its step; e.g. 40 values at step
				// 10 gives 400, which is below 500, so that feature is skipped.
				int size = feature.getValCount() * feature.getStep();
				if(size < 500)
					continue;
				// Each kept feature becomes a region from its start to start plus span, with score
				// 0.
				regions.add(new gComponent(
						feature.getChr(), 
						"wig",
						"peak",
						feature.getStart(), 
						feature.getStart()+size,
						0));
			}
			System.out.println("after size filter " + regions.size());
		}else{
			System.err.println("Indexer Error:\n" +
					"Cannot parse regions file: " + fRegionFile + 
					"Unknown file extension: " + ext + "\n");
			System.exit(1);
		}
					
		// Applies to regions from either source: start moves down by the upstream window and end
		// up by the downstream window, e.g. start 1000 and upstream 200 gives 800.
		if(fUpstreamWin >0 || fDownstreamWin > 0)
			for(int i=0; i<regions.size(); i++){
				gComponent region = regions.get(i);
				region.setStart(region.getStart() - fUpstreamWin);
				region.setEnd(region.getEnd() + fDownstreamWin);
				regions.set(i, region);
		}
		
	
		return regions;
	}

	private void generateIndexFile(
			LookupFile data, Vector<gComponent> regions){
		System.out.println("\nComputing indices...");
		// get the region data from the lookup file
		fRegionMatrix = new RegionLookupDataMatrix();
		// The matrix is computed first and then written to the index file's absolute path.
		fRegionMatrix.computeLookupDataMatrix(regions, data);
		
		System.out.println("\nWriting indices to a file...");
		LookupDataMatrixFileWriter writer = new LookupDataMatrixFileWriter();
		writer.writeMatrix(fRegionMatrix, fIndexFile.getAbsolutePath());

	}

}
