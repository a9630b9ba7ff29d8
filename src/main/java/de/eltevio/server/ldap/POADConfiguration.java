/*
 * Carries the directory connection settings as a plain bean without checks; the sync service saves
 * each field as an ini entry and rebuilds the bean from those entries.
 */
package de.eltevio.server.ldap;

public class POADConfiguration {
	private String ADUser;
	private String ADPwd;
	private String host;
	/**
	 * Stays 0 until set; the service writes it as text and parses it back with Integer.parseInt.
	 */
	private int port;

	private String pathToGroups;
	private String pathToUsers;

	/**
	 * Reloaded with Boolean.parseBoolean, so any stored text other than true, in any letter case,
	 * reads as false.
	 */
	private boolean active;

	public String getADUser() {
		return ADUser;
	}

	public void setADUser(String user) {
		this.ADUser = user;
	}

	public String getADPwd() {
		return ADPwd;
	}

	public void setADPwd(String pwd) {
		this.ADPwd = pwd;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getPathToGroups() {
		return pathToGroups;
	}

	public void setPathToGroups(String pathToGroups) {
		this.pathToGroups = pathToGroups;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getPathToUsers() {
		return pathToUsers;
	}

	public void setPathToUsers(String pathToUsers) {
		this.pathToUsers = pathToUsers;
	}

}
