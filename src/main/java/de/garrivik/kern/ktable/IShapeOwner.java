package de.garrivik.kern.ktable;

import java.io.Serializable;

/**
 * <p>This interface must be implemented by objects you want to link 
 * with shapes (comments of cells).</p>
**/
public interface IShapeOwner extends Serializable
{
/**
 * Liefere die aktuelle Spalte dieses Besitzerobjekt zurück.
 *
 * @return Spaltennummer
**/
  public int getColumn();
/**
 * Liefere die Spaltenschlüsselnummer dieses Besitzerobjekts zurück.
 *
 * @return Spalten-Id
**/
  public int getColumnKey();
/**
 * Liefere die aktuelle Zeilennummer dieses Besitzerobjekt zurück.
 *
 * @return Zeilennummer
**/
  public int getRow();
/**
 * Liefere die Zeilenschlüsselnummer dieses Besitzerobjektes zurück.
 *
 * @return Zeilen-Id
**/
  public int getRowKey();
/**
 * Füge dieser Symbolliste das gegebene Symbol hinzu.
 *
 * @param com Ein neues Symbolobjekt
 * @param bToFront wenn wahr, füge am Ende der Liste hinzu
**/
  public void addShape(KComShape com, boolean bToFront);
/**
 * Entferne das Symbol
 *
 * @param com Ein Symbolobjekt
**/
  public void deleteShape(KComShape com);
/**
 * Liefere einen einzelnes Symbol aus dieser Liste, welche durch den Index gegeben ist.
 *
 * @param iIndex Index des Symbols
 * @return Symbolobjekt
 * @see #getShapeCount
**/
  public KComShape getShapeAt(int iIndex);
/**
 * Liefere den Index des gegebenen Symbols.
 *
 * @param com Ein Symbolobjekt
 * @return Index
**/
  public int getIndexOfShape(KComShape com);
/**
 * Liefere die Anzahl der Symbole zurück, welche diesem Besitzerobjekt hinzugefügt sind.
 *
 * @return Anzahl
 * @see #getShapeAt
**/
  public int getShapeCount();
}
