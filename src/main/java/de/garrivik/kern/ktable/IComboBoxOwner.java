package de.garrivik.kern.ktable;

import java.awt.Font;

/**
 * <p>This interface must be implemented by objects you want to link 
 * with ComboBoxes.</p>
**/
public interface IComboBoxOwner
{
  /**
   * Liefere die aktuelle Zeilennummer von diesem Symbol.
   *
   * @return aktuelle Zeilennummer
  **/
  public int getActualLine();
  /**
   * Setze die Zeilennummer von diesem Symbol.
   *
   * @param i Zeilennummer
  **/
  public void setActualLine(int i);
  /**
   * Darf diese ComboBox durch den automatische Umsetzung verändert
   * werden wenn sie denn auch benutzt wird ?
   *
   * @return true wenn nicht, false wenn verändert werden darf
  **/
	public boolean isManuallySetted();
  /**
   * Sollte diese ComboBox durch den automatische Umsetzung verändert
   * werden wenn sie denn auch benutzt wird ?
   *
   * @param b true wenn nicht, false wenn verändert werden darf
  **/
	public void setManuallySetted(boolean b);
  /**
   * Liefere den Besitzer-Object das dieses Owner_Object 
   * darstellt zurück.
   *
   * @return Besitzerobjekt
  **/
  public IShapeOwner getOwner();
  /**
   * Setze den Font dieser ComboBox.
   *
   * @param font neuer Font
  **/
  public void setFont(Font font);
  /**
   * Setze den FontScaleFactor dieser ComboBox.<br>
   * Hat die gleiche bedeutung wie bei setFont für den Faktor.
   *
   * @param d Faktor des FontScaleFactors eines GlobalFonts
   * @see #setFont
  **/
  public void setFontScaleFactor(double d);
}
