/*
 * Adds an init hook and a permanence flag; ControllerRegistry calls onInit right after
 * setEnvironment.
 */
package com.selberix.framework.basic;

import com.selberix.framework.module.IModuleComponent;

/**
 * 一个Controller可以处理多个业务
 */
public interface IController extends IMessageHandler, IModuleComponent {

    void onInit();

    boolean isPermanent();

}
