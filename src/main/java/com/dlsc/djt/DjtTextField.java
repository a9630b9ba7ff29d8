/*
 * Edits one value of a table entry as text. setTableEntry binds the field to an entry and an
 * index, shows the given value and subscribes to the entry's change events; stateChanged reloads
 * the text when that entry reports a change; pressing Enter (the action event) or leaving the
 * field writes the text back with setValueAt. Each constructor registers the field as its own
 * action and focus listener, so write-back works whichever constructor is used.
 * getTableReplacement hands the current text to the table.
 */
package com.dlsc.djt;

import com.dlsc.djt.table.DjtCategoryEditor;
import com.dlsc.djt.table.DjtTableComponent;
import com.dlsc.djt.table.DjtTableEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

/**
 * DjtTextField-Komponente.<br>
 * 
 * Diese Komponente kann als Kategorie-Editor für 
 * die DjtTable-Komponente verwendet werden.<br>
 */
public class DjtTextField extends JTextField implements DjtTableComponent, DjtCategoryEditor, ActionListener, ChangeListener, FocusListener {

  protected DjtTableEntry entry;
  protected int index;
  
  public DjtTextField() {
    addActionListener(this);
    addFocusListener(this);
  }
 
  public DjtTextField(String text) {
    super(text);
    addActionListener(this);
    addFocusListener(this);
  }

  public DjtTextField(int columns) {
    super(columns);
    addActionListener(this);
    addFocusListener(this);
  }

  public DjtTextField(String text, int columns) {
    super(text, columns);
    addActionListener(this);
    addFocusListener(this);
  }

  public DjtTextField(Document doc, String text, int columns) {
    super(doc, text, columns);
    addActionListener(this);
    addFocusListener(this);
  }

  public Object getTableReplacement() {
    return(getText());
  }


  /**
   * The listener is removed from the previous entry first, so an entry the field no longer edits
   * cannot overwrite its text. A null newEntry unbinds the field, but value must be non-null
   * because toString is called on it.
   */
  public void setTableEntry(DjtTableEntry newEntry, int newIndex, Object value) {
    if(entry != null) {
      entry.removeChangeListener(this);
    }
    entry = newEntry;
    index = newIndex;
    setText(value.toString());
    if(newEntry != null) {
      newEntry.addChangeListener(this);
    }
  }


  /**
   * Events from any other source are ignored. The entry's value at index must be a String or null,
   * or the cast throws ClassCastException.
   */
  public void stateChanged(ChangeEvent e) {
    if(entry != null) {
      if(e.getSource() == (Object) entry) {
        setText((String) entry.getValueAt(index));
      }
    }
  }

  public void actionPerformed(ActionEvent e) {
    if(entry != null) {
      entry.setValueAt(index, getText());
    }
  }

  /**
   * Losing focus commits the text just as Enter does, so tabbing away keeps the edit. With no
   * bound entry, nothing is written.
   */
  public void focusLost(FocusEvent e) {
    if(entry != null) {
      entry.setValueAt(index, getText());
    }
  }

  public void focusGained(FocusEvent e) {}

}
