/*
 * Holds the scheduling data of one process in mutable fields that are set and read through paired
 * setters and getters, with the numeric id inherited from DPIObject. Nineteen index constants map
 * each field to a slot in an int array. compare fills that array with 0 for a matching field and 1
 * for a differing one, so callers can see which fields changed and not just whether any did.
 * equals checks the same fields, and neither method looks at the inherited id or at mReihenfolge.
 * clone copies every String and Date, so the copy's Date objects can be changed without touching
 * the source.
 */
package de.eltevio.planout.dpi.DataObjects;

import java.util.Date;

public class DPIProcess 
extends DPIObject
{
	
	
	/**
	 * Text and date fields may be null; equals and compare treat two nulls as equal and a null
	 * against a value as different.
	 */
	protected String mName;
	protected Date mFaz;
	protected Date mFez;
	protected Date mSaz;
	protected Date mSez;
	protected Date mStartDate;
	protected Date mEndDate;
	/**
	 * Compared with plain == in equals and compare, so values that differ only by rounding count
	 * as different.
	 */
	protected double mKosten;
	protected long mProzess_typ;
	protected String mKommentar;
	protected long mPlan_status;
	protected long mReihenfolge;
	protected String mStrukturbezeichnung;
	protected double mFertigstellung_prozent;
	protected long mPrioritaet;
	protected long mTerminberechnungsart;
	protected long mDauer;
	protected long mIstKundenanonym;
	protected long mParentID;
	
	/**
	 * Slot numbers 0 to 18 in the result array of compare, one per field; mID has no slot. A new
	 * field needs a new constant here, an entry in compare and a larger acount there.
	 */
	public final int NAME = 0;
	public final int FAZ = 1;
	public final int FEZ = 2;
	public final int SAZ = 3;
	public final int SEZ = 4;
	public final int STARTDATE = 5;
	public final int ENDDATE = 6;
	public final int KOSTEN = 7;
	public final int PROZESS_TYP = 8;
	public final int KOMMENTAR = 9;
	public final int PLAN_STATUS = 10;
	public final int REIHENFOLGE = 11;
	public final int STRUKTURBEZEICHNUNG = 12;
	public final int FERTIGSTELLUNG_PROZENT = 13;
	public final int PRIORITAET = 14;
	public final int TERMINBERECHNUNGSART = 15;
	public final int DAUER = 16;
	public final int ISTKUNDENANONYM = 17;
	public final int PARENTID = 18;


	public void setParentID(long nParentID)
	{
		mParentID = nParentID;
	}
	
	public long getParentID()
	{
		return mParentID;
	}
	
	public void setName(String nName)
	{
		// Stores a fresh String copy; null is kept as null rather than rejected.
		mName = nName == null ? null : new String(nName);
	}
	
	/**
	 * Dates are stored as the passed reference, so later changes to the caller's Date show up
	 * here, and the getters hand out the stored object itself.
	 */
	public void setFaz(Date nFaz)
	{
		mFaz = nFaz;
	}
	
	public void setFez(Date nFez)
	{
		mFez = nFez;
	}
	
	public void setSaz(Date nSaz)
	{
		mSaz = nSaz;
	}
	
	public void setSez(Date nSez)
	{
		mSez = nSez;	
	}
	
	public void setStartDate(Date nStartDate)
	{
		mStartDate = nStartDate;
	}
	
	public void setEndDate(Date nEndDate)
	{
		mEndDate = nEndDate;
	}
	
	public void setKosten(double nKosten)
	{
		mKosten = nKosten;
	}
	
	public void setProzess_typ(long nProzess_typ)
	{
		mProzess_typ = nProzess_typ;
	}
	
	public void setKommentar(String nKommentar)
	{
		mKommentar = nKommentar == null ? null : new String(nKommentar);
	}
	
	public void setPlan_status(long nPlan_status)
	{
		mPlan_status = nPlan_status;
	}
	
	public void setReihenfolge(long nReihenfolge)
	{
		mReihenfolge = nReihenfolge;
	}
	
	public void setStrukturbezeichnung(String nStrukturbezeichnung)
	{
		mStrukturbezeichnung = nStrukturbezeichnung == null ? null : new String(nStrukturbezeichnung);
	}
	
	public void setFertigstellung_prozent(double nFertigstellung_prozent)
	{
		mFertigstellung_prozent = nFertigstellung_prozent;
	}
	
	public void setPrioritaet(long nPrioritaet)
	{
		mPrioritaet = nPrioritaet;
	}
	
	public void setTerminberechnungsart(long nTerminberechnungsart)
	{
		mTerminberechnungsart = nTerminberechnungsart;
	}

    public void setDauer(long nDauer)
    {
            mDauer = nDauer;
    }

	
	public void setIstKundenanonym(long nIstKundenanonym)
	{
		mIstKundenanonym = nIstKundenanonym;
	}

	
	public String getName()
	{
		if(null == mName)
			return null;
		return new String(mName);
	}
	
	public Date getFaz()
	{
		return mFaz;
	}
	
	public Date getFez()
	{
		return mFez;
	}
	
	public Date getSaz()
	{
		return mSaz;
	}
	
	public Date getSez()
	{
		return mSez;
	}
	
	public Date getStartDate()
	{
		return mStartDate;
	}
	
	public Date getEndDate()
	{
		return mEndDate;
	}
	
	public double getKosten()
	{
		return mKosten;
	}
	
	public long getProzess_typ()
	{
		return mProzess_typ;
	}
	
	public String getKommentar()
	{
		return mKommentar;
	}
	
	public long getPlan_status()
	{
		return mPlan_status;
	}
	
	public long getReihenfolge()
	{
		return mReihenfolge;
	}
	
	public String getStrukturbezeichnung()
	{
		return mStrukturbezeichnung;
	}
	
	public double getFertigstellung_prozent()
	{
		return mFertigstellung_prozent;
	}
	
	public long getPrioritaet()
	{
		return mPrioritaet;
	}
	
	public long getTerminberechnungsart()
	{
		return mTerminberechnungsart;
	}

    public long getDauer()
    {
            return mDauer;
    }

	public long getIstKundenanonym()
	{
		return mIstKundenanonym;
	}

	
	/**
	 * Starts from the field-by-field copy made through DPIObject.clone, then replaces each
	 * non-null String and Date with its own copy; primitive fields are already copied by value.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		DPIProcess p = (DPIProcess)super.clone();
		if(mName != null)
			p.mName = new String(mName);
		if(mKommentar != null)
			p.mKommentar = new String(mKommentar);
		if(mStrukturbezeichnung != null)
			p.mStrukturbezeichnung = new String(mStrukturbezeichnung);
		if(mFaz != null)
			p.mFaz =  (Date)mFaz.clone();
		if(mFez !=null)
			p.mFez = (Date)mFez.clone();
		if(mSaz != null)
			p.mSaz = (Date)mSaz.clone();
		if(mSez != null)
			p.mSez = (Date)mSez.clone();
		if(mStartDate != null)
			p.mStartDate = (Date)mStartDate.clone();
		if(mEndDate != null)
			p.mEndDate = (Date)mEndDate.clone();
		return p;
	}
	
	/**
	 * Two processes are equal when the numeric fields other than mReihenfolge match and each
	 * String and Date pair is either both null or equal. For example, two processes that differ
	 * only in mReihenfolge or mID compare equal.
	 */
	public boolean equals(Object obj)
	{
		if(obj == null)
			return false;
		// Any non-null argument is cast without a type check, so an object that is not a
		// DPIProcess throws ClassCastException instead of returning false.
		DPIProcess p = (DPIProcess)obj;
		if(mParentID != p.mParentID)
			return false;
		if(mKosten != p.mKosten)
			return false;
		if(mProzess_typ != p.mProzess_typ)
			return false;
		if(mPlan_status != p.mPlan_status)
			return false;
		if(mFertigstellung_prozent != p.mFertigstellung_prozent)
			return false;
		if(mPrioritaet != p.mPrioritaet)
			return false;
		if(mTerminberechnungsart != p.mTerminberechnungsart)
			return false;
		if(mIstKundenanonym != p.mIstKundenanonym)
			return false;
        if(mDauer != p.mDauer)
                return false;
		// Null-safe check repeated for every reference field: a non-null own value delegates to
		// equals, which is false for a null other; a null own value matches only a null other.
		if(mName != null)
		{
			if(!mName.equals(p.mName))
				return false;
		}
		else
		{
			if(p.mName!=null)
				return false;
		}
		if(mKommentar != null)
		{
			if(!mKommentar.equals(p.mKommentar))
				return false;
		}
		else
		{
			if(p.mKommentar!=null)
				return false;
		}
		if(mStrukturbezeichnung != null)
		{
			if(!mStrukturbezeichnung.equals(p.mStrukturbezeichnung))
				return false;
		}
		else
		{
			if(p.mStrukturbezeichnung!=null)
				return false;
		}
		if(mFaz != null)
		{
			if(!mFaz.equals(p.mFaz))
				return false;
		}
		else
		{
			if(p.mFaz!=null)
				return false;
		}
		if(mSaz != null)
		{
			if(!mSaz.equals(p.mSaz))
				return false;
		}
		else
		{
			if(p.mSaz!=null)
				return false;
		}
		if(mFez != null)
		{
			if(!mFez.equals(p.mFez))
				return false;
		}
		else
		{
			if(p.mFez!=null)
				return false;
		}
		if(mSez != null)
		{
			if(!mSez.equals(p.mSez))
				return false;
		}
		else
		{
			if(p.mSez!=null)
				return false;
		}
		if(mStartDate != null)
		{
			if(!mStartDate.equals(p.mStartDate))
				return false;
		}
		else
		{
			if(p.mStartDate!=null)
				return false;
		}
		if(mEndDate != null)
		{
			if(!mEndDate.equals(p.mEndDate))
				return false;
		}
		else
		{
			if(p.mEndDate!=null)
				return false;
		}
		
		return true;
		
	}
	
	/**
	 * Writes 0 or 1 into result at each field's index and returns true only when all 19 slots hold
	 * 0. result needs at least 19 elements or ArrayIndexOutOfBoundsException is thrown, and obj
	 * must be a non-null DPIProcess. Example: if only mKosten differs, result[7] is 1 and every
	 * other slot is 0, so the loop stops at i = 7 and returns false.
	 */
	public boolean compare(Object obj, int[] result)
	{
		DPIProcess p = (DPIProcess)obj;
		int i;
		// Matches the count of index constants, 0 to 18, so the final loop inspects every slot.
		final int acount = 19;
				
		//nur die, die sich unterscheiden auf true
		result[PARENTID] = (mParentID == p.mParentID) ? 0 : 1;
		result[KOSTEN] = (mKosten == p.mKosten) ? 0 : 1;
		result[PROZESS_TYP] = (mProzess_typ == p.mProzess_typ) ? 0 : 1;
		result[PLAN_STATUS] = (mPlan_status == p.mPlan_status) ? 0 : 1;
		// Order is never flagged as a difference, in line with equals, which skips it.
		result[REIHENFOLGE] = 0;
		result[FERTIGSTELLUNG_PROZENT] = (mFertigstellung_prozent == p.mFertigstellung_prozent) ? 0 : 1;
		result[PRIORITAET] = (mPrioritaet == p.mPrioritaet) ? 0 : 1;
		result[TERMINBERECHNUNGSART] = (mTerminberechnungsart == p.mTerminberechnungsart) ? 0 : 1;
		result[ISTKUNDENANONYM] = (mIstKundenanonym == p.mIstKundenanonym) ? 0 : 1;
        	result[DAUER]=(mDauer == p.mDauer) ? 0 : 1;
		if(mName == null)
			result[NAME] = (p.mName == null) ? 0 : 1;
		else
			result[NAME] = mName.equals(p.mName) ? 0 : 1;
		
		if(mKommentar == null)
			result[KOMMENTAR] = (p.mKommentar == null) ? 0 : 1;
		else
			result[KOMMENTAR] = mKommentar.equals(p.mKommentar) ? 0 : 1;
			
		if(mStrukturbezeichnung == null)
			result[STRUKTURBEZEICHNUNG] = (p.mStrukturbezeichnung == null) ? 0 : 1;
		else
			result[STRUKTURBEZEICHNUNG] = mStrukturbezeichnung.equals(p.mStrukturbezeichnung) ? 0 : 1;
		
		if(mFaz == null)
			result[FAZ] = (p.mFaz == null) ? 0 : 1;
		else
			result[FAZ] = mFaz.equals(p.mFaz) ? 0 : 1;
		
		if(mFez == null)
			result[FEZ] = (p.mFez == null) ? 0 : 1;
		else
			result[FEZ] = mFez.equals(p.mFez) ? 0 : 1;
		
		if(mSaz == null)
			result[SAZ] = (p.mSaz == null) ? 0 : 1;
		else
			result[SAZ] = mSaz.equals(p.mSaz) ? 0 : 1;
		
		if(mSez == null)
			result[SEZ] = (p.mSez == null) ? 0 : 1;
		else
			result[SEZ] = mSez.equals(p.mSez) ? 0 : 1;
		
		if(mStartDate == null)
			result[STARTDATE] = (p.mStartDate == null) ? 0 : 1;
		else
			result[STARTDATE] = mStartDate.equals(p.mStartDate) ? 0 : 1;
		
		if(mEndDate == null)
			result[ENDDATE] = (p.mEndDate == null) ? 0 : 1;
		else
			result[ENDDATE] = mEndDate.equals(p.mEndDate) ? 0 : 1;
		
		
		// Runs only after every slot has been written, so result is complete even when false is
		// returned.
		for(i=0; i < acount; i++)
			if(result[i] > 0)
				return false;
		return true;		
		
		
		
	}
	
	/**
	 * Reference fields start null and numbers start at zero, except mPrioritaet; mDauer is not set
	 * here and keeps Java's default of 0.
	 */
	public DPIProcess()
	{
		mName = null;
		mFaz = null;
		mFez = null;
		mSaz = null;
		mSez = null;
		mStartDate = null;
		mEndDate = null;
		mKosten = 0.0;
		mProzess_typ = 0;
		mKommentar = null;
		mPlan_status = 0;
		mReihenfolge = 0;
		mStrukturbezeichnung = null;
		mFertigstellung_prozent = 0.0;
		mPrioritaet = 500;
		mTerminberechnungsart = 0;
		mIstKundenanonym = 0;
		mParentID = 0;
	}
}
