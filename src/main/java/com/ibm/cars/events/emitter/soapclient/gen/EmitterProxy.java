/*
 * Wraps a generated Emitter stub, creating it on demand and forwarding sendEvent to it. The
 * endpoint address is shared between the proxy and the stub: a value set before the stub exists is
 * pushed into it at creation, otherwise the stub's own address is read back. Both getEmitter and
 * sendEvent retry creation while the stub is null, so a useJNDI change takes effect on the next of
 * those calls.
 */
package com.ibm.cars.events.emitter.soapclient.gen;

import javax.naming.InitialContext;

/**
A facade proxy for interacting with the  Emitter
 * */

public class EmitterProxy implements com.ibm.cars.events.emitter.soapclient.gen.Emitter {
    private boolean _useJNDI = true;
    private String _endpoint = null;
    private com.ibm.cars.events.emitter.soapclient.gen.Emitter emitter = null;
    /**
     * Holds only the locator's failure; JNDI lookup failures are swallowed, so they never surface
     * through sendEvent.
     */
    private javax.xml.rpc.ServiceException _initException = null;
    
    public EmitterProxy() {
        _initEmitterProxy();
    }
    
    public EmitterProxy(boolean useJNDI) {
    	this._useJNDI = useJNDI;
        _initEmitterProxy();
    }
    
    /**
     * Tries the JNDI service first, then falls back to a locally built locator. If the locator
     * fails too, emitter stays null and its exception is kept for sendEvent to report.
     */
    private void _initEmitterProxy() {
        if(_useJNDI) {
            try {
            	InitialContext ctx = new InitialContext();
            	com.ibm.cars.events.emitter.soapclient.gen.CommonAuditService childService = 
										(com.ibm.cars.events.emitter.soapclient.gen.CommonAuditService)ctx.lookup("java:comp/env/service/CommonAuditService");
                emitter = childService.getEmitter();
            }
            catch (javax.naming.NamingException namingException) {}
            catch (javax.xml.rpc.ServiceException serviceException) {}
        }
        if (emitter == null) {
            try {
                emitter = (new com.ibm.cars.events.emitter.soapclient.gen.CommonAuditServiceLocator()).getEmitter();
            }
            catch (javax.xml.rpc.ServiceException serviceException) { _initException = serviceException; }
        }
        // Setting the stub address here keeps an endpoint chosen via setEndpoint before a rebuild,
        // for example after useJNDI cleared the stub.
        if (emitter != null) {
            if ( _endpoint != null )
                ((javax.xml.rpc.Stub)emitter)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
            else
                _endpoint = (String)((javax.xml.rpc.Stub)emitter)._getProperty("javax.xml.rpc.service.endpoint.address");
        }
    }
    
    public void useJNDI(boolean useJNDI) {
        _useJNDI = useJNDI;
        // Dropping the stub forces the next getEmitter or sendEvent to rebuild it under the new
        // setting.
        emitter = null;
    }
    
    public String getEndpoint() {
        return _endpoint;
    }
    
    public void setEndpoint(String endpoint) {
        _endpoint = endpoint;
        if (emitter != null)
            ((javax.xml.rpc.Stub)emitter)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        
    }
    
    public com.ibm.cars.events.emitter.soapclient.gen.Emitter getEmitter() {
        if (emitter == null)
            _initEmitterProxy();
        return emitter;
    }
    
    public void sendEvent(javax.xml.soap.SOAPElement[] auditEvents) throws java.rmi.RemoteException{
        if (emitter == null)
            _initEmitterProxy();
        // Still null here means the locator also failed, and its exception becomes the cause.
        if (emitter == null)
            throw new java.rmi.RemoteException("No Emitter stub could be created", _initException);
        emitter.sendEvent(auditEvents);
    }
    
    
}
