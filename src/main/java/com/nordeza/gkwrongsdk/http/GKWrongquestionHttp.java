/*
 * Singleton that logs the SDK in and hands the result to the host. getSdkToken URL-encodes the
 * mark id and the optional extra value, signs the request fields with an MD5 of a fixed-order
 * string ending in the API key, and calls MainVM.loginSdk. On success it stores the token, H5
 * address, icon flag and channel through SPUtils. When grade is positive it first sends the grade
 * through updateGrade. Either path ends by opening GKWrongquestionMainActivity when showType is 1,
 * or by passing the token to the callback otherwise. Login or grade-update failures reach
 * initFailure with code -1.
 */
package com.nordeza.gkwrongsdk.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.nordeza.gkwrongsdk.GKWrongquestion;
import com.nordeza.gkwrongsdk.GKWrongquestionMainActivity;
import com.nordeza.gkwrongsdk.model.TokenBean;
import com.nordeza.gkwrongsdk.netRequest.ObserverCallBack.DesCallBack;
import com.nordeza.gkwrongsdk.utils.CuotiUiUtils;
import com.nordeza.gkwrongsdk.utils.SPUtils;
import com.nordeza.gkwrongsdk.vm.MainVM;

import java.net.URLEncoder;

public class GKWrongquestionHttp implements IGKWrongquestionHttpInterface {
    public static final String TAG = "GKEnglishHttp";

    private static GKWrongquestionHttp instance = null;

    private GKWrongquestionHttp() {

    }

    /**
     * Double-checked lock: the outer test skips locking once the instance exists, and the inner
     * test stops two threads that both saw null from each creating one.
     */
    public static GKWrongquestionHttp getInstance() {
        if (instance == null) {
            synchronized (GKWrongquestionHttp.class) {
                if (instance == null) {
                    instance = new GKWrongquestionHttp();
                }
            }
        }
        return instance;
    }

    /****
     * 获取token
     * markid_str 为签名原文，其MD5值作为校验码随请求提交
     */
    @Override
    public void getSdkToken(final Context context, String currmarkid, final String channel, final String extra_key, final String extra_value, final String apiKey, final int showType, final int showIcon, final int grade, final GKWrongquestion.GKWrongquestionCallback callback) {
        // Seconds since the epoch, as text; the same value is both signed and sent, so the two
        // agree.
        final String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        Log.i("GKWrong", "==========GKWrong开始初始化==========");

        try{
            // URLEncoder.encode throws on a null mark id, which lands in the catch below.
            final String markid = URLEncoder.encode(currmarkid, "UTF-8");
            String extra_value_en = "";
            // Only a non-empty extra value is encoded; otherwise the empty string is passed on to
            // loginSdk.
            if(!TextUtils.isEmpty(extra_value)){
                extra_value_en = URLEncoder.encode(extra_value, "UTF-8");
            }

            // A present extra leads the signed string, e.g. value "x" gives the prefix "extra=x&".
            String extra = TextUtils.isEmpty(extra_value) ? "" : "extra=" + extra_value_en + "&";
            // apiKey is appended with no separator. With no extra, h5module "a", mark id "m",
            // partner "c" and timestamp "100", this is
            // "h5module=a&mark_id=m&partner_id=c&timestamp=100" + apiKey.
            String markid_str = extra
                    + "h5module=" + extra_key
                    + "&mark_id=" + markid
                    + "&partner_id=" + channel
                    + "&timestamp=" + timestamp + apiKey;
            // The apiKey enters only this digest; it is not among loginSdk's arguments.
            String markidprefix = CuotiUiUtils.MD5encode(markid_str);
            MainVM.INSTANCE.loginSdk(channel, markid, extra_key, timestamp, extra_value_en, markidprefix, new DesCallBack<TokenBean>() {
                @Override
                public void success(TokenBean model) {
                    String token = model.getSdktoken();
                    String redirectUrl = model.getH5();
                    // Persisted under fixed keys before the grade update or the UI launch.
                    SPUtils.getInstance(context).put("cuoti_sdk_token",token);
                    SPUtils.getInstance(context).put("cuoti_sdk_h5",redirectUrl);
                    SPUtils.getInstance(context).put("cuoti_sdk_icon",showIcon);
                    SPUtils.getInstance(context).put("cuoti_sdk_channel",channel);
                    Log.i("GKWrong", "==========GKWrong初始化完成，正在加载界面==========");
                    // A positive grade defers the UI step to updateGrade's success callback; zero
                    // or a negative grade skips the update.
                    if(grade > 0){
                        updateGrade(grade, token, showType, context, callback);
                    }else{
                        // Activity mode calls the no-argument initSuccess because the token
                        // travels in the intent; any other showType hands the token to the host
                        // instead.
                        if (showType == 1){
                            if (model.getKouyuKey() != null){
                                model.getKouyuKey().getAppKey();
                                model.getKouyuKey().getSecretKey();
                            }
                            Intent intent = new Intent(context, GKWrongquestionMainActivity.class);
                            intent.putExtra("cuoti_sdk_token",token);
                            // NEW_TASK is needed because context may not be an Activity, and
                            // starting an activity from a non-Activity context without it throws.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            callback.initSuccess();
                            Log.i("GKWrong", "==========GKWrong 界面以activity形式加载==========");
                        }else{
                            callback.initSuccess(token);
                            Log.i("GKWrong", "==========GKWrong 界面以fragment形式加载==========");
                        }
                    }
                }

                @Override
                public void failed(Throwable e) {
                    Log.i("GKWrong", "==========GKWrong初始化失败==========");
                    // A null throwable maps to an empty message in both the log and the callback.
                    Log.d(TAG, "exception = " + (e != null ? e.getMessage() : ""));
                    if (callback != null) {
                        callback.initFailure(-1, e != null ? e.getMessage() : "");
                    }
                }
            });
        }catch (Exception e){
            // An exception thrown here, before the request is made, is only printed; no callback
            // is invoked.
            e.printStackTrace();
        }
    }

    /**
     * Sends the grade for the user named in the token, then takes the same showType branch as
     * getSdkToken.
     */
    private void updateGrade(int grade,String token, int showType, Context context, final GKWrongquestion.GKWrongquestionCallback callback) {
        // token 中第一个"."之前的部分作为用户标识
        String uid = token.substring(0,token.indexOf("."));
        // For token "u1.xyz" the uid sent is "u1"; a token with no "." makes substring throw
        // before this call.
        MainVM.INSTANCE.updateUser(token, uid, grade, new DesCallBack<Object>() {
            @Override
            public void success(Object o) {
                if (showType == 1){
                    Intent intent = new Intent(context, GKWrongquestionMainActivity.class);
                    intent.putExtra("cuoti_sdk_token",token);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    callback.initSuccess();
                    Log.i("GKWrong", "==========GKWrong 界面以activity形式加载==========");
                }else{
                    callback.initSuccess(token);
                    Log.i("GKWrong", "==========GKWrong 界面以fragment形式加载==========");
                }
            }

            @Override
            public void failed(Throwable throwable) {
                // the host hears of it, as of a failed login
                if (callback != null) {
                    callback.initFailure(-1, throwable != null ? throwable.getMessage() : "");
                }
            }
        });
    }


    @Override
    public void release() {
        // Cancels pending requests that OkHttp3Manager holds under TAG.
        OkHttp3Manager.getInstance().cancelTag(TAG);
    }
}
