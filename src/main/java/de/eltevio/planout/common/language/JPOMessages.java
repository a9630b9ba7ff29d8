/*
 * Loads translation property files once, when the class loads, and resolves keys against them in
 * priority order. The list holds every classpath file for the default language, followed by the
 * unsuffixed base file as the last fallback. getString returns the first hit, and getAll merges
 * with the same precedence.
 */
package de.eltevio.planout.common.language;

import de.eltevio.common.util.OCLogCategory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Category;

public class JPOMessages {

	private static Category LOG = OCLogCategory.getInstance(JPOMessages.class);

	private static final String BUNDLE_NAME = "de.eltevio.planout.common.language.JPOTranslation";
	private static List<Properties> moFinalFallback = new ArrayList<Properties>();

	static {
		try {
			String language = Locale.getDefault().getLanguage();
			// German uses the base file name itself. Other languages add a suffix, so "en" looks
			// for JPOTranslation_en.properties.
			if (language.equals("de"))
				language = "";
			else
				language = "_" + language;
			// getResources returns a match from each classpath entry, so several jars can
			// contribute files. Earlier ones take precedence.
			Enumeration<URL> fallback = JPOMessages.class.getClassLoader().getResources(BUNDLE_NAME.replace(".", "/") + language + ".properties");
			LOG.debug("Translation-Chain ********************************");

			while (fallback.hasMoreElements()) {
				URL loUrl = fallback.nextElement();
				LOG.debug(loUrl);
				Properties loProps = new Properties();
				loProps.load(new InputStreamReader(loUrl.openStream(), Charset.forName("UTF-8")));
				moFinalFallback.add(loProps);
			}
			// base bundle without language suffix as last fallback
			Properties properties = new Properties();
			InputStream input = JPOMessages.class.getResourceAsStream("/" + BUNDLE_NAME.replace(".", "/") + ".properties");
			properties.load(new InputStreamReader(input, Charset.forName("UTF-8")));
			moFinalFallback.add(properties);

			LOG.debug("**************************************************");

		} catch (IOException e) {
			// A read failure is only logged. The files loaded so far stay in use.
			LOG.error(e, e);
		}
	}

	private JPOMessages() {
	}

	public static Map<String, String> getAll() {
		Map<String, String> map = new HashMap<String, String>();
		// Walks from the lowest priority to the highest, so higher-priority values overwrite lower
		// ones.
		for (int j = moFinalFallback.size() - 1; j >= 0; j--) {
			Properties p = moFinalFallback.get(j);
			for (Object key : p.keySet()) {
				map.put(key.toString(), p.getProperty(key.toString()));
			}
		}
		return map;
	}

	public static String getString(String key) {
		for (Properties loP : moFinalFallback) {
			if (loP.containsKey(key)) {
				return loP.getProperty(key);
			}
		}
		// An unknown key comes back wrapped in exclamation marks, so "abc" gives "!abc!" and the
		// gap shows in the interface.
		return '!' + key + '!';
	}

}
