/*
 * Forwards cleanCache to a replaceable ICacheDelegate. While none is set, the call is dropped and
 * the listener never hears back.
 */
package com.selberix.framework.basic;

public class CacheDelegateWrapper implements ICacheDelegate{
    ICacheDelegate delegate;

    public void setDelegate(ICacheDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void cleanCache(OnCacheCleanListener cacheCleanListener) {
        if(delegate != null){
            delegate.cleanCache(cacheCleanListener);
        }
    }
}
