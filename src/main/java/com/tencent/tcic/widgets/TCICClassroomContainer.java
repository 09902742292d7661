/*
 * Hosts the classroom web page in a TCICWebView, shown beneath an optional splash image, and turns
 * the page's events into timeouts, error dialogs and calls to the app-level event listener.
 * initContainer stores the config, shows the splash with a 15 s backstop and loads the page.
 * onPageStarted then arms a 20 s load timeout, and onPageFinished hides the splash and cancels
 * both delayed runnables. Attach and detach register the container with TCICManager and hook up
 * the keyboard height provider, so initContainer must run before the view is attached. Keyboard
 * height changes and back presses are forwarded to JavaScript functions whose names the page
 * registered in the shared config.
 */
package com.tencent.tcic.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.tcic.R;
import com.tencent.tcic.TCICClassConfig;
import com.tencent.tcic.TCICEventListener;
import com.tencent.tcic.TCICInitProvider;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.TRTCCbHead;
import com.tencent.tcic.core.model.jscallback.TrtcCallback;
import com.tencent.tcic.core.model.params.RegisterCallbackParams;
import com.tencent.tcic.core.model.params.os.RegistKeyBoardEventFuncParams;
import com.tencent.tcic.util.Utils;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TCICClassroomContainer extends ConstraintLayout implements KeyboardHeightObserver {

	public static final String TAG = "TCICClassroomContainer";

	/**
	 * Upper bound of 15000 ms after which the splash image is hidden even if the page never
	 * reports that it finished.
	 */
	public static final int SPLASH_MAX_TIME = 15 * 1000;
	/**
	 * Delay of 20000 ms, counted from onPageStarted, after which the timeout error dialog appears
	 * unless handlePageFinished or destroyContainer has removed the runnable first.
	 */
	public static final int H5_LOAD_TIMEOUT = 20 * 1000;

	public final Context context;

	/**
	 * Set in the attach and detach callbacks; showErrorDialog reads it so that no dialog is built
	 * for a view that is off the window.
	 */
	public volatile boolean isAttached = false;

	public final TCICWebView contentContainer;
	public final AppCompatImageView splashView;

	/**
	 * Kept as one instance so that the same object can be passed to removeCallbacks to cancel the
	 * pending timeout.
	 */
	public final TimeoutDetectorRunnable detectorRunnable;

	public final SplashViewRunnable splashViewRunnable;

	/**
	 * Built lazily by showErrorDialog and reused while it exists, so repeated errors do not stack
	 * dialogs; confirming clears it.
	 */
	public InformDialog errInformDialog;

	// 软键盘高度获取工具
	public KeyboardHeightProvider keyboardHeightProvider;

	public TCICClassroomContainer(Context context) {
		this(context, null);
	}

	public TCICClassroomContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TCICClassroomContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		detectorRunnable = new TimeoutDetectorRunnable();

		splashViewRunnable = new SplashViewRunnable();
		LayoutInflater.from(context).inflate(R.layout.classroom_container_layout, this);
		splashView = findViewById(R.id.container_splash_view);
		contentContainer = findViewById(R.id.classroom_content_container);

		contentContainer.setOnWebViewEventListener(new OnWebViewEventListener() {
			@Override
			public void onCustomMessageReceived(String message) {
				TCICEventListener listener = TCICManager.getInstance().getTCICEventListener();
				if (listener != null) {
					listener.onCustomMessageReceive(message);
				}
			}

			@Override
			public void onPageStarted() {
				postTimeoutDialog();
			}

			@Override
			public void closeSplashView() {
				if (splashView != null) {
					Logger.i(TAG, "closeSplashView", null);
					// Posting to the splash view runs the visibility change on its UI thread;
					// hideSplashView here is the listener's own helper, not the container's
					// logging one.
					splashView.post(this::hideSplashView);
				}
			}

			@Override
			public void close() {
				Logger.i(TAG, "close", null);
				// The page is torn down before the host's onClassExited is called.
				releaseContainer();
				exitClass();
			}

			@Override
			public void onPageFinished() {
				Logger.logEnd("LoadClassPage", 2, "EventReport",
						"LoadClassPage", TCICManager.getInstance().getConfig().getUrl(), "", 0, null, null);
				handlePageFinished();
			}

			@Override
			public void onReceivedError(int errorCode, String description, long errorId) {
				Logger.logEnd("LoadClassPage", 2, "EventReport",
						"LoadClassPage", TCICManager.getInstance().getConfig().getUrl(), "", 0, null, null);
				// errorId is carried into the dialog text next to the description.
				showErrorDialog(TCICInitProvider.context.getString(R.string.error_loading_error,
						description), errorId);
			}

			private void hideSplashView() {
				splashView.setVisibility(GONE);
			}
		});
	}

	/**
	 * Precondition: this must run before the view is attached, because onAttachedToWindow
	 * dereferences keyboardHeightProvider, which is only created here.
	 */
	public void initContainer(Activity activity, TCICClassConfig classConfig) {

		Logger.i(TAG, "initContainer", classConfig.toString());

		TCICManager.getInstance().getConfig().setInitConfig(classConfig);

		// The splash is shown only when the configured id is non-negative and resolves to a
		// resource name.
		if (checkResExistence(context, classConfig.getSplashViewResId())) {
			splashView.setVisibility(VISIBLE);
			splashView.setImageResource(classConfig.getSplashViewResId());
			// Backstop for a slow or failing page; handlePageFinished removes it when the page
			// loads sooner.
			runOnMainThread(splashViewRunnable, SPLASH_MAX_TIME);
		}

		TCICManager.getInstance().getConfig().setInitConfig(classConfig);

		// Opens the LoadClassPage timing, which onPageFinished, onReceivedError or the timeout
		// runnable closes with logEnd.
		Logger.logStart("LoadClassPage");
		contentContainer.loadUrl(classConfig.getHtmlUrl());

		//初始化软键盘弹起的监听
		keyboardHeightProvider = new KeyboardHeightProvider(activity);


	}

	@Override
	public void onAttachedToWindow() {
		// Publishes this container as the manager's current one; onDetachedFromWindow sets it back
		// to null.
		TCICManager.getInstance().setClassroomContainer(this);
		super.onAttachedToWindow();
		isAttached = true;
		keyboardHeightProvider.setKeyboardHeightObserver(this);

	}

	@Override
	public void onDetachedFromWindow() {
		// Cancels both delayed runnables and destroys the web view before unregistering, so that
		// neither runnable fires for a page that is gone.
		destroyContainer();
		TCICManager.getInstance().setClassroomContainer(null);
		super.onDetachedFromWindow();
		isAttached = false;
		keyboardHeightProvider.setKeyboardHeightObserver(null);
		keyboardHeightProvider.close();
	}

	@Override
	public void onKeyboardHeightChanged(int height, int orientation) {
		postKeyboardChangeEvent(height,orientation);
	}

	/**
	 * Negative ids are rejected without a lookup. For other ids, getResourceName throws
	 * NotFoundException when the id is unknown; that exception is logged and yields false.
	 */
	private boolean checkResExistence(Context context, int resId) {
		if (resId < 0) {
			Logger.i(TAG, "checkResExistence", "not config or invalid res id: " + resId);
			return false;
		}
		try {
			String resName = context.getResources().getResourceName(resId);
			return resName != null;
		} catch (Resources.NotFoundException e) {
			Logger.e(TAG, "checkResExistence", "" + resId, -1,
					"res not found", e);
		}
		return false;
	}

	/**
	 * Runs only if nothing removed it within H5_LOAD_TIMEOUT. It closes the load log with status 4
	 * and shows the timeout error with a fresh id from Utils.getExceptionId.
	 */
	public class TimeoutDetectorRunnable implements Runnable {

		private TimeoutDetectorRunnable() {
		}

		@Override
		public void run() {
			Logger.logEnd("LoadClassPage", 4, "EventReport",
					"LoadClassPage", TCICManager.getInstance().getConfig().getUrl(), "", 0, null, null);
			showErrorDialog(TCICInitProvider.context.getString(R.string.error_loading_timeout),
					Utils.getExceptionId());
		}

		@Override
		public String toString() {
			return "LoadH5TimeoutDetectorRunnable";
		}
	}

	@SuppressWarnings("FieldCanBeLocal")
	public class SplashViewRunnable implements Runnable {

		private SplashViewRunnable() {
		}

		@Override
		public void run() {
			Logger.i(TAG, "SplashViewRunnable", null);
			splashView.setVisibility(GONE);
		}

		@Override
		public String toString() {
			return "SplashViewRunnable";
		}
	}

	private void exitClass() {
		TCICEventListener listener = TCICManager.getInstance().getTCICEventListener();
		if (listener != null) {
			Logger.i(TAG, "exitClass", "TCICEventListener::listener != null ");
			listener.onClassExited();
		}
	}

	/**
	 * Sends the press to the page's registered onBackPressed callback with an empty JSON payload.
	 * It always returns false, which leaves the back handling to the caller.
	 */
	public boolean onBackPressed() {
		Logger.i(TAG, "onBackPressed", null);
		postTrtcCallback("onBackPressed", new JSONObject());
		return false;
	}

	public void removeCallbacksOnMainThread(Runnable runnable) {
		Logger.d(TAG, "removeCallbacks", null);
		TCICManager.getInstance().removeCallbacks(runnable);
	}

	private void runOnMainThread(Runnable runnable) {
		TCICManager.getInstance().runOnMainThread(runnable);
	}

	@SuppressWarnings("SameParameterValue")
	private void runOnMainThread(Runnable runnable, long delayMillis) {
		Logger.d(TAG, "runOnMainThread", delayMillis + "");
		TCICManager.getInstance().runOnMainThread(runnable, delayMillis);
	}

	public void evaluateJs(String javaScript) {
		if (contentContainer == null) {
			Log.e(TAG, "evaluateJs error:  contentContainer not available.");
			return;
		}
		contentContainer.evaluateJs(javaScript);
	}

	/**
	 * Does nothing, not even the local broadcast, until the page has registered a keyboard event.
	 * Otherwise it builds a call such as fn({"webId":"main","kbHeight":300}) from the registered
	 * method name, evaluates it in the page, and broadcasts the height locally.
	 */
	public void postKeyboardChangeEvent(int keyBoardHeight,int orientation) {
		InteractiveAction action = TCICManager.getInstance().getConfig().getKeyBoardEvent();
		if (action == null) {
			Logger.i(TAG, "postKeyboardEvent", "invalid operation: null action",
					-2, "invalid operation: null action");
			return;
		}



		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("webId", "main");
			jsonObject.put("kbHeight", keyBoardHeight);
		} catch (JSONException e) {
			Log.e(TAG, "postKeyboardEvent: error happened.", e);
		}
		// Assumes the registered action's params are RegistKeyBoardEventFuncParams; any other
		// params type fails the cast.
		String keyBoardMethod = ((RegistKeyBoardEventFuncParams) action.getParams()).getKeyboardEventMethod();
		String call = keyBoardMethod + "(" +
				jsonObject.toString() + ")";

		Log.d(TAG, "postKeyboardEvent " + call);
		evaluateJs(call);

		Intent intent = new Intent("com.tencent.tcic.core.ui.ACTION_KEYBOARD_EVENT");
		intent.putExtra("height", keyBoardHeight);
		LocalBroadcastManager.getInstance(TCICInitProvider.context).sendBroadcast(intent);
	}


	/**
	 * Reason and errorId are baked into the message only when the dialog is first built. While
	 * that dialog still exists, a later error merely re-shows it if hidden, keeping the first
	 * message.
	 */
	private void showErrorDialog(String reason, final long errorId) {

		if (!isAttached) {
			Logger.i(TAG, "showErrorDialog", "isAttached false");
			return;
		}

		Logger.i(TAG, "showErrorDialog", String.format(Locale.getDefault(),
				"%s, %d", reason, errorId));
		if (errInformDialog == null) {
			errInformDialog = new InformDialog(context);
			errInformDialog.setMessageAndOption(TCICInitProvider.context.getString(R.string.error_loading_h5_title),
					TCICInitProvider.context.getString(R.string.error_loading_h5_option, reason, errorId),
					TCICInitProvider.context.getString(R.string.ok));
			errInformDialog.setOnInformListener(new InformDialog.OnInformListener() {
				@Override
				public void onConfirmClick() {
					// Dropping the reference makes the next error build a fresh dialog; the host
					// is then told the class has exited.
					errInformDialog.dismiss();
					errInformDialog = null;
					exitClass();
				}

				@Override
				public void onCancelClick() {
				}
			});
		}
		if (!errInformDialog.isShowing()) {
			errInformDialog.show();
		}
	}


	private void postTimeoutDialog() {
		runOnMainThread(detectorRunnable, H5_LOAD_TIMEOUT);
	}

	/**
	 * The page is up, so the splash is hidden on the main thread and both the load timeout and the
	 * splash backstop are cancelled.
	 */
	private void handlePageFinished() {
		runOnMainThread(this::hideSplashView);
		removeCallbacksOnMainThread(detectorRunnable);
		removeCallbacksOnMainThread(splashViewRunnable);
	}

	private void hideSplashView() {
		Logger.i(TAG, "handlePageFinished", "",
				0, "handlePageFinished with thread id: " + Thread.currentThread().getId());
		splashView.setVisibility(GONE);
	}

	public void destroyContainer() {
		removeCallbacksOnMainThread(detectorRunnable);
		removeCallbacksOnMainThread(splashViewRunnable);
		releaseContainer();
	}

	/**
	 * Blanks the page and clears its history, then detaches and destroys the web view. This is
	 * reached from destroyContainer and from the page's close event, so it can run more than once
	 * on the same view.
	 */
	private void releaseContainer() {
		if (contentContainer != null) {
			contentContainer.loadDataWithBaseURL(null, "",
					"text/html", "utf-8", null);
			contentContainer.clearHistory();

			//noinspection ConstantConditions
			if (((ViewGroup) contentContainer.getParent()) != null) {
				//noinspection ConstantConditions
				((ViewGroup) contentContainer.getParent()).removeView(contentContainer);
			}

			contentContainer.destroy();
		}
	}

	/**
	 * 调用 web 端为该事件注册的 JS 回调方法
	 * @param callbackFuncName 事件名
	 * @param params 随事件发送的 json 数据
	 */
	private void postTrtcCallback(String callbackFuncName, JSONObject params) {
		// Used only as a log label: the event name, followed by a comma and the JSON when params
		// is non-null.
		String url = callbackFuncName;
		if (params != null) {
			url = url + "," + params;
		}
		RegisterCallbackParams registerCallbackParams = TCICManager.getInstance()
				.getConfig().getRegisterCallbackParams();
		if (registerCallbackParams == null) {
			Logger.i(TAG, "postTRTCCallback",
					url, 0, "registerCallbackParams is null");
			return;
		}
		// The payload wraps the event name in a head. It goes to the JS function that the page
		// mapped to this event name, called as mappedName({...}); events with no mapping are only
		// logged.
		TRTCCbHead head = new TRTCCbHead(callbackFuncName);
		TrtcCallback trtcCallback = new TrtcCallback(head,params);
		try {
			JSONObject realCallbackObject = trtcCallback.toJson();
			String realCallbackString = realCallbackObject.toString();
			Map<String, String> callbacks = registerCallbackParams.getCallbacks();
			if (callbacks != null && callbacks.containsKey(callbackFuncName)) {
				String callbackName = callbacks.get(callbackFuncName);
				String evaluateUrl = callbackName + "(" + realCallbackString + ")";
				Logger.i(TAG, "postTRTCCallback", evaluateUrl);
				contentContainer.evaluateJs(evaluateUrl);
			} else {
				Logger.i(TAG, "postTRTCCallback", url,
						0, "not found js callback method");
			}
		} catch (Exception e) {
			Logger.e(TAG, "postTrtcCallback", url,
					-2, "JSONException happened when postCallback.", e);
		}
	}

	/**
	 * Passes the message through to the web view when one is present.
	 */
	public void sendCustomMessage(String customMsg) {
		if (contentContainer != null) {
			contentContainer.sendCustomMessage(customMsg);
		}
	}
}
