package de.garrivik.kern.design;

import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

/**
 * Static holder for Kern settings. Later sources override earlier ones: conf/kern.ini in the Kern
 * directory, then the user's kern.ini, then conf/global.ini. External properties override all of
 * these on lookup.
 */
public final class KIniFile {
  
  public static final String KEY_CLOSEONESCAPE = "CloseOnEscape";
  public static final String KEY_EXTRAMNEMONICS = "extraMnemonics"; //intentionally lower case second letter
  public static final String KEY_FILEDIR = "FileDir";
  public static final String KEY_LANGUAGE = "language"; //intentionally lower case
  public static final String KEY_LASTPOSITION = "LastPosition";
  public static final String KEY_LASTSIZE = "LastSize";
  public static final String KEY_LEAVESTARTFRAME = "LeaveStartFrame";
  public static final String KEY_LOOKANDFEEL = "LookAndFeel";
  public static final String KEY_MAXIMIZEFRAMES = "MaximizeFrames";
  public static final String KEY_MAXIMIZEDFRAMES = "MaximizedFrames";
  public static final String KEY_MOVELOG = "MoveLog";
  public static final String KEY_NOINTERNALBUFFER = "NoInternalBuffer";
  public static final String KEY_STRONGCOLOR = "strongcolor";
  public static final String KEY_TEMPLATETYPE = "TemplateType";
  public static final String KEY_TEXTCURSOR = "TextCursor";
  public static final String KEY_TEXTREJECTINFORMATION = "TextRejectInformation";
  public static final String KEY_EXACTSEARCH = "exactsearch";
  public static final String KEY_LOGLEVEL = "loglevel";
  public static final String KEY_FULLDESKTOP = "fulldesktop";
  public static final String KEY_REPLACESPECIAL = "replacespecial";
  public static final String KEY_FONT = "font";
  public static final String KEY_USEGIF = "usegif";

  public static final String VALUE_NO = "no";
  public static final String VALUE_YES = "yes";
  private static final Properties KERN = new Properties();
  private static final Properties GLOBAL = new Properties();
  /**
   * Ends with a separator, or is empty if no directory could be found.
   */
  private static final String KERNDIR;
  private static Properties prpExternal;
  private static String sAppFilesDir;
  
  static {
    boolean failApplet = false;
    String appletKernDir = null;
    String userDir = "";
    try {
      String kernDirProp = System.getProperty("kern.dir");
      // An existing kern.dir takes first place; otherwise the working directory is used if it
      // holds the native KExport library, and the class location is the last resort.
      if (KConversion.fileExists(kernDirProp)) {
        appletKernDir = kernDirProp;
      }
      userDir = KConversion.checkDirectoryEnd(System.getProperty("user.dir"));
    } catch (SecurityException sec) {
      appletKernDir = null;
      userDir = "";
    }

    if (appletKernDir == null && KConversion.fileExists(userDir + System.mapLibraryName("KExport"))) {
      appletKernDir = userDir;
    }

    if (appletKernDir == null) {
      appletKernDir = KConversion.getClassLocation();
      //Test if we are running inside java web start:
      try {
        // Under Java Web Start the security manager is removed. If that is refused, or this is Web
        // Start, the code runs in restricted mode, which changes the FileDir and MoveLog defaults
        // below.
        failApplet = !KConversion.isEmptyString(appletKernDir)
           && !KConversion.isEmptyString(System.getProperty("javawebstart.version"));
        if (failApplet) {
          System.setSecurityManager(null);
        }
      } catch (SecurityException sec) {
        failApplet = true;
      }
    }

    KERNDIR = (appletKernDir == null)? "" : KConversion.checkDirectoryEnd(appletKernDir);
    try {
      // Per-user directory: "Kern" on Windows and ".kern" elsewhere, under the user's home
      // directory.
      sAppFilesDir = KConversion.checkDirectoryEnd(System.getProperty("user.home"))
      + (KConversion.isWindowsOS()? "Kern" : ".kern") + File.separator;
    } catch (SecurityException se) {
      sAppFilesDir = null;
      SingletonLogger.getLogger().printStackTrace(se, 0);
    }
    prpExternal = null;

    String path = getIniPath(false);
    if (KConversion.fileExists(path)) {
      loadProperties(KERN, path);
    }
    String userPath = getUserFile("kern.ini");
    if (KConversion.fileExists(userPath)) {
      loadProperties(KERN, userPath);
    }
    path = getGlobalIniPath();
    if (KConversion.fileExists(path)) {
      loadProperties(GLOBAL, path);
      // Global entries are copied into KERN so that they override both kern.ini files;
      // saveProperties strips them again before writing.
      KERN.putAll(GLOBAL);
    }

    if (! KERN.containsKey(KEY_LANGUAGE)) {
      // Defaults to the language of the JVM's default locale, lower-cased.
      KERN.setProperty(KEY_LANGUAGE, KConversion.valueOf(Locale.getDefault().getLanguage()).toLowerCase(KConversion.getLocale()));
    }
    if (!KERN.containsKey(KEY_FILEDIR)) {
      // "*" is the restricted-mode default for FileDir.
      KERN.setProperty(KEY_FILEDIR, failApplet? "*" : "Ablage");
    }
    //The system property is only used if the ini-files have no entry:
    if (!KERN.containsKey(KEY_MOVELOG)) {
      String sValue;
      try {
        sValue = System.getProperty(KEY_MOVELOG);
        if (sValue == null && failApplet) {
          sValue = VALUE_NO;
        }
      } catch (SecurityException se) {
        SingletonLogger.getLogger().printStackTrace(se, 0);
        sValue = VALUE_NO;
      }
      if (sValue != null) {
        KERN.setProperty(KEY_MOVELOG, sValue);
      }
    }
  }
  
  /**
   * Gets returns the external properties or null if no external properties 
   * were set using <code>setExternalProperties</code>. 
   */
  public static Properties getExternalProperties() {
    return prpExternal;
  }
  
  /**
   * Returns true if prpExternal have been set and exist 
   * the specified key.
   */
  public static boolean isExternalProperty(String key) {
    return prpExternal != null && key != null && prpExternal.containsKey(key);
  }
  
  /**
   * Returns true if key is a key of the global properties.
   */
  public static boolean isGlobalProperty(String key) {
    return key != null && GLOBAL.containsKey(key);
  }
  /**
   * Sets the external properties and adds them to the internal ones.
   * @param prpExternal the external properties
   * @return false if an internal property already has a different value
   * than the specified external properties, or if null is specified while
   * external properties were set before; true in every other case.
   */
  public static boolean setExternalProperties(Properties prpExternal) {
    // With null input, the result is true only if no external properties were set before.
    boolean isOk = KIniFile.prpExternal == null;
    KIniFile.prpExternal = prpExternal;
    if (prpExternal != null) {
      isOk = true;
      Enumeration e = prpExternal.keys();
      String key;
      String takenValue;
      while (e.hasMoreElements()) {
        key = KConversion.valueOf(e.nextElement());
        takenValue = KERN.getProperty(key);
        if (takenValue != null) {
          // The check stops at the first conflicting key; all external values are still copied
          // into KERN, overwriting internal ones.
          isOk = takenValue.equals(prpExternal.getProperty(key));
          if (!isOk) break;
        }
      }
      KERN.putAll(prpExternal);
    }
    return isOk;
  }
  
  /**
   * Gets the Kern directory.
   * @return A path ending with a file separator, or an empty string if unknown.
   */
  public static String getKernDirectory() {
    return KERNDIR;
  }
  
  /**
   * Gets a property of the ini-file.
   * @return the property of an external properties source or Kern.ini. 
   * If neither source has an entry for the specified key, NULL is returned.
   */
  public static String getProperty(String str) {
    // External properties take precedence over KERN on lookup.
    String value = (prpExternal == null || str == null)? null : prpExternal.getProperty(str);
    if (value == null && str != null) {
      value = KERN.getProperty(str);
    }
    return value;
  }
  
  /**
   * Gets a property of the ini-file.
   * @return the property of Kern.ini with converted value: The substring of 
   * the key that matches the first question mark is replaced with iIndex. 
   * If Kern.ini has no entry for the specified key, NULL is returned.
   */
  public static String getProperty(String str, int iIndex) {
    // Only KERN is read here; external properties are ignored for indexed keys.
    return KERN.getProperty(convertKey(str, iIndex));
  }
  
  /**
   * Builds a path name for personal Kern files.
   * @param str the file name.
   * @return Is always an absolute path name (NULL on Security exceptions).
   */
  public static String getUserFile(String str) {
    return (sAppFilesDir == null)? null : sAppFilesDir + str;
  }
  
  /**
   * Unlike getUserFile, when the user directory is unknown the bare name is tried, resolved
   * against the working directory.
   */
  public static String checkFile(String str) {
    String newPath = ((sAppFilesDir == null)? "" : sAppFilesDir) + str;
    return (KConversion.fileExists(newPath))? newPath : null;
  }

  /**
   * Writes all properties to kern.ini (without 
   * properties from "global.ini").
   */
  public static void saveProperties() {
    // Saving is skipped entirely when the system property dontsaveini parses as true.
    if (KConversion.parseBoolean(System.getProperty("dontsaveini"))) {
      return;
    }

    FileOutputStream fis = null;
    try {
      // Global keys are removed so that global.ini values are not copied into the user file. Note
      // that a user value for a global key was already overwritten at load time and is lost.
      Enumeration e = GLOBAL.keys();
      while (e.hasMoreElements()) {
        KERN.remove(e.nextElement());
      }
      String dir = KConversion.getParentFile(getIniPath(true));
      // Failure to create the directory is only logged; the write below then fails and is logged
      // as an IOException.
      if (dir != null && !KConversion.fileExists(dir) && !((new File(dir)).mkdirs())) {
        SingletonLogger.getLogger().print("Failed to create the directory for file " + dir, 3);
      }
      String paramStr = getIniPath(true);
      if (paramStr != null) {
        fis = new FileOutputStream(paramStr);
        KERN.store(fis, "Kern-ini-file");
        fis.close();
        fis = null;
      }
      // Global values are restored after writing. If an exception occurs first, they stay missing
      // from KERN until the next load.
      KERN.putAll(GLOBAL);
    } catch (IOException ie) {
      SingletonLogger.getLogger().print("Could not save Kern.ini-File!", 3);
      SingletonLogger.getLogger().printStackTrace(ie, 3);
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException ie) {
          SingletonLogger.getLogger().printStackTrace(ie, 3);
        }
      }
    }
  }
  
  /**
   * Sets or deletes (if value is null) a property.
   * If the name is a key of the external properties, the external
   * property is set as well (to an empty string for a NULL value).
   * @param name the name of the internal property
   * @param value the value of the internal property, or NULL
   */
  public static void setProperty(String name, String value) {
    if (name != null) {
      if (value == null) {
        KERN.remove(name);
      }
      else {
        KERN.setProperty(name, value);
      }
      if (isExternalProperty(name)) {
        // External keys are kept in sync; a null value is stored as an empty string because
        // Properties does not accept null.
        prpExternal.setProperty(name, (value == null)? "" : value);
      }
    }
  }
  
  /**
   * Sets or deletes (if value is null) a property of Kern.ini.
   * <br><b>In ini-files only properties are affected,
   * so external properties are not affected!</b>
   * @param str the name of the internal property
   * @param iIndex the index to be inserted in the key
   * @param value the value of the internal property, or NULL
   */
  public static void setProperty(String str, int iIndex, String value) {
    if (str != null) {
      if (value == null) {
        KERN.remove(convertKey(str, iIndex));
      }
      else {
        KERN.setProperty(convertKey(str, iIndex), value);
      }
    }
  }
  
  
  /**
   * Replaces only the first '?'. For example, "Frame?Pos" with 3 gives "Frame3Pos"; a key without
   * '?' is returned unchanged. The key must not be null.
   */
  private static String convertKey(String str, int iIndex) {
    int icPos = str.indexOf('?');
    return (icPos < 0)? str : str.substring(0, icPos) + iIndex + str.substring(icPos + 1);
  }
  
  private static String getGlobalIniPath() {
    return KERNDIR + "conf" + File.separator + "global.ini";
  }
  
  /*
   * Returns either the user ini-file or the ini-file in the conf
   * subdirectory of the Kern directory.
   */
  private static String getIniPath(boolean bWantUserFile) {
    return bWantUserFile?
      getUserFile("kern.ini")
      : KERNDIR + "conf" + File.separator + "kern.ini";
  }

  private static void loadProperties(Properties prp, String file) {
    if (prp != null && file != null) {
      FileInputStream is = null;
      try {
        is = new FileInputStream(file);
        // Loading into a non-empty Properties object overwrites matching keys, which gives the
        // override order used during static initialisation.
        prp.load(is);
      } catch (IOException ie) {
        SingletonLogger.getLogger().printStackTrace(ie, 3);
      } finally {
        if (is != null) {
          try {
            is.close();
          } catch (IOException ie) {
            SingletonLogger.getLogger().printStackTrace(ie, 3);
          }
        }
      }
    }
  }
  
  /**
   * Don't instanciate KIniFile.
   */
  private KIniFile() {
  }
}
