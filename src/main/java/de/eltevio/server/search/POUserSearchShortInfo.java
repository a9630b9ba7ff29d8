/*
 * User search hit; it carries only the common summary fields.
 */
package de.eltevio.server.search;

public class POUserSearchShortInfo extends POObjectSearchShortInfo {
	
	public POUserSearchShortInfo() {
		super();
	}
	
}
