package de.eltevio.planout.common.Visualisierung;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.common.db.MDatabase;
import de.eltevio.planout.common.DB.PODBNativePostgreSQL;
import de.eltevio.planout.common.dataObject.PCCProcessResource;
import de.eltevio.planout.common.util.PODispatchModeType;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.po2.dataObject.PO2Task;

import java.sql.ResultSet;
import java.util.Hashtable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * A new task whose resource the task dialog already dispatched by availability (burdons made while
 * the task still has the id 0) gets its id in initNewObject; its burdons are saved under that id,
 * at the assignment's row in T_TASK_RES.
 */
class PONewTaskBurdonTest {

	@AfterAll
	static void restoreApplication() {
		new JPOInterface(new PO2AppExtension());
	}

	@Test
	void theBurdonsOfANewTaskAreSavedUnderItsNewID() throws Exception {
		new JPOInterface(new PO2AppExtension()) {
			@Override
			public long getNewProcID(boolean pbReserve) {
				return 7;
			}
		};
		// An in-memory Derby database whose name includes nanoTime, so every run gets a new empty
		// one.
		MDatabase loDB = new MDatabase("org.apache.derby.jdbc.EmbeddedDriver");
		loDB.connect("jdbc:derby:memory:newtask" + System.nanoTime() + ";create=true", "sa", "sa");
		String lstrScript;
		try (java.io.InputStream loIn = getClass().getResourceAsStream("/db/scripts/create_derby_server.sql")) {
			lstrScript = new String(loIn.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
		for (String lstrTable : new String[] { "T_ID", "T_TASK_RES", "T_BURDON" }) {
			// Cuts each table from "CREATE TABLE X (" to the first ");" after it; the + 1 keeps
			// the ")" and drops the ";".
			int liStart = lstrScript.indexOf("CREATE TABLE " + lstrTable + " (");
			loDB.executeStatement(lstrScript.substring(liStart, lstrScript.indexOf(");", liStart) + 1));
		}
		// The PostgreSQL native layer runs here on the Derby connection, with only the three
		// tables it touches.
		PODBNativePostgreSQL loNative = new PODBNativePostgreSQL(loDB, null);

		// as the task dialog leaves it: resource 101 by availability, one burdon of 8 hours
		PO2Task loTask = new PO2Task();
		loTask.setUseCapacity(true);
		loTask.setProcessResources(new Hashtable());
		PCCProcessResource loPR = new PCCProcessResource();
		loPR.setResource_id_fk(101);
		loPR.setDispatchMode(PODispatchModeType.AVAILABILITY);
		loTask.addProcessResource(loPR);
		JPOInterfaceBurdonElement loBu = JPOInterface.getAppExt().factoryBurdonElement();
		loBu.setDay(1000);
		loBu.setResID(101);
		loBu.setBurdon(480);
		loTask.addBurdonElement(loBu);
		loTask.setBurdonProperties(loBu);

		// The new task takes its ID, 7, from the getNewProcID override above.
		loTask.initNewObject();

		// The assignment row is written before the burdon because the burdon refers to it through
		// TASK_RES_FK.
		loNative.writeProcessResource(0, loPR);
		loNative.writeBurdon(0, java.util.List.of(loBu)); // threw "DI readerror Res Zuordnung 0"
		try (ResultSet loRS = loDB.executeQuery("SELECT r.TASK_FK FROM T_BURDON b JOIN T_TASK_RES r ON r.TASK_RES_ID = b.TASK_RES_FK")) {
			loRS.next();
			// The join proves the burdon is stored under task 7, not under ID 0.
			assertEquals(7, loRS.getLong(1));
		}
		loDB.close();
	}
}
