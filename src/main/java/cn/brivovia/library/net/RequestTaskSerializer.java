package cn.brivovia.library.net;

import com.alibaba.fastjson.g;

/**
 * Keeps the RequestTask given at construction. The reference never changes afterwards.
 */
class RequestTaskSerializer extends g {

    final RequestTask task;

    RequestTaskSerializer(RequestTask task) {
        this.task = task;
    }


}
