/*
 * Adds four labels to the gantt status line: the view class, the view type, the loaded-project
 * count and the resource aggregation unit. Each setter changes one label and then either
 * revalidates or repaints the line.
 */
package de.eltevio.planout.common.Visualisierung.djt;

import com.dlsc.djt.DjtBorder;
import com.dlsc.djt.gantt.DjtGanttStatusLine;

import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * Statuszeile der Planungsansichten. Zusaetzlich zur Djt-Statuszeile zeigt sie die Art der
 * Ansicht (farbig hinterlegt), den Ansichtstyp, die Zahl der geladenen Projekte und die
 * Aggregationseinheit der Ressourcen.
 */
public class PODjtStatusLine extends DjtGanttStatusLine {

	private final JLabel moViewClassLabel = new JLabel(" ");

	private final JLabel moViewTypeLabel = new JLabel(" ");

	private final JLabel moLoadedProjectsLabel = new JLabel(" ");

	private final JLabel moResAggregationLabel = new JLabel(" ");

	public PODjtStatusLine() {
		super();
		// Only the view class label is made opaque, so the background set by setViewClassColor is
		// painted; the other labels stay see-through.
		moViewClassLabel.setOpaque(true);
		moViewClassLabel.setBorder(new DjtBorder(false));
		moViewTypeLabel.setBorder(new DjtBorder(false));
		moLoadedProjectsLabel.setBorder(new DjtBorder(false));
		moResAggregationLabel.setBorder(new DjtBorder(false));
		moLoadedProjectsLabel.setToolTipText(JPOMessages.getString("PODjtStatusLine.loadedProjects"));
		moResAggregationLabel.setToolTipText(JPOMessages.getString("PODjtStatusLine.resAggregation"));
		// The layout places later children further left, so the view class ends up rightmost.
		add(moResAggregationLabel);
		add(moLoadedProjectsLabel);
		add(moViewTypeLabel);
		add(moViewClassLabel);
	}

	/**
	 * Text setters revalidate because a new text can change the label's preferred width and so the
	 * layout of the line; colour setters only repaint, since the size stays the same.
	 */
	public void setViewClassText(String pstrText) {
		moViewClassLabel.setText(pstrText);
		revalidate();
	}

	public void setViewClassColor(Color poColor) {
		moViewClassLabel.setBackground(poColor);
		moViewClassLabel.repaint();
	}

	public void setViewClassLabelForeground(Color poColor) {
		moViewClassLabel.setForeground(poColor);
		moViewClassLabel.repaint();
	}

	public void setViewType(String pstrText) {
		moViewTypeLabel.setText(pstrText);
		revalidate();
	}

	public void setLoadedProjectsText(String pstrText) {
		// The shown text is the localized word for projects, a space, then the given text.
		moLoadedProjectsLabel.setText(JPOMessages.getString("PODjtStatusLine.projects") + " " + pstrText);
		revalidate();
	}

	public void setResourceAggregation(String pstrText) {
		moResAggregationLabel.setText(pstrText);
		revalidate();
	}
}
