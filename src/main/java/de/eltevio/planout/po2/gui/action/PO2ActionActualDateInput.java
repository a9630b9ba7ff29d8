/*
 * Swing action that looks up the project the user is working on and queues a dispatcher for
 * actual-date input against it. When the event comes from a diagram's context, that diagram's data
 * object supplies the project; otherwise the current sheet, if it is a POUniSheet, is asked for
 * its project and diagram. The action listens for both success and failure of its own dispatcher.
 * The diagram stored in moActionSource by the latest trigger is shared with success, which
 * refreshes it only when the dispatcher reports changed data.
 */
package de.eltevio.planout.po2.gui.action;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.Actions.POProjectAction;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dispatcher.PO2DispActualDateInput;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class PO2ActionActualDateInput extends POProjectAction implements OCSuccessListener, OCFailListener
{

	/**
	 * Loaded once in the static block as a 20 by 20 icon and shared by every instance.
	 */
	private static ImageIcon mIcon;
	private static String mstrName;
	/**
	 * Diagram the latest trigger came from; success reads it to redraw after a change.
	 */
	private JPODjtDataDiagram moActionSource;

	/**
	 * Runs before any constructor, so the super call receives the loaded icon and the localized
	 * name.
	 */
	static
	{
		mstrName = JPOMessages.getString("l_Istdatenerfassung"); //$NON-NLS-1$
		mIcon = POResourceLoader.loadIcon("Istdatenerf.gif", 20, 20); //$NON-NLS-1$
	}

	public PO2ActionActualDateInput(JPODjtFrame poFrame)
	{
		super(poFrame, mIcon, mstrName);

		// Mnemonic is the first character of a localized string, cast to int because MNEMONIC_KEY
		// takes a key code; charAt(0) needs that string to be non-empty.
		putValue(MNEMONIC_KEY, (int) JPOMessages.getString("a_Istdatenerfassung").charAt(0)); //$NON-NLS-1$

		// F11 with no modifiers, firing on key press because onKeyRelease is false.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0, false));
		setToolTipText(JPOMessages.getString("str_IstdatenDialog"));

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
			// If the diagram holds anything other than a project, loProject stays null and nothing
			// is dispatched.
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

		// Without a project the action ends silently.
		if (null != loProject)
		{

			loDisp = new PO2DispActualDateInput(loProject, getFrame());

			// Listeners are attached before queuing so the callbacks reach this action.
			loDisp.addFailListener(this);
			loDisp.addSuccessListener(this);
			JPOInterface.getInstance().addTodoAction(loDisp, true);
		}

	}

	public void success(EventObject obj)
	{

		// The cast holds because this listener is attached only to PO2DispActualDateInput; the
		// instanceof test is false for null, so a missing source skips the refresh.
		if (((PO2DispActualDateInput) obj.getSource()).hasDataChanged()
				&& moActionSource instanceof JPODjtDataDiagram)
		{
			moActionSource.refreshContent();
		}
	}

	/**
	 * Failures are ignored here.
	 */
	public void fail(OCFailEvent obj)
	{

	}

}
