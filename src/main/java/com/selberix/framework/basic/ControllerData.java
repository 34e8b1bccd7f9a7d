package com.selberix.framework.basic;

/**
 * One controller of a module manifest: its class name and the message ids it handles.
 */
public class ControllerData {

    /**
     * Controller class name.
     */
    public String id;

    /**
     * Message ids. Left null, they are read from the class's @RegisterMessages when the manifest
     * is registered.
     */
    public String[] messages;
}
