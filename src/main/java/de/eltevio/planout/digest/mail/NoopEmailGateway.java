package de.eltevio.planout.digest.mail;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fall-back-Implementierung: macht nichts, loggt nur.
 * Wird genutzt, wenn kein anderes EmailGateway konfiguriert ist.
 */
public class NoopEmailGateway implements EmailGateway {

  private static final Logger log = LoggerFactory.getLogger(NoopEmailGateway.class);

  /**
   * Never throws and sends nothing; a null body is logged as length 0.
   */
  @Override
  public String sendHtml(String from, String to, String subject, String htmlBody) {
    log.warn("NoopEmailGateway: E-Mail-Versand ist deaktiviert. Von={} An={} Betreff='{}' (Inhalt {} Zeichen)",
        from, to, subject, htmlBody == null ? 0 : htmlBody.length());
    // Returns a time-based pseudo ID so callers expecting a result string still get a non-null
    // value.
    return "noop-" + System.currentTimeMillis();
  }
}
