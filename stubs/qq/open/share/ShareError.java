// Stand-in for the QQ open SDK's share error (see QQShareApi).
package qq.open.share;

public class ShareError {
    public final int errorCode;
    public final String errorMessage;

    public ShareError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
