package de.garrivik.util.xml.swing;

import de.garrivik.util.components.MinimumSizeListener;
import de.garrivik.util.components.SwingFocusRequester;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;
import de.garrivik.util.xml.IXMLParent;
import de.garrivik.util.xml.KXML;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;
import de.garrivik.util.xml.KXMLObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

/**
 * Wraps a Swing component, proxies most methods to the component. 
 */
public final class KXMLComponentSwing extends KXMLComponent {
	// List of all component classes know by this (sub)project
	private static final Map COMPONENTHANDLERS = new HashMap();

	// Tooltip representation
	final static Color TOOLTIP_BACKGROUND = new Color( 211, 170, 14 );
	final static Color TOOLTIP_FOREGROUND = new Color( 230, 60, 0 );
	final static Font TOOLTIP_FONT = new Font( "TimesRoman", Font.PLAIN, 10 );

	// True if the window was closed even before it has been shown.
	private transient boolean bIsAlreadyDisposed = false;

	// The Swing component should not show a tooltip now, because it has been
	// already shown.
	private transient boolean bShowToolTips = true;

	// Holds the reference to the component that needs to be made visible.
	// Can point to a JPanel containing the xml component.
	private transient Component comVisible = null;

	// Holds the reference to the xml-raw component (like a JTable)
	private transient Component comXML = null;

	// A handler that handles the xml-control
	private transient ComponentHandler hanComponent = null;

	// The button number that has been pressed.
	private transient int iButton = 0;

	// If not null, look at it to find out if data changed from the last set.
	private transient String sOldXMLForm = null;

	// Static constructor
	static {
		// Handlers are registered once, when the class loads. createMyComponent resolves the
		// component class attribute against this map.
		addComponentHandler( new JButtonHandler() );
		addComponentHandler( new JCheckBoxHandler() );
		addComponentHandler( new JComboBoxHandler() );
		addComponentHandler( new JLabelHandler() );
		addComponentHandler( new JPanelHandler() );
		addComponentHandler( new JProgressBarHandler() );
		addComponentHandler( new JRadioButtonHandler() );
		addComponentHandler( new JTableHandler() );
		addComponentHandler( new JTextFieldHandler() );
		addComponentHandler( new KTextAreaHandler() );
		addComponentHandler( new LogoHandler() );
		addComponentHandler( new RollOverButtonHandler() );
		addComponentHandler( new JMenuHandler() );
		addComponentHandler( new JMenuItemHandler() );
		addComponentHandler( new JCheckBoxMenuItemHandler() );
		addComponentHandler( new JRadioButtonMenuItemHandler() );
		addComponentHandler( new JSeparatorHandler() );
	}

	/**
	 * Add a new component handler that can handle a certain component
	 * visualization.
	 */
	public static void addComponentHandler( ComponentHandler handler ) {
		if( handler != null ) {
			// Each handler is registered under its full class name and, if it has one, also under
			// its short name. A later handler with the same name replaces the earlier one.
			COMPONENTHANDLERS.put( handler.getComponentClassName(), handler );
			String shortComponentClassName = handler.getShortName();
			if( shortComponentClassName != null )
				COMPONENTHANDLERS.put( shortComponentClassName, handler );
		}
	}
	
	/**
	 * Create from an existing component.
	 */
	KXMLComponentSwing( KXMLComponent other ) {
		super( other );
	}

	/**
	 * Read data from the componentvalue to the dataobject.
	 */
	public boolean actualizeValue() {
		// With no handler the value counts as valid. A failing validation is still accepted when
		// the element is explicitly disabled through its ENABLED attribute.
		boolean bRet = (hanComponent == null) ? true :
			hanComponent.actualizeValue( comXML, this );
		// Do not ask this element for validity if it is disabled by attribute.
		if( bRet == false ) {
			String sEnabled = super.getAttribute( KXMLAttribute.ENABLED );
			if( sEnabled != null && !KConversion.parseBoolean( sEnabled ) )
				bRet = true;
		}
		return bRet;
	}

	/**
	 * This method does complete functional checks.
	 * Returns true if data can stay as they are.
	 */
	public boolean checkDialog( int iButton ) {
		boolean bRet = true;
		KXMLComponent xmlRoot = getRoot();
		// This remembers whether FOCUSONERROR was unset before, so the temporary value can be
		// cleared again after the error message.
		boolean bSetAttrFocusOnErrorValue = (xmlRoot == null) ||
				xmlRoot.getAttribute( KXMLAttribute.FOCUSONERROR ) == null;
		if( bRet ) {
			// validate the values of all children
			bRet = (iButton < 1) || super.actualizeValues();
			// on failure focus the error field and show a message
			if( bRet == false && xmlRoot != null ) {
				xmlRoot.setAttribute( KXMLAttribute.FOCUS,
						xmlRoot.getAttribute(
						KXMLAttribute.FOCUSONERROR ) );
				KXML.showErrorMessage( xmlRoot, "DtError00",
						KXMLComponent.getProperty( "DlCheck00" ) );
				if( bSetAttrFocusOnErrorValue == true )
					xmlRoot.setAttribute( KXMLAttribute.FOCUSONERROR, null );
			}
		}
		return bRet;
	}

	/**
	 * Close the dialog if the given button passes the checks.
	 */
	public void closeDialog( int iButton ) {
		// The flag is set before the checks, so a close that comes before show() has made the
		// window visible stops show() from displaying it. show() clears the flag again at its end.
		bIsAlreadyDisposed = true;
		// The dialog closes only when both checks pass; otherwise it stays open and iButton keeps
		// its previous value.
		if( super.verifyDialog( iButton ) && checkDialog( iButton ) ) {
			this.iButton = iButton;
			Component comAncestor = comVisible;
			// This walks up from the visible component to the enclosing AWT Dialog. Nothing is
			// closed when the component is not inside a dialog.
			while( (comAncestor != null) && !(comAncestor instanceof Dialog) )
				comAncestor = comAncestor.getParent();
			if( comAncestor != null ) {
				comAncestor.setVisible( false );
				((Dialog)comAncestor).dispose();
			}
		}
	}

	/**
	 * Dispose myself.
	 */
	public void dispose() {
		comVisible = null;
		if( hanComponent != null ) {
			if( comXML != null )
				hanComponent.dispose( comXML );
			hanComponent = null;
		}
		comXML = null;
		sOldXMLForm = null;
		// Only this element's components are released here; disposeInternal also releases those of
		// the children.
		super.dispose();
	}

	/**
	 * Return true if no reference to this component anymore exists.
	 */
	public boolean isClosed() {
		// This is true until the component has been created and again after dispose.
		return comXML == null;
	}

	/**
	 * Dispose references to created components of myself
	 * and recursively of all children.
	 */
	private void disposeInternal() {
		comVisible = null;
		if( hanComponent != null ) {
			if( comXML != null )
				hanComponent.dispose( comXML );
			hanComponent = null;
		}
		comXML = null;
		for( int iChild = 0; iChild < super.getChildCount(); iChild++ ) {
			((KXMLComponentSwing)super.getChildAt( iChild )).disposeInternal();
		}
	}

	/**
	 * Return the component looked for
	 * also look at the model or at the document,
	 * maybe the search item is such one.
	 */
	public KXMLComponent findXMLComponent( Object object ) {
		KXMLComponent xmlResult = null;
		if( (comXML != null) && comXML.equals( object ) ) {
			xmlResult = this;
		} else {
			if( (comXML instanceof JTable) &&
					((JTable)comXML).getModel().equals( object ) ) {
				xmlResult = this;
			} else {
				if( (comXML instanceof JTextComponent) &&
						((JTextComponent)comXML).getDocument().
						equals( object ))
					xmlResult = this;
				else
					xmlResult = super.findXMLComponent( object );
			}
		}
		return xmlResult;
	}

	/**
	 * Return the control of this component, creating it if needed.
	 * The result might be null.
	 */
	public Component getMyComponent() {
		if( comXML == null )
			createMyComponent( false );
		return comXML;
	}

	/**
	 * Get the parent JDialog or JFrame of this component.
	 */
	public Window getParentWindow() {
		Component comParent = comVisible;
		while( (comParent != null) && !(comParent instanceof Dialog) )
			comParent = comParent.getParent();
		if( (comParent == null) ) {
			comParent = getFrame( comVisible, false );
		}
		return (Window)comParent;
	}

	/**
	 * Has the dialog changed its state because of user interaction.
	 */
	public boolean isChanged() {
		// No saved snapshot means the dialog counts as changed. Otherwise the current XML form is
		// compared with the one stored by setChanged(false).
		return (sOldXMLForm == null) || 
				!toXMLString( new StringBuffer(), 0 ).toString().
				equals( sOldXMLForm );
	}

	/**
	 * Set the actual value into the field.
	 */
	public boolean redrawValue() {
		boolean bRet = (hanComponent == null) ? true :
			hanComponent.redrawValue( comXML, this );
		if( comXML != null )
			comXML.repaint();
		return bRet;
	}

	/**
	 * Focus the field.
	 */
	public void requestFocus() {
		if( comXML != null )
			new SwingFocusRequester( comXML, true );
	}

	/**
	 * Mark the current state as changed or store it as unchanged.
	 */
	public void setChanged( boolean bChanged ) {
		// false stores a snapshot of the current XML form; true drops it, so isChanged() reports
		// true.
		sOldXMLForm = bChanged ? null :
				toXMLString( new StringBuffer(), 0 ).toString();
	}

	/**
	 * Set the cursor symbol.
	 */
	public void setCursor( int iCursor ) {
		// 1 shows the wait cursor and 2 shows the hand cursor on the root component; any other
		// value restores the default. getRoot() and getParentWindow() must be non-null here.
		switch( iCursor ) {
		case 1:
			getRoot().getMyComponent().setCursor(
					Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
			getParentWindow().setCursor(
					Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
			break;
		case 2:
			getRoot().getMyComponent().setCursor(
					Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
			break;
		default:
			getRoot().getMyComponent().setCursor( Cursor.getDefaultCursor() );
			getParentWindow().setCursor( Cursor.getDefaultCursor() );
		}
	}

	/**
	 * Set this object enabled and recursively its children.
	 * Connects the component with a label with the LABELFOR functionality.
	 */
	public boolean setEnabled( boolean bEnabled ) {
		// The value returned by the superclass is the effective state, and it is passed on to the
		// component and to its label.
		bEnabled = super.setEnabled( bEnabled );
		if( comXML != null ) {
			comXML.setEnabled( bEnabled );

			Component com = null;
			KXMLComponent xmlLabel = super.getRoot().
					getXMLComponent( super.getAttribute( 
					KXMLAttribute.LABELFOR ) );
			// maybe the label also needs enabling
			if( (xmlLabel != null) && (xmlLabel.getAttribute( 
						KXMLAttribute.LABELFOR ) == null) )
				xmlLabel.setEnabled( bEnabled );
			else {
				// otherwise look for a label inside the surrounding panel
				com = (xmlLabel != null) || (comXML == comVisible) ||
						!(comVisible instanceof JPanel) ? null :
						(JPanel)comVisible;
				int iElementCount = com == null ? 0 :
						((JPanel)com).getComponentCount();
				for( int iElement = 0; iElement < iElementCount; iElement++ ) {
					com = ((JPanel)comVisible).getComponent( iElement );
					if( com != comXML && com instanceof JLabel &&
							((JLabel)com).getLabelFor() == comXML ) {
						com.setEnabled( bEnabled );
						break;
					}
				}
			}
		}
		return bEnabled;
	}

	/**
	 * Set a component visible or invisible but do not dispose it.
	 * This method sets the LABELFOR label and the current and all children.
	 */
	public void setVisible( boolean bVisible ) {
		if( comXML != null ) {
			// component needs a prepared size
			if( KConversion.parseBoolean( 
					super.getAttribute( KXMLAttribute.SETPREFERREDSIZE ) ) &&
					(comVisible instanceof JComponent) ) {
				String sPrefHeight = 
					super.getAttribute( KXMLAttribute.PREF_HEIGHT );
				String sPrefWidth = 
					super.getAttribute( KXMLAttribute.PREF_WIDTH );

				Container conParent = comVisible.getParent();
				// With no parent the limit stays Integer.MAX_VALUE, so only the PREF_WIDTH and
				// PREF_HEIGHT attributes or the computed size apply.
				int iWidth = Integer.MAX_VALUE;
				int iHeight = Integer.MAX_VALUE;
				if( conParent != null ) {
					Insets insets = conParent.getInsets();
					iWidth = conParent.getWidth() -
							insets.left - insets.right;
					iHeight = conParent.getHeight() -
							insets.top - insets.bottom;
				}

				((JComponent)comVisible).setPreferredSize( null );
				((JComponent)comVisible).setPreferredSize( 
						new Dimension( 
						Math.min( iWidth, sPrefWidth == null ?
						comVisible.getPreferredSize().width :
						KConversion.parseInt( sPrefWidth ) ),
						Math.min( iHeight, sPrefHeight == null ? 
						comVisible.getPreferredSize().height :
						KConversion.parseInt( sPrefHeight ) ) ) );
			}

			// maybe the label also needs switching of visibility
			Component com = null;
			// hide/show only the parent
			if( comVisible != null ) {
				String sType = super.getAttribute( KXMLAttribute.TYPE );
				// Only an empty grid cell or a flow-layout element hides the wrapping panel as
				// well; in other cases the panel stays visible.
				if( (sType != null && "default.GridLayout.EMPTY".
						equals( sType )) || super.getAttribute(
						KXMLAttribute.FLOWLAYOUT ) != null )
					comVisible.setVisible( bVisible );
				// hide/show the refered JLabel
				if( (sType != null) &&
						"default.GridBagLayout".equals( sType ) ) {
					// In a GridBagLayout the matching label inside the wrapping panel is switched
					// with the component, and the panel is laid out again.
					com = (comXML == comVisible) || !(comVisible instanceof JPanel) ? null :
							(JPanel)comVisible;
					int iElementCount = com == null ? 0 :
							((JPanel)com).getComponentCount();
					for( int iElement = 0; iElement < iElementCount;
							iElement++ ) {
						com = ((JPanel)comVisible).getComponent( iElement );
						if( com != comXML && com instanceof JLabel &&
							((JLabel)com).getLabelFor() == comXML ) {
						com.setVisible( bVisible );
						((JPanel)comVisible).doLayout();
						break;
						}
					}
				}
			}
			// set data component
			comXML.setVisible( bVisible );
			KXMLComponent xmlParent = super.getParent();

			// if the parent wants it, prearrange its maximum size
			// to the preferred height
			if( xmlParent != null && xmlParent.getAttribute(
					KXMLAttribute.SETPREFHEIGHTTOMAX ) != null ) {
				Component comParent = xmlParent.getMyComponent();
				Dimension szMax = comParent.getMaximumSize();
				Dimension szPref = comParent.getPreferredSize();
				// Width gets at least one pixel more than the current maximum; height is fixed to
				// the preferred height, so the parent does not grow vertically.
				szMax.width = Math.max( szPref.width, szMax.width + 1 );
				szMax.height = szPref.height;
				if( comParent instanceof JComponent )
					((JComponent)comParent).setMaximumSize( szMax );
			}
		}
		super.setVisible( bVisible );
	}

	/**
	 * Pop up a new dialog, enable input of data. The dialog stays
	 * modal and gets immediately destroyed when closing. Return the
	 * number of the button used to close it.
	 * @param xmlParent may be null, but this results usually in bad looking
	 * dialogs.
	 */
	public int show( KXMLComponent xmlParent, IXMLParent xmlTarget ) {
		// The dialog parent is stored only while the components are built and the focus target is
		// looked up; it is cleared afterwards.
		super.setObject( KXMLObject.DIALOGPARENT, xmlParent );

		// build and install buttons
		JButton[] arButtons = null;
		KXMLComponent xmlButtons =
				super.getXMLDialogButtons();
		if( xmlButtons != null ) {
			arButtons = new JButton[xmlButtons.getChildCount()];

			// Buttons without CTRLNR are numbered from 10 upward. LASTCTRLNR then holds the next
			// free number for later controls.
			int iControlNr = 10;
			KXMLComponentListener klis = null;

			for( int iButton = 0; iButton < xmlButtons.getChildCount(); iButton++ ) {
				KXMLComponent xmlButton = xmlButtons.getChildAt( iButton );
				String id = xmlButton.getLabel();
				JButton button = new JButton(
					KXMLComponent.getProperty( id ) );
				if( KXMLComponent.getGlobalFont() != null )
					button.setFont( KXMLComponent.getGlobalFont() );

				// set shortcut
				char sh = KXMLComponent.getCharProperty( id );
				if( sh > 0 )
					button.setMnemonic( sh );

				// set default behaviour
				button.setDefaultCapable( iButton == 0 );

				// find listeners (if defined with the simple scheme)
				Object oListener = xmlButton.getAttribute(
						KXMLAttribute.LISTENER_CLASS ) == null ?
						klis == null ? klis =
						new KXMLComponentListener( this ) : klis :
						super.createListener( xmlButton );
				if( oListener instanceof KXMLComponentListener ) {
					// finally attach the listeners to the component
					button.addActionListener( (KXMLComponentListener)oListener );
					button.addKeyListener( (KXMLComponentListener)oListener );
				} else {
					// care about a fallback listener
					if( klis == null )
						klis = new KXMLComponentListener( this );
					button.addActionListener( klis );
					button.addKeyListener( klis );
					if( oListener instanceof ActionListener )
						button.addActionListener( (ActionListener)oListener );
					if( oListener instanceof KeyListener )
						button.addKeyListener( (KeyListener)oListener );
				}
				// make listener easily available
				button.setActionCommand( xmlButton.getActionCommand() );
				String sEnabled = xmlButton.getAttribute( 
						KXMLAttribute.ENABLED );
				if( sEnabled != null )
					button.setEnabled( KConversion.parseBoolean( sEnabled ) );
				// initialize control code numbers (start at the dialog code)
				if( xmlButton.getAttribute( KXMLAttribute.CTRLNR ) == null )
					xmlButton.setAttribute( KXMLAttribute.CTRLNR,
						String.valueOf( iControlNr++ ) );
				((KXMLComponentSwing)xmlButton).comVisible = button;
				((KXMLComponentSwing)xmlButton).comXML = button;
				arButtons[ iButton ] = button;
			}
			// field numbers available for user defined controls
			xmlButtons.getRoot().setAttribute(
					KXMLAttribute.LASTCTRLNR, 
					String.valueOf( iControlNr ) );
			super.getRoot().setAttribute( 
					KXMLAttribute.LASTCTRLNR, 
					String.valueOf( iControlNr ) );
		}


		createMyComponent( false );
		// Button groups are cleared after the component tree is built, so radio buttons do not
		// join groups from a later dialog.
		AbstractButtonHandler.clearButtonGroups();

		// find the target component inside the parent
		Object oParent = super.getObject( KXMLObject.DIALOGPARENT );
		KXMLComponent xmlFocusTarget = null;
		if( oParent instanceof KXMLComponent ) {
			xmlFocusTarget = ((KXMLComponent)oParent).getXMLComponent(
					super.getAttribute( KXMLAttribute.TARGET ) );
			if( xmlFocusTarget == null )
				xmlFocusTarget = ((KXMLComponent)oParent).getXMLComponent(
					((KXMLComponent)oParent).getAttribute( KXMLAttribute.PARENTTARGET ) );
		}
		super.setObject( KXMLObject.DIALOGPARENT, null );

		// call the redraw attribute
		String sRedrawNr = super.getAttribute( KXMLAttribute.REDRAWVALUES );
		if( sRedrawNr != null ) {
			KXMLComponent xmlChildToRedraw = super.getRoot().getXMLComponent( sRedrawNr );
			if( xmlChildToRedraw != null )
				xmlChildToRedraw.redrawValues();
		}

		// Check the var. bSaveState and call the method to mark myself as it.
		String sSaveState = super.getAttribute( KXMLAttribute.SAVESTATE );
		// An unset SAVESTATE counts as true, so the opening state is stored as unchanged.
		if( sSaveState == null || KConversion.parseBoolean( sSaveState ) )
			setChanged( false );

		if( xmlTarget != null )
			super.setObject( KXMLObject.XMLPARENT, xmlTarget );
		Component comParent = xmlParent == null ? null : xmlParent.getMyComponent();
		if( comParent != null )
			comParent.setCursor( Cursor.getDefaultCursor() );

		String sTitle = super.getAttribute( KXMLAttribute.LABEL );
		if( sTitle == null )
			sTitle = KXMLComponent.getProperty( super.getPrimaryKey() );
		else 
			if( !"plain".equals( 
				super.getAttribute( KXMLAttribute.FORMAT ) ) )
				sTitle = KXMLComponent.getProperty( sTitle );

		Component comInternal = null;
		// With dialog buttons the content is placed in a JOptionPane that holds those buttons;
		// otherwise the component goes in as it is.
		if( arButtons == null )
			comInternal = comVisible;
		else {
			comInternal = new JOptionPane( 
					comVisible,
					JOptionPane.PLAIN_MESSAGE,
					JOptionPane.OK_CANCEL_OPTION, 
					null, arButtons, null );
		}

		// Do I have a parent Swing component?
		JDialog dilParent = comParent == null ? null :
			comParent instanceof JDialog ? (JDialog)comParent : null;
		if( dilParent == null && comParent != null ) {
			Component comParentParent = comParent;
			while( (comParentParent != null) && 
					!(comParentParent instanceof JDialog) )
				comParentParent = comParentParent.getParent();
			// Walks up to the nearest enclosing JDialog; this stays null if the parent lies in a
			// frame.
			dilParent = (JDialog)comParentParent;
		}

		// Prepare the JDialog to add the component to it.
		JDialog rDialD = null;
		Window rWin = null;
		Frame mainframe = null;

		// no parent: use the shared root frame
		if( comParent == null ) {
			// Without a parent component the dialog is owned by the shared root frame and is
			// modal.
			rDialD = new JDialog( JOptionPane.getRootFrame(), sTitle, true );
		} else {
			// normal dialog
			if( dilParent == null ) { // owned by the frame
				mainframe = getFrame( comParent, true );
				new ParentWindowFocusListener( mainframe );
				rDialD = new JDialog( mainframe, sTitle, true );
			} else { // owned by the parent dialog
				new ParentWindowFocusListener( dilParent );
				rDialD = new JDialog( dilParent, sTitle, true );
			}
		}
		rWin = rDialD;
		rDialD.getContentPane().add( comInternal );

		// bind Alt to a repaint action
		InputMap map = rDialD.getRootPane().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW );
		if( map != null )
			map.put( KeyStroke.getKeyStroke( KeyEvent.VK_ALT,
				KeyEvent.ALT_MASK, false ), "repaint" );

		// pack the window to adjust to the necessary size
		rWin.pack();

		// all dialogs have a size
		MinimumSizeListener kminsizel = null;
		// The packed size becomes the minimum size unless NOMINIMUMSIZE is true.
		if( !KConversion.parseBoolean( 
				super.getAttribute( KXMLAttribute.NOMINIMUMSIZE ) ) ) {
			kminsizel = new MinimumSizeListener( rWin.getSize() );
			rWin.addComponentListener( kminsizel );
		}

		// associate maximum window size (if wanted)
		String sMaxSize = super.getRoot().getAttribute( KXMLAttribute.MAXSIZE );

		// resize the component to a proper size
		Dimension szMaxSize = rWin.getToolkit().getScreenSize();

		// resize new dialog to bounds attribute as defined in the root element
		// if the size is not too small
		String sBounds = super.getRoot().getAttribute( KXMLAttribute.BOUNDS );
		boolean bBoundAppl = false ;
		try {
			int iSeparator = sBounds == null ? -1 : sBounds.indexOf( ',' );
			if( iSeparator > -1 ) {
				// The bounds attribute has the form "x,y,w,h", for example "100,50,640,480". A
				// malformed value is logged, and the dialog falls back to the maximum-size
				// handling below.
				int x = Integer.parseInt( sBounds.substring( 0, iSeparator ) );
				// The second index is reassigned inside the expression, so iSeparator then points
				// at the next comma. Math.max keeps the end at or after the start when no further
				// comma exists, giving an empty substring that Integer.parseInt rejects with a
				// NumberFormatException.
				int y = Integer.parseInt( sBounds.substring( iSeparator + 1, 
						Math.max( iSeparator + 1, (iSeparator = sBounds.indexOf( ',', iSeparator + 1 )) ) ) );
				int w = Integer.parseInt( sBounds.substring( iSeparator + 1,
						Math.max( iSeparator + 1, (iSeparator = sBounds.indexOf( ',', iSeparator + 1 )) ) ) );
				int h = Integer.parseInt( sBounds.substring( iSeparator + 1 ) );
				// Bounds are applied only for a width above 50 and a height above 20. The dialog
				// never shrinks below its packed size and never grows beyond the screen.
				if( w > 50 && h > 20 ) {
					// a arbitrary size is given in the project file...
					rWin.setBounds( x, y,
							Math.max( rWin.getWidth(), Math.min( w, szMaxSize.width ) ),
							Math.max( rWin.getHeight(), Math.min( h, szMaxSize.height ) ) );
					// A set flag skips the maximum-size clamp and the placement relative to the
					// parent, so the stored position is kept.
					bBoundAppl = true;
				}
			}
		} catch( NumberFormatException e ) {
			SingletonLogger.getLogger().printStackTrace( e, 3 );
		}

		if( !bBoundAppl ) {
			int iMaxSeparator = sMaxSize == null ? -1 : sMaxSize.indexOf( ',' );
			// Without a "w,h" maximum size, the limit is the screen less 20 pixels, capped at
			// 1280x1024. On a 1920x1080 screen that gives 1280x1024; on a 1024x768 screen it gives
			// 1004x748.
			if( iMaxSeparator == -1 ) {
				// use full size for big data
				szMaxSize.width = Math.min( szMaxSize.width - 20, 1280 );
				szMaxSize.height = Math.min( szMaxSize.height - 20, 1024 );
			} else {
				// use size settings
				try {
					szMaxSize = new Dimension(
							Integer.parseInt( sMaxSize.substring( 0, iMaxSeparator ) ),
							Integer.parseInt( sMaxSize.substring( iMaxSeparator + 1 ) ) );
				} catch( NumberFormatException e ) {
					SingletonLogger.getLogger().printStackTrace( e, 3 );
					// use full size for big data
					szMaxSize.width = Math.min( szMaxSize.width - 20, 1280 );
					szMaxSize.height = Math.min( szMaxSize.height - 20, 1024 );
				}
			}

			// The size only shrinks here: the packed size is kept unless it exceeds the limit.
			rWin.setSize( Math.min( rWin.getWidth(), szMaxSize.width ),
					Math.min( rWin.getHeight(), szMaxSize.height ) );
		}

		// register event handling
		KXMLListenerComponent xmllistener =
				new KXMLListenerComponent( this );

		// place the dialog relative to its parent
		if( !bBoundAppl )
			rDialD.setLocationRelativeTo( 
				comParent == null ? rWin.getOwner() : comParent );

		// install window listeners
		if( super.getAttribute(
				KXMLAttribute.DIALOGCLOSEMESSAGE ) != null ) {
			// if a close message exists it overrides the default
			rDialD.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
			rWin.addWindowListener( xmllistener );
		}
		rWin.addComponentListener( xmllistener );
		rWin.addFocusListener( xmllistener );
		Object oListener = super.createListener( this );
		if( oListener instanceof ComponentListener )
			rWin.addComponentListener(
					(ComponentListener)oListener );

		// keep the dialog off the target component
		if( xmlFocusTarget != null ) {
			Component comTarget = xmlFocusTarget.getMyComponent();
			Point ptLocation = 
					comTarget == null || !comTarget.isShowing() ? null :
					comTarget.getLocationOnScreen();
			if( ptLocation != null ) {
				// This moves the dialog so that it does not cover the target component's area on
				// screen. It is skipped when the target is not showing.
				ensureComponentIsOutside(
					ptLocation.x, ptLocation.y,
					comTarget.getWidth(), comTarget.getHeight() );
			}
		}

		// final installation
		if( !bIsAlreadyDisposed )
			rWin.setVisible( true );

		// store new size and position
		if( sBounds != null )
			super.getRoot().setAttribute( KXMLAttribute.BOUNDS,
				rWin.getX() + "," + rWin.getY() + "," + rWin.getWidth() +
				"," + rWin.getHeight() );

		super.setObject( KXMLObject.XMLPARENT, null );

		// here is a possibility for a parent frame to grab the focus.
		if( comParent != null && !(comParent instanceof JDialog) ) {
			if( !KConversion.parseBoolean( KXMLAttribute.NOFOCUSTRANSFER ) ||
					iButton != 1 ) {
				// give focus directly
				if( mainframe instanceof JFrame ) {
					// repaint the frame contents immediately
					Container containerRoot =
							((JFrame)mainframe).getContentPane();
					int iComponentCnt = containerRoot.getComponentCount();
					for( int iComponent = 0; iComponent < iComponentCnt; iComponent++ ) {
						Component componentInside = containerRoot.getComponent( iComponent );
						if( componentInside instanceof JComponent )
							((JComponent)componentInside).paintImmediately( componentInside.getBounds() );
					}
				}
				new SwingFocusRequester( comParent, true );
			} 
		}

		// release listener
		rWin.removeFocusListener( xmllistener );
		rWin.removeComponentListener( xmllistener );
		if( kminsizel != null )
			rWin.removeComponentListener( kminsizel );
		rWin.removeWindowListener( xmllistener );
		xmllistener.dispose();

		// release components
		disposeInternal();
		System.gc();
		bIsAlreadyDisposed = false;

		return iButton;
	}

	//-------------------------------------------------------------------------
	// Miscellaneous methods

	/**
	 * Load the dialog buttons from the file named by the "buttons" element.
	 */
	protected KXMLComponent createButtonsArray() {
		KXMLComponent xmlButtons = null;
		if( !KConversion.parseBoolean( 
				super.getRoot().getAttribute( KXMLAttribute.NOBUTTONS ) ) ) {

			// A buttons element is loaded from its FILE attribute; NOBUTTONS=true turns this off.
			KXMLComponent xmlComponent = super.getXMLComponent( "buttons" );

			// do I have a buttons element with a file?
			if( xmlComponent != null ) {
				String sButtonFileName = xmlComponent.getAttribute( 
						KXMLAttribute.FILE );
				xmlButtons = sButtonFileName == null ? null :
						KXML.parse( sButtonFileName );
			}
		}

		return xmlButtons;
	}

	/**
	 * With this method tool tips can be switched on
	 * so that a hint about the used accelerator is drawn
	 * at the top left of the widget.
	 */
	public void showToolTips() {
		String sNr = super.getAttribute( KXMLAttribute.CTRLNR );
		if( sNr != null && sNr.length() > 0 &&
				comXML != null && 
				comXML.isShowing() && comXML.isEnabled() &&
				bShowToolTips ) {
			int iNr = KConversion.parseInt( sNr );

			// draw directly on the component (or its viewport)
			Graphics graphics = (comXML.getParent() instanceof JViewport) ?
					comXML.getParent().getGraphics() :
					comXML.getGraphics();

			graphics.setFont( TOOLTIP_FONT );
			graphics.setColor( TOOLTIP_BACKGROUND );
			// The badge is 10 pixels wide for numbers below 100 and 15 pixels otherwise. A single
			// digit is drawn at x=4 so it sits centred.
			graphics.fillRect( 0, 0, iNr < 100 ? 10 : 15, 10 );
			graphics.setColor( TOOLTIP_FOREGROUND );
			graphics.drawString( String.valueOf( iNr ), iNr < 10 ? 4 : 1, 8 );
			// The flag stops the badge from being drawn again until deleteToolTips repaints the
			// component.
			bShowToolTips = false;
		}
		super.showToolTips();
	}

	/**
	 * Removes the tooltips again.
	 * @see #showToolTips
	 */
	public void deleteToolTips() {
		super.deleteToolTips();
		if( super.getAttribute( KXMLAttribute.CTRLNR ) != null &&
				comXML != null && comXML.isShowing() ) {
			comXML.repaint();
			bShowToolTips = true;
		}
	}

	/**
	 * Call the named method of the given object with one argument.
	 * The argument type can be given in brackets after the method name.
	 */
	private void callClassMethodWithObject( Object oParent,
			String sMethod, Object oObject ) {
		// "name(type)" gives the parameter type explicitly; for example
		// "addActionListener(java.awt.event.ActionListener)". Without brackets the runtime class
		// of the argument is used, which must match the signature exactly.
		int iParamSemA = sMethod.indexOf( '(' );
		try {
			Class argumentClass = null;
			if( iParamSemA <= 0 )
				argumentClass = oObject.getClass();
			else
				argumentClass = super.getClass(
						sMethod.substring( iParamSemA + 1,
						sMethod.indexOf( ')' ) ) );
			sMethod = iParamSemA > 0 ? sMethod.substring( 0, iParamSemA ) :
					sMethod;
			oParent.getClass().getMethod( sMethod,
				new Class[]{ argumentClass } ).invoke( oParent,
				new Object[]{ oObject } );
		} catch( ClassNotFoundException e ) {
			SingletonLogger.getLogger().printStackTrace( e, 4 );
		} catch( NoSuchMethodException e ) {
			SingletonLogger.getLogger().printStackTrace( e, 4 );
		} catch( IllegalAccessException e ) {
			SingletonLogger.getLogger().printStackTrace( e, 4 );
		} catch( InvocationTargetException e ) {
			SingletonLogger.getLogger().printStackTrace( e, 4 );
		} catch( IllegalArgumentException e ) {
			SingletonLogger.getLogger().printStackTrace( e, 4 );
		}
	}

	/**
	 * Create the representation of a basic component and its children.
	 * Set up all listeners to let them react to a user interaction.
	 */
	private void createMyComponent( boolean bLAFChanged ) {
		String sComponent = super.getComponentClass();
		if( sComponent == null )
			return;

		// create a graphic element, if there was not created one yet
		if( (comVisible == null) || bLAFChanged ) {
			// The handler is looked up again when the component is first created or after a
			// look-and-feel change.
			hanComponent = (ComponentHandler)COMPONENTHANDLERS.get( sComponent );
			if( hanComponent == null ) {
				// no handler registered therefore ignore this component
				SingletonLogger.getLogger().print(
						sComponent+" has no registered handler.", 3 );
				comXML = null;
			} else {
				// a handler is registered, create the component
				comXML = hanComponent.createComponent( this );
				if( KXMLComponent.getGlobalFont() != null )
					comXML.setFont( KXMLComponent.getGlobalFont() );
			}

			// now for containers
			if( comXML instanceof Container ) {
				KXMLComponentListener listener = null;
				Container comContainer = (Container)comXML;

				// step 1: a general listener for the container
				listener = new KXMLComponentListener( this );

				// step 2: install a layout manager
				if( !(comContainer instanceof JDialog) ) {
					String sRows = super.getAttribute( 
							KXMLAttribute.GRIDLAYOUT_ROWS );
					if( sRows == null ) {
						if( super.getAttribute( 
							KXMLAttribute.LAYOUT_BORDER ) != null )
							comContainer.setLayout( new BorderLayout() );
					} else
						comContainer.setLayout(	
								new GridLayout(
									Math.max( 0, KConversion.parseInt( sRows ) ),
									Math.max( 0, KConversion.parseInt( super.getAttribute( KXMLAttribute.GRIDLAYOUT_COLS ) ) ),
									0, 0 ) );
				}
				String sLayoutManager = super.getAttribute( KXMLAttribute.LAYOUT );
				// LAYOUT="null" removes the layout manager, so the children need absolute bounds.
				if( sLayoutManager != null && "null".equals( sLayoutManager ) ) {
					comContainer.setLayout( null );
				}

				// step 3: create the data child components
				if( (comXML != null) && super.getChildCount() > 0 ) {
					for( int iChild = 0; iChild < super.getChildCount(); iChild++ ) {
						Component comAdd = null;
						KXMLComponent xmlChild = super.getChildAt( iChild );

						if( xmlChild instanceof KXMLComponentSwing ) {
							((KXMLComponentSwing)xmlChild).createMyComponent(
									bLAFChanged ); 
							comAdd = ((KXMLComponentSwing)xmlChild).comVisible; 
						} else
							comAdd = xmlChild.getMyComponent();
						if( comAdd != null && !"buttons".equals( xmlChild.getPrimaryKey() ) ) {
							String sVisible =
									xmlChild.getAttribute( KXMLAttribute.VISIBLE );
							// An invisible child is left out only when it is a scroll pane; other
							// invisible children are still added.
							if( !(sVisible == null ||
									KConversion.parseBoolean( sVisible ) ||
									!(comAdd instanceof JScrollPane)) ) {
								; // do not add an invisible scroll pane
							} else if( comXML instanceof JMenu ) {
								comContainer.add( comAdd );
							} else if( comXML instanceof JScrollPane ) {
								JScrollPane comScroll = (JScrollPane)comXML;
								// A scroll pane takes its child as the viewport view and uses the
								// child's background.
								comScroll.getViewport().add( comAdd );
								comScroll.getViewport().setBackground( comAdd.getBackground() );
							} else
								comContainer.add( comAdd, null );
						}
					}
				} else {
					// no children defined
					String sControlNumber = super.getAttribute( KXMLAttribute.CTRLNR );
					if( sControlNumber == null &&
							!((comXML instanceof JPanel) ^ "Color".equals( super.getAttribute( KXMLAttribute.TYPE ) )) &&
							!(comXML instanceof JLabel) &&
							!(comXML instanceof JMenuItem) ) {
						// assign the next free control number
						KXMLComponent xmlRoot = super.getRoot();
						if( xmlRoot.getAttribute( KXMLAttribute.LASTCTRLNR ) == null )
							xmlRoot.setAttribute( KXMLAttribute.LASTCTRLNR, "1" );
						int iNextCtrlNr = KConversion.parseInt( xmlRoot.
								getAttribute( KXMLAttribute.LASTCTRLNR ) ) + 1;
						super.setAttribute( KXMLAttribute.CTRLNR, String.valueOf( iNextCtrlNr ) );
						xmlRoot.setAttribute( KXMLAttribute.LASTCTRLNR, String.valueOf( iNextCtrlNr ) );
					} else if( sControlNumber != null && sControlNumber.length() > 0 ) {
						// continue counting after the given control number
						super.getRoot().setAttribute( KXMLAttribute.LASTCTRLNR, 
								String.valueOf( KConversion.parseInt( sControlNumber ) + 1 ) );
					}
				}

				// find listeners (if defined with the simple scheme)
				Object oListener = super.createListener( this );
				String sListener = super.getAttribute(
					KXMLAttribute.LISTENER_METHODS );

				// this could be important also for receiving keyboard events
				if( hanComponent != null )
					comContainer =
						hanComponent.initializeComponent(
						comXML, this, comContainer, listener,
						sListener == null ? oListener : null );

				// finally attach the listeners to the component
				if( oListener != null && sListener != null ) {
					StringTokenizer stListeners = new StringTokenizer( sListener, "/" );
					while( stListeners.hasMoreTokens() )
						callClassMethodWithObject( 
							comXML, stListeners.nextToken(), oListener );
					String sActionCommand =
							super.getAttribute( KXMLAttribute.ACTIONCOMMAND );
					if( sActionCommand != null )
						callClassMethodWithObject( comXML,
								"setActionCommand(java.lang.String)",
								sActionCommand );
				}

				comVisible = comContainer;
			} else // the component is the container itself
				comVisible = comXML;
		}
	}

	/**
	 * Execute a layout immediately on the given container and recursively 
	 * on all contained containers.
	 */
	private void doContainerLayout( Container container ) {
		if( container != null ) {
			container.doLayout();
			for( int iCnt = 0; iCnt < container.getComponentCount(); iCnt++ ) {
				Component comInside = container.getComponent( iCnt );
				if( comInside instanceof Container )
					doContainerLayout( (Container)comInside );
			}
		}
	}

	/**
	 * Return the next frame embedded parent as given component.
	 */
	private Frame getFrame( Component parent, boolean bShowError ) {
		if( parent == null ) {
			// Workaround in order to allow work on completely invisible containers.
			SingletonLogger.getLogger().printStackTrace( "parent is not a component!", 4 );
			// Without a component the shared root frame is used, so the caller still gets a
			// non-null Frame.
			parent = JOptionPane.getRootFrame();
		} else {
			while( (parent != null) && !(parent instanceof Frame) )
				parent = parent.getParent();
			if( bShowError && (parent == null) )
				SingletonLogger.getLogger().printStackTrace( 
						new IllegalComponentStateException( "no frame-parent available!" ), 4 );
			if( parent == null )
				parent = JOptionPane.getRootFrame();
		}
		return (Frame)parent;
	}

	/**
	 * Make sure the dialog is outside the given rectangle.
	 * The dialog can be smaller that the parent, but must not be inside.
	 */
	public boolean ensureComponentIsOutside(
			int x, int y, int width, int height ) {
		boolean bResult = false;
		Window window = getParentWindow();
		if( window != null ) {
			Rectangle rectOwn = window.getBounds();
			int iX = rectOwn.x;
			int iY = rectOwn.y;
			bResult = rectOwn.intersects( x, y, width, height );
			if( bResult ) {
				Rectangle rectParent = getFrame( window.getOwner(), true ).
						getBounds();
				// Bottom, top, right and left are tried in turn inside the owner frame's bounds,
				// with a 20-pixel gap. If none fits, a second pass uses the whole screen less 20
				// pixels in height.
				for( int iTryFHD = 0; iTryFHD < 2; iTryFHD++ ) {
					// Try to put at the bottom
					if( y + height + rectOwn.height <= rectParent.height ) {
						iY = Math.min( y + height + 20, rectParent.height - rectOwn.height );
						break;
					}
					// Try to put at the top
					if( y - rectOwn.height >= rectParent.y ) {
						iY = Math.max( y - rectOwn.height - 20, rectParent.y );
						break;
					}
					// Try to put at the right side
					if( x + width + rectOwn.width <= rectParent.width ) {
						iX = Math.min( x + width + 20, rectParent.width - rectOwn.width );
						break;
					}
					// Try to put at the left side
					if( x - rectOwn.width >= rectParent.x ) {
						iX = Math.max( x - rectOwn.width - 20, rectParent.x );
						break;
					}
					// retry within the whole screen
					if( iTryFHD == 0 ) {
						 rectParent =  new Rectangle(
							window.getToolkit().getScreenSize() );
						 rectParent.height -= 20;
					}
				}
				// The window moves only if a new position was found; the result reports whether it
				// moved.
				bResult = (iX != rectOwn.x) || (iY != rectOwn.y);
				if( bResult )
					window.setLocation( iX, iY );
			}
		}
		return bResult;
	}
}
