/*
 * Hosts a web page in a WebView and bridges it to native features: the activity registers itself
 * as the JavaScript interface JsBridgeApp, so page scripts call its @JavascriptInterface methods
 * for sharing, downloads, audio playback, image picking and a speech-evaluation SingEngine. Bridge
 * calls that start engine or audio work store the page's callback function names in fields.
 * Listener methods later run those names as "javascript:name(args)" strings through
 * evaluateJavascript on the UI thread. The engine is built on a worker thread by initEngine, and
 * startEngine joins that thread before recording, so initialisation must come before start.
 * onCreate reads intent extras before initWebView builds headers and loads the page; closeActivity
 * stops the engine and finishes, and onDestroy unregisters and releases the WebView.
 */
package com.nordeza.gkenglishhear.aar.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;
import com.constraint.ResultBody;
import com.nordeza.gkenglishhear.aar.R;
import com.nordeza.gkenglishhear.aar.SdkEnvironment;
import com.nordeza.gkenglishhear.aar.SdkListenerManager;
import com.nordeza.gkenglishhear.aar.WebViewManager;
import com.nordeza.gkenglishhear.aar.bean.JsFileDownload;
import com.nordeza.gkenglishhear.aar.bean.JsShare;
import com.nordeza.gkenglishhear.aar.bean.KouyuEndBean;
import com.nordeza.gkenglishhear.aar.bean.KouyuInitBean;
import com.nordeza.gkenglishhear.aar.bean.KouyuStartBean;
import com.nordeza.gkenglishhear.aar.bean.PlayAudio;
import com.nordeza.gkenglishhear.aar.bean.SetBackVadTime;
import com.nordeza.gkenglishhear.aar.bean.SetFrontVadTime;
import com.nordeza.gkenglishhear.aar.bean.SetOpenVad;
import com.nordeza.gkenglishhear.aar.bean.SetServerAPI;
import com.nordeza.gkenglishhear.aar.bean.SetTestServerAPI;
import com.nordeza.gkenglishhear.aar.bean.ShareBean;
import com.nordeza.gkenglishhear.aar.bean.ShareImageBean;
import com.nordeza.gkenglishhear.aar.downloader.DownloadManager;
import com.nordeza.gkenglishhear.aar.download.AppInfo;
import com.nordeza.gkenglishhear.aar.download.AppPrefs;
import com.nordeza.gkenglishhear.aar.download.AudioPlayer;
import com.nordeza.gkenglishhear.aar.download.CommonUtils;
import com.nordeza.gkenglishhear.aar.download.JsonUtils;
import com.nordeza.gkenglishhear.aar.download.SchemeChecker;
import com.nordeza.gkenglishhear.aar.download.ServerConfig;
import com.nordeza.gkenglishhear.aar.download.ShareHelper;
import com.nordeza.gkenglishhear.aar.download.SoundLevelSampler;
import com.nordeza.gkenglishhear.aar.permission.PermissionCallback;
import com.nordeza.gkenglishhear.aar.permission.PermissionManager;
import com.nordeza.gkenglishhear.aar.ui.widget.DialogBuilder;
import com.nordeza.gkenglishhear.aar.ui.widget.ProgressWebView;
import com.nordeza.gkenglishhear.aar.ui.widget.ShareManager;
import com.nordeza.gkenglishhear.aar.ui.widget.TipDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.xs.SingEngine;
import com.xs.impl.ResultListener;
import com.xs.utils.AiUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class GKEnglishMainActivity extends BaseActivity implements ResultListener, View.OnClickListener {
    /**
     * Extra HTTP headers passed in through the "extraweb" intent extra; initWebView copies every
     * entry into extraHeaders after the fixed ones, so a key here replaces a fixed header of the
     * same name.
     */
    private Map<String, String> translateParams;

    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera shot; they
     * must differ so each result reaches the right branch.
     */
    private final static int REQUEST_ALBUM = 102; // 打开相册的请求码
    private final static int REQUEST_CAMERA = 101; // 打开相机的请求码
    /**
     * Set by capturePhoto before the camera starts and read back in onActivityResult, because the
     * camera writes to this URI and its result intent is not read for one.
     */
    private Uri cameraImageUri;  // 拍照图片的URI

    /**
     * Pending file-input callbacks: the single-URI form comes from the legacy openFileChooser
     * path, the array form from onShowFileChooser; whichever is set is answered and then cleared
     * by handleFileChooserResult or answerFileChooserWithNothing.
     */
    private ValueCallback<Uri> filePathCallback; // openFileChooser 的回调
    private ValueCallback<Uri[]> filePathCallbacks; // onShowFileChooser 的回调
    /**
     * Names of page functions that getEventBus calls when a BaseResp share result arrives; neither
     * is called unless shareSuccessCallback is non-empty.
     */
    String shareSuccessCallback;

    String shareErrorCallback;


    private LinearLayout rootView;
    /**
     * Values read by readIntentExtras: mpartnerid and sdkToken become the sdkchannel and sdktoken
     * headers and are forwarded to GKEnglishWebActivity, while the sound key and secret feed
     * engine.buildInitJson.
     */
    private String mpartnerid = "";
    private String sdkToken = "";
    private String mSoundKey = "";
    private String mSoundSecret = "";
    /**
     * Default page address; readIntentExtras replaces it with the h5_url extra, and initWebView
     * passes it through CommonUtils.buildAuthUrl before loading.
     */
    private String baseUrl = ServerConfig.baseUrl;

    /**
     * Chooses how capturePhoto gets its target: a MediaStore insert on Android 10 and later, a
     * file in app storage before that.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    private DialogBuilder pickerDialog;
    AudioManager audioManager;

    /**
     * Set in onCreate and used where an Activity is needed from callbacks, such as the picker
     * dialog, the share popup and the user-id lookup in startEngine. Being static, it holds the
     * most recently created instance.
     */
    public static Activity currentActivity;

    {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };
    }

    // 拍照
    private void capturePhoto() {
        // Nothing happens when no installed app handles ACTION_IMAGE_CAPTURE, since
        // resolveActivity then returns null.
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
            Uri photoUri = null;
            if (isAndroidQ) { // 适配android 10
                photoUri = insertImageUri();
            } else {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (photoFile != null) {
                    String mCameraImagePath = photoFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
                    } else {
                        photoUri = Uri.fromFile(photoFile);
                    }
                }
            }
            // Stored even when null, so a camera result never reuses the URI of an earlier shot.
            cameraImageUri = photoUri;
            if (photoUri != null) {
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Lets the camera app write into the content URI it was given.
                takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(takePhotoIntent, REQUEST_CAMERA);
            }
        }
    }

    private File createImageFile() throws IOException {
        // The file is named by the pattern yyyyMMdd_HHmmss with no extension, so two shots within
        // the same second map to the same file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = timeStamp;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File tempFile = new File(storageDir, imageFileName);
        // Returns null when the storage holding the file is not mounted; capturePhoto is then left
        // without a URI and starts no camera.
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            return null;
        }
        File imageFile = tempFile;
        return imageFile;
    }

    // 通过相机拍照时，在Android 10中需要Uri类型
    private Uri insertImageUri() {
        Uri uri = null;
        // Inserts an empty image row and returns its content URI for the camera to fill; the
        // external collection is used when external storage is mounted, the internal one
        // otherwise.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            uri = getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
        return uri;
    }


    // 从相册选择
    private void pickImageFromGallery() {

        // ACTION_PICK with an image MIME type lets the user choose any image; the chosen URI comes
        // back as the data of the result intent.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");

        startActivityForResult(photoPickerIntent, REQUEST_ALBUM);
    }

    // the page's file input gets nothing: whichever callback waits is answered, once
    private void answerFileChooserWithNothing() {
        if (filePathCallback != null)
            filePathCallback.onReceiveValue(null);
        if (filePathCallbacks != null)
            filePathCallbacks.onReceiveValue(null);
        filePathCallback = null;
        filePathCallbacks = null;
    }

    /**
     * Answers the waiting callback with the chosen URI: the legacy callback receives it as it is,
     * while the array callback is given a one-element array only when that element is not null.
     * Either way the answered field is cleared.
     */
    private void handleFileChooserResult(Uri uri) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri);
            filePathCallback = null;
        } else if (filePathCallbacks != null) {
            Uri[] uris = new Uri[] { uri };
            if (uris[0] != null) {
                filePathCallbacks.onReceiveValue(uris);
            }
            filePathCallbacks = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A gallery success needs a data URI in the returned intent; without one the user sees a
        // toast and the page is answered with null.
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK) {
            if (intent != null && intent.getData() != null) {
                Uri resultUri = intent.getData();
                handleFileChooserResult(resultUri);
            } else {
                CommonUtils.showToast("本地照片获取失败", 0);
                answerFileChooserWithNothing();
            }
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            handleFileChooserResult(cameraImageUri);
        } else {
            answerFileChooserWithNothing();
        }
    }

    /**
     * Builds the picker from layout_icon_dialog, anchored to anchorView and built on
     * currentActivity; its three options start the camera, open the gallery, or answer the page
     * with null.
     */
    private void showImagePickerDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.layout_icon_dialog, null);

        // 初始化 DialogBuilder
        pickerDialog = new DialogBuilder(this);


        pickerDialog = new DialogBuilder(currentActivity)
                .setContentView(dialogView)
                .setGravity(4)
                .setOffsetY(0)
                .setBackgroundColor(getResources().getColor(R.color.c_00))
                .setAnchor(anchorView)
                .setCancelable(true)
                .setDimBackground(true)
                .setPadding(24, 24)
                .setMaskColor(getResources().getColor(R.color.c_50))
                .build();
        pickerDialog.setDismissListener(new DialogBuilder.DismissListener() {
            @Override
            public void onDismiss() {
                answerFileChooserWithNothing();
            }
        });

        // 设置点击事件
        dialogView.findViewById(R.id.tv_one).setOnClickListener(view -> {
            // The photo itself comes back later through onActivityResult with REQUEST_CAMERA.
            capturePhoto();
            if (pickerDialog != null) pickerDialog.dismiss();


        });

        dialogView.findViewById(R.id.tv_two).setOnClickListener(view -> {
            pickImageFromGallery();
            if (pickerDialog != null) pickerDialog.dismiss();
        });

        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            answerFileChooserWithNothing();
            if (pickerDialog != null) pickerDialog.dismiss();
        });
    }

    /**
     * Legacy entry from the openFileChooser overloads; acceptType is not used, and the same picker
     * dialog is shown as for the array callback.
     */
    private void openLegacyChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        filePathCallback = uploadFile;
        showImagePickerDialog();
    }

    /**
     * Returning true tells the WebView that the app will deliver the result through the callback
     * later.
     */
    boolean handleFileChooser(WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
        filePathCallbacks = callback;
        showImagePickerDialog();
        return true;
    }

    @JavascriptInterface
    public void webShare(String msg) {
        // An empty message does nothing; otherwise the JSON is parsed into JsShare and its url,
        // title, description and image fields feed the share popup.
        if (!msg.equals("")) {
            JsShare jsShare = JsonUtils.fromJson(msg, JsShare.class);
            // bridge calls come on a background thread; the share popup opens on the UI thread
            runOnUiThread(() -> ShareManager.getInstance().show(this, this, anchorView.findViewById(R.id.view), jsShare.url, jsShare.title, jsShare.des, jsShare.imageUrl));
        }
    }

    /**
     * Lets the page close the activity through closeActivity, so the engine is stopped before
     * finishing.
     */
    @JavascriptInterface
    public void closeCurrentWebview() {
        closeActivity();
    }

    /**
     * Forwards the page's event string unchanged to SdkListenerManager for dispatch.
     */
    @JavascriptInterface
    public void sendNordezaSdkEvent(String event) {
        SdkListenerManager.getInstance().dispatchEvent(event);
    }

    /**
     * Opens a URL in a GKEnglishWebActivity, carrying over partner id, token and orientation. JSON
     * without a "url" key opens nothing, and malformed JSON throws JSONException out of the bridge
     * call.
     */
    @JavascriptInterface
    public void navigateWebPage(String msg) throws JSONException {
        JSONObject jsonObject = new JSONObject(msg);
        if (jsonObject.has("url")) {
            Bundle bundle = new Bundle();
            bundle.putString("url", jsonObject.get("url").toString());
            bundle.putString("partner_id", mpartnerid);
            bundle.putString("sdk_token", sdkToken);
            Intent intent = new Intent(this, GKEnglishWebActivity.class);
            intent.putExtra("orientation", orientation);
            intent.putExtras(bundle);
            CommonUtils.startActivity(this, intent);
        }
    }

    /**
     * Adds the referrer as an fxrefer parameter, joining with & when the link already has a query:
     * link "/p" with refer "r" becomes "/p?fxrefer=r", while "/p?a=1" becomes "/p?a=1&fxrefer=r".
     * The result is also kept in currentUrl.
     */
    @JavascriptInterface
    public void share(String link, String title, String content, String imgUrl, String refer) {
        currentUrl = link.contains("?") ? link + "&fxrefer=" + refer : link + "?fxrefer=" + refer;
        // The lambda needs an effectively final copy, since currentUrl is a field that
        // onPageStarted or onClick may change before the UI thread runs it.
        final String shared = currentUrl;
        runOnUiThread(() -> ShareManager.getInstance().show(this, this, findViewById(R.id.view), shared, title, content, imgUrl));

    }

    /**
     * Parses the request leniently with fromJsonSafe and passes it to startDownload, which decides
     * whether a download starts.
     */
    @JavascriptInterface
    public void fileDownload(String source) throws DbException {
        JsFileDownload jsFileDownload = JsonUtils.fromJsonSafe(source, JsFileDownload.class);

        CommonUtils.showToast(source, 8);

        startDownload(jsFileDownload);

    }

    /**
     * Builds the target path from ShareHelper.getStoragePath, the download folder name and
     * fileName plus fileSuffixName, refuses any path whose canonical form lies outside that
     * folder, then queues the download. A missing fileUrl ends the call before any path is built.
     */
    private void startDownload(final JsFileDownload jsFileDownload) {
        if (CommonUtils.isNull(jsFileDownload.fileUrl)) {
            return;
        }
        String downloadPath = ShareHelper.getStoragePath();
        // The parent of storage path plus folder name; if getStoragePath returns "/a/b/", this is
        // "/a/b", and the file itself goes to "/a/b/" + folder name + "/" + name + suffix.
        File downloadFolder = new File(downloadPath + "大使文件目录").getAbsoluteFile().getParentFile();
        downloadPath = downloadPath + "大使文件目录" + File.separator + jsFileDownload.fileName + jsFileDownload.fileSuffixName;
        // A fileName such as "../../x" resolves to a path outside downloadFolder, so
        // isInsideFolder returns false and nothing is downloaded; a null parent also stops here.
        if (downloadFolder == null || !isInsideFolder(downloadFolder, downloadPath)) {
            return;
        }

        CommonUtils.showToast("文件已添加下载，请您至缓存中心查看下载详情！", 8);

        // The URL is percent-decoded with Uri.decode before it reaches DownloadManager.
        DownloadManager.getInstance().download(Uri.decode(jsFileDownload.fileUrl), jsFileDownload.fileName, jsFileDownload.fileSize,
                jsFileDownload.fileSuffixName, downloadPath, true, false, null);
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links. The trailing
     * separator stops a sibling with a shared prefix from matching: with base "/a/b/", "/a/bc/f"
     * fails while "/a/b/f" passes. An IOException while resolving counts as outside.
     */
    private static boolean isInsideFolder(File folder, String path) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Keeps the page's onSuccess name for playbackCompletionListener, passes that listener to
     * AudioPlayer.getInstance, then plays the named audio from the given uri.
     */
    @JavascriptInterface
    public void playAudio(String info) {
        PlayAudio playAudio = JsonUtils.fromJsonSafe(info, PlayAudio.class);
        playAudioCallback = playAudio.onSuccess;
        AudioPlayer.getInstance(playbackCompletionListener);
        AudioPlayer.play(this, playAudio.name, playAudio.uri);
    }

    /**
     * Starts one recording. If no engine exists, its build is started first. Microphone permission
     * is requested, then storage permission; inside the second callback the message is parsed, the
     * sampler started, the page's callback names stored, and the "request" object handed to
     * startEngine. A refused microphone permission only shows a toast.
     */
    @JavascriptInterface
    public void kouyuEvaluatingStart(String msg) {
        if (engine == null) {
            initEngine();
        }
        PermissionManager.initialize(this).withPermissions(Manifest.permission.RECORD_AUDIO).request(new PermissionCallback() {
            @Override
            public void errorPermission(List<String> error, boolean foreverErr) {
                CommonUtils.showToast("权限获取失败，请您获取学习助手app录音权限", 8);
            }

            @Override
            public void onPermissionResult(List<String> granted, boolean isAllGranted) {
                if (isAllGranted) {
                    PermissionManager.initialize(GKEnglishMainActivity.this).
                            withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).
                            request(new PermissionCallback() {
                                @Override
                                public void errorPermission(List<String> error, boolean foreverErr) {
                                    CommonUtils.showToast("权限获取失败，请您至设置里面打开数据存储权限", 8);
                                }

                                @Override
                                public void onPermissionResult(List<String> granted, boolean isAllGranted) {
                                    KouyuStartBean startBean = JsonUtils.fromJson(msg, KouyuStartBean.class);
                                    engineTimer.start();
                                    // These names replace any stored by earlier calls, so each
                                    // recording reports to the functions named in its own start
                                    // message; errorCallback is shared with the init and end
                                    // calls.
                                    errorCallback = startBean.onError;
                                    volumeCallback = startBean.onUpdateVolume;
                                    backVadTimeOutCallback = startBean.onBackVadTimeOut;
                                    frontVadTimeOutCallback = startBean.onFrontVadTimeOut;
                                    resultCallback = startBean.onResult;
                                    try {
                                        // Parsed again as a raw JSONObject because the request
                                        // goes to the engine as JSON; a message without "request"
                                        // stores callbacks but starts nothing.
                                        JSONObject jsonObject = new JSONObject(msg);
                                        if (jsonObject.has("request")) {
                                            startEngine(jsonObject.getJSONObject("request"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } else {
                    CommonUtils.showToast("权限获取失败，请您获取学习助手app录音权限", 8);
                }
            }
        });
    }

    /**
     * Builds the start config from the stored user id and the page's request, then starts
     * recording. Exceptions, including an interruption while joining, are only printed.
     */
    private void startEngine(JSONObject request) {
        try {
            // the engine is built on its own thread: wait for it
            if (engineInitThread != null) {
                engineInitThread.join();
            }
            // join returns at once when the init thread has already finished, so later starts do
            // not wait again.
            JSONObject jsonObject = engine.buildStartJson(AppPrefs.getInstance(currentActivity).getUserId(), request);
            engine.setStartCfg(jsonObject);
            engine.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the init parameters that initEngine reads and the page's success and error callbacks.
     * When an engine already exists nothing is rebuilt, so new params take effect only through the
     * individual setter calls below.
     */
    @JavascriptInterface
    public void kouyuEvaluatingInitializeEngine(String obj) {
        initBean = JsonUtils.fromJsonSafe(obj, KouyuInitBean.class);
        initSuccessCallback = initBean.onSuccess;
        errorCallback = initBean.onError;
        if (engine == null) {
            initEngine();
        }
    }


    /**
     * Shares an image to the target named by shareType. Values beginning with "http" are
     * downloaded by ShareHelper.ImageDownloadTask after storage permission; anything else is
     * treated as base64 data. Messages rejected by CommonUtils.isNull and beans lacking imageUrl
     * or shareType end the call.
     */
    @JavascriptInterface
    public void shareImageToSpecifyApp(String msg) {
        if (CommonUtils.isNull(msg)) {
            return;
        }
        final ShareImageBean imageBean = JsonUtils.fromJsonSafe(msg, ShareImageBean.class);
        if (imageBean == null || imageBean.imageUrl == null || imageBean.shareType == null) return;
        if (imageBean.imageUrl.startsWith("http") || imageBean.imageUrl.startsWith("https")) {
            //http 方式分享
            PermissionManager.initialize(GKEnglishMainActivity.this).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).request(new PermissionCallback() {
                @Override
                public void errorPermission(List<String> error, boolean foreverErr) {
                    CommonUtils.showToast("权限获取失败，请您至设置里面打开数据存储权限", 8);
                }

                @Override
                public void onPermissionResult(List<String> granted, boolean isAllGranted) {
                    showLoadingDialog("正在获取图片资源");
                    new ShareHelper.ImageDownloadTask(GKEnglishMainActivity.this).execute(imageBean.imageUrl, "share", imageBean.shareType, imageBean.shareContent);
                }
            });

        } else {
            //base64 方式分享
            String substring = imageBean.imageUrl.substring(imageBean.imageUrl.indexOf(",") + 1);
            saveBase64Image(substring, imageBean.imageName, imageBean.shareType, imageBean.shareContent);
        }
    }

    /**
     * Turning VAD on also names the resource vad.0.1.bin, the same one initEngine uses; turning it
     * off passes null.
     */
    @JavascriptInterface
    public void kouyuEvaluatingSetOpenVad(String obj) {
        SetOpenVad openVad = JsonUtils.fromJsonSafe(obj, SetOpenVad.class);
        if (engine != null) {
            engine.setOpenVad(openVad.vad, openVad.vad ? "vad.0.1.bin" : null);
        }
    }

    /**
     * Stops the sampler and the recording; the end bean's onSuccess and onError replace
     * initSuccessCallback and errorCallback, so later onReady and onEnd reports go to these names.
     */
    @JavascriptInterface
    public void kouyuEvaluatingEnd(String obj) {
        KouyuEndBean endBean = JsonUtils.fromJson(obj, KouyuEndBean.class);
        engineTimer.stop();
        initSuccessCallback = endBean.onSuccess;
        errorCallback = endBean.onError;
        stopEngine();
    }

    @JavascriptInterface
    public void kouyuEvaluatingCancelQuiet(String obj) {
        if (engine != null) {
            engine.cancelQuiet();
        }
    }

    /**
     * Like the other engine setters here, a value sent before the engine exists is dropped;
     * initEngine reads initial values from initBean instead.
     */
    @JavascriptInterface
    public void kouyuEvaluatingSetBackVadTime(String obj) {
        SetBackVadTime setBackVadTime = JsonUtils.fromJsonSafe(obj, SetBackVadTime.class);
        if (engine != null) {
            engine.setBackVadTime(setBackVadTime.backVadTime);
        }
    }

    @JavascriptInterface
    public void kouyuEvaluatingSetFrontVadTime(String obj) {
        SetFrontVadTime frontVadTime = JsonUtils.fromJsonSafe(obj, SetFrontVadTime.class);
        if (engine != null) {
            engine.setFrontVadTime(frontVadTime.frontVadTime);
        }

    }

    @JavascriptInterface
    public void kouyuEvaluatingSetServerAPI(String obj) {
        SetServerAPI setServerAPI = JsonUtils.fromJsonSafe(obj, SetServerAPI.class);
        if (engine != null) {
            engine.setServerAPI(setServerAPI.serverAPI);
        }
    }

    @JavascriptInterface
    public void kouyuEvaluatingSetTestServerAPI(String obj) {
        SetTestServerAPI setTestServerAPI = JsonUtils.fromJsonSafe(obj, SetTestServerAPI.class);
        if (engine != null) {
            engine.setTestServerAPI(setTestServerAPI.testServerAPI);
        }
    }

    /**
     * Replays the last recording. The onSuccess name is stored for onPlayCompeleted; the contains
     * check guards getString, which throws for a missing key, and malformed JSON is ignored, so
     * playback runs either way.
     */
    @JavascriptInterface
    public void kouyuEvaluatingPlayBack(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (msg.contains("onSuccess")) {
                playbackCompleteCallback = jsonObject.getString("onSuccess");
            }
        } catch (Exception e) {
        }
        if (engine != null) {
            engine.playback();
        }
    }

    @JavascriptInterface
    public void voidkouyuEvaluatingPlayStop(String obj) {
        if (engine != null) {
            engine.stopPlayBack();
        }
    }

    @JavascriptInterface
    public void startPay(String order) {
        if (order.equals("")) {
        }
    }

    /**
     * Returns the current music-stream volume on that stream's own scale, read from the
     * AudioManager fetched in onCreate.
     */
    @JavascriptInterface
    public int getCurrentVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Sticky subscription: an event posted before this activity registered in onCreate is still
     * delivered on registration. The string "refresh" rebuilds the page through initWebView; a
     * BaseResp calls shareSuccessCallback when errCode is 0 and shareErrorCallback otherwise, each
     * with the response as JSON inside single quotes.
     */
    @Subscribe(sticky = true)
    public void getEventBus(Object obj) {
        if (obj.equals("refresh")) {
            initWebView();
        } else if (obj instanceof BaseResp) {
            BaseResp baseResp = (BaseResp) obj;
            // Both branches depend on shareSuccessCallback being set, the error branch included.
            if (shareSuccessCallback != null && !shareSuccessCallback.equals("")) {

                if (baseResp.errCode == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript("javascript:" + shareSuccessCallback + "('" + JsonUtils.toJson(baseResp) + "')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                }
                            });

                        }
                    });

                } else {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript("javascript:" + shareErrorCallback + "('" + JsonUtils.toJson(baseResp) + "')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                }
                            });

                        }
                    });
                }
            }
        }

    }

    /**
     * Applies optional UI flags on the UI thread, since views may only be changed there. For
     * sharable, 1 shows the share button; for hiddenclosebutton and hiddenbackbutton, 1 hides the
     * button and any other number shows it. An absent key leaves that view as it is, and a value
     * getInt cannot read stops the remaining keys.
     */
    @JavascriptInterface
    public void setUIOptions(final String uiobject) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(uiobject);
                    if (jsonObject.has("sharable")) {
                        shareButton.setVisibility(jsonObject.getInt("sharable") == 1 ? View.VISIBLE : View.GONE);
                    }
                    if (jsonObject.has("hiddenclosebutton")) {
                        if (jsonObject.getInt("hiddenclosebutton") == 1) {
                            closeButton.setVisibility(View.GONE);
                        } else {
                            closeButton.setVisibility(View.VISIBLE);
                        }
                    }
                    if (jsonObject.has("hiddenbackbutton")) {
                        if (jsonObject.getInt("hiddenbackbutton") == 1) {
                            backLayout.setVisibility(View.GONE);
                        } else {
                            backLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //---------------------------------------------录音评测相关
    private Thread engineInitThread;
    /**
     * Started with each recording and stopped by kouyuEvaluatingEnd and onDestroy.
     */
    private SoundLevelSampler engineTimer;
    private SingEngine engine = null;
    /**
     * Default function names until a bridge call supplies its own; errorCallback is overwritten by
     * the init, start and end calls, so the latest of them decides where errors go.
     */
    private String initSuccessCallback = "kouyuOnsuccuss";
    private String errorCallback = "kouyuOnError";
    /**
     * Set per recording by kouyuEvaluatingStart and read by the listener methods; null until the
     * first start.
     */
    private String volumeCallback;
    private String backVadTimeOutCallback;
    /**
     * Set by playAudio and kouyuEvaluatingPlayBack, and evaluated exactly as given, with no
     * parentheses added, when playback finishes.
     */
    private String playAudioCallback;
    private String playbackCompleteCallback;
    private String frontVadTimeOutCallback;
    private String resultCallback;


    /**
     * Copies launch extras into fields; getStringExtra returns null for an absent key, so a
     * missing extra replaces the field's default with null. Must run before initWebView, which
     * puts these values into headers and loads baseUrl.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            mpartnerid = getIntent().getStringExtra("partner_id");
            if (getIntent().getSerializableExtra("extraweb") != null) {
                // Unchecked cast: the extra is used as a Map from header name to value.
                translateParams = (Map<String, String>) getIntent().getSerializableExtra("extraweb");
            }
            sdkToken = getIntent().getStringExtra("sdk_token");
            mSoundKey = getIntent().getStringExtra("sound_key");
            System.out.println("soundKey:" + mSoundKey);
            mSoundSecret = getIntent().getStringExtra("sound_secret");
            baseUrl = getIntent().getStringExtra("h5_url");
        }
    }

    /**
     * Creates and configures the engine on a new thread and records that thread in
     * engineInitThread so startEngine can join it. Optional init params apply only when positive
     * or non-empty, so zero or empty leaves that setter uncalled. A failure is reported to the
     * page through errorCallback with the exception message.
     */
    private void initEngine() {
        engineInitThread = new Thread() {
            public void run() {
                try {
                    engine = SingEngine.newInstance(GKEnglishMainActivity.this);
                    engine.setListener(GKEnglishMainActivity.this);
                    engine.setServerType(CoreProvideTypeEnum.CLOUD);
                    // Recordings are written under record_temp in AiUtil's files directory.
                    engine.setWavPath(AiUtil.getFilesDir(getApplicationContext()).getPath() + "/record_temp/");
                    if (initBean != null && initBean.params != null) {
                        if (initBean.params.isOpenVad()) {
                            engine.setOpenVad(true, "vad.0.1.bin");
                        } else {
                            engine.setOpenVad(false, null);
                        }
                        if (initBean.params.serverAPI != null && !initBean.params.serverAPI.equals("")) {
                            engine.setServerAPI(initBean.params.serverAPI);
                        }
                        if (initBean.params.testServerAPI != null && !initBean.params.testServerAPI.equals("")) {
                            engine.setTestServerAPI(initBean.params.testServerAPI);
                        }
                        if (initBean.params.frontVadTime > 0) {
                            engine.setFrontVadTime(initBean.params.frontVadTime);
                        }
                        if (initBean.params.backVadTime > 0) {
                            engine.setBackVadTime(initBean.params.backVadTime);
                        }
                        if (initBean.params.serverTimeout > 0) {
                            engine.setServerTimeout(initBean.params.serverTimeout);
                        }
                        if (initBean.params.enableVolume) {
                            engine.enableVolume();
                        }


                    }
                    engine.setOffLineSource(OffLineSourceEnum.SOURCE_BOTN);
                    // The init config is built from the sound key and secret read from the intent,
                    // so readIntentExtras must have run before the engine is created.
                    JSONObject cfg = engine.buildInitJson(mSoundKey, mSoundSecret);
                    engine.setNewCfg(cfg);
                    engine.createEngine();
                } catch (final Exception e) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The exception message is placed inside single quotes as the single
                            // argument.
                            webView.evaluateJavascript("javascript:" + errorCallback + "('" + e.getMessage() + "')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {

                                }
                            });
                        }
                    });
                    e.printStackTrace();
                }
            }

        };
        engineInitThread.start();
    }

    private void stopEngine() {
        if (engine != null) {
            engine.stop();
        }
    }


    private ProgressWebView webView;

    private RelativeLayout topLayout;
    private TextView backText;
    private RelativeLayout backLayout;
    private ImageView backIcon;
    private TextView titleView;
    private TextView partnerLabel;
    private ImageView shareButton;
    private ImageView closeButton;
    private TextView testLabel;
    /**
     * The view with id view, used as the anchor for the picker dialog and the share popups.
     */
    private View anchorView;
    /**
     * Raw orientation extra, where 0 requests landscape as onCreate applies it; forwarded
     * unchanged to GKEnglishWebActivity.
     */
    private int orientation;

    /**
     * Shown in onCreate and dismissed in onPageFinished.
     */
    private TipDialog loadingDialog;

    private WebSettings webSettings;
    /**
     * Sent with the first load and again whenever shouldOverrideUrlLoading reloads a URL that
     * CommonUtils.isSdkHost accepts.
     */
    HashMap<String, String> extraHeaders;
    /**
     * Last title reported by onReceivedTitle; used as the share title when the page gives none.
     */
    String pageTitle;
    /**
     * Title from preferences; when non-empty it replaces page titles in the top bar.
     */
    private String customTitle = "";
    /**
     * Static; showLoadingDialog replaces it on each call, so it refers only to the latest dialog.
     */
    public static TipDialog messageDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            orientation = getIntent().getIntExtra("orientation", 0);
            // Extra 0 requests landscape unless the screen already is; any other value requests
            // portrait only when the screen is currently landscape.
            if (getIntent().getIntExtra("orientation", 0) == 0) {
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        setContentView(R.layout.activity_gkenglish_main);
        rootView = findViewById(R.id.mRootView);
        // Registers for getEventBus; onDestroy unregisters.
        EventBus.getDefault().register(this);
        loadingDialog = new TipDialog(this, "加载中...");
        loadingDialog.show();
        // Extras must be read before initWebView uses partner id, token, headers and baseUrl.
        readIntentExtras();
        initWebView();
        currentActivity = this;
        engineTimer = new SoundLevelSampler();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

    }

    /**
     * Styles the top bar from stored preferences, then takes a WebView from WebViewManager,
     * registers this activity as JsBridgeApp, attaches it to rootView and loads baseUrl with the
     * extra headers.
     */
    public void initWebView() {

        int versionCode = AppPrefs.getVersionCode(this);
        AppPrefs.getInstance(this).putValue("is_one_install", versionCode);
        if (AppPrefs.getInstance(getApplicationContext()).contains("page_gk_title")) {
            customTitle = AppPrefs.getInstance(getApplicationContext()).getString("page_gk_title");
        }
        topLayout = findViewById(R.id.general_top);
        // Color.parseColor throws IllegalArgumentException for a value it cannot parse, so
        // tab_gk_color must hold a color string such as #RRGGBB.
        topLayout.setBackgroundColor(Color.parseColor(AppPrefs.getInstance(this).getString("tab_gk_color")));
        shareButton = findViewById(R.id.iv_rigth_1);
        testLabel = findViewById(R.id.tv_test);
        testLabel.setText(sdkToken);

        closeButton = findViewById(R.id.tv_close);
        titleView = findViewById(R.id.tv_title);
        partnerLabel = findViewById(R.id.tv_huixuejun);
        backIcon = findViewById(R.id.iv_back_icon);


        backText = findViewById(R.id.back_tv);
        backText.setVisibility(View.VISIBLE);
        // A light bar gets black text and dark icons, a dark bar white ones, so the bar stays
        // readable.
        if (isLightColor(Color.parseColor(AppPrefs.getInstance(this).getString("tab_gk_color")))) {
            backText.setTextColor(Color.BLACK);
            titleView.setTextColor(Color.BLACK);
            backIcon.setImageResource(R.drawable.back_black);
            closeButton.setImageResource(R.drawable.cha_black);
            partnerLabel.setTextColor(Color.BLACK);
        } else {
            backText.setTextColor(Color.WHITE);
            titleView.setTextColor(Color.WHITE);
            partnerLabel.setTextColor(Color.WHITE);
            backIcon.setImageResource(R.drawable.back_white);
            closeButton.setImageResource(R.drawable.cha_white);
        }

        // The partner label is shown only for one stored partner id; clicking it opens a
        // practice-log page in onClick.
        if (("huixuejun").equals(AppPrefs.getInstance(this).getString("partner_gk_id"))) {
            partnerLabel.setVisibility(View.VISIBLE);
        }

        backLayout = findViewById(R.id.iv_back);
        webView = WebViewManager.getInstance().getWebView(this);
        // Exposes every @JavascriptInterface method of this activity to page scripts under the
        // name JsBridgeApp.
        webView.addJavascriptInterface(this, "JsBridgeApp");
        rootView.addView(webView);
        webSettings = webView.getSettings();
        // Network images stay blocked until onPageFinished lifts the block, so text arrives first.
        webSettings.setBlockNetworkImage(true);
        anchorView = findViewById(R.id.view);
        // 设置WebView的客户端
        webView.setWebChromeClient(new ChromeViewClient());
        webView.setWebViewClient(new PageViewClient());
        extraHeaders = new HashMap<>();
        extraHeaders.put("sdkchannel", mpartnerid);
        extraHeaders.put("sdktoken", sdkToken);
        extraHeaders.put("sdkversion", String.valueOf(Build.VERSION.SDK_INT));
        extraHeaders.put("macaddr", AppInfo.getMacAddress());
        // Entries from extraweb are put after the fixed headers, so a matching key overrides them.
        if (translateParams != null) {
            for (String s : translateParams.keySet()) {
                extraHeaders.put(s, translateParams.get(s));
            }
        }
        // The rewritten address is stored back into baseUrl, so shares that fall back to baseUrl
        // use it too.
        baseUrl = CommonUtils.buildAuthUrl(this, baseUrl);

        webView.loadUrl(baseUrl, extraHeaders);
        backLayout.setOnClickListener(this);
        backText.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        partnerLabel.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Only image hits offer the menu; getExtra holds the image URL passed to ImageDownloadTask
        // with "share" or "save". Returning false lets the WebView's own long-press handling run
        // as well.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final WebView.HitTestResult mResult = ((WebView) v).getHitTestResult();
                if (mResult == null) {
                    return false;
                }
                int type = mResult.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    new AlertDialog.Builder(GKEnglishMainActivity.this).setItems(new String[]{"分享朋友", "保存图片"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    PermissionManager.initialize(GKEnglishMainActivity.this).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).request(new PermissionCallback() {
                                        @Override
                                        public void errorPermission(List<String> error, boolean foreverErr) {
                                            CommonUtils.showToast("权限获取失败，请您至设置里面打开数据存储权限", 8);
                                        }

                                        @Override
                                        public void onPermissionResult(List<String> granted, boolean isAllGranted) {
                                            showLoadingDialog("在获取图片资源...");
                                            new ShareHelper.ImageDownloadTask(GKEnglishMainActivity.this).execute(mResult.getExtra(), "share");
                                        }
                                    });

                                    break;
                                case 1:
                                    PermissionManager.initialize(GKEnglishMainActivity.this).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).request(new PermissionCallback() {
                                        @Override
                                        public void errorPermission(List<String> error, boolean foreverErr) {
                                            CommonUtils.showToast("权限获取失败，请您至设置里面打开数据存储权限", 8);
                                        }

                                        @Override
                                        public void onPermissionResult(List<String> granted, boolean isAllGranted) {
                                            showLoadingDialog("正在保存图片...");
                                            new ShareHelper.ImageDownloadTask(GKEnglishMainActivity.this).execute(mResult.getExtra(), "save");
                                        }
                                    });
                                    break;
                            }
                        }
                    }).show();
                }
                return false;
            }
        });

        // Sets the SDK-wide debug flag each time the page is built.
        SdkEnvironment.isDebug = true;

    }

    /**
     * Back and its label step back in WebView history and close only at the first page; the close
     * button closes at once.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back || v.getId() == R.id.back_tv) {
            if(this.webView.canGoBack()) {
                this.webView.goBack();
            } else {
                closeActivity();
            }
        } else if (v.getId() == R.id.tv_close) {
            closeActivity();
        } else if (v.getId() == R.id.iv_rigth_1) {
            // Asks the page for its share data. evaluateJavascript returns the value JSON-encoded,
            // so an object returned as a string arrives quoted with escaped quotes; the code cuts
            // from the first { to the first } and removes backslashes, turning "{\"title\":\"T\"}"
            // into {"title":"T"}. An empty link falls back to baseUrl, an empty title to
            // pageTitle, and a parse failure shows the popup with the previous fields.
            webView.evaluateJavascript("javascript:getPageWXShareInfo()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    if (!TextUtils.isEmpty(s) && !"null".equals(s)) {
                        try {
                            String share = s.substring(s.indexOf("{"), s.indexOf("}") + 1);
                            ShareBean shareBean = new Gson().fromJson(share.replaceAll("\\\\", ""), ShareBean.class);
                            shareTitle = shareBean.getTitle();
                            shareContent = shareBean.getContent();
                            shareImageUrl = shareBean.getImgurl();
                            currentUrl = shareBean.getLink();
                            ShareManager.getInstance().show(currentActivity, currentActivity, findViewById(R.id.view), TextUtils.isEmpty(currentUrl) ? baseUrl : currentUrl,
                                    TextUtils.isEmpty(shareTitle) ? pageTitle : shareTitle, shareContent, shareImageUrl);
                        } catch (Exception e) {
                            ShareManager.getInstance().show(currentActivity, currentActivity, findViewById(R.id.view), TextUtils.isEmpty(currentUrl) ? baseUrl : currentUrl,
                                    TextUtils.isEmpty(shareTitle) ? pageTitle : shareTitle, shareContent, shareImageUrl);
                        }
                    }
                }
            });

        } else if (v.getId() == R.id.tv_huixuejun) {
            // Calls the page's own router function to open its practice-log route.
            webView.evaluateJavascript("javascript:__skipKouyuPage('/myPracticeLog')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        }
    }

    /**
     * Stops and drops the engine, so bridge calls that check for it skip their work, clears
     * playbackCompletionListener, then finishes; onDestroy does the remaining cleanup.
     */
    public void closeActivity() {
        if (engine != null) {
            engine.stop();
            engine = null;
        }
        if (playbackCompletionListener != null) {
            playbackCompletionListener = null;
        }
        finish();
    }


    /**
     * Detaches the WebView from rootView, calls WebViewManager.destroyWebView, destroys the view
     * and clears the field; onPageFinished and the listener methods check webView for null.
     */
    public void releaseWebView() {
        if (webView != null) {
            rootView.removeView(webView);
        }

        WebViewManager.destroyWebView();
        webView.destroy();
        webView = null;
    }

    /**
     * Last share data read in onClick; reused for the popup when a later parse fails.
     */
    private String shareTitle;
    private String shareContent;
    private String shareImageUrl;
    /**
     * Also set by onPageStarted and share, so it holds whichever of these ran last.
     */
    private String currentUrl;


    /**
     * Posts to the UI thread, since bridge and permission callbacks may run elsewhere; each call
     * creates a new dialog and stores it in messageDialog.
     */
    public void showLoadingDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageDialog = new TipDialog(GKEnglishMainActivity.this, message);
                messageDialog.show();
            }
        });

    }


    /**
     * Requests storage permission, then lets ShareHelper.saveAndShareWithChannel save the bitmap
     * under name and share it by shareType. A permanent refusal sends the user to the settings
     * screen; a partial grant only shows a toast.
     */
    public void saveImageBitmap(String name, Bitmap bitmap, String shareType, String shareContent) {
        PermissionManager.initialize(GKEnglishMainActivity.this).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new PermissionCallback() {
                    @Override
                    public void errorPermission(List<String> error, boolean foreverErr) {
                        if (foreverErr) {
                            CommonUtils.showToast(getString(R.string.granting_authority_byself), 8);
                            PermissionManager.openPermissionSettings(GKEnglishMainActivity.this);
                        } else {
                            CommonUtils.showToast(getString(R.string.granting_authority_failed), 8);
                        }
                    }

                    @Override
                    public void onPermissionResult(List<String> granted, boolean isAllGranted) {
                        if (isAllGranted) {
                            ShareHelper.saveAndShareWithChannel(GKEnglishMainActivity.this, bitmap, name, shareType, shareContent);
                        } else {
                            CommonUtils.showToast(getString(R.string.granting_authority_sd), 8);
                        }
                    }
                });

    }

    /**
     * Decodes with Base64.DEFAULT; invalid base64 throws IllegalArgumentException, which is caught
     * and printed. BitmapFactory returns null for bytes that are not a decodable image, and that
     * null is passed on to saveImageBitmap.
     */
    public void saveBase64Image(String base64String, String name, String shareType, String shareContent) {

        try {
            byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
            Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            saveImageBitmap(name, decodeByteArray, shareType, shareContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Feeds page title and load progress into the top bar and the WebView's progress bar, and
     * routes file inputs to the picker dialog.
     */
    private class ChromeViewClient extends WebChromeClient {
        // 网页标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (TextUtils.isEmpty(title)) {
                pageTitle = getString(R.string.app_name);
            }
            pageTitle = title;
            // pageTitle keeps the page's own title for the share fallback, while the top bar shows
            // customTitle instead when one is stored.
            if (titleView != null) {
                titleView.setText(customTitle.isEmpty() ? title : customTitle);
            }
        }

        /**
         * Hands the WebView's array callback to handleFileChooser, which keeps it until the picker
         * answers.
         */
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParam) {
            return handleFileChooser(view, filePathCallback, fileChooserParam);
        }

        /**
         * Not overrides: older WebViews find these openFileChooser methods by name, so each arity
         * forwards to the two-argument form and then to openLegacyChooser.
         */
        @Deprecated
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            openFileChooser(uploadFile, "");
        }

        @Deprecated
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            openLegacyChooser(uploadFile, acceptType);
        }

        @Deprecated
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            openFileChooser(uploadFile, acceptType);
        }

        // 网页加载进度
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value shows it again and sets the progress, so a new
            // navigation brings it back.
            if (newProgress == 100) {
                if (webView != null && webView.getProgressbar() != null) {
                    webView.getProgressbar().setVisibility(View.GONE);
                }
            } else {
                if (webView != null && webView.getProgressbar() != null) {
                    if (webView.getProgressbar().getVisibility() == View.GONE)
                        webView.getProgressbar().setVisibility(View.VISIBLE);
                    webView.getProgressbar().setProgress(newProgress);
                }
            }
        }
    }

    /**
     * Tracks the current URL, filters navigations and lifts the image block once a page has
     * loaded.
     */
    private class PageViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Keeps the address of each page as it starts, used by the share button when the page
            // gives no link.
            currentUrl = url;
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                url = request.getUrl().toString();
            } else {
                url = request.toString();
            }

            // Both overloads end in the string version below, so the navigation rules live in one
            // place.
            return shouldOverrideUrlLoading(view, url);
        }


        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // Schemes other than http, https and learnapp are consumed without loading anything.
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("learnapp://")) {
                if (url.contains("learnapp.example")) {
                    // Login and account-creation pages on the host checked above are stopped and
                    // never loaded.
                    if (url.contains("/user/login") || url.contains("/user/create") || url.contains("www.learnapp.example/user/login")) {
                        // 阻止加载原登录页
                        view.stopLoading();
                        return true;
                    }
                }
                // URLs accepted by SchemeChecker.isAllowedScheme are stopped and consumed here
                // rather than loaded in the WebView.
                if (SchemeChecker.isAllowedScheme(GKEnglishMainActivity.this, url)) {
                    view.stopLoading();
                    return true;
                } else if (CommonUtils.isSdkHost(url)) {
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
                // Other web URLs load normally in this WebView, without extraHeaders.
                return false;
            } else {
                // Returning true consumes the navigation, so the WebView stays on the current
                // page.
                return true;
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadingDialog.dismiss();

            // After releaseWebView there is no live view whose settings could be changed, so
            // nothing more is done.
            if (webView == null) {
                return;
            }
            // Lifts the image block set in initWebView and turns automatic image loading on if it
            // was off.
            webSettings.setBlockNetworkImage(false);
            if (!webSettings.getLoadsImagesAutomatically()) {
                webSettings.setLoadsImagesAutomatically(true);
            }
            super.onPageFinished(view, url);
        }

    }


    /**
     * Unregisters from EventBus, stops the sampler and engine when closeActivity has not already
     * dropped the engine, and releases the WebView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        audioManager = null;
        if (engine != null) {
            engineTimer.stop();
            engine.stop();
        }
        releaseWebView();

    }

    /**
     * Back is always consumed: it steps back in history or closes the activity, matching the back
     * button in onClick.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                closeActivity();

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * ResultListener callbacks from the engine; the ones that reach the page post to the UI
     * thread, because WebView methods must be called there.
     */
    @Override
    public void onBegin() {
        Log.d("TAG_GK", "onBegin");
    }


    @Override
    public void onRecordStop() {
        Log.d("TAG_GK", "onRecordStop");
    }

    /**
     * Evaluates playbackCompleteCallback exactly as stored, adding no parentheses or argument.
     */
    @Override
    public void onPlayCompeleted() {
        Log.d("TAG_GK", "onPlayCompeleted");
        if (webView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript("javascript:" + playbackCompleteCallback, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            });
        }
    }

    /**
     * Only a non-zero code reaches the page: errorCode and errorMsg are wrapped in a KouyuEndBean
     * and sent as JSON inside single quotes to errorCallback. A zero code is only logged.
     */
    @Override
    public void onEnd(ResultBody result) {
        Log.d("TAG_GK", "onEnd");
        if (result.getCode() != 0) {
            KouyuEndBean kouyuEndBean = new KouyuEndBean();
            kouyuEndBean.errorCode = result.getCode();
            kouyuEndBean.errorMsg = result.getMessage();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.evaluateJavascript("javascript:" + errorCallback + "('" + JsonUtils.toJson(kouyuEndBean) + "')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    }
                }
            });

        }
    }


    /**
     * initSuccessCallback is called with an empty-string argument; after kouyuEvaluatingEnd it
     * names that call's onSuccess.
     */
    @Override
    public void onReady() {
        Log.d("TAG_GK", "onReady");
        // the page hears of the engine once it is ready to start
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //在线初始化
                webView.evaluateJavascript("javascript:" + initSuccessCallback + "('')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
    }

    @Override
    public void onFrontVadTimeOut() {
        Log.d("TAG_GK", "onFrontVadTimeOut");
        runOnUiThread(() -> {
            if (webView != null) {
                // frontVadTimeOutCallback comes from the last start message and is called with a
                // single space as its argument.
                webView.evaluateJavascript("javascript:" + frontVadTimeOutCallback + "(' ')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
    }

    @Override
    public void onBackVadTimeOut() {
        Log.d("TAG_GK", "onBackVadTimeOut");
        runOnUiThread(() -> {
            if (webView != null) {
                // backVadTimeOutCallback comes from the last start message and is called with a
                // single space as its argument.
                webView.evaluateJavascript("javascript:" + backVadTimeOutCallback + "(' ')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
    }

    @Override
    public void onRecordLengthOut() {
        Log.d("TAG_GK", "onRecordLengthOut");
    }

    @Override
    public void onResult(final JSONObject result) {
        Log.d("TAG_GK", "onResult");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // The result is inserted as a JavaScript object literal, not a quoted string,
                    // so the page receives an object.
                    webView.evaluateJavascript("javascript:" + resultCallback + "(" + result.toString() + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            }
        });
    }

    @Override
    public void onUpdateVolume(final int volume) {
        Log.d("TAG_GK", "onUpdateVolume");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // The volume is passed as a bare number argument.
                    webView.evaluateJavascript("javascript:" + volumeCallback + "(" + volume + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            }
        });

    }

    @Override
    public void onRecordingBuffer(byte[] bytes, int i) {
        Log.d("TAG_GK", "onRecordingBuffer");
    }
    /**
     * Stored by kouyuEvaluatingInitializeEngine and read on the init thread by initEngine; null
     * means no optional params are applied.
     */
    private KouyuInitBean initBean;
    /**
     * Given to AudioPlayer by playAudio; on completion it evaluates playAudioCallback as stored on
     * the UI thread, and does nothing once the WebView has been released.
     */
    MediaPlayer.OnCompletionListener playbackCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.evaluateJavascript("javascript:" + playAudioCallback, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    }
                }
            });


        }
    };
}
