/*
 * Binds a Swing JComboBox to a KXMLComponent: it builds the box and fills its model from the
 * component's data vector or a parsed string. It then applies selection, editability, an input
 * mask, a renderer and listeners, and moves values in both directions. initializeComponent
 * configures the box first. redrawValue pushes the component's value, and with a change-type
 * attribute a fresh item list, into the box. actualizeValue reads the user's choice back, storing
 * the selected index when the held value is an Integer and the selected item otherwise.
 */
package de.garrivik.util.xml.swing;

import de.garrivik.util.data.DataFunctions;
import de.garrivik.util.data.KConversion;
import de.garrivik.util.data.SingletonLogger;
import de.garrivik.util.xml.KXMLAttribute;
import de.garrivik.util.xml.KXMLComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;
import javax.swing.text.JTextComponent;

/**
 * Handler for JComboBoxes.
 */
public class JComboBoxHandler extends JComponentHandler {


   /**
    * Copies the combo's state back into xmlComp and reports whether the required-value rule holds;
    * a component that is not a JComboBox counts as success.
    */
   @Override
   public final boolean actualizeValue(Component component, KXMLComponent xmlComp) {
      boolean success = true;
      JComboBox comboBox = component instanceof JComboBox ? (JComboBox) component : null;
      // In an editable box the typed text is trimmed and matched against the items; a match is
      // selected, otherwise the text is inserted at index 0, so new entries go to the top of the
      // list.
      if (comboBox != null && comboBox.isEditable() && comboBox.getEditor() != null) {
         boolean oldItem = false;
         String aux = KConversion.valueOf(comboBox.getEditor().getItem()).trim();
         for (int i = 0; i < comboBox.getItemCount(); i++) {
            // The trimmed String is compared with equals, so items that are not Strings never
            // match and the same text is added again as a new entry.
            if (aux.equals(comboBox.getItemAt(i))) {
               comboBox.setSelectedIndex(i);
               comboBox.getEditor().setItem(aux);
               oldItem = true;
               break;
            }
         }
         if (!oldItem) {
            comboBox.insertItemAt(aux, 0);
            comboBox.setSelectedItem(aux);
         }
         // Only a positive limit that is smaller than the current item count causes a removal.
         int maxItemCount = KConversion.parseInt(xmlComp.getAttribute(KXMLAttribute.MAXCOUNT));
         if (maxItemCount > 0 && maxItemCount < comboBox.getItemCount()) {
            // Because maxItemCount is positive here, Math.min yields 0 and the last item is
            // removed, so each call drops at most one entry; for example, a limit of 5 with 6
            // items removes index 5.
            comboBox.removeItemAt(comboBox.getItemCount() - Math.min(maxItemCount, 0) - 1);
         }
      }
      if (comboBox != null) {
         // Only an enabled box writes back; with an Integer value the stored result is the
         // selected index, which is -1 when nothing is selected.
         if (comboBox.isEnabled()) {
            xmlComp.setValue(xmlComp.getValue() instanceof Integer ?
               DataFunctions.getFunctions().getInteger(comboBox.getSelectedIndex()) : comboBox.getSelectedItem());
         }
         // A value is required unless NOTNECESSARY parses to true; a disabled box is judged on the
         // value xmlComp already held.
         success = KConversion.parseBoolean(xmlComp.getAttribute(KXMLAttribute.NOTNECESSARY)) || xmlComp.getValue() != null;
      }
      return success;
   }


   /**
    * Creates a JComboBox.
    * @param xmlComp The KXMLComponent for which a Component is to be created.
    * @return The new JComboBox.
    */
   @Override
   public Component createComponent(KXMLComponent xmlComp) {
      return new JComboBox();
   }


   /**
    * Returns the class name of the concrete implementation of this component.
    * @return The class name of the concrete implementation of this component.
    */
   @Override
   public String getComponentClassName() {
      return "javax.swing.JComboBox";
   }


   /**
    * Returns the element name.
    * @return The element name.
    */
   @Override
   public String getShortName() {
      return "ComboBox";
   }


   /**
    * Configures a combo from xmlComp's attributes, hands it to the superclass as the container,
    * and finally registers doAfter as an action or item listener; any other component goes
    * straight to the superclass.
    */
   @SuppressWarnings("unchecked")
   @Override
   public final Container initializeComponent(Component component, KXMLComponent xmlComp,
                                        Container container, KXMLComponentListener validator, Object doAfter) {
      if (component instanceof JComboBox) {
         JComboBox comboBox = (JComboBox) component;
         comboBox.setActionCommand(xmlComp.getActionCommand());
         Object value = xmlComp.getDataVector();
         // A List data vector becomes the items directly; any other non-null value is split into
         // items by parseStringToArray.
         if (value instanceof List) {
            comboBox.setModel(createComboModel((List) value, null, false));
         } else if (value != null) {
            comboBox.setModel(createComboModel(null, xmlComp.parseStringToArray(value.toString(), true), false));
         }
         // Pins the minimum, maximum and preferred size to the size computed from the items just
         // loaded, so later model changes or layout do not resize the box.
         comboBox.setMaximumSize(comboBox.getPreferredSize());
         comboBox.setMinimumSize(comboBox.getPreferredSize());
         comboBox.setPreferredSize(comboBox.getPreferredSize());
         value = xmlComp.getValue();
         // An Integer value selects by index and is ignored when it is not below the item count;
         // any other non-null value is selected by equality.
         if (value instanceof Integer) {
            if (((Integer) value) < comboBox.getItemCount()) {
               comboBox.setSelectedIndex((Integer) value);
            }
         } else if (value != null) {
            comboBox.setSelectedItem(value);
         }

         value = xmlComp.getAttribute(KXMLAttribute.SETDISABLED);
         // When SETDISABLED names a component that exists in the same root, selections reach the
         // validator under the "setDisabled" command, replacing the action command set above.
         if (value != null && xmlComp.getRoot().getXMLComponent((String) value) != null) {
            comboBox.setActionCommand("setDisabled");
            comboBox.addActionListener(validator);
         }

         // Key events from the editor component go to the validator; if MASKCLASS is given,
         // JTextComponentHandler installs a masking document, and an unknown class is only logged,
         // leaving the editor unmasked.
         if (KConversion.parseBoolean(xmlComp.getAttribute(KXMLAttribute.EDITABLE))) {
            comboBox.setEditable(true);
            ComboBoxEditor editor = comboBox.getEditor();
            Component comp = editor == null ? null : editor.getEditorComponent();
            if (comp != null) {
               comp.addKeyListener(validator);
               String className = xmlComp.getAttribute(KXMLAttribute.MASKCLASS);
               if (className != null) {
                  if (comp instanceof JTextComponent) {
                     try {
                        JTextComponentHandler.createDocument((JTextComponent) comp, xmlComp.getClass(className), xmlComp);
                     } catch (ClassNotFoundException e) {
                        SingletonLogger.getLogger().printStackTrace(e, 4);
                     }
                  }
               }
               // With COLUMNS set, the preferred width follows the editor component while the
               // height is kept, widening or narrowing the size pinned earlier.
               if (xmlComp.getAttribute(KXMLAttribute.COLUMNS) != null) {
                  Dimension size = comboBox.getPreferredSize();
                  size.width = comp.getPreferredSize().width;
                  comboBox.setPreferredSize(size);
               }
            }
         }
         String rendererClassName = xmlComp.getAttribute(KXMLAttribute.RENDERER);
         if (rendererClassName != null) {
            // The renderer is instantiated by class name; an object that is not a ListCellRenderer
            // is ignored.
            Object obj = xmlComp.createObject(rendererClassName);
            if (obj instanceof ListCellRenderer) {
               comboBox.setRenderer((ListCellRenderer) obj);
            }
         }
         container = super.initializeComponent(component, xmlComp, comboBox, validator, doAfter);
         if (doAfter instanceof ActionListener) {
            comboBox.addActionListener((ActionListener) doAfter);
         } else if (doAfter instanceof ItemListener) {
            comboBox.addItemListener((ItemListener) doAfter);
         }
      } else {
         container = super.initializeComponent(component, xmlComp, container, validator, doAfter);
      }
      return container;
   }


   /**
    * Pushes xmlComp into the box. With CHANGETYPE the model is rebuilt: a Vector is used as is,
    * another List is copied, null gives an empty list, and any other type leaves the model
    * unchanged. The box is enabled only if the list is not empty and ENABLED is absent or true.
    */
   @Override
   public final boolean redrawValue(Component component, KXMLComponent xmlComp) {
      if (component instanceof JComboBox) {
         JComboBox comboBox = (JComboBox) component;
         if (xmlComp.getAttribute(KXMLAttribute.CHANGETYPE) != null) {
            Object obj = xmlComp.getDataVector();
            Vector helpVector = null;
            if (obj instanceof Vector) {
               helpVector = (Vector) obj;
            } else if (obj instanceof List) {
               helpVector = new Vector((List) obj);
            } else if (obj == null) {
               helpVector = new Vector();
            }
            if (helpVector != null) {
               comboBox.setModel(new DefaultComboBoxModel(helpVector));
               obj = xmlComp.getAttribute(KXMLAttribute.ENABLED);
               comboBox.setEnabled(!helpVector.isEmpty() && (obj == null || KConversion.parseBoolean((String) obj)));
            }
         }
         // A null value selects the first item and stores it back into xmlComp, so a filled list
         // never leaves the field empty.
         if (comboBox.getItemCount() > 0) {
            Object value = xmlComp.getValue();
            if (value instanceof Integer) {
               if (((Integer) value) < comboBox.getItemCount()) {
                  comboBox.setSelectedIndex((Integer) value);
               }
            } else if (value == null && comboBox.getItemCount() > 0) {
               comboBox.setSelectedIndex(0);
               xmlComp.setValue(comboBox.getSelectedItem());
            } else if (value != null) {
               comboBox.setSelectedItem(value);
            }
            // Keeps the editor's text in step with the new selection.
            if (comboBox.isEditable()) {
               comboBox.getEditor().setItem(comboBox.getSelectedItem());
            }
         }
      }
      return super.redrawValue(component, xmlComp);
   }

   /**
    * Combo boxes always get a label with a colon.
    * @param xmlComp The KXMLComponent of the combo box.
    * @return true.
    */
   @Override
   protected boolean hasLabelWithColon(KXMLComponent xmlComp) {
      return true;
   }


   /**
    * Creates a model for a JComboBox as a DefaultComboBoxModel.
    * @param dataVector A List containing the available items in the JComboBox.
    * @param array An array with the items of the JComboBox.
    * @param toUpperCase true if the values should be converted to upper case Strings.
    * @return The new DefaultComboBoxModel, or null if both dataVector and array are null.
    */
   private DefaultComboBoxModel createComboModel(List dataVector, String[] array, boolean toUpperCase) {
      // Uses dataVector when it is given and array otherwise. With toUpperCase, list items are
      // replaced in place inside the caller's list, while array items are converted into a copy; a
      // Vector is passed to the model as is, not copied. Both callers here pass false.
      DefaultComboBoxModel result;
      if (dataVector == null) {
         if (array == null) {
            result = null;
         } else if (toUpperCase) {
            String[] a = new String[array.length];
            for (int i = 0; i < a.length; i++) {
               a[i] = KConversion.germanToUpperCase(array[i]);
            }
            result = new DefaultComboBoxModel(a);
         } else {
            result = new DefaultComboBoxModel(array);
         }
      } else {
         if (toUpperCase) {
            for (int i = 0; i < dataVector.size(); i++) {
               dataVector.set(i, KConversion.germanToUpperCase(KConversion.valueOf(dataVector.get(i))));
            }
         }
         result = new DefaultComboBoxModel(dataVector instanceof Vector ? (Vector) dataVector : new Vector(dataVector));
      }
      return result;
   }


}
