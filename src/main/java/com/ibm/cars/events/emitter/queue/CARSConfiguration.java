package com.ibm.cars.events.emitter.queue;

import com.ibm.cars.events.emitter.ICARSEmitterProperties;
import com.ibm.cars.events.emitter.exception.CARSException;
import com.ibm.cars.events.emitter.logging.CARSLogger;
import com.ibm.cars.events.emitter.logging.CARSLoggerFactory;

import java.util.Properties;

/*****************************************************************************
*
* The settings of the event queue and the server portal, read from the
* emitter properties.
*
******************************************************************************/

public class CARSConfiguration implements ICARSEmitterProperties {

    private static final String CLASS_NAME =
        CARSConfiguration.class.getName();
    private static final CARSLogger logger_ =
        CARSLoggerFactory.getCARSLogger(CLASS_NAME);

    /**
     * Defaults, kept when the property is absent: 30000 ms is 30 seconds between attempts.
     */
    private long rebindInterval_ = 30000;    //milliseconds
    private int maxCacheFiles_ = 10;

    /**
     * @throws CARSException if a value is not a positive number
     */
    public CARSConfiguration(Properties props)
        throws CARSException {

        // Either property, when set but not a positive number, fails the whole construction.
        this.rebindInterval_ = getProperty(props, REBIND_INTERVAL, this.rebindInterval_);
        this.maxCacheFiles_ = (int) getProperty(props, MAX_CACHE_FILES, this.maxCacheFiles_);
    }

    /**
     * The time in milliseconds to wait between attempts to reach the CARS Web Service.
     */
    public long getRebindInterval() {
        return this.rebindInterval_;
    }

    public int getMaxCacheFiles() {
        return this.maxCacheFiles_;
    }

    private long getProperty(Properties props, String name, long defaultValue)
        throws CARSException {

        String value = props.getProperty(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            // The value must parse as an int after trimming, so only 1 to 2147483647 is accepted:
            // " 12 " gives 12, while "0", "-5" or "1e3" are refused.
            long number = Integer.parseInt(value.trim());
            if (number > 0) {
                return number;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new CARSException(logger_, "getProperty(Properties, String, long)",
                                "cba_ce_invalid_property_value",
                                new Object[] { name, value });
    }
}
