package de.eltevio.planout.common.dataObject;

import de.eltevio.planout.common.exception.POException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Objects of this class are passed to the schedule engine via the Po project object.
 * The use is comparable to a trigger...
 */
public class POScheduleParameter
{

  /**
   * Public fields are read directly by the schedule engine. This flag and
   * mbMovePrecisionPlanningTasks start true; mbFollowMultiProjectLinks starts false.
   */
  public boolean mbAdjustToWorkcalendar = true;
  
  
  /*
   * If true: move all dependent tasks if there exists a dependent task and left move is not possible.
   */
  public boolean mbMoveDependentTasks;

  /*
   * If true: move in forward direction.
   */
  public boolean mbMoveDirectionFwd;

  /*
   * If true: move all parent tasks.
   */
  public boolean mbMoveParents;

  /*
   * If true then all sub tasks are moved.
   */
  public boolean mbMoveSubTasks;

  /*
   * Calculate all burdons.
   */
  public boolean mbForceCalcBurdons;

  
  /*
   * Dispatching rule to use.
   */
  public int miDispatchRule;

  /**
   * Constants for ressource dispatching rules.
   */
  public static final int DISPATCH_DEFAULT        = 0;
  /**
   * Valid values for miDispatchRule. setDispatchInstructions does not check the range.
   */
  public static final int DISPATCH_AVAYLABILITY   = 1;
  public static final int DISPATCH_EQUAL          = 2;
  
  /**
   * If true the load maximum is not exceeded.
   */
  public boolean mbUseLoadMax;
  
  /**
   * If true the current burdons are ignored.
   */
  public boolean mbIgnoreCurrentBurdons;

  /**
   * If true an alternative ressource capacity maximum is used.
   */
  public boolean mbUseResLoadMax;

  /**
   * Load max factor to use.
   */
  public float mfLoadMax;
  
  /** Collection with no double occurencies of all tasks touched during a scheduling run.
   */
  public Vector mvTouchedTasks;
  
  /**
   * All errors which occour a during the scheduling process are collected here.
   */
  protected Vector mvScheduleErrors;
  
  /**
   * Vector with texts to be displayed to the user. 
   */
  protected Vector mvScheduleHints = new Vector();
    
  /**
   * Swtich for shifting the linked projects when rescheduling the current project (activity) 
   */
  public boolean mbFollowMultiProjectLinks = false;

  /**
   * Linked projects moved during the scheduling run.
   */
  protected Collection moLinkedProjects = new HashSet();

  
  public boolean mbMovePrecisionPlanningTasks = true;
  
  /**
   * Creates new parameater object.
   */
  public POScheduleParameter(boolean pbMoveDependentTasks, boolean pbMoveDirectionFwd, boolean pbMoveParents, boolean pbForceCalcBurdons )
  {
    // Defaults: DISPATCH_DEFAULT, no load maximum, sub tasks moved. mbUseResLoadMax and mfLoadMax
    // stay false and 0 until setDispatchInstructions is called.
    mbMoveDependentTasks = pbMoveDependentTasks;
    mbMoveDirectionFwd = pbMoveDirectionFwd;
    mbMoveParents = pbMoveParents;
    mbForceCalcBurdons = pbForceCalcBurdons;
    mvTouchedTasks = new Vector();
    mvScheduleErrors = new Vector();
    this.miDispatchRule = DISPATCH_DEFAULT;
    this.mbUseLoadMax = false;
    this.mbMoveSubTasks = true;
  }  
  
  /**
   * Creates new paramete object.
   */
  public POScheduleParameter(boolean pbMoveDependentTasks, boolean pbMoveDirectionFwd, boolean pbMoveParents, boolean pbForceCalcBurdons, boolean pbMoveSubTasks )
  {
   this(pbMoveDependentTasks,pbMoveDirectionFwd,pbMoveParents,pbForceCalcBurdons);
   // Applied after the four-argument constructor so that it overrides the default of true.
   this.mbMoveSubTasks = pbMoveSubTasks; 
  }

  /**
   * Sets ressource dispatch parameters.
   * @param piDispatchRule use one of the rule constants
   * @param pbUseLoadMax true when a max load is used
   * @param pbUseResLoadMax true when a ressource load max is used, the load max is stored directly at the resource.
   * @param pfLoadMax the load max if used.
   */
  public void setDispatchInstructions( int  piDispatchRule, boolean pbUseLoadMax, boolean pbUseResLoadMax, float pfLoadMax)
  {
    this.miDispatchRule = piDispatchRule;
    this.mbUseLoadMax = pbUseLoadMax;
    this.mbUseResLoadMax = pbUseResLoadMax;
    this.mfLoadMax = pfLoadMax;
  }
  
  /**
   * Sets error list.
   * @param pvErrors vector with error objects
   */
  public void setErrorList( Vector pvErrors)
  {
    // May set null. addError creates a new vector when needed, and errorOccurred treats null as no
    // errors.
    mvScheduleErrors = pvErrors;  
  }  

  /**
   * Gets error list.
   * @return a vector with PO-exceptions - could be null or may be empty
   */
  public Vector getErrorList()
  {
    return mvScheduleErrors;  
  }  

  /**
   * Sets an error occoured during planning process.
   * @param poEx a POException object
   */
  public void addError( POException poEx )
  {
    if ( null == mvScheduleErrors )
    {
      mvScheduleErrors = new Vector();
    }
    mvScheduleErrors.add( poEx );
  }

  /**
   * Adds a hint.
   * @param pstrHint hint string
   */
  public void addHint( String pstrHint)
  {
    // Null hints are accepted here, but getHints calls toString on each one and would then throw
    // NullPointerException.
    mvScheduleHints.add( pstrHint );
  }
  
  /**
   * Cleans hints objects
   */
  public void clearHints()
  {
    mvScheduleHints.clear();
  }
  
  /**
   * Gets a newline separated list of all hints concerning the planning process.
   * @return string with the info or an empty string if no info is available.
   */
  public String getHints()
  {
    StringBuffer loHints = new StringBuffer(); 
    Iterator loHintIter = mvScheduleHints.iterator();
    
    while (loHintIter.hasNext())
    {
      // Every hint is followed by a newline, including the last one. For example, "a" and "b" give
      // "a\nb\n", and no hints give "".
      loHints.append( loHintIter.next().toString() );
      loHints.append("\n");
    }
    return loHints.toString();
  }
  
  /**
   * Returns true if an error has occoured during the scheduling process and the error vector is initialized.
   */
  public boolean errorOccurred()
  {
    if ( null != mvScheduleErrors &&
         mvScheduleErrors.size() > 0 )
    {
      return true;
    }
    else
    {
      return false;
    }  
  }
  
  /**
   * Replaces the collection of Projects which are linked to the current selected Project etc. and 
   * may be moved during the scheduling run.
   * @param poProjects all linked Projects of the current project as an collection of Po-Project-objects.
   */
  public void addLinkedProjects(Collection poProjects)
  {
    // Replaces the collection rather than appending to it. A null argument throws after the set is
    // already cleared. The HashSet drops duplicates using equals and hashCode.
    this.moLinkedProjects.clear();
    this.moLinkedProjects.addAll( poProjects );
  }
  
  /**
   * Adds a Project which is linked to the current selected Project etc. and 
   * may be moved during the scheduling run.
   * @param poProject linked Project of the current project.
   */
  public void addLinkedProject(Object poProject)
  {
    this.moLinkedProjects.add( poProject );
  }
  
  /**
   * Cleans the moLinkedProjects collection. 
   */
  public void clearLinkedProjects()
  {
    this.moLinkedProjects.clear();
  }
  
  /**
   * Retrieves all linked projects of the scheduling run.
   * @return collection with the linked projects
   */
  public Collection getLinkedProjects()
  {
    // Returns the live set, so callers' changes affect this run.
    return this.moLinkedProjects;
  }
  
}
