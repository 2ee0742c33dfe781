/*
 * Writes clusters as one text line each, in the gid=;members=;samples=( ) layout that
 * ClusterFileParser reads back. The text is encoded as ISO-8859-15 and written through a file
 * channel.
 */
package cluster;

import gData.DataMatrix;
import gData.DataSlice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Collections;
import java.util.List;

public class ClusterFileWriter{

  private static Charset charset = Charset.forName("ISO-8859-15");
  private static CharsetEncoder encoder = charset.newEncoder();


/**
 * Creates or truncates outFileName and numbers clusters 1, 2, and so on by list position, ignoring
 * their stored gids. Any file error ends the process with status 1.
 */
public void writeClusters(DataMatrix dataMatrix, List<DataMatrixCluster> clusters, String outFileName){

  try	{
 	  FileOutputStream fos = new FileOutputStream(new File(outFileName));
 	 FileChannel oFc = fos.getChannel();
 	  for (int cIndex = 0; cIndex<clusters.size(); cIndex++){
      String cText = writeCluster(dataMatrix, clusters.get(cIndex), cIndex+1);
 		oFc.write(encoder.encode(CharBuffer.wrap(cText)));
 	  }//each cluster
 	  oFc.close();
 	
 	}
 	catch (FileNotFoundException e){
 	  System.err.println("ClusterWriter:writeTree Error\n"+e);
 	  System.exit(1);
	}
	catch (IOException e){
	  System.err.println("ClusterWriter:writeTree Error\n"+e);
	  System.exit(1);
	}
}//writeClusters()


  /**
   * Builds one line, for example gid=2;members=3,7;samples=(s1/0.5000, 1.2500:s2/2.0000) plus a
   * newline. Sample names come from dataMatrix by sample index. The last member and last value are
   * appended after each loop, so there must be at least one member and one value per window.
   */
  private String writeCluster(DataMatrix dataMatrix, DataMatrixCluster cluster, int id){
    String cText = "";
    cText = cText + "gid="+id+";members=";

    List<Integer> members = cluster.getMemberPointers();
    // Sorts the cluster's own list in place, so every holder of that list sees the new order.
    Collections.sort(members);
    for (int i=0; i<members.size()-1; i++){
      cText = cText + members.get(i)+",";
    }
    cText=cText+members.get(members.size()-1)+";";

    cText = cText + "samples=(";
    DataSlice mValues = cluster.getValues();
    int numSamples = mValues.getNumSamples();
    for (int sIndex =0; sIndex<numSamples; sIndex++){
      List<Float> binValues = mValues.getDataWindow(sIndex).getValues();
      cText = cText + dataMatrix.getSampleName(sIndex)+"/";
      for (int bIndex = 0; bIndex<binValues.size()-1; bIndex++){
        cText = cText+ String.format("%.4f, ",binValues.get(bIndex));
      }
      cText = cText+String.format("%.4f",binValues.get(binValues.size()-1));
      if (sIndex<numSamples-1) {
        cText = cText + ":";
      }
    }
    cText =cText+")\n";
    return cText;
  }//writeCluster()





}//class
