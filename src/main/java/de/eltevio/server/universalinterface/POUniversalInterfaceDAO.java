/*
 * Reads and writes planning data for the universal interface through the entity manager inherited
 * from the base DAO. Projects and templates are looked up by external ID with native SQL that
 * treats a task row whose project reference points to itself as a project, returning -1 when
 * nothing matches. Saving and loading a whole project are delegated to the project object and to
 * the application extension. getObjectDescriptor gathers short name, long name, internal ID and
 * external ID for six kinds of objects into one descriptor, and getAllProjectIDs collects every
 * project ID into a set.
 */
package de.eltevio.server.universalinterface;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.PORole2;
import de.eltevio.planout.common.dataObject.POSingleUser2;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.po2.dataObject.PO2Project;
import de.eltevio.planout.po2.dataObject.PO2Project2;
import de.eltevio.planout.po2.dataObject.PO2Resource2;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.server.POAbstractServerDAO;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class POUniversalInterfaceDAO extends POAbstractServerDAO implements IPOUniversalInterfaceDAO {

	@Override
	@Transactional
	public long findProjectIDByExternalID(String pstrExternal) {
		try {
			Object loResult = moEntityManager.createNativeQuery("SELECT TASK_ID FROM T_TASK WHERE PROJECT_FK = TASK_ID AND EXTERNAL_ID = ?1")
				.setParameter(1, pstrExternal)
				.getSingleResult();
			// The native column type depends on the JDBC driver, so the value is widened through
			// Number rather than cast to Long.
			return ((Number) loResult).longValue();
		}
		catch (NoResultException ex) {
			return -1;
		}
	}

	@Override
	public PO2Project saveProject(PO2Project poProject) throws Exception {
		poProject.writeDataToDB_WCommit();
		return null;
	}

	@Override
	public PO2Project loadProject(long plProjectID) throws Exception {
		return (PO2Project) JPOInterface.getAppExt().readProject(new PDProcessTypeID(plProjectID, PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
	}

	@Override
	@Transactional
	public long findProjectTemplateIDByExternalID(String pstrExternal) {
		try {
			Object loResult = moEntityManager
				.createNativeQuery("SELECT TASK_ID FROM T_TASK WHERE PROJECT_FK = TASK_ID AND EXTERNAL_ID = ?1 AND TEMPLATE = 1")
				.setParameter(1, pstrExternal).getSingleResult();
			return ((Number) loResult).longValue();
		}
		catch (NoResultException ex) {
			return -1;
		}
	}
	
	/**
	 * Keeps null as null, whereas String.valueOf on a null object would produce the four-letter
	 * text null.
	 */
	private String objToString(Object poO) {
		if(null == poO)
			return null;
		return String.valueOf(poO);
	}

	@Override
	@Transactional
	public POUniversalInterfaceObjectDescriptor getObjectDescriptor() throws Exception {
		POUniversalInterfaceObjectDescriptor loDesc = new POUniversalInterfaceObjectDescriptor();
		
		// The JPQL entity name comes from the class's simple name, so the query only works while
		// the entity is mapped under that name.
		List<?> loProjects = moEntityManager.createQuery("select shortName, longName, ID, externalID from " + PO2Project2.class.getSimpleName()).getResultList();
		
		List<POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine> loProjectList = new Vector<POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine>();
		for(Object loOneProj : loProjects) {
			Object[] loProjArr = (Object[]) loOneProj;
			POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine loLine = new POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine();
			loLine.setShortName(objToString(loProjArr[0]));
			loLine.setLongName(objToString(loProjArr[1]));
			// A direct Long cast requires the entity ID to be mapped as a long value; any other
			// type throws ClassCastException.
			loLine.setInternalID((Long) loProjArr[2]);
			loLine.setExternalID(objToString(loProjArr[3]));
			
			loProjectList.add(loLine);
		}
		
		loDesc.setProjects(loProjectList);
		
		// The comparison also drops users whose short name is null, because such rows never
		// satisfy the inequality.
		List<?> loSingleUsers = moEntityManager.createQuery("select shortName, longName, ID, externalID from " + POSingleUser2.class.getSimpleName() + " where shortName != '__SYSTEM__'").getResultList();
		
		List<POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine> loSingleUsersList = new Vector<POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine>();
		for(Object loOneUser : loSingleUsers) {
			Object[] loProjArr = (Object[]) loOneUser;
			POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine loLine = new POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine();
			loLine.setShortName(objToString(loProjArr[0]));
			loLine.setLongName(objToString(loProjArr[1]));
			loLine.setInternalID((Long) loProjArr[2]);
			loLine.setExternalID(objToString(loProjArr[3]));
			
			loSingleUsersList.add(loLine);
		}
		
		loDesc.setUsers(loSingleUsersList);
		
		
		List<?> loResources = moEntityManager.createQuery("select shortName, longName, ID, externalID from " + PO2Resource2.class.getSimpleName()).getResultList();
		
		List<POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine> loResourcesList = new Vector<POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine>();
		for(Object loOneRes : loResources) {
			Object[] loProjArr = (Object[]) loOneRes;
			POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine loLine = new POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine();
			loLine.setShortName(objToString(loProjArr[0]));
			loLine.setLongName(objToString(loProjArr[1]));
			loLine.setInternalID((Long) loProjArr[2]);
			loLine.setExternalID(objToString(loProjArr[3]));
			
			loResourcesList.add(loLine);
		}
		
		loDesc.setResources(loResourcesList);
		
		
		List<?> loCalendars = moEntityManager.createQuery("select shortName, longName, ID, externalID from " + PO2WorkCalendar2.class.getSimpleName()).getResultList();
		
		List<POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine> loCalendarList = new Vector<POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine>();
		for(Object loOneCal : loCalendars) {
			Object[] loProjArr = (Object[]) loOneCal;
			POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine loLine = new POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine();
			loLine.setShortName(objToString(loProjArr[0]));
			loLine.setLongName(objToString(loProjArr[1]));
			loLine.setInternalID((Long) loProjArr[2]);
			loLine.setExternalID(objToString(loProjArr[3]));
			
			loCalendarList.add(loLine);
		}
		
		loDesc.setCalendars(loCalendarList);
		
		
		// Native SQL against the overview table; rows with a NULL view class are excluded along
		// with those marked PR.
		List<?> loViews = moEntityManager.createNativeQuery("SELECT SHORT_NAME, LONG_NAME, OVERVIEW_ID, EXTERNAL_ID FROM T_OVERVIEW WHERE T_OVERVIEW.VIEW_CLASS <> 'PR'").getResultList();
		
		List<POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine> loViewList = new Vector<POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine>();
		for(Object loOneView : loViews) {
			Object[] loViewArr = (Object[]) loOneView;
			POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine loLine = new POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine();
			loLine.setShortName(objToString(loViewArr[0]));
			loLine.setLongName(objToString(loViewArr[1]));
			// Unlike the JPQL queries, the ID here comes from a native query, so it is converted
			// through Number instead of cast to Long.
			loLine.setInternalID(((Number) loViewArr[2]).longValue());
			loLine.setExternalID(objToString(loViewArr[3]));
			
			loViewList.add(loLine);
		}
		
		loDesc.setViews(loViewList);
		
		
		List<?> loRoles = moEntityManager.createQuery("select shortName, longName, ID, externalID from " + PORole2.class.getSimpleName()).getResultList();
		
		List<POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine> loRoleList = new Vector<POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine>();
		for(Object loOneCal : loRoles) {
			Object[] loProjArr = (Object[]) loOneCal;
			POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine loLine = new POUniversalInterfaceObjectDescriptor.POUniversalInterfaceObjectDescriptorLine();
			loLine.setShortName(objToString(loProjArr[0]));
			loLine.setLongName(objToString(loProjArr[1]));
			loLine.setInternalID((Long) loProjArr[2]);
			loLine.setExternalID(objToString(loProjArr[3]));
			
			loRoleList.add(loLine);
		}
		
		loDesc.setRoles(loRoleList);
		
		
		return loDesc;
	}

	@Override
	public Set<Long> getAllProjectIDs() throws Exception {
		List<?> loResult = moEntityManager.createQuery("select ID from " + PO2Project2.class.getSimpleName()).getResultList();
		Set<Long> loRet = new HashSet<Long>();
		for(Object loO : loResult) {
			loRet.add(((Number) loO).longValue());
		}
		return loRet;
	}

}
