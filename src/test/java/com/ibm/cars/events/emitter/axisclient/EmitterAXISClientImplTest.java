/*
 * Tests EmitterAXISClientImpl against an in-process AuditWebService started on a free port. The
 * tests cover its main method, the refusal of bad properties and bad events, and how each failure
 * of the service maps onto the client's exception types: wrong credentials, a batch the service
 * refuses and a stopped service. A test that starts a service keeps it in the field, so that the
 * After method stops it.
 */
package com.ibm.cars.events.emitter.axisclient;

import static com.ibm.cars.events.emitter.TestSupport.endpoint;
import static com.ibm.cars.events.emitter.TestSupport.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import auditservice.AuditWebService;

import com.ibm.cars.events.emitter.axisclient.exception.AXISClientConfigurationException;
import com.ibm.cars.events.emitter.axisclient.exception.AXISClientConnectException;
import com.ibm.cars.events.emitter.axisclient.exception.AXISClientEventsException;
import com.ibm.cars.events.emitter.axisclient.exception.AXISClientServerClientException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EmitterAXISClientImplTest {

    /**
     * A minimal event; the client takes it as a CommonBaseEvent, and the service stores it.
     */
    private static final String EVENT = "<CommonBaseEvent creationTime=\"2026-01-01T00:00:00Z\"/>";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Null until a test starts a service, and set back to null when a test stops the service
     * itself, so stopService skips it.
     */
    private AuditWebService service;

    @After
    public void stopService() {
        if (service != null) {
            service.stop();
        }
    }

    /**
     * The service must be started first, because its port goes into the endpoint. The extra pairs
     * are added after the endpoint and can override it.
     */
    private EmitterAXISClientImpl client(String... extra) throws Exception {
        Properties props = props("serviceEndpoint", endpoint(service.getPort()));
        for (int i = 0; i < extra.length; i += 2) {
            props.setProperty(extra[i], extra[i + 1]);
        }
        return new EmitterAXISClientImpl(props);
    }

    @Test
    public void mainSendsTenEventsToTheService() throws Exception {
        // Port 0 makes the service take a free port, which is read back with getPort; no user or
        // password is given.
        service = new AuditWebService(0, null, null, null, null);
        // main takes the path of a properties file, so the endpoint is first stored to a temporary
        // file.
        File file = dir.newFile("client.properties");
        try (FileOutputStream out = new FileOutputStream(file)) {
            props("serviceEndpoint", endpoint(service.getPort())).store(out, null);
        }
        EmitterAXISClientImpl.main(new String[] { file.getPath() });
        assertEquals(10, service.getEvents().size());
    }

    @Test
    public void badPropertiesAreRefused() throws Exception {
        // Four bad cases are tried: null properties, no endpoint, an endpoint without a scheme,
        // and basic authentication required without a user and a password. Each must raise a
        // configuration exception whose message starts with CBACE000.
        for (Properties bad : new Properties[] { null, props(), props("serviceEndpoint", "localhost:9080"),
                props("serviceEndpoint", "http://localhost/", "clientBasicAuthenticationRequired", "true") }) {
            try {
                new EmitterAXISClientImpl(bad);
                fail();
            } catch (AXISClientConfigurationException e) {
                assertTrue(e.getMessage().startsWith("CBACE000"));
            }
        }
    }

    @Test
    public void badEventsAreRefusedAndNothingIsSent() throws Exception {
        service = new AuditWebService(0, null, null, null, null);
        EmitterAXISClientImpl client = client();
        // Each batch starts with a valid event. The count of 0 below shows that a whole batch is
        // refused before any of it is sent.
        for (String bad : new String[] { null, "<CommonBaseEvent>" }) {
            try {
                client.sendEvent(new String[] { EVENT, bad });
                fail();
            } catch (AXISClientEventsException e) {
                assertTrue(e.getMessage().startsWith("CBACE0041E"));
            }
        }
        assertEquals(0, service.getEvents().size());
    }

    @Test
    public void serviceFailuresAreMapped() throws Exception {
        // The service now requires basic authentication with user auditor and password secret.
        service = new AuditWebService(0, "auditor", "secret", null, null);
        // A wrong password must map to the configuration exception, message CBACE0043E.
        try {
            client("clientBasicAuthenticationRequired", "true", "clientBasicAuthenticationUser", "auditor",
                   "clientBasicAuthenticationPassword", "wrong").sendEvent(new String[] { EVENT });
            fail();
        } catch (AXISClientConfigurationException e) {
            assertTrue(e.getMessage().startsWith("CBACE0043E"));
        }
        EmitterAXISClientImpl client = client("clientBasicAuthenticationRequired", "true",
            "clientBasicAuthenticationUser", "auditor", "clientBasicAuthenticationPassword", "secret");
        client.sendEvent(new String[] { EVENT });
        assertEquals(1, service.getEvents().size());
        try {
            // The client passes the second element on, but the service refuses the batch with a
            // Client fault. The count stays at 1, so no event of that batch was stored.
            client.sendEvent(new String[] { EVENT, "<other/>" });
            fail();
        } catch (AXISClientServerClientException e) {
            assertTrue(e.getMessage().startsWith("CBACE0044E"));
        }
        assertEquals(1, service.getEvents().size());

        // The field is cleared so that the After method does not stop the service again; the next
        // send then reaches a port with no listener and must raise the connect exception.
        service.stop();
        service = null;
        try {
            client.sendEvent(new String[] { EVENT });
            fail();
        } catch (AXISClientConnectException e) {
            assertTrue(e.getMessage().startsWith("CBACE0042E"));
        }
    }
}
