/*
 * Reads a cluster file in the layout ClusterFileWriter produces back into DataMatrixCluster
 * objects. parseMembers maps the whole file read-only, decodes it as ISO-8859-15 into iCb and
 * walks it line by line. Each line starting with gid= yields one cluster carrying its id, member
 * pointers and stored sample values.
 */
package cluster;

import gData.DataSlice;
import gData.DataWindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.List;
import java.util.Scanner;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClusterFileParser{

  private static Charset charset = Charset.forName("ISO-8859-15");

  private static CharsetDecoder decoder = charset.newDecoder();
  public static Pattern nodePattern = Pattern.compile("\\((\\d+):(\\(\\S+\\)):(\\d+.\\d+)\\)");
  public static Pattern clusterPattern = Pattern.compile("(\\d+:\\(\\S+\\):\\d+.\\d+),(\\d+:\\(\\S+\\):\\d+.\\d+)");

  public Matcher np;
  public Matcher cp;
  public CharBuffer iCb;



/**
 * Lines look like gid=3;members=4,9;samples=(a/0.5, 1.0:b/2.0). A line not starting with gid= is
 * skipped. A gid line without exactly three fields separated by ; ends the process.
 */
public List<DataMatrixCluster> parseMembers(String fileName){

  List<DataMatrixCluster> termClusters = new Vector<DataMatrixCluster>();
  try {
    FileInputStream fis = new FileInputStream(new File(fileName));
    FileChannel iFc = fis.getChannel();
    MappedByteBuffer bb = iFc.map(FileChannel.MapMode.READ_ONLY, 0, iFc.size());
    iCb = decoder.decode(bb);
    fis.close();
    Scanner s = new Scanner(iCb).useDelimiter("\n");
    while (s.hasNext()){
      String line = s.next();
      if (line.startsWith("gid=")){
        String[] fields = line.split(";");
        if (fields.length != 3){
          System.out.println("ClusterFileParser:parseMembers() Error\nExpect member lines to have exactly two fields:\n"+fields);
          System.exit(1);
        }
        int gid = Integer.parseInt(fields[0].split("=")[1]);
        String[] members = fields[1].split("=")[1].split(",");
        // Stripping every parenthesis leaves name/values pairs joined by a colon. The sample name
        // before the slash is dropped, so windows are tied to samples only by their order.
        String sampleString = fields[2].split("=")[1].replace("(","").replace(")","");
        String[] samples = sampleString.split(":");
        DataSlice ds = new DataSlice(null,0,0,0);
        for (String s1:samples){
          String[] sFields = s1.split("/");
          int index=0;
          String[] values = sFields[1].split(",");
          // Each window gets bin size 1 and one bin per value. The writer's ", " spacing still
          // parses, because Float.parseFloat ignores surrounding whitespace.
          DataWindow dw = new DataWindow(null, null, null,0,0,1,values.length);
          for (String v:values){
            dw.addValue(index,Float.parseFloat(v));
            index++;
          }
          ds.addDataWindow(dw);
        }//samples
        DataMatrixCluster c = new DataMatrixCluster();
        c.setGid(gid);
        c.setMemberPointers(new Vector<Integer>(members.length));
        for (String m:members){
          c.addMemberPointer(Integer.parseInt(m));
        }//members
        c.setValues(ds);
        termClusters.add(c);
      }//each line
    }//lines
  } catch (IOException e){
    System.out.println("ClusterTreeParser:parse() Error\n"+e);
    System.exit(1);
  }
  return termClusters;
}

  public static void main(String[] args){
    String user = System.getProperty("user.name");
   String Path = "/Users/"+user+"/Documents/ResearchLab/localData/SOLEXA_processed/";
   String fileName = Path+"HL60/ref-HS0184_H3K4me3_hg18_xset174_dupsN_ht10_subpeaks_0.2.rSize-2100.b100.k10.testclusters";
   ClusterFileParser parser = new ClusterFileParser();
   List<DataMatrixCluster> termClusters = parser.parseMembers(fileName);
   System.out.println("num termClusters="+termClusters.size());
  }


}//class
