/*
 * Provides shared helpers for configuration servlets. At init it caches the servlet context and
 * the on-disk path of web.xml. It finds the server .ini file from a startup init parameter. It
 * reloads the web application either through Tomcat's JMX WebModule MBean or through the manager's
 * text reload endpoint on the local connector. getCtx and getWebXmlPath return null until init has
 * run.
 */
package de.eltevio.server.config;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;


/**
 * Gemeinsame Hilfsmethoden für Config-Servlets (Context.xml und License).
 */
public abstract class BaseConfigServlet extends HttpServlet {

	private Path webXmlPath;
	private ServletContext ctx;

	@Override
	public void init() throws ServletException {
		ctx = getServletContext();
		webXmlPath = Paths.get(ctx.getRealPath("/WEB-INF/web.xml"));
	}

	/** Liest den -ini-Parameter der Startargumente (web.xml oder Launcher) und liefert den Pfad. */
	protected Path getServerIniPath() throws Exception {
		String val = getCtx().getInitParameter("de.oc.po.server.startup");
		if (null != val) {
			// The lookbehind needs "-ini" plus one whitespace character, and only the first match
			// is used; e.g. "-ini conf/server -x" gives "conf/server", which becomes
			// "conf/server.ini".
			Matcher m = Pattern.compile("(?<=-ini\\s)(\\S+)").matcher(val);
			if (m.find()) {
				String base = m.group(1);
				String file = base.endsWith(".ini") ? base : base + ".ini";
				return Paths.get(file);
			}
		}
		throw new IllegalStateException("No -ini argument in the startup parameter");
	}

	/** Reload per JMX-MBean */
	public void reloadContextJmx() throws Exception {
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		// The root context has an empty path, which is mapped to "/" so that the MBean name
		// pattern still ends correctly; the host part is a wildcard.
		String cp = getCtx().getContextPath().isEmpty() ? "/" : getCtx().getContextPath();
		Set<ObjectName> names = mbs
				.queryNames(new ObjectName("Catalina:j2eeType=WebModule,name=//*" + cp + ",*"), null);
		if (names.isEmpty())
			throw new IllegalStateException("Context MBean not found");
		for (ObjectName on : names) {
			// Each matching web module is reloaded, not just the first one.
			mbs.invoke(on, "reload", null, null);
		}
	}

	/** Fallback-Reload per HTTP */
	public void reloadContextHttp(HttpServletRequest req) throws IOException {
		String creds = getCtx().getInitParameter("planout.manager.credentials");
		String scheme = req.getScheme();
		String host = req.getLocalAddr();
		// IPv6 local addresses must be bracketed in a URL, e.g. "::1" becomes "[::1]".
		if (host.indexOf(':') >= 0)
			host = "[" + host + "]";
		int port = req.getLocalPort();
		String path = req.getContextPath().isEmpty() ? "/" : req.getContextPath();
		String url = String.format("%s://%s:%d/manager/text/reload?path=%s", scheme, host, port, path);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// HTTP Basic authentication expects the parameter in "user:password" form, Base64-encoded
		// here as UTF-8.
		c.setRequestProperty("Authorization",
				"Basic " + Base64.getEncoder().encodeToString(creds.getBytes(StandardCharsets.UTF_8)));
		// Integer division accepts any 2xx status: 200 and 204 pass, while 302 or 401 throws.
		if (c.getResponseCode() / 100 != 2)
			throw new IOException("Reload failed");
	}

	public Path getWebXmlPath() {
		return webXmlPath;
	}

	public ServletContext getCtx() {
		return ctx;
	}
}
