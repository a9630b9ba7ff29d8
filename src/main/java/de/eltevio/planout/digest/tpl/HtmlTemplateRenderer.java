/*
 * Loads the template once in the constructor, then on each call builds one table row per change
 * row and fills three placeholders. For each of the five compared columns, the row's delta map
 * decides the cell's form. A changed cell shows the new value highlighted, with the old value
 * struck through below it. An unchanged cell shows the new value plain. All text from rows and the
 * link is HTML-escaped.
 */
package de.eltevio.planout.digest.tpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Fills the mail template classpath:tpl/digest-mail.html ({{count}}, {{rows}}, {{link}}) with the
 * rows built by DailyDigestService (keys project, task, alt, new, delta, updatedBy, updatedAt).
 */
@Component
public class HtmlTemplateRenderer {

  private static final String TEMPLATE = "tpl/digest-mail.html";
  private static final String[] COLS = {"start", "end", "duration", "resource", "comment"};

  private final String template;

  public HtmlTemplateRenderer() {
    try (InputStream in = HtmlTemplateRenderer.class.getClassLoader().getResourceAsStream(TEMPLATE)) {
      // A missing template makes construction fail, so the component cannot be created without it.
      if (in == null) throw new IllegalStateException("Mail template missing: " + TEMPLATE);
      template = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public String renderDigest(List<Map<String, Object>> rows, String planoutLink) {
    // The initial capacity assumes about 512 characters per row, plus one row's worth.
    StringBuilder sb = new StringBuilder(512 * (rows.size() + 1));
    for (Map<String, Object> row : rows) {
      Map<?, ?> alt = map(row.get("alt"));
      Map<?, ?> neu = map(row.get("new"));
      Map<?, ?> delta = map(row.get("delta"));
      sb.append("<tr style=\"border-top:1px solid #ddd;vertical-align:top\">");
      cell(sb, str(row.get("project")));
      cell(sb, str(row.get("task")));
      for (String c : COLS) {
        String n = str(neu.get(c));
        // Only Boolean.TRUE marks a change; a missing or non-Boolean entry renders the cell plain.
        if (Boolean.TRUE.equals(delta.get(c))) {
          String a = str(alt.get(c));
          sb.append("<td style=\"background:#fff6d5\"><b>").append(esc(n)).append("</b>");
          // No struck-through line when the old value was empty, as for a comment set for the
          // first time.
          if (!a.isEmpty()) {
            sb.append("<br/><s style=\"color:#888\">").append(esc(a)).append("</s>");
          }
          sb.append("</td>");
        } else {
          cell(sb, n);
        }
      }
      cell(sb, str(row.get("updatedBy")));
      cell(sb, str(row.get("updatedAt")));
      sb.append("</tr>\n");
    }
    if (rows.isEmpty()) {
      // colspan 9 covers project, task, the five compared columns, updatedBy and updatedAt.
      sb.append("<tr><td colspan=\"9\" style=\"color:#888\">Keine Änderungen.</td></tr>\n");
    }
    // A blank or null link leaves the {{link}} placeholder replaced by nothing.
    String link = (planoutLink == null || planoutLink.isBlank()) ? ""
        : "<p style=\"margin-top:12px\"><a href=\"" + esc(planoutLink) + "\">PLANOUT öffnen</a></p>";
    // Replaced in this order so no row text is ever taken for a placeholder.
    return template.replace("{{count}}", String.valueOf(rows.size()))
        .replace("{{link}}", link)
        .replace("{{rows}}", sb.toString());
  }

  private static void cell(StringBuilder sb, String s) {
    sb.append("<td>").append(esc(s)).append("</td>");
  }

  private static Map<?, ?> map(Object o) {
    // Null and non-map values act as an empty map, so their lookups render as "".
    return (o instanceof Map<?, ?> m) ? m : Map.of();
  }

  private static String str(Object o) {
    return o == null ? "" : o.toString();
  }

  private static String esc(String s) {
    // '&' is replaced first so the entities added afterwards are not escaped a second time.
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
