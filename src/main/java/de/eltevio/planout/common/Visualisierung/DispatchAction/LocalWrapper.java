package de.eltevio.planout.common.Visualisierung.DispatchAction;

/**
 * Key holding a project and task id pair.
 */
class LocalWrapper implements Comparable<LocalWrapper> {
	long mlProjectID;
	long mlTaskID;

	/**
	 * Returns 1 for any unequal pair in both directions, so it gives equality but no ordering.
	 */
	public int compareTo(LocalWrapper o) {
		if (mlProjectID == o.mlProjectID && mlTaskID == o.mlTaskID)
			return 0;
		else
			return 1;
	}
}
