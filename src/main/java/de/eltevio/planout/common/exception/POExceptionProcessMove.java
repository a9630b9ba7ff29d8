/*
 * Expected exception for moving a Gantt process with a localized task text; the process ID becomes
 * the stored additional text, while getAdditionalText prefers a live rendering of ID and name.
 */
package de.eltevio.planout.common.exception;

import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.language.JPOMessages;

public class POExceptionProcessMove extends POExpectedException{

	protected JPOGanttProcess 		moProcess;
	public POExceptionProcessMove( long nErrno, String pstrDescription, JPOGanttProcess poProc){
		super(nErrno,pstrDescription,JPOMessages.getString("e_Vorgang_verschieben"));
		moProcess = poProc;
		init();
	}

	public POExceptionProcessMove(long pnErrno, String pnOrigDescription, JPOGanttProcess poProc, Exception origException){
		super(pnErrno, pnOrigDescription, JPOMessages.getString("e_Vorgang_verschieben"), origException);
		moProcess = poProc;
		init();
	}
	/**
	 * Must run after moProcess is set, since the super constructor runs first; a null process
	 * gives empty text.
	 */
	protected void init(){
		if (null != moProcess)
			mAdditionalText = Long.toString(moProcess.getID());
		else
			mAdditionalText = "";
	}
	public String getAdditionalText(){
		try
		{
			if(null != moProcess){
				StringBuffer lstrTemp = new StringBuffer();
				// Process 17 named A gives ID: 17 "A".
				lstrTemp.append("ID: " + String.valueOf(moProcess.getID()));
				lstrTemp.append(" \"" + moProcess.getName() + "\"");
				return lstrTemp.toString();
			}else
				return mAdditionalText;
		}catch (Exception ex){
			// A failure reading the process is logged and yields empty text.
			LOG.error(ex,ex);
			return "";
		}
	}	
}
