/*
 * JPA entity for groups stored with the user hierarchy: rows whose discriminator is "G" load as
 * POGroup2. Membership is kept as POGroupUserRelation2 link objects. Ten integer admin status
 * values map to columns ADMINSTATUS1_PERM through ADMINSTATUS10_PERM.
 */
package de.eltevio.planout.common.dataObject;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;

@Entity
@DiscriminatorValue(value="G")
public class POGroup2 extends POUser2 {
	
    private Set<POGroupUserRelation2> moUsers = new HashSet<POGroupUserRelation2>();

    /**
     * All ten start at -1 on a new object; loading replaces them with the stored column values.
     */
    private int miAdminStatus1 = -1;
    private int miAdminStatus2 = -1;
    private int miAdminStatus3 = -1;
    private int miAdminStatus4 = -1;
    private int miAdminStatus5 = -1;
    private int miAdminStatus6 = -1;
    private int miAdminStatus7 = -1;
    private int miAdminStatus8 = -1;
    private int miAdminStatus9 = -1;
    private int miAdminStatus10 = -1;

    /**
     * mappedBy makes the relation's userGroup property the owning side. A link is saved for this
     * group only when its userGroup is set; adding it to this set alone writes no foreign key.
     * Links load eagerly with the group and are persisted and merged along with it, but removal
     * does not cascade to them.
     */
    @OneToMany(mappedBy="userGroup", fetch=FetchType.EAGER, cascade={CascadeType.PERSIST,CascadeType.MERGE})
	public Set<POGroupUserRelation2> getUsers(){
		return moUsers;
	}

	/**
	 * Replaces the set reference without copying it; with getter-mapped properties, the provider
	 * also calls this setter when loading.
	 */
	public void setUsers(Set<POGroupUserRelation2> poSet){
		moUsers = poSet;
	}

    public void setAdminStatus1(int piStatus) {
        miAdminStatus1 = piStatus;
    }
    
    @Column(name = "ADMINSTATUS1_PERM")
    public int getAdminStatus1() {
        return miAdminStatus1;
    }

    public void setAdminStatus2(int piStatus) {
        miAdminStatus2 = piStatus;
    }
    
    @Column(name = "ADMINSTATUS2_PERM")
    public int getAdminStatus2() {
        return miAdminStatus2;
    }

    public void setAdminStatus3(int piStatus) {
        miAdminStatus3 = piStatus;
    }
    
    @Column(name = "ADMINSTATUS3_PERM")
    public int getAdminStatus3() {
        return miAdminStatus3;
    }

    public void setAdminStatus4(int piStatus) {
        miAdminStatus4 = piStatus;
    }
    
    @Column(name = "ADMINSTATUS4_PERM")
    public int getAdminStatus4() {
        return miAdminStatus4;
    }

    public void setAdminStatus5(int piStatus) {
        miAdminStatus5 = piStatus;
    }
    
    @Column(name = "ADMINSTATUS5_PERM")
    public int getAdminStatus5() {
        return miAdminStatus5;
    }

    public void setAdminStatus6(int piStatus) {
        miAdminStatus6 = piStatus;
    }
    
    @Column(name = "ADMINSTATUS6_PERM")
    public int getAdminStatus6() {
        return miAdminStatus6;
    }

    public void setAdminStatus7(int piStatus) {
        miAdminStatus7 = piStatus;
    }
    
    @Column(name = "ADMINSTATUS7_PERM")
    public int getAdminStatus7() {
        return miAdminStatus7;
    }

    public void setAdminStatus8(int piStatus) {
        miAdminStatus8 = piStatus;
    }
    
    @Column(name = "ADMINSTATUS8_PERM")
    public int getAdminStatus8() {
        return miAdminStatus8;
    }

    public void setAdminStatus9(int piStatus) {
        miAdminStatus9 = piStatus;
    }
    
    @Column(name = "ADMINSTATUS9_PERM")
    public int getAdminStatus9() {
        return miAdminStatus9;
    }

    public void setAdminStatus10(int piStatus) {
        miAdminStatus10 = piStatus;
    }
    
    @Column(name = "ADMINSTATUS10_PERM")
    public int getAdminStatus10() {
        return miAdminStatus10;
    }

    
}
