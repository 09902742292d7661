/*
 * Receives a request's response as a string, or a bare failure.
 */
package app.callback;

public interface ResponseCallback {
    void responseSuccess(String response);
    void responseFail();
}
