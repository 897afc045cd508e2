package com.ibm.cars.events.emitter.queue;

import com.ibm.cars.events.emitter.exception.CARSException;
import com.ibm.cars.events.emitter.logging.CARSLogger;
import com.ibm.cars.events.emitter.logging.CARSLoggerFactory;
import com.ibm.cars.events.emitter.queue.cache.ServerPortal;
import com.ibm.events.EventsException;

import java.util.LinkedList;
import java.util.Properties;
import java.util.logging.Level;

/*****************************************************************************
*
* The event queue of the web service emitters.  enqueueEvent returns at
* once; one worker thread sends what is queued, as one batch and in order,
* through the server portal.  A batch whose send fails is kept and sent
* again after the rebind interval.
*
******************************************************************************/

public class EventQueueGenImpl implements EventQueue, Runnable {

    private static final String CLASS_NAME =
        EventQueueGenImpl.class.getName();
    private static final CARSLogger logger_ =
        CARSLoggerFactory.getCARSLogger(CLASS_NAME);

    private final ServerPortal portal_;
    private final long rebindInterval_;

    //Events not yet delivered, oldest first; guarded by this queue's lock

    private final LinkedList events_ = new LinkedList();
    /**
     * Set once by eventQueue_Delete and never cleared; the worker's normal exit is when this is
     * set and the list is empty.
     */
    private boolean deleted_ = false;

    private final Thread worker_;

    public EventQueueGenImpl(Properties props, ServerPortal portal)
        throws EventsException {

        logger_.entering("EventQueueGenImpl(Properties, ServerPortal)");

        this.portal_ = portal;
        this.rebindInterval_ = new CARSConfiguration(props).getRebindInterval();

        this.worker_ = new Thread(this, "CARS event queue");
        // A daemon, so a queue that is never deleted does not keep the JVM alive.
        this.worker_.setDaemon(true);
        this.worker_.start();

        logger_.exiting("EventQueueGenImpl(Properties, ServerPortal)");
    }

    public synchronized void enqueueEvent(String event)
        throws EventsException {

        if (this.deleted_) {

            logger_.logMessage(Level.SEVERE, "enqueueEvent", "cba_ce_queue_deleted");

            throw new CARSException(logger_, "enqueueEvent", "cba_ce_queue_deleted", null);
        }

        this.events_.add(event);
        // Wakes a worker idle on an empty list, and also cuts short its wait after a failed send,
        // so the retry comes at once.
        notifyAll();
    }

    /**********************************************************************
    *
    * The worker: sends the queued events until the queue is deleted and
    * empty, or the portal shuts down.
    *
    **********************************************************************/

    public void run() {

        logger_.entering("run");

        try {
            while (true) {

                String[] batch;

                synchronized (this) {

                    // A loop, not a single wait, since notifyAll also wakes this thread after a
                    // delete or a sent batch.
                    while (this.events_.isEmpty() && !this.deleted_) {
                        wait();
                    }

                    // The list can only be empty here after deletion: nothing is left to send.
                    if (this.events_.isEmpty()) {
                        break;
                    }

                    // A copy taken under the lock, so the send runs without holding it and
                    // enqueueEvent never waits on the network.
                    batch = (String[]) this.events_.toArray(new String[this.events_.size()]);
                }

                if (this.portal_.ensureServerAvailability() && this.portal_.sendEvents(batch)) {

                    synchronized (this) {
                        // Only this thread removes events, and new ones are appended behind, so
                        // the first batch.length entries are exactly the batch just sent.
                        this.events_.subList(0, batch.length).clear();
                        // Lets eventQueue_Delete see the list drain.
                        notifyAll();
                    }

                } else if (this.portal_.isShuttingDown()) {

                    // Undelivered events stay in the list and are dropped with the queue.
                    break;

                } else {

                    // Keep the batch; the portal alone may report the server up at once

                    synchronized (this) {
                        // Any notifyAll, from a new event or from deletion, ends this wait early.
                        wait(this.rebindInterval_);
                    }
                }
            }
        } catch (InterruptedException e) {

            logger_.trace(Level.FINE, "run", "Interrupted");
        }

        logger_.exiting("run");
    }

    /**********************************************************************
    *
    * Refuse new events, let the worker deliver what is queued while the
    * service takes it, waiting at most one rebind interval, then shut the
    * portal down and end the worker.
    *
    **********************************************************************/

    public void eventQueue_Delete() {

        logger_.entering("eventQueue_Delete");

        try {
            synchronized (this) {

                this.deleted_ = true;
                notifyAll();

                // A deadline for the drain: with a 30000 ms interval, at most 30 seconds in all,
                // however often wait returns early.
                long end = System.currentTimeMillis() + this.rebindInterval_;
                long left = this.rebindInterval_;

                // The worker's notifyAll after each sent batch wakes this loop to check again.
                while (!this.events_.isEmpty() && left > 0) {
                    wait(left);
                    left = end - System.currentTimeMillis();
                }

                if (!this.events_.isEmpty()) {
                    logger_.logMessage(Level.WARNING, "eventQueue_Delete",
                                       "cba_ce_queue_events_not_delivered",
                                       new Object[] { Integer.valueOf(this.events_.size()) });
                }
            }

            // Called without the lock held, so the worker can still take it to record a batch sent
            // meanwhile.
            this.portal_.shutdown();

            synchronized (this) {
                // Wakes a worker waiting out the rebind interval so it acts now instead of after
                // the interval.
                notifyAll();
            }

            // Returns once run has ended; an interrupt ends the wait without that.
            this.worker_.join();

        } catch (InterruptedException e) {

            logger_.trace(Level.FINE, "eventQueue_Delete", "Interrupted");
        }

        logger_.exiting("eventQueue_Delete");
    }
}
