/*
 * Builds a design-style table with uneven row heights (row 1 scaled by 1.5, row 3 by 0.5), link
 * cells in row 3 and an arrow of height 30, and shows it in a frame. The tests then check how
 * KViewOfTable maps between pixels and cells. getPosX(c) and getPosY(r) are the far borders of
 * column c and row r, so column c spans from getPosX(c - 1) to getPosX(c) - 1. getColumnAt and
 * getRowAt map a pixel back to its column or row and return 0 outside the table. One test checks
 * connected head cells directly on a KDefaultTableModel, with no view.
 */
package de.garrivik.kern.ktable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Layout, coordinates and painting of <code>KViewOfTable</code>, with a table built like
 * <code>KFaceExtDesign.createTable</code> and shown in a frame.
 */
public class KViewOfTableTest {

	private JFrame frmTable;
	private KTable tabTable;
	private KComArrow komArrow;

	@Before
	public void setUp() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					// as KFaceExtDesign.createTable and its constructor: 3 head rows, 1 head column, 4 data columns
					tabTable = new KTable(4, 4, new String[] { "Transaction", "Title", "" }, new String[] { "Head" },
							KTable.PROFILE_DESIGN);
				} catch (InstantiationException ins) {
					throw new IllegalStateException(ins);
				}
				tabTable.setTableColors(new Color(0x23, 0x54, 0x91), new Color(0x89, 0xB5, 0xDD), new Color(0xBC, 0xD3,
						0xE7), new Color(0xF0, 0xF0, 0xF0));
				tabTable.setDevidedHead(true);
				tabTable.getSettings().set3DLevel((byte) 2, true);
				// Automatic drawing is off while cells and scale factors change, and is turned
				// back on once they are set.
				tabTable.getSettings().setDrawTableAutomatic(false);
				for (int i = 2; i <= 5; i++) {
					tabTable.changeCell(1, i, "", "transaction");
					tabTable.changeCell(3, i, "+", "-", "link");
				}
				// The different scale factors give rows of different heights, so the border checks
				// are not limited to even rows.
				tabTable.getRow(1).setScaleFactor(1.5);
				tabTable.getRow(3).setScaleFactor(0.5);
				tabTable.getSettings().setDrawTableAutomatic(true);
				tabTable.getSettings().setFixings(50, 1000, 50, 1000);
				tabTable.getRow(1).setConnectable(true);
				komArrow = tabTable.addArrow(5, 5, 2, 4);
				komArrow.setHeight((byte) 30);
				frmTable = new JFrame();
				frmTable.getContentPane().add(tabTable.getComponent(), BorderLayout.CENTER);
				frmTable.setSize(640, 520);
				frmTable.setVisible(true);
				tabTable.redraw();
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frmTable.dispose();
				tabTable.dispose();
			}
		});
	}

	/** Every visible border maps back to its column/row, outside gives 0, the arrow lies between its cells. */
	@Test
	public void testPositionsAndCellsAgree() {
		// The view is read off the event thread, after setUp's invokeAndWait has finished building
		// and redrawing the table.
		KViewOfTable ktvView = tabTable.getTableView();
		assertTrue(ktvView.getAbsoluteWidth() > 0);
		assertConsistent(ktvView);
		// A pixel left of the table, at x = -1, belongs to no column.
		assertEquals(0, ktvView.getColumnAt(-1));
		// getPosY(rowCount) is the first pixel below the last row, so it maps to row 0.
		assertEquals(0, ktvView.getRowAt(ktvView.getPosY(tabTable.getRowCount())));
		Rectangle recArrow = komArrow.getComponent().getBounds();
		assertTrue(komArrow.getComponent().isVisible());
		// The arrow's bounds must lie between the left border of column 2 and the right border of
		// column 4.
		assertTrue(recArrow.x >= ktvView.getPosX(1) && recArrow.x + recArrow.width <= ktvView.getPosX(4));
		assertEquals(5, ktvView.getRowAt(recArrow.y + recArrow.height / 2));
	}

	/** A connectable block in the head column ends at the first row instead of walking past it. */
	@Test
	public void testConnectedCellsInHeadColumn() throws Exception {
		KDefaultTableModel ktmModel = new KDefaultTableModel();
		ktmModel.createNewTable(3, 3, new String[] { "Module", "Object" }, new String[] { "Transaction" });
		for (int i = 1; i <= 3; i++) {
			KCell kceHead = new KCell(i, 1, KPropsTable.DEFAULTFONT);
			kceHead.setTextLeft("Head");
			// Every row gets a head cell in column 1 with the same text; for this,
			// checkConnectedCells must return the pair 1 and 3.
			ktmModel.getRowWithNumber(i).addCell(kceHead);
		}
		assertArrayEquals(new int[] { 1, 3 }, ktmModel.checkConnectedCells(true, 1, 1));
	}

	/** A hidden column gets width 0 and is never found; the others keep agreeing. */
	@Test
	public void testHiddenColumnHasNoWidth() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				tabTable.setColumnVisible(3, false);
			}
		});
		KViewOfTable ktvView = tabTable.getTableView();
		// The hidden column has zero width, so its two borders are the same x.
		assertEquals(ktvView.getPosX(2), ktvView.getPosX(3));
		// Scans every pixel across the table width to check that none maps to the hidden column.
		for (int x = 0; x < ktvView.getAbsoluteWidth(); x++)
			assertTrue(ktvView.getColumnAt(x) != 3);
		assertConsistent(ktvView);
	}

	/** The image export paints a cell's colour at that cell's position. */
	@Test
	public void testExportPaintsCellColour() throws Exception {
		final Color colCell = new Color(200, 30, 60);
		final BufferedImage[] arr_img = new BufferedImage[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				tabTable.changeCell(6, 3, "", "help").setColor(colCell);
				Dimension dim = tabTable.getTableSize();
				// The image is exactly the table size, so image pixels use the same coordinates as
				// getPosX and getPosY.
				arr_img[0] = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_RGB);
				Graphics graImage = arr_img[0].getGraphics();
				tabTable.drawToGraphicalContext(graImage, null, 0);
				graImage.dispose();
			}
		});
		KViewOfTable ktvView = tabTable.getTableView();
		int iX = (ktvView.getPosX(2) + ktvView.getPosX(3)) / 2;
		// These are the same midpoints as in the click test, inside cell row 6, column 3.
		int iY = (ktvView.getPosY(5) + ktvView.getPosY(6)) / 2;
		assertEquals(colCell.getRGB(), arr_img[0].getRGB(iX, iY));
		// getPosY(6) is the top of row 7, so 10 pixels lower lies in row 7, provided row 7 is
		// taller than 10 pixels; that point must show row 7's own cell colour.
		assertEquals(tabTable.getCellColor(7, 3).getRGB(), arr_img[0].getRGB(iX, ktvView.getPosY(6) + 10));
	}

	/** Checks that the borders of every visible column and row map back to it. */
	private void assertConsistent(KViewOfTable ktvView) {
		// Hidden columns are skipped because they have no pixels; for every other column, both its
		// first and its last pixel must map back to it.
		for (int c = 1; c <= tabTable.getColumnCount(); c++)
			if (tabTable.getColumn(c).isVisible()) {
				assertEquals(c, ktvView.getColumnAt(ktvView.getPosX(c - 1)));
				assertEquals(c, ktvView.getColumnAt(ktvView.getPosX(c) - 1));
			}
		for (int r = 1; r <= tabTable.getRowCount(); r++) {
			assertEquals(r, ktvView.getRowAt(ktvView.getPosY(r - 1)));
			assertEquals(r, ktvView.getRowAt(ktvView.getPosY(r) - 1));
		}
	}
}
