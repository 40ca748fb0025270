/*
 * Answers simple queries against read-only tables that are stored as gzip-compressed serialized
 * resources. executeQuery maps the table name to one of two resource files and loads it into the
 * two hashtables the first time one of its tables is requested. executeSimpleQuery then resolves
 * the field list (including a single max(...) or count(...)), filters rows with getRowNumbers and
 * returns the result as a Vector. The public getters build the filter arrays, so a condition
 * value's prefix ("=", "<>", "<", ">") chooses how it is compared, and the link array joins the
 * conditions from left to right.
 */
package de.garrivik.kern.design;

import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public final class KSQL
{
  // ***************
  // PRIVATE METHODS
  // ***************

  private boolean isTableLoaded(final String tableName)   { return hasTableFields.containsKey(tableName); }

  /**
   * Looks at the row tables, not the headers, so a table whose header array was stored without a
   * row table counts as loaded but not completed.
   */
  private boolean isTableCompleted(final String tableName) {  return hasTableVectors.containsKey(tableName); }

  /**
   * A lone "*" yields an empty array, which getFieldNumbers later expands to every column when
   * allIfNone is true.
   */
  private String[] getFields(final String fieldList)      { return "*".length() == fieldList.length() && '*' == fieldList.charAt(0) ? new String[0] : getTables(fieldList, false); }

  /**
   * Splits on commas without trimming, so "a, b" yields " b" and that name fails the
   * case-insensitive header match. With transaction true, "[x#Name#y]" is first reduced to
   * "x#Name#y" and then to "Name", the text between the first and the last '#'.
   */
  private String[] getTables(final String tableList, final boolean transaction)
  {
    StringTokenizer stkFields = new StringTokenizer(tableList, ",");
    String[] strFields = new String[stkFields.countTokens()];
    int intIndex = 0;
    while(stkFields.hasMoreTokens())
    {
      String strField = stkFields.nextToken();
      // a name in square brackets is reduced to the bracket content
      final int intOpen = strField.indexOf('['),
                intClose = strField.indexOf(']');
      if(intOpen != -1 && intClose > intOpen + 1)
        strField = strField.substring(intOpen + 1, intClose);

      if(transaction)
      {
        final int intFieldIndex = strField.indexOf('#');
        if(intFieldIndex != -1 && strField.lastIndexOf('#') > intFieldIndex + 1)
          strField = strField.substring(intFieldIndex + 1, strField.lastIndexOf('#'));
      }
      strFields[intIndex++] = strField;
    }
    return strFields;
  }

  /**
   * Only a single-field list can carry a function. "MAX(Wert)" rewrites the array in place to
   * "Wert" and returns 1, "count(Id)" gives 2, and anything else returns 0. An empty "max()" fails
   * the bracket test and stays 0 with its text unchanged.
   */
  private int getFunction(final String[] strFields)
  {
    int intFunction = 0;
    if(strFields.length == 1)
    {
      int intFieldIndex = strFields[0].indexOf('(');
    String strField = strFields[0];
      if(intFieldIndex != -1 && strField.indexOf(')') > intFieldIndex + 1)
      {
        if(strField.toLowerCase(KConversion.getLocale()).startsWith("max"))
        {
          strField = strField.substring(intFieldIndex + 1, strField.indexOf(')'));
          intFunction = 1;
        }
        else if(strField.toLowerCase(KConversion.getLocale()).startsWith("count"))
        {
          strField = strField.substring(intFieldIndex + 1, strField.indexOf(')'));
          intFunction = 2;
        }
      }
      strFields[0] = strField;
    }
    return intFunction;
  }

  /**
   * Maps names to column indexes case-insensitively; if a header repeats, the last match wins.
   * With no names, allIfNone selects all columns and otherwise none.
   */
  private int[] getFieldNumbers(final String tableName, final String[] strFields, final String[] strHeaders, final boolean allIfNone) throws SQLException
  {
    int[] intFieldNumbers;
    if(strFields == null || strFields.length <= 0)
    {
      if(allIfNone)
      {
        intFieldNumbers = new int[strHeaders.length];
        for(int i=0; i<strHeaders.length; i++)
          intFieldNumbers[i] = i;
      }
      else
        intFieldNumbers = new int[0];
    }
    else
    {
      intFieldNumbers = new int[strFields.length];
      for(int i=0; i<strFields.length; i++)
      {
        intFieldNumbers[i] = -1;
        for(int intCnt=0; intCnt<strHeaders.length; intCnt++)
          if(strFields[i].equalsIgnoreCase(strHeaders[intCnt]))
            intFieldNumbers[i] = intCnt;

        if(intFieldNumbers[i] == -1)
          throw new SQLException("column " + strFields[i] + " does not exist in table " + tableName + "!");
      }
    }
    return intFieldNumbers;
  }

  /**
   * Returns the indexes of matching rows in table order, trimmed to the number kept. With no
   * conditions every row matches. Duplicate removal compares only the selected columns against
   * rows already kept, so the first of several equal rows survives.
   */
  private int[] getRowNumbers(final String[][] strTable, final int[] intChoiceNumbers, final String[] strChoices, final String[] strChoiceLink, final int[] intFieldNumbers, final boolean noDuplicates)
  {
    int intRealIndex = 0;
    final int[] intRows = new int[strTable.length];
    for(int i=0; i<strTable.length; i++)
    {
      // Starts at false when conditions exist, so the first condition alone decides the starting
      // value.
      boolean booCompare = intChoiceNumbers == null || intChoiceNumbers.length == 0;
      if(booCompare == false)
        for(int intIndex=0; intIndex<intChoiceNumbers.length; intIndex++)
        {
          boolean booInner;
          // "<>" must be tested before "<", or it would be read as a less-than comparison on
          // ">..." text.
          if(strChoices[intIndex].startsWith("<>"))
            booInner = !strChoices[intIndex].substring(2).equals(strTable[i][intChoiceNumbers[intIndex]]);
          else if(strChoices[intIndex].startsWith("<") || strChoices[intIndex].startsWith(">"))
          {
            double dblInnerCompare;
            try
            {
              // The difference is choice minus cell. For ">5" and a cell "7", 5 - 7 = -2 < 0, so
              // the row matches, meaning the cell is greater. If either side is not numeric, a
              // lexical compareTo of the same two strings is used instead.
              dblInnerCompare = Double.parseDouble(strChoices[intIndex].substring(1)) - Double.parseDouble(strTable[i][intChoiceNumbers[intIndex]]);
            }
            catch(final NumberFormatException nfeErr)
            {
              dblInnerCompare = strChoices[intIndex].substring(1).compareTo(strTable[i][intChoiceNumbers[intIndex]]);
            }
            booInner = strChoices[intIndex].startsWith(">") ? dblInnerCompare < 0.0d : dblInnerCompare > 0.0d;
          }
          else if(strChoices[intIndex].startsWith("="))
            booInner = strChoices[intIndex].substring(1).equals(strTable[i][intChoiceNumbers[intIndex]]);
          else
            booInner = strChoices[intIndex].equals(strTable[i][intChoiceNumbers[intIndex]]);

          // There is no precedence between links: link k-1 joins condition k onto everything so
          // far. For example, "a or b and c" is evaluated as (a or b) and c.
          if(intIndex == 0)
            booCompare |= booInner;
          else if("or".equals(strChoiceLink[intIndex-1]))
            booCompare |= booInner;
          else
            booCompare &= booInner;
        }
      if(booCompare)
      {
        boolean booRowsCompare = false;
        if(noDuplicates)
        {
          for(int j=0; j<intRealIndex; j++)
          {
            booRowsCompare = true;
            for(int intCnt=0; intCnt<intFieldNumbers.length; intCnt++)
              if(strTable[intRows[j]][intFieldNumbers[intCnt]] == null)
                booRowsCompare &= strTable[i][intFieldNumbers[intCnt]] == null;
              else
                booRowsCompare &= strTable[intRows[j]][intFieldNumbers[intCnt]].equals(strTable[i][intFieldNumbers[intCnt]]);
            if(booRowsCompare)
              break;
          }
        }
        if(booRowsCompare == false)
          intRows[intRealIndex++] = i;
      }
    }
    if(intRealIndex != strTable.length)
    {
      final int[] intNew = new int[intRealIndex];
      System.arraycopy(intRows, 0, intNew, 0, intRealIndex);
      return intNew;
    }
    return intRows;
  }

  /**
   * Any unknown column raises SQLException in getFieldNumbers, which is logged here and turned
   * into a null result. With flat true each row adds only its first selected column, otherwise a
   * Vector of all selected columns.
   */
  private Vector executeSimpleQuery(final String tableName, final String fieldList, final String[] comparisionFields, final String[] comparisionValues, final String[] logicalLink, final boolean noDuplicates, final boolean flat)
  {
    Vector vec;
    try
    {
      final String[] strFields = getFields(fieldList);
      final int intCommandType = getFunction(strFields);
      final String[][] strTable = (String[][])hasTableVectors.get(tableName);
      final String[] strHeaders = (String[])hasTableFields.get(tableName);
      final int[] intFieldNumbers = getFieldNumbers(tableName, strFields, strHeaders, true);
      final int[] intRows = getRowNumbers(strTable, getFieldNumbers(tableName, comparisionFields, strHeaders, false), comparisionValues, logicalLink, intFieldNumbers, noDuplicates);
      vec = new Vector();

      // here the different cases will be handled
      if(intCommandType == 1)
      {
        // MAX first compares the values as ints. If any value fails to parse, the search restarts
        // and compares all values as strings, so "10" < "9" in that case.
        if(intRows.length > 0)
        {
          int intMaximum = intRows[0];
          try
          {
            int intMaxVal = Integer.parseInt(strTable[intRows[0]][intFieldNumbers[0]]);
            for(int i=1; i<intRows.length; i++)
            {
              int intVal = Integer.parseInt(strTable[intRows[i]][intFieldNumbers[0]]);
              if(intVal > intMaxVal)
              {
                intMaximum = intRows[i];
                intMaxVal = intVal;
              }
            }
          }
          catch(final NumberFormatException nfeErr)
          {
            intMaximum = intRows[0];
            String strMaxVal = strTable[intRows[0]][intFieldNumbers[0]];
            for(int i=1; i<intRows.length; i++)
            {
              String strVal = strTable[intRows[i]][intFieldNumbers[0]];
              if(strVal.compareTo(strMaxVal) > 0)
              {
                strMaxVal = strVal;
                intMaximum = intRows[i];
              }
            }
          }

          if(flat)
            vec.addElement(intFieldNumbers.length > 0 ? strTable[intMaximum][intFieldNumbers[0]] : null);
          else
          {
            final Vector vecInner = new Vector();
            for(int intCnt=0; intCnt<intFieldNumbers.length; intCnt++)
              vecInner.addElement(strTable[intMaximum][intFieldNumbers[intCnt]]);
            vec.addElement(vecInner);
          }
        }
      }
      else if(intCommandType == 2)
      {
        // COUNT reports the number of rows left after filtering and duplicate removal, as a
        // string.
        if(flat)
          vec.addElement(String.valueOf(intRows.length));
        else
        {
          final Vector vecInner = new Vector();
          vecInner.addElement(String.valueOf(intRows.length));
          vec.addElement(vecInner);
        }
      }
      else if(flat)
        for(int i=0; i<intRows.length; i++)
          vec.addElement(intFieldNumbers.length > 0 ? strTable[intRows[i]][intFieldNumbers[0]] : null);
      else
        for(int i=0; i<intRows.length; i++)
        {
          final Vector vecInner = new Vector();
          for(int intCnt=0; intCnt<intFieldNumbers.length; intCnt++)
            vecInner.addElement(strTable[intRows[i]][intFieldNumbers[intCnt]]);
          vec.addElement(vecInner);
        }
    }
    catch(final SQLException sqlErr)
    {
      SingletonLogger.getLogger().printStackTrace(sqlErr, 4);
      vec = null;
    }
    return vec;
  }

  // *******
  // MEMBERS
  // *******

  private final Hashtable hasTableFields = new Hashtable(),
                          hasTableVectors = new Hashtable();

  // ***************
  // PUBLIC METHODS
  // ***************

  public Vector getModules() { return executeQuery("Modul_name", "MODULE", null, null, null, false); }

  public Vector getObjectTypes(final String strModule)
  {
    return executeQuery("TXT." + getSQLLang(), "OBJEKTARTEN", new String[]{"TXT." + getSQLLang(), "UnterObjektTyp." + getSQLLang()}, new String[]{"<>", "=" + strModule}, new String[]{"and"}, true);
  }

  public Vector getSubObjects(final String strObTyp) { return executeQuery(getSQLLang(), "UNTEROBJEKTE0", new String[]{"Modul"}, new String[]{"=" + strObTyp}, null, false); }

  public Vector getTransactions(final String strSend, final String strRecv, final int intPeriod)
  {
    final int intCount = intPeriod > -1 ? 3 : 2;
    final String[] strRel = new String[intCount],
                   strVal = new String[intCount];
    strRel[0] = "SenderObjekt." + getSQLLang();
    strRel[1] = "EmpfObjekt." + getSQLLang();
    strVal[0] = "=" + strSend;
    strVal[1] = "=" + strRecv;

    final String[] strLnk = new String[intCount-1];
    strLnk[0] = "and";

    if(intPeriod > -1)
    {
      strRel[2] = "periodenbezogen";
      strVal[2] = "=" + intPeriod;
      strLnk[1] = "and";
    }

    return executeQuery("VorgangsBezeichnung." + getSQLLang(), "VORBEZPERIODEN0", strRel, strVal, strLnk, true);
  }

  /**
   * Returns the default locale's language code as it stands when it is English (for example "en"),
   * otherwise "DE". The code is used both for column names such as "TXT.en" and for the resource
   * file name.
   */
  private String getSQLLang()
  {
    final String strLang = Locale.getDefault().getLanguage();
    return "EN".equals(strLang.toUpperCase(KConversion.getLocale())) ? strLang : "DE";
  }

  // *****************
  // PRIVATE METHODS
  // *****************

  private Vector executeQuery(final String fieldList, final String tableName, final String[] comparisionFields, final String[] comparisionValues, final String[] logicalLink, final boolean noDuplicates)
  {
    // test reference and load the data!
    String strError = null;
    final byte bytType;
    // Tables of type 0 live in Base_<lang>.ser. Type 1 names carry one trailing character, such as
    // "UNTEROBJEKTE0", which is stripped before matching and selects Base0_<lang>.ser.
    if("MODULE".equals(tableName) || "OBJEKTARTEN".equals(tableName))
      bytType = 0;
    else
    {
      final String strTable = tableName.substring(0, tableName.length()-1);
      if("UNTEROBJEKTE".equals(strTable) || "VORGANG".equals(strTable) || "VORBEZPERIODEN".equals(strTable))
        bytType = 1;
      else
      {
        bytType = -1;
        strError = tableName + " is not serialized !";
      }
    }
    // One load brings in every table of that file through putAll, so later queries on its other
    // tables skip loading.
    if(strError == null && isTableLoaded(tableName) == false)
      strError = loadTables(bytType);
    if(strError != null && isTableCompleted(tableName) == false)
      strError = tableName + " is not serialized !";

    // now do the query!
    final Vector vecResult;
    if(strError == null)
      vecResult = executeSimpleQuery(tableName, fieldList, comparisionFields, comparisionValues, logicalLink, noDuplicates, true);
    else
    {
      SingletonLogger.getLogger().printStackTrace(strError, 4);
      vecResult = null;
    }
    return vecResult;
  }

  /**
   * The stream must hold two Hashtables in this order: header arrays by table name, then
   * String[][] row tables by table name. The return value is the exception message, or null on
   * success.
   */
  private String loadTables(final int intCase) // 0 : MODULE, OBJEKTARTEN, 1 : UNTEROBJEKTE, VORGANG, VORBEZPERIODEN
  {
    String strError = null;
    try
    {
      final ObjectInputStream ois = new ObjectInputStream(new GZIPInputStream(super.getClass().getResourceAsStream("/de/garrivik/kern/design/resources/Base" + (intCase == 1 ? "0" : "") + '_' + getSQLLang() + ".ser")));
      hasTableFields.putAll((Hashtable)ois.readObject());
      hasTableVectors.putAll((Hashtable)ois.readObject());
      ois.close();
    }
    catch(final ClassNotFoundException cnfErr)
    {
      strError = cnfErr.getMessage();
    }
    catch(final IOException ioErr)
    {
      strError = ioErr.getMessage();
    }
    return strError;
  }
}
