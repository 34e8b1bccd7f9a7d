/*
 * Exposes the framework's version string as a compile-time constant.
 */
package com.selberix.framework.basic;

public class FrameworkVersion {

	public static final String VERSION = "2.1.0";
}
