/*
 * Checks an Axis client's properties and copies them onto the client through its setters, failing
 * with AXISClientConfigurationException at the first missing or malformed value. The endpoint must
 * parse as a URL. An https endpoint also requires the trusted-server and client-auth key stores
 * and their passwords. Basic authentication defaults to false; when it is true, a user and
 * password are required.
 */
package com.ibm.cars.events.emitter.axisclient;

import com.ibm.cars.events.emitter.ICARSEmitterProperties;
import com.ibm.cars.events.emitter.axisclient.exception.AXISClientConfigurationException;
import com.ibm.cars.events.emitter.logging.CARSLogger;
import com.ibm.cars.events.emitter.logging.CARSLoggerFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * Reads the properties of an EmitterAXISClientImpl, checks them and sets them on the client, by the same rules as the SOAP client's
 * SOAPClientPropertiesProcessor (the Axis client has no JNDI flag).
 */
public class AXISClientPropertiesProcessor implements ICARSEmitterProperties {

	private static final String CLASS_NAME = AXISClientPropertiesProcessor.class.getName();
	private static final CARSLogger logger_ = CARSLoggerFactory.getCARSLogger(CLASS_NAME);

	private final Properties properties_;

	/**
	 * @throws AXISClientConfigurationException
	 *             If a required property is missing or a value is invalid
	 */
	public AXISClientPropertiesProcessor(EmitterAXISClientImpl client, Properties properties) throws AXISClientConfigurationException {
		String methodName = "AXISClientPropertiesProcessor";
		logger_.entering(methodName);
		// This must be set before any getRequired or getBoolean call, since both read from it.
		properties_ = properties;

		// Values are trimmed, and a value made only of whitespace counts as missing.
		String endpoint = getRequired(SERVICE_ENDPOINT);
		URL url;
		try {
			url = new URL(endpoint);
		} catch (MalformedURLException badEndpoint) {
			throw invalid(SERVICE_ENDPOINT, endpoint, badEndpoint);
		}
		client.setServiceEndpoint_(endpoint);
		// The protocol comparison ignores case, so "HTTPS" also takes the SSL branch; any other
		// protocol, such as http, sets no key store values.
		if (url.getProtocol().equalsIgnoreCase("https")) {
			client.setSSLEndpoint_(true);
			client.setTrustedServerKeyStore_(getRequired(TRUSTED_SERVER_KEY_STORE));
			client.setTrustedServerKeyStorePassword_(getRequired(TRUSTED_SERVER_KEY_STORE_PASSWORD));
			client.setClientAuthKeyStore_(getRequired(CLIENT_AUTH_KEY_STORE));
			client.setClientAuthKeyStorePassword_(getRequired(CLIENT_AUTH_KEY_STORE_PASSWORD));
		}

		// Passes null when the property is absent. Only "true" or "false" are accepted, in any
		// case and with surrounding spaces.
		client.setIsClientCertificateAuthenticationRequired_(getBoolean(CLIENT_CERTIFICATE_AUTHENTICATION_REQUIRED));

		// Always set: the client's constructor unboxes it
		Boolean basicAuthentication = getBoolean(CLIENT_BASIC_AUTHENTICATION_REQUIRED);
		if (basicAuthentication == null) {
			basicAuthentication = Boolean.FALSE;
		}
		client.setIsClientBasicAuthenticationRequired_(basicAuthentication);
		if (basicAuthentication.booleanValue()) {
			client.setClientBasicAuthenticationUser_(getRequired(CLIENT_BASIC_AUTHENTICATION_USER));
			client.setClientBasicAuthenticationPassword_(getRequired(CLIENT_BASIC_AUTHENTICATION_PASSWORD));
		}
		logger_.exiting(methodName);
	}

	/**
	 * Returns the trimmed value; for example, " abc " yields "abc".
	 */
	private String getRequired(String name) throws AXISClientConfigurationException {
		String value = properties_.getProperty(name);
		if (value == null || value.trim().length() == 0) {
			throw new AXISClientConfigurationException(logger_, CLASS_NAME, "getRequired", "cba_ce_missing_property", new Object[] { name }, null);
		}
		return value.trim();
	}

	private Boolean getBoolean(String name) throws AXISClientConfigurationException {
		String value = properties_.getProperty(name);
		if (value == null) {
			return null;
		}
		// Values such as "yes" or "1" are rejected with an invalid-value exception that carries
		// the property name and the raw, untrimmed value.
		if (!value.trim().equalsIgnoreCase("true") && !value.trim().equalsIgnoreCase("false")) {
			throw invalid(name, value, null);
		}
		return Boolean.valueOf(value.trim());
	}

	/**
	 * Always records the constructor as the method, even when called from getBoolean.
	 */
	private AXISClientConfigurationException invalid(String name, String value, Throwable cause) {
		return new AXISClientConfigurationException(logger_, CLASS_NAME, "AXISClientPropertiesProcessor", "cba_ce_invalid_property_value",
				new Object[] { name, value }, cause);
	}
}
