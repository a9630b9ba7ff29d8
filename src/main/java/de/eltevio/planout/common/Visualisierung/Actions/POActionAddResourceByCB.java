/*
 * Context-menu action that opens the dialog for assigning resources to the task under the cursor.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.gui.dialog.PODialogTaskAddResByCB;
import de.eltevio.planout.common.language.JPOMessages;

public class POActionAddResourceByCB extends JPODjtAction
{
	public POActionAddResourceByCB()
	{
		// Identifier, frame and icon are all null; only the localized label is set.
		super(null, null, null, JPOMessages.getString("POActionAddResourceByCB.label"));
	}

	public void actionPerformed(java.awt.event.ActionEvent event)
	{
		super.actionPerformed(event);

		Object loO = isContextAction(event);
		// Works only as a context action; without a diagram for the event it does nothing.
		if (loO == null)
			return;

		JPODjtDataDiagram loDiag = (JPODjtDataDiagram) loO;
		JPOInterfaceProcess loProc = (JPOInterfaceProcess) loDiag.getDataObject();
		PODialogTaskAddResByCB loDia = new PODialogTaskAddResByCB();

		try
		{
			// Any RuntimeException from preparing or showing the dialog is caught and dropped, so
			// the action simply ends.
			loDia.setTask(loProc, true);
			loDia.setVisible(true);
		}
		catch (RuntimeException e)
		{
		}
	}
}
