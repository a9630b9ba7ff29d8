/*
 * Spring service that starts one background thread, which reloads the Exchange settings every 5
 * seconds. When responses are active and the mode is MODE_TABLE, the thread connects to Exchange
 * Web Services and pushes each queued POExchangeObject from the DAO to a task or calendar folder.
 * It then saves each object back with its delivery time and a success flag. updateExchange and
 * deleteExchange pass project ids to user-exit classes instead.
 */
package de.eltevio.server.exchangemanager;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.userexit.ServerDeleteExchange;
import de.eltevio.planout.python.userexit.ServerUpdateExchange;
import de.eltevio.server.common.POBaseService;
import de.eltevio.server.outlookSynchronisation.api.POExchangeAPI;

import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import microsoft.exchange.webservices.data.core.service.item.Appointment;
import microsoft.exchange.webservices.data.core.enumeration.service.ConflictResolutionMode;
import microsoft.exchange.webservices.data.credential.ExchangeCredentials;
import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;
import microsoft.exchange.webservices.data.core.service.folder.Folder;
import microsoft.exchange.webservices.data.core.service.item.Task;
import microsoft.exchange.webservices.data.credential.WebCredentials;

import org.apache.commons.lang.ObjectUtils;
import org.apache.log4j.Category;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 
 * Überträgt die ausstehenden Exchange-Objekte (Aufgaben, Termine) an den Exchange-Server
 *
 */
@Service
public class POExchangeManager extends POBaseService implements IPOExchangeManager
{
	
	/**
	 * logger
	 */
	private static Category LOG = OCLogCategory.getInstance(POExchangeManager.class);	
	
	@Autowired
	private IPOExchangeManagerDAO moDAO = null;
	
	/**
	 * Volatile so the sender thread sees the write made by destroy; the loop checks it only at the
	 * top of each pass, so shutdown waits for the current pass and its sleep.
	 */
	private volatile boolean running = true; 
	
	@PostConstruct
	private void init()
	{
		// Started after injection, so moDAO is already set when the first pass reads from it.
		new ExchangeSenderTask().start();
	}
	
	@PreDestroy
	private void destroy()
	{
		running = false;
	}
	
	/**
	 * Builds a new configuration from the ini map on every call, so ini edits take effect at the
	 * next pass; the loop calls it again for each object when choosing the mailbox.
	 */
	public POExchangeConfiguration getConfiguration()
	{
		POExchangeConfiguration loConfig = new POExchangeConfiguration();
		loConfig.loadFromIniFile();
		return loConfig;
		
		
	}
	
	/**
	 * Saves every setting in poConfig, not only the response ones.
	 */
	public void setResponseConfiguration(POExchangeConfiguration poConfig)
	{
		poConfig.saveToIniFile();
	}
	
	class ExchangeSenderTask extends Thread
	{
		

		
		
		@Override
		public void run() {
			while(running)
			{
				POExchangeConfiguration loConfig = POExchangeManager.this.getConfiguration();
				
					// When responses are inactive or the mode is not MODE_TABLE, no connection is
					// made and the pass only sleeps.
					if(loConfig.getExchangeResponseActive())
					{
						if(POExchangeConfiguration.MODE_TABLE.equals(loConfig.getMode()))
						{
							
							ExchangeService service = null;
							try
								{
							        
									// ExchangeVersion.valueOf throws for a name that is not an
									// enum constant, and the URI constructor throws for a
									// malformed URL; the outer catch logs either one and ends the
									// pass before any object is handled.
									service = new ExchangeService(ExchangeVersion.valueOf(loConfig.getExchangeResponseVersion()));
									ExchangeCredentials credentials = new WebCredentials(loConfig.getExchangeResponseUser(), loConfig.getExchangeResponsePassword());
							        service.setCredentials(credentials);
									service.setUrl(new URI(loConfig.getExchangeResponseURL()));
									
									
									// Nach der Vorarbeit: Los geht's
						            
						            POExchangeAPI api = new POExchangeAPI(service, loConfig.getDefaultTaskFolder(), loConfig.getDefaultAppointmentFolder());
						            LOG.debug(JPOMessages.getString("POExchangeManager.debugmessageactive"));
								
					
									List<POExchangeObject> loObjects = null;
									
									List<String> loClients = new Vector<String>();
									int liExchangeClients = POExchangeManager.this.moLicenseManger.getLicenseData().getExchangeClients();


									// A failed read is only logged: if loObjects is null nothing
									// is sent, and if the client list fails it stays the empty
									// Vector.
									try
									{
										loObjects = moDAO.getAllExchangeObjects();
										loClients = moDAO.getExchangeClientEmails();
									}
									catch(Exception ex)
									{
										LOG.error(ex, ex);
									}
									
									
									if(null != loObjects)
									{
										for(POExchangeObject loObject : loObjects)
										{
											
											ObjectUtils.identityToString(loObject);
											LOG.debug("Clients: "+loClients);
											LOG.debug("Lizenzen: "+liExchangeClients);
											int liIndex;
											boolean lbExtendLicenseString = false;
											// The license text replaces the real text only when
											// client addresses outnumber licenses and this mailbox
											// sits past the licensed count. Example: with 2
											// licenses and clients [A, B, C], mailbox "c" becomes
											// "C" at index 2, and 2+1 > 2, so the warning is used.
											// Only the mailbox is uppercased; an address that is
											// not found gives index -1 and keeps the real text.
											if(liExchangeClients < loClients.size())
											{
												liIndex = loClients.indexOf(loObject.getMailbox().toUpperCase());
												lbExtendLicenseString = liIndex+1 > liExchangeClients;
												LOG.debug("Clientindex "+liIndex+"1");
											}
											
											
											String lstrLicSubject = "Ungen\u00fcgend Lizenzen";
											String lstrLicLong = "Es sind nicht ausreichend Lizenzen vorhanden, um diese Aktion auszuf\u00fchren";
											LOG.debug(loObject.toString());
											
											
											try
											{
											
												// 'm' = Termin, 't' = Aufgabe; alle anderen Typen nutzen das konfigurierte Hauptpostfach
												String lstrMailbox  =   loObject.getExchangeType() != 'm' && loObject.getExchangeType() != 't' ? POExchangeManager.this.getConfiguration().getUser() : loObject.getMailbox().equals("<master>") ? POExchangeManager.this.getConfiguration().getUser() : loObject.getMailbox();
												
												
												LOG.debug("Verbinde auf Mailbox "+lstrMailbox);
												// Both folders are looked up for every object,
												// whatever its type; a lookup failure counts as a
												// failed delivery for this object only.
												Folder taskFolder = api.getTaskFolder(lstrMailbox);
												Folder calendarFolder = api.getCalendarFolder(lstrMailbox);
												
												/**
												 * Exchange Type for Tasks
												 */
												
												if(loObject.getExchangeType() == 't')
												{
													
													
													
													// An action other than 'd', 'a' or 'u' sends
													// nothing, but the object is still marked delivered.
													if(loObject.getAction() == 'd')
													{
														api.deleteTaskByExtendedPropertyID(String.valueOf(loObject.getID()), taskFolder);
													}
													else if(loObject.getAction() == 'a' || loObject.getAction() == 'u')
													{
														
														// 'a' and 'u' take the same path: the task found by
														// this object's id goes through factoryTask, and
														// isNew on the result decides between saving into
														// the folder and updating with AlwaysOverwrite.
														Task task = api.getTaskFromFolderByPlanoutExtendedProperty(taskFolder, String.valueOf(loObject.getID()));
														task = api.factoryTask(task,String.valueOf(loObject.getID()),loObject.getStartDate(),loObject.getEndDate(),lbExtendLicenseString ? lstrLicSubject :loObject.getSubject(),lbExtendLicenseString ? lstrLicLong : loObject.getBodyText(),loObject.getRemind(),loObject.getRemindDate(), loObject.getCategory(), loObject.getPriority());
														
														if(task.isNew())
														{
															task.save(taskFolder.getId());
														}
														else
														{
															task.update(ConflictResolutionMode.AlwaysOverwrite);
														}
														
														
														 
														
													}
												}
												else if(loObject.getExchangeType() == 'm')
												{
													// Same scheme as for tasks, but against the calendar
													// folder and with a location instead of reminder,
													// category and priority.
													if(loObject.getAction() == 'd')
													{
														api.deleteAppointmentByExtendedPropertyID(String.valueOf(loObject.getID()), calendarFolder);
													}
													else if(loObject.getAction() == 'a' || loObject.getAction() == 'u')
													{
														/**
														 * Exchange App
														 */
														Appointment app = api.getAppointmentFromFolderByPlanoutExtendedProperty(calendarFolder, String.valueOf(loObject.getID()));
														app=  api.factoryAppointment(app,String.valueOf(loObject.getID()), loObject.getStartDate(), loObject.getEndDate(), lbExtendLicenseString ? lstrLicSubject : loObject.getSubject(), lbExtendLicenseString ? lstrLicLong : loObject.getBodyText(), loObject.getLocation());
														if(app.isNew())
														{
															app.save(calendarFolder.getId());
														}
														else
														{
															app.update(ConflictResolutionMode.AlwaysOverwrite);
														}
													}
												}
												else if(loObject.getExchangeType() == 'l')
												{
													
												}
												
												
												// Reached only when no Exchange call above threw.
												loObject.setDeliveryTimeDone(new Date());
												loObject.setDeliveryFailed(false);
												try
												{
													moDAO.saveObject(loObject);
												}
												catch(Exception ex2)
												{
													LOG.error(ex2, ex2);
													// Retries the save once; if the retry also throws,
													// the per-object catch marks the object failed and
													// saves it again.
													moDAO.saveObject(loObject);
												}
											
											}
											catch(Exception ex)
											{
												LOG.error(ex, ex);
												// A failure is confined to this object: it is
												// stamped failed with the current time and the loop
												// moves on; a failed save here is only logged.
												loObject.setDeliveryTimeDone(new Date());
												loObject.setDeliveryFailed(true);
												try
												{
													moDAO.saveObject(loObject);
												}
												catch(Exception ex2)
												{
													LOG.error(ex2, ex2);
												}
											}
									
										}
									}
								}
								catch(Exception ex)
								{
									LOG.error(ex, ex);
								}
								finally
								{
									// close runs whenever the ExchangeService was constructed,
									// even if credential or URL setup failed afterwards.
									if(service != null)
									{
										service.close();
									}
								}
						
							}
						}
						
						

					
							try {
								// Sleeps 5000 ms between passes whether or not the pass did any
								// work; an interrupt is logged and the loop continues while
								// running is true.
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								LOG.error(e, e);
							}
						}
						
	
	
				
		}
	}
	
	

	/**
	 * Passes the ids to the ServerDeleteExchange user exit; any Exception is logged and none
	 * reaches the caller, despite the throws clause.
	 */
	@Override
	public void deleteExchange(List<Number> poProjectIDs) throws Exception 
	{
		try
		{
			new ServerDeleteExchange(poProjectIDs).execute();
		}
		catch(Exception ex)
		{
			LOG .error(ex, ex);
		}
		
	}



	/**
	 * Same as deleteExchange, but using ServerUpdateExchange.
	 */
	@Override
	public void updateExchange(List<Number> poProjectIDs) throws Exception 
	{
		try
		{
			new ServerUpdateExchange(poProjectIDs).execute();
		}
		catch(Exception ex)
		{
			LOG.error(ex, ex);
		}
		
		
	}

	

}
