package de.garrivik.kern.design;

import de.garrivik.kern.ktable.KTable;
import de.garrivik.util.components.IDefaultExceptionHandler;
import de.garrivik.util.components.SimpleFileFilter;
import de.garrivik.util.components.VersionFunctions;
import de.garrivik.util.data.AbstractStepThread;
import de.garrivik.util.data.DataFunctions;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;
import de.garrivik.util.xml.KXML;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;
import de.garrivik.util.xml.KXMLListenerSearch;
import de.garrivik.util.xml.swing.IconBuffer;
import de.garrivik.util.xml.swing.KSpinnerHandler;
import de.garrivik.util.xml.swing.KXMLComponentDecorator;
import de.garrivik.util.xml.swing.KXMLComponentSwing;
import de.garrivik.util.xml.swing.KXMLCreatorSwing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

/**
 * Main panel of the design application. It manages all kern panels together
 * with the menu bar, the toolbar and the status bar.
 */
public final class KernDesign extends JPanel implements IKernDesign, IDefaultExceptionHandler, IExtraFocusHandler, INextFocusComponent, WindowListener {

  // Variables
  private transient boolean                   bTimerProblemIsKnown;
  private final transient Cursor              curWait;
  private final transient JLabel              labStatus;
  private final transient JLabel              labTableInfo;
  private final transient JMenuBar            mnuBar;
  private final transient JPanel              panStatusBar;
  private final transient JProgressBar        barProgress;
  private final transient JToolBar            barTool;
  private final transient KGlobalFocusListener lisFocus;
  private final transient KXMLComponentDecorator xmlDialogParent;
  private final transient Map                 mapToolBar;
  private final transient Map                 mapClassMenus; // key = JMenu, value = class key

  private transient boolean                   bDeiconifyNextFocusableComponent;
  private transient boolean                   bMaximizeFrames;
  private transient boolean                   bMaximizedFrames;
  private transient int                       iRunningThreads;
  private transient int                       iToolbarStyle;

  // Objects
  private transient AbstractKernPanel              panActivated;
  private transient AbstractKernPanel[]            arr_panSequence;
  private transient KMenuPanelConnector[]   arr_conPanels;
  private transient KMenuMap                mapMenu;
  private transient KXMLComponent            xmlProgressBar;
  private transient KXMLComponent            xmlProgressLabel;
  private transient String                  sLookAndFeel;
  private transient Thread[]                arr_thrActive;
  private transient KInternalFrameFactory   facContainer;
  private transient long                    lLastErrorTime; // time the last error was shown, errors are shown at most every five seconds

  // Other variables
  private transient Component               panSplit;


  /**
   * Create the main design panel and show it inside the given frame
   * @param   frame                    The frame or <i>null</i>
   * @param   keepOpen                 Not evaluated
   * @param   scrap                    A window that is closed and disposed, may be <i>null</i>
   * @param   stayVisible              Not evaluated
   */
  public KernDesign(final JFrame frame, final boolean keepOpen, final Window scrap, final boolean stayVisible) {
    // Erzeuge Komponentenersteller
    super();
    new KXMLCreatorSwing();

    // Lokale Ressourcen verwenden
    KConversion.setResourcePath("/de/garrivik/");

    // Setze Ressourcendatei für den Inhalt
    KProps.addProperties("kern/design/resources/design");

    // Setze Standardfehlerhandler
    VersionFunctions.getFunctions().setDefaultExceptionHandler(this);
    
    // Setze Inhalt der Zurückweisungsanzeige
    setTextRejectInformation();

    // Setze Cursor für Textfelder
    setTextCursor();

    // Ändere Loglevel
    SingletonLogger.getLogger().setLogLevel(KIniFile.getProperty("loglevel"));
    KConversion.setReplaceSpecial(KConversion.parseBoolean(KIniFile.getProperty("replacespecial")));
    final String sCloseOnEscape = KIniFile.getProperty("CloseOnEscape");
    // Closing on Escape is on unless the property is explicitly set to a false value.
    KXMLComponent.setCloseOnEscape(sCloseOnEscape == null || KConversion.parseBoolean(sCloseOnEscape));

    KXMLComponent.setStrongColor(KConversion.parseBoolean(KIniFile.getProperty("strongcolor")));
    KXMLListenerSearch.setExactSearch(KConversion.parseBoolean(KIniFile.getProperty("exactsearch")));
    changeDefaultColors(); // Setze Defaultfarben

    // Definiere Zusatzeigenschaften
    KXMLComponent.setProperties(KProps.getProperties());

    // MouseListener oder ToolTipText
    KXMLComponent.setShowToolTipText(KConversion.parseBoolean(KIniFile.getProperty("extraMnemonics")));

    // Registriere den Spinner-Handler
    KXMLComponentSwing.addComponentHandler(new KSpinnerHandler());

    // Lese Schriftart
    final String sFont = KIniFile.getProperty("font");
    // The font entry must hold at least three comma-separated tokens in the order name, size,
    // style; fewer tokens leave the default font.
    StringTokenizer tokFont = sFont == null ? null : new StringTokenizer(sFont.trim(), ",");
    Font fontLabels = null;
    if (tokFont != null && tokFont.countTokens() > 2) {
      // Lese Schriftart ein
      final String sName = tokFont.nextToken();
      try {
        final int iSize = Integer.parseInt(tokFont.nextToken());
        // The third token is the style and the second the size, matching the Font constructor's
        // (name, style, size) argument order.
        final Font font = new Font(sName, Integer.parseInt(tokFont.nextToken()), iSize);
        KXMLComponent.setGlobalFont(font);
        fontLabels = font;
      }
      catch (final NumberFormatException e) {
        SingletonLogger.getLogger().printStackTrace(e, 3);
      }
    }
    
    // Bestimme System-LookandFeel
    if (KIniFile.getProperty("LookAndFeel") == null) {
      // Setze Systemstandard
      KIniFile.setProperty("LookAndFeel", UIManager.getSystemLookAndFeelClassName());
    }

    // Initialisiere eigenen Factorymanager
    facContainer = new KInternalFrameFactory(this, new KInternalListener(this));
    lisFocus = new KGlobalFocusListener(this);

    // Füge Konstruktor für ISelectionPanels hinzu
    KXMLComponent.setXMLConstructor(new KXMLConstructorDesign(this));

    // Definiere Komponente für Dialogparent
    xmlDialogParent = new KXMLComponentDecorator(null);
    // The key "_self" lets other components find the direct dialog parent component.
    xmlDialogParent.setPrimaryKey("_self"); // Ermöglicht die fremde Ermittlung der direkten Dialogparentkomponente

    // Erzeuge Standardvariablen
    xmlProgressBar = null;
    xmlProgressLabel = null;
    bDeiconifyNextFocusableComponent = true;
    bMaximizedFrames = KConversion.parseBoolean(KIniFile.getProperty("MaximizedFrames"));
    bMaximizeFrames = KConversion.parseBoolean(KIniFile.getProperty("MaximizeFrames"));
    iToolbarStyle = 0; // Toolbars sind unsichtbar
    sLookAndFeel = UIManager.getLookAndFeel().getName();

    // Setze Darstellung
    if (!changeLookAndFeel(KIniFile.getProperty("LookAndFeel"))) {
      // Lookandfeel konnte nicht gewechselt werden, nimm den Systemstandard
      changeLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }

    // Definiere internen Listener
    final KInternalListener lisIntern = new KInternalListener(this);

    // Erzeuge Menüleiste, Statusleiste und Fortschrittsbalken
    mnuBar = new JMenuBar();
    panStatusBar = new JPanel(new BorderLayout());
    arr_conPanels = new KMenuPanelConnector[0];
    arr_panSequence = new AbstractKernPanel[0];
    final Component panDesktop = facContainer.getDesktopComponent();
    labStatus = new JLabel();
    panStatusBar.add(labStatus, BorderLayout.CENTER);
    final JPanel panNorth = new JPanel(new BorderLayout());
    labTableInfo = new JLabel(KXMLComponent.getHTMLText("Kern<sup><font size=-2>TM</font></sup>"));
    if (fontLabels != null) {
      // Übernehme die Schriftart für die Statusleiste
      labStatus.setFont(fontLabels);
      labTableInfo.setFont(fontLabels);
    }
    labTableInfo.setBorder(BorderFactory.createLoweredBevelBorder());
    // The height of the table info label, measured while it still holds text, sets the height of
    // the status label, progress bar and right panel.
    final int iPreferred = labTableInfo.getPreferredSize().height;
    labStatus.setPreferredSize(new Dimension(labStatus.getPreferredSize().width, iPreferred));
    // The text was only used to measure the height and is cleared afterwards.
    labTableInfo.setText("");
    panNorth.add(labTableInfo, BorderLayout.CENTER);
    barProgress = new JProgressBar(SwingConstants.HORIZONTAL);
    barProgress.setBorder(BorderFactory.createLoweredBevelBorder());
    barProgress.setPreferredSize(new Dimension(75, iPreferred));
    panNorth.add(barProgress, BorderLayout.EAST);
    panNorth.setPreferredSize(new Dimension(250, iPreferred));
    panStatusBar.add(panNorth, BorderLayout.EAST);
    panSplit = panDesktop;

    // Toolbar, Threads
    barTool = new JToolBar("Kern", SwingConstants.HORIZONTAL);
    barTool.setFloatable(false);
    iRunningThreads = 0;
    arr_thrActive = new Thread[iRunningThreads];

    super.setLayout(new BorderLayout());

    if (frame != null) {
      final InputMap mapInput = frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
      // Alt pressed alone in the frame triggers a "repaint" action.
      mapInput.put(KeyStroke.getKeyStroke(KeyEvent.VK_ALT, InputEvent.ALT_MASK, false), "repaint");
      frame.setContentPane(this);
      frame.addFocusListener(lisIntern);
    }
    addFocusListener(lisIntern);
    panActivated = null; // Setzt nur die Variable

    // Erzeuge Schablonenverzeichnis
    initializeTemplateDir();

    if (frame != null) {
      // Setze Bild des Fensters
      try {
        final Image imgScrapFrame = IconBuffer.createImage("kern/design/resources/kerndesignicon.gif", -1, -1);
        if (imgScrapFrame != null) {
          frame.setIconImage(imgScrapFrame);
        }
      }
      catch (final IOException e) {
        SingletonLogger.getLogger().printStackTrace(e, 4);
      }
      frame.addWindowListener(this);
    }

    // Erzeuge Liste der Werkzeugleisten
    mapToolBar = new HashMap();

    // Erzeuge Menüobjekte
    mapClassMenus = new HashMap();

    // Erzeuge Wartecursor
    final BufferedImage imgCursor = new BufferedImage(32, 32, BufferedImage.TYPE_4BYTE_ABGR);
    final Graphics grpCursor = imgCursor.getGraphics();
    final Polygon polClock = new Polygon(new int[]{1, 1, 5, 9, 12, 8, 12}, new int[]{1, 18, 15, 22, 20, 14, 12}, 7);
    final Polygon polBlade = new Polygon(new int[]{15, 22, 22, 15, 15, 22, 22, 15}, new int[]{2, 2, 6, 12, 16, 16, 12, 6}, 8);
    grpCursor.setColor(Color.white);
    grpCursor.fillPolygon(polClock);
    grpCursor.fillPolygon(polBlade);
    grpCursor.setColor(Color.black);
    grpCursor.drawPolygon(polClock);
    grpCursor.drawPolygon(polBlade);
    grpCursor.drawLine(15, 4, 22, 4);
    grpCursor.drawLine(15, 14, 22, 14);
    grpCursor.dispose();
    // The hotspot is the top-left corner of the 32x32 image.
    curWait = getToolkit().createCustomCursor(imgCursor, new Point(), "ThreadWait");

    // Creates the menu bar, excluding the entries for the windows
    initMenuBar();

    final String sLastPosition = KIniFile.getProperty("LastPosition");
    final String sLastSize = KIniFile.getProperty("LastSize");
    // With neither a stored position nor a stored size the frame covers the whole screen and is
    // maximized.
    if (KConversion.isEmptyString(sLastPosition) && KConversion.isEmptyString(sLastSize) && frame != null) {
      // Frame bzw. Panel initial auf Bildschirmgröße setzen
      final Dimension dimension = getToolkit().getScreenSize();
      frame.setBounds(0, 0, dimension.width, dimension.height);
      VersionFunctions.getFunctions().setMaximized(frame);
    }
    else if (frame != null) {
      // Frame bzw. Panel auf alte Position und Größe setzen
      int iStart_x = 0;
      int iStart_y = 0;
      if (!KConversion.isEmptyString(sLastPosition)) {
        final int iStart = sLastPosition.indexOf(',');
        // A position without a comma or starting with one yields x = 0; negative values are
        // clamped to 0.
        iStart_x = iStart > 0 ? Math.max(0, KConversion.parseInt(sLastPosition.substring(0, iStart))) : 0;
        // With no comma indexOf is -1, so substring(0) parses the whole string as y.
        iStart_y = Math.max(0, KConversion.parseInt(sLastPosition.substring(iStart + 1)));
      }

      // Stelle die alte größe wieder her
      final boolean bLength = KConversion.isEmptyString(sLastSize);
      final int iLength_width = getToolkit().getScreenSize().width - iStart_x;
      final int iLength_height = getToolkit().getScreenSize().height - iStart_y;
      final int iLength = bLength ? -1 : sLastSize.indexOf(',');
      final int iLength_x = iLength > 0 ? KConversion.parseInt(sLastSize.substring(0, iLength)) : -1;
      final int iLength_y = bLength ? -1 : KConversion.parseInt(sLastSize.substring(iLength + 1));

      // A stored size is used only when positive and smaller than the remaining screen space;
      // otherwise the width or height reaches to the screen edge. For a 1920-wide screen at x =
      // 100, iLength_width is 1820 and a stored width must be below 1820.
      frame.setBounds(iStart_x, iStart_y, iLength_x > 0 && iLength_x < iLength_width ? iLength_x : iLength_width, iLength_y > 0 && iLength_y < iLength_height ? iLength_y : iLength_height);
    } // else if frame

    // Fülle ContentPane mit Objekten
    super.add(panDesktop, BorderLayout.CENTER);
    // iToolbarStyle is 0 here, so the toolbar is not added in the constructor.
    if (iToolbarStyle > 0) {
      super.add(barTool, BorderLayout.NORTH);
    }
    super.add(panStatusBar, BorderLayout.SOUTH);

    if (frame != null) {
      // Closing is routed through windowClosing so closeKern can ask about threads and panels
      // first.
      frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      // Füge Menü zum Frame hinzu
      frame.setJMenuBar(mnuBar);
    }

    if (scrap != null) {
      // Scrapframe entfernen
      scrap.setVisible(false);
      scrap.removeAll();
      scrap.dispose();
    }

    if (frame != null) {
      // Setze Standardtitel des Fensters
      frame.setTitle(KProps.getProperty("KtTitle22"));

      // Zeige das Fenster
      frame.setState(Frame.NORMAL);
      frame.setVisible(true);
      frame.requestFocus();

    }
    
    // Initialisiere Klassenvariablen
    lLastErrorTime = 0;

    // Setze initiale Dateimenüeinträge
    updateMenu(null);

    // Setze Cursor für Textfelder
    KXMLComponent.setTextCursor((byte)1);
    // bTimerProblemIsKnown is set to true here, so noConnectionMessage shows nothing until it is
    // reset to false.
    bTimerProblemIsKnown = true;
    final KStartPanelDesign panStart = new KStartPanelDesign(this, this);
    addNewKernPanel(panStart, false, true);
  } // KernDesign

  /**
   * Update the entries of the file menu
   * @param   panFile                  The current panel or <i>null</i>
   */
  private void updateMenu(final AbstractKernPanel panFile) {
    if (mapMenu != null) {
      // File menu type 1 shows save entries; any non-zero type shows close; no panel counts as
      // type 0.
      final byte bMenu = panFile == null ? FILEMENU_START : panFile.getFileMenuType();

      mapMenu.visibleComponent("M2New00", true);
      mapMenu.visibleComponent("M2Open00", true);
      mapMenu.visibleComponent("M2Save00", bMenu == FILEMENU_FULL);
      mapMenu.visibleComponent("M2SaveA00", bMenu == FILEMENU_FULL);
      mapMenu.visibleComponent("M2Close00", bMenu != FILEMENU_START);
    } // if mapMenu
  } // updateMenu

  /**
   * Inform the user about problems
   * @param   text                   The message
   */
  public void noConnectionMessage(final String text) {
    // The flag blocks a second message while the dialog is open; it is cleared afterwards so later
    // problems can be reported again.
    if (!bTimerProblemIsKnown) {
      bTimerProblemIsKnown = true; // Problem ist bereits bekannt, hier darf also nicht noch eine weitere Meldung erfolgen

      final Window[] windowOwns = getAllOwnedWindows(getFrame());
      // Any answer other than 2 disposes the owned windows, last first.
      boolean bCloseFrames = KXML.showYesNoDialog(getDialogParent(), "DtInfo00", text, false) != 2;
      if (bCloseFrames && windowOwns != null) {
        // Schließe alle Dialogfenster
        for (int i = windowOwns.length - 1; i >= 0; i--) {
          windowOwns[i].dispose();
        } // for i
      } // if bCloseFrames
      bTimerProblemIsKnown = false; // Frage wurde gestellt
    } // if !bTimerProblemIsKnown
  } // noConnectionMessage

  /**
   * Show dialog to create a new design mask, part of IKernDesign
   */
  @Override
  public void showDesignStartDialog() {
    KFaceExtDesign.createNewDesignFrame(this);
  } // showDesignStartDialog()

  /**
   * This message handles linking from a menu
   * @param   sActionCommand         The action command
   */
  @Override
  public void actionOnMenuPerformed(final String sActionCommand) {
    // Hole Panel
    if ("M3New01".equals(sActionCommand) || "MpCreat01".equals(sActionCommand)) {
      KFaceExtDesign.createNewDesignFrame(this);
    } // if M3New01
    else {
      final AbstractKernPanel panFile = getSelectedPanel();
      // Window menu entries use "_panel" plus the index; for these, focus is not moved to the
      // current panel first.
      final boolean bPanel = sActionCommand.startsWith("_panel");
      if (!bPanel && panFile != null) {
        panFile.requestFocus();
      } // if bPanel

      if ("M2New00".equals(sActionCommand)) {
        // Erzeuge neue Datei
        KFaceExtDesign.createNewDesignFrame(this);
      } // if M2New00

      else if ("M2Open00".equals(sActionCommand)) {
        // Lade eine andere Datei
        final KFileChooser chooseFile = KFileChooser.getFileChooser();
        chooseFile.setDialogType(JFileChooser.OPEN_DIALOG);
        chooseFile.removeChoosableFileFilter(chooseFile.getAcceptAllFileFilter());
        chooseFile.addChoosableFileFilter(new SimpleFileFilter("kxml", KProps.getProperty("KmTree01")));
        if (chooseFile.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
          final String sFile = chooseFile.getSelectedFile().getAbsolutePath();
          try {
            // Datei lesen, erst dann das Fenster anlegen
            final ObjectInputStream streamIn = new ObjectInputStream(new GZIPInputStream(new FileInputStream(sFile)));
            final KTable tabLoad = new KTable((byte) 0);
            try {
              tabLoad.readObjectFromStream(streamIn);
            }
            finally {
              streamIn.close();
            }
            final KFaceExtDesign panLoad = new KFaceExtDesign(1, 1, this);
            panLoad.setTable(tabLoad);
            panLoad.setTitle(sFile);
            panLoad.setChanged(false);
            addKernPanel(panLoad);
          }
          catch (final IOException | ClassNotFoundException e) {
            SingletonLogger.getLogger().printStackTrace(e, 4);
            KXML.showErrorMessage(getDialogParent(), "DtError02", KProps.getProperty("DlErrOp00", sFile));
          }
        } // if APPROVE_OPTION
      } // if M2Open00

      else if ("M2Close00".equals(sActionCommand)) {
        // Schließe Panel
        closeKernPanel(panFile, true);
      } // if M2Close00

      else if ("M2Exit00".equals(sActionCommand)) {
        // Schließe Kern
        closeKern();
      } // if M2Exit00

      else if ("M2Over00".equals(sActionCommand)) {
        facContainer.reorderWindows(KInternalFrameFactory.TYPE_OVERLAP);
      } // M2Over00

      else if ("M2Under00".equals(sActionCommand)) {
        facContainer.reorderWindows(KInternalFrameFactory.TYPE_UNDER);
      } // M2Under00

      else if ("M2Icons00".equals(sActionCommand)) {
        facContainer.reorderWindows(KInternalFrameFactory.TYPE_ICONS);
      } // M2Icons00

      else if (bPanel) {
        // Aktiviere das entsprechende Panel
        final int iPlace = KConversion.parseInt(sActionCommand.substring(6));
        if (iPlace >= 0 && iPlace < arr_conPanels.length) {
          arr_conPanels[iPlace].getPanel().selectVisible();
        } // if iPlace
      } // if bPanel

      else if ("M2Frame00".equals(sActionCommand)) {
        // Auswahl der Fenster
        final KDialogParentFrames parent = new KDialogParentFrames(arr_conPanels);
        final KXMLComponent dialog = KXML.parse("util/xml/resources/diaTableSearch.xml");
        dialog.setPrimaryKey("DtChoos01");
        dialog.changeButtonFile("kern/design/resources/butSearchApply.xml");
        parent.putValues(dialog);
        if (dialog.show(getDialogParent(), parent) == 1) {
          parent.apply(dialog);
        } // if Apply
        dialog.dispose();
        parent.dispose();
      } // if M2Frame00

      else if ("M3Error00".equals(sActionCommand)) {
        // Anfordern einer Fehlermeldung
        final KXMLComponent dialog = KXML.parse("kern/design/resources/diaSupport.xml");
        dialog.setValueToComponent("_S001", KProps.getProperty("DlSuppo00", "mailTo:support@vendor.example", "support@vendor.example") + KProps.getProperty("DlSuppo01", KProps.getProperty("M2About00")));
        dialog.show(getDialogParent(), null);
        dialog.dispose();
      } // if M3Error00

      else if ("M3Error01".equals(sActionCommand) || "M3Error02".equals(sActionCommand) || "SupportMail".equals(sActionCommand)) {
        // Anzeigen bzw. Speichern des Fehlerprotokolls
        final boolean bSupportMail = "SupportMail".equals(sActionCommand);
        try {
          final OutputStream streamLog = KProps.getErrorLog();
          String sFile = null;
          InputStream streamError = null;
          if (streamLog instanceof ByteArrayOutputStream) {
            streamError = new ByteArrayInputStream(((ByteArrayOutputStream)streamLog).toByteArray());
          } // if streamLog
          else if (streamLog instanceof FileOutputStream) {
            sFile = KIniFile.getUserFile("error.log");
            streamError = new FileInputStream(sFile);
          } // if streamLog
          if (streamError != null) {
            if ("M3Error01".equals(sActionCommand)) {
              // Speichere den Inhalt in eine Datei
              final KFileChooser chooseFile = KFileChooser.getFileChooser();
              chooseFile.setDialogType(JFileChooser.SAVE_DIALOG);
              chooseFile.setSelectedFile(new File("Error.log"));
              // The dialog repeats while the user declines to overwrite an existing file;
              // cancelling ends the method.
              while (chooseFile.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                final File fileTemp = chooseFile.getSelectedFile();
                if (fileTemp == null) {
                  return;
                }
                else if (!fileTemp.exists() || KXML.showYesNoDialog(getDialogParent(), "DtSaveI00", KConversion.cutText(KProps.getProperty("DlSaveI00", fileTemp.getAbsolutePath())), false) == 2) {
                  KConversion.copyIntoFile(streamError, fileTemp.getAbsolutePath());
                  return;
                } // else if XDialog
              }
              return;

            } // if Save
            else if (bSupportMail) {
              // Öffnet Anfrage für Supportanfrage im Standardmailsystem
              final String sErrorLog = KProps.getOldLogSize() == streamError.available() ? null : new String(KConversion.readFully(streamError, sFile, sFile != null));
              final StringBuffer sbLink = new StringBuffer(256);
              sbLink.append("mailTo:support@vendor.example?subject=");
              sbLink.append(KConversion.convertLink(KProps.getProperty("DlSuppo06")));
              if (sErrorLog != null) {
                // Kopiere das Fehlerprotokoll in die Zwischenablage
                boolean bCopied = false;
                try {
                  final Clipboard clipSimple = getToolkit().getSystemClipboard();
                  if (clipSimple != null) {
                    clipSimple.setContents(new StringSelection(sErrorLog), null);
                    bCopied = true;
                  } // if clipSimple
                } // try
                catch (final SecurityException e) {
                  SingletonLogger.getLogger().printStackTrace(e, 0);
                } // catch SecurityException

                // %0A is a URL-encoded line feed separating the body paragraphs.
                sbLink.append("&body=").append(KConversion.convertLink(KProps.getProperty("DlSuppo07"))).append("%0A%0A").append(KConversion.convertLink(KProps.getProperty(bCopied ? "DlSuppo08" : "DlSuppo09"))).append("%0A%0A");
              } // if sErrorLog

              openLink(sbLink.toString());
            } // else if support
            else {
              final KXMLComponent dialog = KXML.parse("kern/design/resources/diaErrorLog.xml");
              dialog.setValueToComponent("_EL000", new String(KConversion.readFully(streamError, sFile, sFile != null)));
              dialog.show(getDialogParent(), null);
              dialog.dispose();
            } // else support
          } // if streamError
        } // try
        catch (final IOException e) {
          KXML.showErrorMessage(getDialogParent(), "DtError02", e.getMessage());
        }
      } // if M3Error01 or M3Error02 or SupportMail

      else if ("M2About00".equals(sActionCommand)) {
        String sSystemVersion;
        try {
          sSystemVersion = System.getProperty("java.version");
        } // try
        catch (final SecurityException e) {
          SingletonLogger.getLogger().printStackTrace(e, 0);
          sSystemVersion = "";
        }
        final KXMLComponent dialog = KXML.parse("kern/design/resources/diaAbout.xml");
        dialog.setPrimaryKey("M2About00"); // Information über das Programm
        dialog.setValueToComponent("_A001", "Kern Design Version 2.3.7i (07.01.2021)" + KProps.getProperty("DlAbout00", sSystemVersion, "\u00a9 1998-2014 Example Corp"));
        dialog.setAttributeToComponent("_A002", KXMLAttribute.FOREGROUND, "008F7D");
        dialog.show(getDialogParent(), null);
        dialog.dispose();
      } // if M2About00
      else if ("M2HomeP00".equals(sActionCommand)) {
        // Öffne die Homepage
        openLink("http://www.vendor.example/");
      } // else if M2HomeP00
      else if (panFile == null) {
        // Unbekannter ActionCommand
        SingletonLogger.getLogger().print("Unhandled ActionCommand: " + sActionCommand, 4);
        KXML.showErrorMessage(getDialogParent(), "DtError03", KProps.getProperty("DlErrUn01"));
      } // if panFile == null
      else {
        // An das selektierte Datenpanel
        panFile.actionOnMenuPerformed(sActionCommand);
      } // else panFile == null
    } // else M3New01
  } // actionOnMenuPerformed

  /**
   * Store the window settings and end the application
   */
  private void close() {
    // Setze Fenstergröße
    KIniFile.setProperty("MaximizeFrames", bMaximizeFrames ? "true" : null);
    final Frame frmMain = getFrame();

    // A maximized frame stores neither position nor size, so the constructor maximizes it again on
    // the next start.
    if (frmMain instanceof JFrame && VersionFunctions.getFunctions().isMaximized((JFrame)frmMain)) {
      // Lösche Positions- und Größenangabe
      KIniFile.setProperty("LastPosition", null);
      KIniFile.setProperty("LastSize", null);
    } // if isMaximized
    else if (frmMain != null) {
      final int iLeft = frmMain.getX();
      final int iTop = frmMain.getY();
      // A position at or above the top-left corner is stored as null so the next start uses 0,0.
      KIniFile.setProperty("LastPosition", iLeft <= 0 && iTop <= 0 ? null : iLeft + "," + iTop);
      KIniFile.setProperty("LastSize", frmMain.getWidth() + "," + frmMain.getHeight());
    }

    if (frmMain != null) {
      // Entferne das Frame
      frmMain.setVisible(false);
      try {
        frmMain.dispose();
      }
      catch (final java.lang.IllegalStateException e) {
        SingletonLogger.getLogger().printStackTrace(e, 4);
      }
    }
    // Always ends the virtual machine after saving the settings.
    KIniFile.saveProperties();
    System.err.flush();
    System.exit(0);

  } // close

  /**
   * Change the disabled colors of the combo box depending on the strong color option
   */
  private void changeDefaultColors() {
    final UIDefaults uiDefaults = UIManager.getDefaults();

    if (KXMLComponent.isStrongColor()) {
      // Ändere Hintergrundfarbe der Combobox, merke die alten Werte
      uiDefaults.put("ComboBox.oldDisabledBackground", uiDefaults.get("ComboBox.disabledBackground"));
      uiDefaults.put("ComboBox.oldDisabledForeground", uiDefaults.get("ComboBox.disabledForeground"));
      uiDefaults.put("ComboBox.disabledBackground", uiDefaults.get("ComboBox.background"));
      uiDefaults.put("ComboBox.disabledForeground", uiDefaults.get("ComboBox.foreground"));
    } // if isStrongColor
    else {
      // Ändere Hintergrundfarbe zurück
      Object obj = uiDefaults.get("ComboBox.oldDisabledForeground");
      if (obj != null) {
        uiDefaults.put("ComboBox.disabledForeground", obj);
      } // if obj
      obj = uiDefaults.get("ComboBox.oldDisabledBackground");
      if (obj != null) {
        uiDefaults.put("ComboBox.disabledBackground", obj);
      } // if obj
    } // else isStrongColor
  } // changeDefaultColors()

  /**
   * Add a new item to the windows menu
   * @param   panSet                   The panel to add
   */
  public final void addFileToWindowMenu(final AbstractKernPanel panSet) {
    // Hole aktuelle Größe der Liste
    final int iLength = arr_conPanels.length;

    // Setze Dateieintrag in der Tabelle
    if (iLength == 0) {
      // Erzeuge das erste Listenelement
      arr_conPanels = new KMenuPanelConnector[] {new KMenuPanelConnector(KXML.parse("kern/design/resources/menus/comRadioMenuItem.xml"), panSet)};
    } // if iLength
    else {
      // Erzeuge eine Verbindung
      final KMenuPanelConnector[] arr_conList = new KMenuPanelConnector[iLength + 1];

      // Kopiere alte Verbindungen in die neue Liste
      System.arraycopy(arr_conPanels, 0, arr_conList, 0, iLength);

      // Setze neue Verbindung ans Ende
      arr_conList[iLength] = new KMenuPanelConnector(KXML.parse("kern/design/resources/menus/comRadioMenuItem.xml"), panSet);
      arr_conPanels = arr_conList;
    } // else iLength

    // Erzeuge neues Menü
    updateWindowMenu();
  } // addFileToWindowMenu

  /**
   * Handle released keys, alt + shift + ctrl + F11 switches the frame type
   * @param   keyCode                The key code
   * @param   keyChar                The key character
   * @param   alt                    <i>true</i> when the alt key was pressed
   * @param   shift                  <i>true</i> when the shift key was pressed
   * @param   ctrl                   <i>true</i> when the ctrl key was pressed
   * @param   consumed               <i>true</i> if the event was already consumed
   * @return  <i>true</i> if the key was used
   */
  @Override
  public final boolean useKeyEvent(final int keyCode, final char keyChar, final boolean alt, final boolean shift, final boolean ctrl, final boolean consumed) {
    // Only the combination alt + shift + ctrl + F11 is used; consumed is not evaluated.
    boolean bUsed = false;
    if (alt && shift && ctrl) {
      if (keyCode == KeyEvent.VK_F11 && shift && ctrl) {
        // Wechsle den Darstellungstyp der Fenster
        facContainer.switchType();
        bUsed = true;
      } // if KeyEvent.VK_F11
    } // if alt && shift && ctrl
    return bUsed;
  } // useKeyEvent

  /**
   * Get the internal frame factory, part of IKernDesign
   * @return the factory
   */
  @Override
  public final KInternalFrameFactory getFactory() {
    return facContainer;
  } // getFactory

  /**
   * Get the global focus listener, part of IKernDesign
   * @return the global focus listener
   */
  @Override
  public final KGlobalFocusListener getGlobalFocusListener() {
    return lisFocus;
  } // getGlobalFocusListener

  /**
   * Get the next or previous panel of the windows menu as focusable component, an iconified panel is deiconified
   * @param   bBackward              <i>true</i> to get the previous component, <i>false</i> to get the next one
   * @return  <i>null</i> if there is no other component
   */
  @Override
  public final Component getNextFocusableComponent(final boolean bBackward) {
    // Hole aktuelles Element
    Component compNext = null;
    final int iLength = arr_conPanels.length;
    if (iLength > 1) {
      final AbstractKernPanel panFile = getSelectedPanel();
      for (int i = 0; i < iLength; i++) {
        if (arr_conPanels[i].isPanel(panFile)) {
          // Hole benachbartes Panel
          final AbstractKernPanel panNext = arr_conPanels[(i + (bBackward ? -1 : 1) + iLength) % iLength].getPanel();
          if (panNext != null) {
            final IKernContainer container = panNext.getContainer();
            if (container instanceof Component) {
              compNext = (Component)container;

              // Zeige das gewählte Fenster an
              if (panNext.isIcon() && bDeiconifyNextFocusableComponent) {
                panNext.iconify(false);
              } // if isIcon

              return compNext;
            } // if container

          } // if panNext
        } // if aktuell
      } // for arr_conPanels
    } // if iLength

    return compNext;
  } // getNextFocusableComponent

  /**
   * Get the currently selected kern panel, part of IKernDesign
   * @return  <i>null</i> if no panel is selected
   */
  @Override
  public final AbstractKernPanel getSelectedPanel() {
    // Prüfe, ob eine Komponente im Factory aktiviert ist
    return facContainer.getSelectedPanel();
  } // getSelectedPanel

  /**
   * Open a link without testing it first, part of IKernDesign
   * @param   sLink                  The link
   * @see #openLink(String,boolean)
   */
  @Override
  public final void openLink(final String sLink) {
    openLink(sLink, false);
  } // openLink

  /**
   * Save all opened panels
   * @param   bForce                   Not evaluated
   */
  public final void saveAllOpenFaces(final boolean bForce) {
    final AbstractKernPanel[] arr_panSequence = facContainer.getAllPanel();
    final int iLength = arr_panSequence == null ? 0 : arr_panSequence.length;
    for (int i = 0; i < iLength; i++) {
      try {
        arr_panSequence[i].save();
      } // try
      catch (final java.io.IOException e) {
        SingletonLogger.getLogger().printStackTrace(e, 3);
      } // catch IOException
    } // for iLength
  } // saveAllOpenFaces

  /**
   * Reset the cursor, part of IKernDesign
   * @param   panNew                   The panel, <i>null</i> to use the currently selected panel
   * @param   sStatus                The status text
   */
  @Override
  public final void resetCursor(final AbstractKernPanel panNew, final String sStatus) {
    final AbstractKernPanel panChange = panNew == null ? getSelectedPanel() : panNew;
    setCursor(panChange, null, sStatus);
  } // resetCursor

  /**
   * Use the given cursor, the wait cursor is used instead of <i>null</i> while threads are running, part of IKernDesign
   * @param   panNew                   The panel
   * @param   cursorNew                The new cursor
   * @param   sStatus                The status text
   */
  @Override
  public final void setCursor(final AbstractKernPanel panNew, final Cursor cursorNew, final String sStatus) {
    // Setze Status, falls nötig
    if (sStatus != null) {
      setInfoStatus(sStatus);
    } // if sStatus

    // Setze Cursor auf warten, wenn ein Thread aktiv ist
    final Cursor cur = cursorNew == null && iRunningThreads > 0 ? curWait : cursorNew;
    panSplit.setCursor(cur);
    facContainer.setCursor(panNew, cur);
  } // setCursor

  /**
   * Show the wait cursor, part of IKernDesign
   * @param   panNew                   The panel, <i>null</i> to use the currently selected panel
   * @param   sStatus                The status text
   */
  @Override
  public final void setWaitCursor(final AbstractKernPanel panNew, final String sStatus) {
    final AbstractKernPanel panChange = panNew == null ? getSelectedPanel() : panNew;
    setCursor(panChange, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR), sStatus);
  } // setWaitCursor

  /**
   * Show status information in the status bar, part of IKernDesign
   * @param   sInfo                  The information
   */
  @Override
  public final void setInfoStatus(final String sInfo) {
    // Setze Information
    labStatus.setText(KConversion.isEmptyString(sInfo) ? "" : sInfo.indexOf('<') == -1 ? sInfo : KXMLComponent.getHTMLText(KConversion.replaceBRWithSpace(sInfo)));
    panStatusBar.paintImmediately(panStatusBar.getBounds());
  } // setInfoStatus

  /**
   * Show special information about the current panel, part of IKernDesign
   * @param   sInfo                  The information
   */
  @Override
  public final void setTableInfo(final String sInfo) {
    labTableInfo.setText(sInfo);
  } // setTableInfo

  /**
   * Update the title of the windows menu item of a panel, part of IKernDesign
   * @param   panOld                 The panel
   */
  @Override
  public final void changeMenuItem(final AbstractKernPanel panOld) {
    if (panOld != null) {
      final int iLength = arr_conPanels.length;
      for (int i = 0; i < iLength; i++) {
        // Hole Verbindung
        final KMenuPanelConnector conTemp = arr_conPanels[i];
        if (conTemp.isPanel(panOld)) {
          // Setze Titel
          final KXMLComponent compFile = conTemp.getMenu();
          // Keeps the first two label characters, the digit and space added by updateWindowMenu,
          // and replaces the rest with the new title.
          compFile.setAttribute(KXMLAttribute.LABEL, compFile.getLabel().substring(0, 2) + panOld.getTitle());
          // The menu item takes its text only when it is created, so the new text is set on it
          ((JMenuItem)compFile.getMyComponent()).setText(compFile.getLabel());
          compFile.redrawValue();
          return;
        } // if Panel gefunden
      } // for conTemp
    } // if panOld
  } // changeMenuItem

  /**
   * Add a new kern panel
   * @param   panNew                 The new kern panel
   * @return  <i>panNew</i>
   */
  @Override
  public final AbstractKernPanel addKernPanel(final AbstractKernPanel panNew) {
    AbstractKernPanel panTemp;
    if (panNew == null) {
      panTemp = null;
      resetCursor(null, "");
    } // if panNew
    else {
      // Füge Frame mit Panel hinzu
      final AbstractKernPanel panAct = getSelectedPanel();
      addNewKernPanel(panNew, panAct != null && panAct.isMaximum(), false);
      if (!(panNew instanceof KStartPanelDesign)) {
        addFileToWindowMenu(panNew);
      } // if !KStartPanelDesign
      panTemp = panNew;
      setCursor(panAct, null, "");
    } // else panNew
    return panTemp;
  } // addKernPanel

  /**
   * Add a new kern panel to the lists and the frame factory
   * @param   panNew                 The new kern panel
   * @param   bMax                   <i>true</i> to maximize a new internal window
   * @param   bSelect                passed to the frame factory
   */
  private void addNewKernPanel(final AbstractKernPanel panNew, final boolean bMax, final boolean bSelect) {
    synchronized (facContainer) {
      final int iLength = arr_panSequence.length;
      final AbstractKernPanel[] arr_panTemp = new AbstractKernPanel[iLength + 1];
      System.arraycopy(arr_panSequence, 0, arr_panTemp, 0, iLength);
      arr_panTemp[iLength] = panNew;
      arr_panSequence = arr_panTemp;
    }

    // Lösche Startpanel, falls eine Option es vorgibt
    final AbstractKernPanel panAct = getSelectedPanel();
    if (panAct instanceof KStartPanelDesign) {
      final String sLeave = KIniFile.getProperty("LeaveStartFrame");
      if (sLeave != null && !KConversion.parseBoolean(sLeave)) {
        facContainer.remove(panAct);
        panAct.dispose();
      } // if sLeave
    } // if panAct

    // Erzeuge Menüs
    reloadMenus(panNew);

    // Deiconifying is suppressed while the factory adds the frame, because adding can trigger
    // focus traversal through getNextFocusableComponent; it is re-enabled right after.
    bDeiconifyNextFocusableComponent = false;
    // Dialog frames are never maximized, even when the current panel or the stored option asks for
    // it.
    facContainer.add(panNew, bSelect, (bMax || bMaximizeFrames) && !panNew.isDialogFrame(), bMaximizedFrames, panAct);
    bDeiconifyNextFocusableComponent = true;
  } // addNewKernPanel

  /**
   * Update the windows menu
   */
  public final void updateWindowMenu() {
    final int iLength = arr_conPanels.length;
    // The windows menu is always the second-to-last menu of the bar; the help menu is last, as
    // built by initMenuBar and kept by reloadMenus.
    final JMenu mnuTemp = mnuBar.getMenu(mnuBar.getMenuCount() - 2);

    // Lösche alte Einträge
    for (int i = mnuTemp.getItemCount() - 1; i > 2; i--) {
      mnuTemp.remove(i);
    } // for mnuTemp

    // Trenne die Fenstereinträge ab
    if (iLength > 0) {
      mnuTemp.addSeparator();
    } // if iLength

    // Setze Buttongruppe im Menü
    final ButtonGroup group = new ButtonGroup();

    // Erzeuge aktuelle Einträge
    final int iMax = iLength > 9 ? 8 : iLength;
    boolean bActive = false;
    for (int i = 0; i < iMax; i++) {
      final KMenuPanelConnector conTemp = arr_conPanels[i];
      final KXMLComponent compMenu = conTemp.getMenu();

      if (compMenu != null) {
        // Hole Titel
        final String sTitle = KConversion.valueOf(conTemp.getPanel().getTitle());
        final String sContent = sTitle.length() > 45 ? sTitle.substring(0, 45) + "..." : sTitle;
        compMenu.setAttribute(KXMLAttribute.LABEL, (i + 1) + " " + sContent);
        // Character 49 is '1', so the mnemonics run '1'..'8' (or '9' when there are exactly 9
        // panels).
        compMenu.setAttribute(KXMLAttribute.MNEMONIC, String.valueOf((char)(49 + i)));

        // Setze ActionCommand
        compMenu.setPrimaryKey("_panel" + i);
        compMenu.setAttribute(KXMLAttribute.ACTIONCOMMAND, "_panel" + i);

        // Setze Menüeintrag aktiv
        boolean bPanAct = conTemp.getPanel().isSelected();
        compMenu.setValue(bPanAct);
        if (bPanAct) {
          bActive = true;
        } // if bPanAct

        // Füge Menüeintrag hinzu, ein schon erzeugter Eintrag bekommt Text, Kürzel und ActionCommand neu
        final JMenuItem itemMenu = (JMenuItem)compMenu.getMyComponent();
        itemMenu.setText(compMenu.getLabel());
        itemMenu.setMnemonic(49 + i);
        itemMenu.setActionCommand("_panel" + i);
        group.add(itemMenu);
        mnuTemp.add(itemMenu);
        compMenu.redrawValue();
      } // if compMenu
    } // for iMax

    if (iLength > 9) {
      // Stelle das aktive Panel oder das neunte an den 9. Menüpunkt
      KMenuPanelConnector conTemp = arr_conPanels[8];
      int iNinth = 8;
      if (!bActive) {
        for (int i = 8; i < iLength; i++) {
          if (arr_conPanels[i].getPanel().isSelected()) {
            conTemp = arr_conPanels[i];
            iNinth = i;
            break;
          } // if selected
        } // for iLength
      } // if !bActive
      final KXMLComponent compMenu = conTemp.getMenu();

      if (compMenu != null) {
        // Setze Titel
        final String sTitle = KConversion.valueOf(conTemp.getPanel().getTitle());
        final String sContent = sTitle.length() > 45 ? sTitle.substring(0, 45) + "..." : sTitle;
        compMenu.setAttribute(KXMLAttribute.LABEL, "9" + " " + sContent);
        compMenu.setAttribute(KXMLAttribute.MNEMONIC, "9");
        compMenu.setPrimaryKey("_panel" + iNinth);
        compMenu.setAttribute(KXMLAttribute.ACTIONCOMMAND, "_panel" + iNinth);
        compMenu.setValue(conTemp.getPanel().isSelected());
        final JMenuItem itemMenu = (JMenuItem)compMenu.getMyComponent();
        itemMenu.setText(compMenu.getLabel());
        itemMenu.setMnemonic('9');
        itemMenu.setActionCommand("_panel" + iNinth);
        compMenu.redrawValue();

        // Füge Eintrag zur Gruppe und zum Menü hinzu
        group.add(itemMenu);
        mnuTemp.add(itemMenu);

        // Erzeuge Eintrag für die Auswahl
        final KXMLComponent compFrames = KXML.parse("kern/design/resources/menus/comMenuItem.xml");
        compFrames.setAttribute(KXMLAttribute.FORMAT, null);
        compFrames.setPrimaryKey("M2Frame00"); // Frameauswahl
        mnuTemp.add(compFrames.getMyComponent());

        // Deaktiviere den Menüpunkt M2Activ00
        mapMenu.enableComponent("M2Activ00", false);
      } // if compMenu
    } // if iLength
  } // updateWindowMenu()

  /**
   * Check if new kern panels are maximized initially, part of IKernDesign
   * @return  <i>true</i> if all frames will be maximized initially
   */
  @Override
  public final boolean hasMaximizedFrames() {
    return bMaximizedFrames;
  } // hasMaximizedFrames

  /**
   * Get the top frame of the application
   * @return  the frame or <i>null</i> if there is no frame above this panel
   */
  @Override
  public final Frame getFrame() {
    Component comp = getParent();
    // Walks up the parent chain; null when the panel is not inside a Frame.
    while (comp != null && !(comp instanceof Frame)) {
      comp = comp.getParent();
    } // while comp

    return comp instanceof Frame ? (Frame)comp : null;
  } // getFrame()

  /**
   * Get the parent for dialogs, this is the last owned window or the selected component of the frame factory
   * @return  the dialog parent
   */
  @Override
  public final KXMLComponent getDialogParent() {
    // Prüfe, ob es subframes gibt, nehme das letzte, ansonsten nimm den Container
    KXMLComponent parent;
    final Window[] windowOwns = getAllOwnedWindows(getFrame());
    final int iWin = windowOwns == null ? 0 : windowOwns.length;

    // The last owned window, the most deeply nested visible one, becomes the dialog parent.
    if (iWin > 0) {
      parent = new KXMLComponentDecorator(windowOwns[iWin - 1]);
    } // if iWin
    else {
      Component comp = lisFocus.getLastFocusedComponent();
      if (comp == null || comp.getParent() == null) {
        // Hole ausgewähltes Element
        comp = facContainer.getSelectedComponent();
        xmlDialogParent.setAttribute(KXMLAttribute.PARENTTARGET, null);
      } // if comp
      else {
        comp = facContainer.getSelectedComponent();
        xmlDialogParent.setAttribute(KXMLAttribute.PARENTTARGET, null);
      } // else comp
      // Falls back to this panel when no component is selected or it is not attached to a parent.
      xmlDialogParent.setMyComponent(comp == null || comp.getParent() == null ? this : comp);
      parent = xmlDialogParent;
    } // else iWin

    return parent;
  } // getDialogParent()

  /**
   * Get the dialog parent for threads, this is the last owned window or this panel
   * @return  the dialog parent
   * @see #getDialogParent()
   */
  public final KXMLComponent getDialogParentForThread() {
    // Hole das letzte Fenster
    final Window[] windowOwns = getAllOwnedWindows(getFrame());
    final int iWin = windowOwns == null ? 0 : windowOwns.length;
    // Threads use this panel rather than the focused or selected component.
    return new KXMLComponentDecorator(iWin > 0 ? windowOwns[iWin - 1] : this);
  } // getDialogParentForThread

  /**
   * Close a panel and select another one, part of IKernDesign
   * @param   panCurrent               The panel, if null no actions will be handled
   * @param   bClose                 <i>true</i> to close the panel, <i>false</i> to dispose it directly
   */
  @Override
  public final void closeKernPanel(final AbstractKernPanel panCurrent, final boolean bClose) {
    if (panCurrent != null) {
      int iPos = -1;
      AbstractKernPanel panNext = null;

      // Das zuletzt geschlossene Frame gibt den Status vor
      if (!panCurrent.isDialogFrame()) {
        bMaximizeFrames = panCurrent.isMaximum();
      } // if !panCurrent.isDialogFrame

      synchronized (facContainer) {
        final int iLength = arr_panSequence.length;
        for (int i = 0; i < iLength; i++) {
          if (panCurrent.equals(arr_panSequence[i])) {
            iPos = i;

            // Merke das vorherige Panel
            panNext = arr_panSequence[i == 0 ? iLength - 1 : i - 1];
            break;
          } // if panCurrent
        } // for  iLength

        // When a panel refuses to close, iPos becomes -1 and no other panel is selected.
        if (bClose) {
          if (!panCurrent.close()) {
            // Breche Abarbeitung ab
            iPos = -1;
          } // if !panCurrent.close
        }
        else {
          panCurrent.dispose();
        }

        // Aktiviere einen anderen Entwurf
        if (iPos > -1) {
          final int iLength1 = arr_panSequence.length;
          if (iLength1 > 0) {
            // Moving iPos back by one makes the backward search below start at the neighbour
            // before the closed position, modulo the current length.
            iPos--;
            if (panNext == null || panNext.isIcon() || panNext instanceof KStartPanelDesign) {
              // Suche rückwärts das nächste Panel
              for (int i = 0; i < iLength1; i++) {
                // Adding iLength1 before the modulo keeps the index non-negative when iPos - i
                // goes below zero.
                final AbstractKernPanel panTemp = arr_panSequence[(iPos - i + iLength1) % iLength1];
                if (!panTemp.isIcon() && !(panTemp instanceof KStartPanelDesign)) {
                  panNext = panTemp;
                  break;
                } // if !isIcon
              } // for iLength1
            } // if panNext == null
            // The start panel is selected only as a last resort, and never maximized.
            if (panNext != null && !panNext.isIcon() && !(panNext instanceof KStartPanelDesign)) {
              if (!panNext.isIcon()) {
                panNext.select(true);
                if (!panNext.isDialogFrame() && bMaximizeFrames) {
                  panNext.maximize(true);
                } // if !isDialogFrame
              } // if !isIcon
            } // if panNext
            else if (panNext instanceof KStartPanelDesign) {
              panNext.select(true);
            }
          } // if iLength1
        } // if iPos

      } // synchronized facContainer
      setInfoStatus(null); // Lösche Status
    } // if panCurrent
  } // closeKernPanel

  /**
   * Activate a kern panel, update menus and toolbar and inform the panel listeners, part of IKernDesign
   * @param   panAdd                   The activated panel
   * @param   bSame                  <i>true</i> to update menus and toolbar for the panel
   */
  @Override
  public final void activateKernPanel(final AbstractKernPanel panAdd, final boolean bSame) {
    // Listeners are informed only on a real change to a non-null panel, independent of bSame.
    final boolean bChanged = panAdd != null && panActivated != panAdd;
    // A null panel always resets the menus when bSame is set; a non-null one only when it differs
    // from the active panel.
    if (bSame && (panAdd == null || panActivated != panAdd)) {
      panActivated = panAdd;

      // Aktualisiere Windowsmenü
      updateWindowMenu();

      // Behalte die Höhe der Toolbar während der Änderung
      final int iCount;
      // The current toolbar height is pinned while components are swapped so the layout does not
      // collapse; a height under 10 is raised to 20, and the preferred size is released again at
      // the end.
      if ((iCount = barTool.getComponentCount()) > 0) {
        final Dimension dim = barTool.getSize();
        if (dim != null && dim.height < 10) {
          dim.height = 20;
        } // if dim
        barTool.setPreferredSize(dim);
      } // if iCount

      // Verstecke alle bisherigen Elemente der Toolbar
      if (iToolbarStyle > 0) {
        for (int i = 0; i < iCount; i++) {
          barTool.getComponent(i).setVisible(false);
        } // for iCount
      } // if iToolbarStyle

      if (panAdd != null) {
        // Prüfe, ob die Toolbar bereits bekannt ist
        final Integer keyMenu = DataFunctions.getFunctions().getInteger(panAdd.getMenuKey());
        final Object objToolBar = mapToolBar.get(keyMenu);
        if (objToolBar instanceof KXMLComponent) {
          refreshToolBar((KXMLComponent)objToolBar);
        } // if objToolBar
        else {
          final KXMLComponent compToolBar = panAdd.getToolBar();
          if (compToolBar != null) {
            // Passe Struktur an
            changeToolBar(compToolBar);

            final int iChildren = compToolBar.getChildCount();
            for (int i = 0; i < iChildren; i++) {
              barTool.add(compToolBar.getChildAt(i).getMyComponent());
            } // for iChildren

            // Sichere neue Toolbar in der Liste
            mapToolBar.put(keyMenu, compToolBar);
            panAdd.updateMenus();

            refreshToolBar(compToolBar);
          } // if compToolBar
        } // else objToolBar

        // Integriere das neue Menü
        updateMenu(panAdd);
        reloadMenus(panAdd);
        panAdd.updateMenus();
        panAdd.requestFocus();

        synchronized (facContainer) {
          // Verschiebe das aktive Panel in der Liste nach hinten
          final int iLength = arr_panSequence.length;
          for (int i = 0; i < iLength; i++) {
            if (panAdd.equals(arr_panSequence[i])) {
              // Moves the activated panel to the end of arr_panSequence, keeping the others in
              // order; for example [A,B,C] activating A gives [B,C,A]. closeKernPanel relies on
              // the element before a panel being the previously active one.
              System.arraycopy(arr_panSequence, i + 1, arr_panSequence, i, iLength - i - 1);
              arr_panSequence[iLength - 1] = panAdd;
              break;
            } // if panAdd.equals(arr_panSequence[i])
          } // for arr_panSequence
        }
      } // if panAdd
      else {
        updateMenu(null);
        reloadMenus(null);
        setTableInfo("");
      } // else panAdd

      // Validiere Leiste
      if (barTool.getParent() != null) {
        barTool.validate();
        barTool.doLayout();
        barTool.repaint();
      } // if barTool
      barTool.setPreferredSize(null);
    } // if bSame

    // Rufe Listener auf
    if (bChanged) {
      final AbstractKernPanel[] arr_panList = facContainer.getAllPanel();
      final int iLength = arr_panList == null ? 0 : arr_panList.length;
      for (int i = 0; i < iLength; i++) {
        if (arr_panList[i] instanceof IPanelListener) {
          ((IPanelListener)arr_panList[i]).panelActivated(panAdd);
        } // if IPanelListener
      } // for iLength
    } // if bChanged
  } // activateKernPanel

  /**
   * Update the visibility of the toolbar panels and separators
   * @param   compToolBar              The toolbar component
   */
  private void refreshToolBar(final KXMLComponent compToolBar) {
    final int iLength = compToolBar == null ? 0 : compToolBar.getChildCount();
    for (int i = 0; i < iLength; i++) {
      final KXMLComponent child = compToolBar.getChildAt(i);
      if (child != null) {
        // A separator is shown only when the tool panel after it has a visible child; the index is
        // advanced so that panel is not evaluated twice.
        if ("Separator".equals(child.getComponentClass()) && i < iLength - 1) {
          // Verstecke, wenn die folgende Komponente nicht sichtbar ist
          child.setVisible(visibleToolPanel(compToolBar.getChildAt(i+1)));
          i++;
        } // if Separator
        else {
          visibleToolPanel(child);
        } // else Separator
      } // if child
    } // for compToolBar
  } // refreshToolBar

  /**
   * Show a toolbar panel only if one of its sub components is visible
   * @param   compToolPanel            The toolbar panel
   * @return  <i>true</i> if one of the sub components is visible
   * @see #refreshToolBar(KXMLComponent)
   */
  private boolean visibleToolPanel(final KXMLComponent compToolPanel) {
    boolean bVisible = false;
    final int iLength = compToolPanel == null ? 0 : compToolPanel.getChildCount();
    for (int i = 0; i < iLength; i++) {
      bVisible = compToolPanel.getChildAt(i).getMyComponent().isVisible();
      if (bVisible) {
        break;
      }
    } // for iLength
    if (compToolPanel != null) {
      compToolPanel.setVisible(bVisible);
    } // if compToolPanel
    return bVisible;
  } // visibleToolPanel

  /**
   * Move an iconified panel to the start of the panel sequence, part of IKernDesign
   * @param   panCalling                 The panel
   */
  @Override
  public final void iconifyKernPanel(final AbstractKernPanel panCalling) {
    if (panCalling != null) {
      synchronized (facContainer) {
        final int iLength = arr_panSequence.length;
        if (iLength > 1 && !panCalling.isIcon()) {
          for (int i = 0; i < iLength; i++) {
            if (arr_panSequence[i].equals(panCalling)) {
              // Stelle das Panel an den Anfang der Liste
              if (i > 0) {
                // Shifts elements 0..i-1 right by one, then overwrites slot 0, so the iconified
                // panel moves to the front; for [A,B,C] with C gives [C,A,B].
                System.arraycopy(arr_panSequence, 0, arr_panSequence, 1, i);
              } // if i > 0
              arr_panSequence[0] = panCalling;
            } // if calling is current
          } // for  iLength
        } // if iLength
      } // synchronized
    } // if panCalling != null
  } // iconifyKernPanel

  /**
   * Remove a panel from the windows menu and the panel sequence and inform the panel listeners, part of IKernDesign
   * @param   panDelete                The panel
   */
  @Override
  public final void removeKernPanel(final AbstractKernPanel panDelete) {
    if (panDelete != null) {
      // Lösche es aus dem Fenstermenü
      final int iLength = arr_conPanels.length;
      for (int i = 0; i < iLength; i++) {
        if (panDelete.equals(arr_conPanels[i].getPanel())) {
          arr_conPanels[i].dispose();
          // The connector is disposed before it is removed, and the windows menu is rebuilt.
          final KMenuPanelConnector[] arr_conList = new KMenuPanelConnector[iLength - 1];

          // Kopiere Einträge davor und dahinter in die Liste
          System.arraycopy(arr_conPanels, 0, arr_conList, 0, i);
          System.arraycopy(arr_conPanels, i + 1, arr_conList, i, iLength - i - 1);

          // Aktualisiere Liste
          arr_conPanels = arr_conList;

          updateWindowMenu();
          break;

        } // if panDelete

      } // for iLength
      synchronized (facContainer) {
        // Lösche es aus der Panelreihenfolge
        final int iLength1 = arr_panSequence.length;
        for (int i = 0; i < iLength1; i++) {
          if (panDelete.equals(arr_panSequence[i])) {
            final AbstractKernPanel[] arr_panTemp = new AbstractKernPanel[iLength1 - 1];

            // Kopiere Panels davor und dahinter in die Liste
            System.arraycopy(arr_panSequence, 0, arr_panTemp, 0, i);
            System.arraycopy(arr_panSequence, i + 1, arr_panTemp, i, iLength1 - i - 1);

            // Aktualisiere Liste
            arr_panSequence = arr_panTemp;
            break;
          } // if panDelete
        } // for iLength1
      }

      // Rufe Listener auf
      final AbstractKernPanel[] arr_panList = facContainer.getAllPanel();
      final int iLength2 = arr_panList == null ? 0 : arr_panList.length;
      for (int i = 0; i < iLength2; i++) {
        if (arr_panList[i] instanceof IPanelListener) {
          ((IPanelListener)arr_panList[i]).panelClosed(panDelete);
        } // if IPanelListener
      } // for iLength2
    } // if panDelete
  } // removeKernPanel

  /**
   * Window activated
   * @param   env                      The source event
   */
  @Override
  public final void windowActivated(final WindowEvent env) {
    // Setzt den Focus auf das Fenster
    Window window = env == null ? null : env.getWindow();
    if (window != null) {
      window.requestFocus();
    } // if window
  } // windowActivated

  /**
   * Window is closed
   * @param   env                      The source event
   */
  @Override
  public final void windowClosed(final WindowEvent env) { }

  /**
   * Window is closing
   * @param   env                      The source event
   */
  @Override
  public final void windowClosing(final WindowEvent env) {
    // Beende Applikation
    closeKern();
  } // windowClosing

  /**
   * Window deactivated
   * @param   env                      The source event
   */
  @Override
  public final void windowDeactivated(final WindowEvent env) { }

  /**
   * Window from iconified to deiconified state
   * @param   env                      The source event
   */
  @Override
  public final void windowDeiconified(final WindowEvent env) { }

  /**
   * Window from normal to iconified state
   * @param   env                      The source event
   */
  @Override
  public final void windowIconified(final WindowEvent env) { }

  /**
   * Window is opened
   * @param   env                      The source event
   */
  @Override
  public final void windowOpened(final WindowEvent env) { }

  /**
   * Handle key release events
   * @param   e                        The event
   */
  public final void processKeyReleased(final KeyEvent e) {
    if (e != null) {
      if (useKeyEvent(e.getKeyCode(), e.getKeyChar(), e.isAltDown(), e.isShiftDown(), e.isControlDown(), e.isConsumed())) {
        // Konsumiere dieses Event
        e.consume();
      } // if useKeyEvent
    } // if e
  } // processKeyReleased

  /**
   * Remove the menu from the main menu bar
   * @param   compMenu                 The menu to remove
   */
  public final void removeMenu(final KXMLComponent compMenu) {
    if (compMenu != null && compMenu.getMyComponent() != null) {
      mapClassMenus.remove(compMenu.getMyComponent());
      mnuBar.remove(compMenu.getMyComponent());
      mnuBar.validate();
      mnuBar.doLayout();
      mnuBar.repaint();
    } // if compMenu
  } // removeMenu

  /**
   * Called for uncaught exceptions, shows an error message at most every five seconds
   * @param   thread                 The thread that throws the error
   * @param   error                  The error object
   */
  @Override
  public final void uncaughtException(final Thread thread, final Throwable error) {
    // Errors arrive at most one dialog per 5000 ms; later ones in that window are dropped
    // silently, and a null error never shows a dialog. lLastErrorTime starts at 0, so the first
    // error always shows.
    if (error != null && lLastErrorTime < System.currentTimeMillis() - 5000) {
      KXML.showErrorMessage(getDialogParentForThread(), "DtError00", KProps.getProperty("DlDefEr00"));
      lLastErrorTime = System.currentTimeMillis();
    } // if error
  } // uncaughtException

  /**
   * Get all of the owned windows of the specified window
   * @param   window                   The window, maybe <i>null</i>
   * @return  the owned windows or <i>null</i>
   */
  protected final Window[] getAllOwnedWindows(final Window window) {
    // Erzeuge Liste der verschachtelten Fenster
    Window[] windowOwns = window == null ? null : window.getOwnedWindows();
    int iWin = windowOwns == null ? 0 : windowOwns.length;

    int iFrames = 0;
    for (int i = 0; i < iWin; i++) {
      // An owned window counts as hidden-and-last only when every window before it was hidden too;
      // then the whole result is null, so callers treat "all owned windows invisible" the same as
      // "no owned windows".
      if (!windowOwns[i].isVisible() && iWin == iFrames + 1) {
        // Alle Fenster sind unsichtbar
        windowOwns = null;
        break;
      } // if all but last are invisible
      else if (!windowOwns[i].isVisible()) {
        iFrames++;
      } // if !isVisible
      else if (xmlProgressBar != null && windowOwns[i] == xmlProgressLabel.getParentWindow()) {
        // Der Fortschrittsdialog wird nicht als Elternfenster verwendet
        if (iWin == iFrames + 1) {
          return null;
        } // if last component
        else {
          iFrames++;
        } // else if not last component
      } // if progress dialog
      else {
        // Füge die verschachtelten Fenster hinzu
        final Window[] windowSubOwns = getAllOwnedWindows(windowOwns[i]);
        final int iSubOwns = windowSubOwns == null ? 0 : windowSubOwns.length;

        if (iWin > 0) {
          // Ergänze Liste
          final Window[] arrTempWindow = new Window[iWin + iSubOwns];
          System.arraycopy(windowOwns, 0, arrTempWindow, 0, iWin);
          if (iSubOwns > 0) {
            System.arraycopy(windowSubOwns, 0, arrTempWindow, iWin, iSubOwns);
          } // if iSubOwns > 0
          windowOwns = arrTempWindow;
          iWin += iSubOwns;
        } // if iWin > 0
      } // else isVisible
    } // for iWin
    return windowOwns;
  } // getAllOwnedWindows

  /**
   * Get the file menu map
   * @return  the map
   */
  protected final KMenuMap getFileMenu() {
    return mapMenu;
  } // getFileMenu

  /**
   * Initialize the menu bar with file, window and help menu
   */
  protected final void initMenuBar() {
    // Erzeuge Menüleiste
    mnuBar.removeAll();
    mapClassMenus.clear();

    // Erzeuge Dateieintrag
    final KXMLComponent compFile = KXML.parse("kern/design/resources/menus/mnuFile.xml");
    mnuBar.add(compFile.getMyComponent());
    
    // Erzeuge Mapliste
    mapMenu = new KMenuMap();
    mapMenu.addComponents(compFile);
    
    // Erzeuge Fenster- und Hilfemenü
    mnuBar.add(KXML.parse("kern/design/resources/menus/mnuWindow.xml").getMyComponent());
    mnuBar.add(KXML.parse("kern/design/resources/menus/mnuHelp.xml").getMyComponent());
  } // initMenuBar

  /**
   * Check if a thread of the given class is running
   * @param   claOperation             The thread class
   * @return  <i>true</i> if a thread is running
   */
  protected final boolean isThreadRunning(final Class claOperation) {
    boolean bFind = false;
    // The thread list and its count are guarded by the status bar panel lock.
    if (claOperation != null && iRunningThreads > 0) {
      final int iCount = iRunningThreads;
      synchronized (panStatusBar) {
        for (int i = 0; i < iCount; i++) {
          // Prüfe Threadclass
          bFind = claOperation.isInstance(arr_thrActive[i]);
          if (bFind) {
            break;
          } // if bFind
        } // for iCount
      } // synchronized
    } // if claOperation
    return bFind;
  } // isThreadRunning

  /**
   * Open a link in the browser
   * @param   sLink                  The url
   * @param   bProgress              <i>true</i> to test whether the url can be read before opening it
   * @return  <i>true</i> if the link could be accessed
   */
  protected final boolean openLink(final String sLink, final boolean bProgress) {
    boolean bError = sLink == null;
    String sError = null;

    if (!bError) {
      // Only links with "://" are tested; opening and closing the stream checks reachability.
      if (bProgress && sLink.indexOf("://") > -1) {
        // Teste, ob die Seite erreichbar ist
        try {
          new URL(sLink).openStream().close();
        } // try
        catch (final MalformedURLException e) {
          SingletonLogger.getLogger().printStackTrace(e, 1);
          bError = true;
        } // catch MalformedURL
        catch (final IOException e) {
          SingletonLogger.getLogger().printStackTrace(e, 1);
          bError = true;
        } // catch IOException
      } // if bProgress

      if (!bError) {
        // Öffne Link direkt
        try {
          VersionFunctions.getFunctions().browse(new URL(sLink));
        } // try
        catch (final MalformedURLException e) {
          SingletonLogger.getLogger().printStackTrace(e, 1);
        } // catch MalformedURL
        catch (final IOException e) {
          KXML.showErrorMessage(getDialogParent(), "DtError02", e.getMessage());
        }
      } // if !bError
    } // if !bError

    // Zeige Fehler ggf. an
    if (sError != null) {
      KXML.showErrorMessage(getDialogParent(), "DtError02", sError);
      bError = true;
    } // if sError
    return !bError;
  } // openLink

  /**
   * Show the menus of the current panel and hide the others
   * @param   panCurrent               The panel or null
   */
  protected final void reloadMenus(final AbstractKernPanel panCurrent) {
    AbstractKernPanel pan = panCurrent;
    final boolean bVisible = pan != null && pan.getMenuCount() > 0;
    boolean bAnyVisible = false;
    // Panel menus live between the file menu at index 0 and the last two menus, so only indices
    // 1..count-3 are touched.
    final int iMenuStart = mnuBar.getMenuCount() - 2;
    final int iMenuKey = bVisible ? pan.getMenuKey() : 0;

    // Das erste und die beiden letzten Menüs werden nicht geändert
    for (int i = 1; i < iMenuStart; i++) {
      final JMenu menu = mnuBar.getMenu(i);
      // A menu belongs to the panel when its stored class key matches; key 0 means "no menus" and
      // never matches.
      final boolean bKey = iMenuKey == KConversion.parseInt(mapClassMenus.get(menu)) && iMenuKey != 0;
      boolean bMenuVisible = false;
      if (bKey) {
        // Menü wird nur angezeigt, wenn ein Menüpunkt sichtbar ist
        for (int j = 0; j < menu.getMenuComponentCount(); j++) {
          bMenuVisible = menu.getMenuComponent(j).isVisible();
          if (bMenuVisible) {
            break;
          } // if bMenuVisible
        } // for j
      } // if bKey
      menu.setVisible(bMenuVisible);
      if ((!menu.isEnabled() || !menu.isVisible())) {
        enableMenu(menu, menu.isVisible());
      } // if menu.isEnabled()
      if (menu.isVisible()) {
        bAnyVisible = true;
      } // if menu.isVisible
    } // for i

    // Kein Menü des Panels ist vorhanden, füge die Menüs des Panels hinzu
    if (bVisible && !bAnyVisible) {
      final Integer keyMenu = DataFunctions.getFunctions().getInteger(iMenuKey);

      // New panel menus are always inserted at index 1 (right after the file menu); adding in
      // reverse order keeps the panel's own menu order.
      final int iPlaces = Math.min(mnuBar.getMenuCount() - 2, 1);
      for (int i = pan.getMenuCount() - 1; i >= 0; i--) {
        try {
          final JMenu menu = (JMenu)pan.getMenu(i).getMyComponent();
          menu.setVisible(false);

          // Füge Menü hinzu
          mnuBar.add(menu, iPlaces);
          mapClassMenus.put(menu, keyMenu);
        } // try
        catch (final RuntimeException e) {
          SingletonLogger.getLogger().printStackTrace(e, 4);
          uncaughtException(null, e);
        } // catch RuntimeException
      } // for i

      // Refresh Menüzeile
      mnuBar.validate();
      mnuBar.doLayout();
      mnuBar.repaint();
    } // if bVisible
  } // reloadMenus

  /**
   * Set the global text cursor from the preferences
   */
  private void setTextCursor() {
    final String sCursor = KIniFile.getProperty("TextCursor");
    KXMLComponent.setTextCursor(sCursor == null ? (byte)0 : KConversion.parseByte(sCursor));
  } // setTextCursor

  /**
   * Start the thread and show a progress dialog until the dialog is closed
   * @param   thread                   The thread
   */
  private void startProgressDialogThread(final AbstractStepThread thread) {
    if (thread != null) {
      // Erzeuge Dialogfenster
      final KXMLComponent xmlComp = KXML.parse("kern/design/resources/diaProgressDialog.xml");

      // Prüfe, ob der Thread interruptable ist
      if (!thread.isInterruptable()) {
        final KXMLComponent xmlButton = xmlComp.getXMLDialogButtons().getXMLComponent("DbCance00");
        if (xmlButton != null) {
          xmlComp.setObject(KXMLObjectKern.THREAD, thread);

          // Setze Listener zum Stoppen des Threads
          xmlButton.setAttribute(KXMLAttribute.ACTIONCOMMAND, null);
          xmlButton.setAttribute(KXMLAttribute.LISTENER_CLASS, "KXMLListenerThreadStop");
        } // if xmlButton
      } // if !isInterruptable()

      // Hole Infokomponenten
      xmlProgressLabel = xmlComp.getXMLComponent("_PD002");
      xmlProgressBar = xmlComp.getXMLComponent("_PD004");

      if (thread.getDescription() != null) {
        xmlProgressLabel.setValue(thread.getDescription());
      } // if thread.getDescription
      thread.start();
      // Answer 2 stops the thread.
      if (xmlComp.show(getDialogParent(), null) == 2) {
        // Breche Thread ab
        thread.stopThread(false);
      } // if answer
      // Clearing the progress fields stops getAllOwnedWindows from treating the closed dialog as
      // the progress window.
      xmlProgressBar = null;
      xmlProgressLabel = null;

      // Lösche Dialog
      xmlComp.dispose();

    } // if thread
  } // startProgressDialogThread

  /**
   * Try to stop all running threads after asking the user
   * @param   bForce                   passed to the stop method of the threads
   * @return  <i>true</i> if all threads has stopped
   */
  protected final boolean stopAllThreads(final boolean bForce) {
    // Hole Threadinformationen
    final int iThreads;
    synchronized (panStatusBar) {
      iThreads = iRunningThreads;
    }

    // Frage ob alle Threads beendet werden dürfen
    boolean bStop = iThreads < 1 || KXML.showYesNoDialog(getDialogParent(), "DtWarni00", KProps.getProperty("DlThrea00"), false) == 2;

    final int iThreadCount;
    synchronized (panStatusBar) {
      iThreadCount = iRunningThreads;
    } // synchronized (panStatusBar)

    if (bStop && iThreadCount > 0) {
      // Erzeuge Kopie der Threads
      final Thread[] arr_thrCopy;
      synchronized (panStatusBar) {
        arr_thrCopy = arr_thrActive;
      } // synchronized (panStatusBar)
      final int iThreadSize = arr_thrCopy.length;

      for (int i = 0; i < iThreadSize; i++) {
        final Thread thread = arr_thrCopy[i];
        final AbstractStepThread step = thread instanceof AbstractStepThread ? (AbstractStepThread)thread : null;
        bStop = step == null || step.stopThread(bForce);
        if (!bStop) {
          // Falls das Beenden des Threads fehlgeschlagen ist, Zeige Meldung an
          bStop = KXML.showYesNoDialog(getDialogParent(), "DtWarni00", KProps.getProperty("DlThrea01", step.getDescription()), false) == 2;
        } // if bStop
        // The loop stops early only when a thread could not be stopped and its slot is null.
        if (!bStop && arr_thrCopy[i] == null) {
          break;
        } // if !bStop
      } // for i
    } // if bStop
    return bStop;
  } // stopAllThreads

  /**
   * Adjust some look and feel defaults: key binding of the system menu and enter keys on release
   */
  private void changeDefaults() {
    final Map mapLookandFeel = UIManager.getLookAndFeelDefaults();
    if (mapLookandFeel != null) {
      // Ergänze Tastenbelegung für das Systemmenü
      Object obj = mapLookandFeel.get("InternalFrame.windowBindings");
      Object[] arr_obj;
      if (obj instanceof Object[]) {
        // The existing bindings are copied and "alt MINUS" is appended to open the system menu;
        // without bindings, Escape is also mapped to hide it.
        final Object[] arr_objOld = (Object[])obj;
        final int iLength = arr_objOld.length;
        arr_obj = new Object[iLength + 2];
        System.arraycopy(arr_objOld, 0, arr_obj, 0, iLength);
        arr_obj[iLength] = "alt MINUS";
        arr_obj[iLength + 1] = "showSystemMenu";
      } // if obj
      else {
        arr_obj = new Object[] {"alt MINUS", "showSystemMenu",
                                "ESCAPE", "hideSystemMenu"
                               };
      } // else obj
      mapLookandFeel.put("InternalFrame.windowBindings", arr_obj);

      // Enter wird erst beim Loslassen der Taste ausgelöst
      switchEnter(mapLookandFeel.get("PopupMenu.selectedWindowInputMapBindings"));
      switchEnter(mapLookandFeel.get("ComboBox.ancestorInputMap"));
      switchEnter(mapLookandFeel.get("RootPane.defaultButtonWindowKeyBindings"));

      KXMLComponent.setEnterOnRelease(true);
    } // if mapLookandFeel
  } // changeDefaults

  /**
   * Replace the first ENTER key binding by released ENTER
   * @param   arr_obj                Object list
   */
  private void switchEnter(final Object arr_obj) {
    if (arr_obj instanceof Object[]) {
      final Object[] arr_objOld = (Object[])arr_obj;
      final int iLength = arr_objOld.length;
      for (int i = 0; i < iLength; i++) {
        // Only the first ENTER entry is changed so that Enter acts on release; a later released ENTER entry would
        // override it and gets its action.
        if ("ENTER".equals(arr_objOld[i])) {
          arr_objOld[i] = "released ENTER";
          for (int j = i + 2; j < iLength - 1; j += 2) {
            if ("released ENTER".equals(arr_objOld[j])) {
              arr_objOld[j + 1] = arr_objOld[i + 1];
            } // if arr_objOld
          } // for iLength
          break;
        } // if arr_objOld
      } // for iLength
    } // if arr_obj
  } // switchEnter

  /**
   * Change the look and feel if the name differs from the current one
   * @param   sCurrent               The class name of the new look and feel, or <i>null</i>
   * @return  <i>true</i> if the look and feel was already active or could be set
   */
  private boolean changeLookAndFeel(final String sCurrent) {
    // Setting the same look and feel again only reapplies the defaults and counts as success.
    boolean bFind = sCurrent != null && sCurrent.equals(sLookAndFeel);

    if (sCurrent == null || bFind) {
      // Passe Standardwerte an
      changeDefaults();
    } // if sCurrent == null
    else {
      bFind = true;

      try {
        UIManager.setLookAndFeel(sCurrent);
        VersionFunctions.getFunctions().checkActiveLookAndFeel();

        // Passe Standardwerte an
        changeDefaults();

        sLookAndFeel = sCurrent;
        KIniFile.setProperty("LookAndFeel", sCurrent);
        SwingUtilities.updateComponentTreeUI(this);
        changeDefaultColors(); // Setze Defaultfarben
      } // try
      catch (final ClassNotFoundException e) {
        SingletonLogger.getLogger().printStackTrace(e, 3);
        bFind = false;
      }
      catch (final java.lang.InstantiationException e) {
        SingletonLogger.getLogger().printStackTrace(e, 3);
        bFind = false;
      }
      catch (final java.lang.IllegalAccessException e) {
        SingletonLogger.getLogger().printStackTrace(e, 3);
        bFind = false;
      }
      catch (final UnsupportedLookAndFeelException e) {
        SingletonLogger.getLogger().printStackTrace(e, 3);
        bFind = false;
      }
      catch (final RuntimeException e) {
        SingletonLogger.getLogger().printStackTrace(e, 3);
        bFind = false;
      }
      catch (final Error e) {
        SingletonLogger.getLogger().printStackTrace(e, 3);
        bFind = false;
      }
    } // else sCurrent == null

    return bFind;
  } // changeLookAndFeel

  /**
   * Stop all threads, close all panels and end the application
   */
  private void closeKern() {
    boolean bStop = stopAllThreads(false);

    if (bStop) {
      final AbstractKernPanel[] arr_panSequence = facContainer.getAllPanel();
      final int iLength = arr_panSequence == null ? 0 : arr_panSequence.length;
      KStartPanelDesign panStart = null;

      for (int i = 0; i < iLength; i++) {
        final AbstractKernPanel panTemp = arr_panSequence[i];
        if (!panTemp.isDialogFrame()) {
          bMaximizeFrames = panTemp.isMaximum();
        } // if !panTemp.isDialogFrame

        // Schließe das Startpanel als letztes
        if (panTemp instanceof KStartPanelDesign) {
          panStart = (KStartPanelDesign)panTemp;
        } // if panStart
        else if (!panTemp.isClosed() && !panTemp.close()) {
          bStop = false;
          break;
        } // else if close
      } // for iLength

      if (bStop && panStart != null) {
        bStop = panStart.isClosed() || panStart.close();
      } // if bStop
    } // if bStop

    if (bStop) {
      close();
    } // if bStop
  } // closeKern

  /**
   * Enable or disable a menu and all its items recursively
   * @param   menuTrees                The menu
   * @param   bEnable                <i>true</i> to enable
   */
  private void enableMenu(final JMenu menuTrees, final boolean bEnable) {
    if (menuTrees != null) {
      menuTrees.setEnabled(bEnable);

      // Aktiviere Menüpunkte
      for (int i = 0; i < menuTrees.getItemCount(); i++) {
        final JMenuItem menuItem = menuTrees.getItem(i);
        if (menuItem != null) {
          menuItem.setEnabled(bEnable);
          if (menuItem instanceof JMenu) {
            enableMenu((JMenu)menuItem, bEnable);
          } // if menuItem instanceOf JMenu
        } // if menuItem
      } // for i
    } // if menuTrees
  } // enableMenu

  /**
   * Fill the progress bar
   * @param   bSetup               <i>true</i> to set the maximum, <i>false</i> to set the value
   * @param   iSetting               The maximum or the value
   * @param   sProgress              The status text
   */
  private void fillProgressBar(final boolean bSetup, final int iSetting, final String sProgress) {
    if (bSetup) {
      // A setting of zero or less shows an indeterminate bar and keeps the old maximum.
      VersionFunctions.getFunctions().setIndeterminate(barProgress, iSetting <= 0);
      if (iSetting > 0) {
        barProgress.setMaximum(iSetting);
      } // if iSetting
    } // if bSetup
    else {
      barProgress.setValue(iSetting);
    } // else bSetup
    setInfoStatus(sProgress);
  } // fillProgressBar

  /**
   * Initialize the file directory of the file chooser from the preferences
   */
  private void initializeTemplateDir() {
    String sTemplate = KIniFile.getProperty("FileDir");
    if (sTemplate == null || sTemplate.length() == 0) {
      // Setze Standardpfad des Verzeichnisses
      sTemplate = KIniFile.getKernDirectory();

    } // if empty
    else if (sTemplate.charAt(0) == '*') {
      try {
        // Setze home-Verzeichnis des Benutzers
        sTemplate = System.getProperty("user.home") + sTemplate.substring(1);
      }
      catch (final SecurityException e) {
        SingletonLogger.getLogger().printStackTrace(e, 0);
      }
    } // if charAt == '*'
    else if (sTemplate.length() > 1 && sTemplate.charAt(1) != ':' && sTemplate.charAt(0) != File.separatorChar) {
      // Relative Pfadangabe zum Kernverzeichnis
      sTemplate = KIniFile.getKernDirectory() + sTemplate;
    } // else if charAt

    KFileChooser.setFileDir(KConversion.checkDirectoryEnd(sTemplate));
  } // initializeTemplateDir

  /**
   * Set the text reject handler from the preferences
   */
  private void setTextRejectInformation() {
    final int iReject = KConversion.parseInt(KIniFile.getProperty("TextRejectInformation"));
    // 1 clears the handler class, 2 reports rejected text in the status bar, and any other value,
    // including a missing entry, sets an empty class name.
    switch (iReject) {
      case 1:
        KXMLComponent.setTextRejectHandlerClass(null);
        break;
      case 2:
        KXMLComponent.setTextRejectHandlerClass(KTextRejectHandlerStatus.class.getName());
        break;
      default:
        KXMLComponent.setTextRejectHandlerClass("");
    } // switch iReject
  } // setTextRejectInformation

  @Override
  public void focusGained(final Component compFocused) {
  } // focusGained

  private KXMLComponent changeToolBar(final KXMLComponent xmlNew) {
    if (xmlNew != null) {
      // Prüfe, ob der Toolbarstil geändert wurde
      final Object objToolBarStyle = xmlNew.getObject(KXMLObjectKern.TEMPLATESTYLE);
      // When the stored style already equals the current one, the children are left untouched
      // (iChildren becomes 0).
      final boolean bToolbarStyleNotChanged = objToolBarStyle != null && KConversion.parseInt(objToolBarStyle) == iToolbarStyle;

      if (!bToolbarStyleNotChanged) {
        // Setze neuen Toolbarstil
        xmlNew.setObject(KXMLObjectKern.TEMPLATESTYLE, DataFunctions.getFunctions().getInteger(iToolbarStyle));
      } // if !bToolbarStyleNotChanged

      final int iChildren = bToolbarStyleNotChanged ? 0 : xmlNew.getChildCount();

      for (int i = 0; i < iChildren; i++) {
        final KXMLComponent xmlChild = xmlNew.getChildAt(i);
        if (xmlChild.getChildCount() == 0) {
          // Setze Sichtbarkeit über den Anzeigestil und das Attribut der Komponente
          final String sVisible = xmlChild.getAttribute(KXMLAttribute.VISIBLE);
          // Leaf components are visible only with toolbar style 1 and when their own VISIBLE
          // attribute is absent or true.
          xmlChild.setVisible(iToolbarStyle == 1 && (sVisible == null || KConversion.parseBoolean(sVisible)));
        } // if xmlChild.getChildCount() == 0
        else {
          // Setze Rollover der Buttons
          for (int j = 0; j < xmlChild.getChildCount(); j++) {
            xmlChild.getChildAt(j).setAttribute(KXMLAttribute.ROLLOVER, iToolbarStyle == 1);
          } // for j
        } // else xmlChild.getChildCount() == 0
      } // for iChildren

      if (!bToolbarStyleNotChanged && objToolBarStyle != null) {
        // Aktualisiere gesamtes Element
        xmlNew.redrawValues();
      } // if objToolBarStyle
    } // if xmlNew
    return xmlNew;
  } // changeToolBar

} // KernDesign
