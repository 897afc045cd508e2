/*
 * Classifies the RemoteException of a failed CARS Web Service call and throws the matching AXIS
 * client exception, using the static tests of SOAPClientExceptionProcessor. The caller builds the
 * processor from the exception and the response headers, then calls processException, which never
 * returns normally.
 */
package com.ibm.cars.events.emitter.axisclient;

import com.ibm.cars.events.emitter.axisclient.exception.AXISClientConfigurationException;
import com.ibm.cars.events.emitter.axisclient.exception.AXISClientConnectException;
import com.ibm.cars.events.emitter.axisclient.exception.AXISClientServerClientException;
import com.ibm.cars.events.emitter.axisclient.exception.AXISClientServerServerException;
import com.ibm.cars.events.emitter.logging.CARSLogger;
import com.ibm.cars.events.emitter.logging.CARSLoggerFactory;
import com.ibm.cars.events.emitter.soapclient.SOAPClientExceptionProcessor;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * Turns the RemoteException of a failed call to the CARS Web Service into the matching AXIS client exception, by the same rules as the SOAP
 * client's SOAPClientExceptionProcessor.
 */
public class AXISClientExceptionProcessor {

	private static final String CLASS_NAME = AXISClientExceptionProcessor.class.getName();
	private static final CARSLogger logger_ = CARSLoggerFactory.getCARSLogger(CLASS_NAME);

	private final RemoteException remote_;
	/**
	 * The response headers of the failed call; only the authentication test reads them.
	 */
	private final Map responseHeaders_;

	public AXISClientExceptionProcessor(RemoteException remote, Map responseHeaders) {
		remote_ = remote;
		responseHeaders_ = responseHeaders;
	}

	/**
	 * Throws the exception that matches the failure: connect, configuration (credentials refused), server-client (a Client fault) or
	 * server-server.
	 */
	public void processException() throws AXISClientConnectException, AXISClientConfigurationException, AXISClientServerClientException,
			AXISClientServerServerException {
		String methodName = "processException";
		// The exception's message is the single message parameter for whichever key is chosen.
		Object[] params = new Object[] { remote_.getMessage() };
		// The order of the tests decides the outcome when more than one applies: a connect failure
		// wins over authentication, and authentication wins over a Client fault. For example, a
		// refused-credentials response that is also a Client fault becomes a configuration
		// exception.
		if (SOAPClientExceptionProcessor.isConnectFailure(remote_)) {
			throw new AXISClientConnectException(logger_, CLASS_NAME, methodName, "cba_ce_axis_client_connect_error", params, remote_);
		}
		if (SOAPClientExceptionProcessor.isAuthenticationFailure(remote_, responseHeaders_)) {
			throw new AXISClientConfigurationException(logger_, CLASS_NAME, methodName, "cba_ce_axis_client_authentication_error", params, remote_);
		}
		if (SOAPClientExceptionProcessor.isClientFault(remote_)) {
			throw new AXISClientServerClientException(logger_, CLASS_NAME, methodName, "cba_ce_axis_client_server_client_error", params, remote_);
		}
		// Anything not matched above falls through to this line and is reported as a server-server
		// error.
		throw new AXISClientServerServerException(logger_, CLASS_NAME, methodName, "cba_ce_axis_client_server_server_error", params, remote_);
	}
}
