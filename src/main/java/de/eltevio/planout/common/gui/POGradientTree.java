package de.eltevio.planout.common.gui;

import java.awt.Color;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * Durchsichtiger Baum fuer ein POGradientPanel: weder der Baum noch nicht gewaehlte Knoten
 * zeichnen einen Hintergrund, so dass der Farbverlauf des Panels sichtbar bleibt.
 */
public class POGradientTree extends JTree {

	/** voll durchsichtig */
	private static final Color TRANSPARENT = new Color(0, 0, 0, 0);

	public POGradientTree() {
		super();
		init();
	}

	public POGradientTree(TreeModel poModel) {
		super(poModel);
		init();
	}

	private void init() {
		// Zero alpha on the tree and on unselected cells lets the panel's gradient show through.
		// Selected rows still use the renderer's selection colour.
		setOpaque(false);
		setBackground(TRANSPARENT);
		DefaultTreeCellRenderer loRenderer = new DefaultTreeCellRenderer();
		loRenderer.setBackgroundNonSelectionColor(TRANSPARENT);
		setCellRenderer(loRenderer);
	}
}
