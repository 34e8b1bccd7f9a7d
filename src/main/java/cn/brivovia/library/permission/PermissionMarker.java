/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.brivovia.library.permission;

class PermissionMarker {
}
