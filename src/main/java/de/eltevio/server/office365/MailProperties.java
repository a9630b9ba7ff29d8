package de.eltevio.server.office365;

/**
 * Office 365 mail settings from the [office365] section of SERVER.INI: sender address and the
 * app registration (tenant, client id, client secret) used for the Graph token.
 */
public class MailProperties {

	private String from;
	private String clientId;
	private String clientSecret;
	private String tenantId;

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
}
