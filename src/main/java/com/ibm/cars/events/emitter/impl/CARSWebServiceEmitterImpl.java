package com.ibm.cars.events.emitter.impl;

import com.ibm.cars.events.emitter.genEventSender.EventSenderSOAPImpl;
import com.ibm.cars.events.emitter.queue.cache.EventSender;
import com.ibm.events.EventsException;

import java.util.Properties;

/**
 *****************************************************************************
 *
 * This class implements the Emitter interface with the SOAP client as the
 * communication layer.  Events are queued and delivered as by
 * CARSWebServiceAxisEmitterImpl; only the sender differs.
 *
 *****************************************************************************
 */
public class CARSWebServiceEmitterImpl extends CARSWebServiceAxisEmitterImpl
{
    public CARSWebServiceEmitterImpl (Properties properties)
        throws EventsException
    {
        // The queueing is set up as for CARSWebServiceAxisEmitterImpl. This class changes only the
        // sender that createEventSender returns.
        super(properties);
    }

    /*******************************************************************
     *
     * The sender through which the queued events reach the web service:
     * the SOAP client
     *
     *******************************************************************/

    protected EventSender createEventSender(Properties props) throws EventsException
    {
        // Any EventsException from creating the SOAP client propagates to the caller.
        return new EventSenderSOAPImpl(props);
    }
}
