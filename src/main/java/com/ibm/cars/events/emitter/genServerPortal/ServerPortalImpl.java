/*
 * Builds a server portal configured from the emitter properties through CARSConfiguration, and
 * routes setSender to the base portal's setServer. An EventsException from the configuration
 * propagates out of the constructor.
 */
package com.ibm.cars.events.emitter.genServerPortal;

import com.ibm.cars.events.emitter.queue.CARSConfiguration;
import com.ibm.cars.events.emitter.queue.cache.EventSender;
import com.ibm.events.EventsException;

import java.util.Properties;

/*****************************************************************************
*
* A server portal configured from the emitter properties.
*
******************************************************************************/

public class ServerPortalImpl extends ServerPortal {

    public ServerPortalImpl(Properties props) throws EventsException {
        super(new CARSConfiguration(props));
    }

    public void setSender(EventSender sender) {
        setServer(sender);
    }
}
