/*
 * Mutable holder of public string fields for application, database and software information.
 */
package de.eltevio.server.main;

public class POServerSoftwareInformations
{
    public String appName;
    public String DBVersion;
    public String DBMS;
    public String softwareVersion;
    public String DBInfo;
    public String rmiPort;
}
