package app.jsbridge;

import app.bridge.ClassroomStatus;

import com.example.host.Host;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.core.Config;
import com.tencent.trtc.TRTCCloud;

import java.util.ArrayList;
import java.util.List;

/**
 * The class page, played as the host example plays it: a class opened through TCIC.TCICSDKLive, then
 * messages sent through container.sendChannel and the JavaScript the app evaluates back read.
 */
public class ClassPage {
    public final Host host;
    private int seq;

    public ClassPage() throws Exception {
        // a fresh process: no call, no registrations and no camera or mic left from an earlier test
        TRTCCloud.destroySharedInstance();
        ClassroomStatus.getInstance().reset();
        Config config = TCICManager.getInstance().getConfig();
        config.registerCallbackParams = null;
        config.reportAction = null;
        config.keyBoardEventAction = null;
        host = new Host();
        host.call("TCIC.TCICSDKLive", "7", "1001", "u1", "tok", "http://localhost:18765");
        // Drains the report so that scripts() later sees only what follows the class opening.
        host.report();
    }

    /** Sends {head:{module,action,seqid}, params, nativecb:"cb<seqid>"}; returns the scripts evaluated since. */
    public List<String> send(String module, String action, String params) throws Exception {
        // Incremented first, so the first message has seqid 1 and nativecb "cb1", which the tests
        // expect.
        seq++;
        // module, action and params go in unescaped, so params must already be valid JSON.
        host.page("container.sendChannel", "{\"head\":{\"module\":\"" + module + "\",\"action\":\"" + action
                + "\",\"seqid\":" + seq + "},\"params\":" + params + ",\"nativecb\":\"cb" + seq + "\"}");
        return scripts();
    }

    /** The JavaScript evaluated in the pages since the last look, without the "javascript:" prefix. */
    public List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        for (String line : host.report()) {
            if (line.startsWith("page ") && line.contains(" evaluates: javascript:")) {
                // 23 is the length of " evaluates: javascript:" (12 + 11 characters).
                scripts.add(line.substring(line.indexOf(" evaluates: javascript:") + 23));
            }
        }
        return scripts;
    }

    public TRTCCloud trtc() {
        return TRTCCloud.sharedInstance(host.app);
    }

    /** The page's room: registCallBacks for these events (to "onTrtc"), initSDK, enterRoom. */
    public List<String> enterRoom(String... events) throws Exception {
        StringBuilder callbacks = new StringBuilder();
        for (String event : events) {
            // A comma separates entries. With no events the callbacks array is empty.
            callbacks.append(callbacks.length() > 0 ? "," : "").append("{\"sdkcbName\":\"").append(event).append("\",\"jsRecvcbName\":\"onTrtc\"}");
        }
        send("trtc", "registCallBacks", "{\"callbacks\":[" + callbacks + "]}");
        send("trtc", "initSDK", "{}");
        // Only the scripts of enterRoom are returned; those of registCallBacks and initSDK are
        // discarded.
        return send("trtc", "enterRoom", "{\"sdkAppId\":1400000001,\"userId\":\"u1\",\"userSig\":\"sig\",\"roomId\":1001,"
                + "\"classId\":1001,\"role\":1,\"appScene\":1}");
    }
}
