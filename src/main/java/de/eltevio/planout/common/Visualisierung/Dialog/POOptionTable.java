/*
 * Builds a Swing panel that shows the visible application properties as a two-column tree table of
 * option name and value, grouped under category nodes, with a read-only description area below.
 * The constructor loads and groups properties only while a database connection exists; otherwise
 * it shows an empty, disabled table. The inner model passes every cell read and write to
 * POOptionNode, which edits the POAppProperty objects in place. saveData then writes the
 * properties through the data interface, and deactivateEditors pushes a pending editor value into
 * the model.
 */
package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCAbstractTreeTableModel;
import de.eltevio.common.gui.OCTreeTable;
import de.eltevio.common.gui.OCTreeTableModel;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.PONewCellEditor;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POAppProperty;
import de.eltevio.planout.common.util.POApplicationProperties;
import de.eltevio.planout.common.util.POComboItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Category;

public class POOptionTable extends JPanel {
	
	
	private static Category LOG = OCLogCategory.getInstance(POOptionTable.class);
	
	/**
	 * Holds only the visible properties, sorted by visible name; the same vector is handed to the
	 * value column's PONewCellEditor.
	 */
	protected Vector moVec = new Vector();
	protected JTextArea moInfoField;
	protected JScrollPane moScrollInfo;
	protected JScrollPane moTreeTableScroll;

	/**
	 * Used as a set: keys are category names and values are empty strings, so repeated categories
	 * collapse to one key. Hashtable rejects a null key, so a visible property without a category
	 * throws here.
	 */
	protected Hashtable moCategory = new Hashtable();

	protected POOptionNode moRootNode = new POOptionNode("Root");

	/**
	 * Fallback parent for properties that match no category node; it is attached to the root only
	 * when it gets children.
	 */
	protected POOptionNode moDefaultNode = new POOptionNode("Allgemein");

	protected POOptionTreeTableModel moTableTreeModel = new POOptionTreeTableModel(moRootNode);
	protected OCTreeTable moTreeTabel = new OCTreeTable(moTableTreeModel);

	public POOptionTable() {
		super();
		// nur bei aktiver Datenbankverbindung
		if ((JPOGetDBInterface.isConnected())) {
			// laden der properties
				POApplicationProperties loPropHash=JPOInterface.getPropertyInstance();
				int i = 0;
				Collection loCollect = loPropHash.getAll();
				Iterator loIter = loCollect.iterator();
				while (loIter.hasNext()) {
					POAppProperty loAppProp = (POAppProperty) loIter.next();

					// Hidden properties neither appear in the table nor create a category.
					if(loAppProp.mbVisible)
					{
						moVec.add(loAppProp);
						moCategory.put(loAppProp.mstrVisibleCategory,"");
					}
					i++;
				}

			// Case-insensitive order, so "beta" sorts before "Gamma"; a pair that is not two
			// properties compares equal.
			Collections.sort(moVec, new Comparator() {
				public int compare(Object x, Object y) {
					if ((x instanceof POAppProperty)&&(y instanceof POAppProperty)) {
						String lstrName1 = ((POAppProperty)x).mstrVisibleName;
						String lstrName2 = ((POAppProperty)y).mstrVisibleName;
						return lstrName1.compareToIgnoreCase(lstrName2);
					} else {
						return 0;
					}
				}
			});

			
			Vector loVec = new Vector();
			loVec.addAll(moCategory.keySet());
			// Case-sensitive order, so "Zeit" sorts before "allgemein" because uppercase letters
			// come first.
			Collections.sort(loVec, new Comparator() {
				public int compare(Object x, Object y) {
						String lstrName1 = (String)x;
						String lstrName2 = (String)y;
						return lstrName1.compareTo(lstrName2);
				}
			});
			Iterator iter = loVec.iterator();
			while(iter.hasNext()) 
			{
				((POOptionNode)moTableTreeModel.getRoot()).add(new POOptionNode((String) iter.next()));
			}
			

			// jetzt abgleich der internen category mit der category von den properties
			for (int liI = 0; liI < moVec.size(); liI++) {
				// Each property goes under every root child whose column-0 string equals its
				// category; category names are unique keys, so at most one node matches.
				boolean insert = false;
				for (int liJ = 0; liJ < moRootNode.getChildCount(); liJ++) {
					if (((POOptionNode) moRootNode.getChildAt(liJ)).getValueAt(0).equals(((POAppProperty) moVec.get(liI)).mstrVisibleCategory)) {
						insert = true;
						POOptionNode loParent = (POOptionNode) moRootNode.getChildAt(liJ);
						loParent.add(new POOptionNode((POAppProperty) moVec.get(liI)));
					}
				}
				// Properties whose category matched no node go to the default node.
				if (!insert) {
					moDefaultNode.add(new POOptionNode((POAppProperty) moVec.get(liI)));
				}
			}
			// Added last, so the default group appears after the sorted categories.
			if (moDefaultNode.getChildCount() > 0)
				moRootNode.add(moDefaultNode);
		}
		moInfoField = new JTextArea();
		// Same background as the panel, no editing and no focus, so the area reads like a label.
		moInfoField.setBackground(this.getBackground());
		moInfoField.setEditable(false);
		moInfoField.setLineWrap(true);
		moInfoField.setWrapStyleWord(true);
		moInfoField.setRequestFocusEnabled(false);

		// Row 0 is expanded before the root is hidden so that the category nodes show as the top
		// level.
		moTreeTabel.getTree().expandRow(0);
		moTreeTabel.getTree().setRootVisible(false);
		moTreeTabel.getColumnModel().getColumn(1).setCellEditor(new PONewCellEditor(moVec));
		
		moTreeTabel.setRowHeight(18);
		moTreeTabel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		moTreeTabel.getTree().setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.darkGray));
		moTreeTabel.getTree().setAutoscrolls(true);
		moTreeTabel.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent x) {
				try {
					// With no selection path the text is cleared; a category node also clears it
					// because only property nodes carry a description.
					if (null != moTreeTabel.getTree().getSelectionRows() && null != moTreeTabel.getTree().getSelectionPath() && moTreeTabel.getTree().getSelectionRows().length >= 0) {
						POOptionNode loNode = ((POOptionNode) moTreeTabel.getTree().getSelectionPath().getLastPathComponent());
						if (loNode.getUserObject() instanceof POAppProperty) {
							moInfoField.setText(
								((POAppProperty) loNode.getUserObject()).getDescription());
						} else
							moInfoField.setText("");
						// Puts the caret at the start so a long description is shown from its top.
						moInfoField.setCaretPosition(0);
					} else {
						moInfoField.setText("");
					}
				} catch (Exception ex) {
					// Errors are only logged, so a failing description does not break selection
					// handling.
					LOG.error(ex,ex);
				}
			}
		});
		moTreeTableScroll = new JScrollPane(moTreeTabel);
		setLayout(new BorderLayout(1, 1));
		add(moTreeTableScroll, BorderLayout.CENTER);
		moScrollInfo = new JScrollPane(moInfoField);
		moScrollInfo.setPreferredSize(new Dimension(200, 60));
		add(moScrollInfo, BorderLayout.SOUTH);
		// Without a connection the table stays empty and disabled, and the tooltip explains why.
		if ((JPOGetDBInterface.isConnected())) {
			moTreeTabel.getColumnModel().getColumn(0).setPreferredWidth(350);
			moTreeTabel.getColumnModel().getColumn(1).setPreferredWidth(90);
			moTreeTableScroll.setPreferredSize(new Dimension(410, 150));
		} else {
			moTreeTabel.setEnabled(false);
			setToolTipText(JPOMessages.getString("l_AktivBeiDBConnection"));
		}

	}

	/**
	 * Ends an active edit by reading the editor value, cancelling the editor and writing the value
	 * to the selected cell directly. Without an active editor nothing happens.
	 */
	public void deactivateEditors() {
		// Deaktiviere die Edtier-Modi der einzelnen Tabellenzellen
		int row = moTreeTabel.getSelectedRow();
		int column = moTreeTabel.getSelectedColumn();
		if(null!=moTreeTabel.getCellEditor()) {
			Object loValue = moTreeTabel.getCellEditor().getCellEditorValue();
			moTreeTabel.getCellEditor().cancelCellEditing();
			moTreeTabel.setValueAt(loValue,row,column);
		}
	}
	
	/**
	 * Edits already live in the POAppProperty objects, so saving only asks the data interface to
	 * write the application properties. A failure is logged and shown in a dialog, not rethrown.
	 */
	public void saveData() {
		try {
			if ((JPOGetDBInterface.isConnected())) {
				JPODataInterface loDB=JPOGetDBInterface.getDBInstance();
				loDB.writeApplicationProperties();
			}
		} catch(Exception ex) {
			String lstrTemp = JPOMessages.getString("e_FehlerSchreibenProps");
			LOG.error(lstrTemp,ex);
			JOCErrorHandler.showMessageDialog(this,lstrTemp,JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public void setPreferredTableSize(Dimension poSize) {
		moTreeTableScroll.setPreferredSize(poSize);
	}

	class POOptionTreeTableModel extends OCAbstractTreeTableModel {
		/**
		 * Column 0 is the option name and column 1 the value; getColumnCount follows this array's
		 * length.
		 */
		String[] columnNamess = new String[] { JPOMessages.getString("l_OptionCol"), JPOMessages.getString("l_Wert")};

		public final Object[] longValues =
			{ JPOMessages.getString("l_OptionCol"),JPOMessages.getString("l_Wert")};

		public POOptionTreeTableModel(Object root) {
			super(root);
		}

		public int getColumnCount() {
			return columnNamess.length;
		}

		public String getColumnName(int column) {
			return columnNamess[column];
		}

		public Object getValueAt(Object node, int column) {
			return ((POOptionNode) node).getValueAt(column);
		}

		public Object getChild(Object parent, int index) {
			return ((POOptionNode) parent).getChildAt(index);
		}

		public int getChildCount(Object parent) {
			return ((POOptionNode) parent).getChildCount();
		}

		/**
		 * Column 0 reports the tree-table model type and column 1 plain strings.
		 */
		public Class getColumnClass(int column) {
			if (column == 0) {
				return OCTreeTableModel.class;
			} else
				return String.class;
		}

		/**
		 * Every cell counts as editable here; POOptionNode.setValueAt ignores writes to column 0
		 * and to category nodes.
		 */
		public boolean isCellEditable(Object node, int column) {
			return true;
		}

		public void setValueAt(Object aValue, Object node, int column) {
			// A null value, such as an empty editor result, leaves the node unchanged.
			if(null==aValue)
				return;
			((POOptionNode) node).setValueAt(aValue, column);
		}
	}

	class POOptionNode extends DefaultMutableTreeNode {
		public POOptionNode(POAppProperty poAppProperty) {
			super(poAppProperty);
		}

		public POOptionNode(String name) {
			super(name);
		}

		/**
		 * A property node shows its visible name and visible value. A category node shows its name
		 * and an empty value. Any other column gives null.
		 */
		public Object getValueAt(int piColumn) {
			if (getUserObject() instanceof POAppProperty) {
				switch (piColumn) {
					case 0 :
						return ((POAppProperty) getUserObject()).mstrVisibleName;
					case 1 :
						return ((POAppProperty) getUserObject()).mstrVisibleValue;
					default :
						return null;
				}
			} else {
				switch (piColumn) {
					case 0 :
						return getUserObject();
					case 1 :
						return "";
					default :
						return null;
				}
			}
		}

		public void setValueAt(Object poValue, int piColumn) {
			switch (piColumn) {
				case 0 :
					// Diese Spalte ist readonly
					break;
				// A combo item sets the stored value from its mstrName and the displayed value
				// from its mstrVisibleName. Any other object sets both to its toString().
				case 1 :
					// Objekt suchen
					if (getUserObject() instanceof POAppProperty) {
						// Die richtige Option herausholen
						if (poValue instanceof POComboItem) {
							((POAppProperty) getUserObject()).mstrValue = ((POComboItem)poValue).mstrName;
							((POAppProperty) getUserObject()).mstrVisibleValue = ((POComboItem)poValue).mstrVisibleName;
						} else {
							((POAppProperty) getUserObject()).mstrValue = poValue.toString();
							((POAppProperty) getUserObject()).mstrVisibleValue = poValue.toString();
						}
					}
					break;
				default :
					break;
			}
		}
	}
}
