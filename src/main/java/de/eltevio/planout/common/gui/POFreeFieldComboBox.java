/*
 * Editable combo box offering known values for a set of database fields and accepting new
 * free-text entries. The constructor loads values from the database interface, lets an override
 * source replace them, and fills the list. The focus and editor listeners then add typed values
 * both to the list and to the collection the database interface returns. While override is
 * disallowed, setSelectedIndex and setSelectedItem are ignored.
 */
package de.eltevio.planout.common.gui;

import de.eltevio.common.gui.OCMaximumTextInputVerifier;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.python.userexit.PlanningOverrideComboboxValues;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.apache.log4j.Category;

public class POFreeFieldComboBox extends JComboBox implements ActionListener {
  
  private static Category LOG = OCLogCategory.getInstance(POFreeFieldComboBox.class);
  
  private final String[] moDBFields;
  
  private final POFreeFieldComboBox moCombo;
  
  private Collection moValues;
  
  private boolean mbAllowOverrideValue = true;
  
  public POFreeFieldComboBox(String[] values) {
    moDBFields = values;
    moCombo = this;
    
    ((JTextField) moCombo.getEditor().getEditorComponent()).setInputVerifier(new OCMaximumTextInputVerifier(80));
    
    try {
      moValues = JPOGetDBInterface.getDBInstance().getExistentValues(moDBFields);
      try {
        // A non-null result from the override source replaces the database values; a failure there
        // is logged and the database values are kept.
        Set<String> loFields = new PlanningOverrideComboboxValues().getValues(moDBFields);
        if(null != loFields){
          moValues = loFields;
        }
      }
      catch (Exception ex) {
        LOG.error(ex, ex);
      }
      
      // Adds the empty string so it is offered as a choice, and then selected.
      moValues.add("");
      Iterator i = moValues.iterator();
      while (i.hasNext()) {
        Object loTemp = i.next();
        if (null != loTemp) {
          addItem(loTemp);
        }
      }
      setSelectedItem("");
    }
    catch (Exception ex) {
      LOG.error(ex, ex);
      // If loading failed before any values were read, a set holding only the empty string is used
      // so the listeners below can still add to it.
      if (null == moValues) {
        moValues = new HashSet();
        moValues.add("");
      }
    }
    
    getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
      public void focusLost (FocusEvent evt) {
        ComboBoxEditor loEditor = moCombo.getEditor();
        boolean lbIsInList = false;
        
        Object loItem = loEditor.getItem();
        // add returns false when the collection already holds the item, as a Set does for
        // duplicates, so only new text is appended to the list.
        if (!moValues.add(loItem)) {
          lbIsInList = true;
        }
        
        if (!lbIsInList) {
          moCombo.addItem(loItem);
          loEditor.setItem(loItem);
        }
        
        try {
          JPOGetDBInterface.getDBInstance().getExistentValues(moDBFields).add(loEditor.getItem());
        }
        catch (Exception e) {
        }
        
      }
    });
    
    getEditor().addActionListener(new ActionListener() {
      public void actionPerformed (ActionEvent evt) {
        ComboBoxEditor loEditor = moCombo.getEditor();
        boolean lbIsInList = false;
        
        // Compares every list item with equals, so a match anywhere prevents a duplicate entry.
        for (int i = 0; i < moCombo.getItemCount(); i++) {
          if (moCombo.getItemAt(i).equals(loEditor.getItem())) {
            lbIsInList = true;
          }
        }
        
        if (!lbIsInList) {
          moCombo.addItem(loEditor.getItem());
        }
        
        try {
          JPOGetDBInterface.getDBInstance().getExistentValues(moDBFields).add(loEditor.getItem());
        }
        catch (Exception e) {
        }
        
      }
      
    });
    
    setEditable(true);
    
    // Adds an empty item when loading left the list empty, so selecting index 0 does not throw.
    if (getModel().getSize() == 0) {
      addItem("");
    }
    setSelectedIndex(0);
  }
  
  public Dimension getPreferredSize() {
    Dimension ret = super.getPreferredSize();
    // Example: a preferred width of 12 becomes 30, with the height kept.
    if (ret.getWidth() < 30) {
      ret.setSize(30, ret.getHeight());
    }
    return ret;
  }
  
  public void setAllowOverrideValue(boolean pbA) {
    mbAllowOverrideValue = pbA;
    
  }
  
  /**
   * Ignored entirely while override is disallowed, so the current selection stays.
   */
  public void setSelectedIndex(int anIndex) {
    if (mbAllowOverrideValue) {
      super.setSelectedIndex(anIndex);
    }
    
  }
  
  
  public void setSelectedItem(Object anObject) {
    if (mbAllowOverrideValue) {
      super.setSelectedItem(anObject);
    }
  }
}
