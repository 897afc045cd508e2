/*
 * Builds the fixtures that the emitter tests share: a Common Base Event filled in through the
 * Hyades event factory, Properties made from alternating name and value arguments, and a loopback
 * port number together with the CARS Emitter endpoint URL on that port.
 */
package com.ibm.cars.events.emitter;

import java.net.ServerSocket;
import java.util.Properties;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.ComponentIdentification;
import org.eclipse.hyades.logging.events.cbe.EventFactory;
import org.eclipse.hyades.logging.events.cbe.EventFactoryFactory;
import org.eclipse.hyades.logging.events.cbe.OtherSituation;
import org.eclipse.hyades.logging.events.cbe.Situation;

/** Helpers of the tests: events, properties and free ports. */
public class TestSupport {

    /** A valid event whose situation carries the given text. */
    public static CommonBaseEvent event(String text) {
        EventFactory factory = EventFactoryFactory.createEventFactory();
        CommonBaseEvent event = factory.createCommonBaseEvent();
        // The creation time comes from the clock, so each event carries the time it was built.
        event.setCreationTimeAsLong(System.currentTimeMillis());
        event.setVersion("1.0.1");
        ComponentIdentification source = factory.createComponentIdentification();
        source.setComponent("test");
        source.setLocation("localhost");
        event.setSourceComponentId(source);
        Situation situation = factory.createSituation();
        situation.setCategoryName("OtherSituation");
        // The situation is an OtherSituation whose content is the caller's text, so a test can
        // find that text again in the XML that is written for the event.
        OtherSituation other = factory.createOtherSituation();
        other.setReasoningScope("INTERNAL");
        other.setAny(text);
        situation.setSituationType(other);
        event.setSituation(situation);
        return event;
    }

    /** Properties from name, value pairs. */
    public static Properties props(String... pairs) {
        Properties props = new Properties();
        // Arguments are read two at a time; an odd count, such as three, leaves the last name
        // without a value, and pairs[i + 1] then throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            props.setProperty(pairs[i], pairs[i + 1]);
        }
        return props;
    }

    /** A loopback port that nothing listens on. */
    public static int freePort() throws Exception {
        // Port 0 lets the system pick a free port; try-with-resources closes the socket before the
        // number is returned, so nothing is bound to that port when the caller gets it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static String endpoint(int port) {
        return "http://localhost:" + port + "/CommonAuditService/services/Emitter";
    }
}
