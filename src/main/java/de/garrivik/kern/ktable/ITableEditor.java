package de.garrivik.kern.ktable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

/**
 * <code>ITableEditor</code> ist die Schnittstelle von {@link KTableEditManager} und der zu benutzenden Eingabe-Komponente.
**/
public interface ITableEditor
{
/**
 * Liefere die Komponenten dieser Eingabe-Komponente zurück.
 * @return {@link Component}
**/
  public Component getComponent();
/**
 * Liefere den eigentlichen Inhalt dieser Tabellenzelle aus der Eingabe-Komponente zurück.
 * @return Den Eingabetext
**/
  public String getText();
/**
 * Speichere einen Text in der Eingabezeile ohne Alignement.
 * @param sText zu speichernder Text
**/
  public void setText(String sText);
/**
 * Speichere einen Text in der Eingabezeile und nehme Alignement-Style wahr.
 * @param nAlign Alignment
 * @param sText zu speichernder Text
 * @param barHorizontal Bereich
 * @param color Farbe
 * @see #setText
**/
  public void setText(byte nAlign, String sText, Rectangle barHorizontal, Color color);
/**
 * Setze ein Mask-Objekt auf das Eingabefeld.
**/
  public void setMask(Object mask);
/**
 * Beende die Zusammenarbeit mit dieser Eingabe-Komponente
**/
  public void dispose();
}
