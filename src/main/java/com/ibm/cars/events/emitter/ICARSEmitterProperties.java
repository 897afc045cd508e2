package com.ibm.cars.events.emitter;

/*****************************************************************************
*
* Names of the properties read by the emitter factory, the emitters, the
* web service clients and the event queue.  Each web service emitter hands
* its own properties on to its client and queue, so all names live here.
*
******************************************************************************/

public interface ICARSEmitterProperties {

    //Emitter factory: which emitter to create

    String EMITTER_NAME = "emitterName";

    //Text file emitter

    String AUDIT_FILE_LOCATION = "auditFileLocation";
    String AUDIT_FILE_PREFIX = "auditFilePrefix";
    String AUDIT_FILE_SIZE = "auditFileSize";
    String MAX_AUDIT_FILES = "maxAuditFiles";

    //Web service clients

    String SERVICE_ENDPOINT = "serviceEndpoint";
    /**
     * These four key store values are required only when the endpoint is https. The Axis client
     * refuses an https endpoint that lacks any of them.
     */
    String TRUSTED_SERVER_KEY_STORE = "trustedServerKeyStore";
    String TRUSTED_SERVER_KEY_STORE_PASSWORD = "trustedServerKeyStorePassword";
    String CLIENT_CERTIFICATE_AUTHENTICATION_REQUIRED = "clientCertificateAuthenticationRequired";
    String CLIENT_AUTH_KEY_STORE = "clientAuthKeyStore";
    String CLIENT_AUTH_KEY_STORE_PASSWORD = "clientAuthKeyStorePassword";
    /**
     * When true, the user and password below become required. An absent value counts as false.
     */
    String CLIENT_BASIC_AUTHENTICATION_REQUIRED = "clientBasicAuthenticationRequired";
    String CLIENT_BASIC_AUTHENTICATION_USER = "clientBasicAuthenticationUser";
    String CLIENT_BASIC_AUTHENTICATION_PASSWORD = "clientBasicAuthenticationPassword";
    /**
     * Read by the SOAP client only. The Axis properties processor has no JNDI flag.
     */
    String USE_JNDI = "useJNDI";

    //Event queue of the web service emitters

    String REBIND_INTERVAL = "rebindInterval";   //milliseconds
    String MAX_CACHE_FILES = "maxCacheFiles";
}
