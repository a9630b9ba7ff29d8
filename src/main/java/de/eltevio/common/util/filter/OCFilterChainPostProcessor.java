/*
 * Callback given the unfiltered values and the list of accepted ones.
 */
package de.eltevio.common.util.filter;

import java.util.List;

@FunctionalInterface
public interface OCFilterChainPostProcessor {
	void process(List<Object> poValues, List<Object> poResults);
}
