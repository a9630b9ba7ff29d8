/*
 * Persistent link row in T_USER_RESOURCE_RELATION tying one user to one resource through plain
 * long keys. Neither key is a JPA relationship, so loading a link yields only the numbers, and
 * nothing in this class keeps the same user-resource pair from being stored twice.
 */
package de.eltevio.planout.common.dataObject;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

@Entity
@Table(name="T_USER_RESOURCE_RELATION")
public class POUserResourceRelation implements Serializable {
	private long  mlID;
	private long  mlResFK;
	private long  mlUserFK;
	
	/**
	 * Keys are taken one per insert from the T_ID row T_USER_RESOURCE_RELATION, starting at 1.
	 */
	@Id
	@TableGenerator(name = "next_id_userresrel", table = "T_ID", pkColumnValue = "T_USER_RESOURCE_RELATION", valueColumnName = "ACT_ID", pkColumnName = "TNAME_ID", allocationSize = 1, initialValue=1)
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "next_id_userresrel")
	@Column(name="USER_RESOURCE_ID")	
	public long getID(){
		return mlID;
	}
	
	public void setID(long piID){
		mlID = piID;
	}
	
	public void setResourceFK(long plResFK){
		mlResFK = plResFK;
	}
	
	@Column(name="RESOURCE_FK")
	public long getResourceFK(){
		return mlResFK;
	}
	
	public void setUserFK(long plUserFK){
		mlUserFK = plUserFK;
	}
	
	@Column(name="USER_FK")
	public long getUserFK(){
		return mlUserFK;
	}
	
}
