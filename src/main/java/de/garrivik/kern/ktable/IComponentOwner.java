package de.garrivik.kern.ktable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

/**
 * Every objects which is linked with a component must implement this
 * interface.
**/
public interface IComponentOwner
{
/**
 * <p>This method is needed for the paste method (CTRL-V) of the KTable.
 * Normally the implemented method looks like that:</p>
 * <pre>
 *  public ICloneSupport cloneObject()
 *  {
 *    return this;
 *  }
 * </pre>
 * Return only null if this object not be supported to paste.
 *
 * @return <code>null</code> if this component should never be pasted,
 *         otherwise return the component itself. If the component uses
 *         internally other components, every subcomponent must support
 *         this method as well.
**/
  public ICloneSupport cloneObject();
/**
 * Liefere den Endpunkt dieses Symbols zurück, wenn dieses angegebene
 * Punkt <code>P</code> innerhalb der Umrandung dieses Symbols liegt.
 *
 * @param P Prüfpunkt
 * @param bGraphical Falls <code>true</code>, ignoriere Glue Points, also Punkte, wo Pfeile anhaften können
 * @return Den "Endpunkt", über den sich die Maus in der Nähe befindet, wenn
 *    <code>P</code> nicht innerhalb des Components liegt, so wird der Standardpunkt
 *    anhand von {@link #getHeadPoint} geliefert.<br>
 *    Falls es keinen Endpunkt gibt, so wird <code>null</code> geliefert.
**/
  public KComponent endsContainingPoint(Point P, boolean bGraphical);
/**
 * Liefere oben Alignment zurück.
 *
 * @return Alignment-Wert, der angibt, wie Point und Fläche zueinander stehen.
**/
  public byte getAlignment();
/**
 * Liefere die Schriftfarbe des Components zurück.
**/
  public Color getColor();
/**
 * Liefere den Font des Components zurück.
**/
  public Font getFont();
/**
 * Liefere den Kopfpunkt dieses Symbols zurück.
 *
 * @return Punkt mit den Koordinaten
 * @see #getStartPoint
**/
  public Point getHeadPoint();
/**
 * Liefere den Startpunkt dieses Symbols zurück.
 *
 * @return Punkt mit den (Start)Koordinaten
 * @see #getHeadPoint
**/
  public Point getStartPoint();
/**
 * Liefere den Hilfe-Text dieses Symbols zurück.
 *
 * @return null, wenn kein Text gespeichert ist, sonst den Text
**/
  public String getHelpText();
/**
 * Liefere die Hyperlink dieses Symbols zurück.
 *
 * @return null, wenn keine Hyperlink gespeichert ist, sonst die Hyperlink
**/
  public String getHyperlink();
/**
 * Liefere den Namen dieses Symbols zurück.
 *
 * @return Name
**/
  public String getText();
/**
 * Verschiebe das Symbol an einen neuen Punkt und wandle damit alle Koordinaten.
 *
 * @param P Zielpunkt
**/
  public void moveComponent(Point P);
/**
 * Speichere den Font zum Symbol.
 *
 * @param font neuer Font
**/
  public void setFont(Font font);
/**
 * Setze den horizontalen Skalierungsfaktor dieser Komponente.
 *
 * @param d neuer horizontal Skaliervorgang
**/
  public void setHorizontalScaleFactor(double d);
/**
 * Setze den vertikalen Skalierungsfaktor dieser Komponente.
 *
 * @param d neuer vertikal Skaliervorgang
 * @see #setHorizontalScaleFactor
**/
  public void setVerticalScaleFactor(double d);
}
