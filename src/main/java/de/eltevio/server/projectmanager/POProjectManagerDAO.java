/*
 * Reads and writes PO2Project2 entities through the JPA entity manager inherited from
 * POAbstractServerDAO, and tells real projects from templates by the template flag. Every project
 * that loadAllProjects, saveAllProjects and getProjects hand back carries a serialized deep copy
 * of itself as its load status, taken right after loading or merging. Saving first sets empty
 * responsibles to null across the project and its task tree, then runs a user-exit hook for each
 * project before the merge, and flushes once at the end. The other queries return IDs, external
 * IDs or template names, and the optimistic-locking checks compare a client's updatedOn stamp with
 * the stored one.
 */
package de.eltevio.server.projectmanager;

import de.eltevio.common.util.ArrayToString;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.dataObject.POProjectShortInfo;
import de.eltevio.planout.po2.dataObject.PO2InterfaceProcess;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Project2;
import de.eltevio.planout.po2.dataObject.PO2Task2;
import de.eltevio.planout.python.userexit.ServerBeforeProjectmanagerSaveProject;
import de.eltevio.server.POAbstractServerDAO;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.NoResultException;

import org.apache.log4j.Category;
import org.hibernate.internal.util.SerializationHelper;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class POProjectManagerDAO extends POAbstractServerDAO implements IPOProjectManagerDAO{
    private static Category LOG =  OCLogCategory.getInstance(POProjectManagerDAO.class);
    	
	@Override
	@Transactional
	public Set<PO2Project2>  loadAllProjects() throws Exception {
		Set<PO2Project2> loReturn = new HashSet<>();
		try{
			List loResult = moEntityManager.createQuery("from "+PO2Project2.class.getSimpleName()+" where template = false").getResultList();
			for(Object loObj: loResult){
				loReturn.add((PO2Project2)loObj);
				// Templates are left out by the query, and each loaded entity gets its load-status
				// snapshot before it is returned.
				setLoadStatus((PO2Project2)loObj);
			}
		}
		catch (NoResultException e){//Do-Nothing	
		}
		return loReturn;
	}

	@Override
	@Transactional
	public Set<PO2Project2> saveAllProjects (Set<PO2Project2> poProjects) throws Exception {
		Set<PO2Project2> loReturn = new HashSet<>();
		
		for(PO2Project2 loOneProj : poProjects){
			// This runs before the user exit, so the hook already sees null where a responsible of
			// 0 was set.
			checkResponsibles(loOneProj);
			
			try{
				// If the user exit fails, the error is only logged and the project is still merged
				// and saved.
				ServerBeforeProjectmanagerSaveProject lsModuleObject = new ServerBeforeProjectmanagerSaveProject(loOneProj);
				lsModuleObject.execute();
			}catch(Exception ex){
				LOG.error(ex,ex);
			}

			// merge returns the managed instance, so the returned set holds these instances and
			// not the objects passed in. The snapshot is taken from the merged state.
			PO2Project2 loProj = moEntityManager.merge(loOneProj);
			setLoadStatus(loProj);
			
			loReturn.add(loProj);
		}
		// A single flush after the loop writes all merged projects inside the same transaction.
		moEntityManager.flush();
		return loReturn;
	}

	/**
	 * A responsible of null or 0 both end up as null, so 0 is never kept as a reference. The
	 * method recurses into each task, and through those tasks into their own tasks, because a task
	 * is itself a PO2InterfaceProcess.
	 */
	public void checkResponsibles(PO2InterfaceProcess poProc) {
		if (null == poProc.getResponsible() || poProc.getResponsible() == 0) {
			poProc.setResponsible(null);
		}		
		if (null != poProc.getTasks()) {
			for (PO2Task2 loTask : poProc.getTasks()) {
				checkResponsibles(loTask);
			}
		}
	}


	@Override
	@Transactional
	public Set<Long> getProjectsInRange(long plFrom, long plUntil) throws Exception {
		Set<Long> loReturn = new HashSet<>();
		try{
			//transform days to milliseconds
			final Date loFrom = new Date( plFrom * 86400000L );
			final Date loUntil = new Date( plUntil * 86400000L );
			// A project counts as in range if any non-template task starts or ends inside the
			// closed interval, or spans the whole interval.
			List loResult = moEntityManager.createQuery("select distinct task.projectFK from PO2Task2 as task left join task.project as proj where proj.template = false and (task.startDate between :from and :until or task.endDate between :from and :until or (task.startDate < :from and task.endDate > :until))")
					.setParameter("from",loFrom).setParameter("until", loUntil)
					.getResultList();
			for(Object loObj: loResult){
				// The projectFK values may come back as any Number subtype, so each is turned into
				// a long.
				Number loProjectFK = (Number)loObj;
				loReturn.add(loProjectFK.longValue());
			}
		}
		catch (NoResultException e){//Do-Nothing	
		}
		return loReturn;
	}

	@Override
	@Transactional
	public Set<PO2Project2> getProjects(Collection<Number> poCol) throws Exception {
		Set<PO2Project2> loReturn = new HashSet<>();
		
		System.currentTimeMillis();
		
		try{
			List loResult = moEntityManager.createQuery("from PO2Project2 where ID in "+ArrayToString.get(poCol.toArray(), "(", ")", ",", "")).getResultList();
			
			for(Object loObjectProject : loResult){
				// Only rows that are PO2Project2 instances are kept, and each gets its load-status
				// snapshot.
				if (loObjectProject instanceof PO2Project2) {
					PO2Project2 loProj = (PO2Project2)loObjectProject;
					setLoadStatus(loProj);
					loReturn.add(loProj);
				}
			}
		}
		catch (NoResultException e){//Do-Nothing	
		}
		
		return loReturn;
	}
	
    private void setLoadStatus(PO2Project2 poProj2) throws Exception{
    	// SerializationHelper.clone serializes and then deserializes the project, so the snapshot
    	// is a deep copy that later edits to the live entity do not change. If serialization
    	// fails, the exception goes to the caller.
    	final PO2Project2 moLoadStatus = (PO2Project2) SerializationHelper.clone(poProj2 );
    	poProj2.setLoadStatus(moLoadStatus);
    }
    
	@Override
	public Set<PO2Project> getAllProjectsByResourceID(long plResourceFK) throws Exception {
		return null;
	}

	@Override
	@Transactional
	public Set<POProjectShortInfo> getAllProjectTemplates() throws Exception {
		Set<POProjectShortInfo> loReturn = new HashSet<>();
		// Each row is an Object[] holding {ID, shortName} in select order, and it is read back by
		// index below.
		List loTemplates = moEntityManager.createQuery("select ID, shortName from "+PO2Project2.class.getSimpleName()+" where template = true").getResultList();
		for(Object loOneReslut : loTemplates){
			Object[] loValues = (Object[]) loOneReslut;
			POProjectShortInfo loInf = new POProjectShortInfo();
			loInf.setID((Long)loValues[0]);
			loInf.setShortName((String)loValues[1]);
			loReturn.add(loInf);
		}
		return loReturn;
	}

	@Override
	public Set<Long> getAllProjectIDs() throws Exception {
		List<?> loRet = moEntityManager.createQuery("select ID from "+PO2Project2.class.getSimpleName()+" where template = :temp").setParameter("temp", false).getResultList();
		return new HashSet<>(toTypedList(loRet, Long.class));
		
	}

	@Override
	public Set<Long> getAllTemplateIDs() throws Exception {
		List<?> loRet = moEntityManager.createQuery("select ID from "+PO2Project2.class.getSimpleName()+" where template = :temp").setParameter("temp", true).getResultList();
		return new HashSet<>(toTypedList(loRet, Long.class));
	}

	@Override
	public Map<String, Long> getAllTemplateNameToIDMap() throws Exception {
		Map<String, Long> loReturn = new HashMap<>();
		 // Each row is {shortName, ID}. If two templates share a short name, the later row
		 // overwrites the earlier one in the map.
		 List<?> loRet = moEntityManager.createQuery("select shortName, ID from "+PO2Project2.class.getSimpleName()+" where template = :temp").setParameter("temp", true).getResultList();
		 for(Object loOneRes : loRet){
			Object[] loRow = (Object[]) loOneRes;
			loReturn.put((String)loRow[0], (Long)loRow[1]);
		}
		 return loReturn;
	}

	@Override
	public Set<String> getAllProjectExternalIDs() throws Exception {
		moEntityManager.createQuery("from "+PO2Project2.class.getSimpleName()).getResultList();
		
		 // distinct keeps each external ID once. The result covers templates as well as projects,
		 // because no template filter is applied.
		 List<?> loRet = moEntityManager.createQuery("select distinct externalID from "+PO2Project2.class.getSimpleName()).getResultList();
		 
		 return toTypedSet(loRet, String.class);
	}

	@Override
	@Transactional
	public Long getProjectIDByExternalID(String externalid) {
		try{
			// getSingleResult throws NoResultException when no project has this external ID, and
			// that becomes null below. If more than one project matches, JPA throws
			// NonUniqueResultException, which goes to the caller.
			Object o = moEntityManager.createQuery("select ID from "+PO2Project2.class.getSimpleName()+" where externalID = :extID").setParameter("extID",externalid).getSingleResult();
			return (Long)o;
		}
		catch(NoResultException e){ return null; }
	}

	@Override
	public Set<PO2Project2> saveAllProjects2(Set<PO2Project2> poProjects) throws Exception {
		return null;
	}
	
	@Override
	public void checkOptimisticLocking(Set<PO2Project2> poProjects){
		for ( final PO2Project2 loOneProj : poProjects ) {
			// Projects not yet stored (the client takes their ID beforehand) have nothing to compare against.
			if (!moEntityManager.createQuery("select p.id from PO2Project2 p where p.id = :id").setParameter("id", loOneProj.getID()).getResultList().isEmpty()) {
				// Compares the stored stamp with the client's updatedOn stamp. A mismatch comes
				// out as the exception thrown by the per-project check.
				checkOptimisitcLockingForProject(loOneProj.getID(), loOneProj.getCommonDataProps().getUpdatedOn());
			}
		}
	}
	
	@Override
	public void checkOptimisitcLockingForProject(long projectId, Date lastUpdate) {
		
		// getSingleResult throws NoResultException if no project has this ID, which is why
		// checkOptimisticLocking calls this only for stored projects.
		final Date lastDate = (Date) moEntityManager.createQuery("select p.commonDataProps.updatedOn  from PO2Project2 p where p.id = :id").setParameter("id", projectId).getSingleResult();
				
		// The stamps are compared to the millisecond. Any difference, older or newer, is signalled
		// by throwing NoResultException.
		if(lastDate.getTime() != lastUpdate.getTime()){
			throw new NoResultException();
		}
		
	}

}
