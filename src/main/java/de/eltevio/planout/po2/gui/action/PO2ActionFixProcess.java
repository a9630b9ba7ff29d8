/*
 * Action tied to one Gantt process and one boolean flag; each trigger queues a dispatcher that
 * receives exactly that process and flag. The two constructors differ only in whether an
 * identifier reaches the superclass; both store the process and flag, which no member of the class
 * changes afterwards. Success and failure callbacks do nothing, so the outcome is not reported
 * here.
 */
package de.eltevio.planout.po2.gui.action;

import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCFailEvent;
import de.eltevio.common.dispatcher.OCFailListener;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.planout.common.Visualisierung.Actions.JPODjtAction;
import de.eltevio.planout.common.Visualisierung.JPODjtDataDiagram;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.po2.dispatcher.PO2DispFixProcess;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.ImageIcon;

public class PO2ActionFixProcess extends JPODjtAction implements OCSuccessListener, OCFailListener
{
	private static ImageIcon mIcon;

	private JPODjtDataDiagram moActionSource;
	private JPOGanttProcess moProc;
	/**
	 * Passed unchanged to PO2DispFixProcess on every trigger.
	 */
	private boolean mbFix;
	
	/**
	 * Variant that also passes an identifier to the superclass; the second superclass argument is
	 * null.
	 */
	public PO2ActionFixProcess(POIdentifier poID, String pstrName, String pstrToolTip, JPOGanttProcess poProc, boolean pbFix)
	{
		super(poID, null, mIcon, pstrName);
		moProc = poProc;
		mbFix = pbFix;
		setToolTipText(pstrToolTip);
	}

	/**
	 * Variant without an identifier; otherwise the same as the first constructor.
	 */
	public PO2ActionFixProcess(String pstrName, String pstrToolTip, JPOGanttProcess poProc, boolean pbFix)
	{
		super(null, mIcon, pstrName);
		moProc = poProc;
		mbFix = pbFix;
		setToolTipText(pstrToolTip);
	}

	public void actionPerformed(ActionEvent event)
	{
		super.actionPerformed(event);

		// A fresh dispatcher is created per trigger from the stored process and flag.
		OCDispatchActionBase loDisp = new PO2DispFixProcess(moProc, mbFix);

		loDisp.addFailListener(this);
		loDisp.addSuccessListener(this);
		JPOInterface.getInstance().addTodoAction(loDisp, true);
	}

	public void success(EventObject obj)
	{

	}

	public void fail(OCFailEvent obj)
	{

	}

}
