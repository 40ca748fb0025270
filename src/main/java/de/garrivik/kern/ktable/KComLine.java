package de.garrivik.kern.ktable;

import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.util.Properties;

public final class KComLine extends KCom
{
  // Class members ===========================================================
  /**
    * String representation of this class
    */
  public static final String XMLELEMENT = "Line";

  // Private constants -------------------------------------------------------
  private static final long serialVersionUID = -8986294814975542612L;

  private static final byte ACTUAL_VERSION = 2;

  // Static methods ----------------------------------------------------------
  /**
    * Returns the actual Document Type Definition of a Line-Shape as String in
    * the XML 1.0 - Format
    *
    * @see  "<A HREF='http://www.w3.org/TR/REC-xml#dt-dtd'>Extensible Markup Language (XML) 1.0 Specification, Chapter 2.8</A>"
    */
  public static String getDTD()
  {
    return
      new StringBuilder("<!ELEMENT " + XMLELEMENT + " (#PCDATA)>").append(KConversion.LINESEPARATOR)
      .append("<!ATTLIST " + XMLELEMENT + " version (0|1|2) #REQUIRED").append(KCom.getDTDAttributes())
      .append(" startobject CDATA #REQUIRED").append(" endobject CDATA #REQUIRED").append(" fromcorner (1|2|3|4) #REQUIRED")
      .append(" tocorner (1|2|3|4) #REQUIRED").append(" distance CDATA #REQUIRED").append(" endtype (0|1) #REQUIRED")
      .append(" endwidth CDATA #REQUIRED").append(" starttype (0|1) #REQUIRED").append(" startwidth CDATA #REQUIRED")
      .append(" linenotcomplete (true|false) #IMPLIED").append(" otherway (true|false) #IMPLIED")
      .append(" startdistance CDATA #IMPLIED").append(" clickareawidth CDATA #REQUIRED")
      .append(" pressedcolor CDATA #IMPLIED").append(" raisedcolor CDATA #IMPLIED")
      .append(" target CDATA #IMPLIED").append(" showtext (false|true) #IMPLIED>").toString();
  }

  // Instanz members ---------------------------------------------------------
  //Mandatory attributes ------------------------------------------------------
  private boolean bLineNotComplete;
  private boolean bOtherWay;

  private byte byArrowWidth;
  private byte byClickAreaWidth;
  private byte byEndType;
  private byte byStartDistance;
  private byte byStartType;
  private byte byStartWidth;
  private byte byDistance;
  private byte byFromCorner;
  private byte byToCorner;
  private byte byVersion = ACTUAL_VERSION;

  private Color colPressed;
  private Color colRaised;

  private KCom comEnd;
  private KCom comStart;

  private boolean bShowText;

  private int iTargetNumber;

  //Transient attributes
  private transient Point poiBegin;
  private transient Point poiEnd;

  private transient Point[] arr_poiTemp;
  private transient Polygon polLock;

  // Construction ----------------------------------------------------------------
  /**
    * Creates a new KComLine instance that represents a line between two A4 Shapes
    *
    * @param comStart        the A4-glue shape object from where the new line starts
    * @param comEnd          the A4-glue shape object at where the new line ends
    * @param byFromCorner    the corner of the starting shape from where to draw the new line
    * @param byToCorner      the corner of the ending shape at where the new line ends
    * @param fontForeground  the font to use for drawing the text
    */
  public KComLine(KCom comStart, KCom comEnd, byte byFromCorner, byte byToCorner, Font fontForeground)
    throws InstantiationException
  {
    super(Color.black, fontForeground);

    if (comStart != null && comEnd != null)
    {
      // Corners must lie in 1..12. The same range is enforced by setFromCorner and setToCorner.
      if (byFromCorner < 1 || byFromCorner > 12
          || byToCorner < 1 || byToCorner > 12)
        throw new InstantiationException(KPropsTable.getProperty("tabExc006", KPropsTable.getMergedIntArray(new int[]{byFromCorner, byToCorner})));

      this.bLineNotComplete = false;
      this.bOtherWay = false;
      this.byArrowWidth = 3;
      this.byClickAreaWidth = 10;
      this.byEndType = 1;
      this.byStartWidth = 3;
      this.byStartType = 0;
      this.byDistance = 20;
      this.byStartDistance = 0;
      this.byFromCorner = byFromCorner;
      this.byToCorner = byToCorner;
      this.colPressed = null;
      this.colRaised = null;
      this.bShowText = false;
      this.iTargetNumber = 0;
      this.comEnd = comEnd;
      this.comStart = comStart;
      this.poiEnd = null;
      this.poiBegin = null;
      // The route buffer holds at most 20 points. This also bounds the routing loop in drawLine.
      this.arr_poiTemp = new Point[20];
      this.polLock = null;

      // Rendering stays off after construction. Both constructors and readObject do the same.
      super.getComponent().setRendering(false);
    }
    else
      throw new InstantiationException(getGlueShapeError());
  }

  /**
    * Creates a new KComLine instance that represents a line between two A4 Shapes
    *
    * @param comStart    the A4-glue shape object from where the new line starts
    * @param comEnd      the A4-glue shape object at where the new line ends
    * @param properties  the key/value set where all required attributes are stored
    */
  public KComLine(KCom comStart, KCom comEnd, Properties properties)
    throws InstantiationException
  {
    super(properties);

    if (comStart != null && comEnd != null)
    {
      this.bLineNotComplete = KConversion.parseBoolean(properties.getProperty("linenotcomplete"));
      this.bOtherWay = KConversion.parseBoolean(properties.getProperty("otherway"));
      this.byArrowWidth = KConversion.parseByte(properties.getProperty("endwidth"));
      this.byEndType = KConversion.parseByte(properties.getProperty("endtype"));
      this.byStartWidth = KConversion.parseByte(properties.getProperty("startwidth"));
      this.byStartType = KConversion.parseByte(properties.getProperty("starttype"));
      this.byDistance = KConversion.parseByte(properties.getProperty("distance"));
      this.byFromCorner = KConversion.parseByte(properties.getProperty("fromcorner"));
      this.byToCorner = KConversion.parseByte(properties.getProperty("tocorner"));
      // Start distance, click area and target are clamped at 0 when read. Start distance and click
      // area are then narrowed to byte.
      this.byStartDistance = (byte) Math.max(0, KConversion.parseInt(properties.getProperty("startdistance")));
      this.byClickAreaWidth = (byte) Math.max(0, KConversion.parseInt(properties.getProperty("clickareawidth")));
      this.colPressed = KPropsTable.parseColor(properties.getProperty("pressedcolor"));
      this.colRaised = KPropsTable.parseColor(properties.getProperty("raisedcolor"));
      this.bShowText = KConversion.parseBoolean(properties.getProperty("showtext"));
      this.iTargetNumber = Math.max(0, KConversion.parseInt(properties.getProperty("target")));
      this.comEnd = comEnd;
      this.comStart = comStart;
      this.poiEnd = null;
      this.poiBegin = null;
      this.arr_poiTemp = new Point[20];
      this.polLock = null;

      super.getComponent().setRendering(false);
    }
    else
      throw new InstantiationException(getGlueShapeError());
  }

  // Instance methods ---------------------------------------------------------------------
  /**
    * Returns the A4-glue object that is the end of the line
    */
  public KCom getEndShape()
  {
    return this.comEnd;
  }

  /**
    * Returns the A4-glue object that is the start of the line
    */
  public KCom getStartShape()
  {
    return this.comStart;
  }

  /**
    * Returns the line end type that indicates how the line ends
    * in the 'endShape'
    *
    * @see #setEndType
    */
  public byte getEndType()
  {
    return this.byEndType;
  }

  /**
    * Returns <b>true</b>, if the line is moveable, i.e. no lock polygon is set.
    */
  public boolean isMoveable()
  {
    return this.polLock == null;
  }

  /**
    * (Re)Sets if the line is moveable.
    * When the line is not moveable, an empty lock polygon replaces the
    * header polygons of the line.
    */
  public void setMoveable(boolean bMoveable)
  {
    // An empty polygon stands for "locked". drawLine then passes it as the second header polygon
    // instead of the computed ones.
    this.polLock = bMoveable ? null : new Polygon(new int[0], new int[0], 0);
  }

  /**
    * Sets the line end type that indicates how the line ends in
    * the endShape
    *
    * @see #getEndType
    */
  public void setEndType(byte byEndType)
  {
    if(byEndType >= 0 && byEndType <= 1 && byEndType != this.byEndType)
    {
      this.byEndType = byEndType;
      super.setChanged(true);
    }
  }

  /**
    * Returns the line start type that indicates how the line begins
    * in the startShape
    *
    * @see #setStartType
    */
  public byte getStartType()
  {
    return this.byStartType;
  }

  /**
    * Sets the line start type that indicates how the line begins
    * in the startShape
    *
    * @see #getStartType
    */
  public void setStartType(byte byStartType)
  {
    // Start types 0 and 1 draw a line; -1 and -2 draw only a short end shape at the start shape.
    if(((byStartType >= 0 && byStartType <= 1)
        || byStartType == -2
        || byStartType == -1)
      && byStartType != this.byStartType)
    {
      this.byStartType = byStartType;
      super.setChanged(true);
    }
  }

  /**
    * Returns the width of the ending-arrow of the line in pixels
    *
    * @see #setEndWidth
    */
  public byte getEndWidth()
  {
    return this.byArrowWidth;
  }

  /**
    * Sets the width of the ending-arrow of the line in pixels
    *
    * @see #getEndWidth
    */
  public void setEndWidth(byte byArrowWidth)
  {
    if(byArrowWidth > 0 && byArrowWidth <= 20 && byArrowWidth != this.byArrowWidth)
    {
      this.byArrowWidth = byArrowWidth;
      super.setChanged(true);
    }
  }

  /**
    * Returns the width of the start-arrow of the line in pixels
    *
    * @see #setStartWidth
    */
  public byte getStartWidth()
  {
    return this.byStartWidth;
  }

  /**
    * Sets the width of the start-arrow of the line in pixels
    *
    * @see #getStartWidth
    */
  public void setStartWidth(byte byStartWidth)
  {
    if(byStartWidth > 0 && byStartWidth <= 20 && byStartWidth != this.byStartWidth)
    {
      this.byStartWidth = byStartWidth;
      super.setChanged(true);
    }
  }

  /**
    * Returns the distance between the corner of the source
    * glue point and the pivot point in pixels
    *
    * @see #setDistance
    */
  public byte getDistance()
  {
    return this.byDistance;
  }

  /**
    * Sets the distance between the corner of the source
    * glue point and the pivot point in pixels
    *
    * @see #getDistance
    */
  public void setDistance(byte byDistance)
  {
    if(byDistance != this.byDistance)
    {
      this.byDistance = byDistance;
      super.setChanged(true);
    }
  }

  /**
    * Returns the corner-number from where the to object is reachable
    *
    * @see #setFromCorner
    */
  public byte getFromCorner()
  {
    return this.byFromCorner;
  }

  /**
    * Sets the corner-number from where the to object is reachable
    *
    * @see #getFromCorner
    */
  public void setFromCorner(byte byFromCorner)
  {
    if(byFromCorner > 0 && byFromCorner < 13 && byFromCorner != this.byFromCorner)
    {
      this.byFromCorner = byFromCorner;
      super.setChanged(true);
    }
  }

  /**
    * Returns true if the line stops before the glue point of the end shape
    *
    * @see #setLineNotComplete
    */
  public boolean isLineNotComplete()
  {
    return this.bLineNotComplete;
  }

  /**
    * Defines if the line stops before the glue point of the end shape
    *
    * @see #isLineNotComplete
    */
  public void setLineNotComplete(boolean bLineNotComplete)
  {
    if(this.bLineNotComplete != bLineNotComplete)
    {
      this.bLineNotComplete = bLineNotComplete;
      super.setChanged(true);
    }
  }

  /**
    * Returns true if always the alternative direction in case of intersections
    *
    * @see #setOtherWay
    */
  public boolean isOtherWay()
  {
    return this.bOtherWay;
  }

  /**
    * Defines if always the alternative direction in case of intersections
    *
    * @see #isOtherWay
    */
  public void setOtherWay(boolean bOtherWay)
  {
    if(this.bOtherWay != bOtherWay)
    {
      this.bOtherWay = bOtherWay;
      super.setChanged(true);
    }
  }

  /**
    * Returns the corner-number to where the line is drawn
    *
    * @see #setToCorner
    */
  public byte getToCorner()
  {
    return this.byToCorner;
  }

  /**
    * Sets the corner-number to where the line is drawn
    *
    * @see #getToCorner
    */
  public void setToCorner(byte byToCorner)
  {
    if(byToCorner > 0 && byToCorner < 13 && byToCorner != this.byToCorner)
    {
      this.byToCorner = byToCorner;
      super.setChanged(true);
    }
  }

  /**
    * Returns the Color for the pressed area of the line
    *
    * @see #setPressedAreaColor
    */
  public Color getPressedAreaColor()
  {
    return this.colPressed;
  }

  /**
    * Sets the Color for the pressed area of the line
    *
    * @see #getPressedAreaColor
    */
  public void setPressedAreaColor(Color colPressedArea)
  {
    this.colPressed = colPressedArea;
    super.getComponent().setPressedAreaColor(this.colPressed);
    super.setChanged(true);
  }

  /**
    * Returns the Color for the raised area of the line
    *
    * @see #setRaisedAreaColor
    */
  public Color getRaisedAreaColor()
  {
    return this.colRaised;
  }

  /**
    * Sets the Color for the raised area of the line
    *
    * @see #getRaisedAreaColor
    */
  public void setRaisedAreaColor(Color colRaisedArea)
  {
    this.colRaised = colRaisedArea;
    super.getComponent().setRaisedAreaColor(this.colRaised);
    super.setChanged(true);
  }

  /**
    * Returns the startDistance-value that is the distance in pixels between the
    * glue points and the line.
    * If startDistance > 0, the line starts and ends that many pixels away
    * from the glue points.
    * The default value is 0
    *
    * @see #setStartDistance
    */
  public byte getStartDistance()
  {
    return this.byStartDistance;
  }

  /**
    * Sets the startDistance-value that is the distance between the glue points
    * and the line.
    *
    * @see #getStartDistance
    */
  public void setStartDistance(byte byStartDistance)
  {
    if(this.byStartDistance != byStartDistance)
    {
      this.byStartDistance = byStartDistance;
      super.setChanged(true);
    }
  }

  /**
    * Returns the width of the clickarea around the line
    *
    * @see #setClickAreaWidth
    */
  public byte getClickAreaWidth()
  {
    return this.byClickAreaWidth;
  }

  /**
    * Sets the width of the clickarea around the line
    *
    * @see #getClickAreaWidth
    */
  public void setClickAreaWidth(byte byClickAreaWidth)
  {
    if(this.byClickAreaWidth != byClickAreaWidth)
    {
      this.byClickAreaWidth = byClickAreaWidth;
      super.setChanged(true);
    }
  }

  /**
    * Returns true if the text of this line is shown
    *
    * @see #setShowText
    */
  public boolean isShowText()
  {
    return this.bShowText;
  }

  /**
    * Defines if the text of this line is shown
    *
    * @see #isShowText
    */
  public void setShowText(boolean bShowText)
  {
    if(this.bShowText != bShowText)
    {
      this.bShowText = bShowText;
      super.setChanged(true);
    }
  }

  /**
    * Sets the target number of this line; negative values are stored as 0
    */
  public void setTargetNumber(int iTargetNumber)
  {
    if(this.iTargetNumber != iTargetNumber)
    {
      this.iTargetNumber = Math.max(0, iTargetNumber);
      super.setChanged(true);
    }
  }

  /**
    * Sets all settings of the given line to this line
    *
    * @param otherLine  the other line to take the settings from
    */
  public void setBack(KComLine otherLine)
  {
    // The start and end shapes, showText and the target number are not copied. Only the drawing
    // settings listed below are taken over.
    if (otherLine != null)
    {
      this.bLineNotComplete = otherLine.bLineNotComplete;
      this.bOtherWay = otherLine.bOtherWay;
      this.byArrowWidth = otherLine.byArrowWidth;
      this.byClickAreaWidth = otherLine.byClickAreaWidth;
      this.byStartDistance = otherLine.byStartDistance;
      this.byStartWidth = otherLine.byStartWidth;
      this.byStartType = otherLine.byStartType;
      this.byEndType = otherLine.byEndType;
      this.byDistance = otherLine.byDistance;
      this.byFromCorner = otherLine.byFromCorner;
      this.byToCorner = otherLine.byToCorner;
      this.colPressed = otherLine.colPressed;
      this.colRaised = otherLine.colRaised;

      super.setBack(otherLine);
    }
  }

  /**
    * Returns true, if the line does not have to be displayed as corners,
    * because the endpoints are set in a way that a straight line can be drawn
    *
    * @see #fixDistance
    */
  public boolean isStraightLine()
  {
    boolean bStraightLine = false;

    // The two corners face each other when (from + 1) % 4 equals (to - 1) % 4. For example, from 1
    // (right) to 3 (left) gives 2 == 2, and from 2 (up) to 4 (down) gives 3 == 3. Only then can a
    // single straight segment join them.
    if((this.byFromCorner + 1) % 4 == (this.byToCorner - 1) % 4)
    {
      KComponent compStart = this.comStart.getComponent();
      KComponent compEnd = this.comEnd.getComponent();

      if(compStart != null && compStart.isVisible()
         && compEnd != null && compEnd.isVisible())
      {
        Point poiStart = compStart.getGluePoint(this.byFromCorner);
        Point poiEnd = compEnd.getGluePoint(this.byToCorner);

        // An odd from-corner leaves horizontally, so the glue points must share y. An even
        // from-corner leaves vertically, so they must share x.
        if(((this.byFromCorner % 2 != 0) && (poiStart.y == poiEnd.y))
           || ((this.byFromCorner % 2 == 0) && (poiStart.x == poiEnd.x)))
          bStraightLine = true;
      }
    }
    return bStraightLine;
  }

  /**
    * Reduces the distance of this KComLine so that the pivot point stays within
    * the space between the two glue points, if one of the shapes does not
    * intersect the rectangle spanned by the glue points.
    * Returns the resulting distance.
    *
    * @see #isStraightLine
    */
  public byte fixDistance()
  {
    // Corners of different parity mean one end leaves horizontally and the other vertically, so
    // the line has one bend. Only then is the pivot distance limited here.
    if(this.byFromCorner % 2 != this.byToCorner % 2 && super.getComponent().isVisible())
    {
      Point poiStart = this.comStart.getComponent().getGluePoint(this.byFromCorner);
      Point poiEnd = this.comEnd.getComponent().getGluePoint(this.byToCorner);

      int iWidth = Math.abs(poiEnd.x - poiStart.x);
      int iHeight = Math.abs(poiEnd.y - poiStart.y);
      Rectangle recCheck = new Rectangle(Math.min(poiStart.x, poiEnd.x), Math.min(poiStart.y, poiEnd.y), iWidth, iHeight);

      if(!this.comStart.getComponent().intersects(recCheck) || !this.comEnd.getComponent().intersects(recCheck))
      {
        // Worked example: a gap of 40 x 30, startDistance 2 and line width 3 give 30 - (2 + (3 +
        // 1) / 2) = 26. The distance stays min(20, 26) = 20. It can also go below zero when the
        // gap is small.
        int iDist = Math.min(iWidth, iHeight);
        iDist -= this.byStartDistance + (super.getLineWidth() + 1) / 2;

        // setDistance marks the line changed only when the value really differs, so calling this
        // repeatedly is idempotent.
        this.setDistance((byte)Math.min(this.byDistance, iDist));
      }
    }
    return this.byDistance;
  }

  /**
    * Draws the line between the glue points of the start and end shape,
    * if it has changed or the glue points have moved
    */
  public void drawLine()
  {
    KComponent compStart = this.comStart.getComponent();
    KComponent compEnd = this.comEnd.getComponent();

    if(compStart != null && compStart.isVisible()
       && compEnd != null && compEnd.isVisible())
    {
      Point poiStart = compStart.getGluePoint(this.byFromCorner);
      Point poiEnd = compEnd.getGluePoint(this.byToCorner);

      // The line is rebuilt only when its settings changed or either glue point moved. Otherwise
      // the component is merely made visible again.
      if(super.hasChanged())
      {
        this.poiBegin = poiStart;
        this.poiEnd = poiEnd;

        // Copies are passed because the private drawLine shifts and translates its point arguments
        // in place. poiBegin and poiEnd must keep the untouched glue points for the comparison on
        // the next call.
        this.drawLine(this.comStart.getComponent(), this.comEnd.getComponent(), new Point(poiStart), new Point(poiEnd));
      }
      else if(this.poiBegin.x != poiStart.x || this.poiBegin.y != poiStart.y
           || this.poiEnd.x != poiEnd.x || this.poiEnd.y != poiEnd.y)
      {
        this.poiBegin = poiStart;
        this.poiEnd = poiEnd;

        this.drawLine(this.comStart.getComponent(), this.comEnd.getComponent(), new Point(poiStart), new Point(poiEnd));
      }
      else this.getComponent().setVisible(true);
    }
    else this.getComponent().setVisible(false);
  }

  private void drawLine(KComponent compStart, KComponent compEnd, Point poiStart, Point poiEnd)
  {
    // The route array is cleared first because the text placement loop stops at the first null
    // entry. Stale points from an earlier, longer route would otherwise be read as part of this
    // one.
    for(int i = 0; i < this.arr_poiTemp.length; i++)
      this.arr_poiTemp[i] = null;

    byte byFromCorner = this.byFromCorner;
    // The exit direction is the corner number modulo 4: 1 is right, 2 is up, 3 is left and 0 is
    // down. For example, corner 5 gives 1 (right) and corner 12 gives 0 (down). It is taken before
    // the corner-4 substitution below, and 4 and 12 share the residue 0, so the substitution never
    // changes the direction.
    int iSign = byFromCorner % 4;

    // For a KComShape of type 20, corner 4 is handed on as 12. This affects only the corner value
    // passed to getGluePointDifference and createLine; the routing direction stays the same.
    if(byFromCorner == 4 && this.comStart instanceof KComShape)
      if(((KComShape)this.comStart).getType() == 20)
        byFromCorner = 12;

    byte byToCorner = this.byToCorner;
    if(byToCorner == 4 && this.comEnd instanceof KComShape)
      if(((KComShape)this.comEnd).getType() == 20)
        byToCorner = 12;

    int iSign2 = byToCorner % 4;

    // A positive startDistance moves both ends away from their shapes in their exit directions,
    // leaving a gap between glue point and line.
    if(this.byStartDistance > 0)
    {
      switch(iSign)
      {
        case 1 : poiStart.x += this.byStartDistance; break; //right point is reached manually
        case 2 : poiStart.y -= this.byStartDistance; break; //upper point is reached manually
        case 3 : poiStart.x -= this.byStartDistance; break; //left point is reached manually
        default : poiStart.y += this.byStartDistance; break; //lower point is reached manually
      }

      switch(iSign2)
      {
        case 1 : poiEnd.x += this.byStartDistance; break; //right point is reached manually
        case 2 : poiEnd.y -= this.byStartDistance; break; //upper point is reached manually
        case 3 : poiEnd.x -= this.byStartDistance; break; //left point is reached manually
        default : poiEnd.y += this.byStartDistance; break; //lower point is reached manually
      }
    }

    // Start types -1 and -2 draw no connection to the end shape, only a short end shape at the
    // start shape (see the last branch).
    if(this.byStartType != -1
       && this.byStartType != -2)
    {
      // With a target number set, the line is drawn only as a short stub leaving the start shape.
      // Its pivot lies byDistance + byStartDistance beyond the start point, and the click area is
      // widened sideways by byClickAreaWidth.
      if(this.iTargetNumber > 0)
      {
        Rectangle recAll;
        int iStartX;
        int iStartY;
        int iEndX;
        int iEndY;

        this.arr_poiTemp[1] = new Point(poiStart);

        switch(iSign)
        {
          case 1 : poiStart.x += this.byStartDistance; this.arr_poiTemp[1].x += this.byDistance + this.byStartDistance;
                   iEndX = this.arr_poiTemp[1].x;
                   iEndY = this.arr_poiTemp[1].y + this.byClickAreaWidth;
                   iStartX = poiStart.x;
                   iStartY = this.arr_poiTemp[1].y - this.byClickAreaWidth;
          break;
          case 2 : poiStart.y -= this.byStartDistance; this.arr_poiTemp[1].y -= this.byDistance + this.byStartDistance;
                   iEndX = this.arr_poiTemp[1].x + this.byClickAreaWidth;
                   iEndY = poiStart.y;
                   iStartX = this.arr_poiTemp[1].x - this.byClickAreaWidth;
                   iStartY = this.arr_poiTemp[1].y;
          break;
          case 3 : poiStart.x -= this.byStartDistance; this.arr_poiTemp[1].x -= this.byDistance + this.byStartDistance;
                   iEndX = poiStart.x;
                   iEndY = this.arr_poiTemp[1].y + this.byClickAreaWidth;
                   iStartX = this.arr_poiTemp[1].x;
                   iStartY = this.arr_poiTemp[1].y - this.byClickAreaWidth;
          break;
          default : poiStart.y += this.byStartDistance; this.arr_poiTemp[1].y += this.byDistance + this.byStartDistance;
                    iEndX = this.arr_poiTemp[1].x + this.byClickAreaWidth;
                    iEndY = this.arr_poiTemp[1].y;
                    iStartX = this.arr_poiTemp[1].x - this.byClickAreaWidth;
                    iStartY = poiStart.y;
          break;
        }

        // recAll is the stub's bounding box in parent coordinates. The points below are made
        // relative to it, because the component's shapes are drawn in its own coordinate space.
        recAll = new Rectangle(iStartX, iStartY, iEndX - iStartX, iEndY - iStartY);

        poiStart.x -= recAll.x;
        poiStart.y -= recAll.y;
        this.arr_poiTemp[0] = poiStart;
        this.arr_poiTemp[1].x -= recAll.x;
        this.arr_poiTemp[1].y -= recAll.y;

        Shape[] arr_shaLine = KFunctions.getFunctions().createLine(this.arr_poiTemp,
                                                                   byFromCorner,
                                                                   (byte)((byFromCorner + 1) % 4 + 1),
                                                                   this.byArrowWidth,
                                                                   this.byStartWidth,
                                                                   this.byStartType,
                                                                   (byte)-1,
                                                                   this.byClickAreaWidth,
                                                                   super.getLineWidth(),
                                                                   super.get3DLevel());

        // Glue points 1 and 2 both sit on the start and 3 and 4 both sit on the pivot, so all four
        // indices stay defined for a two-point stub.
        super.getComponent().setGluePoint(1, poiStart.x, poiStart.y, false);
        super.getComponent().setGluePoint(2, poiStart.x, poiStart.y, false);
        super.getComponent().setGluePoint(3, this.arr_poiTemp[1].x, this.arr_poiTemp[1].y, false);
        super.getComponent().setGluePoint(4, this.arr_poiTemp[1].x, this.arr_poiTemp[1].y, false);

        // While the line is locked, the lock polygon stands in for the two header polygons.
        if(this.polLock == null)
          super.getComponent().setHeaderPolygons((Polygon)arr_shaLine[3], (Polygon)arr_shaLine[4]);
        else
          super.getComponent().setHeaderPolygons(null, this.polLock);

        super.getComponent().setBackgroundShape(arr_shaLine[2]);
        super.getComponent().setShapes(arr_shaLine[0], arr_shaLine[1], recAll);

        if(super.get3DLevel() > 0)
        {
          // The single 3D shape slot is created only when the count is not already 1, so repeated
          // redraws reuse it.
          if(super.getComponent().get3DShapeCount() != 1)
            super.getComponent().init3DShapes(1, super.getShadowColor(), super.getLightColor());

          super.getComponent().set3DShapeAt(arr_shaLine[1], 0);
        }

        // Clearing the changed flag lets the public drawLine skip rebuilding until a setting or
        // glue point changes.
        super.setChanged(false);
      }
      else
      {
        boolean bRouted = false;
        Point poiStartReal = null;
        Point poiTemp = null;
        // In drag mode one component is null, so a 1 x 1 rectangle at the free end point stands in
        // for that shape's bounds.
        Rectangle recStart = compStart == null ? new Rectangle(poiStart.x, poiStart.y, 1, 1) : compStart.getVisibleRectangle();
        Rectangle recEnd = compEnd == null ? new Rectangle(poiEnd.x, poiEnd.y, 1, 1) : compEnd.getVisibleRectangle();

        //Only if the components which to connect are aligned, two pivot points are enough (one for each shape)
        if(iSign == (byToCorner + 2) % 4)
          if(iSign == 0 && poiEnd.y > poiStart.y
             || iSign == 2 && poiEnd.y < poiStart.y)
          {
            // These are the facing edges of the two rectangles, meaning the bottom of the upper
            // shape and the top of the lower one. Their gap must be at least byDistance for the
            // midpoint route to clear both shapes.
            int iHeightStart = recStart.y + (recEnd.y < recStart.y ? 0 : recStart.height);
            int iHeightEnd = recEnd.y + (recEnd.y < recStart.y ? recEnd.height : 0);

            // Points that are already in line need no gap check. The route then bends at half the
            // vertical span.
            if(poiStart.x == poiEnd.x || Math.min(iHeightStart, iHeightEnd) + this.byDistance <= Math.max(iHeightStart, iHeightEnd))
            {
              poiStartReal = new Point(poiStart.x, (poiStart.y + poiEnd.y) / 2);
              poiTemp = new Point(poiEnd.x, poiStartReal.y);
              bRouted = true;
            }
          }
          else if(iSign == 3 && poiEnd.x < poiStart.x
                  || iSign == 1 && poiEnd.x > poiStart.x)
          {
            int iWidthStart = recStart.x + (recEnd.x < recStart.x ? 0 : recStart.width);
            int iWidthEnd = recEnd.x + (recEnd.x < recStart.x ? recEnd.width : 0);

            if(poiStart.y == poiEnd.y || Math.min(iWidthStart, iWidthEnd) + this.byDistance <= Math.max(iWidthStart, iWidthEnd))
            {
              poiStartReal = new Point((poiStart.x + poiEnd.x) / 2, poiStart.y);
              poiTemp = new Point(poiStartReal.x, poiEnd.y);
              bRouted = true;
            }
          }

        // The pivot distance also includes the offset between the glue point and the shape
        // outline, so the pivot lands byDistance beyond the visible edge.
        int iDistance = this.byDistance + (compStart == null ? 0 : compStart.getGluePointDifference(byFromCorner)); //Difference between glue point and shape
        int iIndex = 2;

        //---------------------------------------------------------------------
        //| Create the Outgoing-Pivot-Point                                    |
        //---------------------------------------------------------------------
        if(!bRouted)
        {
          switch(iSign)
          {
            case 1 : poiStartReal = new Point(poiStart.x + iDistance, poiStart.y); break; //right point is reached manually
            case 2 : poiStartReal = new Point(poiStart.x, poiStart.y - iDistance); break; //upper point is reached manually
            case 3 : poiStartReal = new Point(poiStart.x - iDistance, poiStart.y); break; //left point is reached manually
            default : poiStartReal = new Point(poiStart.x, poiStart.y + iDistance); break; //lower point is reached manually
          }

          // The end pivot is kept at least three arrow widths out, so the head fits before the
          // bend. For example, an arrow width of 3 gives a minimum of 9.
          iDistance = Math.max(this.byDistance + (compEnd == null ? 0 : compEnd.getGluePointDifference(byToCorner)), 3 * this.byArrowWidth);
          switch(iSign2)
          {
            case 1 : poiTemp = new Point(poiEnd.x + iDistance, poiEnd.y); break; //right point is reached manually
            case 2 : poiTemp = new Point(poiEnd.x, poiEnd.y - iDistance); break; //upper point is reached manually
            case 3 : poiTemp = new Point(poiEnd.x - iDistance, poiEnd.y); break; //left point is reached manually
            default : poiTemp = new Point(poiEnd.x, poiEnd.y + iDistance); break; //lower point is reached manually
          }

          // If the shapes face each other but the gap was too narrow, the route goes out to both
          // pivots and joins them with two extra points through their midpoint. That is why iIndex
          // becomes 4.
          if(iSign == (byToCorner + 2) % 4)
            if(iSign == 0 && poiEnd.y > poiStart.y
               || iSign == 2 && poiEnd.y < poiStart.y)
            {
              this.arr_poiTemp[2] = new Point((poiStartReal.x + poiTemp.x) / 2, poiStartReal.y);
              this.arr_poiTemp[3] = new Point((poiStartReal.x + poiTemp.x) / 2, poiTemp.y);
              iIndex = 4;
              bRouted = true;
            }
            else if(iSign == 3 && poiEnd.x < poiStart.x
                    || iSign == 1 && poiEnd.x > poiStart.x)
            {
              this.arr_poiTemp[2] = new Point(poiStartReal.x, (poiStartReal.y + poiTemp.y) / 2);
              this.arr_poiTemp[3] = new Point(poiTemp.x, (poiStartReal.y + poiTemp.y) / 2);
              iIndex = 4;
              bRouted = true;
            }
        }

        // Slots 0 and 1 hold the start and its outgoing pivot. Slots from iIndex onward are filled
        // by the routing below.
        this.arr_poiTemp[0] = poiStart;
        this.arr_poiTemp[1] = poiStartReal;

        // The four glue points expose start, outgoing pivot, end pivot and end for later dragging
        // and hit tests. They are set before routing and are not updated by it.
        super.getComponent().setGluePoint(1, poiStart.x, poiStart.y, false);
        super.getComponent().setGluePoint(2, poiStartReal.x, poiStartReal.y, false);
        super.getComponent().setGluePoint(3, poiTemp.x, poiTemp.y, false);
        super.getComponent().setGluePoint(4, poiEnd.x, poiEnd.y, false);
        Point poiTemp2 = null;

        //---------------------------------------------------------------------
        //| Check where to start Routing to Reach the Targetet Connector     |
        //---------------------------------------------------------------------
        if(!bRouted)
        {
          // This chooses the first turn after the outgoing pivot. When the end pivot lies behind
          // the start shape's span, the route first steps around recStart, offset by iDistance,
          // and bOtherWay picks the opposite side.
          if(iSign == 1)
          {
            if((recStart.y + (recStart.height / 2)) >= poiTemp.y
               && recStart.y <= poiTemp.y)
            {
              // The end enters from the left and lies further right, so one bend at poiTemp's
              // height finishes the route.
              if(iSign2 == 3 && poiStartReal.x < poiTemp.x)
              {
                poiTemp2 = new Point(poiStartReal.x, poiTemp.y);
                bRouted = true;
              }
              else
              {
                iSign = 2;

                if(poiTemp.y > poiStartReal.y && this.bOtherWay
                   || poiTemp.y <= poiStartReal.y && !this.bOtherWay)
                  poiTemp2 = new Point(poiStartReal.x, recStart.y + recStart.height + iDistance);
                else poiTemp2 = new Point(poiStartReal.x, recStart.y - iDistance);
              }
            }
            else
              if(poiTemp.x > poiStartReal.x)
                poiTemp2 = new Point(poiTemp.x, poiStartReal.y);
          }
          else if(iSign == 2)
          {
            // This is the same choice as the right-exit case, mirrored for an upward exit with x
            // and y swapped.
            if((recStart.x + (recStart.width / 2)) >= poiTemp.x
               && recStart.x <= poiTemp.x)
            {
              if(iSign2 == 0 && poiStartReal.y > poiTemp.y)
              {
                poiTemp2 = new Point(poiTemp.x, poiStartReal.y);
                bRouted = true;
              }
              else
              {
                iSign = 1;

                if(poiTemp.x > poiStartReal.x && this.bOtherWay
                   || poiTemp.x <= poiStartReal.x && !this.bOtherWay)
                  poiTemp2 = new Point(recStart.x + recStart.width + iDistance, poiStartReal.y);
                else poiTemp2 = new Point(recStart.x - iDistance, poiStartReal.y);
              }
            }
            else
              if(poiTemp.y < poiStartReal.y)
                poiTemp2 = new Point(poiStartReal.x, poiTemp.y);
          }
          else if(iSign == 3)
          {
            if((recStart.y + (recStart.height / 2)) >= poiTemp.y
               && recStart.y <= poiTemp.y)
            {
              if(iSign2 == 1 && poiStartReal.x > poiTemp.x)
              {
                poiTemp2 = new Point(poiStartReal.x, poiTemp.y);
                bRouted = true;
              }
              else
              {
                iSign = 2;

                if(poiTemp.y > poiStartReal.y && this.bOtherWay
                   || poiTemp.y <= poiStartReal.y && !this.bOtherWay)
                  poiTemp2 = new Point(poiStartReal.x, recStart.y + recStart.height + iDistance);
                else poiTemp2 = new Point(poiStartReal.x, recStart.y - iDistance);
              }
            }
            else
              if(poiTemp.x < poiStartReal.x)
                poiTemp2 = new Point(poiTemp.x, poiStartReal.y);
          }
          else
          {
            // This handles a downward exit. Each branch either finishes with one bend, bends
            // toward the end's entry side, or steps around the start shape.
            if(iSign2 == 2 && poiStartReal.y < poiTemp.y)
            {
              poiTemp2 = new Point(poiTemp.x, poiStartReal.y);
              bRouted = true;
            }
            else if(iSign2 == 1 && poiStartReal.x > poiTemp.x
                    || iSign2 == 3 && poiStartReal.x < poiTemp.x)
              poiTemp2 = new Point(poiStartReal.x, poiTemp.y);
            else if(iSign2 == 1 && poiStartReal.x <= poiTemp.x
                    || iSign2 == 3 && poiStartReal.x >= poiTemp.x)
            {
              iSign = (iSign2 + 2) % 4;
              poiTemp2 = new Point(poiTemp.x, poiStartReal.y);
            }
            else if(((recStart.x + (recStart.width / 2)) < poiTemp.x)
                    && recStart.x <= poiTemp.x)
            {
              iSign = 1;

              if(poiTemp.x > poiStartReal.x && this.bOtherWay
                 || poiTemp.x <= poiStartReal.x && !this.bOtherWay)
                poiTemp2 = new Point(recStart.x + recStart.width + iDistance, poiStartReal.y);
              else poiTemp2 = new Point(recStart.x - iDistance, poiStartReal.y);
            }
            else
              if(poiTemp.y > poiStartReal.y)
                poiTemp2 = new Point(poiStartReal.x, poiTemp.y);
          }
        }

        // The turn point becomes the new current position for the main loop.
        if(poiTemp2 != null)
        {
          this.arr_poiTemp[iIndex++] = poiTemp2;
          poiStartReal = poiTemp2;
        }

        // After this, iSign is 0, 1 or 2. The loop reads 1 as "next segment is vertical" and any
        // other value as "next segment is horizontal", so 3 folds onto 1.
        if(iSign > 2)
          iSign -= 2;

        // Each pass adds at most one point, so the loop is capped by the free slots of the array,
        // keeping room for the two points appended after it.
        int iMaxPoints = this.arr_poiTemp.length - iIndex - 1;

        //---------------------------------------------------------------------
        //| Main-Loop for reaching the targetet connector                        |
        //---------------------------------------------------------------------
        while(!bRouted)
        {
          boolean bReplace = false;

          if(iSign == 1)
          {
            iSign = 0;

            // If the current point is already level with the target, a vertical step alone would
            // not progress. The route detours beyond both shapes, below them with bOtherWay and
            // above them otherwise.
            if(poiTemp.y == poiStartReal.y)
              poiTemp2 = new Point(poiStartReal.x, this.bOtherWay ? Math.max(recStart.y + recStart.height, recEnd.y + recEnd.height) + iDistance : Math.min(recStart.y, recEnd.y) - iDistance);
            else
            {
              poiTemp2 = new Point(poiStartReal.x, poiTemp.y);

              // If the vertical step would cut through the end shape, the last point is replaced
              // by a detour beside recEnd. The side depends on the previous move and bOtherWay.
              // Without an end component, a shared x coordinate counts as a hit.
              if(compEnd == null && recEnd.x == poiTemp2.x
                 || compEnd != null && compEnd.intersectsLine(poiTemp2, poiStartReal.y - poiTemp2.y, true))
              {
                bReplace = true;
                iSign = 1;

                if(poiStartReal.x - this.arr_poiTemp[iIndex - 1].x > 0 && this.bOtherWay
                   || !this.bOtherWay && poiStartReal.x - this.arr_poiTemp[iIndex - 1].x <= 0)
                  poiTemp2 = new Point(recEnd.x - iDistance, poiStartReal.y);
                else poiTemp2 = new Point(recEnd.x + recEnd.width + iDistance, poiStartReal.y);
              }
            }
          }
          else
          {
            iSign = 1;

            // This mirrors the vertical case for a horizontal step, detouring to the right with
            // bOtherWay and to the left otherwise.
            if(poiTemp.x == poiStartReal.x)
              poiTemp2 = new Point(this.bOtherWay ? Math.max(recStart.x + recStart.width, recEnd.x + recEnd.width) + iDistance : Math.min(recStart.x, recEnd.x) - iDistance, poiStartReal.y);
            else
            {
              poiTemp2 = new Point(poiTemp.x, poiStartReal.y);

              // This mirrors the end-shape check for a horizontal step.
              if(compEnd == null && recEnd.y == poiTemp2.y
                 || compEnd != null && compEnd.intersectsLine(poiTemp2, poiStartReal.x - poiTemp2.x, false))
              {
                bReplace = true;
                iSign = 0;

                if(poiStartReal.y - this.arr_poiTemp[iIndex - 1].y > 0 && this.bOtherWay
                   || !this.bOtherWay && poiStartReal.y - this.arr_poiTemp[iIndex - 1].y <= 0)
                  poiTemp2 = new Point(poiStartReal.x, recEnd.y - iDistance);
                else poiTemp2 = new Point(poiStartReal.x, recEnd.y + recEnd.height + iDistance);
              }
            }
          }

          // When the cap is reached, routing stops and the points gathered so far are logged at
          // level 4. The line is then drawn with whatever route exists.
          iMaxPoints--;
          if(iMaxPoints == 0)
          {
            bRouted = true;

            SingletonLogger.getLogger().print("Unexpected reach of Maximum-Line-Point-Count\n" +
                                              "Following Points are already in the Points-Array : "
                                              , 4);

            for(int i = 0; i < iIndex; i++)
              SingletonLogger.getLogger().print(String.valueOf(arr_poiTemp[i]), 4);

            SingletonLogger.getLogger().print("Following point has to reached : " + poiTemp
                                              , 4);
          }
          else if(poiTemp2.x == poiTemp.x && poiTemp2.y == poiTemp.y)
            bRouted = true;
          else
          {
            poiStartReal = poiTemp2;

            // A detour replaces the point it corrects instead of adding one, so the route never
            // holds a point that crosses the end shape.
            if(bReplace)
              this.arr_poiTemp[iIndex - 1] = poiTemp2;
            else this.arr_poiTemp[iIndex++] = poiTemp2;
          }
        }

        this.arr_poiTemp[iIndex++] = poiTemp;

        // With bLineNotComplete the route stops at the end pivot, so the last two points give the
        // final segment instead of the segment into the end shape.
        if(this.bLineNotComplete)
        {
          Point poiTemp3 = this.arr_poiTemp[iIndex-2];
          Point poiTemp4 = this.arr_poiTemp[iIndex-1];

          if(poiTemp4.x == poiTemp3.x)
            if(poiTemp4.y < poiTemp3.y)
              iSign2 = 0;
            else iSign2 = 2;
          else if(poiTemp4.x < poiTemp3.x)
            iSign2 = 1;
          else iSign2 = 3;
        }
        else this.arr_poiTemp[iIndex++] = poiEnd;

        // Calculate Line-Points to deliver for painting
        int iMaxX = 0;
        int iMaxY = 0;

        for(int i = 0; i < iIndex; i++)
        {
          Point poiTemp3 = this.arr_poiTemp[i];

          iMaxY = Math.max(iMaxY, poiTemp3.y);
          iMaxX = Math.max(iMaxX, poiTemp3.x);
        }

        int iMinY = iMaxY;
        int iMinX = iMaxX;

        for(int i = 0; i < iIndex; i++)
        {
          Point poiTemp3 = this.arr_poiTemp[i];

          iMinY = Math.min(iMinY, poiTemp3.y);
          iMinX = Math.min(iMinX, poiTemp3.x);
        }

        Rectangle recText = null;

        // Alignment 0 places the text along the longest segment, measured as |dx| + |dy|. For
        // example, (0,0)-(0,50) has length 50.
        if(this.getAlignment() == 0)
        {
          int iMaxLength = 0;
          int iPosMax = 0;
          int iIndex2 = 0;

          for(int i = 1; i < this.arr_poiTemp.length; i++)
          {
            if(this.arr_poiTemp[i] != null)
            {
              int iLenCur = Math.abs(this.arr_poiTemp[i-1].x - this.arr_poiTemp[i].x) + Math.abs(this.arr_poiTemp[i-1].y - this.arr_poiTemp[i].y);
              if(iLenCur > iMaxLength)
              {
                iMaxLength = iLenCur;
                iPosMax = i-1;
              }
              iIndex2 = i;
            }
            else break;
          }

          int iTempX = this.arr_poiTemp[iPosMax].x;
          int iTempX2 = this.arr_poiTemp[iPosMax+1].x;
          int iTempY = this.arr_poiTemp[iPosMax].y;
          int iTempY2 = this.arr_poiTemp[iPosMax+1].y;

          // The chosen segment is extended over neighbouring points on the same axis line, so the
          // text can use the full straight run.
          if(iTempX == iTempX2)
          {
            while(iPosMax > 0
                  && iTempX == this.arr_poiTemp[iPosMax-1].x)
            {
              iPosMax--;
              iTempY = this.arr_poiTemp[iPosMax].y;
            }

            while(iPosMax + 1 < iIndex2
                  && iTempX == this.arr_poiTemp[iPosMax+1].x)
            {
              iPosMax++;
              iTempY2 = this.arr_poiTemp[iPosMax+1].y;
            }
          }
          else
          {
            while(iPosMax > 0
                  && iTempY == this.arr_poiTemp[iPosMax-1].y)
            {
              iPosMax--;
              iTempX = this.arr_poiTemp[iPosMax].x;
            }

            while(iPosMax + 1 < iIndex2
                  && iTempY == this.arr_poiTemp[iPosMax+1].y)
            {
              iPosMax++;
              iTempX2 = this.arr_poiTemp[iPosMax+1].x;
            }
          }

          if(iTempX == iTempX2)
          {
            //line veritcal
            recText = new Rectangle(iTempX, Math.min(iTempY, iTempY2), 0, Math.abs(iTempY - iTempY2));
            Dimension dimText = super.getComponent().getMinimumTextSize(recText.height, 2);

            // The text goes on whichever side of the segment faces away from the route's centre.
            // The bounding box grows to include it.
            if(iTempX > (iMinX+iMaxX)/2)
            {
              //Right in parallel to the item
              recText.x += dimText.height - 8;
              iMaxX = Math.max(iMaxX, recText.x + dimText.height);
            }
            else
            {
              //Left in parallel to the item
              recText.x = Math.max(0, 5 + recText.x - dimText.height);
              iMinX = Math.min(iMinX, recText.x);
            }

            recText.width = -dimText.height;
          }
          else
          {
            //line horizontal
            recText = new Rectangle(Math.min(iTempX, iTempX2), iTempY, Math.abs(iTempX - iTempX2), 0);
            Dimension dimText = super.getComponent().getMinimumTextSize(recText.width, 2);

            if(iTempY > (iMinY+iMaxY)/2)
            {
              //Below in parallel to the item
              recText.y += dimText.height - 8;
              iMaxY = Math.max(iMaxY, recText.y + dimText.height);
            }
            else
            {
              //Above in parallel to the item
              recText.y = Math.max(0, 5 + recText.y - dimText.height);
              iMinY = Math.min(iMinY, recText.y);
            }

            recText.height = dimText.height;
          }
        }

        // The route points are moved into component coordinates with a 5-pixel margin. For
        // example, with iMinX 100, x = 130 becomes 35.
        for(int i = 0; i < iIndex; i++)
        {
          Point poiTemp3 = this.arr_poiTemp[i];

          poiTemp3.x -= iMinX - 5;
          poiTemp3.y -= iMinY - 5;
        }

        if(recText != null)
        {
          recText.x -= iMinX;
          recText.y -= iMinY;
        }

        // Arrow sizes grow with the square root of the line width. A width of 4 doubles an arrow
        // of 3 to 6, while a width of 1 leaves it unchanged.
        double dLineWidth = (super.getLineWidth() == 1) ? 1 : Math.sqrt(super.getLineWidth());
        // The component bounds add half the click area on each side, plus one pixel so the far
        // edge is included.
        Rectangle recAll = new Rectangle(iMinX - this.byClickAreaWidth / 2,
                                         iMinY - this.byClickAreaWidth / 2,
                                         iMaxX - iMinX + this.byClickAreaWidth + 1,
                                         iMaxY - iMinY + this.byClickAreaWidth + 1);

        Shape[] arr_shaLine = KFunctions.getFunctions().createLine(this.arr_poiTemp,
                                                                   byFromCorner,
                                                                   byToCorner,
                                                                   (byte)(dLineWidth * this.byArrowWidth),
                                                                   (byte)(dLineWidth * this.byStartWidth),
                                                                   this.byStartType,
                                                                   this.byEndType,
                                                                   this.byClickAreaWidth,
                                                                   super.getLineWidth(),
                                                                   super.get3DLevel());

        if(this.polLock == null)
          super.getComponent().setHeaderPolygons((Polygon)arr_shaLine[3], (Polygon)arr_shaLine[4]);
        else
          super.getComponent().setHeaderPolygons(null, this.polLock);

        super.getComponent().setBackgroundShape(arr_shaLine[2]);
        super.getComponent().setShapes(arr_shaLine[0], arr_shaLine[1], recAll);

        if(super.get3DLevel() > 0)
        {
          if(super.getComponent().get3DShapeCount() != 1)
            super.getComponent().init3DShapes(1, super.getShadowColor(), super.getLightColor());

          super.getComponent().set3DShapeAt(arr_shaLine[1], 0);
        }

        super.getComponent().setTextRectangle(recText);
        super.setChanged(false);
      }
    }
    else
    {
      //Only a short end shape at the start shape is drawn
      Point poiPivot = new Point(poiStart);
      // Start type -2 turns the end shape to the opposite side by negating the distance.
      int iDirDistance = this.byStartType == -2 ? -this.byDistance : (int)this.byDistance;
      Point poiArrow1;
      Point poiArrow2;
      int iMaxX;
      int iMaxY;
      int iMinX;
      int iMinY;

      switch(iSign)
      {
        // For horizontal exits the short cross bar sits iDirDistance above or below the pivot, and
        // the box is grown in that direction only.
        case 1 : poiStart.x += this.byStartDistance; poiPivot.x += this.byDistance + this.byStartDistance;
                 poiArrow1 = new Point(poiPivot.x - this.byArrowWidth, poiPivot.y + iDirDistance);
                 poiArrow2 = new Point(poiPivot.x + this.byArrowWidth, poiPivot.y + iDirDistance);
                 iMaxX = poiPivot.x + this.byArrowWidth;
                 iMaxY = poiPivot.y + this.byArrowWidth + (this.byStartType == -2 ? 0 : iDirDistance);
                 iMinX = poiStart.x;
                 iMinY = poiPivot.y - this.byArrowWidth + (this.byStartType == -2 ? iDirDistance : 0);
        break;
        case 2 : poiStart.y -= this.byStartDistance; poiPivot.y -= this.byDistance + this.byStartDistance;
                 poiArrow1 = new Point(poiPivot.x - this.byArrowWidth, poiPivot.y);
                 poiArrow2 = new Point(poiPivot.x + this.byArrowWidth, poiPivot.y);
                 iMaxX = poiPivot.x + this.byArrowWidth;
                 iMaxY = poiStart.y;
                 iMinX = poiPivot.x - this.byArrowWidth;
                 iMinY = poiPivot.y;
        break;
        case 3 : poiStart.x -= this.byStartDistance; poiPivot.x -= this.byDistance + this.byStartDistance;
                 poiArrow1 = new Point(poiPivot.x - this.byArrowWidth, poiPivot.y + iDirDistance);
                 poiArrow2 = new Point(poiPivot.x + this.byArrowWidth, poiPivot.y + iDirDistance);
                 iMaxX = poiStart.x;
                 iMaxY = poiPivot.y + this.byArrowWidth + (this.byStartType == -2 ? 0 : iDirDistance);
                 iMinX = poiPivot.x - this.byArrowWidth;
                 iMinY = poiPivot.y - this.byArrowWidth + (this.byStartType == -2 ? iDirDistance : 0);
        break;
        default : poiStart.y += this.byStartDistance; poiPivot.y += this.byDistance + this.byStartDistance;
                  poiArrow1 = new Point(poiPivot.x + this.byArrowWidth, poiPivot.y);
                  poiArrow2 = new Point(poiPivot.x - this.byArrowWidth, poiPivot.y);
                  iMaxY = poiPivot.y;
                  iMaxX = poiPivot.x + this.byArrowWidth;
                  iMinX = poiPivot.x - this.byArrowWidth;
                  iMinY = poiStart.y;
        break;
      }

      Rectangle recText = null;
      int iWidth = iMaxX - iMinX + this.byClickAreaWidth + 1;

      if(super.getAlignment() == 0)
      {
        // Text is at least half as wide as the start shape's enclosing rectangle, when there is
        // one, and at least twice the cross-bar width.
        Rectangle recEnclosing = this.comStart instanceof KComShape ? ((KComShape)this.comStart).getEnclosingRectangle() : null;
        Dimension dimText = super.getComponent().getMinimumTextSize(Math.max(Math.abs(2 * (poiArrow1.x - poiArrow2.x)),
                                                                             recEnclosing == null ? 0 : recEnclosing.width / 2), 2);

        if(this.byStartType == -2)
        {
          //Text above the end shape
          recText = new Rectangle(0, 0, dimText.width, dimText.height);
          iMinY = Math.min(iMinY, poiArrow1.y - dimText.height - 5);
        }
        else
        {
          //Text below the end shape
          recText = new Rectangle(0, poiArrow1.y + 5 - iMinY, dimText.width, dimText.height);
          iMaxY = Math.max(iMaxY, poiArrow1.y + 5 + recText.height);
        }

        // Text wider than the end shape widens the box symmetrically, so the shape stays centred
        // under the text.
        if(dimText.width > iWidth)
        {
          iMinX -= (dimText.width - iWidth) / 2;
          iWidth = dimText.width + this.byClickAreaWidth + 1;
        }
      }

      Rectangle recAll = new Rectangle(iMinX - this.byClickAreaWidth / 2,
                                       iMinY - this.byClickAreaWidth / 2,
                                       iWidth,
                                       iMaxY - iMinY + this.byClickAreaWidth + 1);

      poiStart.x -= recAll.x;
      poiStart.y -= recAll.y;
      poiPivot.x -= recAll.x;
      poiPivot.y -= recAll.y;
      poiArrow1.x -= recAll.x;
      poiArrow1.y -= recAll.y;
      poiArrow2.x -= recAll.x;
      poiArrow2.y -= recAll.y;

      // The pivot is passed only for horizontal exits, where the bar is offset from the pivot. For
      // vertical exits the bar runs straight through it.
      Shape[] arr_shaEnd = KFunctions.getFunctions().createEndShape(poiStart,
                                                                    iSign != 1 && iSign != 3 ? null : poiPivot,
                                                                    poiArrow1,
                                                                    poiArrow2,
                                                                    this.byClickAreaWidth,
                                                                    super.getLineWidth(),
                                                                    super.get3DLevel());

      super.getComponent().setGluePoint(1, poiStart.x, poiStart.y, false);
      super.getComponent().setGluePoint(2, poiArrow1.x, poiArrow1.y, false);
      super.getComponent().setGluePoint(3, poiPivot.x, poiPivot.y, false);
      super.getComponent().setGluePoint(4, poiArrow2.x, poiArrow2.y, false);
      super.getComponent().setShapes(arr_shaEnd[0], arr_shaEnd[1], recAll);
      // The end shape has a single header polygon. An empty polygon fills the second slot.
      super.getComponent().setHeaderPolygons((Polygon)arr_shaEnd[2], new Polygon());

      if(super.get3DLevel() > 0)
      {
        if(super.getComponent().get3DShapeCount() != 1)
          super.getComponent().init3DShapes(1, super.getShadowColor(), super.getLightColor());

        super.getComponent().set3DShapeAt(arr_shaEnd[1], 0);
      }

      super.getComponent().setTextRectangle(recText);
      super.setChanged(false);
    }
  }

  private String getGlueShapeError()
  {
    return KPropsTable.getProperty("tabExc022");
  }

  /**
    * Write out the attributes of this flow object in XML syntax.
    * Each XML element of this class is written on one line.
    */
  public void toXML(PrintWriter printXML, int iTabs)
  {
    // The whole element is written on one line as an empty element closed by "/>".
    KConversion.appendTabToPrintWriter(printXML, iTabs);
    printXML.print('<');

    printXML.print(XMLELEMENT);
    // The version is written first. Readers use it to tell which attributes may be missing.
    printXML.print(new StringBuilder(" version=\"").append(this.byVersion).append("\" ").toString());
    super.toXML(printXML);
    printXML.print(" startobject=\"");
    printXML.print(this.comStart.getXMLString());
    printXML.print("\" endobject=\"");
    printXML.print(this.comEnd.getXMLString());
    printXML.print("\" fromcorner=\"");
    printXML.print(this.byFromCorner);
    printXML.print("\" tocorner=\"");
    printXML.print(this.byToCorner);
    printXML.print("\" distance=\"");
    printXML.print(this.byDistance);
    printXML.print("\" endtype=\"");
    printXML.print(this.byEndType);
    printXML.print("\" endwidth=\"");
    printXML.print(this.byArrowWidth);
    printXML.print("\" starttype=\"");
    printXML.print(this.byStartType);
    printXML.print("\" startwidth=\"");
    printXML.print(this.byStartWidth);

    // Optional attributes are written only when they differ from their defaults. When they are
    // read back, a missing value is parsed as whatever KConversion gives for absent input, and
    // numeric ones are clamped at 0.
    if (this.bLineNotComplete)
    {
      printXML.print("\" linenotcomplete=\"");
      printXML.print(this.bLineNotComplete);
    }

    if (this.bOtherWay)
    {
      printXML.print("\" otherway=\"");
      printXML.print(this.bOtherWay);
    }

    if(this.byStartDistance > 0)
    {
      printXML.print("\" startdistance=\"");
      printXML.print(this.byStartDistance);
    }

    printXML.print("\" clickareawidth=\"");
    printXML.print(this.byClickAreaWidth);

    if(this.colPressed != null)
    {
      printXML.print("\" pressedcolor=\"");
      printXML.print(KConversion.getHTMLColor(this.colPressed.getRGB()));
    }

    if(this.colRaised != null)
    {
      printXML.print("\" raisedcolor=\"");
      printXML.print(KConversion.getHTMLColor(this.colRaised.getRGB()));
    }

    if(this.iTargetNumber > 0)
    {
      printXML.print("\" target=\"");
      printXML.print(this.iTargetNumber);
    }

    if(this.bShowText)
    {
      printXML.print("\" showtext=\"");
      printXML.print(this.bShowText);
    }

    printXML.println("\"/>");
  }

  /**
   * Frees the Space that is needed by this object for its life
   */
  @Override
  void dispose()
  {
    super.dispose();

    this.comEnd = null;
    this.comStart = null;
    this.poiBegin = null;
    this.poiEnd = null;

    if(this.arr_poiTemp != null)
    {
      for(int i = 0; i < this.arr_poiTemp.length; i++)
        this.arr_poiTemp[i] = null;
      this.arr_poiTemp = null;
    }

    this.colPressed = null;
    this.colRaised = null;
  }

  /**
    * Sets the shape at which the line ends; null is ignored
    *
    * @see #getEndShape
    */
  void setEndShape(KCom comEnd)
  {
    if(comEnd != null)
    {
      this.comEnd = comEnd;
      super.setChanged(true);
    }
  }

  /**
    * Sets the shape from which the line starts; null is ignored
    *
    * @see #getStartShape
    */
  void setStartShape(KCom comStart)
  {
    if(comStart != null)
    {
      this.comStart = comStart;
      super.setChanged(true);
    }
  }

  /**
    * Returns a unique representing String for the KComLine
    */
  @Override
  public String getXMLString()
  {
    // The key is the simple class name followed by the start and end keys, for example
    // "KComLine:<start>/<end>". It is therefore unique only per pair of shapes.
    return KConversion.replaceChars(super.getClass().toString().substring(super.getClass().toString().lastIndexOf('.') + 1)
              + ":" + this.comStart.getXMLString() + "/" + this.comEnd.getXMLString());
  }

  /**
   * The transient routing state is rebuilt rather than restored, and the component gets its
   * colours and an empty header polygon back.
   */
  private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException
  {
    stream.defaultReadObject();

    //For this class different versions of objects have to be checked
    if(this.byVersion != ACTUAL_VERSION)
    {
      // Version 0 streams lack the click area, start distance and area colours, so those get the
      // constructor defaults (click area 10, start distance 0, no colours).
      if(this.byVersion == 0)
      {
        this.byClickAreaWidth = 10;
        this.byStartDistance = 0;
        this.colPressed = null;
        this.colRaised = null;
      }

      // The upgrade is recorded, so a later save writes the current version.
      this.byVersion = ACTUAL_VERSION;
    }
    super.getComponent().setPressedAreaColor(this.colPressed);
    super.getComponent().setRaisedAreaColor(this.colRaised);
    super.getComponent().setHeaderPolygons(null, new Polygon());
    super.getComponent().setBackground(false, super.getColor());
    super.getComponent().setRendering(false);

    this.poiEnd = null;
    this.poiBegin = null;
    // A fresh 20-slot buffer is created because the array is transient and is null after
    // deserialisation.
    this.arr_poiTemp = new Point[20];
    this.polLock = null;
  }

  /**
    * Returns the component whose line ends contain the given Point
    */
  @Override
  public KComponent endsContainingPoint(Point poiEventObject, boolean bFlag)
  {
    return this.getComponent().endsContainingPoint(poiEventObject);
  }

  /**
    * See {@link KCom#getHeadPoint}
    */
  @Override
  public Point getHeadPoint()
  {
    // Like getStartPoint, this reads the live glue point of the connected shape rather than the
    // cached poiEnd.
    return this.comEnd.getComponent().getGluePoint(this.byToCorner);
  }

  /**
    * See {@link KCom#getStartPoint}
    */
  @Override
  public Point getStartPoint()
  {
    return this.comStart.getComponent().getGluePoint(this.byFromCorner);
  }

  /**
    * Moves the end point (move type 2) or the start point (move type 5) of the
    * line by the difference to the clicked point and repaints the component
    */
  @Override
  public void moveComponent(Point poiEventObject)
  {
    Point poiDiff = this.getComponent().getDifferenceToClickedPoint(poiEventObject);

    switch(this.getComponent().getMoveType())
    {
      // Move type 2 drags the head. The line is routed with no end component, so the free point
      // stands in for the end shape.
      case 2:
        Point poiHeadPoint = this.getComponent().getTempHeadPoint();
        this.poiBegin = this.comStart.getComponent().getGluePoint(this.byFromCorner);
        this.poiEnd = new Point(poiHeadPoint.x + poiDiff.x, poiHeadPoint.y + poiDiff.y);

        this.drawLine(this.comStart.getComponent(), null, this.poiBegin, this.poiEnd);
      break;

      // Move type 5 drags the start, with no start component.
      case 5:
        this.poiBegin = new Point(this.getComponent().getTempStartPoint().x + poiDiff.x, this.getComponent().getTempStartPoint().y + poiDiff.y);
        this.poiEnd = this.comEnd.getComponent().getGluePoint(this.byToCorner);

        this.drawLine(null, this.comEnd.getComponent(), this.poiBegin, this.poiEnd);
      break;
    }
    this.getComponent().repaint();
  }

  /**
    * Only returns true when the start- and end-glue objects and their corners are equal
    */
  @Override
  public boolean equals(Object otherObject)
  {
    // Lines are equal only when both ends refer to the very same shape objects and use the same
    // corners. Two lines between the same shapes on other corners count as different lines.
    return (otherObject instanceof KComLine) ? ((((KComLine)otherObject).comStart == this.comStart
                                                  && ((KComLine)otherObject).comEnd == this.comEnd)
                                                  && (((KComLine)otherObject).byFromCorner == this.byFromCorner
                                                      && ((KComLine)otherObject).byToCorner == this.byToCorner)) : false;
  }

  /**
    * Creates a value based on the start and end shapes and the corners of the line
    */
  @Override
  public int hashCode()
  {
    // This is consistent with equals. For example, corners 3 to 5 add 3 * 256 + 5 = 773 to the sum
    // of the two shape hashes.
    return this.comStart.hashCode() + this.comEnd.hashCode() + this.byFromCorner * 256 + this.byToCorner;
  }

  /**
    * Sets the color of this line
    *
    * @see #getColor
    */
  @Override
  public void setColor(Color colBackground)
  {
    Rectangle recVisible = super.getComponent().getVisibleRectangle();
    // An empty or missing visible rectangle means the line has not been drawn yet, so an empty
    // header polygon is installed before the colour is applied.
    if(recVisible == null || recVisible.equals(new Rectangle()))
    {
      //Not drawn until now
      super.getComponent().setHeaderPolygons(null, new Polygon());
    }

    super.setColor(colBackground);
  }
}
