/*
 * Writes one GFF file per cluster, each listing the regions that the cluster's member pointers
 * index. main reads the analysis directory and regions file, loads the clusters through
 * ParameterAccessor, and passes writeIds either the bin size or the bin count, along with k.
 * writeIds parses the regions file once, then writes a numbered file for each cluster in list
 * order.
 */
package kMeansClustering;

import annotations.GFFParser;
import annotations.gComponent;

import cluster.DataMatrixCluster;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.List;
import java.util.Vector;

import parameters.ParameterAccessor;
import parameters.Parameters;

/**Writes a .gff regions file with the member regions of each cluster.*/
public class KMeansClusterMembers {

	private static Charset charset = Charset.forName("ISO-8859-15");
	private static CharsetEncoder encoder = charset.newEncoder();
	private Parameters fParam;
	private ParameterAccessor fParamAccess;
	
	public KMeansClusterMembers(String analysisDir) {
		//initialize parameters
		fParam = new Parameters(analysisDir);
		fParamAccess = new ParameterAccessor(fParam);
	}

	public void writeIds(List<DataMatrixCluster> clusters, String regionsFileName, int n, int k){
		// Every ".gff" is stripped before the suffix is added, so "genes.gff" with n=50 and k=4
		// gives "genes.b50.k4.byCluster", and the first cluster's file is
		// "genes.b50.k4.byCluster.c1.gff".
		String oFn = regionsFileName.replace(".gff", "")+".b"+n+".k"+k+".byCluster";
		//parse all regions
		GFFParser parser = new GFFParser();
		Vector<gComponent> regions = parser.readFile(regionsFileName);
		int cId=0;
		for (int cIndex=0; cIndex < clusters.size(); cIndex++){
			try {
				// cId is incremented before use, so file numbers start at 1 while cIndex starts at
				// 0.
				cId++;
				FileOutputStream fos = new FileOutputStream(new File(oFn+".c"+cId+".gff"));
				FileChannel oFc = fos.getChannel();
				List<Integer> pointers = clusters.get(cIndex).getMemberPointers();
				for (Integer p: pointers){
					// Pointers are positions in the parsed region vector, so they must follow the
					// regions file's order; each region is written as one line.
					oFc.write(encoder.encode(CharBuffer.wrap(regions.get(p).toString()+"\n")));
				}
				oFc.close();
			} catch (FileNotFoundException e) {
				// Any I/O failure ends the process with status 1.
				System.err.println("ClusterWriter:writeTree Error\n"+e);
				System.exit(1);
			} catch (IOException e) {
				System.err.println("ClusterWriter:writeTree Error\n"+e);
				System.exit(1);
			}
		}
	}

	public static void main(String[] args) {
		//read in the analysis directory and the regions file
		String analysisDir= "";
		String regionsFile= "";
		if (args.length ==2){
			analysisDir = args[0];
			regionsFile = args[1];
		}
		else {
			System.err.println("KMeansClusterMembers Error:\nNeed to provide a single properties file, a path to the workspace, and a regions file\n");
			System.exit(0);
		}

		//create reader
		KMeansClusterMembers m = new KMeansClusterMembers(analysisDir);
		
		//read cluster files
		System.out.println("reading cluster files...");
		List<DataMatrixCluster> clusters = m.fParamAccess.getClusters();

		//write out multiple interval files, one for each cluster
		System.out.println("generating cluster region files...");
		// Bin size wins when both are set; if both are zero, no files are written.
		if (m.fParam.getBinSize()!=0){
			m.writeIds(clusters, regionsFile,m.fParam.getBinSize(), m.fParam.getKvalue() );
		}
		else if (m.fParam.getNumBins()!=0){
			m.writeIds(clusters, regionsFile,m.fParam.getNumBins(), m.fParam.getKvalue() );
		}
	}

}
