/*
 * Lets a data object hand out a PyDataObject wrapper for use from the Python side.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.planout.python.interfaces.PyDataObject;

public interface IPOPythonDataObject
{
    public PyDataObject getPyWrapper();

}
