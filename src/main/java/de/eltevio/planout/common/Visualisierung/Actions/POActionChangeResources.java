/*
 * Resource swap action, bound to F12, for the Gantt process the user is working on.
 * actionPerformed looks for the process in three places, in this order: the diagram the context
 * menu was opened on, the first selected diagram, or the project root on a POUniSheet when nothing
 * is selected. It then queues a PODispChangeResources on JPOInterface and registers itself as
 * success and fail listener. Both callbacks reuse the process stored in loTask to update the
 * sheet's dependent resource sheet. The field therefore links each call to its later callback.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispChangeResources;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtResourceSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POProcessAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;

/**
 * 
 * Ressource des gewaehlten Ganttprojekts knoepfen/loesen
 * 
 */
public class POActionChangeResources extends POProjectAction implements OCSuccessListener, OCFailListener
{
	private static Category LOG = OCLogCategory.getInstance(POActionChangeResources.class);
	/**
	 * The last found task is kept in this field and is reset at the start of each call.
	 * The result listeners read it after the dispatch finishes.
	 */
	JPOGanttProcess loTask = null;

	/**
	 * Loaded once in the static block below and shared by every instance.
	 */
	private static ImageIcon mIcon;
	private static String mstrName = JPOMessages.getString("m_com_ACR_restauscher");

	static
	{
		mIcon = POResourceLoader.loadIcon("ressourcentauscher.png");
	}

	/**
	 * Erzeugt Action zum knoepfen und loesen von Ressourcen
	 * 
	 * @param poFrame
	 *            uebergeordneter Frame
	 */
	public POActionChangeResources(JPODjtFrame poFrame)
	{
		super(new POIdentifier("Projektplanung.Aktionen", "Ressourcentauscher"), poFrame, mIcon, mstrName);
		putValue(AbstractAction.MNEMONIC_KEY, 116);
		// F12 without modifiers, triggered on key press, since onKeyRelease is false.
		putValue(javax.swing.Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F12, 0, false));
		setToolTipText(JPOMessages.getString("str_com_ACR_openrestausch"));
	}

	public void actionPerformed(ActionEvent event)
	{
		super.actionPerformed(event);
		PODispChangeResources loDisp = null;
		// Cleared first, so a process from an earlier call cannot reach this dispatch or its
		// callbacks.
		loTask = null;
		// A context diagram takes precedence. If it holds no JPOGanttProcess, loTask stays null
		// and nothing is queued, because the selection is not checked in that case.
		JPODjtDataDiagram loDiag = isContextAction(event);
		if (null != loDiag)
		{
			if (loDiag.getDataObject() instanceof JPOGanttProcess)
			{
				loTask = (JPOGanttProcess) loDiag.getDataObject();
			}
		} else
		{
			if (getSheet() != null)
			{
				// Only the first selected diagram counts; any further selections are ignored.
				Vector loDiags = getSelectedDiagrams();
				if (null != loDiags && loDiags.size() != 0)
				{
					if (loDiags.get(0) instanceof JPODjtDataDiagram)
					{
						loDiag = (JPODjtDataDiagram) loDiags.get(0);
						if (loDiag.getDataObject() instanceof JPOGanttProcess)
						{
							loTask = (JPOGanttProcess) loDiag.getDataObject();
						}
					}
				} // if
				else
				{
					if (getSheet() instanceof POUniSheet)
					{
						// Projekt unten links in Gesamtuebersicht => Wurzel-Prozess nehmen
						DjtDiagram[] loDiagTemp = new DjtDiagram[1];
						// loDiagTemp is an out parameter: getProjectAdapter returns the root
						// process and puts the matching diagram into slot 0.
						loTask = getProjectAdapter((POUniSheet) getSheet(), loDiagTemp);
						if (loDiagTemp[0] instanceof JPODjtDataDiagram)
						{
							loDiag = (JPODjtDataDiagram) loDiagTemp[0];
						}
					}

				}
			}
		}
		// Both the process and its diagram are needed. If either is missing, the action ends
		// silently without dispatching.
		if (null != loTask && null != loDiag)
		{
			loDisp = new PODispChangeResources(loTask, loDiag);
			loDisp.addFailListener(this);
			loDisp.addSuccessListener(this);
			JPOInterface.getInstance().addTodoAction(loDisp, true);
		}
	}

	/**
	 * Success Methode fuer Verkettung aeusserer Methodenaufrufe
	 * 
	 * @param obj
	 *            OC Event
	 */
	public void success(EventObject obj)
	{
		// Success and failure take the same path, so the resource sheet is updated even when the
		// swap fails.
		refreshResourceSheet();
	}

	/**
	 * Bearbeitet die dependent-ResourceSheets
	 */
	private void refreshResourceSheet()
	{
		// The sheet is read again at callback time, so it is the frame's current sheet and not
		// necessarily the one from actionPerformed.
		DjtSheet loSheet = getSheet();
		if (null != loSheet && null != loTask)
		{
			if (loSheet instanceof JPODjtSheet)
			{
				JPODjtSheet loSh = (JPODjtSheet) loSheet;
				JPODjtResourceSheet loResSheet = loSh.hasDependentResourceSheet();
				if (null != loResSheet)
				{
					try
					{
						// Only processes that are POProcessAdapter instances are added; other
						// process types leave the resource sheet unchanged.
						if (loTask instanceof POProcessAdapter)
						{
							loResSheet.addResources((POProcessAdapter) loTask);
							loResSheet.refreshResourceDiagrams(null);
						}
					} catch (Exception e)
					{
						// Errors are logged here and not passed back to the dispatcher.
						LOG.error(e, e);
					}
				}
			}
		}
	}

	/**
	 * Fail Methode fuer Verkettung aeusserer Methodenaufrufe
	 * 
	 * @param obj
	 *            OCEvent
	 */
	public void fail(OCFailEvent obj)
	{
		refreshResourceSheet();
	} // fail

}
