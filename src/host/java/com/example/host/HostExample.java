package com.example.host;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The program's start (README: ./run). Under Robolectric the app comes up from its manifest, then each
 * step runs in turn (steps are separated by --) and what came back is printed after it:
 * <pre>
 *   Module.method [arguments...]     a module method called as JS would, e.g. Login.AndroidToRNCallback
 *   page name.method [arguments...]  the page calls the JavaScript interface it was given, e.g.
 *                                    page container.sendChannel '{"head":{...},"params":{...}}'
 *   started | finished | error code description  the page's load starts, ends, or fails
 *   request url                      the page asks for a resource: what the app answers in its place
 *   open link                        a link from outside the app, e.g. tcic://class?classId=1
 *   java package.Class.method [arguments...]  a Java call no module exposes, e.g. the other users of a
 *                                    call: java com.tencent.trtc.TRTCCloud.remoteUserEnterRoom u2
 *   back | wait millis | tap text    the Back key, time passing, a tap on what shows that text
 *   look                             what the screen on top shows now
 *   permissions allow|deny           the user's answer to the screen's permission request
 *   camera picture-file              the camera app takes this picture for the app
 *   album picture-file               the user has this picture in the album
 *   gallery picture-file             the gallery app hands back this picture for the app's pick
 *   file-input                       the page's file input is tapped
 *   install package                  the user has this app, e.g. install com.tencent.mm (WeChat)
 *   FullPortConfig code|switch_msg [json]  a tap on the one-tap sign-in page
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = RecordingWebView.class)
public class HostExample {
    /** The arguments cross into Robolectric's sandbox (its own copy of this class) as a system property. */
    private static final String ARGS = "host.args";
    /**
     * A control character separates the arguments, so an argument may hold spaces or quotes and
     * still arrive as one piece.
     */
    private static final String SEPARATOR = "\u001f";

    public static void main(String[] args) {
        // This is set before the usage check, because the sandboxed copy of this class can read
        // the arguments back only from this property.
        System.setProperty(ARGS, String.join(SEPARATOR, args));
        if (args.length == 0) {
            System.out.println("usage: ./run step [-- step ...]; steps: see HostExample or README");
            System.exit(2);
        }
        // JUnit runs start() under Robolectric. Failures are printed with their traces rather than
        // thrown.
        Result result = new JUnitCore().run(HostExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("failed: " + failure.getTrace());
        }
        // The exit code is 0 when every step ran, 1 on a failure and 2 for a missing step.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String[] args = System.getProperty(ARGS).split(SEPARATOR, -1);
        Host host = new Host();
        System.out.println("modules: " + host.modules.keySet());
        List<String> step = new ArrayList<>();
        // The loop goes one past the end, so a last step with no closing "--" still runs. A
        // leading or repeated "--" gives an empty step, which is skipped.
        for (int i = 0; i <= args.length; i++) {
            if (i < args.length && !args[i].equals("--")) {
                step.add(args[i]);
            } else if (!step.isEmpty()) {
                // A step's first word picks the action and the remaining words are its arguments.
                run(host, step.get(0), step.subList(1, step.size()).toArray(new String[0]));
                step.clear();
            }
        }
    }

    /**
     * This prints the step, carries it out and then prints what the app reported. Unknown names go
     * to host.call as a module method.
     */
    private static void run(Host host, String what, String[] rest) throws Exception {
        System.out.println("> " + what + " " + String.join(" ", rest));
        switch (what) {
            case "FullPortConfig":
                PhoneNumberAuthHelper helper = host.openAuthPage();
                Host.describe(helper).forEach(System.out::println);
                // An argument starting with "7" is tapped as a control with its JSON, "{}" by
                // default. Any other argument names a registered view.
                if (rest.length > 0 && rest[0].startsWith("7")) {
                    helper.tapControl(rest[0], rest.length > 1 ? rest[1] : "{}");
                } else if (rest.length > 0) {
                    helper.tapRegisteredView(rest[0]);
                }
                host.report().forEach(System.out::println);
                System.out.println("sign-in page open: " + helper.isPageShown());
                System.out.println("host screen finishing: " + host.activity.isFinishing());
                // This step has already printed its report, so it returns here and skips the
                // shared report at the end.
                return;
            case "page":
                host.page(rest[0], Arrays.copyOfRange(rest, 1, rest.length));
                break;
            case "started":
            case "finished":
                // A start or finish carries code 0 and no description.
                host.pageLoad(what, 0, null);
                break;
            case "error":
                // An error step needs both a code and a description. A missing one throws and ends
                // the run as a failure.
                host.pageLoad(what, Integer.parseInt(rest[0]), rest[1]);
                break;
            case "speak":
                host.speak(rest[0]);
                break;
            case "title":
                host.pageTitle(rest[0]);
                break;
            case "request":
                String body = host.pageRequest(rest[0]);
                // A null body means the app did not answer for the request.
                System.out.println(body == null ? "loaded by the page itself" : "answered by the app: " + body.trim());
                break;
            case "open":
                host.open(rest[0]);
                break;
            case "back":
                host.back();
                break;
            case "wait":
                // the app's clock moves on; work on threads of its own gets a moment of real time
                Thread.sleep(Math.min(Long.parseLong(rest[0]), 1000));
                // The app's clock moves by the full amount, even when the real pause was cut to
                // one second.
                Host.waitFor(Long.parseLong(rest[0]));
                break;
            case "tap":
                host.tap(rest[0]);
                break;
            case "look":
                System.out.println("shows: " + host.look());
                break;
            case "permissions":
                // Any answer other than "allow" counts as a denial.
                host.permissions(rest[0].equals("allow"));
                break;
            case "camera":
                host.camera(rest[0]);
                break;
            case "album":
                host.album(rest[0]);
                break;
            case "gallery":
                host.gallery(rest[0]);
                break;
            case "install":
                host.install(rest[0]);
                break;
            case "file-input":
                host.pageFileInput();
                break;
            case "java":
                // A null result prints nothing, so a void method shows no "returns" line.
                Object result = host.java(rest[0], java.util.Arrays.copyOfRange(rest, 1, rest.length));
                if (result != null) {
                    System.out.println("returns: " + result);
                }
                break;
            default:
                // Any other step name is called as Module.method with the remaining words as
                // arguments.
                host.call(what, rest);
        }
        host.report().forEach(System.out::println);
    }
}
