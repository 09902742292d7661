// Small working replacement of the `imagepicker` album picker, which no registry here serves: how
// the picker shows a picture, given by the app.
package imagepicker.utils;

import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void loadImage(ImageView imageView, String imagePath);
}
