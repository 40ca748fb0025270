/*
 * Starts the design application. main turns the command line into a set of flags, shows an
 * optional splash window built from a bundled image and caption lines, and then hands the frame,
 * the demo flag and the splash window to KernDesign. Arguments of the form -name=value become
 * settings and add only their name to the set. -nosplash suppresses the splash, and null is passed
 * on instead.
 */
package de.garrivik.kern.design;

import de.garrivik.util.components.ImageComponent;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;

import java.awt.Color;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Window;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;

/**
 * Hauptstartklasse fuer die Design-Anwendung. Die statische
 * <code>main</code>-Methode startet die eigentliche Swing-Anwendung
 * ({@link de.garrivik.kern.design.KernDesign}).<br>
**/
public final class KernStartDesign
{
/**
 * Definiert die Version.
**/
  public static final String VERSION = "Kern Design Version 2.3.7i (07.01.2021)";
/**
 * Definiert Copyright.
**/
  public static final String COPYRIGHT = '\u00A9' + " 1998-2014 Example Corp";

/**
 * Konstruktor.
**/
  private KernStartDesign() {}
/**
 * Startfunktion fuer den Betrieb als Stand-Alone Anwendung
 *
 * @param asArgs die Aufrufargumente. Moegliche Werte sind:<dl>
 *   <dt><b>-demo</b></dt>            <dd>Demo-Modus.</dd>
 *   <dt><b>-nosplash</b></dt>        <dd>Keinen Splash Screen anzeigen.</dd>
 *   </dl>
 *   Weitere Argumente der Form
 *   <code>-<i>Propertie_Name</i>=<i>wert</i></code> setzen die
 *   entsprechende Propertie.
**/
  public static void main(String[] asArgs)
  {
    JFrame frame = new JFrame();
    KernStartDesign start = new KernStartDesign();
    Set set = start.parseArguments(asArgs);
    Window modal = start.showSplash(frame, set, "kern/design/resources/KernDesign.png", new String[] {"", COPYRIGHT, VERSION} , false);
    if(KProps.getErrorLog() instanceof FileOutputStream) System.err.println(VERSION);
    new KernDesign(frame, set.contains("-demo"), modal, false);
  }
/**
 * Verarbeite Aufrufargumente der Anwendung
 *
 * @param asArgs Array der Argumente
**/
   private Set parseArguments(String[] asArgs)
   {
     // Stays null only for a null array; an empty array yields an empty set.
     Set set = null;
     if(asArgs != null)
     {
       set = new HashSet();
       for(int i = 0; i < asArgs.length; i++)
       {
         String sArg = asArgs[i];
         // Skipping null and empty entries keeps charAt(0) below from throwing; entries not
         // starting with a dash are ignored.
         if(sArg == null || sArg.length() == 0) continue;
         // Only the exact string enables demo mode: -demo=x takes the property branch and adds
         // demo without the dash, so set.contains("-demo") stays false.
         if("-demo".equals(sArg))
         {
           try
           {
             System.setProperty("MoveLog", "no");
           }
           catch(SecurityException e)
           {
             SingletonLogger.getLogger().printStackTrace(e, 0);
           }
           set.add(sArg);
         }
         else if(sArg.charAt(0) == '-')
         {
           int j = sArg.indexOf('=');
           // Position 0 holds the dash, so j is -1 or at least 1; -lang=de stores setting lang
           // with value de and adds lang, while flags without '=' such as -nosplash are kept
           // whole.
           if(j > 0)
           {
             String sName = sArg.substring(1, j);
             KIniFile.setProperty(sName, sArg.substring(j + 1));
             set.add(sName);
           }
           else set.add(sArg);
         }
       }
     }
     return set;
   }
/**
 * Öffnet einen Splash und gebe ihn danach zurück.
 *
 * @param frame is a parent frame.
 * @param set enthält alle Argumente (optional mit Wert).
 * @param sResourceName Pfad/Resourcenamen.
 * @param asMessage Text in Splash anzeigen
 * @param bShowImage if TRUE an additional image will be shown
 *
 * @return Window.
**/
  private Window showSplash(JFrame frame, Set set, String sResourceName, String[] asMessage, boolean bShowImage)
  {
    Window splash = null;
    // A null set still shows the splash; only -nosplash skips it and leaves the result null.
    if(set == null || !set.contains("-nosplash"))
    {
      try
      {
        // Splash-Screen anzeigen
        splash = new Window(frame);
        splash.setBackground(Color.white);
        splash.setLayout(null);
        byte[] abData = KConversion.readFully(KConversion.toResourceStream(sResourceName), sResourceName, true);
        Image splashImage = splash.getToolkit().createImage(abData);
        MediaTracker tracker = new MediaTracker(splash);
        tracker.addImage(splashImage, 0);
        try
        {
          // A zero timeout sets no time limit, so this blocks until the image tracked under id 0
          // has loaded.
          tracker.waitForID(0, 0);
        }
        catch(InterruptedException e)
        {
          SingletonLogger.getLogger().printStackTrace(e, 3);
        }
        // Freeing id 0 lets the optional second image be tracked and awaited under the same id.
        tracker.removeImage(splashImage, 0);
        ImageComponent imageLabel = new ImageComponent(splashImage, null, (byte) 0, (byte) 0, (byte) 0);
        int iHeight = imageLabel.getPreferredSize().height;
        int iWidth = imageLabel.getPreferredSize().width;
        imageLabel.setBounds(0, 0, iWidth, iHeight);
        splash.add(imageLabel);
        // Optionale Title
        if(asMessage != null && asMessage.length > 0)
        {
          // Example for three entries and image height H: labels at H and H+25 (10 px gap after
          // the first), the Java line at H+40, the last entry at H+55, giving a height of H+70.
          int iTitleHeight = 15;
          for(int i = 0; i < asMessage.length - 1; i++)
          {
            Label title = new Label(asMessage[i], Label.CENTER);
            title.setBounds(0, iHeight, iWidth, iTitleHeight);
            splash.add(title);
            iHeight += iTitleHeight + (i == 0 ? 10 : 0);
          }
          // Java Version anzeigen
          Label labelJava = new Label("JAVA Version " + System.getProperty("java.version"), Label.CENTER);
          labelJava.setBounds(0, iHeight, iWidth, iTitleHeight);
          iHeight += iTitleHeight;
          splash.add(labelJava);
          // The last entry is left out of the loop, so it always follows the Java line.
          Label labelLast = new Label(asMessage[asMessage.length - 1], Label.CENTER);
          labelLast.setBounds(0, iHeight, iWidth, iTitleHeight);
          iHeight += iTitleHeight;
          splash.add(labelLast);
        }
        // additional image
        if(bShowImage)
        {
          String sImageName = "kern/design/resources/kern.png";
          abData = KConversion.readFully(KConversion.toResourceStream(sImageName), sImageName, true);
          Image statusImage = splash.getToolkit().createImage(abData);
          tracker.addImage(statusImage, 0);
          try
          {
            tracker.waitForID(0, 0);
          }
          catch(InterruptedException e)
          {
            SingletonLogger.getLogger().printStackTrace(e, 3);
          }
          tracker.removeImage(statusImage, 0);
          ImageComponent statusLabel = new ImageComponent(statusImage, null, (byte) 0, (byte) 0, (byte) 0);
          statusLabel.setBounds(0, iHeight + 10, iWidth, statusLabel.getPreferredSize().height);
          // After setBounds, getHeight returns the preferred height, and the 10 px gap above the
          // image is added as well.
          iHeight += statusLabel.getHeight() + 10;
          splash.add(statusLabel);
        }
        splash.setSize(iWidth, iHeight);
        // Centering runs after setSize so getWidth and getHeight are final.
        splash.setLocation(splash.getToolkit().getScreenSize().width / 2 - splash.getWidth() / 2, splash.getToolkit().getScreenSize().height / 2 - splash.getHeight() / 2);
        splash.setVisible(true);
      }
      catch(IOException e)
      {
        // A failure is only logged; a window created before the error is still returned but not
        // shown.
        SingletonLogger.getLogger().print("Error during loading " + sResourceName + '!', 3);
        SingletonLogger.getLogger().printStackTrace(e, 3);
      }
    }
    return splash;
  }
}
