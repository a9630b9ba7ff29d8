/*
 * Sends one HTML mail through the Microsoft Graph sendMail call, on behalf of the sender mailbox.
 * Each call gets a bearer token from GraphTokenProvider using the instance's MailProperties. It
 * then builds the JSON message with one recipient and at most one attachment, and posts it to the
 * sender's sendMail path. Only status 202 counts as success. One ObjectMapper and one HttpClient
 * serve every call on the instance.
 */
package de.eltevio.server.office365;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.eltevio.common.util.OCLogCategory;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.log4j.Category;

public class MailService {
    private static final Category LOG = OCLogCategory.getInstance(MailService.class);


    /**
     * Supplies the endpoint and the credentials passed to GraphTokenProvider, and is fixed for
     * this instance, so new settings need a new MailService (which the factory builds on init and
     * reload).
     */
    private final MailProperties props;
    private final ObjectMapper objectMapper = new ObjectMapper();
    private final HttpClient httpClient = HttpClient.newHttpClient();

    public MailService(MailProperties props) {
        this.props = props;
    }

    public void sendMail(String from, String to, String subject, String htmlBody,
                         byte[] fileBytes, String fileName, String contentType) throws Exception {
        // The token is fetched first, so if it cannot be obtained the method throws before any
        // JSON is built or any request is sent.
        String accessToken = GraphTokenProvider.getAccessToken(props);

        ObjectNode message = objectMapper.createObjectNode();
        message.put("subject", subject);
        ObjectNode bodyNode = objectMapper.createObjectNode();
        bodyNode.put("contentType", "HTML");
        bodyNode.put("content", htmlBody);
        message.set("body", bodyNode);

        // Exactly one recipient is set, and `to` is used as given, so a comma-separated list ends
        // up as one address string rather than several recipients.
        ArrayNode toRecipients = message.putArray("toRecipients");
        ObjectNode recipient = toRecipients.addObject();
        ObjectNode emailAddress = recipient.putObject("emailAddress");
        emailAddress.put("address", to);

        // Absenderadresse explizit setzen
        ObjectNode fromNode = message.putObject("from");
        ObjectNode fromEmail = fromNode.putObject("emailAddress");
        fromEmail.put("address", from);

        // Anhang optional
        if (fileBytes != null && fileName != null) {
            ObjectNode attachment = objectMapper.createObjectNode();
            attachment.put("@odata.type", "#microsoft.graph.fileAttachment");
            attachment.put("name", fileName);
            // Base64 turns every 3 bytes into 4 characters, so a 300 KB file adds about 400 KB to
            // the request body.
            attachment.put("contentBytes", Base64.getEncoder().encodeToString(fileBytes));
            attachment.put("contentType", contentType != null ? contentType : "application/octet-stream");
            message.putArray("attachments").add(attachment);
        }

        // Gesamtstruktur für sendMail
        ObjectNode mailJson = objectMapper.createObjectNode();
        mailJson.set("message", message);
        mailJson.put("saveToSentItems", "true");

        LOG.info("Versende Mail von " + from + " an " + to);

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(props.getEndpoint() + "/v1.0/users/" + encodePathSegment(from) + "/sendMail"))
                .header("Authorization", "Bearer " + accessToken)
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(mailJson.toString()))
                .build();

        HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
        // Any status other than 202, including other 2xx codes, is treated as failure, and the
        // response body goes into both the log and the exception message.
        if (response.statusCode() != 202) {
            LOG.error("Fehler beim Mailversand von: " + from + " an: " + to +
                    " - Status: " + response.statusCode() + ", Antwort: " + response.body());
            throw new RuntimeException("Mailversand fehlgeschlagen mit Status " + response.statusCode() +
                                       ". Antwort: " + response.body());
        }
        LOG.info("Mail erfolgreich gesendet von: " + from + " an: " + to);
    }

    private static String encodePathSegment(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
