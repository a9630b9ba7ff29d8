/*
 * Reads the given file as UTF-8 into one string and passes the whole document to the universal
 * interface's import. Any error while reading or importing is logged and fired as a failure event
 * with code 152 and a localized message.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import java.io.File;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Category;

public class JPODispActionImportProject extends JPODispatchAction {

	private static Category LOG = OCLogCategory.getInstance(JPODispActionImportProject.class);
	
	private File moFile;

	public JPODispActionImportProject(File poToImport) {
		moFile = poToImport;
	}

	@Override
	public void executeAction() {
		try {
			// The file is opened through its file URL and held in memory in full.
			String lstrDoc = IOUtils.toString(moFile.toURI().toURL().openStream(),"UTF-8");
			JPOInterface.getInstance().getBeanAccess().getUniversalInterface().runImport(lstrDoc);
		} catch (Exception ex) {
			LOG.error(ex,ex);
			fireFailure(new OCFailEvent(this, JPOMessages.getString("l_import_xml_faild"), 152));
		}
		
		fireSuccess();
	}

}
