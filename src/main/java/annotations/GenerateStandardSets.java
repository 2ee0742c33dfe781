/*
 * Builds standard annotation region sets by querying a genome database through DataQuery and
 * writing the results as GFF files under PATH, mostly in a subfolder named after the organism.
 * Each public method stands alone: it makes a fresh DataQuery, fetches one or more vectors of
 * gComponent, sometimes reshapes them, and hands each vector to a GFFWriter. Reshaping covers
 * flanking, cutting exons into splice-site windows, and tiling a chromosome. A null query result
 * means no file is written for that set.
 */
package annotations;

import dbData.DataQuery;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class GenerateStandardSets {
	
	/**
	 * Base output directory; every file name is built by plain string concatenation onto it, so it
	 * has to end with a separator.
	 */
	private static String PATH = "/Users/someuser/Documents/lab/localData/PatternBrowser/hES_H1/";
	
	/**
	 * Writes CGI slices grouped under three keys of the returned map, one file per key named
	 * fileRoot_key.gff; a key missing from the map is skipped and any other keys in the map are
	 * ignored.
	 */
	public void getCGI_perTing(String org){
		DataQuery q = new DataQuery();
		Integer regionSize = null;
		HashMap<String, Vector<gComponent>> map = q.getCGIslicesPerTingDefn(q.openConnection(org), regionSize);
		
		String fileRoot = PATH+"TingDefnCGI_noFlank_"+org;
		
		GFFWriter writer = new GFFWriter();
		String fName = null;
		Vector<gComponent> regions = null;
		if(map.get("promoter") != null){
			fName = fileRoot+"_"+"promoter"+".gff";
			regions = map.get("promoter");
			writer.write(fName, regions);
		}
		
		if(map.get("intragenic") != null){
			fName = fileRoot+"_"+"intragenic"+".gff";
			regions = map.get("intragenic");
			writer.write(fName, regions);
		}
		
		if(map.get("terminal") != null){
			fName = fileRoot+"_"+"terminal"+".gff";
			regions = map.get("terminal");
			writer.write(fName, regions);
		}
	}
	
	/**
	 * Tiles each chromosome into back-to-back windows of length interval and streams one GFF line
	 * per window through a single FileChannel into one file.
	 */
	public void getGenomeIntervals(String org, int interval){
		DataQuery q = new DataQuery();
		Vector<String> chrSizes = q.getChromSizes(q.openConnection(org));
		
		String fn = PATH+org+"/"+"interval_"+interval+".gff";
		FileOutputStream fos;
		try {
			fos = new FileOutputStream( new File(fn) );
			FileChannel oFc = fos.getChannel();
			GFFWriter writer = new GFFWriter();
			for(String chrSize: chrSizes){
				// Each entry is expected as name_size, e.g. chr19_1000 splits into chr19 and 1000,
				// and the chr prefix is then dropped before the comparison below.
				String[] pieces = chrSize.split("_");
				String chr = pieces[0].replace("chr", "");
				
				// Only chromosome 19 is tiled; every other chromosome is skipped.
				if(!chr.equals("19")){
					continue;
				}
				
				int size = Integer.parseInt(pieces[1]);
				// A window is written only while its end stays below the size, so a trailing
				// window that reaches or passes the end is left out: size 25 with interval 10
				// gives 0-10 and 10-20, and size 20 gives only 0-10.
				for(int i=0; (i+interval)<size; i+=interval){
					gComponent c = new gComponent(chr, "ucsc", "interval", i, i+interval, 0);
					writer.writeLine(c, oFc);
				}			
			}
			// Closing the channel also closes the output stream it was taken from.
			oFc.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes miRNA gene sets for several placement categories relative to the transcript units in
	 * tTable. The intragenic set is written as returned. The upstream, downstream, inbetween,
	 * intergenic and intragenic_opStrand sets are first widened by flankSize on both sides.
	 */
	public void getMiRNAcategories(String org, String tTable, int neighborWindow){
		DataQuery q = new DataQuery();
		GFFWriter writer = new GFFWriter();
		
		// The same transcript units feed every category query below, so they are fetched once.
		Vector<gComponent> tUnits = q.getTranscriptUnits(q.openConnection(org), tTable);
		Vector<gComponent> intragenic = q.getMiRNAGenes(q.openConnection(org), tUnits, "intragenic", neighborWindow);
		
		String fileRoot = PATH+org+"/"+"intragenic_mirRNA"+org;
		String fName;
		if(intragenic != null){
			fName = fileRoot+".gff";
			writer.write(fName, intragenic);
		}
		
		// Every flanked copy reaches 3000 bases past both ends: a gene at 10000-10100 becomes
		// 7000-13100. Starts are not clamped, so a start below 3000 turns negative.
		int flankSize = 3000;
		gComponent c;
		
		Vector<gComponent> upstream = q.getMiRNAGenes(q.openConnection(org), tUnits, "upstream", neighborWindow);
		if(upstream!=null){
			Vector<gComponent> upstream_regions = new Vector<gComponent>(upstream.size());
			for(Iterator<gComponent> it=upstream.iterator(); it.hasNext(); ){
				c = it.next();
				// A new gComponent is built so the queried records stay unchanged; the strand is
				// copied and the same attribute map object is shared with the original.
				upstream_regions.add(new gComponent(c.getSeqName(), c.getSource(), c.getFeature(), c.getStart()-flankSize, c.getEnd()+flankSize, c.getStrand(), c.getAttributes()));
			}
			// Category and org are joined with no separator, e.g. upstream_mirRNAhg18.gff.
			fileRoot = PATH+org+"/"+"upstream_mirRNA"+org;
			fName = fileRoot+".gff";
			writer.write(fName, upstream_regions);
		}
		
		Vector<gComponent> downstream = q.getMiRNAGenes(q.openConnection(org), tUnits, "downstream", neighborWindow);
		if(downstream!=null){
			Vector<gComponent> downstream_regions = new Vector<gComponent>(downstream.size());
			for(Iterator<gComponent> it=downstream.iterator(); it.hasNext(); ){
				c = it.next();
				downstream_regions.add(new gComponent(c.getSeqName(), c.getSource(), c.getFeature(), c.getStart()-flankSize, c.getEnd()+flankSize, c.getStrand(), c.getAttributes()));
			}
			fileRoot = PATH+org+"/"+"downstream_mirRNA"+org;
			fName = fileRoot+".gff";
			writer.write(fName, downstream_regions);
		}
		
		Vector<gComponent> inbetween = q.getMiRNAGenes(q.openConnection(org), tUnits, "inbetween", neighborWindow); 
		if(inbetween!=null){
			Vector<gComponent> inbetween_regions = new Vector<gComponent>(inbetween.size());
			for(Iterator<gComponent> it=inbetween.iterator(); it.hasNext(); ){
				c = it.next();
				inbetween_regions.add(new gComponent(c.getSeqName(), c.getSource(), c.getFeature(), c.getStart()-flankSize, c.getEnd()+flankSize, c.getStrand(), c.getAttributes()));
			}
			fileRoot = PATH+org+"/"+"inbetween_mirRNA"+org;
			fName = fileRoot+".gff";
			writer.write(fName, inbetween_regions);
		}
		
		Vector<gComponent> intergenic = q.getMiRNAGenes(q.openConnection(org), tUnits, "intergenic", neighborWindow);
		if(intergenic!=null){
			Vector<gComponent> intergenic_regions = new Vector<gComponent>(intergenic.size());
			for(Iterator<gComponent> it=intergenic.iterator(); it.hasNext(); ){
				c = it.next();
				intergenic_regions.add(new gComponent(c.getSeqName(), c.getSource(), c.getFeature(), c.getStart()-flankSize, c.getEnd()+flankSize, c.getStrand(), c.getAttributes()));
			}
			fileRoot = PATH+org+"/"+"intergenic_mirRNA"+org;
			fName = fileRoot+".gff";
			writer.write(fName, intergenic_regions);
		}
		
		// Same widening pattern as the upstream block, applied to the intragenic_opStrand
		// category.
		Vector<gComponent> intragenic_opStrand = q.getMiRNAGenes(q.openConnection(org), tUnits, "intragenic_opStrand", neighborWindow);
		if(intragenic_opStrand!=null){
			Vector<gComponent> intragenic_opStrand_regions = new Vector<gComponent>(intragenic_opStrand.size());
			for(Iterator<gComponent> it=intragenic_opStrand.iterator(); it.hasNext(); ){
				c = it.next();
				intragenic_opStrand_regions.add(new gComponent(c.getSeqName(), c.getSource(), c.getFeature(), c.getStart()-flankSize, c.getEnd()+flankSize, c.getStrand(), c.getAttributes()));
			}
			fileRoot = PATH+org+"/"+"intragenic_opStrand_mirRNA"+org;
			fName = fileRoot+".gff";
			writer.write(fName, intragenic_opStrand_regions);
		}
	}
	
	/**
	 * Writes the transcript units of the given table to tUnits_org.gff, or nothing when the query
	 * returns null.
	 */
	public void getTranscriptUnits(String org, String table){
		DataQuery q = new DataQuery();
		
		Vector<gComponent> tUnits = q.getTranscriptUnits(q.openConnection(org), table);
		
		String fileRoot = PATH+org+"/"+"tUnits_"+org;
		GFFWriter writer = new GFFWriter();
		
		String fName;
		if(tUnits!=null){
			fName = fileRoot+".gff";
			writer.write(fName, tUnits);
		}
	}
	
	public void getRefseqTranscripts(String org){
		DataQuery q = new DataQuery();
		
		Vector<gComponent> refseqs = q.getRefseqTranscripts(q.openConnection(org));
		
		String fileRoot = PATH+org+"/"+"refseq_"+org;
		GFFWriter writer = new GFFWriter();
		
		String fName;
		if(refseqs!=null){
			fName = fileRoot+".gff";
			writer.write(fName, refseqs);
		}
	}
	
	/**
	 * The file name records both parameters: regionSize 500 and neighborWindow 1000 for hg18 give
	 * tss_hg18_500_n1000.gff.
	 */
	public void getTSSNoNeighbors(String org, int regionSize, int neighborWindow){
		DataQuery q = new DataQuery();
		
		Vector<gComponent> tssRegions = q.getTSSNoNeighbors(q.openConnection(org), regionSize, neighborWindow);
		
		String fileRoot = PATH+org+"/"+"tss_"+org+"_"+regionSize+"_n"+neighborWindow;
		GFFWriter writer = new GFFWriter();
		
		String fName;
		if(tssRegions!=null){
			fName = fileRoot+".gff";
			writer.write(fName, tssRegions);
		}
	}
	
	public void getMiRNAs(String org){
		DataQuery q = new DataQuery();
		
		Vector<gComponent> miRNAs = q.getMiRNA(q.openConnection(org));
		
		String fileRoot = PATH+org+"/"+"miRNA_"+org;
		GFFWriter writer = new GFFWriter();
		
		String fName;
		if(miRNAs!=null){
			fName = fileRoot+".gff";
			writer.write(fName, miRNAs);
		}
	}
	
	public void getMiRNAs_nonGenic(String org){
		DataQuery q = new DataQuery();
		
		Vector<gComponent> miRNAs = q.getMiRNA_nonGenic(q.openConnection(org));
		
		String fileRoot = PATH+org+"/"+"miRNA_noRefseqOverlap"+org;
		GFFWriter writer = new GFFWriter();
		
		String fName;
		if(miRNAs!=null){
			fName = fileRoot+".gff";
			writer.write(fName, miRNAs);
		}
	}
	
	public void getMiRNAs_CGI(String org){
		DataQuery q = new DataQuery();
		
		Vector<gComponent> miRNAs = q.getMiRNA_CGI(q.openConnection(org));
		
		String fileRoot = PATH+org+"/"+"miRNA_overlapCGI"+org;
		GFFWriter writer = new GFFWriter();
		
		String fName;
		if(miRNAs!=null){
			fName = fileRoot+".gff";
			writer.write(fName, miRNAs);
		}
	}
	
	/**
	 * Writes the exons, then two window sets around exon boundaries, each window reaching
	 * regionSize bases to either side of the boundary. On plus strand the exon start gives the 3ss
	 * window and the end gives the 5ss window; on minus strand the roles swap.
	 */
	public void getSpliceSites(String org, int regionSize){
		DataQuery q = new DataQuery();
		
		Vector<gComponent> exons = q.getExons(q.openConnection(org), regionSize);
		
		GFFWriter writer = new GFFWriter();
		String fName;
		String fileRoot;
		
		if(exons!=null){
			fileRoot = PATH+org+"/"+org+"_exons";
			fName = fileRoot+".gff";
			writer.write(fName, exons);
			
			Vector<gComponent> fivePrime = new Vector<gComponent>(exons.size());
			Vector<gComponent> threePrime = new Vector<gComponent>(exons.size());
			
			gComponent e;
			
			int start = 0;
			int end = 0;
			int strand;
			for(Iterator<gComponent> it=exons.iterator(); it.hasNext(); ){
				e = it.next();
				strand = e.getStrand();
				
				if(strand == 0){		//plus strand
					// Example: a plus-strand exon at 1000-1200 with regionSize 50 gives a 3ss
					// window of 950-1050 and a 5ss window of 1150-1250.
					start = e.getStart() - regionSize;
					end = e.getStart() + regionSize;
					threePrime.add(new gComponent(e.getSeqName(), "ucsc", "3ss", start, end, strand));
					
					start = e.getEnd() - regionSize;
					end = e.getEnd() + regionSize;
					fivePrime.add( new gComponent(e.getSeqName(), "ucsc", "5ss", start, end, strand) );
				}
				else if(strand == 1){	//minus strand
					start = e.getStart() - regionSize;
					end = e.getStart() + regionSize;
					fivePrime.add( new gComponent(e.getSeqName(), "ucsc", "5ss", start, end, strand) );
					
					start = e.getEnd() - regionSize;
					end = e.getEnd() + regionSize;
					threePrime.add(new gComponent(e.getSeqName(), "ucsc", "3ss", start, end, strand));
				}
				else{
					// Any strand other than 0 or 1 prints the value and ends the whole JVM with
					// status 0, before either window file is written.
					System.err.println("Expect a strand of either 0 or 1: "+strand);
					System.exit(0);
				}
			}
			
			fileRoot = PATH+org+"/"+org+"_threePrime";
			fName = fileRoot+".gff";
			writer.write(fName, threePrime);
			
			fileRoot = PATH+org+"/"+org+"_fivePrime";
			fName = fileRoot+".gff";
			writer.write(fName, fivePrime);
		}
	}
	
	/**
	 * Writes the L1 and ERVK repeat sets for chromosome 1, each to its own file and each only when
	 * its query returns non-null.
	 */
	public void getRepeats(String org){
		DataQuery q = new DataQuery();
		Vector<gComponent> chr1_L1 = q.get_chr1_L1_repeats(q.openConnection(org));
		
		GFFWriter writer = new GFFWriter();
		String fileRoot;
		
		if(chr1_L1!=null){
			fileRoot = PATH+org+"/"+org+"_chr1_L1";
			String fName = fileRoot+".gff";
			writer.write(fName, chr1_L1);
		}
		
		Vector<gComponent> chr1_ERVK = q.get_chr1_ERVK_repeats(q.openConnection(org));
		
		if(chr1_ERVK!=null){
			fileRoot = PATH+org+"/"+org+"_chr1_ERVK";
			String fName = fileRoot+".gff";
			writer.write(fName, chr1_ERVK);
		}
	}

	/**
	 * Reads regions from a fixed GFF file and replaces each one with the mm9 probe found by its
	 * group attribute. The probes are then sorted and written to a second fixed file.
	 */
	public void setForTobias(){
		GFFParser p = new GFFParser();
		DataQuery q = new DataQuery();
		
		Vector<gComponent> in_regions = p.readFile("/Users/someuser/Documents/lab/localData/PatternBrowser/collab/Meis1regulated.gff");
		Vector<gComponent> out_regions = new Vector<gComponent>(in_regions.size());
		
		for(gComponent g: in_regions){
			// Every input region needs a group attribute, and a new mm9 connection is opened for
			// each region.
			gComponent probe = q.getAffyProbe(q.openConnection("mm9"), g.getAttributes().get("group"));
			out_regions.add(probe);
		}
		
		// The sort uses gComponent.compareTo, so chromosomes order as strings, then by start.
		// Probes with the same start keep their input order, because Collections.sort is stable.
		Collections.sort(out_regions);
		
		GFFWriter w = new GFFWriter();
		
		String out_fn = "/Users/someuser/Documents/lab/localData/PatternBrowser/collab/Meis1regulated_revised.gff";
		w.write(out_fn, out_regions);
	}

	public static void main(String args[]){
		GenerateStandardSets g = new GenerateStandardSets();
		
		// Only the hg18 refGene transcript-unit export runs from here.
		g.getTranscriptUnits("hg18", "refGene");
		System.out.println("done!\n");
	}

}
