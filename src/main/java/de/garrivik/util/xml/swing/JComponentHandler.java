/*
 * Configures a Swing JComponent from the attributes of its XML description and, depending on the
 * "type" attribute, wraps it with a label in one of several layouts. initializeComponent first
 * sets borders, focusability and tooltip on the component itself. It then builds or picks the
 * container that will stand for it: a label panel, the parent's GridBagLayout, or a GridLayout or
 * FlowLayout wrapper. That container goes to ComponentHandler.initializeComponent, and afterwards
 * the returned container gets its layout, border panel, sizes and colors adjusted. createLabel
 * builds the text, font, mnemonic and bold marking of those labels, and the private setFont gives
 * titled borders their font. Subclasses may override usePreferredSize and hasLabelWithColon to
 * change sizing and label text.
 */
package de.garrivik.util.xml.swing;

import de.garrivik.util.components.VersionFunctions;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * generic handling of components which are inheriting from javax.swing.JComponent
 * supports border and label for this component as well. Label is shown in a panel
 * above or left to this component.
 * configured via the attribute "type" for positioning the label relative
 * to the component: "default.BorderLayout" above, "default.BorderLayout.WEST" left
 * For labeling a border: attribute "border"
 * To use a nicer layout to show the label use "type" with the following values:
 * "default" - JPanel with label and the value in two columns
 * - to use FlowLayout in the value column specify the column-attribute with any
 * value.
 * see also "columns" for text fields
 * "default.GridBagLayout" - label and value in the GridBagLayout of the parent
 * the weight of the label is taken from "weightx" if it lies in (0, 1],
 * otherwise .1
 * The parent gets a GridBagLayout if it does not have one yet.
 * "default.Y_AXIS" - BoxLayout with label above the value, both filling up the space
 **/
public class JComponentHandler extends ComponentHandler {

  /**
   * if true then preferred sizes taken from the attributes pref_width/height
   * never shrink the current preferred size of the component
   */
  protected boolean usePreferredSize() {
    // With false, pref_width/pref_height replace the preferred size outright; a subclass returning
    // true keeps at least the current size unless setPreferredSize parses true.
    return false;
  }

  /**
   * @return "javax.swing.JComponent"
   */
  public String getComponentClassName() { return "javax.swing.JComponent"; }

  /**
   * resize component according to attributes height/width and place in
   * a BoxLayout.
   * default: Y_AXIS if not stated otherwise
   * Additionally allows attribute "nullBorder" and "border" (see
   * BorderFactory)
   * if container is of type JScrollPane set Focusable to false.
   */
  public Container initializeComponent(Component co,
          KXMLComponent xmlComp, Container cont, KXMLComponentListener feList,
          Object dataSource) {
   /*
    * only consider JComponents
    */
    Container co1;
    // Anything that is not a JComponent skips all attribute handling below and goes straight to
    // the superclass with the original container.
    if (co instanceof JComponent) {
      JComponent jComp = (JComponent)co;
      // component is what the caller will place: the given container when one exists, such as a
      // scroll pane around jComp, otherwise jComp itself. Later wrappers replace it step by step,
      // while jComp stays the inner component.
      Container component = cont == null ? jComp : cont;
      // nullBorder is applied first, so border and lineBorder below still set a border; lineBorder
      // comes after a titled border and replaces it.
      if (KConversion.parseBoolean(xmlComp.getAttribute(
              KXMLAttribute.NULLBORDER))) jComp.setBorder(null);
      String javaText = xmlComp.getAttribute(KXMLAttribute.BORDER);
      if (javaText != null) {
        // The title is the raw attribute when format is "plain", otherwise the attribute is used
        // as a property key.
        TitledBorder border = BorderFactory.createTitledBorder(null,
                "plain".equals(xmlComp.getAttribute(KXMLAttribute.FORMAT)) ?
                javaText : KXMLComponent.getProperty(javaText));
        setFont(border, xmlComp);
        jComp.setBorder(border);
      }
      javaText = xmlComp.getAttribute(KXMLAttribute.FOCUSABLE);
      if (javaText != null) {
        VersionFunctions.getFunctions().setFocusable(jComp,
                KConversion.parseBoolean(javaText));
      }
      javaText = xmlComp.getAttribute(KXMLAttribute.LINEBORDER);
      if (javaText != null) jComp.setBorder(BorderFactory.createLineBorder(
              super.getColor(javaText)));
      // When the outer container is a JScrollPane, the pane and both of its scroll bars are made
      // non-focusable.
      if (component instanceof JScrollPane) {
        JScrollPane scrollPane = (JScrollPane)component;
        VersionFunctions.getFunctions().setFocusable(scrollPane, false);
        VersionFunctions.getFunctions().setFocusable(
                scrollPane.getVerticalScrollBar(), false);
        VersionFunctions.getFunctions().setFocusable(
                scrollPane.getHorizontalScrollBar(), false);
      }
      /*
       * place label if existing.
       */
      String att = xmlComp.getAttribute(KXMLAttribute.VISIBLE);
      // A missing visible attribute counts as visible; only an explicit value is parsed.
      boolean isVisible =  (att == null) ||
              KConversion.parseBoolean(att);
      String type = xmlComp.getAttribute(KXMLAttribute.TYPE);
      // Only types starting with "default" lead to label placement; any other type leaves
      // component as it is here.
      if ((type != null) && type.startsWith("default")) {
        JPanel labelComponent = null;
        // The label sits north of the value in a BorderLayout with 4-pixel gaps.
        if ("default.BorderLayout".equals(type)) {
          labelComponent = new JPanel();
          labelComponent.setLayout(new BorderLayout(4, 4));
          labelComponent.add(createLabel(xmlComp, jComp), BorderLayout.NORTH);
          labelComponent.add(component, BorderLayout.CENTER);
        } else if ("default.GridBagLayout".equals(type) ||
                "default.GridBagLayout.Flow".equals(type) ||
                "default.GridBagLayout.row".equals(type)) {
          // The ".row" variant adds no label and lets the component span the rest of the grid row.
          boolean isRow = "default.GridBagLayout.row".equals(type);
          // Label and value are added straight into the parent's GridBagLayout, so the parent XML
          // component must already own its Swing container.
          Container parent = (Container)xmlComp.getParent().getMyComponent();
          if (!(parent.getLayout() instanceof GridBagLayout)) parent.setLayout(
                  new GridBagLayout());
          GridBagLayout gbl = (GridBagLayout)parent.getLayout();
          GridBagConstraints constraints = new GridBagConstraints();
          String fill = xmlComp.getAttribute(KXMLAttribute.FILL);
          // A missing fill gives HORIZONTAL, and an unrecognized value gives NONE.
          if (fill == null) constraints.fill = GridBagConstraints.HORIZONTAL;
          else if ("BOTH".equals(fill)) constraints.fill =
            GridBagConstraints.BOTH;
          else if ("VERTICAL".equals(fill)) constraints.fill =
            GridBagConstraints.VERTICAL;
          else if ("HORIZONTAL".equals(fill)) constraints.fill =
            GridBagConstraints.HORIZONTAL;
          else constraints.fill = GridBagConstraints.NONE;
          constraints.weightx = KConversion.parseDouble(xmlComp.getAttribute(
                  KXMLAttribute.WEIGHTX));
          double weighty = KConversion.parseDouble(xmlComp.getAttribute(
                  KXMLAttribute.WEIGHTY));
          // weighty is set only when positive, otherwise it keeps the GridBagConstraints default
          // of 0.
          if (weighty > 0) constraints.weighty = weighty;
          // insets need at least four values in top, left, bottom, right order; fewer values fall
          // back to zero insets.
          if (xmlComp.getAttribute(KXMLAttribute.INSETS) == null)
            constraints.insets = EMPTY_INSETS;
          else {
            String[] insets = xmlComp.parseStringToArray(
                    xmlComp.getAttribute(KXMLAttribute.INSETS), false);
            if ((insets == null) || (insets.length <= 3))
              constraints.insets = EMPTY_INSETS;
            else constraints.insets = new Insets(
                    KConversion.parseInt(insets[0]),
                    KConversion.parseInt(insets[1]),
                    KConversion.parseInt(insets[2]),
                    KConversion.parseInt(insets[3]));
          }
          /*
           * label
           */
          if (isRow) {
            // In a row the component ends the row and keeps the parsed weightx unchanged.
            constraints.gridwidth = GridBagConstraints.REMAINDER;
          } else {
            constraints.gridwidth = 1;
            if ((constraints.weightx > 1) || (constraints.weightx <= 0)) {
              constraints.weightx = .1;
            }
            JLabel label = createLabel(xmlComp, jComp);
            label.setVisible(isVisible);
            // GridBagLayout.setConstraints stores a copy, so the same constraints object can be
            // changed afterwards for the value.
            gbl.setConstraints(label, constraints);
            parent.add(label);
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.weightx = 1. - constraints.weightx;
          }
          /*
           * component
           */
          if ("default.GridBagLayout.Flow".equals(type)) {
            // The Flow variant puts the component into a transparent left-aligned FlowLayout
            // panel, so it keeps its preferred size instead of stretching with fill.
            JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
            flow.setOpaque(false);
            flow.add(component);
            component = flow;
            gbl.setConstraints(component, constraints);
            parent.add(component);
          } else {
            gbl.setConstraints(component, constraints);
            parent.add(component);
            // In the labelled case the parent itself becomes the container passed on to the
            // superclass; in the row case the component stays.
            if (!isRow) component = parent;
          }
        } else if ("default.GridLayout.EMPTY".equals(type)) {
           JPanel panel = new JPanel(new GridLayout());
           panel.setOpaque(false);
           panel.add(component);
           component = panel;
        } else if ("default.BorderLayout.WEST".equals(type)) {
          labelComponent = new JPanel();
          labelComponent.setLayout(new BorderLayout(4, 4));
          labelComponent.add(createLabel(xmlComp, jComp), BorderLayout.WEST);
          labelComponent.add(component, BorderLayout.CENTER);
        } else {
          // The remaining default types: "default.Y_AXIS" stacks label over value, and any other
          // "default..." value puts label and value into two equal grid columns.
          JComponent root1 = new JPanel();
          if ("default.Y_AXIS".equals(type)) {
            /*
             * ordering of components with label above always
             */
            root1.setLayout(new BoxLayout(root1, BoxLayout.Y_AXIS));
          } else {
            root1.setLayout(new GridLayout(1, 2));
          }
          JPanel lfl = new JPanel(new FlowLayout(FlowLayout.LEFT));
          lfl.setOpaque(false);
          lfl.add(createLabel(xmlComp, jComp));
          root1.add(lfl);
          // Without columns, text fields and combo boxes sit at the top of a BorderLayout panel so
          // their height is not stretched by the grid cell, while other components fill the cell.
          // With columns, the value keeps its preferred size in a left-aligned FlowLayout.
          if (xmlComp.getAttribute(KXMLAttribute.COLUMNS) == null) {
            if (jComp instanceof JTextField || jComp instanceof JComboBox) {
              lfl = new JPanel(new BorderLayout(4, 4));
              lfl.setOpaque(false);
              lfl.add(component, BorderLayout.NORTH);
              root1.add(lfl);
            } else {
              root1.add(component);
            }
          } else {
            lfl = new JPanel(new FlowLayout(FlowLayout.LEFT));
            lfl.setOpaque(false);
            lfl.add(component);
            root1.add(lfl);
          }
          // The label and value grid goes NORTH of an outer BorderLayout panel, so it keeps its
          // preferred height when the outer panel is taller.
          labelComponent = new JPanel(new BorderLayout(4, 4));
          root1.setOpaque( false);
          labelComponent.add(root1, BorderLayout.NORTH);
        }
        // labelComponent stays null for the GridBagLayout and GridLayout.EMPTY types, which set
        // component themselves.
        if (labelComponent != null) {
          labelComponent.setOpaque(false);
          component = labelComponent;
        }
      }
      if (!isVisible && "default.GridLayout.EMPTY".equals(type)) {
        component.setVisible(false);
      }
      /*
       * set empty border insets
       */
      String ebi = xmlComp.getAttribute(KXMLAttribute.EMPTYBORDER_INSETS);
      // emptyBorder_insets applies to the current outer container rather than jComp, only when
      // that container is a JComponent and four values in top, left, bottom, right order are
      // given.
      if ( (ebi != null) && (component instanceof JComponent)) {
        String[] arr = xmlComp.parseStringToArray(ebi, false);
        if ((arr != null) && (arr.length > 3)) {
          ( (JComponent) component).setBorder(BorderFactory.createEmptyBorder(
              KConversion.parseInt(arr[0]), KConversion.parseInt(arr[1]),
              KConversion.parseInt(arr[2]), KConversion.parseInt(arr[3])));
        }
      }
      // The tooltip attribute is a property key here; redrawValue can later set a literal
      // tooltip_txt.
      javaText = xmlComp.getAttribute(KXMLAttribute.TOOLTIP_KEY);
      if (javaText != null) jComp.setToolTipText(
              KXMLComponent.getProperty(javaText));
      /*
       * create optional flow layout if flow_layout attribute exists
       */
      javaText = xmlComp.getAttribute(KXMLAttribute.FLOWLAYOUT);
      // When the outer container is already a JPanel, its layout is replaced, including a label
      // panel's BorderLayout; otherwise it is wrapped in a new transparent panel. "RIGHT.empty"
      // gives zero gaps, and unknown values give LEFT.
      if (javaText != null) {
        FlowLayout flow = null;
        if ("RIGHT.empty".equals(javaText)) flow = new FlowLayout(
                FlowLayout.RIGHT, 0, 0);
        else if ("RIGHT".equals(javaText)) flow = new FlowLayout(FlowLayout.RIGHT);
        else if ("CENTER".equals(javaText)) flow = new FlowLayout(FlowLayout.CENTER);
        else flow = new FlowLayout(FlowLayout.LEFT);
        // hgap and vgap override the FlowLayout gaps only when the parsed value is greater than
        // -1, including the zero gaps of "RIGHT.empty".
        int gap = KConversion.parseInt(
                xmlComp.getAttribute(KXMLAttribute.HGAP));
        if (gap > -1) flow.setHgap(gap);
        gap = KConversion.parseInt(xmlComp.getAttribute(KXMLAttribute.VGAP));
        if (gap > -1) flow.setVgap(gap);
        if (component instanceof JPanel) ((JPanel)component).setLayout(flow);
        else {
          JPanel panel = new JPanel(flow);
          panel.setOpaque( false);
          panel.add(component);
          component = panel;
        }
      }
      // The superclass gets the wrapped container, and its result co1 is what is sized and
      // returned below. Font, opaque and bold still act on jComp or co.
      co1 = super.initializeComponent(co, xmlComp,
            component, feList, dataSource);
      javaText = xmlComp.getAttribute(KXMLAttribute.BOXLAYOUT);
      // boxLayout replaces the layout of a JPanel co1; "X_AXIS" gives horizontal, and any other
      // value gives vertical.
      if ( (javaText != null) && (co1 instanceof JPanel)) {
        co1.setLayout(new BoxLayout(co1, "X_AXIS".equals(javaText) ?
            BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
      }
      javaText = xmlComp.getAttribute(KXMLAttribute.OPAQUE);
      if (javaText != null) jComp.setOpaque(KConversion.parseBoolean(javaText));
      javaText = xmlComp.getAttribute(KXMLAttribute.BORDERLAYOUT);
      if (javaText != null) {
        JPanel borderPanel = new JPanel(new BorderLayout(4, 4));
        if ("NORTH".equals(javaText)) borderPanel.add(co1, BorderLayout.NORTH);
        else if ("SOUTH".equals(javaText)) borderPanel.add(co1, BorderLayout.SOUTH);
        else if ("CENTER".equals(javaText)) borderPanel.add(co1, BorderLayout.CENTER);
        else if ("EAST".equals(javaText)) borderPanel.add(co1, BorderLayout.EAST);
        else if ("WEST".equals(javaText)) borderPanel.add(co1, BorderLayout.WEST);
        // A plain panel with no boxLayout, flow_layout or gridLayout rows attribute gets a
        // one-row, one-column GridLayout, which stretches a single child across the whole panel.
        if ((co1 instanceof JPanel) && (jComp instanceof JPanel) &&
                xmlComp.getAttribute(KXMLAttribute.BOXLAYOUT) == null &&
                xmlComp.getAttribute(KXMLAttribute.FLOWLAYOUT) == null &&
                xmlComp.getAttribute(KXMLAttribute.GRIDLAYOUT_ROWS) == null) {
          co1.setLayout(new GridLayout(1, 1));
        }
        // The new border panel's opacity follows the opaque attribute parsed as a boolean.
        borderPanel.setOpaque(KConversion.parseBoolean(
                xmlComp.getAttribute(KXMLAttribute.OPAQUE)));
        co1 = borderPanel;
      }
      // Sizes apply to co1, the outermost container, not to the inner jComp.
      if (co1 instanceof JComponent) {
        JComponent sizeComp = (JComponent)co1;
        String prefHeight = xmlComp.getAttribute(KXMLAttribute.PREF_HEIGHT);
        String prefWidth = xmlComp.getAttribute(KXMLAttribute.PREF_WIDTH);
        if ( (prefHeight != null) || (prefWidth != null)) {
          // A missing dimension keeps the current preferred value. For example pref_width 200
          // alone, with a current preferred size of 150x25, gives 200x25.
          Dimension dim = new Dimension(prefWidth == null ?
                  co1.getPreferredSize().width : KConversion.parseInt(prefWidth),
                  prefHeight == null ? co1.getPreferredSize().height :
                  KConversion.parseInt(prefHeight));
          // With usePreferredSize and no setPreferredSize flag, the result never shrinks: a
          // request of 100x25 against a preferred 150x30 stays 150x30.
          if (usePreferredSize() &&
             !KConversion.parseBoolean(xmlComp.getAttribute(
                  KXMLAttribute.SETPREFERREDSIZE))) {
            Dimension pref = sizeComp.getPreferredSize();
            dim.width = Math.max(dim.width, pref.width);
            dim.height = Math.max(dim.height, pref.height);
          }
          sizeComp.setPreferredSize(dim);
        }
        // prefWidth is reused for the maxSize attribute, written as "width,height".
        prefWidth = xmlComp.getAttribute(KXMLAttribute.MAXSIZE);
        if (prefWidth == null) {
          // Only the presence of these flags is checked. setMaxMinPref pins both maximum and
          // minimum to the preferred size. setPrefHeightToMax caps the maximum height at preferred
          // height plus prefHeightAdd (default 0), so 24 plus 6 gives 30. setPrefWidthToMax caps
          // the maximum width at the preferred width.
          if (xmlComp.getAttribute(KXMLAttribute.SETMAXMINPREF) == null) {
            if (xmlComp.getAttribute(KXMLAttribute.SETPREFHEIGHTTOMAX) != null) {
              Dimension max = co1.getMaximumSize();
              max.height = co1.getPreferredSize().height +
                   KConversion.parseInt(xmlComp.getAttribute(
                      KXMLAttribute.PREFHEIGHTADD), 0);
              sizeComp.setMaximumSize(max);
            } else if (xmlComp.getAttribute(KXMLAttribute.SETPREFWIDTHTOMAX) !=
                       null) {
              Dimension max = co1.getMaximumSize();
              max.width = co1.getPreferredSize().width;
              sizeComp.setMaximumSize(max);
            }
          } else {
            sizeComp.setMaximumSize(co1.getPreferredSize());
            sizeComp.setMinimumSize(co1.getPreferredSize());
          }
        } else {
          // A maxSize without a comma is ignored. "300,40" gives a maximum of 300x40, and
          // setMaxWidthPref then also limits the preferred width to 300.
          int idx = prefWidth.indexOf(',');
          if (idx > -1) {
            int val = KConversion.parseInt(prefWidth.substring(0, idx));
            sizeComp.setMaximumSize(new Dimension(val,
                    KConversion.parseInt(prefWidth.substring(idx + 1))));
            if (xmlComp.getAttribute(KXMLAttribute.SETMAXWIDTHPREF) != null) {
              Dimension pref = sizeComp.getPreferredSize();
              pref.width = Math.min(pref.width, val);
              sizeComp.setPreferredSize(pref);
            }
          }
        }
        // setPrefMaxHeightWith names another XML component whose height is matched.
        prefHeight = xmlComp.getAttribute(KXMLAttribute.SETPREFMAXHEIGHTWITH);
        KXMLComponent other = prefHeight == null ? null :
                xmlComp.getFirstXMLComponent(prefHeight);
        if (other != null) {
          // If the other component is taller, co1 takes its height as preferred and maximum.
          // Otherwise, when it is a JComponent, the other gets co1's height with its own width:
          // co1 at 100x30 and other at 80x20 make the other 80x30.
          Dimension pref1 = co1.getPreferredSize();
          Dimension pref2 = other.getMyComponent().getPreferredSize();
          if (pref2.height > pref1.height) pref1.height = pref2.height;
          else if (other.getMyComponent() instanceof JComponent) {
            sizeComp = (JComponent)other.getMyComponent();
            pref1.width = sizeComp.getPreferredSize().width;
          }
          sizeComp.setPreferredSize(pref1);
          sizeComp.setMaximumSize(pref1);
        }
      }
      // The font goes to jComp only. The foreground goes to co1 and, when they differ, also to
      // jComp.
      super.setFont(jComp, xmlComp);
      Color prop = super.getColor(xmlComp.getAttribute(KXMLAttribute.FOREGROUND));
      if (prop != null) {
        co1.setForeground(prop);
        if (!jComp.equals(co1)) jComp.setForeground(prop);
      }
      // bold derives from co's current font after setFont, so it keeps the family and size from
      // the font attribute.
      javaText = xmlComp.getAttribute(KXMLAttribute.BOLD);
      if (javaText != null) co.setFont(co.getFont().deriveFont(
              KConversion.parseBoolean(javaText) ? Font.BOLD : Font.PLAIN));
    } else co1 = super.initializeComponent(co, xmlComp, cont,
          feList, dataSource);
    return co1;
  }

  /**
   * The base handler adds no trailing colon to labels; subclasses may return true to append ":".
   */
  protected boolean hasLabelWithColon(KXMLComponent xmlComp) {
    return false;
  }

  /**
   * Shared zero insets, used when the insets attribute is missing or has fewer than four values.
   */
  public final static Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);

  /**
   * creates the label for the component
   * - The label name is determined by KXMLComponent.getLabel()
   * - different handling of "label" with and without a colon ":"
   *   determined by hasLabelWithColon(KXMLComponent)
   * - support for handling difference between do or don't use mnemonic
   *   (default do use mnemonic)
   * - support for marking label as required or optional
   *   (labels of required fields are shown bold)
   */
  private JLabel createLabel(KXMLComponent xmlComp, Component component) {
    // The label key from getLabel is used as text when format is "plain", otherwise it is looked
    // up as a property. The same key also supplies the mnemonic.
    String javaText = xmlComp.getLabel();
    String propText = xmlComp.getAttribute(KXMLAttribute.FORMAT);
    boolean isPlainText = (propText != null) && "plain".equals(propText);
    propText = isPlainText ? javaText : KXMLComponent.getProperty(javaText);
    boolean hasColon = hasLabelWithColon(xmlComp);
    char mnemonic = 0;
    JLabel lbl = new JLabel(hasColon ? propText + ":" : propText);
    super.setFont(lbl, xmlComp);
    // The label's enabled state changes only when the attribute is present.
    String enabled = xmlComp.getAttribute(KXMLAttribute.ENABLED);
    if (enabled != null) lbl.setEnabled(KConversion.parseBoolean(enabled));
    // Plain-text labels never get a mnemonic, since their text is not a property key; a mnemonic
    // of 0 sets nothing.
    if (!isPlainText) {
      boolean noMnemonic = KConversion.parseBoolean(
                 xmlComp.getAttribute(KXMLAttribute.NOMNEMONIC));
      if (!noMnemonic) mnemonic = KXMLComponent.getCharProperty(javaText);
      if (mnemonic > 0) lbl.setDisplayedMnemonic(mnemonic);
    }
    // Labels are bold unless notNecessary parses true, so required fields stand out.
    if (!KConversion.parseBoolean(xmlComp.getAttribute(
           KXMLAttribute.NOTNECESSARY))) {
      lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
    }
    // Linking the label to the inner component makes its mnemonic move the focus there.
    lbl.setLabelFor(component);
    return lbl;
  }

  /**
   * add ToolTipText if available
   * @param component Component
   * @param xmlComp KXMLComponent
   */
  public boolean redrawValue(Component component, KXMLComponent xmlComp) {
    // The superclass result is returned unchanged; the literal tooltip_txt is applied on every
    // redraw and does not count as a change.
    boolean changed = super.redrawValue(component, xmlComp);
    String tt = xmlComp.getAttribute(KXMLAttribute.TOOLTIP_TXT);
    if ( (tt != null) && (component instanceof JComponent)) {
      ( (JComponent) component).setToolTipText(tt);
    }
    return changed;
  }

  /**
   * A font attribute has the form "name;style;size", where "Dialog;1;12" gives 12-point bold
   * Dialog (1 is Font.BOLD). It needs three tokens, since nextToken throws NoSuchElementException
   * otherwise. Without the attribute, the global font is used if one is set.
   */
  private void setFont(TitledBorder border, KXMLComponent xmlComp) {
    if (border != null) {
      String javaText = xmlComp.getAttribute(KXMLAttribute.FONT);
      if (javaText == null) {
        Font font = KXMLComponent.getGlobalFont();
        if (font != null) {
          border.setTitleFont(font);
        }
      } else {
        StringTokenizer st = new StringTokenizer(javaText, ";");
        border.setTitleFont(new Font(st.nextToken(),
                                     KConversion.parseInt(st.nextToken()),
                                     KConversion.parseInt(st.nextToken())));
      }
    }
  }

}
