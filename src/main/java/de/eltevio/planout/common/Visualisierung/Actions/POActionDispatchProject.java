package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.JPODispatchAction;
import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispDispatchProject;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.Visualisierung.POUniSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

public class POActionDispatchProject extends POProjectAction {
	/**
	 * lokale MemberVariablen
	 ********************************************************************************************/
	private static ImageIcon			m_Icon				= POResourceLoader.loadIcon("vorgang_eingelastet.png");

	/**
	 * Localised display name, read once at class load and passed to the superclass by the public
	 * constructor.
	 */
	private static String				_strName			= JPOMessages.getString("m_com_ADP_projekteingelastet");
	
	/**
	 * Konstruktor
	 * 
	 * @param poFrame
	 *            Frame dem die Action gehört.
	 **************************************************************************************************/
	protected POActionDispatchProject( JPODjtFrame poFrame, ImageIcon poIconName, String pstrName ) {
		// Lets a subclass supply its own icon and name while keeping the same action identifier.
		super( new POIdentifier( "Projektplanung.Aktionen", "Projekt eingelastet" ), poFrame, poIconName, pstrName );
	}

	/**
	 * Konstruktor
	 * 
	 * @param poFrame
	 *            Frame dem die Action gehört.
	 **************************************************************************************************/
	public POActionDispatchProject( JPODjtFrame poFrame ) {
		super( new POIdentifier( "Projektplanung.Aktionen", "Projekt eingelastet" ), poFrame, m_Icon, _strName );
		// The mnemonic is the first character of a localised string, so an empty translation would
		// make charAt(0) throw while the action is being built.
		this.putValue(Action.MNEMONIC_KEY, (int)JPOMessages.getString( "a_ProjektEinlasten" ).charAt( 0 ));
	}

	/**
	 * Trigger, wird bei Action ausgeführt.
	 * 
	 * @param event
	 *            ActionEvent
	 **************************************************************************************************/
	public void actionPerformed( ActionEvent event ) {
		// Only events from menu items do anything; events from any other kind of source are
		// ignored.
		if( event.getSource() instanceof JMenuItem ) {
			doIt( event );
		} 
	}

	/**
	 * Methode zum Starten des Dispatchers für Action.
	 * 
	 * @param poEvent
	 *            ActionEvent
	 **************************************************************************************************/
	protected void doIt( ActionEvent poEvent ) {
		JPODispatchAction loDisp = null;
		// A diagram from a context menu takes precedence over the sheet's selection, but only if
		// its data object is a project adapter.
		final JPODjtDataDiagram loDiag = this.isContextAction( poEvent );
		if( null != loDiag && loDiag.getDataObject() instanceof POProjectAdapter ) {
			final POProjectAdapter proj = (POProjectAdapter)loDiag.getDataObject();
			// The third argument is the inverted flag. A project with getUseCapacity() true is
			// sent false, and one with false is sent true.
			loDisp = new PODispDispatchProject( (JPODjtSheet)loDiag.getSheet( ), proj, !proj.getUseCapacity() );
		} else {
			if( null != getSheet() ) {
				final POUniSheet l_unisheet = (POUniSheet)getSheet();
				POProjectAdapter loProjectAdapter = null;
				final DjtDiagram[] loDiagram = new DjtDiagram[1];
				final JPODjtFrame loFrame = ((JPODjtGanttChart)l_unisheet.getGanttChart()).getFrame();
				// Outside a context menu, the project adapter is looked up from the sheet itself.
				loProjectAdapter = getProjectAdapter( l_unisheet,loDiagram);
				loDisp = new PODispDispatchProject( l_unisheet, loProjectAdapter, !loProjectAdapter.getUseCapacity( ) );
			}
		}
		// The dispatch action is queued rather than run here, so the change happens through the
		// interface's action queue.
		JPOInterface.getInstance( ).addTodoAction( loDisp, true );
	}

	public void initMenu( JMenuItem poItem, final JPODjtSheet poSheet ) {
		super.initMenu( poItem, poSheet );
		if (poItem instanceof JCheckBoxMenuItem) {
			final JCheckBoxMenuItem item = (JCheckBoxMenuItem)poItem;
			try {
				// The label shows the opposite action: "discharge" while capacity is in use, and
				// "dispatch" otherwise. Any exception while finding the selected diagram or
				// project disables the item instead of labelling it.
				if (getProjektObject( getSelectetDiagram(poSheet) ).getUseCapacity())
					item.setText(JPOMessages.getString( "POActionDispatchProject.discharge" ));
				else
					item.setText(JPOMessages.getString( "POActionDispatchProject.dispatchProject" ));
			} catch (Exception ex) {
				poItem.setEnabled(false);
			}
		}
	}

}
