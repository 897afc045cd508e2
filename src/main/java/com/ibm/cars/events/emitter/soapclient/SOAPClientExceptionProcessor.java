package com.ibm.cars.events.emitter.soapclient;

import com.ibm.cars.events.emitter.logging.CARSLogger;
import com.ibm.cars.events.emitter.logging.CARSLoggerFactory;
import com.ibm.cars.events.emitter.soapclient.exception.SOAPClientConfigurationException;
import com.ibm.cars.events.emitter.soapclient.exception.SOAPClientConnectException;
import com.ibm.cars.events.emitter.soapclient.exception.SOAPClientServerClientException;
import com.ibm.cars.events.emitter.soapclient.exception.SOAPClientServerServerException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Map;

import org.apache.axis.AxisFault;

/**
 * Turns the RemoteException of a failed call to the CARS Web Service into the matching SOAP client exception.
 */
public class SOAPClientExceptionProcessor {

	private static final String CLASS_NAME = SOAPClientExceptionProcessor.class.getName();
	private static final CARSLogger logger_ = CARSLoggerFactory.getCARSLogger(CLASS_NAME);

	private final RemoteException remote_;
	private final Map responseHeaders_;

	/**
	 * @param remote
	 *            The exception of the failed call
	 * @param responseHeaders
	 *            The HTTP headers of the response, if any
	 */
	public SOAPClientExceptionProcessor(RemoteException remote, Map responseHeaders) {
		remote_ = remote;
		responseHeaders_ = responseHeaders;
	}

	/**
	 * Throws the exception that matches the failure.
	 * 
	 * @throws SOAPClientConnectException
	 *             If the service could not be reached
	 * @throws SOAPClientConfigurationException
	 *             If the service refused the credentials
	 * @throws SOAPClientServerClientException
	 *             If the service refused the events (a Client fault)
	 * @throws SOAPClientServerServerException
	 *             On any other fault or HTTP error of the service
	 */
	public void processException() throws SOAPClientConnectException, SOAPClientConfigurationException, SOAPClientServerClientException,
			SOAPClientServerServerException {
		String methodName = "processException";
		// Every exception thrown carries the remote message as its one parameter.
		Object[] params = new Object[] { remote_.getMessage() };
		// Order matters: a failure that matches several tests is reported by the first, so an
		// unreachable service is never reported as a credentials problem.
		if (isConnectFailure(remote_)) {
			throw new SOAPClientConnectException(logger_, CLASS_NAME, methodName, "cba_ce_soap_client_connect_error", params, remote_);
		}
		if (isAuthenticationFailure(remote_, responseHeaders_)) {
			throw new SOAPClientConfigurationException(logger_, CLASS_NAME, methodName, "cba_ce_soap_client_authentication_error", params, remote_);
		}
		if (isClientFault(remote_)) {
			throw new SOAPClientServerClientException(logger_, CLASS_NAME, methodName, "cba_ce_soap_client_server_client_error", params, remote_);
		}
		// Anything not matched above, including a fault without a code, counts as a server
		// failure.
		throw new SOAPClientServerServerException(logger_, CLASS_NAME, methodName, "cba_ce_soap_client_server_server_error", params, remote_);
	}

	/**
	 * True when an I/O failure, such as a refused connection or an unknown host, caused the exception.
	 */
	public static boolean isConnectFailure(RemoteException remote) {
		// Walks the whole cause chain, so a wrapped socket failure still counts.
		for (Throwable cause = remote.getCause(); cause != null; cause = cause.getCause()) {
			// RemoteException is itself an IOException, so nested remote exceptions are skipped;
			// otherwise every fault with such a cause would look like a connect failure.
			if (cause instanceof IOException && !(cause instanceof RemoteException)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True for an HTTP 401 answer, or when the response carried a WWW-Authenticate header.
	 */
	public static boolean isAuthenticationFailure(RemoteException remote, Map responseHeaders) {
		// Any value under this header counts, whatever the status.
		if (responseHeaders != null && responseHeaders.get("WWW-Authenticate") != null) {
			return true;
		}
		// String.valueOf turns a null fault string into "null", so a missing string just fails the
		// test.
		return remote instanceof AxisFault && ((AxisFault) remote).getFaultCode() != null
				&& "HTTP".equals(((AxisFault) remote).getFaultCode().getLocalPart()) && String.valueOf(((AxisFault) remote).getFaultString()).startsWith("(401)");
	}

	/**
	 * True for a SOAP fault whose code is Client.
	 */
	public static boolean isClientFault(RemoteException remote) {
		if (!(remote instanceof AxisFault) || ((AxisFault) remote).getFaultCode() == null) {
			return false;
		}
		String code = ((AxisFault) remote).getFaultCode().getLocalPart();
		// The exact code Client or a dotted subcode such as Client.Something; a code like
		// ClientError does not match.
		return code.equals("Client") || code.startsWith("Client.");
	}
}
