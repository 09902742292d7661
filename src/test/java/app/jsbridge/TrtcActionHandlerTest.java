/*
 * Exercises the trtc module of the bridge against the TRTCCloud shared instance. After each send
 * the tests read back the fields it records: roomParams, settings, mute sets, remote views and
 * music states. Each test opens its own ClassPage, usually enters the room through
 * ClassPage.enterRoom, and reads replies and events from the scripts evaluated in the page. SDK
 * events are raised by calling methods such as remoteUserEnterRoom directly on the instance. The
 * static retval helper, shared with the os tests, parses those scripts.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.example.host.Host;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.core.Config;
import com.tencent.tcic.widgets.TCICTRTCVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrtcActionHandlerTest {

    /** The retval of the first script answering or reporting this action. */
    static JSONObject retval(List<String> scripts, String action) throws Exception {
        // Each script is taken as fn({...}): the JSON between the first '(' and the last character
        // is parsed. For example, cb3({"head":{"action":"getSDKVersion",...},"retval":{...}})
        // yields that retval for getSDKVersion. The first match wins, so a later script for the
        // same action is never seen. A script not shaped this way, or whose head lacks action,
        // throws instead of being skipped.
        for (String script : scripts) {
            JSONObject message = new JSONObject(script.substring(script.indexOf('(') + 1, script.length() - 1));
            if (message.getJSONObject("head").getString("action").equals(action)) {
                return message.getJSONObject("retval");
            }
        }
        // With no match the test fails, and the message lists every script seen, which shows what
        // did arrive.
        throw new AssertionError("no " + action + " in " + scripts);
    }

    @Test
    public void aRoomEnteredWithoutARoleIsEnteredAsAudience() throws Exception {
        ClassPage page = new ClassPage();
        // These params carry neither role nor appScene, yet the recorded role must be 1, the value
        // ClassPage.enterRoom passes explicitly.
        page.send("trtc", "initSDK", "{}");
        page.send("trtc", "enterRoom", "{\"sdkAppId\":1400000001,\"userId\":\"u1\",\"userSig\":\"sig\",\"roomId\":1001,\"classId\":1001}");
        assertEquals(1, page.trtc().roomParams.role);
    }

    @Test
    public void roomAndLocalMedia() throws Exception {
        ClassPage page = new ClassPage();
        // the reply to enterRoom comes with onEnterRoom
        JSONObject entered = retval(page.enterRoom(), "enterRoom");
        assertEquals("u1", entered.getString("userId"));
        // A positive elapsed must come with the reply, not zero.
        assertTrue(entered.getLong("elapsed") > 0);
        TRTCCloud trtc = page.trtc();
        assertEquals(1001, trtc.roomParams.roomId);
        assertEquals(1, trtc.roomParams.role);
        // The config's user sig becomes the value enterRoom carried.
        assertEquals("sig", TCICManager.getInstance().getConfig().getUserSig());

        // switchRole is answered by an onSwitchRole event, so retval looks up that name rather
        // than the action's. fromRole 1 is the role set at entry.
        JSONObject switched = retval(page.send("trtc", "switchRole", "{\"role\":0}"), "onSwitchRole");
        assertEquals(1, switched.getInt("fromRole"));
        assertEquals(0, switched.getInt("toRole"));

        page.send("trtc", "startLocalPreview", "{\"frontCamera\":1}");
        page.send("trtc", "startLocalAudio", "{\"quality\":3}");
        assertTrue(trtc.cameraOn);
        assertTrue(trtc.micOn);
        page.send("trtc", "switchCamera", "{\"frontCamera\":false}");
        // switchCamera takes a boolean for frontCamera, while startLocalPreview above passed 1 for
        // the same field.
        assertFalse(trtc.getDeviceManager().frontCamera);
        page.send("trtc", "muteLocalVideo", "{\"mute\":true}");
        page.send("trtc", "muteLocalAudio", "{\"mute\":true}");
        assertTrue(trtc.localVideoMuted && trtc.localAudioMuted);
        page.send("trtc", "setVideoEncoderParam", "{\"videoResolution\":108,\"videoFps\":15,\"videoBitrate\":600}");
        // The encoder params are stored together as one TRTCVideoEncParam under videoEncoderParam,
        // and only its bitrate is checked.
        assertEquals(600, ((TRTCCloudDef.TRTCVideoEncParam) trtc.settings.get("videoEncoderParam")).videoBitrate);
        // -1 leaves a preview setting as it is
        page.send("trtc", "setLocalPreviewParams", "{\"mode\":1,\"rotation\":-1,\"encoderRotation\":-1,\"mirror\":2,\"sensorMode\":-1,\"encoderMirror\":true}");
        // mode 1 is stored under localViewFillMode. A kept setting is absent from the settings map
        // rather than stored as -1.
        assertEquals(1, trtc.settings.get("localViewFillMode"));
        assertFalse(trtc.settings.containsKey("localViewRotation"));
        page.send("trtc", "setAudioRoute", "{\"route\":1}");
        page.send("trtc", "setAudioQuality", "{\"quality\":1}");
        // The route set before setAudioQuality is still the earpiece after it.
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE, trtc.audioRoute);
        // 0 does not change a volume
        page.send("trtc", "setAudioVolume", "{\"captureVolume\":60,\"playoutVolume\":0}");
        // Capture reads the 60 just set, and playout stays at 100 because its 0 was ignored.
        JSONObject volumes = retval(page.send("trtc", "getAudioVolume", "{\"capture\":true,\"playout\":true}"), "getAudioVolume");
        assertEquals(60, volumes.getInt("captureVolume"));
        assertEquals(100, volumes.getInt("playoutVolume"));

        // exitRoom replies with reason 0. A single exit must clear inRoom, cameraOn and micOn, and
        // any of them left true fails the check.
        JSONObject exited = retval(page.send("trtc", "exitRoom", "{}"), "exitRoom");
        assertEquals(0, exited.getInt("reason"));
        assertFalse(trtc.inRoom || trtc.cameraOn || trtc.micOn);
        page.send("trtc", "uninitSDK", "{}");
        // After uninitSDK, asking TRTCCloud.sharedInstance again through trtc() gives a different
        // object than the one held in trtc.
        assertTrue(page.trtc() != trtc);
    }

    @Test
    public void viewsLaidOutBeforeUninitSdkAreGoneAndInitSdkLaysOutAgain() throws Exception {
        ClassPage page = new ClassPage();
        page.enterRoom();
        // The same layout is sent before uninitSDK and after initSDK. Exactly one view keyed u2_0
        // (userId, "_", viewType) may remain, so the first view must not survive beside the
        // second.
        String layout = "{\"userId\":\"u2\",\"viewType\":0,\"extInfo\":{\"left\":0,\"top\":0,\"width\":100,\"height\":80}}";
        page.send("tcicui", "addOrUpdateUserLayout", layout);
        page.send("trtc", "uninitSDK", "{}");
        page.send("trtc", "initSDK", "{}");
        page.send("tcicui", "addOrUpdateUserLayout", layout);
        List<TCICTRTCVideoView> views = Host.views(page.host.screen.getWindow().getDecorView(), TCICTRTCVideoView.class, new java.util.ArrayList<>());
        assertEquals(1, views.size());
        assertEquals("u2_0", views.get(0).getKey());
    }

    @Test
    public void remoteMediaAndTheRest() throws Exception {
        ClassPage page = new ClassPage();
        page.enterRoom();
        TRTCCloud trtc = page.trtc();
        // The layout creates the view that startRemoteView must render into. The UI manager holds
        // it as u2_0, and remoteViews must hold the very same object.
        page.send("tcicui", "addOrUpdateUserLayout", "{\"userId\":\"u2\",\"viewType\":0,\"extInfo\":{\"left\":0,\"top\":0,\"width\":160,\"height\":90}}");
        page.send("trtc", "startRemoteView", "{\"userId\":\"u2\",\"streamType\":0}");
        assertSame(TCICManager.getInstance().getUiManager().getVideoView("u2_0"), trtc.remoteViews.get("u2_0"));
        page.send("trtc", "stopRemoteView", "{\"userId\":\"u2\",\"streamType\":0}");
        assertTrue(trtc.remoteViews.isEmpty());
        // A sub stream uses key u3_2. Its view exists afterwards even though no layout was sent
        // for u3.
        page.send("trtc", "startRemoteSubStreamView", "{\"userId\":\"u3\"}");
        assertNotNull(TCICManager.getInstance().getUiManager().getVideoView("u3_2"));
        assertSame(TCICManager.getInstance().getUiManager().getVideoView("u3_2"), trtc.remoteViews.get("u3_2"));
        page.send("trtc", "stopRemoteSubStreamView", "{\"userId\":\"u3\"}");
        assertNull(trtc.remoteViews.get("u3_2"));

        // Each setting is recorded per user: u2 joins both mute sets, and volume 30 and stream
        // type 1 go into maps keyed by user id. muteAllRemoteAudio sets a single flag.
        page.send("trtc", "muteRemoteAudio", "{\"userId\":\"u2\",\"mute\":true}");
        page.send("trtc", "muteRemoteVideoStream", "{\"userId\":\"u2\",\"mute\":true}");
        page.send("trtc", "muteAllRemoteAudio", "{\"mute\":true}");
        page.send("trtc", "setRemoteAudioVolume", "{\"userId\":\"u2\",\"volume\":30}");
        page.send("trtc", "setRemoteVideoStreamType", "{\"userId\":\"u2\",\"streamType\":1}");
        assertTrue(trtc.mutedRemoteAudio.contains("u2") && trtc.mutedRemoteVideo.contains("u2") && trtc.allRemoteAudioMuted);
        assertEquals(30, (int) trtc.remoteAudioVolumes.get("u2"));
        assertEquals(1, (int) trtc.remoteStreamTypes.get("u2"));

        page.send("trtc", "playMusic", "{\"audioId\":5,\"path\":\"https://example.test/a.mp3\"}");
        page.send("trtc", "pauseMusic", "{\"audioId\":5}");
        // Music entries are keyed by audioId 5, and their state goes from playing to paused and
        // back to playing.
        assertEquals("paused", trtc.getAudioEffectManager().musics.get(5).state);
        page.send("trtc", "resumeMusic", "{\"audioId\":5}");
        // a volume out of 0..100 is left as it was
        page.send("trtc", "setMusicInfo", "{\"audioId\":5,\"position\":3000,\"volume\":150,\"playoutVolume\":40,\"publishVolume\":-1}");
        {
            // position 3000 and playoutVolume 40 are taken. The volume of 150 and publishVolume of
            // -1 fall outside 0..100, so allMusicVolume and publishVolume both keep 100.
            com.tencent.liteav.audio.TXAudioEffectManager.Music music = trtc.getAudioEffectManager().musics.get(5);
            assertEquals("playing", music.state);
            assertEquals(3000, music.positionMs);
            assertEquals(40, music.playoutVolume);
            assertEquals(100, music.publishVolume);
            assertEquals(100, trtc.getAudioEffectManager().allMusicVolume);
        }
        page.send("trtc", "stopMusic", "{\"audioId\":5}");
        // stopMusic removes the entry instead of marking it stopped.
        assertTrue(trtc.getAudioEffectManager().musics.isEmpty());

        // startScreenCapture replies with reason 0 and sets screenCapturing.
        assertEquals(0, retval(page.send("trtc", "startScreenCapture", "{\"videoResolution\":112}"), "startScreenCapture").getInt("reason"));
        assertTrue(trtc.screenCapturing);
        page.send("trtc", "stopScreenCapture", "{}");
        page.send("trtc", "startSpeedTest", "{\"sdkAppId\":1,\"userId\":\"u1\",\"userSig\":\"s\"}");
        // startSpeedTest records the user id under speedTest, and showBugView stores its showType
        // under debugView.
        assertEquals("u1", trtc.settings.get("speedTest"));
        page.send("trtc", "showBugView", "{\"showType\":2}");
        assertEquals(2, trtc.settings.get("debugView"));
        assertEquals("8.2.9808", retval(page.send("trtc", "getSDKVersion", "{}"), "getSDKVersion").getString("version"));
        // no statistics yet: an empty answer
        assertFalse(retval(page.send("trtc", "getTRTCStats", "{}"), "getTRTCStats").has("RtcInfos"));
        // an unknown action: no reply, and the bridge still answers after it
        assertTrue(page.send("trtc", "noSuchAction", "{}").isEmpty());
        assertEquals("8.2.9808", retval(page.send("trtc", "getSDKVersion", "{}"), "getSDKVersion").getString("version"));
    }

    @Test
    public void statisticsListWhatIsSentAndReceived() throws Exception {
        // Stats list one entry per user, in the order u1, u2, u3. u1 is the local user, with its
        // 320x180 layout once preview runs. u2 shows the 640x360 from the remote video event, not
        // its 160x90 layout. u3 sent only audio, so it has 0x0 and StreamType audio.
        ClassPage page = new ClassPage();
        page.enterRoom();
        page.send("tcicui", "addOrUpdateUserLayout", "{\"userId\":\"u1\",\"viewType\":0,\"extInfo\":{\"left\":0,\"top\":0,\"width\":320,\"height\":180}}");
        page.send("trtc", "startLocalPreview", "{\"frontCamera\":1}");
        page.send("tcicui", "addOrUpdateUserLayout", "{\"userId\":\"u2\",\"viewType\":0,\"extInfo\":{\"left\":0,\"top\":200,\"width\":160,\"height\":90}}");
        page.trtc().remoteUserVideo("u2", 0, 640, 360);
        page.trtc().remoteUserAudio("u3", true);
        page.send("trtc", "startRemoteView", "{\"userId\":\"u2\",\"streamType\":0}");
        // Stats are asked for only after a 2000 ms wait.
        Host.waitFor(2000);
        assertEquals("[{\"UserId\":\"u1\",\"Resolution\":\"320x180\",\"StreamType\":\"main\"},"
                        + "{\"UserId\":\"u2\",\"Resolution\":\"640x360\",\"StreamType\":\"main\"},"
                        + "{\"UserId\":\"u3\",\"Resolution\":\"0x0\",\"StreamType\":\"audio\"}]",
                retval(page.send("trtc", "getTRTCStats", "{}"), "getTRTCStats").getJSONArray("RtcInfos").toString());
    }

    @Test
    public void eventsReachTheRegisteredPageFunctionsAndReportsTheReportFunction() throws Exception {
        ClassPage page = new ClassPage();
        // Reports go to onReport, a function separate from the onTrtc events registered next.
        page.send("trtc", "registReport", "{\"reportfunc\":\"onReport\"}");
        page.enterRoom("onRemoteUserEnterRoom", "onRemoteUserLeaveRoom", "onUserVideoAvailable", "onUserAudioAvailable",
                "onFirstAudioFrame", "onUserVoiceVolume", "onError", "onConnectionLost", "onConnectionRecovery", "onMicDidReady");
        TRTCCloud trtc = page.trtc();
        trtc.remoteUserEnterRoom("u2");
        trtc.remoteUserVideo("u2", 0, 640, 360);
        trtc.remoteUserAudio("u2", true);
        trtc.connectionLost();
        trtc.connectionRecovery();
        trtc.error(-1301, "camera failed");
        trtc.remoteUserLeaveRoom("u2", 0);
        List<String> scripts = page.scripts();
        // Each event script is onTrtc({...}). "onTrtc(" is 7 characters, so characters 0..6 give
        // the name and 7 up to the last character give the JSON.
        assertEquals("onTrtc", scripts.get(0).substring(0, 6));
        JSONObject event = new JSONObject(scripts.get(0).substring(7, scripts.get(0).length() - 1));
        assertEquals("trtccb", event.getJSONObject("head").getString("module"));
        assertEquals("onRemoteUserEnterRoom", event.getJSONObject("head").getString("action"));
        assertEquals("u2", event.getJSONObject("retval").getString("remoteUserId"));
        // One remoteUserAudio call yields two events, onUserAudioAvailable and then
        // onFirstAudioFrame. onUserVoiceVolume and onMicDidReady are registered, but nothing
        // before this point raises them.
        StringBuilder actions = new StringBuilder();
        for (String script : scripts) {
            actions.append(new JSONObject(script.substring(7, script.length() - 1)).getJSONObject("head").getString("action")).append(' ');
        }
        // onTryToReconnect was not registered: dropped
        assertEquals("onRemoteUserEnterRoom onUserVideoAvailable onUserAudioAvailable onFirstAudioFrame onConnectionLost "
                + "onConnectionRecovery onError onRemoteUserLeaveRoom ", actions.toString());

        // u2 speaks at 40, and the volume event is read after a 500 ms wait, with totalVolume 40.
        trtc.userSpeaks("u2", 40);
        Host.waitFor(500);
        JSONObject volume = retval(page.scripts(), "onUserVoiceVolume");
        assertEquals(40, volume.getInt("totalVolume"));

        // startLocalAudio yields two scripts, in this order: the enable_mic report to onReport,
        // then the onMicDidReady event. The report's classId is the string "1001", although
        // enterRoom sent a number.
        List<String> reported = page.send("trtc", "startLocalAudio", "{\"quality\":2}");
        // "onReport(" is 9 characters, so the JSON runs from there to just before the closing
        // parenthesis.
        JSONObject report = new JSONObject(reported.get(0).substring("onReport(".length(), reported.get(0).length() - 1));
        assertEquals("{\"userId\":\"u1\",\"classId\":\"1001\",\"event\":\"enable_mic\"}", report.getJSONObject("params").toString());
        assertEquals("onMicDidReady", new JSONObject(reported.get(1).substring(7, reported.get(1).length() - 1))
                .getJSONObject("head").getString("action"));
    }
}
