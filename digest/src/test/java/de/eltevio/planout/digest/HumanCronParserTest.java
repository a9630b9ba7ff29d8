/*
 * Checks that HumanCronParser.toCron turns short schedule texts into six-field Spring cron
 * expressions, with seconds first and fixed to 0. It also checks that malformed or out-of-range
 * texts are rejected with IllegalArgumentException.
 */
package de.eltevio.planout.digest;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import de.eltevio.planout.digest.schedule.HumanCronParser;

import org.junit.jupiter.api.Test;
import org.springframework.scheduling.support.CronExpression;

class HumanCronParserTest {

  @Test
  void humanSchedulesBecomeSixFieldCron() {
    assertThat(HumanCronParser.toCron("7:30")).isEqualTo("0 30 7 * * *");
    assertThat(HumanCronParser.toCron("daily@05:00")).isEqualTo("0 0 5 * * *");
    assertThat(HumanCronParser.toCron("hourly@15")).isEqualTo("0 15 * * * *");
    assertThat(HumanCronParser.toCron("every 10m")).isEqualTo("0 */10 * * * *");
    // The @15 sets the minute inside every sixth hour, while a bare "every 2h" gives minute 0.
    assertThat(HumanCronParser.toCron("every 6h@15")).isEqualTo("0 15 */6 * * *");
    assertThat(HumanCronParser.toCron("every 2h")).isEqualTo("0 0 */2 * * *");
    assertThat(HumanCronParser.toCron("quarter-hourly")).isEqualTo("0 */15 * * * *");
    // Keywords are matched without regard to case.
    assertThat(HumanCronParser.toCron("HALF-HOURLY")).isEqualTo("0 */30 * * * *");
    assertThat(HumanCronParser.toCron("weekdays@06:45")).isEqualTo("0 45 6 * * MON-FRI");
    assertThat(HumanCronParser.toCron("weekends@10:00")).isEqualTo("0 0 10 * * SAT,SUN");
    assertThat(HumanCronParser.toCron("weekly@sun@18:00")).isEqualTo("0 0 18 * * SUN");
    assertThat(HumanCronParser.toCron("monthly@1@08:00")).isEqualTo("0 0 8 1 * *");
    // The cron: prefix passes an expression through unchanged, apart from surrounding spaces.
    assertThat(HumanCronParser.toCron("cron:  0 0 5 * * *")).isEqualTo("0 0 5 * * *");
    // Edge values such as day 31, 23:59 and a step of 59 minutes must still parse in
    // CronExpression.
    for (String h : new String[] {"7:30", "weekly@sun@18:00", "monthly@31@23:59", "every 59m"}) {
      CronExpression.parse(HumanCronParser.toCron(h)); // each result is a valid Spring cron
    }
  }

  @Test
  void badSchedulesAreRejected() {
    // Covers hour 25, minute 60, a zero step, steps that fill a whole hour or day, an unknown
    // weekday, day 32, a five-field cron and an unknown word.
    for (String h : new String[] {"", "25:00", "daily@7:60", "every 0m", "every 60m", "every 24h", "weekly@XYZ@10:00",
        "monthly@32@08:00", "cron: 0 5 * * *", "sometimes"}) {
      // as(h) names the failing input in the assertion message.
      assertThatThrownBy(() -> HumanCronParser.toCron(h)).as(h).isInstanceOf(IllegalArgumentException.class);
    }
  }
}
