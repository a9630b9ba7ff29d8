package de.eltevio.planout.poServer.dataObject;

import de.eltevio.planout.python.userexit.ServerTimer;

import java.util.Vector;

/**
 * Diese Klasse speichert die Namen der inneren Klassen von ServerTimer (die Skript-Klassen).
 * Sie wird im POTimerTask (und Subklassen) benutzt, um zu überprüfen, ob ein Skript bekannt ist,
 * welches gestartet werden kann.
 */
public class POServerScripts 
{
	/** Alle inneren Klassen aus ServerTimer **/
	private Vector<String> mVstrScriptClassNames;
	
	
	public POServerScripts()
	{
		mVstrScriptClassNames = new Vector<String>();
		
		// An instance is created only to get its Class object. The ServerTimer constructor
		// therefore runs every time this constructor runs.
		Class loServerTimerClass = (Class)new ServerTimer().getClass();

		//Alle inneren Klassen von ServerTimer holen und in Vector speichern
		String lstrSingleClassName;
		Class loSingleClass;
		for(int index=0;index<loServerTimerClass.getDeclaredClasses().length;index++)
		{
			loSingleClass = loServerTimerClass.getDeclaredClasses()[index];
			// Class.toString() yields "class X" or "interface X". Taking the text after the first
			// space gives the binary name, such as "...ServerTimer$Name", which Class.forName
			// accepts.
			lstrSingleClassName = loSingleClass.toString().substring(loSingleClass.toString().indexOf(" ")+1, loSingleClass.toString().length());
			
			mVstrScriptClassNames.add(lstrSingleClassName);
		}
	}
	
	/**
	 * Liefert alle Skript-Klassen als String
	 * 
	 * @return Vector Alle Skript-Klassen als String
	 */
	public Vector<String> getScriptClassNames()
	{
		return mVstrScriptClassNames;
	}
}
