/*
 * Runs a background thread that, every five seconds while the bean is alive, matches the tasks of
 * all projects against the Exchange calendars of their assigned resources. Each pass rereads the
 * Exchange configuration and goes on only when response handling is active and the mode is "Auto".
 * For each non-template project it builds a fresh ExchangeService and flattens the task tree with
 * getChildsRecursive. Then, for each unfinished task and each assigned resource with a mail
 * address, it searches that resource's calendar for appointments whose subject carries the task
 * and resource ID. Found appointments go to ServerReceiveOutlookAppointment,
 * ServerCreateOutlookTask runs, and the project's changes are saved.
 */
package de.eltevio.server.outlookSynchronisation;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOGanttProject;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.rmi.dataObject.PDProcessTypeID;
import de.eltevio.planout.po2.dataObject.PO2Task;
import de.eltevio.planout.python.userexit.ServerCreateOutlookTask;
import de.eltevio.planout.python.userexit.ServerReceiveOutlookAppointment;
import de.eltevio.server.common.POBaseService;
import de.eltevio.server.exchangemanager.POExchangeConfiguration;

import java.net.URI;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import microsoft.exchange.webservices.data.core.service.item.Appointment;
import microsoft.exchange.webservices.data.search.CalendarView;
import microsoft.exchange.webservices.data.credential.ExchangeCredentials;
import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;
import microsoft.exchange.webservices.data.search.FindItemsResults;
import microsoft.exchange.webservices.data.property.complex.FolderId;
import microsoft.exchange.webservices.data.core.service.item.Item;
import microsoft.exchange.webservices.data.property.complex.Mailbox;
import microsoft.exchange.webservices.data.credential.WebCredentials;
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName;

import org.apache.log4j.Category;
import org.springframework.stereotype.Service;

@Service
public class POOutlookSynchronisationService extends POBaseService
{

	private static Category LOG = OCLogCategory.getInstance(POOutlookSynchronisationService.class);

	/**
	 * Loop flag read by the worker thread; set in initService and cleared in destroy.
	 */
	private boolean running = false;

	/**
	 * Reloaded from the ini file at the start of every pass, so configuration changes apply
	 * without a restart.
	 */
	POExchangeConfiguration loConfig = new POExchangeConfiguration();

	/**
	 * Shared by all tasks of one project and replaced for the next project; the previous instance
	 * is closed first.
	 */
	ExchangeService service = null;

	@PostConstruct
	private void initService()
	{
		running = true;

		Thread outlookSynchronize = new Thread()
		{

			@Override
			public void run()
			{
				while (running)
				{

					try
					{
						// The pause comes before each pass, including the first; an interrupt is
						// only logged and the pass still runs.
						Thread.sleep(5 * 1000);
					} catch (InterruptedException e1)
					{
						LOG.error(e1.getMessage());
					}

					try
					{
						loConfig.loadFromIniFile();
						if (loConfig.getExchangeResponseActive() && "Auto".equals(loConfig.getMode()))
						{
							Set<Long> projects = JPOInterface.getInstance().getAllProjectIds();
							for (Long poID : projects)
							{
								try
								{
								if (service != null)
								{
									service.close();
								}
								// The version string must name an ExchangeVersion constant,
								// otherwise valueOf throws and this project is skipped by the
								// catch below.
								service = new ExchangeService(ExchangeVersion.valueOf(loConfig.getExchangeResponseVersion()));
								service.setUrl(new URI(loConfig.getExchangeResponseURL()));

								ExchangeCredentials credentials = new WebCredentials(loConfig.getExchangeResponseUser(),
										loConfig.getExchangeResponsePassword());
								service.setCredentials(credentials);

								JPOGanttProject loProc = JPOInterface.getInstance()
										.getProject(new PDProcessTypeID(poID, PDProcessTypeID.PD_PROCESSTYPE_PROJECT));
								// Template projects are skipped before any task is read; the
								// continue also bypasses checkSaveChanges for them.
								if (loProc.isTemplate())
								{
									continue;
								}

								Vector<PO2Task> childs = new Vector<PO2Task>();
								// Passing null as the task starts the walk at the project's
								// top-level children.
								getChildsRecursive(loProc, null, childs);

								for (PO2Task tsk : childs)
								{
									if (tsk.getStatus() == PO2Task.STATUS_COMPLETED)
									{
										continue;
									}

									Vector<JPOInterfaceResource> resources = new Vector<JPOInterfaceResource>();

									// Only the keys of the process resource map are used, as
									// resource IDs.
									Iterator<Long> loIt = tsk.getProcessResources().keySet().iterator();
									while (loIt.hasNext())
									{
										resources.add(JPOInterface.getInstance()
												.getResource((loIt.next()).longValue()));
									}

									for (JPOInterfaceResource loRes : resources)
									{
										// Resources without a mail address have no calendar to
										// search.
										if (loRes.getMailsTO() == null || loRes.getMailsTO().length() == 0)
										{
											continue;
										}
										
										// The search window is the task span widened by 50 days on
										// each side, e.g. a task from 10 March to 12 March in a
										// non-leap year is searched from 19 January to 1 May.
										Calendar loCal = Calendar.getInstance();
										loCal.setTime(tsk.getStartDateAsDate());
										loCal.add(Calendar.DAY_OF_YEAR, -50);
										Date loStartTimeView = loCal .getTime();
										loCal.setTime(tsk.getEndDateAsDate());
										loCal.add(Calendar.DAY_OF_YEAR, 50);
										Date loEndTimeView = loCal.getTime();

										// The subject token is "POID#" plus task ID, a dot and
										// resource ID, e.g. "POID#17.4" for task 17 and resource
										// 4.
										Vector<Appointment> foundApp = getAppointmentWithName(loRes.getMailsTO(),
												"POID#" + tsk.getID() + "." + loRes.getID(),
												loStartTimeView.getTime(), loEndTimeView.getTime(), service);
										
										for (Appointment app : foundApp)
										{
											if (app != null)
												new ServerReceiveOutlookAppointment(tsk, loRes, app).execute();
										}
										
										// Runs after any found appointments are applied, once per
										// task and resource, even when none were found.
										new ServerCreateOutlookTask(tsk, loRes, service).execute();
										
									}

								}

								// Saves the changes made for all tasks of this project in one
								// call.
								loProc.checkSaveChanges(true, true);

								} catch (Exception e)
								{
									// A failing project is logged and skipped so the other
									// projects are still synchronised.
									LOG.error(e, e);
								}
							}
						}

					} catch (Exception e)
					{
						// Any other failure ends the current pass only; the loop retries after
						// the next sleep.
						LOG.error(e, e);
					}
				}
			}
		};
		outlookSynchronize.start();
	}

	/**
	 * Appends every descendant depth first, each node before its children; called with either a
	 * project or a task and the other argument null. A child that is not a PO2Task throws
	 * ClassCastException.
	 */
	private void getChildsRecursive(JPOGanttProject proj, PO2Task task, Vector<PO2Task> target)
	{
		if (proj != null)
		{
			for (Object tsk : proj.getChilds())
			{
				target.add((PO2Task) tsk);
				getChildsRecursive(null, (PO2Task) tsk, target);
			}
		}
		if (task != null)
		{
			for (Object tsk : task.getChilds())
			{
				target.add((PO2Task) tsk);
				getChildsRecursive(null, (PO2Task) tsk, target);
			}
		}
	}

	/**
	 * The ID must not be followed by a further digit, so an ID such as "POID#1.2" does not match
	 * subjects holding "POID#1.23".
	 */
	private Vector<Appointment> getAppointmentWithName(String adress, String Name, Long start, Long end, ExchangeService service)
			throws Exception
	{
		Vector<Appointment> foundAppointments = new Vector<Appointment>();
		FindItemsResults<Appointment> appointments;

		// The calendar view limits the search to appointments between start and end in the default
		// calendar of the given mailbox.
		appointments = service.findAppointments(new FolderId(WellKnownFolderName.Calendar, new Mailbox(adress)),
				new CalendarView(new Date(start),new Date(end)));

		for (Item i : appointments)
		{
			if ( i instanceof Appointment )
			{
				Appointment app = (Appointment) i;
				if (containsId(i.getSubject(), Name))
				{
					foundAppointments.add(app);
				}
			}
		}
		return foundAppointments;
	}

	/**
	 * Accepts the first occurrence of name not followed by a digit; e.g. for name "POID#1.2" the
	 * subject "POID#1.23 POID#1.2 x" fails at index 0 and matches at index 10. A null subject
	 * throws NullPointerException.
	 */
	private static boolean containsId(String subject, String name)
	{
		int idx = subject.indexOf(name);
		while (idx >= 0)
		{
			int end = idx + name.length();
			// A match at the very end of the subject counts as found.
			if (end >= subject.length() || !Character.isDigit(subject.charAt(end)))
			{
				return true;
			}
			// Searching from idx + 1 also finds occurrences that overlap the previous one.
			idx = subject.indexOf(name, idx + 1);
		}
		return false;
	}

	@PreDestroy
	private void destroy()
	{
		// The thread notices this at its next loop check, so it may still finish the current sleep
		// and pass.
		running = false;

	}

}
