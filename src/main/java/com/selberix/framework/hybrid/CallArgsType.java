/*
 * Captures HashMap<String, String> as a fastjson TypeReference so that callNative parses its
 * argument JSON into that map type.
 */
package com.selberix.framework.hybrid;

import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;

final class CallArgsType extends TypeReference<HashMap<String, String>> {
    CallArgsType() {
    }
}
