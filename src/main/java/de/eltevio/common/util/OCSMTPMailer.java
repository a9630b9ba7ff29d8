/*
 * Builds and sends one e-mail over SMTP through JavaMail. The constructor sets the host, sender, a
 * first recipient, subject, text and optionally one file. addTo and addAttachment extend those
 * lists. send assembles a plain-text message, or, when files are attached, a multipart message
 * with the text first and one part per file.
 */
package de.eltevio.common.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Category;

public class OCSMTPMailer {
	
	private static Category LOG = OCLogCategory.getInstance(OCSMTPMailer.class);
	
	String			mstrHost;
	InternetAddress	moFrom;
	Vector			mvTo			= new Vector();
	String			mstrMessageTitle;
	String			mstrMessage;
	Vector			moAttachments	= new Vector();
	
	/**
	 * Sender and first recipient are parsed here, so a malformed address makes construction fail
	 * with AddressException.
	 */
	public OCSMTPMailer(String pstrHost, String pstrFrom, String pstrTo, String pstrMessageTitle,
	        String pstrMessage, File poAttachment) throws AddressException {
		mstrHost = pstrHost;
		moFrom = new InternetAddress(pstrFrom);
		mvTo.add(new InternetAddress(pstrTo));
		mstrMessageTitle = pstrMessageTitle;
		mstrMessage = pstrMessage;
		if (null != poAttachment)
			moAttachments.add(poAttachment);
	}
	
	/**
	 * Returns false and adds nothing if the address cannot be parsed.
	 */
	public boolean addTo(String pstrTo) {
		try {
			mvTo.add(new InternetAddress(pstrTo));
		}
		catch (AddressException ex) {
			return false;
		}
		return true;
	}
	
    public void send() throws MessagingException, NoClassDefFoundError, FileNotFoundException {
		Properties props = System.getProperties();
		// System.getProperties returns the JVM-wide properties, so the host setting stays in place
		// for the whole process.
		props.put("mail.smtp.host", mstrHost);
		// getDefaultInstance returns the process-wide default session, creating it on first use.
		Session session = Session.getDefaultInstance(props, null);
		MimeMessage message = new MimeMessage(session);
		message.setFrom(moFrom);
		for (int i = 0; (mvTo != null) && (i < mvTo.size()); i++) {
			message.addRecipient(Message.RecipientType.TO, (InternetAddress) mvTo.elementAt(i));
		}
		message.setSubject(mstrMessageTitle);
		
		if (moAttachments.isEmpty()) {
			message.setText(mstrMessage);
		}
		else {
			BodyPart loMessageBodyPart;
			
			Multipart loMulitPart = new MimeMultipart();
			// The text is added as the first body part and the attachments follow it in list
			// order.
			message.setContent(loMulitPart);
			loMessageBodyPart = new MimeBodyPart();
			loMessageBodyPart.setText(mstrMessage);
			loMulitPart.addBodyPart(loMessageBodyPart);
			for (int i = 0; i < moAttachments.size(); i++) {
				try {
					File loAttachment = (File) moAttachments.get(i);
					DataSource loSource = new FileDataSource(loAttachment);
					loMessageBodyPart = new MimeBodyPart();
					loMessageBodyPart.setDataHandler(new DataHandler(loSource));
					loMessageBodyPart.setFileName(loAttachment.getName());
					loMulitPart.addBodyPart(loMessageBodyPart);
				}
				catch (MessagingException ex) {
					LOG.error(ex, ex);
				}
			}
		}
		
		// Connects to the host and delivers to all recipients; failures surface as
		// MessagingException.
		Transport.send(message);
	}
	public void addAttachment(File poAttachment) {
		if (null != poAttachment)
			moAttachments.add(poAttachment);
	}
}
