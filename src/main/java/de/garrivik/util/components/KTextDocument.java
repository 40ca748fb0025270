package de.garrivik.util.components;

import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.util.Date;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** This class provides an implementation of
  * <code>javax.swing.text.Document</code> which checks the input
  * against a mask class. */
public class KTextDocument extends PlainDocument {

  /** Property if a string is inserted into the document. */
  public static final String PROPERTY_INSERT                        = "InsertString";
  /** Property if a string is removed from the document. */
  public static final String PROPERTY_REMOVE                        = "RemoveString";

  private static final long serialVersionUID                        = -7490670553660467082L;

  private transient Class clsMask;
  private transient String sMask;
  private transient String sMaximum;
  private transient String sMinimum;
  private transient String sDefault;
  private transient int iLength;
  private transient boolean bChanged;
  private transient boolean bGermanLocale;
  private transient String sRemove;
  private transient int iUndoOffset;
  private transient int iDecimals;
  private transient char chDateDivider;
  private transient boolean bCompleteYear;
  private transient boolean bIgnore;
  private transient boolean bDelDefault;
  private transient boolean bQuarterDecimals;
  private transient boolean bHTMLRowSeparator;
  private transient Format forFormat;
  private transient ITextRejectHandler hanReject;

  protected transient VetoableChangeListener[] arr_lisVeto;

  /** Constructs a document with no mask set so this document accepts any input.
    * The decimals are set to 3. */
  public KTextDocument() {
    this(null);
  }

  /** Constructs a document just with a mask. No default and now maximum
    * and minimum are set. The decimals are set to 3.
    * @param clsMask  the class to be mask. */
  public KTextDocument(Class clsMask) {
    this(clsMask, 0);
  }

  /** Constructs a document just with a mask. No default and now maximum
    * and minimum are set. The decimals are set to 3.
    * @param clsMask  the class to be mask.
    * @param forFormat  the format of the date. Only use <code>DateFormat</code>s.*/
  public KTextDocument(Class clsMask, Format forFormat) {
    // The format is only used by getText, and only if it is a DateFormat.
    this(clsMask, 0);
    this.forFormat = forFormat;
  }

  /** Constructs a document just with a mask. No default and now maximum
    * and minimum are set. The decimals are set to 3.
    * @param clsMask  the class to be mask.
    * @param bCompleteYear  if the year of a date should be completed. */
  public KTextDocument(Class clsMask, boolean bCompleteYear) {
    this(clsMask, 0);
    this.bCompleteYear = bCompleteYear;
  }

  /** Constructs a document just with a mask. No default and now maximum
    * and minimum are set. The decimals are set to 3.
    * @param clsMask  the class to be mask.
    * @param iLength  the length. 0 if no length should be checked. */
  public KTextDocument(Class clsMask, int iLength) {
    this(clsMask, null, null, null, iLength, null);
  }

  /** Constructs a document just with a maximum. For alphanumberic masks
    * the empty mask setting results in accepting anything.
    * The decimals are set to 3.
    * @param clsMask  the class to be mask.
    * @param sMaximum  the maximum mask. */
  public KTextDocument(Class clsMask, String sMaximum) {
    this(clsMask, sMaximum, null, null, 0, null);
  }

  /** Constructs a document with a mask. The mask must be one obove
    * described.
    * @param clsMask  the class to be mask.
    * @param sMaximum  the maximum mask.
    * @param sMinimum  the minimum mask.
    * @param sMask  the mask. All keywords are allowed.
    * @param iLength  the length. 0 if no length should be checked.
    * @param sDefault  the default. */
  public KTextDocument(Class clsMask, String sMaximum, String sMinimum, String sMask, int iLength, String sDefault) {
    // The mask class must be set first, since maximum, minimum and default are validated against
    // it. The length must be set before the default is inserted.
    setClass(clsMask);
    setLength(iLength);
    // Set before maximum, minimum and default are validated, so dividers are checked against
    // '.', German commas are accepted and a default is inserted with decimals 3.
    chDateDivider = '.';
    iDecimals = 3;
    // Locale is read once here; decimal handling does not follow later locale changes.
    bGermanLocale = "de".equals(KConversion.getLocale().getLanguage().toLowerCase(KConversion.getLocale()));
    setMaximum(sMaximum);
    setMinimum(sMinimum);
    setMask(sMask);
    setDefault(sDefault);
    bChanged = false;
    bHTMLRowSeparator = false;
    sRemove = null;
    iUndoOffset = -1;
    arr_lisVeto = null;
    bIgnore = false;
    bDelDefault = false;
    bQuarterDecimals = false;
    hanReject = null;
  }

  /** Constructs a document with a mask. The mask must be one obove
    * described.
    * @param clsMask  the class to be mask.
    * @param sMaximum  the maximum mask.
    * @param sMinimum  the minimum mask.
    * @param sMask  the mask. All keywords are allowed.
    * @param iLength  the length. 0 if no length should be checked.
    * @param sDefault  the default.
    * @param lisVeto  the vetoable change listener. */
  public KTextDocument(Class clsMask, String sMaximum, String sMinimum, String sMask, int iLength, String sDefault, VetoableChangeListener lisVeto) {
    this(clsMask, sMaximum, sMinimum, sMask, iLength, sDefault);
    // Replaces any listeners the other constructor set up, which is none.
    arr_lisVeto = new VetoableChangeListener[] {lisVeto};
  }

  /** Adds a vetoable change listener.
    * The document's content has changed to the new one.
    * A Listenermethod may throw a <code>PropertyVetoException</code> to stop
    * the property from changing the value.
    * @param lisVetoSet  the vetoable change listener
    * @see #removeVetoableChangeListener
    * @see #PROPERTY_INSERT
    * @see #PROPERTY_REMOVE */
  public final void addVetoableChangeListener(VetoableChangeListener lisVetoSet) {
    VetoableChangeListener[] arr_lisVetoNew;

    if (lisVetoSet != null) {
      if (arr_lisVeto == null) {
          arr_lisVeto = new VetoableChangeListener[] {lisVetoSet};
      } else {
        arr_lisVetoNew = new VetoableChangeListener[arr_lisVeto.length + 1];
        System.arraycopy(arr_lisVeto, 0, arr_lisVetoNew, 0, arr_lisVeto.length);
        arr_lisVetoNew[arr_lisVeto.length] = lisVetoSet;
        arr_lisVeto = arr_lisVetoNew;
      }
    }
  }

  /** Removes a vetoable change listener.
    * The document's content has changed to the new one.
    * A Listenermethod may throw a <code>PropertyVetoException</code> to stop
    * the property from changing the value.
    * @param lisVetoSet  the vetoable change listener
    * @see #addVetoableChangeListener
    * @see #PROPERTY_INSERT
    * @see #PROPERTY_REMOVE */
  public final void removeVetoableChangeListener(VetoableChangeListener lisVetoSet) {
    VetoableChangeListener[] arr_lisVetoNew;

    if ((lisVetoSet != null) && (arr_lisVeto != null)) {
      for (int iI=0; iI<arr_lisVeto.length; iI++) {
        // Only the first equal listener is removed; a listener added twice stays registered once.
        if (arr_lisVeto[iI].equals(lisVetoSet)) {
          arr_lisVetoNew = new VetoableChangeListener[arr_lisVeto.length - 1];
          System.arraycopy(arr_lisVeto, 0, arr_lisVetoNew, 0, iI);
          System.arraycopy(arr_lisVeto, iI + 1, arr_lisVetoNew, iI, arr_lisVeto.length - iI - 1);
          arr_lisVeto = arr_lisVetoNew;
          return;
        }
      }
    }
  }

  /** Sets the handler if a user input is rejected. The user input can be rejected
    * because of datatype violation or the document is not allowed to be changed
    * for example.
    * @param hanRejectSet  the handler
    * @see ITextRejectHandler
    * @see #addVetoableChangeListener */
  public final void setRejectHandler(ITextRejectHandler hanRejectSet) {
    hanReject = hanRejectSet;
  }

  /** Tests if the input of the user has changed this document.
    * @return  is edited flag. */
  public final boolean isEdited() {
    return bChanged;
  }

  /** Returns the class which is set as mask.
    * @return  the class. */
  public final Class getMaskClass() {
    return clsMask;
  }

  /** Sets the class to be the mask for this document.
    * @param clsMaskSet  the class to be set. */
  public void setClass(Class clsMaskSet) {
    clsMask = clsMaskSet;
  }

  /** Gets the decimals of this mask.
    * @return  the decimals. */
  public final int getDecimals() {
    return iDecimals;
  }

  /** Sets the decimals-mask for this document.
    * @param sDecimalsSet  the decimals. */
  public final void setDecimals(String sDecimalsSet) throws NumberFormatException {
    if (sDecimalsSet != null) {
      // Negative decimals turn off decimal trimming in insertString.
      iDecimals = Integer.parseInt(sDecimalsSet);
    }
  }

  /** Sets the decimals-mask for this document.
    * @param iDecimalsSet  the decimals. */
  public final void setDecimals(int iDecimalsSet) {
    iDecimals = iDecimalsSet;
  }

  /** Returns the default string set for this document.
    * @return  the default. */
  public final String getMaskDefault() {
    return sDefault;
  }

  /** Sets the default-mask for this document. The mask settings will change the
    * default setting if not explicitly set.
    * @param sMaskSet  the default to be set. */
  public final void setDefault(String sMaskSet) throws NumberFormatException {
    if (sMaskSet != null) {
      // Validating the default with the full check may rewrite the document text when year
      // completion is on.
      if (clsMask == Date.class) {
        if (!checkDate(sMaskSet, true)) {
          throw new NumberFormatException("default is not a valid date");
        }
      } else if ((clsMask != String.class) && (clsMask != null)) {
        parseNumber(sMaskSet);
      }
    }

    // set default
    sDefault = sMaskSet;
    // The default is only put into an empty document, and it goes through the normal insert checks
    // and veto listeners.
    if ((sDefault != null) && (super.getLength() == 0)) {
      try {
        insertString(0, sDefault, null);
      } catch (BadLocationException ex) {
        SingletonLogger.getLogger().printStackTrace(ex, 3);
      }
    }
  }

  /** Returns the length set for this document.
    * @return  the setted length. */
  public final int getMaskLength() {
    return iLength;
  }

  /** Sets the length-mask for this document. The mask settings will change the
    * length setting if not explicitly set.
    * @param iLengthSet  the length to be set. */
  public final void setLength(int iLengthSet) {
    iLength = iLengthSet;
  }

  /** Returns the mask for this document.
    * @return  the mask. */
  public final String getMask() {
    return sMask;
  }

  /** Sets the mask for this document.
    * @param sMaskSet  the mask to be set. */
  public final void setMask(String sMaskSet) {
    sMask = sMaskSet;
  }

  /** Gets the maximum for this document following the constructor above.
    * @return  the maximum. */
  public final String getMaskMaximum() {
    String sMax;

    if (sMaximum == null) {
      if (clsMask == Byte.class) {
        sMax = String.valueOf(Byte.MAX_VALUE);
      } else if (clsMask == Short.class) {
        sMax = String.valueOf(Short.MAX_VALUE);
      } else if (clsMask == Integer.class) {
        sMax = String.valueOf(Integer.MAX_VALUE);
      } else if ((clsMask == Long.class) || (clsMask == BigInteger.class)) {
        sMax = String.valueOf(Long.MAX_VALUE);
      } else if (clsMask == Float.class) {
        sMax = String.valueOf(Float.MAX_VALUE);
      } else if ((clsMask == Double.class) || (clsMask == BigDecimal.class)) {
        sMax = String.valueOf(Double.MAX_VALUE);
      } else if (clsMask == Date.class) {
        sMax = "31.12.9999";
      } else {
        sMax = null;
      }
    } else {
      sMax = sMaximum;
    }
    return sMax;
  }

  /** Sets the maximum for this document. If the maximum-mask
    * is exceeded the keyin will be rejected.
    * @param dMaximumSet  the maximum to be set. */
  public final void setMaximum(double dMaximumSet) {
    // Ignored for no mask, String and Date; the cast truncates to the mask's integer type, e.g.
    // 3.9 becomes "3" for Integer.
    if ((clsMask != null) && (clsMask != String.class) && (clsMask != Date.class)) {
      if (clsMask == Byte.class) {
        sMaximum = String.valueOf((byte)dMaximumSet);
      } else if (clsMask == Short.class) {
        sMaximum = String.valueOf((short)dMaximumSet);
      } else if (clsMask == Integer.class) {
        sMaximum = String.valueOf((int)dMaximumSet);
      } else if ((clsMask == Long.class) || (clsMask == BigInteger.class)) {
        sMaximum = String.valueOf((long)dMaximumSet);
      } else {
        sMaximum = String.valueOf(dMaximumSet);
      }
    }
  }

  /** Sets the maximum for this document. If the maximum-mask
    * is exceeded the keyin will be rejected.
    * @param sMaximumSet  the maximum to be set. */
  public final void setMaximum(String sMaximumSet) throws NumberFormatException {
    if (sMaximumSet != null) {
      if (clsMask == Date.class) {
        if (!checkBoundDate(sMaximumSet))
          throw new NumberFormatException("maximum is not a valid date : " + sMaximumSet);
      } else if ((clsMask != String.class) && (clsMask != null))  {
        parseNumber(sMaximumSet);
      }
    }

    // set maximum
    sMaximum = sMaximumSet;
  }

  /** Gets the minimum for this document following the constructor above.
    * @return  the minimum. */
  public final String getMaskMinimum() {
    String sMin;

    if (sMinimum == null) {
      if (clsMask == Byte.class) {
        sMin = String.valueOf(Byte.MIN_VALUE);
      } else if (clsMask == Short.class) {
        sMin = String.valueOf(Short.MIN_VALUE);
      } else if (clsMask == Integer.class) {
        sMin = String.valueOf(Integer.MIN_VALUE);
      } else if ((clsMask == Long.class) || (clsMask == BigInteger.class)) {
        sMin = String.valueOf(Long.MIN_VALUE);
      } else if (clsMask == Float.class) {
        sMin = String.valueOf(Float.MIN_VALUE);
      } else if ((clsMask == Double.class) || (clsMask == BigDecimal.class)) {
        sMin = String.valueOf(Double.MIN_VALUE);
      } else if (clsMask == Date.class) {
        sMin = "01.01.0001";
      } else {
        sMin = null;
      }
    } else {
      sMin = sMinimum;
    }
    return sMin;
  }

  /** Sets the minimum for this document. If the minimum is
    * exceeded the keyin will be rejected.
    * @param sMinimumSet  the minimum to be setted */
  public final void setMinimum(String sMinimumSet) throws NumberFormatException {
    if (sMinimumSet != null) {
      if (clsMask == Date.class) {
       if (!checkBoundDate(sMinimumSet)) {
          throw new NumberFormatException("minimum is not a valid date : " + sMinimumSet);
       }
      } else if ((clsMask != String.class) && (clsMask != null)) {
        parseNumber(sMinimumSet);
      }
    }

    // set minimum
    sMinimum = sMinimumSet;
  }

  /** Returns the complete year status flag.
    * @return  <code>true</code> if date is sett to be complete. */
  public final boolean isCompleteYear() {
    return bCompleteYear;
  }

  /** Sets the complete year status flag.
    * @param bCompleteSet  the status flag. */
  public final void setCompleteYear(boolean bCompleteSet) {
    bCompleteYear = bCompleteSet;
  }

  /** Returns if date support an empty default string.
    * @return  <code>true</code> if date supports empty default. */
  public final boolean isDelDefault() {
    return bDelDefault;
  }

  /** Sets if the date is an empty default string.
    * @param bDelDefaultSet  the flag to be set. */
  public final void setDelDefault(boolean bDelDefaultSet) {
    bDelDefault = bDelDefaultSet;
  }

  /** Returns the quarter decimals status flag.
    * @return  <code>true</code> if date is sett to be quarterdecimals. */
  public final boolean isQuarterDecimals() {
    return bQuarterDecimals;
  }

  /** Returns the quarter decimals status flag.
    * @return  <code>true</code> if date is sett to be quarterdecimals. */
  public final boolean getQuarterDecimals() {
    return bQuarterDecimals;
  }

  /** Sets the quarter decimals flag.
    * @param bQuarterDecimalsSet  the status flag. */
  public final void setQuarterDecimals(boolean bQuarterDecimalsSet) {
    bQuarterDecimals = bQuarterDecimalsSet;
  }

  /** Sets the HTML row separator modus. If set to <code>true</code> 3 characters
    * will be used for each row separator ('\n') for max_length modes.
    * @param bHTMLRowSeparatorSet  the flag to be set. */
  public final void setHTMLRowSeparator(boolean bHTMLRowSeparatorSet) {
    bHTMLRowSeparator = bHTMLRowSeparatorSet;
  }

  /** Verifies the content like the constructor obove, but at the end.
    * Could be used to verify the firsts input of the user.
    * @return  <code>true</code> if content of document
    *    is equal to mask. */
  public boolean verifyContent() {
    boolean bAccept;
    String sText;

    bAccept = true;
    if (clsMask == Date.class) {
      try {
        sText = KConversion.valueOf(super.getText(0, super.getLength()));

        if (sText.length() == 0) {
          bAccept = ((sDefault == null) || (bDelDefault));
        } else if (checkDate(sText, true)) {
          // A lone "0" is allowed while typing but not as a final value when a deletable default
          // exists.
          if ((sText.length() == 1) && (sText.charAt(0) == '0') && (sDefault != null) && (bDelDefault)){
            bAccept = false;
          } else {
            bAccept = checkDateMaxMin(sText);
          }
        } else {
          bAccept = false;
        }
      } catch (BadLocationException ex) {
        SingletonLogger.getLogger().printStackTrace(ex, 3);
      }
    } else if ((bQuarterDecimals) && (clsMask != null) && (clsMask != String.class)) {
      try {
        sText = super.getText(0, super.getLength());

        double dD = parseNumber(sText);

        // Final check for quarter steps: whole numbers, ",25", ",5", ",50" or ",75". Only the
        // German comma is recognised.
        bAccept = ((dD == (int)dD) || (sText.endsWith(",25")) || (sText.endsWith(",5"))|| (sText.endsWith(",50"))|| (sText.endsWith(",75")));

      } catch (NumberFormatException ex) {
        SingletonLogger.getLogger().printStackTrace(ex, 4);
      } catch (BadLocationException ex) {
        SingletonLogger.getLogger().printStackTrace(ex, 3);
      }
    }
    return bAccept;
  }

  /**
   * With no maximum the type limit is exclusive and the minimum inclusive; BigInteger and
   * BigDecimal are unbounded. A set maximum is also exclusive.
   */
  protected final boolean checkNumberMaxMin(double dValue) {
    boolean bAccept;

    // test maximum
    if (sMaximum == null) {
      if (clsMask == Byte.class) {
        bAccept = (dValue < Byte.MAX_VALUE);
      } else if (clsMask == Short.class) {
        bAccept = (dValue < Short.MAX_VALUE);
      } else if (clsMask == Integer.class) {
        bAccept = (dValue < Integer.MAX_VALUE);
      } else if (clsMask == Long.class) {
        bAccept = (dValue < Long.MAX_VALUE);
      } else if (clsMask == Float.class) {
        bAccept = (dValue < Float.MAX_VALUE);
      } else if ((clsMask == BigInteger.class) || (clsMask == BigDecimal.class)) {
        bAccept = true;
      } else {
        bAccept = (dValue < Double.MAX_VALUE);
      }
    } else {
      bAccept = (dValue < KConversion.parseDouble(sMaximum));
    }

    // test minimum
    if (bAccept == true) {
      if (sMinimum == null) {
        if (clsMask == Byte.class) {
          bAccept = (dValue >= Byte.MIN_VALUE);
        } else if (clsMask == Short.class) {
          bAccept = (dValue >= Short.MIN_VALUE);
        } else if (clsMask == Integer.class) {
          bAccept = (dValue >= Integer.MIN_VALUE);
        } else if (clsMask == Long.class) {
          bAccept = (dValue >= Long.MIN_VALUE);
        } else if (clsMask == Float.class) {
          // For Float and Double without a minimum only infinity is refused, since MIN_VALUE of
          // these types is the smallest positive value, not the most negative.
          bAccept = !Float.isInfinite((float)dValue);
        } else if ((clsMask == BigInteger.class) || (clsMask == BigDecimal.class)) {
          bAccept = true;
        } else {
          bAccept = !Double.isInfinite(dValue);
        }
      } else {
        bAccept = (dValue >= KConversion.parseDouble(sMinimum));
      }
    }

    return bAccept;
  }

  protected final String getTextSuper(int iOffset, int iLength) throws BadLocationException {
    return super.getText(iOffset, iLength);
  }

  /**
   * Writes without mask or listener checks and clears any pending undo text.
   */
  protected final void insertStringSuper(int iOffset, String sStr, AttributeSet attrSet) throws BadLocationException {
    sRemove = null;
    bChanged = true;
    // Keeps getText from reformatting dates while the superclass insert runs.
    bIgnore = true;
    super.insertString(iOffset, sStr, attrSet);
    bIgnore = false;
  }

  protected final void removeSuper(int iOffset, int iLength) throws BadLocationException {
    sRemove = super.getText(iOffset, iLength);
    bChanged = true;
    super.remove(iOffset, iLength);
  }

  /**
   * Checks if the date string is valid.
   *
   * @param sStr   the date-string we should checked
   * @param bFull  if the year is required and the date
   *    should be completed.
   * @return  the result
   */
  private boolean checkDate(String sStr, boolean bFull) {
    int iSeparator1;
    int iSeparator2;
    boolean bOk;
    int iDay;
    String sYear;
    String sMonth;

    // the special case: length is 0
    if (sStr.length() == 0) {
      bOk = (sDefault == null) || (bDelDefault);
    // the special case: length > 10
    } else if (sStr.length() > 10) {
      bOk = false;
    // the special case: starts with '.' or contains '..'
    } else if ((sStr.charAt(0) == chDateDivider) || (sStr.indexOf(new String(new char[] {chDateDivider, chDateDivider})) > -1)) {
      bOk = false;
    } else {
    // the special case: is '0'
    if ((sStr.length() == 1) && (sStr.charAt(0) == '0')) {
      bOk = true;
    } else {
     // the special case: day only
     iSeparator1 = sStr.indexOf(chDateDivider);
     bOk = true;
     try {
       if (iSeparator1 == -1) {
         // A day alone may have at most two digits.
         if (sStr.length() > 2)
           bOk = false;
         else
           bOk = checkDate(Integer.parseInt(sStr), 0, 0, bFull);
       } else {
         iDay = Integer.parseInt(sStr.substring(0, iSeparator1));
         iSeparator2 = sStr.indexOf(chDateDivider, iSeparator1 + 1);
         if (iSeparator2 == -1) {
           sMonth = sStr.substring(iSeparator1 + 1);
           sYear = "0";
         } else {
           sMonth = sStr.substring(iSeparator1 + 1, iSeparator2);
           sYear = sStr.substring(iSeparator2 + 1);
           if (sYear.length() == 0) {
             sYear = "0";
           }
         }

         // Month "00", more than two month digits or more than four year digits are invalid; an
         // empty month or year counts as 0 so partial input such as "12." passes.
         if ("00".equals(sMonth) || (sMonth.length() > 2) || (sYear.length() > 4)) {
           bOk = false;
         } else {
           if (sMonth.length() == 0) {
             sMonth = "0";
           }
           bOk = checkDate(iDay, Integer.parseInt(sMonth), Integer.parseInt(sYear), bFull);
         }
       }
     } catch (NumberFormatException ex) {
       bOk = false;
     }
    }
    }

    return bOk;
  }

  private boolean checkDate(int iDay, int iMonth, int iYear, boolean bFull) {
    int iMaxDay;
    boolean bOk;
    boolean bNext;
    boolean bLongYear;

    // check year
    if ((iYear < 0) || (iYear > 9999))
      bOk = false;
    else {
      // test year
      bOk = true;
      // With bFull and bCompleteYear, years below 1000 get 2000 added, so "5" becomes 2005.
      // Without completion a full check needs at least a three-digit year.
      if (bFull) {
        if ((bCompleteYear) && (iYear < 1000)) {
          iYear += 2000;
        } else if (iYear < 100) {
          bOk = false;
        }
      }
      bNext = false;

      if (bOk) {
        switch (iMonth) {
          // Month 0 means only a day was typed; it is valid only with no year yet.
          case 0 :
            if (iYear > 0) {
              bOk = false;
            } else {
              bOk = (iDay > 0) && (iDay < 32);
            }
            break;
          case 1 :
          case 3 :
          case 5 :
          case 7 :
          case 8 :
          case 10 :
          case 12 :
            bOk = (iDay > 0) && (iDay < 32);
            bNext = iDay >= 32;
            break;
          case 2 :
            // Leap years follow the Gregorian rule: divisible by 4, except centuries not divisible
            // by 400.
            if (bFull) {
              bLongYear = (iYear%4) == 0;
              if ((iYear%100) == 0) {
                bLongYear = (iYear%400) == 0;
              }
              bOk = (iDay > 0) && (iDay < (bLongYear ? 30 : 29));
              bNext = iDay >= (bLongYear ? 30 : 29);
            } else {
              bOk = (iDay > 0) && (iDay < 30);
              bNext = iDay >= 30;
            }
            break;
          case 4 :
          case 6 :
          case 9 :
          case 11 :
            bOk = (iDay > 0) && (iDay < 31);
            bNext = iDay >= 31;
            break;
          default :
            bOk = false;
        }
      }

      // set the last day of the month if the day exceeds it
      if (!bOk && bNext && bCompleteYear) {
        // get last day in month
        switch (iMonth) {
          case 2 :
            bLongYear = (iYear%4) == 0;
            if ((iYear%100) == 0) {
              bLongYear = (iYear%400) == 0;
            }
            iMaxDay = bLongYear ? 29 : 28;
            break;
          case 4 :
          case 6 :
          case 9 :
          case 11 :
            iMaxDay = 30;
            break;
          default :
            iMaxDay = 31;
        }

        try {
          // The document is replaced wholesale, which bypasses this class's remove and insert
          // checks.
          super.remove(0, super.getLength());
          bIgnore = true;
          super.insertString(0, getDate(iMaxDay, iMonth, iYear), null);
          bIgnore = false;
        } catch (BadLocationException ex) {
          SingletonLogger.getLogger().printStackTrace(ex, 0);
        }
      }

      // set completed date
      if (bOk && bFull) {
        if (bCompleteYear) {
          try {
            super.remove(0, super.getLength());
            bIgnore = true;
            super.insertString(0, getDate(iDay, iMonth, iYear), null);
            bIgnore = false;
          } catch (BadLocationException ex) {
            bOk = false;
          }
        }
      }
    }

    return bOk;
  }

  private boolean checkBoundDate(String sStr) {
    boolean bOk;
    String sText;

    try {
      sText = super.getText(0, super.getLength());
      bOk = checkDate(sStr, true);
      if (!sText.equals(super.getText(0, super.getLength()))) {
        super.remove(0, super.getLength());
        bIgnore = true;
        super.insertString(0, sText, null);
        bIgnore = false;
      }
    } catch (BadLocationException ex) {
      bOk = false;
    }
    return bOk;
  }

  /**
   * Maximum is exclusive and minimum inclusive, as for numbers. Both are compared as values from
   * KConversion, not as text.
   */
  private boolean checkDateMaxMin(String sText) {
    boolean bValid;
    long lMax;
    long lMin;
    long lValue;

    bValid = true;
    if (sMaximum != null) {
      lValue = KConversion.checkLocalDate(sText);
      lMax = KConversion.parseDate(sMaximum);
      if (lValue >= lMax) {
        bValid = false;
      }
    } if ((bValid) && (sMinimum != null)) {
      lValue = KConversion.checkLocalDate(sText);
      lMin = KConversion.parseDate(sMinimum);
      if (lValue < lMin) {
        bValid = false;
      }
    }
    return bValid;
  }

  /**
   * Pads day and month to two digits; year 0 is left out, giving e.g. "05.03." for a date still
   * being typed.
   */
  private String getDate(int iDay, int iMonth, int iYear) {
    StringBuffer sbAppend;

    sbAppend = new StringBuffer(10);
    // append day
    if (iDay < 10) {
      sbAppend.append('0');
    }
    sbAppend.append(iDay);
    sbAppend.append(chDateDivider);
    // append month
    if (iMonth < 10) {
      sbAppend.append('0');
    }
    sbAppend.append(iMonth);
    sbAppend.append(chDateDivider);
    // append year
    if (iYear > 0) {
      sbAppend.append(iYear);
    }
    return sbAppend.toString();
  }

  /**
   * Empty text or a lone sign counts as 0 so the user can start typing a signed number. Integer
   * types use their own parsers, so overflow throws NumberFormatException; only Float, Double and
   * BigDecimal accept the German comma.
   */
  private double parseNumber(String sStr) throws NumberFormatException {
    double dValue;

    // test parameter for null values
    if (sStr == null) {
      dValue = 0;
    } else {
      sStr = sStr.trim();
      // check if it's maybe a sign
      if ((sStr.length() == 0) || ((sStr.length() == 1) && ((sStr.charAt(0) == '-') || (sStr.charAt(0) == '+')))) {
        dValue = 0;
      } else
        if (clsMask == Byte.class) {
          dValue = Byte.parseByte(sStr);
        } else if (clsMask == Short.class) {
          dValue = Short.parseShort(sStr);
        } else if (clsMask == Integer.class) {
          dValue = Integer.parseInt(sStr);
        } else if (clsMask == Long.class) {
          dValue = Long.parseLong(sStr);
        } else if (clsMask == Float.class) {
          dValue = Float.parseFloat(replaceCommata(sStr));
        } else if (clsMask == Double.class) {
          dValue = Double.parseDouble(replaceCommata(sStr));
        } else if (clsMask == BigDecimal.class) {
          dValue = new BigDecimal(replaceCommata(sStr)).doubleValue();
        } else if (clsMask == BigInteger.class) {
          dValue = new BigInteger(sStr).doubleValue();
        } else {
          // Throws IllegalArgumentException, not NumberFormatException, so the number branch of
          // insertString does not catch it for mask classes other than those listed.
          throw new IllegalArgumentException("mask is not a number mask : " + clsMask);
        }
    }

    return dValue;
  }

  /**
   * Replace the <b>German</b> commata by an <b>US</b>
   * comma if the German locale is used.
   *
   * @param sIn  the text
   * @return  the text with replaced commata
   */
  private String replaceCommata(String sIn) {
    if (bGermanLocale) {
      sIn = sIn.replace(',', '.');
    }
    return sIn;
  }

  private void undoRemove(int iOffset) throws BadLocationException {
    if ((sRemove != null) && (iOffset == iUndoOffset)) {
      bIgnore = true;
      super.insertString(iOffset, sRemove, null);
      bIgnore = false;
      bChanged = true;
    }
    sRemove = null;
  }

  /**
   * Inserts a string into the document.
   *
   * @param iOffset
   *    the starting offset >= 0
   * @param sStr
   *    the string to insert; does nothing with null strings
   * @param attrSet
   *    the attributes to associate with the inserted
   *    content.  This may be null if there are no attributes.
   * @exception BadLocationException  the given insert position is not a valid
   *   position within the document
   * @see Document#insertString
   */
  public void insertString(int iOffset, String sStr, AttributeSet attrSet) throws BadLocationException {
    boolean bAccept;
    boolean bPropertyEvent;
    PropertyChangeEvent evn;
    double dValue;
    int iAppear;
    String sInsert;
    String sFinalText;

    if ((sStr != null) && (iOffset >= 0) && (iOffset <= super.getLength())) {

      // modify for German locale
      sInsert = sStr;
      bAccept = true;
      bPropertyEvent = true;
      if ((clsMask == Double.class) || (clsMask == Float.class) || (clsMask == BigDecimal.class)) {
        // check if we've got .0 at the end
        if (sInsert.endsWith(".0") && (iOffset == 0)) {
          if ((sInsert.length() == 3) && (sInsert.charAt(0) == '0')) {
            bAccept = false;
            bPropertyEvent = false;
          } else {
            sInsert = sInsert.substring(0, sInsert.length() - 2);
          }
        }
        // try to handle exponents
        iAppear = sInsert.indexOf('E');
        if (bAccept && (iAppear != -1) && (iAppear != sInsert.length() - 1)) {
          if ((sInsert.charAt(iAppear + 1) != '+') || (iAppear != sInsert.length() - 2)) {
            try {
              boolean bPlus = sInsert.charAt(iAppear + 1) == '+';
              // A negative exponent parses as a negative count; then the digits before it are cut
              // with a negative length and the insert is rejected in the catch below.
              int iExponent = Integer.parseInt(sInsert.substring(iAppear + (bPlus ? 2 : 1)));
              sInsert = sInsert.substring(0, iAppear);
              if (parseNumber(sInsert) != 0) {
                iAppear = sInsert.indexOf('.');
                String sPre;
                if (iAppear > -1) {
                  sPre = sInsert.substring(0, iAppear);
                } else {
                  sPre = "";
                }
                sInsert = sInsert.substring(iAppear + 1);
                if (sInsert.length() <= iExponent) {
                  StringBuffer sbFinal = new StringBuffer(32);
                  sbFinal.append(sPre);
                  sbFinal.append(sInsert);
                  for (int iI = sInsert.length(); iI < iExponent; iI++) {
                    sbFinal.append('0');
                  }
                  sInsert = sbFinal.toString();
                } else {
                  sInsert = sPre + sInsert.substring(0, iExponent) + '.' + sInsert.substring(iExponent);
                }
              }
            } catch (NumberFormatException ex) {
              SingletonLogger.getLogger().printStackTrace(ex, 4);
              bAccept = false;
            } catch (StringIndexOutOfBoundsException ex) {
              bAccept = false;
            }
          }
        }
        // cut floatdoubledecimal-characters
        if (bAccept) {
          // Runs after exponent handling, which searches for '.', and turns the separator into the
          // German ',' the rest of the checks expect.
          if (bGermanLocale) {
            sInsert = sInsert.replace('.', ',');
          }
          iAppear = sInsert.length() - 1;
          // Drops one Java literal suffix, so "3.5d" is taken as "3.5".
          if ((iAppear > -1) && ((sInsert.charAt(iAppear) == 'D') || (sInsert.charAt(iAppear) == 'd') || (sInsert.charAt(iAppear) == 'F') || (sInsert.charAt(iAppear) == 'f'))) {
            sInsert = sInsert.substring(0, iAppear);
          }
        }
      }

      // test property listener
      sFinalText = super.getText(0, iOffset) + sInsert + super.getText(iOffset, super.getLength() - iOffset);
      // Every listener is called even after one has vetoed; a veto also stops the reject handler
      // from being told.
      if (bAccept && (arr_lisVeto != null) && (arr_lisVeto.length > 0)) {
        evn = new PropertyChangeEvent(this, PROPERTY_INSERT, super.getText(0, super.getLength()), sFinalText);
        for (int iI=0; iI<arr_lisVeto.length; iI++) {
          try {
            arr_lisVeto[iI].vetoableChange(evn);
          } catch (PropertyVetoException ex) {
            bAccept = false;
            bPropertyEvent = false;
          }
        }
      }

      // test mask
      if (bAccept) {
        // test date
        if (clsMask == Date.class) {
            // Typing uses the lenient check (no forced year, no rewriting); if the inserted text
            // does not fit, it is tried as overwriting the same number of following characters, so
            // typing into "01.01.2000" keeps the dividers in place.
            if (checkDate(sFinalText, false)) {
              if (!checkDateMaxMin(sFinalText)) {
                bAccept = false;
              }
            } else {
              // try to overwrite the following characters
              iAppear = iOffset + sInsert.length();
              if (iAppear > super.getLength()) {
                sFinalText = super.getText(0, iOffset) + sInsert;
              } else {
                sFinalText = super.getText(0, iOffset) + sInsert + super.getText(iAppear, super.getLength() - iAppear);
              }
              if (checkDate(sFinalText, false)) {
                if (checkDateMaxMin(sFinalText)) {
                  // Removes the overwritten characters before the insert below, which puts sInsert
                  // in their place.
                  super.remove(iOffset, Math.min(sInsert.length(), super.getLength() - iOffset));
                } else {
                  bAccept = false;
                }
              } else {
                bAccept = false;
              }
            }
        // test String
        } else if (clsMask == String.class) {
          // In HTML mode each '\n' takes 3 characters off the allowed length, e.g. 10 with two
          // line breaks allows 4. A length of 0 or below means no limit.
          iAppear = iLength;
          if (bHTMLRowSeparator) {
            for (int iI=0; iI<sFinalText.length(); iI++) {
              if (sFinalText.charAt(iI) == '\n') {
                iAppear -= 3;
              }
            }
          }
          // now test length
          if ((iAppear > 0) && (sFinalText.length() > iAppear)) {
            bAccept = false;
          }
        } else {
          // test number
          if (clsMask != null) {
            try {
              dValue = parseNumber(sFinalText);
              // test quarter decimals
              if (bQuarterDecimals && (dValue != (int)dValue) && (!sFinalText.endsWith(",2")) && (!sFinalText.endsWith(",25"))  && (!sFinalText.endsWith(",5")) && (!sFinalText.endsWith(",50")) && (!sFinalText.endsWith(",7")) && (!sFinalText.endsWith(",75"))) {
                bAccept = false;
              } else {
                // test floatdoubledecimals
                if (iDecimals >= 0) {
                  // Cuts surplus decimals from the inserted piece instead of rejecting it: with 3
                  // decimals, typing "12345" after "1." gives "1.12345", which is 2 too many, so
                  // "123" is kept and the text becomes "1.123". Any text after the offset is
                  // dropped in that case.
                  iAppear = sFinalText.lastIndexOf(bGermanLocale ? ',' : '.') + 1;
                  if (iAppear != 0) {
                    // Only trims when the insert alone holds the surplus; otherwise the longer
                    // text goes on to the range check unchanged.
                    if (iAppear < sFinalText.length() - iDecimals) {
                      iAppear = (sFinalText.length() - iAppear) - iDecimals;
                      if (sInsert.length() >= iAppear) {
                        sInsert = sInsert.substring(0, sInsert.length() - iAppear);
                        sFinalText = super.getText(0, iOffset) + sInsert;
                        dValue = parseNumber(sFinalText);
                      }
                    }
                  }
                }
                // Accepts only within the range, upper bound exclusive; text of 16 or more
                // characters is kept only if everything from index 15 on parses to zero, so
                // "1234567890123450" passes and "1234567890123456" is rejected.
                bAccept = checkNumberMaxMin(dValue) && ((sFinalText.length() < 16) || (parseNumber(sFinalText.substring(15)) == 0));
              }
            } catch (NumberFormatException ex) {
              bAccept = false;
            }
          }
        }
      }

      // execute input
      if (bAccept) {
        sRemove = null;
        bChanged = true;
        bIgnore = true;
        super.insertString(iOffset, sInsert, attrSet);
        bIgnore = false;
      // reject the chaged text
      } else {
        // Restores text removed just before at this offset, so a replace (remove then insert) that
        // fails leaves the old content. It only applies when iUndoOffset matches, which the
        // constructor sets to -1 and no method shown changes.
        undoRemove(iOffset);
        if (bPropertyEvent && (hanReject != null)) {
          // Gets the rejected full text and the raw string the caller tried to insert.
          hanReject.textRejected(sFinalText, sStr, iOffset, this);
        }
      }
    }
  }

  /**
   * Removes a portion <b>length</b> of text
   * starting at <b>offset</b>.
   *
   * @param iOffset
   *   the offset from the beginning >= 0
   * @param iLength
   *   the number of characters to remove >= 0
   * @exception BadLocationException the given remove position is not a valid
   *   position within the document
   * @see Document#remove
   */
  public void remove(int iOffset, int iLength) throws BadLocationException {
    PropertyChangeEvent evn;
    boolean bAccept;
    double dD;
    String sFinalText;

    bAccept = true;
    if ((iOffset >= 0) && (iOffset + iLength <= super.getLength())) {
      sFinalText = super.getText(0, iOffset) + super.getText(iOffset + iLength, super.getLength() - iOffset - iLength);
      if ((arr_lisVeto != null) && (arr_lisVeto.length > 0)) {
        evn = new PropertyChangeEvent(this, PROPERTY_REMOVE, super.getText(0, super.getLength()), sFinalText);
        for (int iI=0; iI<arr_lisVeto.length; iI++) {
          try {
            arr_lisVeto[iI].vetoableChange(evn);
          } catch (PropertyVetoException ex) {
            bAccept = false;
            break;
          }
        }
      }
      if (bAccept && (clsMask == Date.class)) {
        // Without a default, or with bDelDefault, an empty date may be left; otherwise emptying to
        // a non-date is refused.
        if ((sDefault == null) || (bDelDefault)) {
          // an empty date is allowed
        } else if (KConversion.checkLocalDate(sFinalText) == 0) {
          bAccept = false;
        } else {
          // reject if the year gets shorter than the one of the default
          if ((sDefault.substring(sDefault.lastIndexOf('.')).length()) > (sFinalText.substring(sFinalText.lastIndexOf('.')).length())) {
            bAccept = false;
          }
        }
        if (bAccept) {
          bAccept = checkDate(sFinalText, false) && checkDateMaxMin(sFinalText);
        }
      } else if (bAccept && (clsMask != null) && (!KConversion.isEmptyString(sFinalText)) && (Number.class.isAssignableFrom(clsMask))) {
        try {
          dD = parseNumber(sFinalText);
          bAccept = checkNumberMaxMin(dD);
        } catch (NumberFormatException ex) {
          SingletonLogger.getLogger().printStackTrace(ex, 3);
        }
      }
    }

    // set only legal strings
    if (bAccept) {
      // Keeps the removed text for undoRemove, so a replace whose insert is rejected can restore
      // it.
      sRemove = super.getText(iOffset, iLength);
      bChanged = true;
      super.remove(iOffset, iLength);
    }
  }

  /**
   * Fetches the text contained within the given portion
   * of the document. An empty document returns the default,
   * numbers are returned with '.' as decimal separator and
   * dates are formatted with the date format if one is set.
   *
   * @param iOffset
   *   the starting offset >= 0
   * @param iLength
   *   the number of characters to retrieve >= 0
   * @return
   *   the text
   * @exception BadLocationException
   *   the range given includes a position that is not a valid
   *   position within the document
   * @see Document#getText
   */
  public String getText(int iOffset, int iLength) throws BadLocationException {
    String sOut;

    sOut = super.getText(iOffset, iLength);
    // An empty document reports its default unless bDelDefault is set, so callers read the default
    // even though nothing is typed.
    if ((iOffset == 0) && (sOut.length() == 0) && (sDefault != null) && (!bDelDefault)) {
      sOut = sDefault;
    } else if ((bGermanLocale) && (iOffset == 0) && (iLength == super.getLength()) && (clsMask != null) && (Number.class.isAssignableFrom(clsMask))) {
        sOut = sOut.replace(',', '.');
    } else if (!bIgnore && (clsMask == Date.class) && (forFormat instanceof DateFormat) &&
           (iOffset == 0) && (iLength == super.getLength())) {
      try {
        // Round-trips through the DateFormat to normalise the text; on a parse failure the raw
        // text is returned.
        sOut = ((DateFormat)forFormat).format(((DateFormat)forFormat).parse(sOut));
      } catch (ParseException ex) {
        SingletonLogger.getLogger().printStackTrace(ex, 3);
      }
    }
    return sOut;
  }
}
