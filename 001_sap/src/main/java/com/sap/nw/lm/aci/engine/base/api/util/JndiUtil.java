/*
 * Wraps JNDI lookup and bind/unbind on a new InitialContext per call, closing it in finally
 * whatever the outcome.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public final class JndiUtil {
    
       public static<T> T get(String jndiKeyLocal) throws NamingException{
           InitialContext initCtx = new InitialContext();
           try {
           // The cast is unchecked, so a wrong T surfaces as a ClassCastException at the caller's
           // assignment.
           return (T)initCtx.lookup(jndiKeyLocal);
           } finally {
               initCtx.close();
           }
       }
       
       /**
        * @param unregister if set to true, and the object exists it will be unregistered.
        * @param register if set to true, and the object does not exist, it will be registered.
        */
       public static<T> T doJndiRegistration(Class<T> clazz,String jndiKeyLocal, boolean unregister, boolean register) throws NamingException, InstantiationException, IllegalAccessException{
           // Locking the Class object serializes concurrent registrations for the same class, so
           // the lookup, unbind and bind steps of two callers are not interleaved.
           synchronized (clazz) {
            InitialContext initCtx = new InitialContext();
            try {
            T registeredObject = null;
            boolean isRegistered;
            try {
                registeredObject = (T)initCtx.lookup(jndiKeyLocal);
                isRegistered = true;
            } catch (NameNotFoundException e) {
                isRegistered = false;
            }
            // With both flags true, an existing object is replaced by a fresh instance. With both
            // false, the existing object or null is returned unchanged.
            if(isRegistered&&unregister){
                initCtx.unbind(jndiKeyLocal);
                isRegistered = false;
                registeredObject = null;
            }
            if(!isRegistered&&register){
                // Needs an accessible no-argument constructor; otherwise newInstance throws.
                registeredObject = clazz.newInstance();
                initCtx.bind(jndiKeyLocal,registeredObject);
                isRegistered = true;
            }
            return registeredObject;
            } finally {
                initCtx.close();
            }
           }
       }
}
