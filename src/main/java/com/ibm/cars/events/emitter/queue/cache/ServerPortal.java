package com.ibm.cars.events.emitter.queue.cache;

import com.ibm.cars.events.emitter.logging.CARSLogger;
import com.ibm.cars.events.emitter.logging.CARSLoggerFactory;
import com.ibm.cars.events.emitter.queue.CARSConfiguration;

import java.io.IOException;
import java.io.Writer;
import java.util.logging.Level;

/**
 * The ServerPortal class provides the synchronization and control between the emitter
 * and the CARS service.
 */
public class ServerPortal
{
   // SCCS ID string -- DO NOT DELETE OR MODIFY
   /**
    * SCCS ID
    */
   public static final String _java_sourceCodeID = "$Id: @(#)82    1.8  CARSCLNT/ws/code/cars.emitter/src/com/ibm/cars/events/emitter/queue/cache/ServerPortal.java, cars.client.emitter, CARSX.CARSCLNT, cXc_070726a  3/31/06  09:05:46 $";
   
   /**
    * Copyright notice
    */
   public static final String _java_copyright = (
   "Licensed Materials - Property of IBM\n" +
   "(C) Copyright IBM Corporation 2004, 2005, 2006, 2006. All Rights Reserved.\n" +
   "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" + 
   "restricted by GSA ADP Schedule Contract with IBM Corp.\n");

   /**
    * The class name and the logger for this class.
    */
    private final static String CLASS_NAME = ServerPortal.class.getName();
    private static CARSLogger log = CARSLoggerFactory.getCARSLogger(CLASS_NAME);
      
    /**
     *  This is a handle to the configuration information.
     */
    CARSConfiguration config_;
   
    /**
     * This attribute is the state of the connection to the CARS Server.  If
     * it is true, then the connection is alive and events can be sent
     * to the server.
     */
    boolean state_;
   
    /**
     * This is set to true once the first attempt to contact the CARS Server
     * has been made.
     * <p>
     * It is used for triggering messages regarding the 
     * state of the connection to the CARS server.
     */
    boolean initialContact_;
   
   /**
    * This is true while bindToServer is attempting to connect.  This
    * variable is checked by the ensureServerAvailability method to decide 
    * whether to call bindToServer.
    */
    boolean  bindInProgress_;
   
    /**
     * The time in milliseconds to wait between attempts to reach the
     * CARS Server.
     */
    long rebindInterval_;
   
   /**
    * This attribute is set to the object used to communicate between
    * the emitter and the CARS server.  It may either be an instance
    * of Writer, which is used to send events to the CARS Server 
    * ND consumer; or it may be an instance of EventSender,
    * which is used to send events to the CARS Server web service.
    */
    private Object server_;
    
    /**
     * This is true if a "no contact" or "lost contact" message
     * has been emitted to the log, and reset when the connection
     * is up again. 
     */
    boolean serverDownReported_;
    
   /**
    * When this emitter is shutting down, this attribute is set to true.
    */
    boolean shuttingDown_;
    
    /**
     * Constructor.
     * 
     * @param config handle to the configuration information for the 
     *               emitter and the CARS Server.
     */
    public ServerPortal(CARSConfiguration config)
    {
        config_ = config;
        // The rebind interval is read from the configuration once, here. It is the timeout in
        // milliseconds that bindToServer passes to wait().
        rebindInterval_ = config_.getRebindInterval();
        
    }
    
    /**
     * This is an accessor method for the server state, and is synchronized
     * with updates to the state, thus informing the emitter that the 
     * event sending operation should be suspended if another thread is
     * actively updating the server state.
     * 
     * @return true if the server is up
     */
    synchronized boolean getState()
    {
       return state_;
    }
    
    /**
     * Sets the object used to communicate with the server.
     * 
     * @param server either a Writer or an EventSender
     */
    protected void setServer(Object server)
    {
       server_ = server;
    }
    
    /**
     * This method makes sure that the connection to the server has 
     * been established.  If another thread is in the process of 
     * establishing a connection, then the thread waits until 
     * that processing is completed.  Otherwise, this method attempts
     * to connect with the server.
     * 
     * @return true if the server is available
     */
    public boolean ensureServerAvailability()
    {
        boolean ret = false;
      
        log.entering("ensureServerAvailability");
      
        try
        {
           synchronized(this)
           {
              // A shutdown makes this return false at once, before any bind is started or waited
              // on.
              if (shuttingDown_)
                 return ret;
               
              // if it's already available, then the call is over straight-away.
              if (state_ == true)
              {
                 return state_;
              }
               
              // if a bind is in progress, then wait until it's done
              // before checking on the server status again.  Otherwise,
              // go ahead and attempt to connect with the server.
              if (bindInProgress_)
              {
                 // The binding thread holds this monitor except while it sleeps in
                 // wait(rebindInterval_), so a caller only sees bindInProgress_ true during that
                 // sleep. The loop re-checks both flags after every wake-up, because a notifyAll
                 // from shutdown, a notifyAll from the end of the bind, or a spurious wake-up can
                 // all end the wait.
                 while ( (state_ == false) && (!shuttingDown_) )
                 {
                     try
                     {
                        wait();
                      }
                      catch (InterruptedException e)
                      {
                        // An interrupted waiter gives up with false but, unlike bindToServer,
                        // leaves shuttingDown_ unchanged.
                        return ret;
                      }
                }
              }
              else
              {
                  // The calling thread runs the bind loop itself and stays here until the server
                  // is up or a shutdown begins, with no upper limit on the time.
                  bindToServer();
              }
          }
        
          // After a bind that ended by shutdown, state_ is still false, so the caller gets false.
          return state_;
        }
        finally
        {
          log.exiting("ensureServerAvailability", (state_? "true" : "false"));
        }
    }
      
    /**
     * Periodically checks whether the CARS Server is available, until it
     * is or until the emitter shuts down.  Threads waiting for the bind
     * are notified when it is over.
     */
    synchronized void bindToServer()
    {
        log.entering("bindToServer");
      
        // Set before the first wait so that threads entering ensureServerAvailability during the
        // sleep wait for this loop instead of starting a second one.
        bindInProgress_ = true;
      
        while ( (state_ == false) && (!shuttingDown_) )
        {
            
            try
            {
                isServerAvailable();
               
                if (state_ == false)
                {
                    if (log.isLoggable(Level.FINEST))
                    {
                        log.trace(Level.FINEST, "bindToServer", "Server is not available.  Waiting " + rebindInterval_);
                    }
                  
                    // wait() gives up the monitor, which lets shutdown() run and its notifyAll cut
                    // the sleep short. An interval of 0 means Object.wait(0), which sleeps until
                    // notified rather than not at all.
                    wait(rebindInterval_);
                }
            }
            catch (InterruptedException e)
            {
            
            	  // 
                // If a shutdown is requested, then the ensureServerAvailability call
                // should end (false) and the sendEvent call also.
                //
            	  shuttingDown_ = true; 
            }
            
            if (log.isLoggable(Level.FINEST))
            {
                log.trace(Level.FINEST, "bindToServer", "Awake.  State is " + state_ + ", and shuttingDown is " + shuttingDown_);
            }
        }
      
        // The flag is cleared and waiters are woken whether the bind ended with the server up or
        // with a shutdown, and they leave their wait loop on either condition.
        bindInProgress_ = false;
        notifyAll();
      
        log.exiting("bindToServer");
    }
    
    /**
     * 
     * This method is used to determine if the CARS Server is up.
     * <p>
     * A Writer is always taken as available; otherwise the event sender's
     * checkService method is called.  The result is stored in state_, and
     * changes of the server state are written to the CARS log.
     * 
     * @return true if the server is available
     */
    synchronized boolean isServerAvailable()
    {
        log.entering("isServerAvailable");
     
        try
        {
           // With no sender set there is nothing to probe, so state_ keeps its value and only the
           // very first call logs the no-contact warning.
           if (server_ == null)
           {
               if (initialContact_ == false)
               {
                  initialContact_ = true;
                  // Marking the outage as reported makes a later successful check log the contact
                  // message.
                  serverDownReported_ = true;
               
                  // CBA emitter has decided to cache events since it cannot contact the WS

                  log.logMessage(Level.WARNING, "isServerAvailable", "cba_ce_ws_no_contact", new Integer[]  {new Integer(config_.getMaxCacheFiles())} );
               }
            
              return state_;
           }
         
           // A Writer is counted as up without any probe, so failures on it show up only when
           // sendEvents gets an IOException.
           if (server_ instanceof Writer)
            
              // this is for the old ND consumer path for sending events to CARS
            
              state_ = true;
           else
              state_  = ((EventSender) server_).checkService();
        
           // run this check again since the state of the server_ state may have changed
           if (state_ == false)
           {   
               // The first failed check logs no-contact, and the first failure after a success
               // logs lost-contact. Further failures log nothing, because serverDownReported_
               // stays true until a success.
               if (initialContact_ == false)
               {
                  initialContact_ = true;
                  serverDownReported_ = true;
               
                  // CBA emitter has decided to cache events since it cannot contact the WS
               
                  log.logMessage(Level.WARNING, "isServerAvailable", "cba_ce_ws_no_contact", new Integer[] {new Integer(config_.getMaxCacheFiles())});
               }
               else if (serverDownReported_ == false)
               {
                  // previously able to send events but now the server is down
               
                  serverDownReported_ = true;
                  log.logMessage(Level.WARNING, "isServerAvailable", "cba_ce_ws_lost_contact", new Integer[] {new Integer(config_.getMaxCacheFiles())});
               }
           } 
           else 
           {
               // The contact message is logged once per outage, on the first success after a
               // reported failure.
               if (serverDownReported_ == true)
               {
                  // the server was previously down but is now up
                  // log a message here saying so.
               
                  log.logMessage(Level.INFO, "isServerAvailable", "cba_ce_ws_contact", null);
                  serverDownReported_ = false;
               }
                
              if (initialContact_ == false)
              {
                  initialContact_ = true;
              }
            }
      
            return state_;
        } 
        finally
        {
            log.exiting("isServerAvailable", (state_? "true" : "false"));
        }
    }
      
   /**
    * Shuts down the connection to the server.
    */
   public synchronized void shutdown()
   {
      log.entering("shutdown");
      
      // The flag and notifyAll come before the close so that a sleeping bind loop and any waiting
      // threads end with false. This synchronized method can only get the monitor while a binding
      // thread is inside wait().
      shuttingDown_ = true;
      notifyAll();
      
      if (server_ != null)
      {
         if (server_ instanceof Writer)
         {
            /*
             * any call to server_ should be synchronized on the server_ object.
             */
            synchronized (server_)
            {
               // Holding the writer lock keeps this close from running in the middle of a batch
               // being written by sendEvents.
               try
               {
                  Writer writer_ = (Writer) server_;
                  writer_.close();
               }
               catch (Exception e)
               {
                  // ignore this error -- just get the i/o connection closed
               }
            }
         }  
         else
         {
            ((EventSender) server_).shutdown();
         }
     }
     log.exiting("shutdown");
   }  

   /**
    * Sends the event(s) to the server.
    * <p>
    * This method expects that another thread has already ensured that the server 
    * is available.
    *
    * @param eventInfo the events to send
    * @return true if the events were sent to the server.
    */
   public final boolean sendEvents(final String[] eventInfo)
   {
      log.entering("sendEvents");
      boolean ret = false;
      
      // Every exit passes through the finally block, including the shutdown return and an
      // IOException. That block sets state_ to the result, so a failed send marks the server down
      // and the next ensureServerAvailability call starts a rebind.
      try
      {
         /* 
          * don't try to send the event when the emitter is shutting down.
          */
         synchronized(this)
         {
            // The lock covers only this check. The send below runs without it, and only the writer
            // lock keeps the send apart from the close in shutdown().
            if (shuttingDown_ == true)
        	       {
               if (log.isLoggable(Level.FINEST))
               {
                  log.trace(Level.FINEST, "sendEvents", "Exiting because of shutdown.");
               }
               
               return ret;
        	       }
         }
         
         // With no server, or with state_ already false, nothing is sent, ret stays false and the
         // finally block keeps state_ false.
         if ( (server_ != null)	&& (state_ == true)  )
         {
            if (server_ instanceof Writer)
            {
               /*
                * any call to server_ should be synchronized on the server_ object.
                */
               synchronized (server_)
               {
                  Writer writer_ = null;
                  try
                  {
                     writer_ = (Writer) server_;
                     // rather than sending the entire array, we only send
                     // one event at a time over the pipe to the consumer
                     
                     for (int idx = 0; idx < eventInfo.length; idx++)
                     {
                        // Each event is framed as CBE[length], a space, the event and a newline.
                        // The length is String.length(), a count of chars rather than bytes, so
                        // "<a/>" goes out as "CBE[4] <a/>\n".
                        StringBuffer data = new StringBuffer();
                        data.append("CBE[");
                        data.append(eventInfo[idx].length());
                        data.append("] ");
                        data.append(eventInfo[idx]);
                        data.append("\n");
                        
                        writer_.write(data.toString());
                     }
                     
                     // There is one flush per batch, and true is returned only after every write
                     // and the flush have succeeded. An empty array still flushes and returns
                     // true.
                     writer_.flush();
                     
                     ret = true;
                     return ret;             
                  }
                  catch (IOException e)
                  {
                     // there was a problem sending an event -- assume that
                     // the server is down.
                     
                     // The state change is made in the finally block.
                     
                     return false;
                  }
               }   
            }      
            else
            {
               // this is the case where the server is a CARS Web Service service,
               // which is contacted by invoking methods on the event sender.
               
               state_ = ((EventSender)server_).sendEvents(eventInfo);
               // The sender's result becomes both the return value and the new state.
               ret = state_;
            }
            
         }
            
         return ret;      
      }
      finally
      {
         // make sure that the state is set based on the result of this send.
         state_ = ret;
         log.exiting("sendEvents", (ret? "true" : "false"));
      }
   
   }
   
   /**
    *  Returns true if the server is shutting down.
    * @return shuttingDown
    */
   public final boolean isShuttingDown()
   {
      return shuttingDown_;
   }
}
