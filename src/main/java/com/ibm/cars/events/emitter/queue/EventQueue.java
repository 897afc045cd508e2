package com.ibm.cars.events.emitter.queue;

import com.ibm.events.EventsException;

/*****************************************************************************
*
* The queue of a web service emitter: events, as XML strings, wait here
* until they are delivered to the CARS Web Service.
*
******************************************************************************/

public interface EventQueue {

    /**
     * Queues one event for delivery; refused once the queue is deleted.
     */
    void enqueueEvent(String event) throws EventsException;

    /**
     * Delivers what is queued while the service takes it, then ends the queue.
     */
    void eventQueue_Delete();
}
