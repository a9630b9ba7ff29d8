package de.eltevio.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Table mode (exchange_mode = Table) of a server on PostgreSQL against the EWS stand-in: the
 * procedures that POExchangeManagerDAO calls fill T_EXCHANGE, the server's sender delivers the
 * rows. The demo licence grants no Exchange clients: POExchangeManager then sends, as coded, the
 * licence notice in place of subject and text for every mailbox of the client list.
 */
class POExchangeTableTest {

	@BeforeAll
	static void setUp() throws Exception {
		POExchangeSyncTest.startAll("Table");
	}

	@AfterAll
	static void tearDown() throws Exception {
		POExchangeSyncTest.tearDown();
	}

	/** as POExchangeManagerDAO.updateExchange / deleteExchange call them */
	private static void call(String pstrProcedure, long plProjectID) throws Exception {
		try(Connection loCon = DriverManager.getConnection(POExchangeSyncTest.mstrUrl, "planout", "planout");
				CallableStatement loStmt = loCon.prepareCall("call po_pd." + pstrProcedure + "(?)")) {
			loStmt.setLong(1, plProjectID);
			loStmt.executeUpdate();
		}
	}

	private static List<String> itemsAfterDelivery() throws Exception {
		// Waits up to 60000 ms for every row to be delivered; a sender slower than that fails
		// here, before items are read.
		assertEquals("0", POExchangeSyncTest.waitFor("SELECT COUNT(*) FROM T_EXCHANGE WHERE DELIVERY_DONE IS NULL", "0", 60000));
		assertEquals("0", POExchangeSyncTest.query("SELECT COUNT(*) FROM T_EXCHANGE WHERE DELIVERY_FAILED <> 0").get(0));
		return POExchangeSyncTest.items();
	}

	@Test
	void rowsOfTheProceduresAreAddedUpdatedAndDeletedInTheMailboxes() throws Exception {
		long llProject = POExchangeSyncTest.projectWithResources();
		long llPlanung = POExchangeSyncTest.id("X-A");

		call("createmail4project", llProject);
		// one row for each task and mailbox: Bert has no mail address
		assertEquals("[m anna@example.org Umbau Abnahme, t anna@example.org Umbau Planung, t anna@example.org Umbau Pruefung]",
				POExchangeSyncTest.query("SELECT EXCHANGE_TYPE || ' ' || MAILBOX || ' ' || SUBJECT FROM T_EXCHANGE ORDER BY SUBJECT").toString());
		// The delivered item carries this EXCHANGE_ID as PLANOUT_IDENTIFIER, which links the
		// task's row to its item.
		String lstrTaskRow = POExchangeSyncTest.query("SELECT EXCHANGE_ID FROM T_EXCHANGE WHERE TASK_FK = " + llPlanung).get(0);
		List<String> loItems = itemsAfterDelivery();
		assertEquals(3, loItems.size(), loItems.toString());
		String lstrTask = null;
		for(String lstrItem : loItems) {
			// The demo licence puts the licence notice in every subject.
			assertTrue(lstrItem.contains("\tanna@example.org\t") && lstrItem.contains("Subject=Ungen\u00fcgend Lizenzen"), lstrItem);
			if(lstrItem.contains("Ext:PLANOUT_IDENTIFIER=" + lstrTaskRow + "\t")) {
				lstrTask = lstrItem;
			}
		}
		assertTrue(null != lstrTask && lstrTask.contains("\ttasks\tTask\t") && lstrTask.contains("StartDate=2026-03-02"),
				String.valueOf(lstrTask));

		// the task moved a week: its row goes out again as an update of the same item
		try(Connection loCon = DriverManager.getConnection(POExchangeSyncTest.mstrUrl, "planout", "planout")) {
			loCon.createStatement().executeUpdate("UPDATE T_TASK SET DATESTART_TARGET = DATESTART_TARGET + INTERVAL '7 days',"
					+ " DATEEND_TARGET = DATEEND_TARGET + INTERVAL '7 days' WHERE TASK_ID = " + llPlanung);
		}
		call("createmail4project", llProject);
		// Only the moved task's row is pending again, marked as an update.
		assertEquals("[u]", POExchangeSyncTest.query("SELECT EXCHANGE_ACTION FROM T_EXCHANGE WHERE DELIVERY_DONE IS NULL").toString());
		loItems = itemsAfterDelivery();
		assertEquals(3, loItems.size(), loItems.toString());
		// The item must match the first one with every date a week later, e.g. StartDate
		// 2026-03-02 becomes 2026-03-09.
		assertTrue(loItems.contains(lstrTask.replace("StartDate=2026-03-02", "StartDate=2026-03-09").replaceAll("DueDate=2026-03-06", "DueDate=2026-03-13")
				.replaceAll("ReminderDueBy=2026-03-01", "ReminderDueBy=2026-03-08")), loItems.toString());

		call("deletemail4project", llProject);
		// The delete procedure leaves no item in any mailbox.
		assertEquals(0, itemsAfterDelivery().size());
	}
}
