package de.eltevio.server.config;

import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Gemeinsame Hilfsmethoden für Config-Servlets (Context.xml und License).
 */
public abstract class BaseConfigServlet extends HttpServlet {

	/**
	 * Both fields are set in init, so the methods below must not run before the servlet is
	 * initialised.
	 */
	private Path webXmlPath;
	private ServletContext ctx;

	@Override
	public void init() throws ServletException {
		ctx = getServletContext();
		// getRealPath returns null when the webapp is not unpacked, and Paths.get then fails
		// during init.
		webXmlPath = Paths.get(ctx.getRealPath("/WEB-INF/web.xml"));
	}

	/** Liest aus web.xml den -ini-Parameter und liefert den Pfad. */
	protected Path getServerIniPath() throws Exception {
		Document doc;
		try (InputStream in = Files.newInputStream(webXmlPath)) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// keine externen Entities oder DTDs nachladen
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			// Blocking external entities and DTD loading keeps parsing confined to the local
			// web.xml.
			doc = dbf.newDocumentBuilder().parse(in);
		}
		NodeList params = doc.getElementsByTagName("context-param");
		for (int i = 0; i < params.getLength(); i++) {
			Element cp = (Element) params.item(i);
			// Assumes each context-param has both a param-name and a param-value element,
			// otherwise item(0) is null.
			if ("de.oc.po.server.startup".equals(cp.getElementsByTagName("param-name").item(0).getTextContent().trim())) {
				String val = cp.getElementsByTagName("param-value").item(0).getTextContent();
				// Takes the token right after "-ini " in the startup parameter; for example, "-ini
				// conf/server" resolves to conf/server.ini.
				Matcher m = Pattern.compile("(?<=-ini\\s)(\\S+)").matcher(val);
				if (m.find()) {
					String base = m.group(1);
					String file = base.endsWith(".ini") ? base : base + ".ini";
					return Paths.get(file);
				}
			}
		}
		// Also reached when the parameter exists but has no -ini token.
		throw new IllegalStateException("No -ini argument in web.xml");
	}

	/** Reload per JMX-MBean */
	public void reloadContextJmx() throws Exception {
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		String cp = getCtx().getContextPath();
		Set<ObjectName> names = mbs
				.queryNames(new ObjectName("Catalina:type=Context,host=*,context=" + cp), null);
		if (names.isEmpty())
			throw new IllegalStateException("Context MBean not found");
		for (ObjectName on : names) {
			mbs.invoke(on, "reload", null, null);
		}
	}

	/** Fallback-Reload per HTTP */
	public void reloadContextHttp(HttpServletRequest req) throws IOException {
		// The init parameter is expected in user:password form, since it is sent as-is in a Basic
		// header. A missing parameter fails with a NullPointerException.
		String creds = getCtx().getInitParameter("planout.manager.credentials");
		String scheme = req.getScheme();
		String host = req.getServerName();
		int port = req.getServerPort();
		// The root context has an empty path, and the manager expects "/" for it.
		String path = req.getContextPath().isEmpty() ? "/" : req.getContextPath();
		String url = String.format("%s://%s:%d/manager/text/reload?path=%s", scheme, host, port, path);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestProperty("Authorization",
				"Basic " + Base64.getEncoder().encodeToString(creds.getBytes(StandardCharsets.UTF_8)));
		// Any status outside 2xx counts as a failed reload.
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
