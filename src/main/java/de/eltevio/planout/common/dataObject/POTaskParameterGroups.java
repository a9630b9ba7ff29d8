package de.eltevio.planout.common.dataObject;

/**
 * Holds the static task parameter groups implemented in Java.
 */
public class POTaskParameterGroups extends POParameterGroups
{
/**
 * Only public fields; no value is assigned in this class.
 */
public int m_nDuration;
public int m_nDemand;
public int m_nResource;
public int m_nIntensity;


}
