/*
 * Exports the given projects to an XML file that the user picks. First it walks each project
 * together with its recursive sub-processes. It collects project IDs, characteristic-bar
 * definition IDs and used resource IDs, gives a random UUID as external ID to each process that
 * lacks one, and checks pending changes for saving. It then gives external IDs to the referenced
 * bars, their characteristics and the resources, and writes back only what changed. Finally it
 * builds the export document, offers a save dialog preset to the joined project short names, and
 * writes the file as UTF-8; a failure in any earlier step is only logged, and the next step still
 * runs.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POCharacteristic;
import de.eltevio.planout.common.dataObject.POCharacteristicBar;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import javax.swing.JFileChooser;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Category;

public class JPODispActionExportProject extends JPODispatchAction {
	private static Category LOG = OCLogCategory.getInstance(JPODispActionExportProject.class);
	
	/**
	 * With an empty list, the file-name substring below throws; the surrounding catch only logs
	 * it, so no dialog appears.
	 */
	private List<JPOInterfaceProject> moProjects;
	
	public JPODispActionExportProject(List<JPOInterfaceProject> poToExport) {
		moProjects = poToExport;
	}

	@Override
	public void executeAction() {
		
		// Project IDs keep the list order, while bar and resource IDs go into sets, so an ID
		// shared by several projects is exported once.
		List<Long> projectIdsToExport = new Vector<Long>();
		Set<Long> cbDefIdsToExport = new HashSet<Long>();
		Set<Long> resIdsToExport = new HashSet<Long>();
		
		String projectNames = "";
		
		for(JPOInterfaceProject oneProject:moProjects) {
			
			projectIdsToExport.add(Long.valueOf(oneProject.getID()));
			// Each name is followed by the three-character separator, e.g. projects A and B give
			// "A - B - ", and the file name later drops the trailing " - " to get "A - B".
			projectNames += oneProject.getShortName() + " - ";
			
			// The project itself is added to the returned vector so that it gets the same
			// external-ID handling as its sub-processes; every element is cast to JPOGanttProcess.
			Vector loTasks = oneProject.getSubProcessesRecursive(oneProject.getID());
			loTasks.add(oneProject);
			
			for (Object loOneTask:loTasks) {
				JPOGanttProcess loProc = (JPOGanttProcess) loOneTask;
				if (null != loProc.getCB())
					cbDefIdsToExport.add(loProc.getCB().getCBDefFK());
				
				// isEmpty counts both null and "" as missing; the process is marked changed so
				// that the save check below sees the new ID.
				if (StringUtils.isEmpty(loProc.getExternalID())) {
					loProc.setExternalID(UUID.randomUUID().toString());
					loProc.setChanged(true);
				}
			}
			for (Object loRes:oneProject.getUsedResources(true))
				resIdsToExport.add(((JPOInterfaceResource) loRes).getID());
			try {
				// Called once per project, after its IDs are assigned; an exception is only logged
				// and the loop goes on.
				oneProject.checkSaveChanges(true);
			} catch (Exception e) {
				LOG.error(e,e);
			}
		}
		
		try {
			// Prüfen ob alle Merkmalleisten-Merkmale, Merkmalleisten und Merkmalen Externe ID haben
			@SuppressWarnings("unchecked")
			Hashtable<?, ?> loTable = JPOGetDBInterface.getDBInstance().readCharacteristicBarDef();
			// Each bar is looked up in the table read once above and written only if it or one of
			// its characteristics got a new ID; unlike processes and resources, only null counts
			// as missing here, not "".
			for (Long loOneCBDefID:cbDefIdsToExport) {
				boolean lbSaveBar = false;
				POCharacteristicBar loBar = (POCharacteristicBar) loTable.get(loOneCBDefID);
				if (loBar.getExternalID() == null) {
					loBar.setExternalID(UUID.randomUUID().toString());
					lbSaveBar = true;
				}
				for (Object loObj:loBar.getCharacteristicDefList().values()) {
					POCharacteristic loChar = (POCharacteristic) loObj;
					if (loChar.getExternalID() == null) {
						loChar.setExternalID(UUID.randomUUID().toString());
						lbSaveBar = true;
					}
				}
				if (lbSaveBar) {
					JPOGetDBInterface.getDBInstance().writeCharacteristicBarDef(loBar);
				}
			}
		} catch (Exception ex) {
			LOG.error(ex,ex);
		}
		
		// Für die Resourcen externe IDs anlegen
		
		List<JPOInterfaceResource> loToSaveRes = new Vector<JPOInterfaceResource>();
		// A resource is collected only when an ID was generated for it, so the batch write below
		// covers just those.
		for (Long loOneRes:resIdsToExport) {
			JPOInterfaceResource loRes = JPOInterface.getInstance().getResource(loOneRes);
			if (StringUtils.isEmpty(loRes.getExternalID())) {
				loRes.setExternalID(UUID.randomUUID().toString());
				loToSaveRes.add(loRes);
			}
		}
		
		try {
			// A single batch write with the current user name; it is also called when the list is
			// empty.
			JPOInterface.getInstance().getBeanAccess().getResourceDelegate().writeResource(loToSaveRes, JPOInterface.getInstance().getActUserName());
		} catch (Exception e1) {
			LOG.error(e1,e1);
		}		
		
		try {
			// The document is built before the dialog opens, so the export call runs even if the
			// user then cancels.
			String loDoc = JPOInterface.getInstance().getBeanAccess().getUniversalInterface().exportAllData(null, null, new Vector<Long>(resIdsToExport), projectIdsToExport, new Vector<Long>(cbDefIdsToExport));
			// auf Platte schreiben
			JFileChooser loChooser = new JFileChooser();
			 javax.swing.filechooser.FileFilter filter = new javax.swing.filechooser.FileFilter() {
			
					public boolean accept(File f) {
						// The extension match ignores case, e.g. Plan.XML is listed as well.
						return f.getName().toLowerCase().endsWith(".xml");
					}

				    public String getDescription() {
				        return "*.xml";
				    }
			 
			 };
			loChooser.setFileFilter(filter);
			// The proposed name gets ".xml" appended, but a name the user types is used exactly as
			// typed.
			loChooser.setSelectedFile(new File(loChooser.getCurrentDirectory().getAbsolutePath() + "/" + projectNames.substring(0,projectNames.length() - 3) + ".xml"));

			int liResu = loChooser.showSaveDialog(JPOInterface.getInstance().getActiveFrame());
			
			if (liResu == JFileChooser.APPROVE_OPTION ) {
				File loSel = loChooser.getSelectedFile();
				
				if (null != loSel) {
					try {
						// The file is created only when missing; FileWriter then replaces any
						// existing content.
						if (!loSel.exists()) 
							loSel.createNewFile();
						
						FileWriter w = new FileWriter(loSel, StandardCharsets.UTF_8);
						w.write(loDoc);
						w.close();
					} catch (Exception ex) {
						LOG.error(ex,ex);
						// A write error is the one case reported as failure: it is shown, fired
						// with code -1, and the method returns before fireSuccess.
						JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), ex.toString(), JOCErrorHandler.ERROR_MESSAGE);
						fireFailure(new OCFailEvent(this, ex, -1));
						return;
					}
					
				}

			}
		
		} catch (Exception e) {
			LOG.error(e,e);
		}
		
		// Success is reported even when saving failed, because those errors are only logged; a
		// failed file write is shown and reported as failure before this point.
		fireSuccess();
	}

}
