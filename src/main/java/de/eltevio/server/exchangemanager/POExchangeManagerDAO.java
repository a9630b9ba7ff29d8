/*
 * Data access for the exchange mail queue. It reads open exchange objects and saves them through
 * the JPA entity manager, and runs one stored procedure call per project to create or delete
 * project mails. It also gathers a de-duplicated, upper-cased list of recipient addresses from two
 * user tables. The JPA methods run inside Spring transactions, while the two procedure methods
 * take a JDBC connection from the shared database interface.
 */
package de.eltevio.server.exchangemanager;

import de.eltevio.planout.common.DB.JPODBInterfaceZ;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.dataObject.POSingleUser2;
import de.eltevio.planout.po2.dataObject.PO2InterfaceResource;
import de.eltevio.server.POAbstractServerDAO;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.List;
import java.util.Vector;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class POExchangeManagerDAO extends POAbstractServerDAO implements
	IPOExchangeManagerDAO {

    @Override
    @Transactional
    public List<POExchangeObject> getAllExchangeObjects() throws Exception {

	List<POExchangeObject> loReturn = new Vector<POExchangeObject>();

	try {
	    // Selects exchange objects whose deliveryTimeDone compares equal to null, ordered by ID,
	    // and copies the raw list into a typed Vector by casting each element.
	    List<?> loResult = moEntityManager.createQuery(
		    "from POExchangeObject where deliveryTimeDone = null order by ID")
		    .getResultList();

	    for (Object loObj : loResult) {
		loReturn.add((POExchangeObject) loObj);
	    }
	} catch (NoResultException e) {

	}

	return loReturn;
    }

    @Override
    @Transactional
    public POExchangeObject saveObject(POExchangeObject poObject)
	    throws Exception {
	// merge returns the managed instance, which may be a different object from the argument, so
	// callers should use the returned one.
	return moEntityManager.merge(poObject);
    }

    @Override
    public void deleteExchange(List<Number> poProjectIDs) throws Exception {
	for (Number id : poProjectIDs) {
	    // Each project ID gets its own connection lookup and one call of po_pd.deletemail4project
	    // with the ID as a long. The statement is closed even if the call fails, but an exception
	    // ends the loop, so later IDs are not processed.
	    Connection loCon = ((JPODBInterfaceZ) JPOGetDBInterface
		    .getDBInstance()).getDataBase().getConnection();

	    CallableStatement stmt = loCon
		    .prepareCall("call po_pd.deletemail4project(?)");

	    try {
		stmt.setLong(1, id.longValue());
		stmt.executeUpdate();
	    } finally {
		stmt.close();
	    }
	}

    }

    @Override
    public void updateExchange(List<Number> poProjectIDs) throws Exception {
	// Follows the same pattern as deleteExchange, but calls po_pd.createmail4project for each
	// project ID.
	for (Number id : poProjectIDs) {
	    Connection loCon = ((JPODBInterfaceZ) JPOGetDBInterface
		    .getDBInstance()).getDataBase().getConnection();

	    CallableStatement stmt = loCon
		    .prepareCall("call po_pd.createmail4project(?)");

	    try {
		stmt.setLong(1, id.longValue());
		stmt.executeUpdate();
	    } finally {
		stmt.close();
	    }
	}

    }

    @Override
    @Transactional
    public List<String> getExchangeClientEmails() throws Exception {
	List<String> loTo = new Vector<String>();
	List<String> loCC = new Vector<String>();

	List loAllEntries = new Vector();

	try {
	    // Each query returns Object[] rows of (emailTo, emailCc), and the rows from both entity
	    // tables are pooled before de-duplication.
	    List<?> loList = moEntityManager.createQuery(
		    "select emailTo, emailCc from "
			    + POSingleUser2.class.getSimpleName())
		    .getResultList();
	    loAllEntries.addAll(loList);
	} catch (NoResultException e) {

	}

	try {
	    List<?> loList2 = moEntityManager.createQuery(
		    "select emailTo, emailCc from "
			    + PO2InterfaceResource.class.getSimpleName())
		    .getResultList();
	    loAllEntries.addAll(loList2);
	} catch (NoResultException e) {

	}

	for (Object loOneObj : loAllEntries) {
	    Object[] loHolder = (Object[]) loOneObj;

	    String lstrTo = loHolder[0] != null ? loHolder[0].toString()
		    .toUpperCase() : null;
	    String lstrCc = loHolder[1] != null ? loHolder[1].toString()
		    .toUpperCase() : null;

	    if (null != lstrTo && !loTo.contains(lstrTo)) {
		loTo.add(lstrTo);
	    }

	    // A CC address is queued only if it is not yet a To address. loCC itself can hold repeats,
	    // which the final loop drops because each CC it adds then appears in loTo.
	    if (null != lstrCc && !loTo.contains(lstrCc)) {
		loCC.add(lstrCc);
	    }
	}

	// CC addresses are only appended if not already present as recipients
	for (Object loOneCC : loCC) {
	    if (!loTo.contains(loOneCC)) {
		loTo.add(loOneCC.toString());
	    }
	}

	return loTo;
    }

}
