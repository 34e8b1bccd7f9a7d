package cn.dallevan.base.constants;

/**
 * Two int constants of one class share a value.
 */
public class DuplicateKeyException extends Exception {
    public DuplicateKeyException(String message) {
        super(message);
    }
}
