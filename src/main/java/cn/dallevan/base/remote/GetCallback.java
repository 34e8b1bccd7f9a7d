package cn.dallevan.base.remote;

/**
 * A RemoteObject callback split into success and failure: a response whose state is a success
 * goes to onSuccess, anything else to onFailure.
 */
public abstract class GetCallback<T extends RemoteResponse> implements RemoteObject.GetCallback<T> {

    @Override
    public void done(T response) {
        if (response != null && response.success()) {
            onSuccess(response);
        } else {
            String reason = response != null ? "(" + response.stateCode() + ")" + response.message() : "no response";
            onFailure(new Exception(reason));
        }
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(Exception e);
}
