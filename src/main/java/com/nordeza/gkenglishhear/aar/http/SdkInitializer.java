/*
 * Logs in to the SDK server and, on success, stores the session and either opens the main activity
 * or hands the session values back. init signs the partner, mark, module and time values and posts
 * them as form parameters on the shared HttpClient. The request carries the tag "GKEnglishHttp",
 * which cancelRequests uses to stop it. The reply is parsed in onSuccess. With openMode 1 a status
 * of 200 with complete data starts GKEnglishMainActivity, and with openMode 2 it returns a Bundle
 * through initSuccess. Every other reply that is handled ends in initFailure when a callback is
 * given. A WebView is created right after the request is enqueued, without waiting for the reply.
 */
package com.nordeza.gkenglishhear.aar.http;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.config.AppServer;

import com.nordeza.gkenglishhear.aar.GKEnglish;
import com.nordeza.gkenglishhear.aar.WebViewManager;
import com.nordeza.gkenglishhear.aar.ui.Orientation;
import com.nordeza.gkenglishhear.aar.ui.activity.GKEnglishMainActivity;
import com.nordeza.gkenglishhear.aar.download.AppPrefs;
import com.nordeza.gkenglishhear.aar.download.CommonUtils;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class SdkInitializer implements InitApi {

    /**
     * Built with double-checked locking in getInstance; the constructor is private, so no other
     * instance is made.
     */
    private static SdkInitializer instance;

    private SdkInitializer() {
    }

    public static SdkInitializer getInstance() {
        if (instance == null) {
            synchronized (SdkInitializer.class) {
                if (instance == null) {
                    instance = new SdkInitializer();
                }
            }
        }
        return instance;
    }

    public void cancelRequests() {
        // Uses the same tag that init passes to post, so a pending login request from init is
        // cancelled.
        HttpClient.getInstance().cancel("GKEnglishHttp");
    }

    public void init(final Context context, final String mark_id, final String partner_id,
                     final String h5module, final String extra_string, final String signM,
                     final int openMode, final int openEnglish, final Orientation orientation,
                     final String tabGKColor, final String pageGKTitle,
                     final Map<String, String> extra, final GKEnglish.GKEnglishCallback callback) {
        // Seconds since the epoch; the same string is sent as timestamp and used in the sign.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        //mark_id partner_id extra h5module timestamp sign

        String urlEncode = mark_id;

        String urlEncodeExtra = "";

        try {
            // The encoded value is both sent and signed.
            urlEncode = URLEncoder.encode(mark_id, "UTF-8");
            // getInstance() clears the parameters, so the same instance is kept for the whole request
            HttpClient httpClient = HttpClient.getInstance()
                    .addParam("partner_id", partner_id)
                    .addParam("mark_id", urlEncode)
                    .addParam("h5module", h5module)
                    .addParam("timestamp", timestamp);
            // extra is sent, and included in the sign, only when extra_string is non-empty.
            if (!TextUtils.isEmpty(extra_string)) {
                urlEncodeExtra = URLEncoder.encode(extra_string, "UTF-8");
                httpClient.addParam("extra", urlEncodeExtra);
            }
            // Keys are joined in alphabetical order, extra first and only when present, then signM
            // is appended without a separator, e.g.
            // "h5module=m&mark_id=k&partner_id=p&timestamp=1700000000" + signM.
            httpClient.addParam("sign",
                    CommonUtils.md5((!TextUtils.isEmpty(extra_string) ? "extra=" + urlEncodeExtra + "&" : "")
                            + "h5module=" + h5module + "&" + "mark_id=" + urlEncode + "&partner_id=" + partner_id +
                            "&timestamp=" + timestamp + signM));

            // The callback methods below run on the thread whose looper the HttpClient handler was
            // built with, which is where the Toast and startActivity are called.
            httpClient
                    .post(
                            AppServer.url("https://apiv3.nordeza.com/login/sdk"),
                            new ResponseCallback<String>() {
                                @Override
                                public void onFailure(Call call, Exception e) {
                                    // Reached for transport errors and for non-2xx replies; for
                                    // the latter e is null, so the message becomes "".
                                    Log.d("GKEnglishHttp", "exception = " + (e != null ? e.getMessage() : ""));
                                    if (callback != null) {
                                        callback.initFailure(-1, e != null ? e.getMessage() : "");
                                    }
                                }

                                @Override
                                public void onSuccess(String json) {
                                    // msg and errorCode keep "" and -1 unless the server reports a
                                    // non-200 status, so every path that falls through reports
                                    // initFailure(-1, "").
                                    String msg = "";
                                    int errorCode = -1;
                                    try {
                                        if (!TextUtils.isEmpty(json)) {
                                            Log.i("debug", "json length:" + json.length());
                                            JSONObject jsonObject = new JSONObject(json);
                                            // optInt gives 0 when status is missing, which takes
                                            // the error branch.
                                            int status = jsonObject.optInt("status");
                                            if (status == 200) {
                                                JSONObject data = jsonObject.optJSONObject("data");
                                                if (data != null) {
                                                    String sdkToken = data.optString("sdktoken");
                                                    String h5 = data.optString("h5");
                                                    JSONObject kouyuKey = data.optJSONObject("kouyuKey");
                                                    // The user id is the token text before the first
                                                    // dot, so "abc.def" gives "abc". An empty token or
                                                    // one without a dot makes substring throw, and the
                                                    // catch below turns that into initFailure(-1, "").
                                                    String userId = sdkToken.substring(0, sdkToken.indexOf("."));
                                                    // Session and display settings are stored before the
                                                    // keys are checked, so they are kept even when init
                                                    // then reports failure.
                                                    AppPrefs.getInstance(context).saveLoginInfo(sdkToken, userId, "");
                                                    AppPrefs.getInstance(context).putValue("english_userId", userId);
                                                    AppPrefs.getInstance(context).putValue("tab_gk_color", tabGKColor);
                                                    AppPrefs.getInstance(context).putValue("partner_gk_id", partner_id);
                                                    AppPrefs.getInstance(context).putValue("english_is_open", openEnglish);
                                                    if (pageGKTitle != null) {
                                                        AppPrefs.getInstance(context).putValue("page_gk_title", pageGKTitle);
                                                    }
                                                    if (kouyuKey != null) {
                                                        String soundAppKey = kouyuKey.optString("appKey");
                                                        String soundSecretKey = kouyuKey.optString("secretKey");
                                                        // A callback must be present and both keys, the h5
                                                        // URL and the token must be non-empty. Otherwise no
                                                        // screen is opened and the code falls through to
                                                        // initFailure.
                                                        if (callback != null && !TextUtils.isEmpty(soundAppKey) && !TextUtils.isEmpty(soundSecretKey)
                                                                && !TextUtils.isEmpty(h5) && !TextUtils.isEmpty(sdkToken)) {
                                                            // initSuccess is called before the activity is
                                                            // started.
                                                            if (openMode == 1) {
                                                                callback.initSuccess();
                                                                Intent intent = new Intent(context, GKEnglishMainActivity.class);
                                                                if (orientation == Orientation.Horizontal) {
                                                                    intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏设置
                                                                } else {
                                                                    intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏设置
                                                                }

                                                                intent.putExtra("partner_id", partner_id);
                                                                if (extra != null) {
                                                                    // Copying into a HashMap gives a Serializable value,
                                                                    // and later changes to the caller's map do not reach
                                                                    // the intent.
                                                                    intent.putExtra("extraweb", (Serializable) new HashMap<String, String>(extra));
                                                                }
                                                                intent.putExtra("sdk_token", sdkToken);
                                                                // The app key loses its last three characters and
                                                                // the secret its first three, unless it is three
                                                                // characters or shorter. For example "abcdef" gives
                                                                // "abc" and "xyzsecret" gives "secret".
                                                                intent.putExtra("sound_key", soundAppKey.length() > 3 ? soundAppKey.substring(0, soundAppKey.length() - 3) : soundAppKey);
                                                                intent.putExtra("sound_secret", soundSecretKey.length() > 3 ? soundSecretKey.substring(3) : soundSecretKey);
                                                                intent.putExtra("h5_url", h5);
                                                                // Needed because context may not be an Activity, and
                                                                // starting an activity from a non-Activity context
                                                                // requires FLAG_ACTIVITY_NEW_TASK.
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                context.startActivity(intent);
                                                                // Returning skips the initFailure call at the end.
                                                                return;
                                                            } else if (openMode == 2) {
                                                                // Mode 2 hands the same values back as a Bundle,
                                                                // with both keys trimmed the same way, and leaves
                                                                // showing the screen to the caller. Any openMode
                                                                // other than 1 or 2 falls through to initFailure(-1,
                                                                // "").
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("partner_id", partner_id);
                                                                bundle.putString("sdk_token", sdkToken);
                                                                bundle.putString("sound_key", soundAppKey.length() > 3 ? soundAppKey.substring(0, soundAppKey.length() - 3) : soundAppKey);
                                                                bundle.putString("sound_secret", soundSecretKey.length() > 3 ? soundSecretKey.substring(3) : soundSecretKey);
                                                                bundle.putString("h5_url", h5);
                                                                callback.initSuccess(bundle);
                                                                return;
                                                            }
                                                        }

                                                    }
                                                }
                                            } else {
                                                // A missing or empty msg becomes "init error", and
                                                // the status itself becomes the error code.
                                                msg = jsonObject.optString("msg");
                                                if (TextUtils.isEmpty(msg)) {
                                                    msg = "init error";
                                                }
                                                errorCode = status;
                                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any exception while parsing, including a JSONException
                                        // from malformed text, is printed and then reported
                                        // through initFailure with the values set so far.
                                        e.printStackTrace();
                                    }
                                    if (callback != null) {
                                        callback.initFailure(errorCode, msg);
                                    }
                                }
                            }, "GKEnglishHttp");

            // Runs right after the request is enqueued, on the caller's thread, with the
            // application context.
            WebViewManager.createWebView(context.getApplicationContext());
        } catch (Exception e) {
            // Only exceptions thrown before or while enqueuing land here, for example from
            // URLEncoder, and no callback method is called for them.
            e.printStackTrace();
        }

    }
}
