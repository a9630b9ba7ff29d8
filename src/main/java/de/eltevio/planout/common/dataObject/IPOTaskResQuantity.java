/*
 * Describes a task resource's capacity quantity, the QUANTITY_BASE it is measured against, and
 * whether dispatch uses the quantity. QUANTITY_BASE instances register themselves in one shared
 * list. The three built-ins are created at class load, the static block then adds the user exit's
 * extra values, and parseDBString and getAllElements read from that list.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.userexit.TaskResCreateEditPanel;

import java.io.Serializable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Category;

public interface IPOTaskResQuantity
{

    double getQuantityCapacity();

    void setQuantityCapacity(double quantity);

    int getQuantityCapacityUnit();

    void setQuantityCapacityUnit(int unit);

    QUANTITY_BASE getQuantityBase();

    void setQuantityBase(QUANTITY_BASE quantityBase);

    boolean getDispatchUseQuantity();

    void setDispatchUseQuantity(boolean dispatchUseQuantity);

    class QUANTITY_BASE implements Serializable
    {

        private static Category LOG =
            OCLogCategory.getInstance(QUANTITY_BASE.class);

        /**
         * Must stay above DAYS, HOURS and TASK_QUANTITY: static fields initialize in text order
         * and the constructor adds to this list, so declaring it later would leave it null.
         */
        private static Vector moAllValues = new Vector();

        public static final QUANTITY_BASE DAYS = new QUANTITY_BASE(0, "DD", JPOMessages.getString("l_com_TRQ_dauerBetriebstage"));
        public static final QUANTITY_BASE HOURS = new QUANTITY_BASE(1, "DH", JPOMessages.getString("l_com_TRQ_dauerStunden"));
        public static final QUANTITY_BASE TASK_QUANTITY = new QUANTITY_BASE(2, "TQ", JPOMessages.getString("l_com_TRQ_MengeVorgang"));

        private int miValue;
        private String mstrDBRepresentation;
        private String mstrVisualName;

        // Additional values from the user exit get IDs after the built-in ones
        static
        {
            int liMaxID = 0;
            for (int i = 0; i < moAllValues.size(); i++)
            {
                liMaxID = Math.max(liMaxID, ((QUANTITY_BASE)moAllValues.get(i)).miValue);
            }

            try
            {
                // A TreeMap returns keys sorted, so extra values are numbered in key order; keys
                // "B" and "A" become "A" = 3 and "B" = 4.
                TreeMap loAdditionalValues = new TreeMap();

                new TaskResCreateEditPanel().initDemandQuantityBase(moAllValues, loAdditionalValues);

                Iterator loIter = loAdditionalValues.keySet().iterator();

                while (loIter.hasNext())
                {
                    String loKey = (String)loIter.next();
                    String loValue = (String)loAdditionalValues.get(loKey);
                    new QUANTITY_BASE(++liMaxID, loKey, loValue);
                }
            } catch (Exception ex)
            {
                // A failure, including a non-String key or value, is only logged; values created
                // before it stay registered, and the built-ins remain.
                LOG.error(ex, ex);
            }

        }

        /**
         * Linear search that returns the first match, so a built-in wins over a later user-exit
         * value with the same key; null when nothing matches or the argument is null.
         */
        public static QUANTITY_BASE parseDBString(String pstrDBRepresentation)
        {
            Iterator loIter = moAllValues.iterator();
            while (loIter.hasNext())
            {
                QUANTITY_BASE loElement = (QUANTITY_BASE)loIter.next();
                if (loElement.toDBString().equals(pstrDBRepresentation))
                {
                    return loElement;
                }
            }
            return null;
        }

        public static Vector getAllElements()
        {
            // Returns a copy, so callers cannot change the registry.
            return new Vector(moAllValues);
        }

        private QUANTITY_BASE(int piValue, String pstrDBRepresentation, String pstrVisualName)
        {
            miValue = piValue;
            mstrDBRepresentation = pstrDBRepresentation;
            mstrVisualName = pstrVisualName;
            moAllValues.add(this);
        }

        public String toDBString()
        {
            return mstrDBRepresentation;
        }

        @Override
        public String toString()
        {
            return mstrVisualName;
        }
    }
}
