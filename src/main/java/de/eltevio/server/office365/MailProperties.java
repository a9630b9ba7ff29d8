package de.eltevio.server.office365;

/**
 * Office 365 mail settings from the [office365] section of SERVER.INI: sender address, the
 * app registration (tenant, client id, client secret) used for the Graph token, and the hosts of
 * Microsoft Graph (endpoint) and of its token service (authority).
 */
public class MailProperties {

	private String from;
	private String clientId;
	private String clientSecret;
	private String tenantId;
	/**
	 * These default to the public Graph and login hosts. The authority is joined with "/" and the
	 * tenant, so it is given without a trailing slash.
	 */
	private String endpoint = "https://graph.microsoft.com";
	private String authority = "https://login.microsoftonline.com";

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getAuthority() {
		return authority;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}
}
