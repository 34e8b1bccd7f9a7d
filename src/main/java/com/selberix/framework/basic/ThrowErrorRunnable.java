/*
 * Rethrows the stored Error when run, so whichever thread executes the runnable fails with that
 * Error.
 */
package com.selberix.framework.basic;

class ThrowErrorRunnable implements Runnable {

    final MessageBus bus;

    final Error error;

    ThrowErrorRunnable(MessageBus bus, Error error) {
        this.bus = bus;
        this.error = error;
    }

    @Override
    public void run() {
        throw error;
    }
}
