/*
 * Runs the digest service three times over the demo data and checks what reaches the
 * GraphStubServer process. The first run only records baselines, the second run follows a database
 * update to one task and must mail exactly the recipient of that task, and the third run, with
 * nothing changed, must mail nobody. Message counts are taken relative to a starting count because
 * the stub process and its messages.log are shared by every test class in the JVM.
 */
package de.eltevio.planout.digest;

import static org.assertj.core.api.Assertions.assertThat;

import de.eltevio.planout.digest.service.DailyDigestService;
import de.eltevio.planout.digest.service.DailyDigestService.RecipientResult;
import de.eltevio.planout.digest.service.DailyDigestService.RunReport;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.jdbc.Sql;

/** A digest run over the demo tasks, mailed through GraphEmailGateway to the Graph stand-in. */
@SpringBootTest
@ActiveProfiles("test")
@Sql({"/reset.sql", "/demo-data.sql"})
class DailyDigestServiceTest {

  // Runs before the context is built, so graph.endpoint and graph.authority already point at the
  // stub's port when the mail gateway is created.
  @DynamicPropertySource
  static void graph(DynamicPropertyRegistry r) { GraphStubServer.register(r); }

  @Autowired DailyDigestService service;
  @Autowired JdbcTemplate jdbc;

  @Test
  void changedTasksAreMailedAndAnUnchangedBaselineGivesNoMail() throws Exception {
    // Other test classes may already have written lines to the shared log, so every later size
    // check adds to this count.
    int before = GraphStubServer.messages().size();

    // first sight: baselines only, no mail (send-initial-on-first-seen=false)
    RunReport first = service.runOnceAll(false);
    // Three tasks come from demo-data.sql, which @Sql loads again for this test.
    assertThat(first.tasksLoaded).isEqualTo(3);
    assertThat(statuses(first)).containsOnly(Map.entry("anna.mueller@example.org", "SKIPPED_INITIAL"),
        Map.entry("jan.schmidt@example.org", "SKIPPED_INITIAL"), Map.entry("lead@example.org", "SKIPPED_INITIAL"));
    assertThat(GraphStubServer.messages()).hasSize(before);

    // "Montage" (resource Schmidt only) moves by a week
    jdbc.update("UPDATE T_TASK SET DATEEND_TARGET = TIMESTAMP '2027-04-02 16:00:00', TASK_COMMENT = 'Lieferverzug' WHERE TASK_ID = 9004");
    RunReport second = service.runOnceAll(false);
    // orElseThrow fails the test if this recipient is missing from the report.
    RecipientResult jan = second.recipients.stream().filter(rr -> rr.email.equals("jan.schmidt@example.org")).findFirst().orElseThrow();
    assertThat(jan.status).isEqualTo("SENT");
    // Only the one updated task counts as a row.
    assertThat(jan.rows).isEqualTo(1);
    assertThat(statuses(second)).containsEntry("anna.mueller@example.org", "SKIPPED_EMPTY")
        .containsEntry("lead@example.org", "SKIPPED_EMPTY");

    List<String> msgs = GraphStubServer.messages();
    assertThat(msgs).hasSize(before + 1);
    // Fields per messages(): 0 time, 1 request-id, 2 mailbox, 3 to, 4 subject; the request id must
    // equal the messageId the service reported.
    String[] rec = msgs.get(msgs.size() - 1).split("\t");
    assertThat(rec[1]).isEqualTo(jan.messageId);
    assertThat(rec[3]).isEqualTo("jan.schmidt@example.org");
    assertThat(rec[4]).isEqualTo(jan.subject);
    // The stub stores each body as <request-id>.html, so the body is found through the reported
    // message id.
    String html = GraphStubServer.html(jan.messageId);
    // Both the new and the old end date must appear, and a task that was not changed must be left
    // out.
    assertThat(html).contains("Umbau Halle 3", "Montage", "02.04.2027", "26.03.2027", "Lieferverzug")
        .doesNotContain("Demontage");
    // Exactly one SENT row in the mail log carries this message id.
    assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM DIGEST_MAIL_LOG WHERE STATUS = 'SENT' AND MESSAGE_ID = ?",
        Integer.class, jan.messageId)).isEqualTo(1);

    // nothing changed since: no mail
    RunReport third = service.runOnceAll(false);
    // The second run moved the baseline, so every recipient is empty now.
    assertThat(statuses(third).values()).containsOnly("SKIPPED_EMPTY");
    assertThat(GraphStubServer.messages()).hasSize(before + 1);
  }

  // Collectors.toMap throws IllegalStateException on a duplicate key, so a recipient reported
  // twice fails the test.
  private static Map<String, String> statuses(RunReport r) {
    return r.recipients.stream().collect(Collectors.toMap(rr -> rr.email, rr -> rr.status));
  }
}
