/*
 * JPA entity for a single user, stored with discriminator value U in the POUser2 hierarchy. It
 * maps the active and admin flags, TO and CC mail lists, an encrypted login password, and eagerly
 * loaded group and resource relations. The password is held twice: as plain text in a transient
 * property and as encrypted bytes in the PTS_PASSWORD column. Each password setter derives the
 * other form through OCCrypto with its instance key.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.common.util.OCCrypto;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.jfree.util.Log;

@Entity
@DiscriminatorValue("U")
public class POSingleUser2 extends POUser2 {
	/**
	 * The mapping annotations sit on the getters, so the column comes from getLoginPassword; the
	 * transient keyword here only keeps the bytes out of Java serialization.
	 */
	private transient byte[] mstrLoginPass;
	private Set<POGroupUserRelation2> moGroups = new HashSet<POGroupUserRelation2>();
	private boolean mbIsActive = false;
	private boolean mbIsAdmin = false;
	private String mstrPassword;
    private String mstrEmailTO, mstrEmailCC;
    private Set<POUserResourceRelation> moUserResRels = new HashSet<POUserResourceRelation>();
    
	public void setLoginPassword(byte[] pstrPassword) {
		mstrLoginPass = pstrPassword;
		// Decrypts the given bytes into the plain-text password; null clears the bytes but leaves
		// the previous plain text in place.
		if (null != pstrPassword) {
	        mstrPassword = new String(OCCrypto.getInstance().decrypt(pstrPassword,
	                OCCrypto.getInstance().getKey()));
		}
	}

	@Column(name = "PTS_PASSWORD", nullable = false)
	@Lob
	public byte[] getLoginPassword() {
		return mstrLoginPass;
	}

	/**
	 * The relation side is owned by the singleUser property of POGroupUserRelation2; persist and
	 * merge cascade to the relations, removal does not.
	 */
	@OneToMany(mappedBy = "singleUser", fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	public Set<POGroupUserRelation2> getGroups() {
		return moGroups;
	}

	public void setActiv(boolean pbActive) {
		mbIsActive = pbActive;
	}

	public void setAdmin(boolean pbAdmin) {
		mbIsAdmin = pbAdmin;
	}

	@Column(name = "USER_ACTIV")
	public boolean getActiv() {
		return mbIsActive;
	}

	@Column(name = "IS_ADMIN")
	public boolean getAdmin() {
		return mbIsAdmin;
	}
	
	public void setGroups(Set<POGroupUserRelation2> poGroups) {
		// Stores the given set reference itself rather than a copy.
		moGroups = poGroups;
	}
	
    @Transient
    public String getPassword() {
        return mstrPassword;
    }

    public void setPassword(String pstrPassword) {
		mstrPassword = pstrPassword;
		// Encrypts the plain text into the stored bytes; null clears the plain text but keeps the
		// previous bytes.
		if (null != pstrPassword) {
			mstrLoginPass = OCCrypto.getInstance().encrypt(pstrPassword, OCCrypto.getInstance().getKey());
		}
    }

    public void setEmailTo(String pstrMail){
    	mstrEmailTO = pstrMail;
    }
    
    public void setEmailCc(String pstrMail){
    	mstrEmailCC = pstrMail;
    }

    @Column(name = "EMAILS_TO", length = 2000, nullable = true)
    public String getEmailTo() {
    	return mstrEmailTO;
    }
    
    @Column(name = "EMAILS_CC", length = 2000, nullable = true)
    public String getEmailCc() {
    	return mstrEmailCC;
    }

    /**
     * Unlike the groups, resource relations are linked through the USER_FK join column, and all
     * operations cascade to them.
     */
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    @JoinColumn(name = "USER_FK")
	public Set<POUserResourceRelation> getUserResourceRelations() {
		return moUserResRels;
	}

	public void setUserResourceRelations(Set<POUserResourceRelation> poRels) {
		this.moUserResRels = poRels;
	}

	/**
     * Tief kopieren
     * 
     * @return Clone des Objektes
     */
	public POSingleUser2 clone() {
		try {
			POSingleUser2 loSingleUser = (POSingleUser2) super.clone();

			// Clones each group relation so the copy does not share relation objects with the
			// source; moUserResRels is not handled here.
			Set<POGroupUserRelation2> loRels = new HashSet<POGroupUserRelation2>();
			for (POGroupUserRelation2 loRel : moGroups) {
				loRels.add((POGroupUserRelation2) loRel.clone());
			}
			loSingleUser.moGroups = loRels;
			return loSingleUser;
		} catch (Exception ex) {
			// On any failure, logs the exception and returns null, so callers have to check the
			// result.
			Log.error(ex, ex);
			return null;
		}
	}
}
