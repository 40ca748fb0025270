package de.garrivik.kern.ktable;

import java.awt.Component;
import java.awt.event.ActionListener;

/**
 * <p>This interface describes how to handle ComboBoxes. They depend on the
 * environment where they are used.</p>
**/
public interface IComboBox
{
/**
 * Liefere die Komponenten dieser ComboBox zurück.
 *
 * @return {@link Component}
**/
  public Component getComponent();
/**
 * Liefere das eigentliche Design-Element dieser ComboBox zurück.
 *
 * @return {@link IComboBoxOwner}
**/
  public IComboBoxOwner getOwner();
/**
 * Füge eine {@link ActionListener} dieser ComboBox hinzu.
 *
 * @param l Neuer Listener
**/
  public void addActionListener(ActionListener l);
/**
 * Entferne eine/n {@link ActionListener} dieser ComboBox.
 *
 * @param l Listener, der entfernt werden soll.
**/
  public void removeActionListener(ActionListener l);
/**
 * Benutze die Funktion um die Farbe der Combo-Box ausgewählt darzustellen
**/
  public void changeColor();
/**
 * Benutze die Funktion um die Farbe der Combo-Box zu setzen
**/
  public void setColor(boolean b);
/**
 * Füge dieser ComboBox einen neuen Eintrag hinzu.
 *
 * @param item Neuer Eintrag
**/
  public void addItem(Object item);
/**
 * Wieviele Items gibt es in dieser ComboBox ?
 *
 * @return Anzahl der Einträge
**/
  public int getItemCount();
/**
 * Liefere den Index des aktiven Eintrags
 *
 * @return aktiver Eintrag
**/
  public int getSelectedIndex();
/**
 * Setze den aktiven Eintrag dieser ComboBox
 *
 * @param i neuer aktiver Eintrag
**/
  public void setSelectedIndex(int i);
/**
 * Entferne alle Einträge von dieser ComboBox
**/
  public void removeAllItems();
/**
 * Beende die Zusammenarbeit mit dieser ComboBox
**/
  public void dispose();
}
