package de.garrivik.kern.design;

import de.garrivik.util.data.KConversion;
import de.garrivik.util.xml.swing.IconBuffer;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

/**
 * This class shows icons for Kern components in a file chooser.
 */
public final class KFileView extends FileView {
  
  /**
   * Optional delegate asked whenever this view has no answer of its own; may be null.
   */
  private final FileView vieParent;
  
  /**
   * Matches on suffix only and is case sensitive, so callers pass a lower-cased name; returns null
   * for any other extension, including names without one.
   */
  public static Icon getIconForFileName(String name) {
    Icon icon;
    if (name.endsWith(".kpt")) {
      icon = IconBuffer.getIcon("kern/design/resources/icon_kpt");
    }
    else if (name.endsWith(".kan")) {
      icon = IconBuffer.getIcon("kern/design/resources/icon_kan");
    }
    else if (name.endsWith(".ktr")) {
      icon = IconBuffer.getIcon("kern/design/resources/icon_ktr");
    }
    else if (name.endsWith(".kei")) {
      icon = IconBuffer.getIcon("kern/design/resources/icon_kei");
    }
    else if (name.endsWith(".kpr")) {
      icon = IconBuffer.getIcon("kern/design/resources/icon_kpr");
    }
    else if (name.endsWith(".bmp") || name.endsWith(".tif") || name.endsWith(".tiff")) {
      icon = IconBuffer.getIcon("kern/design/resources/icon_bmp");
    }
    else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif") || name.endsWith(".png")) {
      icon = IconBuffer.getIcon("kern/design/resources/icon_jpg");
    }
    else if (name.endsWith(".html") || name.endsWith(".htm")) {
      icon = IconBuffer.getIcon("kern/design/resources/icon_htm");
    }
    else {
      icon = null;
    }
    return icon;
  }
  
  /**
   * Creates a view and uses the specified<seealso cref="FileView"/> 
   * (if not null) to obtain some information.
   */
  public KFileView(FileView vieParent) {
    super();
    this.vieParent = vieParent;
  }
  
  /**
   * Gets the icon for kern files (kpt, kan, ktr, kei and kpr),
   * image files and html files.
   * If the file is not of one of these types the icon of the 
   * parent view is returned (if a <code>FileView</code> was 
   * specified in the constructor).
   * @param file An abstract representation of a file
   * @return the icon for the file, <code>null</code> if no icon exists 
   * for this file type and no parent <code>FileView</code> exists.
   */
  public Icon getIcon(File file) {
    // Directories and null get no Kern icon, so they always fall through to the parent view.
    Icon icon = ((file == null)
        || file.isDirectory())? null
            : getIconForFileName(file.getName().toLowerCase(KConversion.getLocale()));
    
    // Falls back to the parent only when no Kern icon matched, so Kern types override the parent's
    // icons.
    if (icon == null && vieParent != null) {
      icon = vieParent.getIcon(file);
    }
    return icon;
  }
  
  /**
   * Gets the type description for the kern files kpt, kan, ktr and kei,
   * image files and html files. 
   * If the file is not of one of these types, <code>getTypeDescription(file)</code> 
   * of the parent view is returned (if a <code>FileView</code> was 
   * specified in the constructor).
   * @param file An abstract representation of a file
   * @return the plain type name for the file, <code>null</code> if the type is unknown or
   * no parent <code>FileView</code> exists.
   */
  public String getTypeDescription(File file) {
    // Covers fewer types than getIconForFileName: ".kpr", ".tif" and ".tiff" get no description
    // here and go to the parent.
    String tooltip = null;
    if (file != null && !file.isDirectory()) {
      String fileName = file.getName().toLowerCase(KConversion.getLocale());
      if (fileName.endsWith(".kan")) {
        tooltip = KProps.getProperty("KmFile09");
      }
      else if (fileName.endsWith(".kei")) {
        tooltip = KProps.getProperty("KmFile07");
      }
      else if (fileName.endsWith(".ktr")) {
        tooltip = KProps.getProperty("KmFile08");
      }
      else if (fileName.endsWith(".kpt")) {
        tooltip = KProps.getProperty("KmFile10");
      }
      else if (fileName.endsWith(".jpeg") || fileName.endsWith(".jpg")) {
        tooltip = KProps.getProperty("KmFile11");
      }
      else if (fileName.endsWith(".gif")) {
        tooltip = KProps.getProperty("KmFile12");
      }
      else if (fileName.endsWith(".png")) {
        tooltip = KProps.getProperty("KmFile13");
      }
      else if (fileName.endsWith(".bmp")) {
        tooltip = KProps.getProperty("KmFile04");
      }
      else if (fileName.endsWith(".html") || fileName.endsWith(".htm")) {
        tooltip = KProps.getProperty("KmFile14");
      }
    }
    // A description text of null also falls through to the parent view.
    if (tooltip == null && vieParent != null) {
      tooltip = vieParent.getTypeDescription(file);
    }
    return tooltip;
  }
  
  /**
   * No descriptions of its own; with no parent this is always null.
   */
  public String getDescription(File file) {
    return vieParent == null? null : vieParent.getDescription(file);
  }
  
  /**
   * Always returns null because we are only interested in
   * icons and descriptions.
   */
  public String getName(File file) {
    return null;
  }
  
  /**
   * Without a parent null is returned, leaving that decision to the file chooser.
   */
  public Boolean isTraversable(File file) {
    return vieParent == null? null : vieParent.isTraversable(file);
  }
}
