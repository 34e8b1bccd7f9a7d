package com.alibaba.game.assistant;

/**
 * The app's Agoo register callback (MainApp.agooRegister); the push SDK's callback type declares
 * nothing that the app is called on.
 */
public class AgooRegisterHandler implements com.taobao.agoo.h {
}
