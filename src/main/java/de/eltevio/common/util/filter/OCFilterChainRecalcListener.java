package de.eltevio.common.util.filter;

/**
 * Event-Listener interface for a FilterChainRecalc
 * 
 */
public interface OCFilterChainRecalcListener
{
	/**
	 * If FilterChain changed
	 */
	void filterChainRecalced(OCFilterChain poFilterChain);
	
}
