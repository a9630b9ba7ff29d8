package de.eltevio.projectplanning.calendar.config;

import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Configuration;

/**
 * Spring configuration for the calendar module.
 * 
 * <p>Enables Spring's caching support, which is used for caching work calendars.</p>
 */
@Configuration
@EnableCaching
public class CalendarConfig {
}
