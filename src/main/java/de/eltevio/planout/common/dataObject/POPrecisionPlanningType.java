package de.eltevio.planout.common.dataObject;

import de.eltevio.planout.common.language.JPOMessages;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * Fixed set of planning precisions; instances exist only as the static constants below.
 */
public class POPrecisionPlanningType implements Serializable {
	/**
	* the list of all types, for the GUI (to have a selection)
	*/
	private static List<POPrecisionPlanningType> moAllTypes = new Vector<POPrecisionPlanningType>();
	
	/**
	* type for planning one task per day
	*/
	public static final POPrecisionPlanningType TYPE_ONE_PER_DAY = new POPrecisionPlanningType(0, JPOMessages.getString("one_task_per_day"), JPOMessages.getString("one_task_per_day_description"));
	/**
	* type for AM and PM planning
	*/
	public static final POPrecisionPlanningType TYPE_AM_PM = new POPrecisionPlanningType(1, JPOMessages.getString("AM_and_PM"), JPOMessages.getString("AM_and_PM_description"));
	
	private int msType;
	private String mstrShortName;
	private String mstrDescription;
	/**
	 * get the type, casted from an integer [value]
	 * @param piType An integer value
	 * @return the types object or null, in case there is no right one.
	 */
	public static POPrecisionPlanningType parse(int piType)
	{
		// Linear search over the registered types; an unknown number returns null.
		for(POPrecisionPlanningType loType : moAllTypes)
		{
			if(loType.getType() == piType)
			{
				return loType;
			}
		}
		return null;
	}
	/**
	 * get the type
	 * @return the type number
	 */
	public int getType()
	{
		return msType;
	}
	
	/**
	 * get the short name
	 * @return the short name
	 */
	public String getShortName()
	{
		return mstrShortName;
	}
	
	/**
	 * get the [Description]
	 * @return the description
	 */
	public String getDescription()
	{
		return mstrDescription;
	}
	
	/**
	 * get a list of all available types. if there are some new types, add them in the declaration stage. 
	 * @return A list of all available types
	 */
	public static List<POPrecisionPlanningType> getAllTypes()
	{
		// The live shared list, not a copy; changes by callers affect every later parse.
		return moAllTypes;
	}
	
	/**
	 * creates a type and registers it in the list of all types
	 * @param psType The [Type]
	 * @param pstrShortName The short name
	 * @param pstrDescription the description
	 */
	private POPrecisionPlanningType(int psType, String pstrShortName, String pstrDescription)
	{
		super();
		msType = psType;
		mstrShortName = pstrShortName;
		mstrDescription = pstrDescription;
		
		moAllTypes.add(this);
	}
	
	/**
	 * Equality by type number only; hashCode is not overridden to match, so hash-based collections
	 * may treat equal types as different.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof POPrecisionPlanningType)
		{
			return msType == ((POPrecisionPlanningType)obj).msType;
		}
		else
		{
			return false;
		}
	}
}
