package de.garrivik.kern.ktable;

import java.awt.Component;

/**
 * <code>IFocusManager</code> ist eine Schnittstelle, die bestimmt, welche Komponente den Focus bekommt.
**/
public interface IFocusManager
{
/**
 * Liefere die nächste Komponente zurück, die den Focus bekommen soll.
 * @param bForward Definiert Vorwärts/Rückwärts
 * @return null, falls keine Komponente gefunden wurde.
**/
  public Component getNextFocusableComponent(boolean bForward);
}
