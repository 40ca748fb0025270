package de.garrivik.kern.ktable;

import de.garrivik.util.data.DataFunctions;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Properties;

/**
 * <tt>KSettings</tt> contains all settings of the table. That means 
 * that objects of class <tt>KSettings</tt> save for example the colors,
 * fonts, scaling and fixing values and the behaviour of arrows and cells.<br><br>
 * While the unserializing of the objects following points will be done:
 * <ul>
 * <li>the picture data will be used to create an image object.</li>
 * <li>all fields that had no values in older versions of a project
 * the default values will be set.</li>
 * </ul>
 * <b>These facts are really important for upwards compatibility!</b>
 */
@SuppressWarnings("serial")
public final class KSettings implements ICloneSupport, Serializable {
	// Constants
	
	/** This field stores the name of the element in the XML definition of
	 * <i>KDraw</i>. */
	public final static String XMLELEMENT = "Settings";
	/** Constant for all element types. */
	public final static byte TYPE_ALL = 0;
	/** Constant for first column type. */
	public final static byte TYPE_FIRSTCOLUMN = 1;
	
	/** This field stores the actual version. */
	private static final byte ACTUAL_VERSION = 5;
	/** This constant contains the serial version UID. */
	private static final long serialVersionUID = -4985969781203578983L;
	
	// Private fields 
	
	/** This field stores the version of the <tt>KSettings</tt> object. */
	private byte byVersion = ACTUAL_VERSION;
	/** This field stores a flag that is true if arrow positions are updated
	 * automatic. */
	private boolean bArrowsAutomatic;
	/** This field stores a flag that is true if arrows can change by actions
	 * of the user, for example by deleting columns. */
	private boolean bArrowsEnabled;
	/** This field stores a flag that is true if arrow text can change by actions
	 * on table, for example by adding columns. */
	private boolean bArrowTextCanChange;
	/** This field stores a flag that is true if the background objects of 
	 * <tt>imgBackground</tt> is used as a sign that will be added to the 
	 * background color. */
	private boolean bBackgroundIsUsedAsSign;
	/** This field stores a flag that is true if cellchanges does arrow changes. */
	private boolean bCellsChangesArrows;
	/** This field stores a flag that is true if cell text can be changed by actions
	 * on the table, for example by adding columns. */
	private boolean bCellTextCanChange;
	/** This field stores a flag that is true if the move of a complex key is
	 * to be used. */
	private boolean bComplexKeyUse;
	/** This field stores a flag that is true if the move of a complex mouse is
	 * to be used. */
	private boolean bComplexMouseUse;
	/** This field stores a flag that is true if creating of arrows is allowed. */
	private boolean bCreateArrow;
	/** This field stores a flag that is true if the cells can be devided
	 * to two or more parts. */
	private boolean bDevidedCells; 
	/** This field stores a flag that is true no glueing of arrows shall be done. */
	private boolean bDisableArrowsGlueing;
	/** This field stores a flag that is true if the table is drawn new
	 * automatically. */
	private boolean bDrawAutomaticNew;
	/** This field stores a flag that is true if the background of the drawing
	 * table is painted. */
	private boolean bDrawBackground;
	/** This field stores a flag that is true if the arrow can be fixed on 
	 * selected points. */
	private boolean bFixArrowMove;
	/** This field stores a flag that is true if cells are fixed
	 * on a special width and height. */
	private boolean bFixCell;
	/** This field stores a flag that is true if the head of arrows has a fixed 
	 * size. */
	private boolean bFixHeads;
	/** This field stores a flag that is true if cells are drawn without
	 * bounds. */
	private boolean bCellsWithoutBounds;
	/** This field stores a flag that is true if the table is to be drawn opaque. */
	private boolean bOpaque;
	/** This field stores a flag that is true if all scaling
	 * shall be done synchron. */
	private boolean bScaleComplete;
	/** This field stores a flag that is true if drawing 
	 * elements are painted in 3D. */
	private boolean bShow3D;
	/** This field stores a flag that is true if tooltip text on left upper 
	 * corner is shown. */
	private boolean bShowToolTipText;
	/** This field stores a flag that is true if a scale factor is
	 * used. */
	private boolean bUseScaleFactor;
	/** This field stores a flag that is true if no texts are painted. */
	private boolean bWithoutTexts;
	/** This field stores the level of 3D view. */
	private byte by3DLevel;
	/** This field stores the drawing mode of background image. */
	private byte byBackgroundAlign;
	/** This field stores the gradient level of the table. */
	private byte byGradientLevel;
	/** This field stores the level of 3D view for objects. */
	private byte byObject3DLevel;
	/** This field stores the background image contents if set. */
	private byte[] arr_byImage;
	/** This field stores where the arrow text has to be drawed if text alignment
	 * is automatic. This is only to set, if the text is only these of one arrow
	 * text. */
	private byte byStandardArrowTextAlignment;
	/** This field stores the color that is used when the table has
	 * the focus of the mouse. */
	private Color colActive;
	/** This field stores the color that is used for elements when the table has 
	 * the focus of the mouse. */
	private Color colActiveElements;
	/** This field stores the color that is used for drawing cells 
	 * of the table. */
	private Color colCellColor;
	/** This field stores the color that is used for drawing columns 
	 * of the table. */
	private Color colColumnColor;
	/** This field stores the color that is used for cell or object 
	 * shadows.*/
	private Color colCellShadow;
	/** This field stores the color that is used for drawing devide line
	 * of the cell. If this value is null then the color of inactive 
	 * elements will be used. */
	private Color colDevideLine;
	/** This field stores the color that is used for drawing 
	 * elements when the table has not the focus of the mouse. */
	private Color colInactive;
	/** This field stores the color that is used for painting texts of the table. */
	private Color colTexts;
	/** This field stores the color that is used for cell or object 
	 * lights.*/
	private Color colLight;
	/** This field stores the color that is used for painting the
	 * moving arrows in the table. */
	private Color colMovingArrow;
	/** This field stores the color that is used for drawing rows 
	 * of the table. */
	private Color colRowColor;
	/** This field stores the color that is used for drawing ruler
	 * of the table. */
	private Color colRuler;
	/** This field stores the color that is used for background 
	 * of the table. */
	private Color colTable;
	/** This field stores the color that is used for tooltip
	 * in the table. */
	private Color colToolTip;
	/** This field stores the color that is used for drawing 
	 * triangle of the table. */
	private Color colTriangle;
	/** This field stores the horizontal scaling factor of 
	 * the kern table component. */
	private double dScaleFactorX;
	/** This field stores the vertical scaling factor of 
	 * the kern table component. */
	private double dScaleFactorY;
	/** This field stores the height this component may change not
	 * bigger than. <code>0</code> is a symbol for no fix height. */
	private int iFixMaxHeight;
	/** This field stores the width this component may change not
	 * bigger than. <code>0</code> is a symbol for no fix width. */
	private int iFixMaxWidth;
	/** This field stores the height this component may change not
	 * lesser than. <code>0</code> is a symbol for no fix height. */
	private int iFixMinHeight;
	/** This field stores the width this component may change not
	 * lesser than. <code>0</code> is a symbol for no fix width. */
	private int iFixMinWidth;
	/** This field stores the font that is used in this table */
	private Font fonTable;
	/** This field stores the default font that is used for newly created
	 * objects. */
	private Font	fonObjects;
	/** This field stores the color for the standard arrow to be used. */
	private Color colArrowStandard;
	/** This field stores the height for the standard arrow to be used. */
	private byte byArrowStandardHeight;
	/** This field stores the percentage position for the standard arrow to 
	 * be used in the width of the line. */
	private double dStandardArrowPercentage;
	/** This field stores the percentage position X of the from point of the 
	 * standard arrow to be used in the width of the focus rect. */
	private byte byStandardArrowFromX;
	/** This field stores the percentage position Y of the from point of the 
	 * standard arrow to be used in the height of the focus rect. */
	private byte byStandardArrowFromY;
	/** This field stores the percentage position X of the to point of the 
	 * standard arrow to be used in the width of the focus rect. */
	private byte byStandardArrowToX;
	/** This field stores the percentage position Y of the to point of the 
	 * standard arrow to be used in the height of the focus rect. */
	private byte byStandardArrowToY;
	/** This field stores the type of the cell texts. */
	private byte byCellTextType;
	/** This field stores the type of the object texts. */
	private byte byObjectsTextType;
	/** This field stores the background image of the table if set. */
	private transient Image imgBackground;
	/** This field stores a flag that is true, if the scalefactor must be used
	 * for rendering objects. */
	private boolean bRenderObjects;
	/** This field stores a flag that is true, if the scalefactor must be used
	 * for rendering text too. */
	private boolean bRenderTexts;
	/** This field stores the fixed shape scale factor. */
	private double dFixedShapeScaleFactor;
	/** This field stores the fixed shape type. */
	private byte byFixedShapeType;
	
	/**
	 * Returns the DTD for this class.
	 * 
	 * @return The DTD.
	 * @see KDrawingTable
	 */
	public static String getDTD() {
		StringBuffer result;
		
		result = new StringBuffer();
		result.append("<!ELEMENT ").append(XMLELEMENT).append(" (#PCDATA)>").append(KConversion.LINESEPARATOR).
		       append("<!ATTLIST ").append(XMLELEMENT);
		result.append(" version (0|1|2|3|4|5) #REQUIRED").
		       append(" arrowsautomatic (true|false) #IMPLIED").
		       append(" arrowsenabled (true|false) #IMPLIED").
		       append(" arrowtextchange (true|false) #IMPLIED").
		       append(" backgroundsign (true|false) #IMPLIED").
		       append(" cellschangesarrows (true|false) #IMPLIED").
		       append(" celltextchange (true|false) #IMPLIED").
		       append(" complexkeyuse (true|false) #IMPLIED").
		       append(" complexmouseuse (true|false) #IMPLIED").
		       append(" createarrow (true|false) #IMPLIED").
		       append(" devidedcells (true|false) #IMPLIED").
		       append(" disablearrowsglueing (true|false) #IMPLIED").
		       append(" drawautomaticnew (true|false) #IMPLIED").
		       append(" drawbackground (true|false) #IMPLIED").
		       append(" fixarrowmove (true|false) #IMPLIED").
		       append(" fixcell (true|false) #IMPLIED").
		       append(" fixheads (true|false) #IMPLIED").
		       append(" opaque (true|false) #IMPLIED").
		       append(" scalecomplete (true|false) #IMPLIED").
		       append(" show3D (true|false) #IMPLIED").
		       append(" showtooltiptext (true|false) #IMPLIED").
		       append(" usescalefactor (true|false) #IMPLIED").
		       append(" withouttext (true|false) #IMPLIED").
		       // the levels
		       append(" level3D CDATA #REQUIRED").
		       append(" backgroundalignment (1|2|3|4|5|6|7|8|9) #REQUIRED").
		       append(" gradientlevel (0|1|2) #IMPLIED").
		       append(" standardarrowtextalignment (1|2|3|4|5|6|7|8|9) #REQUIRED").
		       // the colors of the objects
		       append(" activecolor CDATA #REQUIRED").
		       append(" activeelementcolor CDATA #REQUIRED").
		       append(" cellcolor CDATA #REQUIRED").
		       append(" columncolor CDATA #REQUIRED").
		       append(" inactivecolor CDATA #REQUIRED").
		       append(" movingarrowcolor CDATA #REQUIRED").
		       append(" rowcolor CDATA #REQUIRED").
		       append(" rulercolor CDATA #REQUIRED").
		       append(" tablecolor CDATA #REQUIRED").
		       append(" tooltipcolor CDATA #REQUIRED").
		       append(" trianglecolor CDATA #REQUIRED").
		       // scaling, fixing and fonts 
		       append(" horizontalscalefactor CDATA #IMPLIED").
		       append(" verticalscalefactor CDATA #IMPLIED").
		       append(" fixmaxheight CDATA #IMPLIED").
		       append(" fixmaxwidth CDATA #IMPLIED").
		       append(" fixminheight CDATA #IMPLIED").
		       append(" fixminwidth CDATA #IMPLIED").
		       append(" tablefont CDATA #REQUIRED").
		       append(" objectfont CDATA #REQUIRED").
		       // settings for the standard arrow
		       append(" arrowstandardheight CDATA #REQUIRED").
		       append(" standardarrowpercentage CDATA #REQUIRED").
		       append(" standardarrowfromx CDATA #REQUIRED").
		       append(" standardarrowfromy CDATA #REQUIRED").
		       append(" standardarrowtox CDATA #REQUIRED").
		       append(" standardarrowtoy CDATA #REQUIRED").
		       // settings for the texts
		       append(" celltexttype (0|1|2|3) #REQUIRED").
		       append(" objectstexttype (0|1|2|3) #REQUIRED").
		       // optional color part
		       append(" standardarrowcolor CDATA #IMPLIED").
		       // optional background part
		       append(" background CDATA #IMPLIED").
		       // component border
		       append(" cellswithoutbounds (true|false) #IMPLIED").
		       append('>'); 
		return result.toString();
	}

	/**
	 * Creates an empty settings object with default fields.
	 */
	public KSettings() {
		// flags
		bArrowsAutomatic = false;
		bArrowsEnabled = true;
		bArrowTextCanChange = false;
		bBackgroundIsUsedAsSign = false;
		bCellsChangesArrows = false;
		bCellTextCanChange = false;
		bComplexKeyUse = false;
		bComplexMouseUse = false;
		bCreateArrow = false;
		bDevidedCells = true;
		bDisableArrowsGlueing = false;
		bDrawAutomaticNew = true;
		bDrawBackground = true;
		bFixArrowMove = true;
		bFixCell = false;
		bFixHeads = false;
		bCellsWithoutBounds = false;
		bOpaque = true;
		bScaleComplete = false;
		bShow3D = true;
		bShowToolTipText = true;
		bUseScaleFactor = false;
		bWithoutTexts = false;
		// levels and alignments
		by3DLevel = 2;
		byBackgroundAlign = 5;
		byGradientLevel = 0;
		byObject3DLevel = 0;
		arr_byImage = null;
		byStandardArrowTextAlignment = 5;
		// colors
		colActive = Color.red;
		colActiveElements = Color.red;
		colCellColor = new Color(240, 240, 240);
		colColumnColor = new Color(170, 190, 255);
		colCellShadow = null;
		colDevideLine = null;
		colInactive = Color.black;
		colTexts = Color.black;
		colLight = Color.white;
		colMovingArrow = Color.blue;
		colRowColor = new Color(200, 210, 255);
		colRuler = Color.white;
		colTable = Color.white;
		colToolTip = new Color(255, 255, 220);
		colTriangle = Color.red;
		// scaling and fixing
		dScaleFactorX = 1;
		dScaleFactorY = 1;
		iFixMaxHeight = 100;
		iFixMaxWidth = 100;
		iFixMinHeight = 50;
		iFixMinWidth = 50;
		fonTable = KPropsTable.DEFAULTFONT;
		fonObjects = KPropsTable.DEFAULTFONT;
		colArrowStandard = Color.yellow;
		byArrowStandardHeight = 20;
		dStandardArrowPercentage = 0;
		byStandardArrowFromX = 75;
		byStandardArrowFromY = 50;
		byStandardArrowToX = 25;
		byStandardArrowToY = 50;
		byCellTextType = 0;
		byObjectsTextType = 0;
		imgBackground = null;
		dFixedShapeScaleFactor = 0;
		bRenderObjects = false;
		bRenderTexts = false;
		byFixedShapeType = 0;
	} //new

	/**
	 * Creates an new settings objects with the values of the properties.
	 * 
	 * @param p_props			The properties used for creating.
	 * @throws InstantiationException	If any value is invalid.
	 */
	public KSettings(Properties p_props) throws InstantiationException {
		// Boolean flags that toXML leaves out are written only when true. They are read back here
		// from an absent attribute, so what an absent attribute yields depends on parseBoolean.
		bArrowsAutomatic = KConversion.parseBoolean(p_props.getProperty("arrowsautomatic"));
		bArrowsEnabled = KConversion.parseBoolean(p_props.getProperty("arrowsenabled"));
		bArrowTextCanChange = KConversion.parseBoolean(p_props.getProperty("arrowtextchange"));
		bBackgroundIsUsedAsSign = KConversion.parseBoolean(p_props.getProperty("backgroundsign"));
		bCellsChangesArrows = KConversion.parseBoolean(p_props.getProperty("cellschangesarrows"));
		bCellTextCanChange = KConversion.parseBoolean(p_props.getProperty("celltextchange"));
		bComplexKeyUse = KConversion.parseBoolean(p_props.getProperty("complexkeyuse"));
		bComplexMouseUse = KConversion.parseBoolean(p_props.getProperty("complexmouseuse"));
		bCreateArrow = KConversion.parseBoolean(p_props.getProperty("createarrow"));
		bDevidedCells = KConversion.parseBoolean(p_props.getProperty("devidedcells"));
		bDisableArrowsGlueing = KConversion.parseBoolean(p_props.getProperty("disablearrowsglueing"));
		bDrawAutomaticNew = KConversion.parseBoolean(p_props.getProperty("drawautomaticnew"));
		bDrawBackground = KConversion.parseBoolean(p_props.getProperty("drawbackground"));
		bFixArrowMove = KConversion.parseBoolean(p_props.getProperty("fixarrowmove"));
		bFixCell = KConversion.parseBoolean(p_props.getProperty("fixcell"));
		bFixHeads = KConversion.parseBoolean(p_props.getProperty("fixheads"));
		bOpaque = KConversion.parseBoolean(p_props.getProperty("opaque"));
		bScaleComplete = KConversion.parseBoolean(p_props.getProperty("scalecomplete"));
		bShow3D = KConversion.parseBoolean(p_props.getProperty("show3D"));
		bShowToolTipText = KConversion.parseBoolean(p_props.getProperty("showtooltiptext"));
		bUseScaleFactor = KConversion.parseBoolean(p_props.getProperty("usescalefactor"));
		bWithoutTexts = KConversion.parseBoolean(p_props.getProperty("withouttext"));
		bCellsWithoutBounds = KConversion.parseBoolean(p_props.getProperty("cellswithoutbounds"));
		// 3D levels
		by3DLevel = (byte) Math.max(0, KConversion.parseInt(p_props.getProperty("level3D")));
		byBackgroundAlign = (byte) Math.max(0, KConversion.parseInt(p_props.getProperty("backgroundalignment")));
		byGradientLevel = (byte) Math.max(0, KConversion.parseInt(p_props.getProperty("gradientlevel")));
		byStandardArrowTextAlignment = (byte) Math.max(0, KConversion.parseInt(p_props.getProperty("standardarrowtextalignment")));
		// Runs after the alignment and sign flag above are parsed, because setBackground
		// overwrites both with the values passed in. A missing "background" attribute gives null
		// and so no image.
		setBackground(p_props.getProperty("background"), byBackgroundAlign, bBackgroundIsUsedAsSign);
		// colors
		colActive = KPropsTable.parseColor(p_props.getProperty("activecolor"));
		colActiveElements = KPropsTable.parseColor(p_props.getProperty("activeelementcolor"));
		colCellColor = KPropsTable.parseColor(p_props.getProperty("cellcolor"));
		colColumnColor = KPropsTable.parseColor(p_props.getProperty("columncolor"));
		colInactive = KPropsTable.parseColor(p_props.getProperty("inactivecolor"));
		colMovingArrow = KPropsTable.parseColor(p_props.getProperty("movingarrowcolor"));
		colRowColor = KPropsTable.parseColor(p_props.getProperty("rowcolor"));
		colRuler = KPropsTable.parseColor(p_props.getProperty("rulercolor"));
		colTable = KPropsTable.parseColor(p_props.getProperty("tablecolor"));
		colToolTip = KPropsTable.parseColor(p_props.getProperty("tooltipcolor"));
		colTriangle = KPropsTable.parseColor(p_props.getProperty("trianglecolor"));
		colTexts = Color.black;
		colLight = Color.white;
		// scaling and fixing
		dScaleFactorX = KConversion.parseDouble(p_props.getProperty("horizontalscalefactor"));
		// A missing or unparsable factor would give 0, which is not a usable scale. It falls back
		// to 1, the same default toXML leaves out.
		if (dScaleFactorX == 0) {
			dScaleFactorX = 1;
		}
		dScaleFactorY = KConversion.parseDouble(p_props.getProperty("verticalscalefactor"));
		if (dScaleFactorY == 0) {
			dScaleFactorY = 1;
		}
		// Negative limits are clamped to 0, which stands for "no fix".
		iFixMaxHeight = Math.max(0, KConversion.parseInt(p_props.getProperty("fixmaxheight")));
		iFixMaxWidth = Math.max(0, KConversion.parseInt(p_props.getProperty("fixmaxwidth")));
		iFixMinHeight = Math.max(0, KConversion.parseInt(p_props.getProperty("fixminheight")));
		iFixMinWidth = Math.max(0, KConversion.parseInt(p_props.getProperty("fixminwidth")));
		// font
		fonTable = KPropsTable.parseFont(p_props.getProperty("tablefont"), null);
		// An absent or unparsable font falls back to the default, so fonTable is never null. toXML
		// depends on that when it writes the font.
		if (fonTable == null) {
			fonTable = KPropsTable.DEFAULTFONT;
		}
		fonObjects = KPropsTable.parseFont(p_props.getProperty("objectfont"), null);
		if (fonObjects == null) {
			fonObjects = KPropsTable.DEFAULTFONT;
		}
		// arrow colors
		colArrowStandard = KPropsTable.parseColor(p_props.getProperty("standardarrowcolor"));
		// The height is at least 1, matching setArrowStandardHeight, which rejects values below 1.
		byArrowStandardHeight = (byte) Math.max(1, KConversion.parseInt( p_props.getProperty("arrowstandardheight")));
		dStandardArrowPercentage = KConversion.parseDouble(p_props.getProperty("standardarrowpercentage"));
		byStandardArrowFromX = (byte) Math.max(0, KConversion.parseInt(p_props.getProperty("standardarrowfromx")));
		byStandardArrowFromY = (byte) Math.max(0, KConversion.parseInt(p_props.getProperty("standardarrowfromy")));
		byStandardArrowToX = (byte) Math.max(0, KConversion.parseInt(p_props.getProperty("standardarrowtox")));
		byStandardArrowToY = (byte) Math.max(0, KConversion.parseInt(p_props.getProperty("standardarrowtoy")));
		// text types
		byCellTextType = (byte) Math.max(0, KConversion.parseInt(p_props.getProperty("celltexttype")));
		byObjectsTextType = (byte) Math.max(0, KConversion.parseInt(p_props.getProperty("objectstexttype")));
	}

	
	/**
	 * Gets the setting if for all objects sizing and fonts created the 
	 * rendering factors shall be used.
	 * 
	 * @return True if the rendering factors shall be used.
	 * @see #setRenderObjects(boolean)
	 * @see #setScaleFactor(double, double, boolean)
	 */
	public final boolean isRenderObjects() {
		return bRenderObjects;
	} //isRenderObjects

	/**
	 * Sets the setting if for all objects sizing and fonts created the 
	 * rendering factors shall be used.
	 * 
	 * @param renderObjects The flag if the rendering factors shall be used.
	 */
	public final void setRenderObjects(boolean renderObjects) {
		bRenderObjects = renderObjects;
	} //setRenderObjects

	/**
	 * Gets the setting if for all text sizing and fonts created the 
	 * rendering factors shall be used.
	 * 
	 * @return True if the rendering factors shall be used.
	 * @see #setRenderTexts(boolean)
	 * @see #setScaleFactor(double, double, boolean)
	 */
	public final boolean isRenderTexts() {
		return bRenderTexts;
	} //isRenderTexts

	/**
	 * Sets the setting if for all text sizing and fonts created the 
	 * rendering factors shall be used.
	 * 
	 * @param renderText The flag if the rendering factors shall be used.
	 */
	public final void setRenderTexts(boolean renderText) {
		bRenderTexts = renderText;
	} //setRenderTexts

	/**
	 * Gets the flag if the cells are drawn without bounds.
	 * 
	 * @return If there shall be no bounding background.
	 * @see #setCellsWithoutBounds(boolean)
	 */
	public final boolean areCellsWithoutBounds() {
		return bCellsWithoutBounds;
	} //areCellsWithoutBounds

	/**
	 * Sets the flag if the cells shall be drawn without bounds.
	 * 
	 * @param withoutBounds	The flag to set.
	 * @see #areCellsWithoutBounds()
	 */
	public final void setCellsWithoutBounds(boolean withoutBounds) {
		bCellsWithoutBounds = withoutBounds;
	} //setCellsWithoutBounds

	/**
	 * Gets the scale factor that is used for creating the fixed shape scalings.
	 * 
	 * @return The scale factor.
	 */
	public final double getFixedShapeScale() {
		return dFixedShapeScaleFactor;
	} //getFixedShapeScale

	/**
	 * Sets the scale factor that is used for creating the fixed shape scalings.
	 * 
	 * @param shapeScale The new scale factor.
	 */
	public final void setFixedShapeScale(double shapeScale) {
		dFixedShapeScaleFactor = shapeScale;
	} //setFixedShapeScale

	/**
	 * Gets the color for the standard arrow. Can be null.
	 * 
	 * @return The color value of the standard arrow.
	 * @see #setArrowStandardColor(Color)
	 * @see #getInactiveColor()
	 */
	public final Color getArrowStandardColor() {
		return colArrowStandard;	
	} //getArrowStandardColor
	
	/**
	 * Sets the color for the standard arrow.
	 * @param p_col	The standard color that is to be set. Can be null.
	 * @see #getArrowStandardColor()
	 * @see #getInactiveColor()
	 */
	public final void setArrowStandardColor(Color p_col) {
		colArrowStandard = p_col;	
	} //setArrowStandardColor

	/**
	 * Returns the arrow's height for the standard arrows.
	 * @return Height for the arrow.
	 * @see #setArrowStandardHeight(byte)
	 */
	public final byte getArrowStandardHeight() {
		return byArrowStandardHeight;	
	} //getArrowStandardHeight

	/**
	 * Sets the arrow's height for the standard arrows.
	 * @param p_byHeight	Height of the arrows that is to be used in
	 * 	a standard way. Values less than 1 are ignored.
	 * @see #getArrowStandardHeight()
	 */
	public final void setArrowStandardHeight(byte p_byHeight) {
		// Zero and negative heights are ignored and the previous height is kept.
		if (p_byHeight > 0) {
			byArrowStandardHeight = p_byHeight;	
		}
	} //setArrowStandardHeight

	/**
	 * Get the standard percentage. If not set <tt>0</tt>.
	 * 
	 * @return Percentage value for arrows that have no percentage value set.
	 * @see #setArrowStandardPercentage(double)
	 */
	public final double getArrowStandardPercentage() {
		return dStandardArrowPercentage;	
	} //getArrowStandardPercentage

	/**
	 * Set percentage value for standard method.
	 * 
	 * @param percentStandard	The percentage value that is to be set,
	 * 		between 0 and 1.
	 */
	public final void setArrowStandardPercentage(double percentStandard) {
		// Only values from 0 to 1 inclusive are accepted. NaN fails both comparisons and is
		// ignored.
		if (percentStandard >= 0 && percentStandard <= 1) {
			dStandardArrowPercentage = percentStandard;	
		}
	} //setArrowStandardPercentage

	/**
	 * Get the glue point X value of the from point.
	 * @return From point value between 0 and 99.
	 */
	public final byte getStandardArrowFromX() {
		return byStandardArrowFromX;
	} //getStandardArrowFromX
	
	/**
	 * Get the glue point Y value of the from point.
	 * @return From point value between 0 and 99.
	 */
	public final byte getStandardArrowFromY() {
		return byStandardArrowFromY;
	} //getStandardArrowFromY

	/**
	 * Get the glue point X value of the to point.
	 * @return To point value between 0 and 99.
	 */
	public final byte getStandardArrowToX() {
		return byStandardArrowToX;
	} //getStandardArrowToX
	
	/**
	 * Get the glue point Y value of the to point.
	 * @return To point value between 0 and 99.
	 */
	public final byte getStandardArrowToY() {
		return byStandardArrowToY;
	} //getStandardArrowToY

	/**
	 * Set the glue points of the standard arrows. Values outside 0 to 99
	 * are ignored.
	 * 
	 * @param p_byFromX		The from X point value.
	 * @param p_byFromY		The from Y point value.
	 * @param p_byToX  		The to X point value.
	 * @param p_byToY		The to Y point value.
	 */
	public final void setArrowStandardGluePoint(byte p_byFromX, byte p_byFromY, byte p_byToX, byte p_byToY) {
		// Each coordinate is checked on its own, so valid values are stored even when others in
		// the same call are rejected.
		if (p_byFromX >= 0 && p_byFromX < 100) {
			byStandardArrowFromX = p_byFromX;
		}
		if (p_byFromY >= 0 && p_byFromY < 100) {
			byStandardArrowFromY = p_byFromY;
		}
		if (p_byToX >= 0 && p_byToX < 100) {
			byStandardArrowToX = p_byToX;
		}
		if (p_byToY >= 0 && p_byToY < 100) {
			byStandardArrowToY = p_byToY;
		}
	} //setArrowStandardGluePoint
		
	/**
	 * Returns the type cell texts are created.
	 * 
	 * @return Type of cell texts, between 0 and 3.
	 * @see #setCellTextType(byte)
	 */
	public final byte getCellTextType() {
		return byCellTextType;	
	} //getCellTextType

	/**
	 * Sets the type cell texts are created.
	 * @param p_byType	For cell texts that is to be used, between 0 and 3.
	 * @see #getCellTextType()
	 */
	public final void setCellTextType(byte p_byType) {
		// Only text types 0 to 3 are stored, the same range the DTD lists.
		if (p_byType >= 0 && p_byType < 4) {
			byCellTextType = p_byType;	
		}
	} //setCellTextType

	/**
	 * Returns the type object texts are created.
	 * 
	 * @return Type of object texts, between 0 and 3.
	 * @see #setObjectsTextType(byte)
	 */
	public final byte getObjectsTextType() {
		return byObjectsTextType;	
	} //getObjectsTextType

	/**
	 * Sets the type object texts are created.
	 * @param p_byType	For object texts that is created, between 0 and 3.
	 * @see #getObjectsTextType()
	 */
	public final void setObjectsTextType(byte p_byType) {
		if (p_byType >= 0 && p_byType < 4) {
			byObjectsTextType = p_byType;	
		}
	} //setObjectsTextType

	/**
	 * Get the arrow position modus of the table. That means 
	 * if arrow positions are update automatic. Default is 
	 * false.
	 * 
	 * @return True if arrow positions are updated automatic.
	 * @see #setArrowPositionsAutomatic(boolean)
	 */
	public final boolean isArrowPositionsAutomatic() {
		return bArrowsAutomatic;
	} //isArrowPositionsAutomatic

	/**
	 * Sets arrow position modus of the table. That means 
	 * if arrow positions are update automatic. Default is 
	 * false.
	 * 
	 * @param automatic True if arrow positions are updated automatic.
	 * @see #isArrowPositionsAutomatic()
	 */
	public final void setArrowPositionsAutomatic(boolean automatic) {
		bArrowsAutomatic = automatic;
	} //setArrowPositionsAutomatic

	/**
	 * Get the arrow changing modus of the table. That means 
	 * if arrows are changed automatic if changes to the table has been done. 
	 * Default is true.
	 * 
	 * @return True if arrows are changed automatic.
	 * @see #setArrowsEnabling(boolean)
	 */
	public final boolean isArrowsEnabling() {
		return bArrowsEnabled;
	} //isArrowsEnabling

	/**
	 * Sets arrow changing modus of the table. That means 
	 * if arrows are changed automatic if changes to the table has been done. 
	 * Default is true.
	 * 
	 * @param arrowsEnabling True if arrows are changed automatic.
	 * @see #isArrowsEnabling()
	 */
	public final void setArrowsEnabling(boolean arrowsEnabling) {
		bArrowsEnabled = arrowsEnabling;
	} //setArrowsEnabling

	/**
	 * Get the arrow text modus of the table. That means 
	 * if arrow text is changed automatic based on changes to the 
	 * table. Default value is false.
	 * 
	 * @return True if arrows can be changed automatic.
	 * @see #setArrowTextCanChange(boolean)
	 */
	public final boolean isArrowTextCanChange() {
		return bArrowTextCanChange;
	} //isArrowTextCanChange

	/**
	 * Set the arrow text modus of the table. That means 
	 * if arrow text is changed automatic based on changes to the 
	 * table. Default value is false.
	 * 
	 * @param canChange True if arrows can be changed automatic.
	 * @see #isArrowTextCanChange()
	 */
	public final void setArrowTextCanChange(boolean canChange) {
		bArrowTextCanChange = canChange;
	} //setArrowTextCanChange

	/**
	 * Get modus if cells changes arrows positions. Default value is false.
	 * 
	 * @return True if cells can change arrows positions. 
	 * @see #setCellsChangesArrows(boolean)
	 */
	public final boolean areCellsChangesArrows() {
		return bCellsChangesArrows;
	} //areCellsChangesArrows

	/**
	 * Sets modus if cells changes arrows positions. Default value is false.
	 * 
	 * @param changesArrows True if cells can change arrows positions. 
	 * @see #areCellsChangesArrows()
	 */
	public final void setCellsChangesArrows(boolean changesArrows) {
		bCellsChangesArrows = changesArrows;
	} //setCellsChangesArrows

	/**
	 * Get the cell textchanging modus of the table. That means 
	 * if cell text is changed automatic if changes to the table has been done.
	 * Default is false.
	 * 
	 * @return True if cells can be changed automatic.
	 * @see #setCellTextCanChange(boolean)
	 */
	public final boolean isCellTextCanChange() {
		return bCellTextCanChange;
	} //isCellTextCanChange

	/**
	 * Sets cell textchanging modus of the table. That means 
	 * if cell text is changed automatic if changes to the table has been done.
	 * Default is false.
	 * 
	 * @param cellTextCanChange True if cells can be changed automatic.
	 * @see #isCellTextCanChange()
	 */
	public final void setCellTextCanChange(boolean cellTextCanChange) {
		bCellTextCanChange = cellTextCanChange;
	} //setCellTextCanChange

	/**
	 * Sets the value if the background shall be drawed.
	 * @param p_bDraw True if background is to be drawed.
	 * @see #isDrawingBackground()
	 */
	public void setDrawingBackground(boolean p_bDraw) {
		bDrawBackground = p_bDraw;	
	} //setDrawingBackground

	/**
	 * Returns flag if the background of the table is drawed.
	 * @return True if background is drawed.
	 * @see #setDrawingBackground(boolean)
	 */
	public boolean isDrawingBackground() {
		return bDrawBackground;	
	} //isDrawingBackground

	/**
	 * Switches the modus of the keyboard move to a more complex one.<br>
	 * Default is false.
	 * 
	 * @param p_bComplex	True if complex move is to be used.
	 * @see #isKeyUseComplex()
	 */
	public final void setKeyUseComplex(boolean p_bComplex) {
		bComplexKeyUse = p_bComplex;
	} //setKeyUseComplex

	/**
	 * Returns if complex key move is used.<br>
	 * Default is false.
	 * 
	 * @return True if complex move is used.
	 * @see #setKeyUseComplex(boolean)
	 */
	public final boolean isKeyUseComplex() {
		return bComplexKeyUse;
	} //isKeyUseComplex

	/**
	 * Switches the modus of the mouse move to a more complex one.<br>
	 * Default is false.
	 * 
	 * @param p_bComplex	True if complex move is to be used.
	 * @see #isMouseUseComplex()
	 */
	public final void setMouseUseComplex(boolean p_bComplex) {
		bComplexMouseUse = p_bComplex;
	} //setMouseUseComplex

	/**
	 * Returns if complex mouse move is used.<br>
	 * Default is false.
	 * 
	 * @return True if complex move is used.
	 * @see #setMouseUseComplex(boolean)
	 */
	public final boolean isMouseUseComplex() {
		return bComplexMouseUse;
	} //isMouseUseComplex

	/**
	 * Switches to enable arrow creating in the table.<br>
	 * Default is false.
	 * 
	 * @param p_bActive	True if arrows can be created be mouse movement.
	 * @see #isCreateArrow()
	 */
	public final void setCreateArrow(boolean p_bActive) {
		bCreateArrow = p_bActive;
	} //setCreateArrow

	/**
	 * Checks if arrows can be created in the table.<br>
	 * Default is false.
	 * 
	 * @return True if arrows can be created be mouse movement.
	 * @see #setCreateArrow(boolean)
	 */
	public final boolean isCreateArrow() {
		return bCreateArrow;
	} //isCreateArrow

	/**
	 * Switches on that cell can be devided while editing into
	 * parts.<br>
	 * Default is true.
	 * 
	 * @param p_bDevided True if cell can be devided into parts.
	 * @see #isCellCanBeDevided()
	 */
	public final void setCellCanBeDevided(boolean p_bDevided) {
		bDevidedCells = p_bDevided;
	} //setCellCanBeDevided

	/**
	 * Checks if cell can be devided while editing into
	 * parts.<br>
	 * Default is true.
	 * 
	 * @return True if cell can be devided into parts.
	 * @see #setCellCanBeDevided(boolean)
	 */
	public final boolean isCellCanBeDevided() {
		return bDevidedCells;
	} //isCellCanBeDevided

	/**
	 * Switches to disable glue of arrows on objects.<br>
	 * Default is false.
	 * 
	 * @param p_bDisable	True if glueing of arrows shall not be done.
	 * @see #isDisableArrowGlueing()
	 */
	public final void setDisableArrowGlueing(boolean p_bDisable) {
		bDisableArrowsGlueing = p_bDisable;
	} //setDisableArrowGlueing

	/**
	 * Checks if glueing of arrows shall be done or not.<br>
	 * Default is false.
	 * 
	 * @return True if glueing of arrows shall not be done.
	 * @see #setDisableArrowGlueing(boolean)
	 */
	public final boolean isDisableArrowGlueing() {
		return bDisableArrowsGlueing;
	} //isDisableArrowGlueing

	/**
	 * Sets the mode of the table that it will be always painted or 
	 * not if some components data has changed.<br>
	 * Default is true.
	 * 
	 * @param p_bDrawAllways If drawing by table shall be handled automatic.
	 * @see #isDrawTableAutomatic()
	 */
	public final void setDrawTableAutomatic(boolean p_bDrawAllways) {
		bDrawAutomaticNew = p_bDrawAllways;
	} //setDrawTableAutomatic

	/**
	 * Returns the mode of the table that it will be always painted or 
	 * not if some components data has changed.<br>
	 * Default is true.
	 * 
	 * @return If drawing by table shall be handled automatic.
	 * @see #setDrawTableAutomatic(boolean)
	 */
	public final boolean isDrawTableAutomatic() {
		return bDrawAutomaticNew;
	} //isDrawTableAutomatic

	/**
	 * Sets the flag if the table arrow points can only be moved to
	 * standardized positions.<br>
	 * Default is true.
	 * 
	 * @param p_bFix If arrow points can only be moved to standardized positions.
	 * @see #isFixArrowMove()
	 */
	public final void setFixArrowMove(boolean p_bFix) {
		bFixArrowMove = p_bFix;
	} //setFixArrowMove

	/**
	 * Returns the flag if the table arrow points can only be moved to
	 * standardized positions.<br>
	 * Default is true.
	 * 
	 * @return If arrow points can only be moved to standardized positions.
	 * @see #setFixArrowMove(boolean)
	 */
	public final boolean isFixArrowMove() {
		return bFixArrowMove;
	} //isFixArrowMove

	/**
	 * Sets the flag if the heads of all arrows has the same size.<br>
	 * Default is false.
	 * 
	 * @param p_bSame	True if the arrow heads have the same size.
	 * @see #hasFixHeads()
	 */
	public final void setFixHeads(boolean p_bSame) {
		bFixHeads = p_bSame;
	} //setFixHeads

	/**
	 * Returns the flag if the heads of all arrows has the same size.<br>
	 * Default is false.
	 * 
	 * @return True if the arrow heads have the same size.
	 * @see #setFixHeads(boolean)
	 */
	public final boolean hasFixHeads() {
		return bFixHeads;
	} //hasFixHeads

	/**
	 * Returns the flag if the table is painted with no transparent points.<br>
	 * Default is true.
	 * 
	 * @return True table paints all painted pixels.
	 * @see #setOpaque(boolean)
	 */
	public final boolean isOpaque() {
		return bOpaque;
	} //isOpaque

	/**
	 * Sets the flag if the table is painted with no transparent points.<br>
	 * Default is true.
	 * 
	 * @param p_bOpaque True if table has to paint all pixels of it.
	 * @see #isOpaque()
	 */
	public final void setOpaque(boolean p_bOpaque) {
		bOpaque = p_bOpaque;
	} //setOpaque

	/**
	 * Returns the flag if tooltip text on left upper corner is to 
	 * be shown. <br>
	 * Default is true.
	 * 
	 * @return True if toolTipText shall be shown.
	 * @see #setShowToolTipText(boolean)
	 */
	public final boolean isShowToolTipText() {
		return bShowToolTipText;
	} //isShowToolTipText

	/**
	 * Sets the flag if tooltip text on left upper corner is to 
	 * be shown. <br>
	 * Default is true.
	 * 
	 * @param showTooltipText True if shall be shown.
	 * @see #isShowToolTipText()
	 */
	public final void setShowToolTipText(boolean showTooltipText) {
		bShowToolTipText = showTooltipText;
	} //setShowToolTipText

	/**
	 * Gets the setting if no internal texts as arrow texts or cell texts
	 * are to be painted.
	 * 
	 * @return True if no internal texts are to be painted.
	 * @see #setWithoutTexts(boolean)
	 */
	public final boolean isWithoutTexts() {
		return bWithoutTexts;
	} //isWithoutTexts

	/**
	 * Sets the setting if no internal texts as arrow texts or cell texts
	 * are to be painted.
	 * 
	 * @param withoutTexts True if no internal texts are to be painted.
	 * @see #isWithoutTexts()
	 */
	public final void setWithoutTexts(boolean withoutTexts) {
		bWithoutTexts = withoutTexts;
	} //setWithoutTexts

	/**
	 * Gets the setting if all painted elements has a 3D appearance.
	 * 
	 * @return True if elements has a 3D appearance.
	 * @see #set3DLevel(byte, boolean)
	 * @see #get3DLevel()
	 */
	public final boolean is3DEnabled() {
		return bShow3D;
	} //is3DEnabled

	/**
	 * Returns the 3D level that is used for painting the table in 3D manner. 
	 * 
	 * @return A level between 0 (no 3D effects) and 20. 
	 * @see #set3DLevel(byte, boolean)
	 * @see #is3DEnabled()
	 */
	public final byte get3DLevel() {
		return by3DLevel;
	} //get3DLevel

	/**
	 * Sets the flag if all painted elements has a 3D appearance and with
	 * which level. The level is only set if it is between 0 and 20.
	 * @param p_by3DLevel The level that is used for painting. 
	 * @param p_bPaint The flag if effect is to be used while painting.
	 * @see #is3DEnabled()
	 * @see #get3DLevel()
	 */
	public final void set3DLevel(byte p_by3DLevel, boolean p_bPaint) {
		bShow3D = p_bPaint;
		// The paint flag is always taken. The level is stored only when it is in the 0 to 20
		// range.
		if (p_by3DLevel >= 0 && p_by3DLevel <= 20) {
			by3DLevel = p_by3DLevel;
		}
	} //set3DLevel

	/**
	 * Get the gradient level for painting.
	 * 
	 * @return The value of shown gradient.
	 * @see #setGradientLevel(byte)
	 */
	public final byte getGradientLevel() {
		return byGradientLevel;
	} //getGradientLevel

	/**
	 * Sets the gradient level for painting.
	 * @param p_byGradient 	The value of shown gradient.<br>
	 * 	This value is expected to be between 0 and 2 where
	 * 	means<br>
	 * 		0 no gradient<br>
	 * 		1 white on left top, dark on right down<br>
	 * 		2 white on left down, dark on right top<br>
	 * @see #getGradientLevel()
	 */
	public final void setGradientLevel(byte p_byGradient) {
		if (p_byGradient >= 0 && p_byGradient <= 2) {
			byGradientLevel = p_byGradient;
		}
	} //setGradientLevel

	/**
	 * Sets the gradient level for painting.
	 * @param p_byGradient 	The value of shown gradient.<br>
	 * 	This value is expected to be between 0 and 2 where
	 * 	means<br>
	 * 		0 no gradient<br>
	 * 		1 white on left top, dark on right down<br>
	 * 		2 white on left down, dark on right top<br>
	 * 
	 * @param p_color The table color that is set if not null.
	 * @see #getGradientLevel()
	 */
	public final void setGradientLevel(byte p_byGradient, Color p_color) {
		// A null color keeps the current table color but still applies the gradient.
		if (p_color != null) {
			colTable = p_color;
		}
		// The table color is applied before the level check, so it changes even if the gradient
		// value is rejected.
		setGradientLevel(p_byGradient);
	} //setGradientLevel

	/**
	 * Returns the state where the text of the arrow is to be painted. This
	 * value has only an effect if the text state for arrows is automatic.
	 * @return The position where to paint the one given arrow text, between 1 and 9.
	 */
	public final byte getStandardArrowTextAlignment() {
		return byStandardArrowTextAlignment;
	} //getStandardArrowTextAlignment
	
	/**
	 * Sets the state where the text of the arrow is to be painted. This
	 * value has only an effect if the text state for arrows is automatic.
	 * @param p_byState The position where to paint the one given arrow text, between 1 and 9.
	 */
	public final void setStandardArrowTextAlignment(byte p_byState) {
		// Values outside 1 to 9, the range the DTD allows, are dropped silently. An equal value is
		// skipped as a no-op.
		if (byStandardArrowTextAlignment != p_byState 
				&& p_byState >= 1
				&& p_byState <= 9) {
			
			byStandardArrowTextAlignment = p_byState;
		}
	} //setStandardArrowTextAlignment

	/**
	 * Get the <tt>colActive</tt> color.
	 * Normaly this color is red. This is the color 
	 * that is used when the table has the focus of the mouse.
	 * 
	 * @return The <tt>colActive</tt> color.
	 */
	public final Color getActiveColor() {
		return colActive;
	} //getActiveColor

	/**
	 * Get the <tt>colActiveElements</tt> color.
	 * Normaly this color is red. This is the color 
	 * that is used for elements when the table has the focus of the mouse.
	 * 
	 * @return The <tt>colActiveElements</tt> color.
	 */
	public final Color getActiveElementsColor() {
		return colActiveElements;
	} //getActiveElementsColor

	/**
	 * Get the <tt>colCellColor</tt> color.
	 * Normaly this color is light gray. This is the color 
	 * that is used for painting cell background.
	 * 
	 * @return The <tt>colCellColor</tt> color.
	 */
	public final Color getCellColor() {
		return colCellColor;
	} //getCellColor

	/**
	 * Get the <tt>colColumnColor</tt> color.
	 * Normaly this color is light blue. This is the color 
	 * that is used for column of the table.
	 * 
	 * @return The <tt>colColumnColor</tt> color.
	 */
	public final Color getColumnColor() {
		return colColumnColor;
	} //getColumnColor
	
	/**
	 * Get the <tt>colInactive</tt> color.
	 * Normaly this color is black. This is the color 
	 * that is used if the table has no focus of the mouse.
	 * 
	 * @return The <tt>colInactive</tt> color.
	 * @see #setInactiveColor(Color)
	 */
	public final Color getInactiveColor() {
		return colInactive;
	} //getInactiveColor
	
	/**
	 * Sets the <tt>colInactive</tt> color.
	 * Normaly this color is black. This is the color 
	 * that is used if the table has no focus of the 
	 * mouse.
	 * @param p_color The color to be set.
	 * @see {@link #getInactiveColor()}
	 */
	public final void setInactiveColor(Color p_color) {
		if (p_color != null) {
			colInactive = p_color;
		}
	} //setInactiveColor
	
	/**
	 * Gets the <tt>colCellShadow</tt> color.
	 * This is the color that is used for painting cell shadows and object shadows.
	 * @return The <tt>colCellShadow</tt> color or 
	 * 	<tt>colInactive</tt> if no <tt>colCellShadow</tt> is set.
	 * @see #setCellShadowColor(Color)
	 */
	public final Color getCellShadowColor() {
		// When no shadow color is set, the inactive color is returned, so this getter never
		// returns null while colInactive is non-null.
		return colCellShadow == null ? colInactive : colCellShadow;
	} //getCellShadowColor
	
	/**
	 * Sets the <tt>colCellShadow</tt> color.
	 * This is the color that is used for painting cell shadows and object shadows.
	 * @param p_color The color to be set.
	 * @see {@link #getCellShadowColor()}
	 */
	public final void setCellShadowColor(Color p_color) {
		colCellShadow = p_color;
	} //setCellShadowColor
		
	/**
	 * Get the <tt>colLight</tt> color.
	 * Normaly this color is white. This is the color 
	 * that is used for cell or object lights.
	 * 
	 * @return The <tt>colLight</tt> color.
	 * @see #setLightColor(Color)
	 */
	public final Color getLightColor() {
		return colLight;
	} //getLightColor
	
	/**
	 * Sets the <tt>colLight</tt> color.
	 * Normaly this color is white. This is the color 
	 * that is used for cell or object lights.
	 * @param p_color The color to be set.
	 * @see {@link #getLightColor()}
	 */
	public final void setLightColor(Color p_color) {
		if (p_color != null) {
			colLight = p_color;
		}
	} //setLightColor
	
	/**
	 * Get the <tt>colMovingArrow</tt> color.
	 * Normaly this color is blue. This is the color 
	 * that is used for painting the moving arrows.
	 * 
	 * @return The <tt>colMovingArrow</tt> color.
	 */
	public final Color getMovingArrowColor() {
		return colMovingArrow;
	} //getMovingArrowColor

	/**
	 * Get the <tt>colRowColor</tt> color.
	 * Normaly this color is lighter blue. This is the color 
	 * of the rows of the table.
	 * 
	 * @return The <tt>colRowColor</tt> color.
	 */
	public final Color getRowColor() {
		return colRowColor;
	} //getRowColor

	/**
	 * Get the <tt>colRuler</tt> color.
	 * Normaly this color is white. This is the color 
	 * that is used by the ruler of the table.
	 * 
	 * @return The <tt>colRuler</tt> color.
	 */
	public final Color getRulerColor() {
		return colRuler;
	} //getRulerColor

	/**
	 * Get the <tt>colTable</tt> color.
	 * Normaly this color is white. This is the color 
	 * that is used as background color of the table.
	 * 
	 * @return The <tt>colTable</tt> color.
	 * @see #setTableColor(Color)
	 * @see #setTableColors(Color, Color, Color)
	 */
	public final Color getTableColor() {
		return colTable;
	} //getTableColor
	
	/**
	 * Sets the <tt>colTable</tt> color.
	 * Normaly this color is white. This is the color 
	 * that is used as background color of the table.
	 * 
	 * @param p_color The <tt>colTable</tt> color to set.
	 * @see #getTableColor()
	 * @see #setTableColors(Color, Color, Color)
	 */
	public final void setTableColor(Color p_color) {
		if (p_color != null) {
			colTable = p_color;
		}
	} //setTableColor

	/**
	 * Sets the <tt>colRowColor</tt>, <tt>colColumnColor</tt> and
	 * <tt>colCellColor</tt> colors. Null values are ignored.
	 * 
	 * @param p_rows The <tt>colRowColor</tt> color to set.
	 * @param p_column The <tt>colColumnColor</tt> color to set.
	 * @param p_cell The <tt>colCellColor</tt> color to set.
	 * @see #getTableColor()
	 * @see #setTableColor(Color)
	 */
	public final void setTableColors(Color p_rows, Color p_column, Color p_cell) {
		if (p_rows != null) {
			colRowColor = p_rows;
		}
		if (p_column != null) {
			colColumnColor = p_column;
		}
		if (p_cell != null) {
			colCellColor = p_cell;
		}
	} //setTableColors

	/**
	 * Gets the <tt>colTexts</tt> color.
	 * Normaly this color is black. This is the color 
	 * that is used for painting the texts of the table.
	 * 
	 * @return The <tt>colTexts</tt> color.
	 * @see #setTableColor(Color)
	 * @see #setTableColors(Color, Color, Color)
	 */
	public final Color getTextColor() {
		return colTexts;
	} //getTextColor
	
	/**
	 * Sets the <tt>colTexts</tt> color.
	 * Normaly this color is black. This is the color 
	 * that is used for painting the texts off the table.
	 * 
	 * @param p_color The <tt>colTexts</tt> color to set.
	 * @see #getTextColor()
	 * @see #setTableColors(Color, Color, Color)
	 */
	public final void setTextColor(Color p_color) {
		if (p_color != null) {
			colTexts = p_color;
		}
	} //setTextColor

	/**
	 * Get the <tt>tooltipColor</tt> color.
	 * Normaly this color is light yellow. This is the color 
	 * that is used as background color of the table tooltip.
	 * 
	 * @return The <tt>tooltipColor</tt> color.
	 * @see #setToolTipColor(Color)
	 */
	public final Color getToolTipColor() {
		return colToolTip;
	} //getToolTipColor
	
	/**
	 * Sets the <tt>tooltipColor</tt> color.
	 * Normaly this color is light yellow. This is the color 
	 * that is used as background color of the table tooltip.
	 * 
	 * @param p_color The <tt>tooltipColor</tt> color to set.
	 * @see #getToolTipColor()
	 */
	public final void setToolTipColor(Color p_color) {
		if (p_color != null) {
			colToolTip = p_color;
		}
	} //setToolTipColor

	/**
	 * Get the <tt>colTriangle</tt> color.
	 * Normaly this color is red. This is the color 
	 * that is used by the triangle of the table.
	 * 
	 * @return The <tt>colTriangle</tt> color.
	 * @see #setTriangleColor(Color)
	 */
	public final Color getTriangleColor() {
		return colTriangle;
	} //getTriangleColor
	
	/**
	 * Sets the <tt>colTriangle</tt> color.
	 * Normaly this color is red.  This is the color 
	 * that is used by the triangle of the table.
	 * 
	 * @param p_color The <tt>colTriangle</tt> color to set.
	 * @see #getTriangleColor()
	 */
	public final void setTriangleColor(Color p_color) {
		if (p_color != null) {
			colTriangle = p_color;
		}
	} //setTriangleColor

	/**
	 * Get the <tt>colDevideLine</tt> color.
	 * This is the color that is used as devide line of the cell. 
	 * If this value is null the inactive color is used.
	 * 
	 * @return The <tt>colDevideLine</tt> color.
	 * @see #setDevideLineColor(Color)
	 */
	public final Color getDevideLineColor() {
		return colDevideLine;
	} //getDevideLineColor
	
	/**
	 * Sets the <tt>colDevideLine</tt> color.
	 * This is the color that is used as devide line of the cell.
	 * @param p_color The <tt>colDevideLine</tt> color to set.
	 * @see #getDevideLineColor()
	 */
	public final void setDevideLineColor(Color p_color) {
		colDevideLine = p_color;
	} //setDevideLineColor

	/**
	 * Sets the colors of the table. Null values are ignored.
	 * @param p_color 						The <tt>colTable</tt> color to set.<br>
	 * @param p_columnColor 			The <tt>colColumnColor</tt> color to set.<br>
	 * @param p_rowColor 					The <tt>colRowColor</tt> color to set.<br>
	 * @param p_cellColor 				The <tt>colCellColor</tt> color to set.<br>
	 * @param p_activeColor 			The <tt>colActive</tt> color to set.<br>
	 * @param p_inactiveColor 		The <tt>colInactive</tt> color to set.<br>
	 * @param p_triangleColor 		The <tt>colTriangle</tt> color to set.<br>
	 * @param p_linesColor 				The <tt>colRuler</tt> color to set.<br>
	 * @param p_activeListColor 	The <tt>colActiveElements</tt> color to set.<br>
	 * @param p_movingArrowColor 	The <tt>colMovingArrow</tt> color to set.<br>
	 * @param p_tooltipColor 			The <tt>colToolTip</tt> color to set.<br>
	 * @param p_textColor 				The <tt>colTexts</tt> color to set.<br>
	 * @see #setTableColor(Color)
	 * @see #setTableColors(Color, Color, Color)
	 * @see #setInactiveColor(Color)
	 * @see #setTriangleColor(Color)
	 * @see #setTextColor(Color)
	 */
	public final void setAllColors(
			Color p_color, Color p_columnColor, Color p_rowColor, Color p_cellColor,
			Color p_activeColor, Color p_inactiveColor, 
			Color p_triangleColor, Color p_linesColor,
			Color p_activeListColor, Color p_movingArrowColor,
			Color p_tooltipColor, Color p_textColor) {

		if (p_color != null) {
			colTable = p_color;
		}
		if (p_columnColor != null) {
			colColumnColor = p_columnColor;
		}
		if (p_rowColor != null) {
			colRowColor = p_rowColor;
		}
		if (p_cellColor != null) {
			colCellColor = p_cellColor;
		}
		if (p_activeColor != null) {
			colActive = p_activeColor;  
		}
		if (p_inactiveColor != null) {
			colInactive = p_inactiveColor;
		}
		if (p_triangleColor != null) {
			colTriangle = p_triangleColor;  
		}
		if (p_linesColor != null) {
			colRuler = p_linesColor;
		}
		if (p_activeListColor != null) {
			colActiveElements = p_activeListColor;  
		}
		if (p_movingArrowColor != null) {
			colMovingArrow = p_movingArrowColor;  
		}
		if (p_tooltipColor != null) {
			colToolTip = p_tooltipColor;
		}
		if (p_textColor != null) {
			colTexts = p_textColor;
		}
	} //setAllColors

	/**
	 * Returns the flag if the size of all cell is fixed. 
	 * 
	 * @return If cell sizes are fix.
	 * @see #getFixMaxHeight()
	 * @see #getFixMaxWidth()
	 * @see #getFixMinHeight()
	 * @see #getFixMinWidth()
	 * @see #setFixings(int, int, int, int)
	 */	
	public final boolean areCellsFixed() {
		return bFixCell;
	} //areCellsFixed

	/**
	 * Returns the height that the table component may maximal change.
	 * 
	 * @return Maximal height or 0 if no fix maximum for height.
	 */
	public final int getFixMaxHeight() {
		return iFixMaxHeight;
	} //getFixMaxHeight

	/**
	 * Returns the width that the table component may maximal change.
	 * 
	 * @return Maximal width or 0 if no fix maximum for width.
	 */
	public final int getFixMaxWidth() {
		return iFixMaxWidth;
	} //getFixMaxWidth

	/**
	 * Returns the height that the table component may minimal change.
	 * 
	 * @return Minimal height or 0 if no fix minimum for height.
	 */
	public final int getFixMinHeight() {
		return iFixMinHeight;
	} //getFixMinHeight

	/**
	 * Returns the width that the table component may minimal change.
	 * 
	 * @return Minimal width or 0 if no fix minimum for width.
	 */
	public final int getFixMinWidth() {
		return iFixMinWidth;
	} //getFixMinWidth

	/**
	 * Sets fixing of objects. If the minimum width is less than 
	 * <tt>0</tt> fixing will be switched off and the other values are ignored.
	 * 
	 * @param p_iMinWidth		Miniumum width.
	 * @param p_iMaxWidth		Maximum width.
	 * @param p_iMinHeight	Miniumum height.
	 * @param p_iMaxHeight	Maximum height.
	 * @throws KTableException If fixing is to be set and a maximum value is not 
	 * 	positive or lesser than its minimum value. 
	 * @see #areCellsFixed()
	 * @see #getFixMaxHeight()
	 * @see #getFixMaxWidth()
	 * @see #getFixMinHeight()
	 * @see #getFixMinWidth()
	 */
	public final void setFixings(int p_iMinWidth, int p_iMaxWidth, int p_iMinHeight, int p_iMaxHeight) {
		// A negative minimum width is the switch-off signal. The other three arguments are then
		// ignored and the stored limits remain for getFixMaxHeight and the others.
		if (p_iMinWidth < 0) {
			bFixCell = false;
		}
		else {
			// Both maximums must be positive once fixing is on. Zero would be written as "no fix"
			// in toXML and could not be stored as a real limit.
			if (p_iMaxHeight <= 0 || p_iMaxWidth <= 0) {
				throw new KTableException(KPropsTable.getProperty("tabExc110", 
						KPropsTable.getMergedIntArray(new int[] {p_iMaxWidth, p_iMaxHeight})));
			}
			// Each minimum may equal its maximum but not exceed it. For example, min 50 and max
			// 100 are accepted, while min 120 and max 100 throw.
			if (p_iMaxHeight < p_iMinHeight
					|| p_iMaxWidth < p_iMinWidth) {
				
				throw new KTableException(KPropsTable.getProperty("tabExc111", 
						KPropsTable.getMergedIntArray(new int[] {p_iMinWidth, p_iMaxWidth, 
																								p_iMinHeight, p_iMaxHeight})));
			}
			// Fields are assigned only after both checks pass, so a throwing call leaves the
			// previous fixing untouched.
			bFixCell = true;
			iFixMaxHeight = p_iMaxHeight;
			iFixMaxWidth = p_iMaxWidth;
			iFixMinHeight = p_iMinHeight;
			iFixMinWidth = p_iMinWidth;
		}
	} //setFixings

	/**
	 * Get the horizontal scaling factor.
	 * 
	 * @return Horizontal scaling factor, 1 by default.
	 */
	public final double getScaleFactorX() {
		return dScaleFactorX;
	} //getScaleFactorX

	/**
	 * Get the vertical scaling factor.
	 * 
	 * @return Vertical scaling factor, 1 by default.
	 */
	public final double getScaleFactorY() {
		return dScaleFactorY;
	} //getScaleFactorY

	/**
	 * Returns if scaling is done completely.<br>
	 * Default is false.
	 * 
	 * @return True if all rendering parts will be scaled.
	 * @see #isScalingEnabled()
	 * @see #setScaleFactor(double, double, boolean)
	 */
	public final boolean isCompleteScale() {
		return bScaleComplete;
	} //isCompleteScale

	/**
	 * Returns if a scaling factor is used.
	 * 
	 * @return True if factor is used.
	 * @see #isCompleteScale()
	 * @see #setScaleFactor(double, double, boolean)
	 */
	public final boolean isScalingEnabled() {
		return bUseScaleFactor;
	} //isScalingEnabled

	/**
	 * Sets the horizontal and vertical scaling factor.<br>
	 * Default values are 1 where means no scaling. If one of the factors
	 * is not positive scaling is switched off and no value is set.
	 * @param p_dScaleFactorX	The horizontal scalefactor that is to be set.
	 * @param p_dScaleFactorY	The vertical scalefactor that is to be set.
	 * @param p_bComplet		Flag if all rendering parts will
	 * be scaled over the scaling factors or not.
	 */
	public final void setScaleFactor(double p_dScaleFactorX, double p_dScaleFactorY, 
			boolean p_bComplet) {
		
		// The flag is set even when the factors are rejected, so a non-positive factor turns
		// scaling off. The previous factors and the complete flag are kept for a later valid call.
		bUseScaleFactor = p_dScaleFactorX > 0 && p_dScaleFactorY > 0;
		if (p_dScaleFactorX > 0 && p_dScaleFactorY > 0) {
			dScaleFactorX = p_dScaleFactorX;
			dScaleFactorY = p_dScaleFactorY;
			bScaleComplete = p_bComplet;
		}
	} //setScaleFactor

	/**
	 * Returns the font that is used for drawing text of the KTable, for example text
	 * of arrows or cell texts.
	 * 
	 * @return The table font.
	 * @see #setTableFont(Font)
	 * @see #getObjectsFont()
	 * @see #setObjectsFont(Font)
	 */
	public final Font getTableFont() {
		return fonTable;
	} //getTableFont

	/**
	 * Sets the font that is used for drawing text of the KTable, for example text
	 * of arrows or cell texts. Null is ignored.
	 * @param p_font		The font to set the one to be used.
	 * @see #getTableFont()
	 * @see #getObjectsFont()
	 * @see #setObjectsFont(Font)
	 */
	public final void setTableFont(Font p_font) {
		if (p_font != null) {
			fonTable = p_font;
		}	
	} //setTableFont

	/**
	 * Get the standard font of new elements.
	 * @return The font used for creating new drawing elements.
	 * @see #getTableFont()
	 * @see #setTableFont(Font)
	 * @see #setObjectsFont(Font)
	 */
	public final Font getObjectsFont() {
		return fonObjects;
	} //getObjectsFont
		
	/**
	 * Set the font that is used for drawing new elements. Null is ignored.
	 * @param p_font		The font to set the one to be used.
	 * @see #setTableFont(Font)
	 * @see #getTableFont()
	 * @see #getObjectsFont()
	 */
	public final void setObjectsFont(Font p_font) {
		if (p_font != null) {
			fonObjects = p_font;
		} 
	} //setObjectsFont

	/**
	 * Get the 3D level that is used for objects.
	 * 
	 * @return The 3D level for objects.
	 * @see #setObject3DLevel(byte)
	 */
	public final byte getObject3DLevel() {
		return byObject3DLevel;
	} //getObject3DLevel

	/**
	 * Set the 3D level that is used for objects.
	 * 
	 * @param by3DLevel	3D level for objects.
	 * @see #getObject3DLevel()
	 */
	public final void setObject3DLevel(byte by3DLevel) {
		byObject3DLevel = by3DLevel;
	} //setObject3DLevel

	/**
	 * Gets the background image.
	 * @return Background image or <tt>null</tt> if no image is set.
	 * @see #setBackground(String, byte, boolean)
	 * @see #isBackImageUsedAsSign()
	 * @see #getBackGroundAlignment()
	 */
	public final Image getBackGround() {
		return imgBackground;
	} //getBackGround

	/**
	 * Returns if the background object of <tt>getBackGround</tt> is used as a 
	 * sign that will be added to the background color.
	 * @return True if the background image is to be used
	 * 	as a sign on the background color.
	 * @see #setBackground(String, byte, boolean)
	 * @see #setBackground(byte[], byte, boolean)
	 */
	public final boolean isBackImageUsedAsSign() {
		return bBackgroundIsUsedAsSign;
	} //isBackImageUsedAsSign

	/**
	 * Returns the drawing mode of background image painting.
	 * @return Drawing modus of background image.
	 * @see #getBackGround()
	 * @see #setBackground(String, byte, boolean)
	 */
	public final byte getBackGroundAlignment() {
		return byBackgroundAlign;
	} //getBackGroundAlignment

	/**
	 * Returns the fixed shape type.
	 * 
	 * @return The fixed shape type.
	 * @see #setFixedShapeType(byte)
	 */
	public final byte getFixedShapeType() {
		return byFixedShapeType;
	} //getFixedShapeType

	/**
	 * Sets the fixed shape type.
	 * 
	 * @param byFixedShapeType The fixed shape type.
	 * @see #getFixedShapeType()
	 */
	public final void setFixedShapeType(byte byFixedShapeType) {
		this.byFixedShapeType = byFixedShapeType;
	} //setFixedShapeType

	/**
	 * Sets the background image.
	 * @param p_sImageFile	File name of the image to load. If <tt>null</tt> is given
	 * 	image will be removed.
	 * @param p_byAlignment Set the drawing mode of background image painting.
	 * @param p_bUsedAsSign Says if the background image will be used
	 * 	as a sign added to the background color of the table.
	 * @see #getBackGround()
	 * @see #isBackImageUsedAsSign()
	 * @see #getBackGroundAlignment()
	 */
	public final void setBackground(String p_sImageFile, byte p_byAlignment, boolean p_bUsedAsSign) {

		// A null file name clears the image bytes, and the image object below then becomes null as
		// well.
		if (p_sImageFile == null) {
			arr_byImage = null; // background removed
		}
		else {
			try {
				// A file that cannot be read leaves an empty array rather than null. This keeps
				// the "background requested" state apart from "no background", and getBackDataType
				// reports it as 1.
				arr_byImage = KConversion.readFile(p_sImageFile);
				if (arr_byImage == null) {
					arr_byImage = new byte[0];
				}
			} catch (IOException ex) {
				arr_byImage = new byte[0];
			}
		}
		// The image is created from the stored bytes, which can be empty, so createImage must cope
		// with a zero-length array.
		imgBackground = arr_byImage == null ? null : KPropsTable.createImage(arr_byImage);
		byBackgroundAlign = p_byAlignment;
		bBackgroundIsUsedAsSign = p_bUsedAsSign;
	} //setBackground

	/**
	 * Sets the background image.
	 * @param p_arr_byImage	Background image bytes. If <tt>null</tt> is given background will be removed.
	 * @param p_byAlignment Set the drawing mode of background image painting.
	 * @param p_bUsedAsSign Says if the background image will be used
	 * 	as a sign added to the background color of the table.
	 * @see #getBackGround()
	 * @see #isBackImageUsedAsSign()
	 * @see #getBackGroundAlignment()
	 */
	public final void setBackground(byte[] p_arr_byImage, byte p_byAlignment, 
			boolean p_bUsedAsSign) {
		
		// The caller's array is cloned so later changes to it cannot alter the stored bytes. A
		// null array removes the background.
		arr_byImage = (p_arr_byImage == null ? null : (byte[]) p_arr_byImage.clone());
		// The image is built from the caller's array, not the clone. At this point both hold the
		// same content.
		imgBackground = p_arr_byImage == null ? null : KPropsTable.createImage(p_arr_byImage);
		byBackgroundAlign = p_byAlignment;
		bBackgroundIsUsedAsSign = p_bUsedAsSign;
	} //setBackground

	/**
	 * Writes this object into a print writer as an xml element string.
	 * All fields are written as attributes to the xml element.
	 * 
	 * @param p_writer	The writer the object is to be store.
	 * @param p_projectFile				The project file of the table.
	 * @param p_iTabs	The number of tabs that is to set before a new line.
	 */
	public void toXML(PrintWriter p_writer, File p_projectFile, int p_iTabs) {
		KConversion.appendTabToPrintWriter(p_writer, p_iTabs);
		p_writer.print('<');
		p_writer.print(KSettings.XMLELEMENT);
		p_writer.print(" version=\"");
		p_writer.print(byVersion);
		// Most flags are written only when true, so a flag that is false is left out of the XML
		// entirely.
		if (bArrowsAutomatic) {
			p_writer.print("\" arrowsautomatic=\"");
			p_writer.print(bArrowsAutomatic);
		}
		if (bArrowsEnabled) {
			p_writer.print("\" arrowsenabled=\"");
			p_writer.print(bArrowsEnabled);
		}
		if (bArrowTextCanChange) {
			p_writer.print("\" arrowtextchange=\"");
			p_writer.print(bArrowTextCanChange);
		}
		if (bBackgroundIsUsedAsSign) {
			p_writer.print("\" backgroundsign=\"");
			p_writer.print(bBackgroundIsUsedAsSign);
		}
		if (bCellsChangesArrows) {
			p_writer.print("\" cellschangesarrows=\"");
			p_writer.print(bCellsChangesArrows);
		}
		if (bCellTextCanChange) {
			p_writer.print("\" celltextchange=\"");
			p_writer.print(bCellTextCanChange);
		}
		if (bComplexKeyUse) {
			p_writer.print("\" complexkeyuse=\"");
			p_writer.print(bComplexKeyUse);
		}
		if (bComplexMouseUse) {
			p_writer.print("\" complexmouseuse=\"");
			p_writer.print(bComplexMouseUse);
		}
		if (bCreateArrow) {
			p_writer.print("\" createarrow=\"");
			p_writer.print(bCreateArrow);
		}
		// default is true
		if (bDevidedCells) {
			p_writer.print("\" devidedcells=\"");
			p_writer.print(bDevidedCells);
		}
		if (bDisableArrowsGlueing) {
			p_writer.print("\" disablearrowsglueing=\"");
			p_writer.print(bDisableArrowsGlueing);
		}
		// default is true
		if (bDrawAutomaticNew) {
			p_writer.print("\" drawautomaticnew=\"");
			p_writer.print(bDrawAutomaticNew);
		}
		// default is true
		if (bDrawBackground) {
			p_writer.print("\" drawbackground=\"");
			p_writer.print(bDrawBackground);
		}
		// default is true
		if (bFixArrowMove) {
			p_writer.print("\" fixarrowmove=\"");
			p_writer.print(bFixArrowMove);
		}
		if (bFixCell) {
			p_writer.print("\" fixcell=\"");
			p_writer.print(bFixCell);
		}
		if (bFixHeads) {
			p_writer.print("\" fixheads=\"");
			p_writer.print(bFixHeads);
		}
		// default is true
		if (bOpaque) {
			p_writer.print("\" opaque=\"");
			p_writer.print(bOpaque);
		}
		if (bScaleComplete) {
			p_writer.print("\" scalecomplete=\"");
			p_writer.print(bScaleComplete);
		}
		if (bShow3D) {
			p_writer.print("\" show3D=\"");
			p_writer.print(bShow3D);
		}
		// default is true
		if (bShowToolTipText) {
			p_writer.print("\" showtooltiptext=\"");
			p_writer.print(bShowToolTipText);
		}
		if (bUseScaleFactor) {
			p_writer.print("\" usescalefactor=\"");
			p_writer.print(bUseScaleFactor);
		}
		if (bWithoutTexts) {
			p_writer.print("\" withouttext=\"");
			p_writer.print(bWithoutTexts);
		}
		if (bCellsWithoutBounds) {
			p_writer.print("\" cellswithoutbounds=\"");
			p_writer.print(bCellsWithoutBounds);
		}
		p_writer.print("\" level3D=\"");
		p_writer.print(by3DLevel);
		p_writer.print("\" backgroundalignment=\"");
		p_writer.print(byBackgroundAlign);
		// default is no gradient
		if (byGradientLevel > 0) {
			p_writer.print("\" gradientlevel=\"");
			p_writer.print(byGradientLevel);
		}
		p_writer.print("\" standardarrowtextalignment=\"");
		p_writer.print(byStandardArrowTextAlignment);
		p_writer.print("\" activecolor=\"");
		// The colors written here must be non-null, or getRGB throws. The setters that ignore null
		// help keep that true.
		p_writer.print(KConversion.getHTMLColor(colActive.getRGB()));
		p_writer.print("\" activeelementcolor=\"");
		p_writer.print(KConversion.getHTMLColor(colActiveElements.getRGB()));
		p_writer.print("\" cellcolor=\"");
		p_writer.print(KConversion.getHTMLColor(colCellColor.getRGB()));
		p_writer.print("\" columncolor=\"");
		p_writer.print(KConversion.getHTMLColor(colColumnColor.getRGB()));
		p_writer.print("\" inactivecolor=\"");
		p_writer.print(KConversion.getHTMLColor(colInactive.getRGB()));
		p_writer.print("\" movingarrowcolor=\"");
		p_writer.print(KConversion.getHTMLColor(colMovingArrow.getRGB()));
		p_writer.print("\" rowcolor=\"");
		p_writer.print(KConversion.getHTMLColor(colRowColor.getRGB()));
		p_writer.print("\" rulercolor=\"");
		p_writer.print(KConversion.getHTMLColor(colRuler.getRGB()));
		p_writer.print("\" tablecolor=\"");
		p_writer.print(KConversion.getHTMLColor(colTable.getRGB()));
		p_writer.print("\" tooltipcolor=\"");
		p_writer.print(KConversion.getHTMLColor(colToolTip.getRGB()));
		p_writer.print("\" trianglecolor=\"");
		p_writer.print(KConversion.getHTMLColor(colTriangle.getRGB()));
		// default is standard (1.0)
		if (! KConversion.compareDouble(dScaleFactorX, 1)) {
			p_writer.print("\" horizontalscalefactor=\"");
			p_writer.print(dScaleFactorX);
		}
		// default is standard (1.0)
		if (! KConversion.compareDouble(dScaleFactorY, 1)) {
			p_writer.print("\" verticalscalefactor=\"");
			p_writer.print(dScaleFactorY);
		}
		// Zero limits mean "no fix" and are omitted. The reader clamps them back to at least 0.
		if (iFixMaxHeight > 0) {
			p_writer.print("\" fixmaxheight=\"");
			p_writer.print(iFixMaxHeight);
		}
		if (iFixMaxWidth > 0) {
			p_writer.print("\" fixmaxwidth=\"");
			p_writer.print(iFixMaxWidth);
		}
		if (iFixMinHeight > 0) {
			p_writer.print("\" fixminheight=\"");
			p_writer.print(iFixMinHeight);
		}
		if (iFixMinWidth > 0) {
			p_writer.print("\" fixminwidth=\"");
			p_writer.print(iFixMinWidth);
		}
		p_writer.print("\" tablefont=\"");
		// The font is written as family,size,style, with the family passed through replaceChars
		// for the attribute value.
		p_writer.print(KConversion.replaceChars(fonTable.getFamily()));
		p_writer.print(',');
		p_writer.print(fonTable.getSize());
		p_writer.print(',');
		p_writer.print(fonTable.getStyle());
		p_writer.print("\" objectfont=\"");
		p_writer.print(KConversion.replaceChars(fonObjects.getFamily()));
		p_writer.print(',');
		p_writer.print(fonObjects.getSize());
		p_writer.print(',');
		p_writer.print(fonObjects.getStyle());
		p_writer.print("\" arrowstandardheight=\"");
		p_writer.print(byArrowStandardHeight);
		p_writer.print("\" standardarrowpercentage=\"");
		p_writer.print(dStandardArrowPercentage);
		p_writer.print("\" standardarrowfromx=\"");
		p_writer.print(byStandardArrowFromX);
		p_writer.print("\" standardarrowfromy=\"");
		p_writer.print(byStandardArrowFromY);
		p_writer.print("\" standardarrowtox=\"");
		p_writer.print(byStandardArrowToX);
		p_writer.print("\" standardarrowtoy=\"");
		p_writer.print(byStandardArrowToY);
		p_writer.print("\" celltexttype=\"");
		p_writer.print(byCellTextType);
		p_writer.print("\" objectstexttype=\"");
		p_writer.print(byObjectsTextType);
		// The standard arrow color is optional and is written only when set.
		if (colArrowStandard != null) {
			p_writer.print("\" standardarrowcolor=\"");
			p_writer.print(KConversion.getHTMLColor(colArrowStandard.getRGB()));
		}
		// The bytes are written to a separate file and only its absolute path goes into the
		// attribute. An empty array still produces a file and an attribute.
		if (arr_byImage != null) {
			try {
				// the image data is stored in a separate file next to the project
				File pictureFile = KFunctions.getFunctions().saveImageData(arr_byImage, 
						"picture", p_projectFile, true);
				
				p_writer.print("\" background=\"");
				p_writer.print(pictureFile.getAbsolutePath());
			} catch (IOException ex) {
				// If saving fails, the background attribute is skipped and the rest of the element
				// is still written.
				SingletonLogger.getLogger().printStackTrace(ex, 3);
			}
		}
		// The closing quote ends whichever attribute was written last.
		p_writer.println("\"/>");
	} //toXML
	
	/**
	 * Simple helper that returns the image data type of this settings object. 
	 * 
	 * @return The image data type. <b>0</b>: no background, <b>1</b>: empty 
	 * 		image data, <b>2</b>: the image data is filled.
	 */
	byte getBackDataType() {
		// 0 means no background, 1 means a background was requested but its data is empty (for
		// example, a failed file read), and 2 means the bytes are present.
		return arr_byImage == null 
				? (byte) 0
				: arr_byImage.length == 0
						? (byte) 1
						: (byte) 2;
	} //getBackDataType

	/**
	 * Disposes the settings. 
	 * 
	 */
	void dispose() {
		// nothing done
	} //dispose
	
	/**
	 * Copies the values of the given settings into this object.
	 * If the given object is <tt>null</tt> nothing is done.
	 * @param p_from The object the values are copied from.
	 */
	void setBack(KSettings p_from) {
		// A null source leaves every field unchanged.
		if (p_from != null) {
			bArrowsAutomatic = p_from.bArrowsAutomatic;
			bArrowsEnabled = p_from.bArrowsEnabled;
			bArrowTextCanChange = p_from.bArrowTextCanChange;
			bBackgroundIsUsedAsSign = p_from.bBackgroundIsUsedAsSign;
			bCellsChangesArrows = p_from.bCellsChangesArrows;
			bCellTextCanChange = p_from.bCellTextCanChange;
			bComplexKeyUse = p_from.bComplexKeyUse;
			bComplexMouseUse = p_from.bComplexMouseUse;
			bCreateArrow = p_from.bCreateArrow;
			bDevidedCells = p_from.bDevidedCells;
			bDisableArrowsGlueing = p_from.bDisableArrowsGlueing;
			bDrawAutomaticNew = p_from.bDrawAutomaticNew;
			bDrawBackground = p_from.bDrawBackground;
			bFixArrowMove = p_from.bFixArrowMove;
			bFixCell = p_from.bFixCell;
			bFixHeads = p_from.bFixHeads;
			bCellsWithoutBounds = p_from.bCellsWithoutBounds;
			bOpaque = p_from.bOpaque;
			bScaleComplete = p_from.bScaleComplete;
			bShow3D = p_from.bShow3D;
			bShowToolTipText = p_from.bShowToolTipText;
			bUseScaleFactor = p_from.bUseScaleFactor;
			bWithoutTexts = p_from.bWithoutTexts;
			by3DLevel = p_from.by3DLevel;
			byBackgroundAlign = p_from.byBackgroundAlign;
			byGradientLevel = p_from.byGradientLevel;
			byObject3DLevel = p_from.byObject3DLevel;
			// The image bytes are cloned so the two settings objects never share a mutable array.
			// The Color, Font and Image objects are shared by reference.
			arr_byImage = (p_from.arr_byImage == null ? null : (byte[]) p_from.arr_byImage.clone());
			byStandardArrowTextAlignment = p_from.byStandardArrowTextAlignment;
			colActive = p_from.colActive;
			colActiveElements = p_from.colActiveElements;
			colCellColor = p_from.colCellColor;
			colColumnColor = p_from.colColumnColor;
			colCellShadow = p_from.colCellShadow;
			colDevideLine = p_from.colDevideLine;
			colInactive = p_from.colInactive;
			colTexts = p_from.colTexts;
			colLight = p_from.colLight;
			colMovingArrow = p_from.colMovingArrow;
			colRowColor = p_from.colRowColor;
			colRuler = p_from.colRuler;
			colTable = p_from.colTable;
			colToolTip = p_from.colToolTip;
			colTriangle = p_from.colTriangle;
			dScaleFactorX = p_from.dScaleFactorX;
			dScaleFactorY = p_from.dScaleFactorY;
			iFixMaxHeight = p_from.iFixMaxHeight;
			iFixMaxWidth = p_from.iFixMaxWidth;
			iFixMinHeight = p_from.iFixMinHeight;
			iFixMinWidth = p_from.iFixMinWidth;
			fonTable = p_from.fonTable;
			fonObjects = p_from.fonObjects;
			colArrowStandard = p_from.colArrowStandard;
			byArrowStandardHeight = p_from.byArrowStandardHeight;
			dStandardArrowPercentage = p_from.dStandardArrowPercentage;
			byStandardArrowFromX = p_from.byStandardArrowFromX;
			byStandardArrowFromY = p_from.byStandardArrowFromY;
			byStandardArrowToX = p_from.byStandardArrowToX;
			byStandardArrowToY = p_from.byStandardArrowToY;
			byCellTextType = p_from.byCellTextType;
			byObjectsTextType = p_from.byObjectsTextType;
			// The image object is shared with p_from, not recreated from the cloned bytes.
			imgBackground = p_from.imgBackground;
			dFixedShapeScaleFactor = p_from.dFixedShapeScaleFactor;
			bRenderObjects = p_from.bRenderObjects;
			bRenderTexts = p_from.bRenderTexts;
			byFixedShapeType = p_from.byFixedShapeType;
		}
	} //setBack

	/**
	 * The read object method.
	 * Sets default values for fields missing in older versions and 
	 * recreates the background image.
	 * 
	 * @param p_out	The stream the object is to be read from.
	 * @throws ClassNotFoundException	Not existing.
	 * @throws IOException				Read error.
	 */
	private void readObject(ObjectInputStream p_out) throws ClassNotFoundException, IOException {
		
		// defaultReadObject must run first: the version checks below read byVersion from the
		// stream, and fields missing from an older stream are still at their JVM zero values
		// (false, 0, null) at this point.
		p_out.defaultReadObject();
		// set defaults for fields unknown to older versions
		if (byVersion != ACTUAL_VERSION) {
			// Each case sets the fields that appeared after that version. Lower versions list more
			// fields because fewer of the current fields existed when they were written.
			switch (byVersion) {
				case 0:
							bCellsWithoutBounds = false;
							bRenderObjects = false;
							bRenderTexts = false;
							// Older streams had no separate text color, so texts take the inactive
							// color they were painted with before, not the constructor default.
							colTexts = colInactive;
							byObject3DLevel = 0;
							colLight = Color.white;
							// A null shadow makes getCellShadowColor fall back to colInactive, the
							// same result an older stream gives.
							colCellShadow = null;
							byFixedShapeType = 0;
							break;
							
				case 1:
							colTexts = colInactive;
							byObject3DLevel = 0;
							colLight = Color.white;
							colCellShadow = null;
							byFixedShapeType = 0;
							break;
							
				case 2:
							colLight = Color.white;
							colCellShadow = null;
							byFixedShapeType = 0;
							break;
							
				case 3:
							byFixedShapeType = 0;
							break;
							
				// Version 4 streams already hold every current field, so nothing is set here.
				case 4:
							break;
			}
			// The upgraded version is stored so a later serialization writes this object as
			// current.
			byVersion = ACTUAL_VERSION;
		}
		// imgBackground is transient and so always null after deserialization. It must be rebuilt
		// from the persisted bytes on every read, whatever the version, or the background would
		// vanish after a reload.
		imgBackground = arr_byImage == null ? null : KPropsTable.createImage(arr_byImage);
	} //readObject

	/**
	 * @see ICloneSupport#cloneObject()
	 */
	@Override
	public ICloneSupport cloneObject() {
		try {
			// super.clone gives a shallow copy. arr_byImage and the Color, Font and Image
			// references are shared with the original, unlike in setBack.
			return (ICloneSupport) super.clone();
		} catch (CloneNotSupportedException ex) {
			throw DataFunctions.getFunctions().getInternalError(ex);
		}
	} //cloneObject

} //class KSettings
