/*
 * Builds per-sample expression values for RefSeq transcript units from a tab-separated SAGE tag
 * table. readFile runs its steps in a fixed order. It fetches hg18 refGene units through DataQuery
 * and parses the table into unique tag regions with per-tag she16 and she17 counts. It then
 * attaches tags to the units they overlap, takes the median of each unit's nonzero counts per
 * sample, and drops units that overlap another unit with a value in the same sample. parseFileData
 * fills the tags, she16_data and she17_data fields, the later steps read them, and nothing clears
 * them between calls.
 */
package annotations;

import dbData.DataQuery;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.Vector;

public class CustomH1SageParser {

	private static Charset charset = Charset.forName("ISO-8859-15");
	private static CharsetDecoder decoder = charset.newDecoder();
	public CharBuffer	iCb; 
	
	// list of tags 
	private Vector<gComponent> tags = new Vector<gComponent>();
	/**
	 * These maps take a tag key, chromosome_start_strand, to the count from field 9 (she16) or
	 * field 10 (she17); each key keeps a single value.
	 */
	private Map<String, Integer> she16_data = new HashMap<String, Integer>();
	private Map<String, Integer> she17_data = new HashMap<String, Integer>();

	
	public Map<String, Map<gComponent, Integer>> readFile(String srcFile) {
				
		// get the transcription unit coordinates (refseq only)
		DataQuery q = new DataQuery();
		Vector<gComponent> tUnits = q.getTranscriptUnits(q.openConnection("hg18"), "refGene");
		
		// parse the data file
		this.parseFileData(srcFile);
		
		Map<gComponent, Vector<String>> tUnit2Tag = this.mapTagsToTranscripts(tUnits);
		
		Map<String, Map<gComponent, Integer>> tUnit2Data = this.computeDataValues(tUnit2Tag);
		
		tUnit2Data = this.removedOverlaps(tUnit2Data);
		
		return tUnit2Data;
	}
	
	/**
	 * Lines starting with "Tag" are skipped as the header, and every other line must have exactly
	 * 22 tab fields. Only tags whose map count is exactly "1" and whose RefSeq field is not "#"
	 * become tag regions, each spanning 21 bases.
	 */
	private void parseFileData(String srcFile) {
		int lineCount = 0; // total number of mapping events
		int singleMapCount = 0; // number of tags that map to a single genome region
		int geneTagCount = 0; // number of single mapping tags that map to a gene

		Map<String, Integer> unique_keys = new HashMap<String, Integer>();
		try { 
	
			FileInputStream fis = new FileInputStream(new File(srcFile));
			FileChannel iFc = fis.getChannel(); 
			MappedByteBuffer bb = iFc.map(FileChannel.MapMode.READ_ONLY, 0, iFc.size());
			this.iCb	= decoder.decode(bb); 
			iFc.close();
			
			Scanner s = new Scanner(this.iCb).useDelimiter("\n");
			String line; String[] pieces; 
			while (s.hasNext()) {       

				line = s.next();

				// skip header
				if(line.startsWith("Tag")) continue;
				pieces = line.split("\t");
				if(pieces.length!=22) {
					System.out.println("Error: Expect exactly 22 fields, found " + pieces.length);
					System.exit(1);
				}
				lineCount++;

				// ignore all reads with map count != 1
				String gCount = pieces[12];
				if(!gCount.equals("1")) continue;
				singleMapCount++;
			
				String refseq = pieces[17];
				// ignore tags that do not map to a transcript
				if(refseq.equals("#")) continue;
				geneTagCount++;

				// parse the chromosome name

				String chr = pieces[13];	
				// Strips the accession prefix, so "nc_000001" becomes "1" and "nc_000010" becomes
				// "10".
				chr = chr.replace("nc_00000","").replace("nc_0000", "");

				if(chr.equals("#")) {
					System.out.println("Error: Do not expect a single mapping tag to not have a genome coordinate");
					System.out.println(line);
					System.exit(1);
				}

				// parse the tag start coord
				String st = pieces[14];
				if(st.equals("#")) {
					System.out.println("Error: Do not expect a single mapping tag to not have a genome coordinate");
					System.out.println(line);
					System.exit(1);
				}

				Integer start = Integer.valueOf(st);

				// On "+" the coordinate is the left end and the region runs to start+21. On "-" it
				// is the right end, so 5000 gives 4979 to 5000. Strand is coded 0 for "+" and 1
				// for "-".
				String str = pieces[15]; Integer strand = null; Integer end = null;
				if(str.equals("+")) {
					strand = 0;
					end = start + 21;
				}else if(str.equals("-")) {
					strand = 1;
					end = start;
					start = end - 21;
				}else {
					System.err.println("Error: Unexpected strand: " + str);
					System.exit(1);
				}

				// check the strand
				if(strand.equals("#")) {
					System.out.println("Error: Do not expect a single mapping tag to not have a genome coordinate");
					System.out.println(line);
					System.exit(1);
				}

				// create a key to check that there is a single she16/she17 value per tag
				String key = chr+"_"+start+"_"+String.valueOf(strand);
				
				Integer she16_count = Integer.valueOf(pieces[9]);
				if(she16_data.containsKey(key)) {
					if(!she16_data.get(key).equals(she16_count)) {
						System.err.println("Error: found a different she16 value for " + key);
						System.err.println(she16_count + " " + she16_data.get(key));
						System.exit(1);
					}
				}else {
					she16_data.put(key, she16_count);
				}
				
				Integer she17_count = Integer.valueOf(pieces[10]);
				if(she17_data.containsKey(key)) {
					if(!she17_data.get(key).equals(she17_count)) {
						System.err.println("Error: found a different she17 value for " + key);
						System.err.println(she17_count + " " + she17_data.get(key));
						System.exit(1);
					}
				}else {
					she17_data.put(key, she17_count);
				}
 				
				// Only the first line for a key creates a tag region, so duplicate lines add no
				// extra tag. The region's attribute records the RefSeq id from field 17.
				if(!unique_keys.containsKey(key)) {
					gComponent tag = new gComponent(chr, "custom", "gene", start, end, strand, "rid "+refseq);
					tags.add(tag);
					unique_keys.put(key, 1);
				}
				
				
			}	 

		} catch (IOException e) {
			System.err.println("ClusterTreeParser:parse() Error\n" + e);
			System.exit(1);
		} 
		
		System.out.println(lineCount + " total mapping events");
		System.out.println(singleMapCount + " single mapping tags");
		System.out.println(geneTagCount + " tags mapping to genes");
	}
	
	/**
	 * Every unit is compared with every tag, so the cost grows with their product. Overlap is
	 * inclusive at both ends, and a tag that overlaps several units is listed under each of them.
	 */
	private Map<gComponent, Vector<String>> mapTagsToTranscripts(Vector<gComponent> tUnits) {
		Map<gComponent, Vector<String>> tUnit2Tag = new HashMap<gComponent, Vector<String>>();;
		// sort the tags
		Collections.sort(tags);
		
		for(gComponent tUnit: tUnits) {
			for(gComponent tag: tags) {
				if(!tUnit.getSeqName().equals(tag.getSeqName())) continue;
				
				// check if the tag lies inside of the transcriptional unit region
				if(tUnit.getStart()<=tag.getEnd() && tUnit.getEnd()>=tag.getStart()) {
					Vector<String> cTags = null;
					if(tUnit2Tag.containsKey(tUnit)) {
						cTags=tUnit2Tag.get(tUnit);
					}else {
						cTags = new Vector<String>();
					}
					// This key must match the one built in parseFileData, because
					// computeDataValues looks the counts up by it and unboxes the result.
					String key = tag.getSeqName()+"_"+tag.getStart()+"_"+tag.getStrand();
					cTags.add(key);
					tUnit2Tag.put(tUnit, cTags);
				}
			}
		}
		
		return tUnit2Tag;
	}
	
	/**
	 * Both sample maps are always present, though they may be empty. Zero counts are left out, so
	 * a unit gets a value only when at least one of its tags is nonzero; counts 0, 4 and 7 give
	 * findMedian of [4, 7], which is 5.
	 */
	private Map<String, Map<gComponent, Integer>> computeDataValues(Map<gComponent, Vector<String>> tUnit2Tag) {
		Map<String, Map<gComponent, Integer>> tUnit2Data = new HashMap<String, Map<gComponent, Integer>>();
		tUnit2Data.put("she16", new HashMap<gComponent, Integer>());
		tUnit2Data.put("she17", new HashMap<gComponent, Integer>());
		
		for(gComponent tUnit: tUnit2Tag.keySet()) {
			Vector<Integer> she16_counts = new Vector<Integer>();
			Vector<Integer> she17_counts = new Vector<Integer>();
			Vector<String> tagKeys = tUnit2Tag.get(tUnit);
			for(String tag: tagKeys) {
				if(she16_data.get(tag)!=0) she16_counts.add(she16_data.get(tag));
				if(she17_data.get(tag)!=0) she17_counts.add(she17_data.get(tag));
			}
			if(she16_counts.size()>0) {
				int she16_median = this.findMedian(she16_counts);
				tUnit2Data.get("she16").put(tUnit, she16_median);
			}
			
			if(she17_counts.size()>0) {
				int she17_median = this.findMedian(she17_counts);
				tUnit2Data.get("she17").put(tUnit, she17_median);
			}
		}
		return tUnit2Data;
	}
	
	/**
	 * Callers pass only non-empty lists, so the -1 start value never reaches them. Two values give
	 * their truncated integer mean. Three or more are sorted in place, which reorders the caller's
	 * list, and the element at size/2 is taken; for even sizes that is the upper middle, so [1, 3,
	 * 5, 9] gives 5.
	 */
	private int findMedian(Vector<Integer> counts) {
		
		int median = -1;
		if(counts.size()==1) {
			median = counts.get(0);
		}else if(counts.size()==2) {
			median = (counts.get(0) + counts.get(1))/2;
		}else {
			Collections.sort(counts);
			median = counts.get(counts.size()/2);
		}
		
		return median;
	}
	
	/**
	 * Each unit is checked against every other unit of the same sample, and both members of an
	 * overlapping pair are dropped. Ends are inclusive, so 100-200 and 200-300 overlap and neither
	 * is kept.
	 */
	private Map<String, Map<gComponent, Integer>> removedOverlaps(Map<String, Map<gComponent, Integer>> tUnit2Data) {
		System.out.println("handling remaining overlaps...");
		// for transcripts that still overlap, 
		// only keep the transcripts that do not overlap 
		Map<String, Map<gComponent, Integer>> filtered = new HashMap<String, Map<gComponent, Integer>>();
		for(String sample: tUnit2Data.keySet()) {
			
			Map<gComponent, Integer> fMap = new HashMap<gComponent, Integer>();
			Map<gComponent, Integer> map = tUnit2Data.get(sample);
			
			for(gComponent tUnit_1: map.keySet()) {
				boolean overlap = false;
				
				for(gComponent tUnit_2: map.keySet()) {	
					
					if(tUnit_1.equals(tUnit_2)) continue;
					if(!tUnit_1.getSeqName().equals(tUnit_2.getSeqName())) continue;
					
					if(tUnit_1.getEnd() >= tUnit_2.getStart() && tUnit_1.getStart()<=tUnit_2.getEnd()) {
						overlap = true;
						break;
					} 
				}
				if(!overlap) {
					fMap.put(tUnit_1, map.get(tUnit_1));
				}
				
			}
			filtered.put(sample, fMap);
		}
		
		return filtered;
	}
}
