/*
 * Tests the table's internal listener by building a design-style table in a visible frame and
 * calling the listener's keyPressed, mousePressed, mouseClicked and mouseReleased directly with
 * hand-made events on the event dispatch thread. A proxy table listener records each callback as
 * "method row column" in lisEvents. Each test checks both the table's resulting state (active
 * cell, active object, arrow count) and which callbacks it raised. setUp builds a fresh table and
 * frame for every test, and tearDown disposes both.
 */
package de.garrivik.kern.ktable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The controller <code>KInternalTableListener</code> with a table built like
 * <code>KFaceExtDesign.createTable</code>, shown in a frame; events are passed to the listener's own
 * methods on the event dispatch thread.
 */
public class KInternalTableListenerTest {

	private JFrame frmTable;
	private KTable tabTable;
	/**
	 * The one arrow added in setUp; testClickOnArrowAndDelete clicks its component and deletes it.
	 */
	private KComArrow komArrow;
	/**
	 * Taken from the table with getInternalListener, so the events sent to it act on this table.
	 */
	private KInternalTableListener lisTable;

	/** The events received by a registered table listener, as "method row column". */
	private final List<String> lisEvents = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// The table creates Swing components, so it is built, shown and redrawn on the event
		// thread; it must be laid out before the tests compute click points from getPosX and
		// getPosY.
		onEdt(new Runnable() {
			public void run() {
				try {
					// as KFaceExtDesign.createTable: 3 head rows, 1 head column, 4 data columns
					tabTable = new KTable(4, 4, new String[] { "Transaction", "Title", "" }, new String[] { "Head" },
							KTable.PROFILE_DESIGN);
				} catch (InstantiationException ins) {
					// The checked exception cannot leave Runnable.run, so it is wrapped;
					// invokeAndWait then rethrows it wrapped in an InvocationTargetException,
					// which fails setUp.
					throw new IllegalStateException(ins);
				}
				tabTable.setTableColors(new Color(0x23, 0x54, 0x91), new Color(0x89, 0xB5, 0xDD), new Color(0xBC, 0xD3,
						0xE7), new Color(0xF0, 0xF0, 0xF0));
				tabTable.setDevidedHead(true);
				tabTable.getSettings().set3DLevel((byte) 2, true);
				// Fills row 1 of the four data columns, which are columns 2 to 5 because column 1
				// is the head column.
				for (int i = 2; i <= 5; i++)
					tabTable.changeCell(1, i, "", "transaction");
				komArrow = tabTable.addArrow(5, 5, 2, 4);
				// A single handler serves every listener method, so any callback is recorded by
				// name, for example "newCellActivated 2 1"; it casts the first argument to
				// KTableEvent.
				tabTable.addTableListener((KTableListener) Proxy.newProxyInstance(getClass().getClassLoader(),
						new Class[] { KTableListener.class }, new InvocationHandler() {
							public Object invoke(Object objProxy, Method metCalled, Object[] arr_objArgs) {
								KTableEvent evtTable = (KTableEvent) arr_objArgs[0];
								lisEvents.add(metCalled.getName() + " " + evtTable.getRow() + " " + evtTable.getColumn());
								return null;
							}
						}));
				lisTable = tabTable.getInternalListener();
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
		onEdt(new Runnable() {
			public void run() {
				frmTable.dispose();
				tabTable.dispose();
			}
		});
	}

	/** Arrow keys move the active cell one cell and stop at the border of the table. */
	@Test
	public void testArrowKeysMoveActiveCellAndStopAtEdge() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				tabTable.setActiveCell(5, 2);
				pressKey(tabTable.getComponent(), KeyEvent.VK_UP);
				assertCell(4, 2);
				// From row 4 the first three presses reach rows 3, 2 and 1; the remaining two must
				// leave the cell at row 1, the top border.
				for (int i = 0; i < 5; i++)
					pressKey(tabTable.getComponent(), KeyEvent.VK_UP);
				assertCell(1, 2);
				// The first press moves from column 2 to column 1; the second must stay at column
				// 1.
				pressKey(tabTable.getComponent(), KeyEvent.VK_LEFT);
				pressKey(tabTable.getComponent(), KeyEvent.VK_LEFT);
				assertCell(1, 1);
				pressKey(tabTable.getComponent(), KeyEvent.VK_DOWN);
				assertCell(2, 1);
			}
		});
		// Read after invokeAndWait has returned, so every event recorded on the event thread is
		// visible here.
		assertTrue(lisEvents.contains("newCellActivated 2 1"));
	}

	/** A click activates the clicked cell and raises newCellActivated, a double click tableDoubleClick. */
	@Test
	public void testClickAndDoubleClickOnCell() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				KViewOfTable ktvView = tabTable.getTableView();
				// Column c spans from getPosX(c - 1) to getPosX(c) - 1, so the midpoint of these
				// borders lies in column 3; the y midpoint lies in row 6.
				int iX = (ktvView.getPosX(2) + ktvView.getPosX(3)) / 2;
				int iY = (ktvView.getPosY(5) + ktvView.getPosY(6)) / 2;
				lisTable.mousePressed(createMouseEvent(tabTable.getComponent(), MouseEvent.MOUSE_PRESSED, iX, iY, 1));
				assertCell(6, 3);
				// A click count of 2 on a clicked event alone, with no second press, must raise
				// tableDoubleClick.
				lisTable.mouseClicked(createMouseEvent(tabTable.getComponent(), MouseEvent.MOUSE_CLICKED, iX, iY, 2));
			}
		});
		assertTrue(lisEvents.contains("newCellActivated 6 3"));
		assertTrue(lisEvents.contains("tableDoubleClick 6 3"));
	}

	/** A click on an arrow makes it the active object, DELETE removes it from the table. */
	@Test
	public void testClickOnArrowAndDelete() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				KComponent kcoArrow = komArrow.getComponent();
				int iX = 0;
				int iY = kcoArrow.getHeight() / 2;
				// Walks right along the vertical middle until the component's contains reports a
				// hit; the offset of 5 below then moves the point inside the arrow rather than
				// onto its edge.
				while (!kcoArrow.contains(iX, iY))
					iX++;
				lisTable.mousePressed(createMouseEvent(kcoArrow, MouseEvent.MOUSE_PRESSED, iX + 5, iY, 1));
				lisTable.mouseReleased(createMouseEvent(kcoArrow, MouseEvent.MOUSE_RELEASED, iX + 5, iY, 1));
				assertSame(komArrow, tabTable.getActiveObject());
				pressKey(kcoArrow, KeyEvent.VK_DELETE);
				assertEquals(0, tabTable.getArrowCount());
				assertNull(tabTable.getActiveObject());
				assertNull(kcoArrow.getParent());
			}
		});
		// An arrow click reports row and column 0 in its event.
		assertTrue(lisEvents.contains("arrowClicked 0 0"));
	}

	private void assertCell(int iRow, int iColumn) {
		assertEquals(iRow, tabTable.getActiveRow());
		assertEquals(iColumn, tabTable.getActiveColumn());
	}

	/**
	 * The event goes straight to the listener, so focus and key bindings play no part; no
	 * modifiers are set.
	 */
	private void pressKey(Component com, int iKeyCode) {
		lisTable.keyPressed(new KeyEvent(com, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, iKeyCode,
				KeyEvent.CHAR_UNDEFINED));
	}

	private static MouseEvent createMouseEvent(Component com, int iId, int iX, int iY, int iClicks) {
		return new MouseEvent(com, iId, System.currentTimeMillis(), 0, iX, iY, iClicks, false, MouseEvent.BUTTON1);
	}

	/**
	 * Assertion errors thrown on the event thread come back wrapped in an
	 * InvocationTargetException and fail the calling test.
	 */
	private static void onEdt(Runnable runTest) throws Exception {
		SwingUtilities.invokeAndWait(runTest);
	}
}
