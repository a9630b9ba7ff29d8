/*
 * Synchronises project tasks with Exchange in both directions through POExchangeAPI. A scheduled
 * importer, when the configuration is active in "Auto" mode, collects tagged tasks and
 * appointments from the default folders of every resource mailbox, and importItems copies a
 * differing comment, dates, status and completion into the matching tasks and saves the affected
 * projects. After each project save, afterProjectSave pushes every task with control status 1 to 3
 * to each assigned resource with a mail address, creating or updating an Exchange task or
 * appointment according to the task's exchange type. Items are linked to tasks by a
 * "POID#<taskID>.<resourceID>" identifier stored as an extended property. The configuration is
 * reread and a new ExchangeService is built on every pass.
 */
package de.eltevio.server.outlookSynchronisation;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.POProjectUtil;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceObject;
import de.eltevio.planout.po2.dataObject.PO2InterfaceProcess;
import de.eltevio.planout.po2.dataObject.PO2Project2;
import de.eltevio.planout.po2.dataObject.PO2Resource2;
import de.eltevio.planout.po2.dataObject.PO2Task2;
import de.eltevio.planout.po2.dataObject.PO2TaskResource;
import de.eltevio.server.calendarmanager.IPOCalendarManager;
import de.eltevio.server.exchangemanager.POExchangeConfiguration;
import de.eltevio.server.main.IPOAfterProjectSaveCall;
import de.eltevio.server.outlookSynchronisation.api.POExchangeAPI;
import de.eltevio.server.projectmanager.IPOProjectManager;
import de.eltevio.server.resourcemanager.IPOResourceManager;
import de.eltevio.server.usermanager.IPOUsermanager;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import microsoft.exchange.webservices.data.core.service.item.Appointment;
import microsoft.exchange.webservices.data.credential.ExchangeCredentials;
import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;
import microsoft.exchange.webservices.data.core.service.folder.Folder;
import microsoft.exchange.webservices.data.core.service.item.Item;
import microsoft.exchange.webservices.data.core.service.item.Task;
import microsoft.exchange.webservices.data.core.enumeration.service.TaskStatus;
import microsoft.exchange.webservices.data.credential.WebCredentials;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Category;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class POOutlookSynchronisationService2 implements IPOOutlookSynchronisationService2, IPOAfterProjectSaveCall
{

	private static Category LOG = OCLogCategory.getInstance(POOutlookSynchronisationService2.class);
	/**
	 * Minute precision pattern used only to compare dates, so differences in seconds or
	 * milliseconds never cause an update; its only use is inside synchronized importItems.
	 */
	private SimpleDateFormat moDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");

	@Autowired
	private IPOResourceManager moResMan;

	@Autowired
	private IPOProjectManager moProjectManager;

	@Autowired
	private IPOOutlookSynchronisationService2DAO moDao;

	@Autowired
	private IPOUsermanager moUserManager;

	@Autowired
	private IPOCalendarManager moCal;

	/**
	 * A single worker thread runs the importer.
	 */
	ScheduledExecutorService moExec = Executors.newScheduledThreadPool(1);
	/**
	 * Submitted as a Runnable; each run rereads the configuration, so switching activity or mode
	 * takes effect on the next tick.
	 */
	class Importer extends Thread
	{
		@Override
		public void run()
		{
			POExchangeConfiguration loConfig = getConfig();
			if (loConfig.getExchangeResponseActive() && "Auto".equals(loConfig.getMode()))
			{
				initialImport();
			}
		}
	}

	@PostConstruct
	private void onInitSystem()
	{
		// First import 60 seconds after startup, then every 30 seconds; an exception escaping run
		// would cancel later runs, which is why initialImport catches everything.
		moExec.scheduleAtFixedRate(new Importer(), 60, 30, TimeUnit.SECONDS);
	}

	private void initialImport()
	{
		try
		{
			POExchangeConfiguration loConfig = getConfig();
			final POExchangeAPI api = new POExchangeAPI(getExchangeService(loConfig), loConfig.getDefaultTaskFolder(), loConfig.getDefaultAppointmentFolder());
			ArrayList<Item> loItems = new ArrayList<Item>();
			// Mail addresses are compared in upper case, so resources sharing one mailbox in any
			// letter case read it only once.
			Set<String> loProcessedResources = new HashSet<String>();
			for (PO2Resource2 loR : moResMan.getAllResources())
			{
				// A failing mailbox is logged and skipped; items already gathered from other
				// mailboxes are still imported.
				try
				{
					if (loR.getEmailTo() != null && loR.getEmailTo().length() > 0 && !loProcessedResources.contains(loR.getEmailTo().toUpperCase()))
					{
						loItems.addAll(api.getAllPlanoutTasksFromFolder(api.getDefaultTaskFolderDifferentUser(loR.getEmailTo())));
						loItems.addAll(api.getAllPlanoutAppointmentsFromFolder(api.getDefaultAppointmentFolderDifferentUser(loR.getEmailTo())));
						loProcessedResources.add(loR.getEmailTo().toUpperCase());
					}
				} catch (Exception ex)
				{
					LOG.error(ex, ex);
				}
			}
			// All items from all mailboxes are imported in one batch, so each changed project is
			// saved once.
			importItems(loItems);

		} catch (Exception ex)
		{
			LOG.error(ex, ex);
		}
	}

	/**
	 * Returns a fresh configuration read from the ini file on each call; nothing is cached.
	 */
	public POExchangeConfiguration getConfig()
	{
		POExchangeConfiguration loConfig = new POExchangeConfiguration();
		loConfig.loadFromIniFile();
		return loConfig;
	}

	/**
	 * Builds a new service from the given configuration on each call; an unknown version name
	 * makes valueOf throw.
	 */
	private synchronized ExchangeService getExchangeService(POExchangeConfiguration loConfig) throws Exception
	{
		ExchangeService service = new ExchangeService(ExchangeVersion.valueOf(loConfig.getExchangeResponseVersion()));
		service.setUrl(new URI(loConfig.getExchangeResponseURL()));
		ExchangeCredentials credentials = new WebCredentials(loConfig.getExchangeResponseUser(), loConfig.getExchangeResponsePassword());
		service.setCredentials(credentials);
		return service;
	}

	private synchronized void importItems(ArrayList<? extends Item> poItems) throws Exception
	{
		POExchangeConfiguration loConfig = getConfig();
		POExchangeAPI api = new POExchangeAPI(getExchangeService(loConfig), loConfig.getDefaultTaskFolder(), loConfig.getDefaultAppointmentFolder());
		Map<Long, Item> loTaskIDToTaskMap = new HashMap<Long, Item>();
		for (Item t : poItems)
		{
			// Each item must carry a PLANOUT_IDENTIFIER; items for the same task and different
			// resources, e.g. "POID#17.4" and "POID#17.5", share key 17, so the later one replaces
			// the earlier and only one item per task is applied.
			String propVal = (String) api.getExtendedPropertyValue(t, "PLANOUT_IDENTIFIER");
			long llTaskID = parseTaskIDFromIdentifier(propVal);
			loTaskIDToTaskMap.put(llTaskID, t);
		}
		// Loads only the projects that hold at least one of the collected task IDs.
		Set<PO2Project2> loProjects = moDao.selectProjectByTaskIDs(loTaskIDToTaskMap.keySet());
		
		Map<Long, PO2Project2> loProjectMap = new HashMap<Long, PO2Project2>();
		for (PO2Project2 loProj : loProjects)
		{
			loProjectMap.put(loProj.getID(), loProj);
		}

		// Maps every process ID in the loaded projects to its process, so each task ID resolves
		// without knowing its project.
		Map<Long, PO2InterfaceProcess> loIdToProcMap = POProjectUtil.getIdToProcessMap(loProjects);
		Set<Long> loProjToSave = new HashSet<Long>();
		for (Long loTaskID : loTaskIDToTaskMap.keySet())
		{
			Item loItem = loTaskIDToTaskMap.get(loTaskID);
			PO2InterfaceProcess loProc = loIdToProcMap.get(loTaskID);

			// Items whose ID does not resolve to a task in the loaded projects are ignored.
			if (null != loItem && null != loProc && loProc instanceof PO2Task2)
			{
				PO2Task2 loTask = (PO2Task2) loProc;

				if (loItem instanceof Task)
				{
					Task loTaskItem = (Task) loItem;
					// The Exchange start is snapped to the start of its working-day interval by
					// the work calendar before comparing, so the task only moves when the snapped
					// start differs at minute precision.
					String lstrStartExchange = moDateFormat.format(JPOInterface.getAppExt().getWorkCalendar().getDayObject(loTaskItem.getStartDate()).getIntervalFrom());
					String lstrStartTask = moDateFormat.format(loTask.getStartDate());
					String lstrEndExchange = moDateFormat.format(JPOInterface.getAppExt().getWorkCalendar().getDayObject(loTaskItem.getDueDate()).getIntervalTo());
					String lstrEndTask = moDateFormat.format(loTask.getEndDate());
					// An empty Exchange body never clears the task's comment; a differing
					// non-empty body replaces it.
					if (StringUtils.isNotEmpty(loTaskItem.getBody().toString()) && !Objects.equals(loTask.getUserComment(), loTaskItem.getBody().toString()))
					{
						loTask.setUserComment(loTaskItem.getBody().toString());
						loProjToSave.add(loTask.getProjectFK());
					}
					if (!lstrStartTask.equals(lstrStartExchange))
					{
						loTask.setStartDate(JPOInterface.getAppExt().getWorkCalendar().getDayObject(loTaskItem.getStartDate()).getIntervalFrom());
						loProjToSave.add(loTask.getProjectFK());
					}
					if (!lstrEndTask.equals(lstrEndExchange))
					{
						loTask.setEndDate(JPOInterface.getAppExt().getWorkCalendar().getDayObject(loTaskItem.getDueDate()).getIntervalTo());
						loProjToSave.add(loTask.getProjectFK());
					}
					// Exchange statuses without a mapping give 0, which then becomes the task's
					// control status if it differs.
					int liStat = exchangeToPOStatus(loTaskItem.getStatus());
					if (loTask.getControlStatus() != liStat)
					{
						loTask.setControlStatus(liStat);
						loProjToSave.add(loTask.getProjectFK());
					}
					double loComp = loTaskItem.getPercentComplete();
					// Exchange reports percent from 0 to 100 and the task stores a fraction, e.g.
					// 50 becomes 0.5; a null degree counts as 0.
					double loTaskComp = loTask.getDegreeOfCompletion() == null ? 0.0 : Double.valueOf(loTask.getDegreeOfCompletion().floatValue());
					if (((float) loComp) / 100 != loTaskComp)
					{
						loTask.setDegreeOfCompletion(((float) loComp) / 100);
						loProjToSave.add(loTask.getProjectFK());
					}
				} else if (loItem instanceof Appointment)
				{
					Appointment loApp = (Appointment) loItem;					
					String lstrStartExchange = moDateFormat.format(JPOInterface.getAppExt().getWorkCalendar().getDayObject(loApp.getStart()).getIntervalFrom());
					String lstrStartTask = moDateFormat.format(loTask.getStartDate());
					String lstrEndExchange = moDateFormat.format(JPOInterface.getAppExt().getWorkCalendar().getDayObject(loApp.getEnd()).getIntervalTo());
					String lstrEndTask = moDateFormat.format(loTask.getEndDate());
					if (StringUtils.isNotEmpty(loApp.getBody().toString())  && !Objects.equals(loTask.getUserComment(), loApp.getBody().toString()))
					{
						loTask.setUserComment(loApp.getBody().toString());
						loProjToSave.add(loTask.getProjectFK());
					}
					if (!lstrStartTask.equals(lstrStartExchange))
					{
						loTask.setStartDate(JPOInterface.getAppExt().getWorkCalendar().getDayObject(loApp.getStart()).getIntervalFrom());
						loProjToSave.add(loTask.getProjectFK());
					}
					if (!lstrEndTask.equals(lstrEndExchange))
					{
						loTask.setEndDate(JPOInterface.getAppExt().getWorkCalendar().getDayObject(loApp.getEnd()).getIntervalTo());
						loProjToSave.add(loTask.getProjectFK());
					}

				}
			}
		}
		// Every project whose key was recorded by any change above is saved together in one call.
		Set<PO2Project2> loToSave = new HashSet<PO2Project2>();
		for (Long loProj : loProjToSave)
		{
			loToSave.add(loProjectMap.get(loProj));
		}
		moProjectManager.saveProjects(loToSave);
	}

	/**
	 * Translates an Exchange status into the app's external status code through the status
	 * mapping; any status not listed yields 0, and a null status throws NullPointerException.
	 */
	private synchronized int exchangeToPOStatus(TaskStatus stat)
	{
		if (stat.equals(TaskStatus.Completed))
		{
			return (int) JPOInterface.getAppExt().getStatusMapping().getExternalStatus(JPOInterfaceObject.STATUS_COMPLETED);
		} else if (stat.equals(TaskStatus.InProgress))
		{
			return (int) JPOInterface.getAppExt().getStatusMapping().getExternalStatus(JPOInterfaceObject.STATUS_STARTED);
		} else if (stat.equals(TaskStatus.WaitingOnOthers))
		{
			return (int) JPOInterface.getAppExt().getStatusMapping().getExternalStatus(JPOInterfaceObject.STATUS_INTERRUPTED);
		} else if (stat.equals(TaskStatus.NotStarted))
		{
			return (int) JPOInterface.getAppExt().getStatusMapping().getExternalStatus(JPOInterfaceObject.STATUS_RELEASED);
		}
		return 0;
	}

	/**
	 * Runs after each project save whenever response handling is active, regardless of mode; one
	 * failure is logged and ends the export of the remaining tasks of this project.
	 */
	@Override
	public synchronized void afterProjectSave(PO2Project2 poProject)
	{
		POExchangeConfiguration loConfig = getConfig();
		if (loConfig.getExchangeResponseActive())
		{
			try
			{
				POExchangeAPI api = new POExchangeAPI(getExchangeService(loConfig), loConfig.getDefaultTaskFolder(), loConfig.getDefaultAppointmentFolder());
				Set<PO2Task2> loTasksInProject = POProjectUtil.getAllSubProcsRecursiv(poProject);
				for (PO2Task2 loT : loTasksInProject)
				{
					if (!checkExportConditions(loT))
					{
						continue;
					}
					Set<PO2Resource2> loTarRets = getExportResourcesForTask(loT);

					for (PO2Resource2 loRes : loTarRets)
					{
						String lstrResMail = loRes.getEmailTo();
						// The identifier is the key for finding the item again on later saves and
						// for import.
						String lstrIdent = factoryPOIdentifier(loT, loRes);
						String lstrSubject = loT.getProject().getShortName() + " " + loT.getShortName();
						String lstrBody = loT.getUserComment();

						// The exchange type selects task or appointment; any other value exports
						// nothing, and a null type throws.
						if (loT.getExchangeType().equals("task"))
						{
							Folder loTargetFolder = api.getDefaultTaskFolderDifferentUser(lstrResMail);
							Task loTask = api.getTaskFromFolderByPlanoutExtendedProperty(loTargetFolder, lstrIdent);
							// The completion fraction becomes a whole percentage, e.g. 0.456 gives
							// Math.round(45.6) = 46; null gives 0.
							int liDegreeOfCompletion = Math.round(loT.getDegreeOfCompletion() == null ? 0.0F : loT.getDegreeOfCompletion().floatValue() * 100.0F);
							Date loDue = loT.getEndDate();
							Date loStart = loT.getStartDate();
							// Control status 2 maps to InProgress, 3 to WaitingOnOthers, and 1 to
							// null.
							TaskStatus loStatus = loT.getControlStatus() == 2 ? TaskStatus.InProgress : loT.getControlStatus() == 3 ? TaskStatus.WaitingOnOthers : null;

							// An item found by identifier is updated in place; otherwise a new one
							// is created carrying the identifier.
							if (null != loTask)
							{
								api.updatePlanoutTask(loTargetFolder, loTask, lstrSubject, lstrBody, liDegreeOfCompletion, loDue, loStart, loStatus);
								continue;
							}

							api.createPlanoutTask(loTargetFolder, lstrSubject, lstrBody, lstrIdent, liDegreeOfCompletion, loDue, loStart, loStatus);
						}
						else if (loT.getExchangeType().equals("appointment"))
						{
							Folder loFolder = api.getDefaultAppointmentFolderDifferentUser(lstrResMail);
							Appointment loAppoint = api.getAppointmentFromFolderByPlanoutExtendedProperty(loFolder, lstrIdent);

							// An appointment is created only when none with this identifier exists
							// in the resource's folder; otherwise its times, subject and body are
							// updated.
							if (null == loAppoint)
							{
								api.createPlanoutAppointment(loFolder, loT.getStartDate(), loT.getEndDate(), lstrSubject, lstrBody, lstrIdent);
								continue;
							} 
							api.updatePlanoutAppointment(loFolder, loAppoint, loT.getStartDate(), loT.getEndDate(), lstrSubject, lstrBody);
						}
					}
				}
			} catch (Exception ex)
			{
				LOG.error(ex, ex);
			}
		}
	}

	/**
	 * Takes the digits between the five-character "POID#" prefix and the first dot, e.g.
	 * "POID#17.4" gives 17; a missing dot or non-digits there make it throw.
	 */
	private synchronized long parseTaskIDFromIdentifier(String pstrIdentifier)
	{
		// identifier format: "POID#<taskID>.<resourceID>"
		return Long.parseLong(pstrIdentifier.substring(5, pstrIdentifier.indexOf('.')));
	}

	/**
	 * Must produce the format parseTaskIDFromIdentifier reads and the subject token the polling
	 * service searches for.
	 */
	private synchronized String factoryPOIdentifier(PO2Task2 poTask, PO2Resource2 poRes)
	{
		return "POID#" + poTask.getID() + "." + poRes.getID();
	}

	/**
	 * Looks up each task resource in the full resource map, fetched anew on every call; resources
	 * not found or without a mail address are left out.
	 */
	private Set<PO2Resource2> getExportResourcesForTask(PO2Task2 poTask) throws Exception
	{
		Set<PO2Resource2> loRet = new HashSet<PO2Resource2>();
		Map<Long, PO2Resource2> loAllRes = moResMan.getAllResourceMap();
		for (PO2TaskResource loTaskRes : poTask.getTaskResources())
		{
			PO2Resource2 loTargetRes = loAllRes.get(loTaskRes.getResourceFK());
			if (null != loTargetRes && loTargetRes.getEmailTo() != null && loTargetRes.getEmailTo().length() > 0)
			{
				loRet.add(loTargetRes);
			}
		}
		return loRet;
	}

	/**
	 * Checked by afterProjectSave before any Exchange lookup, so tasks outside the range cause no
	 * Exchange traffic.
	 */
	private synchronized boolean checkExportConditions(PO2Task2 poTask)
	{
		/*
		 * Only tasks with a control status from 1 to 3 are exported.
		 */
		return poTask.getControlStatus() >= 1 && poTask.getControlStatus() < 4;
	}

}
