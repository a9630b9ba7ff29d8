/*
 * Caches one Graph access token in static fields shared by all callers. getAccessToken returns the
 * cached token while it belongs to the same authority, tenant and client id and is more than
 * EXPIRY_MARGIN_MS from expiry. Otherwise it posts a client-credentials form to the authority's
 * token endpoint for the tenant and stores the new token. Both methods are synchronized on the
 * class, so a caller waits while another one fetches.
 */
package de.eltevio.server.office365;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.eltevio.common.util.OCLogCategory;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Category;

/**
 * Fetches an app-only Microsoft Graph access token (OAuth2 client credentials) and keeps it until
 * shortly before it expires; reset() drops it, e.g. after the credentials changed.
 */
public final class GraphTokenProvider {
	private static final Category LOG = OCLogCategory.getInstance(GraphTokenProvider.class);

	private static final String SCOPE = "https://graph.microsoft.com/.default";
	// renew a minute before expiry
	private static final long EXPIRY_MARGIN_MS = 60_000L;

	private static final ObjectMapper moMapper = new ObjectMapper();
	private static final HttpClient moHttpClient = HttpClient.newHttpClient();

	private static String mstrToken;
	private static String mstrTokenKey;
	private static long mlExpiresAt;

	private GraphTokenProvider() {}

	public static synchronized String getAccessToken(MailProperties poProps) throws Exception {
		String lstrKey = poProps.getAuthority() + "|" + poProps.getTenantId() + "|" + poProps.getClientId();
		// Example: expires_in 3600 stores an expiry one hour after the fetch; the token is then
		// reused for 59 minutes and fetched anew on the first call after that.
		if (mstrToken != null && lstrKey.equals(mstrTokenKey) && System.currentTimeMillis() < mlExpiresAt - EXPIRY_MARGIN_MS) {
			return mstrToken;
		}

		String lstrBody = "client_id=" + enc(poProps.getClientId()) + "&client_secret=" + enc(poProps.getClientSecret()) + "&scope="
				+ enc(SCOPE) + "&grant_type=client_credentials";
		HttpRequest loRequest = HttpRequest.newBuilder()
				.uri(URI.create(poProps.getAuthority() + "/" + enc(poProps.getTenantId()) + "/oauth2/v2.0/token"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(lstrBody))
				.build();
		HttpResponse<String> loResponse = moHttpClient.send(loRequest, HttpResponse.BodyHandlers.ofString());
		// On any status but 200 the old cache is left as it was and the caller gets an exception.
		if (loResponse.statusCode() != 200) {
			LOG.error("Graph-Token konnte nicht geholt werden - Status: " + loResponse.statusCode() + ", Antwort: " + loResponse.body());
			throw new IllegalStateException("Graph-Token konnte nicht geholt werden (Status " + loResponse.statusCode() + ")");
		}
		JsonNode loJson = moMapper.readTree(loResponse.body());
		JsonNode loToken = loJson.get("access_token");
		if (loToken == null || loToken.asText().isEmpty()) {
			throw new IllegalStateException("Antwort ohne access_token: " + loResponse.body());
		}
		mstrToken = loToken.asText();
		mstrTokenKey = lstrKey;
		// A missing expires_in counts as 0, so the expiry equals the fetch time and the next call
		// fetches again.
		mlExpiresAt = System.currentTimeMillis() + loJson.path("expires_in").asLong(0) * 1000L;
		LOG.debug("Graph-Token geholt, gueltig fuer " + loJson.path("expires_in").asLong(0) + " s");
		return mstrToken;
	}

	public static synchronized void reset() {
		mstrToken = null;
		mstrTokenKey = null;
		mlExpiresAt = 0;
	}

	private static String enc(String pstrValue) {
		// Null values are sent as empty form fields instead of failing in the encoder.
		return URLEncoder.encode(pstrValue == null ? "" : pstrValue, StandardCharsets.UTF_8);
	}
}
