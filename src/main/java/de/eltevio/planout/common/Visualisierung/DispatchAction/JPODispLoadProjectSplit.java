package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChartSplit;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * This class enables to chose some projects, write them to a multi proj sheet
 * and all the chosen projects to a res sheet
 */
public class JPODispLoadProjectSplit extends JPODispLoadProjectIntoMP
{

	/**
	 * Forces execution, because the sheet passed to the parent constructor is replaced in
	 * executeAction anyway.
	 */
	public JPODispLoadProjectSplit(JPODjtFrame frame)
	{
		super((JPODjtSheet)frame.getGanttChart().getSheet());
		m_executeAction = true;
	}
	/**
	 * The dispatch action will be executed
	 */
	public void executeAction()
	{
		// clear both halves of the split pane
		JSplitPane splitPane = ((JPODjtGanttChartSplit)m_pFrame.getGanttChart()).getSplitPane();
		if (null != splitPane)
		{
			JPanel top = (JPanel) splitPane.getTopComponent();
			JPanel bottom = (JPanel) splitPane.getBottomComponent();
			if (top.getComponentCount() != 0)
			{
				top.remove(top.getComponent(0));
			}
			if (bottom.getComponentCount() != 0)
			{
				bottom.remove(bottom.getComponent(0));
			}
		}

		// create new sheet
		m_sheet = m_pFrame.createNewMultiProjectSheet(JPOMessages.getString("l_Projektuebersicht"));

		// load selected projects into new sheet
		super.executeAction();
		JPODispLoadResourceSplit disp = new JPODispLoadResourceSplit(m_pFrame);
		JPOInterface.getInstance().addTodoAction( disp , true);
	}
}
