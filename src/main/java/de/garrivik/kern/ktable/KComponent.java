package de.garrivik.kern.ktable;

import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.File;

/**
 * The component-area of KComponent-objects. Is used as extension of an classic java-awt-component-objekt,
 * to paint some diagram-related thinks directly on the surface or as child of another KComponent-objekt.
 */
public final class KComponent
        extends Component {

    public static final int GLUEPOINT_LEFT = 1, GLUEPOINT_TOP = 2, GLUEPOINT_RIGHT = 3, GLUEPOINT_BOTTOM = 4;
    private transient Object objLineStyle;
    private transient boolean bActivated, bIsTextVisible, bPressed, bTempVisible;
    private transient byte byMoveType;
    private transient Color colBackground, colBorder, colText, colHead, colPressed, colRaised, colStart;
    private transient Image imgPicture;
    private transient IComponentOwner comOwner;
    private transient KText labText;
    private transient Point poiClicked;
    private transient int[] arr_iGlueing;
    private transient Point poiTempHead,poiTempLocation,poiTempStart;
    private transient Polygon polHead, polStart;
    private transient Rectangle recBounds;
    private transient Shape shaDraw, shaBackground, shaPress;
    private transient Shape[] arr_sha3DDraw;
    private transient Color colShadow, colLight;
    private transient Image imgPressed;
    private transient boolean bRendering;
    private transient boolean bGlueable;
    //text-rectangle
    private transient Rectangle recText;

    /**
     * Creates a new component.
     *
     * @param  comOwner  The owner of the new component, that is a reference to the displayed table-object.
     * @param  font  Font to have for displaying text.
     */
    public KComponent(IComponentOwner comOwner, Font font) {
        super();

        //Init the class-members
        this.comOwner = comOwner;
        bActivated = false;
        bIsTextVisible = true;
        bPressed = false;
        bRendering = true;
        bTempVisible = true;
        byMoveType = 0;
        arr_sha3DDraw = null;
        colBackground = null;
        colBorder = Color.black;
        colText = Color.black;
        colHead = null;
        colPressed = null;
        colRaised = null;
        colStart = null;
        colShadow = null;
        colLight = null;
        imgPicture = null;
        imgPressed = null;
        poiClicked = null;
        // Room for 12 glue types with four ints each.
        arr_iGlueing = new int[GLUEPOINT_BOTTOM * 12];
        poiTempHead = null;
        poiTempLocation = null;
        poiTempStart = null;
        polHead = null;
        polStart = null;
        recBounds = new Rectangle(0, 0, 100, 100);
        shaDraw = null;
        shaPress = null;
        shaBackground = null;

        //Get default line-style
        this.objLineStyle = KFunctions.getFunctions().getDefinedLineStyle(0);

        //Create an empty text- object
        if (font == null) {
            SingletonLogger.getLogger().print("No font while creating the component for table-object " + comOwner, 2);
            labText = new KText(super.getFont());
        }
        else {
            labText = new KText(font);
        }
        this.bGlueable = true;
        this.recText = null;
    }

    /**
     * The point-parameter are referenced to the whole area of the (big) KComponent- owner.
     *
     * @return the widget of the component with the specified click-point has been selected; null otherwise.
     */
    public KComponent endsContainingPoint(Point poiClicked) {
        KComponent comSearched = null;
        byMoveType = 0;
        if ((polHead != null) && polHead.contains(poiClicked)) {
            comSearched = this;
            byMoveType = 2;
        }
        else if ((polStart != null) && polStart.contains(poiClicked)) {
            comSearched = this;
            byMoveType = 5;
        }

        // Only the first hit stores the click point, converted from component to parent
        // coordinates. Later hits keep the original anchor until deactivation clears it.
        if ((comSearched != null) && (this.poiClicked == null)) {
            Point poiTemp = super.getLocation();
            this.poiClicked = new Point(poiClicked.x + poiTemp.x, poiClicked.y + poiTemp.y);
        }

        return comSearched;
    }

    /**
     * The actual difference to the location that moves int this moment (directing-relevant values only).
     * Not to confuse with the relative difference to the click-point.
     *
     * @see  #getDifferenceToClickedPoint(Point)
     * @return  Filled Point-object (0,0) if no point was clicked/ changed (while moving the parent component).
     */
    public Point getActualDifference() {
        return (poiTempLocation == null) ? new Point(0, 0) : new Point(recBounds.x - poiTempLocation.x, recBounds.y - poiTempLocation.y);
    }

    /**
     * The actual difference to the currently clicked point (directing-relevant values only).
     * Not to confuse with the actual difference itself.
     *
     * @see  #getActualDifference()
     * @param poiClicked The point where the moving object was clicked most nearly.
     * @return  Filled Point-object (0,0) if no point was clicked/ changed.
     */
    public Point getDifferenceToClickedPoint(Point poiClicked) {
        Point poiTemp    = super.getLocation();
        // This is the travel from the stored click anchor to the given point, with both in parent
        // coordinates.
        return (this.poiClicked == null) ? new Point(0, 0) : new Point(poiClicked.x + poiTemp.x - this.poiClicked.x, poiClicked.y + poiTemp.y - this.poiClicked.y);
    }

    /**
     * @return A string with HTML-area-declaration, that place the area of the button exactly over the
     * current (Components) area on the diagram-image as an HTML-clickable-map
     * @param strAlt An alternate text-string of the shape, placed in the alt-tag.
     * @param strLink A logical (relative) link-reference of the shape, placed in the href-tag.
     * @param x x-position of the graph
     * @param y y-position of the graph
     */
    public String getHTMLArea(String strAlt, String strLink, int x, int y) {
        String strArea = null;
        if ((!KConversion.isEmptyString(strAlt) || !KConversion.isEmptyString(strLink)) && (shaPress != null || shaDraw != null)) {
            //Get the actual absolute position of this object and the coordinates of the area on the object-surface
            Point poiLocation = super.getLocation();
            // The area uses the bounds of the pressable shape when one exists, and the bounds of
            // the drawing shape otherwise. The coordinates are made relative to the graph origin
            // x/y.
            Rectangle recArea = (shaPress == null) ? shaDraw.getBounds() : shaPress.getBounds();
            StringBuffer stbTemp = new StringBuffer(256);
            stbTemp.append("<area shape=\"rect\" coords=\"");
            stbTemp.append(poiLocation.x - x + recArea.x);
            stbTemp.append(',');
            stbTemp.append(poiLocation.y - y + recArea.y);
            stbTemp.append(',');
            stbTemp.append(poiLocation.x - x + recArea.x + recArea.width);
            stbTemp.append(',');
            stbTemp.append(poiLocation.y - y + recArea.y + recArea.height);
            stbTemp.append("\" ");
            if (strLink != null) {
                stbTemp.append("href=\"");
                // Platform path separators are turned into '/' so that the href works as a URL
                // path.
                stbTemp.append(strLink.replace(File.separatorChar, '/'));
                stbTemp.append("\" ");
            }

            if (strAlt != null) {
                //In the current string may be some <b><br></b> stand, they would be wrong in contains and therefore must be translated here to spaces, if following with the next line.
                String strClean;
                if (strAlt.indexOf('<') > -1) {
                    StringBuffer strbTemp = new StringBuffer(strAlt);
                    char chrActual;
                    // The loop stops seven characters before the end, so a pattern "<br><b>" that
                    // ends exactly at the last character is not replaced; every index up to i + 6
                    // read below stays inside the buffer.
                    for (int i = 0; i < strbTemp.length() - 7; i++) {
                        if (strbTemp.charAt(i) == '<') {
                            chrActual = strbTemp.charAt(i + 1);
                            if (chrActual == 'b' || chrActual == 'B') {
                                chrActual = strbTemp.charAt(i + 2);
                                if ((chrActual == 'r' || chrActual == 'R')) {
                                    if (strbTemp.charAt(i + 3) == '>') {
                                        if (strbTemp.charAt(i + 4) == '<') {
                                            chrActual = strbTemp.charAt(i + 5);
                                            if ((chrActual == 'b' || chrActual == 'B') && strbTemp.charAt(i + 6) == '>') {
                                                // The six characters "<br><b>" become a single
                                                // space: position i is overwritten and the next five
                                                // are deleted, leaving the closing '>' at i + 1. The
                                                // removeTagsFromString call below then strips that
                                                // leftover. Example: "A<br><b>B" becomes "A >B" here
                                                // before tag removal.
                                                strbTemp.setCharAt(i, ' ');
                                                strbTemp.delete(i + 1, i + 6);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    strClean = strbTemp.toString();
                }else{
                    strClean = strAlt;
                }
                strClean = KConversion.replaceChars(KConversion.removeTagsFromString(strClean));
                stbTemp.append("alt=\"");
                stbTemp.append(strClean);
                stbTemp.append("\" title=\"");
                stbTemp.append(strClean);
                stbTemp.append("\" ");
            }
            stbTemp.append("/>");
            strArea = stbTemp.toString();
        }
        return strArea;
    }

    /**
     * Calculates (with help of Graphics-object) and returns the minimum size of the current text of this object.
     * The size depends on the space-declaration and the font.
     *
     * @see        #setTextType(byte)
     * @param intMinWidth	Minimum of width in pixel to use.
     * @param intMinHeight Minimum of height in pixel to use.
     * @return      Dimension of the needed text-area, an empty Dimension if the text is invisible.
     */
    public Dimension getMinimumTextSize(int intMinWidth, int intMinHeight) {
        // A Graphics object is only fetched for a positive minimum height. Otherwise KText
        // measures without a fresh one.
        if (bIsTextVisible && intMinHeight > 0) labText.setGraphics(super.getGraphics());
        return bIsTextVisible ? labText.getMinimumTextSize(intMinWidth, intMinHeight, intMinHeight > 0) : new Dimension();
    }

    /**
     * Sets the graphics-object-reference (to avoid null-pointer-exceptions in recalculation independent of paint)
     *
     * @param grpTemp being the main Graphics-object.
     */
    public void setTextGraphics(Graphics grpTemp) {
        labText.setGraphics(grpTemp);
    }

    public byte getMoveType() {
        return byMoveType;
    }

    public IComponentOwner getOwner() {
        return comOwner;
    }

    public Point getTempHeadPoint() {
        return poiTempHead;
    }

    public Point getTempStartPoint() {
        return poiTempStart;
    }

    public Rectangle getVisibleRectangle() {
        return bActivated ? recBounds : super.getBounds();
    }

    /**
     * @param recArea Area in the coordinates of the parent.
     * @return true if the shape intersects the given area, false otherwise.
     */
    public boolean intersects(Rectangle recArea) {
        boolean bIntersect = false;
        if ((shaDraw != null) && (recArea != null)) {
            //Get outline of the shape, translate the area and check the translated area on it.
            Point poiGraphLocation = super.getLocation();
            bIntersect = KFunctions.getFunctions().shapeIntersects(shaDraw, new Rectangle(recArea.x - poiGraphLocation.x, recArea.y - poiGraphLocation.y, recArea.width, recArea.height));
        }
        return bIntersect;
    }

    /**
     * Checks whether the shape's bounds are hit by the point, shifted step by step by up to the offset
     * (vertically if horizontal, horizontally otherwise).
     */
    public boolean intersectsLine(Point poiTest, int intOffset, boolean bHorizontal) {
        boolean bIntersects = false;
        if (shaDraw != null) {
            //Prepare the using of the actual difference for a moving component ...
            int intDiffX = (poiTempLocation == null) ? 0 : poiTempLocation.x;
            int intDiffY = (poiTempLocation == null) ? 0 : poiTempLocation.y;
            Point poiTemp = getActualDifference();
            intDiffX += poiTemp.x;
            intDiffY += poiTemp.y;

            //Preparation ... we need the rectangle of the component.
            Rectangle recTemp = shaDraw.getBounds();
            Point poiOffset = super.getLocation();
            recTemp = new Rectangle(recTemp.x + poiOffset.x + intDiffX, recTemp.y + poiOffset.y + intDiffY, recTemp.width, recTemp.height);

            if (bHorizontal && (poiTest.x > recTemp.x) && (poiTest.x < recTemp.x + recTemp.width)) {
                // The offset is walked toward zero by one per step, and the test point shifted by
                // it is checked against the bounds each time. An offset of 0 is tested once, and
                // the loop ends after the first pass. Example: offset 3 tests shifts 3, 2 and 1.
                do {
                    if ((poiTest.y + intOffset > recTemp.y) && (poiTest.y + intOffset < recTemp.y + recTemp.height)) {
                        bIntersects = true;
                        break;
                    }
                    else if (intOffset < 0) intOffset += 1;
                    else intOffset -= 1;
                } while (intOffset != 0);
            }
            else if (!bHorizontal && (poiTest.y > recTemp.y) && (poiTest.y < recTemp.y + recTemp.height)) {
                do {
                    if ((poiTest.x + intOffset > recTemp.x) && (poiTest.x + intOffset < recTemp.x + recTemp.width)) {
                        bIntersects = true;
                        break;
                    }
                    else if (intOffset < 0) intOffset += 1;
                    else intOffset -= 1;
                } while (intOffset != 0);
            }
        }
        return bIntersects;
    }

    public boolean isActivated() {
        return bActivated;
    }

    public boolean isTempVisible() {
        return bTempVisible;
    }

    public void moveComponent(Point poiNew) {
        if (poiTempLocation != null) {
            // The new position is the saved start location plus the mouse travel since the click.
            // This assumes poiClicked was set together with poiTempLocation, which setMoveType
            // does.
            recBounds.setLocation(poiTempLocation.x + poiNew.x - poiClicked.x, poiTempLocation.y + poiNew.y - poiClicked.y);
            //Set the common-used surface-area enclosing all table-objects of my owner.
            setSize(recBounds.x + recBounds.width, recBounds.y + recBounds.height);
        }
    }

    public int get3DShapeCount() {
        return (arr_sha3DDraw == null) ? 0 : arr_sha3DDraw.length;
    }

    public void init3DShapes(int intCount, Color colShadow, Color colLight) {
        // A count below 1 turns the 3D effect off. A missing light color defaults to white.
        arr_sha3DDraw = (intCount < 1) ? null : new Shape[intCount];
        this.colShadow = colShadow;
        this.colLight = (colLight == null) ? Color.white : colLight;
    }

    public void set3DShapeAt(Shape shaNext, int intIndex) {
        if (arr_sha3DDraw == null) SingletonLogger.getLogger().printStackTrace("internal 3D-Array is NULL, may be 3D-effect isn't initialized or disabled.", 4);
        else if (intIndex < 0 || intIndex >= arr_sha3DDraw.length) SingletonLogger.getLogger().printStackTrace("3D-Index " + intIndex + " doesn't fits the internal array-size " + arr_sha3DDraw.length, 4);
        else arr_sha3DDraw[intIndex] = shaNext;
    }

    public void setActivated(boolean bActivated, boolean bIsPressed, Color colBackground) {
        setBackground(bIsPressed, colBackground);

        if (this.bActivated != bActivated) {
            this.bActivated = bActivated;
            // On activation, the location, head point and start point are captured as the
            // reference for the drag. The component is then enlarged from the origin so the moving
            // shape stays visible: along both axes for types 1, 2 and 5, along y for types 3 and
            // 6, and along x for types 4 and 7.
            if (this.bActivated && comOwner != null) {
                poiTempHead = comOwner.getHeadPoint();
                poiTempLocation = new Point(super.getLocation());
                poiTempStart = comOwner.getStartPoint();
                switch(byMoveType) {
                    case 1:
                    case 2:
                    case 5:
                        recBounds = new Rectangle(poiTempLocation.x, poiTempLocation.y, recBounds.width, recBounds.height);
                        //Set the common-used surface-area enclosing all table-objects of my owner.
                        super.setBounds(0, 0, recBounds.x + recBounds.width, recBounds.y + recBounds.height);
                        break;
                    case 3:
                    case 6:
                        recBounds = new Rectangle(0, poiTempLocation.y, recBounds.width, recBounds.height);
                        //Set the component's place in regard to the point of time, where the area was created.
                        super.setBounds(poiTempLocation.x, 0, recBounds.width, recBounds.y + recBounds.height);
                        break;
                    case 4:
                    case 7:
                        recBounds = new Rectangle(poiTempLocation.x, 0, recBounds.width, recBounds.height);
                        //Set the component's place in regard to the point of time, where the area was created.
                        super.setBounds(0, poiTempLocation.y, recBounds.x + recBounds.width, recBounds.height);
                        break;
                    default:
                        super.setSize(recBounds.width, recBounds.height);
                }
            }
            else {
                // On deactivation the real bounds are restored from the dragged recBounds. Types 3
                // and 6 keep the saved x, and types 4 and 7 keep the saved y, so each moves along
                // one axis only.
                switch(byMoveType) {
                    case 1:
                    case 2:
                    case 5:
                        super.setBounds(recBounds);
                        break;
                    case 3:
                    case 6:
                        super.setBounds(poiTempLocation.x, recBounds.y, recBounds.width, recBounds.height);
                        break;
                    case 4:
                    case 7:
                        super.setBounds(recBounds.x, poiTempLocation.y, recBounds.width, recBounds.height);
                        break;
                    default:
                        super.setSize(recBounds.width, recBounds.height);
                }
                //Set a new begin-rectangle, and remove the data
                recBounds = new Rectangle(0, 0, recBounds.width, recBounds.height);
                poiClicked = null;
                poiTempHead = null;
                poiTempLocation = null;
                poiTempStart = null;
                byMoveType = 0;
            }
        }
    }

    /**
     * Sets the alignment of the text.
     *
     * @param byType  type of the alignment.
     */
    public void setAlignment(byte byType) {
        labText.setAlignment(byType);
    }

    public void setBackgroundShape(Shape shaBackground) {
        this.shaBackground = shaBackground;
    }

    /**
     * Get the current point for a glueing-relationship
     *
     * @return The coordinates for the point or the point 0/0 if not found.
     * @param intType One of ...GLUEPOINT-Definitions...
     */
    public Point getGluePoint(int intType) {
        Point poiSet;
        if (intType > 0 && intType < 13) {
            // Each glue type owns four consecutive ints: x, y, x-difference, y-difference. Type 1
            // uses indices 0..3 and type 12 uses 44..47, which is why the array holds
            // GLUEPOINT_BOTTOM * 12 = 48 entries.
            int intPointer = (intType - 1) * 4;
            // Move types above 1 return the stored point unchanged. Types 0 and 1 shift it by the
            // current drag offset from getActualDifference().
            if (byMoveType > 1) poiSet = new Point(arr_iGlueing[intPointer],arr_iGlueing[intPointer+1]);
            else {
                Point poiTemp = getActualDifference();
                poiSet = new Point(arr_iGlueing[intPointer] + poiTemp.x, arr_iGlueing[intPointer + 1] + poiTemp.y);
            }
        }
        else {
            poiSet = new Point(0,0);
            SingletonLogger.getLogger().printStackTrace("Irregular glue-point-corner: " + intType, 4);
        }
        return poiSet;
    }

    /**
     * Get the current point-difference of the glueing-relationship
     *
     * @return The sum of the x- and y-difference, 0 if the type is irregular.
     * @param intType One of ...GLUEPOINT-Definitions...
     */
    public int getGluePointDifference(int intType) {
        int intDiff = 0;
        if (intType > 0 && intType < 13) {
            int intPointer = (intType - 1) * 4;
            intDiff = arr_iGlueing[intPointer + 2] + arr_iGlueing[intPointer + 3];
        }
        else SingletonLogger.getLogger().printStackTrace("Irregular glue-point-corner: " + intType, 4);
        return intDiff;
    }

    /**
     * Set the current point for a glueing-relationship
     *
     * @param intType One of ...GLUEPOINT-Definitions...
     * @param intX x-coordinate
     * @param intY y-coordinate
     * @param bUsed (is the specified point in use as glue-point)
     */
    public void setGluePoint(int intType, int intX, int intY, boolean bUsed) {
        if (intType > 0 && intType < 13) {
            int intPointer = (intType - 1) * 4;
            // The differences must be taken before x and y are overwritten below, because they
            // compare the old stored point with the new one. Example: stored x 10, new x 25, used
            // gives 15. When not used, both differences are reset to 0.
            arr_iGlueing[intPointer + 2] = (bUsed) ? Math.abs(arr_iGlueing[intPointer] - intX) : 0;
            arr_iGlueing[intPointer + 3] = (bUsed) ? Math.abs(arr_iGlueing[intPointer + 1] - intY) : 0;
            arr_iGlueing[intPointer] = intX;
            arr_iGlueing[intPointer + 1] = intY;

            //Also set perspectivic-depending (x = y, y = x) glue-point
            if (intType < 5 && !bUsed) {
                setGluePoint(intType + 4, intX, intY, bUsed);
                setGluePoint(intType + 8, intX, intY, bUsed);
            }
        }
        else SingletonLogger.getLogger().printStackTrace("Irregular glue-point-corner: " + intType, 4);
    }

    public void setHeadColor(Color colHead) {
        this.colHead = colHead;
    }

    /**
     * Should be added as special 3D-effect.
     *
     * @param polStart inactive side in special 3D-effect.
     * @param polHead active side in special 3D-effect.
     */
    public void setHeaderPolygons(Polygon polStart, Polygon polHead) {
        this.polHead = polHead;
        this.polStart = polStart;
    }

    public void setImage(Image imgPicture, Image imgPressed, int intCenterX, int intCenterY) {

        //Size of image or text
        int intHeight = (imgPicture == null) ? labText.getMinimumTextSize().height : imgPicture.getHeight(this);
        int intWidth = (imgPicture == null) ? labText.getMinimumTextSize().width : imgPicture.getWidth(this);

        //Top left corner
        int intX = intCenterX - intWidth / 2;
        int intY = intCenterY - intHeight / 2;
        Rectangle recTemp = new Rectangle(intX, intY, intWidth, intHeight);

        //New rectangle around the image
        if (imgPicture != null) shaDraw = new Polygon(new int[]{0,0,recTemp.width,recTemp.width},new int[]{0,recTemp.height,recTemp.height,0},4);
        shaPress = null;

        this.imgPicture = imgPicture;
        this.imgPressed = imgPressed;
        setBoundRectangle(recTemp);
        super.setVisible(bTempVisible);
    }

    public void setLineStyle(Object objLineStyle) {
        this.objLineStyle = objLineStyle;
    }

    public void setMoveType(Point poiClicked, byte byMoveType) {
        this.byMoveType = byMoveType;
        if (this.poiClicked == null) {
            poiTempLocation = super.getLocation();
            this.poiClicked = new Point(poiClicked.x + poiTempLocation.x, poiClicked.y + poiTempLocation.y);
        }
    }

    /**
     * The color to fill the pressable area with, if the pressed-state is activated.
     *
     * @param colPressed fill-color of the pressed state.
     */
    public void setPressedAreaColor(Color colPressed) {
        this.colPressed = colPressed;
    }

    /**
     * The color to fill the pressable area with, if the raised-state is activated.
     *
     * @param colRaised fill-color of the raised state.
     */
    public void setRaisedAreaColor(Color colRaised) {
        this.colRaised = colRaised;
    }

    public void setRendering(boolean bRendering) {
        this.bRendering = bRendering;
    }

    /**
     * @param shaDraw Drawing area and listening-boundary.
     * @param shaPress pressable listening-boundary-shape.
     * @param recBounds the bounding-rectangle.
     */
    public void setShapes(Shape shaDraw, Shape shaPress, Rectangle recBounds) {
        if (recBounds == null) SingletonLogger.getLogger().printStackTrace("Enclosing bounding-rectangle may not be NULL", 4);
        else {
            setBoundRectangle(recBounds);
            this.shaDraw = shaDraw;
            this.shaPress = shaPress;
            this.imgPicture = null;
            this.imgPressed = null;
            super.setVisible(bTempVisible);

            // Same border rule as in setBackground, applied when the shapes are replaced.
            if ((polHead != null) && (this.shaPress != null) && (imgPicture == null) && (colBackground != null) && (colBorder != colBackground)) colBorder = colBackground;
        }
    }

    public void setStartColor(Color colStart) {
        this.colStart = colStart;
    }

    public void setTempVisible(boolean bTempVisible) {
        this.bTempVisible = bTempVisible;
        super.setVisible(this.bTempVisible);
    }

    /**
     * Defines the color of the border and repaints the component.
     *
     * @see #paint(Graphics)
     * @param colNew  The new Color of the border.
     */
    public void setBorderColor(Color colNew) {
        colBorder = colNew;
        super.repaint();
    }

    /**
     * Defines the color, that will be use to display the text if it is visible.
     *
     * @see #setTextVisible(boolean)
     * @param colNew  The new Color of the text.
     */
    public void setTextColor(Color colNew) {
        colText = colNew;
        super.repaint();
    }

    public void setText(String strNew) {
        labText.setText(strNew);
    }

    public void setTextIsHyperLink(boolean bIsLink) {
        labText.setIsLink(bIsLink);
    }

    public void setTextUnderlineType(byte byUnderline) {
        labText.setUnderlineType(byUnderline);
    }

    public void setTextType(byte byType) {
        labText.setBoundType(byType);
    }

    /**
     * If the text is not visible, it will be not paint.
     *
     * @see  #paint(Graphics)
     * @param bVisible True= visible, False= invisible.
     */
    public void setTextVisible(boolean bVisible) {
        bIsTextVisible = bVisible;
    }

    /**
     * Releases all resources and references held by this component.
     */
    void dispose() {
        comOwner = null;
        colBackground = null;
        colBorder = null;
        colHead = null;
        colLight = null;
        colPressed = null;
        colRaised = null;
        colShadow = null;
        colStart = null;
        if (imgPicture != null) {
            imgPicture.flush();
            imgPicture = null;
        }
        if (imgPressed != null) {
            imgPressed.flush();
            imgPressed = null;
        }
        if (labText != null) {
            labText.dispose();
            labText = null;
        }
        objLineStyle = null;
        arr_iGlueing = null;
        poiClicked = null;
        poiTempHead = null;
        poiTempLocation = null;
        poiTempStart = null;
        polHead = null;
        polStart = null;
        recBounds = null;
        if (arr_sha3DDraw != null) {
            for (int i = 0; i < arr_sha3DDraw.length; i++) arr_sha3DDraw[i] = null;
            arr_sha3DDraw = null;
        }
        shaBackground = null;
        shaDraw = null;
        shaPress = null;
        recText = null;
    }

    /**
     * Sets a new owner, if it is not null.
     *
     * @param comNew
     */
    void setOwner(IComponentOwner comNew) {
        if (comNew != null) this.comOwner = comNew;
    }

    /**
     * Set the bounding-rectangle. Respects the visual position.
     *
     * @param recNew Rectangle to set.
     */
    private void setBoundRectangle(Rectangle recNew) {
        // In the move types, the component stays anchored at the origin of the common surface and
        // recBounds carries the offset. The default case places the component itself and resets
        // recBounds to its own origin.
        switch(byMoveType) {
            case 1:
            case 2:
            case 5:
                super.setSize(recNew.x + recNew.width, recNew.y + recNew.height);
                this.recBounds = recNew;
                break;
            case 3:
            case 6:
                super.setSize(recNew.width, recNew.y + recNew.height);
                this.recBounds = new Rectangle(0, recNew.y, recNew.width, recNew.height);
                break;
            case 4:
            case 7:
                super.setSize(recNew.x + recNew.width, recNew.height);
                this.recBounds = new Rectangle(recNew.x, 0, recNew.width, recNew.height);
                break;
            default:
                super.setBounds(recNew.x, recNew.y, recNew.width, recNew.height);
                this.recBounds = new Rectangle(0, 0, recNew.width, recNew.height);
        }
    }

    /**
     * Checks, if the given position of a hit-event lies on the visual shape of this component.
     *
     * @param intX Coordinate relative to this component.
     * @param intY Coordinate relative to this component.
     * @return  True if the coordinate are contains in one of the shapes of the object and
     *          False if the object has no shape or coordinates aren't contains in the surface
     */
    @Override
    public boolean contains(int intX, int intY) {
        // While visible, the hit point is shifted by recBounds so that it matches shapes drawn
        // after the translate in paint. The pressable shape takes precedence over the drawing
        // shape.
        boolean bFound = (super.isVisible() && recBounds != null);
        //Access to the surface using Shape-clip
        return (shaPress == null && shaDraw == null) ? false : KFunctions.getFunctions().shapeContains((shaPress == null ? shaDraw : shaPress), bFound ? intX - recBounds.x : intX, bFound ? intY - recBounds.y : intY);
    }

    /**
     * Each part of the diagram-surface is painted here, from the implicitly called
     * paint(Graphics) - method of the java-abstract-window-toolkit-root-paint -method.
     *
     * @param grpBase	The current (and only) graphics-object.
     */
    @Override
    public void paint(Graphics grpBase) {
        if (grpBase != null) {
            super.paint(grpBase);

            //Put the coordinates to the left-top ...
            grpBase.translate(recBounds.x, recBounds.y);

            //Rendering of each object-type (if in base-mode) is changed to value "On"
            if (bRendering) KFunctions.getFunctions().setRendering(grpBase, 0, true);

            //Draw the shape of the component
            if (imgPicture == null) {
                if (shaDraw != null) {

                    //Fill an defined pressed area
                    if (shaPress != null && colPressed != null && bPressed) {
                        grpBase.setColor(colPressed);
                        KFunctions.getFunctions().drawShape(grpBase, true, shaPress);
                    }

                    //Fill an defined raised area, if the shape isn't pressed
                    if (shaPress != null && colRaised != null && !bPressed) {
                        grpBase.setColor(colRaised);
                        KFunctions.getFunctions().drawShape(grpBase, true, shaPress);
                    }

                    //A 3D-shape may have been defined .... paint it with the colors of the component
                    if (shaPress != null && arr_sha3DDraw != null) KFunctions.getFunctions().draw3DShape(grpBase, colLight, colShadow, colBackground, arr_sha3DDraw, bPressed);

                    //A background-shape may have been defined .... this one will be filled with the border-color
                    if (shaBackground != null) {
                        grpBase.setColor(colBorder);
                        KFunctions.getFunctions().drawShape(grpBase, true, shaBackground);
                    }

                    //Painting the background of the component
                    if (colBackground == null) {
                        //After declaring also as active object, so the area is filled with an casual color pattern to get visible
                        if (colBorder == null && labText.getText().length() == 0) {
                            grpBase.setColor(new Color(192,192,0));
                            KFunctions.getFunctions().drawShape(grpBase, true, shaDraw);
                        }
                    }
                    else {
                        grpBase.setColor(colBackground);

                        //Filling the rectangle instead of the polygon-shape if the 3D-Effect is active (using a pre-painted rectangular background
                        if (polHead != null && shaPress != null) {}
                        else KFunctions.getFunctions().drawShape(grpBase, true, shaDraw);

                        //Non-pressable part of a 3D-shape
                        if (colStart != null && polStart != null) {
                            grpBase.setColor(colStart);
                            KFunctions.getFunctions().drawShape(grpBase, true, polStart);
                        }

                        //Draw a pressable area with a new defined color, cancel to draw the shape with the background-color.
                        if (colHead != null && polHead != null) {
                            grpBase.setColor(colHead);
                            KFunctions.getFunctions().drawShape(grpBase, true, polHead);
                        }
                    }

                    //Draw the border of the component, if the component is paintable
                    if (colBorder != null && objLineStyle != null) {
                        grpBase.setColor(colBorder);
                        KFunctions.getFunctions().setLineStyle(grpBase, objLineStyle);

                        //Draw an other shape for a pressable 3D-shape
                        if (arr_sha3DDraw != null && shaPress == null) KFunctions.getFunctions().draw3DShape(grpBase, colLight, colShadow, colBackground, arr_sha3DDraw, bPressed);
                        else KFunctions.getFunctions().drawShape(grpBase, false, shaDraw);
                    }
                }
            }
            else if (imgPressed != null && bPressed) grpBase.drawImage(imgPressed, 0, 0, recBounds.width, recBounds.height, this);
            else grpBase.drawImage(imgPicture, 0, 0, recBounds.width, recBounds.height, this);

            //Set color and style of the text
            grpBase.setColor(colText);
            KFunctions.getFunctions().setLineStyle(grpBase, KFunctions.getFunctions().getDefinedLineStyle(0));

            //Rendering of each object-type (if in base-mode) is changed back to default sate ...
            if (bRendering) KFunctions.getFunctions().setRendering(grpBase, 0, false);

            //Draw the text if enabled
            if (bIsTextVisible) {
                if (recText == null) labText.paint(grpBase, recBounds, false);
                else {
                    //Translate internal painted coordinates to abs. coordinates
                    if (recText.width < 0) {
                        Graphics grpRotated = KFunctions.getFunctions().createRotatedGraphics(grpBase);
                        labText.paint(grpRotated, new Rectangle(-recText.y - recText.height, recText.x, recText.height, -recText.width), true);
                        // The rotated Graphics is a separate object and is disposed here, so
                        // grpBase keeps its own state.
                        grpRotated.dispose();
                    }
                    else labText.paint(grpBase, recText, true);
                }
            }

            //Translate to recover internal the original location
            grpBase.translate(-recBounds.x, -recBounds.y);
        }
    }

    /**
     * Sets a text-rectangle to override the default bounding-calculation of KText.
     * Necessary to use text with direction-change, for example rotated text of a y-axis.
     *
     * @param recText Rectangle with negative width to invert the label and with coordinates,
     *                that corresponds to the left-top corner of the text (depending on alignment-setting).
     */
    public void setTextRectangle(Rectangle recText) {
        this.recText = recText;
    }

    /**
     * Sets the pressed-state and the background-color. The color is only taken over, if the
     * component isn't pressed or has no 3D-shapes.
     *
     * @param bPressed  the pressed-state of the component.
     * @param colDefault The default-color, if no pushed-state of is active.
     */
    public void setBackground(boolean bPressed, Color colDefault) {
        this.bPressed = bPressed;
        // While pressed with 3D shapes, the previous background color is kept, so the 3D effect is
        // drawn with the unpressed color.
        if (!this.bPressed || arr_sha3DDraw == null) {
            this.colBackground = colDefault;
            super.setBackground(this.colBackground);
        }

        //Make the default-color as border- and background-color, if an 1:1-shape as background is used
        if ((polHead != null) && (shaPress != null) && (imgPicture == null) && (!this.bPressed || colPressed == null || colRaised == null || colPressed.equals(colRaised))) {
            colBorder = this.colBackground;
        }
        repaint();
    }

    /**
     * Sets the font of the text.
     *
     * @param fntNew  The object with new font-settings.
     */
    @Override
    public void setFont(Font fntNew) {
        labText.setFont(fntNew);
    }

    /**
     * @return The Dimension of the visible-sizes
     */
    @Override
    public Dimension getPreferredSize() {
        return super.getSize();
    }

    public boolean isGlueable() {
        return bGlueable;
    }

    public void setGlueable(boolean bEnable) {
        this.bGlueable = bEnable;
    }
}
