/*
 * Holds what a visualizer client reported when it registered: its client ID, host name and app
 * list. The app list is kept as the reference passed in.
 */
package de.eltevio.server.visualizer;

import de.eltevio.planout.visualizer.interfaces.IPOVisualizerShortInfo;

import java.util.List;

class LocalClientIdentifier {

	private long								clientID;

	private String								hostName;

	private List<IPOVisualizerShortInfo>	infos;

	LocalClientIdentifier(long poClientID, String pstrHostName, List<IPOVisualizerShortInfo> poVisuApps) {
		this.clientID = poClientID;
		this.hostName = pstrHostName;
		this.infos = poVisuApps;
	}

	public long getClientID() {
		return clientID;
	}

	public String getHostName() {
		return hostName;
	}

	public List<IPOVisualizerShortInfo> getInfos() {
		return infos;
	}

}
