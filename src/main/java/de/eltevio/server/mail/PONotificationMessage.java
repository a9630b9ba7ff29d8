package de.eltevio.server.mail;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

/**
 * One queued mail. Recipient fields hold addresses separated by ";".
 */
@Entity
@Table(name = "T_MAILS")
public class PONotificationMessage {

	private long mlID;

	/**
	 * Null means not yet delivered; pending messages are selected by this field.
	 */
	private Date moDeliveryDone;

	private String mstrFrom;

	private String mstrTO;

	private String mstrCC;

	private String mstrBCC;

	private String mstrSubject;

	private String mstrText;

	/**
	 * @param plID
	 *            the mlID to set
	 */
	public void setID(long plID) {
		mlID = plID;
	}

	/**
	 * @uml.property name="mlID"
	 */
	@Id
	@TableGenerator(allocationSize = 1, table = "T_ID", initialValue = 1, valueColumnName = "ACT_ID", pkColumnName = "TNAME_ID", pkColumnValue = "T_MAILS", name = "next_id_mail")
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "next_id_mail")
	@Column(name = "MAIL_ID")
	public long getID() {
		return mlID;
	}

	/**
	 * @param plDate
	 *            the moDeliveryDone to set
	 */
	public void setDeliveryDone(Date plDate) {
		moDeliveryDone = plDate;
	}

	/**
	 * @uml.property name="moDeliveryDone"
	 */
	@Column(name = "DELIVERY_DONE", nullable = true)
	public Date getDeliveryDone() {
		return moDeliveryDone;
	}

	/**
	 * @uml.property name="mstrFrom"
	 */
	public void setFrom(String pstrFrom) {
		mstrFrom = pstrFrom;
	}

	/**
	 * @return the mstrFrom
	 * @uml.property name="mstrFrom"
	 */
	@Column(name = "FROM_ADR", nullable = false, length = 2000)
	public String getFrom() {
		return mstrFrom;
	}

	/**
	 * @uml.property name="mstrTO"
	 */
	public void setTo(String pstrTo) {
		mstrTO = pstrTo;
	}

	/**
	 * @return the mstrTO
	 * @uml.property name="mstrTO"
	 */
	@Column(name = "TO_ADR", nullable = false, length = 2000)
	public String getTo() {
		return mstrTO;
	}

	/**
	 * @uml.property name="mstrCC"
	 */
	public void setCc(String pstrCc) {
		mstrCC = pstrCc;
	}

	/**
	 * @return the mstrCC
	 * @uml.property name="mstrCC"
	 */
	@Column(name = "CC_ADR", nullable = true, length = 2000)
	public String getCc() {
		return mstrCC;
	}

	/**
	 * @uml.property name="mstrBCC"
	 */
	public void setBcc(String pstrBcc) {
		mstrBCC = pstrBcc;
	}

	/**
	 * @return the mstrBCC
	 * @uml.property name="mstrBCC"
	 */
	@Column(name = "BCC_ADR", nullable = true, length = 2000)
	public String getBcc() {
		return mstrBCC;
	}

	/**
	 * @uml.property name="mstrText"
	 */
	public void setText(String pstrText) {
		mstrText = pstrText;
	}

	/**
	 * @return the mstrText
	 * @uml.property name="mstrText"
	 */
	@Column(name = "MAILTEXT", nullable = false, length = 4000)
	@Lob
	public String getText() {
		return mstrText;
	}

	/**
	 * @uml.property name="mstrSubject"
	 */
	public void setSubject(String pstrSubject) {
		mstrSubject = pstrSubject;
	}

	/**
	 * @return the mstrSubject
	 * @uml.property name="mstrSubject"
	 */
	@Column(name = "SUBJECT", nullable = false, length = 2000)
	public String getSubject() {
		return mstrSubject;
	}

}
