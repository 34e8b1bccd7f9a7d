package cn.dallevan.gpms.sdk;

import com.selberix.channel.sdk.ChannelResult;

import java.util.Map;

/**
 * The channel SDK's result under this copy's names; the work is done by com.selberix.channel.sdk.
 */
public class Result extends ChannelResult {

    private final Detail result = new Detail();

    public Result() {
    }

    public Result(int code, String message) {
        super(code, message);
    }

    static Result of(ChannelResult source) {
        Result result = new Result(source.getCode(), source.getMessage());
        result.setCause(source.getCause());
        result.setDetail(source.getDetail());
        result.setTrace(source.getTrace());
        return result;
    }

    public Detail getResult() {
        return result;
    }

    public static Result notFound(String uri, Throwable cause) {
        return of(fileNotFound(uri, cause));
    }

    public static Result notAccess(String uri, Throwable cause) {
        return of(fileNotAccessible(uri, cause));
    }

    public static Result unknown(String uri, Throwable cause) {
        return of(unknownError(uri, cause));
    }

    public static Result notCheck(String uri) {
        return of(notChecked(uri));
    }

    public static Result notFormat(String uri) {
        return of(formatIncorrect(uri));
    }

    public static Result alreadyWrite(String uri) {
        return of(alreadyWritten(uri));
    }

    public static Result messageValid(String uri) {
        return of(invalidMessage(uri));
    }

    /**
     * The result detail under this copy's names.
     */
    public class Detail {

        public Map<String, String> getVal() {
            return getDetail().getValues();
        }

        public void setVal(Map<String, String> values) {
            getDetail().setValues(values);
        }

        public boolean isCheck() {
            return getDetail().isPassed();
        }

        public void setCheck(boolean check) {
            getDetail().setPassed(check);
        }

        public void setV1(boolean passed) {
            getDetail().setV1Passed(passed);
        }

        public void setV2(boolean passed) {
            getDetail().setV2Passed(passed);
        }

        public void setV1Code(int code) {
            getDetail().setV1Code(code);
        }

        public void setV2Code(int code) {
            getDetail().setV2Code(code);
        }
    }
}
