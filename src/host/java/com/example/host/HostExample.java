package com.example.host;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The program's start (README: ./run). Under Robolectric the app comes up from its manifest, then:
 * <pre>
 *   ./run Module.method [arguments...]        a module method called as JS would, e.g. ./run Login.AndroidToRNCallback
 *   ./run FullPortConfig 700000..700004 [json] a tap on the one-tap sign-in page, with the JSON the SDK sends
 *   ./run FullPortConfig switch_msg            a tap on the page's "switch" view
 * </pre>
 * and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /** The arguments cross into Robolectric's sandbox (its own copy of this class) as a system property. */
    private static final String ARGS = "host.args";
    private static final String SEPARATOR = "\u001f";

    public static void main(String[] args) {
        System.setProperty(ARGS, String.join(SEPARATOR, args));
        if (args.length == 0) {
            System.out.println("usage: ./run Module.method [arguments...] | ./run FullPortConfig <code|switch_msg> [json]");
            System.exit(2);
        }
        Result result = new JUnitCore().run(HostExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String[] args = System.getProperty(ARGS).split(SEPARATOR, -1);
        Host host = new Host();
        System.out.println("modules: " + host.modules.keySet());
        String[] rest = Arrays.copyOfRange(args, 1, args.length);
        if (args[0].equals("FullPortConfig")) {
            PhoneNumberAuthHelper helper = host.openAuthPage();
            Host.describe(helper).forEach(System.out::println);
            if (rest.length > 0 && rest[0].startsWith("7")) {
                helper.tapControl(rest[0], rest.length > 1 ? rest[1] : "{}");
            } else if (rest.length > 0) {
                helper.tapRegisteredView(rest[0]);
            }
            host.report().forEach(System.out::println);
            System.out.println("sign-in page open: " + helper.isPageShown());
            System.out.println("host screen finishing: " + host.activity.isFinishing());
            return;
        }
        System.out.println("call: " + String.join(" ", args));
        host.call(args[0], rest);
        host.report().forEach(System.out::println);
    }
}
