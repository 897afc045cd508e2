package com.ibm.cars.events.emitter.logging;

/*****************************************************************************
*
* Hands out a CARSLogger for a class name.
*
******************************************************************************/

public class CARSLoggerFactory {

    public static CARSLogger getCARSLogger(String className) {

        // A new logger on each call; callers keep theirs in a static field.
        return new CARSLogger(className);
    }
}
