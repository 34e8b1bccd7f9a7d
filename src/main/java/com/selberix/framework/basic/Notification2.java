package com.selberix.framework.basic;

import android.os.Bundle;

/**
 * 消息通知对象
 */
public class Notification2 {

    /**
     * 通知名称
     */
    public String name;

    /**
     * 通知的其他信息
     */
    public Bundle extras;

    public Notification2(String name) {
        this(name, null);
    }

    public Notification2(String name, Bundle extras) {
        this.name = name;
        this.extras = extras;
    } 
    
    public static  Notification2 create(String name, Bundle extras) {
    	return new Notification2(name, extras);
    }
    
    public static Notification2 create(String name) {
    	return new Notification2(name);
    }
}
