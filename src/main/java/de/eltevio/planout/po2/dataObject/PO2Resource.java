/*
 * Holds a planning resource with a capacity figure and a morning and afternoon working window for
 * each weekday, a capacity calculation type, a sorted list of child resources and a set of role
 * resource ids. Children are added and removed here and handed out only as copies, while
 * depth-first traversal builds the full descendant list from which the leaf resources are picked.
 * The role ids count as extra parents: getAllParentResources looks them up through the
 * JPOInterface singleton and merges them with the inherited parents. The readable, writeable and
 * deleteable checks then require every one of those parents to allow the action before asking this
 * resource's own permission delegate.
 */
package de.eltevio.planout.po2.dataObject;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;

public class PO2Resource extends JPOInterfaceResource
{
   private static Category LOG = OCLogCategory.getInstance(PO2Resource.class);
   
   /**
    * Capacity per weekday; all seven start at 0.0 and are reset to 0.0 by clear().
    */
   protected double mdCapMonday;
   protected double mdCapTuesday;
   protected double mdCapWednesday;
   protected double mdCapThursday;
   protected double mdCapFriday;
   protected double mdCapSaturday;
   protected double mdCapSunday;

   /**
    * Start and end of the morning and afternoon working windows per weekday; these and the
    * calendar work times below start as null and clear() does not touch them.
    */
   private Date moMondayAMFrom;
   private Date moMondayAMUntil;
   private Date moMondayPMFrom;
   private Date moMondayPMUntil;

   private Date moTuesdayAMFrom;
   private Date moTuesdayAMUntil;
   private Date moTuesdayPMFrom;
   private Date moTuesdayPMUntil;

   private Date moWednesdayAMFrom;
   private Date moWednesdayAMUntil;
   private Date moWednesdayPMFrom;
   private Date moWednesdayPMUntil;

   private Date moThursdayAMFrom;
   private Date moThursdayAMUntil;
   private Date moThursdayPMFrom;
   private Date moThursdayPMUntil;

   private Date moFridayAMFrom;
   private Date moFridayAMUntil;
   private Date moFridayPMFrom;
   private Date moFridayPMUntil;

   private Date moSaturdayAMFrom;
   private Date moSaturdayAMUntil;
   private Date moSaturdayPMFrom;
   private Date moSaturdayPMUntil;

   private Date moSundayAMFrom;
   private Date moSundayAMUntil;
   private Date moSundayPMFrom;
   private Date moSundayPMUntil;

   private Date moCalWorkTimeAM;
   private Date moCalWorkTimePM;

   /**
    * Selects the capacity calculation; STANDARD by default and again after clear().
    */
   protected POTypeCapCalc moCapType = POTypeCapCalc.STANDARD;
   private boolean mbUsedInDetaildPlanning = false;
   /**
    * Returned by reference from getResourceDependencies, so callers edit this very set.
    */
   protected Set<PO2ResourceDependency> moResDependencies = new HashSet<PO2ResourceDependency>();
   /**
    * Kept sorted by addResource, which re-sorts the whole list after each insert; removal keeps
    * the order of the rest.
    */
   private List<PO2Resource> mcolChildren = new ArrayList<PO2Resource>();

   /**
    * Ids of resources that getAllParentResources adds as parents, so their permissions also
    * restrict this resource.
    */
   private Set<Long> moResourceRoles = new HashSet<Long>();

   
   @Override
   protected void initObject() {
       super.initObject();
       
       setProperty("cost_section", "");
       setProperty("UPDATEDON", new Date());
       setProperty("hourly_wage_rate", Double.valueOf(0.0));
       setProperty("holiday_hourly_wage_rate", Double.valueOf(0.0));
       setProperty("overtime_hourly_wage_rate", Double.valueOf(0.0));
   }

   public void setCapMonday( final double pdCap )
   {
      mdCapMonday = pdCap;
   }

   public void setUsedInDetailedPlanning( final boolean pbPlan )
   {
      mbUsedInDetaildPlanning = pbPlan;
   }

   public boolean getUsedInDetailedPlanning()
   {
      return mbUsedInDetaildPlanning;
   }

   public double getCapMonday()
   {
      return mdCapMonday;
   }

   public void setCapTuesday( final double pdCap )
   {
      mdCapTuesday = pdCap;
   }

   public double getCapTuesday()
   {
      return mdCapTuesday;
   }

   public void setCapWednesday( final double pdCap )
   {
      mdCapWednesday = pdCap;
   }

   public double getCapWednesday()
   {
      return mdCapWednesday;
   }

   public void setCapThursday( final double pdCap )
   {
      mdCapThursday = pdCap;
   }

   public double getCapThursday()
   {
      return mdCapThursday;
   }

   public void setCapFriday( final double pdCap )
   {
      mdCapFriday = pdCap;
   }

   public double getCapFriday()
   {
      return mdCapFriday;
   }

   public void setCapSaturday( final double pdCap )
   {
      mdCapSaturday = pdCap;
   }

   public double getCapSaturday()
   {
      return mdCapSaturday;
   }

   public void setCapSunday( final double pdCap )
   {
      mdCapSunday = pdCap;
   }

   public double getCapSunday()
   {
      return mdCapSunday;
   }

   public void setCapType( POTypeCapCalc poType )
   {
      this.moCapType = poType;
   }

   public POTypeCapCalc getCapType()
   {
      return moCapType;
   }

   /**
    * Resets the inherited state, the seven capacities and the capacity type; the time windows,
    * children, roles and dependencies are left as they are.
    */
   public void clear()
   {
      super.clear();
      mdCapMonday = 0.0;
      mdCapTuesday = 0.0;
      mdCapWednesday = 0.0;
      mdCapThursday = 0.0;
      mdCapFriday = 0.0;
      mdCapSaturday = 0.0;
      mdCapSunday = 0.0;
      moCapType = POTypeCapCalc.STANDARD;
   }
   
   /**
    * Returns a new Vector, so adding to or removing from the result does not change this
    * resource's children.
    */
   public List<PO2Resource> getChildren()
   {
      return new Vector<PO2Resource>(mcolChildren);
   }

   /**
    * A null child is rejected with false and the list stays unchanged; otherwise the child is
    * appended and the list re-sorted by the resources' natural order. The same child can be added
    * twice, since a list keeps duplicates.
    */
   public boolean addResource( PO2Resource poChild )
   {
      if( null != poChild ) {
         boolean lbReturn = mcolChildren.add( poChild );
         Collections.sort( mcolChildren );
         return lbReturn;
      }
      else {
         return false;
      }
   }

   /**
    * Removes the first entry equal to the given child and reports whether one was found.
    */
   public boolean removeResource( PO2Resource poChild )
   {
      return mcolChildren.remove( poChild );
   }
   
   public void removeResource(long plID){
	   // Iterates over the copy from getChildren while removing from mcolChildren, so the removal
	   // cannot disturb the iteration; the break stops after the first child with a matching id,
	   // leaving any later duplicate in place.
	   Iterator<PO2Resource> loIter = getChildren().iterator();
	   while(loIter.hasNext()){
		   PO2Resource loOneRes = loIter.next();
		   if(loOneRes.getID() == plID){
			   mcolChildren.remove(loOneRes);
			   break;
		   }
	   }
   }

   /**
    * Appends all descendants depth-first in pre-order: each child goes in before its own subtree.
    * For A with children B and C, where B has child D, the list receives B, D, C. The children
    * must form a tree, since a resource reachable from itself would recurse without end.
    */
   public void getChildrenRecursiv( Collection poChildList )
   {
      // Works on an array snapshot of the children, so the loop sees a fixed set even if the list
      // is changed during the walk.
      Object[] lChildren = mcolChildren.toArray();
      for( int i = 0; i < lChildren.length; i++ ) {
         PO2Resource child = (PO2Resource)lChildren[i];
         poChildList.add( child );
         child.getChildrenRecursiv( poChildList );
      }
   }

   /**
    * A resource without children is its own only leaf and the result is just this resource.
    * Otherwise it returns the descendants that have no children, never this resource itself; for
    * the tree A with children B and C, and B with child D, A yields D and C.
    */
   public Collection<PO2Resource> getLeafResources()
   {
      Collection<Object> loTemp = new Vector<Object>();
      getChildrenRecursiv( loTemp );
      Collection<PO2Resource> loRet = new Vector<PO2Resource>();
      if( loTemp.size() == 0 ) {
         loRet.add( this );
      } else {
          for( Object loOneRes: loTemp ) {
              if(((PO2Resource)loOneRes).getChildren().size() == 0) {
                  loRet.add( (PO2Resource)loOneRes );
              }
          }
      }
      return loRet;
   }

   @Override
   public Collection<Long> hasSubResource() {
       Collection<Long> loIds = new Vector<Long>();
       for( PO2Resource loRes: getChildren() ) {
           loIds.add( loRes.getID() );
       }
       return loIds.size() == 0 ? null : loIds;
   }
   
   @Override
   public Vector getChilds()
   {
      return new Vector<PO2Resource>(mcolChildren);
   }

    /**
     * Stores the given set itself, so later changes to it by the caller show up here.
     */
    public void setResourceRoles(final Set<Long> poResRoles) {
      moResourceRoles = poResRoles;
    }

    /**
     * Returns the live set, so changes by the caller affect this resource directly.
     */
    public Set<Long> getResourceRoles() {
      return moResourceRoles;
    }

    /**
     * Deep copy of the child tree. super.clone() still shares the children list with the original,
     * so the list is replaced before any child is copied. Otherwise r.addResource would add the
     * copies into the original's list. The role set is copied as well, so changing the copy's
     * roles leaves the original's. Any exception is turned into an InternalError.
     */
    @Override
    public synchronized Object clone() {
        PO2Resource r;
        try {
            // super.clone() copies fields shallowly, so the children list and the role set are
            // replaced right after, before any child is added.
            r = (PO2Resource)super.clone();
            r.mcolChildren = new ArrayList<PO2Resource>();
            r.moResourceRoles = new HashSet<Long>(moResourceRoles);
            Object[] children = mcolChildren.toArray();
            for (int i = 0; i < children.length; i++) {
                PO2Resource child = (PO2Resource)children[i];
                // Each child's clone copies its own subtree in turn, so the whole tree below is
                // duplicated, and addResource re-sorts the new list as the copies go in.
                child = (PO2Resource)child.clone();
                r.addResource(child);
            }
            return r;
        } catch (Exception e){
            throw new InternalError();
        }
    }

    /**
     * Always returns null here.
     */
    public String getLabel()
    {
       return null;
    }

   
    /**
     * Two fixed instances stand for the calculation types; the private constructor allows no
     * others. toString yields the short name and shouldSelect the flag given at construction.
     */
    public static class POTypeCapCalc implements Serializable
    {
       /**
        * Not selected by default, unlike STANDARD, whose flag is true.
        */
       public final static POTypeCapCalc WEEK_DAY = new POTypeCapCalc("W", false);
       public final static POTypeCapCalc STANDARD = new POTypeCapCalc("D", true);
       
       private final String mstrName;
       private final boolean mbSelected;
       
       private POTypeCapCalc(String pstrName, boolean pbSelected)
       {
          mstrName = pstrName;
          mbSelected = pbSelected;
       }
       
       /**
        * Compares only the short names, so the two constants are told apart by "W" versus "D".
        */
       public boolean equals(POTypeCapCalc poObject)
       {
          return mstrName.equals( poObject.mstrName );
       }
       
       public boolean shouldSelect()
       {
          return mbSelected;
       }
       
       @Override
       public String toString()
       {
          return mstrName;
       }
    }

    public Set<PO2ResourceDependency> getResourceDependencies() {
        return moResDependencies;
    }
    
    /**
     * Starts from the inherited parents and adds the resource looked up for each role id. Passing
     * the result through a HashSet removes duplicates, such as a role resource that is also an
     * ordinary parent, but the order of the returned Vector is not kept.
     */
    public Vector<JPOInterfaceResource> getAllParentResources() {
        
        Vector<JPOInterfaceResource> loVec = super.getAllParentResources();
        if(getResourceRoles().size() > 0) {
            Iterator<Long> loIter = getResourceRoles().iterator();
            while(loIter.hasNext()){
                loVec.add(JPOInterface.getInstance().getResource(loIter.next().longValue()));
            }
        }
        return new Vector<JPOInterfaceResource>(new HashSet<JPOInterfaceResource>(loVec));
    }

    public Date getMondayAMFrom() {
        return moMondayAMFrom;
    }

    public void setMondayAMFrom(Date moMondayAMFrom) {
        this.moMondayAMFrom = moMondayAMFrom;
    }

    public Date getMondayPMFrom() {
        return moMondayPMFrom;
    }

    public void setMondayPMFrom(Date moMondayPMFrom) {
        this.moMondayPMFrom = moMondayPMFrom;
    }

    public Date getMondayAMUntil() {
        return moMondayAMUntil;
    }

    public void setMondayAMUntil(Date moMondayAMUntil) {
        this.moMondayAMUntil = moMondayAMUntil;
    }

    public Date getMondayPMUntil() {
        return moMondayPMUntil;
    }

    public void setMondayPMUntil(Date moMondayPMUntil) {
        this.moMondayPMUntil = moMondayPMUntil;
    }

    public Date getTuesdayAMFrom() {
        return moTuesdayAMFrom;
    }

    public void setTuesdayAMFrom(Date moTuesdayAMFrom) {
        this.moTuesdayAMFrom = moTuesdayAMFrom;
    }

    public Date getTuesdayPMFrom() {
        return moTuesdayPMFrom;
    }

    public void setTuesdayPMFrom(Date moTuesdayPMFrom) {
        this.moTuesdayPMFrom = moTuesdayPMFrom;
    }

    public Date getTuesdayAMUntil() {
        return moTuesdayAMUntil;
    }

    public void setTuesdayAMUntil(Date moTuesdayAMUntil) {
        this.moTuesdayAMUntil = moTuesdayAMUntil;
    }

    public Date getTuesdayPMUntil() {
        return moTuesdayPMUntil;
    }

    public void setTuesdayPMUntil(Date moTuesdayPMUntil) {
        this.moTuesdayPMUntil = moTuesdayPMUntil;
    }

    public Date getWednesdayAMFrom() {
        return moWednesdayAMFrom;
    }

    public void setWednesdayAMFrom(Date moWednesdayAMFrom) {
        this.moWednesdayAMFrom = moWednesdayAMFrom;
    }

    public Date getWednesdayPMFrom() {
        return moWednesdayPMFrom;
    }

    public void setWednesdayPMFrom(Date moWednesdayPMFrom) {
        this.moWednesdayPMFrom = moWednesdayPMFrom;
    }

    public Date getWednesdayAMUntil() {
        return moWednesdayAMUntil;
    }

    public void setWednesdayAMUntil(Date moWednesdayAMUntil) {
        this.moWednesdayAMUntil = moWednesdayAMUntil;
    }

    public Date getWednesdayPMUntil() {
        return moWednesdayPMUntil;
    }

    public void setWednesdayPMUntil(Date moWednesdayPMUntil) {
        this.moWednesdayPMUntil = moWednesdayPMUntil;
    }

    public Date getThursdayAMFrom() {
        return moThursdayAMFrom;
    }

    public void setThursdayAMFrom(Date moThursdayAMFrom) {
        this.moThursdayAMFrom = moThursdayAMFrom;
    }

    public Date getThursdayPMFrom() {
        return moThursdayPMFrom;
    }

    public void setThursdayPMFrom(Date moThursdayPMFrom) {
        this.moThursdayPMFrom = moThursdayPMFrom;
    }

    public Date getThursdayAMUntil() {
        return moThursdayAMUntil;
    }

    public void setThursdayAMUntil(Date moThursdayAMUntil) {
        this.moThursdayAMUntil = moThursdayAMUntil;
    }

    public Date getThursdayPMUntil() {
        return moThursdayPMUntil;
    }

    public void setThursdayPMUntil(Date moThursdayPMUntil) {
        this.moThursdayPMUntil = moThursdayPMUntil;
    }

    public Date getFridayAMFrom() {
        return moFridayAMFrom;
    }

    public void setFridayAMFrom(Date moFridayAMFrom) {
        this.moFridayAMFrom = moFridayAMFrom;
    }

    public Date getFridayPMFrom() {
        return moFridayPMFrom;
    }

    public void setFridayPMFrom(Date moFridayPMFrom) {
        this.moFridayPMFrom = moFridayPMFrom;
    }

    public Date getFridayAMUntil() {
        return moFridayAMUntil;
    }

    public void setFridayAMUntil(Date moFridayAMUntil) {
        this.moFridayAMUntil = moFridayAMUntil;
    }

    public Date getFridayPMUntil() {
        return moFridayPMUntil;
    }

    public void setFridayPMUntil(Date moFridayPMUntil) {
        this.moFridayPMUntil = moFridayPMUntil;
    }

    public Date getSaturdayAMFrom() {
        return moSaturdayAMFrom;
    }

    public void setSaturdayAMFrom(Date moSaturdayAMFrom) {
        this.moSaturdayAMFrom = moSaturdayAMFrom;
    }

    public Date getSaturdayPMFrom() {
        return moSaturdayPMFrom;
    }

    public void setSaturdayPMFrom(Date moSaturdayPMFrom) {
        this.moSaturdayPMFrom = moSaturdayPMFrom;
    }

    public Date getSaturdayAMUntil() {
        return moSaturdayAMUntil;
    }

    public void setSaturdayAMUntil(Date moSaturdayAMUntil) {
        this.moSaturdayAMUntil = moSaturdayAMUntil;
    }

    public Date getSaturdayPMUntil() {
        return moSaturdayPMUntil;
    }

    public void setSaturdayPMUntil(Date moSaturdayPMUntil) {
        this.moSaturdayPMUntil = moSaturdayPMUntil;
    }

    public Date getSundayAMFrom() {
        return moSundayAMFrom;
    }

    public void setSundayAMFrom(Date moSundayAMFrom) {
        this.moSundayAMFrom = moSundayAMFrom;
    }

    public Date getSundayPMFrom() {
        return moSundayPMFrom;
    }

    public void setSundayPMFrom(Date moSundayPMFrom) {
        this.moSundayPMFrom = moSundayPMFrom;
    }

    public Date getSundayAMUntil() {
        return moSundayAMUntil;
    }

    public void setSundayAMUntil(Date moSundayAMUntil) {
        this.moSundayAMUntil = moSundayAMUntil;
    }

    public Date getSundayPMUntil() {
        return moSundayPMUntil;
    }

    public void setSundayPMUntil(Date moSundayPMUntil) {
        this.moSundayPMUntil = moSundayPMUntil;
    }

    public void setCalWorkTimeAM(Date poDate) {
       moCalWorkTimeAM = poDate;
    }
    
    public void setCalWorkTimePM(Date poDate) {
        moCalWorkTimePM = poDate;
    }
    
    public Date getCalWorkTimeAM() {
       return moCalWorkTimeAM;
    }

    public Date getCalWorkTimePM() {
        return moCalWorkTimePM;
    }
    
    @Override
    public boolean isReadable()
    {
       // One parent that denies read access is enough to deny it here; only when all parents allow
       // it does the inherited permission delegate decide. Each call rebuilds the parent list,
       // including the role lookups.
       for(JPOInterfaceResource loRes: getAllParentResources()) {
          if(!loRes.isReadable())
             return false;
       }
       return mPermissionDelegate.isReadable();
    }
    
    @Override
    public boolean isWriteable()
    {
       // Same rule as isReadable: any parent that is not writeable blocks writing, and otherwise
       // the inherited permission delegate decides.
       for(JPOInterfaceResource loRes: getAllParentResources()) {
          if(!loRes.isWriteable())
             return false;
       }
       return mPermissionDelegate.isWriteable();
    }
    
    @Override
    public boolean isDeleteable()
    {
       // Same rule again for deletion: the first parent that forbids it ends the check with false,
       // and only then does the inherited permission delegate answer.
       for(JPOInterfaceResource loRes: getAllParentResources()) {
          if(!loRes.isDeleteable())
             return false;
       }
       return mPermissionDelegate.isDeleteable();
    }
}
