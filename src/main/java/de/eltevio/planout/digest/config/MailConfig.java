/*
 * Registers exactly one EmailGateway bean. The Graph gateway is used when graph.enabled is true or
 * unset; otherwise a no-op gateway that only logs is used. The fallback is registered only while
 * no other EmailGateway bean exists.
 */
package de.eltevio.planout.digest.config;

import de.eltevio.planout.digest.mail.EmailGateway;
import de.eltevio.planout.digest.mail.GraphEmailGateway;
import de.eltevio.planout.digest.mail.NoopEmailGateway;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MailConfig {

  private static final Logger log = LoggerFactory.getLogger(MailConfig.class);

  @Bean
  @ConditionalOnProperty(prefix = "graph", name = "enabled", havingValue = "true", matchIfMissing = true)
  public EmailGateway graphEmailGateway(GraphMailProperties graphProps) {
    log.info("MailConfig: using GraphEmailGateway (graph.enabled=true, tenant={}, client={})",
        graphProps.maskedTenant(), graphProps.maskedClient());
    return new GraphEmailGateway(graphProps);
  }

  /**
   * Skipped whenever any EmailGateway bean is already defined, including the Graph one above, so
   * setting graph.enabled to false is what activates it.
   */
  @Bean
  @ConditionalOnMissingBean(EmailGateway.class)
  public EmailGateway noopEmailGateway() {
    log.warn("MailConfig: using NoopEmailGateway (kein echter Versand aktiviert)");
    return new NoopEmailGateway();
  }
}
