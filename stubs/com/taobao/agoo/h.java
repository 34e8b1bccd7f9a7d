// Stand-in for the Taobao Agoo push SDK's register callback type (outside code; the obfuscated
// name is the one the app uses). The app's handler is kept but nothing calls it.
package com.taobao.agoo;

public interface h {
}
