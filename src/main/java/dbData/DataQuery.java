/*
 * Builds sorted gComponent region sets from genome tables over JDBC. Callers open a Connection
 * with openConnection and pass it to each getter, and the class keeps no state between calls. Most
 * getters hand SQL to select, which binds the parameters, turns each row into a region through
 * toRegion and sorts the list. The derived sets (TSS windows, exons, CpG island classes, miRNA
 * categories) then work on those rows in memory with tss, slice and overlaps. A failed query
 * prints its SQL and exits.
 */
package dbData;

import annotations.gComponent;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

/*
 * Region sets from a UCSC genome database (tables in resources dbData/genome_schema.sql) on a
 * MariaDB or MySQL server. Server settings are the system properties dbData.host (localhost),
 * dbData.port (3306), dbData.user (genome) and dbData.password (none).
 */
public class DataQuery {

	public Connection openConnection(String org){
		String url = "jdbc:mariadb://"+System.getProperty("dbData.host", "localhost")+":"
			+System.getProperty("dbData.port", "3306")+"/"+org;
		try {
			return DriverManager.getConnection(url, System.getProperty("dbData.user", "genome"),
				System.getProperty("dbData.password", ""));
		} catch (SQLException e) {
			System.err.println("DataQuery: cannot open database "+url+"\n"+e);
			System.exit(0);
		}
		// Needed after the catch for compilation; System.exit does not return normally.
		return null;
	}

	// one unit per gene: its first transcription start to its last end
	public Vector<gComponent> getTranscriptUnits(Connection c, String table){
		// Grouping is by name, chromosome and strand, so one gene name on two chromosomes yields
		// two units. For example, NM_A1 10000-20000 and NM_A2 10500-22000 of GENEA give
		// 10000-22000.
		return select(c, "SELECT chrom, MIN(txStart), MAX(txEnd), strand, name2 AS rid FROM "+table
			+" GROUP BY name2, chrom, strand", "tUnit");
	}

	// the regions overlapping no refGene transcript, in their order
	public Vector<gComponent> noTranscriptOverlap(Connection c, Vector<gComponent> regions){
		Vector<gComponent> kept = new Vector<gComponent>();
		// Strict comparisons make this a half-open overlap, so a region ending exactly at a
		// txStart is kept.
		String sql = "SELECT COUNT(*) FROM refGene WHERE chrom=? AND txStart<? AND txEnd>?";
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for(gComponent r: regions){
				ps.setString(1, "chr"+r.getSeqName());
				ps.setInt(2, r.getEnd());
				ps.setInt(3, r.getStart());
				ResultSet rs = ps.executeQuery();
				// COUNT(*) always returns one row, so the result of next() need not be checked.
				rs.next();
				if(rs.getInt(1) == 0){
					kept.add(r);
				}
			}
		} catch (SQLException e) {
			System.err.println("DataQuery: query failed: "+sql+"\n"+e);
			System.exit(0);
		}
		return kept;
	}

	public Vector<gComponent> getRefseqTranscripts(Connection c){
		return select(c, "SELECT chrom, txStart, txEnd, strand, name AS rid FROM refGene", "transcript");
	}

	// transcription starts (once per position) with no start of another gene within neighborWindow
	public Vector<gComponent> getTSSNoNeighbors(Connection c, int regionSize, int neighborWindow){
		// name2 is selected as an extra column so that toRegion stores it as an attribute, which
		// is used to tell genes apart.
		Vector<gComponent> ts = select(c, "SELECT chrom, txStart, txEnd, strand, name AS rid, name2 FROM refGene", "TSS");
		Vector<gComponent> starts = new Vector<gComponent>();
		HashSet<String> seen = new HashSet<String>();
		for(gComponent t: ts){
			int p = tss(t);
			// Transcripts with the same chromosome and start are judged once, by the first in
			// sorted order.
			if(!seen.add(t.getSeqName()+"_"+p)) continue;
			boolean alone = true;
			// A quadratic scan. Starts of the same gene, t included, never count as neighbours.
			// For example, GENEB's start 40000 and GENEC's 41000 are 1000 apart, so with a window
			// of 1000 both are dropped.
			for(gComponent u: ts){
				if(u.getSeqName().equals(t.getSeqName()) && Math.abs(tss(u)-p) <= neighborWindow
						&& !u.getAttributes().get("name2").equals(t.getAttributes().get("name2"))){
					alone = false;
					break;
				}
			}
			if(alone){
				// With p 10000 and regionSize 100, the window is 9900-10100.
				starts.add(slice(t, "TSS", p-regionSize, p+regionSize));
			}
		}
		Collections.sort(starts);
		return starts;
	}

	// distinct exons at least 2*regionSize long
	public Vector<gComponent> getExons(Connection c, int regionSize){
		Vector<gComponent> exons = new Vector<gComponent>();
		HashSet<String> seen = new HashSet<String>();
		for(gComponent t: select(c, "SELECT chrom, txStart, txEnd, strand, name AS rid, exonStarts, exonEnds FROM refGene", "exon")){
			String[] starts = t.getAttributes().get("exonStarts").split(",");
			String[] ends = t.getAttributes().get("exonEnds").split(",");
			for(int i=0; i<starts.length; i++){
				int s = Integer.parseInt(starts[i].trim());
				int e = Integer.parseInt(ends[i].trim());
				// The key is chromosome, start and end, so an exon shared by two transcripts is
				// added once. With regionSize 100, 41000-41200 is kept and 15000-15100 is not.
				if(e-s >= 2*regionSize && seen.add(t.getSeqName()+"_"+s+"_"+e)){
					exons.add(slice(t, "exon", s, e));
				}
			}
		}
		Collections.sort(exons);
		return exons;
	}

	// CpG islands as promoter (hold a TSS), else terminal (hold a transcript end), else intragenic
	public HashMap<String, Vector<gComponent>> getCGIslicesPerTingDefn(Connection c, Integer regionSize){
		Vector<gComponent> ts = getRefseqTranscripts(c);
		HashMap<String, Vector<gComponent>> map = new HashMap<String, Vector<gComponent>>();
		// The literal '+' is the strand column, so every island comes back on the plus strand.
		for(gComponent cgi: select(c, "SELECT chrom, chromStart, chromEnd, '+', name AS rid FROM cpgIslandExt", "CGI")){
			String key = null;
			for(gComponent t: ts){
				if(!t.getSeqName().equals(cgi.getSeqName())) continue;
				// The transcript end: its end on plus, its start on minus.
				int tes = t.getStrand() == 0 ? t.getEnd() : t.getStart();
				// A promoter match ends the scan at once, so promoter outranks every other class.
				if(cgi.getStart() <= tss(t) && tss(t) <= cgi.getEnd()){
					key = "promoter";
					break;
				}
				// terminal replaces an earlier intragenic, but a later transcript can only change
				// it to promoter.
				if(cgi.getStart() <= tes && tes <= cgi.getEnd()){
					key = "terminal";
				}
				else if(key == null && t.getStart() <= cgi.getStart() && cgi.getEnd() <= t.getEnd()){
					key = "intragenic";
				}
			}
			// Islands matching no transcript in any of these ways are left out of every class.
			if(key == null) continue;
			if(regionSize != null){
				// With regionSize 100, an island at 10350-10650 has mid 10500 and becomes
				// 10400-10600. A null regionSize keeps the island's own bounds.
				int mid = (cgi.getStart()+cgi.getEnd())/2;
				cgi.setStart(mid-regionSize);
				cgi.setEnd(mid+regionSize);
			}
			if(!map.containsKey(key)){
				map.put(key, new Vector<gComponent>());
			}
			map.get(key).add(cgi);
		}
		for(Vector<gComponent> v: map.values()){
			// Each class is sorted again because resizing changed the starts.
			Collections.sort(v);
		}
		return map;
	}

	public Vector<gComponent> getMiRNA(Connection c){
		// The first "miRNA" is the feature name and the second is bound to type=?.
		return select(c, "SELECT chrom, chromStart, chromEnd, strand, name AS rid FROM wgRna WHERE type=?", "miRNA", "miRNA");
	}

	public Vector<gComponent> getMiRNA_nonGenic(Connection c){
		return noTranscriptOverlap(c, getMiRNA(c));
	}

	public Vector<gComponent> getMiRNA_CGI(Connection c){
		// The overlap uses strict comparisons, so an island ending where a miRNA starts does not
		// count.
		return select(c, "SELECT chrom, chromStart, chromEnd, strand, name AS rid FROM wgRna w WHERE type=? AND EXISTS "
			+"(SELECT 1 FROM cpgIslandExt i WHERE i.chrom=w.chrom AND i.chromStart<w.chromEnd AND i.chromEnd>w.chromStart)",
			"miRNA", "miRNA");
	}

	// the miRNAs of one category (intragenic, intragenic_opStrand, upstream, downstream, inbetween,
	// intergenic) against the units; up- and downstream stretches are neighborWindow long
	public Vector<gComponent> getMiRNAGenes(Connection c, Vector<gComponent> tUnits, String type, int neighborWindow){
		Vector<gComponent> genes = new Vector<gComponent>();
		int w = neighborWindow;
		for(gComponent m: getMiRNA(c)){
			boolean same = false, other = false, up = false, down = false;
			for(gComponent u: tUnits){
				if(!u.getSeqName().equals(m.getSeqName())) continue;
				int s = u.getStart(), e = u.getEnd();
				if(overlaps(m, s, e)){
					if(u.getStrand().equals(m.getStrand())) same = true;
					else other = true;
				}
				// before is the neighborWindow-long stretch that ends at the unit's start; after
				// is the stretch that starts at its end.
				boolean before = overlaps(m, s-w, s), after = overlaps(m, e, e+w);
				// Strand 0 is plus, where before is upstream; on minus the roles swap.
				if(u.getStrand() == 0){
					up |= before;
					down |= after;
				}
				else{
					up |= after;
					down |= before;
				}
			}
			// The order fixes precedence. up and down may come from different units: for example,
			// chr2 10900-11000 lies after minus GENED (9000-11000) and before minus GENEE
			// (10000-12000), which makes it inbetween.
			String kind = same ? "intragenic" : other ? "intragenic_opStrand"
				: up && down ? "inbetween" : up ? "upstream" : down ? "downstream" : "intergenic";
			if(kind.equals(type)){
				genes.add(m);
			}
		}
		return genes;
	}

	// chrom_size for each chromosome
	public Vector<String> getChromSizes(Connection c){
		Vector<String> sizes = new Vector<String>();
		String sql = "SELECT chrom, size FROM chromInfo";
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			ResultSet rs = ps.executeQuery();
			while(rs.next()){
				// A chromosome X of size 1000 gives X_1000.
				sizes.add(rs.getString(1)+"_"+rs.getLong(2));
			}
		} catch (SQLException e) {
			System.err.println("DataQuery: query failed: "+sql+"\n"+e);
			System.exit(0);
		}
		return sizes;
	}

	public Vector<gComponent> get_chr1_L1_repeats(Connection c){
		return select(c, "SELECT genoName, genoStart, genoEnd, strand, repName AS rid FROM chr1_rmsk WHERE repFamily=?", "repeat", "L1");
	}

	public Vector<gComponent> get_chr1_ERVK_repeats(Connection c){
		return select(c, "SELECT genoName, genoStart, genoEnd, strand, repName AS rid FROM chr1_rmsk WHERE repFamily=?", "repeat", "ERVK");
	}

	// the alignment of a probe set (the first by position if it has several), null if none
	public gComponent getAffyProbe(Connection c, String name){
		Vector<gComponent> hits = select(c, "SELECT tName, tStart, tEnd, strand, qName AS rid FROM affyMOE430 WHERE qName=?", "probe", name);
		if(hits.isEmpty()){
			System.err.println("DataQuery: no alignment for probe set "+name);
			return null;
		}
		// select sorted the hits, so index 0 is the first by position.
		return hits.get(0);
	}

	// runs sql with its parameters and returns its rows as regions, sorted
	private Vector<gComponent> select(Connection c, String sql, String feature, Object... params){
		Vector<gComponent> regions = new Vector<gComponent>();
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for(int i=0; i<params.length; i++){
				// JDBC parameters are numbered from 1.
				ps.setObject(i+1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			while(rs.next()){
				regions.add(toRegion(rs, feature));
			}
		} catch (SQLException e) {
			System.err.println("DataQuery: query failed: "+sql+"\n"+e);
			System.exit(0);
		}
		Collections.sort(regions);
		return regions;
	}

	// a row (chrom, start, end, strand, rid, ...) as a region; columns after rid become attributes too
	private gComponent toRegion(ResultSet rs, String feature) throws SQLException {
		Map<String, String> a = new HashMap<String, String>();
		// Columns from the fifth (the one labelled rid) on become attributes keyed by their label,
		// so an AS alias sets the key.
		for(int i=5; i<=rs.getMetaData().getColumnCount(); i++){
			a.put(rs.getMetaData().getColumnLabel(i), rs.getString(i));
		}
		// Only "-" maps to strand 1; "+" or any other value maps to 0.
		return new gComponent(rs.getString(1), "ucsc", feature, rs.getInt(2), rs.getInt(3), "-".equals(rs.getString(4)) ? 1 : 0, a);
	}

	// a stretch of r's chromosome with r's strand and rid
	private gComponent slice(gComponent r, String feature, int s, int e){
		Map<String, String> a = new HashMap<String, String>();
		// Only rid is carried over; attributes such as name2 or the exon lists are dropped.
		a.put("rid", r.getAttributes().get("rid"));
		return new gComponent(r.getSeqName(), "ucsc", feature, s, e, r.getStrand(), a);
	}

	private int tss(gComponent t){
		// A transcription start is the start on plus and the end on minus.
		return t.getStrand() == 0 ? t.getStart() : t.getEnd();
	}

	private boolean overlaps(gComponent r, int s, int e){
		// Half-open: 22000-22001 does not overlap 20000-22000.
		return r.getStart() < e && s < r.getEnd();
	}
}
