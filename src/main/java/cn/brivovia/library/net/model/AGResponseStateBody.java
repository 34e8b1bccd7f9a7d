package cn.brivovia.library.net.model;

/**
 * Result state of a response: the server's code and message, and whether the code means success.
 */
public class AGResponseStateBody {
    private boolean success;
    private int code;
    private String msg;

    public AGResponseStateBody() {
    }

    public AGResponseStateBody(boolean success, int code, String msg) {
        this.success = success;
        this.code = code;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
