/*
 * Reads and writes characteristic bars: definitions (T_CB_DEF, with attribute definitions in
 * T_CB_ATT_DEF) and instances (T_CB, with attribute values in T_CB_ATT) that are linked to tasks,
 * users, task links or resources through one link table per entity. Reading instances runs in
 * three stages: link-table lookups map bar IDs to owner IDs, a joined query builds each bar from
 * its definition and instance columns, and a second joined query attaches the attributes before
 * each bar is handed to its owner. Writing turns objects into SQL text with the write* helpers and
 * takes new keys from getIDForTable, with non-positive IDs marking rows not yet stored. The get*
 * helpers fill one object per row, first with definition columns and then with instance columns.
 */
package de.eltevio.planout.common.DB;

import de.eltevio.common.util.ArrayToString;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.IPOCharacteristic;
import de.eltevio.planout.common.dataObject.IPOCharacteristicBar;
import de.eltevio.planout.common.dataObject.IPOCharacteristicOwner;
import de.eltevio.planout.common.dataObject.POCharacteristic;
import de.eltevio.planout.common.dataObject.POCharacteristicBar;
import de.eltevio.planout.common.exception.POExpectedException;
import de.eltevio.planout.common.exception.POUnexpectedException;
import de.eltevio.planout.common.language.JPOMessages;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Category;

public class PODBCharacteristicBar extends PODBDelegate {

	private static Category LOG=OCLogCategory.getInstance(PODBPermission.class);
    
    public PODBCharacteristicBar(PODBNativeCommon database) {
        super(database);
    }
    
    /**
     * Loads every bar definition and every attribute definition into one table keyed by definition
     * ID; each attribute definition is attached to the definition its CB_DEF_FK points at.
     */
    public Hashtable readCharacteristicBarDef() throws SQLException {
        Hashtable           defs;
        Statement           statement;
        String              sql = null;
        ResultSet           rs = null;
        IPOCharacteristicBar       bar = null;
        IPOCharacteristic       att = null;
        long                cbID = 0;
        
        defs = new Hashtable();
        statement = getDatabase().createNewStatement();
        
        sql = "SELECT T_CB_DEF.* FROM T_CB_DEF";
        rs = statement.executeQuery(sql);
        while (rs.next()) {
	        bar = getCBDef(rs);
	        defs.put(bar.getCBDefID(), bar);
        }
        // Running a new query on the same Statement closes the previous ResultSet under JDBC
        // rules, so only the last result set needs the explicit close below.
        sql = "SELECT T_CB_ATT_DEF.* FROM T_CB_ATT_DEF";
        rs = statement.executeQuery(sql);
        while (rs.next()) {
	        att = getCBAttDef(rs);
	        cbID = att.getCBDefFK();
	        // Each attribute definition row must reference a definition read by the first query;
	        // otherwise the lookup yields null and the add call below fails.
	        bar = (IPOCharacteristicBar)defs.get(cbID);
	        // The same object goes into both the definition list and the attribute list of the
	        // bar.
	        bar.addCharacteristicDef(att);
	        bar.addCharacteristicAtt(att);
        }
        
        // clean up
        rs.close();
        statement.close();
        
        return defs;
    }
    
    protected void readCharacteristicBar(IPOCharacteristicOwner owner, Statement statement) throws SQLException {
        if (owner == null) {
            return;
        }
        
        // The map is keyed by owner ID, which is the layout the map variant expects.
        HashMap map = new HashMap();
	    map.put(owner.getID(), owner);
	    readCharacteristicBar(map, statement);
    }
    
    public void readCharacteristicBar(Vector owners, Statement statement) 
    throws SQLException
    {
        HashMap 				 map;
        IPOCharacteristicOwner owner;
        Iterator            it;
        
        
        map = new HashMap();
        it = owners.listIterator();
        while (it.hasNext()) {
            owner = (IPOCharacteristicOwner)it.next();
            map.put(owner.getID(), owner);
        }
	    // This call always passes null rather than the given statement, so the map variant creates
	    // a statement of its own and closes it at the end.
	    readCharacteristicBar(map, null);
    }
    
    
    /** hashmap owners contains a key value pair of Long ID and owner object */
    public void readCharacteristicBar(HashMap owners, Statement statement) 
    throws SQLException
    {
        // Nothing is queried for a null or empty owner map.
        if ((owners == null) || (owners.size() == 0)) {
            return;
        }
        
        Hashtable              bars = new Hashtable();
        Hashtable              barToOwner = new Hashtable();

        
        String              sql = null;
        ResultSet           rs = null;
        IPOCharacteristicBar       bar = null;
        IPOCharacteristic       att = null;
        IPOCharacteristicOwner owner = null;
        long                barID = 0;
        boolean             closeStatement = false;
        
        // A statement created here is owned by this method and closed on both return paths; a
        // statement passed in by the caller stays open.
        if (statement == null) {
            statement = getDatabase().createNewStatement();
            closeStatement = true;
        }
        
        // Each key of the split result is used as an owner-ID IN list and its value as the owners
        // of that chunk, so every chunk costs one link-table query.
        Map<String,Map> split = splitCollectionIntoINStatments(owners);
        for( String key: split.keySet() ) {
	        barToOwner.putAll(readCBOwnerRelation((HashMap) split.get(key),key,
	                statement));        	
        }
        
        // Owners without any linked bar end the read early; their setCB is never called.
        if (barToOwner.size() == 0) {
            if (closeStatement) {
                statement.close();
            }
            return;
        }

        List<String> inSQLs = buildINStmt(barToOwner);
        
        for( String inSQL: inSQLs ) {
	        // An empty IN list adds no filter, so the query then returns every stored bar.
	        if (inSQL.length() > 0) {
	            inSQL = " AND T_CB.CB_ID IN (" + inSQL + ")";
	        }
	        
	        sql = "SELECT T_CB.*, T_CB_DEF.* FROM T_CB, T_CB_DEF " +
	        			  "WHERE T_CB.CB_DEF_FK=T_CB_DEF.CB_DEF_ID" + inSQL;
	        rs = statement.executeQuery(sql);
	        while (rs.next()) {
		        // getCBDef first fills the definition columns, then getCB adds the instance
		        // columns to the same object and marks it as an instance.
		        bar = getCBDef(rs);
		        bar = getCB(rs, bar);
		        bars.put(bar.getCBID(), bar);
	        }
        
	        // clean up
	        rs.close();
        
        }
        
	    // The IN lists are rebuilt from the bar IDs for the attribute query, which filters on
	    // CB_FK instead of CB_ID.
	    inSQLs = buildINStmt( barToOwner );
        
        for( String inSQL: inSQLs ) {
        
	        if (inSQL.length() > 0) {
	            inSQL = " AND T_CB_ATT.CB_FK IN (" + inSQL + ")";
	        }
        

	        sql = "SELECT T_CB_ATT.*, T_CB_ATT_DEF.* FROM T_CB_ATT, T_CB_ATT_DEF " +
	        			  "WHERE T_CB_ATT.CB_ATT_DEF_FK=T_CB_ATT_DEF.CB_ATT_DEF_ID" + inSQL;

	        LOG.debug(sql);
	        
	        rs = statement.executeQuery(sql);
	        while (rs.next()) {
		        att = getCBAttDef(rs);
		        att = getCBAtt(rs, att);
		        barID = att.getCBFK();
		        // Every attribute row must belong to a bar loaded by the previous loop; a bar
		        // missing from the map yields null here.
		        bar = (IPOCharacteristicBar)bars.get(barID);
		        bar.addCharacteristicAtt(att);
		        bar.addCharacteristicDef(att);
	        }
        
	        // clean up
	        rs.close();
        
        }
        
        // Hands each loaded bar to its owner. If one owner is linked to several bars, each setCB
        // call overwrites the last, and the table's iteration order decides which bar stays. A bar
        // ID with no loaded row sets null.
        Iterator it = barToOwner.keySet().iterator();
        Long     ownerKey = null;
        Long     barKey = null;
        while (it.hasNext()) {
            barKey = (Long)it.next();
            ownerKey = (Long)barToOwner.get(barKey);
            owner = (IPOCharacteristicOwner)owners.get(ownerKey);
            owner.setCB((IPOCharacteristicBar)bars.get(barKey));
        }
        
        if (closeStatement)
            statement.close();
    }
    
    /**
     * Returns a table of bar ID to owner ID for the owners whose IDs appear in inSQL.
     */
    protected Hashtable readCBOwnerRelation(HashMap owners, String inSQL, Statement statement)
    throws SQLException
    {
        Hashtable								result = new Hashtable();
        String									sql = null;
        String        						    tableData[] = null;
        ResultSet								rs = null;
        
        long									barFK = 0;
        long									ownerFK = 0;
        
        
        IPOCharacteristicOwner   owner = null;
        
        Iterator it = owners.values().iterator();
        if (it.hasNext()) {
            owner = (IPOCharacteristicOwner)it.next();
            // Table and key column come from the first owner only, so every owner in the map must
            // belong to the same entity.
            tableData = getTableForEntity(owner);
            
            sql = "SELECT CB_FK, " + tableData[2] + " FROM " + tableData[0] +
        		      " WHERE " + tableData[2] + " IN (" + inSQL + ")";
            rs = statement.executeQuery(sql);
            while (rs.next()) {
                barFK = rs.getInt("CB_FK");
                ownerFK = rs.getLong(tableData[2]);
                // The bar ID is the key, so a bar linked to several owners keeps only the owner of
                // the last row read.
                result.put(barFK, ownerFK); 
            }
        }
        
        // clean up
        rs.close();
        
        return result;
    }
    
    /** @return String array with 0: TableName, 1: Primary Key, 2:Foreign Key  */
    protected String[] getTableForEntity(IPOCharacteristicOwner owner) {
        // For an entity other than the four listed, all three entries stay null.
        String[] ret = new String[3];
        if (owner.getEntity().equals("TASK")) {
            ret[0] = "T_CB_TASK";
		    ret[1] = "CB_TASK_ID";
			ret[2] = "TASK_FK";
        } else if (owner.getEntity().equals("PO_USER")) {
            ret[0] = "T_CB_USER";
            ret[1] = "CB_USER_ID";
            ret[2] = "USER_FK";
        } else if (owner.getEntity().equals("LINK")) {
            ret[0] = "T_CB_TASK_LINK";
            ret[1] = "CB_TASK_LINK_ID";
            ret[2] = "TASK_LINK_FK";
        } else if (owner.getEntity().equals("RESOURCE")) {
            ret[0] = "T_CB_RES";
            ret[1] = "CB_RES_ID";
            ret[2] = "RES_FK";
        }
        return ret;
    }

    
    /**
     * Inserts one link row for the owner's bar under a fresh key of the entity's link table; the
     * owner must already carry a bar.
     */
    protected void writeCBOwnerRelation(IPOCharacteristicOwner owner)
    throws SQLException, Exception 
	{
        String sql = null;
        long   barFK = owner.getCB().getCBID();
        long   ownerFK = owner.getID();
        String tableData[] = getTableForEntity(owner);
        
        String data[] = {
			    		Long.toString(getIDForTable(tableData[0])),
			    		Long.toString(barFK),
			    		Long.toString(ownerFK)
				    };
				    
		sql = "INSERT INTO " + tableData[0] + " (" + tableData[1] + ", CB_FK, " + 
		      	tableData[2] + ") VALUES (" + Printf.format("%s, %s, %s", data) + ")";
		getDatabase().executeStatement(sql);
    }
    
    
    
    public void writeCharacteristicBarDef(IPOCharacteristicBar bar)
    throws POExpectedException, SQLException {
        if (bar == null) {
            return;
        }
        
        // The single definition is keyed by its own definition ID, as the table variant expects.
        Hashtable defs = new Hashtable();
        defs.put(bar.getCBDefID(), bar);
        writeCharacteristicBarDef(defs);
    }

    /**
     * Each entry's definition ID decides the action: 0 deletes the stored definition whose ID is
     * the entry key, a positive ID updates, and a negative ID inserts under a new ID. For example
     * {7: bar with ID 0, 5: bar with ID 5, -1: bar with ID -1} deletes definition 7, updates 5,
     * and stores the third bar under a new ID N, which afterwards replaces key -1 with key N.
     * Attribute definitions of each bar are then synchronized.
     */
    public void writeCharacteristicBarDef(Hashtable bars)
    throws POExpectedException, SQLException {
        if ((bars == null) || (bars.size() == 0)) {
            return;
        }
            
        Statement           statement = null;
        Iterator            it;
        Hashtable           newBars;
        Hashtable           newAtts;
        POCharacteristicBar bar;
        IPOCharacteristic   att;
        Number              key;
        Iterator            attIt;
        long                attID;
        
        try {
	        statement = getDatabase().createNewStatement();
	        newBars = new Hashtable();
	        for ( it = bars.keySet().iterator(); it.hasNext(); ) {
	            key = (Number)it.next();
	            bar = (POCharacteristicBar)bars.get(key);
	            if (bar == null) {
	                // InternalError is an Error, not an Exception, so the catch block below
	                // neither logs nor wraps it; the finally block still closes the statement.
	                throw new InternalError();
	            }
	            long defID = bar.getCBDefID();
	            if (defID==0) {
	                // ID 0 marks a definition to delete; its hash key holds the stored ID
		            bar.setCBDefID(key.longValue());
		            deleteCharacteristicBarDef(bar);
		            it.remove();
	                continue;
	            }
				String insertSQL = null;
	            boolean insert = false;
	            if (defID > 0) {
	                insert = false;
	            } else {
	                insert = true;
	                defID = getIDForTable("T_CB_DEF");
	                bar.setCBDefID(defID);
	                newBars.put(defID, bar);
	                // New bars are removed through the iterator and collected in newBars; putting
	                // them into the map during the loop would break its fail-fast iterator.
	                it.remove();
	            }
				insertSQL = writeCBDef(bar, insert);
	            statement.executeUpdate(insertSQL);
	            String inSQL = null;
	            Hashtable atts = bar.getCharacteristicDefList();
	            if (atts!=null && atts.size()>0) {
		            // Only the first IN list built from the bar's attribute-definition keys is
		            // used.
		            inSQL = buildINStmt(bar.getCharacteristicDefList()).get(0);
	            }
	            // Attribute definitions of this bar whose IDs are not in its list are deleted, all
	            // of them if the list is null or empty. This runs before new definitions get IDs,
	            // so those are never hit.
	            insertSQL = "DELETE FROM T_CB_ATT_DEF WHERE CB_DEF_FK=" + defID;
	            if (inSQL != null) {
	                insertSQL += " AND CB_ATT_DEF_ID NOT IN (" + inSQL + ")";
	            }
	            statement.executeUpdate(insertSQL);

	            
	            if (atts != null) {
		            newAtts = new Hashtable();
		            for (attIt = atts.keySet().iterator(); attIt.hasNext(); ) {
		                att = (IPOCharacteristic)atts.get(attIt.next());
			            // An ID of 0 or below marks a new attribute definition, which gets a fresh
			            // ID and this bar's definition ID as foreign key; existing ones are
			            // updated with their own CB_DEF_FK.
			            if (att.getCBAttDefID() <= 0) {
			                insert = true;
			                attID = getIDForTable("T_CB_ATT_DEF");
			                // Removed from the list under its old key and re-added under its new
			                // ID after the loop, for the same iterator reason as newBars.
			                attIt.remove();
			                att.setCBAttDefID(attID);
			                att.setCBDefFK(defID);
			                newAtts.put(attID, att);
			            } else {
			                insert = false;
			            }
						insertSQL = writeCBAttDef(att, insert);
			            statement.executeUpdate(insertSQL);
		            }

		            // newAtts holds only this bar's new attribute definitions, which are merged
		            // back into its list.
		            if (bar.getCharacteristicDefList() == null) {
		                bar.setCharacteristicDefList(newAtts);
		            } else {
		                bar.getCharacteristicDefList().putAll(newAtts);
		            }
	            }
	        }
	        bars.putAll(newBars);
	    } catch (Exception e) {
	    	// Expected and SQL exceptions are rethrown as they are; any other exception is wrapped
	    	// in an SQLException that keeps it as cause.
	    	LOG.error(e,e);
	    	if(e instanceof POExpectedException){
	    		throw (POExpectedException) e;
	    	}
	    	else if(e instanceof SQLException){
	    		throw (SQLException) e;
	    	}else{
	    		SQLException sqlEx = new SQLException(e.toString());
	    		sqlEx.initCause(e);
	    		throw sqlEx;
	    	}
	    } finally {
	    	if(statement != null){
	    		statement.close();
	    	}
	    }
	}
    
        
    public void deleteCharacteristicBarDef(IPOCharacteristicBar bar)
    throws POExpectedException, SQLException {
        if (bar == null)
            return;
        
        try {
        String deleteSQL = null;
        // Attribute definitions are deleted before the definition row itself, so no attribute
        // definition still references it when it goes.
        deleteSQL = "DELETE FROM T_CB_ATT_DEF WHERE CB_DEF_FK = " + bar.getCBDefID();
	    getDatabase().executeStatement(deleteSQL);
	    deleteSQL = "DELETE FROM T_CB_DEF WHERE CB_DEF_ID = " + bar.getCBDefID();
	    getDatabase().executeStatement(deleteSQL);				    
	    } catch(SQLException e) {
        	int errorCode = e.getErrorCode();
        	// A vendor error code of -1 is turned into an expected exception 4021 with a localized
        	// message; every other code is rethrown unchanged.
        	if (errorCode == -1) {
        		LOG.debug("DELETE CB DEF ERROR: "+errorCode);
        		
        		throw new POExpectedException(4021, 
        				JPOMessages.getString("p_com_DBCB_MerkmaldefDelError1") + 
        				JPOMessages.getString("p_com_DBCB_MerkmaldefDelError2")
        			 , e);
        	}
        	else
        		throw e;
        }
    }

    /**
     * Stores the owner's bar as an instance: updates the T_CB row, inserts it together with the
     * owner link if no row was updated, then replaces all attribute rows. A null bar deletes the
     * owner's stored bar instead.
     */
    public void writeCharacteristicBar(IPOCharacteristicOwner owner)
    throws SQLException, Exception
    {
        if (owner == null) 
            return;
        
        IPOCharacteristicBar bar = owner.getCB();
        if (bar == null) {
            deleteCharacteristicBar(owner);
            return;
        }
        long barID = bar.getCBID();
        Hashtable atts = bar.getCharacteristicAttList();
        Hashtable newAtts = new Hashtable();
        
        String      insertSQL = null;
        // The bar must already carry a positive ID; this method never assigns one.
        if (barID <= 0) {
            throw new POUnexpectedException(139, JPOMessages.getString("p_com_DBCB_errorMerkmalID1")+
                                            owner.toString()+JPOMessages.getString("p_com_DBCB_errorMerkmalID2"));
        }
        
        insertSQL = writeCB(bar, false);
        Statement statement = getDatabase().createNewStatement();
        int updateCount = statement.executeUpdate(insertSQL);
        // Zero updated rows means the bar is not stored yet. For bar 17 not in T_CB, the UPDATE
        // changes 0 rows, so T_CB gets row 17 and the link table gets a row joining 17 to the
        // owner; the link is written only in this case.
        if (updateCount == 0) {
            LOG.debug(JPOMessages.getString("p_com_DBCB_MerkmalNeu1")+ owner.toString() + JPOMessages.getString("p_com_DBCB_MerkmalNeu2"));
            insertSQL = writeCB(bar, true);
            statement.executeUpdate(insertSQL);
            writeCBOwnerRelation(owner);
        }
	    // delete Old Merkmal Attributes
	    insertSQL = "DELETE FROM T_CB_ATT WHERE CB_FK=" + barID;
	    statement.executeUpdate(insertSQL);
	    
	    // Every attribute is inserted anew after the delete above, so a stored value not in the
	    // list is gone afterwards.
	    if (atts != null) {
	        Iterator it = atts.keySet().iterator();
	        IPOCharacteristic att;
	        while (it.hasNext()) {
	            att = (IPOCharacteristic)atts.get(it.next());
		        // Attributes without a positive ID get a fresh one; all of them are pointed at
		        // this bar before the insert.
		        if (att.getCBAttID() <= 0) {
		            att.setCBAttID(getIDForTable("T_CB_ATT"));
		        }
		        newAtts.put(att.getCBAttID(), att);

		        att.setCBFK(barID);
		        insertSQL = writeCBAtt(att, true);
			    getDatabase().executeStatement(insertSQL);
	        }
	        // The attribute list is replaced by one keyed by attribute ID, including the IDs just
	        // assigned.
	        bar.setCharacteristicAttList(newAtts);
	    }

        statement.close();
    }
    
    public void deleteCharacteristicBar(IPOCharacteristicOwner owner) 
    throws SQLException
    {
        // Deletes only when the owner no longer carries a bar; an owner that still has one is left
        // untouched.
        if (owner != null && owner.getCB() == null) {
            Vector owners = new Vector();
            owners.add(owner);
            deleteCharacteristicBar(owners);
            return;
        }
    }
    
    @Deprecated
    public void deleteCharacteristicBar(Vector owners) 
    throws SQLException
    {
        if ((owners == null) || (owners.size() == 0)) 
            return;
        
        Iterator it;
        
        // deleteCB consumes the whole iterator, so this loop body runs once.
        for (it = owners.iterator(); it.hasNext();) {
            
            deleteCB(it);
        }
    }
    
    /**
     * Failures while opening or closing the statement are logged and not rethrown.
     */
    public void deleteCharacteristicBarForProject(long projectID)
	{
	    Statement   stmt  = null;
	    
		try {
			stmt = getDatabase().createNewStatement();
		} catch (Exception ex) {
		        LOG.error(ex, ex);
	    } finally {
	        try {
	            if (null != stmt) {
	                stmt.close();
	            }
	        } catch (SQLException e) {
	            LOG.error(e, e);
	        }
	    }
	}
    
    /**
     * Deletes every bar linked to the iterated owners: their link rows, attribute rows and T_CB
     * rows. Attribute definitions and bar definitions stay.
     */
    protected void deleteCB(Iterator it) 
    throws SQLException
    {
        Vector     ids = new Vector();
        
        String              sql = null;
        String              table[] = null;
        String              idList = null;
        ResultSet           rs = null;
        IPOCharacteristicOwner owner = null;
        while (it.hasNext()) {
            owner = (IPOCharacteristicOwner)it.next();
            // The link table is taken from the first owner, so all owners must belong to the same
            // entity.
            if (table == null) {
                table = getTableForEntity(owner);
            }
            ids.add(new Long(owner.getID()));
        }
        idList = ArrayToString.get(ids.toArray(), "", "", ",", "");
        if (idList == null || idList.length() == 0) {
            return;
        }
        Statement statement = getDatabase().createNewStatement();
        
        sql = "SELECT CB_FK FROM " + table[0] + 
                      " WHERE " + table[2] + " IN (" + idList + ")";
        ids.clear();
        rs = statement.executeQuery(sql);
        while (rs.next()) {
            ids.add(rs.getObject(1));
        }
        if (!ids.isEmpty()) {
            idList = ArrayToString.get(ids.toArray(), "", "", ",", "");
            // Link rows and attribute rows go before the T_CB rows they reference.
            sql = "DELETE FROM " + table[0] + " WHERE CB_FK IN (" + idList + ")";
            statement.execute(sql);
            sql = "DELETE FROM T_CB_ATT WHERE CB_FK IN (" + idList + ")";
            statement.execute(sql);
            sql = "DELETE FROM T_CB WHERE CB_ID IN (" + idList + ")";
            statement.execute(sql);
        }
        statement.close();
        
        // clean up
        rs.close();
    }


//********************************************************
//* Helper Functions
//********************************************************
    
    protected IPOCharacteristicBar getCBDef(ResultSet rs)
      throws SQLException
    {
        IPOCharacteristicBar bar = new POCharacteristicBar();
        
        // Marks the object as a definition; getCB may later flip it to an instance on the same
        // object.
        bar.setDefinition(true);
        bar.setCBDefID(			rs.getInt("CB_DEF_ID"));
		bar.setIDNo(				rs.getString("ID_NO"));
	    bar.setShortName(		rs.getString("SHORT_NAME"));
	    bar.setLongName(			rs.getString("LONG_NAME"));
	    bar.setActive(			rs.getBoolean("ACTIVE"));
	    bar.setEntity(			rs.getString("ENTITY"));
	    bar.setUserComment(		mDatabase.getLongTextValue(rs.getObject("USER_COMMENT")));
	    bar.setExternalID(		rs.getString("EXTERNAL_ID"));
	    bar.setExternalTimeStamp(rs.getString("EXT_TIMESTAMP"));
	    
		mDatabase.readCommonDataPropsUpdate(bar, rs);
	    // A definition's own ID doubles as its definition foreign key, so definitions and
	    // instances can be matched by getCBDefFK.
	    bar.setCBDefFK(bar.getCBDefID());
        
        return bar;
    }
    
    protected IPOCharacteristic getCBAttDef(ResultSet rs) 
	  throws SQLException 
	{
        IPOCharacteristic att = new POCharacteristic();
        
        att.setDefinition(true);
        att.setCBAttDefID(		rs.getInt("CB_ATT_DEF_ID"));
        att.setCBDefFK(			rs.getInt("CB_DEF_FK"));
        att.setShortName(			rs.getString("SHORT_NAME"));
        att.setSortNr(			rs.getInt("SORT_NR"));
        att.setType(				rs.getString("TYPE"));
        att.setListValues(		rs.getString("LIST_VALUES"));
        att.setCalc(				rs.getString("CALC"));
        att.setDim(				rs.getString("DIM"));
        att.setInfo(				mDatabase.getLongTextValue(rs.getObject("INFO")));
        att.setActive(			rs.getBoolean("ACTIVE"));
	    att.setMandatory(		rs.getBoolean("MANDATORY"));
	    att.setExtProjectSearch(rs.getBoolean("EXT_PROJ_SEARCH"));
		att.setExternalID(		rs.getString("EXTERNAL_ID"));
	    att.setExternalTimeStamp(rs.getString("EXT_TIMESTAMP"));

		mDatabase.readCommonDataPropsUpdate(att, rs);
		// As with bars, an attribute definition's own ID doubles as its definition foreign key.
		att.setCBAttDefFK(att.getCBAttDefID());

        return att;
    }
    
    protected IPOCharacteristicBar getCB(ResultSet rs, IPOCharacteristicBar bar) 
      throws SQLException 
    {
        if (bar == null)
            bar = new POCharacteristicBar();
        
        // When bar comes from getCBDef this turns the definition object into an instance while
        // keeping its definition fields.
        bar.setDefinition(false);
        bar.setCBID(		rs.getInt("CB_ID"));
        bar.setCBDefFK(		rs.getInt("CB_DEF_FK"));
        // JDBC matches column labels without regard to case, so CB_Parent_FK reads the
        // CB_PARENT_FK column.
        bar.setCBParentFK(	rs.getInt("CB_Parent_FK"));
        
        return bar;
    }
    
    protected IPOCharacteristic getCBAtt(ResultSet rs, IPOCharacteristic att) 
	  throws SQLException  
	{
        if (att == null) {
            att = new POCharacteristic();
        }
        
        // Overwrites the definition flag of an object filled by getCBAttDef, making it an
        // attribute value with its definition fields kept.
        att.setDefinition(false);
        att.setCBAttID(rs.getInt("CB_ATT_ID"));
        att.setCBFK(rs.getInt("CB_FK"));
        att.setCBAttDefFK(rs.getInt("CB_ATT_DEF_FK"));
        att.setValue(rs.getString("VALUE"));
        att.setDimValue(rs.getString("DIM_VALUE"));
	    att.setSuperiorValue(rs.getBoolean("SUPERIOR_VALUE"));    
        
        return att;
    }

    
    protected String writeCB(IPOCharacteristicBar bar, boolean insert) {
        String sql = "";
        
        String data[] = {
		    		Long.toString(bar.getCBID()),
		    		Long.toString(bar.getCBDefFK()),
		    		Long.toString(bar.getCBParentFK())
			    };

        // The UPDATE form sets only the definition and parent keys and finds the row by CB_ID.
        if (insert) {
            sql = "INSERT INTO T_CB (CB_ID, CB_DEF_FK, CB_PARENT_FK) VALUES (" +
                  Printf.format("%s, %s, %s", data) + ")";
        } else {
            sql = "UPDATE T_CB SET " +
                  Printf.format("CB_DEF_FK=%s, CB_PARENT_FK=%s", new String[] {data[1], data[2]}) +
                  " WHERE CB_ID=" + bar.getCBID();
        }
        
        return sql;
    }

    
    protected String writeCBAtt(IPOCharacteristic att, boolean insert) {
        String  sql = "";

        // Value and dimension value go through convertToSQLString; the superior flag is written as
        // 1 or 0.
        String data[] = {
		    		Long.toString(att.getCBAttID()),
		    		Long.toString(att.getCBFK()),
		    		Long.toString(att.getCBAttDefFK()),
		    		mDatabase.convertToSQLString(att.getValue()),
		    		mDatabase.convertToSQLString(att.getDimValue()),
			    	Integer.toString(att.getSuperiorValue()?1:0)
			    };

        if (insert) {
            sql = "INSERT INTO T_CB_ATT (CB_ATT_ID, CB_FK, CB_ATT_DEF_FK, VALUE, DIM_VALUE, SUPERIOR_VALUE) VALUES (" +
                  Printf.format("%s, %s, %s, %s, %s, %s", data) + ")";
        } else {
            sql = "UPDATE T_CB_ATT SET " +
                  	Printf.format("CB_FK=%s, CB_ATT_DEF_FK=%s, VALUE=%s, DIM_VALUE=%s, SUPERIOR_VALUE=%s", 
                  					new String[] {data[1], data[2], data[3], data[4], data[5]}) +
                  " WHERE CB_ATT_ID=" + att.getCBAttID();
        }
        
        return sql;
    }


    protected String writeCBDef(IPOCharacteristicBar bar, boolean insert) {
        String  sql = "";

        // One timestamp and user name serve both the created and the updated columns of an insert.
        Timestamp current = mDatabase.getTimeStamp();
        String user = JPOInterface.getInstance().getActUserName();

		String data[] = {
			    		Long.toString(bar.getCBDefID()), 
			    		mDatabase.convertToSQLString(bar.getIDNo()), 
			    		mDatabase.convertToSQLString(bar.getShortName()), 
			    		mDatabase.convertToSQLString(bar.getLongName()), 
			    		bar.getActive() ? "1" : "0", 
			    		mDatabase.convertToSQLString(bar.getEntity()), 
			    		mDatabase.convertToSQLString(bar.getUserComment()), 
			    		mDatabase.convertToSQLString(current),
			    		mDatabase.convertToSQLString(user),
			    		mDatabase.convertToSQLString(current),
			    		mDatabase.convertToSQLString(user),
			    		mDatabase.convertToSQLString(bar.getExternalID()), 
			    		mDatabase.convertToSQLString(bar.getExternalTimeStamp())
			    };

        if (insert) {

			sql = "INSERT INTO T_CB_DEF (CB_DEF_ID, ID_NO, SHORT_NAME, LONG_NAME, " +
		            		"ACTIVE, ENTITY, USER_COMMENT, " +
		            		"CREATEDON, CREATEDBY, UPDATEDON, UPDATEDBY, EXTERNAL_ID, EXT_TIMESTAMP)" +
		      		" VALUES (" + Printf.format("%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s", data) + ")";        
        } else {
		        // The UPDATE leaves CREATEDON and CREATEDBY alone; data[7] and data[8] hold the
		        // same timestamp and user as the insert's updated columns, and data[9] and
		        // data[10] are unused here.
		        sql = "UPDATE T_CB_DEF SET " +
		                  Printf.format("ID_NO=%s, SHORT_NAME=%s, LONG_NAME=%s, " +
		                  				"ACTIVE=%s, ENTITY=%s, USER_COMMENT=%s, " +
		                  				"UPDATEDON=%s, UPDATEDBY=%s, EXTERNAL_ID=%s, EXT_TIMESTAMP=%s",
		                  				new String[] {data[1], data[2], data[3], data[4], data[5], data[6], data[7], data[8], data[11], data[12]}) +
		                  " WHERE CB_DEF_ID=" + data[0];
		 }
        
        return sql;
    }

    
    protected String writeCBAttDef(IPOCharacteristic att, boolean insert) {
        String  sql = "";

	    // As in writeCBDef, one timestamp and user fill all four audit columns of an insert.
	    Timestamp current = mDatabase.getTimeStamp();
	    String user = JPOInterface.getInstance().getActUserName();

        String data[] = {
		    			Long.toString(att.getCBAttDefID()),
		    			Long.toString(att.getCBDefFK()),
		    			mDatabase.convertToSQLString(att.getShortName()),
		    			Integer.toString(att.getSortNr()),
		    			mDatabase.convertToSQLString(att.getType()),
		    			mDatabase.convertToSQLString(att.getListValues()),
		    			mDatabase.convertToSQLString(att.getCalc()),
		    			mDatabase.convertToSQLString(att.getDim()),
		    			mDatabase.convertToSQLString(att.getInfo()),
		    			att.getActive() ? "1" : "0",
		    			att.getMandatory() ? "1" : "0",
			    		mDatabase.convertToSQLString(current),
			    		mDatabase.convertToSQLString(user),
			    		mDatabase.convertToSQLString(current),
			    		mDatabase.convertToSQLString(user),
			    		(att.isExtProjectSearch() ? "1" : "0") ,
			    		mDatabase.convertToSQLString(att.getExternalID()),
			    		mDatabase.convertToSQLString(att.getExternalTimeStamp())
			    };

        if (insert) {
            sql = "INSERT INTO T_CB_ATT_DEF (CB_ATT_DEF_ID, CB_DEF_FK, SHORT_NAME, " +
                  	"SORT_NR, TYPE, LIST_VALUES, " +
                  					"CALC, DIM, INFO, ACTIVE, MANDATORY, " +
                  		        	"CREATEDON, CREATEDBY, UPDATEDON, UPDATEDBY, EXT_PROJ_SEARCH, EXTERNAL_ID, EXT_TIMESTAMP ) VALUES (" +
                  Printf.format("%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s", data) + ")";
        } else {
            // The UPDATE writes data[11] and data[12] to the updated columns and skips data[13]
            // and data[14]; all four hold the same timestamp and user.
            sql = 	"UPDATE T_CB_ATT_DEF SET " +
                  	Printf.format("CB_DEF_FK=%s, SHORT_NAME=%s, SORT_NR=%s, " +
                  					"TYPE=%s, LIST_VALUES=%s, CALC=%s, " +
                  					"DIM=%s, INFO=%s, " +
                  					"ACTIVE=%s, MANDATORY=%s, UPDATEDON=%s, UPDATEDBY=%s ," +
  					                "EXT_PROJ_SEARCH=%s, EXTERNAL_ID=%s, EXT_TIMESTAMP=%s", 
                  					new String[] {
                  							data[1], data[2], data[3],
                  							data[4], data[5], data[6], data[7], data[8], 
                  							data[9], data[10], data[11], data[12], data[15], data[16], data[17]
                  										}
                  	) +
                  	" WHERE CB_ATT_DEF_ID=" + data[0];
        }
        
        return sql;
    }


}
