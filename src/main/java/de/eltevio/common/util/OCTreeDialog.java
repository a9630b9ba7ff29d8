/*
 * Shows a dialog holding a tree built from a flat list of OCComboBoxElement items linked by parent
 * IDs, and returns the element the user picks. Each constructor calls initTreeDialog, which wraps
 * every element in an OCTreeNodeCombo and hangs it under its parent's node or under a hidden root.
 * jbInit then lays out the scroll pane and the OK and cancel buttons. showIt centers and shows the
 * dialog, then returns moBeleg, which only the OK button sets. isOK tells whether the dialog last
 * ended by OK or by cancel or escape.
 */
package de.eltevio.common.util;

import de.eltevio.common.gui.OCButton;
import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Category;

/**
 * Diese Klasse öffnet einen Dialog mit einem Baum von OCComboBoxElementen
 */
public class OCTreeDialog extends OCEscapeDialog
{
	private static Category LOG = OCLogCategory.getInstance(OCTreeDialog.class);

	public JTree tree;
	JScrollPane scrollPane1;

	DefaultMutableTreeNode category = null;
	DefaultMutableTreeNode category2 = null;
	DefaultMutableTreeNode book = null;

	public OCComboBoxElement moBeleg;
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel moPanel1 = new JPanel(new FlowLayout());
	JButton moButton1 = (JButton) new OCButton();
	JButton moButton2 = (JButton) new OCButton();
	/**
	 * Starts true and is not reset by showIt, so after a cancel it stays false until OK is pressed
	 * with a node selected.
	 */
	boolean mbIsOK = true;

	public OCTreeDialog() throws Exception
	{
	}

	public OCTreeDialog(JFrame poFram, List vec)
	{
		super(poFram, "", true);
		initTreeDialog(vec);
	}

	public OCTreeDialog(JDialog pDialog, List vec)
	{
		super(pDialog, "", true);
		initTreeDialog(vec);
	}

	public void initTreeDialog(List vec)
	{
		DefaultMutableTreeNode test, top = new DefaultMutableTreeNode(JPOMessages.getString("l_Treeview_Test"));

		int iParent;
		int iLeaf;
		DefaultMutableTreeNode moParent;
		DefaultMutableTreeNode moLeaf;
		HashMap moHash = new HashMap();
		// All nodes are created and keyed by ID before any linking, so a child listed before its
		// parent still finds it. With duplicate IDs the map keeps only the last element's node,
		// and the earlier element never shows up.
		for (int i = 0; i < vec.size(); i++)
		{
			test = new OCTreeNodeCombo((OCComboBoxElement) vec.get(i));
			moHash.put((int) ((OCComboBoxElement) vec.get(i)).getID(), test);
		}
		for (int i = 0; i < vec.size(); i++)
		{
			iParent = (int) ((OCComboBoxElement) vec.get(i)).getParentID();
			iLeaf = (int) ((OCComboBoxElement) vec.get(i)).getID();
			moParent = (DefaultMutableTreeNode) moHash.get(iParent);
			moLeaf = (DefaultMutableTreeNode) moHash.get(iLeaf);
			// Element goes under the hidden root when its parent ID is 0, when no listed element
			// has that ID, or when it names itself. Example: {1 parent 0}, {2 parent 1}, {3 parent
			// 9} puts 1 and 3 at the top and 2 under 1. A cycle such as 1→2, 2→1 makes
			// DefaultMutableTreeNode.add throw IllegalArgumentException.
			if (iParent == 0 || moParent == null || iParent == iLeaf)
			{
				top.add(moLeaf);
			}
			else
			{
				moParent.add(moLeaf);
			}
		}
		tree = new JTree(top);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);

		try
		{
			// jbInit needs the tree built above; an exception is only logged, leaving the dialog
			// partly built.
			jbInit();
			pack();
		}
		catch (Exception e)
		{
			LOG.error(e, e);
		}
	}

	private void jbInit()
	{
		tree.setAutoscrolls(true);
		tree.setToolTipText("");
		tree.setScrollsOnExpand(true);
		scrollPane1 = new JScrollPane(tree);
		scrollPane1.setPreferredSize(new Dimension(250, 250));

		getContentPane().setLayout(borderLayout1);
		moButton1.setText(JPOMessages.getString("b_OK"));
		moButton2.setText(JPOMessages.getString("b_Abbrechen"));
		moButton1.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				moButton1_actionPerformed(e);
			}
		});
		moButton2.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				moButton2_actionPerformed(e);
			}
		});
		getContentPane().add(scrollPane1, BorderLayout.CENTER);
		getContentPane().add(moPanel1, BorderLayout.SOUTH);

		moPanel1.add(moButton1);
		moPanel1.add(moButton2);
		// pack() runs after this method, so the 50×50 size is replaced by the packed size from the
		// 250×250 scroll pane.
		this.setBounds(50, 50, 50, 50);
	}

	public OCComboBoxElement showIt()
	{
		moveCenterOnParent();
		this.show();
		return moBeleg;
	}

	void moButton1_actionPerformed(ActionEvent e)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

		// With nothing selected, OK does nothing: the dialog stays open and moBeleg keeps its
		// earlier value.
		if (node == null)
		{
			return;
		}

		Object nodeInfo = node.getUserObject();
		OCComboBoxElement moNode = (OCComboBoxElement) nodeInfo;
		moBeleg = moNode;
		mbIsOK = true;
		this.hide();
	}

	void moButton2_actionPerformed(ActionEvent e)
	{
		dialogClosing();
	}

	@Override
	public void dialogClosing()
	{
		// Cancel and the escape handling both end here, so isOK then reports false and moBeleg
		// keeps its earlier value.
		mbIsOK = false;
		this.hide();
	}

	public boolean isOK()
	{
		return mbIsOK;
	}

	public JTree getTree()
	{
		return this.tree;
	}
}
