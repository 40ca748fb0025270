package de.garrivik.kern.ktable;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.*;

public final class KInternalTableListener implements ActionListener, AdjustmentListener, FocusListener,
        IScrollable, KeyListener, MouseListener, MouseMotionListener {
  KInternalTableListener(KTable ktaTable, KViewOfTable ktvTable, KDefaultTableModel ktmModel) throws InstantiationException {}
  public void actionPerformed(ActionEvent e) {}
  public void adjustmentValueChanged(AdjustmentEvent e) {}
  public void focusGained(FocusEvent e) {}
  public void focusLost(FocusEvent e) {}
  public Component getScrollBar(boolean bShift) { return null; }
  public void keyPressed(KeyEvent e) {}
  public void keyReleased(KeyEvent e) {}
  public void keyTyped(KeyEvent e) {}
  public void mouseClicked(MouseEvent e) {}
  public void mousePressed(MouseEvent e) {}
  public void mouseReleased(MouseEvent e) {}
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  public void mouseDragged(MouseEvent e) {}
  public void mouseMoved(MouseEvent e) {}
  void setTableModel(KDefaultTableModel m) {}
  void addInternalComponentsToTable() {}
  int getComponentCount() { return 0; }
  void dispose() {}
  void addTableListener(KTableListener l) {}
  void removeTableListener(KTableListener l) {}
  void raiseEvent(KTableEvent e) {}
  KCom getActiveObject() { return null; }
  void setActualObject(KCom kom) {}
  void removeActiveObject() {}
  void setActualCell(int iX, int iY, boolean bExtendSelection, boolean bRaiseEvent) {}
  void focusInternalComponent(Component com) {}
  Component getFocusComponent() { return null; }
  void processKeyPressed(Component com, int iKeyCode, char cKeyChar, boolean bShift, boolean bControl,
                         boolean bAlt, boolean bAltGraph, boolean bNumPad) {}
  void moveToMakeActiveCellVisible() {}
  ITableEditor getTextEditor() { return null; }
  void createTextField() {}
  void setToolTipAlignment(byte by) {}
  void invisibleToolTip() {}
  int getScrollWidth(boolean bHorizontalBar, boolean bOnlyIfVisible) { return 0; }
  void checkScrollbars() {}
  Rectangle getCornerRectangle(int iX, int iY, KComponent kcDontDraw, boolean bIncludeDrawnArrows) { return null; }
}
