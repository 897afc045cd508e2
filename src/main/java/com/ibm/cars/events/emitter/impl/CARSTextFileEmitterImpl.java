package com.ibm.cars.events.emitter.impl;

import com.ibm.cars.events.emitter.ICARSEmitterProperties;
import com.ibm.cars.events.emitter.exception.CARSException;
import com.ibm.cars.events.emitter.logging.CARSLogger;
import com.ibm.cars.events.emitter.logging.CARSLoggerFactory;
import com.ibm.events.EventsException;

import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.util.EventFormatter;

public class CARSTextFileEmitterImpl extends CARSAbstractEmitterImpl
                                     implements ICARSEmitterProperties {

    public static final String CARSTextFileEmitterImpl_java_sourceCodeID =
        "$Id: @(#)49    1.18  CARSCLNT/ws/code/cars.emitter/src/com/ibm/cars/events/emitter/impl/CARSTextFileEmitterImpl.java, cars.client.emitter, CARSX.CARSCLNT, cXc_070726a  7/6/07  16:50:17 $";
    public static final String CARSTextFileEmitterImpl_java_copyright =
        "Licensed Materials - Property of IBM\n(C) Copyright IBM Corporation 2004, 2005, 2006, 2006. All Rights Reserved.\nU.S. Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
    private static final String CLASS_NAME =
        CARSTextFileEmitterImpl.class.getName();
    private static final CARSLogger logger_ =
        CARSLoggerFactory.getCARSLogger(CLASS_NAME);

    //Lock object and counter used while obtaining the audit logger

    private static String _TextFileLoggerName = "CARSTextFileLogger";
    /**
     * Incremented under the lock on _TextFileLoggerName; it numbers each emitter's audit logger.
     */
    private static int _TextFileLoggerNumber = 0;

    //Audit file properties

    private String _auditFileLocation;    //required property
    private String _auditFilePrefix;      //required property
    /**
     * Defaults are 10,000,000 bytes per file and 100 files, so at most about 1,000,000,000 bytes
     * before the oldest file is reused.
     */
    private int _auditFileSize = 10000000;
    private int _maxAuditFiles = 100;

    //The above properties determine our FileHandler ...

    private Logger _auditTextFileLogger;
    private FileHandler _handler;
    private CARSFileHandlerErrorManager _errMgr;
    private String _lineSeparator = System.getProperty("line.separator");

    /**************************************************************************************
    *
    * Standard Constructor
    *
    *************************************************************************************/

    public CARSTextFileEmitterImpl(Properties props)
            throws EventsException {

        super(props);
        // Runs after super(props), so base class state exists before this class reads the audit
        // properties.
        initialize(props);
    }

    /**************************************************************************************
    *
    * Close the file handler and mark the emitter as not initialized.
    *
    **************************************************************************************/

    public void close()
        throws EventsException {

        logger_.entering("close");

        if (this.m_initialized == true) {

            // Close handler who should flush out all buffered output
            // and close our out stream

            this._auditTextFileLogger.removeHandler(this._handler);
            this._handler.close();
            // Clearing _handler lets a second close take the not-initialized branch instead of
            // closing twice.
            this._handler = null;
            this.m_initialized = false;

        } else {

            logger_.trace(Level.FINE, "close",
                          "Ignoring close because emitter is not initialized");
        }

        logger_.exiting("close");
    }

    /**************************************************************************************
    *
    * Read the audit file properties, check the required ones and set up the
    * audit logging.
    *
    **************************************************************************************/

    protected void initialize(Properties props)
    throws EventsException {

        logger_.entering("initialize");

        this._auditFileLocation =
            this.getProperty(props, AUDIT_FILE_LOCATION, null);

        this._auditFilePrefix =
            this.getProperty(props, AUDIT_FILE_PREFIX, null);

        // The current field value is the default, so reading size and count before the null checks
        // is still fine; a non-numeric value throws.
        this._auditFileSize =
            this.getProperty(props, AUDIT_FILE_SIZE, this._auditFileSize);

        this._maxAuditFiles =
            this.getProperty(props, MAX_AUDIT_FILES, this._maxAuditFiles);

        // Location and prefix are both required; either missing fails before any file is opened.
        if (this._auditFileLocation == null) {

            throw new CARSException(logger_, "initialize",
                      "cba_ce_missing_property",
                      new Object[] { AUDIT_FILE_LOCATION });
        }

        if (this._auditFilePrefix == null) {

            throw new CARSException(logger_, "initialize",
                      "cba_ce_missing_property",
                      new Object[] { AUDIT_FILE_PREFIX });
        }

        initializeAuditLogging();

        // Set only after the handler is open, so close never sees a null handler while
        // initialized.
        this.m_initialized = true;

        logger_.exiting("initialize");
    }

    /*********************************************************************************
     *
     * Initialize the audit logging component: a logger with a rotating
     * FileHandler writing to the configured location.
     *
    ********************************************************************************/

    private void initializeAuditLogging()
    throws EventsException
    {
        logger_.entering("initializeAuditLogging");

        logger_.entering
            ("initializeAuditLogging");

        //The pattern is built of the concatenation of the following string:
        //
        //1. The location specified
        //2. A trailing slash, if it does not end in one
        //3. The prefix specified
        //4. The literal "_audit"
        //5. A '%g' that the FileHandler replaces with the file's sequence number
        //6. The ".log" extension

        String slash = null;

        // Only "/" counts as a trailing separator; for "logs\\" a "/" is still added, giving
        // "logs\\/app_audit%g.log".
        int slashLoc =
            this._auditFileLocation.lastIndexOf("/");

        int pathLength =
            this._auditFileLocation.length();

        if ((slashLoc >= 0) &&
             (slashLoc == pathLength - 1)) {

            logger_.trace(Level.FINEST, "initializeAuditLogging",
                          "_auditFileLocation ends with a slash");

            slash = "";

        } else {

            logger_.trace(Level.FINEST, "initializeAuditLogging",
                          "_auditFileLocation does NOT end with a slash");

            slash = "/";
        }

        // For location "/var/log" and prefix "app" the pattern is "/var/log/app_audit%g.log",
        // giving app_audit0.log, app_audit1.log and so on.
        String pattern =
            this._auditFileLocation +
                slash + this._auditFilePrefix + "_audit%g" + ".log";

         //Each emitter gets an audit logger of its own, named by the counter

         synchronized (CARSTextFileEmitterImpl._TextFileLoggerName) {

            CARSTextFileEmitterImpl._TextFileLoggerNumber++;
            // Logger.getLogger returns the same logger for the same name, so a shared name would
            // send each event to every handler on it.
            this._auditTextFileLogger =
                Logger.getLogger(CARSTextFileEmitterImpl._TextFileLoggerName +
                                 CARSTextFileEmitterImpl._TextFileLoggerNumber);
         }

         AuditLogFormatter xmlformatter = new AuditLogFormatter();

         // Cleared first so a failed open never leaves an old handler in place.
         this._handler = null;

         try {

             if (logger_.isLoggable(Level.FINEST))
                 logger_.trace
                     (Level.FINEST, "initializeAuditLogging",
                      "File log pattern = " + pattern +
                      " _auditFileSize = " + this._auditFileSize +
                      " _maxAuditFiles = " + this._maxAuditFiles);

             //Appending FileHandler with the configured file size and file count
             this._handler =
                 new FileHandler(pattern, this._auditFileSize,
                                 this._maxAuditFiles, true);

             this._handler.setFormatter(xmlformatter);

         } catch (Exception e) {

             // Any exception from opening the file, such as a missing directory or bad size, is
             // logged and rethrown with the pattern, size and count.
             logger_.logMessage(Level.SEVERE, "initializeAuditLogging",
                                 "cba_ce_filehandler_init_exception",
                                 new Object[] { pattern,
                                     java.lang.Integer.toString(this._auditFileSize),
                                     java.lang.Integer.toString(this._maxAuditFiles),
                                     e.toString() });

             throw new CARSException(logger_, "initializeAuditLogging",
                 "cba_ce_filehandler_init_exception",
                  new Object[] { pattern,
                      java.lang.Integer.toString(this._auditFileSize),
                      java.lang.Integer.toString(this._maxAuditFiles),
                      e.toString() });
         }

         //Error manager is set only after the handler was opened successfully

         this._errMgr = new CARSFileHandlerErrorManager();
          // Without this manager, write failures would go to the default one and eventSender could
          // not detect them.
          this._handler.setErrorManager(this._errMgr);
         this._auditTextFileLogger.addHandler(this._handler);

         //Keep records away from the parent handlers, otherwise there
         //will be 2 output records produced

         this._auditTextFileLogger.setUseParentHandlers(false);

         logger_.exiting("initializeAuditLogging");
    }

    /**************************************************************************************
    *
    * Write each event as a canonical XML line to the audit file.
    *
    **************************************************************************************/

    protected void eventSender(CommonBaseEvent[] cbes)
        throws EventsException {

        logger_.entering("eventSender(CommonBaseEvent[])");

        // A null array throws NullPointerException here; an empty array writes nothing.
        int cbesc = cbes.length;

        for (int i = 0; i < cbesc; i++) {

            StringBuffer outString  =
                    new StringBuffer(EventFormatter.toCanonicalXMLString(cbes[i],false));
            outString.append(this._lineSeparator);
            // The separator is added inside the message, so the formatter is expected to write it
            // as given.
            this._auditTextFileLogger.log(Level.INFO, outString.toString());

            //The FileHandler reports write failures to the error manager instead of throwing

            Exception _exception = this._errMgr.getException();
            // Checked after every single event, so a failure stops the batch; events already
            // logged stay in the file.
            if ( _exception != null) {

                logger_.trace(Level.FINEST, "eventSender(CommonBaseEvent[])",
                              "error manager has an exception");

                // Cleared before throwing so the next call does not report this same failure
                // again.
                this._errMgr.clearException();

                logger_.logMessage(Level.SEVERE, "eventSender(CommonBaseEvent[])",
                                    "cba_ce_text_file_logger_exception",
                                    new Object[] { _exception.toString() });

                throw new CARSException(logger_, "eventSender(CommonBaseEvent[])",
                                        "cba_ce_text_file_logger_exception",
                                        new Object[] { _exception.toString() });
            }
        }

        logger_.exiting("eventSender(CommonBaseEvent[])");
    }

    /**************************************************************************************
    *
    * A single getProperty() that returns a string.
    *
    **************************************************************************************/

    private String getProperty (Properties properties,
                                String name,
                                String defaultValue) {
        String value = properties.getProperty(name);
        return (value != null) ? value : defaultValue;
    }

    /**************************************************************************************
    *
    * A single getProperty() that returns an int.
    *
    **************************************************************************************/

    private int getProperty (Properties properties,
                             String       name,
                             int          defaultValue)
    throws CARSException {
        String value = properties.getProperty(name);
        if (value != null) {
            //Let's make sure this is valid
            try {
                // Values such as "1e6" or " 100" fail parseInt and throw instead of falling back
                // to the default.
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                logger_.trace(Level.FINE,
                              "getProperty(Properties, String, int)",
                              "Invalid integer property: " + value);
                throw new CARSException(logger_,
                                        "getProperty(Properties, String, int)",
                                        "cba_ce_invalid_property_value",
                                        new Object[] { name, value });
            }
        } else {
            return defaultValue;
        }
    }

}
