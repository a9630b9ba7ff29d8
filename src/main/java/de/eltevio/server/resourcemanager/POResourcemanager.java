/*
 * Keeps an in-memory cache of resource companies keyed by ID, loaded once from the DAO after
 * Spring injection and updated on each add and delete, while interface resources, resources and
 * roles are read fresh from the DAO on every call. Saving a resource and deleting an interface
 * resource go through the DAO and then make the UI singleton reload its resources and capacities,
 * and any failure of that reload is dropped. Methods that touch the cache are synchronized on the
 * service instance, so cache reads and writes never overlap. calculateChildList uses the
 * child-to-parent ID map from the DAO to list a resource together with all its descendants.
 */
package de.eltevio.server.resourcemanager;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POResourceCompany;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2InterfaceResource;
import de.eltevio.planout.po2.dataObject.PO2Resource2;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole2;
import de.eltevio.planout.python.userexit.ServerAfterResmanagerInit;
import de.eltevio.server.common.POBaseService;
import de.eltevio.server.universalinterface.IPOUniversalInterfaceExporter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.annotation.PostConstruct;

import org.apache.log4j.Category;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class POResourcemanager extends POBaseService implements IPOResourceManager {
    /**
     * fuer log4j
     */
    private static Category LOG = OCLogCategory.getInstance(POResourcemanager.class);
    @Autowired
    private IPOResourceManagerDAO moDAO = null;
    @Autowired
    private IPOUniversalInterfaceExporter moExporter = null;
    /**
     * Company cache; a plain HashMap, so every access goes through a synchronized method. It is
     * filled in init and changed only by addResourceCompany and deleteResourceCompany.
     */
    private Map<Long, POResourceCompany> moMap = new HashMap<Long, POResourceCompany>();

    public POResourcemanager() {
        LOG.debug(JPOMessages.getString("POResourcemanager.Ress_mgr_erzeugt")); //$NON-NLS-1$
    }

    @PostConstruct
    private void init() {
        LOG.debug(JPOMessages.getString("POResourcemanager.Ress_mgr_init")); //$NON-NLS-1$
        try {
            moMap.putAll(moDAO.readAllResourceCompanys());
            LOG.debug(JPOMessages.getString("POResourcemanager.Ress_mgr_init_abgeschlossen")); //$NON-NLS-1$
        } catch (Exception ex) {
            LOG.error(JPOMessages.getString("POResourcemanager.Ress_mgr_init_fehlgeschlagen"), ex); //$NON-NLS-1$
        }

        try {
            new ServerAfterResmanagerInit().execute();
        } catch (Exception ex) {
            LOG.error(ex, ex);
        }
    }

    /**
     * @see de.eltevio.server.resourcemanager.IPOResourceManager#getAllResourceCompanys()
     */
    @Override
    public synchronized List<POResourceCompany> getAllResourceCompanys() {
        // Returns a new list sorted by the natural order of POResourceCompany, so callers can
        // change it without touching the cache.
        List<POResourceCompany> loReturn = new Vector<POResourceCompany>();
        loReturn.addAll(moMap.values());
        Collections.sort(loReturn);
        return loReturn;
    }

    /**
     * @see de.eltevio.server.resourcemanager.IPOResourceManager#addResourceCompany(de.eltevio.planout.common.dataObject.POResourceCompany,
     *      java.lang.String)
     */
    @Override
    public synchronized POResourceCompany addResourceCompany(final POResourceCompany poComp, final String pstrUsername) {
        // The DAO sets the creation fields again before merging.
        poComp.getCommonDataProps().updateCreationFields(pstrUsername);
        POResourceCompany loComp = moDAO.wirteResourceCompany(poComp, pstrUsername);
        // Caches the instance returned by the DAO's merge, not the argument, so the key is the ID
        // of the stored object.
        this.moMap.put(loComp.getID(), loComp);
        // An export failure is only logged; the company stays saved and cached.
        try {
            this.moExporter.exportResourceCompany(loComp.getID());
        } catch (Exception e) {
            LOG.error(e, e);
        }
        return loComp;
    }

    /**
     * @see de.eltevio.server.resourcemanager.IPOResourceManager#deleteResourceCompany(de.eltevio.planout.common.dataObject.POResourceCompany)
     */
    @Override
    public synchronized void deleteResourceCompany(final POResourceCompany poComp) throws Exception {
        // The DAO deletes first and throws if resources still use the company, so the cache entry
        // is removed only after a successful delete.
        this.moDAO.deleteResourceCompany(poComp);
        this.moMap.remove(Long.valueOf(poComp.getID()));
    }

    @Override
    public synchronized PO2InterfaceResource saveResource(final long plClientID,
            final PO2InterfaceResource poResourceToSave) throws Exception {
        setUpdateAndCreateFields(plClientID, poResourceToSave);
        PO2InterfaceResource loSaved = moDAO.saveResource(poResourceToSave);
        // The reload runs only if the save returned normally; on an exception nothing is reloaded.
        refreshLegacySystem();
        return loSaved;
    }

    /**
     * The three reload steps run in order. The first exception stops the remaining steps and is
     * discarded, so the caller's save or delete still counts as successful.
     */
    private void refreshLegacySystem() {
        // Achtung: Interne Referenz auf Singleton des UI's.
        // An dieser Schnittstelle wird das Reload der geaenderten Resourcen ausgeloest.
        try {
            JPOInterface.getInstance().getBeanAccess().getResourceDelegate().reloadAllResources();
            JPOInterface.getInstance().getBeanAccess().getCapacityManager().init();
            JPOInterface.getInstance().readAllResources();
        } catch (Exception ex) {
            // Fehler beim Reload werden ignoriert
        }
    }

    @Override
    public synchronized Set<PO2InterfaceResource> getAllInterfaceResources() throws Exception {
        try {
            return moDAO.readAllInterfaceResources();
        } catch (Exception ex) {
            LOG.error(ex, ex);
            // Logs the error and rethrows the same exception unchanged.
            throw ex;
        }
    }

    /**
     * @throws Exception
     * @see de.eltevio.server.resourcemanager.IPOResourceManager#deleteInterfaceResource(long, long)
     */
    @Override
    public synchronized void deleteInterfaceResource(long plClientID, long plResID) throws Exception {
        try {
            // If the client check throws, nothing is deleted; the exception is logged and
            // rethrown.
            checkActiveClient(plClientID);
            moDAO.deleteInterfaceResource(plResID);
            refreshLegacySystem();
        } catch (Exception ex) {
            LOG.error(ex, ex);
            throw ex;
        }
    }

    @Override
    public synchronized Map<Long, POResourceCompany> getAllResourceCompanysMap() {
        // Shallow copy of the cache: the map is new, but the company objects are the cached ones.
        Map<Long, POResourceCompany> loReturn = new HashMap<Long, POResourceCompany>();
        for (Iterator<Long> llIter = moMap.keySet().iterator(); llIter.hasNext();) {
            Long llOneID = llIter.next();
            loReturn.put(llOneID, moMap.get(llOneID));
        }
        return loReturn;
    }

    @Override
    public Map<Long, PO2Resource2> getAllResourceMap() throws Exception {
        Map<Long, PO2Resource2> loReturn = new HashMap<Long, PO2Resource2>();
        // Goes through the synchronized getAllInterfaceResources, so DAO errors are logged before
        // they propagate.
        Set<PO2InterfaceResource> loAllRes = getAllInterfaceResources();
        for (PO2InterfaceResource loOneRes : loAllRes) {
            // Only entries that are PO2Resource2 are kept; other interface resources such as roles
            // are skipped.
            if (loOneRes instanceof PO2Resource2) {
                loReturn.put(loOneRes.getID(), (PO2Resource2) loOneRes);
            }
        }
        return loReturn;
    }

    @Override
    public Map<Long, PO2ResourceRole2> getAllResourceRoleMap() throws Exception {
        Map<Long, PO2ResourceRole2> loReturn = new HashMap<Long, PO2ResourceRole2>();
        Set<PO2InterfaceResource> loAllRes = getAllInterfaceResources();
        for (PO2InterfaceResource loOneRes : loAllRes) {
            if (loOneRes instanceof PO2ResourceRole2) {
                loReturn.put(loOneRes.getID(), (PO2ResourceRole2) loOneRes);
            }
        }
        return loReturn;
    }

    @Override
    public Map<Long, PO2InterfaceResource> getAllInterfaceResourceMap() throws Exception {
        // Reads from the DAO directly, so errors propagate without being logged, unlike
        // getAllInterfaceResources.
        Set<PO2InterfaceResource> loAllRes = moDAO.readAllInterfaceResources();
        Map<Long, PO2InterfaceResource> loMapping = new HashMap<Long, PO2InterfaceResource>();
        for (PO2InterfaceResource loRes : loAllRes) {
            loMapping.put(loRes.getID(), loRes);
        }
        return loMapping;
    }

    @Override
    public Set<PO2Resource2> getAllResources() throws Exception {
        try {
            System.currentTimeMillis();
            return moDAO.readAllResources();
        } catch (Exception ex) {
            LOG.error(ex, ex);
            throw ex;
        }
    }

    @Override
    public List<Long> calculateChildList(long plResourceID) throws Exception {
        // Maps each interface resource ID to its parent FK, which is null for roots.
        Map<Long, Long> loMapping = moDAO.getResIDToParentFKMapping();
        List<Long> loReturn = new Vector<Long>();
        // The result begins with plResourceID itself, even if that ID is not in the map, followed
        // by its descendants depth first. Example: with mapping {2→1, 3→2, 4→1},
        // calculateChildList(1) adds 1, then 2 and right after it 3, and then 4. Siblings follow
        // the map's iteration order, so the result could also be [1, 4, 2, 3].
        calcChildTreeAsList(loReturn, loMapping, plResourceID);
        return loReturn;
    }

    /**
     * Each call scans the whole map to find the children of plParent, so the cost grows with
     * subtree size times map size.
     */
    private void calcChildTreeAsList(List<Long> poReturn, Map<Long, Long> poMapping, Long plParent) {
        poReturn.add(plParent);
        for (Long plOneChild : poMapping.keySet()) {
            // The null check skips roots. Comparing longValue avoids comparing Long object
            // identity.
            if (null != poMapping.get(plOneChild) && poMapping.get(plOneChild).longValue() == plParent.longValue()) {
                calcChildTreeAsList(poReturn, poMapping, plOneChild);
            }
        }
    }
}
