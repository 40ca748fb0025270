package de.garrivik.kern.ktable;

import java.awt.Component;
import java.awt.Graphics;

/**
 * <code>ITableHandler</code> ist die Schnittstelle, die durch einen Handler, der Reaktionen nach Benutzeraktionen umsetzt, implementiert werden muss.
**/
public interface ITableHandler 
{
/**
 * Liefere die nächste Komponente, die den Focus bekommen soll.
 * @param bForward Definiert Vorwärts/Rückwärts
 * @return null, falls keine Komponente gefunden wurde.
**/
  public Component getNextFocusableComponent(boolean bForward);
/**
 * Zeichne.
 * @param g Graphicsobjekt
**/
  public void paint(Graphics g);
/** 
 * Gebe den Focus an diese Komponente ab.
**/
  public void requestFocus();
}
