/*
 * Serves an admin HTML interface under /admin/mail for sending a test mail and checking the Graph
 * mail setup. The GET form fills recipient, subject, body and dry-run from query parameters or
 * from generated defaults, and posts to the two POST handlers. The send handler either only
 * simulates the mail or hands it to EmailGateway. The diag handler checks the Graph settings
 * before it calls GraphDiagService. All three handlers build their markup from formatted text
 * blocks wrapped by page(), pass dynamic values through html(), and log each request with a masked
 * recipient and shortened text values.
 */
package de.eltevio.planout.digest.web;

import de.eltevio.planout.digest.config.DigestProperties;
import de.eltevio.planout.digest.config.GraphMailProperties;
import de.eltevio.planout.digest.mail.EmailGateway;
import de.eltevio.planout.digest.service.GraphDiagService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * /admin/mail
 * - GET /test: Formular mit Vorbelegungen, Log-Links und Graph-Diagnose
 * - POST /test: Test-Mail versenden (DRY-RUN optional)
 * - POST /diag: Graph-Token-/User-Erreichbarkeits-Diagnose (User-Check optional)
 *
 * Die aktuell konfigurierten Graph-Parameter werden maskiert angezeigt.
 */
@RestController
@RequestMapping("/admin/mail")
public class MailTestController {

    private static final Logger log = LoggerFactory.getLogger(MailTestController.class);

    /**
     * Collaborators are injected once through the constructor and afterwards only read: graphProps
     * supplies the Graph credentials and flags, props supplies the digest From address, and
     * graphDiag runs the token and user checks.
     */
    private final EmailGateway email;
    private final DigestProperties props;
    private final GraphMailProperties graphProps;
    private final GraphDiagService graphDiag;

    public MailTestController(EmailGateway email, DigestProperties props, GraphMailProperties graphProps, GraphDiagService graphDiag) {
        this.email = email;
        this.props = props;
        this.graphProps = graphProps;
        this.graphDiag = graphDiag;
    }

    // --------- Views ---------

    @GetMapping(value = "/test", produces = MediaType.TEXT_HTML_VALUE)
    public String view(
            @RequestParam(value = "to", required = false) String to,
            @RequestParam(value = "subject", required = false) String subject,
            @RequestParam(value = "body", required = false) String body,
            @RequestParam(value = "dryRun", required = false) Boolean dryRun
    ) {
        // Start time for the debug timing log at the end of the method; nanoTime is monotonic, so
        // changes to the wall clock do not distort the measured duration.
        long t0 = System.nanoTime();
        // One timestamp is used for both the default subject and the default body, so both show
        // the same second.
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss"));
        // Only a missing parameter (null) triggers the default; a subject that is present but
        // blank is kept as is.
        String suggestedSubject = (subject != null) ? subject : "PLANOUT Digest \u2013 Test " + now;
        // The default body is HTML with the escaped local hostname in it. The whole body is
        // escaped again when it is inserted into the textarea, so the field shows the raw markup
        // for editing instead of rendering it.
        String suggestedBody =
                (body != null) ? body :
                        """
                        <p>Hallo \ud83d\udc4b</p>
                        <p>Dies ist eine <b>Testmail</b> vom PLANOUT Digest Service.</p>
                        <ul><li>Zeit: %s</li><li>Server: %s</li></ul>
                        """.formatted(now, html(Hostname.hostnameSafe()));
        String suggestedTo = (to != null) ? to : "";
        // Unboxes the optional flag; an absent dryRun parameter leaves the checkbox unchecked.
        boolean suggestedDry = (dryRun != null) ? dryRun : false;

        // The recipient is logged masked by safeEmailLog, and the subject and sender are cut to at
        // most 120 characters by trim(). A null value stays null and is logged as the text null.
        log.info("GET /admin/mail/test params: to='{}', subject='{}', dryRun={}, senderUser='{}'",
                safeEmailLog(suggestedTo), trim(subject), suggestedDry, trim(graphProps.getSenderUser()));

        // Placeholders are filled in order: From, To, Subject, body, the checkbox attribute, the
        // sender field, then the seven configuration cells. Every string value passes through
        // html(); the booleans print as true or false. Tenant, client and secret appear only
        // through their masked getters.
        String htmlOut = page("""
            <h1>PLANOUT \u2013 Mail-Test & Graph-Diagnose</h1>

            <div class="card">
              <h2>Test-Mail senden</h2>
              <form method="post" action="/admin/mail/test">
                <div class="row">
                  <label>Von</label><input type="text" value="%s" readonly />
                  <div class="hint">Konfiguriert in <code>digest.from</code></div>
                </div>
                <div class="row">
                  <label>Empf\u00e4nger (To)<span class="req">*</span></label>
                  <input name="to" type="email" required placeholder="user@example.org" value="%s"/>
                </div>
                <div class="row"><label>Betreff</label><input name="subject" type="text" value="%s"/></div>
                <div class="row"><label>HTML-Inhalt</label><textarea name="body" rows="8">%s</textarea></div>
                <div class="row"><label><input name="dryRun" type="checkbox" %s/> Dry-Run (keine Mail senden)</label></div>
                <div class="actions">
                  <button type="submit">Test-Mail senden</button>
                  <a class="btn" href="/admin/log/view" target="_blank">Logs \u00f6ffnen</a>
                </div>
              </form>
            </div>

            <div class="card">
              <h2>Graph-Diagnose</h2>
              <p>Pr\u00fcft Token (Rollen/Scopes) und optional (wenn konfiguriert) die Erreichbarkeit des Absender-Users.</p>
              <form method="post" action="/admin/mail/diag">
                <div class="row">
                  <label>Absender (senderUser)</label>
                  <input type="text" name="sender" value="%s" />
                </div>
                <div class="actions"><button type="submit">Diagnose starten</button></div>
              </form>
              <h3>Aktive Graph-Konfiguration</h3>
              <table class="kv">
                <tr><th>enabled</th><td>%s</td></tr>
                <tr><th>tenantId</th><td>%s</td></tr>
                <tr><th>clientId</th><td>%s</td></tr>
                <tr><th>clientSecret</th><td>%s</td></tr>
                <tr><th>senderUser</th><td>%s</td></tr>
                <tr><th>saveToSentItems</th><td>%s</td></tr>
                <tr><th>diagCheckUser</th><td>%s</td></tr>
              </table>
            </div>
            """.formatted(
                html(props.getFrom()),
                html(suggestedTo),
                html(suggestedSubject),
                html(suggestedBody),
                suggestedDry ? "checked" : "",
                html(defaultSender()),
                graphProps.isEnabled(),
                html(graphProps.maskedTenant()),
                html(graphProps.maskedClient()),
                html(graphProps.maskedSecret()),
                html(defaultSender()),
                graphProps.isSaveToSentItems(),
                graphProps.isDiagCheckUser()
        ));

        log.debug("GET /admin/mail/test rendered UI in {} ms", msSince(t0));
        return htmlOut;
    }

    /**
     * Accepts only URL-encoded form bodies, as posted by the form in view(). The to parameter is
     * mandatory in the mapping, so Spring rejects a request without it before this method runs.
     */
    @PostMapping(
            value = "/test",
            consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE,
            produces = MediaType.TEXT_HTML_VALUE
    )
    public String send(
            @RequestParam("to") String to,
            @RequestParam(value = "subject", required = false) String subject,
            @RequestParam(value = "body", required = false) String body,
            @RequestParam(value = "dryRun", required = false) String dryRun
    ) {
        long t0 = System.nanoTime();
        String from = props.getFrom();
        // Unlike in view(), a subject that is only whitespace is also replaced here, because
        // hasText is false for such text.
        String subj = StringUtils.hasText(subject) ? subject :
                "PLANOUT Digest \u2013 Test " + LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss"));
        // A missing or blank body is sent as a fixed placeholder paragraph instead of empty HTML.
        String htmlBody = (body == null || body.isBlank()) ? "<p>(kein Inhalt)</p>" : body;
        // A ticked browser checkbox posts "on" and an unticked one posts nothing, so only that
        // exact value turns on dry-run; a value such as "true" leaves it off.
        boolean isDry = Objects.equals(dryRun, "on");

        log.info("POST /admin/mail/test to='{}' subject='{}' dryRun={} from='{}'", safeEmailLog(to), trim(subj), isDry, trim(from));

        StringBuilder out = new StringBuilder();
        out.append("<h1>PLANOUT \u2013 Mail-Test</h1>");

        // Minimal recipient check: the address must be non-blank and contain '@'. For example,
        // "user" is rejected and "a@b" passes. The early return skips both sending and the summary
        // table.
        if (!StringUtils.hasText(to) || !to.contains("@")) {
            log.warn("POST /admin/mail/test invalid recipient: '{}'", to);
            out.append(alert("error", "Ung\u00fcltige Empf\u00e4ngeradresse."));
            return page(out + backLinks());
        }

        // msgId stays null on a dry-run and when sending fails; the final debug log derives the
        // reported status from it together with isDry.
        String msgId = null;
        try {
            if (isDry) {
                log.info("POST /admin/mail/test DRY-RUN \u2013 no mail will be sent.");
                out.append(alert("info", "DRY-RUN: Nachricht wird NICHT gesendet."));
            } else {
                // Only live sends reach the gateway; the id it returns is logged and shown in the
                // summary.
                msgId = email.sendHtml(from, to, subj, htmlBody);
                log.info("POST /admin/mail/test sent successfully: messageId={}, to='{}'", msgId, safeEmailLog(to));
                out.append(alert("ok", "E-Mail erfolgreich versendet."));
            }
            out.append(summary(from, to, subj, isDry, msgId));
        } catch (Exception e) {
            // Any exception from sending or from building the summary is caught so the page still
            // renders. The exception is passed as the last argument after all placeholders are
            // filled, so SLF4J logs its stack trace.
            log.error("POST /admin/mail/test failed: to='{}', subject='{}', err={}", safeEmailLog(to), trim(subj), e.toString(), e);
            out.append(alert("error", "Versand fehlgeschlagen."));
            // Adds the root cause, its type and the full stack trace of e to the page.
            out.append(diagnostics(e));
        }

        out.append(backLinks());
        // Status examples: a dry-run logs DRY-RUN, a live send with a message id logs SENT, and a
        // live send that threw logs FAILED.
        log.debug("POST /admin/mail/test finished in {} ms (status={}, msgId={})",
                msSince(t0), msgId == null ? (isDry ? "DRY-RUN" : "FAILED") : "SENT", msgId);

        return page(out.toString());
    }

    /**
     * Graph-Diagnose
     * - Pr\u00fcft das Token (Rollen/Scopes) und optional die Erreichbarkeit des Absender-Users.
     */
    @PostMapping(
            value = "/diag",
            consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE,
            produces = MediaType.TEXT_HTML_VALUE
    )
    public String graphDiag(@RequestParam(value = "sender", required = false) String senderOverride) {
        long t0 = System.nanoTime();
        // An empty or whitespace-only sender field falls back to defaultSender(), which is
        // senderUser or, failing that, the digest From address.
        final String sender = StringUtils.hasText(senderOverride) ? senderOverride : defaultSender();
        // Whether the user probe runs depends only on configuration; the form cannot switch it on
        // or off.
        final boolean doUserCheck = graphProps.isDiagCheckUser();

        log.info("POST /admin/mail/diag sender='{}' checkUser={} tenant={} client={} endpoint={}",
                trim(sender), doUserCheck, graphProps.maskedTenant(), graphProps.maskedClient(),
                trim(graphProps.getEndpoint()));

        StringBuilder sb = new StringBuilder();
        sb.append("<h1>PLANOUT \u2013 Graph-Diagnose</h1>");

        // The guards run in order: a disabled Graph stops first, then missing credentials. Only an
        // enabled and complete configuration reaches the service.
        if (!graphProps.isEnabled()) {
            log.warn("Graph disabled (graph.enabled=false)");
            sb.append(alert("error", "graph.enabled=false \u2013 Graph ist deaktiviert."));
            return page(sb + backLinks());
        }

        // All three credentials must be non-blank. On failure the masked configuration table is
        // still shown, so the missing value can be seen.
        if (isBlank(graphProps.getTenantId()) || isBlank(graphProps.getClientId()) || isBlank(graphProps.getClientSecret())) {
            log.error("Graph config incomplete: tenant/client/secret missing");
            sb.append(alert("error", "Graph-Konfiguration unvollst\u00e4ndig: tenantId / clientId / clientSecret erforderlich."));
            sb.append(configTable());
            return page(sb + backLinks());
        }

        // The configured endpoint is passed through unchanged. The result carries the overall ok
        // flag and error, the token details and the optional user probe data.
        GraphDiagService.DiagResult res = graphDiag.diagnose(
                graphProps.getTenantId(),
                graphProps.getClientId(),
                graphProps.getClientSecret(),
                sender,
                doUserCheck,
                graphProps.getEndpoint()
        );

        if (res.ok) {
            log.info("Graph diagnosis OK. tokenAudience='{}' roles/scopes={}", trim(res.tokenAudience), res.tokenScopesOrRoles);
            sb.append(alert("ok", "Diagnose OK."));
        } else {
            log.warn("Graph diagnosis failed: {}", res.error);
            // nullTo also replaces a blank error with the placeholder text, not only a null one.
            sb.append(alert("error", "Diagnose fehlgeschlagen: " + nullTo(res.error, "(unbekannt)")));
        }

        // Roles and scopes are joined with ", ", so an empty list gives an empty cell. Missing
        // token fields show as empty cells.
        sb.append("""
            <h3>Token-Informationen</h3>
            <table class="kv">
              <tr><th>Issuer</th><td>%s</td></tr>
              <tr><th>Audience</th><td>%s</td></tr>
              <tr><th>expires</th><td>%s</td></tr>
              <tr><th>roles/scopes</th><td>%s</td></tr>
            </table>
            """.formatted(
                html(nullTo(res.tokenIssuer, "")),
                html(nullTo(res.tokenAudience, "")),
                html(nullTo(res.tokenExpires, "")),
                html(String.join(", ", res.tokenScopesOrRoles))
        ));

        // The flag is compared through Boolean.TRUE.equals, so any value other than true,
        // including null, takes the skipped branch.
        if (Boolean.TRUE.equals(res.userCheckAttempted)) {
            log.info("Graph user-check attempted: httpStatus={}, info='{}'", res.httpStatus, trim(res.userCheck));
            // The HTTP status is printed with %d, so it must be an integral value. The sender and
            // the response body are escaped, and an empty body shows "(leer)".
            sb.append("""
                <h3>Probe: GET /v1.0/users/%s</h3>
                <table class="kv">
                  <tr><th>Status</th><td>%s</td></tr>
                  <tr><th>HTTP</th><td>%d</td></tr>
                </table>
                <details><summary>Antwortk\u00f6rper</summary><pre>%s</pre></details>
                """.formatted(
                    html(sender),
                    html(nullTo(res.userCheck, "")),
                    res.httpStatus,
                    html(nullTo(res.httpBody, "(leer)"))
            ));
        } else {
            log.info("Graph user-check skipped (diagCheckUser=false).");
            sb.append(alert("info", "User-Check ist deaktiviert (graph.diag.checkUser=false). F\u00fcr diese Pr\u00fcfung bitte 'User.Read.All' als Application Permission hinzuf\u00fcgen und den Schalter aktivieren."));
        }

        // The masked configuration is shown after the results so the settings used for this run
        // can be read on the same page.
        sb.append("<h3>Aktive (maskierte) Konfiguration</h3>")
                .append(configTable());

        sb.append(backLinks());

        log.debug("POST /admin/mail/diag finished in {} ms (ok={})", msSince(t0), res.ok);
        return page(sb.toString());
    }

    // --------- Helpers ---------

    private static boolean isBlank(String s) { return s == null || s.isBlank(); }

    /**
     * The Graph senderUser wins when it has text; otherwise the digest From address is used. For
     * example, a blank senderUser with From set to a@x gives a@x.
     */
    private String defaultSender() {
        return StringUtils.hasText(graphProps.getSenderUser()) ? graphProps.getSenderUser() : props.getFrom();
    }

    /**
     * Shared footer for every result page: a link back to the GET form and one that opens the log
     * viewer in a new tab.
     */
    private static String backLinks() {
        return """
            <div class="actions">
              <a class="btn" href="/admin/mail/test">Zur\u00fcck zum Formular</a>
              <a class="btn" href="/admin/log/view" target="_blank">Logs anzeigen</a>
            </div>""";
    }

    /**
     * Holds the same seven rows as the table in view(). IDs and the secret appear only through the
     * masked getters, and the senderUser row shows the effective sender from defaultSender()
     * rather than the raw setting.
     */
    private String configTable() {
        return """
            <table class="kv">
              <tr><th>enabled</th><td>%s</td></tr>
              <tr><th>tenantId</th><td>%s</td></tr>
              <tr><th>clientId</th><td>%s</td></tr>
              <tr><th>clientSecret</th><td>%s</td></tr>
              <tr><th>senderUser</th><td>%s</td></tr>
              <tr><th>saveToSentItems</th><td>%s</td></tr>
              <tr><th>diagCheckUser</th><td>%s</td></tr>
            </table>
            """.formatted(
                graphProps.isEnabled(),
                html(graphProps.maskedTenant()),
                html(graphProps.maskedClient()),
                html(graphProps.maskedSecret()),
                html(defaultSender()),
                graphProps.isSaveToSentItems(),
                graphProps.isDiagCheckUser()
        );
    }

    /**
     * Wraps the inner markup in one shared document with inline CSS. The inner markup is inserted
     * as is, so callers escape dynamic values before passing them in. The stylesheet has no %
     * signs, which formatted() would otherwise read as format specifiers.
     */
    private static String page(String inner) {
        return """
            <!doctype html><html lang="de"><head><meta charset="utf-8"/>
            <title>PLANOUT \u2013 Mail-Test & Graph-Diagnose</title>
            <style>
              body{font-family:system-ui,-apple-system,Segoe UI,Roboto,Arial,sans-serif;margin:16px;color:#222}
              h1{font-size:20px;margin:0 0 12px} h2{font-size:16px;margin:8px 0} h3{margin-top:22px}
              .row{display:flex;flex-direction:column;margin-bottom:10px;max-width:740px}
              label{font-weight:600;margin-bottom:6px}
              input[type=text],input[type=email],textarea{padding:8px;border:1px solid #ccc;border-radius:6px;font:inherit}
              .req{color:#c00;margin-left:4px}.actions{display:flex;gap:8px;margin-top:12px;margin-bottom:10px;flex-wrap:wrap}
              button,.btn{padding:8px 12px;border:1px solid #bbb;border-radius:8px;background:#f6f6f6;cursor:pointer;text-decoration:none;color:#222}
              .alert{padding:10px;border-radius:8px;margin:10px 0;max-width:740px}
              .alert.ok{background:#ecf8ec;border:1px solid #8bd48b}.alert.info{background:#eef5ff;border:1px solid #9cc0ff}.alert.error{background:#ffecec;border:1px solid #ff9aa2}
              .kv{border-collapse:collapse}.kv th{background:#f4f4f4;text-align:left;padding:6px 8px;border:1px solid #ddd}.kv td{padding:6px 8px;border:1px solid #eee}
              .hint{font-size:12px;color:#666}code{background:#f3f3f3;padding:1px 4px;border-radius:4px}.card{border:1px solid #e5e5e5;border-radius:10px;padding:12px;margin:12px 0;max-width:920px;background:#fff}
            </style></head><body>%s</body></html>""".formatted(inner);
    }

    /**
     * type becomes a CSS class; ok, info and error have styles in page(). msg is escaped, so alert
     * texts show as plain text.
     */
    private static String alert(String type, String msg) {
        return "<div class='alert " + type + "'>" + html(msg) + "</div>";
    }

    /**
     * A null messageId shows "(n/a)". The mode cell is one of two fixed texts chosen by dryRun.
     */
    private static String summary(String from, String to, String subject, boolean dryRun, String messageId) {
        return """
            <h3>Zusammenfassung</h3>
            <table class="kv">
              <tr><th>Von</th><td>%s</td></tr><tr><th>An</th><td>%s</td></tr>
              <tr><th>Betreff</th><td>%s</td></tr><tr><th>Modus</th><td>%s</td></tr>
              <tr><th>Message-ID</th><td>%s</td></tr>
            </table>""".formatted(
                html(from), html(to), html(subject),
                dryRun ? "DRY-RUN (keine Mail gesendet)" : "LIVE",
                html(messageId == null ? "(n/a)" : messageId)
        );
    }

    /**
     * Follows the cause chain to the deepest cause; the self-reference test stops at an exception
     * whose cause is itself. A blank or missing message falls back to toString(). The stack trace
     * shown is that of the outer exception, which includes its "Caused by" sections.
     */
    private static String diagnostics(Exception e) {
        Throwable root = e;
        while (root.getCause() != null && root.getCause() != root) root = root.getCause();
        String msg = (root.getMessage() != null && !root.getMessage().isBlank()) ? root.getMessage() : root.toString();
        return """
            <h3>Fehlerdiagnose</h3>
            <table class="kv">
              <tr><th>Root-Cause</th><td>%s</td></tr>
              <tr><th>Exception-Typ</th><td>%s</td></tr>
            </table>
            <details><summary>Stacktrace anzeigen</summary>
            <pre>%s</pre>
            </details>
            """.formatted(html(msg), html(root.getClass().getName()), html(stack(e)));
    }

    /**
     * printStackTrace writes the full trace, including nested causes, into an in-memory buffer
     * instead of to stderr.
     */
    private static String stack(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * Escapes &, <, > and double quotes; & is replaced first, otherwise the entities produced by
     * the later replacements would be escaped a second time.
     */
    private static String html(String s) {
        if (s == null) return "";
        return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;");
    }

    /**
     * Blank text also counts as missing; for example, "  " returns the fallback.
     */
    private static String nullTo(String s, String or) {
        return (s == null || s.isBlank()) ? or : s;
    }

    // ---------------- intensive logging helpers ----------------

    private static String safeEmailLog(String email) {
        if (email == null || email.isBlank()) return "(leer)";
        // Examples: "max@host" gives "m***@host"; "m@host" (at=1) and "@host" (at=0) give
        // "***@host"; text without '@' (at=-1) gives "***@unknown".
        int at = email.indexOf('@');
        if (at <= 1) return "***@" + (at >= 0 ? email.substring(at + 1) : "unknown");
        return email.charAt(0) + "***@" + (at >= 0 ? email.substring(at + 1) : "unknown");
    }

    /**
     * Keeps null as null, strips outer whitespace and shortens longer text to 117 characters plus
     * "...", so the result has at most 120 characters.
     */
    private static String trim(String s) {
        if (s == null) return null;
        String t = s.trim();
        return (t.length() > 120) ? t.substring(0, 117) + "..." : t;
    }

    /**
     * Converts elapsed nanoseconds to milliseconds, rounded to the nearest value; for example,
     * 1_600_000 ns gives 2 ms.
     */
    private static long msSince(long t0) {
        return Math.round((System.nanoTime() - t0) / 1_000_000.0);
    }

    /**
     * Any failure to resolve the local host name yields "unknown", so the default test body can
     * still be built.
     */
    private static final class Hostname {
        static String hostnameSafe() {
            try { return InetAddress.getLocalHost().getHostName(); }
            catch (Exception ignored) { return "unknown"; }
        }
    }
}
