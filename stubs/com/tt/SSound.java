// Stand-in for the speech SDK's native evaluation engine (com.tt.SSound, a JNI library), which is not
// rebuilt: it recognizes nothing and talks to no server. It keeps the engines and sessions it is asked
// to open, takes the 16-bit PCM fed to each session, and answers on a thread of its own through the
// session's callback in the engine's JSON: volume ("sound_intensity") for each chunk when asked, VAD
// time-outs ("vad_status" 3 before any speech, 2 after the speech has ended) when the VAD is on, and on
// stop a result ("eof": 1) computed from the audio: how long it was, how much of it was speech, and
// an overall score for how much of the reference text's expected speaking time that speech covers.
package com.tt;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SSound {
    public static final int SSOUND_MESSAGE_TYPE_JSON = 1;
    public static final int SSOUND_MESSAGE_TYPE_BIN = 2;
    /** a 20 ms frame is speech when its RMS amplitude passes this */
    private static final double SPEECH_RMS = 500;
    /** seconds a word (a character in Chinese) takes to say */
    private static final double SECONDS_PER_WORD = 0.4;

    public interface ssound_callback {
        int run(byte[] sessionId, int type, byte[] response, int len);
    }

    private static final Map<Long, Engine> engines = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static long nextHandle = 1;

    private static final class Engine {
        final JSONObject cfg;
        final ExecutorService thread = Executors.newSingleThreadExecutor();
        Session session;

        Engine(JSONObject cfg) {
            this.cfg = cfg;
        }
    }

    private static final class Session {
        final String id;
        final JSONObject cfg;
        final ssound_callback callback;
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        int bytesPerSecond = 32000;
        boolean spoke;
        long silentBytes;
        boolean frontTimeOut;
        boolean backTimeOut;

        Session(String id, JSONObject cfg, ssound_callback callback) {
            this.id = id;
            this.cfg = cfg;
            this.callback = callback;
        }
    }

    /** A new engine for the init JSON (it needs an appKey and a secretKey); 0 when it cannot be made. */
    public static synchronized long ssound_new(String cfg, Context context) {
        try {
            JSONObject json = new JSONObject(cfg);
            if (json.optString("appKey").isEmpty() || json.optString("secretKey").isEmpty()) {
                return 0;
            }
            long handle = nextHandle++;
            engines.put(handle, new Engine(json));
            return handle;
        } catch (JSONException e) {
            return 0;
        }
    }

    /** Opens a session; its id goes into requestId (64 bytes). 0 when it is open. */
    public static int ssound_start(long handle, String cfg, byte[] requestId, ssound_callback callback, Context context) {
        Engine engine = engines.get(handle);
        if (engine == null) {
            return -1;
        }
        try {
            StringBuilder id = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                id.append(String.format("%02x", random.nextInt(256)));
            }
            Session session = new Session(id.toString(), new JSONObject(cfg), callback);
            JSONObject audio = session.cfg.optJSONObject("audio");
            if (audio != null) {
                session.bytesPerSecond = audio.optInt("sampleRate", 16000) * audio.optInt("sampleBytes", 2) * audio.optInt("channel", 1);
            }
            byte[] bytes = session.id.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(bytes, 0, requestId, 0, Math.min(bytes.length, requestId.length));
            engine.session = session;
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }

    /** Takes audio for the open session. 0 when taken. */
    public static int ssound_feed(long handle, byte[] data, int size) {
        Engine engine = engines.get(handle);
        Session session = engine == null ? null : engine.session;
        if (session == null) {
            return -1;
        }
        session.audio.write(data, 0, size);
        int rms = (int) rms(data, 0, size);
        boolean speech = rms > SPEECH_RMS;
        session.spoke |= speech;
        session.silentBytes = speech ? 0 : session.silentBytes + size;
        JSONObject vad = engine.cfg.optJSONObject("vad");
        boolean vadOn = vad != null && vad.optInt("enable") == 1 && session.cfg.optJSONObject("vad") != null;
        int status = 0;
        if (vadOn && !session.spoke && !session.frontTimeOut
                && session.silentBytes * 1000 / session.bytesPerSecond >= vad.optLong("maxBeginSil") * 30) {
            session.frontTimeOut = true;
            status = 3;
        } else if (vadOn && session.spoke && !session.backTimeOut
                && session.silentBytes * 1000 / session.bytesPerSecond >= vad.optLong("rightMargin") * 50) {
            session.backTimeOut = true;
            status = 2;
        }
        if (status != 0 || session.cfg.optInt("soundIntensityEnable") == 1) {
            int volume = (int) Math.min(100, rms * 100 / 8000);
            answer(engine, session, "{\"vad_status\":" + status + ",\"sound_intensity\":" + volume + "}");
        }
        return 0;
    }

    /** Ends the session: its result, computed from the audio, comes through the callback. */
    public static int ssound_stop(long handle) {
        Engine engine = engines.get(handle);
        Session session = engine == null ? null : engine.session;
        if (session == null) {
            return -1;
        }
        engine.session = null;
        answer(engine, session, result(session).toString());
        return 0;
    }

    /** Drops the session without a result. */
    public static int ssound_cancel(long handle) {
        Engine engine = engines.get(handle);
        if (engine == null) {
            return -1;
        }
        engine.session = null;
        return 0;
    }

    public static int ssound_delete(long handle) {
        Engine engine = engines.remove(handle);
        if (engine == null) {
            return -1;
        }
        engine.thread.shutdown();
        return 0;
    }

    public static int ssound_log(long handle, String message) {
        Log.i("SSound", handle + ": " + message);
        return 0;
    }

    private static void answer(Engine engine, Session session, String json) {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        byte[] sessionId = session.id.getBytes(StandardCharsets.US_ASCII);
        engine.thread.execute(() -> session.callback.run(sessionId, SSOUND_MESSAGE_TYPE_JSON, bytes, bytes.length));
    }

    private static double rms(byte[] data, int offset, int size) {
        double sum = 0;
        int samples = size / 2;
        for (int i = 0; i < samples; i++) {
            short sample = (short) ((data[offset + 2 * i] & 0xff) | (data[offset + 2 * i + 1] << 8));
            sum += sample * (double) sample;
        }
        return samples == 0 ? 0 : Math.sqrt(sum / samples);
    }

    private static JSONObject result(Session session) {
        byte[] audio = session.audio.toByteArray();
        try {
            if (audio.length == 0) {
                return new JSONObject().put("errId", 41030).put("error", "no audio data").put("tokenId", session.id);
            }
            int frame = session.bytesPerSecond / 50;
            int speechFrames = 0;
            int frames = 0;
            for (int offset = 0; offset + frame <= audio.length; offset += frame, frames++) {
                if (rms(audio, offset, frame) > SPEECH_RMS) {
                    speechFrames++;
                }
            }
            double duration = audio.length / (double) session.bytesPerSecond;
            double speech = speechFrames / 50.0;
            JSONObject request = session.cfg.optJSONObject("request");
            String refText = request == null ? "" : request.optString("refText").trim();
            String coreType = request == null ? "" : request.optString("coreType");
            int words = refText.isEmpty() ? 0 : coreType.startsWith("cn") ? refText.replaceAll("\\s", "").length() : refText.split("\\s+").length;
            double expected = words == 0 ? Math.max(speech, 0.02) : words * SECONDS_PER_WORD;
            JSONObject result = new JSONObject()
                    .put("overall", (int) Math.round(100 * Math.min(1, speech / expected)))
                    .put("fluency", frames == 0 ? 0 : (int) Math.round(100.0 * speechFrames / frames))
                    .put("duration", Math.round(duration * 1000))
                    .put("speechDuration", Math.round(speech * 1000));
            return new JSONObject().put("eof", 1).put("tokenId", session.id).put("recordId", session.id)
                    .put("refText", refText).put("params", session.cfg).put("result", result);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
