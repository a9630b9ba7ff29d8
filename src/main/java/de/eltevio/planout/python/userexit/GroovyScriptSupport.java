package de.eltevio.planout.python.userexit;

import java.util.Map;

/**
 * Baseinterface für die {@link de.eltevio.planout.groovy.POGroovyScriptEngine}.
 */
public interface GroovyScriptSupport {
	/**
	 * Belegung für bestimmte Variablen festlegen.
	 * 
	 * @return Mappings. Hier sind Key-Value Paare von Variablen hinterlegt, die dem Script übergeben werden sollen. 
	 */
	public Map<String, Object> getBindings();
}
