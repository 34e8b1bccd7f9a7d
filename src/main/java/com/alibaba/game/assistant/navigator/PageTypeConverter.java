/*
 * Maps the page type strings from AGPageTypeDef to fragment classes for AGNavigator.
 */
package com.alibaba.game.assistant.navigator;

import cn.brivovia.library.navigator.Converter;
import cn.brivovia.uikit.browser.BrowserFragment;

import com.alibaba.game.assistant.home.HomeFragment;
import com.alibaba.game.assistant.splash.SplashFragment;

import java.util.HashMap;
import java.util.Map;

public class PageTypeConverter implements Converter {

    /**
     * The map is static and shared by every instance. Each constructor call puts the same three
     * entries again, so repeated construction changes nothing.
     */
    private static final Map<String, Class<?>> PAGE_CLASSES = new HashMap<>();

    public PageTypeConverter() {
        PAGE_CLASSES.put(AGPageTypeDef.HOME, HomeFragment.class);
        PAGE_CLASSES.put(AGPageTypeDef.BROWSER, BrowserFragment.class);
        PAGE_CLASSES.put(AGPageTypeDef.SPLASH, SplashFragment.class);
    }

    @Override
    public Object convert(Object source) {
        return getPageClass((String) source);
    }

    public Class<?> getPageClass(String pageType) {
        return PAGE_CLASSES.get(pageType);
    }
}
