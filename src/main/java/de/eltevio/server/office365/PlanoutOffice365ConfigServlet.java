/*
 * Provides the edit form for the six keys of the [office365] configuration section. GET makes sure
 * each key exists, with an empty value if it is absent. It then passes the keys, their values in a
 * fixed order and one hint per key to the form page. POST writes the submitted fields, rebuilds
 * MailServiceFactory from the saved values, and then renders the form again through doGet with a
 * message or error.
 */
package de.eltevio.server.office365;

import de.eltevio.server.config.BaseConfigServlet;
import de.eltevio.server.config.ServerConfigManager;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Konfigurations-Formular für Office 365 Mailversand.
 * <p>
 * Ermöglicht das Bearbeiten der INI-Sektion {@code [office365]} (from, client-id, client-secret, tenant-id,
 * endpoint, authority).
 */
@WebServlet("/protected/office365-config/edit")
public class PlanoutOffice365ConfigServlet extends BaseConfigServlet {

    private static final String SECTION = "office365";
    /**
     * This order drives both the write loop in doPost and the order of the fields shown in the
     * form.
     */
    private static final String[] KEYS = {
        "from",
        "client-id",
        "client-secret",
        "tenant-id",
        "endpoint",
        "authority"
    };

    /**
     * Filled once in the static block and only read afterwards; LinkedHashMap keeps the hints in
     * insertion order for the view.
     */
    private static final Map<String, String> HINTS = new LinkedHashMap<>();
    static {
        HINTS.put("from", "Absender-E-Mailadresse, z.B. noreply@firma.example");
        HINTS.put("client-id", "Azure App-Client-ID für Office365-Integration");
        HINTS.put("client-secret", "Azure App-Client-Secret");
        HINTS.put("tenant-id", "Azure Tenant-ID");
        HINTS.put("endpoint", "Microsoft Graph, leer = https://graph.microsoft.com");
        HINTS.put("authority", "Token-Dienst, leer = https://login.microsoftonline.com");
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        try {
            ServerConfigManager cfg = ServerConfigManager.getInstance(getServletContext());

            // Defaults sicherstellen (jeden Key setzen, falls noch nicht vorhanden)
            for (String key : KEYS) {
                // Only absent keys are created; an existing blank value is left as it is.
                if (cfg.getValue(SECTION, key) == null) {
                    cfg.setValue(SECTION, key, "");
                }
            }

            // Aktuelle Werte für die View aufbereiten
            Map<String, String> section = new LinkedHashMap<>();
            for (String key : KEYS) {
                // Because of the loop above, every value placed here is non-null.
                section.put(key, cfg.getValue(SECTION, key));
            }

            req.setAttribute("keys", KEYS);
            req.setAttribute("section", section);
            req.setAttribute("hints", HINTS);

            req.getRequestDispatcher("/WEB-INF/jsp/protected/office365config.jsp").forward(req, resp);

        } catch (ServletException e) {
            log("ServletException in doGet", e);
            throw e;
        } catch (IOException e) {
            log("I/O Fehler in doGet", e);
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                           "Fehler beim Laden der Konfiguration: " + e.getMessage());
        } catch (Exception e) {
            log("Unerwarteter Fehler in doGet", e);
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                           "Unerwarteter Fehler: " + e.getMessage());
        }
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        try {
            ServerConfigManager cfg = ServerConfigManager.getInstance(getServletContext());

            // Formularfelder → INI schreiben
            for (String key : KEYS) {
                String val = req.getParameter(key);
                // A field missing from the request keeps its stored value, but an empty field
                // overwrites it with a blank.
                if (val != null) {
                    cfg.setValue(SECTION, key, val);
                }
            }
            // der Mailversand arbeitet ab sofort mit den gespeicherten Werten
            MailServiceFactory.initWithServerConfig(getServletContext());

            req.setAttribute("message", "E-Mail-Konfiguration erfolgreich gespeichert.");
        } catch (ServletException e) {
            log("ServletException in doPost", e);
            throw e;
        } catch (Exception e) {
            log("Unerwarteter Fehler in doPost", e);
            req.setAttribute("error", "Unerwarteter Fehler: " + e.getMessage());
        }

        // Nach dem Speichern immer neu anzeigen
        doGet(req, resp);
    }
}
