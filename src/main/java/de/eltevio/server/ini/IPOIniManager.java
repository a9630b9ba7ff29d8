package de.eltevio.server.ini;

import java.util.Map;

/**
 * Interface Manager for reading iniproperties.
 */
public interface IPOIniManager
{
    /**
     * Get all inies from table.
     * 
     * @return Map<String, String>
     */
    public Map<String, String> getIniValuesFromTable();
}
