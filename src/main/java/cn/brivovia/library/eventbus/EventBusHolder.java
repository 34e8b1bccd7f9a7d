/*
 * Declares an empty package-private class with no members or behavior.
 */
package cn.brivovia.library.eventbus;

class EventBusHolder {

}
