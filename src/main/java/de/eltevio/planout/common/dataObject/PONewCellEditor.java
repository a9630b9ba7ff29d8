/*
 * A table cell editor that picks its editor per row. It looks up the String in column 0 of that
 * row in a table of POAppProperty entries. The first constraint of the matching property chooses
 * the editor: "au" gives a combo box built from the remaining constraints, and "we" gives a text
 * field. The chosen component is stored in editorComponent, and getCellEditorValue reads it back
 * later. For text fields, getCellEditorValue checks numbers against a type and bounds taken from
 * the constraints. When a check fails it shows an error dialog and returns null.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCInputVerifier;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.common.util.POComboItem;

import java.awt.Component;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.log4j.Category;

/**
 * Celleditor mit haengender ComboBox
 */
public class PONewCellEditor extends DefaultCellEditor
{
    private static Category LOG = OCLogCategory.getInstance(PONewCellEditor.class);

    POSettings loSettings = new POSettings();
    Collection loCollect;
    /**
     * Maps each property's visible name to its POAppProperty. Only the Vector constructor fills
     * it, so editors built with the other constructors find no entry for any row. Duplicate
     * visible names keep the last entry.
     */
    private Hashtable moHashTable = new Hashtable();

    public PONewCellEditor(JComboBox comboBox)
    {
        super(comboBox);
    }

    public PONewCellEditor(JCheckBox checkBox)
    {
        super(checkBox);
    }

    public PONewCellEditor(JTextField textField)
    {
        super(textField);
    }

    public PONewCellEditor(Vector poVec)
    {
        // The base editor is given an empty combo box. getTableCellEditorComponent replaces it
        // each time editing starts.
        super(new JComboBox());
        for(int i = 0; i < poVec.size(); i++)
        {
            moHashTable.put(((POAppProperty)poVec.get(i)).mstrVisibleName, poVec.get(i));
        }
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        // Column 0 must hold the property's visible name as a String, since that name is the only
        // link between a row and its property.
        String loObName = (String)(table.getModel().getValueAt(row, 0));
        Object loOb = moHashTable.get(loObName);

        if(null == loOb)
        {
            // Rows without a matching property get an empty label as their editor.
            return new JLabel("");
        }
        else
        {
            POAppProperty sett = (POAppProperty)loOb;

            if(sett.mbEditable == true)
            {
                int liValue = 1;

                // Element 0 of the constraints names the kind of editor. The meaning of the later
                // elements depends on that kind.
                Vector loVecConstraints = sett.getConstraints();
                if(loVecConstraints.get(0).equals("au"))
                {
                    POComboItem loSelection = null;
                    JComboBox loCombo = new JComboBox();
                    loCombo.setEnabled(true);
                    loCombo.setVisible(true);
                    // Starts at 1 to skip the kind marker. Each later constraint becomes an item
                    // whose name is the raw value and whose visible name is its localized text.
                    // Example: constraints ["au","yes","no"] with current value "no" give two
                    // items, and "no" is selected.
                    for(int i = 1; i < loVecConstraints.size(); i++)
                    {
                        POComboItem loComboItem = new POComboItem();

                        String moString = (loVecConstraints.elementAt(i)).toString();
                        loComboItem.mstrName = moString;
                        loComboItem.mstrVisibleName = JPOMessages.getString(moString);
                        loCombo.addItem(loComboItem);

                        if(loComboItem.mstrName.equals(sett.mstrValue))
                        {
                            loSelection = loComboItem;
                        }
                    }

                    // Stored in editorComponent so that getCellEditorValue returns this combo's
                    // selection.
                    super.editorComponent = loCombo;
                    if(loSelection != null)
                        loCombo.setSelectedItem(loSelection);
                    
                    return loCombo;
                }
                else if(loVecConstraints.get(0).equals("we"))
                {
                    // The field starts with the current cell value's text, so value must not be
                    // null on this path.
                    super.editorComponent = new JTextField(value.toString());

                    ((JTextField)super.editorComponent).setInputVerifier(new OCInputVerifier(){
                        protected boolean verify(String pstrValue)
                        {
                            // TODO verify input
                            return false;
                        }
                        protected void showErrorMessage(JComponent poParent)
                        {}});
                    return super.editorComponent;
                }
                else
                    return null;

            }
            else
            {
                return null;
            }
        }
    }

    /**
     * The result depends on which kind of component the last getTableCellEditorComponent call
     * stored.
     */
    public Object getCellEditorValue()
    {
        if(super.editorComponent instanceof JTextField)
        {
            // The text field's parent is taken to be the table. The table's editing row is then
            // used to find the property again.
            JTable loTable = (JTable)(((JTextField)super.editorComponent).getParent());
            int row = loTable.getEditingRow();
            int col = loTable.getEditingColumn();

            String loObName = (String)(loTable.getModel().getValueAt(row, 0));
            Object loOb = moHashTable.get(loObName);

            if(null != loOb)
            {
                POAppProperty loAppProp = (POAppProperty)loOb;
                Vector loVecConstraints = loAppProp.getConstraints();

                // Feststellen das es moeglich ist mindestens 2 Constraints zu haben.
                // Um so einen Constraint ist es nicht schade
                if((loVecConstraints.size() >= 2) && (loVecConstraints.elementAt(1).toString().length() > 0))
                {
                    // Constraint 1 names the number type, "int" or "float". Any other non-empty
                    // type accepts the text without a check.
                    if(loVecConstraints.elementAt(1).equals("int"))
                    {
                        try
                        {
                            // Constraints 2 and 3 are optional lower and upper bounds; when a
                            // bound is missing, the full long range applies. Example:
                            // ["we","int","0","100"] with the text "150" shows the invalid-input
                            // message and returns null. With "42" it returns the String "42".
                            long loMin = Long.MIN_VALUE, loMax = Long.MAX_VALUE;

                            if(loVecConstraints.size() >= 3)
                                loMin = Long.parseLong(loVecConstraints.elementAt(2).toString());
                            if(loVecConstraints.size() >= 4)
                                loMax = Long.parseLong(loVecConstraints.elementAt(3).toString());

                            // Non-numeric text goes to the catch below. A malformed bound
                            // constraint also lands there and shows the same message.
                            long lValue = Long.parseLong(((JTextField)super.editorComponent).getText());
                            if(lValue < loMin || lValue > loMax)
                            {
                                JOCErrorHandler.showMessageDialog(loTable.getParent(), JPOMessages.getString("e_Ung_ltigeEingabe"), JOptionPane.ERROR_MESSAGE);
                                return null;
                            }
                        }
                        catch(NumberFormatException loExeption)
                        {
                            LOG.error(loExeption, loExeption);
                            JOCErrorHandler.showMessageDialog(loTable.getParent(), JPOMessages.getString("e_Ung_ltigerDatentypInt"), JOptionPane.ERROR_MESSAGE);
                            return null;
                        }
                    }
                    else if(loVecConstraints.elementAt(1).equals("float"))
                    {
                        try
                        {
                        	// The lower default is -Double.MAX_VALUE because Double.MIN_VALUE is
                        	// the smallest positive double, not the most negative one.
                        	double loMin = -Double.MAX_VALUE, loMax = Double.MAX_VALUE;
                        	
			               	if(loVecConstraints.size() >= 3)
			                    loMin = Double.parseDouble(loVecConstraints.elementAt(2).toString());
			                if(loVecConstraints.size() >= 4)
			                    loMax = Double.parseDouble(loVecConstraints.elementAt(3).toString());
			                
			                double lValue = Double.parseDouble(((JTextField)super.editorComponent).getText());
			                if(lValue < loMin || lValue > loMax)
			                {
			                    JOCErrorHandler.showMessageDialog(loTable.getParent(), JPOMessages.getString("e_Ung_ltigeEingabe"), JOptionPane.ERROR_MESSAGE);
			                    return null;
			                }                                	                            
			            }
		                catch(NumberFormatException loExeption)
		                {
			            	// This path shows its message through an instance of the error handler
			            	// and does not log the exception.
			            	JOCErrorHandler loError = new JOCErrorHandler();
			            	loError.showMessageDialogNS(loTable.getParent(), JPOMessages.getString("e_Ung_ltigerDatentypFloat"), JOptionPane.ERROR_MESSAGE);
		                    return null;
			            }                    	
                    }
                }

                // The text is returned as a String even after a number check passes; it is not
                // converted to a number.
                return ((JTextField)super.editorComponent).getText();
            }
            else
                return null;
        }
        else if(super.editorComponent instanceof JComboBox)
        {
            // Returns the selected POComboItem itself, not its name.
            return ((JComboBox)super.editorComponent).getSelectedItem();
        }
        else if(super.editorComponent instanceof JCheckBox)
        {
            return null;
        }
        else
            return super.editorComponent;
    }
}// end PONewCellEditor
