/*
 * Records who created and who last updated a data object, and when, as an embeddable JPA value
 * whose four columns are mapped on the getters. updateCreationFields stamps the values: it fills
 * the creation pair only while it is empty and overwrites the update pair on every call.
 */
package de.eltevio.planout.common.dataObject;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

/**
 * Embeddable creation and update fields (who and when) of a data object.
 */
@Embeddable
public class POUpdateAndCreateFields implements Serializable,Cloneable
{
private static final long serialVersionUID = -1253602416445565558L;
private Date   createdOn;
private Date   updatedOn;
private String createdBy;
private String updatedBy;


public void setCreatedOn(Date poDate) { this.createdOn = poDate; }
@Column(name="CREATEDON")
public Date getCreatedOn() {return this.createdOn; }

@Column(name="CREATEDBY")
public String getCreatedBy() { return this.createdBy; }
public void setCreatedBy(String pstrCreatedBy) { this.createdBy = pstrCreatedBy; }

public void setUpdatedOn(Date poDate) { this.updatedOn = poDate; }
@Column(name="UPDATEDON")
public Date getUpdatedOn() { return this.updatedOn; }

@Column(name="UPDATEDBY")
public String getUpdatedBy() {return this.updatedBy; }
public void setUpdatedBy(String pstrUser) { this.updatedBy = pstrUser; }

@Transient
public boolean isCreationClear() // return true for untouched object
{

// True when either creation value is missing, so an object that has only a creator name still
// counts as untouched.
return (this.createdBy == null || this.createdOn == null);
}

public void updateCreationFields(String pstrUsername)
{
// A single timestamp is shared, so on the first call createdOn equals updatedOn. For example, a
// first call by userA sets all four values, and a later call by userB changes only updatedOn and
// updatedBy.
Date loCurrent = new Date();

   if (this.createdBy == null)
      this.createdBy = pstrUsername;

   if (this.createdOn == null)
       this.createdOn = loCurrent;

   this.updatedOn = loCurrent;
   this.updatedBy = pstrUsername;

}

@Override
public Object clone() throws CloneNotSupportedException
{
// Shallow copy: the Date objects are shared with the original.
return super.clone();
}

}
