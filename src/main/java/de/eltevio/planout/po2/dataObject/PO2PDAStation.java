/*
 * Maps a PDA station to table T_PDA: a short and a long name, a free-text comment, shared common
 * properties, and the set of resource links that belong to it. The mapping annotations sit on the
 * getters, so the JPA provider reads and writes state through each getter/setter pair rather than
 * through the fields. New IDs are drawn one at a time from the T_ID row keyed "T_PDA". The
 * resource links load together with the station, and every persistence operation on the station
 * cascades to them.
 */
package de.eltevio.planout.po2.dataObject;

import de.eltevio.planout.common.dataObject.IPOHasCommonDataProbs;
import de.eltevio.planout.common.dataObject.POCommonDataProbs;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

@Entity
@Table(name = "T_PDA")
public class PO2PDAStation implements IPOHasCommonDataProbs
{
	private long				            	mlID;
	private String				            	mstrShortName;
	private String				            	mstrLongName;
	private String				            	mstrUserComment;
	/**
	 * Starts as an empty set, so a newly built station returns an empty collection rather than
	 * null; setStationResources replaces the set by reference instead of copying into it.
	 */
	private Set<PO2PDAStationResource>			mRessources	        = new HashSet<PO2PDAStationResource>();
	private POCommonDataProbs					moCommonProbs;

	
	public void setID(long plID)
	{
		mlID = plID;
	}

	/**
	 * With allocationSize 1, each inserted station reads and advances the ACT_ID value of the T_ID
	 * row whose TNAME_ID is T_PDA.
	 */
	@Id
	@TableGenerator(name = "PDA_ID_GEN", table = "T_ID", pkColumnName = "TNAME_ID", valueColumnName = "ACT_ID", pkColumnValue = "T_PDA",  initialValue=1, allocationSize=1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "PDA_ID_GEN")
	@Column(name = "PDA_ID")
	public long getID()
	{
		return mlID;
	}

	
	public void setShortName(String pstrShortName)
	{
		mstrShortName = pstrShortName;
	}
	
	@Column(name = "SHORT_NAME", nullable = true)
	public String getShortName()
	{
		return mstrShortName;
	}
	
	
	public void setLongName(String pstrName)
	{
		mstrLongName = pstrName;
	}
	
	@Column(name = "LONG_NAME", nullable = true)
	public String getLongName()
	{
		return mstrLongName;
	}
	
    public void setUserComment(String pstrUserComment)
    {
		mstrUserComment = pstrUserComment;
	}

	@Column(name = "USER_COMMENT", nullable = true, length = 10240)
	@Lob
	public String getUserComment()
	{
		return mstrUserComment;
	}
	

	public POCommonDataProbs getCommonDataProps()
	{
		return moCommonProbs;
	}

	public void setCommonDataProps(POCommonDataProbs poProbs)
	{
		moCommonProbs = poProbs;
	}
	
	
	public void setStationResources(Set<PO2PDAStationResource> poResources)
	{
		mRessources = poResources;
	}
	
	/**
	 * mappedBy names the PDAStationFK property of PO2PDAStationResource as the other side of the
	 * link; with CascadeType.ALL, persisting, merging or removing a station does the same to every
	 * entry in this set.
	 */
	@OneToMany(mappedBy = "PDAStationFK", fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	public Set<PO2PDAStationResource> getStationResources()
	{
		return mRessources;
	}
}
