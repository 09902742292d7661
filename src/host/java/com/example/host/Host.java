package com.example.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.keylibrary.config.FullPortConfig;
import com.example.keylibrary.reactnative.LoginPackage;
import com.example.tcicmodule.TCICPackage;
import com.example.testlibrary.TestLibraryPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import replacement.ReplacementServer;

import io.reactivex.plugins.RxJavaPlugins;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays React Native's part for the native modules (JavaScript can't run here): the app is up from the
 * manifest (Robolectric), the modules get a ReactApplicationContext whose current Activity is the host
 * screen, every ReactPackage is built, and a module method is called as JS would call it. What comes
 * back (callbacks, events to JS, errors, screens started, toasts) is collected by {@link #report()}.
 */
public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<String> callbacks = new ArrayList<>();
    public final List<String> events = new ArrayList<>();
    public final List<String> errors = new ArrayList<>();
    public final Map<String, NativeModule> modules = new LinkedHashMap<>();
    public final ReactApplicationContext reactContext;
    public final Activity activity;
    /** The screen on top: the host screen, then the last one an intent brought up and not finished. */
    public Activity screen;
    /** The screens, bottom first, and for each one started for a result: the screen that waits for it. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final Map<Activity, Object[]> resultsAwaited = new IdentityHashMap<>();
    /** Intents for other apps (a camera, the settings), with the screen that started them. */
    private final List<Object[]> outside = new ArrayList<>();
    private final Map<Object, Integer> scriptsReported = new IdentityHashMap<>();
    private final List<Dialog> dialogsReported = new ArrayList<>();
    private final List<View> popupsReported = new ArrayList<>();
    /**
     * Starts at the value left before this Host, so shares made earlier are never reported.
     */
    private Object wechatReported = com.tencent.mm.opensdk.openapi.WXAPIFactory.lastRequest;
    private Bundle qqReported = qq.open.share.QQShareApi.lastShare;
    private int logsReported;
    private ShadowActivity.PermissionsRequest permissionsAnswered;
    /** RxJava work scheduled and not yet run: the app's requests on their way. */
    private static final java.util.concurrent.atomic.AtomicInteger rxWork = new java.util.concurrent.atomic.AtomicInteger();

    public Host() {
        microphone();
        // the device's camera app: it takes the pictures apps ask it for (see camera)
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new android.content.pm.ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        // the speaker plays any file it is given, as long as the file's bytes at 32000 a second (16 kHz 16-bit mono)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(
                (int) Math.max(1, new java.io.File(source.toString().replaceFirst("^.*?(/)", "/")).length() / 32), 0));
        try {
            ReplacementServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // The handler is global to RxJava, which is why the counter is static and shared by every
        // Host.
        RxJavaPlugins.setScheduleHandler(work -> {
            rxWork.incrementAndGet();
            return () -> {
                try {
                    work.run();
                } finally {
                    // In finally so a task that throws still lowers the count; otherwise idle
                    // would wait out its full ten seconds every time.
                    rxWork.decrementAndGet();
                }
            };
        });
        // A new process: FileProvider keeps the app's folders of the last one (another test's) in a static cache.
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // As the system does at an app's start, before anything else: the manifest's content providers.
        try {
            ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            // providers is null when the manifest declares none.
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        reactContext = new ReactApplicationContext(app) {
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                // Events to JS: every call on a JS module is recorded, e.g. "RCTDeviceEventEmitter.emit(toLogin, null)".
                return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                        (proxy, method, args) -> {
                            if (method.getDeclaringClass() == Object.class) {
                                // Object's methods are answered here, so equals, hashCode and
                                // toString are not recorded as events, and hashCode never returns
                                // null where an int is due.
                                return method.getName().equals("equals") ? proxy == args[0]
                                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : jsInterface.getSimpleName();
                            }
                            events.add(jsInterface.getSimpleName() + "." + method.getName() + "(" + join(args) + ")");
                            return null;
                        }));
            }
        };
        // Failures on React's queue threads are rethrown there rather than dropped.
        reactContext.initializeMessageQueueThreads(ReactQueueConfigurationImpl.create(
                ReactQueueConfigurationSpec.createDefault(), e -> { throw new RuntimeException(e); }));
        // The host screen is created, started and resumed, and stays at index 0 of screens.
        screens.add(Robolectric.buildActivity(AppCompatActivity.class).setup());
        activity = screens.get(0).get();
        screen = activity;
        // the device has been up for a while
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // After the host screen is up, so the modules' current Activity is that screen.
        reactContext.onHostResume(activity);
        for (ReactPackage reactPackage : packages()) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                // A later module whose name is taken replaces the earlier one and keeps its place
                // in the order.
                modules.put(module.getName(), module);
            }
        }
    }

    /** The app's ReactPackages, as its ReactNativeHost lists them. */
    static List<ReactPackage> packages() {
        return Arrays.asList(new LoginPackage(), new TCICPackage(), new TestLibraryPackage());
    }

    /**
     * Calls "Module.method" with the arguments JS gives; a Callback parameter takes no argument and
     * records what it is invoked with.
     */
    public void call(String target, String... args) throws Exception {
        // Limit 2: "Login.a.b" looks for a method named "a.b", which never matches.
        String[] names = target.split("\\.", 2);
        NativeModule module = modules.get(names[0]);
        if (module == null || names.length < 2) {
            throw new IllegalArgumentException("no module method " + target + "; modules: " + modules.keySet());
        }
        Method method = null;
        for (Method m : module.getClass().getMethods()) {
            // With overloads the last match in getMethods order wins, and that order is not
            // defined.
            if (m.getName().equals(names[1]) && m.isAnnotationPresent(ReactMethod.class)) {
                method = m;
            }
        }
        if (method == null) {
            throw new IllegalArgumentException("no @ReactMethod " + names[1] + " in " + names[0]);
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int next = 0;
        // Callback parameters take no argument; arguments left over after the last parameter are
        // ignored.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Callback.class) {
                values[i] = (Callback) result -> callbacks.add(join(result));
                continue;
            }
            if (next >= args.length) {
                throw new IllegalArgumentException(target + " takes " + Arrays.toString(types) + ", got " + Arrays.toString(args));
            }
            values[i] = convert(types[i], args[next++]);
        }
        try {
            method.invoke(module, values);
        } catch (InvocationTargetException e) {
            // Only what the method itself throws is recorded as an error to JS; a failure to call
            // it at all propagates.
            errors.add(e.getCause().toString());
        }
        idle();
    }

    /**
     * A call on the app's Java side that no module exposes, e.g. com.tencent.tcic.TCICManager.sendCustomData,
     * or the other users of a call: com.tencent.trtc.TRTCCloud.remoteUserEnterRoom. An instance method
     * goes to the class's getInstance or sharedInstance, given the app's Context when it takes one.
     */
    public Object java(String target, String... args) throws Exception {
        Class<?> type = Class.forName(target.substring(0, target.lastIndexOf('.')));
        String name = target.substring(target.lastIndexOf('.') + 1);
        for (Method method : type.getMethods()) {
            // The first public method with this name and number of arguments is used; overloads
            // differing by type are not told apart.
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                Object instance = null;
                for (Method factory : type.getMethods()) {
                    // Only an instance method needs an instance; a static one is invoked with
                    // null.
                    if (instance == null && !java.lang.reflect.Modifier.isStatic(method.getModifiers())
                            && (factory.getName().equals("getInstance") || factory.getName().equals("sharedInstance"))) {
                        // A factory with parameters is given the app; one with none is called
                        // plainly. The first factory found is used.
                        instance = factory.getParameterCount() == 0 ? factory.invoke(null) : factory.invoke(null, app);
                    }
                }
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = convert(method.getParameterTypes()[i], args[i]);
                }
                Object result = method.invoke(instance, values);
                idle();
                return result;
            }
        }
        throw new IllegalArgumentException("no method " + target + " taking " + args.length + " arguments");
    }

    private static Object convert(Class<?> type, String arg) {
        // A number that doesn't parse throws NumberFormatException; a boolean is true only for
        // "true" in any case; any other type gets the string as is.
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(arg);
        }
        if (type == long.class || type == Long.class) {
            return Long.parseLong(arg);
        }
        if (type == double.class || type == Double.class) {
            return Double.parseDouble(arg);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(arg);
        }
        return arg;
    }

    /** The one-tap sign-in page, set up as the app does: the helper, FullPortConfig, then the page. */
    public PhoneNumberAuthHelper openAuthPage() {
        PhoneNumberAuthHelper helper = PhoneNumberAuthHelper.getInstance(activity);
        new FullPortConfig(activity, helper).configAuthPage();
        helper.getLoginToken(activity, 5000);
        return helper;
    }

    /**
     * Runs what is due on the main thread and on the app's worker threads, until nothing is left and no
     * request of the app is on its way (for at most ten seconds).
     */
    public static void idle() {
        // A wall-clock limit; on timeout this returns without an error.
        long end = System.currentTimeMillis() + 10_000;
        do {
            boolean busy = rxWork.get() > 0 || okHttpCallRunning();
            // Three rounds because work on a worker looper can post to the main looper and back
            // again; a single pass would leave the reply queued.
            for (int round = 0; round < 3; round++) {
                for (Looper looper : ShadowLooper.getAllLoopers()) {
                    // Loopers whose thread has ended are skipped.
                    if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                        shadowOf(looper).idle();
                    }
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            // busy was sampled before the rounds, so one more pass runs after work ends to deliver
            // what it posted back; this returns only when nothing was busy before the rounds or
            // after them.
            if (!busy && rxWork.get() == 0 && !okHttpCallRunning()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Keeps the interrupt for the caller and stops waiting.
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** An OkHttp call of the app is running: OkHttp 3.14 names its thread "OkHttp <url>" until the callback returns. */
    private static boolean okHttpCallRunning() {
        // Only threads named after a URL count; OkHttp's other threads do not.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().startsWith("OkHttp http"));
    }

    /** The user answers the screen's last permission request: allows or denies everything it asks. */
    public void permissions(boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Each request is answered at most once; a second answer with no new request throws.
        if (request == null || request == permissionsAnswered) {
            throw new IllegalStateException("no permission request on " + screen.getClass().getName());
        }
        permissionsAnswered = request;
        // A new int array is all zeros, which is PERMISSION_GRANTED, so allowing only has to
        // grant; denying fills every slot.
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            // Granted before the result goes out, so a permission check made in the callback
            // already sees it.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // as Android answers: to the request's own caller, after the screen's pending request is cleared
        shadowOf(screen).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
    }

    /** The camera app answers the last photo asked for: this picture goes where the app said, then back. */
    public void camera(String picture) throws java.io.IOException {
        Object[] asked = askedOutside(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, "no photo was asked for");
        Intent intent = (Intent) asked[1];
        Uri output = intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(picture)));
        }
        // No data intent: the picture is already where EXTRA_OUTPUT pointed.
        shadowOf((Activity) asked[0]).receiveResult(intent, Activity.RESULT_OK, null);
        idle();
    }

    /** The last request to an app outside with this action, taken off the list: {the screen that asked, its intent}. */
    private Object[] askedOutside(String action, String none) {
        // Searched from the newest; the request is removed, so each is answered once.
        for (int i = outside.size() - 1; i >= 0; i--) {
            if (action.equals(((Intent) outside.get(i)[1]).getAction())) {
                return outside.remove(i);
            }
        }
        throw new IllegalStateException(none);
    }

    /** The gallery app hands back this picture (now in the album too) for the last one asked for. */
    public void gallery(String picture) throws java.io.IOException {
        Object[] asked = askedOutside(Intent.ACTION_PICK, "no picture was asked for");
        album(picture);
        java.io.File picked = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DCIM), new java.io.File(picture).getName());
        // The file URI of the copy in DCIM.
        shadowOf((Activity) asked[0]).receiveResult((Intent) asked[1], Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
    }

    /** An app the user has installed, e.g. com.tencent.mm (WeChat), com.tencent.mobileqq, com.qzone. */
    public void install(String packageName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The page's file input is tapped; what the app hands back to the page is reported. */
    public void pageFileInput() {
        shadowOf(page()).getWebChromeClient().onShowFileChooser(page(),
                files -> callbacks.add("page's file input gets " + (files == null ? "nothing" : Arrays.toString(files))), null);
        idle();
    }

    /** A link opened from outside the app, e.g. tcic://...: the screen whose intent filter takes it. */
    public void open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // With nothing to take the link, the intent goes out without a component and report()
        // keeps it as asked outside.
        if (info != null) {
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        screen.startActivity(intent);
    }

    /** Lets time pass on the main thread, e.g. for a timeout. */
    public static void waitFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle();
    }

    /** The Back key: it closes the popup on top that takes keys, if any, else goes to the screen. */
    public void back() {
        List<View> popups = popups();
        // Windows that can't take focus get no keys, so Back passes them by.
        popups.removeIf(popup -> (((android.view.WindowManager.LayoutParams) popup.getLayoutParams()).flags
                & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        if (popups.isEmpty()) {
            screen.onBackPressed();
        } else {
            View popup = popups.get(popups.size() - 1);
            // A full press: down, then up.
            popup.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            popup.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        }
        idle();
    }

    /**
     * Taps where this text (or a view described so) shows, in the dialog on top or else on the screen:
     * a touch there goes to whatever view under the finger takes it.
     */
    public void tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> popups = popups();
        // Search order: the popup on top, then the latest dialog if it still shows, then the
        // screen.
        View view = !popups.isEmpty() ? find(popups.get(popups.size() - 1), text) : null;
        if (view == null && dialog != null && dialog.isShowing()) {
            view = find(dialog.getWindow().getDecorView(), text);
        }
        if (view == null) {
            view = find(screen.getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing shows \"" + text + "\"");
        }
        // as a user would, scroll it into sight first
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // Lets the scroll settle before the position is read.
        idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in its window: a view at (100, 200), 80 by 40, is tapped at (140,
        // 220).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long time = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        // Up 50 ms after down: one short tap.
        android.view.MotionEvent up = android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        // Sent to the root of the view's own window, the frame getLocationInWindow measures in.
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle();
    }

    /** The popup windows up now: each is a window of its own, neither a screen nor a dialog. */
    private List<View> popups() {
        List<View> popups = new ArrayList<>();
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                screen.getWindowManager())).getViews()) {
            if (((android.view.WindowManager.LayoutParams) view.getLayoutParams()).type
                    == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
                popups.add(view);
            }
        }
        return popups;
    }

    private static View find(View view, String text) {
        // Invisible or gone views and everything under them are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // && binds tighter than ||: a TextView with this text, or any view with this content
        // description.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) || text.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page of the screen on top (the last one, when dialogs hold pages too). */
    public WebView page() {
        List<WebView> pages = new ArrayList<>();
        views(screen.getWindow().getDecorView(), WebView.class, pages);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                views(dialog.getWindow().getDecorView(), WebView.class, pages);
            }
        }
        if (pages.isEmpty()) {
            throw new IllegalStateException("no page on " + screen.getClass().getName());
        }
        // Dialogs are scanned after the screen, so a shown dialog's page wins over the screen's.
        return pages.get(pages.size() - 1);
    }

    /**
     * Plays the page: calls "name.method(argument)" on the JavaScript interface the page was given,
     * e.g. container.sendChannel with a JSON message.
     */
    public void page(String call, String... arguments) throws Exception {
        String[] names = call.split("\\.", 2);
        Object javascriptInterface = shadowOf(page()).getJavascriptInterface(names[0]);
        if (javascriptInterface == null) {
            throw new IllegalArgumentException("the page has no JavaScript interface " + names[0]);
        }
        Class<?>[] types = new Class<?>[arguments.length];
        Arrays.fill(types, String.class);
        javascriptInterface.getClass().getMethod(names[1], types).invoke(javascriptInterface, (Object[]) arguments);
        idle();
    }

    public static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new LinkedHashMap<>(); }
        };
    }

    /**
     * The page asks for a resource: what the app answers in its place, or null when the WebView is left
     * to load it itself.
     */
    public String pageRequest(String url) throws java.io.IOException {
        WebResourceResponse response = shadowOf(page()).getWebViewClient().shouldInterceptRequest(page(), request(url));
        if (response == null) {
            return null;
        }
        try (java.io.InputStream in = response.getData()) {
            // Read as UTF-8, whatever encoding the response declares.
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private byte[] speech = new byte[0];
    private int spoken;

    /** The microphone: 16 kHz 16-bit mono at its real pace, silent but for what the user speaks. */
    private void microphone() {
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeps as long as the bytes take to record: 3200 bytes wait 100 ms.
                    Thread.sleep(size * 1000L / 32000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Same lock as speak, so a read never mixes a new recording with the old offset.
                synchronized (Host.this) {
                    // Zeros first, so a read past the end of the speech is silence. The length is
                    // never negative because speak resets spoken; Math.max only guards.
                    java.util.Arrays.fill(data, offset, offset + size, (byte) 0);
                    int length = Math.min(size, speech.length - spoken);
                    System.arraycopy(speech, spoken, data, offset, Math.max(length, 0));
                    spoken += Math.max(length, 0);
                }
                // Always a full read, never a short one or an error code.
                return size;
            }
        });
    }

    /** The user speaks into the microphone: the PCM of this wav file (16 kHz, 16-bit, mono). */
    public synchronized void speak(String wav) throws java.io.IOException {
        byte[] file = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(wav));
        // Drops the 44-byte header of a plain WAV file; a file shorter than that gives no speech
        // at all.
        speech = java.util.Arrays.copyOfRange(file, Math.min(44, file.length), file.length);
        spoken = 0;
    }

    /** The page's title arrives. */
    public void pageTitle(String title) {
        shadowOf(page()).getWebChromeClient().onReceivedTitle(page(), title);
        idle();
    }

    /** The page's load: "started", "finished", or a failure with an error code and description. */
    public void pageLoad(String event, int errorCode, String description) {
        WebView page = page();
        String url = shadowOf(page).getLastLoadedUrl();
        WebViewClient client = shadowOf(page).getWebViewClient();
        if (event.equals("started")) {
            client.onPageStarted(page, url, null);
        } else if (event.equals("finished")) {
            client.onPageFinished(page, url);
        } else {
            // Any event other than "started" or "finished" is taken as an error.
            client.onReceivedError(page, request(url), new WebResourceError() {
                @Override public int getErrorCode() { return errorCode; }
                @Override public CharSequence getDescription() { return description; }
            });
        }
        idle();
    }

    public static <T> List<T> views(View view, Class<T> type, List<T> out) {
        // Depth-first, the view itself before its children.
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /** What came back since the last report, one line each. */
    public List<String> report() {
        // Runs pending work first, so what it sends back is in this report.
        idle();
        List<String> lines = new ArrayList<>();
        callbacks.forEach(c -> lines.add("callback invoked: " + c));
        events.forEach(e -> lines.add("event to JS: " + e));
        errors.forEach(e -> lines.add("error to JS: " + e));
        callbacks.clear();
        events.clear();
        errors.clear();
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        // Starts after the last log line already looked at.
        for (int i = logsReported; i < items.size(); i++) {
            // errors, and what the host's own listeners log (the English SDK listener logs under "GKEnglish")
            if (items.get(i).type >= android.util.Log.ERROR || items.get(i).tag.equals("GKEnglish")) {
                // The log type indexes this string: VERBOSE 2 gives 'V', ERROR 6 gives 'E', ASSERT
                // 7 gives 'A'.
                lines.add("log " + "--VDIWEA".charAt(items.get(i).type) + "/" + items.get(i).tag + ": " + items.get(i).msg);
            }
        }
        logsReported = items.size();
        // Screens that finished are cleared before any new start is handled, so a result reaches
        // its caller before the next screen comes up.
        finishScreens(lines);
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            lines.add("started: " + describe(intent));
            Activity started = show(intent);
            if (started != null) {
                lines.add("  shows: " + texts(started.getWindow().getDecorView(), new ArrayList<>()));
                for (WebView page : views(started.getWindow().getDecorView(), WebView.class, new ArrayList<>())) {
                    lines.add("  page: " + (shadowOf(page).getLastLoadDataWithBaseURL() != null
                            ? shadowOf(page).getLastLoadDataWithBaseURL().data : shadowOf(page).getLastLoadedUrl()));
                }
            } else {
                // Not one of the app's screens: kept with the screen on top at the time, for
                // camera or gallery to answer.
                outside.add(new Object[]{screen, intent});
            }
            // A screen can finish while being set up; it is cleared before the next started intent
            // is shown.
            finishScreens(lines);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Each dialog is reported once, while it shows.
            if (dialog.isShowing() && !dialogsReported.contains(dialog)) {
                dialogsReported.add(dialog);
                lines.add("dialog: " + texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
            }
        }
        for (View popup : popups()) {
            // Only popups with text are reported, and each at most once.
            if (!popupsReported.contains(popup) && !texts(popup, new ArrayList<>()).isEmpty()) {
                popupsReported.add(popup);
                lines.add("popup: " + texts(popup, new ArrayList<>()));
            }
        }
        List<com.tencent.smtt.sdk.WebView> pages = views(screen.getWindow().getDecorView(), com.tencent.smtt.sdk.WebView.class, new ArrayList<>());
        for (Dialog dialog : dialogsReported) {
            views(dialog.getWindow().getDecorView(), com.tencent.smtt.sdk.WebView.class, pages);
        }
        for (com.tencent.smtt.sdk.WebView page : pages) {
            List<String> scripts = page.evaluatedJavascript;
            // Counted per page object: only scripts added since the last report are listed.
            for (int i = scriptsReported.getOrDefault(page, 0); i < scripts.size(); i++) {
                lines.add("page " + page.getUrl() + " evaluates: " + scripts.get(i));
            }
            scriptsReported.put(page, scripts.size());
        }
        for (WebView page : views(screen.getWindow().getDecorView(), WebView.class, new ArrayList<>())) {
            List<String> scripts = RecordingWebView.of(page);
            for (int i = scriptsReported.getOrDefault(page, 0); i < scripts.size(); i++) {
                lines.add("page evaluates: " + scripts.get(i));
            }
            scriptsReported.put(page, scripts.size());
        }
        // Compared by reference: each request is reported once, and only one made after this Host
        // was built.
        if (com.tencent.mm.opensdk.openapi.WXAPIFactory.lastRequest != wechatReported) {
            wechatReported = com.tencent.mm.opensdk.openapi.WXAPIFactory.lastRequest;
            com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req request = (com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req) wechatReported;
            lines.add("WeChat gets: " + (request.scene == 1 ? "moments " : "chat ")
                    + ((com.tencent.mm.opensdk.modelmsg.WXWebpageObject) request.message.mediaObject).webpageUrl + " \"" + request.message.title
                    + "\" \"" + request.message.description + "\" thumbnail " + (request.message.thumbData == null ? 0 : request.message.thumbData.length) + " bytes");
        }
        if (qq.open.share.QQShareApi.lastShare != qqReported) {
            qqReported = qq.open.share.QQShareApi.lastShare;
            lines.add("QQ gets (" + qq.open.share.QQShareApi.lastTarget + "): " + qqReported.getString("targetUrl") + " \""
                    + qqReported.getString("title") + "\" \"" + qqReported.getString("summary") + "\"");
        }
        if (ShadowToast.getLatestToast() != null) {
            android.widget.Toast toast = ShadowToast.getLatestToast();
            // A toast with a custom view and no text is shown by the texts in its view.
            lines.add("toast: " + (ShadowToast.getTextOfLatestToast() != null || toast.getView() == null
                    ? ShadowToast.getTextOfLatestToast() : String.join(" ", texts(toast.getView(), new ArrayList<>()))));
            // Cleared so the same toast is not reported again.
            ShadowToast.reset();
        }
        return lines;
    }

    /** The user leaves the app's screens: every screen over the host screen finishes. */
    public void leave() {
        // The host screen at index 0 is kept; report() then tears the finished ones down.
        for (ActivityController<? extends Activity> controller : screens.subList(1, screens.size())) {
            controller.get().finish();
        }
        report();
    }

    /** A picture the user has in the album (the device's DCIM folder). */
    public void album(String picture) throws java.io.IOException {
        java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        java.nio.file.Path source = java.nio.file.Paths.get(picture);
        java.nio.file.Files.copy(source, new java.io.File(dir, source.getFileName().toString()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** The texts the screen on top shows. */
    public List<String> look() {
        idle();
        return texts(screen.getWindow().getDecorView(), new ArrayList<>());
    }

    static String describe(Intent intent) {
        StringBuilder s = new StringBuilder(intent.getComponent() != null
                ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Arrays are listed by element rather than by their identity string.
                s.append(" ").append(key).append("=").append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        }
        return s.toString();
    }

    /**
     * Brings up the screen an intent names, when it is one of the app's Activities, over the one on top;
     * one started for a result is remembered with the screen waiting for it.
     */
    private Activity show(Intent intent) {
        Class<?> type;
        try {
            type = intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            type = null; // not a screen of the app
        }
        // The host screen's own classes are not taken for app screens; intents naming them go to
        // the outside list.
        if (type == null || !Activity.class.isAssignableFrom(type) || type == AppCompatActivity.class || type == Activity.class) {
            return null;
        }
        ActivityController<? extends Activity> below = screens.get(screens.size() - 1);
        ActivityController<? extends Activity> started = Robolectric.buildActivity(type.asSubclass(Activity.class), intent);
        // The order Android keeps: the screen below pauses, the new one is created, started and
        // resumed, and only then is the one below stopped.
        below.pause();
        started.setup();
        below.stop();
        screens.add(started);
        screen = started.get();
        if (hasRequestCode(below.get(), intent)) {
            resultsAwaited.put(screen, new Object[]{below.get(), intent});
        }
        idle();
        return screen;
    }

    private static boolean hasRequestCode(Activity caller, Intent intent) {
        // Takes the caller's started-for-result entries off its queue up to the first one
        // matching; entries before it are dropped.
        for (ShadowActivity.IntentForResult forResult; (forResult = shadowOf(caller).getNextStartedActivityForResult()) != null; ) {
            if (forResult.intent.filterEquals(intent)) {
                return true;
            }
        }
        return false;
    }

    /** Screens that finished go away; a result goes to the screen that waits for it; the one now on top resumes. */
    private void finishScreens(List<String> lines) {
        // Stops above index 0, so the host screen is never removed.
        for (int i = screens.size() - 1; i > 0; i--) {
            ActivityController<? extends Activity> finished = screens.get(i);
            if (!finished.get().isFinishing()) {
                continue;
            }
            boolean wasOnTop = i == screens.size() - 1;
            screens.remove(i);
            lines.add("finished: " + finished.get().getClass().getName());
            finished.pause().stop().destroy();
            // finished.get() still gives the destroyed instance, the key it was stored under.
            Object[] awaited = resultsAwaited.remove(finished.get());
            ActivityController<? extends Activity> top = screens.get(screens.size() - 1);
            screen = top.get();
            // No result goes to a screen that is itself finishing.
            if (awaited != null && !((Activity) awaited[0]).isFinishing()) {
                shadowOf((Activity) awaited[0]).receiveResult((Intent) awaited[1], shadowOf(finished.get()).getResultCode(),
                        shadowOf(finished.get()).getResultIntent());
            }
            // Only a screen that comes back to the top is restarted; removing one from under
            // another leaves the top as it is.
            if (wasOnTop && !screen.isFinishing()) {
                top.restart().start().resume();
            }
            idle();
            // After a removal the scan starts again from the top: delivering a result can make
            // more screens finish, and the list has just shrunk.
            i = screens.size();
        }
    }

    static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts and hidden subtrees are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The sign-in page as it stands: the texts on it and its added views. */
    static List<String> describe(PhoneNumberAuthHelper helper) {
        List<String> lines = new ArrayList<>();
        lines.add("sign-in page open: " + helper.isPageShown());
        if (helper.getAuthUIConfig() != null) {
            lines.add("  login button: " + helper.getAuthUIConfig().get("LogBtnText"));
            lines.add("  privacy: " + helper.getAuthUIConfig().get("AppPrivacyOne"));
        }
        for (Map.Entry<String, AuthRegisterViewConfig> view : helper.getRegisteredViews().entrySet()) {
            lines.add("  view " + view.getKey() + ": " + texts(view.getValue().view, new ArrayList<>()));
        }
        return lines;
    }

    static String join(Object[] values) {
        if (values == null) {
            // A callback invoked with no arguments records an empty string.
            return "";
        }
        StringBuilder s = new StringBuilder();
        for (Object value : values) {
            s.append(s.length() > 0 ? ", " : "").append(value);
        }
        return s.toString();
    }
}
