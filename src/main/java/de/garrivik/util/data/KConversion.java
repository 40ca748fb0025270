package de.garrivik.util.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

public final class KConversion {

    public static final String LINESEPARATOR;
    static {
        String sLineSeparator = null;
        try {
            sLineSeparator = System.getProperty("line.separator");
        }
        catch (SecurityException e) {
            sLineSeparator = "\r\n";
        }
        LINESEPARATOR = sLineSeparator;
    }

    public static final String HTMLSEPARATOR = "<br>";
    public static final String ENCODING_UTF8 = "UTF-8";
    public static final String PROTOCOLL_HTTP = "http://";
    public static final String PROTOCOLL_FILE = "file://";

    private static final SimpleDateFormat LOCALDATE = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);

	private static final boolean IS_WINDOWS_OS;
	static {
        boolean isWindows = false;
        try {
        	isWindows = KConversion.valueOf(System.getProperty("os.name")).toLowerCase(Locale.getDefault()).indexOf("windows") > -1;
        }
        catch (SecurityException e) {
        }
        IS_WINDOWS_OS = isWindows;
    }
    static {
        LOCALDATE.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    private static Locale locDefault;
	private static String sResourcePath;
    private static boolean bReplaceSpecial;
	static {
		locDefault = null;
		sResourcePath = "/de/garrivik/";
		bReplaceSpecial = false;
	}

    private KConversion() {
    }

	public static void setReplaceSpecial(boolean bReplace) {
		bReplaceSpecial = bReplace;
	}

    public static void appendTabToStringBuffer(StringBuffer sb, int number) {
        for (int i = 0; i < number; i++) {
            sb.append('\t');
        }
    }

    public static void appendTabToPrintWriter(PrintWriter printWriter, int number) {
        for (int i = 0; i < number; i++) {
            printWriter.print('\t');
        }
    }

    /** prueft ob a gleich b ist - als String - null ist = "" */
    public static boolean compareStrings(String a, String b) {
        boolean result;
        if (a == null && b == null) {
            result = true;
        }
        else if (a != null && b != null) {
            result = a.equals(b);
        }
        else {
            result = (a != null && a.length() == 0) || (b != null && b.length() == 0);
        }
        return result;
    }

    public static boolean compareDouble(double a, double b) {
        return Math.abs(a-b) < 0.0000001;
    }

    public static String convertLink(String link) {
        StringBuffer newString = new StringBuffer(link);
        char specialChars[] = {'%', '!', '#', '*', '/', '?', '"'};
        String convertChars[] = {"%25", "%21", "%23", "%2A", "%2F", "%3F", "%22"};
        for (int i=0; i<specialChars.length; i++) {
            int index = getCharIndex(newString, specialChars[i], 0);
            while (index != -1) {
                newString.replace(index, index+1, convertChars[i]);
                index = getCharIndex(newString, specialChars[i], index+3);
            }
        }
        for (int i=newString.length()-1; i>=0; i--) {
            char character = newString.charAt(i);
            if (Character.isWhitespace(character)) {
                String hexString = "%";
                if (character < 0x10) {
                    hexString += "0";
                }
                hexString += Integer.toString(character, 0x10);
                newString.replace(i, i+1, hexString);
            }
        }
        return newString.toString();
    }

    public static void copyIntoFile(InputStream in, String file) throws IOException {
        copyIntoFile(in, file, true);
    }

    private static void copyIntoFile(InputStream in, String file, boolean closeInputStream) throws IOException {
        if (file != null && in != null) {
            String parent = new File(file).getParent();
            File fParent = parent == null ? null :  new File(parent);
            if (fParent != null && !fParent.exists()) {
                if (fParent.mkdirs() == false) {
                    SingletonLogger.getLogger().print("Failed to create the directory for file " + fParent, 3);
                }
            }
            int buffersize = 1024;
            int bytesread = -1;
            byte[] buffer = new byte[buffersize];
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bytesread = in.read(buffer, 0, buffersize);
                while (bytesread != -1) {
                     out.write(buffer, 0, bytesread);
                     bytesread = in.read(buffer, 0, buffersize);
                }
                out.flush();
                out.close();
                out = null;
                if (closeInputStream) {
                    in.close();
                }
            }
            finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    public static byte[] readFile(String file) throws IOException {
        byte[] data = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            data = readFully(in, file, false);
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
        return data;
    }

    public static byte[] readFully(InputStream in, String errorMessage, boolean closeInputStream) throws IOException {
        if (in == null) {
            throw new IOException("Could not open " + errorMessage + " !");
        }
        int size = 1024;
        byte[] data = new byte[in.available()];
        byte[] buffer = new byte[size];
        int bytesRead = in.read(buffer, 0, size);
        int index = 0;
        while (bytesRead != -1) {
            if (index+bytesRead > data.length) {
                byte[] help = new byte[index+bytesRead];
                System.arraycopy(data, 0, help, 0, index);
                data = help;
            }
            System.arraycopy(buffer, 0, data, index, bytesRead);
            index += bytesRead;
            bytesRead = in.read(buffer, 0, size);
        }
        if (closeInputStream) {
            in.close();
        }
        return data;
    }

    public static String checkDirectoryEnd(String directory) {
        String dir = directory == null ? "" :
                     directory.replace('/', File.separatorChar).replace('\\', File.separatorChar);
        if (dir.length() > 0 && dir.charAt(dir.length()-1) != File.separatorChar) {
            dir += File.separatorChar;
        }
        return dir;
    }

    public static String getParentFile(String filename) {
        String parent = null;
        if (filename != null) {
            try {
                parent = checkDirectoryEnd(new File(filename).getParent());
            }
            catch (SecurityException e) {
                parent = null;
            }
        }
        return parent;
    }

    public static boolean isEmptyString(String string) {
        boolean result = true;
        if (string != null && string.length() > 0) {
            for (int i=0; i<string.length(); i++) {
                result = result & Character.isWhitespace(string.charAt(i));
                if (result == false) {
                    return result;
                }
            }
        }
        return result;
    }

    /**
	 * returns true if this is a windows system. If no java permission was given, it returns false
	 */
	public static boolean isWindowsOS() {
		return IS_WINDOWS_OS;
	}

    /**
     * sets the Locale. Use the constants Locale.ENGLISH or Locale.GERMAN
     */
    public static void setLocale(Locale loc) {
        locDefault = loc;
    }

    /**
     * returns the locale. If the locale is null, the default system Locale is used
     */
    public static Locale getLocale() {
        return locDefault == null ? Locale.getDefault() : locDefault;
    }

    public static String getHTMLColor(int iColor) {
        return Integer.toHexString(iColor & 0x00FFFFFF).toUpperCase(getLocale());
    }

    public static String getDate(long iDate) {
        String result = "";
        if (iDate == 0) {
            result = "";
        }
        else {
            result = getLocalDate(iDate);
        }
        return result;
    }

    public static String formatLocalDate(Date date) {
        String sResult = "";
        synchronized (LOCALDATE) {
            sResult = date==null ? "" : LOCALDATE.format(date);
        }
        return sResult;
    }

    public static String getLocalDate(long iDate) {
        return iDate == 0 ? "" : formatLocalDate(new Date(iDate));
    }

    public static Date parseLocalDate(String date) throws ParseException {
        synchronized (LOCALDATE) {
            return date==null ? null : LOCALDATE.parse(date);
        }
    }

    public static boolean parseBoolean(Object o) {
        boolean result = false;
        if (o instanceof Boolean) {
            result = ((Boolean)o).booleanValue();
        }
        else if (o instanceof String) {
            result = parseBoolean((String)o);
        }
        return result;
    }

    public static boolean parseBoolean(String s) {
        boolean bResult = false;
        if (s != null && s.length() > 3) {
            bResult = "true".equals(s.trim().toLowerCase(getLocale()));
        }
        return bResult;
    }
    
    public static long parseDate(Object o) {
        long result = 0;
        if (o instanceof String) {
            String sDate = ((String)o).trim();
            if (sDate.length() > 0) {
                try {
                    result = parseLocalDate(sDate).getTime();
                }
                catch (ParseException pe) {
                    SingletonLogger.getLogger().printStackTrace(pe, 3);
                }
            }
        }
        else if (o instanceof Date) {
            result = ((Date)o).getTime();
        }
        return result;
    }

    /**
     * returns a number >0 if the parameter is a valid date, and 0 if not.
     */
    public static long checkLocalDate(String sDate) {
        long result = 0;
        if (sDate == null) {
            sDate = "";
        }
        sDate = sDate.trim();
        if (sDate.length() > 0) {
            try {
                result = parseLocalDate(sDate).getTime();
                result = result == 0 ? 1 : result;
            }
            catch (ParseException e) {
                result = 0;
            }
        }
        return result;
    }

    public static double parseDouble(Object o) {
        double dResult = 0;
        if (o instanceof String) {
            String sValue = ((String)o).trim();
            if (sValue.length() > 0) {
                try {
                    dResult = new Double(sValue).doubleValue();
                }
                catch (NumberFormatException e) {
                    dResult = 0;
                }
            }
        }
        else if (o instanceof Number) {
            dResult = ((Number)o).doubleValue();
        }
        return dResult;
    }
    
    public static byte parseByte(Object o) {
        byte bResult = (byte)-1;
        if (o instanceof String) {
            String sValue = ((String)o).trim();
            if (sValue.length() > 0) {
                int index = sValue.indexOf('.');
                if (index < 0) {
                    try {
                        bResult = Byte.parseByte(sValue);
                    }
                    catch (NumberFormatException e) {
                        bResult = (byte)-1;
                    }
                }
                else {
                    try {
                        bResult = Byte.parseByte(sValue.substring(0, index));
                    }
                    catch (NumberFormatException e) {
                        bResult = (byte)-1;
                    }
                }
            }
        }
        else if (o instanceof Number) {
            bResult = ((Number)o).byteValue();
        }
        return bResult;
    }

    public static float parseFloat(Object o) {
        float fResult = 0;
        if (o instanceof String) {
            String sValue = ((String)o).trim();
            if (sValue.length() > 0) {
                try {
                    fResult = new Float(sValue).floatValue();
                }
                catch (NumberFormatException e) {
                    fResult = 0;
                }
            }
        }
        else if (o instanceof Number) {
            fResult = ((Number)o).floatValue();
        }
        return fResult;
    }

    public static int parseInt(Object o) {
        return parseInt(o, -1);
    }

    public static int parseInt(Object o, int iDefault) {
        int iResult = iDefault;
        if (o instanceof String) {
            String sValue = ((String)o).trim();
            if (sValue.length() > 0) {
                int index = sValue.indexOf('.');
                if (index < 0) {
                    try {
                        iResult = Integer.parseInt(sValue);
                    }
                    catch (NumberFormatException e) {
                        iResult = iDefault;
                    }
                }
                else {
                    try {
                        iResult = Integer.parseInt(sValue.substring(0, index));
                    }
                    catch (NumberFormatException e) {
                        iResult = iDefault;
                    }
                }
            }
        }
        else if (o instanceof Number) {
            iResult = ((Number)o).intValue();
        }
        return iResult;
    }

    public static long parseLong(Object o) {
        long lResult = -1;
        if (o instanceof String) {
            String sValue = ((String)o).trim();
            if (sValue.length() > 0) {
                try {
                    lResult = Long.parseLong(sValue);
                }
                catch (NumberFormatException e) {
                    lResult = -1;
                }
            }
        }
        else if (o instanceof Number) {
            lResult = ((Number)o).longValue();
        }
        return lResult;
    }

    public static short parseShort(Object o) {
        short sResult = (short)-1;
        if (o instanceof String) {
            String sValue = ((String)o).trim();
            if (sValue.length() > 0) {
                try {
                    sResult = Short.parseShort(sValue);
                }
                catch (NumberFormatException e) {
                    sResult = (short)-1;
                }
            }
        }
        else if (o instanceof Number) {
            sResult = ((Number)o).shortValue();
        }
        return sResult;
    }
    
    public static String parseString(Object o) {
        String string = null;
        if (o == null) {
            string = null;
        }
        else {
            string = o.toString();
            string = isEmptyString(string) ? null : string.trim();
        }
        return string;
    }

    public static String removeTagsFromString(String text) {
        String result = text;
        if (result == null) {
            result = "";
        }
        else {
            int index = result.indexOf('<');
            int end = result.indexOf('>', index+1);
            while (index != -1 && end != -1) {
                String sHelp = result.substring(index+1, end).trim().toLowerCase(getLocale());
                if ("br".equals(sHelp) || "/br".equals(sHelp) || "br/".equals(sHelp) ||
                    "p".equals(sHelp) || "/p".equals(sHelp) || "p/".equals(sHelp) ||
                    "hr".equals(sHelp) || "/hr".equals(sHelp) || "hr/".equals(sHelp)) {
                    result = result.substring(0, index) + ' ' + result.substring(end+1);
                }
                else {
                    result = result.substring(0, index) + result.substring(end+1);
                }
                index = result.indexOf('<');
                end = result.indexOf('>', index+1);
            }
        }
        return result;
    }

    public static String replaceBRWithSpace(String text) {
        String result = text;
        if (result == null) {
            result = "";
        }
        else {
            int index = result.toLowerCase(getLocale()).indexOf("<br>");
            while (index > -1) {
                result = result.substring(0, index) + ' ' + result.substring(index+4);
                index = result.toLowerCase(getLocale()).indexOf("<br>");
            }
        }
        return result;
    }

    /**
     * Replaces special characters. This method is NOT for the xml format!
     * Die Methode ersetzt Sonderzeichen für eine internen Verwendung!
     */
    public static String replaceChars(String text) {
        return replaceChars(text, false);
    }


    /**
     * Replaces special characters and uses the UTF-8 numbers.
     * Die Methode ersetzt Sonderzeichen und benutzt die UTF-8 Zeichen.
     */
    private static String replaceChars(String text, boolean isXMLFile) {
        String result = "";
        String replaceString = null;
        if (text == null) {
            result = "";
        }
        else {
            StringBuffer result1 = new StringBuffer(text);
            for (int i=0; i<result1.length(); i++) {
                replaceString = null;
                char ch = result1.charAt(i);
                if (isXMLFile && (ch > 255 || ch < 32)) {
                    result1.setCharAt(i, '&');
                    result1.insert(i+1, isXMLFile ? "amp;#;" : "#;");
                    result1.insert(i+(isXMLFile ? 6 : 2), String.valueOf((int)ch));
                }
                else {
                    switch (ch) {
                        case '©': replaceString = "#169;"; break;
                        case '®': replaceString = "#174;"; break;
                        case '&': replaceString = "amp;"; break;
                        case '\"': replaceString = "quot;"; break;
                        case '\'': replaceString = "apos;"; break;
                        case '<': replaceString = "lt;"; break;
                        case '>': replaceString = "gt;"; break;
                    }
                    if (replaceString != null) {
                        result1.setCharAt(i, '&');
                        result1.insert(i+1, replaceString);
                    }
                }
            }
            result = result1.toString();
        }
        return result;
    }


    public static String valueOf(Object object) {
        String sResult = "";
        if (object == null) {
            sResult = "";
        }
        else {
            sResult = object.toString();
            if (sResult == null) {
                sResult = "";
            }
        }
        return sResult;
    }


    public static String getValueOfDouble(double value) {
        String sValue = null;
        double help = Math.floor(value);
        if (compareDouble(help, value)) {
            sValue = value > Integer.MAX_VALUE ? new BigDecimal(value).toString() : String.valueOf((int)value);
        }
        else {
            sValue = String.valueOf(value);
        }
        return sValue;
    }


    private static String cutText(String text, int length, String prefix) {
        String result;
        if (text == null || text.length() <= length) {
            result = prefix == null ? text : prefix + text;
        }
        else {
            String text1 = text;
            StringBuffer sbBuffer = new StringBuffer(128);
            if (prefix != null) {
                sbBuffer.append(prefix);
            }
            int firstLength = sbBuffer.length();
            while (text1.length() > length) {
                if (sbBuffer.length() > firstLength) {
                    sbBuffer.append(KConversion.HTMLSEPARATOR);
                    if (prefix != null) {
                        sbBuffer.append(prefix);
                    }
                }
                int index = text1.lastIndexOf(' ', length);
                // only a space at the break position is dropped
                boolean bSpace = index != -1;
                index = bSpace ? index : length;
                sbBuffer.append(text1.substring(0, index));
                text1 = text1.substring(bSpace ? index+1 : index);
            }
            if (sbBuffer.length() > firstLength) {
                sbBuffer.append(KConversion.HTMLSEPARATOR);
                if (prefix != null) {
                    sbBuffer.append(prefix);
                }
            }
            sbBuffer.append(text1);
            result = sbBuffer.toString();
        }
        return result;
    }
    
    
    public static String cutText(String text) {
        return cutText(text, 60, null);
    }
    

    public static StringBuffer convertEndTags(StringBuffer sbText) {
        if (sbText != null) {
            int index = getCharIndex(sbText, '\n', 0);
            while (index != -1) {
                sbText.setCharAt(index, '<');
                sbText.insert(index+1, "br>");
                index = getCharIndex(sbText, '\n', index);
            }
        }
        return sbText;
    }
        
    
    public static int getCharIndex(StringBuffer buffer, char c, int start) {
        int result = -1;
        int length = buffer==null ? 0 : buffer.length();
        for (int i=Math.max(0, start); i<length; i++) {
            if (buffer.charAt(i) == c) {
                result = i;
                break;
            }
        }
        return result;
    }
        
    
    public static String getStringWithoutBR(String text) {
        String result = text;
        if (result == null) {
            result = "";
        }
        else {
            int index = result.toLowerCase(getLocale()).indexOf("<br>");
            while (index != -1) {
                result = result.substring(0, index) + '\n' + result.substring(index+4);
                index = result.toLowerCase(getLocale()).indexOf("<br>");
            }
        }
        return result;
    }


    public static String germanToUpperCase(String text) {
        String result = null;
        if (text != null) {
            StringBuffer temp = new StringBuffer(32);
            int index = text.indexOf('\u00df');
            int start = 0;
            while (index != -1) {
                temp.append(text.substring(start, index).toUpperCase(getLocale()));
                // append ß
                temp.append('\u00DF');
                start = index+1;
                index = text.indexOf('\u00df', start);
            }
            temp.append(text.substring(start, text.length()).toUpperCase(getLocale()));
            result = temp.toString();
        }
        return result;
    }


    public static String getClassLocation() {
        String result = "";
        final String sName = '/'+KConversion.class.getName().replace('.', '/')+".class";
        URL location = KConversion.class.getResource(sName);
        if (location != null) {
            result = location.getPath();
            if (result != null && result.length() > sName.length()) {
                result = result.substring(0, result.length() - sName.length() - 1);
                int index = result.lastIndexOf('/');
                if (index == -1) {
                    index = result.lastIndexOf(File.separatorChar);
                    if (index != -1) {
                        result = result.substring(0, index);
                    }
                }
                else {
                    result = result.substring(0, index);
                }
                if (result.startsWith("file:")) {
                    result = result.substring(5, result.length()).replace('/', File.separatorChar) + File.separatorChar;
                    index = result.indexOf("%20");
                    while (index != -1) {
                        result = result.substring(0, index) + ' ' + result.substring(index + 3);
                        index = result.indexOf("%20");
                    }
                }
            }
        }
        if (result != null) {
            while (result.length() > 0 && fileExists(result) == false) {
                result = result.substring(1);
            }
            final String sFile = result;
            try {
                result = checkDirectoryEnd(new File(sFile).getAbsolutePath());
            }
            catch (SecurityException e) {
                result = sFile;
            }
        }
        return result;
    }

    public static boolean fileExists(String filename) {
        boolean bResult = false;
        if (filename != null) {
            try {
                bResult = new File(filename).exists();
            }
            catch (SecurityException e) {
                bResult = false;
            }
        }
        return bResult;
    }


    public static String replaceCharsInFileName(String filename) {
        String result = filename;

        if (result != null) {
            result = result.replace('\t', ' ');
            final String tab = "  ";
            int index = result.indexOf(tab);
            while (index != -1) {
                result = result.substring(0, index) + ' ' + result.substring(index+2);
                index = result.indexOf(tab);
            }
            result = result.replace('\\', '_');
            result = result.replace('/', '_');
            result = result.replace(':', '_');
            result = result.replace('*', '_');
            result = result.replace('?', '_');
            result = result.replace('\"', '_');
            result = result.replace('<', '_');
            result = result.replace('>', '_');
            result = result.replace('|', '_');
            result = result.replace('&', '_');
            result = result.replace('\'', '_');
            result = replaceSpecialCharacters(result);
        }
        return result;
    }

    public static String replaceSpecialCharacters(String sValue) {
    	String sResult = sValue;
    	
    	if (bReplaceSpecial) {
        	int iLength = sValue == null ? 0 : sValue.length();
        	if (iLength > 0) {
        		sResult = sValue.replace(' ', '_');
        		sResult = sResult.replace('é', 'e');
        	}

        	StringBuffer sbTemp = null;
        	char charArray[] = {'ä', 'ö', 'ü', 'Ä', 'Ö', 'Ü', 'ß'};
        	String replaceArray[] = {"ae", "oe", "ue", "Ae", "Oe", "Ue", "ss"};
        	char c;
        	for (int j=iLength-1; j>=0; j--) {
        		c = sResult.charAt(j);
        		for (int i=0; i< charArray.length; i++) {
        			if (c == charArray[i]) {
        				if (sbTemp == null) {
        					sbTemp = new StringBuffer(sResult);
        				}
        				sbTemp.replace(j, j+1, replaceArray[i]);
        			}
        		}
        	}
        	sResult = sbTemp == null ? sResult : sbTemp.toString();
    	}
    	return sResult;
    }
    

    // Hilfsmethoden zum Laden von Resourcen aus dem Klassenpfad ...

    public static void setResourcePath(String resourcePath) {
        sResourcePath = resourcePath;
    }

    /**
     * @param name Name der Datei incl. Klassenpfad, oder ohne wenn der Basispfad gesetzt ist
     */
    public static String getResourcePath(String name) {
        return name != null && name.length() > 0 && name.charAt(0) == '/' ? name : sResourcePath + name;
    }

    /**
     * Die Methode öffnet die Resourcendatei mit dem angegebenen Namen.
     *
     * Der Name der Datei besteht aus dem Klassenpfad und dem Dateinamen.
     * 
     * @param name der Klassenpfad und der Dateinname
     * @return den InputStream der Datei
     */
    public static InputStream toResourceStream(String name) {
        return KConversion.class.getResourceAsStream(getResourcePath(name));
    }

    public static String convertHTMLLink(String link) {
        String result = null;
        if (link == null) {
            result = "";
        }
        else {
            StringBuffer sb = new StringBuffer(5 * link.length() / 4);
            sb.append(link);
            for (int i=0; i<sb.length(); i++) {
                char ch = sb.charAt(i);
                if (ch > 127) {
                    sb.setCharAt(i, '%');
                    sb.insert(i+1, Integer.toHexString(ch).toUpperCase(getLocale()));
                }
            }
            result = sb.toString();
        }
        return result;
    }

    public static Properties loadProperties(String filename, String sLocale, String sURLPath) throws IOException {
        InputStream is = null;
        Properties p = null;
        String sFile = filename + '_' + sLocale.toLowerCase(getLocale());
        is = KConversion.toResourceStream(sFile+".properties");
        if (is == null && sURLPath == null) {
            sFile = sFile.substring(sFile.lastIndexOf('/') + 1);
            is = fileExists(sFile+".properties") ? new FileInputStream(sFile+".properties") : null;
        }
        if (is == null) {
            InputStream is2 = KConversion.toResourceStream(sFile+".gz");
            if (is2 == null && sURLPath != null) {
                URL url = new URL(sURLPath + sFile + ".gz");
                is2 = url.openStream();
            }
            if (is2 == null) {
                throw new FileNotFoundException(filename + " not found!");
            }
            p = new Properties();
            GZIPInputStream gzip = null;
            try {
                gzip = new GZIPInputStream(is2);
                p.load(gzip);
            }
            finally {
                if (gzip != null) {
                    gzip.close();
                }
                is2.close();
            }
        }
        else {
            p = new Properties();
            try {
                p.load(is);
            }
            finally {
                is.close();
            }
        }
        return p;
    }

    /**
     * Die Methode liefert einen String, der den Inhalt des Byte-Arrays darstellt.
     */
    public static String getArrayString(byte[] array) {
        int length = array == null ? 0 : array.length;
        char[] data = new char[2*length];
        char[] chars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        for (int i=0; i<length; i++) {
            int index = 0;
            if (array[i] < 0) {
                index = 256 + array[i];
            }
            else {
                index = array[i];
            }
            data[2*i] = chars[index/16];
            data[2*i+1] = chars[index%16];
        }
        return String.valueOf(data);
    }

    /**
     * Die Methode liest das Byte-Array aus dem String.
     */
    public static byte[] parseStringToArray(String value) {
        int length = value == null ? 0 : value.length()/2;
        byte[] data = new byte[length];
        String chars = "0123456789ABCDEF";
        for (int i = 0; i<length; i++) {
            int index = chars.indexOf(value.charAt(2*i))*16 + chars.indexOf(value.charAt(2*i+1));
            if (index > 127) {
                data[i] = (byte)index;
            }
            else {
                data[i] = (byte)(index - 256);
            }
        }
        return data;
    }

    public static int indexOfArrayElement(byte[] array, byte element) {
        int result = -1;
        int length = array == null ? 0 : array.length;
        for (int i=0; i<length; i++) {
            if (array[i] == element) {
                result = i;
                break;
            }
        }
        return result;
    }
    
    
    public static int getIndexOfIntArray(int values[], int value) {
        int iIndex = -1;
        int iLength = values==null ? 0 : values.length;
        for (int i=0; i<iLength; i++) {
            if (values[i] == value) {
                iIndex = i;
                break;
            }
        }
        return iIndex;
    }

    public static int getIndexOfStringArray(String values[], String value) {
        int iIndex = -1;
        int iLength = (values==null || value==null) ? 0 : values.length;
        for (int i=0; i<iLength; i++) {
            if (values[i] != null && values[i].equals(value)) {
                iIndex = i;
                break;
            }
        }
        return iIndex;
    }

    /**
     * Die Methode ersetzt Zeichen aus dem XML Format.
     */
    public static String replaceXMLChars(String text) {
        String result;
        int index = text==null ? -1 : text.indexOf('&');
        if (text == null) {
            result = "";
        }
        else if (index == -1) {
            result = text;
        }
        else {
            StringBuffer sb = new StringBuffer();
            char ch = '\u0000';
            int length = -1;
            int start = 0;
            String sInput[] = {"amp;", "apos;", "gt;", "lt;", "quot;"};
            char cOutput[] = {'&', '\'', '>', '<', '\"'};
            for (int i=index; i<(text.length()-3); i++) {
                ch = '\u0000';
                length = -1;
                if (text.charAt(i) == '&') {
                    if (text.charAt(i+1) == '#') {
                        // z.B. einen Unicode einlesen ...
                        int end = text.indexOf(';', i+2);
                        try {
                            ch = (end <= (i+1) ? '\u0000' : (char)Integer.parseInt(text.substring(i+2, end)));
                        }
                        catch (NumberFormatException e) {
                            ch = '\u0000';
                            SingletonLogger.getLogger().printStackTrace(e, 1);
                        }
                        if (ch > 0) {
                            length = end - i;
                        }
                    }
                    if (length == -1) {
                        for (int j=0; j<sInput.length; j++) {
                            if (text.startsWith(sInput[j], i+1)) {
                                length = sInput[j].length();
                                ch = cOutput[j];
                                break;
                            }
                        }
                    }
                    if (length != -1) {
                        if (i > start) {
                            sb.append(text.substring(start, i));
                        }
                        sb.append(ch);
                        i += length;
                        start = i + 1;
                    }
                }
            }
            if (text.length() > 0) {
                if (start < text.length()) {
                    sb.append(text.substring(start, text.length()));
                }
            }
            result = sb.toString();
        }
        return result;
    }

}
