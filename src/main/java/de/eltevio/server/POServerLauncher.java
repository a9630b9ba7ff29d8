package de.eltevio.server;

import java.io.File;

import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.core.StandardContext;
import org.apache.catalina.loader.WebappLoader;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.JarResourceSet;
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
		start(pstrArgs).getServer().await();
	}

	public static Tomcat start(String[] pstrArgs) throws Exception
	{
		int liPort = Integer.getInteger("po.server.http.port", 8085);
		String lstrContext = System.getProperty("po.server.http.context", "ServerApplication");
		File loWebapp = findWebapp();

		Tomcat loTomcat = new Tomcat();
		loTomcat.setBaseDir(new File(System.getProperty("java.io.tmpdir"), "planout-tomcat." + liPort).getAbsolutePath());
		loTomcat.setPort(liPort);
		loTomcat.getConnector();

		StandardContext loCtx = (StandardContext) loTomcat.addWebapp("/" + lstrContext, loWebapp.getAbsolutePath());
		// one copy of every class: the webapp asks the launching class path first
		loCtx.setParentClassLoader(POServerLauncher.class.getClassLoader());
		WebappLoader loLoader = new WebappLoader();
		loLoader.setDelegate(true);
		loCtx.setLoader(loLoader);
		// the compiled classes as WEB-INF/classes, so that the container finds their annotations
		WebResourceRoot loRes = new StandardRoot(loCtx);
		File loClasses = new File(POServerInitServlet.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		if (loClasses.isDirectory())
		{
			loRes.addPreResources(new DirResourceSet(loRes, "/WEB-INF/classes", loClasses.getAbsolutePath(), "/"));
		}
		else
		{
			loRes.addPreResources(new JarResourceSet(loRes, "/WEB-INF/classes", loClasses.getAbsolutePath(), "/"));
		}
		loCtx.setResources(loRes);
		// jars name others in their manifests that Maven does not fetch (derbyLocale_*.jar)
		((StandardJarScanner) loCtx.getJarScanner()).setScanManifest(false);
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
