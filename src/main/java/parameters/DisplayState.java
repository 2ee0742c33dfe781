package parameters;

public class DisplayState {

    float prevScroll_x; // starting displacement value of the scroll bar
    int featureIndex; // the index of the first feature to draw
    int clusterSelected = -1; // the index of the selected cluster
    int featureSelected;// the index of the selected feature
    String currentCoord = null;

    public float getPrevScroll_x() {
        return prevScroll_x;
    }

    public void setPrevScroll_x(float prevScroll_x) {
        this.prevScroll_x = prevScroll_x;
    }

    public int getFeatureIndex() {
        return featureIndex;
    }

    public void setFeatureIndex(int featureIndex) {
        this.featureIndex = featureIndex;
    }

    public int getClusterSelected() {
        return clusterSelected;
    }

    public void setClusterSelected(int clusterSelected) {
        this.clusterSelected = clusterSelected;
    }

    public int getFeatureSelected() {
        return featureSelected;
    }

    public void setFeatureSelected(int featureSelected) {
        this.featureSelected = featureSelected;
    }

    public String getCurrentCoord() {
        return currentCoord;
    }

    public void setCurrentCoord(String currentCoord) {
        this.currentCoord = currentCoord;
    }

}
