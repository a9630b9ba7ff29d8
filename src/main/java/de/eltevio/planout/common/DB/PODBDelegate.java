/*
 * Base for helpers that work against one PODBNativeCommon database. It holds that required
 * database object and forwards database and table-ID requests to it. It also cuts a map's keys
 * into comma-joined lists of at most 1000 entries for use in SQL IN clauses.
 */
package de.eltevio.planout.common.DB;

import de.eltevio.common.db.MDatabase;
import de.eltevio.common.util.ArrayToString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class PODBDelegate {
    protected PODBNativeCommon mDatabase = null;

    public PODBDelegate(PODBNativeCommon pDatabase) {
        // A null database is rejected at construction, so later calls can use mDatabase without
        // checks.
        if (pDatabase == null) {
            throw new IllegalArgumentException();
        }
        this.mDatabase = pDatabase;
    }

    /**
     * Erzeugt IN Statements mit je 1000 Einträgen
     * 
     * @param pMap
     *            map
     * @return Liste aus Strings
     */
    protected List<String> buildINStmt(Map pMap) {
        // Keys are copied so the map is untouched. Each pass takes up to 1000 from the front and
        // removes them; 2500 keys give three strings of 1000, 1000 and 500 ids, and an empty map
        // gives an empty list.
        Vector loIDs = new Vector(pMap.keySet());
        List<String> ret = new Vector<String>();
        while (loIDs.size() > 0) {
            List tmp = null;
            if (loIDs.size() > 1000) {
                tmp = new Vector(loIDs.subList(0, 1000));
            } else {
                tmp = new Vector(loIDs);
            }
            for (Object oneID : tmp) {
                loIDs.remove(oneID);
            }
            // Joined by ArrayToString with a comma separator and no surrounding brackets.
            String lstrIDs = ArrayToString.get(tmp, "", "", ",", "");
            ret.add(lstrIDs);
        }
        return ret;
    }

    /**
     * Teilt eine Map in mehrere Maps in der richtigen Größe
     * 
     * @param map
     * @return IN-Liste je Teil-Map
     */
    protected Map<String, Map> splitCollectionIntoINStatments(Map map) {
        Map<String, Map> ret = new HashMap<String, Map>();
        // The map must not be empty: buildINStmt then returns no strings and get(0) throws. Each
        // part's own IN list becomes its key, so 1500 entries yield two maps of 1000 and 500
        // entries.
        if (map.size() <= 1000) {
            ret.put(buildINStmt(map).get(0), map);
        } else {
            Vector v = new Vector(map.keySet());
            while (v.size() > 0) {
                List subList = null;
                if (v.size() > 1000) {
                    subList = new Vector(v.subList(0, 1000));
                } else {
                    subList = new Vector(v);
                }
                Map values = new HashMap();
                for (Object o : subList) {
                    values.put(o, map.get(o));
                    v.remove(o);
                }
                ret.put(buildINStmt(values).get(0), values);
            }
        }
        return ret;
    }

    public MDatabase getDatabase() {
        return this.mDatabase.getDatabase();
    }

    /**
     * Liefert die naechste ID fuer die Tabelle
     * @param pstrTable
     */
    public synchronized long getIDForTable(String pstrTable) throws Exception {
        // Synchronized on this delegate, so ID requests through one instance are handed out one at
        // a time.
        return this.mDatabase.getIDForTable(pstrTable);
    }
}
