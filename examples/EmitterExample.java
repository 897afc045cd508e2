/*
 * Loads emitter properties from the file named by the first argument and builds an emitter through
 * the CARS emitter factory. It then creates and sends a number of CommonBaseEvents one at a time,
 * and closes the emitter. Every event carries the same source component identification and an
 * OtherSituation whose content holds its sequence number. The count comes from the optional second
 * argument and defaults to three.
 */
import com.ibm.cars.events.emitter.impl.CARSEmitterFactoryImpl;
import com.ibm.events.emitter.Emitter;

import java.io.FileInputStream;
import java.util.Properties;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.ComponentIdentification;
import org.eclipse.hyades.logging.events.cbe.EventFactory;
import org.eclipse.hyades.logging.events.cbe.EventFactoryFactory;
import org.eclipse.hyades.logging.events.cbe.OtherSituation;
import org.eclipse.hyades.logging.events.cbe.Situation;

/**
 * Example of the library: gets the emitter named in a properties file, sends a few events
 * and closes the emitter.
 *
 * java EmitterExample <properties file> [number of events]
 */
public class EmitterExample {

    public static void main(String[] args) throws Exception {
        // With no properties file argument, the program prints the usage line and exits with
        // status 1 before the factory is touched.
        if (args.length < 1) {
            System.out.println("Usage: java EmitterExample <properties file> [number of events]");
            System.exit(1);
        }
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(args[0])) {
            props.load(in);
        }
        // A non-numeric second argument makes Integer.parseInt throw NumberFormatException, which
        // ends main. A count of zero or less sends no events, but the emitter is still created and
        // closed.
        int count = (args.length > 1) ? Integer.parseInt(args[1]) : 3;

        Emitter emitter = CARSEmitterFactoryImpl.getEmitterFactory(props).getEmitter();
        EventFactory factory = EventFactoryFactory.createEventFactory();
        for (int i = 1; i <= count; i++) {
            CommonBaseEvent event = factory.createCommonBaseEvent();
            event.setCreationTimeAsLong(System.currentTimeMillis());
            event.setVersion("1.0.1");

            ComponentIdentification source = factory.createComponentIdentification();
            source.setComponent("EmitterExample");
            source.setComponentType("example");
            source.setComponentIdType("Application");
            source.setLocation("localhost");
            source.setLocationType("Hostname");
            source.setSubComponent("main");
            event.setSourceComponentId(source);

            Situation situation = factory.createSituation();
            situation.setCategoryName("OtherSituation");
            OtherSituation other = factory.createOtherSituation();
            other.setReasoningScope("EXTERNAL");
            // The content makes each event distinguishable: with a count of 3 the payloads are
            // "example event 1", "example event 2" and "example event 3".
            other.setAny("example event " + i);
            situation.setSituationType(other);
            event.setSituation(situation);

            emitter.sendEvent(event);
            System.out.println("Sent example event " + i);
        }
        emitter.close();
        System.out.println("Emitter closed");
    }
}
