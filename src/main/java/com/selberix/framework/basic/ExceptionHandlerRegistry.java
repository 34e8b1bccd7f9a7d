/*
 * Keeps a list of exception handlers and forwards each reported exception to every non-null one,
 * in insertion order. It also offers a static check of whether free storage is under a fixed
 * limit.
 */
package com.selberix.framework.basic;

import java.util.ArrayList;

public class ExceptionHandlerRegistry {

    private static final long LOW_STORAGE_THRESHOLD = 1024 * 200; // 200k

	private ArrayList<IExceptionHandler> handlers = new ArrayList<IExceptionHandler>();
	
	public void addExceptionHandler(IExceptionHandler handler) {
		handlers.add(handler);
	}

	/**
	 * Removes only the first entry that is the same object by reference. The break right after the
	 * removal ends the loop before the iterator is used again.
	 */
	public void removeExceptionHandler(IExceptionHandler handler) {
		for(IExceptionHandler current : handlers) {
			if(current == handler) {
				handlers.remove(current);
				break;
			}
		}
	}

	public void notifyException(Exception e) {
		if(!handlers.isEmpty()) {
			for(IExceptionHandler handler : handlers) {
				if(handler != null) {
					handler.handleException(e);
				}
			}
		}
	}

    /**
     * 判断存储空间不足
     */
    public static boolean isLowStorage()
    {
        return com.selberix.framework.tools.StorageUtils.getAvailableStorageSize() < LOW_STORAGE_THRESHOLD;
    }
}
