/*
 * Runs both CARS web-service emitters, which CARSEmitterFactoryImpl picks by the emitterName
 * property, against an AuditWebService on loopback and checks what reaches it. The delivery tests
 * start the service first and then build the emitter for its port. The holding test builds the
 * emitter for a port where nothing listens and starts the service later, while a log handler on
 * the ServerPortal logger records the logged message codes. The service field holds the running
 * instance so the @After hook can stop it; a test that stops the service itself sets the field to
 * null.
 */
package com.ibm.cars.events.emitter.impl;

import static com.ibm.cars.events.emitter.TestSupport.endpoint;
import static com.ibm.cars.events.emitter.TestSupport.event;
import static com.ibm.cars.events.emitter.TestSupport.freePort;
import static com.ibm.cars.events.emitter.TestSupport.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import auditservice.AuditWebService;

import com.ibm.cars.events.emitter.exception.CARSException;
import com.ibm.cars.events.emitter.queue.cache.ServerPortal;
import com.ibm.events.emitter.Emitter;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.junit.After;
import org.junit.Test;

public class CARSWebServiceEmitterImplTest {

    private AuditWebService service;

    @After
    public void stopService() {
        if (service != null) {
            service.stop();
        }
    }

    /**
     * Builds the emitter with JNDI lookup off and a short rebindInterval of 200; the name alone
     * decides which implementation class comes back, as assertDeliveredInOrder checks.
     */
    private static Emitter emitter(String name, int port) throws Exception {
        return CARSEmitterFactoryImpl.getEmitterFactory(props("emitterName", name,
            "serviceEndpoint", endpoint(port), "useJNDI", "false", "rebindInterval", "200")).getEmitter();
    }

    private void assertDeliveredInOrder(String name, Class type) throws Exception {
        // Port 0 lets the server bind any free loopback port, and getPort reports the port it got,
        // so the emitter can be built only after the service is up.
        service = new AuditWebService(0, null, null, null, null);
        Emitter emitter = emitter(name, service.getPort());
        assertEquals(type, emitter.getClass());
        emitter.sendEvent(event("one"));
        emitter.sendEvents(new CommonBaseEvent[] { event("two"), event("three") });
        // The events are read right after close, with no polling, so the test expects close to
        // return only once all three have been delivered.
        emitter.close();
        List<String> events = service.getEvents();
        assertEquals(3, events.size());
        // Checking the first and last entries shows that the single event and the two-event batch
        // kept their order: one, two, three.
        assertTrue(events.get(0).contains(">one<") && events.get(2).contains(">three<"));
        // After close, the emitter must refuse a further event with a CARSException rather than
        // accept it.
        try {
            emitter.sendEvent(event("late"));
            fail();
        } catch (CARSException e) {
            assertTrue(e.getMessage().startsWith("CBACE0006E"));
        }
    }

    @Test
    public void soapEmitterDeliversTheEventsInOrder() throws Exception {
        assertDeliveredInOrder("emitterNameCarsWebService", CARSWebServiceEmitterImpl.class);
    }

    @Test
    public void axisEmitterDeliversTheEventsInOrder() throws Exception {
        assertDeliveredInOrder("emitterNameCarsAxisWebService", CARSWebServiceAxisEmitterImpl.class);
    }

    @Test
    public void eventsAreHeldWhileTheServiceIsDown() throws Exception {
        final List<String> messages = new ArrayList<String>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                synchronized (messages) {
                    // Only the first ten characters are kept, a code such as CBACE0020W, so the
                    // final assertion does not depend on the message text.
                    messages.add(record.getMessage().substring(0, 10));
                }
            }
            public void flush() { }
            public void close() { }
        };
        // The handler goes on the named ServerPortal logger and is removed in finally, so later
        // tests in the same JVM do not add to the list.
        Logger.getLogger(ServerPortal.class.getName()).addHandler(handler);
        try {
            for (String name : new String[] { "emitterNameCarsWebService", "emitterNameCarsAxisWebService" }) {
                int port = freePort();
                Emitter emitter = emitter(name, port);
                emitter.sendEvent(event("early"));
                // The pause means the first send meets a dead endpoint; the service then starts on
                // the same port, and awaitEvents(1) waits for the held "early" event.
                Thread.sleep(300);
                service = new AuditWebService(port, null, null, null, null);
                awaitEvents(1);
                service.stop();

                emitter.sendEvent(event("between"));
                Thread.sleep(300);
                // A restarted service begins with an empty list, so index 0 below must be
                // "between": the event held during the outage arrives ahead of "after".
                service = new AuditWebService(port, null, null, null, null);
                emitter.sendEvent(event("after"));
                awaitEvents(2);
                emitter.close();
                assertTrue(service.getEvents().get(0).contains(">between<"));
                service.stop();
                // Cleared so that @After does not stop this already stopped service again.
                service = null;
            }
        } finally {
            Logger.getLogger(ServerPortal.class.getName()).removeHandler(handler);
        }
        // only the SOAP client's checkService contacts the service
        synchronized (messages) {
            assertEquals("[CBACE0020W, CBACE0022I, CBACE0021W, CBACE0022I]", messages.toString());
        }
    }

    @Test
    public void badEndpointOrRebindIntervalIsRefused() throws Exception {
        // Both implementations must refuse an endpoint that is not a URL while the factory is
        // built, before any emitter exists.
        for (String name : new String[] { "emitterNameCarsWebService", "emitterNameCarsAxisWebService" }) {
            try {
                CARSEmitterFactoryImpl.getEmitterFactory(props("emitterName", name, "serviceEndpoint", "nowhere"));
                fail();
            } catch (CARSException e) {
                assertTrue(e.getMessage().startsWith("CBACE0003E The property serviceEndpoint"));
            }
        }
        try {
            CARSEmitterFactoryImpl.getEmitterFactory(props("emitterName", "emitterNameCarsWebService",
                "serviceEndpoint", "http://localhost/", "rebindInterval", "soon"));
            fail();
        } catch (CARSException e) {
            assertTrue(e.getMessage().startsWith("CBACE0003E The property rebindInterval"));
        }
    }

    /**
     * Polls every 100 ms for up to 100 rounds, about ten seconds, then asserts the exact count, so
     * a missing event and an extra event both fail.
     */
    private void awaitEvents(int count) throws InterruptedException {
        for (int i = 0; i < 100 && service.getEvents().size() < count; i++) {
            Thread.sleep(100);
        }
        assertEquals(count, service.getEvents().size());
    }
}
