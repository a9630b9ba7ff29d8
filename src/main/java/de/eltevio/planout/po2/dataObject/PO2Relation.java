/*
 * Link between Gantt processes that opens PO2DialogLinkProps as its options dialog and computes
 * the minimum distance in milliseconds between the two ends.
 */
package de.eltevio.planout.po2.dataObject;

import de.eltevio.planout.common.Visualisierung.Dialog.JPODialogLinkProps;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.po2.gui.dialog.PO2DialogLinkProps;

import java.awt.Frame;

public class PO2Relation extends JPOInterfaceRelation
{
	public JPODialogLinkProps factoryOptionDialog(Frame parent) 
	{
		return new PO2DialogLinkProps(parent);	
	}

	/**
	 * getSpace is read as minutes; only when that gives 0 is a percentage of the predecessor's
	 * duration used instead. For other duration types the duration is scaled by 1/480 of a day: a
	 * duration of 960 at 50% gives 2 × 86,400,000 × 0.5 = 86,400,000 ms.
	 */
	public long getMinLinkDist()
	{
		long space = getSpace() * 60L * 1000L;

		if (space == 0L)
		{
			JPOGanttProcess predecessor = (JPOGanttProcess)getPredObject();
			double spacePercent =  (getSpacePercent() / 100.0);
			long duration = predecessor.getDuration();
			switch (predecessor.getDurationType())
			{
				// duration given in minutes
				case 1:
					space = (long)(((duration * 60L * 1000L)) * spacePercent);
				break;
				default:
					space = (long)((((double)duration / 480) * 24L * 60L * 60L * 1000L) * spacePercent);
				break;
			}
		}

		// A buffer is added on top of either result whenever a buffer script name is set.
		if (getBufferScriptName() != null)
		{
			space += calcBuffer();
		}

		return space;
	}
}
