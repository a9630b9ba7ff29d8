/*
 * Builds warning and info notifications for each user responsible for tasks in each project, and
 * writes them through the mail DAO. createNotificationMessages walks every project from the
 * project manager and calls exportProject on it. exportProject groups a project's tasks by
 * responsible user and compares each task's start and end day with today. From that it fills four
 * lists, and each non-empty pair of lists becomes one message for that user, with task entries
 * built by createTaskFooter.
 */
package de.eltevio.server.notifier;

import de.eltevio.common.util.POProjectUtil;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POSingleUser2;
import de.eltevio.planout.po2.dataObject.PO2InterfaceProcess;
import de.eltevio.planout.po2.dataObject.PO2Project2;
import de.eltevio.planout.po2.dataObject.PO2Task2;
import de.eltevio.server.common.POBaseService;
import de.eltevio.server.exchangemanager.POExchangeConfiguration;
import de.eltevio.server.mail.IPOMailManager;
import de.eltevio.server.mail.IPOMailmanagerDAO;
import de.eltevio.server.mail.PONotificationMessage;
import de.eltevio.server.projectmanager.IPOProjectManager;
import de.eltevio.server.usermanager.IPOUsermanager;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PONotifierService extends POBaseService implements IPONotifierService  {
	@Autowired
	private IPOUsermanager moUserMan;
	/**
	 * Formats task start and end as day.month.year hours:minutes in the default time zone.
	 */
	private SimpleDateFormat moDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	@Autowired
	private IPOMailManager moMailManager;
	@Autowired
	private IPOMailmanagerDAO moMailDAO;
	@Autowired
	private IPOProjectManager moProjectManager;
	/**
	 * Liest die Konfiguration der Transferschnittstelle aus der Ini-Datei ein
	 * @return die geladene POExchangeConfiguration
	 */
	public POExchangeConfiguration getConfig(){
	    // A new configuration is created and loaded from the ini file on every call; nothing is
	    // kept in this service.
	    POExchangeConfiguration loConfig = new POExchangeConfiguration();
		loConfig.loadFromIniFile();
		return loConfig;
	}
	/**
	 * Erstellt fuer das PO2Project2 Warnungs- und Info-Benachrichtigungen an die Verantwortlichen der Vorgaenge
	 * 
	 */
	public void exportProject(PO2Project2 poProject){
		// Nothing is built when notifications are switched off in the SMTP configuration.
		// Otherwise any exception in the loop below is printed and swallowed, which ends work on
		// this project only.
		if (moMailManager.getSMTPConfiguration().getNotificationActive()){
		try {
					Set<PO2Task2> loTasks = POProjectUtil.getAllSubProcsRecursiv(poProject);					
					// Declared final so the comparator below can read it. Each task id collected
					// below is looked up here and must be present.
					final Map<Long, PO2InterfaceProcess> loTaskMapping = POProjectUtil.getIdToProcessMap(poProject);
					// Maps each responsible user id to that user's task ids; tasks without a
					// responsible user get no notification.
					Map<Long,List<Long>> loUserToProcMap = new HashMap<Long,List<Long>>();
					for (PO2Task2 loT : loTasks){						
						Long llResp = loT.getResponsible();
						if (null!=llResp){
							List<Long> loTask = null;
							if (loUserToProcMap.containsKey(llResp)){
								loTask = loUserToProcMap.get(llResp);
							} else {
								loTask = new Vector<Long>();
								loUserToProcMap.put(llResp, loTask);
							}
							loTask.add(loT.getID());
						}
					}					
					for (Long llRespID : loUserToProcMap.keySet()){
							POSingleUser2 loUser = moUserMan.getSingleUserByID(llRespID);
							// Users whose email address is null or empty are skipped before any
							// list is built.
							if (null!=loUser.getEmailTo() && loUser.getEmailTo().length()>0){
								List<Long> loProcIdsList = loUserToProcMap.get(llRespID);
								// Sorts the user's task ids by their process short name, so every
								// list below, and thus each message, is in name order.
								Collections.sort(loProcIdsList,new Comparator<Long>() {
									@Override
									public int compare(Long o1, Long o2) {
										PO2InterfaceProcess loProc1 = loTaskMapping.get(o1);
										PO2InterfaceProcess loProc2 = loTaskMapping.get(o2);
										return loProc1.getShortName().compareTo(loProc2.getShortName());
									}
								});
								List<PO2InterfaceProcess> loNotStartedTasks = new Vector<PO2InterfaceProcess>();
								List<PO2InterfaceProcess> loNotFinishedTasks = new Vector<PO2InterfaceProcess>();
								List<PO2InterfaceProcess> loNearStartTasks = new Vector<PO2InterfaceProcess>();
								List<PO2InterfaceProcess> loNearEndTasks = new Vector<PO2InterfaceProcess>();								
								//Erstelle den Verteiler fuer Warnungen
								for (Long llTaskId : loProcIdsList){
									PO2InterfaceProcess loProc = loTaskMapping.get(llTaskId);
									// Only processes with control status 1 or higher are checked.
									// A status below 2 takes part in the start check and one below
									// 4 in the end check, so a status-1 process can land in a
									// start list and an end list at once.
									if (loProc.getControlStatus()>=1) {
										// Whole days since the epoch in local time: the zone offset
										// is added before the integer division.
										long llNow = System.currentTimeMillis();
										// Adding the zone offset and then dividing by 86,400,000
										// ms gives the local day number. With a one-hour offset,
										// an instant at 23:30 UTC becomes 00:30 local and counts
										// as the next day, so dates compare by calendar day, not
										// by time of day.
										long llToday = (llNow+TimeZone.getDefault().getOffset(llNow))/(1000*60*60*24);
										long llProcStartDay = (loProc.getStartDate().getTime()+TimeZone.getDefault().getOffset(loProc.getStartDate().getTime()))/(1000*60*60*24);
										long llProcEndDay = (loProc.getEndDate().getTime()+TimeZone.getDefault().getOffset(loProc.getEndDate().getTime()))/(1000*60*60*24);
										//Pruefe Start
										if (loProc.getControlStatus()<2) {
											// A start day before today marks the task as not
											// started. Otherwise a start today (difference 0) or
											// tomorrow (difference 1) makes it near-start, and a
											// start two or more days away adds nothing.
											if (llProcStartDay<llToday) {
												loNotStartedTasks.add(loProc);
											} else {
												//Pruefe ob nahe am Starttermin
												long liDiff=llProcStartDay-llToday;
												if (liDiff==0 || liDiff==1) {
													loNearStartTasks.add(loProc);
												}
											}
										}
										//Pruefe Ende
										if (loProc.getControlStatus()<4) {
											// Mirrors the start check: an end day in the past goes
											// to the not-finished list, and an end today or
											// tomorrow goes to the near-end list.
											if (llProcEndDay<llToday) {
												loNotFinishedTasks.add(loProc);
											} else {
												//Pruefe ob nahe am Endtermin
												long liDiff=llProcEndDay-llToday;
												if (liDiff==0 || liDiff==1) {
													loNearEndTasks.add(loProc);
												}
											}
										}										
									}
								}	
								//Erstelle Warnung
								String lstrSubject ="PLANOUT-Warnung: " + (null!=poProject.getIDNumber()?poProject.getIDNumber():"") + " " + poProject.getShortName();
								StringBuffer loBuff = new StringBuffer();
								if (loNotStartedTasks.size()>0){
									loBuff.append("<b>Folgende Vorg\u00e4nge wurden nicht rechtzeitig begonnen:</b><br>");
									loBuff.append("----------------------------------------------------<br>");
									for (PO2InterfaceProcess loProc : loNotStartedTasks){
										loBuff.append(createTaskFooter(loProc));
									}		
									loBuff.append("<br><br>");								
								}
								if (loNotFinishedTasks.size()>0){
									loBuff.append("<b>Folgende Vorg\u00e4nge wurden nicht rechtzeitig beendet:</b><br>");
									loBuff.append("----------------------------------------------------<br>");
									for (PO2InterfaceProcess loProc : loNotFinishedTasks){
										loBuff.append(createTaskFooter(loProc));
									}								
									loBuff.append("<br><br>");
								}
								// The warning is written only if at least one overdue list had
								// entries. Its subject is "PLANOUT-Warnung: " followed by the
								// project id number (empty when null), a space and the short name.
								if (loBuff.toString().length()>0){
									PONotificationMessage loMess = new PONotificationMessage();
									loMess.setFrom(moMailManager.getSMTPConfiguration().getFromMail());
									loMess.setTo(loUser.getEmailTo());
									loMess.setSubject(lstrSubject);
									loMess.setText(loBuff.toString());
									moMailDAO.writeNotificationMessage(loMess);
								}
								//Erstelle Info
								loBuff = new StringBuffer();
								// Same subject pattern as the warning, with the info prefix.
								lstrSubject ="PLANOUT-Info: " + (null!=poProject.getIDNumber()?poProject.getIDNumber():"") + " " + poProject.getShortName();
								if (loNearStartTasks.size()>0){
									loBuff.append("<b>Folgende Vorg\u00e4nge m\u00fcssen demn\u00e4chst begonnen werden:</b><br>");
									loBuff.append("----------------------------------------------------<br>");
									for (PO2InterfaceProcess loProc : loNearStartTasks){
										loBuff.append(createTaskFooter(loProc));
									}		
									loBuff.append("\n\n");								
								}
								if (loNearEndTasks.size()>0){
									loBuff.append("<b>Folgende Vorg\u00e4nge m\u00fcssen demn\u00e4chst beendet werden:</b><br>");
									loBuff.append("----------------------------------------------------<br>");
									for (PO2InterfaceProcess loProc : loNearEndTasks){
										loBuff.append(createTaskFooter(loProc));
									}
									loBuff.append("\n\n");
								}
								// Written independently of the warning, so a user gets zero, one
								// or two messages per project.
								if (loBuff.toString().length()>0){
									PONotificationMessage loMess = new PONotificationMessage();
									loMess.setFrom(moMailManager.getSMTPConfiguration().getFromMail());
									loMess.setTo(loUser.getEmailTo());
									loMess.setSubject(lstrSubject);
									loMess.setText(loBuff.toString());
									moMailDAO.writeNotificationMessage(loMess);
								}
							}
					}
		} catch (Exception ex) {
			// The stack trace goes to standard error and the exception does not reach
			// createNotificationMessages, so the next project is still processed.
			ex.printStackTrace();
		}
		}
}
	/**
	 * Builds one task entry with four newline-separated lines, followed by a blank line. The first
	 * line holds the id number (empty when null), the short name and the status text from the
	 * application's status mapping. The next lines hold the formatted start and end, then the user
	 * comment.
	 */
	private String createTaskFooter(PO2InterfaceProcess poProc) {
		StringBuffer loBuff = new StringBuffer();
		
		loBuff.append("Vorgang: " + (null!=poProc.getIDNumber()?poProc.getIDNumber():"") + " " +poProc.getShortName() + " - " + JPOInterface.getInstance().getAppExtension().getStatusMapping().getStatusTextByExternal(poProc.getControlStatus())  + "\n");
		loBuff.append("Start:"+moDateFormat.format(poProc.getStartDate())+"\n");
		loBuff.append("Ende: "+moDateFormat.format(poProc.getEndDate())+"\n");
		loBuff.append("Kommentar: " + poProc.getUserComment());
		loBuff.append("\n\n");
		
		return loBuff.toString();
	}
	@Override
	public void createNotificationMessages() throws Exception {
		// Projects are handled one after another; because exportProject catches its own
		// exceptions, a failure in one project does not stop the rest.
		for (PO2Project2 loProj : moProjectManager.getAllProjects()){
			exportProject(loProj);
		}		
	}
}
