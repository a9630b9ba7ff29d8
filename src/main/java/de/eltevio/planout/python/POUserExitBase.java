/*
 * hands out interpreters from one static pool shared by all user exits, guarded by the class lock
 * in both getInterpreter and initInterpreterPool. An interpreter counts as taken while its
 * isRunning flag is true, and callers clear the flag to give it back. checkLicence asks the
 * license manager whether the scripts option is licensed
 */
package de.eltevio.planout.python;

import de.eltevio.common.util.OCApplicationOptions;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.exception.POScriptException;

import java.io.File;
import java.net.URL;
import java.util.Vector;

import org.apache.log4j.Category;
import org.python.core.PyCode;
import org.python.util.PythonInterpreter;

public abstract class POUserExitBase {
	

	private static Category LOG = OCLogCategory.getInstance(POUserExitBase.class);
	
	private static final int miPoolInkrements = 10;
	private static Vector moInterpreterPool = new Vector();
	
	protected static PyCode execute = new PythonInterpreter().compile( "execute()" );

  protected POPythonInterpreter getInterpreter() throws POScriptException {
	synchronized (POUserExitBase.class) {


		POPythonInterpreter loInterpreter = null;
		// the first idle interpreter in pool order is claimed under the lock, so two callers
		// cannot get the same one
		for (int i = 0; i < moInterpreterPool.size(); i++) {
			loInterpreter = (POPythonInterpreter)moInterpreterPool.get(i);
			if (loInterpreter.isRunning() == false) {
				loInterpreter.setIsRunning(true);
				LOG.debug(JPOMessages.getString("str_pyt_UEB_jythonInt") + loInterpreter.toString());
				return loInterpreter;
			}
		}
		
		// no free interpreter: grow the pool, or reset it once it exceeds its limit
		for (int i = 0; i < miPoolInkrements; i++) {
			
			// pools grow in steps of ten, so with 100 busy interpreters one more is added, and on
			// the next pass the size is 101: every flag is cleared, the pool is replaced by an
			// empty one and the call fails
			if (moInterpreterPool.size() > 100) {
				for (int j = 0; j < moInterpreterPool.size(); j++) {
					((POPythonInterpreter)moInterpreterPool.get(j)).setIsRunning(false);
				}
				moInterpreterPool = new Vector();
				throw new POScriptException(JPOMessages.getString("str_pyt_UEB_intpool"));
			}
	
			loInterpreter = new POPythonInterpreter();
			
			try {
				URL loUrl = getClass().getClassLoader().getResource("/" + POPythonInterpreter.PATH_USER_SCRIPTS);
				if(null==loUrl)
					loUrl = getClass().getClassLoader().getResource(POPythonInterpreter.PATH_USER_SCRIPTS);
				// if no scripts folder URL is found or it is not a plain file, the exception is
				// ignored and contexturl stays unset
				loInterpreter.set("contexturl", new File(loUrl.toURI()).getAbsolutePath());
			} catch (Exception e) {
			}
			
			
			LOG.debug(JPOMessages.getString("str_pyt_UEB_jythonAngelegt") + loInterpreter.toString());
			moInterpreterPool.add(loInterpreter);
			loInterpreter.exec("# -*- coding utf-8 -*-  ");
			loInterpreter.exec("import sys");
		}
		
		// only the last interpreter created in this round is claimed; the other nine stay idle for
		// later calls
		loInterpreter.setIsRunning(true);
		return loInterpreter;
	}
	}
	
	
	public synchronized static void initInterpreterPool() {
		// interpreters created here get no contexturl variable, unlike those added by
		// getInterpreter
		if (moInterpreterPool.size() < 1) {
			for (int i = 0; i < miPoolInkrements; i++) {
				POPythonInterpreter loInterpreter = new POPythonInterpreter();
				LOG.debug(JPOMessages.getString("str_pyt_UEB_jythonAngelegt") + loInterpreter.toString());
				moInterpreterPool.add(loInterpreter);
			}
		}
	}
	
	protected boolean checkLicence(){
		return JPOInterface.getInstance().getLicenseManager().isLicensed(OCApplicationOptions.SCRIPTS);
	}

}
