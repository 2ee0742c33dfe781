/*
 * Holds one GFF-style genomic feature: sequence name, source, feature, start, end, optional score
 * and frame, strand as 0 or 1, and a key/value attribute map. Every constructor goes through init,
 * which stores the sequence name without a leading chr, and toString adds chr back when printing a
 * tab-separated GFF line. compareTo orders features by sequence name and then start.
 */
package annotations;

import java.util.HashMap;
import java.util.Map;

public class gComponent implements Comparable<gComponent>{
	protected String seqName;		//chromosome name without the "chr" prefix
	protected String source;		
	protected String feature;
	protected Integer start;
	protected Integer end;
	protected Float score;
	protected Integer strand;	//0 = plus, 1 = minus
	protected Integer frame;		//phase if feature is coding sequence
	protected Map<String, String> attributes;
	
	/**
	 * Strips a leading chr so that chr1 and 1 are both stored as 1; n must not be null.
	 */
	protected void init(String n, String src, String fe, Integer s, Integer e, Integer st){
		if( n.startsWith("chr") ){
			this.seqName = n.substring(3);
		}
		else{
			this.seqName = n;
		}
		this.source = src;
		this.feature = fe;
		this.start = s;
		this.end = e;
		this.strand = st;
	}
	
	public gComponent(String n, String src, String fe, Integer s, Integer e, Integer st){
		init(n, src, fe, s, e, st);
	}
	
	public gComponent(String n, String src, String fe, Integer s, Integer e, Integer st, String a){
		init(n, src, fe, s, e, st);
		initializeAttributes(a);
	}
	
	/**
	 * The given map is stored itself, not copied, so later changes to it show through this
	 * feature.
	 */
	public gComponent(String n, String src, String fe, Integer s, Integer e, Integer st, Map<String, String> a){
		init(n, src, fe, s, e, st);
		this.attributes = a;
	}
	
	public gComponent(String n, String src, String fe, Integer s, Integer e, Integer st, Float sc, Integer f){
		init(n, src, fe, s, e, st);
		this.score = sc;
		this.frame = f;
	}
	
	public gComponent(String n, String src, String fe, Integer s, Integer e, Integer st, Float sc, Integer f, String a){
		init(n, src, fe, s, e, st);
		this.score = sc;
		this.frame = f;
		initializeAttributes(a);
	}
	
	public gComponent(String n, String src, String fe, Integer s, Integer e, Integer st, Float sc, Integer f, Map<String, String> a){
		init(n, src, fe, s, e, st);
		this.score = sc;
		this.frame = f;
		this.attributes = a;
	}
	
	/**
	 * Parses a GFF attribute column. The string is split on semicolons, and each trimmed piece is
	 * split at its first run of whitespace into key and value, with quotes removed from the value.
	 * Example: group "abc"; id 5 gives group=abc and id=5. A piece with no value throws
	 * IllegalArgumentException, a repeated key keeps its last value, and null leaves the map
	 * unset.
	 */
	protected void initializeAttributes(String aString){
		if(aString == null){
			return;
		}
		
		String [] aList = aString.split(";");
		this.attributes = new HashMap<String, String>(aList.length);
		
		String [] pair;
		for(String a: aList){
			pair = a.trim().split("\\s+", 2);
			if(pair.length != 2){
				throw new IllegalArgumentException("Format error with GFF attribute: "+a);
			}
			this.attributes.put(pair[0], pair[1].replace("\"", ""));
		}
	}
		
	public String getSeqName() {
		return seqName;
	}

	public void setSeqName(String chr) {
		this.seqName = chr;
	}
	
	public String getSource() {
		return source;
	}
	
	public void setSource(String src){
		this.source = src;
	}
	
	public String getFeature() {
		return feature;
	}
	
	public void setFeature(String f){
		this.feature = f;
	}
	
	public Integer getStrand(){
		return this.strand;
	}
	
	public void setStrand(Integer st) {
		this.strand = st;
	}

	public Integer getStart() {
		return start;
	}

	public void setStart(int s) {
		this.start = s;
	}

	public Integer getEnd() {
		return end;
	}
	
	public void setEnd(int e) {
		this.end = e;
	}
	
	public Integer getFrame(){
		return this.frame;
	}
	
	public void setFrame(int f){
		this.frame = f;
	}
	
	public Float getScore(){
		return this.score;
	}
	
	public void setScore(float s){
		this.score = s;
	}
	
	public Map<String, String> getAttributes(){
		return attributes;
	}
		
	/**
	 * Maps strand 0 to +, 1 to -, and any other value to null.
	 */
	public String getStrandSign(){
		if(strand == 0){
			return "+";
		}
		else if(strand == 1){
			return "-";
		}
		else{
			return null;
		}
	}
	
	/**
	 * Orders by seqName as text, then by start; end and strand are ignored, so two features with
	 * the same start compare equal. Text order puts 10 before 2.
	 */
	public int compareTo(gComponent other){
		if( this.seqName.compareTo(other.seqName) == 0 ){
			if(this.start > other.start){
				return 1;
			}
			else if(this.start.intValue() == other.start.intValue()){	//a shared position
				return 0;
			}
			else{
				return -1;
			}
		}
		else{
			return this.seqName.compareTo(other.seqName);
		}
	}
	
	/**
	 * Builds a tab-separated GFF line. A null score or frame, or a strand other than 0 or 1,
	 * prints as a dot. Attributes print as key "value" pairs joined by " ; " in the map's
	 * iteration order, or as a dot when there are none.
	 */
	@Override
	public String toString(){
		String s = getStrandSign();
		if(s == null){
			s = ".";
		}
		
		String chrom = this.seqName;
		if( !this.seqName.startsWith("chr") ){
			chrom = "chr"+this.seqName;
		}
		
		String output = chrom+"\t"+this.source+"\t"+this.feature+"\t";
		output += start+"\t"+end;
		if(score == null){
			output += "\t.";	
		}
		else{
			output += "\t"+score;
		}
		output += "\t"+s;
		
		if(frame == null){
			output += "\t.";
		}
		else{
			output += "\t"+frame;
		}
		
		int i = 0;
		int count = 0;
		if(attributes != null){
			count = this.attributes.keySet().size();
		}
		if(count == 0){
			output += "\t.";
		}
		else{
			output += "\t";
			for(String a: this.attributes.keySet()){
				output += a+" \""+this.attributes.get(a)+"\"";
				if( (++i) < count){
					output += " ; ";
				}
			}
		}
		
		return output;
	}
}
