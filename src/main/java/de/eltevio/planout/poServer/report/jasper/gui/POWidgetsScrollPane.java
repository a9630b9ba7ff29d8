/*
 * Builds a scrollable panel of report-parameter widgets from a POReportParameterInfo and reads
 * their values back. Construction puts a bold report-name title in the first row, then creates
 * each listed widget class that implements POReportingWidgets, fills it from its parameter map and
 * stacks it in the next row. moAddedWidgets holds the same widgets that were added to the panel,
 * so getReportProperties, getReportWidgetObjectsForReInit and getWidgetsCount all work from it.
 */
package de.eltevio.planout.poServer.report.jasper.gui;

import de.eltevio.planout.common.reporter.POReportParameterInfo;
import de.eltevio.planout.poServer.report.jasper.gui.widgets.POReportingWidgets;
import de.eltevio.planout.poServer.report.jasper.parse.POReportWidgetObject;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * ScrollPane for several widgets.<br>
 * @see de.eltevio.planout.poServer.report.jasper.gui.widgets.POReportingWidgets POReportingWidgets
 */
public class POWidgetsScrollPane extends JScrollPane implements Serializable
{
	/** Panel. */
	private JPanel moPanel = new JPanel();
	
	/** Reportparameterobjekt. */
	private POReportParameterInfo moParams = null;
	/** added widgets. */
	private List<POReportingWidgets> moAddedWidgets = new Vector<POReportingWidgets>();
		
	/**
	 * Constructor.
	 * @param poParameter parameters
	 * @throws InstantiationException 
	 * @throws IllegalAccessException 
	 * @throws ClassNotFoundException 
	 */
	public POWidgetsScrollPane(POReportParameterInfo poParameter) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		this.moParams = poParameter;
		setBorder(null);
		moPanel.setLayout(new GridBagLayout());
		// The panel is filled before it becomes the viewport view, so POWidgetsDialog finds it
		// among the viewport components right after construction.
		initGUI();
		setViewportView(this.moPanel);
	}
	
	/**
	 * creates the gui.
	 * @throws InstantiationException 
	 * @throws IllegalAccessException 
	 * @throws ClassNotFoundException 
	 */
	private void initGUI() throws InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		// Clearing both the panel and the widget list keeps them in step when
		// refreshParametersAndRebuild calls this again.
		moPanel.removeAll();
		moAddedWidgets.clear();
		GridBagConstraints loConstraints = new GridBagConstraints();
		// alle aussen 6
		loConstraints.insets = new Insets(6,6,6,6);
		loConstraints.fill = GridBagConstraints.HORIZONTAL;
		loConstraints.weightx = 1.0;
		loConstraints.gridx = 0;
		// RELATIVE is -1, so the increment below puts the title in row 0, the first widget in row
		// 1, and so on.
		loConstraints.gridy = GridBagConstraints.RELATIVE;
		JLabel loReportNameLabel = new JLabel("Report: "+moParams.getHeader().mstrReportName);
		Font loFont = loReportNameLabel.getFont();
		loFont = loFont.deriveFont(Font.BOLD);
		loFont = loFont.deriveFont(loFont.getSize2D()+6);
		loReportNameLabel.setFont(loFont);
		loReportNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
		loConstraints.gridy = loConstraints.gridy + 1;
		moPanel.add(loReportNameLabel,loConstraints);
		
		for (POReportWidgetObject loSingleWidget : moParams.getWidgets())
		{
			// ist das Widget vom Typ "Reporting" ?
			for (Class<?> loInterface : loSingleWidget.moClass.getInterfaces())
			{
				// getInterfaces lists only the interfaces the class itself declares, so a widget
				// that gets POReportingWidgets only through a superclass is skipped.
				if (loInterface.equals(POReportingWidgets.class))
				{
					// The class needs an accessible no-argument constructor, and the cast to
					// JPanel two lines down needs the widget to be a JPanel.
					POReportingWidgets loWidget = (POReportingWidgets) (Class.forName(loSingleWidget.moClass.getName())).newInstance();
					loConstraints.gridx = 0;
					loConstraints.gridy = loConstraints.gridy + 1;
					loWidget.setValues(loSingleWidget.moParameterMap);
					moPanel.add((JPanel)loWidget,loConstraints);
					moAddedWidgets.add(loWidget);
				}
			}
		}
		// The empty label takes all spare vertical space, which keeps the widgets packed at the
		// top.
		loConstraints.weighty = 1.0;
		loConstraints.gridx = 0;
		loConstraints.gridy = loConstraints.gridy + 1;
		moPanel.add(new JLabel(""),loConstraints);
		loConstraints.weighty = 0.0;
	}
	
	/**
	 * ReInitialization of the Widgets by the new parameters.
	 * @param poParameter parameter
	 * @throws InstantiationException 
	 * @throws IllegalAccessException 
	 * @throws ClassNotFoundException 
	 */
	public void refreshParametersAndRebuild(POReportParameterInfo poParameter) throws InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		if (null != poParameter)
		{
			this.moParams = poParameter;
			initGUI();
			this.moPanel.revalidate();
			this.moPanel.repaint();
		}
		else
		{
			// A null parameter empties the panel and the widget list, so the widget count becomes
			// 0 while moParams keeps its earlier value.
			this.moPanel.removeAll();
			this.moPanel.revalidate();
			this.moAddedWidgets.clear();
		}
	}
	
	/**
	 * Give back the Widgetproperties.
	 * @param poParameter parameter
	 */
	public void getReportProperties(Map<String,Object> poParameter)
	{
		// Both header entries are written before the widgets run, so a widget that writes the same
		// key replaces them.
		poParameter.put("REPORTIDENTIFIER", moParams.getHeader().mstrReportIdentifier);
		poParameter.put("REPORTNAME", moParams.getHeader().mstrReportName);
		for (POReportingWidgets loWidget : moAddedWidgets)
			loWidget.getValues(poParameter);
	}	
	
	/**
	 * Get all Information about Widgets for the ReInit.
	 * @return widgets
	 */
	public List<POReportWidgetObject> getReportWidgetObjectsForReInit()
	{
		List<POReportWidgetObject> loWidgets = new Vector<POReportWidgetObject>();
		for (POReportingWidgets loWidget : moAddedWidgets)
		{
			POReportWidgetObject loWidgetInfo = new POReportWidgetObject();
			loWidgetInfo.moClass = loWidget.getClass();
			// Each widget writes its current values into the new object's map, giving the class
			// and values needed to rebuild it.
			loWidget.getValuesMapForReInit(loWidgetInfo.moParameterMap);
			loWidgets.add(loWidgetInfo);
		}
		return loWidgets;
	}	

	/**
	 * Number of added widgets.
	 * @return number widgets
	 */
	protected int getWidgetsCount()
	{
		// POWidgetsDialog uses this count, and when it is 0 it skips showing the dialog and clicks
		// OK itself.
		return moAddedWidgets.size();
	}	
}
