package parameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
* 
* Parameters read from the "properties.txt" file of an analysis directory.
* 
*    The following properties are used in the program:<br>
* 		<br>
* "org"<br>
*	- Name of organism (e.g. fly)<br>
*	<br>
* "regionLabel"<br>
*	- Name of region for which analysis is being performed (e.g. exons) (REQUIRED)<br>
*	<br>
* "dataLabel"<br>
*	- Name of data which is being analyzed (e.g. methylation) (REQUIRED)<br>
*	<br>
* "colLabel"<br>
*	- Name of feature column in data file (e.g. cpg)<br>
*	<br>
* "regions"<br>
*	- Region bed (file) path, relative to the workspace.<br>
*   - The input bed file for analyzing specific regions (e.g. exonic regions)<br>
*	<br>
* "dataDir"<br>
*	- Data directory path, relative to the workspace<br>
*	<br>
* "dataFiles"<br>
*	- Comma separated data file names in the data directory<br>
*	- If not set, all files in the data directory are used<br>
*	<br>
* "statsType"<br>
*	- Statistics type<br>
*	- [regional, base], default=regional<br>
*	<br>
* "binSize"<br>
*	- Bin size for bins which have absolute sizes (REQUIRES that numBins be 0)<br>
*	<br>
* "numBins"<br>
*	- Number of bins for dividing each regions into (REQUIRES that binSize be 0)<br>
*	<br>
* "normType"<br>
*	- Normalization type<br>
*	- [none, zscore, linkey, both] default=none<br>
*	<br>
* "upstreamWin"<br>
*	- Window size upstream of the region<br>
*	- Only allowed with absolute bin sizes<br>
*	- [default: 0]<br>
*	<br>
* "downstreamWin"<br>
*	- Window size downstream of the region<br>
*	- Only allowed with absolute bin sizes<br>
*	- [default: 0]<br>
*	<br>
* "padValue"<br>
*	- Value for padding the bin statistics [default: 0]<br>
*	<br>
* "k"<br>
*	- k value for K-means clustering<br>
* 
*/
public class Parameters {

	private String fWorkSpace; // work space directory
	private String fAnalysisDir; // Directory for all of the output files
	private String fDataDir; // Directory storing the data files
	private String fOrg; // Organism for which the analysis is being performed
	private File[] fDataFiles; //Input data files with counts of interest (e.g. methylation counts)
	private File fRegionFile; // Regions for which the analysis is being performed (e.g. exonic regions)
	private String fRegionLabel; // Human readable label for the region which is being analyzed.
	private String fDataLabel; // Label for type of data which is being analyzed (e.g. methylation)
	private String fStatsType; // Statistics type (either "base" or "regional")
	private Boolean fAbsLength; // Boolean whether region is partitioned into relative or absolute length bins
	private int fBinSize; // Bin size for binning the values
	private int fNumBins; // Number of bins for binning the values
	float fPadValue; // Value for padding the bin statistics
	private int fUpstreamWin; // Window size upstream of the region
	private int fDownstreamWin; // Window size downstream of the region
	private String fNormType; // Normalization type
	private int fKvalue; // k value for K-means function
	private File fClusterFile; // The output clusters file
	private String fColLabel; // Count column label (e.g. cpg, methyl, etc) for organism properties
	private File[] fIndexFiles; // Output indices files
	private File[] fStatsFiles; // Output statistics file which stores the total count statistics from the data
	private File[] fNormStatsFiles; // Output statistics file which stores the normalized statistics from the data
	private File[] fDensityFiles; // Output density statistics files

/**
* public
* Constructor: Parameters
* Name: Parameters
* 
* Given the analysis directory path initialize all of the parameters of the object
*  
* @param analysisDir: path of the analysis directory
*/ 
	public Parameters(String analysisDir) {
		parsePath(analysisDir);
		parseAnalysisDir(analysisDir);
		String propFileName = fWorkSpace + "analysis/" + fAnalysisDir + "properties.txt";
		// Get properties from the properties file.
		Properties props = getPropertiesFromFile(propFileName);
		// Set all of the parameters in the parametr object from the properties file
		setProperties(props);
		// Prepare the workspace directory
		initializeWorkDir();
		// Set the index files which will store the bin stats
		initializeOutputFiles(fAnalysisDir, "indices", "index");
		// Set the stats file which will store the bin stats
		initializeOutputFiles(fAnalysisDir, "stats", "stats");
		// Set the stats file which will store the bin stats
		initializeOutputFiles(fAnalysisDir, "normStats", "normStats");
		// Set the clusters output file
		initializeOutputFiles(fAnalysisDir, "clusters", "clusters");		
	}
	
/**
* public
* Method: parsePath
* 
* Set the working directory (the part of the path before the "analysis" directory)
* 
* @param analysisDir: path of the analysis directory
*/ 
	public void parsePath(String analysisDir) {
		fWorkSpace = "";
		for (String s : analysisDir.split("/")) {
			if (s.equals("analysis")) {
				break;
			}
			fWorkSpace += s + "/";
		}
		if (!("/" + analysisDir + "/").contains("/analysis/")) {
			JOptionPane.showMessageDialog(new JFrame(), new IOException(),
					"No 'analysis' directory found",
					JOptionPane.ERROR_MESSAGE);
		}
	}

// Parse the analysis directory name from the last element of the path argument
	public void parseAnalysisDir(String analysisDir) {
		String[] pieces = analysisDir.split("/");
		fAnalysisDir = pieces[pieces.length - 1] + "/";
	}

//	Return the root workspace directory for the analysis
	public String getWorkDir() {
		return fWorkSpace;
	}

//	Return the root data directory for the data files
	public String getDataDir() {
		return fDataDir;
	}

//	Return the array of data files which are stored in the root dataDir
	public File[] getDataFiles() {
		return fDataFiles;
	}

//	Return the set of regions for which values will be binned and statistics will be extracted (e.g. exonic regions)
	public File getRegionFile() {
		return fRegionFile;
	}

//	Return the cluster file to which the clustering regional profiles will be be written
	public File getClusterFile() {
		return fClusterFile;
	}

//	Return the set of fIndexFiles for which bins are assigned for each position of the region
	public File[] getIndexFiles() {
		return fIndexFiles;
	}

//	Return the set of density statistics files
	public File[] getDensityFiles() {
		return fDensityFiles;
	}

// Return the set of statistics files summing counts of data composing each region
	public File[] getStatsFiles() {
		return fStatsFiles;
	}

//	Return the set of normalized statistics file summing counts of data composing each region after normalization
	public File[] getNormStatsFiles() {
		return fNormStatsFiles;
	}

//	Return the organism
	public String getOrg() {
		return fOrg;
	}

//	Return the user set name for the region being analyzed 
//	(e.g. exons, introns, promoters, all genes, trememers, tissue specific genes, etc)
	public String getRegionLabel() {
		return fRegionLabel;
	}

//	Return the user set name for the data being analyzed (e.g. methylation, snp, etc)
	public String getDataLabel() {
		return fDataLabel;
	}

//	Return the column label (e.g. cpg, methyl, etc) for organism properties
	public String getColLabel() {
		return fColLabel;
	}

//	Return the window size that bins (number of bases) will be generated in 
//	specified region upstream of the user defined regions
	public int getUpstreamWin() {
		return fUpstreamWin;
	}

//	Return the window size that bins (number of bases) will be generated in 
//	specified region downstream of the user defined regions
	public int getDownstreamWin() {
		return fDownstreamWin;
	}

//	Return the user set normalization type for the data (e.g. zscore, linkey, etc)
	public String getNormType() {
		return fNormType;
	}

//	Return the boolean whether region and bin lengths are absolute
	public Boolean getAbsLength() {
		return fAbsLength;
	}

//	Return the length absolute length of bins which the region will be split
	public int getBinSize() {
		return fBinSize;
	}

//	Return the relative number of bins which the region will be split into
	public int getNumBins() {
		return fNumBins;
	}

//	Return the pad value for bins which is 0 by default
	public float getPadValue() {
		return fPadValue;
	}

//	Return the k value for the number of clusters which is 0 if not set
	public int getKvalue() {
		return fKvalue;
	}
	
// Private Methods
	
/**
* private
* Method: getPropertiesFromFile
* 
* Loads the properties from the given properties file
* 
* @param fileName: path of the properties file
* @return: the loaded properties
*/ 
	private Properties getPropertiesFromFile(String fileName) {
	    Properties props = new Properties();
	    try {
	      FileInputStream in = new FileInputStream(fileName);
	      props.load(in); // Load properties
	      in.close();
	    }catch (FileNotFoundException ex) { // If not file found throw error message
	    	System.err.println("FileNotFoundException Error: No such properties file: " + fileName);
	    	System.exit(1);
	    }catch (IOException ex) { // If the properties file cannot be read print error message
	    	System.err.println("IOException Error: No such properties file: " + fileName);
	    	ex.printStackTrace();
	    	System.exit(1);
	    }
	    return props;
	} // End of getPropertiesFromFile method
	
/**
* private
* Method: setProperties
* 
* Extract all parameters from user defined properties 
* 
* @param props: request properties
*/ 
	private void setProperties(Properties props) {
		setOrg(props);
		setDataLabel(props);
		setColLabel(props);
		setDataFiles(props);
		setRegionLabel(props);
		setRegionsFile(props);
		setNormType(props);
		setBinProperties(props);
		setStatsType(props);
		setRegionProperties(props);
		setPadValue(props);
		setK(props);
	} // End of setProperties method

/**
* private
* Method: setOrg
* 
* Extract the organism from the user defined properties 
* 
* @param props: user defined parameters
*/ 
	private void setOrg(Properties props) {
		fOrg = props.getProperty("org");
	} // End of setOrg method
	
/**
* private
* Method: setColLabel
* 
* Extract data column label from the user defined properties 
* 
* @param props: user defined parameters
*/ 
	private void setColLabel(Properties props) {
		fColLabel = props.getProperty("colLabel");
	} // End setColLabel method

/**
* private
* Method: setRegionLabel
* 
* Extract user defined named of the type of regions being analyzed
* 
* @param props: user defined parameters
*/ 
	private void setRegionLabel(Properties props) {
		fRegionLabel = props.getProperty("regionLabel");
		if (fRegionLabel == null) {
			System.err.println("PreProcessing setRegionLabel() error:\nNo \"regionLabel\" property found");
			System.exit(1);
		}
	} // End of setRegionLabel method

/**
* private
* Method: setDataLabel
* 
* Extract data label from the user defined properties 
* 
* @param props: user defined parameters
*/ 
	private void setDataLabel(Properties props) {
		fDataLabel = props.getProperty("dataLabel");
		if (fDataLabel == null) {
			System.err.println("PreProcessing setDataLabel() error:\nNo \"dataLabel\" property found");
			System.exit(1);
		}
	} // End of setDataLabel method

/**
* private
* Method: setRegionsFile
* 
* Extract the regions file from the user defined properties 
* 
* @param props: user defined parameters
*/ 
	private void setRegionsFile(Properties props) {
		File f = null;
	    try {
	    	f = new File(fWorkSpace+props.getProperty("regions"));
	    	if (f.isFile()) {fRegionFile = f;}
	    	else {
	    		System.err.println(getClass()+":\nExpect a file for propKey regions");
	    		System.exit(1);
	    	}
	    } catch (NullPointerException e) {
	    	System.err.println(getClass()+":\nNo \"regions\" property found");
    		System.exit(1);
	    }
	} // End of setRegionsFile method

/**
* private
* Method: setDataFiles
* 
* Extract the data directory and data files from the user defined properties 
* 
* @param props: user defined parameters
*/ 
	private void setDataFiles(Properties props) {
		File file;
		String fns_string;
		String[] fns;
		fDataFiles = null;
		
	    try {
	    	fDataDir = fWorkSpace + props.getProperty("dataDir");
	    	if (!fDataDir.endsWith("/")) {fDataDir+="/";}
			file = new File(fDataDir);
			if (!file.isDirectory()) {
				System.err.println("No such data directory: "+fDataDir);
				System.exit(1);
			}
	        fns_string = props.getProperty("dataFiles");
	        if (fns_string != null) {
	        	fns = fns_string.split(",");
	        	fDataFiles = new File[fns.length];
	        	for (int i = 0; i < fns.length; i++) {
	        		fDataFiles[i] = new File(fDataDir + fns[i]);
	        	}
	        }
	        else { // Get all files in the directory
	        	fDataFiles = file.listFiles();
	        }
	    } catch (NullPointerException e) {
	    	System.err.println(getClass()+":\nNo \"data\" property found");
    		System.exit(1);
	    }
	    if (fDataFiles == null) {
	    	System.err.println(getClass()+":\n"+
	    					   "\"data\" property is neither a file nor a directory\n");
	    	System.exit(1);
	    }
	} // End of setDataFiles method

/**
* private
* Method: setStatsType
* 
* Set statistics type of base level stats or region level stats
* 
* @param props: user set parameters
*/ 
	private void setStatsType(Properties props) {
		fStatsType = props.getProperty("statsType");
		if (fStatsType == null) {fStatsType = "regional";};
	} // End of setStatsType method
	
/**
* private
* Method: setBinProperties
* 
* Set the bins that the regions will be partitioned into
* 
* @param props: user set parameters
*/ 
	private void setBinProperties(Properties props) {
		if (props.getProperty("numBins") != null) {
			fNumBins = Integer.parseInt(props.getProperty("numBins"));
		}
		else {
			fNumBins = 0;
		}
		
		if (props.getProperty("binSize") != null) {
			fBinSize = Integer.parseInt(props.getProperty("binSize"));
		}
		else {
			fBinSize = 0;
		}
		if ((fNumBins < 1) && (fBinSize < 1)) {
			System.err.println("PreProcessing buildIndices() error:\nEither "
					+ "\"numBins\" or \"binSize\" property must be set and have a value > 0");
			System.exit(1);
		}
		if ((fNumBins > 0) && (fBinSize > 0)) {
			System.err.println("PreProcessing buildIndices() error:\nOnly one of \"numBins\" or "
					+ "\"binSize\" properties can be set with a value > 0");
			System.exit(1);
		}

		
		fAbsLength = true;
		if (fNumBins > 0) {
			fAbsLength = false;
		}
	} // End of setBinProperties method
	
/**
* private
* Method: setNormType
* 
* Set normalization type
* 
* @param props: user set parameters
*/ 
	private void setNormType(Properties props) {
		fNormType = props.getProperty("normType");
		if (fNormType == null) {fNormType = "none";};
	} // End of setNormType method
	
/**
* private
* Method: setRegionProperties
* 
* Set region window size
* 
* @param props: user set parameters
*/ 
	private void setRegionProperties(Properties props) {
		if (props.getProperty("upstreamWin") != null) {
			fUpstreamWin = Integer.parseInt(props.getProperty("upstreamWin"));
		}
		if (props.getProperty("downstreamWin") != null) {
			fDownstreamWin = Integer.parseInt(props.getProperty("downstreamWin"));
		}
		if (fAbsLength == null) {
			this.setBinProperties(props);
		}
		if (!fAbsLength && ((fUpstreamWin > 0) || (fDownstreamWin > 0))) {
			System.err.println("PreProcessing buildIndices() error:\nCannot use upstream and downstream window"
						+" properties with relative bin sizes (i.e. numBins is set)");
			System.exit(1);
		}
	} // End of setRegionProperties method
	
/**
* private
* Method: setPadValue
* 
* Set pad value for the bin statistics
* 
* @param props: user set parameters
*/ 
	private void setPadValue(Properties props) {
		String padValue = props.getProperty("padValue");
		if (padValue != null) {
			fPadValue = Float.parseFloat(padValue);
		}
		else {fPadValue = 0;}
	} // End of setPadValue method
	
/**
* private
* Method: setK
* 
* Set K
* 
* @param props: user set parameters
*/ 
	private void setK(Properties props) {
		String k = props.getProperty("k");
		if (k != null) {
			fKvalue = Integer.parseInt(k);
		}
	} // End of setK method
	
/**
* private
* Method: initializeWorkDir
* 
* Intialize the working directory into which files will be saved
*/ 
	private void initializeWorkDir() {
		File work_dir = new File(this.fWorkSpace);
		if (!work_dir.isDirectory()) {work_dir.mkdir();}
	} // End of initializeWorkDir
	
/**
* private
* Method: initializeOutputFiles
* 
* Initialize output files to file names which will store output files
* 
* @param analysisDir: name of directory for storing results
* @param dir: name of sub-directory for the specific data
* @param fileExt: file extension to append to the name to define output file

*/ 
	private void initializeOutputFiles(String analysisDir, String dir, String fileExt) {
		File newDir = new File(fWorkSpace + "analysis/");
		if (!newDir.isDirectory()) {newDir.mkdir();}
		newDir = new File(newDir.getAbsolutePath() + "/" + analysisDir + "/");
		if (!newDir.isDirectory()) {newDir.mkdir();}
		// Create the output directory
		newDir = new File(newDir.getAbsolutePath() + "/" + dir + "/");
		if (!newDir.isDirectory()) {newDir.mkdir();}
		File[] oFiles = new File[fDataFiles.length];
		for (int i = 0; i < fDataFiles.length; i++) {
			String fn = "";
			String[] parts = fDataFiles[i].getName().split("\\.");
			for (int j = 0; j < parts.length - 1; j++) {
				fn += parts[j] + ".";
			}
			fn += this.fRegionLabel + "." + fileExt;
			oFiles[i] = new File(fWorkSpace + "analysis/" + analysisDir + "/" + dir + "/" + fn);
		}
		
		// Set the file alias which defines the formatting options
		String types = ".norm-"+this.fNormType+".stats-"+this.fStatsType;

		// Set the output files for the class
		if (dir.equals("indices")) {
			fIndexFiles = oFiles;
		}
		else if (dir.equals("stats") || dir.equals("normStats") || dir.equals("normalization")) {
			for (int i =0; i < fDataFiles.length; i++) {
				if (fNumBins > 0) {
					String fn = oFiles[i].getAbsolutePath().replace("."+fileExt, "");
					fn += ".nb" + fNumBins + types + "."+fileExt;
					oFiles[i] = new File(fn);
				}
				else if (fBinSize > 0) {
					String fn = oFiles[i].getAbsolutePath().replace("."+fileExt, "");
					fn += ".b" + fBinSize + types + "."+fileExt; 
					oFiles[i] =  new File(fn);
				}
				else {
					System.err.println("Parameters initializeOutputFiles() error:\nAt least one of "
								+"\"numBins\" or \"binSize\" parameters must be > 0");
					System.exit(1);
				}
			}
			if (dir.equals("stats")) {
				fStatsFiles = oFiles;
			} else if (dir.equals("normStats")) {
				fNormStatsFiles = oFiles;
			} else if (dir.equals("normalization")) {
				fDensityFiles = oFiles;
			}
		}
		else if (dir.equals("clusters")) {
			String fn = fWorkSpace + "analysis/" + analysisDir + "/" + dir + "/" + this.fRegionLabel + "." + this.fDataLabel;
			if (fNumBins > 0) {fn += ".nb" + fNumBins;} 
			else if (fBinSize > 0) {fn += ".b" + fBinSize;}
			else {
				System.err.println(getClass()+":\nAt least one of "
								+"\"numBins\" or \"binSize\" parameters must be > 0");
				System.exit(1);
			}
			fn += "." + fKvalue + types + ".clusters";
			
			fClusterFile = new File(fn);
		} 
		else {
			System.err.println("Parameters initializeOutputFiles() error:\nUnexpected output directory type: "+dir);
			System.exit(1);
		}
		
	} // End of initializeOutputFiles

} // End of Parameters class
