package de.garrivik.util.xml;

/* ****************************************************************************
 * KXMLAttribute
 * ****************************************************************************/

/**
 * This class should be used for all additional keyword-values in KXML-
 * extra-attributes inside extra-Components.
 */
public final class KXMLAttribute
{
	/**
	 * Constant for keyword actionCommand.
	 */
	public static final KXMLAttribute ACTIONCOMMAND = new KXMLAttribute("actionCommand");

	/**
	 * The pseudo-event for ActionListeners that is produced when functional
	 * keys get pressed. The event-source is either the TextField or the TextArea.
	 * For TextArea however there is no Listener available. The TextArea must be
	 * added manually. The name of the Listener-Method must be "actionPerformed". The
	 * listener should always be removed from the component and after that be
	 * added to it, otherwise there will be multiple Listeners !
	 */
	public static final KXMLAttribute ACTIONEVENT = new KXMLAttribute("ActionEvent");

	/**
	 * special Keyword for the TitleBorder described in boolean.
	 */
	public static final KXMLAttribute BOLD = new KXMLAttribute("bold");

	/**
	 * Constant for keyword border.
	 */
	public static final KXMLAttribute BORDER = new KXMLAttribute("border");

	/**
	 * Constant for keyword BorderLayout.
	 */
	public static final KXMLAttribute BORDERLAYOUT = new KXMLAttribute("BorderLayout");

	/**
	 * Constant for keyword BoxLayout.
	 */
	public static final KXMLAttribute BOXLAYOUT = new KXMLAttribute("BoxLayout");

	/**
	 * Constant for keyword buttonGroup.
	 */
	public static final KXMLAttribute BUTTONGROUP = new KXMLAttribute("buttonGroup");

	/**
	 * Constant for keyword caretposition.
	 */
	public static final KXMLAttribute CARETPOSITION = new KXMLAttribute("caretposition");

	/**
	 * Constant for keyword changeType.
	 */
	public static final KXMLAttribute CHANGETYPE = new KXMLAttribute("changeType");

	/**
	 * Constant for keyword click.
	 */
	public static final KXMLAttribute CLICK = new KXMLAttribute("click");

	/**
	 * Constant for keyword columnClass.
	 */
	public static final KXMLAttribute COLUMNCLASSES = new KXMLAttribute("columnClass");

	/**
	 * String[] with column-Names.
	 */
	public static final KXMLAttribute COLUMNNAMES = new KXMLAttribute("vecColumnNames");

	/**
	 * Constant for keyword columns.
	 */
	public static final KXMLAttribute COLUMNS = new KXMLAttribute("columns");

	/**
	 * the widths of the columns.
	 */
	public static final KXMLAttribute COLUMNWIDTHS = new KXMLAttribute("columnWidths");

	/**
	 * Constant for keyword contenttype.
	 */
	public static final KXMLAttribute CONTENTTYPE = new KXMLAttribute("contenttype");

	/**
	 * Constant for keyword ctrlNr.
	 */
	public static final KXMLAttribute CTRLNR = new KXMLAttribute("ctrlNr");

	/**
	 * defines a default-button to press in a dialog, if the user presses
	 * ENTER inside a dialog.
	 */
	public static final KXMLAttribute DEFAULTBUTTON = new KXMLAttribute("defaultButton");

	/**
	 * Constant for keyword dialogclosemessage.
	 */
	public static final KXMLAttribute DIALOGCLOSEMESSAGE = new KXMLAttribute("dialogclosemessage");

	/**
	 * package path to an IXMLDialogVerifier of the dialog-components
	 */
	public static final KXMLAttribute DIALOGVERIFIER_CLASS = new KXMLAttribute("dialogVerifier.class");

	/**
	 * Constant for keyword editable.
	 */
	public static final KXMLAttribute EDITABLE = new KXMLAttribute("editable");

	/**
	 * Constant for keyword emptyborder.insets.
	 */
	public static final KXMLAttribute EMPTYBORDER_INSETS = new KXMLAttribute("emptyborder.insets");

	/**
	 * enabled keyword.
	 */
	public static final KXMLAttribute ENABLED = new KXMLAttribute("enabled");

	/**
	 * keyword for Attribute File.
	 */
	public static final KXMLAttribute FILE = new KXMLAttribute("file");

	/**
	 * Constant for keyword fill.
	 */
	public static final KXMLAttribute FILL = new KXMLAttribute("fill");

	/**
	 * Filter to apply to an incoming XML-object (cannot be a presentation-
	 * type)
	 */
	public static final KXMLAttribute FILTER = new KXMLAttribute("filter");

	/**
	 * Constant for keyword FlowLayout.
	 */
	public static final KXMLAttribute FLOWLAYOUT = new KXMLAttribute("FlowLayout");

	/**
	 * Constant for keyword focus.
	 */
	public static final KXMLAttribute FOCUS = new KXMLAttribute("focus");

	/**
	 * Constant for keyword focusable.
	 */
	public static final KXMLAttribute FOCUSABLE = new KXMLAttribute("focusable");

	/**
	 * Constant for keyword focusonerror.
	 */
	public static final KXMLAttribute FOCUSONERROR = new KXMLAttribute("focusonerror");

	/**
	 * Specifies the Font for element.
	 */
	public static final KXMLAttribute FONT = new KXMLAttribute("font");

	/**
	 * Specifies the foreground color of the element.
	 */
	public static final KXMLAttribute FOREGROUND = new KXMLAttribute("foreground");

	/**
	 * Specifies the format of a Date-field in the GUI (valid formats are:
	 * "d",	"d.M", "d.M.yy", "d.M.yyyy", "dd.MM.yyyy", "MM/dd/yyyy" or
	 * "dd-MMM-yyyy").
	 */
	public static final KXMLAttribute FORMAT = new KXMLAttribute("format");

	/**
	 * Constant for keyword GridLayout.cols.
	 */
	public static final KXMLAttribute GRIDLAYOUT_COLS = new KXMLAttribute("GridLayout.cols");

	/**
	 * Constant for keyword GridLayout.rows.
	 */
	public static final KXMLAttribute GRIDLAYOUT_ROWS = new KXMLAttribute("GridLayout.rows");

	/**
	 * Constant for keyword header.renderer.color.
	 */
	public static final KXMLAttribute HEADER_RENDERER_COLOR = new KXMLAttribute("header.renderer.color");

	/**
	 * Constant for keyword hgap.
	 */
	public static final KXMLAttribute HGAP = new KXMLAttribute("hgap");

	/**
	 * value for horizontal alignment as e.g. in JTextArea. Can be "right",
	 * "left" or "center".
	 */
	public static final KXMLAttribute HORIZONTALALIGNMENT = new KXMLAttribute("horizontalAlignment");

	/**
	 * Horizontal Gaps between two Elements with GridBagLayouts. The Value
	 * should be an integer.
	 */
	public static final KXMLAttribute HORIZONTALGAPS = new KXMLAttribute("horizontalgaps");

	/**
	 * Constant for keyword htmlrowseparator.
	 */
	public static final KXMLAttribute HTMLROWSEPARATOR = new KXMLAttribute("htmlrowseparator");

	/**
	 * a key to an icon.
	 */
	public static final KXMLAttribute ICON = new KXMLAttribute("icon");

	/**
	 * Constant for keyword iconheight.
	 */
	public static final KXMLAttribute ICONHEIGHT = new KXMLAttribute("iconheight");

	/**
	 * gap between icon and text
	 */
	public static final KXMLAttribute ICONTEXTGAP = new KXMLAttribute("icontextgap");

	/**
	 * Constant for keyword iconwidth.
	 */
	public static final KXMLAttribute ICONWIDTH = new KXMLAttribute("iconwidth");

	/**
	 * path to an image-file
	 */
	public static final KXMLAttribute IMAGE = new KXMLAttribute("img");

	/**
	 * package path to an InputVerifier
	 */
	public static final KXMLAttribute INPUTVERIFIER_CLASS = new KXMLAttribute("inputVerifier.class");

	/**
	 * insets of the affected component. Four Values seperated by comma
	 * [top],[left],[bottom],[right] (f.e. "10,3,10,3").
	 */
	public static final KXMLAttribute INSETS = new KXMLAttribute("insets");

	/**
	 * The pseudo-event for KeyListeners that is produced when functional
	 * keys get pressed (or this will be translated to this). Normally it
	 * is "KEY_RELEASED".
	 */
	public static final KXMLAttribute KEYEVENT = new KXMLAttribute("KeyEvent");

	/**
	 * a key that should be mapped to a certain label.
	 */
	public static final KXMLAttribute LABEL = new KXMLAttribute("label");

	/**
	 * the name of a component, the element should display the Label for.
	 */
	public static final KXMLAttribute LABELFOR = new KXMLAttribute("LabelFor");

	/**
	 * Constant for keyword lastCtrlNr.
	 */
	public static final KXMLAttribute LASTCTRLNR = new KXMLAttribute("lastCtrlNr");

	/**
	 * Attribute defining how to layout the component for Adding the components.
	 * Possible Values are: "vertical", "horizontal", "flow" or "grid-" + a Values
	 * for GridLayout.cols AND a plus and a Value for GridLayout.rows (seperated with
	 * a comma). After this come two values to define the horizontal and the
	 * vertical gap.
	 */
	public static final KXMLAttribute LAYOUT = new KXMLAttribute("layout");

	/**
	 * Constant for keyword LayoutGroup.
	 */
	public static final KXMLAttribute LAYOUTGROUP = new KXMLAttribute("LayoutGroup");

	/**
	 * Constant for keyword layout.Border.
	 */
	public static final KXMLAttribute LAYOUT_BORDER = new KXMLAttribute("layout.Border");

	/**
	 * Constant for keyword lineborder.
	 */
	public static final KXMLAttribute LINEBORDER = new KXMLAttribute("lineborder");

	/**
	 * a class-path for a listener-class that can be instanced and added to
	 * the control
	 */
	public static final KXMLAttribute LISTENER_CLASS = new KXMLAttribute("listener.class");

	/**
	 * a listener-method that should be assigned to a control
	 */
	public static final KXMLAttribute LISTENER_METHODS = new KXMLAttribute("listener.methods");

	/**
	 * Constant for keyword ListSelectionModel.
	 */
	public static final KXMLAttribute LISTSELECTIONMODEL = new KXMLAttribute("ListSelectionModel");

	/**
	 * Can be true or false, causing that a focusmanager does not start with
	 * this value.
	 */
	public static final KXMLAttribute MANAGINGFOCUS = new KXMLAttribute("managingFocus");

	/**
	 * Constant for keyword maskClass
	 */
	public static final KXMLAttribute MASKCLASS = new KXMLAttribute("maskClass");

	/**
	 * text-field. The Mask specifies here the allowed number of digits
	 * after the comma.
	 */
	public static final KXMLAttribute MASKDECIMALS = new KXMLAttribute("maskDecimals");

	/**
	 * Constant for keyword maskDefault.
	 */
	public static final KXMLAttribute MASKDEFAULT = new KXMLAttribute("maskDefault");

	/**
	 * TextField/Time-mask has maskLength.
	 */
	public static final KXMLAttribute MASKLENGTH = new KXMLAttribute("maskLength");

	/**
	 * Constant for keyword maskMax.
	 */
	public static final KXMLAttribute MASKMAX = new KXMLAttribute("maskMax");

	/**
	 * Constant for keyword maskMin.
	 */
	public static final KXMLAttribute MASKMIN = new KXMLAttribute("maskMin");

	/**
	 * for a JList - maximum number of elements in a popup
	 */
	public static final KXMLAttribute MAXCOUNT = new KXMLAttribute("maxcount");

	/**
	 * Constant for keyword maxheaderheight.
	 */
	public static final KXMLAttribute MAXHEADERHEIGHT = new KXMLAttribute("maxheaderheight");

	/**
	 * Constant for keyword maximum.
	 */
	public static final KXMLAttribute MAXIMUM = new KXMLAttribute("maximum");

	/**
	 * Constant for keyword maxpreferredheight.
	 */
	public static final KXMLAttribute MAXPREFFEREDHEIGHT = new KXMLAttribute("maxpreferredheight");

	/**
	 * ordered set with the maxsize of the component.
	 */
	public static final KXMLAttribute MAXSIZE = new KXMLAttribute("maxSize");

	/**
	 * Constant for keyword minheight.
	 */
	public static final KXMLAttribute MINHEIGHT = new KXMLAttribute("minheight");

	/**
	 * Minimum number of lines that shall be displayed in ComboBox. If -1 is
	 * used, then all lines are showed.
	 */
	public static final KXMLAttribute MINROWCOUNT = new KXMLAttribute("minrowcount");

	/**
	 * for mnemonic-keys.
	 */
	public static final KXMLAttribute MNEMONIC = new KXMLAttribute("mnemonic");

	/**
	 * Constant for keyword needlistener.
	 * This may be used in Tuples and tells the Tuple, that its Components
	 * don't have a Listener as standard (to reduce AWT-objects).
	 */
	public static final KXMLAttribute NEEDLISTENER = new KXMLAttribute("needlistener");

	/**
	 * Constant for keyword noactualize.
	 */
	public static final KXMLAttribute NOACTUALIZE = new KXMLAttribute("noactualize");

	/**
	 * set the dialog to have no buttons but only an image (used for
	 * MessageBoxen that are closing itself f.e.)
	 */
	public static final KXMLAttribute NOBUTTONS = new KXMLAttribute("noButtons");

	/**
	 * Constant for keyword nocolon.
	 */
	public static final KXMLAttribute NOCOLON = new KXMLAttribute("nocolon");

	/**
	 * Constant for keyword nodefaultbutton.
	 */
	public static final KXMLAttribute NODEFAULTBUTTON = new KXMLAttribute("nodefaultbutton");

	/**
	 * Constant for keyword no Editable lines.
	 */
	public static final KXMLAttribute NOTEDITABLEROWS = new KXMLAttribute("notediablerows");

	/**
	 * Constant for keyword noeditcancel.
	 */
	public static final KXMLAttribute NOEDITCANCEL = new KXMLAttribute("noeditcancel");

	/**
	 * Attribute saying, that no FocusListener should be added to the
	 * element.
	 */
	public static final KXMLAttribute NOFOCUSLISTENER = new KXMLAttribute("noFocusListener");

	/**
	 * Attribute saying, that no FocusTransfer should be set to the
	 * Tuple-Component.
	 */
	public static final KXMLAttribute NOFOCUSTRANSFER = new KXMLAttribute("noFocusTransfer");

	/**
	 * Specifies, whether the component has a minimumsize or not.
	 */
	public static final KXMLAttribute NOMINIMUMSIZE = new KXMLAttribute("nominimumsize");

	/**
	 * Tuple has no mnemonics.
	 */
	public static final KXMLAttribute NOMNEMONIC = new KXMLAttribute("noMnemonic");

	/**
	 * Constant for keyword noscrollpane.
	 */
	public static final KXMLAttribute NOSCROLLPANE = new KXMLAttribute("noscrollpane");

	/**
	 * Constant for keyword nosort.
	 */
	public static final KXMLAttribute NOSORT = new KXMLAttribute("nosort");

	/**
	 * Attribute to say, that this element isn't necessary.
	 */
	public static final KXMLAttribute NOTNECESSARY = new KXMLAttribute("notNecessary");

	/**
	 * Constant for keyword nullBorder.
	 */
	public static final KXMLAttribute NULLBORDER = new KXMLAttribute("nullBorder");

	/**
	 * Constant for keyword opaque.
	 */
	public static final KXMLAttribute OPAQUE = new KXMLAttribute("opaque");

	/**
	 * Constant for keyword orientation.
	 */
	public static final KXMLAttribute ORIENTATION = new KXMLAttribute("orientation");

	/**
	 * Constant for keyword parenttarget.
	 */
	public static final KXMLAttribute PARENTTARGET = new KXMLAttribute("parenttarget");

	/**
	 * height of a preferredSize is increased by this pixels.
	 */
	public static final KXMLAttribute PREFHEIGHTADD = new KXMLAttribute("prefheightadd");

	/**
	 * Constant for keyword pref.height.
	 */
	public static final KXMLAttribute PREF_HEIGHT = new KXMLAttribute("pref.height");

	/**
	 * Constant for keyword pref.width.
	 */
	public static final KXMLAttribute PREF_WIDTH = new KXMLAttribute("pref.width");

	/**
	 * Constant for keyword quarterdecimals.
	 */
	public static final KXMLAttribute QUARTERDECIMALS = new KXMLAttribute("quarterdecimals");

	/**
	 * Constant for keyword redrawValues.
	 */
	public static final KXMLAttribute REDRAWVALUES = new KXMLAttribute("redrawValues");

	/**
	 * renderer to display the data (e.g. in JTable) instead of the normal TableModel.
	 */
	public static final KXMLAttribute RENDERER = new KXMLAttribute("renderer");

	/**
	 * Constant for keyword resizeweight.
	 */
	public static final KXMLAttribute RESIZEWEIGHT = new KXMLAttribute("resizeweight");

	/**
	 * Constant for keyword rollover.
	 */
	public static final KXMLAttribute ROLLOVER = new KXMLAttribute("rollover");

	/**
	 * Constant for keyword RowHeight.
	 */
	public static final KXMLAttribute ROWHEIGHT = new KXMLAttribute("RowHeight");

	/**
	 * Constant for keyword rows.
	 */
	public static final KXMLAttribute ROWS = new KXMLAttribute("rows");

	/**
	 * Constant for keyword rowselection.
	 */
	public static final KXMLAttribute ROWSELECTION = new KXMLAttribute("rowselection");

	/**
	 * Constant for keyword save.
	 */
	public static final KXMLAttribute SAVE = new KXMLAttribute("save");

	/**
	 * Self-defined property of TextField.
	 * If this is set, the value will be saved into the Dictionary, as soon
	 * TextField looses the Focus. It will be retrieved, when request Focus is
	 * called on this TextField (so that the same text appears again). If the
	 * TextField contains a Value that is bigger than the old one, it will be
	 * extracted to the top. This Attribute should only be used for Search-
	 * fields, where you only want to reproduce an old search, but are not
	 * actually interested in the content of the field.
	 */
	public static final KXMLAttribute SAVESTATE = new KXMLAttribute("saveState");

	/**
	 * Constant for keyword scaleToHeight.
	 */
	public static final KXMLAttribute SCALETOHEIGHT = new KXMLAttribute("scaleToHeight");

	/**
	 * Constant for keyword scaleToWidth.
	 */
	public static final KXMLAttribute SCALETOWIDTH = new KXMLAttribute("scaleToWidth");

	/**
	 * Constant for keyword scrollpaneadjustment.
	 */
	public static final KXMLAttribute SCROLLPANEADJUSTMENT = new KXMLAttribute("scrollpaneadjustment");

	/**
	 * Constant for keyword scrollvisiblerows.
	 */
	public static final KXMLAttribute SCROLLVISIBLEROWS = new KXMLAttribute("scrollvisiblerows");

	/**
	 * for ParserElements: A SearchManager is needed to manage this
	 * SearchField.
	 */
	public static final KXMLAttribute SEARCHMANAGER = new KXMLAttribute("searchmanager");

	/**
	 * if a mapList is positioned without scroll-pane, then there is
	 * a SelectButton f.e. for File-Selection. This may be positioned with
	 * one of the following Values: CENTER, WEST, EAST, NORTH or SOUTH.
	 */
	public static final KXMLAttribute SELECTBUTTON = new KXMLAttribute("selectbutton");

	/**
	 * Constant for keyword selectedcolumn.
	 */
	public static final KXMLAttribute SELECTEDCOLUMN = new KXMLAttribute("selectedcolumn");

	/**
	 * Constant for keyword selectedKey
	 */
	public static final KXMLAttribute SELECTEDKEY = new KXMLAttribute("selectedKey");

	/**
	 * Icon-key to a selected IconElement in a mapList selectPanel.
	 */
	public static final KXMLAttribute SELECTEDICON = new KXMLAttribute("selectedIcon");

	/**
	 * Constant for keyword selectedIndex
	 */
	public static final KXMLAttribute SELECTEDINDEX = new KXMLAttribute("selectedIndex");

	/**
	 * an enabled-event should do this elements-setDisable (only on
	 * ENABLED-Events !)
	 */
	public static final KXMLAttribute SETDISABLED = new KXMLAttribute("setDisabled");

	/**
	 * name of a component that gets enabled (e.g. after applying a dialog).
	 */
	public static final KXMLAttribute SETENABLED = new KXMLAttribute("setEnabled");

	/**
	 * Constant for keyword setMaxMinPref.
	 */
	public static final KXMLAttribute SETMAXMINPREF = new KXMLAttribute("setMaxMinPref");

	/**
	 * Constant for keyword setmaxwidthpref.
	 */
	public static final KXMLAttribute SETMAXWIDTHPREF = new KXMLAttribute("setmaxwidthpref");

	/**
	 * Constant for keyword setPreferredSize
	 */
	public static final KXMLAttribute SETPREFERREDSIZE = new KXMLAttribute("setPreferredSize");

	/**
	 * Constant for keyword setPrefHeightToMax.
	 */
	public static final KXMLAttribute SETPREFHEIGHTTOMAX = new KXMLAttribute("setPrefHeightToMax");

	/**
	 * Constant for keyword setPrefMaxHeightWith.
	 */
	public static final KXMLAttribute SETPREFMAXHEIGHTWITH = new KXMLAttribute("setPrefMaxHeightWith");

	/**
	 * Constant for keyword setPrefWidthToMax.
	 */
	public static final KXMLAttribute SETPREFWIDTHTOMAX = new KXMLAttribute("setPrefWidthToMax");

	/**
	 * Constant for keyword showgrid.
	 */
	public static final KXMLAttribute SHOWGRID = new KXMLAttribute("showgrid");

	/**
	 * Constant for keyword ShowHorizontalLines.
	 */
	public static final KXMLAttribute SHOWHORIZONTALLINES = new KXMLAttribute("ShowHorizontalLines");

	/**
	 * Constant for keyword ShowVerticalLines.
	 */
	public static final KXMLAttribute SHOWVERTICALLINES = new KXMLAttribute("ShowVerticalLines");

	/**
	 * Dimensions: bounds.
	 */
	public static final KXMLAttribute BOUNDS = new KXMLAttribute("bounds");

	/**
	 * Constant for keyword sort.
	 */
	public static final KXMLAttribute SORT = new KXMLAttribute("sort");

	/**
	 * sort ascending value
	 */
	public static final KXMLAttribute SORTASC = new KXMLAttribute("sortAsc");

	/**
	 * sort column
	 */
	public static final KXMLAttribute SORTCOLUMN = new KXMLAttribute("sortCol");

	/**
	 * type of table reordering
	 */
	public static final KXMLAttribute TABLEREORDERING = new KXMLAttribute("tablereordering");

	/**
	 * Attribute for tag in XML-elements - used in InputVerifier f.e.
	 */
	public static final KXMLAttribute TAG = new KXMLAttribute("tag");

	/**
	 * Constant for keyword target.
	 */
	public static final KXMLAttribute TARGET = new KXMLAttribute("target");

	/**
	 * Value that tells a text-component, where to put the Text if an icon
	 * exists (For buttons: left/right/above/benath baseLine, centerLeft,
	 * centerRight, alignLeft, alignRight). (for mapLabel: left, right,
	 * over, under).
	 */
	public static final KXMLAttribute TEXTPOSITION = new KXMLAttribute("textposition");

	/**
	 * Attribute name for a dialog title (used in CONFIRM/MessageDialogs).
	 */
	public static final KXMLAttribute TITLE = new KXMLAttribute("title");

	/**
	 * Only for JToggleButtons. String must be "selected".
	 */
	public static final KXMLAttribute TOGGLE = new KXMLAttribute("toggle");

	/**
	 * Constant for keyword toolTip.key.
	 */
	public static final KXMLAttribute TOOLTIP_KEY = new KXMLAttribute("toolTip.key");

	/**
	 * Constant for keyword toolTip.txt.
	 */
	public static final KXMLAttribute TOOLTIP_TXT = new KXMLAttribute("toolTip.txt");

	/**
	 * just an integer. On that space it is moved upward (text gets
	 * vertically positioned in the top).
	 */
	public static final KXMLAttribute TOPSPACING = new KXMLAttribute("topSpacing");

	/**
	 * Constant for keyword type.
	 */
	public static final KXMLAttribute TYPE = new KXMLAttribute("type");

	/**
	 * Constant for keyword undo.
	 */
	public static final KXMLAttribute UNDO = new KXMLAttribute("undo");

	/**
	 * value for vertical alignment as e.g. in JTextArea.
	 */
	public static final KXMLAttribute VERTICALALIGNMENT = new KXMLAttribute("verticalAlignment");

	/**
	 * Constant for keyword vgap.
	 */
	public static final KXMLAttribute VGAP = new KXMLAttribute("vgap");

	/**
	 * Specifies, whether the component is visible (true) or not (false).
	 */
	public static final KXMLAttribute VISIBLE = new KXMLAttribute("visible");

	/**
	 * visible columns for instance in JTable.
	 */
	public static final KXMLAttribute VISIBLECOLUMNS = new KXMLAttribute("visibleColumns");

	/**
	 * Constant for keyword weightx.
	 */
	public static final KXMLAttribute WEIGHTX = new KXMLAttribute("weightx");

	/**
	 * Constant for keyword weighty.
	 */
	public static final KXMLAttribute WEIGHTY = new KXMLAttribute("weighty");

	/**
	 * the XMLName of this keyword
	 */
	private final String sKey;

	/* ************************************************************************
	 * constructors
	 * ************************************************************************/

	/**
	 * Creates a new KXMLAttribute - object with the name key.
	 *
	 * @param keyWord the name of the option
	 */
	private KXMLAttribute(final String keyWord)
	{
		// The keyword as it appears in the XML; toString returns it for property lookups.
		this.sKey = keyWord;
	}

	/* ************************************************************************
	 * public methods
	 * ************************************************************************/

	/**
	 * Returns the name of this option.
	 *
	 * @return Keyword of this option
	 */
	@Override
	public String toString()
	{
		// Callers use this string as the property key, so it must match the attribute name in the
		// XML exactly.
		return this.sKey;
	}
}
