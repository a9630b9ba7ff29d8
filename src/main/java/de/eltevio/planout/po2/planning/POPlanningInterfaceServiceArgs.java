/*
 * Scans launch arguments for -extID and -view, each taking the following argument as its value,
 * and for a -hideLogin flag.
 */
package de.eltevio.planout.po2.planning;

import java.util.Arrays;
import java.util.List;

public class POPlanningInterfaceServiceArgs
{
	public String mstrExternalID;

	public String mstrView;
	
	public boolean mbHideLogin = false;

	public static POPlanningInterfaceServiceArgs parse(String[] args)
	{
		POPlanningInterfaceServiceArgs loRet = new POPlanningInterfaceServiceArgs();

		List<String> argsList = Arrays.asList(args);
		// indexOf finds only the first, case-sensitive occurrence. An -extID or -view given last
		// stays null, and a following flag is taken as the value: "-extID -view" sets the external
		// ID to "-view".
		int liIndexExtID = argsList.indexOf("-extID");
		int liIndexView = argsList.indexOf("-view");
		int liIndexHideLogin = argsList.indexOf("-hideLogin");

		// unsauberes Parsing...
        if (liIndexExtID >= 0 && argsList.size() >= liIndexExtID + 2)
		{
			loRet.mstrExternalID = argsList.get((liIndexExtID + 1));
		}
		if (liIndexView >= 0 && argsList.size() >= (liIndexView + 2))
		{
			loRet.mstrView = argsList.get((liIndexView + 1));
		}
		if (liIndexHideLogin >= 0)
		{
			loRet.mbHideLogin = true;
		}

		return loRet;
	}

}
