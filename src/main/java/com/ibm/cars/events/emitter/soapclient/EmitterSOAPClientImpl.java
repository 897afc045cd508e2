package com.ibm.cars.events.emitter.soapclient;

import com.ibm.cars.events.emitter.logging.CARSLogger;
import com.ibm.cars.events.emitter.logging.CARSLoggerFactory;
import com.ibm.cars.events.emitter.soapclient.exception.SOAPClientConfigurationException;
import com.ibm.cars.events.emitter.soapclient.exception.SOAPClientConnectException;
import com.ibm.cars.events.emitter.soapclient.exception.SOAPClientEventsException;
import com.ibm.cars.events.emitter.soapclient.exception.SOAPClientServerClientException;
import com.ibm.cars.events.emitter.soapclient.exception.SOAPClientServerServerException;
import com.ibm.cars.events.emitter.soapclient.gen.EmitterProxy;
import com.ibm.cars.events.emitter.soapclient.util.SOAPClientDocumentBuilderFactory;
import com.ibm.jsse.IBMJSSEProvider;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.rpc.Stub;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.ComponentIdentification;
import org.eclipse.hyades.logging.events.cbe.EventFactory;
import org.eclipse.hyades.logging.events.cbe.EventFactoryFactory;
import org.eclipse.hyades.logging.events.cbe.OtherSituation;
import org.eclipse.hyades.logging.events.cbe.Situation;
import org.eclipse.hyades.logging.events.cbe.util.EventFormatter;
import org.w3c.dom.Document;

/**
 * This implementation of EmitterSOAPClient interface is used to send events to a CARS Web Service
 */
public class EmitterSOAPClientImpl implements EmitterSOAPClient {
	/**
	 * Describes the source and version being used
	 */
	public static final String EmitterSOAPClientImpl_java_sourceCodeID = "$Id: @(#)91    1.10  CARSCLNT/ws/code/cars.emitter/src/com/ibm/cars/events/emitter/soapclient/EmitterSOAPClientImpl.java, cars.client.emitter, CARSX.CARSCLNT, cXc_070806a  8/6/07  11:53:55 $";
	/**
	 * Copyright notice
	 */
	public static final String EmitterSOAPClientImpl_java_copyright = ("Licensed Materials - Property of IBM\n"
			+ "(C) Copyright IBM Corporation 2004, 2005, 2006, 2006. All Rights Reserved.\n"
			+ "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" + "restricted by GSA ADP Schedule Contract with IBM Corp.\n");

	private static String CLASS_NAME = EmitterSOAPClientImpl.class.getName();
	private static CARSLogger logger_ = CARSLoggerFactory.getCARSLogger(CLASS_NAME);

	private String serviceEndpoint_ = null;
	private boolean isSSLEndpoint_ = false;
	private String trustedServerKeyStore_ = null;
	private String trustedServerKeyStorePassword_ = null;
	private Boolean isClientCertificateAuthenticationRequired_ = null;
	private String clientAuthKeyStore_ = null;
	private String clientAuthKeyStorePassword_ = null;
	private Boolean isClientBasicAuthenticationRequired_ = null;
	private String clientBasicAuthenticationUser_ = null;
	private String clientBasicAuthenticationPassword_ = null;
	private Boolean useJNDI_ = null;
	// store an instance of the proxy and not the stub
	private EmitterProxy emitterProxy = null;

	/**
	 * The constructor which processes all the input parameters
	 * 
	 * @param properties
	 *            The configuration properties, such as the endpoint of the CARS Web Service to send events to.
	 * @throws SOAPClientConfigurationException
	 *             If the properties are missing or invalid
	 */
	public EmitterSOAPClientImpl(Properties properties) throws SOAPClientConfigurationException {
		String methodName = "EmitterSOAPClientImpl";
		logger_.entering(methodName);

		// A null Properties object is rejected before any field is set or any proxy is created.
		if (properties == null) {
			throw new SOAPClientConfigurationException(logger_, CLASS_NAME, methodName, "cba_ce_invalid_properties", null, null);
		}

		// process all the properties
		new SOAPClientPropertiesProcessor(this, properties);
		// The fields are filled through the protected setters while the properties are processed.
		// If useJNDI_ is still null here, no JNDI flag was set and the proxy's no-argument
		// constructor is used.
		if (useJNDI_ == null) {
			emitterProxy = new EmitterProxy();
		} else {
			emitterProxy = new EmitterProxy(useJNDI_.booleanValue());
		}

		// set these properties into the JSSEProviders
		// for SSL communication (https)
		if (isSSLEndpoint_) {
			// These are JVM-wide System properties and security providers, so they affect every
			// SSL connection in the process, not only this client.
			setJSSEProperties();
		}

		// set these properties for the Basic Authentication
		// user to connect to the CARS Web Service
		if (isClientBasicAuthenticationRequired_.equals(Boolean.TRUE)) {
			// The credentials are set once on the stub that every later send reuses.
			setBasicAuthenticationProperties();
		}

		logger_.exiting(methodName);
	}

	/**
	 * This method is the implementation of the method as specified in the EmitterSOAPClient interface. It is used to sends the events to the remote CARS Web
	 * Service Receiver
	 * 
	 * @param events
	 *            The same events as passed in by the caller
	 * @throws SOAPClientConnectException
	 *             If there is a problem connecting to the CARS client
	 * @throws SOAPClientServerServerException
	 *             If there is a problem on the CARS server
	 * @throws SOAPClientServerClientException
	 *             If there was problem on the CARS server
	 * @throws SOAPClientEventsException
	 *             If there is a problem processing an input event
	 * @throws SOAPClientConfigurationException
	 */
	public void sendEvent(String[] events) throws SOAPClientConnectException, SOAPClientServerClientException, SOAPClientServerServerException,
			SOAPClientEventsException, SOAPClientConfigurationException {
		String methodName = "sendEvent";
		logger_.entering(methodName);

		// All events are converted before anything is sent, so one bad event fails the whole batch
		// and nothing from it reaches the service.
		SOAPElement[] toSendEvents = processInputEvents(events);

		// The endpoint is set on every call, before the stub's transport properties below.
		emitterProxy.setEndpoint(serviceEndpoint_);

		// when authentication (basic) is required, the proxy will throw
		// exception that contains the "WWW-Authenticate" header
		// the response transports property of the stub is set so that
		// SOAP client code can access the response stream to look for the
		// header from the exception message
		Object headerObject = null;
		// A new map is installed on each call, so a header left over from an earlier failed call
		// is not read again.
		HashMap responseTransportProperties = new HashMap();
		responseTransportProperties.put("WWW-Authenticate", headerObject);
		((Stub) emitterProxy.getEmitter())._setProperty("com.ibm.websphere.webservices.responseTransportProperties", responseTransportProperties);

		try {
			emitterProxy.sendEvent(toSendEvents);
		} catch (RemoteException remote) {
			// The map is read back from the stub after the failure so that any authentication
			// header reaches the exception processor. If processException returns without
			// throwing, sendEvent ends normally.
			HashMap responseHeaders = (HashMap) ((Stub) emitterProxy.getEmitter())._getProperty("com.ibm.websphere.webservices.responseTransportProperties");
			SOAPClientExceptionProcessor exceptionProcessor = new SOAPClientExceptionProcessor(remote, responseHeaders);
			exceptionProcessor.processException();
		}
		logger_.exiting(methodName);
	}

	/**
	 * Checks to see if the service is available by sending an empty event.
	 * 
	 * @throws SOAPClientConnectException
	 *             If there is a problem connecting to the CARS client
	 * @throws SOAPClientServerServerException
	 *             If there is a problem on the CARS server
	 * @throws SOAPClientServerClientException
	 *             If there was problem on the CARS server
	 * @throws SOAPClientEventsException
	 *             If there is a problem processing an input event
	 * @throws SOAPClientConfigurationException
	 */
	public void checkService() throws SOAPClientConnectException, SOAPClientServerClientException, SOAPClientServerServerException,
			SOAPClientConfigurationException, SOAPClientEventsException {
		String methodName = "checkService";
		logger_.entering(methodName);

		// Create an array of events with a single, empty event
		String events[] = new String[1];
		// The probe goes through the same parsing, wrapping and sending path as real events.
		// Success is signalled only by the absence of an exception.
		events[0] = "<CommonBaseEvent/>";

		// Call send event with an array that contains an empty event.
		sendEvent(events);

		logger_.exiting(methodName);
	}

	/**
	 * This method processes the incoming events and converts them into SOAPElement. The SOAPElement is later used for sending of the events to the remote
	 * CARS
	 * 
	 * @param events
	 *            The events which need to be sent to the CARS Web Service
	 * @return The SOAPElement representation of the events
	 * @throws SOAPClientEventsException
	 */
	private SOAPElement[] processInputEvents(String[] events) throws SOAPClientEventsException {
		String methodName = "processInputEvents";
		logger_.entering(methodName);

		SOAPElement se = null;
		Document doc = null;
		// get each event and process it
		ArrayList soapEventElements = new ArrayList();

		// go through all the events and process them into SOAPElements
		for (int count = 0; count < events.length; count++) {
			String currEvent = events[count];
			// A null entry aborts the whole batch with an exception rather than being skipped.
			if (currEvent == null) {
				logger_.logMessage(Level.WARNING, methodName, "cba_ce_soap_client_null_event");
				throw new SOAPClientEventsException(logger_, CLASS_NAME, methodName, "cba_ce_soap_client_error_processing_event", null, null);
			} else {
				// build a document out of the event
				doc = buildDocument(currEvent);

				if (doc == null) {
					logger_.trace(Level.FINE, methodName, "The document builder returned a null document.");
					logger_.logMessage(Level.WARNING, methodName, "cba_ce_soap_client_null_event");
					logger_.trace(Level.FINE, methodName, "cba_ce_soap_client_null_event");
					throw new SOAPClientEventsException(logger_, CLASS_NAME, methodName, "cba_ce_soap_client_error_processing_event", null, null);
				}

				// build a SOAP Element which can be passed to the send operation
				se = buildSOAPElement(doc);

				if (se == null) {
					logger_.trace(Level.FINE, methodName, "The returrned SOAP Element was null.");
					logger_.logMessage(Level.WARNING, methodName, "cba_ce_soap_client_null_event");
					throw new SOAPClientEventsException(logger_, CLASS_NAME, methodName, "cba_ce_soap_client_error_processing_event", new Object[] { currEvent },
							null);
				}
				soapEventElements.add(se);
			}
		}

		// The elements keep the order of the input array.
		SOAPElement[] events_ = new SOAPElement[soapEventElements.size()];
		soapEventElements.toArray(events_);

		logger_.exiting(methodName);
		return events_;
	}

	/**
	 * Builds a Document Object out of a given event which is in XML format
	 * 
	 * @param event
	 *            Event such as CBE in XML format
	 * @return Document object representation of the same event.
	 * @throws SOAPClientEventsException
	 */
	private Document buildDocument(String event) throws SOAPClientEventsException {
		String methodName = "buildDocument";
		logger_.entering(methodName);
		Document doc = null;
		StringBuffer eventStructure = new StringBuffer();

		// header and footer to convert the event into a valid XML document.
		eventStructure
				.append("<carsns:event xmlns:carsns=\"urn:ibm:cars:10\" xmlns=\"http://www.ibm.com/AC/commonbaseevent1_0_1\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.ibm.com/AC/commonbaseevent1_0_1 commonbaseevent1_0_1.xsd\">");
		// The event is inserted as raw text inside the wrapper. It must therefore be well-formed
		// XML and must not carry its own XML declaration, which is only allowed at the start of a
		// document. Unprefixed elements fall into the wrapper's default namespace, so
		// "<CommonBaseEvent/>" becomes CommonBaseEvent in that namespace.
		eventStructure.append(event);
		eventStructure.append("</carsns:event>");

		try {
			// The text is encoded as UTF-8 bytes and the wrapper has no XML declaration, so the
			// parser's UTF-8 default matches. Any failure, parse errors included, is rethrown as
			// SOAPClientEventsException carrying the original message.
			SOAPClientDocumentBuilderFactory docBuilder = new SOAPClientDocumentBuilderFactory();
			// use the document builder factory to get a document builder
			DocumentBuilder dBuilder = docBuilder.getDocumentBuilder();
			// parse the event to generate the doc object
			doc = dBuilder.parse(new ByteArrayInputStream(eventStructure.toString().getBytes("UTF-8")));
		} catch (Exception error) {
			throw new SOAPClientEventsException(logger_, CLASS_NAME, methodName, "cba_ce_soap_client_error_processing_event", new Object[] { error
					.getLocalizedMessage() }, error);
		}

		logger_.exiting(methodName);
		return doc;
	}

	/**
	 * Builds a SOAP Element which can be used for sending to the CARS Web Service
	 * 
	 * @param doc
	 *            The Document object representation of the event
	 * @return The corresponding SOAP Element which can be sent to the CARS Web Service
	 * @throws SOAPClientEventsException
	 */
	private SOAPElement buildSOAPElement(Document doc) throws SOAPClientEventsException {
		String methodName = "buildSOAPElement";
		logger_.entering(methodName);

		SOAPElement se = null;
		try {
			// A throwaway message is built for each event only to turn the DOM into a SOAPElement.
			// addDocument adds the document's root, so the returned element is the carsns:event
			// wrapper, not the bare event.
			SOAPMessage message = MessageFactory.newInstance().createMessage();
			SOAPPart part = message.getSOAPPart();
			SOAPEnvelope envelope = part.getEnvelope();
			SOAPBody bodyEl = envelope.getBody();
			se = bodyEl.addDocument(doc);
			// Detach the element from the temporary message body
			se.detachNode();

		} catch (Exception error) {
			throw new SOAPClientEventsException(logger_, CLASS_NAME, methodName, "cba_ce_soap_client_error_processing_event", new Object[] { error
					.getLocalizedMessage() }, error);
		}
		logger_.exiting(methodName);
		return se;
	}

	/**
	 * This method is responsible for setting the JSSE material which is required for sending the SOAP over https to the remote CARS Web Service
	 */
	private void setJSSEProperties() {
		String methodName = "setJSSEProperties";
		// Hooking the SOAP client with IBM JSSE implementation
		Properties props = System.getProperties();

		logger_.trace(Level.FINE, methodName, "Setting the JSSE System property: javax.net.ssl.trustStore");
		// System.setProperty throws NullPointerException on a null value. For an SSL endpoint, the
		// trust store, the key store and both passwords must therefore all be set.
		System.setProperty("javax.net.ssl.trustStore", trustedServerKeyStore_);
		logger_.trace(Level.FINE, methodName, "Setting the JSSE System property: javax.net.ssl.trustStorePassword");
		System.setProperty("javax.net.ssl.trustStorePassword", trustedServerKeyStorePassword_);
		logger_.trace(Level.FINE, methodName, "Setting the JSSE System property: javax.net.ssl.keyStore");
		System.setProperty("javax.net.ssl.keyStore", clientAuthKeyStore_);
		System.setProperty("javax.net.ssl.keyStorePassword", clientAuthKeyStorePassword_);

		String protocols = System.getProperty("java.protocol.handler.pkgs");
		if (protocols != null) {
			// search whether the IBM protocol handler is there
			// if not, it will be set
			if (protocols.indexOf("com.ibm.net.ssl.internal.www.protocol") == -1) {
				protocols = "com.ibm.net.ssl.internal.www.protocol|" + protocols;
				System.setProperty("java.protocol.handler.pkgs", protocols);
			}
		} else {
			System.setProperty("java.protocol.handler.pkgs", "com.ibm.net.ssl.internal.www.protocol");
		}
		// add security providers
		IBMJSSEProvider ibmjsseProvider = new IBMJSSEProvider();
		// Security.addProvider appends at the lowest preference and leaves the list unchanged when
		// a provider of the same name is already installed.
		Security.addProvider(ibmjsseProvider);
		if (Security.getProvider("IBMJSSE") == null) {
			Security.addProvider(new IBMJSSEProvider());
		}
	}

	/**
	 * This method is responsible for setting the Basic Authentication properties which is necessary if The CARS Web Service has security (authentication)
	 * enabled. This method needs to be called only once per stub
	 */
	private void setBasicAuthenticationProperties() {
		// This repeats the constructor's check, so calling it with the flag false leaves the stub
		// untouched.
		if (isClientBasicAuthenticationRequired_.equals(Boolean.TRUE)) {
			((Stub) emitterProxy.getEmitter())._setProperty("javax.xml.rpc.security.auth.username", clientBasicAuthenticationUser_);
			((Stub) emitterProxy.getEmitter())._setProperty("javax.xml.rpc.security.auth.password", clientBasicAuthenticationPassword_);
		}
	}

	// Setter methods

	/**
	 * Stores the key store used for client authentication
	 * 
	 * @param clientAuthKeyStore_
	 */
	protected void setClientAuthKeyStore_(String clientAuthKeyStore_) {
		this.clientAuthKeyStore_ = clientAuthKeyStore_;
	}

	/**
	 * @param clientAuthKeyStorePassword_
	 */
	protected void setClientAuthKeyStorePassword_(String clientAuthKeyStorePassword_) {
		this.clientAuthKeyStorePassword_ = clientAuthKeyStorePassword_;
	}

	/**
	 * @param clientBasicAuthenticationPassword_
	 */
	protected void setClientBasicAuthenticationPassword_(String clientBasicAuthenticationPassword_) {
		this.clientBasicAuthenticationPassword_ = clientBasicAuthenticationPassword_;
	}

	/**
	 * @param clientBasicAuthenticationUser_
	 */
	protected void setClientBasicAuthenticationUser_(String clientBasicAuthenticationUser_) {
		this.clientBasicAuthenticationUser_ = clientBasicAuthenticationUser_;
	}

	/**
	 * @param isClientBasicAuthenticationRequired_
	 *            the isClientBasicAuthenticationRequired_ to set
	 */
	protected void setIsClientBasicAuthenticationRequired_(Boolean isClientBasicAuthenticationRequired_) {
		this.isClientBasicAuthenticationRequired_ = isClientBasicAuthenticationRequired_;
	}

	/**
	 * @param isClientCertificateAuthenticationRequired_
	 *            the isClientCertificateAuthenticationRequired_ to set
	 */
	protected void setIsClientCertificateAuthenticationRequired_(Boolean isClientCertificateAuthenticationRequired_) {
		this.isClientCertificateAuthenticationRequired_ = isClientCertificateAuthenticationRequired_;
	}

	/**
	 * @param isSSLEndpoint_
	 *            the isSSLEndpoint_ to set
	 */
	protected void setSSLEndpoint_(boolean isSSLEndpoint_) {
		this.isSSLEndpoint_ = isSSLEndpoint_;
	}

	/**
	 * @param serviceEndpoint_
	 *            the serviceEndpoint_ to set
	 */
	protected void setServiceEndpoint_(String serviceEndpoint_) {
		this.serviceEndpoint_ = serviceEndpoint_;
	}

	/**
	 * @param trustedServerKeyStore_
	 *            the trustedServerKeyStore_ to set
	 */
	protected void setTrustedServerKeyStore_(String trustedServerKeyStore_) {
		this.trustedServerKeyStore_ = trustedServerKeyStore_;
	}

	/**
	 * @param trustedServerKeyStorePassword_
	 *            the trustedServerKeyStorePassword_ to set
	 */
	protected void setTrustedServerKeyStorePassword_(String trustedServerKeyStorePassword_) {
		this.trustedServerKeyStorePassword_ = trustedServerKeyStorePassword_;
	}

	/**
	 * @param useJNDI
	 *            flag for using JNDI
	 */
	protected void setUseJNDI_(Boolean useJNDI) {
		this.useJNDI_ = useJNDI;
	}

	/**
	 * @param args
	 *            the name of the properties file
	 */
	public static void main(String[] args) {
		// check if we're getting a properties file
		// as a command line argument
		if (args.length < 1) {
			// The exit status is 1 for a missing argument, an unreadable file or a failed
			// construction.
			System.out.println("Usage: java EmitterSOAPClientImpl <properties_file_name>");
			System.exit(1);
		}

		// open the properties and load them up
		String fileName = args[0];
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(fileName)) {
			props.load(in);
		} catch (IOException ioe) {
			System.out.println("Could not load properties from: " + fileName);
			System.exit(1);
		}

		// create an instance of the soap client impl
		EmitterSOAPClientImpl soapClient = null;
		try {
			System.out.println("About to init EmitterSOAPClientImpl()");
			soapClient = new EmitterSOAPClientImpl(props);
		} catch (Exception ex) {
			System.out.println("Caught exception initting EmitterSOAPClientImpl");
			ex.printStackTrace();
			System.out.println("Exitting");
			System.exit(1);
		}

		// now make events
		ArrayList cbeArrayList = new ArrayList();

		// Ten generated events are sent in one sendEvent call. A send failure is only printed, and
		// the program still ends normally.
		for (int count = 0; count < 10; count++) {
			cbeArrayList.add(soapClient.testCreateCommonBaseEvent());
		}

		System.out.println("There are " + cbeArrayList.size() + " events in the arrayList.");

		// turn them into something we can send
		String[] cbeArray = new String[cbeArrayList.size()];
		cbeArrayList.toArray(cbeArray);

		try {
			System.out.println("Calling sendEvent()");
			soapClient.sendEvent(cbeArray);
		} catch (Exception ex) {
			System.out.println("Exception sending event.");
			ex.printStackTrace();
		}

		return;
	}

	/**
	 * Builds a sample event for main. A validation failure is only printed, and the event is still
	 * formatted and returned.
	 */
	private String testCreateCommonBaseEvent() {
		// create a hyades common base event
		EventFactory eventFactory = EventFactoryFactory.createEventFactory();
		CommonBaseEvent cbeEvent = eventFactory.createCommonBaseEvent();
		cbeEvent.setCreationTimeAsLong((new Date()).getTime());

		Situation situation = eventFactory.createSituation();
		situation.setCategoryName("OtherSituation");
		OtherSituation oSitation = eventFactory.createOtherSituation();
		oSitation.setReasoningScope("EXTERNAL");
		oSitation.setAny("[" + new Date() + "]");

		situation.setSituationType(oSitation);
		cbeEvent.setSituation(situation);

		ComponentIdentification compId = eventFactory.createComponentIdentification();
		compId.setComponent("CARS");
		compId.setComponentType("an event");
		compId.setComponentIdType("CARSTest");
		compId.setLocation("CARS");
		compId.setLocationType("Hostname");
		compId.setSubComponent("CARS");
		cbeEvent.setSourceComponentId(compId);
		cbeEvent.setVersion("1.0.1");

		try {
			cbeEvent.validate();
		} catch (Exception badValidate) {
			badValidate.printStackTrace();
		}

		return EventFormatter.toCanonicalXMLString(cbeEvent, false);
	}
}
