/*
 * Gathers every task nested below a process or project and builds lookup maps from IDs to tasks,
 * projects and TI data. getAllSubProcsRecursiv walks getTasks depth-first into one shared set, and
 * the map builders call it once per project.
 */
package de.eltevio.common.util;

import de.eltevio.planout.common.dataObject.POTIData2;
import de.eltevio.planout.po2.dataObject.PO2InterfaceProcess;
import de.eltevio.planout.po2.dataObject.PO2Project2;
import de.eltevio.planout.po2.dataObject.PO2Task2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class POProjectUtil
{

	public static Set<PO2Task2> getAllSubProcsRecursiv(PO2InterfaceProcess poParent)
	{
		final Set<PO2Task2> loRet = new HashSet<>();
		getAllSubProcsRecursiv(loRet, poParent);
		return loRet;
	}

	/**
	 * Adds a level's direct tasks before descending into each. The set drops tasks that are equal
	 * by equals and hashCode, and recursion depth equals nesting depth.
	 */
	public static void getAllSubProcsRecursiv(final Set<PO2Task2> poResultSet, final PO2InterfaceProcess poParent)
	{
		poResultSet.addAll(poParent.getTasks());
		for (PO2Task2 loT : poParent.getTasks())
		{
			getAllSubProcsRecursiv(poResultSet, loT);
		}
	}

	public static Map<Long, Long> getTaskToProjectMap(final Set<PO2Project2> poProjects)
	{
		Map<Long, Long> loRet = new HashMap<>();
		for (PO2Project2 loProj : poProjects)
		{
			for (PO2Task2 loTask : getAllSubProcsRecursiv(loProj))
			{
				// A task found under two projects maps to whichever project the HashSet yields
				// last; that order is unspecified.
				loRet.put(loTask.getID(), loProj.getID());
			}
		}
		return loRet;
	}

	public static Map<Long, POTIData2> getIDToTiDataMap(final PO2Task2 t)
	{
		final Map<Long, POTIData2> ret = new HashMap<>();
		for (POTIData2 dat : t.getTIData())
		{
			// TI data with equal IDs keep only the last one iterated.
			ret.put(dat.getID(), dat);
		}
		return ret;
	}

	public static Map<Long, PO2InterfaceProcess> getIdToProcessMap(PO2Project2 poProjects)
	{
		Set<PO2Project2> loSet = new HashSet<>();
		loSet.add(poProjects);
		return getIdToProcessMap(loSet);
	}

	public static Map<Long, PO2InterfaceProcess> getIdToProcessMap(final Set<PO2Project2> poProjects)
	{

		final Map<Long, PO2InterfaceProcess> loMap = new HashMap<>();
		for (PO2Project2 loProj : poProjects)
		{
			// The project is entered under its own ID next to its tasks. A task with the same ID
			// as a project replaces it, because it is put later.
			loMap.put(loProj.getID(), loProj);

			for (PO2Task2 loT : getAllSubProcsRecursiv(loProj))
			{
				loMap.put(loT.getID(), loT);
			}
		}
		return loMap;
	}

}
