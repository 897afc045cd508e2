package com.ibm.cars.events.emitter.axisclient;

import com.ibm.cars.events.emitter.axisclient.exception.AXISClientConfigurationException;
import com.ibm.cars.events.emitter.axisclient.exception.AXISClientConnectException;
import com.ibm.cars.events.emitter.axisclient.exception.AXISClientEventsException;
import com.ibm.cars.events.emitter.axisclient.exception.AXISClientServerClientException;
import com.ibm.cars.events.emitter.axisclient.exception.AXISClientServerServerException;
import com.ibm.cars.events.emitter.axisclient.gen.CEIWebService;
import com.ibm.cars.events.emitter.axisclient.gen.CEIWebServiceLocator;
import com.ibm.cars.events.emitter.axisclient.gen.EmitterStub;
import com.ibm.cars.events.emitter.axisclient.gen.SendEvent;
import com.ibm.cars.events.emitter.logging.CARSLogger;
import com.ibm.cars.events.emitter.logging.CARSLoggerFactory;
import com.ibm.cars.events.emitter.soapclient.util.SOAPClientDocumentBuilderFactory;
import com.ibm.jsse.IBMJSSEProvider;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

import org.apache.axis.message.MessageElement;
import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.ComponentIdentification;
import org.eclipse.hyades.logging.events.cbe.EventFactory;
import org.eclipse.hyades.logging.events.cbe.EventFactoryFactory;
import org.eclipse.hyades.logging.events.cbe.OtherSituation;
import org.eclipse.hyades.logging.events.cbe.Situation;
import org.eclipse.hyades.logging.events.cbe.util.EventFormatter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *
 *  CARS Common Emitter AXIS Client
 *
 */
public class EmitterAXISClientImpl implements EmitterAXISClient {

	// Consts
	public static final String EmitterAXISClientImpl_java_sourceCodeID =
		"$Id: @(#)52	1.2  CARSCLNT/ws/code/cars.emitter/src/com/ibm/cars/events/emitter/axisclient/EmitterAXISClientImpl.java, cars.client.emitter.axis, CARSX.CARSCLNT, cXc_070726a  1/16/07  12:19:05 $";

	public static final String EmitterAXISClientImpl_java_copyright =
		"Licensed Materials - Property of IBM\n(C) Copyright IBM Corporation 2004, 2005, 2006, 2006. All Rights Reserved.\nU.S. Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

	// Logger
	private static String CLASS_NAME = EmitterAXISClientImpl
			.class.getName();
            
	private static CARSLogger logger_ = CARSLoggerFactory
			.getCARSLogger(CLASS_NAME);

	// Instance fields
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

	private CEIWebService service = null;

	private EmitterStub stub = null;

	/**
	 * Constructor which accepts a properties object containing the needed
	 * properties.
	 * 
	 * @param properties
	 *            Properties object containing various properties needed to
	 *            connect to the Emitter service.
	 * @throws AXISClientConfigurationException
	 */
	public EmitterAXISClientImpl(Properties properties)
			throws AXISClientConfigurationException {
		// A null Properties object is rejected before any processing; every other bad setting
		// found later is reported under the same message key.
		String methodName = "EmitterAXISClientImpl";
		logger_.entering(methodName);
		if (properties == null) {
			throw new AXISClientConfigurationException(logger_, CLASS_NAME,
					methodName, "cba_ce_invalid_properties", null, null);
		} else {
			AXISClientPropertiesProcessor propsProcessor =
				new AXISClientPropertiesProcessor(this, properties);

			//Create the JAX-RPC Service, set the endpoint, and get a stub
			//so it can be used to send to its configured endpoint.			
			service = new CEIWebServiceLocator();
			try {
				// serviceEndpoint_ is filled in as a side effect of constructing
				// AXISClientPropertiesProcessor above, so the processor must run before the URL is
				// built; a null or malformed endpoint surfaces here as a configuration exception.
				stub = (EmitterStub)service.getEmitter(new URL(serviceEndpoint_));				
			} catch (MalformedURLException badEndpoint) {
				throw new AXISClientConfigurationException(logger_, CLASS_NAME,
						methodName, "cba_ce_invalid_properties", null, null);
			} catch (ServiceException badService) {
				throw new AXISClientConfigurationException(logger_, CLASS_NAME,
						methodName, "cba_ce_invalid_properties", null, null);
			}
			    
			// SSL settings are applied only after the stub exists, and they change JVM-wide System
			// properties and security providers, so every other connection in the process is
			// affected too.
			if (this.isSSLEndpoint_) {
				setJSSEProperties();
			}
			// Unboxing this Boolean throws NullPointerException if the properties processor never
			// set it, so the processor must always assign a value before this point.
			if (this.isClientBasicAuthenticationRequired_.equals(Boolean.TRUE)) {
				setBasicAuthenticationProperties();
			}
	 
		}
		logger_.exiting(methodName);

	}

	/**
	 * Calls the sendEvent method on the service
	 * 
	 * @param cbeDocuments
	 *            An array of CBE events, represented as Strings.
	 * @throws AXISClientConnectException
	 * @throws AXISClientServerClientException
	 * @throws AXISClientServerServerException
	 * @throws AXISClientEventsException
	 * @throws AXISClientConfigurationException
	 */
	public void sendEvent(String[] cbeDocuments)
		throws AXISClientConnectException, AXISClientServerClientException,
			AXISClientServerServerException, AXISClientEventsException,
			AXISClientConfigurationException {
		String methodName = "sendEvent";
		logger_.entering(methodName);
		//Now turn the events from the events processor into a MessageElement[].
		//The processInputEvents method does this for us.
		MessageElement[] events = processInputEvents(cbeDocuments);
		//Instantiate an object that represents the sendEvent method defined in the service's WSDL
		SendEvent sendEvent = new SendEvent();
		//Set the array of MessageElements (ie SendEvent's parameter from the WSDL) on the SendEvent object
		sendEvent.set_any(events);
		    
		HashMap rawResponseHeaders = null;
		HashMap http_headers = new HashMap();    
		http_headers.put("WWW-Authenticate", null);
		
		try {
			//send the sendEvent object to the Emitter service (on the stub) 
			stub.sendEvent(sendEvent);
		} catch (RemoteException remEx) {			
		    // rawResponseHeaders is always null at this point, so the exception processor works
		    // only from the RemoteException itself.
		    AXISClientExceptionProcessor exProcessor =
				new AXISClientExceptionProcessor(remEx, rawResponseHeaders);
			//Catches, logs and rethrows the appropriate back to the caller.
			exProcessor.processException();
		}
		logger_.exiting(methodName);
	}

	/**
	 * Prepares a dummy CommonBaseEvent for a service check; the service
	 * itself is not contacted.
	 * 
	 * @throws AXISClientConnectException
	 * @throws AXISClientServerClientException
	 * @throws AXISClientServerServerException
	 * @throws AXISClientConfigurationException
	 * @throws AXISClientEventsException
	 */
	public void checkService() throws AXISClientConnectException,
			AXISClientServerClientException, AXISClientServerServerException,
			AXISClientConfigurationException, AXISClientEventsException {
		String methodName = "checkService";
		logger_.entering(methodName);
		// The dummy event is built but never sent, so this method does not reach the service or
		// raise any of its declared exceptions.
		String[] cbeEvents = new String[]{ "<CommonBaseEvent/>" };
		logger_.exiting(methodName);
	}

	// Private Methods
	/**
	 * Process input events by placing them into an array of MessageElement. It
	 * is not necessary for the AXISEmitterBean to have processed the events
	 * from their raw String format into another structure prior to it calling
	 * this Method - the String [] containing the CBE events as xml can be
	 * passed straight to this method.
	 *
	 *  @param rawEvents
	 *
	 *            a String array containing CBE event documents not processed =
	 *            left as a String with XML format.
	 * @return MessageElement[] where each MessageElement in the array
	 *         represents a CBE Event.
	 * @throws AXISClientEventsException
	 */
	private MessageElement[] processInputEvents(String[] rawEvents)
			throws AXISClientEventsException {
		String methodName = "processInputEvents";
		logger_.entering(methodName);
		ArrayList events = new ArrayList();
		Element document;		
		// A null rawEvents array throws NullPointerException here; an empty array yields an empty
		// MessageElement array and the call still goes out with no events.
		for (int i = 0; i < rawEvents.length; i++) {
			// One null entry aborts the whole batch, so nothing is sent unless every event is
			// valid.
			if (rawEvents[i] == null) {
				logger_.logMessage(Level.WARNING, methodName,
						"cba_ce_axis_client_null_event");
				throw new AXISClientEventsException(logger_, CLASS_NAME,
						methodName, "cba_ce_axis_client_error_processing_event",
						null, null);
			}
			// Wrap our event with declaration of Common Component's namespace
			// and CBE's namespace
			Document doc = buildDocument(rawEvents[i]);
			if (doc == null) {
				logger_.trace(Level.FINE, methodName,
						"The document builder returned a null document.");
				logger_.logMessage(Level.WARNING, methodName,
						"cba_ce_axis_client_null_event");
				logger_.trace(Level.FINE, methodName,
						"cba_ce_axis_client_null_event");
				throw new AXISClientEventsException(logger_, CLASS_NAME,
						methodName, "cba_ce_axis_client_error_processing_event",
						null, null);
			}
			// The element added is the carsns:event wrapper built in buildDocument, not the bare
			// CBE element, so each MessageElement carries the namespace declarations with it.
			document = doc.getDocumentElement();
			if (document == null) {
				logger_.trace(Level.FINE, methodName,
						"The returrned AXIS Element was null.");
				logger_.logMessage(Level.WARNING, methodName,
						"cba_ce_axis_client_null_event");
				throw new AXISClientEventsException(logger_, CLASS_NAME,
						methodName, "cba_ce_axis_client_error_processing_event",
						new Object[]{ rawEvents[i] }, null);
			}
			// Events keep the order of the input array.
			events.add(new MessageElement(document));
		}
		MessageElement[] axisEvents = new MessageElement[events.size()];
		events.toArray(axisEvents);
		logger_.exiting(methodName);
		return axisEvents;
	}

	private Document buildDocument(String data)
			throws AXISClientEventsException {
		String methodName = "buildDocument";
		logger_.entering(methodName);
		StringBuffer buffer = new StringBuffer();
		String xsdUrl = "commonbaseevent1_0_1.xsd";
		// The raw event is wrapped in an element that declares the CBE namespace as the default,
		// so a bare element such as <CommonBaseEvent/> parses into that namespace without
		// declaring it itself. Each string must be one well-formed XML fragment: text holding two
		// root elements still parses inside the wrapper, but the fragment must not contain its own
		// XML declaration.
		buffer
				.append(
						"<carsns:event xmlns:carsns=\"urn:ibm:cars:10\" xmlns=\"http://www.ibm.com/AC/commonbaseevent1_0_1\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.ibm.com/AC/commonbaseevent1_0_1 ")
				.append(xsdUrl).append("\">").append(data).append(
						"</carsns:event>");
		SOAPClientDocumentBuilderFactory factory = new SOAPClientDocumentBuilderFactory();
		Document doc = null;		
		try {
			DocumentBuilder builder = factory.getDocumentBuilder();
			//Define an input source and use it to parse the document							
			doc = builder.parse(new ByteArrayInputStream(buffer.toString()
					.getBytes("UTF-8")));
		} catch (Exception e) {
			// Any parse or builder failure, including malformed event XML, is turned into an
			// events exception carrying the parser's message, which fails the whole batch.
			throw new AXISClientEventsException(logger_, CLASS_NAME, methodName,
					"cba_ce_axis_client_error_processing_event",
					new Object[]{ e.getLocalizedMessage() }, e);
		}
		logger_.exiting(methodName);
		return doc;
	}
	
	/**
	 * Sets the trust store, key store and their passwords as System
	 * properties, registers the IBM SSL protocol handler package and adds
	 * the IBMJSSE security provider.
	 */
	private void setJSSEProperties() {
		String methodName = "setJSSEProperties";
		Properties systemProps = System.getProperties();
		IBMJSSEProvider provider;
		String origHandlers;		
		
		logger_.trace(Level.FINE, methodName,
			"Setting the JSSE System property: javax.net.ssl.trustStore");
		// System.setProperty throws NullPointerException on a null value, so with SSL enabled the
		// trust store, key store and both passwords must all be configured, even when client
		// certificate authentication is not required.
		System.setProperty("javax.net.ssl.trustStore", trustedServerKeyStore_);
		logger_.trace(Level.FINE, methodName,
			"Setting the JSSE System property: javax.net.ssl.trustStorePassword");
		System.setProperty("javax.net.ssl.trustStorePassword",
									trustedServerKeyStorePassword_);
		logger_.trace(Level.FINE, methodName,
									"Setting the JSSE System property: javax.net.ssl.keyStore");
		System.setProperty("javax.net.ssl.keyStore",
											clientAuthKeyStore_);
		System.setProperty("javax.net.ssl.keyStorePassword",
											clientAuthKeyStorePassword_);	
		
		// The protocol handler list is a '|' separated package list; the IBM handler is put first
		// so it takes precedence, and it is added only when absent so repeated construction does
		// not grow the list.
		origHandlers = System.getProperty("java.protocol.handler.pkgs");

		
		if (origHandlers != null) {
			
			// look to see if the com.ibm.net.ssl.internal.www.protocol handler
			// package is already in the handlers
            if (origHandlers.indexOf("com.ibm.net.ssl.internal.www.protocol") == -1) {
            	
            	// Not in the handlers, so must add
            	System.setProperty("java.protocol.handler.pkgs",
                     "com.ibm.net.ssl.internal.www.protocol" + "|" + origHandlers);
            }
            
            // already there, so no need to add
		}
		else {
			// this is the only handler being added so no concatenation needed
            System.setProperty("java.protocol.handler.pkgs",
                    "com.ibm.net.ssl.internal.www.protocol");
		}
		
		provider = new IBMJSSEProvider();
		// Security.addProvider returns -1 and leaves the list unchanged when a provider of the
		// same name is already installed, so re-adding on later constructions has no effect.
		Security.addProvider(provider);
		
		// Do not add again if it is in the security provider list
        if (Security.getProvider("IBMJSSE") == null) {
			Security.addProvider(new IBMJSSEProvider());
		}
	}
	
	/**
	 * Sets the username and password properties on the RPC service's stub.
	 * 
	 */
	private void setBasicAuthenticationProperties() {
		// The constructor already checks this flag, so this test only matters if the method is
		// called from elsewhere; a null flag throws here as well.
		if(this.isClientBasicAuthenticationRequired_.equals(Boolean.TRUE)) {
			stub._setProperty(Stub.USERNAME_PROPERTY, clientBasicAuthenticationUser_);
			stub._setProperty(Stub.PASSWORD_PROPERTY, clientBasicAuthenticationPassword_);
		}
	}

	/**
	 * Set option for client auth key store.
	 * 
	 * @param String
	 *            clientAuthKeyStore_
	 */
	protected void setClientAuthKeyStore_(String clientAuthKeyStore_) {
		this.clientAuthKeyStore_ = clientAuthKeyStore_;
	}

	/**
	 * Set option for client auth key store password.
	 * 
	 * @param String
	 *            clientAuthKeyStorePassword_
	 */
	protected void setClientAuthKeyStorePassword_(
			String clientAuthKeyStorePassword_) {
		this.clientAuthKeyStorePassword_ = clientAuthKeyStorePassword_;
	}

	/**
	 * Set option for client basic authentication password.
	 * 
	 * @param String
	 *         	clientBasicAuthenticationPassword_
	 */
	protected void setClientBasicAuthenticationPassword_(
			String clientBasicAuthenticationPassword_) {
		this.clientBasicAuthenticationPassword_ = clientBasicAuthenticationPassword_;
	}

	/**
	 * Set option for client basic authentication user.
	 * 
	 * @param String
	 *         clientBasicAuthenticationUser_
	 */
	protected void setClientBasicAuthenticationUser_(
			String clientBasicAuthenticationUser_) {
		this.clientBasicAuthenticationUser_ = clientBasicAuthenticationUser_;
	}

	/**
	 * Set option for client basic authentication. Flag use to decide if required
	 * or not.
	 * 
	 * @param Boolean
	 *            isClientBasicAuthenticationRequired_ if true, use client
	 *            basic authentication.
	 */
	protected void setIsClientBasicAuthenticationRequired_(
			Boolean isClientBasicAuthenticationRequired_) {
		this.isClientBasicAuthenticationRequired_ =
			isClientBasicAuthenticationRequired_;
	}

	/**
	 * Set option for client certificate authentication. Flag used to decide if
	 * required or not.
	 * 
	 * @param Boolean
	 *            isClientCertificateAuthenticationRequired_ if true, use client
	 *            certificate based authentication.
	 */
	protected void setIsClientCertificateAuthenticationRequired_(
			Boolean isClientCertificateAuthenticationRequired_) {
		this.isClientCertificateAuthenticationRequired_ =
			isClientCertificateAuthenticationRequired_;
	}

	/**
	 * Set option for use of the SSL protocol when connecting to the Web Service.
	 * 
	 * @param boolean isSSLEndpoint_ 
	 */	
	protected void setSSLEndpoint_(boolean isSSLEndpoint_) {
		this.isSSLEndpoint_ = isSSLEndpoint_;
	}
	
	/**
	 * Set the service endpoint for the Web Service provider.
	 * 
	 * @param String serviceEndpoint_
	 */
	protected void setServiceEndpoint_(String serviceEndpoint_) {
		this.serviceEndpoint_ = serviceEndpoint_;
	}

	/**
	 * Set option for trusted server key store which will be used to authenticate the server.
	 * 
	 *  @param String trustedServerKeyStore_ 
	 */
	protected void setTrustedServerKeyStore_(String trustedServerKeyStore_) {
		this.trustedServerKeyStore_ = trustedServerKeyStore_;
	}

	/**
	 * Set option for trusted server key store password.
	 * 
	 *  @param String trustedServerKeyStorePassword_
	 */
	protected void setTrustedServerKeyStorePassword_(
			String trustedServerKeyStorePassword_) {
		this.trustedServerKeyStorePassword_ = trustedServerKeyStorePassword_;
	}

	/**
	 * Takes a filename as an argument. Loads properties from that file, and
	 * passes them to the constructor of an EmitterAXISClientImpl instance,
	 * then sends ten test events.
	 *
	 * @param args [0] should be a properties file name.
	 */
	public static void main(String[] args) {
		// Exits with status 1 when no file name is given, when the file cannot be read, or when
		// construction fails; a send failure is only printed.
		if (args.length < 1) {
			System.out
					.println("Usage: java EmitterAXISClientImpl <properties_file_name>");
			System.exit(1);
		}
		String filename = args[0];
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(filename)) {
			props.load(in);
		} catch (IOException ex) {
			System.out.println("Could not load properties from: " + filename);
			System.exit(1);
		}
		EmitterAXISClientImpl client = null;
		try {
			System.out.println("About to init EmitterAXISClientImpl()");
			client = new EmitterAXISClientImpl(props);
		} catch (Exception e) {
			System.out.println("Caught exception initting EmitterAXISClientImpl");
			e.printStackTrace();
			System.out.println("Exitting");
			System.exit(1);
		}

		ArrayList alTemp = new ArrayList();
		// Ten events are created and sent together in one call.
		for (int i = 0; i < 10; i++) {
			String thisCBE = client.testCreateCommonBaseEvent();
			alTemp.add(thisCBE);
		}
		System.out.println("There are " + alTemp.size()
				+ " events in the arrayList.");
		String[] temp = new String[alTemp.size()];
		alTemp.toArray(temp);

		try {
			System.out.println("Calling sendEvent()");
			client.sendEvent(temp);
		} catch (Exception e) {
			System.out.println("Exception sending event.");
			e.printStackTrace();
		}
	}

	/**
	 * Builds a test event with the current time as creation time and an OtherSituation, and
	 * returns it as canonical XML.
	 */
	private String testCreateCommonBaseEvent() {
		EventFactory factory = EventFactoryFactory.createEventFactory();
		//Set the creation time, situation and source component of the test event.
		CommonBaseEvent event = factory.createCommonBaseEvent();
		event.setCreationTimeAsLong((new Date()).getTime());
		Situation situation = factory.createSituation();
		situation.setCategoryName("OtherSituation");
		OtherSituation actualSituation = factory.createOtherSituation();
		actualSituation.setReasoningScope("EXTERNAL");
		actualSituation.setAny("[" + new Date() + "]");
		situation.setSituationType(actualSituation);
		event.setSituation(situation);

		ComponentIdentification componentId =
			factory.createComponentIdentification();
		componentId.setComponent("CARS");
		componentId.setComponentType("an event");
		componentId.setComponentIdType("CARSTest");
		componentId.setLocation("CARS");
		componentId.setLocationType("Hostname");
		componentId.setSubComponent("CARS");
		event.setSourceComponentId(componentId);
		event.setVersion("1.0.1");
		try {
			// A validation failure is only printed; the event is still formatted and returned.
			event.validate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The event is serialized without an XML declaration, so it can be embedded inside the
		// wrapper element in buildDocument.
		String xmlEvent = EventFormatter.toCanonicalXMLString(event, false);
		return xmlEvent;
	}	
}
