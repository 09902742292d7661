/*
 * Handles result strings from the scoring engine. Each string is parsed as JSON and routed by its
 * keys to error handling, voice-activity and volume updates, real-time partial results or the
 * final result; a string that fails to parse ends the session with code 70001.
 */
package com.xs;

import android.content.Context;

import com.constraint.CoreProvideTypeEnum;
import com.tt.SSound;
import com.xs.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SingEngine extends BaseSingEngine {

  private SingEngine(Context context) {
    super(context);
  }

  public static SingEngine newInstance(Context context){
    return new SingEngine(context);
  }

  /**
   * Forwards the result to the native SSound log only when the result tag equals the NATIVE
   * provider value.
   */
  private void ssound_log(JSONObject json) {
    String resultTag = this.mResultTag;
    if (resultTag != null && resultTag.equals(CoreProvideTypeEnum.NATIVE.getValue())) {
      SSound.ssound_log(mEngineState, json.toString());
    }
  }

  @Override
  protected void ssoundCallBack(String type, String result) {
    long startTime = System.currentTimeMillis();
    LogUtil.w("BaseSingEngine",
            "standard ssoundCallBack: start " + result + "  thread:" + Thread.currentThread().getId());
    try {
      JSONObject jsonResult = new JSONObject(result);
      // An errId object is an error result: the raw string goes to updateWssUrl, and if recording
      // has already stopped, the engine is stopped before the end result is built from that
      // string.
      if (jsonResult.has("errId")) {
        updateWssUrl(result);
        if (mIsRecordStop) {
          stop();
        }

        buildEndResult(type, result);

      } else if (jsonResult.has("vad_status") || jsonResult.has("sound_intensity")) {
        int code = jsonResult.optInt("vad_status");
        LogUtil.e("vad_status", code + "");

        // optInt gives 0 when sound_intensity is absent.
        notifyUpdateVolume(jsonResult.optInt("sound_intensity"));

        // vad_status 3 raises the front timeout, and 2 stops the engine and then raises the back
        // timeout; each happens only after recording has stopped.
        if (code == 3 && mIsRecordStop) {
          notifyFrontVadTimeOut();
        }

        if (code == 2 && mIsRecordStop) {
          stop();
          notifyBackVadTimeOut();
        }
        LogUtil.w("MainActivity_Log", "vad_status: " + jsonResult.optInt("vad_status"));
      } else {
        if (jsonResult.has("eof")) {
          // eof == 1 marks the final result, anything else is a real-time partial result
          if (jsonResult.optInt("eof") == 1) {
            notifyResult(jsonResult);
            buildEndResult(0, "success", type);
            ssound_log(jsonResult);
          } else {
            notifyRealTimeEval(jsonResult);
          }
        } else {
          // A result without eof is treated as final.
          notifyResult(jsonResult);
          buildEndResult(0, "success", type);
          ssound_log(jsonResult);
        }

      }
    }catch (JSONException e) {
      // Non-JSON input ends the session with code 70001 and logs the raw string natively.
      buildEndResult(70001,"server result string error");
      LogUtil.w("MainActivity_Log", "result: " + result);
      SSound.ssound_log(mEngineState, "Error resault can't covert to json: " + result);
      e.printStackTrace();
    }
    LogUtil.w("BaseSingEngine", "standard ssoundCallBack: end   thread:" + Thread.currentThread().getId() + "  time:  " + (System.currentTimeMillis() - startTime));
  }

}
