/*
 * Serves an edit page for database and backup settings. GET reads the selected database system
 * from the startup context parameter and the INI values of four sections, then forwards them with
 * field hints to a JSP. POST is for logged-in users only: it writes each submitted known key into
 * the INI, swaps the database-system token in the startup parameter and logs the settings. It then
 * renders the page before triggering a container reload of the web application. DEFAULT_KEYS is
 * the one list of sections and keys that drives key creation, form binding, saving and logging,
 * and ServerConfigManager holds the INI and web.xml state shared by all requests.
 */
package de.eltevio.server.config;

import de.eltevio.server.auth.AuthFilter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet: Zeigt und bearbeitet Planout-spezifische Datenbank- und Backup-Einstellungen.
 */
@WebServlet("/planout/db-config/edit")
public class PlanoutDbConfigServlet extends BaseConfigServlet {
    // INI-Sections
    private static final String SECTION_ORACLE = "db_oracle";
    /**
     * These section names are the INI sections whose keys DEFAULT_KEYS lists. Its insertion order
     * (MSSQL, Oracle, Derby, backup) sets the order of key creation, saving and logging.
     */
    private static final String SECTION_MSSQL = "db_mssqlserver";
    private static final String SECTION_DERBY = "db_derby";
    // web.xml Parameter values
    private static final String WEBXML_ORACLE = "oracle";
    /**
     * These are the tokens written after a dash into the startup parameter, and the only values
     * doPost accepts. readVendor maps the parameter back to them by looking for "-oracle" and
     * "-mssqlserver".
     */
    private static final String WEBXML_MSSQL = "mssqlserver";
    private static final String WEBXML_DERBY = "derby_server";
    // Backup section
    private static final String SECTION_BACKUP = "databasebackup";
    // Default keys per section
    private static final Map<String, List<String>> DEFAULT_KEYS = new LinkedHashMap<>();
    // Feldhinweise (Tooltip/title) für die Eingabefelder
    private static final Map<String, String> FIELD_HINTS;

    static {
        // MSSQL-Server keys
        DEFAULT_KEYS.put(SECTION_MSSQL, List.of(
            "db_host_mssqlserver", "db_port_mssqlserver", "db_instance_mssqlserver",
            "db_database_mssqlserver",
            "db_user_mssqlserver", "db_password_mssqlserver", "db_pwdsv_mssqlserver",
            "db_url_mssqlserver"
        ));
        // Oracle keys
        DEFAULT_KEYS.put(SECTION_ORACLE, List.of(
            "db_host_oracle", "db_port_oracle", "db_db_oracle",
            "db_user_oracle", "db_password_oracle", "db_pwdsv_oracle",
            "db_url_oracle"
        ));
        // Derby keys
        DEFAULT_KEYS.put(SECTION_DERBY, List.of(
            "db_host_derby", "db_port_derby", "db_db_derby",
            "db_user_derby", "db_pwdsv_derby"
        ));
        // Backup keys
        DEFAULT_KEYS.put(SECTION_BACKUP, List.of(
            "active", "time", "delete_active", "delete_count", "directory"
        ));

        // Map.ofEntries gives an unmodifiable map that rejects duplicate keys, so a second hint
        // for a key already listed makes class initialization throw. Keys without a hint simply
        // have no entry.
        FIELD_HINTS = Map.ofEntries(
            Map.entry("db_host_mssqlserver", "Hostname oder IP des SQL-Servers"),
            Map.entry("db_port_mssqlserver", "Port des SQL-Servers (Standard 1433)"),
            Map.entry("db_instance_mssqlserver", "Instanz und Parameter, z.B. SQLEXPRESS;ENCRYPT=TRUE;..."),
            Map.entry("db_database_mssqlserver", "Name der MSSQL-Datenbank"),
            Map.entry("db_user_mssqlserver", "Datenbank-Benutzername"),
            Map.entry("db_password_mssqlserver", "Passwort für den Benutzer"),
            Map.entry("db_pwdsv_mssqlserver", "Passwort speichern? 1 = ja"),
            Map.entry("db_url_mssqlserver", "JDBC-URL (überschreibt Host/Port/DB)"),

            Map.entry("db_host_oracle", "Hostname oder IP des Oracle-Servers"),
            Map.entry("db_port_oracle", "Port des Oracle-Servers (Standard 1521)"),
            Map.entry("db_db_oracle", "SID oder Datenbankname"),
            Map.entry("db_user_oracle", "Datenbank-Benutzername"),
            Map.entry("db_password_oracle", "Passwort für den Benutzer"),
            Map.entry("db_pwdsv_oracle", "Passwort speichern? 1 = ja"),
            Map.entry("db_url_oracle", "JDBC-URL (überschreibt Host/Port/DB)"),

            Map.entry("db_host_derby", "Hostname oder IP des Derby-Servers"),
            Map.entry("db_port_derby", "Port des Derby-Servers (Standard 1527)"),
            Map.entry("db_db_derby", "Pfad zur Derby-Datenbank"),
            Map.entry("db_user_derby", "Datenbank-Benutzername"),
            Map.entry("db_pwdsv_derby", "Passwort speichern? 1 = ja"),

            Map.entry("active", "Backup aktivieren (true/false)"),
            Map.entry("time", "Intervall in ms zwischen Backups"),
            Map.entry("delete_active", "Alte Backups löschen (true/false)"),
            Map.entry("delete_count", "Anzahl der zu behaltenden Backups"),
            Map.entry("directory", "Verzeichnis für Backups")
        );
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        try {
            // The vendor comes from the parsed web.xml, not from the INI. If web.xml has no
            // startup parameter, readVendor gets null and the resulting exception ends in the
            // catch below as a 500 response.
            String vendor = readVendor();
            ServerConfigManager cfg = ServerConfigManager.getInstance(getServletContext());

            // Sicherstellen, dass alle Keys existieren
            DEFAULT_KEYS.forEach((section, keys) -> keys.forEach(key -> {
                try {
                    // Only null counts as missing, so a key stored with an empty value is left
                    // alone. Each missing key is written as "", and since setValue stores the
                    // whole file, that means one INI write per missing key; afterwards toMap
                    // returns non-null values for the JSP.
                    if (cfg.getValue(section, key) == null) {
                        cfg.setValue(section, key, "");
                    }
                } catch (ServletException e) {
                    // The forEach lambdas cannot throw the checked ServletException, so it is
                    // wrapped and reaches the outer catch.
                    throw new RuntimeException(e);
                }
            }));

            // Section-Maps für die JSP
            Map<String,String> oracleSection = toMap(cfg, SECTION_ORACLE);
            Map<String,String> mssqlSection  = toMap(cfg, SECTION_MSSQL);
            Map<String,String> derbySection  = toMap(cfg, SECTION_DERBY);
            Map<String,String> backupSection = toMap(cfg, SECTION_BACKUP);

            req.setAttribute("vendor", vendor);
            // The key lists are passed next to the maps so the JSP can render the fields in
            // DEFAULT_KEYS order.
            req.setAttribute("oracleKeys", DEFAULT_KEYS.get(SECTION_ORACLE));
            req.setAttribute("mssqlKeys",  DEFAULT_KEYS.get(SECTION_MSSQL));
            req.setAttribute("derbyKeys",  DEFAULT_KEYS.get(SECTION_DERBY));
            req.setAttribute("backupKeys", DEFAULT_KEYS.get(SECTION_BACKUP));
            req.setAttribute("oracleSection", oracleSection);
            req.setAttribute("mssqlSection",  mssqlSection);
            req.setAttribute("derbySection",  derbySection);
            req.setAttribute("backupSection", backupSection);

            // Hinweise für Felder (für Tooltips in der JSP)
            req.setAttribute("fieldHints", FIELD_HINTS);

            req.getRequestDispatcher("/WEB-INF/jsp/db-config.jsp").forward(req, resp);
        } catch (Exception e) {
            log("Fehler beim Laden der DB-Konfiguration", e);
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Fehler: " + e.getMessage());
        }
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        // nur angemeldet, wie unter /protected
        if (!AuthFilter.isLoggedIn(req)) {
            resp.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        try {
            // vendor is checked only after all INI values are saved. An unknown vendor therefore
            // still leaves the submitted INI values written and only skips the web.xml change and
            // the reload.
            String vendor = req.getParameter("vendor");
            ServerConfigManager cfg = ServerConfigManager.getInstance(getServletContext());

            // Immer alle definierten Keys aktualisieren, wenn im Request vorhanden
            DEFAULT_KEYS.forEach((section, keys) -> keys.forEach(key -> {
                // Keys absent from the request keep their stored value, while a field sent empty
                // overwrites the value with an empty string.
                String val = req.getParameter(key);
                if (val != null) {
                    try { cfg.setValue(section, key, val); } catch (ServletException ex) { throw new RuntimeException(ex); }
                }
            }));

            // web.xml updaten
            if (!isKnownVendor(vendor)) {
                throw new IllegalArgumentException("Unbekanntes DB-System: " + vendor);
            }
            String startup = cfg.getStartupParam();
            log("DB-System: " + vendor);
            // Example: "-mssqlserver -ini conf/po" with vendor "derby_server" becomes
            // "-derby_server -ini conf/po". Listing "derby_server" whole replaces an earlier Derby
            // token entirely instead of leaving "_server" behind. Because vendor is limited to
            // three plain words, no replacement syntax reaches replaceAll.
            String updatedStartup = startup.replaceAll("-(oracle|mssqlserver|derby_server)", "-" + vendor);
            // This saves web.xml at once, but the new vendor takes effect in the running
            // application only after the context reload below.
            cfg.setStartupParam(updatedStartup);

            String contextPath = getServletContext().getContextPath();

            // Einstellungen ohne Passwörter protokollieren
            StringBuilder sb = new StringBuilder("[DB-Config] Context: ").append(contextPath).append(" Settings:");
            DEFAULT_KEYS.forEach((section, keys) -> {
        	    keys.forEach(key -> {
        	        // The filter looks only at the key name, so the db_pwdsv_* flags are logged
        	        // while the db_password_* values are not.
        	        if (!key.toLowerCase().contains("password")) {
        	            String value = cfg.getValue(section, key);
        	            sb.append(' ').append(key).append('=').append(value).append('\n');
        	        }
        	    });
        	});

            log(sb.toString());

            // die Seite geht vor dem Reload hinaus: danach ist diese Servlet-Instanz beendet
            req.setAttribute("message", "Konfiguration gespeichert und neu geladen.");
            // doGet rereads the vendor from the just-updated DOM, so the page shows the new
            // selection together with the success message.
            doGet(req, resp);
            cfg.reloadContextJmx();
            log("[DB-Config] Context reloaded: " + contextPath);
            return;
        } catch (Exception e) {
            log("Fehler beim Speichern der DB-Konfiguration", e);
            req.setAttribute("error", "Fehler: " + e.getMessage());
        }
        // Reached only after a failure, so the page is rendered with the error attribute and no
        // reload takes place.
        doGet(req, resp);
    }

    // Hilfsmethode: überträgt die Werte einer Section in eine Map
    private Map<String,String> toMap(ServerConfigManager cfg, String section) throws ServletException {
        Map<String,String> map = new LinkedHashMap<>();
        // A section not in DEFAULT_KEYS yields an empty map. Values are whatever the INI holds,
        // which is null for keys never written.
        List<String> keys = DEFAULT_KEYS.get(section);
        if (keys != null) {
            for (String key : keys) {
                map.put(key, cfg.getValue(section, key));
            }
        }
        return map;
    }

    private static boolean isKnownVendor(String vendor) {
        return WEBXML_ORACLE.equals(vendor) || WEBXML_MSSQL.equals(vendor) || WEBXML_DERBY.equals(vendor);
    }

    private String readVendor() throws Exception {
        ServerConfigManager cfg = ServerConfigManager.getInstance(getServletContext());
        String val = cfg.getStartupParam();
        // The checks run in order and by substring. A parameter with neither token, whether it has
        // "-derby_server" or no database token at all, is reported as Derby.
        if (val.contains("-oracle")) return WEBXML_ORACLE;
        if (val.contains("-mssqlserver")) return WEBXML_MSSQL;
        return WEBXML_DERBY;
    }
}
