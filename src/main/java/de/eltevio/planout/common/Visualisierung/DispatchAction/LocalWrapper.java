package de.eltevio.planout.common.Visualisierung.DispatchAction;

/**
 * Key holding a project and task id pair.
 */
class LocalWrapper implements Comparable<LocalWrapper> {
	long mlProjectID;
	long mlTaskID;

	/**
	 * Orders by project id, then by task id.
	 */
	public int compareTo(LocalWrapper o) {
		if (mlProjectID != o.mlProjectID)
			return Long.compare(mlProjectID, o.mlProjectID);
		else
			return Long.compare(mlTaskID, o.mlTaskID);
	}
}
