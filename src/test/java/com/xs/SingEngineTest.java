/*
 * Drives SingEngine through a recording listener against ReplacementServer, which is started once
 * for the class. Robolectric's AudioRecord and AudioTrack shadows provide the sound in and take
 * the sound out. Listener callbacks become short strings on the events queue, while volumes,
 * reported addresses and request ids collect in thread-safe lists, because the engine calls back
 * from its own threads. Tests build engines with engine(), create them with create() or ready(),
 * give Microphone its sound before starting, and read what happened with next(), until() or
 * stopped(). tearDown stops and then deletes every engine that engine() built.
 */
package com.xs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;
import com.constraint.ResultBody;
import com.xs.impl.ResultListener;
import com.xs.record.XSAudioRecorder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import replacement.ReplacementServer;

/** The engine as the English screens drive it, against the replacement look-up server. */
@RunWith(RobolectricTestRunner.class)
public class SingEngineTest {
    private static final String KEY = "1700000101";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A blocking queue lets next() wait, with a timeout, for callbacks that arrive on engine
     * threads.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final List<String> addresses = new CopyOnWriteArrayList<>();
    private final List<Integer> volumes = new CopyOnWriteArrayList<>();
    private final List<String> requestIds = new CopyOnWriteArrayList<>();
    private final Microphone microphone = new Microphone();
    /**
     * Every engine engine() builds is kept here, so tearDown also reaches engines left running by
     * a failed test.
     */
    private final List<SingEngine> engines = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        ReplacementServer.start();
    }

    @Before
    public void setUp() {
        // Every AudioRecord read now comes from microphone, and recording is allowed unless a test
        // denies the permission.
        ShadowAudioRecord.setSource(microphone);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() throws Exception {
        for (SingEngine engine : engines) {
            engine.stop();
        }
        // XSAudioRecorder is one shared instance. The loop waits up to 100 × 20 ms = 2 s for it to
        // stop recording before the engines are deleted.
        for (int i = 0; i < 100 && XSAudioRecorder.getInstance().isRecording(); i++) {
            Thread.sleep(20);
        }
        for (SingEngine engine : engines) {
            engine.delete();
        }
        ShadowAudioRecord.clearSource();
    }

    private final ResultListener listener = new ResultListener() {
        public void onBegin() {
            events.add("begin");
        }

        public void onReady() {
            events.add("ready");
        }

        public void onRecordStop() {
            events.add("recordStop");
        }

        public void onPlayCompeleted() {
            events.add("played");
        }

        public void onEnd(ResultBody body) {
            events.add("end " + body.getCode() + " " + body.getMessage());
        }

        public void onFrontVadTimeOut() {
            events.add("frontVad");
        }

        public void onBackVadTimeOut() {
            events.add("backVad");
        }

        public void onRecordLengthOut() {
            events.add("lengthOut");
        }

        public void onResult(JSONObject result) {
            events.add("result " + result);
        }

        public void onUpdateVolume(int volume) {
            volumes.add(volume);
        }

        public void onRecordingBuffer(byte[] data, int size) {
        }
    };

    /** An engine set up as the English screens set it up, not yet created. */
    private SingEngine engine(CoreProvideTypeEnum type) {
        SingEngine engine = SingEngine.newInstance(app);
        engines.add(engine);
        engine.setListener(listener);
        engine.setServerType(type);
        // The path ends in a slash, and the recordings below land as record_temp/<requestId>.wav.
        engine.setWavPath(new File(app.getFilesDir(), "record_temp").getPath() + "/");
        engine.setServerTimeout(30);
        engine.enableVolume();
        engine.setOffLineSource(OffLineSourceEnum.SOURCE_BOTN);
        // The engine reports each server address it uses, and each request id, through these
        // callbacks.
        engine.setSEIpCallback(addresses::add);
        engine.setEvalReturnRequestIdCallback(requestIds::add);
        return engine;
    }

    private SingEngine create(SingEngine engine, String appKey) throws Exception {
        // The secret is built from the key by prefixing "secret-". createEngine then answers with
        // ready, or with an end event.
        engine.setNewCfg(engine.buildInitJson(appKey, "secret-" + appKey));
        engine.createEngine();
        return engine;
    }

    private SingEngine ready() throws Exception {
        SingEngine engine = create(engine(CoreProvideTypeEnum.CLOUD), KEY);
        // When the engine is ready, "ready" is the first event it produces.
        assertEquals("ready", next());
        return engine;
    }

    private void startRecording(SingEngine engine, String refText) throws Exception {
        JSONObject request = new JSONObject().put("coreType", "en.sent.score").put("refText", refText);
        engine.setStartCfg(engine.buildStartJson("user-1", request));
        engine.start();
    }

    private String next() throws InterruptedException {
        // Waits up to 10 s; no event in that time fails the test.
        String event = events.poll(10, TimeUnit.SECONDS);
        assertTrue("no event came", event != null);
        return event;
    }

    /** The events up to and with the session's end. */
    private List<String> untilEnd() throws InterruptedException {
        return until("end");
    }

    /** The events of a recording session up to its end and its recording's stop, which come in either order. */
    private List<String> stopped() throws InterruptedException {
        List<String> seen = untilEnd();
        // If recordStop came before the end it is already in seen, so the test only waits for it
        // when it has not arrived yet.
        if (!seen.contains("recordStop")) {
            seen.addAll(until("recordStop"));
        }
        return seen;
    }

    private List<String> until(String event) throws InterruptedException {
        List<String> seen = new ArrayList<>();
        // Events are matched by prefix and the matching event is kept, so until("end") returns a
        // list ending in, for example, "end 0 success".
        do {
            seen.add(next());
        } while (!seen.get(seen.size() - 1).startsWith(event));
        return seen;
    }

    private static JSONObject resultOf(List<String> seen) throws Exception {
        for (String event : seen) {
            if (event.startsWith("result ")) {
                // The 7 skips the "result " prefix that the listener added.
                return new JSONObject(event.substring(7));
            }
        }
        throw new AssertionError("no result in " + seen);
    }

    /** Lets what the ended session still answers come, and drops it. */
    private void drain() throws InterruptedException {
        // Each event that arrives within 300 ms clears the queue and starts a new wait. The method
        // returns once 300 ms pass with nothing.
        while (events.poll(300, TimeUnit.MILLISECONDS) != null) {
            events.clear();
        }
    }

    private void assertNoEvent() throws InterruptedException {
        // An event that came within 500 ms fails this check.
        assertNull(events.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void createEngineUsesTheLookedUpServiceFallsBackToTheServerAddressAndRefusesAMismatchedTrialKey() throws Exception {
        SingEngine unknown = engine(CoreProvideTypeEnum.CLOUD);
        unknown.setServerAPI("wss://api.cloud.evalhub.example");
        create(unknown, "1799999999");
        assertEquals("ready", next());
        // The look-up does not know this key, so the only address reported is the one given to
        // setServerAPI.
        assertEquals(List.of("wss://api.cloud.evalhub.example"), addresses);

        // the look-up resolves the application's host and takes its first healthy address
        ready();
        // The engine that ready() created with KEY reports the address the look-up chose.
        assertEquals("wss://203.0.113.31", addresses.get(1));

        SingEngine trial = engine(CoreProvideTypeEnum.CLOUD);
        trial.setTestServerAPI("wss://api.cloud.evalhub.example");
        create(trial, "t1700000102");
        // The mismatched trial key ends creation with 70016, and no "ready" follows.
        assertEquals("end 70016  The account does not match the environment", next());
        assertNoEvent();
    }

    @Test
    public void aSecondLookUpIsNotHeldUpByTheFirstOnesTimer() throws Exception {
        com.xs.dynvisit.HttpDNS2 dns = new com.xs.dynvisit.HttpDNS2(app, KEY, "HTTPDNS_ACCOUNT_ID");
        BlockingQueue<String> found = new LinkedBlockingQueue<>();
        dns.setHttpDnsListener(new app.callback.HttpDnsCallback() {
            @Override public void httpDNSDataSuccess(String ip) { found.add(ip); }
            @Override public void httpDNSDataFail() { found.add("fail"); }
        });
        // The two look-ups are started back to back. The first address must still arrive within 5
        // s, so the second call does not wait out the first one's timer.
        dns.getCurrentUsableIp();
        dns.getCurrentUsableIp();
        assertEquals("203.0.113.31", found.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void recordingIsSavedAndEvaluatedWhenStopped() throws Exception {
        SingEngine engine = ready();
        // 1.0 s of tone plus 0.5 s of silence is 1.5 s of 16 kHz 16-bit audio, which is 48000
        // bytes.
        microphone.say(concat(tone(1.0), silence(0.5)));
        startRecording(engine, "good morning");
        assertEquals("begin", next());
        // Stopping only after every byte has been read means the whole 1.5 s is recorded.
        microphone.awaitSaid();
        engine.stop();
        List<String> seen = stopped();
        assertTrue(seen.toString(), seen.contains("end 0 success"));
        JSONObject result = resultOf(seen);
        assertEquals(100, result.getJSONObject("result").getInt("overall"));
        // The duration follows from the audio given: 1.5 s is 1500 ms.
        assertEquals(1500, result.getJSONObject("result").getInt("duration"));
        // The tone is loud enough that at least one volume update is above zero.
        assertTrue(volumes.toString(), volumes.stream().anyMatch(volume -> volume > 0));

        String requestId = requestIds.get(0);
        // The reported request id is the result's tokenId and also names the WAV file.
        assertEquals(result.getString("tokenId"), requestId);
        File wav = new File(app.getFilesDir(), "record_temp/" + requestId + ".wav");
        assertEquals(wav.getPath(), engine.getWavPath());
        // 48000 bytes of samples follow the standard 44-byte WAV header.
        assertEquals(44 + 48000, wav.length());
    }

    @Test
    public void startIsRefusedBeforeReadyWithoutPermissionPastTheWarrantAndWhileRecordingAndCancelGivesNoResult() throws Exception {
        SingEngine notCreated = engine(CoreProvideTypeEnum.CLOUD);
        startRecording(notCreated, "hello");
        // The engine was never created, so starting ends at once with 60002.
        assertEquals("end 60002 Engine is reIniting.", next());

        SingEngine engine = ready();
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        startRecording(engine, "hello");
        assertEquals("end 70006 no record authority", next());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // A warrant that expires 5 s from now is refused, while one an hour away lets the next
        // start through.
        engine.setAuthInfo("warrant-1", System.currentTimeMillis() / 1000 + 5);
        startRecording(engine, "hello");
        assertEquals("end 70017 warrantId timeout", next());
        engine.setAuthInfo("warrant-2", System.currentTimeMillis() / 1000 + 3600);

        microphone.say(tone(0.5));
        startRecording(engine, "hello");
        assertEquals("begin", next());
        microphone.awaitSaid();
        // A second start while the first session is still recording is turned away with 70012.
        startRecording(engine, "hello");
        assertEquals("end 70012 Please try again later.", next());

        // Cancel stops the recording but gives no result and no end, and the WAV file is not kept.
        engine.cancel();
        assertEquals("recordStop", next());
        assertNoEvent();
        assertFalse(new File(app.getFilesDir(), "record_temp/" + requestIds.get(0) + ".wav").exists());
    }

    @Test
    public void vadTimeOutsReachTheListenerAndTheBackOneEndsTheRecording() throws Exception {
        SingEngine engine = engine(CoreProvideTypeEnum.CLOUD);
        engine.setOpenVad(true, "vad.0.1.bin");
        engine.setFrontVadTime(300);
        // Both limits are in milliseconds: 300 ms of silence before speech, and 500 ms after it.
        engine.setBackVadTime(500);
        create(engine, KEY);
        assertEquals("ready", next());

        microphone.say(silence(0.5));
        startRecording(engine, "hello");
        assertEquals("begin", next());
        // 0.5 s of silence is longer than the 300 ms allowed before speech, so the front time-out
        // fires.
        assertEquals("frontVad", next());
        engine.cancel();
        assertEquals("recordStop", next());

        // After 0.5 s of tone, the 1.0 s of silence passes the 500 ms back limit. The test never
        // calls stop(): the back time-out ends the session, and it still ends with success.
        microphone.say(concat(tone(0.5), silence(1.0)));
        startRecording(engine, "hello");
        assertEquals("begin", next());
        List<String> seen = stopped();
        assertTrue(seen.toString(), seen.contains("backVad") && seen.contains("end 0 success"));
    }

    @Test
    public void givenAudioAndPcmFilesAreEvaluatedUnderTheirRequestIds() throws Exception {
        SingEngine engine = ready();
        JSONObject request = new JSONObject().put("coreType", "en.word.score").put("refText", "apple");
        engine.setStartCfg(engine.buildStartJson("user-1", request));
        engine.startWithCustomAudio();
        assertEquals("begin", next());
        byte[] audio = tone(0.4);
        // tone(0.4) is 6400 samples, which is 12800 bytes, so the loop feeds exactly four
        // 3200-byte chunks.
        for (int offset = 0; offset < audio.length; offset += 3200) {
            engine.ssoundFeedWithCustomAudio(java.util.Arrays.copyOfRange(audio, offset, offset + 3200), 3200);
        }
        engine.stopWithCustomAudio();
        List<String> seen = untilEnd();
        JSONObject result = resultOf(seen);
        assertEquals(100, result.getJSONObject("result").getInt("overall"));
        assertNotEquals("", requestIds.get(0));
        assertEquals(result.getString("tokenId"), requestIds.get(0));

        File pcm = new File(app.getFilesDir(), "said.pcm");
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            out.write(concat(tone(0.2), silence(0.2)));
        }
        engine.setStartCfg(engine.buildStartJson("user-1", new JSONObject(request.toString())));
        // The file is read as raw PCM. Half tone and half silence scores 50 here, where pure tone
        // scored 100 above.
        engine.startWithPCM(pcm.getPath());
        result = resultOf(untilEnd());
        assertEquals(50, result.getJSONObject("result").getInt("overall"));
        assertNotEquals("", requestIds.get(1));
        assertEquals(result.getString("tokenId"), requestIds.get(1));
    }

    @Test
    public void playbackPlaysTheLastRecordingAndStopPlayBackStopsIt() throws Exception {
        SingEngine engine = ready();
        microphone.say(tone(0.5));
        startRecording(engine, "hello");
        assertEquals("begin", next());
        microphone.awaitSaid();
        engine.stop();
        stopped();

        List<Integer> played = new CopyOnWriteArrayList<>();
        ShadowAudioTrack.OnAudioDataWrittenListener written = (track, data, format) -> played.add(data.length);
        ShadowAudioTrack.addAudioDataListener(written);
        engine.playback();
        assertEquals("played", next());
        // tone(0.5) is 8000 samples × 2 bytes, and all 16000 bytes of it reach the AudioTrack.
        assertEquals(16000, played.stream().mapToInt(Integer::intValue).sum());
        ShadowAudioTrack.removeAudioDataListener(written);

        CountDownLatch playing = new CountDownLatch(1);
        CountDownLatch stopped = new CountDownLatch(1);
        // The listener blocks the playback write until stopped is counted down or 5 s pass. This
        // keeps playback running while stopPlayBack is called.
        ShadowAudioTrack.OnAudioDataWrittenListener held = (track, data, format) -> {
            playing.countDown();
            try {
                stopped.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        };
        ShadowAudioTrack.addAudioDataListener(held);
        try {
            engine.playback();
            assertTrue(playing.await(5, TimeUnit.SECONDS));
            engine.stopPlayBack();
            stopped.countDown();
            // Playback that was stopped does not report "played".
            assertNoEvent();
        } finally {
            ShadowAudioTrack.removeAudioDataListener(held);
        }

        // a file that can't be read has not played
        engine.playback(new File(app.getCacheDir(), "gone.wav").getPath());
        assertNoEvent();
    }

    @Test
    public void nativeModeUnpacksTheResourceZipOnceAndAgainWhenAFileChanged() throws Exception {
        SingEngine first = engine(CoreProvideTypeEnum.NATIVE);
        create(first, KEY);
        assertEquals("ready", next());
        File dir = new File(com.xs.utils.AiUtil.externalFilesDir(app), "resource/eval/bin");
        File words = new File(dir, "eng.wrd.bin");
        // Native mode unpacks six resource files into this directory.
        assertEquals(6, dir.list().length);
        String model = Files.readString(words.toPath());

        // The file is given a fixed timestamp. If that timestamp survives the next create, that
        // create did not rewrite the file.
        assertTrue(words.setLastModified(1_000_000_000_000L));
        create(engine(CoreProvideTypeEnum.NATIVE), KEY);
        assertEquals("ready", next());
        assertEquals(1_000_000_000_000L, words.lastModified());

        Files.writeString(words.toPath(), "changed");
        create(engine(CoreProvideTypeEnum.NATIVE), KEY);
        assertEquals("ready", next());
        // A file whose content changed is unpacked again and gets its original bytes back.
        assertEquals(model, Files.readString(words.toPath()));
    }

    @Test
    public void deleteSafeLetsTheRecordingEndFirstAndTheDefaultRecordingsCanBeCleared() throws Exception {
        SingEngine engine = ready();
        engine.setWavPath(SingEngine.getWavDefaultPath(app));
        // The default path is the app's files directory plus "/record/".
        assertEquals(app.getFilesDir().getPath() + "/record/", SingEngine.getWavDefaultPath(app));
        microphone.say(tone(0.5));
        startRecording(engine, "hello");
        assertEquals("begin", next());
        microphone.awaitSaid();
        engine.deleteSafe();
        // deleteSafe lets the running recording go on.
        assertTrue(XSAudioRecorder.getInstance().isRecording());
        engine.stop();
        until("recordStop");
        // The recording finishes and is saved even though deleteSafe came first.
        assertTrue(new File(engine.getWavPath()).exists());
        drain();

        // the engine is gone: a new session starts nothing
        startRecording(engine, "hello");
        // After deleteSafe the engine answers nothing, and the recorder does not start.
        assertNoEvent();
        assertFalse(XSAudioRecorder.getInstance().isRecording());

        // Clearing returns true and removes the default recording directory.
        assertTrue(SingEngine.clearWavWithDefaultPath(app));
        assertFalse(new File(SingEngine.getWavDefaultPath(app)).exists());

        SingEngine other = ready();
        // A plain delete also leaves an engine that ignores new sessions.
        other.delete();
        startRecording(other, "hello");
        assertNoEvent();
    }

    private static byte[] tone(double seconds) {
        // The sample count is truncated to an int and then doubled for 16-bit bytes: tone(0.5)
        // gives 8000 samples, which is 16000 bytes.
        byte[] pcm = new byte[(int) (seconds * 16000) * 2];
        for (int i = 0; i < pcm.length / 2; i++) {
            // A 440 Hz sine at a 16 kHz sample rate, with an amplitude of 8000.
            short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000));
            // Low byte first: little-endian 16-bit PCM.
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        return pcm;
    }

    private static byte[] silence(double seconds) {
        // A zeroed array is silence of the same length, so it can be concatenated with a tone.
        return new byte[(int) (seconds * 16000) * 2];
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] both = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }

    /** Gives what it is to say as fast as it is read, then nothing. */
    private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private byte[] audio = new byte[0];
        private int position;
        /**
         * The count starts at zero, so awaitSaid returns at once if nothing has been said.
         */
        private CountDownLatch said = new CountDownLatch(0);

        synchronized void say(byte[] pcm) {
            audio = pcm;
            position = 0;
            // Each say gets a new latch, which counts down when that sound has been read to its
            // end.
            said = new CountDownLatch(1);
        }

        void awaitSaid() throws InterruptedException {
            CountDownLatch latch;
            synchronized (this) {
                // The latch is read under the lock but awaited outside it. Otherwise the recorder
                // thread could not take the lock in readInByteArray and count the latch down.
                latch = said;
            }
            assertTrue(latch.await(10, TimeUnit.SECONDS));
        }

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            synchronized (this) {
                if (position < audio.length) {
                    // A read gets at most what is left, so the last read can be shorter than size.
                    int length = Math.min(size, audio.length - position);
                    System.arraycopy(audio, position, data, offset, length);
                    position += length;
                    return length;
                }
                // Once the sound is used up, every later read counts the latch down again, which
                // has no effect at zero.
                said.countDown();
            }
            try {
                // The short sleep keeps the recorder thread from spinning on empty reads, and the
                // read returns 0 bytes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return 0;
        }
    }
}
