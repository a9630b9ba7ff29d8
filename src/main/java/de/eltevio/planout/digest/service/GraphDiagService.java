/*
 * Checks a Graph app registration for the mail-test page without sending any mail. diagnose runs
 * three stages in order: the token request through GraphEmailGateway.requestToken, decoding the
 * token payload into DiagResult, and an optional user lookup. A failure in either of the first two
 * stages returns at once with only error set. Later stages keep the first error message but still
 * set ok to false. Credentials come from the arguments, while authority and timeout come from the
 * properties.
 */
package de.eltevio.planout.digest.service;

import de.eltevio.planout.digest.config.GraphMailProperties;
import de.eltevio.planout.digest.mail.GraphEmailGateway;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Graph diagnosis for the mail-test page: fetches a client-credentials token, reads issuer,
 * audience, expiry and roles/scopes from its payload, and optionally probes GET /v1.0/users/{sender}.
 * OK means: token received, it carries Mail.Send, and the user probe (if done) answered 200.
 */
@Service
public class GraphDiagService {
  private static final Logger log = LoggerFactory.getLogger(GraphDiagService.class);
  private static final ObjectMapper JSON = new ObjectMapper();

  private final GraphMailProperties props;

  public GraphDiagService(GraphMailProperties props) {
    this.props = props;
  }

  /**
   * Filled step by step; ok stays false unless diagnose reaches its end.
   */
  public static class DiagResult {
    public boolean ok;
    public String error;
    public String tokenIssuer;
    public String tokenAudience;
    public String tokenExpires;
    public List<String> tokenScopesOrRoles = new ArrayList<>();
    public Boolean userCheckAttempted = Boolean.FALSE;
    public String userCheck;
    public int httpStatus;
    public String httpBody;
  }

  public DiagResult diagnose(String tenantId, String clientId, String clientSecret, String sender,
      boolean checkUser, String endpoint) {
    DiagResult r = new DiagResult();
    // A new client per call, built independently of the mail gateway's client.
    HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofMillis(props.getTimeoutMs())).build();
    String accessToken;
    try {
      JsonNode tok = GraphEmailGateway.requestToken(http, props.getAuthority(), tenantId, clientId, clientSecret,
          props.getTimeoutMs());
      accessToken = tok.path("access_token").asText();
    } catch (Exception e) {
      // Only the innermost cause's message is kept, such as the token-failure text from
      // requestToken.
      r.error = rootMessage(e);
      return r;
    }

    // JWT: header.payload.signature, payload base64url-kodiertes JSON
    try {
      String[] parts = accessToken.split("\\.");
      if (parts.length < 2) throw new IllegalArgumentException("Token ist kein JWT");
      // Decodes the payload segment after pad adds '=' padding; the signature segment is neither
      // read nor checked.
      JsonNode claims = JSON.readTree(Base64.getUrlDecoder().decode(pad(parts[1])));
      // asText(null) leaves a field null when its claim is absent.
      r.tokenIssuer = claims.path("iss").asText(null);
      r.tokenAudience = claims.path("aud").asText(null);
      if (claims.hasNonNull("exp")) {
        // exp is in seconds since the epoch and is shown in the JVM's zone.
        r.tokenExpires = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss").withZone(ZoneId.systemDefault())
            .format(Instant.ofEpochSecond(claims.path("exp").asLong()));
      }
      // Permissions listed under roles and the space-separated scp string are gathered into one
      // list.
      claims.path("roles").forEach(n -> r.tokenScopesOrRoles.add(n.asText()));
      String scp = claims.path("scp").asText("");
      for (String s : scp.split(" ")) {
        if (!s.isBlank()) r.tokenScopesOrRoles.add(s);
      }
    } catch (Exception e) {
      r.error = "Token nicht lesbar: " + rootMessage(e);
      return r;
    }

    boolean ok = true;
    // Requires an exact, case-sensitive Mail.Send entry. The user check still runs, so its result
    // is also shown.
    if (!r.tokenScopesOrRoles.contains("Mail.Send")) {
      ok = false;
      r.error = "Token enthält keine Berechtigung Mail.Send (Application Permission fehlt?)";
    }

    if (checkUser) {
      r.userCheckAttempted = Boolean.TRUE;
      try {
        // Encoded like the gateway's mailbox, with spaces as %20; a null sender probes an empty
        // user segment.
        String user = URLEncoder.encode(sender == null ? "" : sender.trim(), StandardCharsets.UTF_8).replace("+", "%20");
        HttpRequest req = HttpRequest.newBuilder(URI.create(base(endpoint) + "/v1.0/users/" + user))
            .timeout(Duration.ofMillis(props.getTimeoutMs()))
            .header("Authorization", "Bearer " + accessToken)
            .GET().build();
        HttpResponse<String> resp = http.send(req, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        r.httpStatus = resp.statusCode();
        r.httpBody = resp.body();
        // Readable status text for the page; the raw status and body are kept in httpStatus and
        // httpBody.
        r.userCheck = switch (resp.statusCode()) {
          case 200 -> "OK – Postfach gefunden";
          case 401 -> "Nicht autorisiert (Token abgelehnt)";
          case 403 -> "Verboten (User.Read.All fehlt?)";
          case 404 -> "Postfach nicht gefunden";
          default -> "Unerwartete Antwort";
        };
        if (resp.statusCode() != 200) {
          ok = false;
          // If the Mail.Send message was already set, it stays the reported error.
          if (r.error == null) r.error = "User-Check: HTTP " + resp.statusCode() + " – " + r.userCheck;
        }
      } catch (Exception e) {
        ok = false;
        r.userCheck = "Fehler: " + rootMessage(e);
        if (r.error == null) r.error = r.userCheck;
      }
    }
    r.ok = ok;
    log.debug("Graph diagnosis: ok={} roles={} userCheck={}", r.ok, r.tokenScopesOrRoles, r.userCheck);
    return r;
  }

  private static String base(String url) {
    String u = (url == null ? "" : url.trim());
    while (u.endsWith("/")) u = u.substring(0, u.length() - 1);
    return u;
  }

  /**
   * Example: length 10 gives (4 - 2) % 4 = 2, so "==" is added; length 12 gives 0, so nothing is
   * added.
   */
  private static String pad(String b64) {
    return b64 + "===".substring(0, (4 - b64.length() % 4) % 4);
  }

  private static String rootMessage(Throwable e) {
    // Walks to the innermost cause, stopping at a cause that refers to itself; when it has no
    // message, its toString is used.
    Throwable t = e;
    while (t.getCause() != null && t.getCause() != t) t = t.getCause();
    return t.getMessage() != null ? t.getMessage() : t.toString();
  }
}
