/*
 * Binds the "graph" settings used to send mail through Microsoft Graph with an app registration's
 * client credentials: tenant, client ID and secret, the sending mailbox, timeout and base
 * endpoints. Each field has a default or stays null until bound, and nothing here checks that
 * required values are set. The mask helpers give log-friendly forms of the identifiers and the
 * secret, and MailConfig logs the masked tenant and client when it builds the Graph gateway.
 */
package de.eltevio.planout.digest.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "graph")
public class GraphMailProperties {

  /** Schalter, ob Graph-Mail-Versand aktiv ist */
  private boolean enabled = true;

  /** Azure AD Tenant (Domain oder Directory-ID) */
  private String tenantId;

  /** App-Registration: Application (client) ID */
  private String clientId;

  /** App-Registration: Client Secret */
  private String clientSecret;

  /** UPN des sendenden Postfachs, z. B. noreply@example.org */
  private String senderUser;

  /** In das Sent Items speichern */
  private boolean saveToSentItems = true;

  /** HTTP-Timeout für Graph-Calls in Millisekunden */
  private int timeoutMs = 10000;

  /** Basis-Endpunkt, ohne nachgestellten Slash */
  private String endpoint = "https://graph.microsoft.com";

  /** Token-Endpunkt (Azure AD), ohne nachgestellten Slash */
  private String authority = "https://login.microsoftonline.com";

  /** Diagnose: prüfen, ob Postfach existiert */
  private boolean diagCheckUser = false;

  // --- getters / setters ---
  public boolean isEnabled() { return enabled; }
  /**
   * MailConfig chooses the gateway from the raw graph.enabled property and treats a missing value
   * as true, so this field's default of true matches that choice.
   */
  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  public String getTenantId() { return tenantId; }
  public void setTenantId(String tenantId) { this.tenantId = tenantId; }

  public String getClientId() { return clientId; }
  public void setClientId(String clientId) { this.clientId = clientId; }

  public String getClientSecret() { return clientSecret; }
  public void setClientSecret(String clientSecret) { this.clientSecret = clientSecret; }

  public String getSenderUser() { return senderUser; }
  public void setSenderUser(String senderUser) { this.senderUser = senderUser; }

  public boolean isSaveToSentItems() { return saveToSentItems; }
  public void setSaveToSentItems(boolean saveToSentItems) { this.saveToSentItems = saveToSentItems; }

  public int getTimeoutMs() { return timeoutMs; }
  public void setTimeoutMs(int timeoutMs) { this.timeoutMs = timeoutMs; }

  public String getEndpoint() { return endpoint; }
  public void setEndpoint(String endpoint) { this.endpoint = endpoint; }

  public String getAuthority() { return authority; }
  public void setAuthority(String authority) { this.authority = authority; }

  public boolean isDiagCheckUser() { return diagCheckUser; }
  public void setDiagCheckUser(boolean diagCheckUser) { this.diagCheckUser = diagCheckUser; }

  // --- Diagnose / Mask-Getter für Log ---
  private static String mask(String s) {
    // Keeps the first six characters plus an ellipsis, so a 36-character ID shows only six
    // characters, and any value of six characters or fewer is fully starred.
    if (s == null) return "(null)";
    if (s.length() <= 6) return "***";
    return s.substring(0, 6) + "…";
  }
  /**
   * The tenant and client masks share the same six-character rule.
   */
  public String maskedTenant() { return mask(tenantId); }
  public String maskedClient() { return mask(clientId); }
  /**
   * A null or blank secret gives "(leer)", and one of up to eight characters is fully starred. A
   * longer secret keeps its first two and last two characters around a fixed run of six stars, so
   * a 40-character secret still shows only four characters and does not reveal its length.
   */
  public String maskedSecret() {
    if (clientSecret == null || clientSecret.isBlank()) return "(leer)";
    if (clientSecret.length() <= 8) return "********";
    return clientSecret.substring(0, 2) + "******" + clientSecret.substring(clientSecret.length() - 2);
  }
}
