/*
 * Runs an arbitrary statement in a permanent script. Each parameter is bound under its key,
 * pstrMethod is executed, and the script's returnObject is returned.
 */
package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.python.POUserExitPermanent;

import java.io.Serializable;
import java.util.Map;

import org.apache.log4j.Category;

public class ServerDefaultScript2 extends POUserExitPermanent{

	/**
	 * Logger für Exceptions
	 */
	private static Category LOG = OCLogCategory.getInstance(ServerDefaultScript2.class);

	/**
	 * Konstruktor
	 */
	public ServerDefaultScript2(){
		super(true);
	}
	
	
	public Object runMethod(String pstrMethod, Map<String, Serializable> poParams) throws Exception{
		// Without an interpreter or a licence no script runs and the result is null. Exceptions
		// from the script reach the caller.
		if(null != moInterpreter && checkLicence()){
			if(null != poParams){
				for(String lstrKey : poParams.keySet()){
					moInterpreter.set(lstrKey, poParams.get(lstrKey));
				}
			}
			
			moInterpreter.exec(pstrMethod);
			return moInterpreter.get("returnObject");
		}else{
			return null;
		}
	}
}
