/*
 * Handles JPA access for resource companies, interface resources, resources and resource
 * dependencies, and each public method runs in a Spring transaction. Reads query by entity simple
 * name and collect the rows into hash maps or sets, so the result order is not fixed. Writes use
 * merge and return the managed instance, and the service caches or returns that instance.
 * readAllResources attaches dependency records to the resources they link, and
 * getResIDToParentFKMapping supplies the child-to-parent pairs the service uses to build subtrees.
 */
package de.eltevio.server.resourcemanager;

import de.eltevio.planout.common.dataObject.POResourceCompany;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2InterfaceResource;
import de.eltevio.planout.po2.dataObject.PO2Resource2;
import de.eltevio.planout.po2.dataObject.PO2ResourceDependency;
import de.eltevio.server.POAbstractServerDAO;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class POResourcemanagerDAO extends POAbstractServerDAO implements IPOResourceManagerDAO {
    /**
     * @see de.eltevio.server.resourcemanager.IPOResourceManager#getAllResourceCompanys()
     */
    @Override
    @Transactional
    public Map<Long, POResourceCompany> readAllResourceCompanys() {
        // Loads every company; the instanceof check skips any row of another type, and a repeated
        // ID would replace the earlier entry.
        List<?> loResult = this.moEntityManager.createQuery("from POResourceCompany").getResultList();
        Map<Long, POResourceCompany> loReturn = new HashMap<Long, POResourceCompany>();
        for (Iterator<?> loIter = loResult.iterator(); loIter.hasNext();) {
            Object loOneRes = (Object) loIter.next();
            if (loOneRes instanceof POResourceCompany) {
                POResourceCompany loResCompany = (POResourceCompany) loOneRes;
                loReturn.put(loResCompany.getID(), loResCompany);
            }
        }
        return loReturn;
    }

    /**
     * @see de.eltevio.server.resourcemanager.IPOResourceManager#addResourceCompany(de.eltevio.planout.common.dataObject.POResourceCompany,
     *      java.lang.String)
     */
    @Override
    @Transactional
    public POResourceCompany wirteResourceCompany(final POResourceCompany poComp, final String pstrUsername) {
        poComp.getCommonDataProps().updateCreationFields(pstrUsername);
        // merge returns a managed copy and does not make the argument managed, so callers must use
        // the returned object.
        return this.moEntityManager.merge(poComp);
    }

    /**
     * @see de.eltevio.server.resourcemanager.IPOResourceManager#deleteResourceCompany(de.eltevio.planout.common.dataObject.POResourceCompany)
     */
    @Override
    @Transactional
    public void deleteResourceCompany(final POResourceCompany poComp) throws Exception {
        // Counts T_RES rows whose COMPANY_FK equals this company's ID, i.e. resources still using
        // it.
        Number loInt = ((Number) this.moEntityManager
                .createNativeQuery("SELECT COUNT(1) FROM T_RES WHERE COMPANY_FK = " + poComp.getID())
                .getSingleResult());
        if (loInt.intValue() == 0) {
            // Deletes only when no resource uses the company. It first loads the managed instance
            // with find, because JPA remove needs a managed entity, not the detached argument.
            this.moEntityManager.remove(this.moEntityManager.find(POResourceCompany.class, poComp.getID()));
        } else {
            // Otherwise it throws and nothing is deleted.
            throw new Exception(JPOMessages.getString("POResourcemanagerDAO.Unt_struktur_wird_von") //$NON-NLS-1$
                    + JPOMessages.getString("POResourcemanagerDAO.ress_verwendet_struktur_loeschen_nicht"));//$NON-NLS-1$
        }
    }

    @Override
    @Transactional
    public PO2InterfaceResource saveResource(PO2InterfaceResource poResourceToSave) {
        return this.moEntityManager.merge(poResourceToSave);
    }


    @Override
    @Transactional
    public Set<PO2InterfaceResource> readAllInterfaceResources() {
        Set<PO2InterfaceResource> loReturn = new HashSet<PO2InterfaceResource>();
        try {
            // Returns every interface resource; with no rows the set is empty.
            List<?> loResult = this.moEntityManager
                    .createQuery("from " + PO2InterfaceResource.class.getSimpleName())
                    .getResultList();
            for (Object loOnj : loResult) {
                if (loOnj instanceof PO2InterfaceResource) {
                    PO2InterfaceResource loIResource = (PO2InterfaceResource) loOnj;
                    loReturn.add(loIResource);                    
                }
            }
        } catch (NoResultException ex) {
        }
        return loReturn;
    }

    @Override
    @Transactional
    public void deleteInterfaceResource(long plResID) throws Exception {
        // Loads the entity by ID inside this transaction and removes that managed instance.
        this.moEntityManager.remove(this.moEntityManager.find(PO2InterfaceResource.class, plResID));
    }

    @Override
    @Transactional
    public Set<PO2Resource2> readAllResources() throws Exception {
        Set<PO2Resource2> loResult = new HashSet<PO2Resource2>();
        try {
            List<?> loAllRes = this.moEntityManager.createQuery("from " + PO2Resource2.class.getSimpleName()).getResultList();
            // Dependencies are read in the same transaction as the resources.
            Set<PO2ResourceDependency> loAllResDeps = this.readResourceDependencies();
            for (Object loObj : loAllRes) {
                // Every row is cast to PO2Resource2 without a type check.
                loResult.add((PO2Resource2)loObj);
            }
            // Each dependency is added to both resources it links. Example: a dependency with
            // ResFK1 5 and ResFK2 7 ends up in the dependency collections of resources 5 and 7.
            // The cost is resources times dependencies.
            for (PO2Resource2 loRes : loResult) {
                for (PO2ResourceDependency loResDep : loAllResDeps) {
                    if (loRes.getID() == loResDep.getResFK1() || loRes.getID() == loResDep.getResFK2()) {
                        loRes.getResourceDependencies().add(loResDep);
                    }
                }    
            }
            
        } catch (NoResultException ex) {
        }
        return loResult;
    }

    @Transactional(propagation = Propagation.MANDATORY)
    private Set<PO2ResourceDependency> readResourceDependencies( ) {
        Set<PO2ResourceDependency> loReturn = new HashSet<PO2ResourceDependency>();
        try {
            List<?> loResutl = this.moEntityManager.createQuery(String.format("from " + PO2ResourceDependency.class.getSimpleName())).getResultList();
            for (Object loOneResDep : loResutl) {
                loReturn.add((PO2ResourceDependency) loOneResDep);
            }
            return loReturn;
        } catch (NoResultException ex) {
        }
        return loReturn;
    }

    @Override
    @Transactional
    public Map<Long, Long> getResIDToParentFKMapping() throws Exception {
        Map<Long, Long> loRet = new HashMap<Long, Long>();
        // Each row is an Object[] of ID and parentFK; parentFK is null for roots. Both values are
        // cast to Long.
        List<?> loResut = this.moEntityManager.createQuery("select ID, parentFK from "+ PO2InterfaceResource.class.getSimpleName()).getResultList();
        for (Object loObj : loResut) {
            Object[] loValues = (Object[])loObj;
            loRet.put((Long)loValues[0], (Long)loValues[1]);
        }
        return loRet;
    }
}
