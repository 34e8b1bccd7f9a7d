package cn.dallevan.base.log;

public enum BizResult {
    SUCCESS(1),
    FAIL(2),
    EXCEPTION(3);

    private final int code;

    BizResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
