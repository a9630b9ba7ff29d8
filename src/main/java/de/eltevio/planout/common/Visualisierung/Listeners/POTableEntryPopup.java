package de.eltevio.planout.common.Visualisierung.Listeners;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.planout.common.Visualisierung.Actions.JPODjtAction;
import de.eltevio.planout.common.Visualisierung.JPODjtDiagramPanel;
import de.eltevio.planout.common.Visualisierung.JPODjtGanttChart;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPODjtTable;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POPopupMenu;
import de.eltevio.planout.common.util.POMenu;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.MenuElement;

/**
 * Popup-Menü für die Tabelle.
 */
public class POTableEntryPopup extends POPopupMenu
{

	/**
	 * die aktuelle Tabellen-Zeile
	 */
	private DjtTableEntry moTableEntry = null;

	/**
	 * Initialisierung.
	 */
	public POTableEntryPopup()
	{
		// Without init(), getTableEntry() stays null until the first show() on a supported
		// invoker.
		super();
	}

	/**
	 * Initialisierung.
	 * 
	 * @param poIdentifier
	 *            the ID
	 * @param pstrLabel
	 *            the plain-text label
	 */
	public POTableEntryPopup(POIdentifier poIdentifier, String pstrLabel)
	{
		super(poIdentifier, pstrLabel);
	}

	/**
	 * Initialisierung.
	 * 
	 * @param poIdentifier
	 *            the ID
	 */
	public POTableEntryPopup(POIdentifier poIdentifier)
	{
		super(poIdentifier);
	}

	/**
	 * Initialisierung.
	 * 
	 * @param pstrLabel
	 *            the plain-text label
	 */
	public POTableEntryPopup(String pstrLabel)
	{
		super(pstrLabel);
	}

	/**
	 * Initialisiert die Action-Objekte entspr. der aktuellen Tabellen-Zeile.
	 * 
	 * @param dgm
	 *            DjtDiagram
	 */
	public void init(DjtDiagram dgm)
	{
		// The row is stored before the actions are updated, so getTableEntry() and getDiagram()
		// return this diagram while the actions initialise.
		moTableEntry = dgm;
		MenuElement[] elements = this.getSubElements();
		for (int i = 0; (elements != null) && i < elements.length; i++)
		{
			// Every top-level child is cast to JMenuItem, so adding a separator or any other
			// non-JMenuItem element to this popup throws ClassCastException here.
			Action loAction = ((JMenuItem) elements[i]).getAction();
			if (loAction instanceof JPODjtAction)
			{
				((JPODjtAction) loAction).setFrame(((JPODjtGanttChart) (dgm.getGanttChart())).getFrame());
				((JPODjtAction) loAction).initMenu((JMenuItem) elements[i], (JPODjtSheet) dgm.getSheet());
			}
			// Submenus are initialised with the sheet themselves; their nested items are not
			// visited by this loop.
			if (elements[i] instanceof POMenu)
			{
				((POMenu) elements[i]).init((JPODjtSheet) dgm.getSheet());
			}
		}
	}

	/**
	 * Implementiert das Popup-Menü.
	 * 
	 * @param invoker
	 *            JPODjtDiagramPanel
	 * @param x
	 *            int
	 * @param y
	 *            int
	 */
	@Override
	public void show(Component invoker, int x, int y)
	{
		// The row is found from the y coordinate. If the row is not a DjtDiagram, init() is
		// skipped and the actions keep the state of the previous row.
		if (invoker instanceof JPODjtDiagramPanel)
		{
			// ein Diagramm-Panel
			DjtTableEntry loDiag = ((JPODjtDiagramPanel) invoker).getDiagrams()[((JPODjtDiagramPanel) invoker)
					.getRow(y)];
			if (loDiag instanceof DjtDiagram)
			{
				init((DjtDiagram) loDiag);
			}
		}
		else if (invoker instanceof JPODjtTable)
		{
			// eine Tabelle
			DjtTableEntry loDiag = ((JPODjtTable) invoker).getEntry(y);
			if (loDiag instanceof DjtDiagram)
			{
				init((DjtDiagram) loDiag);
			}
		}
		else if (invoker instanceof JScrollPane)
		{
			// ein Scrollpanel
			if (invoker.getParent() != null
					&& invoker.getParent() instanceof JPODjtTable)
			{
				// das SP hat eine Tabelle
				DjtTableEntry loDiag = ((JPODjtTable) invoker.getParent()).getEntry(y);
				if (loDiag instanceof DjtDiagram)
				{
					init((DjtDiagram) loDiag);
				}
			}
		}
		// The popup is shown for every invoker type, even when no row was resolved.
		super.show(invoker, x, y);
	}

	/**
	 * @return die aktuelle Tabellen-Zeile
	 */
	public DjtTableEntry getTableEntry()
	{
		return moTableEntry;
	}

	/**
	 * @return die aktuelle Tabellen-Zeile als Diagramm, sonst null
	 */
	public DjtDiagram getDiagram()
	{
		// Returns null when no row has been set yet or when the row is only a plain table entry.
		if (moTableEntry instanceof DjtDiagram)
		{
			return (DjtDiagram) moTableEntry;
		}
		return null;
	}
}
