package com.dlsc.djt.gantt;

/** Told when relations between diagram entries are created or destroyed. */
public interface DjtRelationListener {
	/**
	 * Called after a relation between two entries was made or removed.
	 */
	void relationCreated(DjtRelation poRelation);

	void relationDestroyed(DjtRelation poRelation);
}
