package cn.melbenex.sdk.g.error;

public class ServiceNameException extends Exception {

    public ServiceNameException(String message) {
        super(message);
    }

}
