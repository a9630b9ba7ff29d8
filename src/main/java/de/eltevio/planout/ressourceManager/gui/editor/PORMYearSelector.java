/*
 * A year drop-down spanning the work calendar's years, built once when the class loads. Picking a
 * year stores it in a static field shared by all instances and copies the choice into every other
 * live instance. It then asks every resource in the tree model for its capacities over that year
 * and tells the capacity tables to refresh. Instances are only built through the factory, which
 * registers each one by weak reference so discarded selectors can be garbage-collected and pruned.
 */
package de.eltevio.planout.ressourceManager.gui.editor;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POWorkCalendar;
import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.ressourceManager.gui.models.PORMCapacityTableModel;
import de.eltevio.planout.ressourceManager.gui.models.POResourceTreeModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;

import org.apache.log4j.Category;

public class PORMYearSelector extends JComboBox {

	private static Category LOG = OCLogCategory.getInstance(PORMYearSelector.class);
	
	/**
	 * Weak references to the selectors handed out by the factory; the listener pushes a new selection to all of
	 * them.
	 */
	private static List moInstances = new ArrayList();
	/**
	 * Last chosen year, shared by every instance and read by the table listeners through getYear;
	 * it stays 0 until the first action event runs.
	 */
	private static int year = 0;
	/**
	 * Year strings every instance is built from; a calendar from 2019 through 2021 yields "2019",
	 * "2020", "2021".
	 */
	private static Vector loCol = new Vector();
	
	static {
		POWorkCalendar loCal = JPOInterface.getInstance().getAppExtension().getWorkCalendar();
		Calendar loFirst = Calendar.getInstance();
		Calendar loLast = Calendar.getInstance();
		
		loFirst.setTime(loCal.getFirstDay().getDate());
		loLast.setTime(loCal.getLastDay().getDate());
		
		int liFirstYear = loFirst.get(Calendar.YEAR);
		int liLastYear = loLast.get(Calendar.YEAR);
		
		// Inclusive of the last year, so a calendar inside a single year still yields one entry.
		for(int i = liFirstYear; i <= liLastYear; i++) {
			loCol.add(String.valueOf(i));
		}
	}
	
	private PORMYearSelector() {
		super(loCol);
		
		this.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				String selected = (String)getSelectedItem();
				// Every item is a decimal year string, so the parse only fails if no item is
				// selected.
				PORMYearSelector.year = Integer.parseInt(selected);
				
				// Entries whose selector was collected return null and are skipped here; they are
				// only removed by the factory.
				Iterator iter = moInstances.iterator();
				while(iter.hasNext()) {
					PORMYearSelector element = (PORMYearSelector)((WeakReference)iter.next()).get();
					if(element == null) {
						continue;
					}
					element.setSelectedItem(selected);	
				}
				
				POResourceTreeModel loModel = POResourceTreeModel.getInstance();
				JPOInterfaceResource[] lcolRes = loModel.getAllResources();
				
				Calendar loCal = Calendar.getInstance();
				// Clearing first drops the current time, so the year set next yields 00:00 on
				// January 1 of that year in the default time zone.
				loCal.clear();
				loCal.set(Calendar.YEAR, PORMYearSelector.year);
				
				Date fst = loCal.getTime();
				// The bounds run from the start of the chosen year to the start of the next; 2020
				// gives 2020-01-01 and 2021-01-01.
				loCal.add(Calendar.YEAR, 1);
				Date last = loCal.getTime();
				
				for(int i = 0; i < lcolRes.length; i++) {
					JPOInterfaceResource resource = lcolRes[i];
					
					// A failure for one resource is logged and the loop goes on with the remaining
					// resources.
					try {
						resource.getCapacityObjects(fst.getTime(), last.getTime());
					}catch(POException e) {
						LOG.error(e, e);
					}
				}
				
				// Fired once, after every resource has been asked for the new year.
				PORMCapacityTableModel.fireGlobalTableDataChanged();
			}
			
		});
		
		// Runs the listener once for the initial item, the first year, so year is set and
		// capacities are requested before the factory registers this instance.
		fireActionEvent();
	}
	
	/**
	 * Creates a selector, removes registry entries whose selectors have been collected, then
	 * registers the new one.
	 */
	public static PORMYearSelector factorYearSelector() {
		PORMYearSelector loSelector = new PORMYearSelector();
		Iterator iter = moInstances.iterator();
		while(iter.hasNext()) {
			if(((WeakReference)iter.next()).get() == null) {
				iter.remove();
			}
		}
		moInstances.add(new WeakReference(loSelector));
		return loSelector;
	}
	
	public static int getYear() {
		return PORMYearSelector.year;
	}
}
