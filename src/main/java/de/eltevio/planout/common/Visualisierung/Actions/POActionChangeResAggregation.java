package de.eltevio.planout.common.Visualisierung.Actions;

import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispChangeResAggregation;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * Aktion zum Verdichten der Ressourcendaten
 * 
 */
public class POActionChangeResAggregation extends JPODjtAction
{
	private static final long serialVersionUID = -8261588411205505841L;
	private static ImageIcon mIcon; // Icon
	private static String[] mstrName; // Name der Aktion

	/**
	 * Level codes start at 1, so each maps to mstrName[level - 1]. DAY=1 gives "l_Tag" and AUTO=6
	 * gives "Auto".
	 */
	public static int DAY = 1;
	public static int WEEK = 2;
	public static int MONTH = 3;
	public static int YEAR = 4;
	public static int QUARTER = 5;
	public static int AUTO = 6;

	static
	{
		// Order must match the level codes: index 0..5 for DAY, WEEK, MONTH, YEAR, QUARTER, AUTO.
		// QUARTER (5) comes after YEAR (4).
		mstrName = new String[] { JPOMessages.getString("l_Tag"), JPOMessages.getString("l_Woche"), JPOMessages.getString("l_Monat"), JPOMessages.getString("l_Jahr"),
		        JPOMessages.getString("l_Quartal"), "Auto" };
	}

	private int miLevel = Integer.MIN_VALUE;

	/**
	 * Erzeugt eine neue Aktion zum Verdichten der Ressourcendaten
	 * 
	 * @param poFrame
	 *            Fenster, innerhalb dessen die Aktion aufgerufen wird
	 * @param pnLevel
	 *            Verdichtungsgrad
	 */
	public POActionChangeResAggregation(JPODjtFrame poFrame, int pnLevel)
	{
		// pnLevel must be between 1 and 6, otherwise mstrName[pnLevel - 1] throws
		// ArrayIndexOutOfBoundsException.
		super(new POIdentifier("Projektplanung.Aktionen.Ressourcenansicht", "Raster \u00e4ndern"), poFrame, mIcon, mstrName[pnLevel - 1]);
		miLevel = pnLevel;
		// Only day and week get a mnemonic; the other levels keep none.
		switch (pnLevel)
		{
		case 1:
			putValue(AbstractAction.MNEMONIC_KEY, (int) JPOMessages.getString("a_res_day").charAt(0));
			break;
		case 2:
			putValue(AbstractAction.MNEMONIC_KEY, (int) JPOMessages.getString("a_res_week").charAt(0));
			break;
		default:
			break;
		}
	}

	/**
	 * Same 1-based mapping as the constructor; piType outside 1..6 throws.
	 */
	public static String typeToString(int piType)
	{
		return mstrName[piType - 1];
	}

	/**
	 * Beschreibt, ob die aktuelle Aktion ausgefuehrt werden kann. Ueber diese
	 * Methode kann eine Aktion an- bzw. ausgeschaltet werden.
	 * 
	 * @return true: die Aktion kann ausgefuehrt werden, false: die Aktion kann
	 *         nicht ausgefuehrt werden (ausge-graut)
	 */
	public boolean isEnabled()
	{
		// While automatic aggregation is on, the fixed levels are greyed out; the AUTO entry
		// always stays enabled so it can be switched off again.
		if (miLevel != AUTO)
		{
			if (getFrame().isResAutoAggreation())
			{
				return false;
			}
			return true;
		}
		return true;
	}

	/**
	 * Initialisiert den Menueeintrag der Aktion. Hier kann noch auf's
	 * Items-Objekt zugegriffen werden, bevor es behandelt wird. So kann z.B.
	 * sichergestellt werden, dass ein MutableMenuItem gleich als selektiert
	 * gekennzeichnet wird.
	 * 
	 * @param poItem
	 *            Das Menuitem-Objekt (meist MenuItem oder CheckBoxMenuItem)
	 * @param poSheet
	 *            Das Sheet, auf dem die Aktion aufgerufen wurde
	 */
	public void initMenu(JMenuItem poItem, JPODjtSheet poSheet)
	{
		// The AUTO item reflects the on/off state of automatic aggregation, the others reflect the
		// current unit. A fixed-level item is only ever set selected here, never cleared.
		if (miLevel == AUTO)
		{
			poItem.setSelected(getFrame().isResAutoAggreation());
		} else if (poItem instanceof JRadioButtonMenuItem)
		{
			if (miLevel == getFrame().getResourceAggregationUnit())
			{
				((JRadioButtonMenuItem) poItem).setSelected(true);
			} // if
		} // else if
	} // initMenu()

	/**
	 * Fuehrt die Aktion aus. Diese Methode wird ueber den ActionEvent der
	 * korrespondierenden Aktion aufgerufen.
	 * 
	 * @param event
	 *            die Parameter des ActionEvents
	 */
	public void actionPerformed(ActionEvent event)
	{
		super.actionPerformed(event);

		// A fixed level dispatches that unit. AUTO dispatches the inverted current auto flag, so
		// each call toggles it.
		if (miLevel != AUTO)
		{
			JPOInterface.getInstance().addTodoAction(new PODispChangeResAggregation(getFrame(), miLevel), true);
		} else
		{
			JPOInterface.getInstance().addTodoAction(new PODispChangeResAggregation(getFrame(), !getFrame().isResAutoAggreation()), true);
		}
	} // actionPerformed()
}
