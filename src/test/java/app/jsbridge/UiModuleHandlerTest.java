/*
 * Checks the tcicui layout actions against the TCICVideoContainer on the class screen: user video
 * views are added, moved and removed. Removing the local user's layout stops camera and mic, while
 * removing a remote one leaves the room entered. The layout helper builds the {userId, viewType,
 * extInfo} params that both actions take.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.example.host.Host;
import com.tencent.tcic.widgets.TCICTRTCVideoView;
import com.tencent.tcic.widgets.TCICVideoContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UiModuleHandlerTest {

    /**
     * Builds the JSON by concatenation, so the userId must need no escaping. For example,
     * layout("u2", 0, 10, 20, 160, 90) puts left 10, top 20, width 160 and height 90 into extInfo.
     */
    private static String layout(String userId, int viewType, int left, int top, int width, int height) {
        return "{\"userId\":\"" + userId + "\",\"viewType\":" + viewType + ",\"extInfo\":{\"left\":" + left + ",\"top\":" + top
                + ",\"width\":" + width + ",\"height\":" + height + "}}";
    }

    @Test
    public void layoutsPlaceMoveAndRemoveVideoViews() throws Exception {
        ClassPage page = new ClassPage();
        page.enterRoom();
        TCICVideoContainer container = Host.views(page.host.screen.getWindow().getDecorView(), TCICVideoContainer.class, new ArrayList<>()).get(0);

        page.send("tcicui", "addOrUpdateUserLayout", layout("u2", 0, 10, 20, 160, 90));
        page.send("tcicui", "addOrUpdateUserLayout", layout("u2", 2, 0, 0, 640, 360));
        // u2 gets one view per view type, keyed u2_0 and u2_2.
        assertEquals(2, container.getChildCount());
        // a screen share (view type 2) lies under the others
        assertEquals("u2_2", ((TCICTRTCVideoView) container.getChildAt(0)).getKey());
        TCICTRTCVideoView camera = (TCICTRTCVideoView) container.getChildAt(1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) camera.getLayoutParams();
        // extInfo maps onto FrameLayout params: left to leftMargin, top to topMargin, width and
        // height as the size.
        assertEquals("10 20 160 90", params.leftMargin + " " + params.topMargin + " " + params.width + " " + params.height);

        // The same userId and viewType update the existing view: the camera object read earlier
        // gets the new params, and the count stays 2.
        page.send("tcicui", "addOrUpdateUserLayout", layout("u2", 0, 30, 40, 200, 100));
        params = (FrameLayout.LayoutParams) camera.getLayoutParams();
        assertEquals("30 40 200 100", params.leftMargin + " " + params.topMargin + " " + params.width + " " + params.height);
        assertEquals(2, container.getChildCount());

        // Removing view type 2 leaves only the camera view, and removing a remote user's layout
        // does not leave the room.
        page.send("tcicui", "removeUserLayout", layout("u2", 2, 0, 0, 0, 0));
        assertEquals(1, container.getChildCount());
        assertTrue(page.trtc().inRoom);
    }

    @Test
    public void removingTheLocalLayoutStopsCameraAndMic() throws Exception {
        ClassPage page = new ClassPage();
        page.enterRoom();
        page.send("tcicui", "addOrUpdateUserLayout", layout("u1", 0, 0, 0, 320, 180));
        page.send("trtc", "startLocalPreview", "{\"frontCamera\":1}");
        page.send("trtc", "startLocalAudio", "{\"quality\":2}");
        assertTrue(page.trtc().cameraOn && page.trtc().micOn);

        // Removing the layout of u1, the user ClassPage enters as, also stops local capture.
        page.send("tcicui", "removeUserLayout", layout("u1", 0, 0, 0, 320, 180));
        assertFalse(page.trtc().cameraOn);
        assertFalse(page.trtc().micOn);
    }
}
