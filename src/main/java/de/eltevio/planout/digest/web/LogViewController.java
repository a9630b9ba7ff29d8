/*
 * Serves the service's own log file as UTF-8 plain text under GET /admin/log/view. The path comes
 * from logging.file.name and is fixed at construction. When that property is unset or names no
 * regular file, the endpoint answers 404 with a short text naming the configured value.
 */
package de.eltevio.planout.digest.web;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * /admin/log
 * - GET /view: das Logfile des Dienstes (logging.file.name) als Text; Ziel der "Logs"-Links der Mail-Test-Seite
 */
@RestController
@RequestMapping("/admin/log")
public class LogViewController {

    /**
     * Empty when logging.file.name is not set, because the placeholder has an empty default.
     */
    private final String logFile;

    public LogViewController(@Value("${logging.file.name:}") String logFile) {
        this.logFile = logFile;
    }

    @GetMapping(value = "/view", produces = MediaType.TEXT_PLAIN_VALUE + ";charset=UTF-8")
    public ResponseEntity<String> view() throws IOException {
        Path file = Path.of(logFile);
        // The blank check runs first, so an unset property always gives 404 without depending on
        // the file check.
        if (logFile.isBlank() || !Files.isRegularFile(file)) {
            // The body echoes the configured value, so a caller can see which path was looked for.
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body("Kein Logfile (logging.file.name=" + logFile + ")\n");
        }
        // Reads the whole file into memory at once and decodes it as UTF-8, matching the charset
        // declared in produces.
        return ResponseEntity.ok(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }
}
