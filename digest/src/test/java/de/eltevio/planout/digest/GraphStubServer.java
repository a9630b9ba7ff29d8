/*
 * Starts the GraphStub source file as a single child Java process per test JVM and hands its
 * address to Spring through DynamicPropertyRegistry. The static process, port and dir are shared
 * by every test class that calls register, and register must run before messages or html, because
 * dir is set only in start. The stub counts as ready once its first output line contains
 * "listening". After that a daemon thread keeps reading its output, and a shutdown hook ends the
 * process when the JVM exits.
 */
package de.eltevio.planout.digest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.test.context.DynamicPropertyRegistry;

/**
 * Starts stubs/graph-stub/GraphStub.java once per test JVM (as the README does) and points the
 * graph.* settings at it; recorded messages are read from its folder.
 */
final class GraphStubServer {
  /**
   * Non-null once started; start returns early when this is set.
   */
  private static Process process;
  private static int port;
  private static Path dir;

  private GraphStubServer() {}

  /**
   * Synchronized so that test classes registering at the same time start only one process.
   */
  static synchronized void register(DynamicPropertyRegistry r) {
    start();
    // The suppliers read port lazily, after start has set it.
    r.add("graph.endpoint", () -> "http://127.0.0.1:" + port);
    r.add("graph.authority", () -> "http://127.0.0.1:" + port);
  }

  private static void start() {
    if (process != null) return;
    try {
      // Binding port 0 lets the OS pick a free port, and the socket is closed again so that the
      // stub can bind that port.
      try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
      dir = Files.createTempDirectory("graph-stub-mail");
      // Resolved against the parent of the working directory, so the tests must run from a folder
      // one level below the one holding stubs.
      Path src = Path.of("..", "stubs", "graph-stub", "GraphStub.java").toAbsolutePath().normalize();
      // Uses the same JVM that runs the tests, which can launch a single .java file directly.
      String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
      // the one mailbox it knows: the service's graph.sender-user
      process = new ProcessBuilder(java, src.toString(), String.valueOf(port), dir.toString(), "planout-digest@example.org")
          .redirectErrorStream(true).start();
      Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
      BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
      // Blocks until the first line arrives. With redirectErrorStream, startup errors arrive here
      // too, and the result is null if the process exits without any output.
      String line = out.readLine();
      if (line == null || !line.contains("listening")) {
        throw new IllegalStateException("GraphStub did not start: " + line);
      }
      // Keeps the pipe empty so that the child never blocks writing output nobody reads.
      Thread drain = new Thread(() -> { try { while (out.readLine() != null) { } } catch (IOException ignored) { } });
      drain.setDaemon(true);
      drain.start();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Lines of messages.log: time, request-id, mailbox, to, subject (tab-separated). */
  static List<String> messages() throws IOException {
    Path log = dir.resolve("messages.log");
    // Before the first message there is no log file, which gives an empty list.
    return Files.exists(log) ? Files.readAllLines(log, StandardCharsets.UTF_8) : List.of();
  }

  static String html(String requestId) throws IOException {
    // Throws NoSuchFileException when no body was stored under that id.
    return Files.readString(dir.resolve(requestId + ".html"), StandardCharsets.UTF_8);
  }

  static void stop() throws InterruptedException {
    // Does nothing if the process was never started, and waits at most five seconds for it to
    // exit.
    if (process != null) { process.destroy(); process.waitFor(5, TimeUnit.SECONDS); }
  }
}
