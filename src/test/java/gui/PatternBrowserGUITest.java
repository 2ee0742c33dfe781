/*
 * Starts the browser window on the made "clusters" analysis the way main does after its file
 * chooser, then clicks on a cluster and on one of its regions; and sets it up as after a cancelled
 * chooser. Needs a display (Xvfb in the test command).
 */
package gui;

import java.awt.Window;
import java.io.File;
import java.security.Permission;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

import kMeansClustering.KMeansClusterGenerator;

import preProcessing.PreProcessing;

import processing.core.PApplet;

public class PatternBrowserGUITest extends TestCase
{
	static final String ANALYSIS = "target/test-classes/workspace/analysis/clusters";

	public void testClickClusterThenRegion() throws Exception
	{
		new PreProcessing(ANALYSIS).buildIndices();
		KMeansClusterGenerator.main(new String[] { ANALYSIS });

		PatternBrowserGUI gui = new PatternBrowserGUI();
		gui.setAnalyses(new File[] { new File(ANALYSIS) });
		PApplet.runSketch(new String[] { "gui.PatternBrowserGUI" }, gui);
		waitFor(gui, 5);

		// The cluster box is the middle half of the 1280 wide screen (x 320-960), from y 204.8 for
		// 204.8; each of the k=2 clusters is 320 wide. Clusters are ordered by size (3 and 3, so
		// as written): the second, at x 650, holds the late profiles c2, c4, c6 (slices 1, 3, 5).
		gui.mouseX = 650;
		gui.mouseY = 300;
		gui.mouseClicked();
		assertEquals(1, gui.dState.getClusterSelected());
		// x 960 is the box's right edge, past the last cluster: the selection stays
		gui.mouseX = 960;
		gui.mouseClicked();
		assertEquals(1, gui.dState.getClusterSelected());

		// The region box starts at x 320, y 512, five regions of 128 each: x 458 is the second
		// region shown, c4 at chr3:700-800.
		gui.mouseX = 458;
		gui.mouseY = 600;
		gui.mouseClicked();
		assertEquals(1, gui.dState.getFeatureSelected());
		int frame = gui.frameCount;
		waitFor(gui, frame + 2);
		assertEquals("chr3 : 700 - 800", gui.dState.getCurrentCoord());

		gui.noLoop();
		gui.frame.dispose();
	}

	// A cancelled chooser leaves no analyses: after its error dialog (closed here) the window ends
	// with status 1, caught by a security manager, instead of going on to a null array.
	@SuppressWarnings("removal")
	public void testCancelledChooserExits() throws Exception
	{
		new Thread(() -> {
			for (int i = 0; i < 200; i++)
			{
				for (Window w : Window.getWindows())
				{
					if (w instanceof JDialog && w.isShowing())
					{
						SwingUtilities.invokeLater(w::dispose);
						return;
					}
				}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		}).start();
		System.setSecurityManager(new SecurityManager()
		{
			public void checkPermission(Permission p) {}

			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}
		});
		PatternBrowserGUI gui = new PatternBrowserGUI();
		gui.setAnalyses(null);
		try
		{
			gui.dataSetup();
			fail("setup went on with no analyses");
		}
		catch (SecurityException e)
		{
			assertEquals("exit 1", e.getMessage());
		}
		finally
		{
			System.setSecurityManager(null);
		}
	}

	private void waitFor(PApplet gui, int frames) throws InterruptedException
	{
		for (int i = 0; i < 200 && gui.frameCount < frames; i++)
		{
			Thread.sleep(50);
		}
		assertTrue("the window drew no frames", gui.frameCount >= frames);
	}
}
