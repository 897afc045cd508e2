package com.ibm.cars.events.emitter.queue.cache;

/**
 * The object that the ServerPortal uses to reach the CARS Web Service.
 */
public interface EventSender
{
    /**
     * @return true if the CARS Web Service can be used now
     */
    boolean checkService();

    /**
     * @return true if the events were delivered, or refused for good by the service;
     *         false if they could not be delivered now and must be kept
     */
    boolean sendEvents(String[] events);

    /**
     * Releases what the sender holds.
     */
    void shutdown();
}
