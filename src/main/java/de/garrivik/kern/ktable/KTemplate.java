package de.garrivik.kern.ktable;

import de.garrivik.util.data.SingletonLogger;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * This class is the element of the KTable-component which shows a stack of template buttons.
 * The active template displays either its own component or a scrollable picture list
 * provided by its <code>KTemplateButtonModel</code>.
 */
public final class KTemplate extends Container implements ActionListener, AdjustmentListener
                              , FocusListener, IScrollable, KeyListener, MouseListener, MouseMotionListener
{
  /** Indicates whether a thin, black border should be drawn around the template buttons.
    * That is the case when this value is <code>true</code>.
    * Default value is <code>true</code>.
    */
  private transient boolean bNormalButtonBorder;
  /** <code>true</code>, if this <code>KTemplate</code> should use toggle buttons and <code>false</code>
    * otherwise (the default).
    */
  private transient boolean bToggleButtons;
  /** The index of the template button which is currently clicked (or last clicked), i.e.
    * represents the active template. Value <code>-1</code> means, that there is currently no active template.
    * The value at creation is <code>-1</code>.
    */
  private transient byte byActiveButton;
  /** The TmplDataNumber-value of the current active picture.
    */
  private transient byte byActiveNumber;
  /** The short key of the active picture.
    */
  private transient String sActiveKey;
  /** The last key-stroke, or <code>0</code>, if no key has been typed since last navigation.
    */
  private transient char cLastKey;
  /** The scroll-bar used for the picture list of a template without own component.
    * It is initially <code>null</code> and will - if necessary - be created by the method
    * <code>addTemplate</code>.
    */
  private transient Component comScroll;
  /** The value to be returned from <code>getPreferredSize</code>, or <code>null</code>,
    * if normal behavior is required.
    */
  private transient Dimension dimPreferredSize;
  /** The Font to be used for the texts of the buttons. Defaults to Font("Arial", Font.BOLD, 12).
    * The method <code>setButtonFont</code> can be used to set another <code>Font</code>
    * and <code>getButtonFont</code> to get the current one.
    */
  private transient Font fonButtons;
  /** The height of a single template button in pixels at last execution of <code>paint</code>.
    */
  private transient int iButtonHeight;
  /** The height of the part of the picture list which does not fit into the visible area.
    * Used by <code>adjustmentValueChanged</code>.
    */
  private transient int iOutHeight;
  /** The height of the <code>KTemplate</code> component at last execution of <code>paint</code>.
    */
  private transient int iLastHeight;
  /** The width of the <code>KTemplate</code> component at last execution of <code>paint</code>.
    */
  private transient int iLastWidth;
  /** The vertical position of the bottom of the active template button, i.e. the top of
    * the picture list when it is not scrolled.
    */
  private transient int iButtonBottom;
  /** The current vertical position of the topmost row of pixels of the KTemplate picture list,
    * initialized in the <code>paint</code>-method.
    */
  private transient int iTemplateTop;
  /** The templates which will be displayed in that <code>KTemplate</code>-component.
    */
  private transient AbstractSubTemplate[] arr_tmpSubTemplates;
  /** The correction applied to the bounds of the template buttons:
    * <code>(1, 1)</code> for the MOTIF look and feel and <code>(0, 0)</code> otherwise.
    */
  private transient Point poiCorrection;
  /** The picture model of the active template, or <code>null</code>, if the active template
    * displays its own component.
    */
  private transient KTemplateButtonModel ktmModel;
  /** All the currently added listeners for event's from this template.
    */
  private transient KTemplateListener[] arr_lisTemplates;
  /** All the currently added listeners for clicks on the template buttons.
    */
  private transient KTemplateButtonListener[] arr_lisTemplateButtons;

  /** Creates a new <code>KTemplate</code>-element without any templates.
    * The Objects of this class do not use a <code>LayoutManager</code>.
    */
  public KTemplate()
  {
    super();
    super.addFocusListener(this);
    super.addKeyListener(this);
    super.addMouseListener(this);
    super.addMouseMotionListener(this);

    bNormalButtonBorder = true;
    bToggleButtons = false;
    byActiveButton = -1;
    byActiveNumber = -1;
    sActiveKey = null;
    cLastKey = 0;
    comScroll = null;
    dimPreferredSize = null;
    fonButtons = new Font("Arial", Font.BOLD, 12);
    iButtonHeight = 0;
    iOutHeight = 0;
    iLastHeight = 0;
    iLastWidth = 0;
    iButtonBottom = 0;
    iTemplateTop = 0;
    arr_tmpSubTemplates = null;
    poiCorrection = KFunctions.getFunctions().isMotifLookAndFeel() ? new Point(1, 1) : new Point(0, 0);
    ktmModel = null;
    arr_lisTemplates = new KTemplateListener[0];
    arr_lisTemplateButtons = new KTemplateButtonListener[0];

    KFunctions.getFunctions().addWheelListenerToComponent(this, this);
  }


  /**
   *   Overwrites <code>setEnabled(boolean)</code> to correctly set all the subcomponents
   *   of this <code>KTemplate</code>-component.
   *   @param bEnabled <code>true</code>, if the list should be enabled and <code>false</code> otherwise
   *   @see java.awt.Component#setEnabled(boolean)
   */
  public void setEnabled(boolean bEnabled)
  {
    super.setEnabled(bEnabled);
    for (int i = 0; i < super.getComponentCount(); i++)
      super.getComponent(i).setEnabled(bEnabled);
  }


  /**
   * Sets whether toggle buttons are used and recreates the buttons of all templates.
   * @param bToggle <code>true</code> for toggle buttons
   */
  public void setToggleButtons(boolean bToggle) 
  {
	  this.bToggleButtons = bToggle;
	  
	  // This also removes the displayed content component. setActiveButton below adds it back.
	  super.removeAll();
	  
	  // All buttons are recreated with the new style. The buttons are the only children after
	  // removeAll, so the content component is added again by setActiveButton.
	  for (int i = 0, l = getTemplateCount(); i < l; i++) {
		  AbstractSubTemplate ast = arr_tmpSubTemplates[i];
		  ast.createButton(this, this, this, bNormalButtonBorder, fonButtons, bToggle);
	  }
	  // Listeners are not asked here because this only restores the already active button.
	  setActiveButton(byActiveButton, false, false);
  }


  /**
    * Removes the templates with the indices in the interval <code>[from, to)</code> from this <code>KTemplate</code>.
    * The currently registered template-listeners of this <code>KTemplate</code> are not informed.
    * The method also removes the components belonging to the removed templates from this <code>KTemplate</code>.
    *
    * @param from     The index of the first template to be removed, when
    *                 <code>from &gt;= to</code> this method will do nothing.
    * @param to       The index of the first template after the last template
    *                 to be removed from this <code>KTemplate</code>.
    *                 The current active-template index is not corrected.
    * @param dispose  <code>true</code>, if the templates to be removed should be disposed, and <code>false</code>
    *                 if only the template-button has to be removed.
    */
  public void removeTemplates(int from, int to, boolean dispose)
  {
    int iLength = getTemplateCount();
    // Invalid or empty ranges are ignored silently.
    if (to > from && from >= 0 && to <= iLength)
    {
      AbstractSubTemplate[] arr_tmpNew = new AbstractSubTemplate[iLength - (to - from)];

      if (from > 0)
        System.arraycopy(arr_tmpSubTemplates, 0, arr_tmpNew, 0, from);
      if (to < iLength)
        System.arraycopy(arr_tmpSubTemplates, to, arr_tmpNew, from, iLength - to);

      for (int i = from; i < to; i++)
      {
        AbstractSubTemplate tmpRemoved = arr_tmpSubTemplates[i];
        Component comRemoved = tmpRemoved.getComponent();
        if (comRemoved == null)
        {
          // The shared scroll-bar is taken off only when the removed template owns the current
          // model, and ktmModel is cleared with it. It is kept while other picture-list templates remain.
          if (tmpRemoved.getModel() == ktmModel)
          {
            super.remove(comScroll);
            boolean bShared = false;
            for (int j = 0; j < arr_tmpNew.length; j++)
              if (arr_tmpNew[j].getComponent() == null)
                bShared = true;
            if (!bShared)
              comScroll = null;
            ktmModel = null;
          }
        }
        else
        {
          Component viewOfRemoved = KFunctions.getFunctions().getViewOfComponent(comRemoved);
          if (viewOfRemoved == null)
            comRemoved.removeKeyListener(this);
          else
          {
            super.remove(viewOfRemoved);
            viewOfRemoved.removeKeyListener(this);
          }
        }
        tmpRemoved.getButton().removeKeyListener(this);
        if (dispose)
          tmpRemoved.dispose(this, this, this);
        else
          tmpRemoved.removeButton(this, this, this);
      }
      arr_tmpSubTemplates = arr_tmpNew;

      // A relayout is forced because the number of buttons has changed.
      iLastHeight = 0;
      super.repaint();
    }
  }


  /**
   * Returns the template at the given index, if that value is within the index-bounds
   * <code>(0 &lt;= iIndex &lt; getTemplateCount)</code> and <code>null</code> otherwise.
   * @param iIndex    the index of the template to be retrieved.
   * @return  the <code>AbstractSubTemplate</code> at the given index or <code>null</code>,
   *          if the index is not within the correct index-interval.
   */
  public AbstractSubTemplate getTemplateAt(int iIndex)
  {
    // Example: with three templates, indices 0 to 2 return a template, and -1 or 3 return null.
    return iIndex > -1 && iIndex < getTemplateCount() ? arr_tmpSubTemplates[iIndex] : null;
  }


  /**
   * Retrieves the current number of templates which are currently part of this <code>KTemplate</code>.
   * @return        The current number of <code>AbstractTemplates</code>.
   */
  public int getTemplateCount()
  {
    return arr_tmpSubTemplates == null ? 0 : arr_tmpSubTemplates.length;
  }


  /**
    * Returns the index of the <code>AbstractSubTemplate</code> in the array of templates. It returns <code>-1</code>,
    * if the given object is <code>null</code> or not contained in the array of templates.
    *
    * @param tmpIndex          The <code>AbstractSubTemplate</code> whose index is to be retrieved.
    * @return  the index of the <code>AbstractSubTemplate</code> in the array of templates.
    *          (<code>-1</code> if the given object is not contained in the array of templates)
    */
  public byte getIndexOfTemplate(AbstractSubTemplate tmpIndex)
  {
    byte ret = -1;
    for (int i = 0, iLength = tmpIndex == null ? 0 : getTemplateCount(); i < iLength; i++)
      if (tmpIndex.equals(arr_tmpSubTemplates[i]))
      {
        // Indices are narrowed to byte, so this assumes fewer than 128 templates, as the
        // active-index fields do.
        ret = (byte)i;
        break;
      }

    return ret;
  }


  /**
   * Returns the scroll-bar of this <code>KTemplate</code>.
   * This method is intended for package-access.
   * @return  the scroll-bar of this <code>KTemplate</code>.
   */
  Component getScrollBar()
  {
    return comScroll;
  }


  /**
   * Checks, whether a thin, black border should be drawn around the template buttons.
   * @return <code>true</code>, if currently a border is displayed and
   *         <code>false</code> otherwise.
   */
  public boolean isNormalButtonBorder()
  {
    return bNormalButtonBorder;
  }


  /**
   * Sets the behaviour, whether a thin, black border should be drawn around the template buttons.<br>
   * This method takes effect only for buttons created afterwards.
   * Default value is <code>true</code>.
   * @param bBorder  <code>true</code>, if there should be a border and
   *                 <code>false</code> otherwise.
   */
  public void setNormalButtonBorder(boolean bBorder)
  {
    this.bNormalButtonBorder = bBorder;
  }


  /**
   * Checks wether a template-button for the template with the given key exists.
   * @param iKey    the key to be searched for.
   * @return  <code>true</code>, if a button for a template with the given key exist and
   *          <code>false</code> otherwise.
   */
  public boolean existsButtonWithKey(int iKey)
  {
    boolean bExists = false;

    // tests, whether a template with the given key exists
    for (int i = getTemplateCount() - 1; i >= 0; i--)
    {
      bExists = iKey == arr_tmpSubTemplates[i].getKey();
      if (bExists)
        break;
    }

    return bExists;
  }


  /**
   * Returns the <code>Font</code> to be used for the text of all the buttons of this
   * <code>KTemplate</code>. It defaults to Font("Arial", Font.BOLD, 12).
   * @return  The current <code>Font</code> to be used for the button-texts.
   * @see     #setButtonFont
   */
  public Font getButtonFont()
  {
    return fonButtons;
  }


  /**
   * Sets the <code>Font</code> to be used for the texts of all the buttons of this
   * <code>KTemplate</code> created afterwards, but <b>not</b> for the currently existing buttons.
   * @param fNewButtons The new Font to be used for the rendering of the button-texts.
   *        When this parameter is <code>null</code>, the current value does not change.
   * @see     #getButtonFont
   */
  public void setButtonFont(Font fNewButtons)
  {
    if (fNewButtons != null)
      fonButtons = fNewButtons;
  }


  /**
    * Sets mnemonics to the first ten visible template buttons of this <code>KTemplate</code>,
    * counting upwards from '1'.
    * @see #setTemplateVisibleAt(int, int)
    */
  public void setTemplateMnemonics()
  {
    resetMnemonics:
    {
      int iVisible = 0;
      for (int i = 0, iLength = getTemplateCount(); i < iLength; i++)
      {
        AbstractSubTemplate tmpCurrent = arr_tmpSubTemplates[i];
        if (tmpCurrent.isVisible())
        {
          // The mnemonics run from '1' to '9' and then ':' for the tenth visible template, because
          // they count up from the character '1'.
          tmpCurrent.setMnemonic((char)('1' + iVisible++));
          // The labeled block is left after ten mnemonics, and later visible templates keep their
          // previous mnemonic.
          if (iVisible == 10)
            break resetMnemonics;
        }
      }
    }
  }


  /**
    * Sets the <code>AbstractSubTemplate</code> at the given index visible, if its key equals the given key,
    * and invisible otherwise.
    * @param iIndex     The index of the <code>AbstractSubTemplate</code> to be shown or hidden.
    * @param iSelected  The key the template must have to be visible.
    * @see   #setTemplateMnemonics
    */
  public void setTemplateVisibleAt(int iIndex, int iSelected)
  {
    if (iIndex >= 0 && iIndex < getTemplateCount())
    {
      AbstractSubTemplate tmpSetVisible = arr_tmpSubTemplates[iIndex];
      // This only sets visibility and does not relayout. The size is rechecked only once
      // iLastHeight is reset.
      tmpSetVisible.setVisible(iSelected == tmpSetVisible.getKey());
    }
  }


  /**
   * Adds a new template to the end of the array of templates currently displayed by this
   * <code>KTemplate</code>.
   * @param tmpNew    the new template to be added in this <code>KTemplate</code>.
   */
  public void addTemplate(AbstractSubTemplate tmpNew)
  {
    if (tmpNew != null)
    {
      int iLength = getTemplateCount();
      // One child more than the templates means a content component follows the buttons. It is
      // removed so the new button stays in front of it, and setActiveButton adds it back.
      if (super.getComponentCount() == iLength + 1)
        super.remove(iLength); // the displayed component of the active template gets removed

      if (tmpNew.getComponent() == null)
      {
        if (comScroll == null)
        {
          // One scroll-bar is shared by all picture-list templates. It is created lazily with this
          // object as its adjustment listener.
          comScroll = KFunctions.getFunctions().createScrollBar(false, this);
          comScroll.setVisible(false);
        }
      }
      else
      {
        KFunctions.getFunctions().updateUI(tmpNew.getComponent());
        KFunctions.getFunctions().getViewOfComponent(tmpNew.getComponent()).addKeyListener(this);
      }

      AbstractSubTemplate[] arr_tmpTemp = null;
      if (arr_tmpSubTemplates == null)
        arr_tmpTemp = new AbstractSubTemplate[]{tmpNew};
      else
      {
        arr_tmpTemp = new AbstractSubTemplate[iLength + 1];
        System.arraycopy(arr_tmpSubTemplates, 0, arr_tmpTemp, 0, iLength);
        arr_tmpTemp[iLength] = tmpNew;
      }

      arr_tmpSubTemplates = arr_tmpTemp;
      tmpNew.createButton(this, this, this, bNormalButtonBorder, fonButtons, bToggleButtons);
      tmpNew.getButton().addKeyListener(this);
      // The first template added becomes active, but no content is shown until setActiveButton is
      // called.
      if (iLength == 0)
        byActiveButton = 0;

      // Adding a template changes the button layout, so a relayout is forced at the next paint.
      iLastHeight = 0;
    }
  }


  /**
    * Returns the index of the <code>AbstractSubTemplate</code> of which the given component is
    * the template-button. It returns <code>-1</code>,
    * if the given object is <code>null</code> or not the template-button of one of the templates.
    *
    * @param comButton          The template-button whose index is to be retrieved.
    * @return  the index of the <code>AbstractSubTemplate</code> whose template-button is the given component.
    *          (<code>-1</code> if the given component is not contained in the array of template-buttons)
    */
  private byte getIndexOfButtonComponent(Object comButton)
  {
    byte ret = -1;
    for (int i = 0, iLength = comButton == null ? 0 : getTemplateCount(); i < iLength; i++)
      if (arr_tmpSubTemplates[i].hasButton(comButton))
      {
        ret = (byte)i;
        break;
      }

    return ret;
  }


  /**
    * Creates a cursor for the given number from the picture of the current <code>KTemplateButtonModel</code>.
    * When no picture exists for the given variant, the picture of the plain number is used.
    * @param iNumber                 the number, the cursor is to be created for.
    * @param iModelPicture           the picture variant, <code>1</code> or <code>2</code>; other values select
    *                                the plain picture.
    * @return the created cursor.
    */
  public Cursor getCursor(int iNumber, int iModelPicture)
  {
    KTemplateButton ktmbUsed = ktmModel == null ? null : ktmModel.getTemplateButtonWithNumber(iNumber);
    String sKeyImage = null;
    // Picture variants are looked up under the keys "n_1" and "n_2", and the plain key "n" is used
    // as a fallback.
    switch (iModelPicture)
    {
      case 1:
        {sKeyImage = iNumber + "_1"; break;}
      case 2:
        {sKeyImage = iNumber + "_2"; break;}
      default:
        {sKeyImage = String.valueOf(iNumber);}
    }
    Image imgPicture = KPropsTable.getImage(sKeyImage, ktmbUsed == null ? null : ktmbUsed.getPath());
    // If the variant image is missing, the plain-number image is tried instead, and the key passed
    // to the cursor changes to match.
    if (imgPicture == null)
    {
      sKeyImage = String.valueOf(iNumber);
      imgPicture = KPropsTable.getImage(sKeyImage, ktmbUsed == null ? null : ktmbUsed.getPath());
    }
    // the picture font is used for drawing the cursor text
    if (ktmModel != null)
      super.setFont(ktmModel.getPictureFont());

    return KFunctions.getFunctions().createCustomCursor(imgPicture, sKeyImage, ktmbUsed == null ? null : ktmbUsed.getText(), this);
  }


  /**
    * Adds a <code>KTemplateListener</code> for action-events at the displayed template.
    * @param lisNew a new instance of a <code>KTemplateListener</code> to be notified for
    *               action-events from template-buttons of this <code>KTemplate</code>.
    */
  public void addTemplateListener(KTemplateListener lisNew)
  {
    if (lisNew != null)
      if (arr_lisTemplates == null)
        arr_lisTemplates = new KTemplateListener[]{lisNew};
      else
      {
        int iLength = arr_lisTemplates.length;
        KTemplateListener[] arr_lisTemp = new KTemplateListener[iLength + 1];
        System.arraycopy(arr_lisTemplates, 0, arr_lisTemp, 0, iLength);
        arr_lisTemp[iLength] = lisNew;
        arr_lisTemplates = arr_lisTemp;
      }
  }


  /**
    * Removes the <code>KTemplateListener</code> for action-events at the displayed template.
    * @param lisRemove an instance of a <code>KTemplateListener</code> to be removed from
    *                  the notification-list, or <code>null</code>, then this operation is skipped.
    */
  public void removeTemplateListener(KTemplateListener lisRemove)
  {
    int iLength = lisRemove == null ? 0 : arr_lisTemplates == null ? 0 : arr_lisTemplates.length;
    // The loop keeps going after a match and shrinks iLength, so every equal registration is
    // removed. The index is not moved back after a removal, so an equal entry directly after one
    // that was removed is skipped.
    for (int i = 0; i < iLength; i++)
      if (arr_lisTemplates[i].equals(lisRemove))
      {
        KTemplateListener[] arr_lisTemp = new KTemplateListener[iLength - 1];
        System.arraycopy(arr_lisTemplates, 0, arr_lisTemp, 0, i);
        System.arraycopy(arr_lisTemplates, i + 1, arr_lisTemp, i, iLength - i - 1);
        arr_lisTemplates = arr_lisTemp;
        iLength--;
      }
  }


  /**
    * Adds a <code>KTemplateButtonListener</code> for clicks on the template buttons.
    * @param lisNew a new instance of a <code>KTemplateButtonListener</code> to be notified for
    *               clicks on buttons of this <code>KTemplate</code>.
    */
  public void addTemplateButtonListener(KTemplateButtonListener lisNew)
  {
    if (lisNew != null)
      if (arr_lisTemplateButtons == null)
        arr_lisTemplateButtons = new KTemplateButtonListener[]{lisNew};
      else
      {
        int iLength = arr_lisTemplateButtons.length;
        KTemplateButtonListener[] arr_lisTemp = new KTemplateButtonListener[iLength + 1];
        System.arraycopy(arr_lisTemplateButtons, 0, arr_lisTemp, 0, iLength);
        arr_lisTemp[iLength] = lisNew;
        arr_lisTemplateButtons = arr_lisTemp;
      }
  }


  /**
    * Removes the <code>KTemplateButtonListener</code> for clicks on the template buttons.
    * @param lisRemove an instance of a <code>KTemplateButtonListener</code> to be removed from
    *                  the notification-list, or <code>null</code>, then this operation is skipped.
    */
  public void removeTemplateButtonListener(KTemplateButtonListener lisRemove)
  {
    int iLength = lisRemove == null ? 0 : arr_lisTemplateButtons == null ? 0 : arr_lisTemplateButtons.length;
    // Same removal scheme as removeTemplateListener. Directly adjacent duplicates can survive.
    for (int i = 0; i < iLength; i++)
      if (arr_lisTemplateButtons[i].equals(lisRemove))
      {
        KTemplateButtonListener[] arr_lisTemp = new KTemplateButtonListener[iLength - 1];
        System.arraycopy(arr_lisTemplateButtons, 0, arr_lisTemp, 0, i);
        System.arraycopy(arr_lisTemplateButtons, i + 1, arr_lisTemp, i, iLength - i - 1);
        arr_lisTemplateButtons = arr_lisTemp;
        iLength--;
      }
  }


  /**
    * Returns the minimum-dimension of this <code>KTemplate</code>: the widest visible template
    * (including the picture list and its scroll-bar) and the height of all visible template buttons
    * plus a small extra space.
    * @return  the minimum-size of this <code>KTemplate</code>.
    */
  public Dimension getMinimumSize()
  {
    int iWidth = 0;
    int iVisible = 0;
    for (int i = getTemplateCount() - 1; i >= 0; i--)
    {
      AbstractSubTemplate tmpCurrent = arr_tmpSubTemplates[i];
      if (tmpCurrent.isVisible())
      {
        iVisible++;
        iWidth = Math.max(tmpCurrent.getPreferredWidth(), iWidth);
        if (tmpCurrent.getModel() != null)
        {
          // comScroll is used without a null check. It exists whenever a model template has been
          // added, because addTemplate creates it.
          Dimension dControl = tmpCurrent.getModel().getSize(getGraphics());
          dControl.width += comScroll.getPreferredSize().width;
          iWidth = Math.max(iWidth, dControl.width);
        }
      }
    }

    // iButtonHeight comes from the last paint, so this stays at 20 until the component has been
    // painted once.
    return new Dimension(iWidth, 20 + iVisible * iButtonHeight);
  }


  /**
    * Computes and returns the size this <code>KTemplate</code> needs to display the buttons of all
    * its visible templates together with the largest template content and the belonging scroll-bar.
    * @return The size this <code>KTemplate</code> needs to display its visible templates.
    */
  public Dimension getPreferredDimension()
  {
    int iWidth, iHeight, iVisible;
    iWidth = iHeight = iVisible = 0;
    for (int i = 0, iLength = getTemplateCount(); i < iLength; i++)
    {
      AbstractSubTemplate tmpCurrent = arr_tmpSubTemplates[i];
      if (tmpCurrent.isVisible())
      {
        iVisible++;
        iWidth = Math.max(iWidth, tmpCurrent.getPreferredWidth());
        Component comTemplate = tmpCurrent.getComponent();
        // A template without its own component must have a model. Otherwise this call dereferences
        // null.
        Dimension dresult = comTemplate == null ? tmpCurrent.getModel().getSize(getGraphics()) : comTemplate.getPreferredSize();
        if (comTemplate == null)
          dresult.width += comScroll.getPreferredSize().width;
        if (dresult.width > iWidth)
          iWidth = dresult.width;
        if (dresult.height > iHeight)
          iHeight = dresult.height;
      }
    }

    // a little additional distance is provided
    return new Dimension(iWidth + 100, iHeight + iVisible * iButtonHeight);
  }


  /**
    * Returns the value last set by <code>setPreferredSize</code> or, if that is <code>null</code>,
    * the preferred size computed by the superclass.
    * @return the preferred size of this <code>KTemplate</code>.
    * @see #setPreferredSize
    */
  public Dimension getPreferredSize()
  {
    // The stored object is returned directly, not a copy.
    return dimPreferredSize == null ? super.getPreferredSize() : dimPreferredSize;
  }


  /**
    * Sets the size this <code>KTemplate</code> should have.
    * @param dim   the size this <code>KTemplate</code> should have.
    */
  public void setPreferredSize(Dimension dim)
  {
    dimPreferredSize = dim;
  }


  /**
    * Invoked, when one of the template buttons is clicked.
    * When such an action occurred, the action-event's source will be
    * searched in the array of templates and this template will be
    * activated.
    * @param aeClick  the <code>ActionEvent</code> that happened.
    */
  public void actionPerformed(ActionEvent aeClick)
  {
    // If the source is not a template button, the index is -1. setActiveButton then treats it as
    // invalid and does nothing.
    setActiveButton(getIndexOfButtonComponent(aeClick.getSource()), true, true);
  }


  /**
    * Returns the index of the active template-button, initially <code>-1</code>.
    * @return  the index of the active template-button.
    */
  public byte getActiveButton()
  {
    return byActiveButton;
  }


  /**
    * Activates the template-button of the given index, or the nearest visible one.<br>
    * If <code>iButtonRequest</code> is an invalid index, nothing happens.
    * @param iButtonRequest   the index of the button to be set to pressed.
    * @param bRequestFocus    <code>true</code>, when the focus should go to the pressed button and
    *                         <code>false</code> otherwise.
    * @param bCallListeners   <code>true</code>, when the template-button-listeners of this
    *                         <code>KTemplate</code> should be asked first; any of them can veto the
    *                         activation, and <code>false</code>, if the button should simply be activated.
    */
  public void setActiveButton(byte iButtonRequest, boolean bRequestFocus, boolean bCallListeners)
  {
    int iLength = getTemplateCount();
    byte iButton = iButtonRequest;
    boolean bValid = iButtonRequest >= 0 && iButtonRequest < iLength;

    if (bValid)
    {
      // The search first moves forward to a visible template, and only if none follows does it
      // move backward. If none is visible, it stops at index 0 or at the last index.
      while (iButton < iLength - 1 && !arr_tmpSubTemplates[iButton].isVisible())
        iButton++; // continue to the next following visible template
      while (iButton > 0 && !arr_tmpSubTemplates[iButton].isVisible())
        iButton--; // fall back to the first preceding one, if possible
    }

    // fire "template-button-clicked"-event before modifications being made!
    if (bValid && bCallListeners && arr_lisTemplateButtons != null)
      for (int i = 0; i < arr_lisTemplateButtons.length; i++)
        if (!arr_lisTemplateButtons[i].templateButtonClicked(arr_tmpSubTemplates[iButton].getText(), iButton))
        {
          bValid = false;
          break; // end of for
        }

    if (bValid)
    {
      byActiveButton = iButton;
      for (int i = 0; i < iLength; i++)
        arr_tmpSubTemplates[i].setSelected(i == iButton);

      // Changing the template drops a half-typed two-character search.
      cLastKey = 0;
      AbstractSubTemplate tptAdd = arr_tmpSubTemplates[byActiveButton];
      ktmModel = tptAdd.getModel();

      Component comCurrent = tptAdd.getComponent();
      int iComponents = super.getComponentCount();
      // This assumes at least one child, namely the buttons. With no templates, getComponent(-1)
      // throws, but bValid is already false then.
      Component comLast = super.getComponent(iComponents - 1);
      // A picture-list template shows the scroll-bar as its content. The scroll-bar is swapped in
      // unless it is already the last child after the buttons.
      if (ktmModel != null && (iComponents <= iLength || !comLast.equals(comScroll)))
        comCurrent = comScroll;
      if (comCurrent != null && !comCurrent.equals(comLast))
      {
        // Children are the buttons in template order, optionally followed by one content component
        // at index iLength.
        if (iComponents == iLength + 1)
          super.remove(iLength); // the previously displayed component gets removed
        // The content is added hidden. paint sets its bounds and makes it visible after the next
        // relayout.
        comCurrent.setVisible(false);
        super.add(comCurrent);
      }

      if (ktmModel != null)
      {
        byte iPictureActive = ktmModel.getActivePictureIndex();
        byActiveNumber = ktmModel.getPictureNumberAt(iPictureActive);
        sActiveKey = ktmModel.getPictureKeyAt(iPictureActive);
      }

      if (bRequestFocus)
        tptAdd.requestButtonFocus();

      iLastHeight = 0;
      super.repaint();
    }
  }


  /**
   * Reacts on an event of the "scroll-bar" or its movements.
   * This affects only the position of the list.
   * @param aeMove    the <code>AdjustmentEvent</code> which occured.
   */
  public void adjustmentValueChanged(AdjustmentEvent aeMove)
  {
    Adjustable adjTemplate = aeMove == null ? null : aeMove.getAdjustable();
    if (adjTemplate != null)
    { // maps the scroll value onto the hidden height of the list
      // This maps the scroll value linearly onto the hidden height. Example: with iOutHeight 200,
      // maximum 110, block increment 10 and value 50, the list moves up by 50 * 200 / 100 = 100
      // pixels. If the maximum equals the block increment, this divides by zero.
      iTemplateTop = iButtonBottom - adjTemplate.getValue()
                          * iOutHeight / (adjTemplate.getMaximum() - adjTemplate.getBlockIncrement());
      super.repaint();
    }
  }


  /**
    * Redraws the active picture, when this <code>KTemplate</code> itself gets the focus, and
    * passes the focus on to the active template button.
    * @param fevGet  the focus-event occurred.
    * @see #actionPerformed
    */
  public void focusGained(FocusEvent fevGet)
  {
    // The active picture is redrawn only when this container itself gets focus, not when a child
    // does.
    if (fevGet.getSource() instanceof KTemplate && ktmModel != null)
      activateNewButton(ktmModel.getActivePictureIndex(), false);

    // Focus is always passed on to the active button, so this container does not keep the focus
    // itself.
    if (byActiveButton >= 0 && getTemplateCount() > 0 && byActiveButton < getTemplateCount())
      arr_tmpSubTemplates[byActiveButton].requestButtonFocus();
  }


  /**
    * Empty method for implementing interface <code>FocusListener</code>.
    * @param fevGet  the focus-event occurred.
    */
  public void focusLost(FocusEvent fevGet)
  {
  }


  /**
    * Reacts to control keys. Pressing the <tt>TAB</tt>-key shifts the focus to the next component following the current,
    * after the last template a template-exit-event is raised, just like on <tt>ESCAPE</tt>.
    * @param kevPressed  The key-event occurred.
    * @see #keyReleased
    */
  public void keyPressed(KeyEvent kevPressed)
  {
    if (kevPressed != null && !kevPressed.isConsumed())
      if (kevPressed.getKeyCode() == KeyEvent.VK_TAB && !kevPressed.isConsumed())
      {
        kevPressed.consume();
        byte iFocusTemplate = -1;
        byte iButton = getIndexOfButtonComponent(kevPressed.getSource());
        // The source is not a button, for example the scroll-bar or a content view, so the next
        // template after the active one gets focus.
        if (iButton == -1) // e.g. "comScroll"
          iFocusTemplate = (byte)(byActiveButton + 1);
        else
        {
          // the component of the active template gets the focus after its button
          Component comTabbedSubComponent = iButton == byActiveButton ? arr_tmpSubTemplates[byActiveButton].getComponent() : null;
          if (comTabbedSubComponent == null)
            iFocusTemplate = (byte)(iButton + 1);
          else
            KFunctions.getFunctions().getViewOfComponent(comTabbedSubComponent).requestFocus();
        }
        if (iFocusTemplate != -1)
        {
          // Tabbing past the last button raises a template-exit event instead of wrapping around.
          if (iFocusTemplate < getTemplateCount())
            arr_tmpSubTemplates[iFocusTemplate].requestButtonFocus();
          else
            raiseEvent(new KTableEvent(this, (byte)18, byActiveButton)); // template exit
        }
      }
      else if (kevPressed.getKeyCode() == KeyEvent.VK_ESCAPE)
      {
        raiseEvent(new KTableEvent(this, (byte)18, byActiveButton)); // template exit
        kevPressed.consume();
      }
  }


  /**
    * When <tt>ENTER</tt> is hit while some template-button has got the focus and that button is <strong>not</strong>
    * the current active template-button, that new button gets the active button.
    * Otherwise, while a picture list is shown and neither <tt>ALT</tt> nor <tt>CONTROL</tt> is pressed,
    * <tt>ENTER</tt> raises a double-click-event for the active picture, <tt>UP</tt> and <tt>DOWN</tt> move the
    * active picture cyclically and a pair of typed characters selects the matching picture.
    * The template-button-listeners are informed about every key released on a template button.
    * @param kevReleased  The key-event occurred.
    * @see #keyPressed
    */
  public void keyReleased(KeyEvent kevReleased)
  {
    if (kevReleased != null && !kevReleased.isConsumed())
    {
      byte iButtonPressed = getIndexOfButtonComponent(kevReleased.getSource());
      if (iButtonPressed != -1)
      {
        byte iActiveIndex = -1;
        if (kevReleased.getKeyCode() == KeyEvent.VK_ENTER && byActiveButton != iButtonPressed)
        {
          kevReleased.consume();
          setActiveButton(iButtonPressed, true, true);
        }
        else if (ktmModel != null && (kevReleased.getKeyCode() < KeyEvent.VK_SHIFT || kevReleased.getKeyCode() > KeyEvent.VK_ALT)
                   && !kevReleased.isAltDown() && !kevReleased.isControlDown())
        {
          iActiveIndex = ktmModel.getActivePictureIndex();
          switch (kevReleased.getKeyCode())
          {
            case KeyEvent.VK_ENTER: // fires a double-click-event
              {
                raiseEvent(new KTableEvent(this, (byte)17, ktmModel.getPictureNumberAt(iActiveIndex)));
                kevReleased.consume();

                break;
              }
            case KeyEvent.VK_DOWN:
              {iActiveIndex = (byte)(iActiveIndex < ktmModel.getPictureCount() - 1 ? iActiveIndex + 1 : 0);
               kevReleased.consume();

               break;
              }
            case KeyEvent.VK_UP:
              {iActiveIndex = (byte)(iActiveIndex > 0 ? iActiveIndex - 1 : ktmModel.getPictureCount() - 1);
               kevReleased.consume();

               break;
              }
            default:
              {
                // The first key released is stored. A following letter completes the pair for
                // getIndexOfButtonWithCharPair, and then the stored key is cleared, whether or not
                // a match was found.
                if (cLastKey == 0) // init by first letter
                {
                  cLastKey = kevReleased.getKeyChar();
                  if (Character.isDefined(cLastKey))
                    kevReleased.consume();
                }
                else if (Character.isLetter(kevReleased.getKeyChar())) // continue with only valid letters
                {
                  byte iFound = ktmModel.getIndexOfButtonWithCharPair(cLastKey, kevReleased.getKeyChar());
                  cLastKey = 0;
                  if (iFound != -1)
                  {
                    iActiveIndex = iFound;
                    kevReleased.consume();
                  }
                }
              }
          }
          // This also runs when no key changed the index, which just redraws the current picture.
          activateNewButton(iActiveIndex, false);
        }

        // Button listeners see every key released on a button, including ones already consumed
        // above.
        int iListeners = arr_lisTemplateButtons == null ? 0 : arr_lisTemplateButtons.length;
        for (int i = 0; i < iListeners; i++)
          arr_lisTemplateButtons[i].processKeyReleased(kevReleased);
      }
    }
  }


  /**
    * Empty method for implementing interface <code>KeyListener</code>.
    * @see #keyReleased
    * @see #keyPressed
    * @param kevTyped  the key-event happened.
    */
  public void keyTyped(KeyEvent kevTyped)
  {}


  /**
    * Handles double-clicks on the pictures of the picture list.
    * @param mevClick  the <code>MouseEvent</code> occurred.
    */
  public void mouseClicked(MouseEvent mevClick)
  {
    if (ktmModel != null && mevClick != null && mevClick.getClickCount() == 2 && !mevClick.isConsumed())
    {
      int iX = mevClick.getX();
      // The click is converted to list-image coordinates by removing the current scroll offset.
      int iY = mevClick.getY() - iTemplateTop; // on the model-image
      byte iTemplateIndex = ktmModel.getIndexOfButtonAt(iX, iY);
      if (iTemplateIndex != -1)
        raiseEvent(new KTableEvent(this, (byte)17, ktmModel.getPictureNumberAt(iTemplateIndex)));
    }
  }


  /**
    * Raises an icon-move-event while a picture is dragged.
    * @param mevDragged  the <code>MouseEvent</code> which occured.
    */
  public void mouseDragged(MouseEvent mevDragged)
  {
    if (ktmModel != null && byActiveNumber != -1)
      raiseEvent(new KTableEvent(this, (byte)15
                                     , mevDragged, byActiveNumber, sActiveKey));
  }


  /**
    * Empty method for implementing interface <code>MouseListener</code>.
    * @param mevMove  the <code>MouseEvent</code> occurred.
    */
  public void mouseEntered(MouseEvent mevMove)
  {}


  /**
    * Empty method for implementing interface <code>MouseListener</code>.
    * @param mevMove  the <code>MouseEvent</code> occurred.
    */
  public void mouseExited(MouseEvent mevMove)
  {}


  /**
    * Empty method for implementing interface <code>MouseMotionListener</code>.
    * @param mevMove  the <code>MouseEvent</code> occurred.
    */
  public void mouseMoved(MouseEvent mevMove)
  {}


  /**
    * Activates the picture under the mouse and raises a template-click-event.
    * @param mevPressed  the <code>MouseEvent</code> which occured.
    */
  public void mousePressed(MouseEvent mevPressed)
  {
    if (ktmModel != null)
    {
      byte iTemplateIndex = ktmModel.getIndexOfButtonAt(mevPressed.getX(), mevPressed.getY() - iTemplateTop);
      if (iTemplateIndex != -1) // hit on one of the pictures
      {
        activateNewButton(iTemplateIndex, true);
        raiseEvent(new KTableEvent(this, (byte)16, mevPressed, byActiveNumber, sActiveKey));
      }
    }
  }


  /**
    * Redraws the active picture unpressed, raises an icon-exit-event and resets the active number and key.
    * @param mevRelease  the <code>MouseEvent</code> occurred.
    */
  public void mouseReleased(MouseEvent mevRelease)
  {
    if (ktmModel != null && byActiveNumber != -1)
    {
      // Drawing mode 1 is the normal active look, which replaces the pressed look (mode 2) set in
      // mousePressed.
      ktmModel.drawImage(ktmModel.getActivePictureIndex(), (byte)1); // reset drag'n'drop-effects
      raiseEvent(new KTableEvent(this, (byte)14, mevRelease, byActiveNumber, sActiveKey));
    }

    // These are cleared even without a model, so a drag after a release raises no move event until
    // the next press.
    byActiveNumber = -1;
    sActiveKey = null;
  }


  /**
    * Makes the picture with the given index the active one of the current model and redraws
    * the old and the new active picture. Without a click, the scroll-bar is moved to the new picture.
    * @param   iIndex  the index of the picture to be active.
    * @param   bClicked   <code>true</code>, if the picture has been clicked with the mouse and
    *                     <code>false</code> otherwise.
    */
  private void activateNewButton(byte iIndex, boolean bClicked)
  {
    if (ktmModel != null)
    {
      // The model must still return the old active index here, because the new one is only set
      // further below.
      ktmModel.drawImage(ktmModel.getActivePictureIndex(), (byte)0); // draws the previous picture unselected

      // A keyboard move scrolls the bar so the target sits proportionally in the list. Example:
      // index 3 of 7 pictures with maximum 120 gives 3 / 6 * 120 = 60. That scroll event causes
      // the repaint, so no extra repaint is needed.
      if (comScroll.isVisible() && !bClicked)
      {
        ((Adjustable)comScroll).setValue((int)((ktmModel.getPictureCount() > 1 ? ((double)iIndex / (ktmModel.getPictureCount() - 1)) : 0)
                                       * ((Adjustable)comScroll).getMaximum()));
      }
      else
        super.repaint();

      byActiveNumber = ktmModel.getPictureNumberAt(iIndex);
      sActiveKey = ktmModel.getPictureKeyAt(iIndex);
      ktmModel.setActivePictureIndex(iIndex);
      ktmModel.drawImage(iIndex, (byte)(bClicked ? 2 : 1));
    }
  }


  /**
    * Passes an event occurred in the <code>KTemplate</code> to all template-listeners.
    * @param ktaRaise         The K-Table-event occurred.
    */
  private void raiseEvent(KTableEvent ktaRaise)
  {
    // listeners are notified in reverse order of registration
    for (int i = (arr_lisTemplates == null ? 0 : arr_lisTemplates.length) - 1; i >= 0; i--)
      switch (ktaRaise.getType())
      {
      case 14: {arr_lisTemplates[i].exitIcon(ktaRaise);            continue;}
      case 15: {arr_lisTemplates[i].moveIcon(ktaRaise);            continue;}
      case 16: {arr_lisTemplates[i].templateClick(ktaRaise);       continue;}
      case 17: {arr_lisTemplates[i].templateDoubleClick(ktaRaise); continue;}
      case 18: {arr_lisTemplates[i].templateExit(ktaRaise);        continue;}
      // Unknown event types are logged once per listener, because the check runs inside the
      // listener loop.
      default: SingletonLogger.getLogger().print("invalid TableEvent-type in raiseEvent: " + ktaRaise, 4);
      }
  }


  /**
    * Paints this <code>KTemplate</code>. After a change of its size, the template buttons are laid out
    * (the buttons up to the active one at the top, the rest at the bottom), the area between them is
    * given to the component of the active template or to its picture list with scroll-bar, and
    * the image of the picture list is recreated if necessary.
    * @param g   The <code>Graphics</code> object to paint on.
    */
  public void paint(Graphics g)
  {
    int nTemplates = g == null ? 0 : getTemplateCount();
    if (nTemplates > 0)
    {
      boolean bDrawList = true;
      Dimension dThis = super.getSize();
      // The button layout is only recomputed when the size differs from the last paint. Setting
      // iLastHeight to 0 elsewhere forces a relayout.
      if (iLastHeight != dThis.height || iLastWidth != dThis.width)
      {
        iLastHeight = dThis.height;
        iLastWidth = dThis.width;
        // All buttons are taken to share the preferred height of the first template.
        iButtonHeight = arr_tmpSubTemplates[0].getPreferredHeight();
        int nVisibleTemplates = 0;
        for (int i = 0; i < nTemplates; i++)
          if (arr_tmpSubTemplates[i].isVisible())
            nVisibleTemplates++;

        int n = 0;
        // v starts at the active index and loses one for every hidden template up to and including
        // it, which turns the array index into a position among the visible buttons.
        int v = byActiveButton; // position of the active button among the visible ones
        for (int i = 0, p; i < nTemplates; i++)
        {
          AbstractSubTemplate tprThis = arr_tmpSubTemplates[i];
          if (!tprThis.isVisible())
          {
            if (byActiveButton >= i)
              v--;
            continue;
          }
          // Buttons up to the active one stack from the top. The rest stack against the bottom
          // edge, so the gap between them is left for the active content.
          if (byActiveButton >= i)
            p = n * iButtonHeight - poiCorrection.y; // buttons up to the active one are placed at the top
          else
            p = iLastHeight - ((nVisibleTemplates - n) * iButtonHeight + poiCorrection.y); // the others at the bottom
          // The correction widens each button by one pixel on every side under MOTIF, so the
          // button borders fall outside the visible area. Otherwise it is zero.
          tprThis.setButtonBounds(-poiCorrection.x, p, iLastWidth + 2 * poiCorrection.x, iButtonHeight + 2 * poiCorrection.y);
          n++;
        }

        // v counts the visible buttons before and including the active one, so the list starts
        // just below the active button. Example: with buttons 0 and 2 visible, 1 hidden, and
        // button 2 active, v ends at 1 and the list top is 2 * iButtonHeight.
        iButtonBottom = (v + 1) * iButtonHeight;
        iTemplateTop = iButtonBottom; // no scroll-motion yet
        // This is the space left for the content after all visible buttons. If it is zero or
        // negative, the content is hidden and the list image is not drawn.
        int iHeight = iLastHeight - nVisibleTemplates * iButtonHeight;
        Component comLast = super.getComponentCount() > 0 ? super.getComponent(super.getComponentCount() - 1) : null;

        if (comLast != null)
          if (iHeight <= 0)
          {
            bDrawList = false;
            comLast.setVisible(false);
          }
          else if (ktmModel == null)
          {
            // the component of the active template fills the space between the buttons
            comLast.setBounds(0, iButtonBottom, iLastWidth, iHeight);
            // Hiding and then showing the component makes it revalidate at its new bounds.
            comLast.setVisible(false);
            comLast.setVisible(true);
          }
          else
          {
            // The scroll-bar is hidden first, so the width calculation below sees it as visible
            // only when the list is too tall.
            comScroll.setVisible(false);
            if (iHeight < ktmModel.getSize(g).height)
            {
              // the list does not fit, so the "scroll-bar" is placed at the right
              ((Adjustable)comScroll).setValue(0);
              comScroll.setBounds(iLastWidth - comScroll.getPreferredSize().width, iButtonBottom
                                  , comScroll.getPreferredSize().width, iHeight);
              iOutHeight = ktmModel.getSize(g).height - iHeight;
              comScroll.setVisible(true);
            }
            else
              iOutHeight = 0;

            // creates the image of the list, if its size has changed
            int iImageHeight = Math.max(iHeight, ktmModel.getSize(g).height);
            int iImageWidth = iLastWidth - (comScroll.isVisible() ?  comScroll.getSize().width : 0);
            if (ktmModel.getTemplateImage() == null || iImageWidth != ktmModel.getLastWidth()
                           || iImageHeight != ktmModel.getLastHeight())
              ktmModel.setTemplateImage(super.createImage(Math.max(iImageWidth, 1), iImageHeight));
          }
      }

      if (bDrawList && ktmModel != null && ktmModel.getTemplateImage() != null)
        g.drawImage(ktmModel.getTemplateImage(), 0, iTemplateTop, this);
      // Child components are painted after the list image, so the scroll-bar and buttons lie on
      // top of it.
      super.paint(g);
    }
  }


  /**
    * Forces the layout of the template buttons to be recomputed at the next painting,
    * which is necessary after the button texts have changed.
    */
  public void updateLanguage()
  {
    iLastHeight = 0; // because the dimension of buttons has been possibly modified
    super.repaint();
  }


  /**
    * Updates the <code>LookAndFeel</code> of the scroll-bar (while no picture list is active) and of the
    * components of the templates which are not currently displayed, recomputes the button-correction
    * for the current <code>LookAndFeel</code> and repaints this <code>KTemplate</code>.
    */
  public void updateUI()
  {
    if (ktmModel == null && comScroll != null)
      KFunctions.getFunctions().updateComponentTreeUI(comScroll);
    int nTemplates = getTemplateCount();
    // If the child count equals the template count, no content component is shown.
    boolean bModified = super.getComponentCount() == nTemplates;
    // the component following the buttons, if any, is the displayed one
    Component comLast = bModified ? null : super.getComponent(nTemplates);
    for (int i = 0; i < nTemplates; i++)
    {
      Component component = arr_tmpSubTemplates[i].getComponent();
      // The displayed content is skipped, and the scroll-bar is refreshed above only while no
      // picture list uses it.
      if (component != null && !component.equals(comLast))
        KFunctions.getFunctions().updateComponentTreeUI(component);
    }
    // The MOTIF correction is recomputed and a relayout is forced, because the button bounds
    // depend on it.
    poiCorrection = KFunctions.getFunctions().isMotifLookAndFeel() ? new Point(1, 1) : new Point(0, 0);
    iLastHeight = 0;
    super.repaint();
  }

  
  public Component getScrollBar(boolean bEntireComponent) {
	  return comScroll;
  }
}
