/*
 * Renders one digest run report as a standalone HTML page. The page has a header with start time,
 * mode, optional project filter and counts, followed by one table row per recipient result, with a
 * CSS class chosen by status. Email, status, message id, subject and error are escaped, and a
 * placeholder row is shown when the report has no recipients.
 */
package de.eltevio.planout.digest.web;

import de.eltevio.planout.digest.service.DailyDigestService;

import java.time.format.DateTimeFormatter;

/**
 * Einfache, serverseitig gerenderte HTML-Ansicht f\u00fcr Digest-Ergebnisse (Web).
 */
public class WebReportRenderer {

    public static String render(DailyDigestService.RunReport r) {
        final var fmt = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
        // Formats the start time as day.month.year hours:minutes:seconds.
        final String started = r.startedAt.format(fmt);

        final StringBuilder sb = new StringBuilder(2048);
        // The head is appended as plain text, not through formatted(), so the % in width:100%
        // needs no escaping.
        sb.append("""
            <!doctype html><html lang="de"><head>
            <meta charset="utf-8"/>
            <title>PLANOUT Digest \u2013 Ergebnis</title>
            <style>
              body{font-family:system-ui,-apple-system,Segoe UI,Roboto,Arial,sans-serif;color:#222;line-height:1.4;margin:20px}
              h1{font-size:20px;margin:0 0 10px}
              .meta{color:#555;margin-bottom:14px}
              table{border-collapse:collapse;width:100%}
              th,td{border:1px solid #ddd;padding:6px 8px;vertical-align:top}
              th{background:#f5f5f5;text-align:left}
              .ok{color:#0a7a1c;font-weight:600}
              .skip{color:#888}
              .fail{color:#b00020;font-weight:600}
              .pill{display:inline-block;padding:2px 6px;border-radius:10px;background:#eee;font-size:12px;margin-left:6px}
            </style></head><body>
            """);
        sb.append("<h1>PLANOUT Digest \u2013 Ergebnis</h1>");
        // The project segment appears only when a filter is set; the loaded-task and recipient
        // counts are appended as they are.
        sb.append("<div class='meta'>Start: ").append(started)
                .append(" \u00b7 Modus: ").append(r.dryRun ? "Dry-Run" : "Live")
                .append(r.projectIdFilter != null ? " \u00b7 ProjektID: " + r.projectIdFilter : "")
                .append("<br/>Tasks geladen: ").append(r.tasksLoaded)
                .append(" \u00b7 Empf\u00e4nger erkannt: ").append(r.recipientsDiscovered)
                .append("</div>");

        sb.append("<table><thead><tr>")
                .append("<th>Empf\u00e4nger</th><th>Status</th><th>MessageId</th><th>Zeilen</th><th>Betreff</th><th>Fehler</th>")
                .append("</tr></thead><tbody>");

        for (DailyDigestService.RecipientResult rr : r.recipients) {
            // Maps status to a CSS class: SENT and DRYRUN are green, SKIPPED_EMPTY is grey, FAILED
            // is red, and any other status gets no class. A null status becomes "" first, because
            // a switch on a null String throws.
            final String cls = switch (rr.status == null ? "" : rr.status) {
                case "SENT" -> "ok";
                case "DRYRUN" -> "ok";
                case "SKIPPED_EMPTY" -> "skip";
                case "FAILED" -> "fail";
                default -> "";
            };
            sb.append("<tr>")
                    .append("<td>").append(escape(rr.email)).append("</td>")
                    .append("<td class='").append(cls).append("'>")
                    .append(escape(rr.status == null ? "" : rr.status));

            // Calling equals on the constant keeps a null status safe; only dry-run rows get the
            // extra pill.
            if ("DRYRUN".equals(rr.status)) {
                sb.append("<span class='pill'>Simulation</span>");
            }
            sb.append("</td>")
                    .append("<td>").append(escape(rr.messageId == null ? "" : rr.messageId)).append("</td>")
                    .append("<td>").append(rr.rows).append("</td>")
                    .append("<td>").append(escape(rr.subject == null ? "" : rr.subject)).append("</td>")
                    .append("<td>").append(escape(rr.error == null ? "" : rr.error)).append("</td>")
                    .append("</tr>");
        }

        // The placeholder row spans all six columns of the header.
        if (r.recipients.isEmpty()) {
            sb.append("<tr><td colspan='6' class='skip'>Keine Empf\u00e4nger / keine \u00c4nderungen.</td></tr>");
        }

        sb.append("</tbody></table></body></html>");
        return sb.toString();
    }

    /**
     * Escapes &, < and >, replacing & first so that the entities added afterwards are not escaped
     * again.
     */
    private static String escape(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
