package de.garrivik.kern.design;

import de.garrivik.util.components.SwingStateSetter;
import de.garrivik.util.data.SingletonLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyVetoException;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Diese Klasse realisiert einen Container, in dem die KernPanels angezeigt
 * werden.
 */
public final class KInternalFrame extends JInternalFrame
		implements FocusListener, IKernContainer, KeyListener {

	/** Das zugeordnete KernPanel. */
	private transient AbstractKernPanel panKern;
	/** <code>true</code>, waehrend der Container in <code>requestFocus</code>
	 * selektiert wird, sonst <code>false</code>. */
	private transient boolean bFocus;
	/** <code>true</code>, wenn auch die <code>shift</code>-Taste gedrueckt ist. */
	private transient boolean bIsShiftDown;
	/** <code>true</code>, wenn die naechste fokussierbare Komponente
	 * zurueckgegeben wird, sonst <code>false</code>. */
	private transient boolean bUseNextFocusableComponent;
	/** Das Fenster, das den Vollbildmodus darstellt. */
	private transient JWindow winFullScreen;
	/** Die Verwaltungsklasse der Komponente. */
	private transient KInternalFrameFactory facParent;
	/** Die Verwaltungsklasse der Anwendung. */
	private transient IKernDesign krnMain;

	/**
	 * Erzeugt einen neuen KInternalFrame.
	 * @param sTitle Der Titel ist die Ueberschrift des Containers oder
	 * <code>null</code> fuer einen leeren Titel.
	 * @param bResizable <code>true</code>, wenn der Container minimiert und
	 * maximiert werden kann, sonst <code>false</code>.
	 * @param panKern Das zugeordnete KernPanel oder <code>null</code>, wenn
	 * der Content Panel nicht auf das KernPanel reagieren soll.
	 * @param facParent Die Verwaltungsklasse des KInternalFrame.
	 * @param krnMain Die Verwaltungsklasse der Anwendung.
	 */
	public KInternalFrame(String sTitle, boolean bResizable, AbstractKernPanel panKern,
			KInternalFrameFactory facParent, IKernDesign krnMain) {
		// The maximize and iconify buttons are only offered when the application has no maximized
		// frames; resize and close follow bResizable alone.
		super(sTitle, bResizable && !krnMain.hasMaximizedFrames(),
			bResizable, bResizable && !krnMain.hasMaximizedFrames(),
			bResizable);
		// Fixed-size frames use absolute positioning, so added components keep the bounds they
		// were given instead of being laid out.
		if (!bResizable) {
			super.getContentPane().setLayout(null);
		}
		super.addFocusListener(this);
		super.getContentPane().addFocusListener(this);

		super.addKeyListener(this);
		super.getContentPane().addKeyListener(this);
		// Binding Alt in the root pane makes a bare Alt press in this window trigger the "repaint"
		// action key.
		super.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ALT, KeyEvent.ALT_MASK, false), "repaint");

		// The fields are set after the listeners are registered, so a listener call from inside
		// the JInternalFrame constructor sees them unset.
		this.panKern = panKern;
		bFocus = false;
		bIsShiftDown = false;
		bUseNextFocusableComponent = true;
		winFullScreen = null;
		this.facParent = facParent;
		this.krnMain = krnMain;
	}


	/**
	 * Fuegt eine neue Komponente hinzu. Der KInternalFrameSwitcher
	 * wird verlinkt. <code>obj</code> muss vom Typ <code>Component</code> sein.
	 * @param obj Ein JComponent, der die Ansicht fuer das KernPanel bildet.
	 * @param sLocation Die Position der Komponente; null ist gleich "Center".
	 * @see java.awt.BorderLayout
	 */
	public void addComponent(Object obj, String sLocation) {
		if (obj instanceof Component) {
			Component comp = (Component)obj;
			// A null location means BorderLayout "Center"; a component added twice at the same
			// location replaces the earlier one.
			super.getContentPane().add(comp, (sLocation == null ? "Center" : sLocation));
			comp.addKeyListener(this);
			KInternalFrameSwitcher.addSwitcherToComponent(comp, true);
		}
	}

	/**
	 * Hat keine Funktion.
	 * @param component Nicht verwendet.
	 * @return <code>Point(0, 0)</code>.
	 */
	public Point getComponentLocation(Component component) {
		// This always returns a new Point(0, 0) and ignores the argument.
		return new Point();
	}

	/** Entfernt eine vorhandene Komponente. Der KInternalFrameSwitcher
	 * wird geloest.
	 * @param obj Der Container, der aus dem KernPanel entfernt werden
	 * soll.
	 */
	public void removeComponent(Object obj) {
		if (obj instanceof Component) {
			Component comp = (Component)obj;
			// Detaching runs in the reverse order of addComponent: switcher, then key listener,
			// then removal from the content pane.
			KInternalFrameSwitcher.removeSwitcherFromComponent(comp, true);
			comp.removeKeyListener(this);
			super.getContentPane().remove(comp);
		}
	}

	/** Ermittelt die naechste fokussierbare <code>Component</code>.
	 * @return Die naechste <code>Component</code> oder <code>null</code>,
	 * wenn keine vorhanden ist oder die Ermittlung gerade ausgesetzt ist.
	 */
	public Component getNextFocusableComponent() {
		// This returns null while setIcon is running, so Ctrl+Tab cannot move focus in the middle
		// of an iconify.
		return (bUseNextFocusableComponent ? getNextFocusableComponent(bIsShiftDown) : null);
	}

	/** Ermittelt die naechste fokussierbare Komponente ueber die Verwaltungsklasse
	 * der Anwendung.
	 * @param bIsShiftDown <code>true</code>, wenn die vorherige Komponente
	 * ermittelt werden soll, sonst die folgende.
	 * @return Die ermittelte Komponente oder <code>null</code>, wenn keine
	 * Verwaltungsklasse vorhanden ist.
	 */
	private Component getNextFocusableComponent(boolean bIsShiftDown) {
		// Shift held means the previous component, otherwise the next one; the application decides
		// which it is.
		return (krnMain == null ? null : krnMain.getNextFocusableComponent(bIsShiftDown));
	}

	/** Minimiert oder normalisiert den Container.
	 * @param bIconify <code>true</code>, wenn der Container nun minimiert
	 * werden soll, oder <code>false</code>, wenn ein zuvor minimierter 
	 * Container nun wieder normalisiert werden soll.
	 */
	public void iconify(boolean bIconify) {
		// The numeric codes are handed to SwingStateSetter unchanged: 3 iconifies and 4 restores.
		new SwingStateSetter(this, (bIconify ? 3 : 4));
	}

	/** Maximiert oder normalisiert den Container.
	 * @param bMaximize <code>true</code>, wenn der Container nun maximiert 
	 * werden soll, oder <code>false</code>, wenn ein zuvor maximierter Container 
	 * nun wieder normalisiert werden soll.
	 */
	public void maximize(boolean bMaximize) {
		// Code 5 maximizes and 6 restores.
		new SwingStateSetter(this, (bMaximize ? 5 : 6));
	}

	/** Selektiert oder deselektiert den Container.
	 * @param bSelect <code>true</code>, wenn der Container nun per
	 * <code>setSelected</code> auf <code>true</code> gesetzt werden 
	 * soll, oder <code>false</code>, wenn ein zuvor selektierter Container
	 * per <code>setSelected</code> auf <code>false</code> gesetzt werden soll.
	 */
	public void select(boolean bSelect) {
		// Code 1 selects and 2 deselects. The desktop check and toFront run after every call, even
		// when deselecting.
		new SwingStateSetter(this, (bSelect ? 1 : 2));
		if (facParent != null) {
			facParent.ensureVisibleDesktop(panKern);
		}
		super.toFront();
	}


	// Interface FocusListener
	/** Reagiert auf das Holen des Focus.
	 * Wenn der Focus im Container steht, befindet sich auch das KernPanel im Focus.
	 * @param e Das FocusEvent. */
	public void focusGained(FocusEvent e) {
		if (panKern != null) {
			panKern.focusGained((e == null ? null : e.getSource()));
		}
	}

	public void focusLost(FocusEvent e) {}
	// Ende Interface FocusListener


	// Interface KeyListener
	public void keyPressed(KeyEvent e) {
		if (e != null) {
			bIsShiftDown = e.isShiftDown();
		}
	}

	/**
	 * The Shift state is refreshed on every release, including consumed events, so a later
	 * Ctrl+Tab picks the right direction.
	 */
	public void keyReleased(KeyEvent e) {
		if (e != null) {
			bIsShiftDown = e.isShiftDown();
		}
		if (e != null && !e.isConsumed()) {
			bIsShiftDown = e.isShiftDown();
			// In full-screen mode, F11 or Escape leaves it and the event is consumed so nothing
			// else handles it.
			if (winFullScreen != null && (e.getKeyCode() == KeyEvent.VK_F11 || 
					e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
				hideFullScreen();
				e.consume();
			} else if (e.getKeyCode() == KeyEvent.VK_TAB && e.isControlDown() && winFullScreen == null) {
				e.consume();
				Component comp = getNextFocusableComponent();
				if (comp != null) {
					comp.requestFocus();
				}
			} else {
				// Alt+Minus opens the system menu only if the application first accepts the event;
				// callUseKeyEvent consumes it in that case, so the isConsumed check runs before
				// it. Iconified frames skip this.
				Object os = (!e.isConsumed() && callUseKeyEvent(e) && e.isAltDown() && 
						e.getKeyCode() == KeyEvent.VK_MINUS &&
						!super.isIcon() ? UIManager.getLookAndFeelDefaults().get("InternalFrame.actionMap") : null);
				// The look-and-feel default may be missing or of another type; in that case action
				// stays null and nothing is called.
				Action action = (os instanceof ActionMap ? ((ActionMap)os).get("showSystemMenu") : null);
				if (action != null) {
					action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "showSystemMenu"));
				}
			}
		}
	}

	public void keyTyped(KeyEvent e) {}
	// Ende Interface KeyListener


	// IKernContainer
	/**
	 * Beendet die Anwandung des KInternalFrame und gibt die belegten Systemresourcen 
	 * frei. Alle untergeordneten Container werden ebenfalls geloescht.
	 */
	public void dispose() {
		// These are the frame's direct children, such as the root pane, and not the content pane's
		// children, so they are detached before removeAll.
		for (int i = 0; i < super.getComponentCount(); i++) {
			KInternalFrameSwitcher.removeSwitcherFromComponent(super.getComponent(i), true);
			super.getComponent(i).removeKeyListener(this);
		}
		super.removeAll();
		super.getContentPane().removeKeyListener(this);
		super.removeKeyListener(this);
		super.getContentPane().removeFocusListener(this);
		super.removeFocusListener(this);
		// The full-screen window is closed and disposed here, and panKern stays set;
		// destroy clears it separately.
		hideFullScreen();
		facParent = null;
		krnMain = null;
		super.dispose();
	}

	/**
	 * Loest die Verbindung dieses Containers zu seinem KernPanel.
	 */
	void destroy() {
		panKern = null;
	}

	/** Stellt die angezeigte Komponente auf der gesamten Bildschirmflaeche
	 * dar. <code>obj</code> muss vom Typ <code>Component</code> sein.
	 * @param obj Ein JComponent, der die Ansicht fuer das KernPanel bildet.
	 */
	public void showFullScreen(Object obj) {
		// A second call while full screen is showing closes it, so this method toggles.
		if (winFullScreen == null) {
			if (obj instanceof Component) {
				// The window is owned by the application frame when there is one; without krnMain
				// it has no owner.
				winFullScreen = new JWindow(krnMain == null ? null : krnMain.getFrame());
				winFullScreen.setSize(super.getToolkit().getScreenSize());
				// A component can have only one parent, so it is taken out of the content pane
				// before being added to the window.
				super.getContentPane().remove((Component)obj);
				winFullScreen.getContentPane().add((Component)obj);
				winFullScreen.addKeyListener(this);
				winFullScreen.getContentPane().addKeyListener(this);
				winFullScreen.setVisible(true);
			}
		} else {
			hideFullScreen();
		}
	}

	/** Entfernt den Vollbildmodus. Die Komponente wird wieder im Container
	 * angezeigt. */
	public void hideFullScreen() {
		if (winFullScreen != null) {
			// Index 0 is used because showFullScreen puts exactly one component into the window.
			Component comp = winFullScreen.getContentPane().getComponent(0);
			winFullScreen.removeKeyListener(this);
			winFullScreen.getContentPane().removeKeyListener(this);
			winFullScreen.setVisible(false);
			winFullScreen.getContentPane().removeAll();
			// removeNotify releases the native peer before dispose. An IllegalStateException from
			// dispose is logged, and restoring the component still goes ahead.
			winFullScreen.removeNotify();
			try {
				winFullScreen.dispose();
			} catch (IllegalStateException e) {
				SingletonLogger.getLogger().printStackTrace(e, 3);
			}
			winFullScreen = null;
			super.getContentPane().add(comp, "Center");
			// Hiding and then showing the component again forces it to be revalidated and
			// repainted in its old parent before the layout runs.
			comp.setVisible(false);
			comp.setVisible(true);
			super.getContentPane().doLayout();
		}
	}
	// Ende IKernContainer


	/** Regelt, dass der Container den Focus bekommt. Ausserdem wird er auf <code>
	 * selected</code> gesetzt. Als Ergebnis bekommt das KernPanel den Focus
	 * zugeordnet.
	 */
	public void requestFocus() {
		super.requestFocus();
		// bFocus guards against re-entry in case setSelected leads back into requestFocus; a frame
		// that is already selected is not selected again.
		if (!bFocus && !isSelected()) {
			bFocus = true;
			try {
				super.setSelected(true);
			} catch (PropertyVetoException pve) {
				SingletonLogger.getLogger().printStackTrace(pve, 3);
			}
			bFocus = false;
		}
	}


	/**
	 * Teilt der Anwendung mit, dass ein KeyEvent abgesetzt wurde.
	 * @param e Das KeyEvent mit den Informationen.
	 * @return <code>true</code>, wenn die Anwendung das KeyEvent verwendet
	 * hat; das KeyEvent wird dann verbraucht.
	 * @see IKernDesign#useKeyEvent
	 */
	private boolean callUseKeyEvent(KeyEvent e) {
		boolean b = (e != null && krnMain != null && krnMain.useKeyEvent(e.getKeyCode(),
				e.getKeyChar(), e.isAltDown(), e.isShiftDown(), e.isControlDown(), e.isConsumed()));
		if (b) {
			e.consume();
		}
		return b;
	}

	public void setIcon(boolean bIcon) throws PropertyVetoException {
		// Focus traversal is switched off during iconify. If super.setIcon throws, the flag stays
		// false and the next-component lookup stays disabled.
		bUseNextFocusableComponent = false;
		super.setIcon(bIcon);
		bUseNextFocusableComponent = true;
	}

	public AbstractKernPanel getKernPanel() {
		return panKern;
	}

	public Container getPanel() {
		return super.getContentPane();
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		// When the panel rejects the requested size, the frame keeps its current size, capped at
		// the request, and is centred on the requested rectangle. For example, a request of
		// (0,0,800,600) on a 400x300 frame gives (200,150,400,300); the position is clamped at 0.
		if (panKern == null || panKern.useNormalBounds(super.getParent(), width, height)) {
			super.setBounds(x, y, width, height);
		} else {
			super.setBounds(Math.max(0, x + width / 2 - super.getWidth() / 2),
					Math.max(0, y + height / 2 - super.getHeight() / 2),
					Math.min(width, super.getWidth()),
					Math.min(height, super.getHeight()));
		}
	}

	@Override
	public void setSelected(boolean selected) throws PropertyVetoException {
		// The panel is told about the change before Swing applies it, so it is notified even if
		// the change is vetoed.
		if (panKern != null) {
			panKern.activate(selected);
		}
		super.setSelected(selected);
	}

	public void setBounds(int width, int height) {
		// Width and height describe the content area. The border insets are added to the width,
		// and the whole preferred height of the frame is added to the height.
		Insets i = super.getBorder().getBorderInsets(this);
		super.setSize(width + i.left + i.right, height + super.getPreferredSize().height);
	}

	public void setContainerBackground(Color color) {
		super.getContentPane().setBackground(color);
	}

	public void setContainerCursor(Cursor cursor) {
		super.getContentPane().setCursor(cursor);
	}

	public void replaceComponent(Component oldComponent, Component newComponent) {
		// Only the switcher links move; the components themselves are neither added nor removed
		// here.
		if (oldComponent != null) {
			KInternalFrameSwitcher.removeSwitcherFromComponent(oldComponent, true);
		}
		if (newComponent != null) {
			KInternalFrameSwitcher.addSwitcherToComponent(newComponent, true);
		}
	}


}
