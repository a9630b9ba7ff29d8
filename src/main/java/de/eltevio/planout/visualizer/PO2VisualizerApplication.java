/*
 * Runs a visualizer client that registers this host with the server and then polls, once a second,
 * the configuration the server holds for this host name. getInstance lazily creates the single
 * instance and calls postInitialize, which builds the POVisualizer, registers it under the client
 * ID and local host name, and starts ConfigurationRunner. ConfigurationRunner reapplies the
 * configuration only when it is new or its timestamp changed, and stops the visualizer when the
 * server returns none. main appends "-server" to the arguments, shows a splash screen while the
 * instance is built, then opens the frame.
 */
package de.eltevio.planout.visualizer;

import de.eltevio.common.util.OCApplicationType;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.POApplicationExtension;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.PO2AppExtension;
import de.eltevio.planout.poClient.POAppClientBase;
import de.eltevio.planout.visualizer.gui.PO2VisualizerFrame;
import de.eltevio.planout.visualizer.interfaces.IPOVisualizerShortInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Category;

public class PO2VisualizerApplication extends POAppClientBase {

	private static Category LOG = OCLogCategory.getInstance(PO2VisualizerApplication.class);

	private POVisualizer moImpl;

	/**
	 * One thread runs ConfigurationRunner, so its moLastInfoObject is only touched from that task.
	 */
	private ScheduledExecutorService moConfigScheduler = Executors.newScheduledThreadPool(1);

	public static JPOInterface getInstance() {
		// postInitialize runs only on this first creation.
		if (mJPOInterface == null) {
			mJPOInterface = new PO2VisualizerApplication(new PO2AppExtension());
			mJPOInterface.postInitialize();
		}

		return mJPOInterface;
	}

	protected PO2VisualizerApplication(POApplicationExtension poAppExtension) {
		super(poAppExtension);
	}

	@Override
	public void writeAlwaysToIniFile() {
	}

	@Override
	public void postInitialize() {
		super.postInitialize();
		try
		{
			moImpl = new POVisualizer(0, getClientID());
			getBeanAccess().getVisualizerDelegate().registerVisualizerClient(getClientID(), InetAddress.getLocalHost().getHostName(), moImpl.list());
			// If creating the visualizer or registering throws, this line is skipped and no
			// polling is scheduled. Polling starts after 1 second and repeats every second.
			moConfigScheduler.scheduleAtFixedRate(new ConfigurationRunner(), 1, 1, TimeUnit.SECONDS);
		}
		catch (Exception ex)
		{
			LOG.error(ex, ex);
		}
	}

	class ConfigurationRunner implements Runnable
	{
		IPOVisualizerShortInfo moLastInfoObject;

		public void run()
		{
			try
			{
				IPOVisualizerShortInfo loInfo = getBeanAccess().getVisualizerDelegate().getCurrentVisualizerConfig(InetAddress.getLocalHost().getHostName());
				if (null != loInfo)
				{
					// An unchanged timestamp skips reconfiguration, so the visualizer is not
					// restarted every second.
					if ((null == moLastInfoObject) || (moLastInfoObject.getLastConfigTimestamp() != loInfo.getLastConfigTimestamp()))
					{
						// REFRESHTYPE and REFRESHVALUE must both be present; if either is missing
						// the exception is logged and moLastInfoObject stays unchanged, so the
						// same configuration is retried on the next run.
						moImpl.setRefreshType(loInfo.getConfigProperties().get("REFRESHTYPE").toString(), Long.valueOf(loInfo.getConfigProperties().get("REFRESHVALUE").toString()));
						moImpl.configure(loInfo.getAppName(), loInfo.getConfigProperties());
						moImpl.visualize(loInfo.getAppName());
						moLastInfoObject = loInfo;
					}
				}
				else
				{
					// Clearing the last object makes the next configuration apply even if its
					// timestamp equals the old one.
					moImpl.stop();
					moLastInfoObject = null;
				}
			}
			catch (Exception e)
			{
				LOG.error(e, e);
			}
		}
	}

	public static void main(String[] args) {
		try
		{
			mstrArgs = args;
			// Arrays.asList has a fixed size, so it is copied into an ArrayList before "-server"
			// is added.
			List<String> l = new ArrayList<>(Arrays.asList(mstrArgs));
			l.add("-server");
			mstrArgs = l.toArray( new String[l.size()] );
			mstrApplication = OCApplicationType.PO2_VISUALIZER;
			JPOInterface.showSplash("/" + POResourceLoader.getImagePath() + "visualizer-splash.png", JPOMessages.getString("l_PlanoutVisualizer"));
			JPOInterface.setSplashStatusText("Lade Programmdateien ... (0%)");
			PO2VisualizerApplication inter = (PO2VisualizerApplication)PO2VisualizerApplication.getInstance();
			inter.writeSystemInfoToLog();
			JPOInterface.closeSplash();
			PO2VisualizerFrame.getInstance().setVisible(true);
			inter.doPolling();
		}
		catch (Exception ex)
		{
			LOG.error(ex, ex);
		}
	}

}
