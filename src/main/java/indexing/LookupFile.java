/*
 * Holds the lookup features read from one file and keeps them uniform. Every feature added through
 * addFeature, setFeatures or setFeature is first compared by checkConsistency with the most
 * recently added one. Any difference in step, type, sample name or file name ends the program.
 * Because of that rule, the file-level getters report the values of the first feature, or null
 * while the list is empty. asMatrix turns the features into a RegionLookupDataMatrix with one
 * slice and one window per feature.
 */
package indexing;

import java.util.List;
import java.util.Objects;
import java.util.Vector;

/**
 * This class represents an entire file of lookups. These lookups all have the
 * same type: the same file, step size, sample, file type, etc. This is
 * basically a container for List<LookupFeature>, with lots of consistency
 * checks for new LookupFeatures.
 */
public class LookupFile {

	/** a list of {@link LookupFeature} */
	protected List<LookupFeature> fFeatures = new Vector<LookupFeature>();

	/**
	 * list of {@link LookupFeature}
	 * 
	 * @return feature list
	 */
	public List<LookupFeature> getFeatures() {
		// Returns the backing list itself, so features added or replaced through it skip
		// checkConsistency.
		return fFeatures;
	}

	/**
	 * Set the feature list. This method calls addFeature for each of the
	 * features, doing all the consistency checks along the way
	 * 
	 * @param features
	 *            List<LookupFeature>
	 */
	public void setFeatures(List<LookupFeature> features) {
		// A fresh list is made before the loop, so the new features are checked only against each
		// other and not against the old contents; an empty input leaves the file empty.
		fFeatures = new Vector<LookupFeature>(features.size());
		for (LookupFeature f : features) {
			addFeature(f);
		}
	}

	/**
	 * Add a feature to the set of features. Many consistency checks are done
	 * before actually adding the feature.
	 * 
	 * @param f
	 *            the feature to add.
	 */
	public void addFeature(LookupFeature f) {
		// A mismatch ends the process inside checkConsistency, so the add below is reached only
		// for a consistent feature.
		checkConsistency(f);
		fFeatures.add(f);
	}

	/**
	 * Checks whether f's step size, data type, file name, or sample name are
	 * different from the most recently added feature. If any is different,
	 * writes the mismatching values of both features and exits.
	 * 
	 * @param f
	 *            the {@link LookupFeature} to compare
	 */
	public void checkConsistency(LookupFeature f) {
		// Comparing only with the last feature is enough, because each earlier feature passed the
		// same test when it was added, so all stored features already share these four values. The
		// first feature is accepted with no check. Objects.equals counts two nulls as equal and
		// null against non-null as a mismatch, without throwing.
		int numFeatures = getNumFeatures();
		if (numFeatures != 0) {
			LookupFeature nF = getFeature(numFeatures - 1);
			// check step size consistency
			if (f.getStep() != nF.getStep()) {
				System.err.println(this.getClass()
						+ " Error:\n"
						+ "new LookupFeature being added has a step size of "
						+ f.getStep() + ", but LookupFile has a step of "
						+ nF.getStep());
				// The checks run in the order step, type, sample name, file name, so only the
				// first mismatch is reported before the process exits with status 1.
				System.exit(1);
			}

			// check type consistency
			if (!Objects.equals(f.getType(), nF.getType())) {
				System.err.println(this.getClass()
						+ " Error:\n"
						+ "new LookupFeature being added is of type "
						+ f.getType() + ", but LookupFile is of type "
						+ nF.getType());
				System.exit(1);
			}

			// check sample name consistency
			if (!Objects.equals(f.getSampleName(), nF.getSampleName())) {
				System.err.println(this.getClass()
						+ " Error:\n"
						+ "new LookupFeature being added has sample name "
						+ f.getSampleName() + ", but LookupFile has sample "
						+ "name " + nF.getSampleName());
				System.exit(1);
			}

			// check file name consistency
			if (!Objects.equals(f.getFileName(), nF.getFileName())) {
				System.err.println(this.getClass()
						+ " Error:\n"
						+ "new LookupFeature being added has file name "
						+ f.getFileName() + ", but LookupFile has file name "
						+ nF.getFileName());
				System.exit(1);
			}
		} // end if numFeatures != 0
	} // end checkConsistency

	/**
	 * The name of the file that this LookupFile was extracted from.
	 * 
	 * @return The file name, or null if no features have been added to
	 *         fFeatures.
	 */
	public String getFileName() {
		if (fFeatures.size() == 0) {
			return null;
		}
		// Reading index 0 is valid because additions through addFeature and setFeature keep every
		// feature's file name equal to the first one's.
		return fFeatures.get(0).getFileName();
	}

	/**
	 * The name of the sample that this LookupFile corresponds to.
	 * 
	 * @return The name, or null if no features have been added to fFeatures.
	 */
	public String getSampleName() {
		if (fFeatures.size() == 0) {
			return null;
		}
		return fFeatures.get(0).getSampleName();
	}

	/**
	 * The step size of the lookups in this file
	 * 
	 * @return the step size, or null if no features have been added to
	 *         fFeatures.
	 */
	public Integer getStep() {
		// Returns Integer rather than int so an empty file can report null; a caller unboxing it
		// must make sure the file has features.
		if (fFeatures.size() == 0) {
			return null;
		}
		return fFeatures.get(0).getStep();
	}

	/**
	 * The datatype of the lookups in this file.
	 * 
	 * @return the datatype, or null if no features have been added to
	 *         fFeatures.
	 */
	public String getType() {
		if (fFeatures.size() == 0) {
			return null;
		}
		return fFeatures.get(0).getType();
	}

	/** how many {@link LookupFeature} are in the list */
	public int getNumFeatures() {
		return fFeatures.size();
	}

	/**
	 * a particular feature in the list
	 * 
	 * @param i
	 *            the index
	 * @return the feature
	 */
	public LookupFeature getFeature(int i) {
		return fFeatures.get(i);
	}

	/**
	 * Change the feature at position i in fFeatures.
	 * 
	 * @param i
	 *            the desired array position or List index
	 * @param f
	 *            the new feature.
	 */
	public void setFeature(int i, LookupFeature f) {
		// Checked the same way as addFeature, against the last stored feature; an index out of
		// range fails in set only after the check has passed.
		checkConsistency(f);
		fFeatures.set(i, f);
	}

	/**
	 * Convert this file of wig features to a {@link RegionLookupDataMatrix}.
	 * Assumes that the file has non-overlapping lookups.
	 * @return regionMatrix
	 */
	public LookupDataMatrix asMatrix() {
		RegionLookupDataMatrix rMatrix = new RegionLookupDataMatrix();
		// Prints the feature count to standard output before building.
		System.out.println(fFeatures.size());
		for (LookupFeature f: fFeatures) {
			// Each feature becomes its own slice and window spanning exactly the feature's
			// chromosome, strand, start and end, so the matrix gets one slice per feature in list
			// order.
			LookupDataSlice ls = new LookupDataSlice(f.getChr(), f.getStrand(), f.getStart(), f.getEnd());
			// create a wig window with one lookup covering it
			LookupDataWindow lw = new LookupDataWindow(f.getChr(), f.getStrand(), f.getStart(), f.getEnd());
			lw.addLookup(f);
			// add the window we just created to the slice that we created
			ls.addWindow(lw);
			// add this slice to the matrix
			rMatrix.addSlice(ls);
		}
		// The concrete RegionLookupDataMatrix is returned as its LookupDataMatrix supertype.
		return rMatrix;		
	}
}
