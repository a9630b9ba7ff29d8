/*
 * Holds an error number, description, optional task, additional text and the original exception's
 * stack trace as text, all set only by constructors. getMessage renders number and description
 * through a localized format, and the static getErrorMessageList joins the messages of many
 * exceptions, taking each one's additional text through its overridable getter.
 */
package de.eltevio.planout.common.exception;

import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.language.JPOMessages;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Base exception class of the Planout client server applications.
 * The value errno identifies the error.
 * Only descendants of this class can be instantiated.
 */
public abstract class POException extends Exception {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Internal number identifying the error
	 */
	protected long mErrno = 0;
	/**
	 * Information, which tasks of an process was just active
	 */
	protected String mTask = null;
	/**
	 * Original description of the error
	 */
	protected String mOrigDescription = null;
	/**
	 * Additional text giving more explicit information about the error
	 */
	protected String mAdditionalText = null;
	/**
	 * String containing the stack trace from the original exception
	 */
	protected String mOrigStackTrace = null;

	/**
	 * Protected so subclasses can log through it.
	 */
	protected static Category LOG = Category.getInstance(POException.class);

	public long 	getErrno(){
		return mErrno;
	}
	public String	getTask(){
		return mTask;
	}
	public  String	getOrigDescription(){
		return mOrigDescription;
	}
	public String	getOrigStackTrace(){
		return mOrigStackTrace;
	}
	public String 	getAdditionalText(){
		return mAdditionalText;
	}
	
	/**
	 * Prints the stack trace into an in-memory buffer so it survives as a plain string; the
	 * exception object itself is not kept, and a null argument throws NullPointerException.
	 */
	protected void setOrigStackTrace(Exception e) {
		OutputStream out = new ByteArrayOutputStream();
		PrintStream s = new PrintStream(out);
		e.printStackTrace(s);
		mOrigStackTrace = out.toString();
	}
	
	public POException(long nErrno, String nOrigDescription){
		mErrno = nErrno;
		mOrigDescription = nOrigDescription;
	}
	
	/**
	 * The cause is not handed to Exception, so it is reachable only as the captured trace text.
	 */
	public POException(long pnErrno, String pnOrigDescription, Exception origException){
		this(pnErrno,pnOrigDescription);
		setOrigStackTrace(origException);
	}
	
	public POException(long nErrno, String nOrigDescription, String nTask){
		mErrno = nErrno;
		mOrigDescription = nOrigDescription;
		mTask = nTask;
	}
	
	public POException(long pnErrno, String pnOrigDescription, String pnTask, Exception origException){
		this(pnErrno, pnOrigDescription, pnTask);
		setOrigStackTrace(origException);
	}
	
	public POException(long nErrno, String nOrigDescription, String nTask, String nAdditionalText){
		mErrno = nErrno;
		mOrigDescription = nOrigDescription;
		mTask = nTask;
		mAdditionalText = nAdditionalText;
	}
	
	public POException(long pnErrno, String pnOrigDescription, String pnTask, String pnAdditionalText, Exception origException){
		this(pnErrno, pnOrigDescription, pnTask, pnAdditionalText);
		setOrigStackTrace(origException);
	}

	/**
	 * String.valueOf turns a null description into the text null instead of failing.
	 */
	public String getMessage(){
		return Printf.format(JPOMessages.getString("e_Fehler_s_s"), 
			new String[]{ Long.toString( mErrno), String.valueOf(getOrigDescription()) });
	}

    public static String getErrorMessageList(Vector	lvErrors){
        StringBuffer loBuf = new StringBuffer();
        // A null vector yields an empty string; elements that are not POException are skipped.
        for (int i=0;lvErrors != null && i<lvErrors.size();i++){
        	Object loTemp = lvErrors.get(i);
        	if (loTemp instanceof POException){
        		loBuf.append(((POException)loTemp).getMessage());
        		String lstrTemp = ((POException)loTemp).getAdditionalText();
        		// Additional text is added in parentheses only when non-empty, so text 17 gives
        		// the message plus " (17)"; every entry then ends with a new line.
        		if (null != lstrTemp && lstrTemp.length() > 0)
        			loBuf.append(" ("+lstrTemp + ")");
        		loBuf.append("\n");
        	}
        }
        return loBuf.toString();
    }

	
}
