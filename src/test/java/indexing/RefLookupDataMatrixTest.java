/*
 * Checks RegionLookupDataMatrix.computeLookupIndices against hand-worked overlaps of one feature
 * [fStart, fEnd) with a region [rStart, rEnd) on the same chromosome. The cases use step sizes 1
 * and 10, with regions covering the front, the back, all or the inside of the feature. Each result
 * is read as three numbers: the index of the first value inside the region, the number of values
 * inside it, and the position of that first value.
 */
package indexing;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * This class tests the various types of overlaps between reference windows and
 * non-reference windows.
 */
public class RefLookupDataMatrixTest extends TestCase {
	protected RegionLookupDataMatrix rMatrix;

	/**
	 * Takes the name of the method to run; suite() builds one instance per test this way.
	 */
	protected RefLookupDataMatrixTest(String s) {
		super(s);
	}

	@Override
	protected void setUp() {
		// JUnit runs setUp before each test, so every test works on a fresh, empty matrix.
		rMatrix = new RegionLookupDataMatrix();
	}

	public void overlapTestOne() {
		/*
		 * Variables necessary for computing overlap:
		 * 
		 * fChr, fStart, fEnd, fStep: chromosome, start, end and step size of
		 * the first lookup; rChr, rStart, rEnd: chromosome, start and end of
		 * the overlapping region
		 */

		// setup the first lookup

		String fChr = "chr1";
		int fStart = 3967;
		int fEnd = 6364;
		int fStep = 1;

		// setup the overlapping region

		String rChr = "chr1";
		int rStart = 3000;
		int rEnd = 5791;

		int[] indices = rMatrix.computeLookupIndices(fChr, fStart, fEnd, fStep,
				rChr, rStart, rEnd);

		// Step 1 with the region covering the front: the overlap starts at the feature start,
		// index 0, and holds 5791 - 3967 = 1824 values.
		assertTrue(indices[0] == 0);
		assertTrue(indices[1] == 1824);
		assertTrue(indices[2] == 3967);

	}

	public void overlapTestTwo() {
		// setup the first lookup

		String fChr = "chr1";
		int fStart = 3967;
		int fEnd = 6364;
		int fStep = 10;

		// setup the overlapping region

		String rChr = "chr1";
		int rStart = 3000;
		int rEnd = 5791;

		int[] indices = rMatrix.computeLookupIndices(fChr, fStart, fEnd, fStep,
				rChr, rStart, rEnd);

		// The same bases with step 10: 1824 / 10 rounds down to 182 values.
		assertTrue(indices[0] == 0);
		assertTrue(indices[1] == 182);
		assertTrue(indices[2] == 3967);

	}

	public void overlapTestThree() {
		// setup the first lookup

		String fChr = "chr1";
		int fStart = 8462;
		int fEnd = 9882;
		int fStep = 10;

		// setup the overlapping region

		String rChr = "chr1";
		int rStart = 9873;
		int rEnd = 10900;

		int[] indices = rMatrix.computeLookupIndices(fChr, fStart, fEnd, fStep,
				rChr, rStart, rEnd);

		// The region starts near the end: 9873 - 8462 = 1411 bases is 141.1 steps, rounded up to
		// index 142, whose position 8462 + 1420 = 9882 equals fEnd, leaving 0 values.
		assertTrue(indices[0] == 142);
		assertTrue(indices[1] == 0);
		assertTrue(indices[2] == 9882);

	}

	public void overlapTestFour() {
		// setup the first lookup

		String fChr = "chr1";
		int fStart = 3967;
		int fEnd = 6364;
		int fStep = 1;

		// setup the overlapping region

		String rChr = "chr1";
		int rStart = 5791;
		int rEnd = 8000;

		int[] indices = rMatrix.computeLookupIndices(fChr, fStart, fEnd, fStep,
				rChr, rStart, rEnd);

		// The region covers the back: first index 5791 - 3967 = 1824 and 6364 - 5791 = 573 values.
		assertTrue(indices[0] == 1824);
		assertTrue(indices[1] == 573);
		assertTrue(indices[2] == 5791);

	}

	public void overlapTestFive() {
		// setup the first lookup

		String fChr = "chr1";
		int fStart = 3967;
		int fEnd = 6364;
		int fStep = 10;

		// setup the overlapping region

		String rChr = "chr1";
		int rStart = 5791;
		int rEnd = 8000;

		int[] indices = rMatrix.computeLookupIndices(fChr, fStart, fEnd, fStep,
				rChr, rStart, rEnd);

		// With step 10 the first index rounds 182.4 up to 183, at position 3967 + 1830 = 5797, and
		// (6364 - 5797) / 10 = 56.7 rounds down to 56 values.
		assertTrue(indices[0] == 183);
		assertTrue(indices[1] == 56);
		assertTrue(indices[2] == 5797);

	}

	public void overlapTestSix() {
		// setup the first lookup

		String fChr = "chr1";
		int fStart = 3967;
		int fEnd = 6364;
		int fStep = 1;

		// setup the overlapping region

		String rChr = "chr1";
		int rStart = 3000;
		int rEnd = 8000;

		int[] indices = rMatrix.computeLookupIndices(fChr, fStart, fEnd, fStep,
				rChr, rStart, rEnd);

		// The region covers the whole feature: index 0 and all 6364 - 3967 = 2397 values.
		assertTrue(indices[0] == 0);
		assertTrue(indices[1] == 2397);
		assertTrue(indices[2] == 3967);

	}

	public void overlapTestSeven() {
		// setup the first lookup

		String fChr = "chr1";
		int fStart = 3967;
		int fEnd = 6364;
		int fStep = 10;

		// setup the overlapping region

		String rChr = "chr1";
		int rStart = 3000;
		int rEnd = 8000;

		int[] indices = rMatrix.computeLookupIndices(fChr, fStart, fEnd, fStep,
				rChr, rStart, rEnd);

		// Step 10 over the whole feature gives 2397 / 10 = 239.7, rounded down to 239 values.
		assertTrue(indices[0] == 0);
		assertTrue(indices[1] == 239);
		assertTrue(indices[2] == 3967);

	}

	public void overlapTestEight() {
		// setup the first lookup

		String fChr = "chr1";
		int fStart = 3967;
		int fEnd = 6364;
		int fStep = 1;

		// setup the overlapping region

		String rChr = "chr1";
		int rStart = 4000;
		int rEnd = 6000;

		int[] indices = rMatrix.computeLookupIndices(fChr, fStart, fEnd, fStep,
				rChr, rStart, rEnd);

		// The region lies inside the feature: index 4000 - 3967 = 33, 6000 - 4000 = 2000 values,
		// first position 4000.
		assertTrue(indices[0] == 33);
		assertTrue(indices[1] == 2000);
		assertTrue(indices[2] == 4000);

	}

	public void overlapTestNine() {
		// setup the first lookup

		String fChr = "chr1";
		int fStart = 3967;
		int fEnd = 6364;
		int fStep = 10;

		// setup the overlapping region

		String rChr = "chr1";
		int rStart = 4000;
		int rEnd = 6000;

		int[] indices = rMatrix.computeLookupIndices(fChr, fStart, fEnd, fStep,
				rChr, rStart, rEnd);

		assertTrue(indices[0] == 4);
		assertTrue(indices[1] == 199);
		assertTrue(indices[2] == 4007);

	}

	public static Test suite() {
		// Add the tests
		TestSuite suite = new TestSuite();
		// None of the methods starts with "test", so a method runs only if it is added here by
		// name.
		suite.addTest(new RefLookupDataMatrixTest("overlapTestOne"));
		suite.addTest(new RefLookupDataMatrixTest("overlapTestTwo"));
		suite.addTest(new RefLookupDataMatrixTest("overlapTestThree"));
		suite.addTest(new RefLookupDataMatrixTest("overlapTestFour"));
		suite.addTest(new RefLookupDataMatrixTest("overlapTestFive"));
		suite.addTest(new RefLookupDataMatrixTest("overlapTestSix"));
		suite.addTest(new RefLookupDataMatrixTest("overlapTestSeven"));
		suite.addTest(new RefLookupDataMatrixTest("overlapTestEight"));
		suite.addTest(new RefLookupDataMatrixTest("overlapTestNine"));

		return suite;
	}

}
