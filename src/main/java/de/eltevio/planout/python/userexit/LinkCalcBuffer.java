package de.eltevio.planout.python.userexit;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.python.POUserExitPermanent;
import de.eltevio.planout.python.exception.POScriptException;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Category;
import org.python.core.PyFloat;

public class LinkCalcBuffer extends POUserExitPermanent {

	/**
	 * Eine Log4j-Kategorie.
	 */
	private static Category LOG = OCLogCategory.getInstance(LinkCalcBuffer.class);
	
	/**
	 * Konstruktor.
	 * 
	 */
	public LinkCalcBuffer() {
		//Nix tun
	}


	/**
	 * Lade was das Skript so kennt und liste die Methoden darin auf.
	 * Somit können viele verschiedene Methoden in einem Skript
	 * hinterlegt werden und durch den Aufruf, wie Buffer berechnet werden soll,
	 * gesteuert werden.
	 *  
	 * @throws POScriptException
	 */
	@SuppressWarnings("unchecked")
	public List getMethodList( ) throws POScriptException {
		// An empty list is returned when not licensed or when no script is loaded.
		Vector loMethods = new Vector();
		if (!checkLicence())
			return loMethods;
		if (moInterpreter == null)
			return loMethods;
		moInterpreter.set("userMethodList", loMethods);
		// The script fills userMethodList; the value read back replaces the local list.
		moInterpreter.exec("list()");
		loMethods = (Vector) moInterpreter.get("userMethodList", Vector.class);
		return loMethods;
	}

	/**
	 * Führe bestimmte method aus entsprechend der linkbedingung
	 * 
	 * @param poRel Der Link der gerade bearbeitet wird. (kann ja nur einer sein)
	 * @throws POScriptException
	 */
	public long executeMethod(JPOInterfaceRelation poRel) throws POScriptException {
		long llBuffer = 0;
		if (!checkLicence())
			return llBuffer;
		if (moInterpreter == null)
			return llBuffer;
		// 0 is preset so the buffer stays 0 if the script fails before it sets one.
		moInterpreter.set("userBuffer", new PyFloat(0.0F));
		moInterpreter.set("userScript", poRel.getBufferScriptName());
		moInterpreter.set("userFactor", Double.valueOf(poRel.getBufferScriptFactor()));
		moInterpreter.set("userRelation", poRel.getPyWrapper());
		try {
			moInterpreter.exec("calcBuffer()");
		}
		catch (Exception loEx) {
			// A failing script is logged only at debug level and the buffer falls back to its
			// preset value of 0.
			LOG.debug(loEx,loEx);
		}
		// The fractional part is cut off, not rounded, for example 2.9 becomes 2.
		llBuffer = (long) moInterpreter.get("userBuffer").__float__().getValue();
		return llBuffer;
	}
}
