/*
 * Sends each HTML mail as one Graph sendMail call using an app-only token. sendHtml picks the
 * mailbox, builds the JSON message, gets a token through token(), posts the request and returns
 * the request-id of the accepted call. token() keeps the access token and its deadline in instance
 * fields under the object's monitor, so concurrent sends share one token. requestToken is static
 * and is also called by GraphDiagService. Every non-2xx answer becomes an IllegalStateException
 * that carries at most 500 characters of the response body.
 */
package de.eltevio.planout.digest.mail;

import de.eltevio.planout.digest.config.GraphMailProperties;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends HTML mail through Microsoft Graph: client-credentials token from
 * {authority}/{tenant}/oauth2/v2.0/token, then POST {endpoint}/v1.0/users/{mailbox}/sendMail.
 * The mailbox is graph.senderUser, else the "from" address.
 */
public class GraphEmailGateway implements EmailGateway {

  private static final Logger log = LoggerFactory.getLogger(GraphEmailGateway.class);
  private static final ObjectMapper JSON = new ObjectMapper();
  /**
   * With client credentials, the .default scope asks for the application permissions already
   * granted to the app.
   */
  static final String SCOPE = "https://graph.microsoft.com/.default";

  private final GraphMailProperties props;
  private final HttpClient http;

  /**
   * The last access token and its deadline in epoch milliseconds. They are written only while
   * holding this object's monitor, and the token is null until the first send and again after a
   * 401.
   */
  private String cachedToken;
  private long cachedTokenValidUntil;

  public GraphEmailGateway(GraphMailProperties props) {
    this.props = props;
    // One client serves the gateway's whole lifetime. Both the connect timeout here and each
    // request's timeout come from timeoutMs.
    this.http = HttpClient.newBuilder().connectTimeout(Duration.ofMillis(props.getTimeoutMs())).build();
  }

  @Override
  public String sendHtml(String from, String to, String subject, String htmlBody) throws Exception {
    // A configured sender user wins over from, and only that value is trimmed here.
    String mailbox = notBlank(props.getSenderUser()) ? props.getSenderUser().trim() : from;
    if (!notBlank(mailbox)) throw new IllegalStateException("Kein Absender: graph.sender-user und digest.from leer");
    if (!notBlank(to)) throw new IllegalArgumentException("Kein Empfänger");

    Map<String, Object> message = new java.util.LinkedHashMap<>();
    // Map.of rejects null values, which is why a null subject or body becomes "".
    message.put("subject", subject == null ? "" : subject);
    message.put("body", Map.of("contentType", "HTML", "content", htmlBody == null ? "" : htmlBody));
    message.put("toRecipients", List.of(Map.of("emailAddress", Map.of("address", to.trim()))));
    // The from field is added only when from differs from the mailbox, ignoring case.
    if (notBlank(from) && !from.trim().equalsIgnoreCase(mailbox)) {
      // Senden im Namen einer anderen Adresse (Send As / Send on Behalf im Postfach)
      message.put("from", Map.of("emailAddress", Map.of("address", from.trim())));
    }
    String payload = JSON.writeValueAsString(Map.of("message", message, "saveToSentItems", props.isSaveToSentItems()));

    // Sent as client-request-id, and returned as the id when the response has no request-id
    // header.
    String clientRequestId = UUID.randomUUID().toString();
    HttpRequest req = HttpRequest.newBuilder(URI.create(base(props.getEndpoint()) + "/v1.0/users/" + enc(mailbox) + "/sendMail"))
        .timeout(Duration.ofMillis(props.getTimeoutMs()))
        .header("Authorization", "Bearer " + token())
        .header("Content-Type", "application/json")
        .header("client-request-id", clientRequestId)
        .POST(HttpRequest.BodyPublishers.ofString(payload, StandardCharsets.UTF_8))
        .build();
    HttpResponse<String> resp = http.send(req, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
    // The 401 still falls through to the exception below. Only the cached token is dropped, so the
    // next send fetches a new one.
    if (resp.statusCode() == 401) {
      // Token abgelaufen oder widerrufen: beim nächsten Versand neu holen
      synchronized (this) { cachedToken = null; }
    }
    // Any status outside 200–299 fails; a 403, for example, throws with the abbreviated body.
    if (resp.statusCode() / 100 != 2) {
      throw new IllegalStateException("Graph sendMail HTTP " + resp.statusCode() + ": " + abbreviate(resp.body()));
    }
    // sendMail answers 202 without a body; the request-id header identifies the call.
    String id = resp.headers().firstValue("request-id").orElse(clientRequestId);
    log.debug("Graph sendMail accepted: mailbox={} to={} request-id={}", mailbox, to, id);
    return id;
  }

  private synchronized String token() throws Exception {
    // The token is reused until its computed deadline. Callers wait on the monitor, so only one
    // token request runs at a time.
    if (cachedToken != null && System.currentTimeMillis() < cachedTokenValidUntil) return cachedToken;
    JsonNode tok = requestToken(http, props.getAuthority(), props.getTenantId(), props.getClientId(),
        props.getClientSecret(), props.getTimeoutMs());
    // Example: expires_in 3599 gives a deadline 3539 s from now. A missing expires_in, or one of
    // 60 or less, gives 0 s, so the next call fetches again.
    cachedToken = tok.path("access_token").asText();
    // 60 s Puffer vor Ablauf
    cachedTokenValidUntil = System.currentTimeMillis() + Math.max(0, tok.path("expires_in").asLong(0) - 60) * 1000L;
    return cachedToken;
  }

  /**
   * Client-credentials request; returns the token response (access_token, expires_in) or throws
   * with the AAD error text.
   */
  public static JsonNode requestToken(HttpClient http, String authority, String tenant, String clientId,
      String clientSecret, int timeoutMs) throws Exception {
    // Checked before any network call, so incomplete credentials fail without contacting the
    // authority.
    if (!notBlank(tenant) || !notBlank(clientId) || !notBlank(clientSecret)) {
      throw new IllegalStateException("Graph-Konfiguration unvollständig: tenantId / clientId / clientSecret erforderlich");
    }
    String form = "grant_type=client_credentials"
        + "&client_id=" + enc(clientId)
        + "&client_secret=" + enc(clientSecret)
        + "&scope=" + enc(SCOPE);
    HttpRequest req = HttpRequest.newBuilder(URI.create(base(authority) + "/" + enc(tenant) + "/oauth2/v2.0/token"))
        .timeout(Duration.ofMillis(timeoutMs))
        .header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString(form, StandardCharsets.UTF_8))
        .build();
    HttpResponse<String> resp = http.send(req, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
    JsonNode body = null;
    try {
      // A body that is not JSON leaves body null instead of throwing, and the check below then
      // reports the raw text.
      body = JSON.readTree(resp.body());
    } catch (Exception ignored) {
      // kein JSON: Fehlertext unten
    }
    // A 200 without access_token also fails. The message prefers the JSON error and
    // error_description; otherwise it uses the first 500 characters of the raw body.
    if (resp.statusCode() != 200 || body == null || !body.hasNonNull("access_token")) {
      String err = (body != null && body.hasNonNull("error"))
          ? body.path("error").asText() + ": " + body.path("error_description").asText("")
          : abbreviate(resp.body());
      throw new IllegalStateException("Token-Anfrage fehlgeschlagen (HTTP " + resp.statusCode() + "): " + err);
    }
    return body;
  }

  /**
   * Trims the URL and strips every trailing slash so path segments join with exactly one slash;
   * "base//" becomes "base" and null becomes "".
   */
  static String base(String url) {
    String u = (url == null ? "" : url.trim());
    while (u.endsWith("/")) u = u.substring(0, u.length() - 1);
    return u;
  }

  /**
   * URLEncoder writes a space as '+' and a literal '+' as %2B, so the replace changes only spaces,
   * which become %20.
   */
  private static String enc(String s) {
    return URLEncoder.encode(s.trim(), StandardCharsets.UTF_8).replace("+", "%20");
  }

  private static boolean notBlank(String s) {
    return s != null && !s.isBlank();
  }

  /**
   * Null gives ""; longer text is cut to 500 characters plus an ellipsis.
   */
  private static String abbreviate(String s) {
    if (s == null) return "";
    return s.length() > 500 ? s.substring(0, 500) + "…" : s;
  }
}
