/*
 * Process-wide registry that creates the framework's four shared services on first request and
 * returns the same instance afterwards. Callers usually ask by class: getService maps the class to
 * a name, and getServiceByName looks the name up in the cache. When the name is absent,
 * getServiceByName creates the service and stores it.
 */
package com.selberix.framework.basic;

import java.util.HashMap;

public class ServiceLocator {
	
	public static final String STAT_SERVICE = "stat";
	
	public static final String EXCEPTION_SERVICE = "exception";
	
	public static final String SECURITY_SERVICE = "security";
	
	public static final String CACHE_SERVICE = "cache";

	/**
	 * Filled lazily by getServiceByName; no locking guards it.
	 */
	private HashMap<String, Object> services = new HashMap<String, Object>();

	private static ServiceLocator instance;

	/**
	 * Only stored and returned here; Framework sets it from the config's debug flag.
	 */
	private boolean initialized;

    public static ServiceLocator getInstance() {
    	if(instance == null) {
    		synchronized (ServiceLocator.class) {
    			if(instance == null) {
    				instance = new ServiceLocator();
    			}
    		}
    	}
    	return instance;
    }

    private ServiceLocator() {
    	
    }

	@SuppressWarnings("unchecked")
	public <T> T getService(Class<T> clz) {
		String serviceName = getServiceName(clz);
		// A class without a mapping yields null instead of an exception.
		if(serviceName != null) {
			return (T)getServiceByName(serviceName);
		} else {
			return null;
		}
	}

	public Object getServiceByName(String serviceName) {
		Object service = services.get(serviceName);
		if (service == null) {
			// An unknown name makes createService throw, so nothing is cached for it.
			service = createService(serviceName);
			services.put(serviceName, service);
		}
		return service;
	}

	private Object createService(String serviceName) {
		Object serviceObj = null;
		if (STAT_SERVICE.equals(serviceName)) {
			serviceObj = new StatManager();
		} else if(EXCEPTION_SERVICE.equals(serviceName)) {
			serviceObj = new ExceptionHandlerRegistry();
		} else if(SECURITY_SERVICE.equals(serviceName)) {
			serviceObj = new DelegatingSecurityDelegate();
		} else if(CACHE_SERVICE.equals(serviceName)) {
			serviceObj = new CacheDelegateWrapper();
		} 
		
		if(serviceObj == null) {
			throw new RuntimeException("services name not available");
		}
		
		return serviceObj;
	}

	/**
	 * Matches exact classes only, so a subclass of a service class gets null.
	 */
	public String getServiceName(Class<?> clz) {
		if(clz == StatManager.class) {
			return STAT_SERVICE;
		} else if(clz == ExceptionHandlerRegistry.class) {
			return EXCEPTION_SERVICE;
		} else if(clz == DelegatingSecurityDelegate.class) {
			return SECURITY_SERVICE;
		} else if(clz == CacheDelegateWrapper.class) {
			return CACHE_SERVICE;
		}
		return null;
	}
	

	public boolean isInitialized() {
		return initialized;
	}

    public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
}
