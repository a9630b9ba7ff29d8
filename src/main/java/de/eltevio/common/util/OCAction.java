/*
 * A unit of work run through executeAction, which may throw any exception.
 */
package de.eltevio.common.util;

public interface OCAction {
	public void executeAction() throws Exception;
}
