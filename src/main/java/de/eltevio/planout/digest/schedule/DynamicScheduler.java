package de.eltevio.planout.digest.schedule;

import de.eltevio.planout.digest.config.SchedulerProperties;
import de.eltevio.planout.digest.service.DailyDigestService;

import java.time.ZoneId;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.Trigger;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.scheduling.support.CronExpression;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.stereotype.Component;

/**
 * Registriert den Digest-Job dynamisch über SchedulingConfigurer.
 * - Auswahl cron vs. human über digest.scheduler.human (liefert 6-Felder-Cron).
 * - Zeitzone wird für den CronTrigger verwendet.
 * - enabled-Flag steuert, ob der Scheduler Tasks überhaupt registriert.
 */
@Component
@ConditionalOnProperty(prefix = "digest.scheduler", name = "enabled", havingValue = "true", matchIfMissing = true)
public class DynamicScheduler implements SchedulingConfigurer {
    private static final Logger log = LoggerFactory.getLogger(DynamicScheduler.class);

    private final DailyDigestService service;
    private final SchedulerProperties props;

    public DynamicScheduler(DailyDigestService service, SchedulerProperties props) {
        this.service = service;
        this.props = props;
    }

    /**
     * Runs once at registration: an invalid zone or cron throws here and stops startup, so a bad
     * setting never waits until the first firing.
     */
    @Override
    public void configureTasks(ScheduledTaskRegistrar registrar) {
        // 1) Cron-Ausdruck bestimmen (human hat Vorrang, dann cron)
        String cron = chooseCron();

        // 2) Zeitzone bestimmen & auf Korrektheit prüfen (explizit)
        ZoneId zone = ZoneId.of(props.getZone());
        // Validierung: wirft IllegalArgumentException, wenn Cron ungültig ist
        CronExpression.parse(cron);

        log.info("Digest scheduler active: cron='{}' (zone={})", cron, zone);

        // 3) Trigger bauen und anmelden
        Trigger trigger = new CronTrigger(cron, zone);
        // Each run is wrapped so an exception is logged, not rethrown; the trigger keeps firing
        // and the next run still happens.
        registrar.addTriggerTask(() -> {
            try {
                service.runOnceFromScheduler();
            } catch (Exception e) {
                log.error("Digest job failed: {}", e.toString(), e);
            }
        }, trigger);
    }

    /* intern */
    private String chooseCron() {
        String human = props.getHuman();
        if (human != null && !human.isBlank()) {
            String cron = HumanCronParser.toCron(human);
            log.info("Human schedule '{}' parsed as cron '{}'", human, cron);
            return cron;
        }
        // Reached only when human is null or blank; a non-blank human that fails to parse throws
        // instead of falling back to cron.
        String cron = props.getCron();
        if (cron == null || cron.isBlank()) {
            // Six fields with seconds first: second 0, minute 0, hour 5, every day.
            cron = "0 0 5 * * *"; // Fallback: täglich 05:00:00
        }
        return cron;
    }
}
