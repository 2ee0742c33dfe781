/*
 * Holds one red, green and blue triple, keeping the ints both as fields and in a Vector filled
 * once in the constructor; the getters widen each int to float.
 */
package melviBex;

import java.util.Vector;

/**
 * Class to represent an RGB colour
 */
public class RGBColour
{
	private int R;
	private int G;
	private int B;

	private Vector<Integer> colour;

	/**
	 * Constructor for an RGB colour
	 * @param r red value
	 * @param g green value
	 * @param b blue value
	 */
	public RGBColour(int r, int g, int b)
	{
		R = r;
		G = g;
		B = b;

		colour = new Vector<Integer>();

		colour.add(R);
		colour.add(G);
		colour.add(B);
	}

	/**
	 * Returns a Vector of ints representing the RGB colour values
	 * @return the R, G and B values in that order
	 */
	public Vector<Integer> getRGB()
	{
		// The field itself is handed out, so a caller that changes it alters what later getRGB
		// calls return, but not getR, getG or getB.
		return colour;
	}

	/**
	 * Returns the R value
	 * @return the R value
	 */
	public float getR()
	{
		return R;
	}

	/**
	 * Returns the G value
	 * @return the G value
	 */
	public float getG()
	{
		return G;
	}

	/**
	 * Returns the B value
	 * @return the B value
	 */
	public float getB()
	{
		return B;
	}

}
