/*
 * Synchronises a project's tasks with the Exchange mailboxes of their main resources through the
 * EWS client. sendTasks creates or updates one Exchange task per planning task with status 100,
 * matched by a POID subject. reciveTaskData books matching non-busy calendar appointments as time
 * data, marks them Busy, mirrors Exchange task states back into task status, then saves the
 * project. Both methods share one static ExchangeService whose credentials and URL are reset per
 * task, and the URL found by autodiscovery is cached in JPOInterface for later calls.
 */
package de.eltevio.planout.showcase;

import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.dataObject.POTIData;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.po2.dataObject.PO2Task;
import de.eltevio.planout.python.dataObjects.PyProject;

import java.net.URI;
import java.util.Date;
import java.util.TimeZone;

import microsoft.exchange.webservices.data.core.service.item.Appointment;
import microsoft.exchange.webservices.data.autodiscover.exception.AutodiscoverLocalException;
import microsoft.exchange.webservices.data.search.CalendarView;
import microsoft.exchange.webservices.data.core.enumeration.service.ConflictResolutionMode;
import microsoft.exchange.webservices.data.core.enumeration.search.ContainmentMode;
import microsoft.exchange.webservices.data.credential.ExchangeCredentials;
import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;
import microsoft.exchange.webservices.data.search.FindItemsResults;
import microsoft.exchange.webservices.data.property.complex.FolderId;
import microsoft.exchange.webservices.data.autodiscover.IAutodiscoverRedirectionUrl;
import microsoft.exchange.webservices.data.core.service.item.Item;
import microsoft.exchange.webservices.data.core.service.schema.ItemSchema;
import microsoft.exchange.webservices.data.search.ItemView;
import microsoft.exchange.webservices.data.core.enumeration.property.LegacyFreeBusyStatus;
import microsoft.exchange.webservices.data.property.complex.MessageBody;
import microsoft.exchange.webservices.data.search.filter.SearchFilter;
import microsoft.exchange.webservices.data.core.enumeration.service.SendInvitationsOrCancellationsMode;
import microsoft.exchange.webservices.data.core.service.item.Task;
import microsoft.exchange.webservices.data.core.enumeration.service.TaskStatus;
import microsoft.exchange.webservices.data.credential.WebCredentials;
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName;

public class OutlookResponseClient {

	/**
	 * Shared by both methods; each qualifying task overwrites its credentials, so the last such
	 * task's mailbox stays set afterwards.
	 */
	static ExchangeService service;

	/**
	 * Makes a second reciveTaskData call return at once while one is running; the finally block
	 * clears it even on exceptions.
	 */
	static boolean running = false;

	static {
		// This sets the default time zone for the whole JVM, so every Date formatting in the
		// process uses UTC from class load on.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		service = new ExchangeService(ExchangeVersion.Exchange2010_SP1);
	}

	public static void sendTasks(PyProject poProject) throws Exception {
		JPOInterfaceProject loProject = poProject.moDataObject;
		for (Object loTask : loProject.getChilds()) {
			if (loTask instanceof PO2Task) {
				PO2Task tsk = (PO2Task) loTask;
				JPOInterfaceResource res = JPOInterface.getInstance().getResource(tsk
						.getTaskResourceMain().getResourceID());
				// Only tasks with status 100 whose main resource has a non-empty mail address are
				// synced.
				if (tsk.getStatus() == 100L && res.getMailsTO() != null && res.getMailsTO().length() > 0 ) {
					// The password is the Exchange password of the settings, not one fixed in the code.
					ExchangeCredentials loginData = new WebCredentials(res.getMailsTO(), JPOInterface.getInstance().readIniMap("exchange_response_password"));
					service.setCredentials(loginData);
					// Autodiscovery runs only while no URL is cached; its result is stored so
					// later tasks and calls use setUrl instead.
					if(JPOInterface.getInstance().getExchangeServerURL()==null){
					service.autodiscoverUrl(res.getMailsTO(), new autodiscoverRedirectionURL());
					JPOInterface.getInstance().setExchangeServerURL(service.getUrl().toString());
					}else{
						service.setUrl(new URI(JPOInterface.getInstance().getExchangeServerURL()));
					}
					boolean exists = false;
					Task outlookTask = null;
					// Only the first 100 items of the Tasks folder are compared against the
					// subject.
					FindItemsResults<Item> tasks = service.findItems(WellKnownFolderName.Tasks, new ItemView(
							100));
					for (Item i : tasks) {
						// The loop has no break, so if several items match, the last one is used.
						if (i.getSubject()
								.equals(
										new POID(tsk.getShortName(), tsk.getIDNo()).getID())) {
							outlookTask = (Task) i;
							exists = true;
						}
					}
					if (outlookTask == null) {
						outlookTask = new Task(service);
					}
					// Status, subject and percent are set only for new tasks. For example, degree
					// of completion 0.25 gives "25.0".
					if (!exists) {
						outlookTask.setStatus(TaskStatus.NotStarted);
						outlookTask.setSubject(new POID(tsk.getShortName(), tsk.getIDNo()).getID());
						outlookTask.setPercentComplete(String.valueOf(tsk
								.getDegreeOfCompletion() * 100.0));
					}
						// Dates and body are written for new and existing tasks alike.
						outlookTask.setDueDate(new Date(tsk.getEndDate()));
						outlookTask.setStartDate(new Date(tsk.getStartDate()));
					outlookTask.setBody(new MessageBody(tsk.getComment()));
					// New tasks are saved and existing ones updated with AlwaysOverwrite, so the
					// planning values replace server-side edits.
					if (!exists) {
						outlookTask.save();
					}
					if (exists) {
						outlookTask.update(ConflictResolutionMode.AlwaysOverwrite);
					}
				}
			}
		}
	}

	static class autodiscoverRedirectionURL implements IAutodiscoverRedirectionUrl {
		public boolean autodiscoverRedirectionUrlValidationCallback(String arg0)
				throws AutodiscoverLocalException {
			return arg0 != null && arg0.regionMatches(true, 0, "https://", 0, 8);
		}
	}

	@SuppressWarnings("unchecked")
	public static void reciveTaskData(long poProject) throws Exception {
		if (running)
			return;
		running = true;
		try {
		FindItemsResults<Appointment> appointments = null;
		String appointmentsMailbox = null;
		// The long ID is wrapped together with the value 2 to load the project.
		JPOGanttProject loProject = JPOInterface.getInstance().getProject(new PDProcessTypeID(poProject, 2));
			for (Object loTask : loProject.getChilds()) {
				if (loTask instanceof PO2Task) {
					PO2Task tsk = (PO2Task) loTask;
					JPOInterfaceResource res = JPOInterface.getInstance().getResource(tsk.getTaskResourceMain().getResourceID());
					if (tsk.getStatus() == 100L && res.getMailsTO() != null && res.getMailsTO().length() > 0) {
						ExchangeCredentials loginData = new WebCredentials(res.getMailsTO(), JPOInterface.getInstance().readIniMap("exchange_response_password"));
						service.setCredentials(loginData);
						if (JPOInterface.getInstance().getExchangeServerURL() == null) {
							service.autodiscoverUrl(res.getMailsTO(), new autodiscoverRedirectionURL());
							JPOInterface.getInstance().setExchangeServerURL(service.getUrl().toString());
						} else {
							service.setUrl(new URI(JPOInterface.getInstance().getExchangeServerURL()));
						}
						// Appointments are fetched again whenever the mailbox changes, and reused
						// for consecutive tasks of the same mailbox.
						if (appointments == null || !res.getMailsTO().equals(appointmentsMailbox)) {
							// The view spans the project's start to end date, so appointments
							// outside the project range are never booked.
							appointments = service.findAppointments(WellKnownFolderName.Calendar, new CalendarView(new Date(loProject.getStartDate()), new Date(loProject.getEndDate())));
							appointmentsMailbox = res.getMailsTO();
						}
						for (Item i : appointments) {
							if (i instanceof Appointment) {
								Appointment app = (Appointment) i;
								if (new POID(tsk.getShortName(), tsk.getIDNo()).getID().equals(i.getSubject()) && app.getLegacyFreeBusyStatus() != LegacyFreeBusyStatus.Busy) {
									String message = "";
									try {
										// If the body cannot be read, the time entry is still
										// added with an empty message.
										message = MessageBody.getStringFromMessageBody(app.getBody());
									} catch (Exception ex) {
										message = "";
									}
									// The first time entry on a task moves its status to 200;
									// later entries keep the status.
									if (tsk.getTIData().size() == 0) {
										tsk.setStatus(200L);
									}
									// Hours and minutes are counted: for example, a 90-minute
									// appointment yields 90 minutes.
									tsk.addTIData(new POTIData(tsk.getParentID(), app.getDuration().getHours() * 60L + app.getDuration().getMinutes(), 50.0, app.getDateTimeCreated(), message, 0.00f, res.getID()));
									tsk.setChanged(true);
									app.setLegacyFreeBusyStatus(LegacyFreeBusyStatus.Busy);
									// SendToNone keeps attendees from being notified of the status
									// change.
									app.update(ConflictResolutionMode.AlwaysOverwrite, SendInvitationsOrCancellationsMode.SendToNone);
								}
							}
						}
					}
					// This block runs for every PO2Task, including ones skipped above, once the
					// service has a URL, and it uses whatever credentials were set last.
					if (service.getUrl()!=null && service.getUrl().toString().length() > 0) {
						SearchFilter.ContainsSubstring sf = new SearchFilter.ContainsSubstring();
						sf.setPropertyDefinition(ItemSchema.Subject);
						sf.setValue(new POID(tsk.getShortName(), tsk.getIDNo()).getID());
						sf.setContainmentMode(ContainmentMode.Substring);
						// Subject matching is a substring search, and Integer.MAX_VALUE asks for
						// all matches.
						FindItemsResults<Item> tasks=service.findItems(new FolderId(WellKnownFolderName.Tasks), sf, new ItemView(Integer.MAX_VALUE));
						for (Item i : tasks) {
							if (i instanceof Task) {
								Task task = (Task) i;
								// Completed is checked first, so a completed task moves to 300
								// before the 200 check and is not pushed back to InProgress.
								if (task.getStatus() == TaskStatus.Completed) {
									tsk.setStatus(300L);
									tsk.setChanged(true);
								}
								if (tsk.getStatus() == 200L) {
									task.setStatus(TaskStatus.InProgress);
									task.update(ConflictResolutionMode.AlwaysOverwrite);
								}
							}
						}
					}
			}
		}
		// All changed tasks are saved together after the loop, and only when no exception
		// occurred.
		loProject.checkSaveChanges(true);
		} finally {
			running = false;
		}

	}
}
