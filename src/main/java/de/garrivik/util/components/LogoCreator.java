package de.garrivik.util.components;

import de.garrivik.util.data.SingletonLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

/**
 * Creates a logo for an application.
 */
public final class LogoCreator implements MouseListener, MouseMotionListener,
		Runnable {
	/**
	 * The image's data.
	 */
	private transient byte[] arr_byData;

	/**
	 * Is <code>true</code> if this logo/component is painted, otherwise <code>false</code>.
	 */
	private transient boolean bPaint;

	/**
	 * Is <code>true</code> if a painting action is finished and a new painting is allowed, otherwise <code>false</code>.
	 */
	private transient boolean bPainted;

	/**
	 * While this flag is set the rotation thread keeps running.
	 */
	private transient boolean bLocalThread;

	/**
	 * If the flag is set the automatic rotation is paused.
	 */
	private transient boolean bWait;

	/**
	 * Setting this flag signals that the model is already transformed and is ready in its parts. It signals the painting method that no retransformation is needed.
	 */
	private transient boolean bTransformed;

	/**
	 * A factor that will zoom the model.
	 */
	private transient double dFactor;

	/**
	 * The number of spheres of this logo/component.
	 */
	private transient int iSphereCount;

	/**
	 * The heights and widths of the logo/component in pixels.
	 */
	private transient int iHeight, iWidth;

	/**
	 * The maximum radius of a sphere.
	 */
	private transient int iMaxRadius;

	/**
	 * Some dummies needed for rotation of the model.
	 */
	private transient int iLastX, iLastY;

	/**
	 * Different images to paint a sphere.
	 */
	private transient Image[] arr_imgSphere;

	/**
	 * The calculated vector position of a sphere.
	 */
	private transient double[] arr_dPositions;

	/**
	 * The transformed vector position of a sphere.
	 */
	private transient int[] arr_iTransformed;

	/**
	 * This component is necessary for painting.
	 */
	private transient Component comPaint;

	/**
	 * Used for thread control.
	 */
	private transient Object objThread;

	/**
	 * Transformation values and elements for rotation of the model.
	 */
	private transient double dXX, dXY, dXZ, dX0, dYX, dYY, dYZ, dY0, dZX, dZY, dZZ, dZ0;

	/**
	 * Constructs a new LogoCreator.
	 * 
	 * @param c
	 *            the paint component.
	 */
	public LogoCreator(Component c) {
		this(c, 150, 100, 100, false);
	}

	/**
	 * Constructs a new LogoCreator.
	 * 
	 * @param c
	 *            the paint component.
	 * @param iSphereCountSet
	 *            the number of spheres.
	 * @param iWidthSet
	 *            the maximum width of the representative image.
	 * @param iHeightSet
	 *            the maximum height of the representative image.
	 * @param bRunInOwnThread
	 *            if true the rotation thread keeps running until it is killed.
	 */
	public LogoCreator(final Component c, final int iSphereCountSet,
			final int iWidthSet, final int iHeightSet,
			final boolean bRunInOwnThread) {
		super();

		if (c == null) {
			throw new IllegalArgumentException("need a valid component");
		} else if (iSphereCountSet <= 0) {
			throw new IllegalArgumentException(
					"need a spherecount > 0, not " + iSphereCountSet);
		}

		// The sphere bitmap is 80 by 80 pixels and each byte is an index into the color model
		// built by createSphere.
		arr_byData = new byte[80 * 80];
		iMaxRadius = 0;

		// Each row y fills only the span inside a circle of diameter 80; pixels outside keep index
		// 0, the backdrop color. For y = 0 the half width is 0, so the top row stays empty.
		for (int y = 0, index = 0; y < 80; y++) {
			final int x = (int) (Math.sqrt(y * (80 - y)) + 0.5);
			index = y * 80 + 40 - x;
			for (int i = -x, iRadius; i < x; i++, index++) {
				// The value is the distance from a point offset by 15 pixels up and left of the
				// center, so index 1 lands near the upper left and the sphere looks lit from
				// there.
				iRadius = (int) (Math.sqrt(((i + 15)
						* (i + 15) + (y - 40 + 15)
						* (y - 40 + 15))) + 0.5);
				iMaxRadius = Math.max(iMaxRadius,iRadius);
				// Index 0 is kept for the backdrop, so a distance of 0 is stored as 1.
				arr_byData[index] = (byte) (iRadius > 0 ? iRadius : 1);
			}
		}

		bPaint = false;
		bLocalThread = bRunInOwnThread;
		comPaint = c;
		iWidth = iWidthSet;
		iHeight = iHeightSet;
		bPainted = true;
		dXX = 1.0;
		dYY = 1.0;
		dZZ = 1.0;
		bWait = false;
		iSphereCount = iSphereCountSet;
		arr_dPositions = new double[iSphereCount * 3];
		arr_iTransformed = new int[iSphereCount * 3];
		arr_imgSphere = new Image[iSphereCount];

		// This must run before the bounds loop: it fills arr_dPositions, which is still all zeros
		// at this point.
		setMonochromeColor(null);

		double dMinX = arr_dPositions[0];
		double dMaxX = arr_dPositions[0];
		double dMinY = arr_dPositions[1];
		double dMaxY = arr_dPositions[1];
		double dMinZ = arr_dPositions[2];
		double dMaxZ = arr_dPositions[2];

		// The loop runs backwards over x, y, z triples. Because every z is 0 here, dDiff always
		// comes from the x or y spread.
		for (int i = (iSphereCount * 3); i > 0;) {
			i -= 3;
			dMaxX = Math.max(dMaxX, arr_dPositions[i]);
			dMinX = Math.min(dMinX, arr_dPositions[i]);
			dMaxY = Math.max(dMaxY, arr_dPositions[i + 1]);
			dMinY = Math.min(dMinY, arr_dPositions[i + 1]);
			dMaxZ = Math.max(dMaxZ, arr_dPositions[i + 2]);
			dMinZ = Math.min(dMinZ, arr_dPositions[i + 2]);
		}

		final double dDiff = Math.max(Math.max(dMaxX - dMinX, dMaxY - dMinY),
				dMaxZ - dMinZ);

		// Taking the larger of the two ratios lets the model fill the larger dimension, and the
		// 0.9 leaves a margin. If all positions were equal, dDiff would be 0 and dFactor infinite,
		// but setMonochromeColor never produces equal positions.
		dFactor = 0.9
				* Math.max(iWidth / dDiff, iHeight / dDiff);

		// The rotation thread starts from inside the constructor, so run() can see this object
		// before a subclass or caller has finished setting it up.
		Thread t = new Thread(this);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	/**
	 * Sets a monochrome color for this logo.
	 * 
	 * @param colToUse
	 *            if <code>null</code> the logo is painted in multiple colors.
	 */
	public void setMonochromeColor(final Color colToUse) {
		Image[] arr_imgColors;

		// The multicolor palette has 22 entries, but only the first 16 are used, because
		// iColorCount below is 16.
		if (colToUse == null) {
			arr_imgColors = new Image[] { createSphere(255, 0, 0),
					createSphere(128, 0, 0), createSphere(128, 0, 0),
					createSphere(0, 255, 0), createSphere(0, 128, 0),
					createSphere(0, 0, 255), createSphere(0, 0, 128),
					createSphere(0, 128, 128), createSphere(0, 255, 255),
					createSphere(255, 255, 0), createSphere(128, 128, 0),
					createSphere(255, 0, 128), createSphere(128, 0, 255),
					createSphere(128, 0, 128), createSphere(255, 0, 255),
					createSphere(255, 128, 128), createSphere(255, 0, 128),
					createSphere(0, 0, 0), createSphere(128, 128, 128),
					createSphere(255, 255, 255), createSphere(128, 128, 192),
					createSphere(192, 0, 0) };
		} else {
			arr_imgColors = new Image[22];
			for (int i = 0; i < arr_imgColors.length; i++) {
				arr_imgColors[i] = createSphere(colToUse.getRed(), colToUse
						.getGreen(), colToUse.getBlue());
			}
		}

		double dC = 0.;
		double dF = 0.035;
		int iColorCount = 16;

		// The spheres are laid out as a planar spiral. Each step turns the angle by about 2/16 of
		// PI minus a small drift and grows the radius by 0.1/28. Sphere i takes color i % 16.
		for (int i = 0; i < iSphereCount; i++) {
			arr_imgSphere[i] = arr_imgColors[i % iColorCount];
			arr_dPositions[i * 3] = Math.sin(Math.PI * dC) * dF;
			arr_dPositions[i * 3 + 1] = Math.cos(Math.PI * dC) * dF;
			arr_dPositions[i * 3 + 2] = 0.0;
			dF += 0.1 / ((iColorCount - 2) * 2);
			dC += 2.0 / iColorCount - 3.0 / (72 * iColorCount);
		}
	}

	public int getHeight() {
		return iHeight;
	}

	public int getWidth() {
		return iWidth;
	}

	/**
	 * Forces this thread to stop running.
	 */
	public void killThread() {
		// Clearing both fields ends the do/while in run(), whichever of the two stop conditions
		// was keeping it alive.
		bLocalThread = false;
		objThread = null;
	}

	/**
	 * Paints this object if it is visible.
	 */
	public void paint(final Graphics g) {
		if (bPaint) {
			// Resetting bTransformed forces paintModel to project the model again using the
			// current matrix.
			bTransformed = false;
			paintModel(g);
			// Setting bPainted lets the rotation thread and mouse dragging ask for the next
			// repaint. Without it, repaints are throttled to one outstanding request.
			bPainted = true;
		}
	}

	/**
	 * This is the run method for a thread to rotate the painted helix
	 */
	public void run() {
		int x = 1;
		int iModifyer = 1;
		double dAngle = 0;
		double dMatrixAngle1, dMatrixAngle2, dTempXX, dTempXY, dTempXZ, dTempX0, dTempYX, dTempYY, dTempYZ, dTempY0;
		// Without its own thread mode, the thread keeps running only while objThread points to
		// this, so killThread stops it by clearing objThread.
		if (!bLocalThread) {
			objThread = this;
		}
		comPaint.repaint();
		do {
			if (!bWait) {
				x = iLastX + iModifyer;
				// The step is fixed at 1 degree per iteration, turning the model about the screen
				// z axis in the x-y plane.
				dAngle = 2 * 0.5 * Math.PI / 180;
				dMatrixAngle1 = Math.cos(dAngle);
				dMatrixAngle2 = Math.sin(dAngle);
				dTempY0 = dY0 * dMatrixAngle1 + dX0 * dMatrixAngle2;
				dTempYX = dYX * dMatrixAngle1 + dXX * dMatrixAngle2;
				dTempYY = dYY * dMatrixAngle1 + dXY * dMatrixAngle2;
				dTempYZ = dYZ * dMatrixAngle1 + dXZ * dMatrixAngle2;
				dTempX0 = dX0 * dMatrixAngle1 - dY0 * dMatrixAngle2;
				dTempXX = dXX * dMatrixAngle1 - dYX * dMatrixAngle2;
				dTempXY = dXY * dMatrixAngle1 - dYY * dMatrixAngle2;
				dTempXZ = dXZ * dMatrixAngle1 - dYZ * dMatrixAngle2;
				dY0 = dTempY0;
				dYX = dTempYX;
				dYY = dTempYY;
				dYZ = dTempYZ;
				dX0 = dTempX0;
				dXX = dTempXX;
				dXY = dTempXY;
				dXZ = dTempXZ;
				// The thread sleeps only after it has requested a repaint, so while no paint has
				// completed it keeps accumulating rotation without pausing.
				if (bPainted) {
					bPainted = false;
					comPaint.repaint();
					try {
						Thread.sleep(100);
					} catch (InterruptedException ie) {
						SingletonLogger.getLogger().printStackTrace(ie, 4);
					}
				}
				iLastX = x;
			}
			// x moves back and forth between 1 and 200, so the x < 2000 bound is never reached.
			// The loop ends only through the thread flags.
			if (x >= 200) {
				iModifyer = -1;
			} else if (x <= 1) {
				iModifyer = 1;
			}
		} while (x < 2000 && (bLocalThread || objThread == this));
	}

	public void mouseClicked(final MouseEvent me) {
		// A click pauses the automatic rotation and mouseReleased resumes it. Dragging also sets
		// bWait to true.
		bWait = true;
		me.consume();
	}

	public void mouseDragged(final MouseEvent me) {
		useMouseEvent(false, me.getX(), me.getY());
		me.consume();
	}

	public void mouseEntered(final MouseEvent me) {
		bPaint = true;
		comPaint.repaint();
	}

	public void mouseExited(final MouseEvent me) {
		bPaint = false;
		comPaint.repaint();
	}

	public void mouseMoved(MouseEvent me) {
	}

	public void mousePressed(final MouseEvent me) {
		useMouseEvent(true, me.getX(), me.getY());
		me.consume();
	}

	public void mouseReleased(final MouseEvent me) {
		bWait = false;
		me.consume();
	}

	/**
	 * Blends a <code>first</code> number by percent <code>fac</code>
	 * with a <code>second</code> number by percent <code>1 - fac</code>.
	 */
	private int blend(int first, int second, double fac) {
		// Example: blend(0, 255, 0.25) = 255 + (0 - 255) * 0.25, which truncates to 191.
		return (int) (second + (first - second) * fac);
	}

	/**
	 * Creates a sphere image with a given color.
	 * 
	 * @param rotSet
	 *            the red part of the color.
	 * @param gruenSet
	 *            the green part of the color.
	 * @param blauSet
	 *            the blue part of the color.
	 */
	private Image createSphere(int rotSet, int gruenSet, int blauSet) {
		final byte[] arr_bRed = new byte[256];
		final byte[] arr_bGreen = new byte[256];
		final byte[] arr_bBlue = new byte[256];
		double dWeightA = .5;

		// Index 0 is the backdrop color outside the sphere, a fixed gray of 230.
		arr_bRed[0] = (byte) 230;
		arr_bGreen[0] = (byte) 230;
		arr_bBlue[0] = (byte) 230;

		// A larger index means farther from the highlight, and it blends more toward the requested
		// color. The result is always mixed 50/50 with gray 230.
		for (int y = iMaxRadius; y > 0; y--) {
			double dWeightR = (double) y/iMaxRadius;
			arr_bRed[y] = (byte) blend(blend(rotSet, 255, dWeightR), 230,
					dWeightA);
			arr_bGreen[y] = (byte) blend(blend(gruenSet, 255, dWeightR), 230,
					dWeightA);
			arr_bBlue[y] = (byte) blend(blend(blauSet, 255, dWeightR), 230,
					dWeightA);
		}
		// The color model holds iMaxRadius + 1 entries, which matches the largest index written
		// into arr_byData.
		return comPaint.createImage(new MemoryImageSource(80, 80,
				new IndexColorModel(8, iMaxRadius + 1, arr_bRed, arr_bGreen,
						arr_bBlue, 0),
				arr_byData, 0, 80));
	}

	/**
	 * Does the needed buffer transformations and finally paints the logo.
	 */
	private void paintModel(Graphics g) {
		if (arr_dPositions != null && arr_iTransformed != null) {
			if (!bTransformed) {
				// The offset puts the model origin at the center of the component. The z offset is
				// 80 / 10L = 8.
				double dXX1 = dX0 * dFactor + iWidth / 2.0;
				double dXX2 = dXX * dFactor;
				double dXX3 = dXY * dFactor;
				double dXX4 = dXZ * dFactor;
				double dYY1 = dY0 * dFactor + iHeight / 2.0;
				double dYY2 = dYX * dFactor;
				double dYY3 = dYY * dFactor;
				double dYY4 = dYZ * dFactor;
				double dZZ1 = dZ0 * dFactor + 80 / 10L;
				double dZZ2 = dZX * dFactor;
				double dZZ3 = dZY * dFactor;
				double dZZ4 = dZZ * dFactor;

				for (int i = 0; i < iSphereCount * 3; i += 3) {
					double dX1 = arr_dPositions[i];
					double dX2 = arr_dPositions[i + 1];
					double dX3 = arr_dPositions[i + 2];
					arr_iTransformed[i] = (int) (dX1 * dXX2 + dX2 * dXX3 + dX3
							* dXX4 + dXX1);
					arr_iTransformed[i + 1] = (int) (dX1 * dYY2 + dX2 * dYY3
							+ dX3 * dYY4 + dYY1);
					arr_iTransformed[i + 2] = (int) (dX1 * dZZ2 + dX2 * dZZ3
							+ dX3 * dZZ4 + dZZ1);
				}
				bTransformed = true;
			}
			for (int i = 0; i < iSphereCount; i++) {
				// The drawn size is clamped to between 6 and 9 pixels. Because z is 0, spheres
				// nearer along z are drawn larger.
				final int iZSize = 6
						+ Math.min(Math.max(arr_iTransformed[i * 3 + 2], 0), 3);
				g.drawImage(arr_imgSphere[i], arr_iTransformed[i * 3]
						- (iZSize >> 1), arr_iTransformed[i * 3 + 1]
						- (iZSize >> 1), iZSize, iZSize, comPaint);
			}
		}
	}

	/**
	 * Uses mouse event parameters to rotate image.
	 * 
	 * @param bPressedSet
	 *            <code>true</code> if the mouse button is pressed.
	 * @param x
	 *            the position of the pressed mouse button.
	 * @param y
	 *            the position of the pressed mouse button.
	 */
	private void useMouseEvent(boolean bPressedSet, int x, int y) {
		// A press only records the start point. Only drag events rotate the model.
		if (!bPressedSet) {

			// Rotate the vector (0,1,0)
			// ---------------------------------------------------
			bWait = true;
			// Vertical movement rotates about the x axis, and one full width of movement equals
			// 360 degrees. It divides by iWidth, not iHeight.
			final double dAngle = (iLastY - y) * (360.0 / iWidth) * Math.PI
					/ 180;
			final double dMatrixAngle1 = Math.cos(dAngle);
			final double dMatrixAngle2 = Math.sin(dAngle);
			final double dTempY0 = dY0 * dMatrixAngle1 + dZ0 * dMatrixAngle2;
			final double dTempYX = dYX * dMatrixAngle1 + dZX * dMatrixAngle2;
			final double dTempYY = dYY * dMatrixAngle1 + dZY * dMatrixAngle2;
			final double dTempYZ = dYZ * dMatrixAngle1 + dZZ * dMatrixAngle2;
			final double dTempZ0 = dZ0 * dMatrixAngle1 - dY0 * dMatrixAngle2;
			final double dTempZX = dZX * dMatrixAngle1 - dYX * dMatrixAngle2;
			final double dTempZY = dZY * dMatrixAngle1 - dYY * dMatrixAngle2;
			final double dTempZZ = dZZ * dMatrixAngle1 - dYZ * dMatrixAngle2;
			dY0 = dTempY0;
			dYX = dTempYX;
			dYY = dTempYY;
			dYZ = dTempYZ;
			dZ0 = dTempZ0;
			dZX = dTempZX;
			dZY = dTempZY;
			dZZ = dTempZZ;

			// Rotate the vector (1,0,0)
			// ----------------------------------------------------
			final double dAngle1 = (x - iLastX) * (360.0 / iHeight) * Math.PI
					/ 180;
			final double dMatrixAngle3 = Math.cos(dAngle1);
			final double dMatrixAngle4 = Math.sin(dAngle1);
			final double dTempX0 = dX0 * dMatrixAngle3 + dZ0 * dMatrixAngle4;
			final double dTempXX = dXX * dMatrixAngle3 + dZX * dMatrixAngle4;
			final double dTempXY = dXY * dMatrixAngle3 + dZY * dMatrixAngle4;
			final double dTempXZ = dXZ * dMatrixAngle3 + dZZ * dMatrixAngle4;
			final double dTempX2 = dZ0 * dMatrixAngle3 - dX0 * dMatrixAngle4;
			final double dTempX2X = dZX * dMatrixAngle3 - dXX * dMatrixAngle4;
			final double dTempX2Y = dZY * dMatrixAngle3 - dXY * dMatrixAngle4;
			final double dTempX2Z = dZZ * dMatrixAngle3 - dXZ * dMatrixAngle4;
			dX0 = dTempX0;
			dXX = dTempXX;
			dXY = dTempXY;
			dXZ = dTempXZ;
			dZ0 = dTempX2;
			dZX = dTempX2X;
			dZY = dTempX2Y;
			dZZ = dTempX2Z;

			// Like the rotation thread, this asks for a repaint only after the previous paint has
			// completed.
			if (bPainted) {
				bPainted = false;
				comPaint.repaint();
			}
		}
		iLastX = x;
		iLastY = y;
	}
}
