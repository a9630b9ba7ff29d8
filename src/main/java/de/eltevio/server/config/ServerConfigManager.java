/*
 * Keeps one process-wide instance that loads the INI file and web.xml into memory on first use and
 * writes each back to disk on every change. The INI path comes from the "-ini" token of the
 * startup context parameter as the container delivers it. getStartupParam and setStartupParam, by
 * contrast, work on the parsed web.xml DOM, so an edited value is seen by the next getStartupParam
 * but by resolveIniPath only when a new instance is built. INI and XML state are guarded by
 * separate locks, and no method takes both. reloadContextJmx asks Tomcat over JMX to reload the
 * web application.
 */
package de.eltevio.server.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.ini4j.Config;
import org.ini4j.Ini;
import org.ini4j.Profile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * ServerConfigManager
 * <p>
 * Singleton zum Verwalten der Konfigurationen:
 * <ul>
 *   <li>INI-Datei (ini4j)</li>
 *   <li>web.xml (DOM)</li>
 *   <li>JMX-basiertes Context-Reload</li>
 * </ul>
 * Zugriffe auf INI und web.xml sind über synchronized-Blöcke thread-sicher.
 */
public class ServerConfigManager {
    /**
     * Created by the first getInstance call and then shared; the ServletContext passed on later
     * calls is ignored.
     */
    private static ServerConfigManager instance;

    private final ServletContext ctx;
    private final Path webXmlPath;
    private final Path iniPath;
    private Ini ini;
    private Document webXmlDoc;
    private final Object iniLock = new Object();
    private final Object xmlLock = new Object();

    private ServerConfigManager(ServletContext servletContext) throws ServletException {
        this.ctx = servletContext;
        // getRealPath returns null when the application is not deployed as an unpacked directory,
        // so the constructor needs an exploded deployment.
        this.webXmlPath = Paths.get(ctx.getRealPath("/WEB-INF/web.xml"));
        // The INI path must be resolved before loadIni, which reads from it.
        this.iniPath = resolveIniPath();
        loadIni();
        loadWebXml();
    }

    /**
     * Singleton-Instanz holen.
     */
    public static synchronized ServerConfigManager getInstance(ServletContext ctx) throws ServletException {
        // Method-level synchronization builds at most one instance even under concurrent first
        // requests. If the constructor throws, instance stays null and the next call tries again.
        if (instance == null) {
            instance = new ServerConfigManager(ctx);
        }
        return instance;
    }

    /**
     * Lädt die INI-Datei von Grund auf neu.
     */
    private void loadIni() throws ServletException {
        synchronized (iniLock) {
            try {
                ini = new Ini();
                // A missing file gives an empty Ini rather than an error, and the first setValue
                // then creates the file.
                if (Files.exists(iniPath)) {
                    ini.load(iniPath.toFile());
                }
                Config cfg = ini.getConfig();
                cfg.setStrictOperator(true);
                // \' beibehalten, kein Backslash-Escape
                cfg.setEscape(false);
            } catch (IOException e) {
                throw new ServletException("Fehler beim Laden der INI-Datei", e);
            }
        }
    }

    /**
     * Thread-sicherer Lesezugriff auf einen INI-Abschnitts-Wert.
     */
    public String getValue(String section, String key) {
        synchronized (iniLock) {
            Profile.Section sec = ini.get(section);
            // Returns null both for an unknown section and for a missing key; doGet relies on this
            // to find keys to create.
            return (sec != null) ? sec.get(key) : null;
        }
    }

    /**
     * Thread-sicherer Schreibzugriff + persistierter Speichervorgang.
     */
    public void setValue(String section, String key, String value) throws ServletException {
        synchronized (iniLock) {
            Profile.Section sec = ini.get(section);
            if (sec == null) {
                sec = ini.add(section);
            }
            // put replaces any existing value for the key, and the whole file is then rewritten,
            // so each call costs one full write.
            sec.put(key, value);
            saveIni();
        }
    }

    /**
     * Persistiert die aktuelle INI-Konfiguration.
     */
    private void saveIni() throws ServletException {
        // Taking iniLock again when called from setValue works because Java monitors are
        // reentrant.
        synchronized (iniLock) {
            try {
                Config cfg = ini.getConfig();
                cfg.setStrictOperator(true);
                cfg.setEscape(false);
                // newOutputStream creates or truncates the file, so the stored content replaces
                // the old file completely.
                try (OutputStream out = Files.newOutputStream(iniPath)) {
                    ini.store(out);
                }
            } catch (IOException e) {
                throw new ServletException("Fehler beim Speichern der INI-Datei", e);
            }
        }
    }

    /**
     * Lädt und parst web.xml in ein DOM-Document.
     */
    private void loadWebXml() throws ServletException {
        synchronized (xmlLock) {
            try (InputStream in = Files.newInputStream(webXmlPath)) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Externe Entities und DTDs nicht auflösen
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                dbf.setExpandEntityReferences(false);
                webXmlDoc = dbf.newDocumentBuilder()
                               .parse(in);
            } catch (Exception e) {
                throw new ServletException("Fehler beim Parsen von web.xml", e);
            }
        }
    }

    /**
     * Liest den Wert des context-param 'de.oc.po.server.startup'.
     */
    public String getStartupParam() {
        synchronized (xmlLock) {
            NodeList params = webXmlDoc.getElementsByTagName("context-param");
            for (int i = 0; i < params.getLength(); i++) {
                Element cp = (Element) params.item(i);
                // Each context-param is expected to have a param-name child. The name is trimmed
                // but the returned value is not, so callers get any surrounding whitespace as
                // written.
                String name = cp.getElementsByTagName("param-name").item(0).getTextContent().trim();
                if ("de.oc.po.server.startup".equals(name)) {
                    return cp.getElementsByTagName("param-value").item(0).getTextContent();
                }
            }
            // null when web.xml has no such parameter.
            return null;
        }
    }

    /**
     * Setzt den startup-Parameter und speichert web.xml.
     */
    public void setStartupParam(String newValue) throws ServletException {
        synchronized (xmlLock) {
            try {
                NodeList params = webXmlDoc.getElementsByTagName("context-param");
                for (int i = 0; i < params.getLength(); i++) {
                    Element cp = (Element) params.item(i);
                    String name = cp.getElementsByTagName("param-name").item(0).getTextContent().trim();
                    if ("de.oc.po.server.startup".equals(name)) {
                        cp.getElementsByTagName("param-value").item(0).setTextContent(newValue);
                        // Only the first matching parameter is changed. If none matches, the
                        // unchanged DOM is still written back.
                        break;
                    }
                }
                saveWebXml();
            } catch (Exception e) {
                throw new ServletException("Fehler beim Schreiben von web.xml", e);
            }
        }
    }

    /**
     * Speichert das DOM in web.xml.
     */
    private void saveWebXml() throws ServletException {
        synchronized (xmlLock) {
            try (OutputStream out = Files.newOutputStream(webXmlPath)) {
                // A default identity Transformer serializes the whole DOM over the file.
                TransformerFactory.newInstance()
                                  .newTransformer()
                                  .transform(new DOMSource(webXmlDoc), new StreamResult(out));
            } catch (Exception e) {
                throw new ServletException("Fehler beim Speichern von web.xml", e);
            }
        }
    }

    /**
     * Reloaded diesen Context via platform MBeanServer.
     * <p>Erwartet, dass innerhalb eines Tomcat-JVM läuft.</p>
     */
    public void reloadContextJmx() throws Exception {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        String cp = ctx.getContextPath();
        // The root context has an empty path, but the WebModule name uses "/" for it.
        if (cp.isEmpty()) {
            cp = "/";
        }
        Set<ObjectName> names = mbs.queryNames(
            new ObjectName("Catalina:j2eeType=WebModule,name=//*" + cp + ",*"),
            null
        );
        for (ObjectName on : names) {
            // reload takes no arguments, hence the null parameter and signature arrays.
            mbs.invoke(on, "reload", null, null);
        }
    }

    /**
     * Liest lediglich Init-Parameter aus dem Context; es wird kein Reload ausgelöst.
     */
    public void reloadContextHttp(String credentials) throws IOException {
        ctx.getInitParameter("");
        ctx.getInitParameter("");
    }

    /**
     * Ermittelt Pfad zur INI-Datei über den Parameter -ini der Startargumente (web.xml oder Launcher).
     */
    private Path resolveIniPath() throws ServletException {
        String startup = ctx.getInitParameter("de.oc.po.server.startup");
        if (startup != null) {
            // The lookbehind needs exactly one whitespace character after "-ini", and the captured
            // token runs to the next whitespace. Example: "-derby_server -ini conf/po" captures
            // conf/po, and ".ini" is appended to give conf/po.ini.
            Matcher m = Pattern.compile("(?<=-ini\\s)(\\S+)").matcher(startup);
            if (m.find()) {
                String base = m.group(1);
                String file = base.endsWith(".ini")
                            ? base
                            : base + ".ini";
                // A relative path is resolved against the JVM working directory, not the web
                // application.
                return Paths.get(file);
            }
        }
        // A missing parameter or token makes getInstance throw, so every request that needs the
        // configuration fails until the token is present.
        throw new ServletException("Kein -ini Parameter in den Startargumenten gefunden");
    }
}
