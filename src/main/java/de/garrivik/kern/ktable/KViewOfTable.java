package de.garrivik.kern.ktable;

import java.awt.Component;
import java.awt.Graphics;

public final class KViewOfTable implements IViewOfTable {
  KViewOfTable(KDefaultTableModel ktmModel) throws InstantiationException {}
  public void paintArea(Graphics g, byte byType) {}
  void setTableModel(KDefaultTableModel ktmModel) {}
  void createNewComponents() {}
  Component getComponent(byte byType) { return null; }
  void dispose() {}
  void setVisibleBounds(int iWidth, int iHeight, int iScrollWidth, Graphics graphics) {}
  boolean isViewAdaptedToModel() { return false; }
  int getAbsoluteWidth() { return 0; }
  int getAbsoluteHeight() { return 0; }
  int getPosX(int iColumn) { return 0; }
  int getPosY(int iRow) { return 0; }
  int getColumnAt(int iX) { return 0; }
  int getRowAt(int iY) { return 0; }
  int getFixedWidth() { return 0; }
  int getFixedHeight() { return 0; }
  int getMoveX() { return 0; }
  int getMoveY() { return 0; }
  void setLocation(int iX, int iY) {}
  int getActualRow() { return 0; }
  int getActualColumn() { return 0; }
  int getActualRowCount() { return 0; }
  int getActualColumnCount() { return 0; }
  int[] getActualRows() { return new int[0]; }
  int[] getActualColumns() { return new int[0]; }
  boolean isActualCellRight() { return false; }
  void setActualCell(int iRow, int iColumn, boolean bExtendSelection, boolean bRightSide) {}
  boolean isDrawActualCell() { return false; }
  void setDrawActualCell(boolean b) {}
  boolean isHorizontalRulerShowing() { return false; }
  void showHorizontalRuler(boolean b) {}
  boolean isVerticalRulerShowing() { return false; }
  void showVerticalRuler(int iMode) {}
  void moveSingleArrow(KComArrow komArrow) {}
  KTableExportData createTableExportData() { return null; }
  void printComponent(boolean bFixedHeadsOnly, Graphics g) {}
}
