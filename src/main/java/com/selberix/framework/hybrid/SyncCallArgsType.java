package com.selberix.framework.hybrid;

import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;

/**
 * Captures HashMap<String, String> as a fastjson TypeReference so that callNativeSync parses its
 * arguments into that map type.
 */
final class SyncCallArgsType extends TypeReference<HashMap<String, String>> {
    SyncCallArgsType() {
    }
}
