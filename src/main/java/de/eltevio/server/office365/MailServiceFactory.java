/*
 * Holds one process-wide MailService built from the [office365] section of the server
 * configuration. initWithServerConfig must run before getInstance or currentConfig, which
 * otherwise throw IllegalStateException. reload rereads the section, clears GraphTokenProvider's
 * token cache and swaps in a new service. Writers are synchronized and the fields are volatile, so
 * readers see the latest instance and properties without locking.
 */
package de.eltevio.server.office365;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.server.config.ServerConfigManager;

import java.nio.file.Path;

import javax.servlet.ServletContext;

import org.apache.log4j.Category;

public final class MailServiceFactory {
    private static final Category LOG = OCLogCategory.getInstance(MailServiceFactory.class);

    /**
     * Volatile so that the unsynchronized first check in getInstance sees a fully built service.
     */
    private static volatile MailService instance;
    private static volatile MailProperties cachedProps;
    /**
     * Set to true by the init methods and never set back to false.
     */
    private static volatile boolean initialized;

    private MailServiceFactory() {}

    /** Initialisierung aus SERVER.INI. */
    public static synchronized void initWithServerConfig(ServletContext ctx) {
        LOG.info("[MailServiceFactory] Initialisiere aus SERVER.INI…");
        // If loading throws, the exception propagates and the previous instance, properties and
        // flag stay as they were.
        cachedProps = loadPropsFromServerConfig(ctx);
        // Unlike reload, this leaves GraphTokenProvider's token cache untouched.
        instance = new MailService(cachedProps);
        initialized = true;
        LOG.info("[MailServiceFactory] Initialisiert. From=" + safe(cachedProps.getFrom())
                + ", Tenant=" + safe(cachedProps.getTenantId()));
    }

    /** Lazy-Getter: benutzt serverweite MailProperties oder wirft, wenn nicht initialisiert. */
    public static MailService getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // check stops two threads from both building one.
        if (instance == null) {
            synchronized (MailServiceFactory.class) {
                if (instance == null) {
                    if (!initialized) {
                        throw new IllegalStateException(
                            "MailServiceFactory nicht initialisiert – initWithServerConfig(ctx) zuerst aufrufen.");
                    }
                    LOG.debug("[MailServiceFactory] Erzeuge MailService (lazy)…");
                    instance = new MailService(cachedProps);
                }
            }
        }
        return instance;
    }

    /** Reload nach Änderung an der Office365-Config. */
    public static synchronized void reload(ServletContext ctx) {
        LOG.info("[MailServiceFactory] Reload angefordert – lade Konfiguration neu…");
        // Loaded before anything else changes, so a broken configuration throws here and leaves
        // the token cache and the current service in place.
        cachedProps = loadPropsFromServerConfig(ctx);

        // Token-Cache leeren, damit neue Credentials sofort greifen
        GraphTokenProvider.reset();

        // Callers that already hold the old MailService keep using its old properties; only later
        // getInstance calls get the new one.
        instance = new MailService(cachedProps);
        LOG.info("[MailServiceFactory] Reload abgeschlossen. From=" + safe(cachedProps.getFrom()));
    }

    /** Liefert die aktuelle serverweite Konfiguration. */
    public static MailProperties currentConfig() {
        if (!initialized) {
            throw new IllegalStateException("MailServiceFactory nicht initialisiert");
        }
        // Returns the same object the current MailService was built with, not a copy.
        return cachedProps;
    }

    // --- intern -------------------------------------------------------------

    private static MailProperties loadPropsFromServerConfig(ServletContext ctx) {
        try {
            // The four credential and address keys are mandatory and trimmed, while endpoint and
            // authority are set only when non-blank, so a blank value leaves MailProperties' own
            // default.
            ServerConfigManager scm = ServerConfigManager.getInstance(ctx);

            MailProperties p = new MailProperties();
            p.setFrom(reqd(scm.getValue("office365", "from"), "office365.from"));
            p.setClientId(reqd(scm.getValue("office365", "client-id"), "office365.client-id"));
            p.setClientSecret(reqd(scm.getValue("office365", "client-secret"), "office365.client-secret"));
            p.setTenantId(reqd(scm.getValue("office365", "tenant-id"), "office365.tenant-id"));
            // Graph und Token-Dienst: ohne Wert die Hosts von Microsoft
            String endpoint = scm.getValue("office365", "endpoint");
            if (endpoint != null && !endpoint.trim().isEmpty()) {
                p.setEndpoint(endpoint.trim());
            }
            String authority = scm.getValue("office365", "authority");
            if (authority != null && !authority.trim().isEmpty()) {
                p.setAuthority(authority.trim());
            }

            return p;
        } catch (Exception e) {
            // Every failure, including a missing mandatory key from reqd, is logged and rethrown
            // as IllegalStateException with the original as cause.
            LOG.error("[MailServiceFactory] Fehler beim Laden der Office365-Konfiguration: " + e
                    .getMessage(), e);
            throw new IllegalStateException("Office365-Konfiguration unvollständig/fehlerhaft: " + e
                    .getMessage(), e);
        }
    }

    /**
     * Returns the trimmed value or throws naming the key; "  abc " gives "abc", while null or "
     * " gives "Pflichtwert fehlt: office365.from".
     */
    private static String reqd(String v, String key) {
        if (v == null || v.trim().isEmpty()) {
            throw new IllegalStateException("Pflichtwert fehlt: " + key);
        }
        return v.trim();
    }

    /**
     * Masks a value for logging by keeping two characters at each end: "tenant-1234" becomes
     * "te***34", and anything of four characters or fewer becomes "***".
     */
    private static String safe(String s) {
        if (s == null) return "<null>";
        if (s.length() <= 4) return "***";
        return s.substring(0, 2) + "***" + s.substring(s.length() - 2);
    }

    /**
     * Sets initialized even when cachedProps is still null, so getInstance would then return a
     * service built on null properties.
     */
    public static synchronized void initFromIniPath(Path iniFile) {
        // Die Datei wird nicht gelesen; es wird die zuletzt geladene Konfiguration verwendet.
        instance = new MailService(cachedProps);
        initialized = true;
    }
}
