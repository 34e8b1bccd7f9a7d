/*
 * Captures AGResponseBody as the generic type for fastjson parsing and keeps the RequestTask being
 * parsed.
 */
package cn.brivovia.library.net;

import cn.brivovia.library.net.model.AGResponseBody;

import com.alibaba.fastjson.TypeReference;

class RequestTaskSerializer extends TypeReference<AGResponseBody> {

    final RequestTask task;

    RequestTaskSerializer(RequestTask task) {
        this.task = task;
    }


}
