package de.garrivik.kern.ktable;

import java.awt.Graphics;

/**
 * <p><code>IViewOfTable</code> ist ein Interface, welches alle Tabellenteile implementieren müssen.</p>
**/
public interface IViewOfTable 
{
/**
 * Zeichne ein Table Area.
 * @param g Graphics Object
 * @param nBorderType Border Type
**/
   public void paintArea(Graphics g, byte nBorderType);
}
