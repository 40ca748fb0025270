package de.garrivik.kern.design;

import java.io.OutputStream;
import java.io.PrintStream;

/**
* <p><code>PrintStreamBuffer</code> ist eine PrintStream-Implementierung,
* die alles Geschriebene zusätzlich an einen weiteren PrintStream weitergibt.</p>
**/
public final class PrintStreamBuffer extends PrintStream 
{
  private final PrintStream strPrint;
/**
  * Konstruktor.
  * @param os gibt, welchen OutputStream benutzt wird.
  * @param strPrint PrintStream Object
**/
  public PrintStreamBuffer(OutputStream os, PrintStream strPrint) 
  {
    super(os);
    this.strPrint = strPrint;
  }
/**
  * Schreibe auf dem OutputStream.
  * @param buffer Buffer
  * @param off Offset
  * @param len length
**/
  public void write(byte buffer[], int off, int len) 
  {
    // Each block is copied to strPrint first, then written to this stream. With a null strPrint it
    // acts as a plain PrintStream.
    if(strPrint != null) strPrint.write(buffer, off, len);
    super.write(buffer, off, len);
  }
}
