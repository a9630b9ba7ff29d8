/*
 * Describes a directed link between two processes, held as their ids, a link type limited by its
 * setter to AA, AE, EE or EA, and two long values minz and maxz. It follows the same pattern as
 * DPIProcess: five index constants map the fields to slots of an int array that compare fills with
 * 0 or 1 per field. equals checks all five fields but not the inherited id, and clone copies the
 * type string.
 */
package de.eltevio.planout.dpi.DataObjects;

import de.eltevio.planout.common.exception.POException;
import de.eltevio.planout.common.exception.POUnexpectedException;
import de.eltevio.planout.common.language.JPOMessages;

public class DPIProcessLink 
extends DPIObject
{
	protected long mVonProzess_id_fk; 
	protected long mNachProzess_id_fk; 
	protected String mLinktyp; 
	protected long mMinz; 
	protected long mMaxz; 

	public final int VONPROZESS_ID_FK 	= 0;
	public final int NACHPROZESS_ID_FK 	= 1;
	public final int LINKTYP 			= 2;
	public final int MINZ 				= 3;
	public final int MAXZ 				= 4;
	
	public void setVonProzess_id_fk(long newid)
	{
		mVonProzess_id_fk = newid;
	}
	
	public void setNachProzess_id_fk(long newid)
	{
		mNachProzess_id_fk = newid;
	}
	
	/**
	 * Only the four exact, case-sensitive codes are accepted. Anything else throws
	 * POUnexpectedException with code -1 and a localized message followed by the rejected value,
	 * leaving mLinktyp unchanged. A null argument throws NullPointerException.
	 */
	public void setLinktyp(String nlinktyp) throws POException
	{
		if( (nlinktyp.equals("AA")) || (nlinktyp.equals("AE")) || (nlinktyp.equals("EE")) || (nlinktyp.equals("EA")) )
			mLinktyp = nlinktyp;	
		else
			throw new POUnexpectedException(-1, JPOMessages.getString("e_Ungueltiger_Linktyp") + nlinktyp+">)" );
	}
	
	public void setMinz(long nMinz)
	{
		mMinz = nMinz;
	}
	
	public void setMaxz(long nMaxz)
	{
		mMaxz = nMaxz;
	}

	public long getVonProzess_id_fk()
	{
		return mVonProzess_id_fk; 
	}

	public long getNachProzess_id_fk()
	{
		return mNachProzess_id_fk;
	}
	
	public String getLinktyp()
	{
		return mLinktyp;
	}
	
	public long getMinz()
	{
		return mMinz;
	}
	
	public long getMaxz()
	{
		return mMaxz;
	}

	public Object clone() throws CloneNotSupportedException
	{
		DPIProcessLink pl = (DPIProcessLink)super.clone();
		if(mLinktyp != null)
			pl.mLinktyp = new String(mLinktyp);
		return pl;
	}

	public boolean equals(Object obj)
	{
		if(obj == null)
			return false;
		DPIProcessLink pl = (DPIProcessLink)(obj);
		if(mMaxz != pl.mMaxz)
			return false;
		if(mMinz != pl.mMinz)
			return false;
		if(mNachProzess_id_fk != pl.mNachProzess_id_fk)
			return false;
		if(mVonProzess_id_fk != pl.mVonProzess_id_fk)
			return false;
		if(mLinktyp != null)
		{
			if(!mLinktyp.equals(pl.mLinktyp))
				return false;
		}	
		else
		{
			if(pl.mLinktyp != null)
				return false;
		}
		return true;
	}
	
	/**
	 * result needs at least five elements and obj must be a DPIProcessLink. Returns true only when
	 * all five slots are 0; for example, a differing maxz sets result[4] to 1 and yields false.
	 */
	public boolean compare(Object obj, int[] result)
	{
	    
		DPIProcessLink pl = (DPIProcessLink)(obj);
		final int acount = 5;
		int i;
		//jedes Element für sich vergleichen
		
		//nur die, die sich unterscheiden auf true
		result[MAXZ] = (mMaxz == pl.getMaxz()) ? 0 : 1;
		result[MINZ] = (mMinz == pl.getMinz()) ? 0 : 1;

		result[NACHPROZESS_ID_FK] = (mNachProzess_id_fk == pl.mNachProzess_id_fk) ? 0 : 1;
		result[VONPROZESS_ID_FK] = (mVonProzess_id_fk == pl.mVonProzess_id_fk) ? 0 : 1;

		if(mLinktyp == null)
			result[LINKTYP] = (pl.mLinktyp == null) ? 0 : 1;		
		else
				result[LINKTYP] = mLinktyp.equals(pl.mLinktyp) ? 0 : 1;

			
		for(i = 0; i < acount; i++)
			if(result[i] > 0)
				return false;
		
		return true;
	}
	
	/**
	 * Starts as an EA link with zero ids and zero minz and maxz.
	 */
	public DPIProcessLink()
	{
		mMinz = 0;
		mMaxz = 0;
		mVonProzess_id_fk = 0; 
		mNachProzess_id_fk = 0; 
		mLinktyp = "EA"; 
	}
}
