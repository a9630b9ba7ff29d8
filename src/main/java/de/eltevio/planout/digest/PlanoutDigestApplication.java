/*
 * Starts the Spring Boot application with scheduled methods enabled, then sets the JVM default
 * time zone to Europe/Berlin so later date handling that uses the default zone follows that zone.
 */
package de.eltevio.planout.digest;

import jakarta.annotation.PostConstruct;

import java.time.ZoneId;
import java.util.TimeZone;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class PlanoutDigestApplication {

  public static void main(String[] args) {
    SpringApplication.run(PlanoutDigestApplication.class, args);
  }

  /**
   * Runs once after this bean is constructed.
   */
  @PostConstruct
  public void initTZ(){ TimeZone.setDefault(TimeZone.getTimeZone(ZoneId.of("Europe/Berlin"))); }
}
