package de.eltevio.server;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.core.StandardContext;
import org.apache.catalina.loader.WebappLoader;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.apache.tomcat.util.descriptor.web.ApplicationParameter;

/**
 * The host's part for the server webapp: an embedded Tomcat 9 that runs src/main/webapp with the
 * compiled classes as WEB-INF/classes (classes and libraries come from the launching class path).
 * <p>
 * Arguments: the database start arguments that replace the context parameter
 * de.oc.po.server.startup of web.xml, e.g. "-postgresql -ini /path/planout_server.ini"; none keeps
 * web.xml's. System properties: po.server.http.port (8085), po.server.http.context
 * (ServerApplication), po.server.webapp (the webapp folder).
 */
public class POServerLauncher
{
	public static void main(String[] pstrArgs) throws Exception
	{
		// await blocks until the server is shut down.
		start(pstrArgs).getServer().await();
	}

	public static Tomcat start(String[] pstrArgs) throws Exception
	{
		int liPort = Integer.getInteger("po.server.http.port", 8085);
		String lstrContext = System.getProperty("po.server.http.context", "ServerApplication");
		File loWebapp = findWebapp();

		Tomcat loTomcat = new Tomcat();
		// One base folder per port, so launchers on different ports keep separate work folders.
		loTomcat.setBaseDir(new File(System.getProperty("java.io.tmpdir"), "planout-tomcat." + liPort).getAbsolutePath());
		loTomcat.setPort(liPort);
		// In embedded Tomcat 9, this call creates the HTTP connector on the port set above;
		// without it the server has none.
		loTomcat.getConnector();
		// the engine name is the JMX domain: "Catalina" as in an installed Tomcat (context reload of the DB config page)
		loTomcat.getEngine().setName("Catalina");

		StandardContext loCtx = (StandardContext) loTomcat.addWebapp("/" + lstrContext, loWebapp.getAbsolutePath());
		// as in an installed Tomcat the webapp loads its classes itself (WEB-INF/classes and WEB-INF/lib), so
		// that a context reload (DB config page) starts with fresh classes
		loCtx.setParentClassLoader(POServerLauncher.class.getClassLoader());
		WebappLoader loLoader = new WebappLoader();
		loCtx.setLoader(loLoader);
		// the folders of the launching class path stand as WEB-INF/classes in their order (the installation
		// folder first, as the README's command gives it: licence file, jndi.properties), so that the container
		// finds the annotations of compiled classes; the program's jar stands in WEB-INF/lib like the others
		WebResourceRoot loRes = new StandardRoot(loCtx);
		// an installed webapp holds its libraries in WEB-INF/lib (served to Webstart clients by /libs/):
		// without one, the jars of the launching class path stand there
		boolean lbLib = !new File(loWebapp, "WEB-INF/lib").isDirectory();
		File loLib = new File(loTomcat.getServer().getCatalinaBase(), "webapp-lib");
		loLib.mkdirs();
		// links of an earlier start with another class path go
		for (File loOld : loLib.listFiles())
		{
			loOld.delete();
		}
		for (String lstrEntry : System.getProperty("java.class.path").split(File.pathSeparator))
		{
			File loEntry = new File(lstrEntry).getAbsoluteFile();
			// A link is named by the jar's file name. Of two jars with the same name, only the
			// first on the class path is linked, because of the existence check.
			Path loLink = loLib.toPath().resolve(loEntry.getName());
			if (loEntry.isDirectory())
			{
				// Class folders are added as WEB-INF/classes even when the webapp has its own
				// WEB-INF/lib.
				loRes.addPreResources(new DirResourceSet(loRes, "/WEB-INF/classes", loEntry.getAbsolutePath(), "/"));
			}
			else if (lbLib && lstrEntry.endsWith(".jar") && loEntry.isFile() && !Files.exists(loLink, LinkOption.NOFOLLOW_LINKS))
			{
				// A link that cannot be created throws, and the start ends with it.
				Files.createSymbolicLink(loLink, loEntry.toPath());
			}
		}
		if (lbLib)
		{
			loRes.addPreResources(new DirResourceSet(loRes, "/WEB-INF/lib", loLib.getAbsolutePath(), "/"));
			// Tomcat refuses symbolic links unless linking is allowed, and webapp-lib holds only
			// links.
			loRes.setAllowLinking(true);
			// the same jars as the class path: scanned once, as WEB-INF/lib
			((StandardJarScanner) loCtx.getJarScanner()).setScanClassPath(false);
		}
		loCtx.setResources(loRes);
		// jars name others in their manifests that Maven does not fetch (derbyLocale_*.jar)
		((StandardJarScanner) loCtx.getJarScanner()).setScanManifest(false);
		// Without arguments, web.xml's startup parameter stays in force.
		if (pstrArgs.length > 0)
		{
			ApplicationParameter loParam = new ApplicationParameter();
			loParam.setName("de.oc.po.server.startup");
			loParam.setValue(String.join(" ", pstrArgs));
			// web.xml's value does not replace this one
			loParam.setOverride(false);
			loCtx.addApplicationParameter(loParam);
		}
		loTomcat.start();
		return loTomcat;
	}

	private static File findWebapp()
	{
		String lstrDir = System.getProperty("po.server.webapp");
		if (null != lstrDir)
		{
			return new File(lstrDir);
		}
		// Both paths are relative to the working directory: the project folder or a folder inside
		// it.
		for (String lstrCand : new String[] { "src/main/webapp", "../src/main/webapp" })
		{
			if (new File(lstrCand, "WEB-INF/web.xml").isFile())
			{
				return new File(lstrCand);
			}
		}
		throw new IllegalStateException("WEB-INF/web.xml not found, set -Dpo.server.webapp");
	}
}
