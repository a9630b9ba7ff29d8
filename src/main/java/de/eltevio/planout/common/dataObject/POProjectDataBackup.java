/*
 * Container for a backup of project data in three public TreeMaps for projects, tasks and links,
 * each sorted by key. LINK_KEY gives link entries a key ordered by successor ID, then predecessor
 * ID.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;

import java.util.TreeMap;

/**
 * <p>Beschreibung: Klasse, die alle Projektdaten enthält (backup!)</p>
 */

public class POProjectDataBackup
{
	/**
	 * Konstruktor
	 */
	public POProjectDataBackup()
	{
		
	}
	//Sortierung nach Key!!!
	public TreeMap moProjects = new TreeMap();
	public TreeMap moTasks = new TreeMap();
	public TreeMap moLinks = new TreeMap();

///////////////////Sachen für den Sort/////////////////////
	public static class LINK_KEY implements Comparable
	{
		private long mlFromFK = 0;
		private long mlToFK = 0;
		public LINK_KEY(JPOInterfaceRelation poLink)
		{
			this.mlFromFK = poLink.getPredID();
			this.mlToFK = poLink.getSuccID();
		}
		/**
		 * Example: links 3→5, 1→6, 1→5 sort as 1→5, 3→5, 1→6. TreeMap uses only this method, so
		 * two keys with the same pair replace each other. Comparing with a non-LINK_KEY throws
		 * ClassCastException.
		 */
		public int compareTo(Object poObject)
		{
			LINK_KEY lo2 = (LINK_KEY)poObject;
			
			if (this.mlToFK>lo2.mlToFK) return 1;
			if (this.mlToFK<lo2.mlToFK) return -1;
			if (this.mlFromFK>lo2.mlFromFK) return 1;
			if (this.mlFromFK<lo2.mlFromFK) return -1;
			return 0;
		}
	}
//////////////////////////////////////////////////////////////	

}
