/*
 * STAND-IN for the vendor JSSE provider, which no registry serves: a plain security
 * provider named IBMJSSE with no services. The JDK's own JSSE does the TLS.
 */
package com.ibm.jsse;

import java.security.Provider;

public class IBMJSSEProvider extends Provider {

    public IBMJSSEProvider() {
        super("IBMJSSE", "1.0", "Stand-in provider; the JDK's JSSE does the TLS");
    }
}
