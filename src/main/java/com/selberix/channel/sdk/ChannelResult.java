/*
 * Outcome of a channel check, read or write: a code (0 means success), a message, a detail holding
 * values and pass flags, an optional cause and the copied trace. The static factories build the
 * failure results with fixed negative codes and messages that include the file path. isSuccess is
 * derived from the code alone, so the passed flag in the detail has to be checked separately.
 */
package com.selberix.channel.sdk;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

/**
 * result
 */
public class ChannelResult {

    /**
     * Code 0 makes isSuccess true; the detail starts with passed false and null values.
     */
    public ChannelResult() {
        this.code = 0;
        this.message = "success";
    }

    public ChannelResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ChannelResult(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    public static ChannelResult fileNotFound(String apkFilePath, Throwable cause) {
        // cause must be non-null, because its message is read into the text; the same holds for
        // the other factories that take a cause.
        return new ChannelResult(-1, "file not found:" + apkFilePath + ",errmsg:"+cause.getMessage(), cause);
    }

    public static ChannelResult hasComment(String apkFilePath, Throwable cause) {
        return new ChannelResult(-12, "file has comment:" + apkFilePath + ",errmsg:"+cause.getMessage(), cause);
    }

    public static ChannelResult fileNotAccessible(String apkFilePath, Throwable cause) {
        return new ChannelResult(-2, "file not access:" + apkFilePath + ",errmsg:"+cause.getMessage(), cause);
    }

    public static ChannelResult notWritable(String apkFilePath) {
        return new ChannelResult(-7, "not write:" + apkFilePath);
    }

    public static ChannelResult formatIncorrect(String apkFilePath) {
        return new ChannelResult(-3, "file format is incorrect:" + apkFilePath);
    }

    public static ChannelResult notChecked(String apkFilePath) {
        return new ChannelResult(-8, "file not check:" + apkFilePath);
    }

    public static ChannelResult unknownError(String apkFilePath, Throwable cause) {
        return new ChannelResult(-4, "unknown error:" + apkFilePath+",errmsg:"+cause.getMessage(), cause);
    }

    public static ChannelResult alreadyWritten(String apkFilePath) {
        return new ChannelResult(-9, "already write channel:"+apkFilePath);
    }

    public static ChannelResult invalidMessage(String apkFilePath) {
        return new ChannelResult(-10, "will write message invalid:"+apkFilePath);
    }

    /**
     * The factories above return these codes; -5, -6 and -11 have constants but no factory in this
     * class.
     */
    public static final int SUCCESS_CODE = 0;
    public static final int FILE_NOT_FOUND = -1;
    public static final int FILE_NOT_ACCESSIBLE = -2;
    public static final int FORMAT_INCORRECT = -3;
    public static final int UNKNOWN_ERROR = -4;
    public static final int ERROR_CODE_MINUS_5 = -5;
    public static final int ERROR_CODE_MINUS_11 = -11;
    public static final int ERROR_CODE_MINUS_6 = -6;
    public static final int NOT_WRITABLE = -7;
    public static final int NOT_CHECKED = -8;
    public static final int ALREADY_WRITTEN = -9;
    public static final int INVALID_MESSAGE = -10;
    public static final int HAS_COMMENT = -12;
    public static final String DEFAULT_MESSAGE = "success";

    private int code;
    private String message;
    /**
     * Never null unless setDetail is given null, so callers chain getDetail() without a null
     * check.
     */
    private ResultDetail detail = new ResultDetail();
    private Throwable cause;
    private String trace;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResultDetail getDetail() {
        return detail;
    }

    public void setDetail(ResultDetail detail) {
        this.detail = detail;
    }

    /**
     * Left out of fastjson output because it is derived from code; true only for exactly 0.
     */
    @JSONField(serialize = false)
    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }

    /**
     * Left out of fastjson output, so serialized results carry only the message text of a failure.
     */
    @JSONField(serialize = false)
    public Throwable getCause() {
        return cause;
    }

    public void setCause(Throwable cause) {
        this.cause = cause;
    }

    public String getTrace() {
        return trace;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    @Override
    public String toString() {
        // The detail's toString omits the codes and the passed flag.
        return "Result{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", result=" + detail +
                ", trace='" + trace + '\'' +
                '}';
    }

    /**
     * Values and pass state of one operation. A null values map means nothing was read; an empty
     * map counts as found for ChannelHelper's fallbacks but not for ChannelProcessor's reader
     * loop.
     */
    public static class ResultDetail {
        private Map<String, String> values;
        /**
         * v1
         */
        private boolean v1Passed;
        private int v1Code;
        /**
         * v2
         */
        private boolean v2Passed;
        private int v2Code;

        public int getV1Code() {
            return v1Code;
        }

        public void setV1Code(int v1Code) {
            this.v1Code = v1Code;
        }

        public int getV2Code() {
            return v2Code;
        }

        public void setV2Code(int v2Code) {
            this.v2Code = v2Code;
        }

        public boolean isV1Passed() {
            return v1Passed;
        }

        public void setV1Passed(boolean v1Passed) {
            this.v1Passed = v1Passed;
        }

        public boolean isV2Passed() {
            return v2Passed;
        }

        public void setV2Passed(boolean v2Passed) {
            this.v2Passed = v2Passed;
        }

        /**
         * Defaults to false; ChannelProcessor.check's chain and the read and write gates use it,
         * and it is left out of fastjson output.
         */
        private boolean passed;

        @JSONField(serialize = false)
        public boolean isPassed() {
            return passed;
        }

        public void setPassed(boolean passed) {
            this.passed = passed;
        }

        public Map<String, String> getValues() {
            return values;
        }

        public void setValues(Map<String, String> values) {
            this.values = values;
        }

        @Override
        public String toString() {
            return "ChannelResult{" +
                    "val=" + values +
                    ", v1=" + v1Passed +
                    ", v2=" + v2Passed +
                    '}';
        }
    }
}
