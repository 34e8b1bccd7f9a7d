/*
 * Holds a notification's name and optional extras bundle; the static create methods are shorthand
 * for the two constructors.
 */
package com.selberix.framework.basic;

import android.os.Bundle;

/**
 * 消息通知对象
 */
public class Notification {

    /**
     * 通知名称
     */
    public String name;

    /**
     * 通知的其他信息
     */
    public Bundle extras;

    public Notification(String name) {
        // With only a name, extras stay null, so readers must null-check extras.
        this(name, null);
    }

    public Notification(String name, Bundle extras) {
        this.name = name;
        this.extras = extras;
    } 
    
    public static  Notification create(String name, Bundle extras) {
    	return new Notification(name, extras);
    }
    
    public static Notification create(String name) {
    	return new Notification(name);
    }
}
