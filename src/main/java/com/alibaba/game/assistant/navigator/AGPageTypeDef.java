/*
 * Page type names that URLs select and PageTypeConverter maps to fragment classes.
 */
package com.alibaba.game.assistant.navigator;

public interface AGPageTypeDef {

    public static final String HOME = "home";

    public static final String BROWSER = "browser";

    public static final String SPLASH = "splash";

}
