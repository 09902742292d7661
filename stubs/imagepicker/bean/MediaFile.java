// Small working replacement of the `imagepicker` album picker, which no registry here serves: a
// picked file.
package imagepicker.bean;

import java.io.Serializable;

public class MediaFile implements Serializable {
    private final String path;
    private final String mime;
    private final long dateToken;

    public MediaFile(String path, String mime, long dateToken) {
        this.path = path;
        this.mime = mime;
        this.dateToken = dateToken;
    }

    public String getPath() {
        return path;
    }

    public String getMime() {
        return mime;
    }

    public long getDateToken() {
        return dateToken;
    }
}
