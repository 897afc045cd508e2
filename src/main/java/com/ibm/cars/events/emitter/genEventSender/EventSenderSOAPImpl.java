/*
 * Adapts EmitterSOAPClientImpl to EventSenderAbstractImpl: check and send pass straight to the
 * SOAP client. SOAP events and server-client exceptions are the refusals whose batches the base
 * class logs and drops; other failures report the batch as not sent.
 */
package com.ibm.cars.events.emitter.genEventSender;

import com.ibm.cars.events.emitter.exception.CARSException;
import com.ibm.cars.events.emitter.soapclient.EmitterSOAPClientImpl;
import com.ibm.cars.events.emitter.soapclient.exception.SOAPClientEventsException;
import com.ibm.cars.events.emitter.soapclient.exception.SOAPClientServerClientException;
import com.ibm.events.EventsException;

import java.util.Properties;

/*****************************************************************************
*
* The event sender of CARSWebServiceEmitterImpl: the SOAP client.
*
******************************************************************************/

public class EventSenderSOAPImpl extends EventSenderAbstractImpl {

    private final EmitterSOAPClientImpl client_;

    public EventSenderSOAPImpl(Properties props) throws EventsException {

        this.client_ = new EmitterSOAPClientImpl(props);
    }

    protected void check() throws CARSException {
        this.client_.checkService();
    }

    protected void send(String[] events) throws CARSException {
        this.client_.sendEvent(events);
    }

    protected boolean isRefused(CARSException e) {
        // Any other CARSException subclass returns false, so the base class's sendEvents returns
        // false and the events are kept.
        return e instanceof SOAPClientEventsException || e instanceof SOAPClientServerClientException;
    }
}
