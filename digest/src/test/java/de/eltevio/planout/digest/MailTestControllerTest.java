/*
 * Drives the admin mail pages through MockMvc against the full application context, with Graph
 * calls going to the GraphStubServer process. A form post to /admin/mail/test must put exactly one
 * message into the stub's log, and the same post with dryRun must add none. The diagnosis page
 * must report success for the configured sender and an HTTP 404 for a mailbox the stub does not
 * know. A final test checks that a GET to the test page is written to the service log shown under
 * /admin/log/view. Counts start from the current log size, since the stub is shared across test
 * classes.
 */
package de.eltevio.planout.digest;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

/**
 * /admin/mail/test sends through Graph (the stand-in), its dry run sends nothing; /admin/mail/diag checks the token and
 * the sender's mailbox; the page's "Logs" link shows the service's log.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
class MailTestControllerTest {

  /**
   * Starts the stub, or reuses the running one, before the context exists.
   */
  @DynamicPropertySource
  static void graph(DynamicPropertyRegistry r) { GraphStubServer.register(r); }

  @Autowired MockMvc mvc;

  @Test
  void mailTestSendsThroughGraphAndDryRunSendsNothing() throws Exception {
    // Taken before the post, so the new message is the line at index before.
    int before = GraphStubServer.messages().size();
    mvc.perform(post("/admin/mail/test").contentType(MediaType.APPLICATION_FORM_URLENCODED)
            .param("to", "tester@example.org").param("subject", "Mailtest 42").param("body", "<p>Hallo Test</p>"))
        .andExpect(status().isOk())
        .andExpect(content().string(org.hamcrest.Matchers.containsString("E-Mail erfolgreich versendet.")));
    List<String> msgs = GraphStubServer.messages();
    assertThat(msgs).hasSize(before + 1);
    String[] rec = msgs.get(before).split("\t");
    // The mailbox must be the sender address given to the stub at startup, because that is the
    // only mailbox it accepts.
    assertThat(rec[2]).isEqualTo("planout-digest@example.org");
    assertThat(rec[3]).isEqualTo("tester@example.org");
    assertThat(rec[4]).isEqualTo("Mailtest 42");
    // The posted body arrives unchanged as the stored HTML.
    assertThat(GraphStubServer.html(rec[1])).isEqualTo("<p>Hallo Test</p>");

    // A checkbox posts "on" when ticked, and no body is needed for a dry run.
    mvc.perform(post("/admin/mail/test").contentType(MediaType.APPLICATION_FORM_URLENCODED)
            .param("to", "tester@example.org").param("subject", "Trocken").param("dryRun", "on"))
        .andExpect(status().isOk())
        .andExpect(content().string(org.hamcrest.Matchers.containsString("DRY-RUN: Nachricht wird NICHT gesendet.")));
    // The count is still one above the start, so the dry run sent nothing.
    assertThat(GraphStubServer.messages()).hasSize(before + 1);
  }

  @Test
  void graphDiagnosisReadsTokenAndFindsSender() throws Exception {
    // Without a sender parameter the diagnosis uses the configured sender.
    String page = mvc.perform(post("/admin/mail/diag").contentType(MediaType.APPLICATION_FORM_URLENCODED))
        .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
    // The page must name the token's resource and the Mail.Send permission, and show the user
    // lookup for the sender together with its success.
    assertThat(page).contains("Diagnose OK.", "https://graph.microsoft.com", "Mail.Send",
        "Probe: GET /v1.0/users/planout-digest@example.org", "OK – Postfach gefunden");
  }

  @Test
  void graphDiagnosisReportsAnUnknownMailbox() throws Exception {
    // Overrides the sender with an address the stub does not know, so its user lookup answers 404
    // with Request_ResourceNotFound.
    String page = mvc.perform(post("/admin/mail/diag").contentType(MediaType.APPLICATION_FORM_URLENCODED)
            .param("sender", "niemand@example.org"))
        .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
    assertThat(page).contains("Diagnose fehlgeschlagen: User-Check: HTTP 404", "Postfach nicht gefunden", "Request_ResourceNotFound");
  }

  @Test
  void logsLinkShowsTheServiceLog() throws Exception {
    // nanoTime makes the subject unique, so the log assertion cannot match a line from an earlier
    // request.
    String subject = "Logtest " + System.nanoTime();
    String page = mvc.perform(get("/admin/mail/test").param("subject", subject))
        .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
    assertThat(page).contains("href=\"/admin/log/view\"");
    String log = mvc.perform(get("/admin/log/view"))
        .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
    // A missing to parameter is logged with the (leer) placeholder.
    assertThat(log).contains("GET /admin/mail/test params: to='(leer)', subject='" + subject + "'");
  }
}
