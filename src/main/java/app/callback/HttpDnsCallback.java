/*
 * Receives an HTTP DNS lookup's resolved IP, or a bare failure.
 */
package app.callback;

public interface HttpDnsCallback {
    void httpDNSDataSuccess(String ip);

    void httpDNSDataFail();
}
