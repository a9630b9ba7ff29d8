/*
 * Polls a preprocessing directory on the classpath every ten seconds on one background thread. For
 * each file found, a ServerUniversalInterfacePreprocessing run is executed, then the file is
 * copied under the same name into the polling directory and the original is deleted. A
 * preprocessing failure is logged and the file is still copied on; a failure while copying leaves
 * the original in place, so it is preprocessed and copied again on the next run.
 */
package de.eltevio.server.universalinterface;

import de.eltevio.planout.python.userexit.ServerUniversalInterfacePreprocessing;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class POUniversalInterfacePreCompileService
{

	/**
	 * Instance logger, shared by the Worker through the enclosing instance.
	 */
	Logger LOG = Logger.getLogger(getClass());


	/**
	 * Polling Verzeichnis.
	 */
	private static final String POLLING_DIR = "universal_interface/polling";
	
	
	/**
	 * Preprocessing Verzeichnis.
	 */
	private static final String PREPROCESSING_DIR = "universal_interface/preprocessing";
	

	/**
	 * A single thread means two runs never overlap, so a file is never handled by two workers at
	 * once.
	 */
	private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

	/**
	 * Initialisiert den Service.
	 */
	@PostConstruct
	public void init()
	{
		// First run after 10 seconds, then every 10 seconds; if a run takes longer than that, the
		// next one starts late instead of in parallel.
		executor.scheduleAtFixedRate(new Worker(), 10, 10, TimeUnit.SECONDS);
	}

	class Worker implements Runnable
	{

		@Override
		public void run()
		{

			// Resolved through the class loader each run; if the directory is not on the
			// classpath, the URL is null and the run does nothing.
			URL targetURL = getClass().getClassLoader().getResource(PREPROCESSING_DIR);
			if (null != targetURL)
			{
				try
				{
					// toURI and new File only succeed for a plain file URL; anything else throws
					// and is caught by the outer handler, ending this run.
					File targetFolder = new File(targetURL.toURI());
					for (File oneFile : targetFolder.listFiles())
					{
						try
						{
							// Preprocessing is caught per file so one bad file does not stop the
							// others or its own copy step.
							ServerUniversalInterfacePreprocessing sc = new ServerUniversalInterfacePreprocessing(oneFile);
							sc.execute();
						} catch (Exception e)
						{
							LOG.error(e, e);
						}

						// nun die Datei ins Polling-Verzeichnis kopieren
						try
						{
						URL pollingURL = getClass().getClassLoader().getResource(POLLING_DIR);
						// Without a polling directory, the file is neither copied nor deleted and
						// is picked up again next run.
						if (null != pollingURL)
						{
							File pollingDir = new File(pollingURL.toURI());
							InputStream sourceStream = new FileInputStream(oneFile);
							// The target keeps the source name, so a file of that name already in
							// the polling directory is overwritten.
							OutputStream targetStream = new FileOutputStream(new File(pollingDir.getAbsolutePath() + File.separator + oneFile.getName()));
							IOUtils.copy(sourceStream, targetStream);
							sourceStream.close();
							targetStream.close();
							
							// Deletion happens only after both streams have closed; any exception
							// before this point leaves the source in the preprocessing directory.
							oneFile.delete();
						}
						} catch (Exception e)
						{
							LOG.error(e, e);
						}
					}
				} catch (Exception ex)
				{
					LOG.error(ex, ex);
				}
			}

		}
	}

}
