/*
 * Declares a single action that may throw any checked exception.
 */
package de.eltevio.common;

public interface JIOCExceptionAction {
    public void executeAction() throws Exception;
}
