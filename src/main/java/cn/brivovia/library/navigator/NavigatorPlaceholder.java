/*
 * Declares an empty package-private class with no members.
 */
package cn.brivovia.library.navigator;

class NavigatorPlaceholder {
}
