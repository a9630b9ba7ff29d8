package com.dlsc.djt.table;

import java.awt.Dimension;
import java.awt.event.MouseEvent;

/** 
 *  Adapter class of DjtTableListener.
 */
public class DjtTableAdapter
implements DjtTableListener
{
	// Wird aufgerufen, wenn einzelne Tabelleneintraege geaendert wurden.
	public void tableEntriesChange(DjtTableEntry[] pEntries)
	{
	}

	// Wird aufgerufen, wenn einzelne Eintraege aktualisiert werden sollen.
	public void tableValuesChange(int firstRow, int visibleRows, int rowCount)
	{
	}

	// Wird aufgerufen, wenn sich Tabellenkategorien geaendert haben.
	public void tableCategoriesChange(DjtCategory[] pCategories)
	{
	}
	
	// Wird aufgerufen, wenn einzelne Tabelleneintraege selektiert wurden.
	public void tableSelectionChange(DjtTableEntry pEntry, boolean pIsSelected)
	{
	}
	
	// Wird aufgerufen, wenn sich die Groesse der Tabelle geaendert hat.
	public void tableSizeChange(Dimension pSize)
	{
	}

	// Wird aufgerufen, wenn eine Entry in der DjtTable 
	// angeklickt wurde
	public void tableMouseEvent(DjtTableEntry pEntry, MouseEvent pEvent)
	{
	}


}
