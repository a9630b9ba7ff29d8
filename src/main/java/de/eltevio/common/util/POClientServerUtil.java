package de.eltevio.common.util;

import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.po2.server.PO2ServerApplication;
import de.eltevio.planout.poClient.POAppClientBase;

import java.util.function.Function;

/**
 * @brief Definitionen im Code, ob es sich um den Server oder Client handelt
 */
public class POClientServerUtil
{

	/**
	 * @brief Wenn der Client oder Server vorliegt, wird entsprechend die entsprechende Konsumenten methode aufgerufen
	 * 
	 * @param server - Konsument für den Server
	 * @param client - Konsument für den Client
	 * @return Ergebnis vom server oder client
	 */
	 public static <T> T doAsServerOrClient(final Function<PO2ServerApplication, T> server, final Function<POAppClientBase, T> client)
	{
		if (JPOInterface.getInstance() instanceof PO2ServerApplication)
		{
			return server.apply((PO2ServerApplication) JPOInterface.getInstance());
		}
		return client.apply((POAppClientBase) JPOInterface.getInstance());
	}
}
