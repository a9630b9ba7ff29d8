package de.eltevio.planout.common.dataObject;

import de.eltevio.planout.common.language.JPOMessages;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is to hold the <code>IPOGroupPermission</code>s
 * of one group.
 *
 * @see IPOGroupPermission
 * @see POGroupPermission
 */
public class POPermissionHolder implements Cloneable, Serializable {

	/**
	 * {@link Vector} holding <code>IPOGroupPermission</code>s of this class.
	 */
	private Vector moPerms = new Vector();
	
	/**
	 * the group ID of the group, the permission is for
	 */
	private long miGroupID = 0;
	
	/**
	 * Holds the permissions of exactly one group; set rejects entries of any other group.
	 */
	public POPermissionHolder(long plGroupID)
	{
		super();
		miGroupID = plGroupID;
	}
	
	public long getGroupID()
	{
		return miGroupID;
	}
	
	public void set(IPOGroupPermission poPerm)
	{
		if(poPerm.getGroupID() != miGroupID)
			{
				throw new IllegalArgumentException(JPOMessages.getString("p_com_permHolder_rechte1") +
				JPOMessages.getString("p_com_permHolder_rechte2"));
			}
			
			// Duplicates by equals are skipped, so adding the same permission twice keeps one
			// entry.
			if(!moPerms.contains(poPerm))
				moPerms.add(poPerm);
	}
	
	public void removePermission(IPOGroupPermission poPerm)
	{
		moPerms.remove(poPerm);
	}
	
	/**
	 * True if at least one stored permission is enabled; with none enabled, or an empty list, all
	 * rights default to granted.
	 */
	private boolean doCalculate()
	{
		boolean calcualte = false;
		
		Iterator loIter = moPerms.iterator();
		while(loIter.hasNext()){
			IPOGroupPermission loPerm = (IPOGroupPermission)loIter.next();
			
			if(loPerm.getEndabled())
			{
				calcualte = true;
				break;
			}
		}
		
		return calcualte;
	}
	
	/**
	 * Granted if any enabled permission grants it; disabled entries are ignored.
	 */
	public boolean isReadable()
	{
		if(doCalculate())
		{
			boolean lbResult = false;
			
			Iterator loIter = moPerms.iterator();
			while(loIter.hasNext())
			{
				IPOGroupPermission loPerm = (IPOGroupPermission)loIter.next();
				
				if(loPerm.getEndabled()) lbResult = lbResult || loPerm.isReadable();
			}
			return lbResult;
		}
		else
			return true;
	}
	
	public boolean isWriteable()
	{
		if(doCalculate())
		{
			boolean lbResult = false;
			
			Iterator loIter = moPerms.iterator();
			while(loIter.hasNext())
			{
				IPOGroupPermission loPerm = (IPOGroupPermission)loIter.next();
				if(loPerm.getEndabled()) lbResult = lbResult || loPerm.isWriteable();
			}
			return lbResult;
		}
		else
			return true;
	}
	
	public boolean isDeleteable()
	{
		if(doCalculate())
		{
			Iterator loIter = moPerms.iterator();
			while(loIter.hasNext())
			{
				IPOGroupPermission loPerm = (IPOGroupPermission)loIter.next();
				if(loPerm.getEndabled() && loPerm.isDeleteable()) return true;
			}
			return false;
		}
		else
			return true;
	}
	
	/**
	 * returns a cloned list of the stored permissions
	 * @return {@link Vector} of cloned permissions. Iterate the list to get type {@link POGroupPermission}
	 */
	public Vector getClonedPermissions()
	{
		Vector loVec = new Vector();
		
		for(int i=0;i<moPerms.size();i++)
		{
			// Casts each entry to POGroupPermission; any other IPOGroupPermission type throws
			// ClassCastException.
			POGroupPermission loPerm = (POGroupPermission)moPerms.get(i);
			loVec.add(loPerm.clone());
		}
		
		return loVec;
	}
	
	/**
	 * clones this object. internal permission list is also cloned, but with perms not references, so we don't have two POPermissionHolder with one poPermission!!!
	 * @return cloned object
	 * @throws CloneNotSupportedException {@link CloneNotSupportedException} Ignore this ! 
	 */
	protected Object clone() throws CloneNotSupportedException
	{
		POPermissionHolder loHold = new POPermissionHolder(miGroupID);
		loHold.moPerms = getClonedPermissions();
		return loHold;
	}
	
	public Vector getPermissions()
	{
		return moPerms;
	}
}
