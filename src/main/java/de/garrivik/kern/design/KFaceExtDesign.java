/*
 * Edits a design table whose data columns stand for objects taken from a module → object → type
 * catalogue, joined by arrows that carry a chosen transaction. Input arrives from four sources:
 * menu keys in actionOnMenuPerformed, the icon palette (templateClick, exitIcon,
 * templateDoubleClick), table callbacks (mouseEvent, arrowCreate, arrowChange, tableDoubleClick),
 * and drags from the module tree. Every change funnels into one undo stream: createMergeUndoEdit
 * opens a compound edit, undoableEditHappened collects table edits into it, and closeMergeUndoEdit
 * hands it to mgrUndo and refreshes the shared menu maps. Dialogs always run through showDialog,
 * where putValues fills them from the table and apply writes them back. Saving writes the table as
 * a gzip-compressed Java object stream.
 */
package de.garrivik.kern.design;

import de.garrivik.kern.ktable.AbstractSubTemplate;
import de.garrivik.kern.ktable.IFocusManager;
import de.garrivik.kern.ktable.K1FixColumn;
import de.garrivik.kern.ktable.K1FixRow;
import de.garrivik.kern.ktable.KCell;
import de.garrivik.kern.ktable.KComArrow;
import de.garrivik.kern.ktable.KComponent;
import de.garrivik.kern.ktable.KComponentTemplate;
import de.garrivik.kern.ktable.KFunctions;
import de.garrivik.kern.ktable.KModelTemplate;
import de.garrivik.kern.ktable.KPropsTable;
import de.garrivik.kern.ktable.KTable;
import de.garrivik.kern.ktable.KTableEvent;
import de.garrivik.kern.ktable.KTableListener;
import de.garrivik.kern.ktable.KTableUndoManager;
import de.garrivik.kern.ktable.KTemplate;
import de.garrivik.kern.ktable.KTemplateButtonModel;
import de.garrivik.kern.ktable.KTemplateListener;
import de.garrivik.kern.ktable.KUndoEditKern;
import de.garrivik.kern.ktable.KUndoListener;
import de.garrivik.util.components.ComponentImageSave;
import de.garrivik.util.components.SimpleFileFilter;
import de.garrivik.util.components.SwingFocusRequester;
import de.garrivik.util.components.VersionFunctions;
import de.garrivik.util.data.DataObject;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;
import de.garrivik.util.xml.IXMLParent;
import de.garrivik.util.xml.KXML;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * KFaceExtDesign, Spezielles für K-Face
 */
public final class KFaceExtDesign extends AbstractKernPanel implements MouseListener, MouseMotionListener, IXMLParent, IFocusManager, KTableListener, KUndoListener, KTemplateListener
 {
  /**
   * Export kinds checked by hasExportMenu when updateMenus shows or hides the export entries;
   * actionOnMenuPerformed passes its own byte codes 1 to 4 to startExport, not these values.
   */
  public static final int VISIO_EXPORT          = 0;  
  public static final int WORD_EXPORT           = 1;  
  public static final int POWERPOINT_EXPORT     = 2;  
  public static final int EXCEL_EXPORT          = 3;  
  public static final int IMAGE_EXPORT          = 4;  
  public static final int CLIPBOARD_EXPORT      = 5;  

  private static final boolean[] arr_bThreads = new boolean[]{false,false,false,false};//Threads for visio, word, ppoint, excel
  /**
   * The best cursor size for a 32x32 request; half or whole of its width and height are added to
   * mouse points before activateCellAtPosition, so the hit test uses a point inside the drawn
   * icon.
   */
  private static final Dimension CURSORSIZE = Toolkit.getDefaultToolkit().getBestCursorSize(32,32);
  /**
   * Static, so every design window shares one menu map and one toolbar map; getMenu and getToolBar
   * refill them, and updateMenus, updateUndos and updateExportMenu change their entries.
   */
  private static final KMenuMap MENUMAP = new KMenuMap();
  private static final KMenuMap TOOLMAP = new KMenuMap();
  /**
   * Supplies the module list, the objects of a module and the types of an object; it also goes to
   * dialogs as their SQLDATA object so they can query it.
   */
  private static final KSQL DATA = new KSQL();
  
  /**
   * Runs once per class load, before any panel exists, so the picture type and the GIF flag read
   * from the ini file hold for every design window.
   */
  static 
   {  
    // The picture prefix changes only for the ini values 1 or 2.
    switch (KConversion.parseInt(KIniFile.getProperty(KIniFile.KEY_TEMPLATETYPE))) 
     {//Select template-type
      case 1: KPropsTable.setPictureType("men_");break;
      case 2: KPropsTable.setPictureType("org_");break;
     }
    KFunctions.getFunctions().setUseGIF(KConversion.parseBoolean(KIniFile.getProperty("usegif")));
   }

  /**
   * While false, undoableEditHappened drops table edits and closeMergeUndoEdit records nothing;
   * the constructor only turns it on at its end, so the table built during construction leaves no
   * undo steps.
   */
  private boolean                bEnableUndo         = false;                              //Undo ability
  /**
   * True means unsaved changes; it starts true so a new design counts as changed, isChanged
   * reports it, and only save(String) clears it through setChanged(false).
   */
  private boolean                bSave               = true;                               //Changed flag
  /**
   * -1 outside showDialog, 0 when a dialog opens, plus one for each apply and minus one for each
   * undo; canUndo reports true only while it is above 0, so a dialog can undo only the steps it
   * made itself.
   */
  private int                    iDialogUndo         = -1;                                 //No dialog open
  /**
   * Start cell of an arrow drawn by two clicks: exitIcon sets it for icon 11 or 59, a later
   * index-0 table click uses it as the arrow start, and templateClick clears it. A nonzero
   * iFirstRow marks a pending arrow.
   */
  private int                    iFirstColumn        = 0;                                  //Column number ...
  private int                    iFirstRow           = 0;                                  //Row number ...
  /**
   * Column or row being moved by a Shift-click on its head; at most one of the two is nonzero, set
   * by an index-0 event and consumed by the next index-1 event in mouseEvent.
   */
  private int                    iColumnNumber       = 0;                                  //Number of selected column
  private int                    iRowNumber          = 0;                                  //Number of selected row
  private JTree                  treModule           = null;                               //Module-tree
  private KTable                 tabTable            = null;                               //Table
  private KTemplate              temTemplate         = null;                               //The components ...
  private KTableUndoManager      mgrUndo             = new KTableUndoManager();            //Undo-manager
  /**
   * The open compound edit, or null when none is open; createMergeUndoEdit returns true only to
   * the caller that created it, so helpers called inside another operation join its edit.
   */
  private KUndoEditKern          undMerge            = null;                               //Merging-Edit
  /**
   * Together with lLastLinkTime, activateHyperLink ignores the same link fired again within 5000
   * ms; for example two clicks on one link 2 s apart open it once.
   */
  private String                 sLastLink           = null;                               //String to prevent double-activating links
  private long                   lLastLinkTime       = 0;                                  //Time of last double-activate
  /**
   * Set on the first drag event from the tree that has a selection, so the drag cursor is set once
   * per drag; mouseReleased resets it.
   */
  private boolean                bFirstMove          = false;                              //Is Moving of JTree?
  private IKernDesign            krnDesign           = null;                               //Desing, container

  /**
   * Method createNewDesignFrame, asks for the size and opens a new design
   * @param design
   */
  public static void createNewDesignFrame(IKernDesign design)
   {
    KXMLComponent dlg = KXML.parse("kern/design/resources/diaStartDesign.xml");
    // Only a show result of 1 builds a panel; any other result just disposes the dialog. The row
    // and column counts typed into the dialog become the constructor's iRows and iColumns.
    if (dlg.show(design.getDialogParent(),null)==1)
     {
      design.setWaitCursor(null,KProps.getProperty("S1Wait00"));
      design.addKernPanel(new KFaceExtDesign(KConversion.parseInt(dlg.getValueFromComponent("DlRow00")),KConversion.parseInt(dlg.getValueFromComponent("DlSpalt00")),design));
     }
    dlg.dispose();
   }//createNewDesignFrame

  /**
   * Builds the panel in a fixed order: the module tree, then the icon palette, then the table with
   * its head rows filled for each data column. Undo is switched on last, so none of this setup
   * reaches the undo history.
   */
  public KFaceExtDesign(int iRows, int iColumns, IKernDesign krnDesign)
   {
    super("", true, krnDesign);
    this.krnDesign = krnDesign;
    // The tree model is cached next to the kern directory as a gzip-compressed Java object stream;
    // reading it avoids querying DATA for every module, object and type.
    String sFileName = KIniFile.getKernDirectory()+"Mod_Tree.ser";
    boolean open = true;
    if (KConversion.fileExists(sFileName))
     {//Try to open the serialized tree-model
      try 
       {
        FileInputStream fis = new FileInputStream(sFileName);
        GZIPInputStream gis = new GZIPInputStream(fis);
        ObjectInputStream ois = new ObjectInputStream(gis);
        TreeModel df = (TreeModel)ois.readObject();
        gis.close();
        fis.close();
        treModule = new JTree(df);
        open = false;
       }
      catch (ClassNotFoundException err) {SingletonLogger.getLogger().printStackTrace(err,4);}
      catch (IOException err) 
       {
        SingletonLogger.getLogger().print("Error while trying to open serialized Tree-Model! Could happen when serial number has changed.",0);
        SingletonLogger.getLogger().printStackTrace(err,0);
       }
     }
    // open is still true when no cache file exists or reading it failed.
    if (open)
     {//The model must be recreated
      // The tree is root → module → object → type, so a selection path has at most four parts;
      // mouseReleased reads part 1 as module, part 2 as object and part 3 as type.
      DefaultMutableTreeNode node1, node2, root = new DefaultMutableTreeNode(KProps.getProperty("KeTree00"));
      Vector v1 = DATA.getModules(), v2;String s1, s2;
      for (int i=0;i<v1.size();i++)
       {//For each module
        node1 = new DefaultMutableTreeNode(s1 = KConversion.valueOf(v1.elementAt(i)));
        v2 = DATA.getSubObjects(s1);
        for (int j=0;j<v2.size();j++)
         {//For each object
          node2 = new DefaultMutableTreeNode(s2 = KConversion.valueOf(v2.elementAt(j)));
          Vector v3 = DATA.getObjectTypes(s2);
          for (int k=0;k<v3.size();k++)
           {//For each type
            node2.add(new DefaultMutableTreeNode(v3.elementAt(k)));
           }//For each type
          node1.add(node2);
         }//For each object
        root.add(node1);
       }//For each module
      treModule = new JTree(root);
      File fle = new File(sFileName);
      // File.canWrite is false for a file that does not exist, so the cache is written only over
      // an existing writable file; otherwise the rebuilt model serves this session alone.
      if (fle.canWrite())
       {//Try to save tree-model to disk
        try 
         {
          FileOutputStream fos = new FileOutputStream(sFileName);
          GZIPOutputStream gzo = new GZIPOutputStream(fos);
          ObjectOutputStream oos = new ObjectOutputStream(gzo);
          oos.writeObject(treModule.getModel());
          oos.flush();
          gzo.close();
          fos.close();
         }
        catch (IOException err) {SingletonLogger.getLogger().printStackTrace(err,3);}
       }//Try to save tree-model to disk
     }//The model must be recreated
    treModule.addMouseListener(this);
    treModule.addMouseMotionListener(this);
    temTemplate = new KTemplate();
    temTemplate.setNormalButtonBorder(false);
    temTemplate.setToggleButtons(false);
    temTemplate.setButtonFont(KXMLComponent.getGlobalFont());
    // The class object's hash serves as the shared id for all four sub-templates.
    int iInt = KFaceExtDesign.class.hashCode();
    // Eight slots, white and green; the byte given for each slot is an icon code, and the codes
    // used here (0 to 11, 21, 22) are the cases handled in processTemplateDoubleClick.
    KTemplateButtonModel model = new KTemplateButtonModel(8,Color.white,Color.green);
    model.createTemplateButtonAt(0,(byte)0);
    model.createTemplateButtonAt(1,(byte)1);
    model.createTemplateButtonAt(2,(byte)2);
    model.createTemplateButtonAt(3,(byte)3);
    model.createTemplateButtonAt(4,(byte)11);
    model.createTemplateButtonAt(5,(byte)4);
    model.createTemplateButtonAt(6,(byte)5);
    model.createTemplateButtonAt(7,(byte)6);
    AbstractSubTemplate template = new KModelTemplate(KProps.getProperty("KeTempl01"),iInt,model);
    // Picture texts go by slot position, not by icon code: slot 4 holds code 11 and therefore gets
    // KpTempl11, and slot 5 holds code 4 with KpTempl04.
    template.setPictureText(0,KProps.getProperty("KpTempl00"));
    template.setPictureText(1,KProps.getProperty("KpTempl01"));
    template.setPictureText(2,KProps.getProperty("KpTempl02"));
    template.setPictureText(3,KProps.getProperty("KpTempl03"));
    template.setPictureText(4,KProps.getProperty("KpTempl11"));
    template.setPictureText(5,KProps.getProperty("KpTempl04"));
    template.setPictureText(6,KProps.getProperty("KpTempl05"));
    template.setPictureText(7,KProps.getProperty("KpTempl06"));
    temTemplate.addTemplate(template);
    // The tree sits in a scroll pane inside a component template; the mouse listeners added above
    // on the tree are what make drags from it reach mouseDragged and mouseReleased.
    temTemplate.addTemplate(new KComponentTemplate(KProps.getProperty("KeTempl06"),iInt,new JScrollPane(treModule)));
    // Six structural icons (codes 0 to 4 and 11) without picture texts.
    model = new KTemplateButtonModel(6,Color.white,Color.green);
    model.createTemplateButtonAt(0,(byte)0);
    model.createTemplateButtonAt(1,(byte)1);
    model.createTemplateButtonAt(2,(byte)2);
    model.createTemplateButtonAt(3,(byte)3);
    model.createTemplateButtonAt(4,(byte)4);
    model.createTemplateButtonAt(5,(byte)11);
    temTemplate.addTemplate(new KModelTemplate(KProps.getProperty("KeTempl02"),iInt,model));
    // Visibility and size icons, codes 5 to 10 plus 21 and 22, each with its picture text set
    // below.
    model = new KTemplateButtonModel(8,Color.white,Color.green);
    model.createTemplateButtonAt(0,(byte)5);
    model.createTemplateButtonAt(1,(byte)6);
    model.createTemplateButtonAt(2,(byte)7);
    model.createTemplateButtonAt(3,(byte)8);
    model.createTemplateButtonAt(4,(byte)9);
    model.createTemplateButtonAt(5,(byte)10);
    model.createTemplateButtonAt(6,(byte)21);
    model.createTemplateButtonAt(7,(byte)22);
    template = new KModelTemplate(KProps.getProperty("KeTempl03"),iInt,model);
    temTemplate.addTemplate(template);
    template.setPictureText(0,KProps.getProperty("KpTempl05"));
    template.setPictureText(1,KProps.getProperty("KpTempl06"));
    template.setPictureText(2,KProps.getProperty("KpTempl07"));
    template.setPictureText(3,KProps.getProperty("KpTempl08"));
    template.setPictureText(4,KProps.getProperty("KpTempl09"));
    template.setPictureText(5,KProps.getProperty("KpTempl10"));
    template.setPictureText(6,KProps.getProperty("KpTempl21"));
    template.setPictureText(7,KProps.getProperty("KpTempl22"));
    // Fourteen slots that combine the first template's icons with the visibility and size icons,
    // in the same order and with the same texts.
    model = new KTemplateButtonModel(14,Color.white,Color.green);
    model.createTemplateButtonAt(0,(byte)0);
    model.createTemplateButtonAt(1,(byte)1);
    model.createTemplateButtonAt(2,(byte)2);
    model.createTemplateButtonAt(3,(byte)3);
    model.createTemplateButtonAt(4,(byte)11);
    model.createTemplateButtonAt(5,(byte)4);
    model.createTemplateButtonAt(6,(byte)5);
    model.createTemplateButtonAt(7,(byte)6);
    model.createTemplateButtonAt(8,(byte)7);
    model.createTemplateButtonAt(9,(byte)8);
    model.createTemplateButtonAt(10,(byte)9);
    model.createTemplateButtonAt(11,(byte)10);
    model.createTemplateButtonAt(12,(byte)21);
    model.createTemplateButtonAt(13,(byte)22);
    template = new KModelTemplate(KProps.getProperty("KeTempl05"),iInt,model);
    temTemplate.addTemplate(template);
    template.setPictureText(0,KProps.getProperty("KpTempl00"));
    template.setPictureText(1,KProps.getProperty("KpTempl01"));
    template.setPictureText(2,KProps.getProperty("KpTempl02"));
    template.setPictureText(3,KProps.getProperty("KpTempl03"));
    template.setPictureText(4,KProps.getProperty("KpTempl11"));
    template.setPictureText(5,KProps.getProperty("KpTempl04"));
    template.setPictureText(6,KProps.getProperty("KpTempl05"));
    template.setPictureText(7,KProps.getProperty("KpTempl06"));
    template.setPictureText(8,KProps.getProperty("KpTempl07"));
    template.setPictureText(9,KProps.getProperty("KpTempl08"));
    template.setPictureText(10,KProps.getProperty("KpTempl09"));
    template.setPictureText(11,KProps.getProperty("KpTempl10"));
    template.setPictureText(12,KProps.getProperty("KpTempl21"));
    template.setPictureText(13,KProps.getProperty("KpTempl22"));
    temTemplate.setActiveButton((byte)0,false,false);
    // The palette is sized to its own content before it is placed in the WEST region.
    temTemplate.setPreferredSize(temTemplate.getPreferredDimension());
    temTemplate.addTemplateListener(this);
    addComponent(temTemplate,BorderLayout.WEST);
    bFirstMove = false;
    String sTransaction = KProps.getProperty("TkTrans00");
    String sLink = KProps.getProperty("TkEinst00");
    try 
     {
      // Three head titles, the last one empty, plus one row-head title; if the table cannot be
      // created the exception is only logged.
      createTable(iRows,iColumns,new String[]{KProps.getProperty("KeTitle00"),KProps.getProperty("KeTitle01"),""},new String[]{KProps.getProperty("KeTitle03")},(byte)0);
     }
    catch (InstantiationException err) {SingletonLogger.getLogger().printStackTrace(err,4);}
    // Automatic drawing stays off while the loop changes three cells per column and is switched
    // back on once afterwards.
    tabTable.getSettings().setDrawTableAutomatic(false);
    // Data columns run from 2 to iColumns+1 because column 1 is the head column; with iColumns 4
    // the loop fills columns 2, 3, 4 and 5. Rows 1 and 2 get an empty text with the transaction
    // label, row 3 the pair "+" and "-" with the TkEinst00 text.
    for (int i=2;i<=iColumns+1;i++)
     {
      tabTable.changeCell(1,i,"",sTransaction);
      tabTable.changeCell(2,i,"",sTransaction);
      tabTable.changeCell(3,i,"+","-",sLink);
     }
    // Row 1 is drawn at 1.5 times and row 3 at half the normal height.
    tabTable.getRow(1).setScaleFactor(1.5);
    tabTable.getRow(3).setScaleFactor(0.5);
    tabTable.getSettings().setDrawTableAutomatic(true);
    super.setTitle(KProps.getProperty("KmTree01"));
    tabTable.getSettings().setFixings(50,0x03E8,50,0x03E8);
    tabTable.getSettings().setShowToolTipText(true);
    tabTable.getRow(1).setConnectable(true);//Pfeile nur, wenn erste Zeile Transaktion
    
    // Undo is enabled only now, after every setup change above.
    enableUndo(true);
   }//Konstruktor

  /**
   * Method actionOnMenuPerformed, Menu was clicked or Button pressed
   * @param sMenu
   */
  public void actionOnMenuPerformed(String sMenu)
   {
    // Dispatches menu and toolbar keys; a key not matched here goes to the superclass.
    if ("M3New01".equals(sMenu)) createNewDesignFrame(krnDesign);
    else if ("M4Color00".equals(sMenu)) showDialog(KXML.parse("kern/design/resources/diaTableColors.xml"));
    else if ("MpInfo03".equals(sMenu)) showDialog(KXML.parse("kern/design/resources/diaTable.xml"));
    else if ("M2SortO00".equals(sMenu))
     {
      // Sorts the data columns by their row-1 text. It gathers the distinct non-empty texts, sorts
      // them, and builds a map from new position to old column number. Example with one head
      // column and columns 2 to 5 holding "B", "A", "", "B": the names are A and B, and the map
      // becomes [1, 3, 2, 5, 4].
      boolean is;
      // Sized for every data column, but only the first a entries are filled, one for each
      // distinct name.
      String[] arr_sNames = new String[tabTable.getColumnCount()-tabTable.getHeadColumns()];
      int a = 0;
      for (int i=tabTable.getHeadColumns()+1;i<=tabTable.getColumnCount();i++)
       {
        KCell cel = tabTable.getCell(1,i);
        String s = cel==null?null:cel.getTextLeft();
        if (s!=null && s.length()!=0)
        {
        is = false;
        // Linear search against the names found so far, so a duplicate name is stored once.
        for (int j=0;j<a;j++) 
         {
          is = arr_sNames[j].equals(s);
          if (is) break;
         }
        if (!is)
         {
          arr_sNames[a] = s;
          a++;
         }
        }
       }
      // Only the filled part is sorted, in natural String order, which is case-sensitive and puts
      // upper case before lower case.
      java.util.Arrays.sort(arr_sNames,0,a);
      int[] arr_iTranslation = new int[tabTable.getColumnCount()];
      int iTransCol = 0;
      // Head columns keep positions 1 to h.
      for (int i=0;i<tabTable.getHeadColumns();i++) arr_iTranslation[i] = i+1;
      iTransCol = tabTable.getHeadColumns();
      // For each name in sorted order, all columns carrying that name follow in their old
      // left-to-right order.
      for (int k=0;k<a;k++)
       {
        String s = arr_sNames[k];
        for (int j=tabTable.getHeadColumns()+1;j<=tabTable.getColumnCount();j++)
         {
          KCell cel = tabTable.getCell(1,j);
          String s2 = cel==null?null:cel.getTextLeft();
          if (s2!=null && s2.equals(s))
           {//Translation
            arr_iTranslation[iTransCol] = j;
            iTransCol++;
           }//Translation
         }
       }
      // Columns with a null cell or empty text did not match any name; they are appended at the
      // end in their old order, so each column appears in the map exactly once.
      if (iTransCol!=arr_iTranslation.length)
       {//Zusätzliche Spalten einfügen
        for (int j=tabTable.getHeadColumns()+1;j<=tabTable.getColumnCount();j++)
         {
          KCell cel = tabTable.getCell(1,j);
          String s2 = cel==null?null:cel.getTextLeft();
          if (s2==null || s2.length()==0)
           {//Translation
            arr_iTranslation[iTransCol] = j;
            iTransCol++;
           }//Translation
         }
       }//Zusätzliche Spalten einfügen
      // Each entry gives, for the new position at that index, the old column number.
      tabTable.readjustColumns(arr_iTranslation);
     }
    else
    if ("M2Row00".equals(sMenu))
     {
      int iRow = tabTable.getActiveRow();
      // A row is added only when the active row lies below the head rows.
      if (iRow>tabTable.getHeadRows()) tabTable.addRow(iRow);
     }
    else
    if ("M2RowAr00".equals(sMenu))
     {
      int iColumn = tabTable.getActiveColumn();
      int iRow = tabTable.getActiveRow();
      // Needs a right-hand neighbour, so the last column is excluded; the arrow runs from the
      // active cell to the cell on its right.
      if (iRow>0 && iColumn>tabTable.getHeadColumns() && iColumn<tabTable.getColumnCount()) addArrow(iRow,iColumn,iRow,iColumn+1);
     }
    else
    if ("M1Ins00".equals(sMenu)) addColumn(tabTable.getActiveColumn());
    else
    if ("M2Dele01".equals(sMenu)) deleteActiveColumn();
    else
    if ("M1Dele00".equals(sMenu)) deleteActiveRow();
    else
    if ("M23D00".equals(sMenu)) showDialog(KXML.parse("kern/design/resources/dia3DEffect.xml"));
    else
    if ("M2Ruler00".equals(sMenu)) tabTable.showVerticalRuler(MENUMAP.getStateOfComponent(sMenu)?0:-1);
    else
    if ("M2Ruler01".equals(sMenu)) tabTable.showHorizontalRuler(MENUMAP.getStateOfComponent(sMenu));
    else
    if ("M2Posit00".equals(sMenu)) showDialog(KXML.parse("kern/design/resources/diaCellPosition.xml"));
    else
    if ("M2Save00".equals(sMenu)) saveFace(getSaveString(false));
    else
    if ("M2SaveA00".equals(sMenu)) saveFaceAs(getSaveString(true));
    else
    if ("M2Undo00".equals(sMenu)) undo();
    else
    if ("M2Redo00".equals(sMenu)) {mgrUndo.redo();updateMenus();}
    else
    if ("M2Visio00".equals(sMenu)) startExport((byte)1);
    else
    if ("M2Word00".equals(sMenu)) startExport((byte)2);
    else
    if ("M2Power00".equals(sMenu)) startExport((byte)3);
    else
    if ("M2Excel00".equals(sMenu)) startExport((byte)4);
    else
    if ("M3Image00".equals(sMenu)) saveTableAsImage(null,null);
    else
    if ("M3Clip00".equals(sMenu)) 
     {//Draw to Image
      // Draws the whole table into an RGB image without alpha; the drawing must finish before the
      // image is copied, and the graphics are disposed afterwards.
      Dimension dim = tabTable.getTableSize();
      BufferedImage img = new BufferedImage(dim.width,dim.height,BufferedImage.TYPE_3BYTE_BGR);
      Graphics gra = img.getGraphics();
      tabTable.drawToGraphicalContext(gra,null,0);
      new ComponentImageSave(img).copyToClipboard();
      gra.dispose();
     }//Draw to Image
    else
    if ("M2FullS00".equals(sMenu) || "M2FullS01".equals(sMenu)) super.showFullScreen();
    else super.actionOnMenuPerformed(sMenu);
   }//actionOnMenuPerformed

  private void addArrow(int iRow, int iCol1, int iRow2, int iCol2) 
   {//add an arrow from one cell to another
    // Start row and both columns are pushed into the data area, e.g. a start column of 1 with one
    // head column becomes 2; the arrow lies in iRow alone, and iRow2 appears only in the undo
    // message.
    iRow = Math.max(iRow,tabTable.getHeadRows()+1);
    iCol1 = Math.max(iCol1,tabTable.getHeadColumns()+1);
    iCol2 = Math.max(iCol2,tabTable.getHeadColumns()+1);
    // Opens a compound edit so the column add, row add, arrow and transaction choice undo as one
    // step.
    createMergeUndoEdit(tabTable.getEditManager().getArrowMessage("tabUnd250",iRow,iCol1,iRow2,iCol2));
    // A target beyond the last column first gets a new column.
    if (iCol2>tabTable.getColumnCount()) addColumn(iCol2);
    // A new row is added at iRow before the arrow is placed in it.
    tabTable.addRow(iRow);
    KComArrow arr = tabTable.addArrow(iRow,iRow,iCol1,iCol2);
    arr.setHeight((byte)30);
    // closeEdit is true, so arrowChange closes the compound edit itself and, if the transaction
    // dialog is cancelled, undoes it, which removes the added row and column again.
    arrowChange(arr,iRow,iCol1,iRow,iCol2,true);
    closeMergeUndoEdit();
   }//add an arrow from one cell to another
   
  private void addColumn(int iCol) 
   {
    // The new column goes to the right of iCol and never into the head columns; with one head
    // column, iCol 0 gives 2 and iCol 3 gives 4.
    iCol = Math.max(tabTable.getHeadColumns()+1,iCol+1);
    // openNew is false when a caller such as addArrow already holds an open edit; this column then
    // joins that edit and is not closed here.
    boolean openNew = createMergeUndoEdit(tabTable.getEditManager().getMessage("tabUnd200",iCol));
    tabTable.addColumn(iCol);
    String sTransaction = KProps.getProperty("TkTrans00");
	tabTable.changeCell(1,iCol,"",sTransaction);
	tabTable.changeCell(2,iCol,"",sTransaction);
	tabTable.changeCell(3,iCol,"+","-",KProps.getProperty("TkEinst00"));
    // Row 2 is passed so processTableDoubleClick takes its column-title branch when row 2 lies in
    // the head rows, prompting for the new column's module and object at once.
    processTableDoubleClick(2,iCol);
	bSave = true; 
	tabTable.redraw();
	if (openNew) closeMergeUndoEdit();
   }//Add Column 
   
  /**
   * Method getFileMenuType, returns the Menutype of an KernPanel
   * @return 
   */
  public byte getFileMenuType() {return(IKernDesign.FILEMENU_FULL);}

  /**
   * Method dispose
   */
  public void dispose() 
   {
    // Listeners are removed before the references are dropped, so events arriving during teardown
    // do not reach a half-disposed panel.
    if (treModule!=null)
     {
      treModule.removeMouseListener(this);
      treModule.removeMouseMotionListener(this);
     }
    treModule = null;
    krnDesign = null;
    super.dispose();
    if (temTemplate!=null)
     {//Liste aufräumen
      temTemplate.removeTemplateListener(this);
      if (this instanceof MouseListener && this instanceof MouseMotionListener)
       {
        // Unregisters this panel from each template's component as well.
        for (int i=0;i<temTemplate.getTemplateCount();i++)
         {
          Component cpn = temTemplate.getTemplateAt(i).getComponent();
          if (cpn!=null) 
           {
            cpn.removeMouseListener(this);
            cpn.removeMouseMotionListener(this);
           }
         }
       }
      removeComponent(temTemplate);
      temTemplate = null;
     }
    // destroyTable unregisters the table and undo listeners and disposes the table; the fields are
    // cleared after that.
    destroyTable();
    mgrUndo = null;
    tabTable = null;
    undMerge = null;
    sLastLink = null;
   }//Dispose

  /**
   * Method getMenu, Menu to Show
   * @param index Number of menu
   */
  public KXMLComponent getMenu(int index) 
   {
    KXMLComponent dlg=null;
    switch (index)
     {
      case 0: dlg = KXML.parse("kern/design/resources/menus/mnuUndo.xml");break;
      case 1: dlg = KXML.parse("kern/design/resources/menus/mnuProcess.xml");break;
      case 2: dlg = KXML.parse("kern/design/resources/menus/mnuExtended.xml"); break;
      // The container builds the menus from 3 down to 0, so the export menu clears the shared map first.
      case 3: MENUMAP.clear();dlg = KXML.parse("kern/design/resources/menus/mnuExport.xml"); break;
     }
    // Every menu's components are registered in the shared map so updateMenus and updateUndos can
    // reach them by key.
    MENUMAP.addComponents(dlg);
    return(dlg);
   }//getMenu

  /**
   * Method getMenuCount, returns the Number of Menus
   */
  public int getMenuCount() {return(4);}

  /**
   * Method getToolBar
   */
  public KXMLComponent getToolBar() 
   {
    KXMLComponent dlg=KXML.parse("kern/design/resources/menus/toolDesign.xml");
    // Cleared first so the map holds only the components of the newest toolbar.
    TOOLMAP.clear();
    TOOLMAP.addComponents(dlg);
    return(dlg);
   }//getToolBar

  /**
   * Method processTableDoubleClick, for table-doubleclicks without a hyperlink
   */
  private void processTableDoubleClick(int iRow, int iCol)
   {
    KXMLComponent dlg;
    // Two cases: a head-row cell of a data column opens the object choice for that column, and a
    // data-row cell in a head column opens the row text editor; any other cell does nothing.
    if (iRow<=tabTable.getHeadRows() && iCol>tabTable.getHeadColumns())
    {//Title of column
    dlg = KXML.parse("kern/design/resources/diaObjectChoose.xml");
    // The dialog gets DATA so its lists can reload when the user changes a selection.
    dlg.setObject(KXMLObjectDesign.SQLDATA,DATA);
    KXMLComponent dlgMod, dlgTyp, dlgObj;
    dlgMod = dlg.getXMLComponent("DlModul00");
    dlgTyp = dlg.getXMLComponent("DlObTyp00");
    dlgObj = dlg.getXMLComponent("DlObArt00");
    // The three lists cascade: modules, then the sub-objects of the chosen module, then the object
    // types of the chosen sub-object. Row 1 preselects the module, the column's stored object type
    // the middle list, and row 2 the last list.
    Vector vecData = DATA.getModules();
    dlgMod.setDataVector(vecData);
    String s = tabTable.getCellText1(1,iCol);
    // The dependent lists are loaded for the values shown, the first entry where none is set.
    if (s!=null && s.length()!=0) dlgMod.setValue(s);
    else if (vecData!=null && !vecData.isEmpty()) dlgMod.setValue(vecData.firstElement());
    dlgTyp.setDataVector(vecData = DATA.getSubObjects(KConversion.parseString(dlgMod.getValue())));
    s = tabTable.getColumn(iCol).getObjectType();
    if (s!=null && s.length()!=0) dlgTyp.setValue(s);
    else if (vecData!=null && !vecData.isEmpty()) dlgTyp.setValue(vecData.firstElement());
    dlgObj.setDataVector(DATA.getObjectTypes(KConversion.parseString(dlgTyp.getValue())));
    // The last list has no fallback entry; with an empty row 2 nothing is preselected.
    s = tabTable.getCellText1(2,iCol);
    if (s!=null && s.length()!=0) dlgObj.setValue(s);
    if (dlg.show(krnDesign.getDialogParent(),null)==1)
     {
      // Joins an open compound edit when one exists, e.g. from addColumn or arrowChange, and
      // closes only its own.
      boolean bNew = createMergeUndoEdit(KProps.getProperty("KeUndoC00",String.valueOf(iCol)));
      tabTable.changeCell(1,iCol,KConversion.parseString(dlgMod.getValue()),null,0,0);
      String s1 = KConversion.parseString(dlgObj.getValue());
      // Row 2 shows the last list's value, or the middle list's value when none was picked.
      tabTable.changeCell(2,iCol,s1==null?KConversion.parseString(dlgTyp.getValue()):s1,null,0,0);

      // Edit manager pattern used throughout: cloneObject stores a copy before the change and
      // raiseChangeUndo records the difference afterwards as an undo step.
      tabTable.getEditManager().cloneObject(tabTable.getColumn(iCol));//Clone and save undo
      // The column's object type keeps the middle list's value; arrowChange reads it as sender and
      // receiver type.
      tabTable.getColumn(iCol).setObjectType(KConversion.parseString(dlgTyp.getValue()));
      tabTable.getEditManager().raiseChangeUndo(tabTable.getColumn(iCol),null);

      if (bNew) closeMergeUndoEdit();
      bSave = true;
     }
    dlg.dispose();
    }//Title of column
   else if (iRow>tabTable.getHeadRows() && iCol<=tabTable.getHeadColumns())
    {//Title of row
     // Edits the head cell text of a data row; Cancel leaves it unchanged.
     dlg = KXML.parse("kern/design/resources/diaRowText.xml");
     KXMLComponent txt = dlg.getXMLComponent("DlZKTxt00");
     txt.setValue(tabTable.getCellText1(iRow,iCol));
     if (dlg.show(krnDesign.getDialogParent(),null)==1)
      {
       tabTable.changeCell(iRow,iCol,KConversion.parseString(txt.getValue()),null,0,0); 
       bSave = true;
      }
     dlg.dispose();
    }//Title of row
   }//processTableDoubleClick

  /**
   * Method processTemplateDoubleClick
   */
  public void processTemplateDoubleClick(int index) 
   {
    // Runs the action of a palette icon code, whether double-clicked or dropped on the table by
    // exitIcon.
    switch (index)
     {
      case 0: createNewDesignFrame(krnDesign);break;
      case 1: addColumn(tabTable.getActiveColumn()); break;
      case 2: deleteActiveColumn(); break;
      case 3: 
        int iRow = tabTable.getActiveRow(); 
        int iCol = tabTable.getActiveColumn(); 
        // Arrow from the active cell to the cell on its right, only for a data column that is not
        // the last.
        if (iCol>tabTable.getHeadColumns() && iCol<tabTable.getColumnCount()) addArrow(iRow,iCol,iRow,iCol+1);
        break;
      case 4: deleteActiveRow(); break;
      // setColumnVisible reports false when it refuses to hide the column; an error message is
      // shown then.
      case 5: if (!tabTable.setColumnVisible(tabTable.getActiveColumn(),false)) KXML.showErrorMessage(krnDesign.getDialogParent(),"DtError05",KProps.getProperty("DlVisib01")); break;
      case 6: setVisiblityOfColumns(true);break;
      case 7: if (!tabTable.setRowVisible(tabTable.getActiveRow(),false)) KXML.showErrorMessage(krnDesign.getDialogParent(),"DtError05",KProps.getProperty("DlVisib00")); break;
      case 8: setVisiblityOfRows(true);break;
      // Both size dialogs open without their colour field.
      case 9: setRowHeight(false);break;
      case 10: setColumnWidth(false);break;
      // Icon 11 starts an arrow; exitIcon handles it and a double-click does nothing.
      case 11: break;
      case 21: setVisiblityOfColumns(false);break;
      case 22: setVisiblityOfRows(false);break;
      // Any unknown icon code is reported with its number.
      default: KXML.showErrorMessage(krnDesign.getDialogParent(),"DtError03",KProps.getProperty("DlErrUn02",String.valueOf(index)));
     }
   }//processTemplateDoubleClick

  /**
   * Method arrowCreate
   */
  public void arrowCreate(KTableEvent ize) 
   {
    // A null event skips the arrow, but arrow-create mode is switched off in either case.
    if (ize!=null) addArrow(ize.getRow(),ize.getColumn(),ize.getSecondRow(),ize.getSecondColumn());
    tabTable.getSettings().setCreateArrow(false);
   }//arrowCreate

  /**
   * Method arrowChange
   */
  public void arrowChange(KTableEvent ize) 
   {
    // The old and new coordinates are kept as row, column, second row, second column; getArrow
    // takes them as row, second row, column, second column.
    int[] arr_iOld = new int[]{ize.getRow(),ize.getColumn(),ize.getSecondRow(),ize.getSecondColumn()};
    int[] arr_iNew = new int[]{ize.getNewRow(),ize.getNewColumn(),ize.getNewSecondRow(),ize.getNewSecondColumn()};
    // The result of createMergeUndoEdit becomes closeEdit, so the edit is closed and on cancel
    // undone only when this call opened it.
    arrowChange(tabTable.getArrow(arr_iOld[0],arr_iOld[2],arr_iOld[1],arr_iOld[3]),arr_iNew[0],arr_iNew[1],arr_iNew[2],arr_iNew[3],createMergeUndoEdit(tabTable.getEditManager().getMessage("tabUnd253",arr_iOld,arr_iNew)));
   }//arrowChange

  /**
   * Method arrowDoubleClick
   */
  public void arrowDoubleClick(KTableEvent ize) {}//arrowDoubleClick

  /**
   * Method mouseDragged, Mouse is being moved while clicked
   * @param e
   */
  public void mouseDragged(MouseEvent e) 
   {//JTree auf temTemplate gezogen
    // Acts once per drag, and only when the tree has a selection; the cursor shows the drop icon
    // until release.
    if (e.getSource() instanceof JTree && !bFirstMove) 
     {//It's the JTree
      if (((JTree)e.getSource()).getSelectionPath()!=null) 
       {
        setTemplateCursor(getCursor(1,1));
        bFirstMove = true;
       }
     }//JTree moved
   }//mouseDragged

  /**
   * Method mouseMoved, Mouse is being moved without being clicked
   * @param e
   */
  public void mouseMoved(MouseEvent e) {}//mouseMoved

  /**
   * Method mouseClicked
   * @param e
   */
  public void mouseClicked(MouseEvent e) {}//mouseClicked

  /**
   * Method mouseEntered
   * @param e
   */
  public void mouseEntered(MouseEvent e) {}//mouseEntered

  /**
   * Method mouseExited
   * @param e
   */
  public void mouseExited(MouseEvent e) {}//mouseExited

  /**
   * Method mousePressed
   * @param e
   */
  public void mousePressed(MouseEvent e) {}//mousePressed

  /**
   * Method mouseReleased
   * @param e
   */
  public void mouseReleased(MouseEvent e) 
   {
    // A release from the module tree on this selected panel drops a new column; bFirstMove is
    // reset for any release.
    bFirstMove = false;
    if (e.getSource() instanceof JTree && this==krnDesign.getSelectedPanel()) 
     {//Maus im Modulbaum
      setTemplateCursor(null);
      TreePath path = ((JTree)e.getSource()).getSelectionPath();
      // Converts the release point from tree to table coordinates; a negative x means the drop lay
      // left of the table and is ignored.
      translateEvent(e,(JTree)e.getSource());
      // At least three path parts, i.e. root, module and object, are needed to define a column.
      if (path!=null && path.getPathCount()>2 && e.getX()>=0)
       {//Gültiger Pfad ausgewählt und in der Mitte losgeworfen
        //Setup header
        if (path.getPathComponent(2) instanceof DefaultMutableTreeNode && !((DefaultMutableTreeNode)path.getPathComponent(2)).isLeaf()) krnDesign.setInfoStatus(KProps.getProperty("S1TreeI00",KConversion.valueOf(path.getPathComponent(2))));
        // The hit test is shifted by half a cursor width so the cell under the drop icon becomes
        // active.
        tabTable.activateCellAtPosition(e.getX()+CURSORSIZE.width/2,e.getY());
        int iCol = Math.max(tabTable.getHeadColumns()+1,tabTable.getActiveColumn()+1);
        boolean bNew = createMergeUndoEdit(tabTable.getEditManager().getMessage("tabUnd200",iCol));
        K1FixColumn column = tabTable.addColumn(iCol);
        String s = KProps.getProperty("TkTrans00");
        tabTable.changeCell(1,iCol,path.getPathComponent(1).toString(),s);
        // Row 2 shows the object for a three-part path and the type for a four-part path; row 1
        // always shows the module.
        tabTable.changeCell(2,iCol,path.getPathComponent(path.getPathCount()==3?2:3).toString(),s);
        tabTable.changeCell(3,iCol,"+","-",KProps.getProperty("TkEinst00"));
        column.setObjectType(path.getPathComponent(2).toString());
        bSave = true; 
        tabTable.redraw();
        if (bNew) closeMergeUndoEdit();
       }//Gültiger Pfad ausgewählt und in der Mitte losgeworfen 
     }//Maus im Modulbaum
   }//mouseReleased 

  /**
   * Method putValues, Setup-Method for XML-Components (especially Dialogs)
   * @param dlg
   */
  public void putValues(KXMLComponent dlg) 
   {
    // Fills a dialog from table state; the sections present are recognised by marker keys in the
    // dialog, and several sections can apply to one dialog.
    if (dlg!=null)
    {//Values could be put
     KXMLComponent dlgT, dlgX;
     dlgT = dlg.getXMLComponent("M2Tool00");
     if (dlgT==null) 
      {//Go to cell
       if (dlg.getXMLComponent("M2Posit00")!=null) 
        {
         dlgT = dlg.getXMLComponent("DlRow01"); 
         dlgT.setValue(String.valueOf(tabTable.getActiveRow()));
         // The maximum entries are one more than the current row and column counts.
         dlgT.setAttribute(KXMLAttribute.MASKMAX,String.valueOf(tabTable.getRowCount()+1));
         dlgT = dlg.getXMLComponent("DlSpalt01"); 
         dlgT.setValue(String.valueOf(tabTable.getActiveColumn()));
         dlgT.setAttribute(KXMLAttribute.MASKMAX,String.valueOf(tabTable.getColumnCount()+1));
        }
      }
     else dlgT.setValue(tabTable.getSettings().isShowToolTipText());
     if (dlg.getXMLComponent("M1Chang00")!=null) 
      {//TabSetting
       dlg.setValueToComponent("M2Head00",tabTable.isDevidedHead()?Boolean.TRUE:Boolean.FALSE);
       dlg.setValueToComponent("M2Ruler00",tabTable.isVerticalRulerShowing()?Boolean.TRUE:Boolean.FALSE);
       dlg.setValueToComponent("M2Ruler01",tabTable.isHorizontalRulerShowing()?Boolean.TRUE:Boolean.FALSE);
      }//TabSetting
     if (dlg.getXMLComponent("M4Color00")!=null) 
      {//Colors
       // Four colours from the table's colour array fill the dialog's colour fields; a null array
       // leaves them unset.
       Color[] arr_colors = tabTable.getAllTableColors();
       if (arr_colors!=null)
        {
         dlg.setValueToComponent("M4Color04",arr_colors[11]);
         dlg.setValueToComponent("M4Color05",arr_colors[1]);
         dlg.setValueToComponent("M4Color06",arr_colors[2]);
         dlg.setValueToComponent("M4Color07",arr_colors[3]);
        }
      }//Colors
     if (dlg.getXMLComponent("M23D00")!=null) 
      {//3D
       dlg.setValueToComponent("Dl3DLev01",tabTable.getSettings().is3DEnabled()?Boolean.TRUE:Boolean.FALSE);
       dlg.setValueToComponent("Dl3DLev00",String.valueOf(tabTable.getSettings().get3DLevel()));
      }//3D
     dlgT = dlg.getXMLComponent("M3Heigh00");
     if (dlgT!=null) 
      {//Zeilenhöhe setzen
       // Height and width fields show the active row's and column's values together with their
       // colours.
       dlgT.setValue(KConversion.getValueOfDouble(tabTable.getRowHeight(tabTable.getActiveRow())));
       dlg.setValueToComponent("M3Color02",tabTable.getRow(tabTable.getActiveRow()).getColor());
      }//Zeilenhöhe setzen
     dlgT = dlg.getXMLComponent("M3Width00");
     if (dlgT!=null) 
      {//Spaltenbreite setzen
       dlgT.setValue(KConversion.getValueOfDouble(tabTable.getColumnWidth(tabTable.getActiveColumn())));
       dlg.setValueToComponent("M3Color03",tabTable.getColumn(tabTable.getActiveColumn()).getColor());
      }//Spaltenbreite setzen
     dlgT = dlg.getXMLComponent("DtSich01");
     if (dlgT!=null || dlg.getXMLComponent("DtSich03")!=null) 
     {//Zeilen sichtbar/unsichtbar machen
     dlgX = dlg.getXMLComponent("search");
     dlgX.setAttribute(KXMLAttribute.COLUMNNAMES,"DlRow00");//Es gibt nur eine Spalte mit Reihennamen
     Vector vt1, vt = new Vector();
     // bVisible is true for the hide dialog (DtSich03), so it lists the visible rows; the show dialog
     // lists the hidden ones.
     boolean bVisible = dlgT==null;
     for (int i=1;i<=tabTable.getRowCount();i++) 
      {//Alle Zeilen der Tabelle
       if (tabTable.getRow(i).isVisible()==bVisible)
        {
         vt.add(vt1=new Vector());
         String s1 = String.valueOf(i);
         // Each list row is a one-element vector whose DataObject has the row number as ID, e.g.
         // "3"; apply parses that ID back.
         vt1.add(new DataObject(KProps.getProperty("DlRow04",s1),s1));
        } 
      }//Alle Zeilen der Tabelle
     dlgX.setDataVector(vt);
     }//Zeilen sichtbar/unsichtbar machen
     dlgT = dlg.getXMLComponent("DtSich00");
     // Same as for rows: the show dialog (DtSich00) lists hidden columns and the hide dialog
     // (DtSich02) lists visible ones.
     if (dlgT!=null || dlg.getXMLComponent("DtSich02")!=null) 
     {//Spalten sichtbar/unsichtbar machen
     dlgX = dlg.getXMLComponent("search");
     dlgX.setAttribute(KXMLAttribute.COLUMNNAMES,"DlSpalt00");//Es gibt nur eine Spalte mit Spaltennamen
     Vector vt1, vt = new Vector();
     boolean bVisible = dlgT==null;
     for (int i=1;i<=tabTable.getColumnCount();i++) 
      {//Alle Spalten der Tabelle
       if (tabTable.getColumn(i).isVisible()==bVisible)
        {
         vt.add(vt1=new Vector());
         String s1 = String.valueOf(i);
         vt1.add(new DataObject(KProps.getProperty("DlColum02",s1),s1));
        } 
      }//Alle Spalten der Tabelle
     dlgX.setDataVector(vt);
     }//Spalten sichtbar/unsichtbar machen
     dlgT = dlg.getXMLComponent("M2Arrow00");
     // The create-arrow flag is passed as the text "true" or "false".
     if (dlgT!=null) dlgT.setValue(String.valueOf(tabTable.getSettings().isCreateArrow()));
    }//Values could be put
   }//putValues

  /**
   * Method apply, Applying changes of the Dialog to the KernPanel
   * @param dlg
   */
  public void apply(KXMLComponent dlg) 
   {
    // Only a changed dialog is applied; each section found below joins one compound edit, closed
    // at the end, so the dialog's changes undo together.
    if (dlg!=null && dlg.isChanged())
     {//Ok has been pressed
      createMergeUndoEdit(KProps.getProperty("KpUndo17"));
      KXMLComponent dlgT;
      dlgT = dlg.getXMLComponent("M2Tool00");
      if (dlgT==null) 
       {//Go to cell
        if (dlg.getXMLComponent("M2Posit00")!=null) 
         {
          // Go-to-cell dialog: activates the entered cell and gives the table focus.
          tabTable.setActiveCell(KConversion.parseInt(dlg.getValueFromComponent("DlRow01")),KConversion.parseInt(dlg.getValueFromComponent("DlSpalt01")));
          tabTable.requestFocus();
         }
       }
      else 
       {//Tooltip-Schalter
        // Tooltip switch, recorded with the clone and raise pair.
        tabTable.getEditManager().cloneObject(tabTable.getSettings());
        tabTable.getSettings().setShowToolTipText(KConversion.parseBoolean(dlgT.getValue()));
        tabTable.getEditManager().raiseChangeUndo(tabTable.getSettings(),null);
       }//Tooltip-Schalter
      // Counts this apply as a step the dialog's undo button may take back; outside showDialog the
      // counter stays at -1.
      if (iDialogUndo!=-1) iDialogUndo++;
      if (dlg.getXMLComponent("M1Chang00")!=null) 
       {//TabSetting
        // setDevidedHead records an undo step of its own with the edit manager's saved copy, so it comes before the
        // settings are copied
        tabTable.setDevidedHead(KConversion.parseBoolean(dlg.getValueFromComponent("M2Head00")));
        tabTable.getEditManager().cloneObject(tabTable.getSettings());
        // Ruler flags are read from the dialog fields, not from the shared menu map.
        tabTable.showVerticalRuler(KConversion.parseBoolean(dlg.getValueFromComponent("M2Ruler00"))?0:-1);
        tabTable.showHorizontalRuler(KConversion.parseBoolean(dlg.getValueFromComponent("M2Ruler01")));
        tabTable.getEditManager().raiseChangeUndo(tabTable.getSettings(),KProps.getProperty("M1Chang00"));
        updateMenus();
       }//TabSetting
      if (dlg.getXMLComponent("M4Color00")!=null) 
       {//Colors
        // Null slots keep the colours the dialog does not edit, the head colour is passed unchanged;
        // this call has no clone or raise bracket of its own.
        tabTable.setAllTableColors(null,KPropsTable.parseColor(dlg.getValueFromComponent("M4Color05")),KPropsTable.parseColor(dlg.getValueFromComponent("M4Color06")),KPropsTable.parseColor(dlg.getValueFromComponent("M4Color07")),null,null,null,null,null,null,null,tabTable.getAllTableColors()[12],KPropsTable.parseColor(dlg.getValueFromComponent("M4Color04")));
       }//Colors
      if (dlg.getXMLComponent("M23D00")!=null) 
       {//3D
        // 3D level and on/off flag change together within one clone and raise pair.
        tabTable.getEditManager().cloneObject(tabTable.getSettings());
        tabTable.getSettings().set3DLevel(
          KConversion.parseByte(dlg.getValueFromComponent("Dl3DLev00")),
          KConversion.parseBoolean(dlg.getValueFromComponent("Dl3DLev01")));
        tabTable.getEditManager().raiseChangeUndo(tabTable.getSettings(),KProps.getProperty("M23D00"));
       }//3D
      dlgT = dlg.getXMLComponent("M3Heigh00");
      if (dlgT!=null) 
       {//Zeilenhöhe setzen
        String sValue = KConversion.parseString(dlgT.getValue());
        // An empty height field keeps the row height; only a colour value of type Color changes
        // the row colour.
        if (sValue!=null && sValue.length()>0) 
         {
          tabTable.setRowHeight(tabTable.getActiveRow(),KConversion.parseDouble(sValue));
         }
        dlgT = dlg.getXMLComponent("M3Color02");
        if (dlgT!=null && dlgT.getValue() instanceof Color)
         {
          K1FixRow row = tabTable.getRow(tabTable.getActiveRow());
          tabTable.getEditManager().cloneObject(row);
          row.setColor((Color)dlgT.getValue());
          tabTable.getEditManager().raiseChangeUndo(row,KProps.getProperty("KpRowCo00",String.valueOf(tabTable.getActiveRow())));
         }
       }//Zeilenhöhe setzen
      dlgT = dlg.getXMLComponent("M3Width00");
      if (dlgT!=null) 
       {//Spaltenbreite setzen
        String sValue = KConversion.parseString(dlgT.getValue());
        // Same rule for the column: an empty width keeps the width, and only a Color value
        // recolours the column.
        if (sValue!=null && sValue.length()>0) 
         {
          tabTable.setColumnWidth(tabTable.getActiveColumn(),KConversion.parseDouble(sValue));
         }
        dlgT = dlg.getXMLComponent("M3Color03");
        if (dlgT!=null && dlgT.getValue() instanceof Color)
         {
          K1FixColumn col = tabTable.getColumn(tabTable.getActiveColumn());
          tabTable.getEditManager().cloneObject(col);
          col.setColor((Color)dlgT.getValue());
          tabTable.getEditManager().raiseChangeUndo(col,KProps.getProperty("M3Color03"));
         }
       }//Spaltenbreite setzen
      dlgT = dlg.getXMLComponent("DtSich01");
      if (dlgT!=null || dlg.getXMLComponent("DtSich03")!=null) 
       { 
        // The search value is the list of selected row vectors; the first element of each holds
        // the row number as its ID.
        List vt = (List)dlg.getValueFromComponent("search");
        int iC = vt==null?0:vt.size();
        if (iC>0)
         {
          int[] arr_iRows = new int[iC];
          for (int i=0;i<iC;i++) arr_iRows[i] = KConversion.parseInt(((DataObject)((List)vt.get(i)).get(0)).getID());
          // true shows the listed rows (DtSich01), false hides them (DtSich03); a refusal from the
          // table shows an error.
          if (!tabTable.setRowsVisiblity(arr_iRows,dlgT!=null))
           {
            KXML.showErrorMessage(krnDesign.getDialogParent(),"DtError00",KProps.getProperty("DlVisib03"));
           }
         }
       }
      dlgT = dlg.getXMLComponent("DtSich00");
      if (dlgT!=null || dlg.getXMLComponent("DtSich02")!=null) 
       { 
        List vt = (List)dlg.getValueFromComponent("search");
        int iC = vt==null?0:vt.size();
        if (iC>0)
         {
          int[] arr_iColumns = new int[iC];
          for (int i=0;i<iC;i++) 
           {
            arr_iColumns[i] = KConversion.parseInt(((DataObject)((List)vt.get(i)).get(0)).getID());
           }
          // true shows the listed columns (DtSich00), false hides them (DtSich02).
          if (!tabTable.setColumnsVisiblity(arr_iColumns,dlgT!=null))
           {
            KXML.showErrorMessage(krnDesign.getDialogParent(),"DtError00",KProps.getProperty("DlVisib04"));
           }
         }
       }
      if ((dlgT = dlg.getXMLComponent("M2Arrow00"))!=null) 
       {
        tabTable.getEditManager().cloneObject(tabTable.getSettings());
        tabTable.getSettings().setCreateArrow(KConversion.parseBoolean(dlgT.getValue()));
        tabTable.getEditManager().raiseChangeUndo(tabTable.getSettings(),null);
       }
      closeMergeUndoEdit();
     }//Ok has pressed
   }//apply

  /**
   * Moves the arrow to its new cells, makes sure both end columns have an object type, then asks
   * for a transaction filtered by sender and receiver types. OK stores the transaction in the
   * arrow and in the row's head cell. Cancel hides the arrow and, when closeEdit is true, undoes
   * the whole compound edit.
   */
  private void arrowChange(KComArrow arr, int row, int col, int iRow, int iCol, boolean closeEdit)
   {//adjust an arrow
    tabTable.changeArrow(arr,row,iRow,col,iCol,"",0);
    // Row 1 lies in the head rows, so this opens the object choice for a column that has no type
    // yet.
    if (tabTable.getColumn(col).getObjectType()==null) processTableDoubleClick(1,col);
    if (tabTable.getColumn(iCol).getObjectType()==null) processTableDoubleClick(1,iCol);
    String sSendObject = tabTable.getColumn(col).getObjectType();
    String sRecieveObject = tabTable.getColumn(iCol).getObjectType();
    boolean bCancel = false;
    KXMLComponent dlg=KXML.parse("kern/design/resources/diaTransactionChoose.xml");
    dlg.setObject(KXMLObjectDesign.SQLDATA,DATA);
    KXMLComponent cpn = dlg.getXMLComponent("DlVerre00");
    if (cpn!=null) 
     {
      cpn.setObject(KXMLObjectDesign.SENDERTYPE,sSendObject);
      cpn.setObject(KXMLObjectDesign.RECEIVERTYPE,sRecieveObject);
     }
    cpn = dlg.getXMLComponent("DlVerre01");
    if (cpn!=null) 
     {
      cpn.setObject(KXMLObjectDesign.SENDERTYPE,sSendObject);
      cpn.setObject(KXMLObjectDesign.RECEIVERTYPE,sRecieveObject);
      // The second list gets PERIODTYPE "1" and the third "0"; all three get the same sender and
      // receiver types.
      cpn.setObject(KXMLObjectDesign.PERIODTYPE,"1");
     }
    cpn = dlg.getXMLComponent("DlVerre02");
    if (cpn!=null) 
     {
      cpn.setObject(KXMLObjectDesign.SENDERTYPE,sSendObject);
      cpn.setObject(KXMLObjectDesign.RECEIVERTYPE,sRecieveObject);
      cpn.setObject(KXMLObjectDesign.PERIODTYPE,"0");
     }
    dlg.setAttribute(KXMLAttribute.CLICK,"DlVerre00");//Click the tree-button
    // Cancel counts as any result other than 1, or OK without a chosen transaction in _TC001.
    bCancel = dlg.show(krnDesign.getDialogParent(),null)!=1 || dlg.getValueFromComponent("_TC001")==null;
    if (!bCancel) 
     {
      String sValue = KConversion.parseString(dlg.getValueFromComponent("_TC001"));
      // The transaction text goes into column 1, the row head of the arrow's row.
      tabTable.changeCell(row,1,sValue,null,0,0); 
      tabTable.getEditManager().cloneObject(arr);//Clone and save undo
      arr.setTransactionPath(sValue);
      tabTable.getEditManager().raiseChangeUndo(arr,null);
     }
    else arr.getComponent().setVisible(false);
    if (closeEdit) 
     {
       closeMergeUndoEdit();
       // The compound edit is closed first and then undone, so everything it gathered, including a
       // row or column added for the arrow, is reverted.
       if (bCancel) undo();
     }
   }//arrowChange

  private void setColumnWidth(boolean bColor)
   {//Show a dialog
    KXMLComponent dlg = KXML.parse("kern/design/resources/diaColumn.xml");
    // Without bColor the colour field is removed, so apply finds no M3Color03 and changes only the
    // width.
    if (!bColor) dlg.removeChild("M3Color03");
    showDialog(dlg);
   }//Show a dialog
   
  private void setRowHeight(boolean bColor)
   {//Show a dialog
    KXMLComponent dlg = KXML.parse("kern/design/resources/diaRow.xml");
    if (!bColor) dlg.removeChild("M3Color02");
    showDialog(dlg);
   }//Show a dialog

  private Cursor getCursor(int index, int iType)
   {
    // Null without a palette, which leaves the default cursor.
    return temTemplate==null?null:temTemplate.getCursor(index,iType);
   }

  private void setTemplateCursor(Cursor cursor)
   {
    // Without a palette the cursor is set through the design container.
    if (temTemplate==null) krnDesign.setCursor(this,cursor,"");
    else setCursor(cursor);
   }
   
  private void setVisiblityOfColumns(boolean show)
   {
    // Collects the columns whose visibility is the opposite of show: hidden ones when showing,
    // visible ones when hiding; head columns are counted as well.
    int[] visiArray = new int[tabTable.getColumnCount()];
    int iCount = 0;
    for (int i=1;i<=visiArray.length;i++) 
     {
      if (tabTable.getColumn(i).isVisible() == !show) 
       {
        visiArray[iCount] = i;
        iCount++;
       }
     }
    // None found: info only. One found: showing asks yes or no (2 means yes) for that column,
    // hiding refuses. More: the search dialog opens, and its primary key picks the show or hide
    // branch in putValues and apply.
    if (iCount==0) KXML.showInfoMessage(krnDesign.getDialogParent(),"DtSich00",KProps.getProperty("DlSich02"));
    else if (iCount == 1) 
     {
      if (show)
       {
        if (KXML.showYesNoDialog(krnDesign.getDialogParent(),"DtSich00",KProps.getProperty("DlSich00",String.valueOf(visiArray[0])),false)==2) tabTable.setColumnVisible(visiArray[0],true);
       }
      else KXML.showErrorMessage(krnDesign.getDialogParent(),"DtError05",KProps.getProperty("DlVisib01"));
     }
    else 
     {
      KXMLComponent mask = KXML.parse("util/xml/resources/diaTableSearch.xml");
      mask.setPrimaryKey(show?"DtSich00":"DtSich02");
      mask.changeButtonFile("kern/design/resources/butSearchUndo.xml");
      showDialog(mask);
     }
   }

  private void setVisiblityOfRows(boolean show)
   {
    // Same scheme for rows; e.g. with rows 4 and 6 hidden, showing opens the search dialog, while
    // with only row 4 hidden it asks about row 4.
    int[] visiArray = new int[tabTable.getRowCount()];
    int iCount = 0;
    for (int i=1;i<=visiArray.length;i++) 
     {
      if (tabTable.getRow(i).isVisible() == !show) 
       {
        visiArray[iCount] = i;
        iCount++;
       }
     }
    if (iCount==0) KXML.showInfoMessage(krnDesign.getDialogParent(),"DtSich01",KProps.getProperty("DlSich03"));
    else if (iCount == 1) 
     {
      if (show)
       {
        if (KXML.showYesNoDialog(krnDesign.getDialogParent(),"DtSich01",KProps.getProperty("DlSich01",String.valueOf(visiArray[0])),false)==2) tabTable.setRowVisible(visiArray[0],true);
       }
      else KXML.showErrorMessage(krnDesign.getDialogParent(),"DtError05",KProps.getProperty("DlVisib00"));
     }
    else 
     {
      KXMLComponent mask = KXML.parse("util/xml/resources/diaTableSearch.xml");
      mask.setPrimaryKey(show?"DtSich01":"DtSich03");
      mask.changeButtonFile("kern/design/resources/butSearchUndo.xml");
      showDialog(mask);
     }
   }

  /**
   * Method translateEvent, Translates the event, so it is useable with the table
   */
  private MouseEvent translateEvent(MouseEvent evt, Component cpn) 
   {
    // Moves the point from the source component's coordinates into the table's: first it adds each
    // offset from cpn up to the IKernDesign ancestor, then it subtracts the table's offsets along
    // its own chain. The event is changed in place. Example: a source chain summing to (100,40)
    // and a table chain summing to (200,40) turn (30,20) into (-70,20).
    if (evt==null) return(evt);
    if (cpn==null) cpn = temTemplate;//IMPORTANT: Use a template-component to translate
    evt.translatePoint(cpn.getX(),cpn.getY());
    cpn = cpn.getParent();
    while (cpn!=null)
     {//Up to the design, including its own position
      evt.translatePoint(cpn.getX(),cpn.getY());
      if (cpn instanceof IKernDesign) break;
      cpn = cpn.getParent();
     }
    evt.translatePoint(-(cpn=tabTable.getComponent()).getX(),-cpn.getY());
    cpn = cpn.getParent();
    while (cpn!=null)
     {
      evt.translatePoint(-cpn.getX(),-cpn.getY());
      if (cpn instanceof IKernDesign) break;
      cpn = cpn.getParent();
     }
   return(evt);
  }//translateEvent

  /**
   * Method keyEvent, The table has pressed a key
   * @param ize Event, or null when Table gets focus
   */
  public void keyEvent(KTableEvent ize) 
   {
    KeyEvent key = ize==null?null:ize.getKeyEvent();
    // F12 without Ctrl or Shift moves the focus from the table to the palette.
    if (key!=null && key.getKeyCode()==KeyEvent.VK_F12 && !key.isControlDown() && !key.isShiftDown() && temTemplate!=null) temTemplate.requestFocus(); 
   }//keyEvent
   
  /**
   * Method mouseEvent, The table has clicked
   */
  public void mouseEvent(KTableEvent ize) 
   {
    // Index-0 events with Shift on a column or row head start a move; without Shift they finish a
    // pending arrow. An index-1 event completes a move. Afterwards every event may still trigger a
    // hyperlink or a status text.
    if (iRowNumber==0 && iColumnNumber==0 && ize.getIndex()==0)
     {
      if (ize.getMouseEvent().isShiftDown())
       {//Anfang, wenn Shift gedrückt wurde
        if (ize.getRow()<=tabTable.getHeadRows() && ize.getColumn()>tabTable.getHeadColumns()) 
         {
          iColumnNumber = ize.getColumn();
          iRowNumber = 0;
          // The moved element is marked temporarily visible until the move ends.
          tabTable.setElementTemporaryVisible(iColumnNumber,true,false);
          setTemplateCursor(getCursor(1,1));
         }
        else if (ize.getColumn()<=tabTable.getHeadColumns() && ize.getRow()>tabTable.getHeadRows()) 
         {
          iColumnNumber = 0;
          iRowNumber = ize.getRow();
          tabTable.setElementTemporaryVisible(iRowNumber,false,false);
          setTemplateCursor(getCursor(18,0));
         }
       }//Anfang, wenn Shift gedrückt wurde
      else 
       {//Arrow is here to be created
        if (iFirstRow!=0)
         {//Great, a connection must created
          // Points from the table are used as they are; points from another component get that
          // component's position added, and both get a full cursor width and half its height
          // added.
          if (ize.getSource()==tabTable) 
           {
            MouseEvent mouse = ize.getMouseEvent();
            tabTable.activateCellAtPosition(mouse.getX()+CURSORSIZE.width,mouse.getY()+CURSORSIZE.height/2);
           }
          else
           {
            MouseEvent mouse = ize.getMouseEvent();
            tabTable.activateCellAtPosition(mouse.getX()+((Component)ize.getSource()).getX()+CURSORSIZE.width,mouse.getY()+CURSORSIZE.height/2+((Component)ize.getSource()).getY());
           }
          addArrow(iFirstRow, iFirstColumn, tabTable.getActiveRow(), tabTable.getActiveColumn());
          iFirstColumn = 0;//reset
          iFirstRow = 0;
          setTemplateCursor(null);   
          // Consumed so the click that ends the arrow triggers nothing else.
          ize.getMouseEvent().consume();
         }//Great, a connection must created
       }
     }//Anfang
     else if ((iRowNumber!=0 || iColumnNumber!=0) && ize.getIndex()==1)
      {
       setCursor(null);
       if (iRowNumber==0)
        {
         tabTable.setElementTemporaryVisible(iColumnNumber,true,true);
         // A column is moved only to a different data column; a drop on a head column just ends
         // the move.
         if (iColumnNumber!=ize.getColumn() && ize.getColumn()>tabTable.getHeadColumns()) tabTable.moveColumn(iColumnNumber,ize.getColumn());
        }
       else
        {
         tabTable.setElementTemporaryVisible(iRowNumber,false,true);
         if (iRowNumber!=ize.getRow() && ize.getRow()>tabTable.getHeadRows()) tabTable.moveRow(iRowNumber,ize.getRow());
        }
       iColumnNumber = 0;
       iRowNumber = 0;
      }
   if (ize!=null)
    {//The event is here
    MouseEvent mevt = ize.getMouseEvent();
    if (ize.getIndex()==0 && mevt!=null)
    {//Icon pressed - Aktion hinterlegt
    Object sender = ize.getSource();
    // Right-button clicks do not open links.
    if ((mevt.getModifiers()&InputEvent.BUTTON3_MASK)==0)
     {//Not the right mouse button
      String sHyper = ize.getHyperlink();
      if (sHyper!=null && sHyper.length()>0) 
       {
        activateHyperLink(sender instanceof KComponent?(KComponent)sender:null,sHyper,mevt.isShiftDown());
       }
     }
    }//Icon pressed - Aktion hinterlegt
    else if (ize.getIndex()==4) krnDesign.setInfoStatus(KConversion.valueOf(ize.getHyperlink()));
    }//The event is here
  }//mouseEvent

  /**
   * Method refreshContainer
   */
  public void refreshContainer() 
   {
    // After the superclass rebuilds the container, the table and palette are added again; the
    // background follows row 1's colour when that row is plain.
    super.refreshContainer();
    if (tabTable!=null) 
     {
      addComponent(tabTable.getComponent(),BorderLayout.CENTER);
      if (tabTable.getRowCount()>0 && tabTable.getRow(1).isPlainElement())
       {
        setContainerBackground(tabTable.getRow(1).getColor());
       }
     }
    if (temTemplate!=null) addComponent(temTemplate,BorderLayout.WEST);
    super.pack();
   }//refreshContainer

  /**
   * Method exitIcon
   */
  public void exitIcon(KTableEvent ize) 
   {
    // A palette icon dropped on this selected panel: the drop point is moved into table
    // coordinates, and icons 11 and 59 record the arrow start; any other icon runs its
    // double-click action on the cell found.
    if (this==krnDesign.getSelectedPanel())
    {//Nur wenn wirklich selektiert
    setTemplateCursor(null);
    MouseEvent evt = translateEvent(ize.getMouseEvent(),null);
    if (evt.getX()>=0)
    {//Edit-Mode
    int index = ize.getIndex();
    // Icon-specific shift of the hit point: e.g. icon 3 moves only down by half a cursor height,
    // icon 12 both right and down, icon 18 only right.
    if (index==1 || index==2 || index==5 || index==10 || index>11) evt.translatePoint(CURSORSIZE.width/2,0);
    if (index==3 || index==4 || index==7 || index==9 
    || (index>10 && index!=18 && index!=19 && index!=24)) evt.translatePoint(0,CURSORSIZE.height/2);
    tabTable.activateCellAtPosition(evt.getX(),evt.getY());
    if (tabTable.getActiveRow()>0 && tabTable.getActiveColumn()>0)
     {//Position lies on the table
      if (index==11 || index==59)
       {//Start of a new arrow
        // An arrow may start only in a data column; elsewhere the drop is ignored.
        if (tabTable.getActiveColumn()>tabTable.getHeadColumns())
        {//In Ordnung
        setTemplateCursor(getCursor(index,2));
        iFirstColumn = tabTable.getActiveColumn();
        iFirstRow = tabTable.getActiveRow();
        }//In Ordnung
       }//Start of a new arrow
      else processTemplateDoubleClick(index);
     }//Position lies on the table
    }//Edit-Mode
    }//Nur wenn wirklich selektiert
    }//exitIcon

  /**
   * Method moveIcon
   */
  public void moveIcon(KTableEvent ize) {}//moveIcon

  /**
   * Method templateClick, Click on a template icon
   */
  public void templateClick(KTableEvent ize) 
   {
   if (this==krnDesign.getSelectedPanel()) 
    {//Ist wirklich gewählt
     // A palette click abandons any half-drawn arrow.
     tabTable.requestFocus();
     if (iFirstRow!=0) {iFirstRow = 0;iFirstColumn = 0;}
     int iHyper = KConversion.parseInt(ize.getHyperlink());
     // A negative hyperlink number falls back to the event index to pick the cursor.
     setTemplateCursor(getCursor(iHyper<0?ize.getIndex():iHyper,1));
    }//Ist wirklich gewählt
   }//templateClick 

  /**
   * Method templateDoubleClick
   */
  public void templateDoubleClick(KTableEvent ize) 
   {
    if (this==krnDesign.getSelectedPanel()) processTemplateDoubleClick(ize.getIndex());
   }//templateDoubleClick

  public void templateExit(KTableEvent ize) 
   {
    if (this==krnDesign.getSelectedPanel()) tabTable.requestFocus();
   }//templateExit 

  protected void focusGained(Object sender)
   {
    super.focusGained(sender);
    if (tabTable!=null)
     {//Setze Tab-Table auf den Focus
      // The focus request goes through SwingFocusRequester and the table is repainted.
      new SwingFocusRequester(tabTable.getComponent(),true);
      tabTable.getComponent().repaint();
     }
   }

  private void activateHyperLink(KComponent cpn, String scriptname, boolean shiftDown)
   {//activate a component via HYPERLINK
    // Opens the link unless it is the same as the last one and under 5000 ms have passed.
    if (System.currentTimeMillis()-lLastLinkTime>5000 || sLastLink==null || !sLastLink.equals(scriptname))
    {
    lLastLinkTime = System.currentTimeMillis();
    sLastLink = scriptname;
    krnDesign.openLink(scriptname);
    }
   }//activateHyperLink
   
  private void closeMergeUndoEdit()
   {//Undo-Edit mit UEbergabe
    // With undo disabled undMerge is left as it is; otherwise the compound edit becomes one undo
    // step and the menus are refreshed.
    if (bEnableUndo)
     {//Noch aktiv
      mgrUndo.addEdit(undMerge);
      bSave = true;
      undMerge = null;
      updateUndos();
     }//Noch aktiv
   }//closeUndoMerge

  private boolean createMergeUndoEdit(String sMessage)
   {//new Undoable-Edit created
    // Returns true only when it created the edit; false tells the caller that an outer operation
    // owns it.
    if (undMerge==null)
     {
      undMerge = new KUndoEditKern(sMessage);
      return(true);
     }
    return(false);
   }
   
  /**
   * Method createTable, creates the table or reuses the existing one
   * @param rows Number of rows
   * @param iColumn Number of columns
   * @param arr_sHeadTitles The titles of the table
   * @param arr_sRowHeads The titles of the row heads
   * @param iType Art der Darstellung
   */
  private void createTable(int rows, int iColumn, String[] arr_sHeadTitles, String[] arr_sRowHeads, byte iType) throws InstantiationException
   {
    // An existing table is reused through createNewTable, so listeners are registered only when
    // addTable runs for a new table.
    boolean boTable = tabTable!=null;
    if (!boTable) tabTable = new KTable(rows, iColumn,arr_sHeadTitles,arr_sRowHeads,iType); else
     tabTable.createNewTable(rows, iColumn,arr_sHeadTitles,arr_sRowHeads,iType);
    tabTable.setTableColors(new Color(0x23,0x54,0x91),new Color(0x89,0xB5,0xDD),new Color(0xBC,0xD3,0xE7),new Color(0xF0,0xF0,0xF0));
    tabTable.setDevidedHead(true);
    tabTable.getSettings().set3DLevel((byte)2,true);
    addTable(!boTable);
   }//createTable

  private void deleteActiveColumn()
   {
    int iColumn = tabTable.getActiveColumn();
    // Needs a data column and at least two data columns, so one always remains; e.g. with one head
    // column and columns 2 and 3, column 3 can go but a lone column 2 cannot.
    if (iColumn>tabTable.getHeadColumns() && tabTable.getColumnCount()>tabTable.getHeadColumns()+1)
     {
      // The edit manager creates the undo step here, replacing undMerge, so the removed arrows and
      // the column come back together.
      undMerge = tabTable.getEditManager().createNewUndo(tabTable.getEditManager().getMessage("tabUnd209",iColumn));
      removeArrows(tabTable.checkColumnForObjects(iColumn));
      tabTable.deleteColumn(iColumn);
      closeMergeUndoEdit();
      bSave = true;
     }
   }//deleteActiveColumn

  private void deleteActiveRow()
   {
    int iRow = tabTable.getActiveRow();
    // Row rule as for columns: a data row, and at least two data rows before deleting.
    if (iRow>=tabTable.getHeadRows()+1 && tabTable.getRowCount()>tabTable.getHeadRows()+1)
     {
      undMerge = tabTable.getEditManager().createNewUndo(tabTable.getEditManager().getMessage("tabUnd219",iRow));
      removeArrows(tabTable.checkRowForObjects(iRow));
      tabTable.deleteRow(iRow);
      closeMergeUndoEdit();
      bSave = true;
     }
   }//deleteActiveRow

  private void enableUndo(boolean ena)
   {
    bEnableUndo = ena;
    // Passed on to the table's edit manager too, so it stops producing edits while undo is off.
    if (tabTable!=null) tabTable.getEditManager().setUndoEnabled(ena);
   }
   
  /**
   * Method getMainComponent
   */
  protected Object getMainComponent() {return(tabTable.getComponent());}

  /**
   * The title serves as the file path: save(String) sets it to the written file name, so later
   * saves reuse it.
   */
  private String getSaveString(boolean b)
   {
    return(getTitle());
   }

  /**
   * Method hasExportMenu, Returns true, if export exists
   */
  private boolean hasExportMenu(int iType)
   {
    // Visio, Word, PowerPoint, image and clipboard are visible; Excel is hidden.
    return(iType!=EXCEL_EXPORT);
   }
   
  /**
   * Writes the table as a gzip-compressed object stream. On success the title becomes the path and
   * the changed flag is cleared; an IOException shows an error and returns false.
   */
  private boolean save(String file)
   {
    FileOutputStream fos = null;
    boolean boRet = false;
    try 
    {
     new File(file).getCanonicalFile();
     fos = new FileOutputStream(file);
     GZIPOutputStream gzo = new GZIPOutputStream(fos);
     ObjectOutputStream oos = new ObjectOutputStream(gzo);
     tabTable.writeObjectToStream(oos);
     oos.flush();
     // Closing the gzip stream writes its trailer; it also closes fos, which finally closes again.
     gzo.close();
     super.setTitle(file);
     setChanged(false);
     boRet = true;
    }//try
    catch (IOException err) 
     {
      KXML.showErrorMessage(krnDesign.getDialogParent(),"DtError02",err.getMessage());
     }
    finally 
     {
      if (fos!=null)
       {
        try {fos.close();}
        catch (IOException err) 
         {
          SingletonLogger.getLogger().printStackTrace(err,3);
         }
       }
     }//Finally
    return(boRet);
   }//save

  /**
   * Three modes: a null name opens a chooser, an empty name writes a temporary file, any other
   * name is written directly. Without an image the table is drawn first. Returns the name used, or
   * null.
   */
  private String saveTableAsImage(String sName, Image imgTable)
   {
    if (imgTable==null) 
     {
      imgTable = new BufferedImage(tabTable.getTableSize().width,tabTable.getTableSize().height,BufferedImage.TYPE_3BYTE_BGR);
      tabTable.drawToGraphicalContext(imgTable.getGraphics(),null,0);
     }
    if (sName==null) 
     {
      KFileChooser dia = KFileChooser.getFileChooser();
      dia.setDialogType(JFileChooser.SAVE_DIALOG);
      dia.removeChoosableFileFilter(dia.getAcceptAllFileFilter());
      String[] arr_sFormats = KFunctions.getFunctions().getWritableFormats(imgTable);
      int iFor = arr_sFormats==null?0:arr_sFormats.length;
      for (int f=0;f<iFor;f++) dia.addChoosableFileFilter(new SimpleFileFilter(arr_sFormats[f],KProps.getExtensionDescription(arr_sFormats[f])));
      if (dia.showSaveDialog(getContentPane())==JFileChooser.APPROVE_OPTION)
       {
        String sExt = ((SimpleFileFilter)dia.getFileFilter()).getExtension().toLowerCase(KConversion.getLocale());
        sName = dia.getSelectedFile().getAbsolutePath();
        // Appends the chosen extension unless the name already ends with it, comparing in lower
        // case: "plan" with png gives "plan.png", "plan.PNG" stays.
        sName += sName.toLowerCase(KConversion.getLocale()).indexOf('.'+sExt)==sName.length()-sExt.length()-1?"":"."+sExt;
        if (KConversion.fileExists(sName)) 
         {
          switch (KXML.showYesNoDialog(krnDesign.getDialogParent(),"DtSaveI00",KConversion.cutText(KProps.getProperty("DlSaveI00",sName)),true))
          {
           case 2: 
             break;//OK, write file
           case 3: 
             sName = saveTableAsImage(null,imgTable);//RECURSIVE
           default: sName=null;break;//Do nothing
          }
         }
       }
      else sName=null;//Do nothing
     }//Get filename
    else
    if (sName.length()==0)
     {
      String[] arr_sFormats = KFunctions.getFunctions().getWritableFormats(imgTable);
      int iFor = arr_sFormats==null?0:arr_sFormats.length;
      sName = "";
      String sExt = "";
      for (int f=0;f<iFor;f++)
       {
       // "bmp" is taken at once; "jpg" is kept unless a later "bmp" appears. With
       // ["jpg","png","bmp"] the result is bmp; with neither present the suffix is just ".".
       if ("bmp".equals(arr_sFormats[f])) {sExt = arr_sFormats[f];break;}
       else if ("jpg".equals(arr_sFormats[f])) sExt = arr_sFormats[f];
       }
      try {sName = File.createTempFile("~kern",'.'+sExt).getAbsolutePath();}
      catch (IOException err) 
       {
        SingletonLogger.getLogger().printStackTrace(err,2);
        KXML.showErrorMessage(krnDesign.getDialogParent(),"DtError02",err.getMessage());
       }
     }
    if (sName!=null)
     {
      try 
       {
        KFunctions.getFunctions().saveImage(sName,imgTable);
       }
      catch (IOException err) 
       {
        SingletonLogger.getLogger().printStackTrace(err,2);
        KXML.showErrorMessage(krnDesign.getDialogParent(),"DtError02",err.getMessage());
       }
     }
    return(sName);
   }//saveTableAsImage

  void setChanged(boolean changed) {bSave = changed;}

  void setTable(KTable katNew)
   {
    // A null table is ignored; otherwise the old table is removed and disposed, and the new one is
    // added with listeners.
    if (katNew!=null)
     {
      if (tabTable!=null) removeComponent(tabTable.getComponent());
      destroyTable();
      tabTable = katNew;
      addTable(true);
     }
   }
   
  private void showDialog(KXMLComponent dialog)
   {
    // iDialogUndo is 0 only while the dialog is open, which lets canUndo count the steps made from
    // it.
    krnDesign.setWaitCursor(this,"");
    putValues(dialog);
    iDialogUndo = 0;
    // apply runs only for result 1.
    if (dialog.show(krnDesign.getDialogParent(), this)==1) apply(dialog);
    krnDesign.resetCursor(this,"");
    dialog.dispose();
    iDialogUndo = -1;
   }//Show a dialog
   
  private void updateExportMenu()
   {
    KMenuMap mnu = MENUMAP;
    if (mnu!=null)
     {
      // Runs after each updateMenus, so these four entries stay disabled even when shown.
      mnu.enableComponent("M2Visio00",false);
      mnu.enableComponent("M2Word00",false);
      mnu.enableComponent("M2Power00",false);
      mnu.enableComponent("M2Excel00",false);
     }
   }//Update-Export-Menu
   
  private void addTable(boolean boFirst) 
   {
    // Listeners and the component are added only for a new table; the focus manager and undo flag
    // are set each time.
    if (boFirst)
     {
      VersionFunctions.getFunctions().setManagingFocus(tabTable.getComponent(),true);
      addComponent(tabTable.getComponent(),BorderLayout.CENTER);
      if (tabTable.getRowCount()>0 && tabTable.getRow(1).isPlainElement())
       {
        setContainerBackground(tabTable.getRow(1).getColor());
       }
      tabTable.addTableListener(this);
      tabTable.setUndoableEditListener(this);
     }
    tabTable.setFocusManager(this);
    tabTable.getEditManager().setUndoEnabled(bEnableUndo);
    int activesColumn = 0, activesRow = 0;
    // Activates the first visible data row and column; if all rows or all columns are hidden, no
    // cell is activated.
    for (int i = tabTable.getHeadRows()+1;i <= tabTable.getRowCount();i++) 
     {
      if (tabTable.getRow(i).isVisible()) 
       {
        activesRow = i;
        break;
       }
     }
    for (int i = tabTable.getHeadColumns()+1;i <= tabTable.getColumnCount();i++) 
     {
      if (tabTable.getColumn(i).isVisible()) 
       {
        activesColumn = i;
        break;
       }
     }
    if (activesRow > 0 && activesColumn > 0) tabTable.setActiveCell(activesRow,activesColumn);
   }//Add the table to this component

  private int saveFace(String file)
   {
    int iRet;
    // Returns 1 when saved, -1 on failure or cancel. An existing writable file is saved directly;
    // a read-only file shows a notice and falls back to Save As, as does a file that does not
    // exist.
    if (KConversion.fileExists(file)) 
     {//Test saving
      if (new File(file).canWrite()) iRet = save(file)?1:-1;
      else
       {
        KXML.showInfoMessage(krnDesign.getDialogParent(),"DtInfo00",KProps.getProperty("DlErrFi00",file));
        iRet = saveFaceAs(file);
       }
     }//Test saving
    else iRet = saveFaceAs(file);
    return(iRet);
   }//Save into a file for this face
   
  /**
   * Method saveFaceAs, saves the KernPanel as other
   * @param sName
   */
  private int saveFaceAs(String sName)
   {
    KFileChooser dia = KFileChooser.getFileChooser();
    dia.setDialogType(JFileChooser.SAVE_DIALOG);
    dia.removeChoosableFileFilter(dia.getAcceptAllFileFilter());
    dia.addChoosableFileFilter(new SimpleFileFilter("kxml",KProps.getProperty("KmTree01")));
    int pos = sName.lastIndexOf(File.separatorChar);
    // Only the part after the last separator is cleaned of unusable characters; the directory is
    // kept.
    File fileSet = new File(sName.substring(0,pos+1)+KConversion.replaceCharsInFileName(sName.substring(pos+1)));
    dia.setSelectedFile(fileSet);
    Dimension d = dia.getPreferredSize();
    // The chooser is made at least as wide as its widest child's minimum width.
    for (int i=0;i<dia.getComponentCount();i++) d.width = Math.max(dia.getComponent(i).getMinimumSize().width,d.width);
    dia.setPreferredSize(d);
    int iRet = -1;
    if (dia.showSaveDialog(getContentPane())==JFileChooser.APPROVE_OPTION) 
     {//File was opened for saving
      sName = dia.getSelectedFile().getAbsolutePath();
      String sExt = ((SimpleFileFilter)dia.getFileFilter()).getExtension().toLowerCase(KConversion.getLocale());
      // Adds ".kxml" unless the name already ends with it in lower case, then cleans the file part
      // again.
      sName += sName.toLowerCase(KConversion.getLocale()).endsWith('.'+sExt)?"":"."+sExt;
      pos = sName.lastIndexOf(File.separatorChar);
      sName = sName.substring(0,pos+1)+KConversion.replaceCharsInFileName(sName.substring(pos+1));
      boolean boRet = true;
      if (KConversion.fileExists(sName))
       {
        switch (KXML.showYesNoDialog(krnDesign.getDialogParent(),"DtSaveI00",KConversion.cutText(KProps.getProperty("DlSaveI00",sName)),true))
         {
          case 2: 
            break;//OK, write file
          case 3: 
            // Asks for another name; its result is the result of this call.
            return(saveFaceAs(sName));//RECURSIVE!
          default: boRet=false;break;//Do nothing
         }
       }
      if (boRet)
       {
        boRet = save(sName);
        // The design's menu entry is updated after the save attempt, whatever its result.
        krnDesign.changeMenuItem(this);
       }
      iRet = boRet?1:-1;
     }//File was opened for saving
    return(iRet);
   }//saveFaceAs

  /**
   * Method startExport
   */
  private void startExport(byte iOption)
   {
   }//startExport
   
  private void updateUndos()
   {//Update the undo-manager and the ui
    // The toolbar buttons only follow canUndo and canRedo; the menu entries also take the
    // manager's presentation names, fall back to M2Undo01 or M2Redo01 when a name is empty, and
    // show the plain text when nothing is available.
    if (mgrUndo!=null)
     {
      KMenuMap map = TOOLMAP;
      String sUndo = "M2Undo00", sRedo = "M2Redo00";
      if (map!=null) 
       {
        map.enableComponent(sUndo,mgrUndo.canUndo());
        map.enableComponent(sRedo,mgrUndo.canRedo());
       }
      map = MENUMAP;
      if (map!=null)
       {
        String sName;
        if (mgrUndo.canUndo())
         {
          sName = mgrUndo.getUndoPresentationName();
          if (sName==null || sName.length()==0) sName = KProps.getProperty("M2Undo01");
         }
        else 
         {
          sName = KProps.getProperty(sUndo); 
         }
        map.enableComponent(sUndo,mgrUndo.canUndo());
        map.renameComponent(sUndo,sName);
       if (mgrUndo.canRedo())
         {
          sName = mgrUndo.getRedoPresentationName();
          if (sName==null || sName.length()==0) sName = KProps.getProperty("M2Redo01");
         }
        else 
         {
          sName = KProps.getProperty(sRedo); 
         }
        map.enableComponent(sRedo,mgrUndo.canRedo());
        map.renameComponent(sRedo,sName);
       }
     }//Update the undo-manager and the ui
   }//updateUndos

  /**
   * Method close
   */
  public boolean close() 
   {
    boolean boContinue = true;
    // Asks only when there are changes and a table exists; the text differs when the title names
    // an existing file. Answer 2 saves, 3 closes without saving, anything else cancels.
    if (isChanged() && tabTable!=null)
     {//Table existiert und wurde geändert
      selectVisible();
      switch (KXML.showYesNoDialog(krnDesign.getDialogParent(),"DtInfo00",KConversion.fileExists(getTitle())?KConversion.cutText(KProps.getProperty("DlInfSa00",getTitle())):KProps.getProperty("DlInfSa01"),true))
       {
        case 2:
           int iRet = saveFace(getSaveString(false));
           // Saved (1) closes; Save As cancelled or a failed write (-1) keeps the window open.
           if (iRet==-1) boContinue = false;
           break;
        case 3: break;
        default: boContinue = false;
        }
     }//Table existiert und wurde geändert
   return(boContinue && super.close());
  }//close

  /**
   * Method isChanged, Question whether the design was changed
   */
  public boolean isChanged() {return(bSave);}

  /**
   * Method save, Saves the KernPanel
   */
  public void save() throws IOException 
   {
    // File.canWrite is false for a missing file, so a new design goes to Save As; an existing
    // read-only file first shows a notice.
    String sName = getSaveString(false);
    File fil = new File(sName);
    if (fil.canWrite()) saveFace(sName);
    else
     {
      if (fil.exists()) KXML.showInfoMessage(krnDesign.getDialogParent(),"DtInfo00",KProps.getProperty("DlErrFi00",fil.getName()));
      saveFaceAs(sName);
     }
   }//save

  /**
   * Method updateMenus, The menu can be modified
   */
  public void updateMenus()
   {
    KMenuMap mnu = MENUMAP;
    updateUndos();
    if (mnu!=null)
     {
      // The M1Expor00 parent is shown only when at least one child is visible, and the clipboard
      // entry also needs clipboard access.
      mnu.visibleComponent("M2Visio00",hasExportMenu(VISIO_EXPORT));
      mnu.visibleComponent("M2Word00",hasExportMenu(WORD_EXPORT));
      mnu.visibleComponent("M2Power00",hasExportMenu(POWERPOINT_EXPORT));
      mnu.visibleComponent("M2Excel00",hasExportMenu(EXCEL_EXPORT));
      mnu.visibleComponent("M3Image00",hasExportMenu(IMAGE_EXPORT));
      mnu.visibleComponent("M3Clip00",hasExportMenu(CLIPBOARD_EXPORT) && ComponentImageSave.isClipboardAccessible());
      mnu.visibleComponent("M1Expor00",mnu.getCountOfVisibleChilds("M1Expor00")>0);
      // The ruler ticks show this table's rulers, the menu map is shared by all design windows
      mnu.setStateOfComponent("M2Ruler00",tabTable.isVerticalRulerShowing());
      mnu.setStateOfComponent("M2Ruler01",tabTable.isHorizontalRulerShowing());
     }
    updateExportMenu();
   }//updateMenus

  /**
   * Method animationStepCreate
   */
  public void animationStepCreate(KTableEvent ize) {}//animationStepCreate
  
  /**
   * Method arrowClicked
   */
  public void arrowClicked(KTableEvent ize) {}//arrowClicked

  private void removeArrows(Object[] arr_arrows)
   {//arrows will be deleted
    // A null array deletes nothing; elements that are not arrows are skipped.
    int iCount = arr_arrows==null?0:arr_arrows.length;
    for (int i=0;i<iCount;i++) if (arr_arrows[i] instanceof KComArrow) tabTable.deleteArrow((KComArrow)arr_arrows[i]);
   }//arrows will be deleted

  /**
   * Method comboChange
   */
  public void comboChange(KTableEvent ize) {}//comboChange
  
  /**
   * Method componentClicked
   */
  public void componentClicked(KTableEvent ize) {}//componentClicked

  /**
   * Method editorActivated
   */
  public void editorActivated(KTableEvent ize) {}//editorActivated

  /**
   * Method newCellActivated, new Cell in focus
   * @param ize
   */
  public void newCellActivated(KTableEvent ize) 
   {//new cell activated
    // Shows the row and column of the new cell in the table info area.
    if (ize!=null) krnDesign.setTableInfo(KProps.getProperty("S2Activ00",String.valueOf(ize.getRow()),String.valueOf(ize.getColumn())));
   }//new cell activated
  
  /**
   * Method shapeChanged
   */
  public void shapeChanged(KTableEvent ize) {}//shapeChanged
  
  /**
   * Method shapeClicked
   */
  public void shapeClicked(KTableEvent ize) {}//shapeClicked

  /**
   * Method tableDoubleClick - Double-click on mouse, but not connected with a hyperlink
   * @param ize
   */
  public void tableDoubleClick(KTableEvent ize) 
   {
    // Double-clicks on cells with a hyperlink are left to the link handling.
    if (ize!=null && KConversion.isEmptyString(ize.getHyperlink()))
     {
      processTableDoubleClick(ize.getRow(),ize.getColumn());
     }
   }//tableDoubleClick

  /**
   * Method undoableEditHappened
   */
  public void undoableEditHappened(KUndoEditKern edi) 
   {
    // Table edits join an open compound edit; otherwise each is its own step and marks the design
    // changed.
    if (bEnableUndo)
     {
      if (undMerge==null)
       {
        mgrUndo.addEdit(edi);
        bSave = true;
        updateUndos();
       }
      else 
       {
        undMerge.addKernEdit(edi);
       }
     }
   }//undoableEditHappened

  // KUndoListener
  /**
   * Method canUndo
	 * @see de.garrivik.kern.ktable.KUndoListener#canUndo()
   */
  public boolean canUndo() {return(iDialogUndo>0 && mgrUndo.canUndo());}

  /**
   * Method undo
	 * @see de.garrivik.kern.ktable.KUndoListener#undo()
   */
  public void undo()
   {
    // Each undo also lowers the dialog's step counter, so its undo button stops at the steps it
    // made.
    if (mgrUndo.canUndo())
     {
      mgrUndo.undo();
      updateMenus();
      if (iDialogUndo>0) iDialogUndo--;//Decrement undo steps, when undo
     }
   }//undo

  /**
   * @see java.awt.Component#setCursor(Cursor)
   */
  public void setCursor(Cursor cursor)
   {
    // The table component gets the same cursor and is redrawn.
    if (tabTable!=null) {tabTable.getComponent().setCursor(cursor);tabTable.redraw();}
    super.setCursor(cursor);
   }

  private void destroyTable()
   {
    // Unregisters and disposes the table but keeps the field; callers replace or clear it
    // afterwards.
    if (tabTable!=null) 
     {
      tabTable.removeTableListener(this);
      tabTable.setUndoableEditListener(null);
      tabTable.dispose();
     }
   }

}//KFaceExtDesign
