/*
 * Swing action that finds the current project and queues an update dispatcher for it, then redraws
 * the diagram it came from once the update succeeds. The project comes from the diagram the event
 * was invoked on, or, failing that, from the current POUniSheet, which also supplies the diagram.
 * moActionSource carries that diagram from actionPerformed to success, so a later trigger replaces
 * the diagram a pending success will refresh. Failures are ignored.
 */
package de.eltevio.planout.po2.gui.action;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.common.Visualisierung.Actions.POProjectAction;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dispatcher.PO2DispUpdateWB;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.ImageIcon;

public class PO2ActionStartWBUpdate extends POProjectAction implements OCSuccessListener, OCFailListener
{
	private static ImageIcon mIcon;
	
	private static String mstrName;
	static
	{
		// Localized name, set before any constructor passes it to the superclass.
		mstrName = JPOMessages.getString("str_po2_aswbu_projektdaten");
	}
	
	/**
	 * Diagram to refresh after a successful update; overwritten by each trigger.
	 */
	private JPODjtDataDiagram moActionSource;

	public PO2ActionStartWBUpdate(JPODjtFrame poFrame)
	{
		super(poFrame, mIcon, mstrName);
		// Mnemonic 'w', cast to int because MNEMONIC_KEY takes a key code.
		this.putValue(MNEMONIC_KEY, (int)'w');
		setToolTipText(JPOMessages.getString("str_po2_aswbu_tt_projektdaten"));
	}

	public void actionPerformed(ActionEvent event)
	{
		super.actionPerformed(event);
		OCDispatchActionBase loDisp = null;
		
		// A non-null result means the action was invoked on a specific diagram, which then takes
		// priority over the sheet.
		JPODjtDataDiagram loDiag = isContextAction(event);
		POProjectAdapter loProject = null;
		if (loDiag != null)
		{
			moActionSource = loDiag;
			// A data object that is not a project leaves loProject null, so nothing is dispatched.
			if (loDiag.getDataObject() instanceof POProjectAdapter)
				loProject = (POProjectAdapter) loDiag.getDataObject();
		}
		else if (getSheet() instanceof POUniSheet)
		{
			POUniSheet l_unisheet = (POUniSheet) getSheet();
			// One-element array used as an out parameter: getProjectAdapter writes the diagram it
			// found into slot 0.
			DjtDiagram[] loDiagram = new DjtDiagram[1];
			((JPODjtGanttChart) l_unisheet.getGanttChart()).getFrame();
			loProject = getProjectAdapter(l_unisheet, loDiagram);
			moActionSource = (JPODjtDataDiagram) loDiagram[0];
		}
		
		// Without a project nothing is queued and moActionSource keeps whatever the branches above
		// set.
		if(null != loProject)
		{
			// Unlike the actual-date action, this dispatcher receives only the project, not the
			// frame.
			loDisp = new PO2DispUpdateWB(loProject);
			loDisp.addFailListener(this);
			loDisp.addSuccessListener(this);
			JPOInterface.getInstance().addTodoAction(loDisp, true);
		}
		
	}

	public void success(EventObject obj)
	{
		// Refreshes on every success, whether or not data changed.
		moActionSource.refreshContent();
		
	}

	public void fail(OCFailEvent obj)
	{
		
	}
	

}
