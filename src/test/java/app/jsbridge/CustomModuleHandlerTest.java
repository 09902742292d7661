/*
 * Checks the custom module of the JavaScript bridge in both directions on one fresh ClassPage.
 * Data sent from the native side reaches the page function registered for it, and a page's
 * sendCustomMsg reaches the listener set on TCICManager.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;

import com.tencent.tcic.TCICEventListener;
import com.tencent.tcic.TCICManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomModuleHandlerTest {

    @Test
    public void customMessagesGoBothWays() throws Exception {
        ClassPage page = new ClassPage();
        // registCustomRecvCb binds the page function onCustom to customId c1. Data sent through
        // TCICManager then comes back as a call to onCustom with that JSON text unchanged.
        page.send("custom", "registCustomRecvCb", "{\"customId\":\"c1\",\"recvCallBack\":\"onCustom\"}");
        TCICManager.getInstance().sendCustomData("{\"hand\":\"up\"}");
        assertEquals(List.of("onCustom({\"hand\":\"up\"})"), page.scripts());

        List<String> received = new ArrayList<>();
        // The listener is set only after the native-to-page half, so it sees just the message the
        // page sends next.
        TCICManager.getInstance().setTCICEventListener(new TCICEventListener() {
            @Override
            public void onClassExited() {
            }

            @Override
            public void onCustomMessageReceive(String message) {
                received.add(message);
            }
        });
        page.send("custom", "sendCustomMsg", "{\"customId\":\"c1\",\"customMsg\":\"hello\"}");
        assertEquals(List.of("hello"), received);
    }
}
