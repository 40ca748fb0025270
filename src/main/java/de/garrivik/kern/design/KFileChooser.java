package de.garrivik.kern.design;

import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.text.JTextComponent;

/**
 * This class creates one special file manager object.
 * The directory of the last approved selection will be kept
 * as directory for the next use.
 */
public final class KFileChooser extends JFileChooser implements KeyListener,
   PropertyChangeListener, FocusListener {

   /** The shared file chooser instance. */
   private static KFileChooser choFile = null;

   /** This is the last created new file selection directory */
   private static String sFileDir = null;

   /** The text field on the main panel that shows the currently selected file. */
   private transient JTextComponent texName;

   /** The connector to the current used Properties. */
   private final transient KMenuProperties prpChooser;

   /** This is the old name for getting it back. */
   private transient String sOldName;

   /**
    * The static creation method for the fileChooser dialog.
    * On later calls the file filters are reset and the UI is updated
    * if the language or the look and feel has changed.
    * @return the shared file chooser object
    */
   public static KFileChooser getFileChooser() {
      // The shared instance is created and reset under the class lock, so concurrent callers get
      // the same object; the returned object itself is used without locking.
      synchronized(KFileChooser.class) {
         if (choFile == null) {
            choFile = new KFileChooser();
         }
         else {
            // Filters added by a previous caller are removed before every reuse.
            choFile.resetChoosableFileFilters();
            // The non-short-circuit | is used so both change checks are always evaluated, even if
            // the first is already true.
            if ( (choFile.prpChooser.hasLanguageChanged()) |
                  (choFile.prpChooser.hasLookAndFeelChanged()) ) {
               choFile.updateUI();
            }
         }
      }
      return choFile;
   }

   /**
    * The getter method for the current file chooser path string.
    * @return the file chooser path string or null
    */
   public static String getFileDir() {
      return sFileDir;
   }

   /**
    * The setter method for the file chooser path string.
    * It must be a path String not a filename.
    * @param valDir the file chooser path string
    */
   public static void setFileDir(final String valDir) {
      try {
         // A null value uses the working directory of the program.
         final String str = new File( (valDir == null) ? KConversion.valueOf(System.getProperty("user.dir")) : valDir).getAbsolutePath(); //$NON-NLS-1$
         // A drive letter such as "c:" is made upper case, for example "c:\data" becomes
         // "C:\data", so the path matches the compared strings in showDialog.
         sFileDir = ( (str.length() <= 1) || (str.charAt(1) != ':') ? str
               : Character.toUpperCase(str.charAt(0)) + str.substring(1) );
         sFileDir = KConversion.checkDirectoryEnd(sFileDir);
      }
      catch(java.lang.SecurityException ex) {
         SingletonLogger.getLogger().printStackTrace(ex, 0);
      }
   }

   /**
    * This constructor works with the standard current directory name.
    */
   private KFileChooser() {
      // getFileDir() is null until setFileDir() is called, and JFileChooser then opens at its
      // default directory.
      super(getFileDir());

      super.addPropertyChangeListener(this);
      // The UI's own file view is wrapped, so the UI must already be installed by the super
      // constructor.
      super.setFileView(new KFileView(super.getUI().getFileView(this)));
      this.texName = null;
      this.prpChooser = KMenuProperties.createMenuProperties();
      this.sOldName = null;

      // The child components are scanned once when the chooser is built; after updateUI() new
      // children are not scanned again.
      this.checkComponents(this);
   }

   /**
    * Sets the new value for the current directory string to show.
    * Here we must set the current directory, because only this setting
    * change the whole directory view - not only the combo box when we set
    * the selected file !
    * @param valFileName = this is the path of the new current directory
    */
   public void setCurrentDirectory(final String valFileName) {
      if (valFileName != null) {
         try {
            super.setCurrentDirectory(new File(valFileName));
         }
         catch(SecurityException ex) {
            SingletonLogger.getLogger().printStackTrace(ex, 3);
         }
      }
   }

   /**
    * Override the default implementation of showDialog so we can try create
    * current directory before dialog is displayed.
    * We here also set the last file path we must put it to the current chooser
    * for a next start.
    *
    * @param parent Parent window.
    * @param approveButtonText text of the approve button.
    * @return Modal result (approve, cancel, ...).
    */
   public int showDialog(final Component parent, final String approveButtonText) {
      try {
         // Only the remembered directory is created when it is missing, and then shown; the chooser
         // itself never keeps a missing directory as its current one.
         final File cur = (getFileDir() == null) ? null : new File(getFileDir());
         if ( (cur != null) && (!cur.exists()) ) {
            if (!cur.mkdirs()) {
               SingletonLogger.getLogger().print("Failed to create the directory for file " + cur, 3); //$NON-NLS-1$
            }
            super.setCurrentDirectory(cur);
         }
      }
      catch(SecurityException ex) {
         SingletonLogger.getLogger().printStackTrace(ex, 3);
      }
      final int res = super.showDialog(parent, approveButtonText);
      if (res == APPROVE_OPTION) {
         // Only an approved dialog updates the remembered directory; cancelling keeps the previous
         // one.
         setFileDir(super.getCurrentDirectory().getPath());
      }
      return res;
   }

   /**
    * As I can not install this new locale in the calling chain,
    * I like to set this locale on standard locale for the text etc.
    * @return the standard locale
    */
   public Locale getLocale() {
      return Locale.getDefault();
   }

   //
   // *******************************************************************
   // *** here are the implemented FocusListener methods              ***
   // *******************************************************************

   /**
    * This method is called if a component get the focus.
    * This is the simplest way to avoid a list is without selection
    * after get the focus by track back from the name combo box to
    * to the file list window.
    * @param e = the change of the focus
    */
   public void focusGained(final FocusEvent e) {
      if (e.getSource() instanceof JList) {
         final JList l = (JList) e.getSource();
         // A negative y is skipped, and only a non-empty list without a selection gets its first
         // row selected.
         if ( (l.getLocation().y >= 0) && (l.getSelectedValue() == null) &&
               (l.getModel().getSize() > 0) ) {
            l.setSelectedIndex(0);
         }
      }
   }

   /**
    * This method is called if the focus is lost.
    * Here it does nothing.
    * @param e = the change of the focus
    */
   public void focusLost(final FocusEvent e) {
   }

   //
   // *******************************************************************
   // *** here are the implemented KeyListener methods                ***
   // *******************************************************************

   /**
    * Here nothing happens.
    * @param e = this issues the key
    */
   public void keyPressed(final KeyEvent e) {
   }

   /**
    * Here we connect the ENTER key with the approve button.
    * @param e = this issues the key
    */
   public void keyReleased(final KeyEvent e) {
      if (e.getSource() instanceof JList) {
         final JList l = (JList) e.getSource();
         if ( (e.getKeyCode() == KeyEvent.VK_ENTER) &&
               (l.getSelectedValue() instanceof File) ) {
            final File f = (File) l.getSelectedValue();
            // ENTER opens a directory and approves a file, and the event is consumed so the list
            // does not handle it again.
            if (f.isDirectory()) {
               super.setCurrentDirectory(f);
            }
            else {
               super.approveSelection();
            }
            e.consume();
         }
      }
   }

   /**
    * Here nothing happens.
    * @param e = this issues the key
    */
   public void keyTyped(final KeyEvent e) {
   }

   //
   // *******************************************************************
   // *** here is the implemented PropertyChangeListener method       ***
   // *******************************************************************

   /**
    * This method is called if any change at the file chooser
    * was done. It changes the name of the shown file on changes.
    * @param e The event that characterizes the property change.
    */
   public void propertyChange(final PropertyChangeEvent e) {
      if ( (e != null) && (e.getSource() instanceof JFileChooser) ) {
         final boolean isFilesOnly = (((JFileChooser) e.getSource()).getFileSelectionMode() == JFileChooser.FILES_ONLY);
         final boolean isFile = (((JFileChooser) e.getSource()).getDialogType() == JFileChooser.OPEN_DIALOG);
         if ( (!isFilesOnly) && JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(e.getPropertyName()) ) {
            // only if directories can be selected
            this.texName.setText( (isFile ? ((File) e.getNewValue()).getAbsolutePath() : null) );
         }
         else if ( JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(e.getPropertyName()) ) {
            if ( (isFile) && (e.getNewValue() instanceof File) ) {
               final File f = (File) e.getNewValue();
               final File fParent = f.getParentFile();
               // A file in the current directory is shown by its name only, because the directory
               // prefix including its separator is removed.
               if ( (fParent != null) && (fParent.equals(super.getCurrentDirectory())) ) {
                  this.texName.setText(f.getAbsolutePath().substring(KConversion.checkDirectoryEnd(fParent.getAbsolutePath()).length()));
               }
               else {
                  this.texName.setText(f.getAbsolutePath());
               }
            }
            else if ( (e.getOldValue() != null) &&
                  ( (e.getNewValue() == null) || ((((File) e.getNewValue()).isDirectory()) && isFilesOnly) ) ){
               // only if just files can be selected and deselected
               this.setOldName((File) e.getOldValue());
               this.texName.setText(this.sOldName);
            }
         }
      }

   }

   /**
    * This recursive method will activate the key listener on any JList component
    * and get the actual text component with the file name.
    * @param comp0 this is the top container by call
    */
   private void checkComponents(final Container comp0) {
      for (int n = 0; n < comp0.getComponentCount(); n++) {
         final Component comp = comp0.getComponent(n);
         // Lists get the key and focus listeners, and the search does not descend into them.
         if (comp instanceof JList) {
            ((JList) comp).addKeyListener(this);
            ((JList) comp).addFocusListener(this);
         }
         else if (comp instanceof JTextComponent) {
            // The last text component found wins, and a text field resets the stored old name.
            this.texName = (JTextComponent) comp;
            this.sOldName = null;
         }
         else if (comp instanceof JComboBox) {
            this.sOldName = null;
         }
         else if (comp instanceof Container) {
            this.checkComponents((Container) comp);
         }
      }
   }

   /**
    * This method stores the name of the given file without its path.
    * @param valFile must be the new selected file
    */
   private void setOldName(final File valFile) {
      // A directory name is only stored while no name has been stored yet; a file name always
      // replaces it.
      if ( (valFile != null) && ( (sOldName == null) || (!valFile.isDirectory()) ) ) {
         sOldName = valFile.toString();
         // Only the part after the last separator is kept, for example "/tmp/a.txt" becomes
         // "a.txt".
         sOldName = sOldName.substring(sOldName.lastIndexOf(File.separatorChar) + 1);
      }
   }
}
