/*
 * Keeps one process-wide cache of relations, keyed by their link ID in a TreeMap. addLink stores a
 * relation under its ID object, replacing any earlier one. existsLink returns a cached relation
 * only while the projects it belongs to are still referenced. Otherwise it evicts the relation, so
 * lookups also shrink the cache.
 */
package de.eltevio.planout.common.util;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.dataObject.POLinkID;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.TreeMap;

import org.apache.log4j.Category;

public class PODataCache {
	private static Category LOG = OCLogCategory.getInstance(PODataCache.class);
	private static PODataCache moInstance = null;

	/**
	 * Creates the single instance on first call; the private constructor keeps other code from
	 * building more.
	 */
	public static PODataCache getInstance() {
		if (null == moInstance)
			moInstance = new PODataCache();
		return moInstance;
	}

	/**
	 * A TreeMap built without a comparator orders its keys by natural ordering, so the link ID
	 * objects used as keys must be mutually comparable.
	 */
	private TreeMap moLinks = new TreeMap();

	private PODataCache() {
	}

	// Returns the cached link; links whose projects are no longer referenced are dropped from the cache
	public JPOInterfaceRelation existsLink(POLinkID poLinkID) {
		JPOInterfaceRelation loLink = (JPOInterfaceRelation) moLinks.get(poLinkID);
		if (null == loLink)
			return null;

		// A single-project link survives only while its own project reference exists; a
		// multi-project link survives while the project of either endpoint process is still
		// referenced.
		if (!loLink.isMultiProjectLink()) {
			if (loLink.getProjectRef() != null && loLink.getProjectRef().existsReference()) {
			}
			else {
				// Removes the entry by the link's own ID object, then returns null as if nothing
				// had been cached.
				moLinks.remove(loLink.getIDObject());
				LOG.debug(Printf.format(JPOMessages.getString("p_com_linkWirdNichtVerwendetp_com_linkWirdNichtVerwendet"), loLink
						.toString()));
				loLink = null;
			}
		}
		else {
			boolean lbSourceRef = (loLink.getPredObject() instanceof JPOGanttProcess) &&
					((JPOGanttProcess) loLink.getPredObject()).getProjectRef() != null &&
					((JPOGanttProcess) loLink.getPredObject()).getProjectRef().existsReference();
			boolean lbTargetRef = (loLink.getSuccObject() instanceof JPOGanttProcess) &&
					((JPOGanttProcess) loLink.getSuccObject()).getProjectRef() != null &&
					((JPOGanttProcess) loLink.getSuccObject()).getProjectRef().existsReference();
			// One referenced endpoint is enough, so a link between two projects stays cached until
			// both projects are gone.
			if (lbSourceRef || lbTargetRef) {
			}
			else {
				moLinks.remove(loLink.getIDObject());
				LOG.debug(Printf.format(JPOMessages.getString("p_com_linkWirdNichtVerwendetp_com_linkWirdNichtVerwendet"), loLink
						.toString()));
				loLink = null;
			}
		}
		return loLink;
	}

	public void addLink(JPOInterfaceRelation poLink) {
		if (null == poLink)
			return;

		// A link whose ID is already cached replaces the previous entry.
		moLinks.put(poLink.getIDObject(), poLink);
		LOG.debug(Printf.format(JPOMessages.getString("p_com_linkWirdNichtVerwendetp_com_linkzumPufferHinzugef"), poLink
				.toString()));
	}

}
