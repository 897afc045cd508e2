package com.ibm.cars.events.emitter.genServerPortal;

import com.ibm.cars.events.emitter.queue.CARSConfiguration;
import com.ibm.cars.events.emitter.queue.cache.EventSender;

/*****************************************************************************
*
* The server portal of a web service emitter: the portal of
* queue.cache.ServerPortal, which reaches the CARS Web Service through an
* event sender.
*
******************************************************************************/

public abstract class ServerPortal extends com.ibm.cars.events.emitter.queue.cache.ServerPortal {

    protected ServerPortal(CARSConfiguration config) {
        // The configuration goes to the queue.cache portal. The sender is supplied separately
        // through setSender.
        super(config);
    }

    /**
     * Sets the sender through which the portal reaches the CARS Web Service.
     */
    public abstract void setSender(EventSender sender);
}
