package de.garrivik.kern.design;

import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;
import de.garrivik.util.xml.swing.IconBuffer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.plaf.InternalFrameUI;

/**
 * Die Klasse wird zur Verwaltung der <code>KInternalFrame</code>'s benutzt.
 */
public final class KInternalFrameFactory implements ComponentListener, InternalFrameListener {

	/** Moegliche Anordnungen der Container. */
	public final static int TYPE_OVERLAP = 0, TYPE_UNDER = 1,
			TYPE_ICONS = 2;

	/** Der <code>KDesktop</code>, auf dem alle Componenten liegen. */
	private KDesktop panDesktop;
	/** Die Verwaltungsklasse der Applikation. */
	private IKernDesign krnMain;
	/** <code>true</code>, wenn die Container innerhalb der Desktopflaeche gehalten
	 * werden, sonst <code>false</code>. */
	private final boolean bAddListener;
	/** <code>true</code>, wenn der Container nicht ins Focus kommen darf, sonst <code>false</code>. */
	private boolean bIgnoreActivation;


	/** Erzeugt einen neuen Modus-Manager.
	 * @param krnMain Die Verwaltungsklasse der Applikation.
	 * @param listener Der KeyListener fuer die Anwendung.
	 */
	public KInternalFrameFactory(IKernDesign krnMain, KInternalListener listener) {
		panDesktop = new KDesktop();
		// This is an empty border of 3, 2, 3 and 3 pixels, as top, left, bottom and right.
		panDesktop.setBorder(BorderFactory.createEmptyBorder(3, 2, 3, 3));
		panDesktop.setBackground(Color.white);
		panDesktop.addKeyListener(listener);
		this.krnMain = krnMain;
		bIgnoreActivation = false;
		// When the "fulldesktop" property parses as true, every added frame gets a
		// ComponentListener that clamps it inside the desktop, in componentMoved.
		bAddListener = KConversion.parseBoolean(KIniFile.getProperty("fulldesktop"));
	}


	/** Erzeugt einen Container mit dem angegebenen Panel.
	 * @param sTitel Der Titel, der die Ueberschrift des Panels bildet oder
	 * <code>null</code> fuer keine Anzeige eines Titels.
	 * @param bResizable <code>true</code>, wenn der Container minimiert und
	 * maximiert werden kann, sonst <code>false</code>.
	 * @param panKern Das anzuzeigende KernPanel.
	 * @return Der erzeugte Container.
	 */
	public IKernContainer createKernContainer(String sTitel, boolean bResizable, AbstractKernPanel panKern) {
		return new KInternalFrame(sTitel, bResizable, panKern, this, krnMain);
	}


	/**
	 * Beendet die Anwandung des KInternalFrameFactory und gibt die belegten 
	 * Systemresourcen frei. Alle untergeordneten Container werden ebenfalls geloescht.
	 */
	public void dispose() {
		if (panDesktop != null) {
			// Only the listener is removed here; the frames themselves are not disposed.
			for (int i = 0; i < panDesktop.getComponentCount(); i++) {
				Component comp = panDesktop.getComponent(i);
				if (comp instanceof JInternalFrame) {
					((JInternalFrame)comp).removeInternalFrameListener(this);
				}
			}
			panDesktop.removeAll();
			panDesktop = null;
		}
		krnMain = null;
	}

	/**
	 * Der oberste Container, der nur zur Verwaltung der Container dient und
	 * selbst keine Funktion besitzt. Der Rueckgabewert muss in einem MDI-Modus
	 * zu einer GUI hinzugefuegt werden.
	 * @return Der Desktop, der alle anderen Container verwaltet.
	 */
	public Component getDesktopComponent() {
		try {
			// The background image is reloaded on every call; a load failure is logged and the
			// desktop is returned without it.
			panDesktop.setImage("kern/design/resources/KernDesign.png");
		} catch (IOException ioe) {
			SingletonLogger.getLogger().printStackTrace(ioe, 3);
		}
		return panDesktop;
	}

	/** Erzeugt ein Feld aller KernPanels, die auf der Flaeche
	 * angezeigt werden.
	 * @return Das Feld oder ein leeres Feld.
	 */
	public AbstractKernPanel [] getAllPanel() {
		// getAllFrames is walked backwards, so the result is in the reverse of the desktop's
		// order. Frames without a panel are skipped, and the array is trimmed to the entries that
		// were filled.
		JInternalFrame [] frames = panDesktop.getAllFrames();
		AbstractKernPanel [] panels = null;
		int iCount = (frames == null ? 0 : frames.length);

		if (iCount == 0) {
			panels = new AbstractKernPanel[0];
		} else {
			int j = 0;
			panels = new AbstractKernPanel[iCount];
			// A null panel leaves j unchanged, so the next frame overwrites that slot and no gaps
			// remain.
			for (int i = iCount - 1; i >= 0; i--) {
				JInternalFrame frame = frames[i];
				if (frame instanceof KInternalFrame) {
					panels[j] = ((KInternalFrame)frame).getKernPanel();
					if (panels[j] != null) {
						j++;
					}
				}
			}

			if (j == 0) {
				panels = new AbstractKernPanel[0];
			} else if (j != iCount) {
				AbstractKernPanel [] tmp = new AbstractKernPanel[j];
				System.arraycopy(panels, 0, tmp, 0, tmp.length);
				panels = tmp;
			}
		}
		return panels;
	}

	/** Ermittelt ein derzeit selektiertes KernPanel.
	 * @return Das KernPanel oder <code>null</code>, wenn kein KernPanel selektiert ist.
	 */
	public AbstractKernPanel getSelectedPanel() {
		AbstractKernPanel panel = null;
		// This returns the first selected KInternalFrame among the desktop children, or null.
		for (int i = 0; i < panDesktop.getComponentCount(); i++) {
			Component comp = panDesktop.getComponent(i);
			if (comp instanceof KInternalFrame) {
				if (((KInternalFrame)comp).isSelected()) {
					panel = ((KInternalFrame)comp).getKernPanel();
					break;
				}
			}
		}
		return panel;
	}

	/** Fuegt ein neues KernPanel ins System ein.
	 * @param panNew Das neue KernPanel.
	 * @param bIgnoreActivation <code>true</code>, wenn der Container nicht
	 * ins Focus kommen darf, sonst <code>false</code>.
	 * @param bMaximize <code>true</code>, wenn der Container maximiert
	 * werden soll, sonst <code>false</code>.
	 * @param bPrevSelectedMaximized <code>true</code>, wenn das zuvor angezeigte
	 * KernPanel maximiert ist, sonst <code>false</code>. Wenn dieser Parameter
	 * <code>true</code> ist, wird das derzeitige Kernpanel sofort maximiert.
	 * @param panPrevSelected Das bisher ausgewählte KernPanel oder <code>null</code>,
	 * wenn das Anzeigen unabhaengig von eventuell vorhandenen Panels ist.
	 */
	public void add(AbstractKernPanel panNew, boolean bIgnoreActivation, 
			boolean bMaximize, boolean bPrevSelectedMaximized, AbstractKernPanel panPrevSelected) {
		// The panel's container must be a KInternalFrame; any other IKernContainer throws
		// ClassCastException here.
		KInternalFrame container = ((KInternalFrame)panNew.getContainer());
		// The desktop size is read after the frame is added but before it is shown. A desktop that
		// has not been laid out yet has size 0.
		int iWidth = panDesktop.getWidth();

		panDesktop.add(container);

		container.addInternalFrameListener(this);
		// The field stays set only while the frame is being shown and selected, so the activation
		// callbacks fired in that time can see it; it is reset at the end.
		this.bIgnoreActivation = bIgnoreActivation;

		Icon icon = IconBuffer.getIcon("kern/design/resources/icon_kern_design");
		if (icon != null) {
			container.setFrameIcon(icon);
		}

		// ist das bisherige Panel maximiert und das neue Panel kein Start-Panel,
		// so wird das neue Panel maximiert.
		bPrevSelectedMaximized = (bPrevSelectedMaximized && !(panNew instanceof KStartPanelDesign));

		int iHeight = panDesktop.getHeight();

		if (!bPrevSelectedMaximized && !bMaximize) {
			if (container.isResizable()) {
				int iX = 0;
				int iY = 0;

				if (panPrevSelected != null && !(panPrevSelected instanceof KStartPanelDesign)) {
					// eventuell Panel nach rechts versetzen
					if (panPrevSelected.isDialogFrame()) {
						// A dialog-like previous panel puts the new frame at a fixed offset of 22
						// pixels instead of cascading.
						iX = 22;
						iY = 22;
					} else {
						IKernContainer ickm = panPrevSelected.getContainer();
						// The offset grows by 22 while the previous X is below 67, which allows
						// positions 0, 22, 44 and 66, that is up to three steps. From 67 on, the
						// value falls back to 0.
						if (ickm.getX() < 67) { // kaskadieren bis 3mal
							iX = Math.max(0, ickm.getX() + 22);
						}
						if (ickm.getY() < 67) { // kaskadieren bis 3mal
							iY = Math.max(0, ickm.getY() + 22);
						}
					}
				}

				// The frame fills the rest of the desktop from its offset, for example 1000x700 at
				// (22,22) gives 978x678.
				container.setBounds(iX, iY, iWidth - iX, iHeight - iY);
			} else {
				// Groesse beibehalten
				if (container.getHeight() > iHeight) {
					// Hoehe anpassen
					container.setSize(container.getWidth(), iHeight);
				}
				// A fixed-size frame is centred; if it is wider than the desktop, X becomes
				// negative.
				container.setLocation((iWidth - container.getWidth()) / 2, (iHeight - container.getHeight()) / 2);
			}
		} else {
			container.setBounds(0, 0, iWidth, iHeight);
		}

		// Closing is routed through internalFrameClosing to the application, and Swing never hides
		// the frame by itself.
		container.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
		container.show();

		if (bMaximize || bPrevSelectedMaximized) {
			container.maximize(true);
		}
		// A start panel opened with bIgnoreActivation goes behind the previous panel, which keeps
		// the selection.
		if (!bMaximize && !bPrevSelectedMaximized && bIgnoreActivation && panNew instanceof KStartPanelDesign && panPrevSelected != null) {
			container.toBack();
			panPrevSelected.select(true);
		} else {
			container.select(true);
		}
		this.bIgnoreActivation = false;
		if (bAddListener) {
			container.addComponentListener(this);
		}
	}

	/** Entfernt ein bestehendes KernPanel.
	 * @param panKern Das zu entfernende KernPanel.
	 */
	public void remove(AbstractKernPanel panKern) {
		if (panKern != null) {
			((KInternalFrame)panKern.getContainer()).removeInternalFrameListener(this);
			panDesktop.remove(((KInternalFrame)panKern.getContainer()));
			// This does not fire internalFrameClosed; the frame stays linked to its panel because
			// destroy is not called.
			krnMain.removeKernPanel(panKern);
		}
	}


	// Callback von InternalFrameListener
	/** Callback. Wird aufgerufen, wenn das Fenster aktiviert wird.
	 * @param e Das <code>InternalFrameEvent</code>.
	 */
	public void internalFrameActivated(InternalFrameEvent e) {
		// A deactivate event is followed by an activate event carrying the new panel. While a
		// frame is being added, the activation is passed on with false.
		krnMain.activateKernPanel((e == null || !(e.getSource() instanceof KInternalFrame) ? 
				null : ((KInternalFrame)e.getSource()).getKernPanel()), !bIgnoreActivation);
	}

	/** Callback. Wird aufgerufen, wenn das Fenster geschlossen wurde.
	 * @param e Das <code>InternalFrameEvent</code>.
	 */
	public void internalFrameClosed(InternalFrameEvent e) {
		Object obj = (e == null ? null : e.getSource());
		if (obj instanceof KInternalFrame) {
			KInternalFrame frame = (KInternalFrame)obj;
			frame.removeInternalFrameListener(this);
			// Removal happens in this order: listener, desktop, application registry, and finally
			// the panel link. getKernPanel must still be valid when removeKernPanel runs.
			panDesktop.remove(frame);
			krnMain.removeKernPanel(frame.getKernPanel());
			frame.destroy();
		}
	}

	/** Callback. Wird aufgerufen, wenn das Fenster geschlossen werden soll.
	 * @param e Das <code>InternalFrameEvent</code>. */
	public void internalFrameClosing(InternalFrameEvent e) {
		if (e != null && e.getSource() instanceof KInternalFrame) {
			krnMain.closeKernPanel(((KInternalFrame)e.getSource()).getKernPanel(), true);
		}
	}

	/** Callback. Wird aufgerufen, wenn das Fenster deaktiviert wird.
	 * @param e Das <code>InternalFrameEvent</code>. */
	public void internalFrameDeactivated(InternalFrameEvent e) {
		krnMain.activateKernPanel(null, true);
	}

	/** Callback. Wird aufgerufen, wenn das Fenster wiederhergestellt wird.
	 * @param e Das <code>InternalFrameEvent</code>. */
	public void internalFrameDeiconified(InternalFrameEvent e) {
		JInternalFrame frame = e.getInternalFrame();
		if (frame != null && frame.getDesktopIcon() != null) {
			// The UI is detached while the desktop icon refreshes its own UI, and then reattached,
			// so the frame UI is not reinstalled during the refresh.
			InternalFrameUI ui = frame.getUI();
			frame.setUI(null);
			frame.getDesktopIcon().updateUI();
			frame.setUI(ui);
		}
	}

	/** Callback. Wird aufgerufen, wenn das Fenster minimiert wird.
	 * @param e Das <code>InternalFrameEvent</code>. */
	public void internalFrameIconified(InternalFrameEvent e) {
		JInternalFrame frame = e.getInternalFrame();
		if (frame != null && frame.getDesktopIcon() != null) {
			InternalFrameUI ui = frame.getUI();
			frame.setUI(null);
			frame.getDesktopIcon().updateUI();
			frame.setUI(ui);
		}
		
		if (frame instanceof KInternalFrame) {
			krnMain.iconifyKernPanel(((KInternalFrame)frame).getKernPanel());
		}
	}

	/** Callback. Hat keine Funktion.
	 * @param e Das <code>InternalFrameEvent</code>. */
	public void internalFrameOpened(InternalFrameEvent e) {}
	// Ende Callback von InternalFrameListener

	/** Ordnet die Container nach einer angegebenen Regel neu an.
	 * @param iReorderType Der Ordnungstyp. Moegliche Reorder-Typen sind:
	 * <ul><li>1 - Alle aktiven Fenster werden untereinander angeordnet.
	 * <li>2 - Alle aktiven Fenster werden nebeneinander angeordnet.
	 * <li>sonst - Alle aktiven Fenster werden von links oben nach rechts unten
	 * in 22-Pixel-Schritten kaskadenartig angeordnet.</ul>
	 */
	public void reorderWindows(int iReorderType) {
		if (iReorderType == TYPE_UNDER) {
			AbstractKernPanel [] panels = getAllPanel();
			int iCount = (panels == null ? 0 : panels.length);
			int iUseCount = 0;

			for (int i = 0; i < iCount; i++) {
				AbstractKernPanel panel = panels[i];
				if (!panel.isIcon() && panel.isResizable() && !panel.isDialogFrame()) {
					iUseCount++;
				}
			}
			// Tiling only happens if each frame can get at least 22 pixels; iUseCount is then
			// reused as the height of each row, for example 660/3 = 220.
			if (iUseCount > 0 && panDesktop.getHeight() >= 22 * iUseCount) {
				iUseCount = panDesktop.getHeight() / iUseCount;
				int iIndex = 0;
				for (int i = 0; i < iCount; i++) {
					AbstractKernPanel panel = panels[i];
					if (!panel.isIcon() && panel.isResizable() && !panel.isDialogFrame()) {
						panel.maximize(false);
						panel.getContainer().setBounds(0, iIndex * iUseCount,
								panDesktop.getWidth(), iUseCount);
						iIndex++;
					}
				}
			}
		} else if (iReorderType == TYPE_ICONS) {
			AbstractKernPanel [] panels = getAllPanel();
			int iCount = (panels == null ? 0 : panels.length);
			int iUseCount = 0;

			for (int i = 0; i < iCount; i++) {
				AbstractKernPanel panel = panels[i];
				if (!panel.isIcon() && panel.isResizable() && !panel.isDialogFrame()) {
					iUseCount++;
				}
			}
			// This is the same rule for columns, based on the desktop width.
			if (iUseCount > 0 && panDesktop.getWidth() >= 22 * iUseCount) {
				iUseCount = panDesktop.getWidth() / iUseCount;
				int iIndex = 0;
				for (int i = 0; i < iCount; i++) {
					AbstractKernPanel panel = panels[i];
					if (!panel.isIcon() && panel.isResizable() && !panel.isDialogFrame()) {
						panel.maximize(false);
						panel.getContainer().setBounds(iIndex * iUseCount, 0,
								iUseCount, panDesktop.getHeight());
						iIndex++;
					}
				}
			}
		} else {
			AbstractKernPanel [] panels = getAllPanel();
			int iCount = (panels == null ? 0 : panels.length);

			// A cascade needs at least 220 pixels, or 22 per frame if that is more, in both width
			// and height.
			if (iCount > 0 && panDesktop.getWidth() >= Math.max(220, 22 * iCount) &&
							  panDesktop.getHeight() >= Math.max(220, 22 * iCount)) {
				int iDrop = 0;
				for (int i = 0; i < iCount; i++) {
					AbstractKernPanel panel = panels[i];
					if (panel.isDialogFrame() || !panel.isResizable()) {
						iDrop++;
					}
				}
				// Kaskade in 22x22-Schritten mit je 10 Fenstern pro Durchlauf
				int iPixelsPerCas = 22;
				int iCasPerCycle = 10;
				int iUseCount = iCount - iDrop;
				int iDiv = iUseCount / iCasPerCycle;
				int iPix = iPixelsPerCas * iCasPerCycle;
				// All frames get the same size, the desktop minus the largest offset. With fewer
				// than 10 frames that offset is 22 times their number; otherwise it is 220.
				int iW = panDesktop.getWidth() - (iDiv == 0 ? iPixelsPerCas * iUseCount : iPix);
				int iH = panDesktop.getHeight() - (iDiv == 0 ? iPixelsPerCas * iUseCount : iPix);
				int iIndex;
				int iMax;
				for (int j = iDiv; j >= 0; j--) {
					// The last cycle takes the remaining frames. Panels are indexed over all of
					// them, including skipped dialogs, so positions can leave gaps.
					iMax = (j == iDiv ? iCount - iCasPerCycle * iDiv : iCasPerCycle);
					iIndex = 0;
					for (int i = 0; i < iMax; i++) {
						AbstractKernPanel panel = panels[iIndex + j * iCasPerCycle];
						if (!panel.isDialogFrame() && panel.isResizable()) {
							panel.getContainer().setBounds(iIndex * iPixelsPerCas, iIndex * iPixelsPerCas, iW, iH);
						}
						iIndex++;
					}
				}
			}
		}
	}

	/** Aendert den <code>Cursor</code> des Containers.
	 * @param panel Das KernPanel, dessen <code>Cursor</code> geaendert wird.
	 * @param cursor Der neue <code>Cursor</code>.
	 */
	public void setCursor(AbstractKernPanel panel, Cursor cursor) {
		// Alle Container sperren oder entsperren
		for (int i = 0; i < panDesktop.getComponentCount(); i++) {
			// A null cursor re-enables every frame; a custom cursor disables them all; other
			// cursors leave the enabled state as it is.
			if (cursor == null) {
				panDesktop.getComponent(i).setEnabled(true);
			} else if (cursor.getType() == Cursor.CUSTOM_CURSOR) {
				panDesktop.getComponent(i).setEnabled(false);
			}
		}
		// nur den Cursor des angegebenen Panels aendern
		IKernContainer ickm = (panel == null ? null : panel.getContainer());
		if (ickm instanceof KInternalFrame) {
			((KInternalFrame)ickm).setCursor(cursor);
		}
	}

	/** Ermittelt das derzeit selektierte <code>JInternalFrame</code>.
	 * @return Das selektierte <code>JInternalFrame</code> oder <code>null</code>,
	 * wenn es keines gibt.
	 */
	public Component getSelectedComponent() {
		return panDesktop.getSelectedFrame();
	}

	/** Schaltet zwischen den Typen, die dem Modus zur Anordnung der Container liegen,
	 * um. Die Container werden daraufhin neu gezeichnet. */
	public void switchType() {
		if (panDesktop != null) {
			// The type cycles through 0 to 3; only the first three have named constants.
			panDesktop.setType((byte) ((panDesktop.getType() + 1) % 4));
			panDesktop.repaint();
		}
	}

	/** Verknuepft einen bestehendes JComponent mit dem KInternalFrameSwitcher.
	 * @param component Die Komponente, die nun mit dem KInternalFrameSwitcher
	 * verknuepft wird.
	 */
	public void addSwitcherToComponent(Component component) {
		KInternalFrameSwitcher.addSwitcherToComponent(component, true);
	}

	/** Loest einen vorhandenen KInternalFrameSwitcher von der Komponente.
	 * @param component Die Komponente, die nun vom KInternalFrameSwitcher
	 * geloest wird.
	 */
	public void removeSwitcherFromComponent(Component component) {
		KInternalFrameSwitcher.removeSwitcherFromComponent(component, true);
	}

	// ComponentListener
	public void componentHidden(ComponentEvent e) {}

	public void componentMoved(ComponentEvent e) {
		Component frame = (e == null ? null : e.getComponent());
		if (frame != null) {
			// Frames larger than the desktop are shrunk to fit and then moved inside it. setBounds
			// is only called when something changed, which stops the listener from looping on its
			// own move.
			int iWidth = Math.min(panDesktop.getWidth(), frame.getWidth());
			int iHeight = Math.min(panDesktop.getHeight(), frame.getHeight());
			int iX = Math.max(0, Math.min(frame.getX(), panDesktop.getWidth() - iWidth));
			int iY = Math.max(0, Math.min(frame.getY(), panDesktop.getHeight() - iHeight));
			if (frame.getX() != iX || frame.getWidth() != iWidth || 
					frame.getY() != iY || frame.getHeight() != iHeight) {
				frame.setBounds(iX, iY, iWidth, iHeight);
				panDesktop.repaint();
			}
		}
	}

	public void componentResized(ComponentEvent e) {}

	public void componentShown(ComponentEvent e) {}
	// Ende ComponentListener


	/** Ermittelt, ob der Container rechts ueber den Desktop hinausragt.
	 * Ist das der Fall, wird er nach links geschoben, bis er wieder
	 * auf den Desktop passt.
	 * @param panel Der Container.
	 */
	public void ensureVisibleDesktop(AbstractKernPanel panel) {
		IKernContainer ickm = (panel == null ? null : panel.getContainer());
		if (ickm instanceof KInternalFrame) {
			KInternalFrame frame = (KInternalFrame)ickm;
			// Only an overflow on the right is corrected; the frame is moved, never resized, and X
			// is kept at 0 or more.
			if (frame.getX() + frame.getWidth() > panDesktop.getWidth()) {
				frame.setLocation(Math.max(0, panDesktop.getWidth() - frame.getWidth()),
						   		  frame.getY());
			}
		}
	}
}
