/*
 * Stand-in for jsc.datastructures.PairedData of the Java Statistical Classes, which no package
 * registry serves: holds the two paired samples that SpearmanCorrelation reads.
 */
package jsc.datastructures;

public class PairedData {

	private final double[] fX;
	private final double[] fY;

	public PairedData(double[] x, double[] y) {
		fX = x;
		fY = y;
	}

	public double[] getX() {return fX;}
	public double[] getY() {return fY;}
}
