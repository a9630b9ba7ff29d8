package de.eltevio.planout.digest;

import static org.assertj.core.api.Assertions.assertThat;

import de.eltevio.planout.digest.mail.EmailGateway;
import de.eltevio.planout.digest.mail.NoopEmailGateway;
import de.eltevio.planout.digest.service.DailyDigestService;
import de.eltevio.planout.digest.service.DailyDigestService.RunReport;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.jdbc.Sql;

/**
 * graph.enabled=false gives the NoopEmailGateway; digest.dry-run=true makes the scheduled run
 * log DRYRUN without sending and without moving the baseline of the reported tasks.
 */
@SpringBootTest(properties = {"graph.enabled=false", "digest.dry-run=true"})
@ActiveProfiles("test")
@Sql({"/reset.sql", "/demo-data.sql"})
class DryRunTest {

  @Autowired DailyDigestService service;
  @Autowired EmailGateway gateway;
  @Autowired JdbcTemplate jdbc;

  @Test
  void dryRunReportsWithoutSendingAndNoopGatewaySendsNothing() throws Exception {
    // graph.enabled=false selects this gateway instead of the Graph one.
    assertThat(gateway).isInstanceOf(NoopEmailGateway.class);

    service.runOnceFromScheduler(); // first sight: baselines
    jdbc.update("UPDATE T_TASK SET TASK_COMMENT = 'neu' WHERE TASK_ID = 9002"); // Anna and lead
    service.runOnceFromScheduler();
    service.runOnceFromScheduler(); // still reported: a dry run keeps the old baseline
    // Task 9002 reaches Anna and lead in both the second and third run: 2 recipients × 2 runs = 4
    // rows. The first run only sets baselines.
    assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM DIGEST_MAIL_LOG WHERE STATUS = 'DRYRUN' AND MESSAGE_ID = 'dryrun'",
        Integer.class)).isEqualTo(4);

    // live run through the NoopEmailGateway: "sent", nothing leaves, baseline moves on
    RunReport live = service.runOnceAll(false);
    // Only the two recipients of task 9002 get mail; the gateway answers with ids starting
    // "noop-".
    assertThat(live.recipients).filteredOn(rr -> rr.status.equals("SENT")).hasSize(2)
        .allSatisfy(rr -> assertThat(rr.messageId).startsWith("noop-"));
    // The live run moved the baseline, so a further run finds nothing to report.
    assertThat(service.runOnceAll(true).recipients).extracting(rr -> rr.status).containsOnly("SKIPPED_EMPTY");
  }
}
