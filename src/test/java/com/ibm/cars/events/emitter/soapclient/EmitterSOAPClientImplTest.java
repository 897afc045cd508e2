/*
 * Tests EmitterSOAPClientImpl against an AuditWebService started on loopback. It covers the
 * constructor's checks of its Properties, the refusal of bad events before anything is sent, the
 * exception class chosen for each kind of service failure, basic authentication and HTTPS. Most
 * tests start the service first and build clients through client(), which points serviceEndpoint
 * at the service's port. Two helpers turn an expected refusal into an assertion on the message
 * start or on the exact exception class, and the second helper also drives
 * SOAPClientExceptionProcessor directly with AxisFaults built by hand.
 */
package com.ibm.cars.events.emitter.soapclient;

import static com.ibm.cars.events.emitter.TestSupport.endpoint;
import static com.ibm.cars.events.emitter.TestSupport.freePort;
import static com.ibm.cars.events.emitter.TestSupport.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import auditservice.AuditWebService;

import com.ibm.cars.events.emitter.exception.CARSException;
import com.ibm.cars.events.emitter.soapclient.exception.SOAPClientConfigurationException;
import com.ibm.cars.events.emitter.soapclient.exception.SOAPClientConnectException;
import com.ibm.cars.events.emitter.soapclient.exception.SOAPClientEventsException;
import com.ibm.cars.events.emitter.soapclient.exception.SOAPClientServerClientException;
import com.ibm.cars.events.emitter.soapclient.exception.SOAPClientServerServerException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Properties;

import org.apache.axis.AxisFault;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EmitterSOAPClientImplTest {

    /**
     * A CommonBaseEvent with one attribute: AuditWebService stores it because isEmpty counts an
     * element as empty only when it has nothing but namespace declarations and no children.
     */
    private static final String EVENT = "<CommonBaseEvent creationTime=\"2026-01-01T00:00:00Z\"/>";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private AuditWebService service;

    @After
    public void stopService() {
        if (service != null) {
            service.stop();
        }
    }

    /**
     * The extra arguments are name/value pairs set after the defaults, so they can replace
     * serviceEndpoint or useJNDI; an odd count ends in ArrayIndexOutOfBoundsException. The service
     * must already be running, because its port is read here.
     */
    private EmitterSOAPClientImpl client(String... extra) throws Exception {
        Properties props = props("serviceEndpoint", endpoint(service.getPort()), "useJNDI", "false");
        for (int i = 0; i < extra.length; i += 2) {
            props.setProperty(extra[i], extra[i + 1]);
        }
        return new EmitterSOAPClientImpl(props);
    }

    @Test
    public void mainSendsTenEventsToTheService() throws Exception {
        service = new AuditWebService(0, null, null, null, null);
        File file = dir.newFile("client.properties");
        // The file holds only serviceEndpoint, so every other setting main uses comes from the
        // client's own defaults; the test expects exactly ten stored events, the tenth carrying
        // component="CARS".
        try (FileOutputStream out = new FileOutputStream(file)) {
            props("serviceEndpoint", endpoint(service.getPort())).store(out, null);
        }
        EmitterSOAPClientImpl.main(new String[] { file.getPath() });
        assertEquals(10, service.getEvents().size());
        assertTrue(service.getEvents().get(9).contains("component=\"CARS\""));
    }

    @Test
    public void badPropertiesAreRefused() throws Exception {
        // Each case breaks one rule and must fail in the constructor with a
        // SOAPClientConfigurationException: null properties, no endpoint, an endpoint given as
        // host:port, an HTTPS trust store without its password, basic authentication without its
        // password, and a useJNDI value that is refused.
        assertRefused(null, "CBACE0001E");
        assertRefused(props(), "CBACE0002E The required property serviceEndpoint is not set.");
        assertRefused(props("serviceEndpoint", "localhost:9080"), "CBACE0003E The property serviceEndpoint");
        assertRefused(props("serviceEndpoint", "https://localhost/", "trustedServerKeyStore", "t.p12"),
                      "CBACE0002E The required property trustedServerKeyStorePassword is not set.");
        assertRefused(props("serviceEndpoint", "http://localhost/", "clientBasicAuthenticationRequired", "true",
                            "clientBasicAuthenticationUser", "auditor"),
                      "CBACE0002E The required property clientBasicAuthenticationPassword is not set.");
        assertRefused(props("serviceEndpoint", "http://localhost/", "useJNDI", "yes"),
                      "CBACE0003E The property useJNDI has the invalid value \"yes\".");
    }

    @Test
    public void badEventsAreRefusedAndNothingIsSent() throws Exception {
        service = new AuditWebService(0, null, null, null, null);
        EmitterSOAPClientImpl client = client();
        // Each bad entry, null or an unclosed element, follows a valid EVENT; the whole array must
        // be refused with SOAPClientEventsException, and the count of 0 below shows the valid
        // event was not sent either.
        for (String bad : new String[] { null, "<CommonBaseEvent>" }) {
            try {
                client.sendEvent(new String[] { EVENT, bad });
                fail();
            } catch (SOAPClientEventsException e) {
                assertTrue(e.getMessage().startsWith("CBACE0031E"));
            }
        }
        assertEquals(0, service.getEvents().size());
    }

    @Test
    public void serviceFailuresAreMapped() throws Exception {
        service = new AuditWebService(0, null, null, null, null);
        EmitterSOAPClientImpl client = client();
        // checkService succeeds against the running service and, as the later count of 0 shows,
        // leaves nothing among the stored events.
        client.checkService();
        try {
            // <other/> is well-formed but holds no CommonBaseEvent, so AuditWebService answers
            // with a soapenv:Client fault and returns before storing anything. The valid EVENT in
            // the same request is dropped as well, hence the count of 0.
            client.sendEvent(new String[] { EVENT, "<other/>" });
            fail();
        } catch (SOAPClientServerClientException e) {
            assertTrue(e.getMessage().startsWith("CBACE0034E"));
        }
        assertEquals(0, service.getEvents().size());

        // With nothing listening, pass 0 sends and pass 1 probes, and both must fail with
        // SOAPClientConnectException; service is cleared afterwards so that @After does not stop
        // it twice.
        service.stop();
        for (int i = 0; i < 2; i++) {
            try {
                if (i == 0) {
                    client.sendEvent(new String[] { EVENT });
                } else {
                    client.checkService();
                }
                fail();
            } catch (SOAPClientConnectException e) {
                assertTrue(e.getMessage().startsWith("CBACE0032E"));
            }
        }
        service = null;
    }

    @Test
    public void otherFaultsAndAuthenticationHeadersAreMapped() throws Exception {
        // Passed only with the 403 fault, to check that a WWW-Authenticate header turns that fault
        // into a configuration error.
        HashMap headers = new HashMap();
        headers.put("WWW-Authenticate", "Basic realm=\"audit\"");
        // Expected mapping: a Server fault code or an HTTP 404 gives
        // SOAPClientServerServerException, an HTTP 403 with WWW-Authenticate gives
        // SOAPClientConfigurationException, and a Client fault code gives
        // SOAPClientServerClientException.
        assertProcessed(new AxisFault("Server.Busy", "busy", null, null), null, SOAPClientServerServerException.class);
        assertProcessed(new AxisFault("HTTP", "(404)Not Found", null, null), null, SOAPClientServerServerException.class);
        assertProcessed(new AxisFault("HTTP", "(403)Forbidden", null, null), headers, SOAPClientConfigurationException.class);
        assertProcessed(new AxisFault("Client.Bad", "bad", null, null), null, SOAPClientServerClientException.class);
    }

    @Test
    public void basicAuthenticationCredentialsAreSent() throws Exception {
        // The service expects the user auditor and its password and answers any other
        // Authorization header with 401 plus WWW-Authenticate, which the client must report as
        // SOAPClientConfigurationException.
        service = new AuditWebService(0, "auditor", "secret", null, null);
        try {
            client("clientBasicAuthenticationRequired", "true", "clientBasicAuthenticationUser", "auditor",
                   "clientBasicAuthenticationPassword", "wrong").sendEvent(new String[] { EVENT });
            fail();
        } catch (SOAPClientConfigurationException e) {
            assertTrue(e.getMessage().startsWith("CBACE0033E"));
        }
        client("clientBasicAuthenticationRequired", "true", "clientBasicAuthenticationUser", "auditor",
               "clientBasicAuthenticationPassword", "secret").sendEvent(new String[] { EVENT });
        assertEquals(1, service.getEvents().size());
    }

    @Test
    public void httpsEndpointDeliversEvents() throws Exception {
        File store = new File(dir.getRoot(), "audit.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-alias", "audit", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "san=dns:localhost,ip:127.0.0.1",
            "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit")
            .inheritIO().start();
        assertEquals(0, keytool.waitFor());
        service = new AuditWebService(0, null, null, store.getPath(), "changeit");
        // The one store serves as the server's key, the client's trust store and the client's own
        // key store, so the self-signed certificate is trusted with no other setup.
        client("serviceEndpoint", "https://localhost:" + service.getPort() + "/",
               "trustedServerKeyStore", store.getPath(), "trustedServerKeyStorePassword", "changeit",
               "clientAuthKeyStore", store.getPath(), "clientAuthKeyStorePassword", "changeit")
            .sendEvent(new String[] { EVENT });
        assertEquals(1, service.getEvents().size());
    }

    /**
     * The actual message is also the assertion's message, so a mismatch shows the text the client
     * produced.
     */
    private static void assertRefused(Properties props, String messageStart) {
        try {
            new EmitterSOAPClientImpl(props);
            fail("not refused: " + messageStart);
        } catch (SOAPClientConfigurationException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(messageStart));
        }
    }

    /**
     * Compares the classes exactly, so a subclass of the expected exception also fails; a
     * processor that returns without throwing fails through fail().
     */
    private static void assertProcessed(AxisFault fault, HashMap headers, Class expected) {
        try {
            new SOAPClientExceptionProcessor(fault, headers).processException();
            fail();
        } catch (CARSException e) {
            assertEquals(expected, e.getClass());
        }
    }
}
