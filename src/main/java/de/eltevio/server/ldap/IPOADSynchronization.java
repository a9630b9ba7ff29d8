/*
 * Declares the directory sync operations: storing settings, checking logins, and syncing one user
 * or every group.
 */
package de.eltevio.server.ldap;

public interface IPOADSynchronization {


	
	public void writeConfiguration(POADConfiguration loConf);
	public POADConfiguration getConfiguration();
	public boolean isActive();
	
	public boolean checkLogin(String pstrUsername,String pstrPwd);
	public boolean syncUser(String pstrLogin);
	/**
	 * The implementation returns 0, or -1 to -6 for the failing step.
	 */
	public int testConfiguration(POADConfiguration loConf) throws Exception;
	
	public void mayorSync() throws Exception;
}
