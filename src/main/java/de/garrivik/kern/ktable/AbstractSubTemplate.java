package de.garrivik.kern.ktable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

/**
 * <p>Dies ist die abstrakte Superklasse für alle Subvorlagen, die im KTabelle-Designer
 * verwendet werden.
**/
public abstract class AbstractSubTemplate
{
  /**
   * Null before createButton and after removeButton or dispose. The getters below treat null as no
   * button, with size 0 and not visible.
   */
  private Component comButton = null;
  private int iKey;
  private String sText;
/**
 * Standard-Konstruktor.
 * @param sToolTip Anzeigetext.
 * @param iKey Shortcut
**/
  public AbstractSubTemplate(String sToolTip, int iKey)
  {
    this.iKey = iKey;
    sText = sToolTip;
  }
/**
  * Liefere die Komponente zurück.
  * @return {@link Component Component}
**/
  public abstract Component getComponent();
/**
 * Liefere alle notwendigen Daten als {@link KTemplateButtonModel} Objekt
 * aus dieser Instanz zurück.
 * @return Datenmodell.
**/
  public abstract KTemplateButtonModel getModel();
/**
 * Lasse eine Subvorlage sich einen Text holen.
 * @param iLastKeyUsed Shortcut Index
 * @param text Text
**/
  public abstract void setPictureText(int iLastKeyUsed, String text);
/**
 * Liefere den Button zurück.
 * @return Button oder null.
**/
  public Component getButton()
  {
    return comButton;
  }
/**
 * Setze den Key.
 * @param iKey Shortcut.
**/
  public final void setKey(int iKey)
  {
    this.iKey = iKey;
  }
/**
 * Erzeuge einen Button.
 * @param comGround is a Ground.
 * @param listener is a Listener.
 * @param listenerKey is a Listener (Key).
 * @param bSelected is passed on to the button enhancement.
 * @param font is a Font.
 * @param bIcon is true if it's a icon.
**/
  protected void createButton(Container comGround, ActionListener listener, KeyListener listenerKey, boolean bSelected, Font font, boolean bIcon)
  {
    // Without a ground, nothing happens and any existing button is kept.
    if(comGround != null)
    {
      // Recreating detaches the old button's listeners and removes it from the ground, which
      // avoids stale buttons and duplicate listeners. This only works if callers pass the same
      // listener objects each time.
      if(comButton != null)
      {
        KFunctions.getFunctions().removeActionListener(comButton, listener);
        comButton.removeKeyListener(listenerKey);
        comGround.remove(comButton);
      }
      // Uses the current sText. After dispose this is null.
      comButton = KFunctions.getFunctions().createButton(sText, bIcon);
      KFunctions.getFunctions().updateUI(comButton);
      KFunctions.getFunctions().enhanceButton(comButton, listener, false, bSelected);
      comButton.setFont(font);
      comButton.addKeyListener(listenerKey);
      comGround.add(comButton);
    }
  }
/**
  * Entferne den Button.
  * @param comGround ist ein Design Table Ground
  * @param listener ist ein ActionListener
  * @param keyListener Key Listener
**/
  protected final void removeButton(Container comGround, ActionListener listener, KeyListener keyListener)
  {
    if(comButton != null)
    {
      KFunctions.getFunctions().removeActionListener(comButton, listener);
      comButton.removeKeyListener(keyListener);
      // Listeners are detached and the reference is dropped even when no ground is given.
      if(comGround != null) comGround.remove(comButton);
      comButton = null;
    }
  }
/**
  * Beende mein Handling.
  * @param comGround ist ein Design Table Ground
  * @param listener ist ein ActionListener
  * @param keyListener Key Listener
**/
  protected void dispose(Container comGround, ActionListener listener, KeyListener keyListener)
  {
    removeButton(comGround, listener, keyListener);
    comButton = null;
    // After dispose, a later createButton would build a button with null text.
    sText = null;
  }
/**
 * Setze einen neuen Text.
 * @param sText Anzeigetext.
**/
  public void setText(String sText)
  {
    this.sText = sText;
    // comButton may still be null here. The text is kept either way and is used by the next
    // createButton.
    KFunctions.getFunctions().setButtonText(comButton, sText);
  }

/**
 * Alle durch diese Klasse benutzten Attribute neu initialisieren.
**/
  public void updateUI()
  {
    KFunctions.getFunctions().updateComponentTreeUI(comButton);
  }
/**
 * Liefere den Key zurück.
 * @return Key.
**/
  protected final int getKey()
  {
    return iKey;
  }
/**
 * Liefere Preferred Height.
 * @return  Preferred Höhe.
**/
  protected final int getPreferredHeight()
  {
    return comButton == null ? 0 : comButton.getPreferredSize().height;
  }
/**
 * Liefere Preferred Width.
 * @return  Preferred Breite.
**/
  protected final int getPreferredWidth()
  {
    return comButton == null ? 0 : comButton.getPreferredSize().width;
  }
/**
 * Liefere den Text zurück.
 * @return String
**/
  protected final String getText()
  {
    return sText;
  }
/**
* Prüfe, ob Buttons übereinstimmen.
* @param com Prüfobjekt.
* @return <code>true</code> falls übereinstimmen
**/
  protected final boolean hasButton(Object com)
  {
    // Identity comparison. A null argument matches while no button exists.
    return comButton == com;
  }
/**
 * Liefere true, falls Button angezeigt.
 * @return boolean
**/
  public boolean isVisible()
  {
    return comButton == null ? false : comButton.isVisible();
  }
/**
 * Hole den Focus.
**/
  protected void requestButtonFocus()
  {
    if(comButton != null)
    {
      comButton.requestFocus();
    }
  }
/**
 * Setze den Button.
 * @param x Left hand side
 * @param y Top
 * @param width Breite
 * @param height Höhe
**/
  protected final void setButtonBounds(int x, int y, int width, int height)
  {
    if(comButton != null) comButton.setBounds(x, y, width, height);
  }
/**
 * Setze den Mnemonic.
 * @param m ein oder kein Mnemonic.
**/
  protected final void setMnemonic(char m)
  {
    KFunctions.getFunctions().setButtonMnemonic(comButton, m);
  }
/**
 * Setze den Selected Modus.
 * @param bSelected ein oder kein Selected Modus.
**/
  protected final void setSelected(boolean bSelected)
  {
    KFunctions.getFunctions().setButtonSelected(comButton, bSelected);
  }

/**
 * Setze Visible.
 * @param visible verstecken oder zeigen.
**/
   protected void setVisible(boolean visible)
  {
    if(comButton != null) comButton.setVisible(visible);
  }
}
