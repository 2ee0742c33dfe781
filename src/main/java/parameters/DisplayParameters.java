/*
 * Works out a fixed screen layout from a display width and height plus the cluster count taken
 * from the ParameterAccessor. The constructor derives every position and size in one pass: the
 * cluster box is centred, and the size bar, legend, browser box, scroll bar and coordinate text
 * are placed relative to it. The getters then return those stored values. The two sample-height
 * getters instead divide by sampleCount at call time, so setSampleCount has to be called before
 * them.
 */
package parameters;

import java.util.Vector;

public class DisplayParameters {
	
	protected ParameterAccessor pAccess;
	
	protected float dWidth;
	protected float dHeight;
	
	protected int dClusterCount;
	protected int dFeatureCount;
	
	protected int sampleCount;
	
	protected float legendOffset_x;
	protected float legendOffset_y;
	protected float legendTextOffset_x;
	protected float legendColourBoxHeight;
	protected float legendColourBoxWidth;
	
	protected float sizeBar_x;
	protected float sizeBar_y;
	protected float sizeBarWidth;
	protected float sizeBarHeight;
	
	/**
	 * Starts as an empty vector; setClusterFractions replaces the reference rather than copying
	 * entries into it.
	 */
	Vector<Float> clusterFractions;
	
	protected float cBoxWidthOffset;
	protected float cBoxWidth;
	protected float cBoxHeight;	
	protected float cBoxOffset_x;
	protected float cBoxOffset_y;

	protected float clusterSampleHeight;
	protected float clusterWidth;
	protected float clusterBinWidth;
	protected float labelOffset;
	
	protected float bBoxWidth;
	protected float bBoxHeight;
	protected float bBoxOffset_x;
	protected float bBoxOffset_y;
	
	protected float featureSampleHeight;
	protected float featureWidth;
	protected float featureBinWidth;
	
	protected float scrollBar_x;
	protected float scrollBar_y;
	protected float scrollBarWidth;
	protected float scrollBarHeight;
	protected float scrollBoxWidth;
		
	protected float coordText_y;
	
	/**
	 * Example with w=1000, h=800 and 4 clusters: cBoxWidth=500, cBoxHeight=160, cBoxOffset_x=250,
	 * cBoxOffset_y=160, clusterWidth=125, labelOffset=110, sizeBar_y=90, legendOffset_x=800,
	 * legendTextOffset_x=850, bBoxOffset_y=400, featureWidth=100, scrollBar_y=580,
	 * coordText_y=664.
	 */
	public DisplayParameters(ParameterAccessor p, float w, float h){
		pAccess = p;
		
		dWidth = w;
		dHeight = h;
		
		// getClusters() lazily parses the cluster file if the accessor has not loaded it yet. With
		// zero clusters, the float division at the clusterWidth step yields Infinity.
		dClusterCount = p.getClusters().size();
		
		clusterFractions = new Vector<Float>();
				
		cBoxWidthOffset = 0;
		cBoxWidth = dWidth * 0.5f;
		cBoxHeight = dHeight * 0.2f;
		cBoxOffset_x = (dWidth - cBoxWidth)/2;
		cBoxOffset_y = dHeight/5;
		
		clusterWidth = (cBoxWidth / dClusterCount) - cBoxWidthOffset;
		// Places labels 140 units left of the cluster box; because cBoxOffset_x is w/4, any width
		// below 560 gives a negative offset.
		labelOffset = cBoxOffset_x - 140;
		
		sizeBar_x = cBoxOffset_x;
		sizeBar_y = cBoxOffset_y - 70;
		sizeBarWidth = cBoxWidth;
		sizeBarHeight = 50;
		
		legendOffset_x = cBoxOffset_x + cBoxWidth + 50;
		legendOffset_y = cBoxOffset_y;
		legendColourBoxHeight = cBoxHeight;
		legendColourBoxWidth = 25;
		legendTextOffset_x = legendOffset_x + 50;
				
		// The feature count is fixed at 5 here, and featureWidth is derived from it once.
		dFeatureCount = 5;
		
		bBoxWidth = cBoxWidth;
		bBoxHeight = cBoxHeight;
		bBoxOffset_x = cBoxOffset_x;
		bBoxOffset_y = dHeight/2;
		
		featureWidth = bBoxWidth / dFeatureCount;
		scrollBar_x = bBoxOffset_x;
		// The scroll bar sits 20 units below the bottom edge of the browser box, and the
		// coordinate text sits 70 units below the scroll bar.
		scrollBar_y = bBoxOffset_y + bBoxHeight + 20 ;
		scrollBarWidth = bBoxWidth;
		scrollBarHeight = 14;
		scrollBoxWidth = 14;
		
		coordText_y = scrollBar_y + scrollBarHeight + 70; 
	}
	
	public int getDisplayClusterCount() {
		return dClusterCount;	
	}
	public void setDisplayClusterCount(int clusterCount) {
		// Only the stored count changes; clusterWidth keeps the value computed in the constructor.
		dClusterCount = clusterCount;
	}
	public int getDisplayFeatureCount() {
		return dFeatureCount;
	}
	public void setDisplayFeatureCount(int featureCount) {
		dFeatureCount = featureCount;
	}
	public int getSampleCount() {
		return sampleCount;
	}
	public void setSampleCount(int sampleCount) {
		this.sampleCount = sampleCount;
	}
	public Vector<Float> getClusterFractions() {
		return clusterFractions;
	}
	public void setClusterFractions(Vector<Float> clusterFractions) {
		this.clusterFractions = clusterFractions;
	}
	
	// GETTERS FOR SIZE PARAMETER ---------------------------------------------------
	
	public float getLegendOffset_x() {
		return legendOffset_x;
	}
	public float getLegendOffset_y() {
		return legendOffset_y;
	}
	public float getLegendTextOffset_x() {
		return legendTextOffset_x;
	}
	public float getLegendColourBoxHeight() {
		return legendColourBoxHeight;
	}
	public float getLegendColourBoxWidth() {
		return legendColourBoxWidth;
	}
	
	public float getSizeBar_x() {
		return sizeBar_x;
	}
	public float getSizeBar_y() {
		return sizeBar_y;
	}
	public float getSizeBarWidth() {
		return sizeBarWidth;
	}
	public float getSizeBarHeight() {
		return sizeBarHeight;
	}
	
	public float getClusterBoxOffset() {
		return cBoxWidthOffset;
	}
	public float getClusterBoxWidth() {
		return cBoxWidth;
	}
	public float getClusterBoxHeight() {
		return cBoxHeight;
	}	
	public float getClusterBoxOffset_x() {
		return cBoxOffset_x;
	}
	public float getClusterBoxOffset_y() {
		return cBoxOffset_y;
	}
	public float getClusterSampleHeight() {
		// Float divided by int gives float division, so while sampleCount is still its default 0
		// this returns Infinity rather than throwing.
		return cBoxHeight/sampleCount;
	}
	public float getClusterWidth() {
		return clusterWidth;
	}
	public float getClusterBinWidth() {
		return clusterBinWidth;
	}
	
	public float getLabelOffset(){
		return labelOffset;
	}
	public float getBrowserBoxWidth() {
		return bBoxWidth;
	}
	public float getBrowserBoxHeight() {
		return bBoxHeight;
	}
	public float getBrowserBoxOffset_x() {
		return bBoxOffset_x;
	}
	public float getBrowserBoxOffset_y() {
		return bBoxOffset_y;
	}
	public float getBrowserSampleHeight() {
		return bBoxHeight/sampleCount;
	}
	public float getFeatureSampleHeight() {
		return featureSampleHeight;
	}
	public float getFeatureWidth() {
		return featureWidth;
	}
	public float getFeatureBinWidth() {
		return featureBinWidth;
	}
	public float getScrollBar_x() {
		return scrollBar_x;
	}
	public float getScrollBar_y() {
		return scrollBar_y;
	}
	public float getScrollBarWidth() {
		return scrollBarWidth;
	}
	public float getScrollBarHeight() {
		return scrollBarHeight;
	}
	public float getScrollBoxWidth() {
		return scrollBoxWidth;
	}
	public float getCoordText_y() {
		return coordText_y;
	}
}
