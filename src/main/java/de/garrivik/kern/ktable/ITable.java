package de.garrivik.kern.ktable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

/**
 * <code>ITable</code> ist ein Interface, welches alle Tabellen implementieren müssen.
**/
interface ITable 
{
/**
 * Aktiviere einen Punkt an der Position, der zum Berühren der Pfeile fähig ist.
 * @param x X-Pos vom Punkt
 * @param y Y-Pos vom Punkt
 * @param cmp Auf der Suche nach Component.
 * @param bWait Auf   Wartend  nach Mouse.
 * @param bAscending Aufsteigend.
**/
  public void activateGluePointForPosition(int x, int y, KComponent cmp, boolean bWait, boolean bAscending);
/**
  * Gebe den Eckbereich der Tabelle frei.
**/
   public void clearCornerRectangle();
/**
  * Liefere den aktuellen Animationsschritt zurück.
  * @return Aktueller Animationsschritt.
**/
  public int getActualAnimationStepIndex();
/**
 * Markiere einen Bereich als zu zeichnenden Bereich.
 * @param r Region
 * @param bAll Gesamte Zeichnung.
**/
  public void repaintRegion(Rectangle r, boolean bAll);
/**
 * Liefere die Breite der Tabelle.
 * @return Breite in Pixeln.
**/
  public int getWidth();
/**
 * Liefere die Höhe der Tabelle.
 * @return Höhe in Pixeln.
**/
  public int getHeight();
/**
 * Liefere die X-Position der Tabelle.
 * @return X-Position in Pixeln.
**/
  public int getX();
/**
 * Liefere die Y-Position der Tabelle.
 * @return Y-Position in Pixeln.
**/
  public int getY();
/**
 * Liefere die Komponente der Tabelle zurück.
 * @return {@link Container}
**/
  public Container getComponent();
/** 
  * Überprüfe die Notwendigkeit des ReDrawings der Tabelle.
**/
  public void checkRedraw();
/**
 * Zeichne die Tabelle neu.
**/
  public void redraw();
/**
 * Liefere die Spalte des Symbols zurück.
 * @param com Symbol
 * @return Spalte.
**/
  public int getColumnOfShape(KComShape com);
/**
 * Liefere die Zeile des Symbols zurück.
 * @param com Symbol
 * @return Zeile.
**/
  public int getRowOfShape(KComShape com);
/**
 * Liefere die Daten des übergebenen Pfeils zurück.
 * @param komArr Pfeil
**/
  public int[] getDataOfArrow(KComArrow komArr);
/**
 * Hole die Kopfspaltenanzahl.
 * @return Anzahl der Spalten.
**/
  public int getHeadColumns();
/**
 * Hole die Kopfzeilenanzahl.
 * @return Anzahl der Zeilen.
**/
  public int getHeadRows();
/**
 * Setze den Focus.
**/
  public void requestFocus();
/**
 * Liefere das {@link KTableEditManager} Objekt zurück.
 * @return KTableEditManager
**/
  public KTableEditManager getEditManager();
/**
 * Lösche die übergebene Zelle.
 * @param comCell Komponente.
**/
  public void removeComponent(Component comCell);
/**
 * Verschiebe die übergebene Zelle.
 * @param comCell Komponente.
**/
  public void moveComponent(Component comCell);
/**
  * Bringe kürzere Pfeile nach vorne.
  * @param iArrowLength Pfeillänge.
**/
  public void bringShorterArrowsToFront(int iArrowLength);
/**
  * Ändere die Koordinaten aller Pfeile anhand der Zellen.
**/
  public void changeArrowsByCells();
/**
 * Hole die nächste Komponente, welche den Focus bekommen soll.
 * @param bForward Definiert Vorwärts/Rückwärts
 * @return Komponente oder null.
**/
  public Component getNextFocusableComponent(boolean bForward);
/**
 * Gebe den Focus an die nächste Focus-Komponente ab.
 * @param source Quell Komponente
 * @param bRight Gebe den Focus an die Komponente rechts an.
**/
   public void transferFocusToComponent(Object source, boolean bRight);
}
