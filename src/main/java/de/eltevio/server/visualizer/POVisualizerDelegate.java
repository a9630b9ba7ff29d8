/*
 * Keeps server-side state for remote visualizer clients, all keyed by host name: the registered
 * clients with their apps, the app each host is told to show, and the latest screen capture per
 * host. Clients register and push captures, while callers set a host's app with visualize or clear
 * it with stop. listAllApps merges those settings into the registered app infos and drops clients
 * for which the license manager's checkClient returns false. The client list is copy-on-write, so
 * unsynchronized lookups can iterate it while it changes; both maps are only touched in
 * synchronized methods.
 */
package de.eltevio.server.visualizer;

import de.eltevio.planout.visualizer.interfaces.IPOVisualizerShortInfo;
import de.eltevio.planout.visualizer.interfaces.POVisualizerShortInfo;
import de.eltevio.planout.visualizer.interfaces.visuapp.POVisuAppConfigPanel2;
import de.eltevio.server.common.POBaseService;
import de.eltevio.server.licensemanager.IPOLicenseManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class POVisualizerDelegate extends POBaseService implements IPOVisualizerDelegate {

	/**
	 * Liste der aktiven Visualizerclients
	 */
	private List<LocalClientIdentifier>					moVisualizers		= new CopyOnWriteArrayList<LocalClientIdentifier>();

	/**
	 * Hashmap der aktuellen Konfigurationen
	 */
	private HashMap<String, IPOVisualizerShortInfo>	moConfigurations	= new HashMap<String, IPOVisualizerShortInfo>();

	/**
	 * Latest capture per host; each new capture replaces the old one, and this class never removes
	 * entries.
	 */
	private HashMap<String, byte[]>						moScreenCaptures	= new HashMap<String, byte[]>();

	/**
	 * der Lizenzmanager
	 */
	@Autowired
	private IPOLicenseManager								moLicenseManager;

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.eltevio.server.visualizer.IPOVisualizerDelegate#captureScreen(java.lang.String)
	 */
	@Override
	public synchronized byte[] captureScreen(String pstrHost) {
		// Null when the host has not sent a capture yet.
		return moScreenCaptures.get(pstrHost);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.eltevio.server.visualizer.IPOVisualizerDelegate#stop(java.lang.String)
	 */
	@Override
	public synchronized void stop(String pstrHost) {
		// Only the configuration is dropped; the client stays registered, so listAllApps then
		// reports its apps as not visualized.
		moConfigurations.remove(pstrHost);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.eltevio.server.visualizer.IPOVisualizerDelegate#visualize(java.lang.String, java.lang.String, java.util.Map, java.lang.String,
	 * long)
	 */
	@Override
	public synchronized void visualize(String pstrHost, String pstrApp, Map<String, Object> poProps, String pstrRefreshType, long plPeriode) {
		// A fresh info replaces any earlier configuration for the host, so each host has at most
		// one configured app; the timestamp records when it was set.
		POVisualizerShortInfo loInfo = new POVisualizerShortInfo();
		loInfo.setAppName(pstrApp);
		loInfo.setHost(pstrHost);
		loInfo.setConfigProperties(poProps);
		loInfo.setRefreshType(pstrRefreshType);
		loInfo.setRefreshInterval(plPeriode);
		loInfo.setLastConfigTimestamp(System.currentTimeMillis());

		moConfigurations.put(pstrHost, loInfo);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.eltevio.server.visualizer.IPOVisualizerDelegate#getConfigPanelsList(java.lang.String, java.lang.String)
	 */
	@Override
	public List<Class<? extends JPanel>> getConfigPanelsList(String pstrHost, String pstrApp) {
		// Takes the first registered client with this host name, then the first of its apps with
		// this name, and returns null if either is absent; getConfigPropers and getInfoPanel use
		// the same lookup.
		for(LocalClientIdentifier ident : moVisualizers) {
			if(ident.getHostName().equals(pstrHost)) {
				for(IPOVisualizerShortInfo info : ident.getInfos()) {
					if(info.getAppName().equals(pstrApp)) {
						return info.getConfigPanels();
					}
				}
			}
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.eltevio.server.visualizer.IPOVisualizerDelegate#getConfigPropers(java.lang.String, java.lang.String)
	 */
	@Override
	public Map<String, Object> getConfigPropers(String pstrHost, String pstrAppName) {
		for(LocalClientIdentifier ident : moVisualizers) {
			if(ident.getHostName().equals(pstrHost)) {
				for(IPOVisualizerShortInfo info : ident.getInfos()) {
					if(info.getAppName().equals(pstrAppName)) {
						// Reads the info the client registered, but listAllApps writes configured
						// properties into these same objects, so after it runs this can return
						// values set through visualize.
						return info.getConfigProperties();
					}
				}
			}
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.eltevio.server.visualizer.IPOVisualizerDelegate#getConfigurationPanel(java.lang.String, java.lang.String)
	 */
	@Override
	public Class<? extends POVisuAppConfigPanel2> getConfigurationPanel(String pstrHost, String pstrApp) {
		throw new UnsupportedOperationException();// TODO: hab ich notwendig?
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.eltevio.server.visualizer.IPOVisualizerDelegate#getInfoPanel(java.lang.String, java.lang.String)
	 */
	@Override
	public JPanel getInfoPanel(String pstrHost, String pstrApp) {
		for(LocalClientIdentifier ident : moVisualizers) {
			if(ident.getHostName().equals(pstrHost)) {
				for(IPOVisualizerShortInfo info : ident.getInfos()) {
					if(info.getAppName().equals(pstrApp)) {
						return info.getInfoPanel();
					}
				}
			}
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.eltevio.server.visualizer.IPOVisualizerDelegate#getVisualizationClients()
	 */
	@Override
	public List<String> getVisualizationClients() {
		// A new list on each call, holding host names in the order of their latest registration.
		List<String> loRet = new Vector<String>();
		for(LocalClientIdentifier loIdent : moVisualizers) {
			loRet.add(loIdent.getHostName());
		}
		return loRet;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.eltevio.server.visualizer.IPOVisualizerDelegate#listAllApps()
	 */
	@Override
	public synchronized List<IPOVisualizerShortInfo> listAllApps() {
		List<IPOVisualizerShortInfo> loRet = new Vector<IPOVisualizerShortInfo>();

		// Clients failing the license check are gathered and removed in one call after the loop;
		// their apps are not added to the result.
		List<LocalClientIdentifier> loToRemove = new Vector<LocalClientIdentifier>();
		for(LocalClientIdentifier loIdent : moVisualizers) {
			if(moLicenseManager.checkClient(loIdent.getClientID())) {
				loRet.addAll(loIdent.getInfos());
			} else {
				loToRemove.add(loIdent);
			}
		}
		moVisualizers.removeAll(loToRemove);

		// Anzeigestatus und Konfiguration mit den aktuellen Einstellungen synchronisieren
		for(IPOVisualizerShortInfo loIdent : loRet) {
			((POVisualizerShortInfo) loIdent).setVisualized(false);
			// Each app was just reset to not visualized; a stored configuration with the same host
			// and app name marks it visualized and copies in its properties, refresh type and
			// interval. For example, with host "a" configured for app "clock", a's "clock" info is
			// marked visualized while a's "news" stays off. The casts need every registered info
			// to be a POVisualizerShortInfo, and the setters change the objects held in the
			// clients' lists.
			for(IPOVisualizerShortInfo loConf : moConfigurations.values()) {
				if(loIdent.getHost().equals(loConf.getHost()) && loIdent.getAppName().equals(loConf.getAppName())) {
					((POVisualizerShortInfo) loIdent).setVisualized(true);
					((POVisualizerShortInfo) loIdent).setConfigProperties(loConf.getConfigProperties());
					((POVisualizerShortInfo) loIdent).setRefreshType(loConf.getRefreshType());
					((POVisualizerShortInfo) loIdent).setRefreshInterval(loConf.getRefreshInterval());
				}
			}
		}

		return loRet;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.eltevio.server.visualizer.IPOVisualizerDelegate#registerVisualizerClient(long, java.lang.String, java.util.List)
	 */
	@Override
	public void registerVisualizerClient(long plClientID, String pstrHost, List<IPOVisualizerShortInfo> poVisuApps) {
		// Registration is per host: an earlier entry with the same host name is removed before the
		// new one is appended, so a reconnecting client replaces its old client ID and apps.
		for(LocalClientIdentifier loIdent : moVisualizers) {
			if(loIdent.getHostName().equals(pstrHost)) {
				moVisualizers.remove(loIdent);
				break;
			}
		}
		LocalClientIdentifier loIdent = new LocalClientIdentifier(plClientID, pstrHost, poVisuApps);
		moVisualizers.add(loIdent);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.eltevio.server.visualizer.IPOVisualizerDelegate#getCurrentVisualizerConfig(java.lang.String)
	 */
	@Override
	public synchronized IPOVisualizerShortInfo getCurrentVisualizerConfig(String pstrHost) {
		// Null until visualize has been called for the host, and again after stop.
		return moConfigurations.get(pstrHost);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.eltevio.server.visualizer.IPOVisualizerDelegate#sendScreenCapture(java.lang.String, byte[])
	 */
	@Override
	public synchronized void sendScreenCapture(String pstrHost, byte[] screen) {
		// Stores the array as passed, replacing the host's previous capture.
		moScreenCaptures.put(pstrHost, screen);
	}

}
