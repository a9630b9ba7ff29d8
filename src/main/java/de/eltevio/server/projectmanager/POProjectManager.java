/*
 * Spring service between callers and the project DAO. Read methods pass through to the DAO, log
 * any exception and rethrow it. There are two save paths. saveProjects loads the stored versions
 * of the given projects, copies a fixed set of fields from the client data onto them and saves the
 * stored objects. saveProjects2 checks optimistic locking, stamps update and create fields on the
 * whole passed graph and saves it as given. saveProject sends a single project through the merging
 * path.
 */
package de.eltevio.server.projectmanager;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.dataObject.POProjectShortInfo;
import de.eltevio.planout.po2.dataObject.PO2BurdenElement2;
import de.eltevio.planout.po2.dataObject.PO2InterfaceProcess;
import de.eltevio.planout.po2.dataObject.PO2Project2;
import de.eltevio.planout.po2.dataObject.PO2Task2;
import de.eltevio.planout.po2.dataObject.PO2TaskResource;
import de.eltevio.server.common.POBaseService;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.log4j.Category;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class POProjectManager extends POBaseService implements IPOProjectManager {

	/**
	 * Logger Komponente
	 */
	private static Category mc_Logger = OCLogCategory.getInstance(POProjectManager.class);
	/**
	 * Persistence access that every operation here delegates to.
	 */
	@Autowired
	private IPOProjectManagerDAO moDAO;

	@Override
	public Set<PO2Project2> getAllProjects() throws Exception {
		// Like the other read methods, this logs the exception and rethrows it unchanged.
		try {
			return moDAO.loadAllProjects();
		} catch (Exception e) {
			mc_Logger.error(e, e);
			throw e;
		}
	}

	/**
	 * Both project sets are flattened into ID-to-process maps, and Collectors.toMap throws
	 * IllegalStateException if an ID occurs twice. The stored versions are loaded by the IDs of
	 * the given roots, so only projects that already exist are saved. New task resources with ID 0
	 * are left out of the resource map, so they never match a stored resource.
	 */
	@Override
	public Set<PO2Project2> saveProjects(Set<PO2Project2> newProjects) throws Exception {
							
		// A null or empty input yields an empty set and nothing is saved.
		if(null == newProjects || newProjects.isEmpty()) 
			return new HashSet<>();
		
		/*
		 * Flattened neue Projekte, Map mit ID zu PO2InterfaceProcess
		 */
		Map<Long, PO2InterfaceProcess> newProcessMap = newProjects.stream().map(PO2Project2::flattened)
                                                                           .flatMap(Function.identity())
		                                                 				   .collect(Collectors.toMap(PO2InterfaceProcess::getID, Function.identity()));
														   
		
		
		/*
		 * Flattened alte Projekte, Map mit ID zu PO2InterfaceProcess
		 */
		Map<Long, PO2InterfaceProcess> oldProcessMap = moDAO.getProjects(newProjects.stream().map(PO2InterfaceProcess::getID)
								                                                             .collect(Collectors.toList())).stream()
																						     .map(PO2Project2::flattened)
																						     .flatMap(Function.identity())
																						     .collect(Collectors.toList())
																						     .parallelStream()
																						     .collect(Collectors.toMap(PO2InterfaceProcess::getID, Function.identity()));

		/*
		 * Alte Projekte aus alter Projekt Map (flattened)
		 */
		Set<PO2Project2> projectsToSave = oldProcessMap.values()
				                                       .stream()  
													   .filter(p -> p instanceof PO2Project2)
													   .map(p -> (PO2Project2)p)
													   .collect(Collectors.toSet());

		/*
		 * Neue Task Resources aus flattened neuen Projekten
		 */
		Map<Long, PO2TaskResource> newTaskResourceMap = newProcessMap.values().stream()
							                                                  .filter(t -> t instanceof PO2Task2)
								                                              .map(t -> ((PO2Task2)t).getTaskResources())
																			  .flatMap(Collection::stream)
																			  .filter(r -> r.getID() != 0)
																			  .collect(Collectors.toList())
																			  .parallelStream()
																			  .collect(Collectors.toMap(PO2TaskResource::getID, Function.identity()));

		// Every stored process gets update and create fields, even when the client data has no
		// counterpart for it.
		oldProcessMap.values().stream().forEach(old -> {
			
			setUpdateAndCreateFields(getClientID(), old);
			
			if(old instanceof PO2Task2) {

				PO2Task2 oldTask = (PO2Task2)old;
				PO2Task2 newTask = (PO2Task2)newProcessMap.get(oldTask.getID());

				// Only dates, actual dates, comments, control status, completion degree and free
				// field 1 are taken over. Tasks or resources that exist only in the client data
				// are not added.
				if (newTask != null) {

					oldTask.setStartDate(newTask.getStartDate());
					oldTask.setEndDate(newTask.getEndDate());

					oldTask.setStartDateActual(newTask.getStartDateActual());
					oldTask.setEndDateActual(newTask.getEndDateActual());

					oldTask.getProject().setComment(newTask.getProject().getComment());
					oldTask.setComment(newTask.getComment());
					oldTask.setUserComment(newTask.getUserComment());

					oldTask.setControlStatus(newTask.getControlStatus());
					oldTask.setDegreeOfCompletion(newTask.getDegreeOfCompletion());

					oldTask.getCommonDataProps().setFreeField1(newTask.getCommonDataProps().getFreeField1());
					
					oldTask.getTaskResources().stream()
                    .forEach(oldTaskResource -> {
                    	
                    	setUpdateAndCreateFields(getClientID(), oldTaskResource);
                    	
                    	// The task's TIData is stamped once per resource, so a task without
                    	// resources gets no TIData stamp on this path.
                    	setUpdateAndCreateFields2(getClientID(), oldTask.getTIData());
                    	
                    	oldTaskResource.getBurdens().stream().forEach(oldBurden -> {
                    		setUpdateAndCreateFields(getClientID(), oldBurden);
                    	}); 
                        // hole korrespondierende Resource aus Neuen Daten
                        PO2TaskResource newTaskResource = newTaskResourceMap.get(oldTaskResource.getID());

                        // ResourceFK übernehmen wenn nicht Null
                        if (newTaskResource != null) {
                        	// Of the client resource, only the resource reference is copied onto
                        	// the stored one.
                        	oldTaskResource.setResourceFK(newTaskResource.getResourceFK());
                        }
                    });
				}
				
            
			} else if(old instanceof PO2Project2) {
				
				PO2Project2 oldProject = (PO2Project2)old;
				// The root projects have counterparts here because the stored set was loaded by
				// their IDs.
				PO2Project2 newProject = (PO2Project2)newProcessMap.get(old.getID());
				
				oldProject.getCommonDataProps().setFreeField1(newProject.getCommonDataProps().getFreeField1());
			}
		});
		// The merged stored copies are saved, not the objects the caller passed in.
		return moDAO.saveAllProjects(projectsToSave);					 
	}

	@Override
	@Transactional
	public Set<PO2Project2> saveProjects2(Set<PO2Project2> poProjects) throws Exception {
		// A null input returns an empty set. Locking is checked before any field is touched, and
		// then every project, task, task resource, burden and task TIData is stamped before saving
		// the passed objects themselves.
		if (null != poProjects) {
			try {
				moDAO.checkOptimisticLocking(poProjects);
				
				for (PO2Project2 loProj : poProjects) {
					setUpdateAndCreateFields(getClientID(), loProj);
					Set<PO2InterfaceProcess> loTasks = new HashSet<>();
					loProj.getTasksRekursiv(loTasks);
					for (PO2InterfaceProcess loOneTask : loTasks) {
						if (loOneTask instanceof PO2Task2) {
							PO2Task2 loTask = (PO2Task2) loOneTask;
							
							setUpdateAndCreateFields(getClientID(), loOneTask);//TODO notwendig?
							for(PO2TaskResource loTaskRes:loTask.getTaskResources()){
								setUpdateAndCreateFields(getClientID(), loTaskRes);
								for(PO2BurdenElement2 loBurd:loTaskRes.getBurdens()){
									setUpdateAndCreateFields(getClientID(), loBurd);
								}
							}
							setUpdateAndCreateFields2(getClientID(), loTask.getTIData());
						}
					}
				}
				return moDAO.saveAllProjects(poProjects);
			} catch (Exception ex) {
				mc_Logger.error(ex, ex);
				throw ex;
			}
		}
		return new HashSet<>();
		}

	@Override
	public Set<Long> getProjectsInRange(long plFrom, long plUntil) throws Exception {
		try {
			return moDAO.getProjectsInRange(plFrom, plUntil);
		} catch (Exception ex) {
			mc_Logger.error(ex, ex);
			throw ex;
		}
	}

	@Override
	public Set<PO2Project2> getProjects(Collection<Number> poCol) throws Exception {
		try {
			return moDAO.getProjects(poCol);
		} catch (Exception ex) {
			mc_Logger.error(ex, ex);
			throw ex;
		}
	}

	@Override
	public Set<POProjectShortInfo> getAllProjectTemplates() throws Exception {
		try {
			return moDAO.getAllProjectTemplates();
		} catch (Exception ex) {
			mc_Logger.error(ex, ex);
			throw ex;
		}
	}

	@Override
	public PO2Project2 createProjectFromTemplate(long plTemplateID) {
		return null;
	}

	/**
	 * Returns null unless exactly one project matches. Unlike the other reads, an exception is
	 * only logged and also ends in null.
	 */
	@Override
	public PO2Project2 getProject(long plProjectID) {
		try {
			HashSet<Number> loSet = new HashSet<>();
			loSet.add(plProjectID);
			Set<PO2Project2> loResult = moDAO.getProjects(loSet);
			if (loResult.size() != 1)
				return null;
			return loResult.iterator().next();
		} catch (Exception e) {
			mc_Logger.error(e, e);
		}
		return null;
	}

	/**
	 * Runs through the merging saveProjects, so a project not yet stored leaves nothing to save.
	 * If the returned set is empty, next() throws NoSuchElementException.
	 */
	@Override
	@Transactional
	public PO2Project2 saveProject(PO2Project2 loProj) throws Exception {

		HashSet<PO2Project2> loP = new HashSet<>();
		loP.add(loProj);
		return saveProjects(loP).iterator().next();
	}
	
	/**
	 * Delegates directly, with no logging.
	 */
	@Override
	public Long getProjectIDByExternalID(String externalid) {
		return moDAO.getProjectIDByExternalID(externalid);
	}
}
