/*
 * JPA entity mapped to T_EXCHANGE, with one row per Exchange item to be delivered. Its mapping
 * annotations sit on the getters, so the persistence provider reads and writes every column
 * through the getter and setter pairs rather than the fields. Each new property therefore needs
 * both methods plus a @Column on its getter.
 */
package de.eltevio.server.exchangemanager;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One pending Exchange item in T_EXCHANGE, written by the database procedures
 * po_pd.createmail4project / deletemail4project. Type 'm' = appointment, 't' = task, 'l' =
 * list entry; action 'a' = add, 'u' = update, 'd' = delete. The mailbox "&lt;master&gt;" stands
 * for the configured main mailbox. A row is pending while deliveryTimeDone is null.
 */
@Entity
@Table(name = "T_EXCHANGE")
public class POExchangeObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared for the key, so the id has to be set already when a row is saved
	 * through this entity.
	 */
	private long mlID;
	private String mstrMailbox;
	private char mcExchangeType;
	private char mcAction;
	private Date moStartDate;
	private Date moEndDate;
	private String mstrSubject;
	private String mstrBodyText;
	private boolean mbRemind;
	private Date moRemindDate;
	private String mstrCategory;
	private long mlPriority;
	private String mstrLocation;
	private Date moDeliveryTimeDone;
	private boolean mbDeliveryFailed;

	@Id
	@Column(name = "EXCHANGE_ID")
	public long getID() {
		return mlID;
	}

	public void setID(long plID) {
		mlID = plID;
	}

	@Column(name = "MAILBOX", length = 2000)
	public String getMailbox() {
		return mstrMailbox;
	}

	public void setMailbox(String pstrMailbox) {
		mstrMailbox = pstrMailbox;
	}

	/**
	 * Single-character codes stored in a one-character column; the allowed letters are listed in
	 * the class comment.
	 */
	@Column(name = "EXCHANGE_TYPE", length = 1)
	public char getExchangeType() {
		return mcExchangeType;
	}

	public void setExchangeType(char pcType) {
		mcExchangeType = pcType;
	}

	@Column(name = "EXCHANGE_ACTION", length = 1)
	public char getAction() {
		return mcAction;
	}

	public void setAction(char pcAction) {
		mcAction = pcAction;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "START_DATE")
	public Date getStartDate() {
		return moStartDate;
	}

	public void setStartDate(Date poDate) {
		moStartDate = poDate;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "END_DATE")
	public Date getEndDate() {
		return moEndDate;
	}

	public void setEndDate(Date poDate) {
		moEndDate = poDate;
	}

	@Column(name = "SUBJECT", length = 2000)
	public String getSubject() {
		return mstrSubject;
	}

	public void setSubject(String pstrSubject) {
		mstrSubject = pstrSubject;
	}

	@Lob
	@Column(name = "BODY_TEXT")
	public String getBodyText() {
		return mstrBodyText;
	}

	public void setBodyText(String pstrText) {
		mstrBodyText = pstrText;
	}

	/**
	 * A primitive boolean; under POPostgreSQLDialect it is stored as the number 0 or 1.
	 */
	@Column(name = "REMIND")
	public boolean getRemind() {
		return mbRemind;
	}

	public void setRemind(boolean pbRemind) {
		mbRemind = pbRemind;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "REMIND_DATE")
	public Date getRemindDate() {
		return moRemindDate;
	}

	public void setRemindDate(Date poDate) {
		moRemindDate = poDate;
	}

	@Column(name = "CATEGORY", length = 255)
	public String getCategory() {
		return mstrCategory;
	}

	public void setCategory(String pstrCategory) {
		mstrCategory = pstrCategory;
	}

	/**
	 * Stored as a plain number; no range is enforced here.
	 */
	@Column(name = "PRIORITY")
	public long getPriority() {
		return mlPriority;
	}

	public void setPriority(long plPriority) {
		mlPriority = plPriority;
	}

	@Column(name = "LOCATION", length = 2000)
	public String getLocation() {
		return mstrLocation;
	}

	public void setLocation(String pstrLocation) {
		mstrLocation = pstrLocation;
	}

	/**
	 * Only a non-null value here ends pending. DELIVERY_FAILED is a separate column, so setting it
	 * alone leaves the row pending.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DELIVERY_DONE")
	public Date getDeliveryTimeDone() {
		return moDeliveryTimeDone;
	}

	public void setDeliveryTimeDone(Date poDate) {
		moDeliveryTimeDone = poDate;
	}

	@Column(name = "DELIVERY_FAILED")
	public boolean getDeliveryFailed() {
		return mbDeliveryFailed;
	}

	public void setDeliveryFailed(boolean pbFailed) {
		mbDeliveryFailed = pbFailed;
	}

	/**
	 * Lists only the id, type, action, mailbox and subject; the body text and dates are left out.
	 */
	@Override
	public String toString() {
		return "POExchangeObject[" + mlID + ", type=" + mcExchangeType + ", action=" + mcAction + ", mailbox=" + mstrMailbox + ", subject="
				+ mstrSubject + "]";
	}
}
