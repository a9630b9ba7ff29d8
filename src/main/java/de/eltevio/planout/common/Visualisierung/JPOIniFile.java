package de.eltevio.planout.common.Visualisierung;

import de.eltevio.common.util.OCLogCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.ini4j.Config;
import org.ini4j.Ini;
import org.ini4j.Profile;

/**
 * Local ini file ([section] key = value), read with ini4j in the same form the server's
 * ServerConfigManager writes. Every setSetting is written to the file at once, so the file needs no
 * separate save (see JPOIniInterface.saveIniValues).
 */
public class JPOIniFile {

	private static Category LOG = OCLogCategory.getInstance(JPOIniFile.class);

	private final File moFile;
	private final Ini moIni = new Ini();

	/**
	 * Only the file object is created here. A file that does not exist is not written until the
	 * first setSetting.
	 */
	public JPOIniFile(String pstrFilename) {
		moFile = new File(pstrFilename);
		Config loCfg = moIni.getConfig();
		loCfg.setStrictOperator(true);
		// Values are kept without escape processing, so backslashes, for example in Windows paths,
		// are written and read as they are.
		loCfg.setEscape(false);
		// A path that does not exist, or a folder, leaves the ini empty without an error.
		if(moFile.isFile()) {
			try {
				moIni.load(moFile);
			} catch(Exception ex) {
				// an unreadable file counts as empty, so every value falls back to its default
				LOG.error(pstrFilename, ex);
			}
		}
	}

	public synchronized String getSetting(String pstrSection, String pstrKey, String pstrDefaultValue) {
		// A null section or key never matches and gives the default.
		if(null == pstrSection || null == pstrKey) {
			return pstrDefaultValue;
		}
		Profile.Section loSec = moIni.get(pstrSection);
		String lstrValue = (null == loSec) ? null : loSec.get(pstrKey);
		return (null == lstrValue) ? pstrDefaultValue : lstrValue;
	}

	public synchronized void setSetting(String pstrSection, String pstrKey, String pstrValue) {
		// With a null section or key, nothing is stored or written.
		if(null == pstrSection || null == pstrKey) {
			return;
		}
		Profile.Section loSec = moIni.get(pstrSection);
		if(null == loSec) {
			loSec = moIni.add(pstrSection);
		}
		// Null is stored as an empty value.
		loSec.put(pstrKey, null == pstrValue ? "" : pstrValue);
		try {
			// Folders that do not exist yet are created first, so the first write to a new path
			// can succeed.
			if(null != moFile.getAbsoluteFile().getParentFile()) {
				moFile.getAbsoluteFile().getParentFile().mkdirs();
			}
			// The whole ini is rewritten on every call. A write failure is only logged, and the
			// value stays in memory.
			moIni.store(moFile);
		} catch(Exception ex) {
			LOG.error(moFile.getAbsolutePath(), ex);
		}
	}

	/**
	 * All sections with their keys and values, in file order.
	 */
	public synchronized Map<String, Map<String, String>> getSections() {
		Map<String, Map<String, String>> loResult = new LinkedHashMap<String, Map<String, String>>();
		// Copies of the key sets are iterated, so the result is a snapshot that later changes do
		// not affect.
		for(String lstrName : new ArrayList<String>(moIni.keySet())) {
			Map<String, String> loValues = new LinkedHashMap<String, String>();
			Profile.Section loSec = moIni.get(lstrName);
			List<String> loKeys = new ArrayList<String>(loSec.keySet());
			for(String lstrKey : loKeys) {
				loValues.put(lstrKey, loSec.get(lstrKey));
			}
			loResult.put(lstrName, loValues);
		}
		return loResult;
	}
}
