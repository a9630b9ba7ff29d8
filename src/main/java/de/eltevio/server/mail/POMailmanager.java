/*
 * Queues outgoing notification mails in the database and delivers them periodically over SMTP. The
 * SMTP settings are loaded from the ini map at startup into moSMTPConfig, which every send reads;
 * setSMTPConfiguration writes them back and restarts the schedule. When the NOTIFIER option is
 * licensed and notifications are active, a Timer runs MailSenderTask at a fixed interval. Each
 * pass may first create notification rows, then loads every row without a delivery date, parses
 * its ';'-separated address lists, sends it and stamps it delivered. Failures are reported to the
 * admin address where one is set, otherwise only logged.
 */
package de.eltevio.server.mail;

import de.eltevio.common.util.OCApplicationOptions;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.userexit.ServerConfigNotifierService;
import de.eltevio.server.licensemanager.IPOLicenseManager;
import de.eltevio.server.notifier.IPONotifierService;

import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Category;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class POMailmanager implements IPOMailManager {

	private static Category LOG = OCLogCategory.getInstance(POMailmanager.class);

	/**
	 * Active settings, read by the timer thread on every send and replaced by setSMTPConfiguration
	 * and testConfiguration.
	 */
	private POSMTPConfiguration moSMTPConfig;

	@Autowired
	private IPOMailmanagerDAO moMailMangerDAO;

	@Autowired
	private IPOLicenseManager moLicenseManager;

	@Autowired
	private IPONotifierService moNotiService;

	/**
	 * One Timer thread runs all scheduled sends; it lives until destroy cancels it.
	 */
	private Timer moTimer = new Timer();

	/**
	 * This first instance is never scheduled; startTimer cancels it and schedules a fresh
	 * MailSenderTask, since a TimerTask can be scheduled only once.
	 */
	private TimerTask moTimerTask = new MailSenderTask();

	/**
	 * Only queues the mail: it is stored with no delivery date, so the next MailSenderTask pass
	 * picks it up. Without a non-empty from address the message is dropped silently. pstrRec may
	 * hold several addresses separated by ';'.
	 */
	public void publishMessage(String pstrSubject, String pstrText, String pstrRec) {
		if ((null != moSMTPConfig) && (moSMTPConfig.getFromMail() != null)
				&& (moSMTPConfig.getFromMail().length() > 0)) {
			final PONotificationMessage loMes = new PONotificationMessage();
			loMes.setTo(pstrRec);
			loMes.setText(pstrText);
			loMes.setSubject(pstrSubject);
			loMes.setFrom(moSMTPConfig.getFromMail());
			moMailMangerDAO.writeNotificationMessage(loMes);
		}
	}

	/**
	 * Hier wird der ServerStart behandelt.
	 */
	@PostConstruct
	private void initService() {
		// Any unexpected failure is logged so bean creation still succeeds; the timer is then not
		// started.
		try {
			LOG.debug(JPOMessages.getString("POMailmanager.Mailmanager_wird_init"));
			moSMTPConfig = new POSMTPConfiguration();
			moSMTPConfig.setUsername(JPOInterface.getInstance().readIniMap("smtp_user"));
			moSMTPConfig.setPassword(JPOInterface.getInstance().readIniMap("smtp_pass"));
			moSMTPConfig.setSMTPHost(JPOInterface.getInstance().readIniMap("smtp_host"));
			moSMTPConfig.setAdminMail(JPOInterface.getInstance().readIniMap("smtp_admin_mail"));
			moSMTPConfig.setFromMail(JPOInterface.getInstance().readIniMap("smtp_from_mail"));

			// A missing or non-numeric value throws NumberFormatException here and the default of
			// 1 minute stays.
			try {
				moSMTPConfig.setMinutes(Integer.valueOf(JPOInterface.getInstance().readIniMap("smtp_minutes")));
			} catch (Exception ex) {
				LOG.error(JPOMessages.getString("POMailmanager.Fehler_Parsen_flag1")
						+ JPOInterface.getInstance().readIniMap("smtp_minutes"));
			}

			try {
				// Boolean.valueOf gives true only for "true" in any letter case; anything else,
				// null included, gives false.
				moSMTPConfig.setAuthenticationNeeded(Boolean.valueOf(JPOInterface.getInstance().readIniMap("need_auth")));
			} catch (Exception ex) {
				LOG.error(JPOMessages.getString("POMailmanager.Fehler_Parsen_flag2")
						+ JPOInterface.getInstance().readIniMap("need_auth"));
			}

			try {
				moSMTPConfig.setNotificationActive(Boolean.valueOf(JPOInterface.getInstance().readIniMap("smtp_active")));
			} catch (Exception ex) {
				LOG.error(JPOMessages.getString("POMailmanager.Fehler_Parsen_flag3")
						+ JPOInterface.getInstance().readIniMap("smtp_active"));
			}

			// Must follow the reads above, since startTimer uses the active flag and the interval.
			startTimer();
			LOG.debug(JPOMessages.getString("POMailmanager.Mailmanager_wurde_init"));
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}

	private void startTimer() {
		// Without the NOTIFIER license nothing is cancelled or scheduled.
		if (JPOInterface.getInstance().getLicenseManager().isLicensed(OCApplicationOptions.NOTIFIER)) {
			if (null != moTimerTask) {
				// Stops the running schedule before a new one is made, so a changed interval or a
				// deactivation takes effect.
				moTimerTask.cancel();
			}
			moTimerTask = new MailSenderTask();
			if (moSMTPConfig.getNotificationActive()) {
				int mlMin = moSMTPConfig.getMinutes();
				// Zero or negative intervals fall back to one minute.
				if (mlMin <= 0) {
					mlMin = 1;
				}
				// Delay 0 runs the first pass at once; the long factor keeps the millisecond
				// product from int overflow, e.g. 5 minutes gives 5 * 60 * 1000 = 300000 ms.
				moTimer.schedule(moTimerTask, 0, mlMin * 60L * 1000);
			}
		}
	}

	@Override
	public POSMTPConfiguration getSMTPConfiguration() {
		return moSMTPConfig;
	}

	@Override
	public void setSMTPConfiguration(POSMTPConfiguration poConfig) {
		LOG.debug(JPOMessages.getString("POMailmanager.SMTP_Einst_geaendert"));
		// Each value is written to the ini map and then persisted in one go by
		// writeAlwaysToIniFile.
		try {
			// Save, set properties
			JPOInterface.getInstance().writeIniMap("smtp_host", poConfig.getSMTPHost());
			JPOInterface.getInstance().writeIniMap("need_auth",
					String.valueOf(poConfig.getAuthenticationNeeded()));
			JPOInterface.getInstance().writeIniMap("smtp_user", poConfig.getUsername());
			JPOInterface.getInstance().writeIniMap("smtp_pass", poConfig.getPassword());
			JPOInterface.getInstance().writeIniMap("smtp_minutes", String.valueOf(poConfig.getMinutes()));
			JPOInterface.getInstance().writeIniMap("smtp_admin_mail", poConfig.getAdminMail());
			JPOInterface.getInstance().writeIniMap("smtp_active",
					String.valueOf(poConfig.getNotificationActive()));
			JPOInterface.getInstance().writeIniMap("smtp_from_mail", String.valueOf(poConfig.getFromMail()));
			JPOInterface.getInstance().writeAlwaysToIniFile();

			// The new settings are taken over only after all writes succeeded; on an exception the
			// old settings and schedule stay and the error is only logged.
			moSMTPConfig = poConfig;
			startTimer();
		} catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}

	@PreDestroy
	public void destroy() {
		if (null != moTimerTask) {
			moTimerTask.cancel();
		}
		// Ends the timer thread so no pass runs after shutdown.
		moTimer.cancel();
	}

	private void sendMessage(InternetAddress[] poTO, InternetAddress[] poCC, InternetAddress[] poBCC,
			String pstrSubject, String pstrMailText) throws MessagingException {
		// These are the JVM-wide system properties, so the mail settings put here are set for the
		// whole process.
		Properties props = System.getProperties();

		props.put("mail.transport.protocol", "smtp");
		props.put("mail.smtp.host", moSMTPConfig.getSMTPHost());
		props.put("mail.smtp.auth", String.valueOf(moSMTPConfig.getAuthenticationNeeded()));

		// A new Session per send picks up the current host and auth flag; Authi reads the
		// credentials at authentication time.
		Session loSession = Session.getInstance(props, new Authi());
		MimeMessage loMessage = new MimeMessage(loSession);
		loMessage.setFrom(new InternetAddress(moSMTPConfig.getFromMail()));
		// Null CC or BCC arrays leave those headers out.
		loMessage.setRecipients(Message.RecipientType.TO, poTO);
		loMessage.setRecipients(Message.RecipientType.CC, poCC);
		loMessage.setRecipients(Message.RecipientType.BCC, poBCC);
		loMessage.setSubject(pstrSubject);
		// The body goes out as UTF-8 text/html.
		loMessage.setText(pstrMailText, "utf-8", "html");
		// Throws MessagingException when the server rejects the mail or cannot be reached; each
		// caller decides how to report it.
		Transport.send(loMessage);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.eltevio.server.mail.IPOMailManager#testConfiguration(java.lang.String
	 * , de.eltevio.server.mail.POSMTPConfiguration)
	 */
	@Override
	public void testConfiguration(String pstrMail, POSMTPConfiguration poConfig) throws Exception {
		// The given settings replace the active ones before the send, so later timer sends and
		// admin reports use them too.
		try {

			// set Properties
			moSMTPConfig = poConfig;

			InternetAddress loTo = null;
			try {
				// An unparsable address is reported with a localized message instead of the
				// parser's.
				loTo = new InternetAddress(pstrMail);
			} catch (Exception ex) {
				throw new Exception(JPOMessages.getString("POMailmanager.Addr_Admin_nicht_geparst"));
			}
			InternetAddress[] loToArr = new InternetAddress[1];
			loToArr[0] = loTo;

			sendMessage(loToArr, null, null,
					JPOMessages.getString("POMailmanager.PO_Testnachricht"),
					JPOMessages.getString("POMailmanager.msg_Test_maileinst_PO_srv"));
		} catch (Exception ex) {
			// Every failure is logged and passed on to the caller.
			LOG.error(ex, ex);
			throw ex;
		}
	}

	// *****************************************************************************

	class Authi extends Authenticator {
		protected PasswordAuthentication getPasswordAuthentication() {
			// Called by JavaMail only when the server asks for authentication.
			return new PasswordAuthentication(moSMTPConfig.getUsername(), moSMTPConfig.getPassword());
		}
	}

	// *****************************************************************************
	/**
	 * Inner class to send the message
	 * 
	 * 
	 */
	class MailSenderTask extends TimerTask {
		/**
		 * This method will be called automatically by the Timer.
		 */
		@Override
		public void run() {
			// Lets the notifier service create notification messages before the queue is read; a
			// failure there is logged and the pass goes on.
			if (new ServerConfigNotifierService().isDefaultNotifierEnabled()) {
				try {
					moNotiService.createNotificationMessages();
				} catch (Exception ex) {
					LOG.error(ex, ex);
				}
			}
			List<PONotificationMessage> loAllMessages;
			try {
				// If the queue can't be read, the whole pass is skipped until the next run.
				loAllMessages = moMailMangerDAO.getAllActiveNotifications();
			} catch (Exception ex) {
				LOG.error(ex, ex);
				return;
			}
			for (final PONotificationMessage loOneMessage : loAllMessages) {

				// Stays empty while all checks pass; any text here sends a report to the admin
				// instead of the mail to its recipients.
				String lstrFailMessage = "";

				InternetAddress loFrom = null;
				InternetAddress[] loTo = null;
				InternetAddress[] loCc = null;
				InternetAddress[] loBcc = null;

				// Parsing is nested so CC is parsed only after TO succeeded and BCC only after CC,
				// and at most one failure text is kept.
				try {
					loTo = parseAddress(loOneMessage.getTo());
					try {
						loCc = parseAddress(loOneMessage.getCc());
						try {
							loBcc = parseAddress(loOneMessage.getBcc());
						} catch (Exception ex) {
							lstrFailMessage = JPOMessages.getString("POMailmanager.Bcc_Adresse")
									+ loOneMessage.getBcc()
									+ JPOMessages.getString("POMailmanager.konnte_nicht_geparst_werden");
							LOG.error(lstrFailMessage);
						}
					} catch (Exception ex) {
						lstrFailMessage = JPOMessages.getString("POMailmanager.CC_Adresse")
								+ loOneMessage.getCc()
								+ JPOMessages.getString("POMailmanager.konnte_nicht_geparst_werden");
						LOG.error(lstrFailMessage);
					}
				} catch (Exception ex) {
					lstrFailMessage = JPOMessages.getString("POMailmanager.To_Adresse") + loOneMessage.getTo()
							+ JPOMessages.getString("POMailmanager.konnte_nicht_geparst_werden");
					LOG.error(lstrFailMessage);
				}

				// A null, empty or only-';' TO value parses to zero addresses and counts as a
				// failure, e.g. ";" has no tokens.
				if (null != loTo && loTo.length == 0) {
					// wenn leer
					lstrFailMessage = JPOMessages.getString("POMailmanager.Nachricht_mit_Text")
							+ loOneMessage.getText()
							+ JPOMessages.getString("POMailmanager.enthielt_keine_empf");
				}

				if (lstrFailMessage.length() == 0) {
					try {
						sendMessage(loTo, loCc, loBcc, loOneMessage.getSubject(), loOneMessage.getText());
					} catch (Exception e) {
						LOG.error(e, e);
						// The exception text goes to the admin; the message still counts as done
						// below.
						sendMailToAdmin(e.toString());
					}
				} else {
					sendMailToAdmin(lstrFailMessage);
				}

				// Runs after success and failure alike, so no message is sent or reported twice;
				// failed ones are not retried.
				try {
					loOneMessage.setDeliveryDone(new Date());
					moMailMangerDAO.writeNotificationMessage(loOneMessage);
				} catch (Exception ex) {
					LOG.error(ex, ex);
				}
			}
		}
	}

	private void sendMailToAdmin(String pstrMessage) {
		// Without an admin address the report only goes to the log.
		if ((moSMTPConfig.getAdminMail() != null) && (moSMTPConfig.getAdminMail().length() > 0)) {
			try {
				InternetAddress loAdminAdd = new InternetAddress(moSMTPConfig.getAdminMail());
				InternetAddress[] loAdminTo = new InternetAddress[1];
				loAdminTo[0] = loAdminAdd;
				sendMessage(loAdminTo, null, null,
						JPOMessages.getString("POMailmanager.Fehler_Versand_notification"), pstrMessage);
			} catch (Exception ex) {
				// Catches parse and send failures alike, so a failed report never stops the loop
				// in MailSenderTask.
				LOG.error(JPOMessages.getString("POMailmanager.Mail_Adresse_admin_nicht_geparst")
						+ moSMTPConfig.getAdminMail());
			}
		} else {
			LOG.error(JPOMessages.getString("POMailmanager.Kein_admin_hinterlegt"));
			LOG.error(pstrMessage);
		}
	}

	/**
	 * Wandelt einen String mit Adressen in ein Array um. Ist der Parameter
	 * null, wird ein leeres Array geliefert.
	 * 
	 * @param pstrContent
	 *            String der die adressen enthält, ";" getrennt
	 * @return InternetAdresse[]
	 * @throws AddressException
	 */
	private InternetAddress[] parseAddress(String pstrContent) throws AddressException {
		if (null == pstrContent) {
			// bezieht sich auf CC falls das null ist -> empty field
			pstrContent = "";
		}
		StringTokenizer loTokenizr = new StringTokenizer(pstrContent, ";");
		InternetAddress loAllAdds[] = new InternetAddress[loTokenizr.countTokens()];
		for (int i = 0; i < loAllAdds.length; i++) {
			String lstrOneAdd = loTokenizr.nextToken();
			// Throws AddressException on the first bad entry, and the whole list is then rejected.
			InternetAddress loInAddress = new InternetAddress(lstrOneAdd);
			loAllAdds[i] = loInAddress;
		}
		return loAllAdds;
	}
}
