// Small working replacement of the `imagepicker` album picker, which no registry here serves: its
// settings and start. The picked files come back under "selectItems" (ArrayList<MediaFile>).
package imagepicker;

import android.app.Activity;
import android.content.Intent;

import imagepicker.utils.ImageLoader;

public class ImagePicker {
    static final String EXTRA_SELECT_ITEMS = "selectItems";
    private static final ImagePicker instance = new ImagePicker();

    String title = "";
    boolean showVideo;
    int maxCount = 1;
    static ImageLoader imageLoader;

    public static ImagePicker getInstance() {
        return instance;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public ImagePicker setMaxPhotoCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), requestCode);
    }
}
