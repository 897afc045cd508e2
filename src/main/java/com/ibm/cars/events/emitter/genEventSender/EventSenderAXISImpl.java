/*
 * Adapts EmitterAXISClientImpl to the event-sender contract of EventSenderAbstractImpl: check and
 * send pass straight to the client. Only events and server-client exceptions count as refusals, so
 * those batches are dropped, while other failures leave the events unsent for a later retry.
 */
package com.ibm.cars.events.emitter.genEventSender;

import com.ibm.cars.events.emitter.axisclient.EmitterAXISClientImpl;
import com.ibm.cars.events.emitter.axisclient.exception.AXISClientEventsException;
import com.ibm.cars.events.emitter.axisclient.exception.AXISClientServerClientException;
import com.ibm.cars.events.emitter.exception.CARSException;
import com.ibm.events.EventsException;

import java.util.Properties;

/*****************************************************************************
*
* The event sender of CARSWebServiceAxisEmitterImpl: the Axis client.
*
******************************************************************************/

public class EventSenderAXISImpl extends EventSenderAbstractImpl {

    private final EmitterAXISClientImpl client_;

    public EventSenderAXISImpl(Properties props) throws EventsException {

        // Any EventsException from building the client propagates, so no sender exists without a
        // client.
        this.client_ = new EmitterAXISClientImpl(props);
    }

    protected void check() throws CARSException {
        this.client_.checkService();
    }

    protected void send(String[] events) throws CARSException {
        this.client_.sendEvent(events);
    }

    protected boolean isRefused(CARSException e) {
        // Connect, server-server and configuration exceptions return false here, which makes the
        // base class report the batch as not sent.
        return e instanceof AXISClientEventsException || e instanceof AXISClientServerClientException;
    }
}
