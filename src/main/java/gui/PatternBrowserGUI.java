/*
 * Opens one or more analysis directories, loads each into a ParameterAccessor, and draws them in a
 * single Processing window as a row of clustered heatmap columns with a size bar above and a
 * colour legend beside them. Clicking a cluster opens a scrollable strip of its individual member
 * regions, which are recomputed from the lookup matrix. Clicking a region shows its coordinate,
 * and clicking that coordinate opens it in the UCSC Genome Browser. Analyses are stacked
 * vertically in the order they were selected, and the first analysis supplies the labels, the
 * cluster sizes, the display geometry and the organism. Interaction state lives in DisplayState,
 * which the mouse handlers change and draw reads on each frame.
 */
package gui;

import cluster.DataMatrixCluster;

import gData.DataSlice;
import gData.DataWindow;

import indexing.LookupDataMatrix;
import indexing.LookupDataSlice;
import indexing.LookupDataWindow;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import parameters.DisplayParameters;
import parameters.DisplayState;
import parameters.ParameterAccessor;
import parameters.Parameters;

import processing.core.PApplet;
import processing.core.PFont;

import stats.RegionStats;

public class PatternBrowserGUI extends PApplet{

	/**
	 * Maps keys 1 to 10 to packed colour ints; it is filled by colorSetup and read by
	 * convertCol_experiment.
	 */
	protected static Map<Integer, Integer> cMap;
	protected static PFont font_14, font_36;
	
	/**
	 * One accessor per analysis directory, in selection order; index 0 is the reference analysis
	 * for labels, cluster sizes and layout.
	 */
	protected Vector<ParameterAccessor> parameters;
	
	DisplayParameters dParam;
	DisplayState dState;
	
	/**
	 * Static so that the directories chosen in main on one instance are still visible to the
	 * separate instance that PApplet.main creates and runs.
	 */
	protected static File[] analyses;
	
	/**
	 * Order matters: dataSetup fills parameters, and plotSetup reads parameters.get(0) and the
	 * sample counts from them.
	 */
	public void setup(){
		colorSetup();
		dataSetup();
		plotSetup();
	}
	
	/**
	 * Redraws the whole view every frame, so all selection and scroll changes take effect on the
	 * next frame without any explicit repaint.
	 */
	public void draw(){
		background(255);
		smooth();
		noStroke();

		plot();
	}
	
	/**
	 * Creates the vector on first use, so accessors can be added before or during setup.
	 */
	public void addAnalysisParameters(ParameterAccessor accessor){
		if(parameters == null)
			parameters = new Vector<ParameterAccessor>();
		
		parameters.add(accessor);
	}
	
	public void setAnalyses(File[] dirs){
		analyses = dirs;
	}
	
	
	
	public void colorSetup(){
		cMap = new HashMap<Integer, Integer>(10);
		cMap.put(1, 	-14);
		cMap.put(2, 	-39);
		cMap.put(3, 	-1181519);
		cMap.put(4, 	-3675724);
		cMap.put(5, 	-8401477);
		cMap.put(6, 	-12470588);
		cMap.put(7, 	-14839360);
		cMap.put(8, 	-14524760);
		cMap.put(9, 	-14338924);
		cMap.put(10, 	-16245416);	
	}
		
	/**
	 * Exits the program with an error dialog if no directories were chosen, for example when the
	 * file chooser was cancelled and returned null. Each directory is parsed and populated eagerly
	 * before any drawing starts.
	 */
	void dataSetup(){
		if(analyses == null){
			JOptionPane.showMessageDialog(new JFrame(), new IOException(), "No analysis directories selected", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		
		for(File dir : analyses){
			Parameters p = new Parameters(dir.getAbsolutePath());
			ParameterAccessor accessor = new ParameterAccessor(p);
			accessor.populate();
			addAnalysisParameters(accessor);
		}

	}
	
	/**
	 * Sizes the sketch to the first screen's full display mode, then derives all layout from the
	 * first analysis and that size. The sample count is summed over every analysis so that
	 * highlight boxes can span all stacked rows.
	 */
	void plotSetup(){
		GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] devices = environment.getScreenDevices();
		int width = devices[0].getDisplayMode().getWidth(); 
		int height = devices[0].getDisplayMode().getHeight();
		size(width, height);

		font_14 = loadFont("data/ArialMT-14.vlw");
		font_36 = loadFont("data/ArialMT-36.vlw");
		
		ParameterAccessor p = parameters.get(0);
		dParam = new DisplayParameters(p, width, height);
		dState = new DisplayState();
		
		dState.setPrevScroll_x(dParam.getScrollBar_x());
		
		// Get total number of samples
		int sampleCount = 0;
		for(int i =0; i < parameters.size(); i++){
			p = parameters.get(i);
			sampleCount += p.getNumSamples();
		}
		dParam.setSampleCount(sampleCount);
	}
	
	void plot(){
		plotLegend();
		plotClusterSizeViewer();
		plotClusters();
		
		int cSelection = dState.getClusterSelected();
		if(cSelection != -1)
			plotFeatures(cSelection);
	}
	
	protected void plotLegend(){
		ParameterAccessor p = parameters.get(0);
		textFont(font_14);
		
		String rLabel = p.getRegionLabel();
		String colLabel = p.getColLabel();
		
		fill(50);
		text(rLabel, dParam.getLegendOffset_x(), dParam.getSizeBar_y());
		
		float yOffset = dParam.getLegendOffset_y();
		float ySize = dParam.getLegendColourBoxHeight();
		float xOffset = dParam.getLegendOffset_x();
		float xSize = dParam.getLegendColourBoxWidth();
		
		// The legend is drawn as 50 stacked strips; strip i uses fraction (i+1)/50, so the first
		// strip is coloured at 0.02 and the last at 1.0, and the top of the box corresponds to
		// 0.0.
		Integer steps = 50;
		float step = ySize/steps;
		
		stroke(0);
		strokeWeight(1);
		for(Integer i = 0; i < steps; i++){
			float frac = ((float)i + 1)/steps;
			int col = convertCol(colLabel, frac);
			stroke(col);
			fill(col);
			rect(xOffset, yOffset, xSize, step);
			yOffset += step;
		}
		stroke(50);
		noFill();
		yOffset = dParam.getLegendOffset_y();
		rect(xOffset, yOffset, xSize, ySize);
		
		fill(50);
		text("0.0", xOffset + xSize + 10, yOffset);
		text("0.5", xOffset + xSize+ 10, yOffset + ySize/2f);
		text("1.0", xOffset + xSize+ 10, yOffset + ySize);
	}
	
	/**
	 * Draws a stepped bar of cluster sizes above the cluster columns, using only the first
	 * analysis.
	 */
	void plotClusterSizeViewer(){
		ParameterAccessor p = parameters.get(0);
		List<DataMatrixCluster> dClusters = p.getClusters();
		
		// The total counts members of every cluster, including those beyond the display limit, so
		// the displayed percentages may sum to less than 100.
		int totalSlices = 0;
		for(int cIndex = 0; cIndex < dClusters.size(); cIndex++){
			DataMatrixCluster c = dClusters.get(cIndex);
			totalSlices +=  c.getMemberPointers().size();
		}

		strokeWeight(2);
		stroke(100);
		float max = 1;
		float xStart = dParam.getSizeBar_x();
		float xEnd = dParam.getSizeBar_x() + dParam.getClusterWidth();
		float y = dParam.getSizeBar_y();
		float prev_y = y;
		
		// Write total n
		fill(100);
		text("Total n = " + totalSlices,  dParam.getLabelOffset(), y - 15);
		
		for(int cIndex = 0; cIndex < dClusters.size(); cIndex++){
			DataMatrixCluster c = dClusters.get(cIndex);

			if(cIndex < dParam.getDisplayClusterCount()){
				int n = c.getMemberPointers().size();

				// Calculate the percent of total samples
				float frac = (n*1f) / (totalSlices);
				Float f = frac* 100f;
				
				// The first cluster's fraction becomes the full bar height, and later clusters are
				// scaled against it. For example, if the first is 40% and the next is 10%, then
				// frac/max is 0.25 and that step sits at 75% of the bar height below the top.
				if(cIndex == 0){
					max = frac;
					text(f.intValue()+"%", xStart - 35, y+5);
				}
				else if(cIndex == dClusters.size()-1){
					y = dParam.getSizeBar_y() + (1 - (frac/max)) * dParam.getSizeBarHeight();
					line(xStart, y, xStart, prev_y);
					// A percentage label is written only for the first and last cluster; a last
					// cluster under 1% reads "<1%" rather than "0%".
					if(f.intValue() == 0)
						text("<1%", xEnd + 5, y+5);
					else
						text(f.intValue()+"%", xEnd + 5, y+5);
				}
				else {
					y = dParam.getSizeBar_y() + (1 - (frac/max)) * dParam.getSizeBarHeight();
					line(xStart, y, xStart, prev_y);
				}
				
				float w = textWidth(Integer.toString(n));
				text(n, xStart + dParam.getClusterWidth()/2f - w/2f, y-5);
				line(xStart, y, xEnd, y);
				fill(100);
				
				xStart += dParam.getClusterWidth();
				xEnd += dParam.getClusterWidth();
				prev_y = y;
			}
		}
	}
	
	/**
	 * Draws each displayed cluster's mean profile for every analysis, and requires every analysis
	 * to have at least getDisplayClusterCount clusters.
	 */
	void plotClusters(){
		strokeWeight(1);
		stroke(50);
		fill(0, 0, 0, 0);
		rect(dParam.getClusterBoxOffset_x(), dParam.getClusterBoxOffset_y(), dParam.getClusterBoxWidth(), dParam.getClusterBoxHeight());

		
		for(int cIndex = 0; cIndex < dParam.getDisplayClusterCount(); cIndex++){
			float yOffset = 0;
			for(int pIndex = 0; pIndex < parameters.size(); pIndex++ ){
				ParameterAccessor p = parameters.get(pIndex);
				String colLabel = p.getColLabel();
				List<DataMatrixCluster> clusters = p.getClusters();
				DataMatrixCluster c = clusters.get(cIndex);

				DataSlice ds = c.getValues();
				for(int sIndex= 0; sIndex < ds.getNumSamples(); sIndex++){
					DataWindow dw = ds.getDataWindow(sIndex);
					List<Float> nValues = dw.getValues();
					for(int nIndex = 0; nIndex < nValues.size(); nIndex++){
						Float value = nValues.get(nIndex);
						int col = convertCol(colLabel, value);
						fill(col);
						stroke(col);
						strokeWeight(1.3f);
						// Bins run continuously across clusters, and a gap of getClusterBoxOffset
						// is added per cluster. For example, with a width of 100 and 20 values,
						// cluster 2 value 3 is bin 43 and starts at offset + 215 + 2*gap, which is
						// 15 pixels into the third column.
						int bin = (cIndex * nValues.size()) + nIndex;
						float clusterBinWidth = dParam.getClusterWidth()/nValues.size();

						float x1 = dParam.getClusterBoxOffset_x() + bin*clusterBinWidth + cIndex * dParam.getClusterBoxOffset();
						float x2 = clusterBinWidth;
						float y1 = yOffset + dParam.getClusterBoxOffset_y() + sIndex*dParam.getClusterSampleHeight();
						float y2 = dParam.getClusterSampleHeight();
						rect(x1, y1, x2, y2);
					}	
				}
				// Shifts the next analysis down below this one's samples, so analyses appear as
				// consecutive row blocks within each column.
				yOffset += ds.getNumSamples()*dParam.getClusterSampleHeight();
			}

			strokeWeight(2);
			stroke(50);
			noFill();
			rect(dParam.getClusterBoxOffset_x() + (cIndex*dParam.getClusterBoxOffset()) + (cIndex*dParam.getClusterWidth()), dParam.getClusterBoxOffset_y(), dParam.getClusterWidth(), dParam.getClusterBoxHeight());
		}
		// Sample labels follow the same vertical stacking as the heatmap rows, truncated to 15
		// characters. The +7 moves the text baseline down so the 14pt text is roughly centred in
		// its row.
		float yOffset = 0;
		for(int pIndex = 0; pIndex < parameters.size(); pIndex++ ){
			ParameterAccessor p = parameters.get(pIndex);
			List<String> sampleNames = p.getSampleNames();
			for(int k = 0; k < sampleNames.size(); k++){
				String sampleName = sampleNames.get(k);
				textFont(font_14);
				fill(100);
				String name = sampleName;
				if(name.length() > 15)
					name = sampleName.substring(0, 15);
				text(name, dParam.getLabelOffset(),  yOffset + dParam.getClusterBoxOffset_y() + k*dParam.getClusterSampleHeight() + dParam.getClusterSampleHeight()/2f + 7);
			}
			yOffset += sampleNames.size()*dParam.getClusterSampleHeight();
		}
	}

	protected int convertCol_experiment(String colLabel, float value){
		int c1 = cMap.get(1);
		int c2 = cMap.get(1);
		int c  = cMap.get(1);
		
		if(colLabel.equals("blue") || colLabel.equals("orange")){
		    int i = 1;
		    float threshold = i/10f;
		    if(value > (0.1f)){
		    	while(i < 11){

		    		if(value == 1f)
		    			System.out.println("value " + value + " threshold "+ threshold + " i " + i);
		    		
		    		if(value <= threshold){
		    			c = cMap.get(i);
		    			break;
		    		}
		        	i++;
		        	threshold = i/10f;
		    	}
		    }
		}
		else{
			System.err.println("Error: Unknown colour mode: '" + colLabel + "'");
			System.exit(1);
		}
		return c;
	}
	
	/**
	 * Maps a value in 0..1 to a colour by linear interpolation between two ARGB colours. "blue"
	 * splits the range in two: 0.25 becomes 0.5 of the way between c1 and the middle colour, and
	 * 0.75 becomes 0.5 of the way between the middle and end colours. "orange" uses one ramp. Any
	 * other label ends the program.
	 */
	protected int convertCol(String colLabel, float value){
		int c1 = 0xAAFFFFFF;
		int c2 = 0xFFFFFFD9;
		if(colLabel.equals("blue")){
			if(value <= 0.5f){
				value /= 0.5f;
				c2 = 0xFF1D91C0;
			}
			else{
				value = (value-0.5f)/0.5f;
				c1 = 0xFF1D91C0;
				c2 = 0xFF081D58;
			}
		}
		else if(colLabel.equals("orange")){
			c2 = 0xFFD95F0E;
		}
		else{
			System.err.println("Error: Unknown colour mode: '" + colLabel + "'");
			System.exit(1);
		}
		return lerpColor(c1, c2, value);
	}
	
	protected int convertCol_old(String colLabel, float value){
		int c1 = 0xAA41B6C4;
		int c2 = 0xFFFFFFFF;
		if(colLabel.equals("orange"))
			c2 = 0xFFEC7014;
		else if(colLabel.equals("blue"))
			c2 = 0xFF081D58;
		else{
			System.err.println("Error: Unknown colour mode: '" + colLabel + "'");
			System.exit(1);
		}
		return lerpColor(c1, c2, value);
	}

	/**
	 * Uses the first analysis's member count for the selected cluster to size the connector and
	 * the scrollbar.
	 */
	void plotFeatures(int cSelection){
		ParameterAccessor p = parameters.get(0);
		List<DataMatrixCluster> clusters = p.getClusters();
		DataMatrixCluster cluster = clusters.get(cSelection);

		List<Integer> pointers = cluster.getMemberPointers();
		
		noStroke();
		fill(220);
		// Corners 1 and 2 are the bottom edge of the selected column, and corners 3 and 4 are the
		// top edge of the visible features, so the grey quad visually links the column to its
		// expanded members.
		float q_x1 = dParam.getClusterBoxOffset_x() + cSelection*(dParam.getClusterWidth()+dParam.getClusterBoxOffset());
		float q_y1 = dParam.getClusterBoxOffset_y() + dParam.getClusterBoxHeight();
		float q_x2 = q_x1 + dParam.getClusterWidth();
		float q_y2 = q_y1;
		
		int featureCount = 0;
		if(pointers.size() > dParam.getDisplayFeatureCount())
			featureCount = dParam.getDisplayFeatureCount();
		else
			featureCount = pointers.size();
		
		float q_x3 = dParam.getBrowserBoxOffset_x() + featureCount*dParam.getFeatureWidth();
		float q_y3 = dParam.getBrowserBoxOffset_y();
		float q_x4 = dParam.getBrowserBoxOffset_x();
		float q_y4 = q_y3;
		
		quad(q_x1, q_y1, q_x2, q_y2, q_x3, q_y3, q_x4, q_y4);
		
		// draw a rectangle around the selected cluster
		strokeWeight(5);
		stroke(50);
		noFill();
		rect(dParam.getClusterBoxOffset_x() + cSelection*(dParam.getClusterWidth()+dParam.getClusterBoxOffset()),
				dParam.getClusterBoxOffset_y(),
				dParam.getClusterWidth(),
				dParam.getClusterBoxHeight());
		
		// The scrollbar appears only when the cluster has more members than fit on screen. When it
		// is hidden, the feature index is left as set by the last cluster click, which is 0.
		if(pointers.size() > dParam.getDisplayFeatureCount()){
			noStroke();
			fill(220);
			rect(dParam.getScrollBar_x(), dParam.getScrollBar_y(), dParam.getScrollBarWidth(), dParam.getScrollBarHeight());
			
			fill(50);
			rect(dState.getPrevScroll_x(), dParam.getScrollBar_y(), dParam.getScrollBoxWidth(), dParam.getScrollBarHeight());


			if (mousePressed == true && mouseX >= dParam.getScrollBar_x() &&
							  mouseX <= dParam.getScrollBar_x() + dParam.getScrollBarWidth() &&
							  mouseY >= dParam.getScrollBar_y() - 5 && // just for stability give it some buffer
					    	  mouseY <= dParam.getScrollBar_y() + dParam.getScrollBarHeight() + 5
							  ) 
			{ 
				float x=0;
				// Dragging the scrollbar clears the selected feature, because the column-relative
				// selection would otherwise point at a different region after the scroll.
				dState.setFeatureSelected(-1);
				noStroke();
				fill(50);
				float rectStart = mouseX-dParam.getScrollBoxWidth()/2;
				// Clamps the scroll box to the bar. Near the left it snaps to the start, and
				// within 1.5 box widths of the right end it snaps flush right, so positionPercent
				// stays within 0..1.
				if(rectStart < dParam.getScrollBar_x() + dParam.getScrollBoxWidth()/2) 
					rectStart = dParam.getScrollBar_x();
				else if (rectStart > (dParam.getScrollBar_x() + dParam.getScrollBarWidth() - dParam.getScrollBoxWidth()*1.5) )
					rectStart = dParam.getScrollBar_x() + dParam.getScrollBarWidth() - dParam.getScrollBoxWidth();
				rect(rectStart,
						dParam.getScrollBar_y(),
						dParam.getScrollBoxWidth(),
						dParam.getScrollBarHeight());
				
				dState.setPrevScroll_x(rectStart);
				
				// Converts the box position into the first visible member. For example, with 120
				// members and 20 shown, n is 100, and a box halfway along gives index 50, showing
				// members 50 to 69.
				float positionPercent = (rectStart - dParam.getScrollBar_x())/(dParam.getScrollBarWidth() - dParam.getScrollBoxWidth());
				
				int n = pointers.size() - dParam.getDisplayFeatureCount();
				
				dState.setFeatureIndex(floor(positionPercent*n));
			}
		}
		drawFeatures(cSelection);
	}
	
	/**
	 * Draws one column per visible member, starting at the scrolled feature index, and within each
	 * column stacks every analysis's samples for that member position.
	 */
	void drawFeatures(int cSelection){
		strokeWeight(1);
		int dFeatureIndex =0;
		int gFeatureIndex = dState.getFeatureIndex();
		
		for(int fIndex = gFeatureIndex; fIndex < gFeatureIndex+dParam.getDisplayFeatureCount(); fIndex++){
			float yOffset = 0;
			for(int pIndex = 0; pIndex < parameters.size(); pIndex++ ){
				ParameterAccessor p = parameters.get(pIndex);
				String colLabel = p.getColLabel();
				
				List<RegionStats> stats = p.getStats();
				List<RegionStats> nStats = p.getNormStats();
				
				List<DataMatrixCluster> clusters = p.getClusters();
				DataMatrixCluster cluster = clusters.get(cSelection);
				List<Integer> pointers = cluster.getMemberPointers();

				// Each analysis is indexed by the same member position in its own cluster
				// cSelection. When one runs out of members, the remaining analyses for that column
				// are skipped, but the column outline is still drawn.
				if(fIndex < pointers.size()){
					Integer pointer = pointers.get(fIndex);
					LookupDataMatrix wMatrix = p.getLookupMatrix();

					LookupDataSlice wSlice = wMatrix.getSlice(pointer);

					
					for(int sIndex = 0; sIndex < wSlice.getNumSamples(); sIndex++){
						LookupDataWindow wWindow = wSlice.getWindow(sIndex);
						
						RegionStats sStats = null;
						if(stats != null)
							sStats = stats.get(sIndex);

						boolean isAbsLen = p.getAbsLength();
						DataWindow window;
						// Values are recomputed from the raw lookup windows on every frame. With
						// absolute lengths, the bin size drives binning; otherwise a fixed number
						// of bins is used. Per-sample stats are passed when present and null
						// otherwise.
						if(isAbsLen){
							window = wWindow.computeDataValues(p.getPadValue(), p.getBinSize(), isAbsLen,
									p.getNormType(),
									sStats);
						} else {
							window = wWindow.computeDataValues(p.getPadValue(), p.getNumBins(), isAbsLen,
									p.getNormType(),
									sStats);
						}
						
						if(nStats == null){
							System.err.println("No stats found for normalization: alternative not yet implemented");
							System.exit(1);
						}


						List<Float> values = window.getValues();

						int binCount = values.size();
						float binWidth = dParam.getFeatureWidth() / binCount;
						for(int nIndex = 0; nIndex < values.size(); nIndex++){
							Float value = values.get(nIndex);
							int col = convertCol(colLabel, value);
							stroke(col);
							fill(col);

							// As in plotClusters, bins run continuously across visible columns,
							// but with no gap: column dFeatureIndex occupies featureWidth pixels
							// starting at dFeatureIndex*featureWidth.
							int bin = (dFeatureIndex*binCount) + nIndex;

							float x1 = dParam.getBrowserBoxOffset_x() + bin * binWidth;
							float x2 = binWidth;
							float y1 = yOffset + dParam.getBrowserBoxOffset_y() + sIndex*dParam.getBrowserSampleHeight();
							float y2 = dParam.getBrowserSampleHeight();
							rect(x1, y1, x2, y2);
						}
					}
					
					yOffset += wSlice.getNumSamples()*dParam.getBrowserSampleHeight();
				} else {
					break;
				}
			}
			
			stroke(50);
			noFill();	
			rect(dParam.getBrowserBoxOffset_x() + dFeatureIndex*dParam.getFeatureWidth(), dParam.getBrowserBoxOffset_y(), dParam.getFeatureWidth(), dParam.getBrowserBoxHeight());
			dFeatureIndex++;
		}
		
		// fSelection is a visible column index, not a member index, so the region is found at
		// fSelection + gFeatureIndex. The highlight spans every sample row across all analyses.
		int fSelection = dState.getFeatureSelected();
		if(fSelection != -1){
			ParameterAccessor p = parameters.get(0);
			List<DataMatrixCluster> clusters = p.getClusters();
			DataMatrixCluster cluster = clusters.get(cSelection);
			List<Integer> pointers = cluster.getMemberPointers();
			LookupDataMatrix wMatrix = p.getLookupMatrix();

			if(fSelection < pointers.size()){			
				strokeWeight(3);
				stroke(50);
				noFill();
				rect(dParam.getBrowserBoxOffset_x() + fSelection*dParam.getFeatureWidth(),
						dParam.getBrowserBoxOffset_y(),
						dParam.getFeatureWidth(),
						dParam.getBrowserSampleHeight()*dParam.getSampleCount());
	
				Integer pointer = pointers.get(fSelection + gFeatureIndex);
				LookupDataSlice ws = wMatrix.getSlice(pointer);
				String coord = "chr" + ws.getChr() + " : " + ws.getStart() + " - " + ws.getEnd();
				textFont(font_36);
				fill(100);
				// The coordinate string is kept in DisplayState so that mouseClicked can hit-test
				// the drawn text and build the browser link from it.
				dState.setCurrentCoord(coord);
				text(coord, width/2 - textWidth(coord)/2f, dParam.getCoordText_y());
			}
		}
	}
	
	
	
	@Override
	public void mouseClicked(){
		if(mouseX >= dParam.getClusterBoxOffset_x() && mouseX < (dParam.getClusterBoxOffset_x() + dParam.getClusterBoxWidth()) 
				&& mouseY >= dParam.getClusterBoxOffset_y() && mouseY <= (dParam.getClusterBoxOffset_y() + dParam.getClusterBoxHeight())){
			// Column index is the x distance divided by column width plus gap, truncated. For
			// example, with dx 250, width 100 and gap 20, the result is 2.08, which selects
			// cluster 2. Selecting a cluster resets scroll position, first visible feature and
			// feature selection.
			Float i = floor(mouseX-dParam.getClusterBoxOffset_x())/(dParam.getClusterWidth()+dParam.getClusterBoxOffset());
			dState.setClusterSelected(i.intValue());
			dState.setFeatureIndex(0);
			dState.setFeatureSelected(-1);
			 // Reset scroll to start settings
			dState.setPrevScroll_x(dParam.getScrollBar_x());
		}
		else if(mouseX >= dParam.getBrowserBoxOffset_x() && mouseX <= (dParam.getBrowserBoxOffset_x() + dParam.getBrowserBoxWidth()) 
				&& mouseY >= dParam.getBrowserBoxOffset_y() && mouseY <= (dParam.getBrowserBoxOffset_y() + dParam.getBrowserBoxHeight())){
			// Stores the clicked column position relative to the current scroll, which
			// drawFeatures then offsets by the feature index.
			Float i = floor(mouseX-dParam.getBrowserBoxOffset_x())/dParam.getFeatureWidth();
			dState.setFeatureSelected(i.intValue());
		}
		else if(dState.getCurrentCoord() != null && (mouseX < (width/2 + textWidth(dState.getCurrentCoord())/2f)) 
				&& (mouseX > (width/2 - textWidth(dState.getCurrentCoord())/2f)) 
				&& (mouseY < dParam.getCoordText_y()+10) 
				&& (mouseY > dParam.getCoordText_y()-50)){
		
			ParameterAccessor p = parameters.get(0);
			String org = p.getOrg();
			
			String orgName = "";
			if(org == null){
				System.err.println("No \"org\" field defined in the properties file");
				System.exit(1);
			}
			
			
			
			// The organism name is derived from the genome assembly prefix; a missing or
			// unrecognised org field ends the program.
			if(org.startsWith("hg")){
				orgName = "Human";
			}
			else if(org.startsWith("mm")){
				orgName = "Mouse";
			}
			else{
				System.err.println("Unknown reference organism: \"" + org + "\"");
				System.exit(1);
			}
			
			String url = "http://genome.ucsc.edu/cgi-bin/hgTracks?";
			
			// Spaces are removed so "chr1 : 100 - 200" becomes "chr1:100-200" in the position
			// parameter.
			url += "org=" + orgName + "&db=" + org + "&position=" + dState.getCurrentCoord().replace(" ", "");
			link(url);
		}
		else if(mouseX < dParam.getClusterBoxOffset_x() || (mouseX > (dParam.getClusterBoxOffset_x() + dParam.getClusterBoxWidth()) 
				|| mouseY < dParam.getClusterBoxOffset_y() || mouseY > (dParam.getCoordText_y() ))){
			dState.setClusterSelected(-1);
		}
	}
	
	/**
	 * Allows multiple files and directories; returns null if the dialog is cancelled or closed
	 * rather than approved.
	 */
	public File[] selectFiles(){
		
		File[] toOpen = null;
		
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

		JFrame frame = new JFrame();
		Integer returnVal = chooser.showOpenDialog(frame);
		if(returnVal == JFileChooser.APPROVE_OPTION){
			toOpen = chooser.getSelectedFiles();
		}
		return toOpen;	
	}
	
	
	
	
	/**
	 * The chooser runs before the sketch starts, and the selection reaches the running sketch only
	 * through the static analyses field.
	 */
	public static void main(String args[]){
		PatternBrowserGUI gui = new PatternBrowserGUI();
		File[] aDirs = gui.selectFiles();
		gui.setAnalyses(aDirs);
		
		PApplet.main(new String[] { "gui.PatternBrowserGUI"});
	}
}
