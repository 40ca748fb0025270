package de.garrivik.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.garrivik.util.components.FilterObject;
import de.garrivik.util.components.FilterTableModel;
import de.garrivik.util.components.SearchManager;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.xml.swing.KXMLComponentDecorator;
import de.garrivik.util.xml.swing.KXMLCreatorSwing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Search (Ctrl+F, F3, hit list), quick filter and column filter of the list dialogs built from
 * <code>diaTableSearch.xml</code>, driven through the real dialogs; plus the search rules of
 * {@link SearchManager} and the filter operators of {@link FilterTableModel}.
 */
public class SearchFilterTest {

	/** The window titles of the list dialogs (English texts). */
	private static final String LIST = "Choose a window", SEARCH = "Search", RESULT = "Search result";

	/** The entries of the list, one per window as the window chooser lists them. */
	private static final String[] arr_sTitles = { "Customer", "cab ab", "Order", "Invoice", "Abc", "Delivery", "ab" };

	/** The owner frame of the list. */
	private static JFrame frmOwner;

	/** The showing list dialog of the running test. */
	private JDialog dlgList;

	/**
	 * Sets the util XML framework up the way <code>KernDesign</code> does.
	 * 
	 * @throws Exception
	 *             if the texts cannot be read
	 */
	@BeforeClass
	public static void setUpFramework() throws Exception {

		// The framework is set up before the frame is made and before any dialog is parsed.
		new KXMLCreatorSwing();
		KConversion.setResourcePath("/de/garrivik/");
		final Properties prpTexts = new Properties();
		// The English texts, so that titles and button texts match the constants and click texts
		// here; a missing resource makes load throw.
		prpTexts.load(SearchFilterTest.class.getResourceAsStream("/de/garrivik/kern/design/resources/Konst_en.properties"));
		KXMLComponent.setProperties(prpTexts);
		KXMLComponent.setCloseOnEscape(true);
		KXMLComponent.setXMLConstructor(new KXMLConstructor());
		SwingUtilities.invokeAndWait(new Runnable() {

			@Override
			public void run() {

				frmOwner = new JFrame("owner");
				frmOwner.setBounds(0, 0, 800, 600);
				frmOwner.setVisible(true);
			}
		});
	}

	/**
	 * Closes every dialog left open by a test.
	 * 
	 * @throws Exception
	 *             if the event thread fails
	 */
	@After
	public void closeDialogs() throws Exception {

		SwingUtilities.invokeAndWait(new Runnable() {

			@Override
			public void run() {

				// Disposes every dialog, so a later waitDialog cannot pick up a leftover dialog
				// with the same title.
				for (final Window win : Window.getWindows()) {
					if (win instanceof JDialog) {
						win.dispose();
					}
				}
			}
		});
	}

	/**
	 * Ctrl+F refuses an empty text, selects the first whole-word hit, F3 goes on and asks at
	 * the end whether to continue from the start; "list all hits" opens the hit list, owned by the
	 * list's window, whose Position button selects the hit in the searched table.
	 * 
	 * @throws Exception
	 *             if the dialogs do not behave
	 */
	@Test
	public void testSearch() throws Exception {

		final JTable tabList = openList();
		key(tabList, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_F, KeyEvent.CHAR_UNDEFINED);
		JDialog dlgSearch = waitDialog(SEARCH);
		// OK with an empty text shows an error, which has to be closed before the text is entered.
		click(dlgSearch, "OK");
		click(waitDialog("Error"), "OK");
		setText(dlgSearch, "ab");
		click(dlgSearch, "Whole words only");
		click(dlgSearch, "OK");
		// Row indexes start at 0. Whole-word hits of "ab" are "cab ab" at 1 and "ab" at 6; "Abc"
		// is not a whole word.
		assertEquals(1, selectedRow(tabList));
		key(tabList, 0, KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED);
		assertEquals(6, selectedRow(tabList));
		key(tabList, 0, KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED);
		// F3 after the last hit asks; Yes starts again from the top.
		click(waitDialog(RESULT), "Yes");
		assertEquals(1, selectedRow(tabList));

		final JDialog dlgHits = openHits(tabList);
		assertSame(dlgList, dlgHits.getOwner());
		final JTable tabHits = find(dlgHits, JTable.class, null);
		// Without whole words, "ab" is found in rows 1, 4 and 6; the case of "Abc" is ignored.
		assertEquals(3, rowCount(tabHits));
		call(new Callable<Object>() {

			@Override
			public Object call() {

				tabHits.getSelectionModel().setSelectionInterval(2, 2);
				return null;
			}
		});
		// Hit 2 of the list is table row 6.
		click(dlgHits, "Go to");
		assertEquals(6, selectedRow(tabList));
	}

	/**
	 * Typing a letter in the hit list opens the quick filter with that letter; OK keeps only
	 * the matching rows and shows their count; the Search button with an empty text restores all.
	 * 
	 * @throws Exception
	 *             if the dialogs do not behave
	 */
	@Test
	public void testQuickFilter() throws Exception {

		final JDialog dlgHits = openHits(openList());
		final JTable tabHits = find(dlgHits, JTable.class, null);
		call(new Callable<Object>() {

			@Override
			public Object call() {

				tabHits.getSelectionModel().setSelectionInterval(2, 2);
				return null;
			}
		});
		// Of the hits "cab ab", "Abc" and "ab", two contain "c". The selected hit 2 is filtered
		// out, so the selection is below 2 or none (-1).
		key(tabHits, 0, KeyEvent.VK_C, 'c');
		JDialog dlgFilter = waitDialog("Filter list");
		assertEquals("c", find(dlgFilter, JTextField.class, null).getText());
		click(dlgFilter, "OK");
		assertEquals(2, rowCount(tabHits));
		assertTrue(selectedRow(tabHits) < 2);
		assertTrue(labelTexts(dlgHits).contains("2 rows"));

		// With the field empty, OK restores all three hits.
		click(dlgHits, "Search");
		dlgFilter = waitDialog("Filter list");
		click(dlgFilter, "OK");
		assertEquals(3, rowCount(tabHits));
		assertTrue(labelTexts(dlgHits).contains("3 rows"));
	}

	/**
	 * Right-click on a column header opens the filter dialog; "ends with" keeps only the
	 * matching rows and the header tool tip shows the filter; Ctrl+L and "no filter" restore all.
	 * 
	 * @throws Exception
	 *             if the dialogs do not behave
	 */
	@Test
	public void testColumnFilter() throws Exception {

		final JTable tabList = openList();
		final JTableHeader hdrList = tabList.getTableHeader();
		// Taken before any filter is set; the tool tip is read at 5 px inside this rectangle.
		final Rectangle rectHeader = hdrList.getHeaderRect(1);
		JDialog dlgFilter = openFilter(tabList, 1);
		click(dlgFilter, "Filter Window");
		condition(dlgFilter, "ends with");
		setText(dlgFilter, "ab");
		click(dlgFilter, "OK");
		// "Ends with ab" keeps "cab ab" and "ab".
		assertEquals(2, rowCount(tabList));
		assertEquals("Window ends with ab", hdrList.getToolTipText(new MouseEvent(hdrList, MouseEvent.MOUSE_MOVED, 0, 0,
		    rectHeader.x + 5, rectHeader.y + 5, 0, false)));

		call(new Callable<Object>() {

			@Override
			public Object call() {

				// A cell in column 1 is selected, so Ctrl+L opens the filter for that column.
				tabList.changeSelection(0, 1, false, false);
				return null;
			}
		});
		key(tabList, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_L, KeyEvent.CHAR_UNDEFINED);
		dlgFilter = waitDialog("Filter");
		click(dlgFilter, "No filter for Window");
		click(dlgFilter, "OK");
		assertEquals(arr_sTitles.length, rowCount(tabList));
	}

	/**
	 * Mended rule: a number column is filtered by value with the number conditions.
	 * 
	 * @throws Exception
	 *             if the dialogs do not behave
	 */
	@Test
	public void testNumberColumnFilter() throws Exception {

		final JTable tabList = openList();
		final JDialog dlgFilter = openFilter(tabList, 0);
		click(dlgFilter, "Filter No.");
		condition(dlgFilter, "less than");
		setText(dlgFilter, "3");
		click(dlgFilter, "OK");
		// Numbers 1 to 7; below 3 leaves 1 and 2.
		assertEquals(2, rowCount(tabList));
	}

	/**
	 * Search rules of <code>SearchManager.checkString</code>: case.
	 */
	@Test
	public void testCheckStringCase() {

		final SearchManager search = newSearch("ABC", "xyz");
		// The sixth argument decides case: true finds "ABC" for "abc", false finds nothing.
		assertEquals(1, search.searchValue("abc", 0, 0, -1, false, true, false, false).size());
		assertEquals(0, search.searchValue("abc", 0, 0, -1, false, false, false, false).size());
	}

	/**
	 * Search rules of <code>SearchManager.checkString</code>: a whole word is found also behind a
	 * first occurrence that is part of a word.
	 */
	@Test
	public void testCheckStringWholeWord() {

		final SearchManager search = newSearch("cab ab", "abc", "cab");
		search.setMatchWholeWord(true);
		// "cab ab" is found at row 0 through its second "ab", although the first one is inside
		// "cab"; "abc" and "cab" have no whole word "ab".
		final List lstHits = search.searchValue("ab", 0, 0, -1, false, true, true, false);
		assertEquals(1, lstHits.size());
		// The first element of each hit is its row.
		assertEquals(0, KConversion.parseInt(((List) lstHits.get(0)).get(0)));
	}

	/**
	 * Search rules of <code>SearchManager.checkString</code>: the last part of a wildcard pattern
	 * without a trailing star has to end the text, wherever it occurs first.
	 */
	@Test
	public void testCheckStringWildcards() {

		final SearchManager search = newSearch("acbc", "cbc", "abcd", "bab");
		search.setUseWildCards(true);
		// "a*c" needs a leading a and a final c: only "acbc". "*c" matches "acbc" and "cbc"; "a*"
		// matches "acbc" and "abcd" but not "bab", so the start is anchored too.
		assertEquals(Arrays.asList(0), rows(search.searchValue("a*c", 0, 0, -1, false, true, false, false)));
		assertEquals(Arrays.asList(0, 1), rows(search.searchValue("*c", 0, 0, -1, false, true, false, false)));
		assertEquals(Arrays.asList(0, 2), rows(search.searchValue("a*", 0, 0, -1, false, true, false, false)));
	}

	/**
	 * The number and date operators of the column filter (conditions 0 to 5).
	 */
	@Test
	public void testFilterOperatorsNumbersAndDates() {

		final FilterTableModel model = newModel(1, 2, 3, 4, 5);
		assertEquals(Arrays.asList(1, 2), filter(model, FilterObject.CONDITION_LESS, 3));
		assertEquals(Arrays.asList(1, 2, 3), filter(model, FilterObject.CONDITION_LESS_EQUALS, 3));
		assertEquals(Arrays.asList(4, 5), filter(model, FilterObject.CONDITION_GREATER, 3));
		assertEquals(Arrays.asList(3, 4, 5), filter(model, FilterObject.CONDITION_GREATER_EQUALS, 3));
		assertEquals(Arrays.asList(3), filter(model, FilterObject.CONDITION_EQUALS, 3));
		assertEquals(Arrays.asList(1, 2, 4, 5), filter(model, FilterObject.CONDITION_NOT_EQUALS, 3));

		// 1000 s and 2000 s after the epoch; the filter value of 1500 s lies between them.
		final Date datFirst = new Date(1000000L), datSecond = new Date(2000000L);
		final FilterTableModel modelDates = newModel(datFirst, datSecond);
		assertEquals(Arrays.asList(datSecond), filter(modelDates, FilterObject.CONDITION_GREATER, new Date(1500000L)));
	}

	/**
	 * The text operators of the column filter (contains, starts with, ends with, exact), with and
	 * without case.
	 */
	@Test
	public void testFilterOperatorsText() {

		final FilterTableModel model = newModel((Object[]) arr_sTitles);
		// Ignoring case, "Abc" contains "ab"; with case sensitivity it drops out.
		assertEquals(Arrays.asList("cab ab", "Abc", "ab"), filter(model, FilterObject.CONDITION_CONTAINS, "ab"));
		assertEquals(Arrays.asList("cab ab", "ab"), filter(model, FilterObject.CONDITION_CONTAINS, "ab", true));
		assertEquals(Arrays.asList("Abc", "ab"), filter(model, FilterObject.CONDITION_STARTS_WITH, "ab"));
		assertEquals(Arrays.asList("cab ab", "ab"), filter(model, FilterObject.CONDITION_ENDS_WITH, "ab"));
		assertEquals(Arrays.asList("ab"), filter(model, FilterObject.CONDITION_EQUALS, "ab"));
		// Removing the filters brings back all seven rows.
		model.removeAllFilters();
		assertEquals(arr_sTitles.length, model.getRowCount());
	}

	// ------------------------------------------------------------------------------------------
	// helpers

	/**
	 * Opens the list dialog built from <code>diaTableSearch.xml</code> and filled as the window
	 * chooser fills it, and waits until it shows.
	 * 
	 * @return the list's table
	 * @throws Exception
	 *             if the dialog does not open
	 */
	private JTable openList() throws Exception {

		// Shown through invokeLater so this thread can go on and wait for the dialog; dispose runs
		// only after show returns.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				final KXMLComponent dialog = KXML.parse("util/xml/resources/diaTableSearch.xml");
				dialog.setPrimaryKey("DtChoos01");
				dialog.changeButtonFile("kern/design/resources/butSearchApply.xml");
				final KXMLComponent compSearch = dialog.getXMLComponent("search");
				compSearch.setAttribute(KXMLAttribute.COLUMNNAMES, "M2Index00/DlChoos03");
				compSearch.setAttribute(KXMLAttribute.COLUMNCLASSES, "Integer/String");
				compSearch.setAttribute(KXMLAttribute.COLUMNWIDTHS, "30/170");
				final List<List<Object>> lstRows = new Vector<List<Object>>();
				for (int i = 0; i < arr_sTitles.length; i++) {
					// The first column holds i + 1, so table row i shows number i + 1.
					lstRows.add(new Vector<Object>(Arrays.asList(Integer.valueOf(i + 1), arr_sTitles[i])));
				}
				compSearch.setDataVector(lstRows);
				dialog.show(new KXMLComponentDecorator(frmOwner.getContentPane()), null);
				dialog.dispose();
			}
		});
		dlgList = waitDialog(LIST);
		return find(dlgList, JTable.class, null);
	}

	/**
	 * Opens the filter dialog of a column with a right-click on its header.
	 * 
	 * @param tabList
	 *            the list
	 * @param iColumn
	 *            the column
	 * @return the filter dialog
	 * @throws Exception
	 *             if the dialog does not open
	 */
	private static JDialog openFilter(final JTable tabList, final int iColumn) throws Exception {

		final JTableHeader hdrList = tabList.getTableHeader();
		final Rectangle rectHeader = hdrList.getHeaderRect(iColumn);
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				// A right click on the header, 5 px inside column iColumn, sent on the event
				// thread.
				hdrList.dispatchEvent(new MouseEvent(hdrList, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON3_MASK,
				    rectHeader.x + 5, rectHeader.y + 5, 1, false, MouseEvent.BUTTON3));
			}
		});
		return waitDialog("Filter");
	}

	/**
	 * Chooses the condition of the filter dialog.
	 * 
	 * @param dlgFilter
	 *            the filter dialog
	 * @param sCondition
	 *            the condition's text
	 * @throws Exception
	 *             if the event thread fails
	 */
	private static void condition(final JDialog dlgFilter, final String sCondition) throws Exception {

		call(new Callable<Object>() {

			@Override
			public Object call() {

				find(dlgFilter, JComboBox.class, null).setSelectedItem(sCondition);
				return null;
			}
		});
	}

	/**
	 * Opens the hit list of "ab" (all columns, not whole words) with Ctrl+F in the given table.
	 * 
	 * @param tabList
	 *            the searched table
	 * @return the hit list dialog
	 * @throws Exception
	 *             if the dialogs do not behave
	 */
	private static JDialog openHits(final JTable tabList) throws Exception {

		key(tabList, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_F, KeyEvent.CHAR_UNDEFINED);
		final JDialog dlgSearch = waitDialog(SEARCH);
		setText(dlgSearch, "ab");
		// The box may still be ticked from an earlier search, so it is clicked only when ticked.
		if (find(dlgSearch, AbstractButton.class, "Whole words only").isSelected()) {
			click(dlgSearch, "Whole words only");
		}
		click(dlgSearch, "List all hits");
		click(dlgSearch, "OK");
		return waitDialog(RESULT);
	}

	/**
	 * Sends a key press to a component on the event thread and lets it be handled.
	 * 
	 * @param comTarget
	 *            the component
	 * @param iModifiers
	 *            the extended modifiers
	 * @param iKey
	 *            the key code
	 * @param cKey
	 *            the key character
	 * @throws Exception
	 *             if the event thread fails
	 */
	private static void key(final Component comTarget, final int iModifiers, final int iKey, final char cKey) throws Exception {

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				// Dispatched straight to the component, not through the keyboard focus.
				comTarget.dispatchEvent(new KeyEvent(comTarget, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), iModifiers, iKey, cKey));
			}
		});
		settle();
	}

	/**
	 * Clicks the button with the given text in a dialog, without waiting for dialogs it opens.
	 * 
	 * @param conDialog
	 *            the dialog
	 * @param sText
	 *            the button text
	 * @throws Exception
	 *             if the event thread fails
	 */
	private static void click(final Container conDialog, final String sText) throws Exception {

		final AbstractButton button = find(conDialog, AbstractButton.class, sText);
		assertNotNull(sText, button);
		// invokeLater, because a click that opens a modal dialog would block invokeAndWait until
		// that dialog closes.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				button.doClick(0);
			}
		});
		settle();
	}

	/**
	 * Puts a text into the first text field of a dialog.
	 * 
	 * @param conDialog
	 *            the dialog
	 * @param sText
	 *            the text
	 * @throws Exception
	 *             if the event thread fails
	 */
	private static void setText(final Container conDialog, final String sText) throws Exception {

		call(new Callable<Object>() {

			@Override
			public Object call() {

				find(conDialog, JTextField.class, null).setText(sText);
				return null;
			}
		});
	}

	/**
	 * Runs a job on the event thread and returns its result.
	 * 
	 * @param job
	 *            the job
	 * @return its result
	 * @throws Exception
	 *             if the job fails
	 */
	private static <T> T call(final Callable<T> job) throws Exception {

		final FutureTask<T> task = new FutureTask<T>(job);
		// invokeAndWait does not see an exception from the job; get rethrows it wrapped in an
		// ExecutionException.
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/**
	 * Waits until the event queue has handled what was sent before and what that sent on, at most
	 * 10 s.
	 * 
	 * @throws Exception
	 *             if the wait is interrupted
	 */
	private static void settle() throws Exception {

		settle(null);
	}

	/**
	 * Waits until the event queue is empty and the window, if given, has the focus, at most 10 s.
	 * 
	 * @param winFocused
	 *            the window or <code>null</code>
	 * @throws Exception
	 *             if the wait is interrupted
	 */
	private static void settle(final Window winFocused) throws Exception {

		// At most 500 tries 20 ms apart, about 10 s, after which it returns without failing.
		for (int i = 0; i < 500; i++) {
			final boolean bSettled = call(new Callable<Boolean>() {

				@Override
				public Boolean call() {

					// Checked on the event thread; an empty queue at that moment counts as
					// settled.
					return Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() == null
					    && (winFocused == null || winFocused.isFocused());
				}
			});
			if (bSettled) {
				return;
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Waits for the showing dialog with the given title.
	 * 
	 * @param sTitle
	 *            the title
	 * @return the dialog
	 * @throws Exception
	 *             if it does not show
	 */
	private static JDialog waitDialog(final String sTitle) throws Exception {

		// 100 tries 100 ms apart, about 10 s. Windows are searched from last to first, so a later
		// entry wins over an earlier one with the same title.
		for (int i = 0; i < 100; i++) {
			final Window[] arr_winAll = Window.getWindows();
			for (int j = arr_winAll.length - 1; j >= 0; j--) {
				if (arr_winAll[j] instanceof JDialog && arr_winAll[j].isShowing() && sTitle.equals(((JDialog) arr_winAll[j]).getTitle())) {
					// Waits for the dialog's focus, so keys and clicks sent next reach a dialog
					// that is ready.
					settle(arr_winAll[j]);
					return (JDialog) arr_winAll[j];
				}
			}
			Thread.sleep(100);
		}
		fail("no dialog " + sTitle);
		return null;
	}

	/**
	 * Finds the first component of a class (with the given button text) in a container.
	 * 
	 * @param conParent
	 *            the container
	 * @param clsWanted
	 *            the class
	 * @param sText
	 *            the button text or <code>null</code> for any
	 * @return the component or <code>null</code>
	 */
	private static <T extends Component> T find(final Container conParent, final Class<T> clsWanted, final String sText) {

		for (final Component com : conParent.getComponents()) {
			// A text is compared only with buttons; if a text is given, other components never
			// match.
			if (clsWanted.isInstance(com) && (sText == null || com instanceof AbstractButton && sText.equals(((AbstractButton) com).getText()))) {
				return clsWanted.cast(com);
			}
			final T comFound = com instanceof Container ? find((Container) com, clsWanted, sText) : null;
			if (comFound != null) {
				return comFound;
			}
		}
		return null;
	}

	/**
	 * Returns the texts of all labels of a container.
	 * 
	 * @param conParent
	 *            the container
	 * @return the texts
	 */
	private static List<String> labelTexts(final Container conParent) {

		final List<String> lstTexts = new Vector<String>();
		for (final Component com : conParent.getComponents()) {
			if (com instanceof JLabel) {
				lstTexts.add(((JLabel) com).getText());
			}
			else if (com instanceof Container) {
				lstTexts.addAll(labelTexts((Container) com));
			}
		}
		return lstTexts;
	}

	/**
	 * Returns the selected row of a table, read on the event thread.
	 * 
	 * @param tabTable
	 *            the table
	 * @return the selected row
	 * @throws Exception
	 *             if the event thread fails
	 */
	private static int selectedRow(final JTable tabTable) throws Exception {

		return call(new Callable<Integer>() {

			@Override
			public Integer call() {

				return tabTable.getSelectedRow();
			}
		});
	}

	/**
	 * Returns the row count of a table, read on the event thread.
	 * 
	 * @param tabTable
	 *            the table
	 * @return the row count
	 * @throws Exception
	 *             if the event thread fails
	 */
	private static int rowCount(final JTable tabTable) throws Exception {

		return call(new Callable<Integer>() {

			@Override
			public Integer call() {

				return tabTable.getRowCount();
			}
		});
	}

	/**
	 * Creates a search manager on a one-column table.
	 * 
	 * @param arr_sCells
	 *            the cells
	 * @return the search manager
	 */
	private static SearchManager newSearch(final String... arr_sCells) {

		final Object[][] arr_objRows = new Object[arr_sCells.length][];
		for (int i = 0; i < arr_sCells.length; i++) {
			arr_objRows[i] = new Object[] { arr_sCells[i] };
		}
		return new SearchManager(null, new JTable(arr_objRows, new Object[] { "Text" }));
	}

	/**
	 * Returns the row numbers of search hits.
	 * 
	 * @param lstHits
	 *            the hits
	 * @return the row numbers
	 */
	private static List<Integer> rows(final List lstHits) {

		final List<Integer> lstRows = new Vector<Integer>();
		for (final Object objHit : lstHits) {
			lstRows.add(KConversion.parseInt(((List) objHit).get(0)));
		}
		return lstRows;
	}

	/**
	 * Creates a filter model with one column.
	 * 
	 * @param arr_objCells
	 *            the cells
	 * @return the model
	 */
	private static FilterTableModel newModel(final Object... arr_objCells) {

		final Object[][] arr_objRows = new Object[arr_objCells.length][];
		for (int i = 0; i < arr_objCells.length; i++) {
			arr_objRows[i] = new Object[] { arr_objCells[i] };
		}
		return new FilterTableModel(arr_objRows, new Object[] { "Value" });
	}

	/**
	 * Sets a filter, ignoring case for texts, and returns the visible values.
	 * 
	 * @param model
	 *            the model
	 * @param byCondition
	 *            the condition
	 * @param objFilter
	 *            the filter value
	 * @return the visible values
	 */
	private static List<Object> filter(final FilterTableModel model, final byte byCondition, final Object objFilter) {

		return filter(model, byCondition, objFilter, false);
	}

	/**
	 * Sets a filter and returns the visible values.
	 * 
	 * @param model
	 *            the model
	 * @param byCondition
	 *            the condition
	 * @param objFilter
	 *            the filter value
	 * @param bCaseSensitive
	 *            whether a text filter is case sensitive (other filters always are)
	 * @return the visible values
	 */
	private static List<Object> filter(final FilterTableModel model, final byte byCondition, final Object objFilter,
	    final boolean bCaseSensitive)
	{

		// Non-text filter values are always compared with case sensitivity set; only String values
		// follow bCaseSensitive.
		model.setFilter(0, new FilterObject(byCondition, objFilter, bCaseSensitive || !(objFilter instanceof String)), true);
		final List<Object> lstValues = new Vector<Object>();
		for (int i = 0; i < model.getRowCount(); i++) {
			lstValues.add(model.getValueAt(i, 0));
		}
		return lstValues;
	}
}
