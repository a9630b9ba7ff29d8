/*
 * Empty interface without methods, usable only as a type marker.
 */
package de.eltevio.planout.common.Visualisierung;

public interface JPOStatusEntity 
{
}
