/*
 * Hosts a classroom screen. newInstance stores a TCICClassConfig in the fragment arguments.
 * onCreateView then inflates the layout, binds the shared video container, registers this fragment
 * as the TCICManager event listener and initialises the classroom container with that config. When
 * the class exits, the fragment broadcasts a local "onClassExited" intent, clears the manager's
 * listener and finishes the host activity.
 */
package app.selrivan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.tcic.R;
import com.tencent.tcic.TCICClassConfig;
import com.tencent.tcic.TCICEventListener;
import com.tencent.tcic.TCICInitProvider;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.widgets.TCICClassroomContainer;

public class ClassFragment extends BaseVideoFragment implements TCICEventListener {
    public static final String TAG = "TCICClassFragment";
    private static final String ARG_INIT_CONFIG_KEY = "tcic_init_config";
    public TCICClassroomContainer classroomContainer;


    /**
     * The config travels in the arguments Bundle as a Parcelable, so it is still there when the
     * system recreates the fragment through its no-argument constructor.
     */
    public static ClassFragment newInstance(TCICClassConfig config) {
        ClassFragment fragment = new ClassFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_INIT_CONFIG_KEY, config);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * getActivity returns null once the fragment is detached, and then this method does nothing.
     */
    private void finishHostActivity() {
        Activity activity = getActivity();
        if (activity != null) activity.finish();
    }

    @Override
    public void onClassExited() {
        // Sent through LocalBroadcastManager, so only receivers registered in this app's process
        // for the action "onClassExited" get it.
        Intent intent = new Intent("onClassExited");
        LocalBroadcastManager.getInstance(TCICInitProvider.context).sendBroadcast(intent);
        // Setting the listener to null before finishing means the manager stops holding this
        // fragment and sends it no further events.
        TCICManager.getInstance().setTCICEventListener(null);
        finishHostActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getContext();
        /// inflate content view
        View view = inflater.inflate(R.layout.fragment_in_class_layout, container, false);
        /// 初始化控件
        bindViews(view);
        classroomContainer = view.findViewById(R.id.tcic_classroom_container);
        classroomContainer.setBackgroundColor(ContextCompat.getColor(TCICInitProvider.context, R.color.darker_background_color));
        // The listener is registered before the arguments are checked, so this fragment receives
        // events even when the config is missing.
        TCICManager.getInstance().setTCICEventListener(this);
        /// 获取入参
        Bundle arguments = getArguments();
        // If the arguments or the config are missing, a toast is shown and the view is returned
        // without calling initContainer, so the classroom container is never initialised.
        if (arguments == null) {
            Toast.makeText(context, "未传入参数", Toast.LENGTH_SHORT).show();
            return view;
        }
        TCICClassConfig classConfig = arguments.getParcelable(ARG_INIT_CONFIG_KEY);
        if (classConfig == null) {
            Toast.makeText(context, "传入参数错误", Toast.LENGTH_SHORT).show();
            return view;
        }
        Logger.i(TAG, "onCreateView", classConfig.toString());
        classroomContainer.initContainer(getActivity(), classConfig);
        return view;
    }

    @Override
    public boolean onBackPressed() {
        Logger.i(TAG, "onBackPressed", null);
        // classroomContainer is assigned only in onCreateView, so this must not run before the
        // view exists. The base class returns false, which leaves the back press for the host to
        // handle as well.
        classroomContainer.onBackPressed();
        return super.onBackPressed();
    }

    @Override
    public void onCustomMessageReceive(String message) {

    }


}
