/*
 * GraphStub – a small stand-in for the Microsoft Graph calls of the PLANOUT digest service
 * (de.eltevio.planout.digest: GraphEmailGateway, GraphDiagService), for machines that cannot reach
 * Microsoft. Plain JDK (com.sun.net.httpserver), one file, no dependencies; listens on 127.0.0.1 only.
 *
 *   java stubs/graph-stub/GraphStub.java [port=8089] [dir=graph-stub-mail] [mailbox ...]
 *
 * The mailboxes named after the folder are the users it knows (e.g. the service's graph.sender-user).
 *
 * Point the service at it with graph.endpoint=http://127.0.0.1:<port> and graph.authority=http://127.0.0.1:<port>.
 *
 * Calls served:
 *   POST /{tenant}/oauth2/v2.0/token     client-credentials grant (any non-empty client_id/client_secret);
 *                                        answers an unsigned JWT with roles Mail.Send and User.Read.All
 *   POST /v1.0/users/{mailbox}/sendMail  needs a token issued here; 202 Accepted with header request-id;
 *                                        records the message in <dir>
 *   GET  /v1.0/users/{user}              needs a token; answers a user object for a mailbox it knows, 404 for others
 *   GET  /stub/messages                  the index of recorded messages (messages.log), for people and tests
 *
 * Each accepted message is written as <dir>/<request-id>.json (the request exactly as received, with
 * mailbox and time) and <dir>/<request-id>.html (the mail body), and one tab-separated line
 * "time, request-id, mailbox, to, subject" is appended to <dir>/messages.log.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mimics the Azure AD token endpoint and two Microsoft Graph user calls on a local socket. handle
 * matches each request by method and path pattern and passes it to token, sendMail or user,
 * answering anything else with a Graph-shaped 404. The set of issued tokens is the only state the
 * handlers share: token adds to it, and authorized checks it before sendMail and user run. A
 * client must therefore fetch a token from this same process first. Bodies are read with the
 * nested Json reader, and failures come back as Graph or AAD error JSON.
 */
public class GraphStub {

	private static final Pattern TOKEN = Pattern.compile("^/([^/]+)/oauth2/v2\\.0/token$");
	private static final Pattern SEND_MAIL = Pattern.compile("^/v1\\.0/users/([^/]+)/sendMail$");
	private static final Pattern USER = Pattern.compile("^/v1\\.0/users/([^/]+)$");

	private final Path mDir;
	/**
	 * Tokens stay valid for the life of the process and are checked only for membership, so the
	 * exp claim is never enforced. Graph rejects expired tokens. A restart empties the set, and
	 * every old token then gets a 401.
	 */
	private final Set<String> mTokens = ConcurrentHashMap.newKeySet();
	/** the known mailboxes, lower case (Graph compares user names without case) */
	private final Set<String> mMailboxes = new HashSet<>();

	GraphStub(Path pDir, List<String> pMailboxes) {
		mDir = pDir;
		pMailboxes.forEach(m -> mMailboxes.add(m.toLowerCase()));
	}

	public static void main(String[] args) throws Exception {
		int liPort = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		Path loDir = Path.of(args.length > 1 ? args[1] : "graph-stub-mail").toAbsolutePath();
		Files.createDirectories(loDir);
		GraphStub loStub = new GraphStub(loDir, Arrays.asList(args).subList(Math.min(2, args.length), args.length));
		HttpServer loServer = HttpServer.create(new InetSocketAddress("127.0.0.1", liPort), 0);
		loServer.createContext("/", loStub::handle);
		loServer.setExecutor(Executors.newFixedThreadPool(4));
		loServer.start();
		System.out.println("GraphStub listening on http://127.0.0.1:" + liPort + " , recording to " + loDir + " , mailboxes " + loStub.mMailboxes);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String lstrPath = ex.getRequestURI().getPath();
			String lstrMethod = ex.getRequestMethod();
			Matcher m;
			if ("POST".equals(lstrMethod) && (m = TOKEN.matcher(lstrPath)).matches()) {
				token(ex, m.group(1));
			} else if ("POST".equals(lstrMethod) && (m = SEND_MAIL.matcher(lstrPath)).matches()) {
				if (authorized(ex)) sendMail(ex, m.group(1));
			} else if ("GET".equals(lstrMethod) && (m = USER.matcher(lstrPath)).matches()) {
				if (authorized(ex)) user(ex, m.group(1));
			} else if ("GET".equals(lstrMethod) && "/stub/messages".equals(lstrPath)) {
				Path loLog = mDir.resolve("messages.log");
				send(ex, 200, "text/plain; charset=utf-8", Files.exists(loLog) ? Files.readString(loLog) : "");
			} else {
				graphError(ex, 404, "Request_ResourceNotFound", "Resource '" + lstrPath + "' not served by GraphStub.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			graphError(ex, 500, "InternalServerError", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	/* ---- POST /{tenant}/oauth2/v2.0/token ---- */
	private void token(HttpExchange ex, String pstrTenant) throws IOException {
		Map<String, String> loForm = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		// The scope field and the tenant in the path are never checked here, and the secret only
		// needs to be present. The real v2.0 endpoint requires a scope for this grant, rejects
		// unknown tenants and verifies the secret.
		if (!"client_credentials".equals(loForm.get("grant_type"))) {
			aadError(ex, "unsupported_grant_type", "AADSTS70003: grant_type must be client_credentials.");
			return;
		}
		if (isBlank(loForm.get("client_id")) || isBlank(loForm.get("client_secret"))) {
			aadError(ex, "invalid_client", "AADSTS7000216: client_id and client_secret are required.");
			return;
		}
		long llNow = Instant.now().getEpochSecond();
		// The token is unsigned (alg none) with a fixed third segment, whereas Azure AD issues
		// signed tokens.
		String lstrHeader = b64("{\"typ\":\"JWT\",\"alg\":\"none\"}");
		String lstrClaims = b64("{\"aud\":\"https://graph.microsoft.com\",\"iss\":\"https://sts.windows.net/" + jsonEsc(pstrTenant)
				+ "/\",\"iat\":" + llNow + ",\"nbf\":" + llNow + ",\"exp\":" + (llNow + 3600)
				+ ",\"appid\":\"" + jsonEsc(loForm.get("client_id")) + "\",\"tid\":\"" + jsonEsc(pstrTenant)
				+ "\",\"roles\":[\"Mail.Send\",\"User.Read.All\"],\"jti\":\"" + UUID.randomUUID() + "\"}");
		String lstrToken = lstrHeader + "." + lstrClaims + "." + b64("graph-stub");
		mTokens.add(lstrToken);
		send(ex, 200, "application/json", "{\"token_type\":\"Bearer\",\"expires_in\":3599,\"ext_expires_in\":3599,\"access_token\":\""
				+ lstrToken + "\"}");
	}

	/* ---- POST /v1.0/users/{mailbox}/sendMail ---- */
	@SuppressWarnings("unchecked")
	private void sendMail(HttpExchange ex, String pstrMailbox) throws IOException {
		// The mailbox in the path is not checked against the known mailboxes, so mail from any
		// name is accepted and recorded. Graph answers 404 for a user that does not exist.
		String lstrBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Object loParsed;
		try {
			loParsed = new Json(lstrBody).parse();
		} catch (RuntimeException e) {
			graphError(ex, 400, "BadRequest", "Unable to read JSON request payload: " + e.getMessage());
			return;
		}
		Map<String, Object> loMsg = loParsed instanceof Map ? (Map<String, Object>) ((Map<String, Object>) loParsed).get("message") : null;
		List<String> loTo = new ArrayList<>();
		if (loMsg != null && loMsg.get("toRecipients") instanceof List) {
			for (Object o : (List<Object>) loMsg.get("toRecipients")) {
				Object loAddr = o instanceof Map && ((Map<String, Object>) o).get("emailAddress") instanceof Map
						? ((Map<String, Object>) ((Map<String, Object>) o).get("emailAddress")).get("address") : null;
				if (loAddr instanceof String && !((String) loAddr).isBlank()) loTo.add((String) loAddr);
			}
		}
		if (loMsg == null || loTo.isEmpty()) {
			graphError(ex, 400, "ErrorInvalidRecipients", "At least one recipient is not valid.");
			return;
		}
		String lstrSubject = loMsg.get("subject") instanceof String ? (String) loMsg.get("subject") : "";
		Object loB = loMsg.get("body");
		String lstrContent = loB instanceof Map && ((Map<String, Object>) loB).get("content") instanceof String
				? (String) ((Map<String, Object>) loB).get("content") : "";

		String lstrId = UUID.randomUUID().toString();
		String lstrNow = Instant.now().toString();
		synchronized (this) {
			Files.writeString(mDir.resolve(lstrId + ".json"), "{\"requestId\":\"" + lstrId + "\",\"receivedAt\":\"" + lstrNow
					+ "\",\"mailbox\":\"" + jsonEsc(pstrMailbox) + "\",\"request\":" + lstrBody + "}\n");
			Files.writeString(mDir.resolve(lstrId + ".html"), lstrContent);
			Files.writeString(mDir.resolve("messages.log"), lstrNow + "\t" + lstrId + "\t" + pstrMailbox + "\t" + String.join(";", loTo)
					+ "\t" + lstrSubject.replace('\t', ' ').replace('\n', ' ') + "\n",
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		System.out.println("sendMail " + lstrId + " from " + pstrMailbox + " to " + loTo + ": " + lstrSubject);
		ex.getResponseHeaders().add("request-id", lstrId);
		ex.getRequestHeaders().getOrDefault("client-request-id", List.of()).forEach(v -> ex.getResponseHeaders().add("client-request-id", v));
		ex.sendResponseHeaders(202, -1);
	}

	/* ---- GET /v1.0/users/{user} ---- */
	private void user(HttpExchange ex, String pstrUser) throws IOException {
		if (!mMailboxes.contains(pstrUser.toLowerCase())) {
			graphError(ex, 404, "Request_ResourceNotFound", "Resource '" + pstrUser
					+ "' does not exist or one of its queried reference-property objects are not present.");
			return;
		}
		// The id is a name-based UUID of the lower-cased name, so it is the same on every run, and
		// displayName is just the part before the @. Graph returns stored directory data instead.
		String lstrId = UUID.nameUUIDFromBytes(pstrUser.toLowerCase().getBytes(StandardCharsets.UTF_8)).toString();
		String lstrName = pstrUser.contains("@") ? pstrUser.substring(0, pstrUser.indexOf('@')) : pstrUser;
		send(ex, 200, "application/json", "{\"@odata.context\":\"https://graph.microsoft.com/v1.0/$metadata#users/$entity\",\"id\":\""
				+ lstrId + "\",\"displayName\":\"" + jsonEsc(lstrName) + "\",\"userPrincipalName\":\"" + jsonEsc(pstrUser)
				+ "\",\"mail\":\"" + jsonEsc(pstrUser) + "\"}");
	}

	private boolean authorized(HttpExchange ex) throws IOException {
		String lstrAuth = ex.getRequestHeaders().getFirst("Authorization");
		if (lstrAuth != null && lstrAuth.startsWith("Bearer ") && mTokens.contains(lstrAuth.substring(7).trim())) return true;
		graphError(ex, 401, "InvalidAuthenticationToken", "Access token is empty or was not issued by this stub.");
		return false;
	}

	/* ---- helpers ---- */

	private static void aadError(HttpExchange ex, String pstrError, String pstrDesc) throws IOException {
		send(ex, 400, "application/json", "{\"error\":\"" + pstrError + "\",\"error_description\":\"" + jsonEsc(pstrDesc) + "\"}");
	}

	private static void graphError(HttpExchange ex, int piStatus, String pstrCode, String pstrMsg) throws IOException {
		send(ex, piStatus, "application/json", "{\"error\":{\"code\":\"" + pstrCode + "\",\"message\":\"" + jsonEsc(pstrMsg) + "\"}}");
	}

	private static void send(HttpExchange ex, int piStatus, String pstrType, String pstrBody) throws IOException {
		byte[] loBytes = pstrBody.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", pstrType);
		ex.sendResponseHeaders(piStatus, loBytes.length == 0 ? -1 : loBytes.length);
		try (OutputStream loOut = ex.getResponseBody()) {
			loOut.write(loBytes);
		}
	}

	private static Map<String, String> parseForm(String pstrBody) {
		Map<String, String> loMap = new HashMap<>();
		for (String lstrPair : pstrBody.split("&")) {
			int i = lstrPair.indexOf('=');
			if (i > 0) {
				loMap.put(URLDecoder.decode(lstrPair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(lstrPair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return loMap;
	}

	private static String b64(String s) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	private static boolean isBlank(String s) {
		return s == null || s.isBlank();
	}

	private static String jsonEsc(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : (s == null ? "" : s).toCharArray()) {
			switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20) sb.append(String.format("\\u%04x", (int) c)); else sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Minimal JSON reader: objects as LinkedHashMap, arrays as ArrayList, numbers as Double. */
	static final class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		Object parse() {
			Object v = value();
			ws();
			if (i != s.length()) throw new IllegalArgumentException("trailing data at " + i);
			return v;
		}

		private Object value() {
			ws();
			if (i >= s.length()) throw new IllegalArgumentException("unexpected end");
			char c = s.charAt(i);
			if (c == '{') {
				i++;
				Map<String, Object> m = new LinkedHashMap<>();
				ws();
				if (peek('}')) return m;
				do {
					ws();
					String k = string();
					ws();
					expect(':');
					m.put(k, value());
					ws();
				} while (peek(','));
				expect('}');
				return m;
			}
			if (c == '[') {
				i++;
				List<Object> l = new ArrayList<>();
				ws();
				if (peek(']')) return l;
				do {
					l.add(value());
					ws();
				} while (peek(','));
				expect(']');
				return l;
			}
			if (c == '"') return string();
			if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
			if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
			if (s.startsWith("null", i)) { i += 4; return null; }
			int st = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
			if (st == i) throw new IllegalArgumentException("unexpected '" + c + "' at " + i);
			return Double.valueOf(s.substring(st, i));
		}

		private String string() {
			expect('"');
			StringBuilder sb = new StringBuilder();
			while (true) {
				if (i >= s.length()) throw new IllegalArgumentException("unterminated string");
				char c = s.charAt(i++);
				if (c == '"') return sb.toString();
				if (c != '\\') { sb.append(c); continue; }
				char e = s.charAt(i++);
				switch (e) {
					case 'n': sb.append('\n'); break;
					case 't': sb.append('\t'); break;
					case 'r': sb.append('\r'); break;
					case 'b': sb.append('\b'); break;
					case 'f': sb.append('\f'); break;
					case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
					default: sb.append(e);
				}
			}
		}

		private void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		}

		private boolean peek(char c) {
			if (i < s.length() && s.charAt(i) == c) { i++; return true; }
			return false;
		}

		private void expect(char c) {
			if (!peek(c)) throw new IllegalArgumentException("expected '" + c + "' at " + i);
		}
	}
}
