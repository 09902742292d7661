/*
 * Wraps the native SSound speech-evaluation library for Android. It builds the JSON for engine
 * creation and for each evaluation, creates the native engine on a single-thread executor, feeds
 * it recorded, caller-supplied or file audio, and forwards native results and lifecycle events to
 * a ResultListener. The required order is: configure fields and call setNewCfg/setStartCfg, then
 * createEngine (which may detour through an HttpDNS2 lookup that calls back into
 * httpDNSDataSuccess or httpDNSDataFail), wait for onReady, start a session, stop or cancel it,
 * and finally delete. The shared state is the native handle mEngineState, the two config objects,
 * mIsEngineInitSuccess and the busy flag mIsRecordStop. Subclasses interpret each result JSON in
 * ssoundCallBack.
 */
package com.xs;

import app.callback.HttpDnsCallback;
import app.dns.cache.DnsCache;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.constraint.AudioTypeEnum;
import com.constraint.AudioTypeForEvaEnum;
import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;
import com.constraint.QuestionTypeEnum;
import com.constraint.ResultBody;
import com.tt.SSound;
import com.xs.dynvisit.HttpDNS2;
import com.xs.impl.AudioErrorCallback;
import com.xs.impl.EvalReturnRequestIdCallback;
import com.xs.impl.EvalReturnTokenIdCallback;
import com.xs.impl.OnCompressAudioStreamCallback;
import com.xs.impl.OnRealTimeResultListener;
import com.xs.impl.ResultListener;
import com.xs.impl.SEIpCallback;
import com.xs.impl.UploadLogListener;
import com.xs.impl.WarrantIdNeedUpdateCallback;
import com.xs.record.StreamAudioPlayer;
import com.xs.record.StreamAudioRecorder;
import com.xs.record.XSAudioRecorder;
import com.xs.res.NativeResource;
import com.xs.utils.AiUtil;
import com.xs.utils.AuthorityUtils;
import com.xs.utils.LocalLog;
import com.xs.utils.LogUtil;
import com.xs.utils.MD5Utils;
import com.xs.utils.MuteUtils;
import com.xs.utils.NetWorkUtil;
import com.xs.utils.UploadLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base engine; it implements HttpDnsCallback so the HttpDNS2 lookup started in
 * createEngine can report its address back here and trigger engine creation.
 */
public abstract class BaseSingEngine implements HttpDnsCallback {
    protected final static String TAG = "BaseSingEngine";
    private final static long SD_AVAILABLE_SIZE = 30L;
    /** 版本号 */
    private final String VERSIONNAME = "2.0.8";
    /** 引擎调用类型 默认是云端 */
    protected CoreProvideTypeEnum mCoreProvideTypeEnum = CoreProvideTypeEnum.CLOUD;
    /** wav音频的保存路径 */
    protected String mAudioPath;
    /**
     * Target of every notify* helper; delete sets it to null, after which all later events are
     * silently dropped.
     */
    protected ResultListener mResultListener;
    /**
     * Decides the extension added to the local recording path and the type flag passed to the
     * recorder (see getAudioType).
     */
    protected AudioTypeEnum mAudioType = AudioTypeEnum.WAV;
    /**
     * Sent as audio.audioType in the start config; addMute also only injects silence when this is
     * WAV.
     */
    protected AudioTypeForEvaEnum mAudioTypeForEva = AudioTypeForEvaEnum.WAV;
    /**
     * Invoked from the start methods when the warrant id is within mAuthTipTime seconds of expiry
     * but not yet inside the hard mAuthTimeOutTime window.
     */
    protected WarrantIdNeedUpdateCallback mWarrantIdNeedUpdateCallback;
    /** waId过期时间 */
    protected long mAuthTimeout;
    /** 授权Id */
    protected String mWarrantId;
    /** warrantId超时提示提前量 */
    protected long mAuthTipTime = 900;
    /** warrantId超时判定提前量 */
    protected long mAuthTimeOutTime = 10;
    /** 用户离线压缩包名称 */
    protected String mZipResourceName;
    /**
     * Copied into the native resource config as authenServer only when it is non-empty.
     */
    protected String authenServer;
    protected AudioErrorCallback mAudioErrorCallback;
    protected SEIpCallback mSEIpCallback;
    /**
     * Written verbatim into cloud.enableAsync when the cloud part of the init config is built.
     */
    protected int enableAsync;
    /**
     * Written verbatim into the start config as enableContonative; 0 unless setEnableContonative
     * changes it.
     */
    protected int enableContonative = 0;
    /**
     * Selects which offline bin files are registered (English, Chinese or both) and the default
     * resource zip name.
     */
    protected OffLineSourceEnum mOffLineEnum = OffLineSourceEnum.SOURCE_EN;
    /**
     * When true, notifyEnd writes a line to the local error log for every end result whose code is
     * non-zero.
     */
    protected boolean mIsWriteLog = false;
    /** 是否使用VAD */
    protected boolean mUseVad = false;
    /**
     * Deprecated twin of mEvalReturnRequestId; both receive the same trimmed session id at each
     * start.
     */
    protected EvalReturnTokenIdCallback mEvalReturnTokenId;
    protected EvalReturnRequestIdCallback mEvalReturnRequestId;

    /**
     * Only read by the deprecated playR overload, which stops the native session when this is
     * null.
     */
    protected StreamAudioRecorder mStreamAudioRecorder = null;
    /**
     * Assigned only after ssound_new succeeds in newEngine, so the playback methods rely on the
     * engine having been created first.
     */
    protected StreamAudioPlayer mStreamAudioPlayer = null;

    /** 是否开启资源check功能 */
    protected boolean mNeedCheckResource = false;

    /** 是否使用HttpDNS获取的地址创建引擎 */
    protected boolean mIsUseNewEngine = false;

    /**
     * Created only for non-test accounts in AUTO or CLOUD mode; updateWssUrl asks it to refresh
     * the address and delete detaches this engine from it.
     */
    protected HttpDNS2 mHttpDNS;
    /** 初始化成功标志 */
    protected boolean mIsEngineInitSuccess = false;
    /**
     * Must be supplied through setNewCfg before createEngine runs, because the cloud, native and
     * vad sections are put into this object in place.
     */
    protected JSONObject mNewCfg = null;
    /**
     * Must be supplied through setStartCfg before any start; it is mutated in place
     * (coreProvideType, vad, feedback), and the cloud time limits in playR read its
     * request.coreType.
     */
    protected JSONObject mStartCfg = null;
    /** 测试环境地址 */
    protected String mTestServerAPI = "wss://" + HttpDNS2.NATIVE_URLS_DEBUG[6];
    /**
     * Fallback address used in NATIVE mode and when the HttpDNS lookup fails; setServerAPI
     * replaces it.
     */
    protected String mServerAPI = "wss://" + HttpDNS2.NATIVE_URLS_DEBUG[0];
    /** 标记评测过程中需要停止引擎 */
    protected boolean mINeedStopEngine = false;
    /** 底层引擎的句柄 */
    protected long mEngineState = 0;
    /**
     * The application context is stored rather than the caller's context, so the engine does not
     * keep an Activity reachable.
     */
    protected Context mContext;
    /**
     * Directory produced by unzipping the offline resources; its eval/bin subfolder is scanned for
     * model files.
     */
    protected String mLocalResourcePath = null;
    /**
     * When non-empty it is the unzip target directory; it is reset to empty after the first unzip
     * failure so the retry and later calls use the default location.
     */
    protected String mUserNativeZipPath = null;
    /**
     * Cached VAD resource path taken from assets; it is re-extracted on every engine build while
     * resource checking is enabled.
     */
    protected String mAvdLocalPath = null;
    /**
     * When true an HttpDNS address is used as plain ws on port 8080 instead of wss.
     */
    protected boolean mIsEnableWS = false;
    /**
     * Added as audio.compress only when non-empty.
     */
    protected String mCompress;
    /**
     * Set by buildInitJson; a leading "t" marks a test account, and createEngine turns a null or
     * empty key into "" so that startsWith check cannot fail.
     */
    protected String mAppKey;
    /** 是否正在录音评测中 */
    protected volatile boolean mIsRecordStop = false;

    /** 前端点超时长度 */
    protected long mFrontVadTime = 2000;

    /** 后端点超时长度 */
    protected long mBackVadTime = 2000;
    /**
     * Single-thread executor, so engine creation, recorder-driven start and the deprecated queued
     * feeds run one at a time in submission order.
     */
    protected ExecutorService mExecutorService;

    /**
     * Unzips and verifies the offline resource package; its unzip-error listener reports code
     * 70013.
     */
    protected ZipMD5Manager mZipMD5Manager;
    /**
     * Copied into the init JSON as logEnable.
     */
    protected long mLogEnable = 1;
    /**
     * Copied into the init JSON as logLevel.
     */
    protected long mLogLevel = 3;
    /**
     * Copied into the start JSON as audio.saveAudio.
     */
    protected int mSaveAudio = 0;

    /** 初始化默认的超时时间 */
    protected long mDefaultConnectTimeout = 20;
    /** 初始化默认的评测超时时间 */
    protected long mDefaultServerTimeout = 60;
    /** 评测所用的引擎类型标记 */
    protected String mResultTag;
    /** 评测稳定性标志 */
    protected boolean mEvalStability = false;
    /**
     * Receives the binary messages of a native session: each non-empty chunk is passed on, and an
     * empty or null buffer signals the end of the stream.
     */
    protected OnCompressAudioStreamCallback onCompressAudioStreamCallback;
    /**
     * Path of the latest recording with its extension ensured; returned by getWavPath and used by
     * the no-argument playback methods.
     */
    protected String mLastRecordPath;

    /** 录音源 */
    protected int mAudioSource = 1;
    /** 采样率 */
    protected long mSampleRate = 16000;
    /** 采样精度 */
    protected int mSampleBytes = 2;
    /** 声道数 */
    protected int mChannel = 1;
    /** 是否返回音量 */
    protected int mVolume = 1;

    /**
     * Starts one native session from mStartCfg; the native call writes the session id into
     * request_id. JSON messages go to ssoundCallBack keyed by the callback's session id, and
     * binary messages go to the compressed-stream callback. The native return code is passed back
     * (0 means started) and any exception maps to -1, so callers must check for non-zero before
     * recording or feeding.
     */
    private int SSoundStart(byte[] request_id) {
        LogUtil.w(TAG, "SSoundStart");
        try {
            // Clears the stop request that updateWssUrl may have left from the previous session;
            // otherwise the first fed chunk of this session would call stop().
            mINeedStopEngine = false;
            log_thread("ssound_ssound_start_test", Thread.currentThread().getId());
            int ret = SSound.ssound_start(mEngineState, mStartCfg.toString(), request_id,
                    new SSound.ssound_callback() {
                        public int run(byte[] sessionId, int type, byte[] response, int len) {
                            log_thread("ssound_ssound_start", Thread.currentThread().getId());
                            if (type == SSound.SSOUND_MESSAGE_TYPE_JSON) {
                                /* result */
                                String json = new String(response, 0, len).trim();
                                // An empty result is only logged through the native log; it is
                                // still passed to ssoundCallBack as an empty string.
                                if (json.isEmpty()) {
                                    SSound.ssound_log(mEngineState, " empty result：" + json);
                                }
                                String tokenId = getRequestIdByCloud(sessionId);
                                ssoundCallBack(tokenId, json);
                            } else if (type == SSound.SSOUND_MESSAGE_TYPE_BIN) {
                                if (response != null && len != 0) {
                                    if (onCompressAudioStreamCallback != null) {
                                        onCompressAudioStreamCallback.onCompressAudioStream(response, len);
                                    }
                                } else {
                                    if (onCompressAudioStreamCallback != null) {
                                        onCompressAudioStreamCallback.onCompressAudioStreamEnd();
                                    }
                                }

                            }
                            // The callback returns 0 for every message type.
                            return 0;
                        }
                    }, mContext);
            // A failed start asks the recorder to stop; in the recorder path the recorder has not
            // been started yet at this point.
            if (ret != 0) {
                stop();
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Initialisation order: store the application context, set up the local error log, point the
     * recording path at files/record/, create files/crash.txt for native crash output, then the
     * zip manager and the executor. The executor must exist before createEngine or start is
     * called, since both submit work to it.
     */
    protected BaseSingEngine(Context context) {
        LogUtil.w(TAG, "BaseSingEngine Structure");
        mContext = context.getApplicationContext();
        initLocalLog(context);
        String defaultPath = getWavDefaultPath(context);
        setWavPath(defaultPath);
        /* 配置获取底层崩溃的日志 */
        String crashPath = AiUtil.getFilesDir(context.getApplicationContext()).getPath() + "/crash.txt";
        AiUtil.createFile(crashPath);
        mZipMD5Manager = new ZipMD5Manager(mContext);
        mZipMD5Manager.setOnUzipErrorListener(new ZipMD5Manager.OnUnzipError() {
            @Override
            public void unZipError() {
                // Raised when unzipping cannot complete for lack of space; it reaches the listener
                // through the normal onEnd path.
                buildEndResult(70013, "space is not enough");
            }
        });
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    /**
     * 设置缓存文件的保存路径
     *
     * @param audioPath 缓存路径
     */
    public void setWavPath(String audioPath) {
        // The path may be a directory or a full file name ending in .wav, .pcm or .m;
        // getRecordFilePathV1 treats the two cases differently.
        LogUtil.w(TAG, "setWavPath: " + audioPath);
        mAudioPath = audioPath;
    }

    public String getWavPath() {
        // Returns the last recording's path, not the configured directory; it stays null until a
        // recorder-driven start has opened a native session.
        return mLastRecordPath;
    }

    /**
     * 构建初始化配置JSON
     */
    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        // The secret key is never written to the log; only the app key is.
        LogUtil.w(TAG, "buildInitJson appKey: " + appKey + "  secretKey: ***");
        if (appKey == null || secretKey == null) {
            buildEndResult(60000, "please check your appKey,secretKey");
        }
        // Stored because isTestAccount and checkAccountAndEnvironment read it later to pick and
        // validate the server address.
        mAppKey = appKey;
        /** 配置获取底层崩溃的日志 */
        String crashPath = AiUtil.getFilesDir(mContext.getApplicationContext()).getPath() + "/crash.txt";
        // prof sends native crash output to the same files/crash.txt that the constructor created.
        JSONObject prof = new JSONObject();
        prof.put("enable", 1);
        prof.put("output", crashPath);
        /* 配置字符串 */
        JSONObject initObject = new JSONObject();
        // @formatter:off
        initObject
                .put("appKey", mAppKey)
                .put("secretKey", secretKey)
                .put("logEnable", mLogEnable)
                .put("logLevel", mLogLevel)
                .put("prof", prof);
        // @formatter:on
        return initObject;
    }

    /**
     * 构建开始评测配置JSON
     */
    public JSONObject buildStartJson(String userId, JSONObject requestJson) throws JSONException {
        // The result has the shape {coreProvideType, soundIntensityEnable, enableRetry:1,
        // enableContonative, app:{userId, deviceId, warrantId?}, audio:{saveAudio, audioType,
        // sampleRate, sampleBytes, channel, compress?}, request}. It is only returned; mStartCfg
        // comes solely from setStartCfg.
        LogUtil.w(TAG, "buildStartJson UserId: " + userId + "  request: " + requestJson);
        // A missing user id becomes "guest", and it is trimmed when stored.
        if (userId == null)
            userId = "guest";
        JSONObject startObject = new JSONObject();
        JSONObject audioObject = new JSONObject();
        JSONObject appObject = new JSONObject();
        appObject.put("userId", userId.trim());
        // The device id is stable across runs because getUid caches it in DnsCache.
        appObject.put("deviceId", getUid());
        // This mutates the caller's request object in place, adding attachAudioUrl=1.
        if (requestJson != null)
            requestJson.put("attachAudioUrl", 1);
        // @formatter:off
        audioObject.put("saveAudio", mSaveAudio)
                .put("audioType", mAudioTypeForEva.getValue())
                .put("sampleRate", mSampleRate)
                .put("sampleBytes", mSampleBytes)
                .put("channel", mChannel);
        if (!TextUtils.isEmpty(mCompress)) {
            audioObject.put("compress", mCompress);
        }
        if (!TextUtils.isEmpty(mWarrantId)) {
            appObject.put("warrantId", mWarrantId);
        }
        // coreProvideType may still be "auto" here; selectServerTypeWhenAuto overwrites it in
        // mStartCfg at each start.
        startObject
                .put("coreProvideType", mCoreProvideTypeEnum.getValue())
                .put("soundIntensityEnable", mVolume)
                .put("enableRetry", 1)
                .put("enableContonative", enableContonative)
                .put("app", appObject)
                .put("audio", audioObject)
                .put("request", requestJson);
        // @formatter:on
        return startObject;
    }

    /**
     * 日志输出
     */
    private void log(String msg) {
        LogUtil.e(TAG, msg);
    }

    /**
     * 输出当前线程ID
     */
    private void log_thread(String key, long tid) {
        LogUtil.e(key, "线程ID：" + tid);
    }

    /**
     * Synchronous feed used both for recorder chunks and for custom audio. In cloud mode each
     * coreType has a maximum length measured from mStartRecordTimeStamp: en word 18 s, en sent 38
     * s, en pred 295 s, cn word 18 s, cn sent 295 s, cn pred 295 s. The chunk is always fed first;
     * then, once the limit is reached, onRecordLengthOut fires again for every later chunk. For
     * example, an en word session begun at T feeds a chunk at T+18000 ms and then notifies. Native
     * mode and other coreTypes simply feed.
     */
    private void playR(byte[] data, int size) {
        LogUtil.w(TAG, "playR");
        if (mResultTag != null && mResultTag.equals(CoreProvideTypeEnum.CLOUD.getValue())) {
            // Needs a request object in mStartCfg; optString returns "" when coreType is absent,
            // so no limit applies in that case.
            String coreType = mStartCfg.optJSONObject("request").optString("coreType");
            // Refreshed on every cloud chunk, so it holds the time of the latest chunk rather than
            // of the stop.
            mStopRecordTimeStamp = System.currentTimeMillis();
            if (coreType != null && coreType.equals(QuestionTypeEnum.EN_WORD_SCORE.getValue())) {
                ssoundFeed(data, size);
                if ((mStopRecordTimeStamp - mStartRecordTimeStamp) < 18000L) {
                    return;
                }
                log("record timeout : en word");
                notifyRecordLengthOut();
                return;
            } else if (coreType != null && coreType.equals(QuestionTypeEnum.EN_SENT_SCORE.getValue())) {
                ssoundFeed(data, size);
                if ((mStopRecordTimeStamp - mStartRecordTimeStamp) < 38000L) {
                    return;
                }
                log("record timeout : en sent");
                notifyRecordLengthOut();
                return;
            } else if (coreType != null && coreType.equals(QuestionTypeEnum.EN_PRED_SCORE.getValue())) {
                ssoundFeed(data, size);
                if ((mStopRecordTimeStamp - mStartRecordTimeStamp) < 295000L) {
                    return;
                }
                log("record timeout : en pred");
                notifyRecordLengthOut();
                return;
            } else if (coreType != null && coreType.equals(QuestionTypeEnum.CN_WORD_SCORE.getValue())) {
                ssoundFeed(data, size);
                if ((mStopRecordTimeStamp - mStartRecordTimeStamp) < 18000L) {
                    return;
                }
                log("record timeout : cn word");
                notifyRecordLengthOut();
                return;
            } else if (coreType != null && coreType.equals(QuestionTypeEnum.CN_SENT_SCORE.getValue())) {
                ssoundFeed(data, size);
                if ((mStopRecordTimeStamp - mStartRecordTimeStamp) < 295000L) {
                    return;
                }
                log("record timeout : cn sent");
                notifyRecordLengthOut();
                return;
            } else if (coreType != null && coreType.equals(QuestionTypeEnum.CN_PRED_SCORE.getValue())) {
                ssoundFeed(data, size);
                if ((mStopRecordTimeStamp - mStartRecordTimeStamp) < 295000L) {
                    return;
                }
                log("record timeout : cn pred");
                notifyRecordLengthOut();
                return;
            }
        }
        ssoundFeed(data, size);
    }

    /**
     * Queued variant: without a stream recorder it flips the recording flag off and stops the
     * native session. Only the three English limits are checked, and checking does not end the
     * feed; the chunk is then queued together with the end flag.
     */
    @Deprecated
    private void playR(final byte[] data, final int size, final AtomicBoolean recording,
                       final int flag) {
        LogUtil.w(TAG, "playR");
        if (mStreamAudioRecorder == null) {
            if (recording != null) {
                recording.compareAndSet(true, false);
            }
            stopNative();
            return;
        }
        if (mResultTag != null && mResultTag.equals(CoreProvideTypeEnum.CLOUD.getValue())) {
            String coreType = mStartCfg.optJSONObject("request").optString("coreType");
            mStopRecordTimeStamp = System.currentTimeMillis();
            if (coreType != null && coreType.equals(QuestionTypeEnum.EN_WORD_SCORE.getValue())) {
                if ((mStopRecordTimeStamp - mStartRecordTimeStamp) >= 18000L) {
                    log("record timeout : word");
                    notifyRecordLengthOut();
                }
            } else if (coreType != null && coreType.equals(QuestionTypeEnum.EN_SENT_SCORE.getValue())) {
                if ((mStopRecordTimeStamp - mStartRecordTimeStamp) >= 38000L) {
                    log("record timeout : sent");
                    notifyRecordLengthOut();
                }
            } else if (coreType != null && coreType.equals(QuestionTypeEnum.EN_PRED_SCORE.getValue())) {
                if ((mStopRecordTimeStamp - mStartRecordTimeStamp) >= 295000L) {
                    log("record timeout : pred");
                    notifyRecordLengthOut();
                }
            }
        }
        ssoundFeed(data, size, flag);
    }

    protected void notifyPlayComplected() {
        if (null != mResultListener) {
            mResultListener.onPlayCompeleted();
        }
    }

    protected void notifyRecordStop() {
        if (mResultListener != null) {
            mResultListener.onRecordStop();
        }
    }

    protected void notifyBegin() {
        if (mResultListener != null) {
            mResultListener.onBegin();
        }
    }

    /**
     * Real-time partial results reach only listeners that also implement OnRealTimeResultListener;
     * plain ResultListeners never see them.
     */
    protected void notifyRealTimeEval(JSONObject rstJson) {
        if (mResultListener != null && mResultListener instanceof OnRealTimeResultListener) {
            OnRealTimeResultListener l = (OnRealTimeResultListener) mResultListener;
            l.onRealTimeEval(rstJson);
        }
    }

    protected void notifyReady() {
        if (mResultListener != null) {
            mResultListener.onReady();
        }
    }

    protected void notifyRecordLengthOut() {
        if (mResultListener != null) {
            mResultListener.onRecordLengthOut();
        }
    }

    protected void notifyUpdateVolume(int volume) {
        if (mResultListener != null) {
            mResultListener.onUpdateVolume(volume);
        }
    }

    protected void notifyFrontVadTimeOut() {
        if (mResultListener != null) {
            mResultListener.onFrontVadTimeOut();
        }
    }

    protected void notifyBackVadTimeOut() {
        if (mResultListener != null) {
            mResultListener.onBackVadTimeOut();
        }
    }

    protected void notifyRecordingBuffer(byte[] data, int size) {
        if (mResultListener != null) {
            mResultListener.onRecordingBuffer(data, size);
        }
    }

    protected void notifyResult(JSONObject result) {
        if (mResultListener != null) {
            LogUtil.e(TAG, "notifyResult: ");
            mResultListener.onResult(result);
        }
    }

    /**
     * Extracts errId and error from a result string, defaulting to -1 and "" when they are absent
     * or the JSON does not parse. The raw string is kept in the body and the id fields start
     * empty. For example, {"errId":0} gives code 0 with message "".
     */
    protected ResultBody preaseResultJson(String json) {
        int errId = -1;
        String error = "";
        try {
            JSONObject resultJson = new JSONObject(json);
            if (resultJson.has("errId")) {
                errId = resultJson.optInt("errId");
            }
            if (resultJson.has("error")) {
                error = resultJson.optString("error");
            }
        } catch (Exception e) {
        }
        ResultBody resultBody = new ResultBody();
        resultBody.setApplicationId("");
        resultBody.setRecordId("");
        resultBody.setCode(errId);
        resultBody.setMessage(error);
        resultBody.setRequestId("");
        resultBody.setJson(json);
        return resultBody;
    }

    /**
     * Epoch milliseconds of the latest cloud chunk; playR compares it with the start time.
     */
    protected long mStopRecordTimeStamp;
    /**
     * Set when the recorder reports it has begun, or directly in startWithCustomAudio; all length
     * limits count from here.
     */
    protected long mStartRecordTimeStamp;

    /**
     * Runs on the single executor, so chunks are fed in submission order. After feeding, flag 101
     * stops and flag 102 cancels the native session, which lets the last chunk carry the end
     * action. Nothing is queued once the executor is shut down.
     */
    private void ssoundFeed(final byte[] data, final int size, final int flag) {
        LogUtil.w("ssoundFeed", "end flag: " + flag + "  data: " + Arrays.toString(data));
        if (mExecutorService.isShutdown())
            return;
        mExecutorService.execute(new Runnable() {
            public void run() {
                notifyRecordingBuffer(data, size);
                if (SSound.ssound_feed(mEngineState, data, size) != 0) {
                    stop();
                }
                log_thread("ssound_feed", Thread.currentThread().getId());
                {
                    if (flag == 101) {
                        stopNative();
                    } else if (flag == 102) {
                        cancelNative();
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread; a feed error or a pending stop request from updateWssUrl makes
     * the recorder stop, which in turn stops the native session through onRecordStop.
     */
    private void ssoundFeed(final byte[] data, final int size) {
        notifyRecordingBuffer(data, size);
        if (SSound.ssound_feed(mEngineState, data, size) != 0
                || mINeedStopEngine/* 此处成员变量表示是否需要调用底层stop */) {
            stop();
        }
    }

    /**
     * Blocks until the native stop returns, logging how long it took; a non-zero return is
     * reported as end code 70002.
     */
    private void stopNative() {
        LogUtil.w(TAG, "stopNative");
        long startTime = System.currentTimeMillis();
        LogUtil.e(TAG, "stopNative: start   : " + startTime);
        int ret = SSound.ssound_stop(mEngineState);
        long endTIme = System.currentTimeMillis();
        LogUtil.e(TAG, "stopNative:  end    : " + (endTIme - startTime));
        if (ret != 0) {
            buildEndResult(70002, "engine stop error");
        }
        log_thread("ssound_stop", Thread.currentThread().getId());
    }

    /**
     * Native cancel; a non-zero return is reported as end code 70003.
     */
    private void cancelNative() {
        LogUtil.w(TAG, "cancelNative");
        int ret = SSound.ssound_cancel(mEngineState);
        if (ret != 0) {
            buildEndResult(70003, "cancel error");
        }
        log_thread("ssound_cancel", Thread.currentThread().getId());
    }

    /**
     * Static pass-through to the shared UploadLogUtil instance; it needs no engine.
     */
    public static void uploadLog(Context context, String appKey, String logInfo, UploadLogListener listener) {
        UploadLogUtil.getInstance().uploadLog(context, appKey, logInfo, listener);
    }

    protected void buildEndResult(int code, String message) {
        // With no session id available, the request id becomes "empty" (see getRequestIdByCloud).
        buildEndResult(code, message, getRequestIdByCloud(null));
    }

    protected void buildEndResult(int code, String message, String requestId) {
        ResultBody resultBody = new ResultBody();
        resultBody.setCode(code);
        resultBody.setMessage(message);
        resultBody.setRequestId(requestId);
        notifyEnd(resultBody);
    }

    /**
     * Builds the body from a native result string, then overrides its empty request id with the
     * given session id.
     */
    protected void buildEndResult(String requestId, String json) {
        ResultBody resultBody = preaseResultJson(json);
        resultBody.setRequestId(requestId);
        notifyEnd(resultBody);
    }

    /**
     * Single exit for end results. With local logging on, any non-zero code writes a line holding
     * the version, code, message, both configs, the Android release and the device model before
     * the listener's onEnd is called.
     */
    protected void notifyEnd(ResultBody resultBody) {
        if (mIsWriteLog) {
            if (resultBody.getCode() != 0) {
                /* 输出日志 */
                String log = String.format(
                        "version:%s;\terrorCode:%d;\terrorMsg:%s;\t"
                                + "initCfg:%s;\tstartCfg:%s;\tsystem:%s;\tmodel:%s",
                        VERSIONNAME, resultBody.getCode(), resultBody.getMessage(), mNewCfg,
                        mStartCfg, Build.VERSION.RELEASE, Build.MODEL);
                LocalLog.e(TAG, log);
            }
        }
        if (mResultListener != null) {
            mResultListener.onEnd(resultBody);
        }
    }

    /**
     * Example: mAudioPath "/a/record" with name "abc" in WAV mode becomes "/a/record/abc.wav"; the
     * trailing slash is added to the stored field itself.
     */
    private String getRecordFilePath(String audioName) {
        LogUtil.w(TAG, "getRecordFilePath: " + audioName);
        if (!mAudioPath.endsWith("/")) {
            mAudioPath = mAudioPath + "/";
        }
        return mAudioPath + audioName + "." + mAudioType.getValue();
    }

    /**
     * If mAudioPath already names a .wav, .pcm or .m file it is returned unchanged, so each
     * session writes over the same file. Otherwise it is treated as a directory (a separator is
     * appended to the field) and the session id is appended without any extension, e.g.
     * "/a/record/" + "abc" → "/a/record/abc".
     */
    private String getRecordFilePathV1(String audioName) {
        if (mAudioPath.endsWith("." + AudioTypeEnum.WAV.getValue())
                || mAudioPath.endsWith("." + AudioTypeEnum.PCM.getValue())
                || mAudioPath.endsWith(".m")) {
            return mAudioPath;
        }
        if (!mAudioPath.endsWith(File.separator)) {
            mAudioPath = mAudioPath + File.separator;
        }
        return mAudioPath + audioName;
    }

    public void setUserNativeZipPath(String userNativeZipPath) {
        LogUtil.w(TAG, "setUserNativeZipPath: " + userNativeZipPath);
        this.mUserNativeZipPath = userNativeZipPath;
    }

    /**
     * Adds the mAudioType extension unless the name already ends in .wav, .pcm or .m; for example
     * "/a/record/abc" becomes "/a/record/abc.wav" in WAV mode.
     */
    private String getLastRecordFilePath(String audioName) {
        if (!audioName.endsWith("." + AudioTypeEnum.WAV.getValue())
                && !audioName.endsWith("." + AudioTypeEnum.PCM.getValue())
                && !audioName.endsWith(".m")) {
            return audioName + "." + mAudioType.getValue();
        }
        return audioName;
    }

    /**
     * 判断账号和环境地址是否匹配
     *
     * @param initCfg 云端地址
     * @return true 表示匹配成功，false表示账号和环境不匹配
     */
    private boolean checkAccountAndEnvironment(String initCfg) {
        if (mCoreProvideTypeEnum == CoreProvideTypeEnum.NATIVE) {
            return true;
        }
        if (!TextUtils.isEmpty(mAppKey) && !isTestAccount()) {
            if (initCfg.contains("trial")) {
                buildEndResult(70016, " The account does not match the environment");
                return false;
            }
        } else if (!TextUtils.isEmpty(mAppKey) && isTestAccount()) {
            if (!initCfg.contains("trial")) {
                buildEndResult(70016, " The account does not match the environment");
                return false;
            }
        }
        return true;
    }

    /**
     * 创建引擎
     */
    private void newEngine(boolean useNew, final String initCfg) {
        mIsUseNewEngine = useNew;
        if (mSEIpCallback != null) {
            mSEIpCallback.onSEIp(initCfg);
        }
        LogUtil.w(TAG, "newEngine");
        if (mExecutorService.isShutdown())
            return;
        if (!checkAccountAndEnvironment(initCfg)) {
            return;
        }
        mExecutorService.execute(new Runnable() {

            public void run() {
                try {
                    log("before buildEngine");
                    buildEngineJson(initCfg);
                    log("after buildEngine and before buildAvd");
                    buildAvdInitJson();
                    log("after buildAvd and before ssound_new");
                    log("NewCfg" + mNewCfg.toString());
                    mEngineState = SSound.ssound_new(mNewCfg.toString(), mContext);
                    log("after ssound_new");
                    if (mEngineState == 0) {
                        buildEndResult(60001, " init fail, please check param");
                        return;
                    }

                    mStreamAudioPlayer = StreamAudioPlayer.getInstance();
                    // 告诉调用者引擎初始配置成功，可以发起请求了。
                    mIsEngineInitSuccess = true;
                    notifyReady();
                    log_thread("ssound_new", Thread.currentThread().getId());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 工作模式是AUTO（自适应）时，在开始评测前根据网络选择引擎：有网络走CLOUD，无网络走NATIVE
     */
    private void selectServerTypeWhenAuto() {
        LogUtil.w(TAG, "selectServerTypeWhenAuto");
        try {
            if (mCoreProvideTypeEnum == CoreProvideTypeEnum.CLOUD) {
                mResultTag = CoreProvideTypeEnum.CLOUD.getValue();
                return;
            } else if (mCoreProvideTypeEnum == CoreProvideTypeEnum.NATIVE) {
                mResultTag = CoreProvideTypeEnum.NATIVE.getValue();
                return;
            }
            if (!NetWorkUtil.getInstance().isConnected(mContext)) {
                mStartCfg.put("coreProvideType", CoreProvideTypeEnum.NATIVE.getValue());
                mResultTag = CoreProvideTypeEnum.NATIVE.getValue();
            } else {
                mStartCfg.put("coreProvideType", CoreProvideTypeEnum.CLOUD.getValue());
                mResultTag = CoreProvideTypeEnum.CLOUD.getValue();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建Engine，如果是HTTPDNS 默认就拿HTTPDNS去获取IP，如果不是就走自己配的IP或者域名
     */
    public void createEngine() {
        // Null or empty keys become "" so isTestAccount's startsWith call has a string to test.
        if (TextUtils.isEmpty(mAppKey))
            mAppKey = "";
        // Test accounts go straight to the test address and never use HttpDNS; the result of the
        // lookup below arrives asynchronously through httpDNSDataSuccess or httpDNSDataFail.
        if (isTestAccount()) {
            newEngine(false, mTestServerAPI);
        } else {
            if (mCoreProvideTypeEnum == CoreProvideTypeEnum.AUTO
                    || mCoreProvideTypeEnum == CoreProvideTypeEnum.CLOUD) {
                mHttpDNS = new HttpDNS2(mContext, mAppKey, "HTTPDNS_ACCOUNT_ID");
                // The listener is registered before the lookup starts so that both callbacks reach
                // this engine.
                mHttpDNS.setHttpDnsListener(BaseSingEngine.this);
                if (mHttpDNS != null) {
                    mHttpDNS.getCurrentUsableIp();
                }
            } else {
                newEngine(false, mServerAPI);
            }
        }
    }

    @Override
    public void httpDNSDataSuccess(String ip) {
        LogUtil.w(TAG, "httpDNSDataSuccess ip: " + ip);
        if (mIsEnableWS) {
            newEngine(true, "ws://" + ip + ":8080");
        } else {
            newEngine(true, "wss://" + ip);
        }
    }

    @Override
    public void httpDNSDataFail() {
        LogUtil.w(TAG, "httpDNSDataFail");
        newEngine(false, mServerAPI);
    }

    /**
     * 根据引擎类型构建云端和离线的初始化数据
     *
     * @param initCfg 云端地址
     * @throws JSONException
     */
    private void buildEngineJson(String initCfg) throws JSONException {
        LogUtil.w(TAG, "buildEngineJson");
        if (mCoreProvideTypeEnum == CoreProvideTypeEnum.AUTO) {
            addCloudInitJson(initCfg);
            addNativeInitJson();
        } else if (mCoreProvideTypeEnum == CoreProvideTypeEnum.CLOUD) {
            addCloudInitJson(initCfg);
        } else if (mCoreProvideTypeEnum == CoreProvideTypeEnum.NATIVE) {
            addNativeInitJson();
        }
    }

    /**
     * 构建Websocket相关数据
     *
     * @param initCfg 云端地址
     * @throws JSONException
     */
    private void addCloudInitJson(String initCfg) throws JSONException {
        LogUtil.w(TAG, "addCloudInitJson");
        JSONObject cloudObject = new JSONObject();
        // @formatter:off
        cloudObject
                .put("enable", 1)
                .put("server", initCfg)
                .put("connectTimeout", mDefaultConnectTimeout)
                .put("serverTimeout", mDefaultServerTimeout)
                .put("enableAsync", enableAsync);
        // @formatter:on
        mNewCfg.put("cloud", cloudObject);
    }

    /**
     * 构建离线评测相关数据
     *
     * @throws JSONException
     */
    private void addNativeInitJson() throws JSONException {
        LogUtil.w(TAG, "addNativeInitJson");
        JSONObject nativeObjectPath = buildNativePath();
        mNewCfg.put("native", nativeObjectPath);
    }

    /**
     * 构建用户使用的VAD相关数据，默认是关闭的，如果用户调用了{@link #setOpenVad(boolean, String)} 开启了VAD的话，就会构建VAD相关的数据
     *
     * @throws JSONException
     */
    private void buildAvdInitJson() throws JSONException {
        LogUtil.w(TAG, "buildAvdInitJson");
        if (mUseVad) {
            JSONObject vadData = new JSONObject();
            vadData.put("enable", 1);
            String res = buildAvdPath();
            vadData.put("res", res);
            vadData.put("maxBeginSil", mFrontVadTime / 30L);
            vadData.put("rightMargin", mBackVadTime / 50L);
            mNewCfg.put("vad", vadData);
        }
    }

    /**
     * Extracts the VAD resource from assets on first use, or on every call while resource checking
     * is enabled; otherwise the cached path is reused.
     */
    private String buildAvdPath() {
        LogUtil.w(TAG, "buildAvdPath");
        if (mNeedCheckResource || mAvdLocalPath == null) {
            mAvdLocalPath = AiUtil.getFilePathFromAssets(mContext, NativeResource.vadResourceName);
        }
        return mAvdLocalPath;
    }

    /**
     * Wraps a file path as {"res": path}; a JSONException leaves the object empty.
     */
    private JSONObject buildJsonObject(String path) {
        JSONObject object = new JSONObject();
        try {
            object.put("res", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Starts from shareType and the optional authenServer. SOURCE_BOTN registers both Chinese and
     * English bins, SOURCE_CH only Chinese, and every other value only English.
     */
    private JSONObject getNativeZipResPath(String libPath) {
        JSONObject nativeZipResJson = new JSONObject();
        try {
            nativeZipResJson.put("shareType", mOffLineEnum.getValue());
            if (!TextUtils.isEmpty(authenServer)) {
                nativeZipResJson.put("authenServer", authenServer);
            }
            switch (mOffLineEnum) {
                case SOURCE_BOTN:
                    addResourcePathForCHN(nativeZipResJson, libPath);
                    addResourcePathForENG(nativeZipResJson, libPath);
                    break;
                case SOURCE_CH:
                    addResourcePathForCHN(nativeZipResJson, libPath);
                    break;
                default:
                    addResourcePathForENG(nativeZipResJson, libPath);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.w(TAG, "nativeZipJson: " + nativeZipResJson);
        return nativeZipResJson;
    }

    /**
     * Scans libPath/eval/bin for names starting with "eng" and maps the second dot-separated part:
     * wrd → word.score, snt → sent.score, anything else gets ".score" appended. For example
     * "eng.wrd.bin" becomes key "en.word.score" with res ".../eval/bin/eng.wrd.bin". A missing
     * directory adds nothing, names without a dot are skipped, and a later file with the same key
     * replaces the earlier one.
     */
    private void addResourcePathForENG(JSONObject nativePath, String libPath) {
        try {
            String binPath = libPath + "/eval/bin";
            String[] tmp;
            String type;
            File binFile = new File(binPath);
            File[] files = binFile.listFiles();
            if (files == null)
                return;
            for (int i = 0; i < files.length; ++i) {
                String name = files[i].getName();
                if (name.startsWith("eng")) {
                    tmp = name.split("\\.");
                    if (tmp.length < 2)
                        continue;
                    type = tmp[1];
                    if (TextUtils.equals("wrd", type)) {
                        type = "word.score";
                    } else if (TextUtils.equals("snt", type)) {
                        type = "sent.score";
                    } else {
                        type += ".score";
                    }
                    JSONObject res = buildJsonObject(binPath + "/" + name);
                    nativePath.put("en." + type, res);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same scan as the English version, for names starting with "chn" and keys prefixed "cn."; for
     * example "chn.snt.bin" becomes "cn.sent.score".
     */
    private void addResourcePathForCHN(JSONObject nativePath, String libPath) {
        try {
            String binPath = libPath + "/eval/bin";
            String[] tmp;
            String type;
            File binFile = new File(binPath);
            File[] files = binFile.listFiles();
            if (files == null)
                return;
            for (int i = 0; i < files.length; ++i) {
                String name = files[i].getName();
                if (name.startsWith("chn")) {
                    tmp = name.split("\\.");
                    if (tmp.length < 2)
                        continue;
                    type = tmp[1];
                    if (TextUtils.equals("wrd", type)) {
                        type = "word.score";
                    } else if (TextUtils.equals("snt", type)) {
                        type = "sent.score";
                    } else {
                        type += ".score";
                    }
                    JSONObject res = buildJsonObject(binPath + "/" + name);
                    nativePath.put("cn." + type, res);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建离线引擎相关数据
     *
     * @return
     */
    private JSONObject buildNativePath() {
        LogUtil.w(TAG, "buildNativePath");
        String nativeParentPath = makeSureResourcePathNotNull();
        // 解压zip包需要传资源路径以及资源包名称
        mLocalResourcePath = mZipMD5Manager
                .unzipResourceFile(getResourceName(), nativeParentPath, mOffLineEnum,
                        new ZipMD5Manager.DecErrorCallback() {
                            @Override
                            public void decErrorCallback(Exception e) {
                                // Clearing the user path makes makeSureResourcePathNotNull fall
                                // back to the default external location on later builds.
                                mUserNativeZipPath = "";// 清空信息防止下次不会再重复使用
                                //第一次解析失败
                                String errorMsg = e.getMessage();
                                LogUtil.e(TAG, "第一次解析zip资源失败 ： error_msg = " + errorMsg
                                        + " cause = " + e.getCause()
                                        + " LocalizedMessag = " + e.getLocalizedMessage());
                                //第二次解析
                                mLocalResourcePath = mZipMD5Manager
                                        .unzipResourceFile(getResourceName(), mOffLineEnum, new ZipMD5Manager.DecErrorCallback() {
                                            @Override
                                            public void decErrorCallback(Exception e) {
                                                String emsg = e.getMessage();
                                                //第二次解析失败
                                                LogUtil.e(TAG, "第二次解析zip资源失败 ： error_msg = " + emsg
                                                        + " cause = " + e.getCause()
                                                        + " LocalizedMessag = " + e.getLocalizedMessage());
                                                if (mEngineState != 0) {
                                                    delete();
                                                }
                                                buildEndResult(70014, emsg);
                                            }
                                        }).toString();
                            }
                        }).toString();
        JSONObject nativeCfgJson = getNativeZipResPath(mLocalResourcePath);
        LogUtil.e(TAG, "buildNativePath: " + nativeCfgJson.toString());
        return nativeCfgJson;
    }

    /**
     * 开始评测
     */
    public void start() {
        LogUtil.w(TAG, "start");
        if (!mIsEngineInitSuccess) {
            LogUtil.w(TAG, "Engine is reIniting.");
            buildEndResult(60002, "Engine is reIniting.");
            return;
        }
        if (mIsRecordStop) {
            LogUtil.w(TAG, "Please try again later.");
            buildEndResult(70012, "Please try again later.");
            return;
        }
        if (!AuthorityUtils.permissionChecks(mContext, "android.permission.RECORD_AUDIO")) {
            LogUtil.w(TAG, "no record authority");
            buildEndResult(70006, "no record authority");
            return;
        }
        if (isTipWarrantTimeout(true)) {
            LogUtil.w(TAG, "warrantId timeout");
            buildEndResult(70017, "warrantId timeout");
            return;
        } else if (isTipWarrantTimeout(false)) {
            if (mWarrantIdNeedUpdateCallback != null)
                mWarrantIdNeedUpdateCallback.onWarrantIdNeedUpdate();
        }
        mExecutorService.execute(new Runnable() {

            public void run() {
                try {
                    log_thread("start", Thread.currentThread().getId());
                    buildAvdStartJson();
                    selectServerTypeWhenAuto();
                    log(" " + mStartCfg.toString());

                    // The native start writes the session id into this 64-byte buffer; trim
                    // removes the unused NUL bytes, since they are below the space character.
                    byte[] request_id = new byte[64];
                    int i = SSoundStart(request_id);
                    String tokenId = new String(request_id).trim();
                    // Both id callbacks get the id even when the native start failed, before the
                    // return code is checked.
                    notifyEvalTokenId(tokenId);
                    notifyEvalRequestId(tokenId);
                    if (i != 0)
                        return;
                    // The recorder receives the bare path from getRecordFilePathV1, while
                    // mLastRecordPath stores the form with the extension ensured.
                    String tempPath = getRecordFilePathV1(tokenId);
                    mLastRecordPath = getLastRecordFilePath(tempPath);
                    // Silence bytes sized from the sample settings are handed to the recorder
                    // along with the stability flag; a false return ends with 70004.
                    if (!XSAudioRecorder.getInstance().start(mEvalStability, getMuteByte(),
                            tempPath, mAudioSource, getAudioType(), new XSAudioRecorder.OnAudioDataCallback() {
                                @Override
                                public void onCancel() {
                                    LogUtil.w(TAG, "onCancel: ");
                                    // A cancelled recording cancels the native session, frees the
                                    // busy flag and still reports onRecordStop to the listener.
                                    cancelNative();
                                    mIsRecordStop = false;
                                    notifyRecordStop();
                                }

                                @Override
                                public void onCancelQuiet() {
                                    LogUtil.w(TAG, "onCancelQuiet() called");
                                    // A quiet cancel destroys the whole native engine rather than
                                    // just the session.
                                    delete();
                                }

                                @Override
                                public void onRecordStop() {
                                    LogUtil.w(TAG, "onRecordStop() called");
                                    LogUtil.e(TAG, "pcmToWav:   onRecordStop  start  ");
                                    // The native stop blocks until it returns; only then is the
                                    // busy flag cleared and onRecordStop sent.
                                    stopNative();
                                    LogUtil.e(TAG, "pcmToWav:   onRecordStop  stop   ");
                                    mIsRecordStop = false;
                                    notifyRecordStop();
                                }

                                @Override
                                public void onBeginRecorder() {
                                    LogUtil.w(TAG, "onBeginRecorder: ");
                                    notifyBegin();
                                    // The busy flag and the start timestamp are set only once the
                                    // recorder has actually begun, so the length limits count from
                                    // real audio.
                                    mIsRecordStop = true;
                                    mStartRecordTimeStamp = System.currentTimeMillis();
                                }

                                @Override
                                public void onError(int errorCode, String msg) {
                                    LogUtil.w(TAG, "onError 权限错误: " + msg);
                                    if (mAudioErrorCallback != null) {
                                        mIsRecordStop = false;
                                        mAudioErrorCallback.onAudioError(errorCode);
                                    }
                                }

                                @Override
                                public void onAudioData(byte[] data, int size) {
                                    // Recorder chunks are fed synchronously on the recorder's
                                    // callback thread through the time-limited playR.
                                    playR(data, size);
                                }
                            })) {
                        buildEndResult(70004, "StreamAudioRecorder start error");
                    } else {
                        log("success ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * WAV maps to 1 and every other type (PCM included) to 0 for the recorder.
     */
    private int getAudioType() {
        int type = 1;
        switch (mAudioType) {
            case WAV:
                break;
            default:
                type = 0;
                break;
        }
        return type;
    }

    /**
     * With stability mode and WAV evaluation, one silence block from MuteUtils, sized by sample
     * rate, sample bytes and channel count, is fed straight into the native session.
     */
    private void addMute() {
        if (mEvalStability
                && mAudioTypeForEva == AudioTypeForEvaEnum.WAV) {
            byte[] mute = getMuteByte();
            int muteSize = mute.length;
            SSound.ssound_feed(mEngineState, mute, muteSize);
            LogUtil.w(TAG, "writing mute:   " + mute + "  ,length: " + muteSize);
        }
    }

    private byte[] getMuteByte() {
        return MuteUtils.getMuteByte(mSampleRate, mSampleBytes, mChannel);
    }

    /**
     * 对于uid的处理
     * 先读取缓存的uid，没有的话就调用getStrMD5方法生成一个并缓存。
     */
    private String getUid() {
        String cachedUid = DnsCache.getInstance(mContext).getCachedUid();
        if (!TextUtils.isEmpty(cachedUid))
            return cachedUid;
        int random = new Random().nextInt(990000) + 10000;
        String uidSource = "Android" + VERSIONNAME + mAppKey + System.currentTimeMillis() + random;
        LogUtil.e(TAG, uidSource);
        String newUid = MD5Utils.getStrMD5(uidSource);
        DnsCache.getInstance(mContext).saveUid(newUid);
        return newUid;
    }

    /**
     * 对VADJSON数据进行拼装的
     */
    private void buildAvdStartJson() {
        LogUtil.w(TAG, "buildAvdStartJson");
        try {
            if (mUseVad) {
                JSONObject startVadObject = new JSONObject();
                /** 开启VAD */
                startVadObject.put("vadEnable", 1);
                /** JSON结合 */
                mStartCfg.put("vad", startVadObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the native callback thread with the session id and the trimmed JSON of each
     * result; subclasses decide what counts as final and how to notify.
     */
    protected abstract void ssoundCallBack(String tokenId, String json);

    private String getRequestIdByCloud(byte[] sessionId) {
        // A null session id yields the literal "empty".
        if (sessionId == null)
            return "empty";
        return new String(sessionId).trim();
    }

    public void setCompress(String compress) {
        LogUtil.w(TAG, "setCompress: " + compress);
        mCompress = compress;
    }

    /**
     * 设置是否写本地错误日志
     */
    public void setOpenWriteLog(boolean isWriteLog) {
        mIsWriteLog = isWriteLog;
    }

    /**
     * 判断用户是否使用测试账号
     *
     * @return appKey以t开头表示测试账号
     */
    private boolean isTestAccount() {
        // Requires a non-null mAppKey; createEngine normalises it, and checkAccountAndEnvironment
        // only calls this after an emptiness test.
        return (mAppKey.startsWith("t"));
    }

    /**
     * 初始化本地日志输出路径
     */
    protected void initLocalLog(Context context) {
        // Local error lines go to a file named SSError under the app's files directory with the
        // tag evalsdk.
        LogUtil.w(TAG, "initLocalLog");
        LocalLog.setDefalutTag("evalsdk");
        LocalLog.setFileName("SSError");
        LocalLog.switchLog(false, true);
        LocalLog.setLogPath(AiUtil.getFilesDir(context.getApplicationContext()).getPath());
    }

    /**
     * 更新wss 连接地址
     */
    protected void updateWssUrl(String result) {
        // Always requests a stop at the next synchronously fed chunk, even when no refresh
        // follows.
        mINeedStopEngine = true;
        /** 仅在使用HttpDNS获取的地址时更新 */
        if (!mIsUseNewEngine)
            return;
        ResultBody resultBody = preaseResultJson(result);
        // For these result codes an HttpDNS refresh is scheduled and the engine is marked not
        // initialised, so every start is refused with 60002 until newEngine succeeds again.
        if (resultBody.getCode() == 16385 || resultBody.getCode() == 16386
                || resultBody.getCode() == 16387 || resultBody.getCode() == 16388
                || resultBody.getCode() == 16389) {
            if (mHttpDNS != null) {
                mHttpDNS.updateWssUrlWithTimer();
                mIsEngineInitSuccess = false;
            }
        }
    }

    public void disableRealTimeMode() {
        // Removes request.feedback from the start config; nothing happens without a config or a
        // request object.
        if (mStartCfg != null) {
            if (mStartCfg.has("request")) {
                JSONObject requestObject = null;
                try {
                    requestObject = mStartCfg.getJSONObject("request");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requestObject.remove("feedback");
            }
        }
    }

    public String getVersionName() {
        return VERSIONNAME;
    }

    /**
     * 判断warrantId是否即将或已经过期
     *
     * @param glocalMode true 使用超时判定提前量，false 使用超时提示提前量
     * @return
     */
    private boolean isTipWarrantTimeout(boolean glocalMode) {
        boolean tipWarrantTimeout = false;
        long tips = glocalMode ? mAuthTimeOutTime : mAuthTipTime;
        if ((System.currentTimeMillis() / 1000 + tips >= mAuthTimeout)
                && !TextUtils.isEmpty(mWarrantId)) {
            tipWarrantTimeout = true;
        }
        LogUtil.w(TAG, "isTipWarrantTimeout: " + tipWarrantTimeout);
        return tipWarrantTimeout;
    }

    public void setAudioTypeForEva(AudioTypeForEvaEnum audioTypeForEva) {
        LogUtil.w(TAG, "setAudioTypeForEva: " + audioTypeForEva.getValue());
        mAudioTypeForEva = audioTypeForEva;
    }

    /**
     * 获取离线资源压缩包名称
     *
     * @return
     */
    public String getResourceName() {
        String resourceName;
        if (!TextUtils.isEmpty(mZipResourceName)) {
            resourceName = mZipResourceName;
        } else if (mOffLineEnum == OffLineSourceEnum.SOURCE_EN) {
            resourceName = "resource_en.zip";
        } else if (mOffLineEnum == OffLineSourceEnum.SOURCE_CH) {
            resourceName = "resource_cn.zip";
        } else {
            resourceName = "resource.zip";
        }
        return resourceName;
    }

    /**
     * 确保资源路径不为空
     *
     * @return
     */
    private String makeSureResourcePathNotNull() {
        // The user path is used as given; otherwise the zip name without its last extension
        // becomes a folder under the external files dir, e.g. "resource_en.zip" →
        // ".../resource_en".
        if (!TextUtils.isEmpty(mUserNativeZipPath)) {
            return mUserNativeZipPath;
        } else {
            String zipName = getResourceName();
            zipName = zipName.replaceAll("\\.[^.]*$", "");

            File resDir = new File(AiUtil.externalFilesDir(mContext),
                    zipName);
            return resDir.getPath();
        }
    }

    /**
     * 设置是否开启离线评测资源的检查
     *
     * @param check true表示开启资源的检查，默认是false
     */
    public void setOpenCheckResource(boolean check) {
        LogUtil.w(TAG, "setOpenCheckResource: " + check);
        mNeedCheckResource = check;
    }

    public void enableVolume() {
        mVolume = 1;
    }

    public void disableVolume() {
        mVolume = 0;
    }

    public void setEnableContonative(int enableContonative) {
        LogUtil.w(TAG, "setEnableContonative: " + enableContonative);
        this.enableContonative = enableContonative;
    }

    public void setEnableAsync(int enableAsync) {
        LogUtil.w(TAG, "setEnableAsync: " + enableAsync);
        this.enableAsync = enableAsync;
    }

    public void setServerType(CoreProvideTypeEnum coreProvideTypeEnum) {
        LogUtil.w(TAG, "setServerType: " + coreProvideTypeEnum.getValue());
        mCoreProvideTypeEnum = coreProvideTypeEnum;
    }

    @Deprecated
    public void setServerType(String serverType) {
        // Any string other than the AUTO or NATIVE values falls back to CLOUD.
        if (serverType.equals(CoreProvideTypeEnum.AUTO.getValue()))
            mCoreProvideTypeEnum = CoreProvideTypeEnum.AUTO;
        else if (serverType.equals(CoreProvideTypeEnum.NATIVE.getValue()))
            mCoreProvideTypeEnum = CoreProvideTypeEnum.NATIVE;
        else
            mCoreProvideTypeEnum = CoreProvideTypeEnum.CLOUD;
    }

    public void setOpenEvalStability(boolean isEvalStability) {
        LogUtil.w(TAG, "setOpenEvalStability: " + isEvalStability);
        mEvalStability = isEvalStability;
    }

    public void setAuthenServer(String url) {
        LogUtil.w(TAG, "setAuthenServer: " + url);
        authenServer = url;
    }

    /**
     * expireTime is compared against currentTimeMillis()/1000, so it must be in epoch seconds.
     */
    public void setAuthInfo(String warrantId, long expireTime) {
        LogUtil.w(TAG, "setAuthInfo: mWarrantId: " + warrantId + "  mAuthTimeout: " + expireTime);
        mWarrantId = warrantId;
        mAuthTimeout = expireTime;
    }

    @Deprecated
    public void setAudioType(String audioType) {
        LogUtil.w(TAG, "setAudioType: " + audioType);
        // Only "pcm" and "wav" are accepted; anything else throws a RuntimeException.
        if ("pcm".equals(audioType)) {
            mAudioType = AudioTypeEnum.PCM;
        } else if ("wav".equals(audioType)) {
            mAudioType = AudioTypeEnum.WAV;
        } else {
            throw new RuntimeException("audioType is invalid");
        }
    }

    public void setAudioType(AudioTypeEnum audioType) {
        LogUtil.w(TAG, "setAudioType: " + audioType.getValue());
        mAudioType = audioType;
    }

    public void setAudioSource(int audioSource) {
        LogUtil.w(TAG, "setAudioSource: " + audioSource);
        mAudioSource = audioSource;
    }

    public void setOutputLog(boolean isOutputLog) {
        LogUtil.setOutputLog(isOutputLog);
    }

    public void setOpenVad(boolean isOpenVAD, String vadResourceName) {
        LogUtil.w(TAG, "setOpenVad isOpenVAD: " + isOpenVAD + "  resourceName: " + vadResourceName);
        // The resource name is stored in a static field shared by all engines, and only when
        // enabling; turning VAD off keeps the previous name.
        mUseVad = isOpenVAD;
        if (isOpenVAD)
            NativeResource.vadResourceName = vadResourceName;
    }

    /**
     * Read when the engine is built: divided by 30 to give vad.maxBeginSil.
     */
    public void setFrontVadTime(long time) {
        LogUtil.w(TAG, "setFrontVadTime: " + time);
        mFrontVadTime = time;
    }

    /**
     * Read when the engine is built: divided by 50 to give vad.rightMargin.
     */
    public void setBackVadTime(long time) {
        LogUtil.w(TAG, "setBackVadTime: " + time);
        mBackVadTime = time;
    }

    @Deprecated
    public void setEvalReturnTokenIdCallback(EvalReturnTokenIdCallback callback) {
        mEvalReturnTokenId = callback;
    }

    public void setEvalReturnRequestIdCallback(EvalReturnRequestIdCallback callback) {
        mEvalReturnRequestId = callback;
    }

    public void setOffLineSource(OffLineSourceEnum sharetype) {
        LogUtil.w(TAG, "setShareType: " + sharetype.getValue());
        mOffLineEnum = sharetype;
    }

    public void setEnableWS(boolean state) {
        LogUtil.w(TAG, "setEnableWS: " + state);
        mIsEnableWS = state;
    }

    public void setSampleRate(long rate) {
        LogUtil.w(TAG, "setSampleRate: " + rate);
        mSampleRate = rate;
    }

    public void setSampleBytes(int bytes) {
        LogUtil.w(TAG, "setSampleBytes: " + bytes);
        mSampleBytes = bytes;
    }

    public void setChannel(int channel) {
        LogUtil.w(TAG, "setChannel: " + channel);
        mChannel = channel;
    }

    public void setAudioErrorCallback(AudioErrorCallback callback) {
        mAudioErrorCallback = callback;
    }

    public void setSEIpCallback(SEIpCallback callback) {
        mSEIpCallback = callback;
    }

    public void setLogEnable(long logEnable) {
        LogUtil.w(TAG, "setLogEnable: " + logEnable);
        mLogEnable = logEnable;
    }

    public void setLogLevel(long logLevel) {
        LogUtil.w(TAG, "setLogLevel: " + logLevel);
        mLogLevel = logLevel;
    }

    public void setNativeZip(String zipResourceName) {
        LogUtil.w(TAG, "setNativeZip: " + zipResourceName);
        mZipResourceName = zipResourceName;
    }

    public void setSaveAudio(int saveAudio) {
        LogUtil.w(TAG, "setSaveAudio: " + saveAudio);
        mSaveAudio = saveAudio;
    }

    public void setServerAPI(String serverAPI) {
        LogUtil.w(TAG, "setServerAPI: " + serverAPI);
        mServerAPI = serverAPI;
    }

    public void setNewCfg(JSONObject newCfg) {
        LogUtil.w(TAG, "setNewCfg: " + newCfg);
        mNewCfg = newCfg;
    }

    public void setStartCfg(JSONObject startCfg) {
        LogUtil.w(TAG, "setStartCfg: " + startCfg);
        mStartCfg = startCfg;
    }

    public void setListener(ResultListener resultListener) {
        mResultListener = resultListener;
    }

    /**
     * Deletes the default files/record directory and returns whether AiUtil reported success;
     * custom paths set by setWavPath are not touched.
     */
    public static boolean clearWavWithDefaultPath(Context context) {
        String defaultPath = getWavDefaultPath(context);
        boolean clear = AiUtil.deleteDirectory(defaultPath);
        LogUtil.d(TAG, "clearWavWithDefaultPath，state: " + clear);
        return clear;
    }

    public static String getWavDefaultPath(Context context) {
        return AiUtil.getFilesDir(context.getApplicationContext())
                .getPath()
                + "/record/";
    }

    /**
     * 自定义开始评测的时候，数据由用户定义
     */
    public void startWithCustomAudio() {
        LogUtil.w(TAG, "startWithCustomAudio");
        if (!mIsEngineInitSuccess) {
            LogUtil.w(TAG, "Engine is reIniting.");
            buildEndResult(60002, "Engine is reIniting.");
            return;
        }

        if (mIsRecordStop) {
            LogUtil.w(TAG, "Please try again later.");
            buildEndResult(70012, "Please try again later.");
            return;
        }

        if (isTipWarrantTimeout(true)) {
            LogUtil.w(TAG, "warrantId timeout");
            buildEndResult(70017, "warrantId timeout");
            return;
        } else if (isTipWarrantTimeout(false)) {
            if (mWarrantIdNeedUpdateCallback != null)
                mWarrantIdNeedUpdateCallback.onWarrantIdNeedUpdate();
        }
        buildAvdStartJson();
        selectServerTypeWhenAuto();
        log("StartCfg" + mStartCfg.toString());

        byte[] request_id = new byte[64];
        int i = SSoundStart(request_id);
        String tokenId = new String(request_id).trim();
        notifyEvalTokenId(tokenId);
        notifyEvalRequestId(tokenId);

        if (i != 0)
            return;
        mStartRecordTimeStamp = System.currentTimeMillis();
        mIsRecordStop = true;
        notifyBegin();
        // 发送静音数据
        addMute();

    }

    /**
     * 自定义停止评测
     */
    public void stopWithCustomAudio() {
        // The busy flag is cleared before the blocking native stop; onRecordStop is sent after it
        // returns.
        mIsRecordStop = false;
        stopNative();
        notifyRecordStop();
    }

    /**
     * 自定义取消评测
     */
    public void cancelWithCustomAudio() {
        // Mirrors stopWithCustomAudio but discards the session through the native cancel.
        mIsRecordStop = false;
        cancelNative();
        notifyRecordStop();
    }

    /**
     * 自定义数据
     *
     * @param data
     * @param size
     */
    public void ssoundFeedWithCustomAudio(byte[] data, int size) {
        // Goes through the same cloud length limits as recorded audio, so onRecordLengthOut can
        // also fire for custom data.
        playR(data, size);
    }

    /**
     * 带有打断的播放
     *
     * @param path
     */
    public void playWithInterrupt(String path) {
        // Only paths containing ".wav", ".pcm" or ".m" anywhere are played; any other path is
        // ignored without a callback.
        LogUtil.w(TAG, "playWithInterrupt: " + path);
        try {
            if (path != null && (path.contains(".wav") || path.contains(".pcm") || path.contains(".m"))) {
                mStreamAudioPlayer.playWithInterrupt(path,
                        new StreamAudioPlayer.AudioPlayCompeletedCallback() {
                            @Override
                            public void onAudioPlayCompeleted() {
                                notifyPlayComplected();
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 带有打断的播放
     */
    public void playWithInterrupt() {
        // Replays the last recording only when its path has one of the accepted substrings.
        LogUtil.w(TAG, "playWithInterrupt: " + mLastRecordPath);
        if (!TextUtils.isEmpty(mLastRecordPath) && (mLastRecordPath.contains(".wav")
                || mLastRecordPath.contains(".pcm")
                || mLastRecordPath.contains(".m"))) {
            playWithInterrupt(mLastRecordPath);
        }
    }

    /**
     * 播放相关方法
     */
    public void playback(String path) {
        // Same path filter as playWithInterrupt, but uses the player's plain play; completion is
        // reported through onPlayCompeleted.
        LogUtil.w(TAG, "playback: " + path);
        try {
            if (path != null && (path.contains(".wav") || path.contains(".pcm") || path.contains(".m"))) {

                mStreamAudioPlayer
                        .play(path, new StreamAudioPlayer.AudioPlayCompeletedCallback() {
                            @Override
                            public void onAudioPlayCompeleted() {
                                notifyPlayComplected();
                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playback() {
        // Plays mLastRecordPath, so it needs a prior recorder-driven start.
        LogUtil.w(TAG, "playback");
        try {
            if (mLastRecordPath != null && (mLastRecordPath.contains(".wav")
                    || mLastRecordPath.contains(".pcm") || mLastRecordPath.contains(".m"))) {
                mStreamAudioPlayer.play(mLastRecordPath,
                        new StreamAudioPlayer.AudioPlayCompeletedCallback() {
                            @Override
                            public void onAudioPlayCompeleted() {
                                notifyPlayComplected();
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPlayBack() {
        LogUtil.w(TAG, "stopPlayBack");
        // Needs mStreamAudioPlayer, which exists only after the engine was created.
        mStreamAudioPlayer.stopPlay();
    }

    /**
     * 停止录音
     */
    public void stop() {
        // Only asks the recorder to stop; the native stop and onRecordStop follow from the
        // recorder's onRecordStop callback.
        LogUtil.w(TAG, "stop");
        XSAudioRecorder.getInstance().stop();
    }

    /**
     * 取消录音
     */
    public void cancel() {
        // Only cancels the recorder; the native cancel follows from the recorder's onCancel
        // callback.
        LogUtil.w(TAG, "cancel");
        XSAudioRecorder.getInstance().cancel();
    }

    @Deprecated
    public void cancelQuiet() {
        LogUtil.w(TAG, "cancelQuiet");
        // The busy flag is cleared only when the recorder reports that it cancelled something.
        if (XSAudioRecorder.getInstance().cancel()) {
            mIsRecordStop = false;
        }
    }

    /**
     * 从PCM文件读取音频数据进行评测
     */
    public void startWithPCM(String path) {
        // Synchronous evaluation of a raw file on the caller's thread. It does not check the
        // permission, does not add the VAD start section, does not set the busy flag and sends no
        // onBegin. An empty path returns silently.
        LogUtil.w(TAG, "startWithPCM: " + path);
        try {
            if (TextUtils.isEmpty(path)) {
                return;
            }
            if (!mIsEngineInitSuccess) {
                LogUtil.w(TAG, "Engine is reIniting.");
                buildEndResult(60002, "Engine is reIniting.");
                return;
            }
            if (mIsRecordStop) {
                LogUtil.w(TAG, "Please try again later.");
                buildEndResult(70012, "Please try again later.");
                return;
            }
            if (isTipWarrantTimeout(true)) {
                LogUtil.w(TAG, "warrantId timeout");
                buildEndResult(70017, "warrantId timeout");
                return;
            } else if (isTipWarrantTimeout(false)) {
                if (mWarrantIdNeedUpdateCallback != null)
                    mWarrantIdNeedUpdateCallback.onWarrantIdNeedUpdate();
            }
            selectServerTypeWhenAuto();
            log("StartCfg" + mStartCfg.toString());

            byte[] request_id = new byte[64];
            int i = SSoundStart(request_id);
            notifyEvalTokenId(new String(request_id).trim());
            notifyEvalRequestId(new String(request_id).trim());
            if (i != 0)
                return;
            byte[] data = new byte[1024 * 4];
            InputStream in = null;
            try {
                in = new FileInputStream(path);
                addMute();
                int size = 0;
                // Reads at most 1024 bytes per chunk even though the buffer holds 4096. Feeding
                // stops at end of file or at the first native feed error.
                while ((size = in.read(data, 0, 1024)) > 0) {
                    if (SSound.ssound_feed(mEngineState, data, size) != 0) {
                        break;
                    }
                }
                in.close();
            } catch (IOException e) {
                // A read failure is reported as 70011, and the session is still stopped below.
                buildEndResult(70011, "feed audio data fail");
            }
            stopNative();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyEvalTokenId(String id) {
        if (null != mEvalReturnTokenId) {
            mEvalReturnTokenId.onGetEvalTokenId(id);
        }
    }

    private void notifyEvalRequestId(String id) {
        if (null != mEvalReturnRequestId) {
            mEvalReturnRequestId.onGetEvalRequestId(id);
        }
    }

    /**
     * 切换请求中的实时反馈(feedback)开关
     */
    public void enableRealTimeMode() {
        // Toggles request.feedback: if absent it is set to 1, if present it is removed, so two
        // calls restore the original request.
        if (mStartCfg != null) {
            try {
                if (mStartCfg.has("request")) {
                    JSONObject requestObject = mStartCfg.getJSONObject("request");
                    if (!requestObject.has("feedback")) {
                        requestObject.put("feedback", 1);
                    } else {
                        requestObject.remove("feedback");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 安全销毁SDK：录音过程中交给录音器在录音结束后销毁，否则直接销毁
     */
    public void deleteSafe() {
        // While recording, destruction is handed to the recorder to run after recording ends;
        // otherwise the engine is deleted at once.
        if (XSAudioRecorder.getInstance().isRecording()) {
            XSAudioRecorder.getInstance().deleteSafe();
        } else {
            delete();
        }
    }

    /**
     * 销毁底层引擎并释放回调
     */
    public void delete() {
        LogUtil.w(TAG, "delete");
        // A native delete failure is reported as 70010 before the listener is cleared, so it can
        // still be delivered.
        int ret = SSound.ssound_delete(mEngineState);
        if (ret != 0) {
            buildEndResult(70010, "delete error");
        }
        log_thread("ssound_delete", Thread.currentThread().getId());
        // Detaching from HttpDNS prevents a late lookup result from creating a new engine through
        // this object.
        if (mHttpDNS != null) {
            mHttpDNS.setHttpDnsListener(null);
        }
        mResultListener = null;
        mAudioErrorCallback = null;
        mSEIpCallback = null;
    }

    /**
     * 设置压缩音频流回调
     */
    public void setOnCompressAudioStreamback(
            OnCompressAudioStreamCallback onCompressAudioStreamCallback) {
        this.onCompressAudioStreamCallback = onCompressAudioStreamCallback;
    }

    public void setWarrantIdNeedUpdateCallback(WarrantIdNeedUpdateCallback mWarrantIdNeedUpdateCallback) {
        this.mWarrantIdNeedUpdateCallback = mWarrantIdNeedUpdateCallback;
    }

    /**
     * 设置测试环境地址
     *
     * @param testServerAPI
     */
    public void setTestServerAPI(String testServerAPI) {
        LogUtil.w(TAG, "setTestServerAPI: " + testServerAPI);
        this.mTestServerAPI = testServerAPI;
    }

    /**
     * 设置连接超时时间，最小为5，默认20
     */
    public void setConnectTimeout(long connect_timeout) {
        LogUtil.w(TAG, "setConnectTimeout: " + connect_timeout);
        // Values below 5 are raised to 5; for example 3 is stored as 5 and 20 stays 20.
        mDefaultConnectTimeout = connect_timeout < 5 ? 5 : connect_timeout;
    }

    /**
     * 设置服务端超时时间，默认60
     */
    public void setServerTimeout(long server_timeout) {
        LogUtil.w(TAG, "setServerTimeout: " + server_timeout);
        // Stored as given with no lower bound and read when the cloud section is built.
        mDefaultServerTimeout = server_timeout;
    }

}
