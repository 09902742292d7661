/*
 * ImageDownloadTask fetches an image on a background thread and stores its file name and share
 * options in static fields. It then hands the bitmap to saveAndShare on the main thread.
 * saveAndShare writes the bitmap as a JPEG into a folder under the external storage root and asks
 * the media scanner to index it. After that it either only confirms the save or shares the file,
 * through the system chooser or through a channel method picked by name. saveAndShareWithChannel
 * does the same save but takes channel and text as arguments and ignores the static fields.
 */
package com.nordeza.gkenglishhear.aar.download;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.nordeza.gkenglishhear.aar.SdkEnvironment;
import com.nordeza.gkenglishhear.aar.ui.activity.GKEnglishMainActivity;
import com.nordeza.gkenglishhear.aar.ui.activity.GKEnglishWebActivity;
import com.nordeza.gkenglishhear.aar.ui.fragment.GkEnglishMainFragment;
import com.nordeza.gkenglishhear.aar.ui.fragment.MainFragment;
import com.nordeza.gkenglishhear.aar.ui.widget.TipDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Static helpers that save a bitmap to external storage and pass it to the system chooser or to a
 * specific WeChat, QQ or QZone screen. Most paths end by dismissing the loading dialog of the
 * screen that asked.
 */
public class ShareHelper {

    /**
     * doInBackground sets this and onPostExecute reads it. These static fields carry state from
     * the task to saveAndShare and keep their last values across tasks.
     */
    static String fileName;
    /**
     * Any value other than "share" makes saveAndShare only save the image. An empty shareChannel
     * sends the image to the system chooser.
     */
    static String shareType = "share";
    static String shareChannel = "";
    static String shareText = "";

    public ShareHelper() {
    }

    /**
     * Each of the four static dialogs belongs to a different screen, and null or hidden ones are
     * skipped. Callers therefore need not know which screen started the share.
     */
    private static void dismissLoading() {
        for (TipDialog dialog : new TipDialog[]{MainFragment.loading, GKEnglishMainActivity.messageDialog,
                GKEnglishWebActivity.loadingDialog, GkEnglishMainFragment.loading}) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 从网络地址下载位图
     *
     * @param url 图片网络地址
     * @return Bitmap 返回位图
     */
    public static Bitmap downloadBitmap(String url) {
        // Returns null when the URL is malformed, the connection or read fails, or the data is not
        // a decodable image. The stream is closed whenever it was opened.
        Bitmap bitmap = null;
        InputStream stream = null;
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            stream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 获取外部存储根路径
     *
     * @return SD path
     */
    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * 分享到 QQ
     *
     * @param mContext Context
     */
    public static void shareToQQ(Context mContext, Bitmap bitmap) {
        // If the app is not installed, nothing is started and no toast is shown; only the loading
        // dialog is closed.
        if (isAppInstalled(mContext, "com.tencent.mobileqq")) {
            try {
                ContentResolver cr = mContext.getContentResolver();
                // insertImage copies the bitmap into the shared image store and returns a content
                // URI string that another app can read.
                String url = MediaStore.Images.Media.insertImage(cr, bitmap, null, null);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("image/*");
                ComponentName cop = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                intent.setComponent(cop);
                mContext.startActivity(Intent.createChooser(intent, "Share"));
            } catch (Exception e) {
                CommonUtils.showToast("您需要安装qq客户端", 8);
            }
        }

        dismissLoading();
    }

    /**
     * Reads shareType, shareChannel and shareText from the static fields, so it follows the
     * options of the most recent ImageDownloadTask.
     */
    public static void saveAndShare(Context mContext, Bitmap bitmap, String fileName) {
        File file = new File(getStoragePath() + "/示例图库");
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(getStoragePath() + "/示例图库", fileName);

        // The catches below list FileNotFoundException before IOException, its superclass, as Java
        // requires. Both close the dialog and show the same toast.
        try {
            if (file.exists()) {
                file.createNewFile();
            }
            // JPEG at quality 100. Flushing and closing the stream before the broadcast means the
            // scanner is told about a fully written file.
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            //把文件插入到系统图库
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            // The broadcast goes through the current activity from SdkEnvironment rather than
            // through mContext.
            SdkEnvironment.getCurrentActivity().sendBroadcast(intent);

            //保存到相册后分享
            if ("share".equals(shareType)) {
                Intent intent2 = new Intent();
                intent2.setAction(Intent.ACTION_SEND);

                //android 7.0以上需要设置一下[FileProvider]
                Uri fileUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority must match a FileProvider declared in the manifest, or
                    // getUriForFile throws IllegalArgumentException.
                    fileUri = FileProvider.getUriForFile(SdkEnvironment.getCurrentActivity(), "com.nordeza.gkenglishhear.provider", file);
                } else {
                    fileUri = Uri.fromFile(file);
                }
                // Channel names match case-insensitively, so "sharetimeline" selects the timeline
                // path. A non-empty name that matches none of the four starts nothing.
                if("".equals(shareChannel)){
                    intent2.putExtra(Intent.EXTRA_STREAM, fileUri);
                    intent2.setType("image/*");
                    Intent chooserIntent = Intent.createChooser(intent2, "分享到");
                    SdkEnvironment.getCurrentActivity().startActivity(chooserIntent);

                    // Only this branch dismisses directly; the channel methods call dismissLoading
                    // themselves.
                    dismissLoading();

                }else{
                    //分享给好友
                    if ("ShareAppMessage".equalsIgnoreCase(shareChannel)) {
                        shareToWeChat(mContext, fileUri);
                    }
                    //分享到朋友圈
                    else if ("ShareTimeline".equalsIgnoreCase(shareChannel)) {
                        shareToTimeline(mContext, fileUri, shareText);
                    }
                    //分享到QQ
                    else if ("ShareQQ".equalsIgnoreCase(shareChannel)) {
                        // shareToQQ and shareToQZone take the bitmap, not fileUri, because they
                        // insert it into the image store themselves.
                        shareToQQ(mContext, bitmap);
                    }
                    //分享到QQ空间
                    else if ("ShareQZone".equalsIgnoreCase(shareChannel)) {
                        shareToQZone(mContext, bitmap, shareText);
                    }
                }

            } else {
                //保存相册
                dismissLoading();
                CommonUtils.showToast("图片已保存至相册", 8);
            }
        } catch (FileNotFoundException e) {
            dismissLoading();
            CommonUtils.showToast("图片获取失败", 8);
            e.printStackTrace();
        } catch (IOException e) {
            dismissLoading();
            CommonUtils.showToast("图片获取失败", 8);
            e.printStackTrace();
        }
    }


    /**
     * 保存图片后按指定渠道分享
     *
     * @param mContext Context
     * @param bitmap   位图
     * @param fileName 文件名
     * @param channel  分享渠道
     * @param text     分享文字
     */
    public static void saveAndShareWithChannel(Context mContext, Bitmap bitmap, String fileName, String channel, String text) {
        // Unlike saveAndShare, an empty channel here only saves and scans the file: no chooser
        // opens and no loading dialog is dismissed.
        File file = new File(getStoragePath() + "/示例图库");
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(getStoragePath() + "/示例图库", fileName);

        try {
            if (file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            //把文件插入到系统图库
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            SdkEnvironment.getCurrentActivity().sendBroadcast(intent);

            Intent intent2 = new Intent();
            intent2.setAction(Intent.ACTION_SEND);

            //android 7.0以上需要设置一下[FileProvider]
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(SdkEnvironment.getCurrentActivity(), "com.nordeza.gkenglishhear.provider", file);
            } else {
                fileUri = Uri.fromFile(file);
            }

            if (!"".equals(channel)) {
                //分享给好友
                if ("ShareAppMessage".equalsIgnoreCase(channel)) {
                    shareToWeChat(mContext, fileUri);
                }
                //分享到朋友圈
                else if ("ShareTimeline".equalsIgnoreCase(channel)) {
                    shareToTimeline(mContext, fileUri, text);
                }
                //分享到QQ
                else if ("ShareQQ".equalsIgnoreCase(channel)) {
                    shareToQQ(mContext, bitmap);
                }
                //分享到QQ空间
                else if ("ShareQZone".equalsIgnoreCase(channel)) {
                    shareToQZone(mContext, bitmap, text);
                }

            }
        } catch (FileNotFoundException e) {
            dismissLoading();
            CommonUtils.showToast("图片获取失败", 8);
            e.printStackTrace();
        } catch (IOException e) {
            dismissLoading();
            CommonUtils.showToast("图片获取失败", 8);
            e.printStackTrace();
        }
    }

    /**
     * 分享微信好友
     *
     * @param mContext Context
     * @param fileUri 本地File转化为Uri后的图片地址
     */
    public static void shareToWeChat(Context mContext, Uri fileUri) {
        // Targets a fixed activity by component and wraps the intent in a chooser.
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start it.
        if (isAppInstalled(mContext, "com.tencent.mm")) {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(Intent.createChooser(intent, "Share"));
        } else {
            CommonUtils.showToast("您需要安装微信客户端", 8);
        }
        dismissLoading();
    }

    /**
     * 分享到朋友圈
     *
     * @param mContext Context
     * @param fileUri   本地File转化为Uri后的图片地址
     */
    public static void shareToTimeline(Context mContext, Uri fileUri, String text) {
        if (isAppInstalled(mContext, "com.tencent.mm")) {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            String textStr = CommonUtils.isNull((Object) text)?"":text;
            intent.putExtra("Kdescription", textStr);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Started directly, without a chooser, unlike shareToWeChat.
            mContext.startActivity(intent);
        } else {
            CommonUtils.showToast("您需要安装微信客户端", 8);
        }
        dismissLoading();
    }

    /**
     * 判断第三方应用是否安装
     *
     * @param packageName 包名
     * @return 是否安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Scans every installed package in turn. On newer Android versions the list holds only the
        // packages this app is allowed to see.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> installPackages = pm.getInstalledPackages(0);
        if (installPackages != null) {
            for (int i = 0; i < installPackages.size(); i++) {
                if (packageName.equals(installPackages.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 分享到QQ空间
     *
     * @param mContext Context
     * @param bitmap 位图
     * @param text String
     */
    public static void shareToQZone(Context mContext, Bitmap bitmap, String text) {
        // No FLAG_ACTIVITY_NEW_TASK is set here, so mContext needs to be an Activity for
        // startActivity to succeed.
        if (isAppInstalled(mContext, "com.qzone")) {
            ContentResolver cr = mContext.getContentResolver();
            String url = MediaStore.Images.Media.insertImage(cr, bitmap, null, null);
            // null: the image could not be stored, so there is nothing to share
            if (url == null) {
                return;
            }
            Uri uri = Uri.parse(url);

            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            String textStr = CommonUtils.isNull((Object) text)?"":text;
            intent.putExtra(Intent.EXTRA_TEXT, textStr);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            mContext.startActivity(intent);
        } else {
            CommonUtils.showToast("您需要安装qq空间客户端", 8);
        }
        dismissLoading();
    }

    /**
     * params are: [0] image URL, [1] share type, [2] share channel, [3] share text. Only [0] is
     * needed, and a missing later entry leaves the previous static value in place.
     */
    public static class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
        private Context context;

        public ImageDownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bm = null;
            if (params != null && params.length > 0) {
                bm = downloadBitmap(params[0]);
                int lastIndex = params[0].lastIndexOf("/");
                if (lastIndex >= 0) { //文件名
                    fileName = params[0].substring(lastIndex + 1);
                }
                if(params!=null && params.length > 1){
                    shareType = params[1];
                }
                if(params!=null && params.length > 2){
                    shareChannel = params[2];
                }

                if(params!=null && params.length > 3){
                    shareText = params[3];
                }
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // Runs on the main thread, so saveAndShare's file writing and activity starts happen
            // there.
            if (bitmap != null) {
                // A name containing a dot gets ".jpg" appended, so "cat.png" becomes
                // "cat.png.jpg". A name without a dot, such as "cat", is kept as it is.
                if (fileName.lastIndexOf(".") >= 0) { //文件名
                    saveAndShare(context, bitmap, fileName + ".jpg");
                } else {
                    saveAndShare(context, bitmap, fileName);
                }

            } else {
                // A null bitmap means downloadBitmap failed, so the dialog is closed and an error
                // toast is shown.
                dismissLoading();
                CommonUtils.showToast("图片网络地址异常", 8);
            }
        }
    }
}
