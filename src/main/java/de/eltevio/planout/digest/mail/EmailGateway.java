package de.eltevio.planout.digest.mail;

/**
 * Einfache Abstraktion zum Versand einer HTML-Mail.
 */
public interface EmailGateway {
  /**
   * Versendet eine HTML-Mail.
   * @return eine ID/Resultat des Versands
   */
  String sendHtml(String from, String to, String subject, String htmlBody) throws Exception;
}
