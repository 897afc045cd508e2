package com.ibm.cars.events.emitter.genEventSender;

import com.ibm.cars.events.emitter.axisclient.EmitterAXISClientImpl;
import com.ibm.cars.events.emitter.axisclient.exception.AXISClientEventsException;
import com.ibm.cars.events.emitter.axisclient.exception.AXISClientServerClientException;
import com.ibm.cars.events.emitter.exception.CARSException;
import com.ibm.cars.events.emitter.logging.CARSLogger;
import com.ibm.cars.events.emitter.logging.CARSLoggerFactory;
import com.ibm.cars.events.emitter.queue.cache.EventSender;
import com.ibm.events.EventsException;

import java.util.Properties;
import java.util.logging.Level;

/*****************************************************************************
*
* The event sender of CARSWebServiceAxisEmitterImpl: the Axis client.
*
* Events that the service refuses (events and server-client errors) are
* logged and dropped; events that can't be delivered now (connect,
* server-server and configuration errors) are reported as not sent, so
* that the portal keeps them and rebinds.
*
******************************************************************************/

public class EventSenderAXISImpl implements EventSender {

    private static final String CLASS_NAME =
        EventSenderAXISImpl.class.getName();
    private static final CARSLogger logger_ =
        CARSLoggerFactory.getCARSLogger(CLASS_NAME);

    private final EmitterAXISClientImpl client_;

    public EventSenderAXISImpl(Properties props) throws EventsException {

        this.client_ = new EmitterAXISClientImpl(props);
    }

    public boolean checkService() {

        try {
            this.client_.checkService();
            return true;
        } catch (CARSException e) {
            logger_.trace(Level.FINE, "checkService", e.getMessage());
            return false;
        }
    }

    public boolean sendEvents(String[] events) {

        try {
            this.client_.sendEvent(events);
            return true;
        } catch (AXISClientEventsException | AXISClientServerClientException e) {
            logger_.logMessage(Level.SEVERE, "sendEvents", "cba_ce_ws_events_dropped",
                               new Object[] { Integer.valueOf(events.length), e.getMessage() });
            return true;
        } catch (CARSException e) {
            logger_.trace(Level.FINE, "sendEvents", e.getMessage());
            return false;
        }
    }

    public void shutdown() {

        // The client keeps no connection open between calls
        logger_.trace(Level.FINE, "shutdown", "Nothing to release");
    }
}
