/*
 * Makes the service named by a JavaPOS entry through reflection and gives it the entry before
 * returning it to the loader.
 */
package com.fenvilia.loader;

import com.fenvilia.services.CommonService;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/**
 * Makes the service that a JposEntry names in its "serviceClass" and hands it the entry.
 */
public class ServiceInstanceFactory implements JposServiceInstanceFactory {

    @Override
    public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException {
        try {
            String serviceClass = (String) entry.getPropertyValue(JposEntry.SERVICE_CLASS_PROP_NAME);
            CommonService service = (CommonService) Class.forName(serviceClass).getDeclaredConstructor().newInstance();
            service.setJposEntry(entry);
            return service;
        } catch (Exception e) {
            // A null or unknown class name, a no-argument constructor that can't be called, or a
            // class that isn't a CommonService all end here as error 104, with the cause kept.
            throw new JposException(104, "Could not create the service of " + logicalName, e);
        }
    }
}
