// Small working replacement of the `imagepicker` album picker, which no registry here serves: the
// album is the pictures (and, when asked, videos) in the device's DCIM and Pictures folders, newest
// first. A tap picks or drops a file, up to the maximum; "确定" returns them under "selectItems".
package imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import imagepicker.bean.MediaFile;

public class ImagePickerActivity extends Activity {
    private final ArrayList<MediaFile> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImagePicker picker = ImagePicker.getInstance();
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(picker.title);
        list.addView(title);
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_SELECT_ITEMS, selected));
            finish();
        });
        list.addView(done);
        for (MediaFile file : album(picker.showVideo)) {
            LinearLayout row = new LinearLayout(this);
            ImageView thumbnail = new ImageView(this);
            if (ImagePicker.imageLoader != null) {
                ImagePicker.imageLoader.loadImage(thumbnail, file.getPath());
            }
            row.addView(thumbnail, new LinearLayout.LayoutParams(160, 160));
            TextView name = new TextView(this);
            name.setText(new File(file.getPath()).getName());
            row.addView(name);
            row.setOnClickListener(v -> {
                if (selected.remove(file)) {
                    row.setAlpha(1f);
                } else if (selected.size() < picker.maxCount) {
                    selected.add(file);
                    row.setAlpha(0.5f);
                }
            });
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private static List<MediaFile> album(boolean withVideo) {
        List<File> files = new ArrayList<>();
        for (String folder : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
            collect(Environment.getExternalStoragePublicDirectory(folder), files);
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<MediaFile> album = new ArrayList<>();
        for (File file : files) {
            String name = file.getName().toLowerCase();
            String mime = name.matches(".*\\.(jpe?g|png|webp|gif)") ? "image/*" : name.matches(".*\\.(mp4|3gp)") ? "video/*" : null;
            if (mime != null && (withVideo || mime.startsWith("image"))) {
                album.add(new MediaFile(file.getPath(), mime, file.lastModified()));
            }
        }
        return album;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else {
                out.add(child);
            }
        }
    }
}
