package de.eltevio.planout.common.dataObject;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

/**
 * Bildet die Zuordnungen von Nutzern zu Gruppen ab
 */
@Entity
@Table(name = "T_GROUP_USERS")
public class POGroupUserRelation2 implements Cloneable, Serializable
{
    private long miID;
    /**
     * Never null on a fresh instance, so clone can copy it without a null check.
     */
    private POUpdateAndCreateFields moUpdateFields = new POUpdateAndCreateFields();
    private POSingleUser2 moSingleUser;
    private POGroup2 moGroup;


    /**
     * Listenkonstruktur
     */
    public POGroupUserRelation2()
    {
    }// end Constructor


    /**
     * Setzt die Zuordnung der Relation zu einem Nutzer
     * 
     * @param poUser <br>
     */
    public void setSingleUser(POSingleUser2 poUser)
    {
        moSingleUser = poUser;
    }// end method setSingleUser()


    /**
     * Weist die Gruppe der Relation zu
     * 
     * @param poGroup <br>
     */
    public void setUserGroup(POGroup2 poGroup)
    {
        moGroup = poGroup;
    }// end method setUserGroup()


    /**
     * Liefert den Nutzer der Relation
     * 
     * @return user <br>
     */
    @ManyToOne
    @JoinColumn(name = "USER_FK")
    public POSingleUser2 getSingleUser()
    {
        return moSingleUser;
    }// end method getSingleUser()


    /**
     * Liefert die Gruppe der Relation
     * 
     * @return group <br>
     */
    @ManyToOne
    @JoinColumn(name = "GROUP_FK")
    public POGroup2 getUserGroup()
    {
        return moGroup;
    }// end method getUserGroup()


    /**
     * Setzt alle Felder zum Aktualisieren und zum Erzeugen
     * 
     * @param poFields UpdateAndCreateFields. <br>
     */
    public void setUpdateAndCreateFields(POUpdateAndCreateFields poFields)
    {
        moUpdateFields = poFields;
    }// setUpdateAndCreateFields()


    /**
     * Holt alle Felder zum Aktualisieren und zum Erzeugen.
     * 
     * @return POUpdateAndCreateFields <br>
     */
    public POUpdateAndCreateFields getUpdateAndCreateFields()
    {
        return moUpdateFields;
    }// end method getUpdateAndCreateFields()


    /**
     * Setzt die ID
     * 
     * @param piID <br>
     */
    public void setID(long piID)
    {
        miID = piID;
    }// end method setID()


    /**
     * Liefert einen Klon der Relation zurueck
     * 
     * @return Klon der Relation <br>
     * @throws CloneNotSupportedException
     */
    protected Object clone() throws CloneNotSupportedException
    {
        POGroupUserRelation2 loRel = (POGroupUserRelation2)super.clone();
        loRel.moUpdateFields = (POUpdateAndCreateFields)moUpdateFields.clone();
        return loRel;
    }// end method clone()


    /**
     * Liefert die ID
     * 
     * @return ID <br>
     */
    @Id
    @TableGenerator(name = "GROUP_USER_ID_GEN", table = "T_ID", pkColumnName = "TNAME_ID", valueColumnName = "ACT_ID", pkColumnValue = "T_GROUP_USERS", initialValue = 1, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.TABLE, generator = "GROUP_USER_ID_GEN")
    @Column(name = "GROUP_USERS_ID")
    public long getID()
    {
        return miID;
    }// end method getID()
}// end class POGroupUserRelation2
