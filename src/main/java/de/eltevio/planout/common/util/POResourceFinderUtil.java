/*
 * Resolves a Spring resource pattern with this class's class loader and returns the URLs of the
 * matches that exist, in the order the resolver yields them; a pattern without matches gives an
 * empty list.
 */
package de.eltevio.planout.common.util;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * Sucht Ressourcen ueber ein Spring-Muster (z.B. "classpath*:/reporttemplates/*.jasper").
 */
public class POResourceFinderUtil {

	public static List<URL> findResources(String pstrPattern) throws IOException {
		List<URL> loRet = new Vector<>();
		Resource[] loFound = new PathMatchingResourcePatternResolver(POResourceFinderUtil.class.getClassLoader()).getResources(pstrPattern);
		for (Resource loRes : loFound) {
			// Matches that do not exist are dropped, so getURL is called only on existing
			// resources.
			if (loRes.exists()) {
				loRet.add(loRes.getURL());
			}
		}
		return loRet;
	}
}
