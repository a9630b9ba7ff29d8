/*
 * Opens an ERP link for the process selected in a Gantt sheet. On action it takes the first
 * selected entry from a POBurdonElementSheet, or the first selected diagram from any other sheet,
 * and reads its JPOGanttProcess. It then walks the list from getAllProcessesUpwards in order and
 * uses the first non-empty ERP URL it finds. The URL goes to an OpenErpLink script when one
 * exists, otherwise to the desktop's default browser. Any failure, including a malformed URI, is
 * logged and not thrown.
 */
package de.eltevio.planout.common.Visualisierung.Actions;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtSheet;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.DispatchAction.POBurdonElementEntry;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.POBurdonElementSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.userexit.OpenErpLink;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.URI;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class POActionOpenErpUrl extends JPODjtAction {

	private static final Logger LOG = LoggerFactory.getLogger(POActionOpenErpUrl.class);

	public POActionOpenErpUrl() {
		// No frame or display name is passed; the tooltip below supplies the visible text.
		super(new POIdentifier("Projektplanung.Aktionen", "ERP URL öffnen"), //$NON-NLS-1$ //$NON-NLS-2$
				null, POResourceLoader.ICON_WORLD_LINK, null);
		setToolTipText(JPOMessages.getString("action_open_erp_url")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		super.actionPerformed(event);

		DjtSheet sheet = getSheet();
		if (null == sheet) {
			return;
		}
		JPOGanttProcess selectedProcess = null;
		// Burden element sheets expose selected entries rather than diagrams, so the selection is
		// read differently for the two sheet kinds.
		if (sheet instanceof POBurdonElementSheet) {
			DjtDiagramEntry[] selectedEntries = sheet.getSelectedEntries();
			if (selectedEntries != null && selectedEntries.length > 0) {
				POBurdonElementEntry entry = (POBurdonElementEntry) selectedEntries[0];
				selectedProcess = entry.getDataObject();
			}
		} else {
			DjtDiagram[] selectedDiagrams = sheet.getSelectedDiagrams();
			if (selectedDiagrams != null && selectedDiagrams.length > 0) {
				// Assumes every selected diagram here is a JPODjtDataDiagram whose data object is
				// a JPOGanttProcess.
				JPODjtDataDiagram selectedDiagram = (JPODjtDataDiagram) selectedDiagrams[0];
				selectedProcess = (JPOGanttProcess) selectedDiagram.getDataObject();
			}
		}

		if (selectedProcess != null) {
			List<JPOGanttProcess> allProcesses = selectedProcess.getAllProcessesUpwards();
			// The first match wins. For example, if the selected process has no URL but the next
			// process in the list has one, that next URL is opened. With no URL anywhere, nothing
			// happens.
			allProcesses.stream().filter(proc -> StringUtils.isNotEmpty(proc.getErpUrl())).findFirst()
					.map(JPOGanttProcess::getErpUrl).ifPresent(url -> {
						try {
							URI uri = new URI(url);
							OpenErpLink script = new OpenErpLink();
							// The script takes priority, so the desktop browser is only the
							// fallback when no script exists.
							if (script.existsSkript()) {
								script.openLink(uri);
							} else {
								Desktop.getDesktop().browse(uri);
							}
						} catch (Exception ex) {
							LOG.error(ex.getMessage(), ex);
						}
					});
		}
	}
}
