/*
 * Keeps a version range and an optional fault text, with plain getters and setters and no
 * validation.
 */
package de.eltevio.server.main;

/**
 * this is a simple data object to pass update infos to clients
 */
public class POServerUpdateNotification
{
    /**
     * Both version strings start empty, while faultString starts as null, so null means no fault
     * has been set.
     */
    private String minVersionFrom = "";
    
    private String versionTo      = "";
    
    private String faultString    = null;
    
    public void setMinVersionFrom(String pstrVersion)
    {
        this.minVersionFrom = pstrVersion;
    }
    
    public void setVersionTo(String pstrVersion)
    {
        this.versionTo = pstrVersion;
    }
    
    public String getMinVersionFrom()
    {
        return this.minVersionFrom;
    }
    
    public String getVersionTo()
    {
        return this.versionTo;
    }
    
    public void setFaultString(String pstrFaultString)
    {
        this.faultString = pstrFaultString;
    }
    
    public String getFaultString()
    {
        return this.faultString;
    }
    
}
