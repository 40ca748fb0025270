package de.garrivik.kern.ktable;

import java.awt.Container;
import java.awt.Graphics;

/**
 * <code>ITableContainer</code> ist ein Interface, welches alle Tabellenelemente implementieren müssen.
**/
public interface ITableContainer 
{
/**
 * Gebe Speicher frei.
**/
  public void dispose();
/**
 * Liefere das Tabellencontainerobjekt zurück.
 * @return Container
**/
  public Container getContainer();
/**
 * Liefere die Tabellencontainerhöhe zurück.
 * @return Höhe in Pixeln.
**/
  public int getHeight();
/**
 * Liefere die Tabellencontainerbreite zurück.
 * @return Breite in Pixeln.
**/
  public int getWidth();
/**
 * Liefere die Tabellencontainer-X-Komponente zurück.
 * @return X-Position in Pixeln.
**/
  public int getX();
/**
 * Liefere die Tabellencontainer-Y-Komponente zurück.
 * @return Y-Position in Pixeln.
**/
  public int getY();
/**
 * Zeichne den Tabellencontainer.
 * @param g Graphics Object
**/
   public void paintInternal(Graphics g);
/**
 * Hole den Focus.
**/
  public void requestFocusInternal();
}
