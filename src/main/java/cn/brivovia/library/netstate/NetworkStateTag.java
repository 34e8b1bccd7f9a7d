/*
 * Empty package-private class with no members; nothing in the shown code refers to it.
 */
package cn.brivovia.library.netstate;

class NetworkStateTag {
}
