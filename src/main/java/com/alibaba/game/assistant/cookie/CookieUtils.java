/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.alibaba.game.assistant.cookie;

class CookieUtils {
}
