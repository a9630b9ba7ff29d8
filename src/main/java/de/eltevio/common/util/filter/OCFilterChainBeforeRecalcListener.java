package de.eltevio.common.util.filter;

/**
 * Event-Listener interface for a FilterChainBeforeRecalc
 * 
 */
public interface OCFilterChainBeforeRecalcListener
{
	/**
	 * Sent if Filter will recalc
	 */
	void filterRecalcAdvertised(OCFilterChain poFilterChain);
	
}
