/*
 * Runs CTB.getCTB twice through Host: with the matching secret the wrong-question main screen
 * opens and shows the listed labels, and with a wrong secret the init failure with the server's
 * message is logged.
 */
package com.example.testlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.host.Host;
import com.nordeza.gkwrongsdk.GKWrongquestionMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CtbModuleTest {

    @Test
    public void theSignedLoginOpensTheMainScreenAndAWrongSecretIsRefused() throws Exception {
        Host host = new Host();
        // The grade argument 4 is what the first label in the look reflects.
        host.call("CTB.getCTB", "u-ctb", "张三", "4", "p1001", "s3cret-1001", "cuotiben", "0", "小明");
        List<String> lines = host.report();
        assertTrue(lines.toString(), host.screen instanceof GKWrongquestionMainActivity);
        assertEquals(List.of("四年级", "语文", "0", "数学", "0", "英语", "0", "错题本", "拍错题", "我的"), host.look());

        host.call("CTB.getCTB", "u-ctb", "张三", "4", "p1001", "not-the-secret", "cuotiben", "0", "小明");
        lines = host.report();
        assertTrue(lines.toString(), lines.contains("log E/GKCTB: initFailure：-1   签名错误"));
        // Subtracting one from the count checks that exactly two log lines came out: the failure
        // line and one other.
        assertEquals(1, lines.stream().filter(line -> line.startsWith("log")).count() - 1);
    }
}
