package de.eltevio.planout.common.rmi.dataObject;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Base class for all transfer object (PDObject)
 */
public class PDObject implements Serializable {

    /**
     * Hashtable ser user defined properties (error can occured, because the type is
     * unknown: <b>must</b> <code>String,String</code>)
     */
    public HashMap m_hUserDefined = new HashMap();

    /**
     * Get a property from the Hashtable
     * 
     * @param ps_propertyName name of the desired property
     * @return multi type object
     */
    public Object getProperty(String ps_propertyName) {
        // Returns null both for an unknown name and for a name stored with a null value.
        return m_hUserDefined.get(ps_propertyName);
    }

    /**
     * Set a property. If the property exist yet only an update is done
     * 
     * @param ps_propertyName  name of property
     * @param ps_propertyValue value of property
     */
    public void setProperty(String ps_propertyName, String ps_propertyValue) {
        // Putting an existing name replaces its old value, so each name holds at most one value.
        m_hUserDefined.put(ps_propertyName, ps_propertyValue);
    }

    /**
     * Get the complete property <code>HashMap</code>
     * 
     * @return <code>HashMap</code> with all properties
     */
    public HashMap getProperties() {
        // Returns the live map, not a copy, so changes made by the caller show up in this object.
        return m_hUserDefined;
    }

    /**
     * Set a whole new hashTable with properties
     * 
     * @param po_newProperties
     */
    public void setProperties(HashMap po_newProperties) {
        // Stores the given map itself; a null argument makes the later property calls throw.
        m_hUserDefined = po_newProperties;
    }
}
