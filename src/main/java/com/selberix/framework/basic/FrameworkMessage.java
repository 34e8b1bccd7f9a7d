/*
 * String constants for framework messages; fields of an interface are implicitly public static
 * final, so implementers can use them unqualified.
 */
package com.selberix.framework.basic;

public interface FrameworkMessage {

    public final static String FLASH_BUILD_COMPLETE = "fr_msg_flashbuild_complete";

    public final static String KEY_FLASH_BUILD_MODULE = "fr_msg_key_flash_build_module";

    public final static String KEY_FLASH_BUILD_RESULT = "fr_msg_key_flash_build_result";

    public final static String KEY_FLASH_BUILD_ERROR_MSG = "fr_msg_key_flash_build_error_msg";

    public final static String LAUNCHER_CONTROLLER_INVOKE = "fr_msg_launcher_invoke";
}
