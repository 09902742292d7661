// Stand-in for the QQ open SDK's share callback (see QQShareApi).
package qq.open.share;

public interface ShareListener {
    void onCancel();

    void onComplete(Object response);

    void onError(ShareError error);
}
