package de.eltevio.planout.po2;

import de.eltevio.planout.common.DB.JPODataInterface;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.POApplicationExtension;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceBurdonElement;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.po2.dataObject.PO2BurdonElement;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Relation;
import de.eltevio.planout.po2.dataObject.PO2Task;
import de.eltevio.planout.python.userexit.AppInit;

/**
 * The application extension of the po2 programs (planning, viewer, resource manager, visualizer,
 * server): creates the po2 data objects and the database interface of the configured database.
 */
public class PO2AppExtension extends POApplicationExtension {

	/**
	 * Each factory returns a new object on every call; nothing is cached or shared between
	 * callers.
	 */
	@Override
	public JPOInterfaceBurdonElement factoryBurdonElement() {
		return new PO2BurdonElement();
	}

	/**
	 * The database interface fitting the program's database data (PostgreSQL, Derby, Oracle, ...).
	 */
	@Override
	public JPODataInterface factoryDBInstance() {
		// The kind of database follows the running program's database data, not this class.
		return JPOInterface.getInstance().getDBData().factoryDBInterface();
	}

	@Override
	public JPOInterfaceProcess factoryProcess() {
		return new PO2Task();
	}

	@Override
	public JPOInterfaceProject factoryProject() {
		return new PO2Project();
	}

	@Override
	public JPOInterfaceRelation factoryRelation() {
		return new PO2Relation();
	}

	/**
	 * Status texts and colours come from the AppInit user exit, if one is installed.
	 */
	@Override
	public void initStatusValues() {
		// A fresh AppInit on every call; it fills the inherited status maps in place.
		AppInit loInit = new AppInit();
		loInit.initStatusValues(moStatusMapping);
		loInit.initAdminStatusValues(moAdminStatusMapping);
		// Runs after both status maps are filled.
		loInit.initApplication(JPOInterface.mstrApplication.getVisibleName());
	}

	/**
	 * Reads a project with its tasks from the database; null if no project has that id.
	 */
	@Override
	public POProjectAdapter readProject(PDProcessTypeID poID) throws Exception {
		// A non-numeric id or one outside int range throws NumberFormatException, which leaves
		// through the declared Exception.
		return JPOGetDBInterface.getDBInstance().leseProjekt(Integer.parseInt(poID.getID()));
	}
}
