/*
 * Stand-in for jsc.correlation.SpearmanCorrelation of the Java Statistical Classes, which no
 * package registry serves: Spearman's rank correlation coefficient of the pairs, computed by
 * commons-math3's SpearmansCorrelation.
 */
package jsc.correlation;

import jsc.datastructures.PairedData;

import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;

public class SpearmanCorrelation {

	private final double fR;

	public SpearmanCorrelation(PairedData data) {
		fR = new SpearmansCorrelation().correlation(data.getX(), data.getY());
	}

	/** Spearman's rank correlation coefficient. */
	public double getTestStatistic() {
		return fR;
	}
}
