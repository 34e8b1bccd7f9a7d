// Stand-in for the Taobao ACCS push SDK (outside code): its checked exception.
package com.taobao.accs;

public class AccsException extends Exception {

    public AccsException(String message) {
        super(message);
    }
}
