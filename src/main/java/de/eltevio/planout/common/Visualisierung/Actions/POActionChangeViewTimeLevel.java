package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtTimeLine;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * 
 * Aktion zum Aendern der Zeitgranularitaet des Gantt-Diagramms
 * 
 */
public class POActionChangeViewTimeLevel extends JPODjtAction
{
	private static ImageIcon mIcon;
	/**
	 * Indexed directly by level code: YEAR=0, MONTH=1, WEEK=2, DAY=3. The array is cloned so this
	 * class has its own copy of DjtTimeLine's level names.
	 */
	private static String[] mstrName = DjtTimeLine.getLevelStrings().clone();

	/**
	 * These codes are DjtTimeLine levels and index mstrName, so they must stay in DjtTimeLine's
	 * order.
	 */
	public final static int DAY = 3;
	public final static int WEEK = 2;
	public final static int MONTH = 1;
	public final static int YEAR = 0;
	private int mnTimeLevel = 0;

	/**
	 * Erzeugt eine neue Aktion
	 * 
	 * @param poFrame
	 *            Fenster, innerhalb dessen die Aktion ausgefuehrt wird
	 * @param pnLevel
	 *            Neue Granularitaet
	 */
	public POActionChangeViewTimeLevel(JPODjtFrame poFrame, int pnLevel)
	{
		// pnLevel must be a valid index into DjtTimeLine.getLevelStrings(), otherwise the
		// constructor throws.
		super(poFrame, mIcon, mstrName[pnLevel]);
		mnTimeLevel = pnLevel;
		switch (pnLevel)
		{
		case 0:
			putValue(AbstractAction.MNEMONIC_KEY, (int) JPOMessages.getString("a_tl_year").charAt(0));
			break;
		case 1:
			putValue(AbstractAction.MNEMONIC_KEY, (int) JPOMessages.getString("a_tl_month").charAt(0));
			break;
		case 2:
			putValue(AbstractAction.MNEMONIC_KEY, (int) JPOMessages.getString("a_tl_week").charAt(0));
			break;
		case 3:
			putValue(AbstractAction.MNEMONIC_KEY, (int) JPOMessages.getString("a_tl_day").charAt(0));
			break;
		default:
			break;
		}
	}

	/**
	 * Initialisiert den Menueeintrag der Aktion. Hier kann noch auf's Items-Objekt zugegriffen werden, bevor es behandelt
	 * wird. So kann z.B. sichergestellt werden, dass ein MutableMenuItem gleich als selektiert gekennzeichnet wird.
	 * 
	 * @param poItem
	 *            Das Menuitem-Objekt (meist MenuItem oder CheckBoxMenuItem)
	 * @param poSheet
	 *            Das Sheet, auf dem die Aktion aufgerufen wurde
	 */
	public void initMenu(JMenuItem poItem, JPODjtSheet poSheet)
	{
		if (poItem instanceof JRadioButtonMenuItem)
		{
			// The item is only ever set selected, never cleared; Swing button groups deselect the
			// others.
			if (mnTimeLevel == getTimeLevel())
			{
				((JRadioButtonMenuItem) poItem).setSelected(true);
			}
		}
	} // initMenu()

	/**
	 * Fuehrt die Aktion aus. Diese Methode wird ueber den ActionEvent der korrespondierenden Aktion aufgerufen.
	 * 
	 * @param event
	 *            Die Parameter des ActionEvents
	 */
	public void actionPerformed(ActionEvent event)
	{
		super.actionPerformed(event);

		// Changes only the time line of this frame's gantt chart.
		getFrame().getGanttChart().getTimeLine().setLevel(mnTimeLevel);
	} // actionPerformed()

	/**
	 * Ruft die Granularitaetsstufe des Frames ab.
	 * 
	 * @return Granularitaetsstufe
	 */
	private int getTimeLevel()
	{
		return getFrame().getGanttChart().getTimeLine().getLevel();
	}
}
