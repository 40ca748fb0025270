package de.garrivik.kern.ktable;

import java.awt.Component;

/**
 * <code>IScrollable</code> ist ein Interface, welches alle scrollbaren Komponenten
 * implementieren müssen.
**/
public interface IScrollable
{
/**
 * Liefere die horizontal oder vertikal Scroll Bar zurück.
 * @param bBar Horizontal oder vertikal zurückzugebender Balken.
 * @return JScrollBar oder {@code null}.
**/
  public Component getScrollBar(boolean bBar);
}
