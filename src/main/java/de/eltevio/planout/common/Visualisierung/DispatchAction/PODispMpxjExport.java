package de.eltevio.planout.common.Visualisierung.DispatchAction;

import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtProjectDiagram;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.mpxj.MpxjProjectBuilder;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Category;

/**
 *
 * Diese Klasse ermöglicht den Export des aktuellen Projektplans im nativen
 * MS-Project-Format.
 */
public class PODispMpxjExport extends JPODispatchAction {

  private static Category LOG = Category.getInstance(PODispMpxjExport.class);

  DateFormat lDate = new SimpleDateFormat("EEE dd.MM.yy");

  /** Deklaration des Tabelenobjektes */
  protected JPODjtSheet moSheet = null; // fuer den Zugriff auf alle
                                        // Tabelleninformationen

  /** Ermittelt das zu exportierende POProjectAdapter-Objekt */
  protected POProjectAdapter projectAdapter = null;

  /** Liste der zu exportierenden POProjectAdapter-Objekt */
  private List<POProjectAdapter> projectAdapters = new ArrayList<POProjectAdapter>();

  /**
   * <h1>public PODispMpxjExport (JPODjtSheet poSheet, JPODjtFrame poFrame,
   * POProjectAdapter)</h1> Erzeugt die Exportaktion fuer das angegebene Blatt
   * bzw. den angegebenen Projektadapter.
   */
  public PODispMpxjExport(JPODjtSheet poSheet, JPODjtFrame poFrame, POProjectAdapter poAdapt) {

    super();
    moSheet = poSheet;
    m_pFrame = poFrame;
    projectAdapter = poAdapt;
  }

  /**
   * <h1>public void executeAction</h1>
   */
  @Override
  public void executeAction() {

    // Ermittelt alle projektspezifischen Diagramme
    DjtTableEntry[] mTableArray = moSheet.getTable().getEntries(); // Get all
                                                                   // Projects
    String fileName = new String(); // Dateiname für das XML-Dokument new
                                    // String().

    // Hole alle POProjectAdapter-Objekte der Diagramme im Auftrag
    if (projectAdapter == null) {

      // Only diagrams whose data object is a PO2Project and is readable are collected; other
      // entries and unreadable projects are skipped without any message, so the list can end up
      // empty.
      for (DjtTableEntry entry : mTableArray) {

        if (entry instanceof JPODjtProjectDiagram) {
          Object object = ((JPODjtProjectDiagram) entry).getDataObject();
          if (object instanceof PO2Project) {
            // The PO2Project check guards this cast, so PO2Project objects are assumed to be
            // POProjectAdapter instances as well.
            POProjectAdapter poAdapter = (POProjectAdapter) object;
            if (poAdapter.isReadable()) {
              projectAdapters.add((POProjectAdapter) object);
            }
          }
        }
      }
    } else {

      // An explicitly given adapter that is not readable aborts the whole export with a dialog,
      // unlike the silent skip used for sheet entries.
      if (!projectAdapter.isReadable()) {
        String lstrTemp = JPOMessages.getString("p_com_DE_ungenuegRechte1") //$NON-NLS-1$
            + JPOMessages.getString("p_com_DE_ungenuegRechte2"); //$NON-NLS-1$

        LOG.error(lstrTemp);
        JOCErrorHandler.showMessageDialog(JPOInterface.getInstance().getActiveFrame(), lstrTemp);
        return;
      }

      // The adapter list is a field and is never cleared, so running the same action twice adds
      // the adapters again.
      projectAdapters.add(projectAdapter);
    }

    // Erzeugt ein neues MPXJ-Objekt
    PO2WorkCalendar2 workCalendar = null;
    MpxjProjectBuilder mpxjProjectBuilder;
    Set<Long> resourceIDs;
    try {
      // Nutzt Standardkalender als Arbeitskalender
      workCalendar = m_pFrame.getInterface().getBeanAccess().getCalendarManager().getSystemCalendar();
      // Erzeugt ein neues MPXJ-Objekt mit einem Standard-Arbeitskalender
      mpxjProjectBuilder = new MpxjProjectBuilder(workCalendar);
      resourceIDs = null;
    } catch (Exception e) {
      // Without a system calendar no builder can be created, so the failure is rethrown unchecked
      // and the export stops.
      LOG.error(e);
      throw new RuntimeException(e);
    }
    try {
      resourceIDs = m_pFrame.getInterface().getAllResourceIds();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    List<JPOInterfaceResource> poResources = new ArrayList<JPOInterfaceResource>();
    // Resources are taken from the whole interface, not only those used by the exported projects.
    for (Long resourceID : resourceIDs) {
      JPOInterfaceResource poResource = m_pFrame.getInterface().getResource(resourceID.longValue());
      poResources.add(poResource);
    }
    // Sorting by ID makes the resource order in the file independent of the iteration order of the
    // ID set.
    poResources.sort(Comparator.comparingLong(JPOInterfaceResource::getID));
    mpxjProjectBuilder.addResources(poResources);

    // Standard-Titel der MPXJ-Datei wählen
    if (projectAdapters.size() == 1) {
      mpxjProjectBuilder.setProjectMeta(projectAdapters.get(0).getName(), "PLANOUT Export");
      fileName = projectAdapters.get(0).getName();
    } else {
      mpxjProjectBuilder.setProjectMeta(moSheet.getName(), "PLANOUT Export");
      fileName = moSheet.getName();
    }

    // Fügt dem MPXJ Objekt die Projekte hinzu
    for (POProjectAdapter poAdapter : projectAdapters) {
      mpxjProjectBuilder.addProject(poAdapter);

    }

    // Speichert das MPXJ-Objekt ab. In einem File-Dialog wird der
    // Speicherpfad vom Benutzer erfragt
    try {
      // Save errors, including a cancelled dialog if it throws, are only logged and never shown to
      // the user.
      mpxjProjectBuilder.saveWithDialog(fileName);
    } catch (Exception e) {
      LOG.error(e);
      e.printStackTrace();
    }
  }

}
