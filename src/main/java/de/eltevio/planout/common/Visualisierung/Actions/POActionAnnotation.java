/*
 * Toggles note display on the current sheet and on its dependent resource sheet, if there is one.
 * Turning notes on also switches the diagram to arrow mode. When a button is set up, the view's
 * stored short info can switch notes on at once through actionPerformed.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagramPanel;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

import org.apache.log4j.Category;

// intercepts annotation menu action 
public class POActionAnnotation extends JPODjtAction
{

	//--- static fields...
	//----------------------------------------------------------------------------------
	private static Category LOG = OCLogCategory.getInstance(POActionAnnotation.class);

	private static javax.swing.ImageIcon mIcon = null;

	static
	{
		mIcon = POResourceLoader.loadIcon("vorgang_kommentar_zu.png");
	}

	private static String mstrName = JPOMessages.getString("str_Notizen");

	//--- constructor
	//----------------------------------------------------------------------------------
	public POActionAnnotation(JPODjtFrame poFrame)
	{
		super(new de.eltevio.planout.common.dataObject.POIdentifier("Projektplanung.Aktionen", "Notizen"), poFrame,
				mIcon, mstrName);
	}

	//--- interface AbstractAction
	//----------------------------------------------------------------------------------
	public void actionPerformed(ActionEvent e)
	{
		JPODjtSheet loSheet = (JPODjtSheet) getSheet();

		if (loSheet != null)
		{
			// toggle annotations visible
			boolean isShowing = loSheet.getDiagramPanel().isShowingAnnotations();
			// Both sheets get the negation of this sheet's state, so a resource sheet that was out
			// of step is forced to match.
			loSheet.getDiagramPanel().showAnnotations(!isShowing);

			// toggle resource ganttsheet annotation as well, if available
			if (loSheet.hasDependentResourceSheet() != null)
				loSheet.hasDependentResourceSheet().getDiagramPanel().showAnnotations(!isShowing);

			// switch to 'arrow' mode when turned on
			if (isShowing == false)
				getSheet().getDiagramPanel().setMode(DjtDiagramPanel.ARROW);
		}
		else
		{
			// Logs and otherwise ignores the call when no sheet is active.
			LOG.error(JPOMessages.getString("e_DjtAnnotationAction"));
		}
	}

	public void initMenu(JMenuItem poItem, JPODjtSheet poSheet)
	{
		super.initMenu(poItem, poSheet);
	}

	/**
	 * A JMenuItem is also an AbstractButton, but a call with a JMenuItem type resolves to the
	 * overload above, which does not apply the stored setting.
	 */
	public void initMenu(AbstractButton poItem, JPODjtSheet poSheet)
	{
		super.initMenu(poItem, poSheet);

		// switch on if it is set in viewshortinfo
		boolean isShowing = poSheet.getDiagramPanel().isShowingAnnotations();
		// actionPerformed ignores its event, so passing null is allowed; it runs only when notes
		// are off, so the toggle always turns them on.
		if (poSheet.getViewShortInfo().showAnnotations && !isShowing)
			actionPerformed(null);
	}
}
