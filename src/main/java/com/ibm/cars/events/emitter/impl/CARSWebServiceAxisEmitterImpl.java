package com.ibm.cars.events.emitter.impl;

import com.ibm.cars.events.emitter.ICARSEmitterProperties;
import com.ibm.cars.events.emitter.genEventSender.EventSenderAXISImpl;
import com.ibm.cars.events.emitter.genServerPortal.ServerPortal;
import com.ibm.cars.events.emitter.genServerPortal.ServerPortalImpl;
import com.ibm.cars.events.emitter.logging.CARSLogger;
import com.ibm.cars.events.emitter.logging.CARSLoggerFactory;
import com.ibm.cars.events.emitter.queue.cache.EventSender;
import com.ibm.cars.events.emitter.queue.EventQueue;
import com.ibm.cars.events.emitter.queue.EventQueueGenImpl;
import com.ibm.events.EventsException;

import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.util.EventFormatter;

/**
 *****************************************************************************
 *
 * This class implements the Emitter interface with the Axis SOAP stub as
 * the communication layer.
 *
 *****************************************************************************
 */
public class CARSWebServiceAxisEmitterImpl extends CARSAbstractEmitterImpl
                                           implements ICARSEmitterProperties
{
    public static final String CARSWebServiceAxisEmitterImpl_java_sourceCodeID =
        "$Id: @(#)65    1.1  CARSCLNT/ws/code/cars.emitter/src/com/ibm/cars/events/emitter/impl/CARSWebServiceAxisEmitterImpl.java, cars.client.emitter.axis, CARSX.CARSCLNT, cXc_070726a  12/5/06  05:39:42 $";

    private static String COPYRIGHT =
        "\nLicensed Materials - Property of IBM\n" +
        "(C)Copyright IBM Corporation 2003, 2004, 2005.\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication\n" +
        "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String CLASS_NAME =
        CARSWebServiceAxisEmitterImpl.class.getName();
    private static final CARSLogger logger_ =
        CARSLoggerFactory.getCARSLogger(CLASS_NAME);

    // The 'event queue' to be used by this emitter ...

    private EventQueue _eventQueueManager;

    /*****************************************************************
     *
     * Here's the constructor that is responsible for getting
     * things setup under the covers.
     *
     ****************************************************************/

    public CARSWebServiceAxisEmitterImpl (Properties properties)
        throws EventsException
    {
        // The base constructor runs first; initialize then builds the sender, portal and queue
        // from the same properties.
        super(properties);

        initialize(properties);
    }

    /*******************************************************************
     *
     * Free up resources, currently only the event queue
     *
     *******************************************************************/

    public void close()
        throws EventsException
    {
        logger_.entering("close");

        if (this.isInitialized()) {

            //Delete the event queue from the manager ... that'll do it
            this._eventQueueManager.eventQueue_Delete();
            // Nulling the queue with setInitialized(false) makes a repeated close a logged no-op
            // instead of deleting twice.
            this._eventQueueManager = null;
            this.setInitialized(false);

        } else {

            logger_.trace(Level.FINE, "close",
                          "Ignoring close because emitter is not initialized");
        }

        logger_.exiting("close");
    }

    /***********************************************************************
     *
     * Finish initialization required before real processing starts
     *
     ***********************************************************************/

    protected void initialize(Properties props) throws EventsException
    {
        logger_.entering("initialize(Properties)");

        // The central theme is to create an instance of the event queue manager
        // after some interim actions to set up things needed by the implementation.

        EventSender sender = createEventSender(props);

        // The sender must be set on the portal before the queue is built, since the queue is
        // created with this portal.
        ServerPortal serverPortal = new ServerPortalImpl(props);

        serverPortal.setSender(sender);

        // Create the event queue manager based on the given emitter properties.

        this._eventQueueManager = new EventQueueGenImpl(props, serverPortal);

        // Tell the base class which modes are supported and in use

        // Sync mode not supported
        this.setSynchronousModeSupported(false);
        // Async mode supported
        this.setAsynchronousModeSupported(true);
        //Default to asynchronous mode
        this.setDefaultSynchronizationMode(1);
        //Mark us as Initialized
        this.setInitialized(true);
        // Set the mode to the default supported one
        this.setSynchronizationMode(1);

        logger_.exiting("initialize(Properties)");
    }

    /*******************************************************************
     *
     * The sender through which the queued events reach the web service:
     * the Axis client
     *
     *******************************************************************/

    protected EventSender createEventSender(Properties props) throws EventsException
    {
        return new EventSenderAXISImpl(props);
    }

    /*******************************************************************
     *
     * The heart of the event emissions, get those events to the next layer
     * for stashing/queueing
     *
     *******************************************************************/

    protected void eventSender(CommonBaseEvent[] cbes)
        throws EventsException
    {
        logger_.entering("eventSender(CommonBaseEvent[])");

        // Format each event as an XML string and send each off to the
        // event queue manager one at a time ...

        for (CommonBaseEvent cbe : cbes) {

            String eventAsXmlString =
                EventFormatter.toCanonicalXMLString(cbe, false);

            // This happens to throw EventsException, so we let that carry back
            // to whom ever called api

            this._eventQueueManager.enqueueEvent(eventAsXmlString);
        }
        logger_.exiting("eventSender(CommonBaseEvent[])");
    }

}
