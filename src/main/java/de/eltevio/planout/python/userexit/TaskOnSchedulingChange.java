/*
 * Forwards changes of a task's duration, start date or end date to a script. Each of the three
 * methods binds the verifier and the dialog under the same two names and then runs its own script
 * function: durationChanged(), startChanged() or endChanged(). None of them catches exceptions, so
 * an error raised by exec reaches the caller.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.planout.common.beans.POVerifierDurationDate;
import de.eltevio.planout.python.POUserExitPermanent;

/**
 * Extension point for tasks Scheduling, duration or start and end date is changed
 */
public class TaskOnSchedulingChange extends POUserExitPermanent{
		
	public TaskOnSchedulingChange(){
		super();
	}
	
	public void durationChanged(POVerifierDurationDate.IPOVerifierDurationDate poDialog, Object poVerifier) {
		if (false == checkLicence() || null == moInterpreter) {
		    return;
		}
		// The same two names are overwritten on every call, so the script always sees the objects
		// of the latest change.
		moInterpreter.set("userVerifier", poVerifier);
		moInterpreter.set("userDialog", poDialog);
		moInterpreter.exec("durationChanged()");
	}
	
	public void startChanged(POVerifierDurationDate.IPOVerifierDurationDate poDialog, Object poVerifier) {
        if (false == checkLicence() || null == moInterpreter) {
            return;
        }
        moInterpreter.set("userVerifier", poVerifier);
        moInterpreter.set("userDialog", poDialog);
        moInterpreter.exec("startChanged()");
    }
	
	public void endChanged(POVerifierDurationDate.IPOVerifierDurationDate poDialog, Object poVerifier) {
        if (false == checkLicence() || null == moInterpreter) {
            return;
        }
        moInterpreter.set("userVerifier", poVerifier);
        moInterpreter.set("userDialog", poDialog);
        moInterpreter.exec("endChanged()");
    }
}
