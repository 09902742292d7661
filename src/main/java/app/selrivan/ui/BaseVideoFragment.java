/*
 * Base fragment that a subclass uses after inflating its layout: calling bindViews finds the root
 * view group and the video container in that layout and hands the container to the TCICManager
 * singleton as its video render target. onBackPressed returns false here and is meant to be
 * overridden.
 */
package app.selrivan.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tencent.tcic.ITCICVideoContainerInterface;
import com.tencent.tcic.R;
import com.tencent.tcic.TCICManager;

public class BaseVideoFragment extends Fragment {
    public static final int DEFAULT_REQUEST_CODE = 1000;
    public Context context;

    /**
     * fl_in_class_root_view
     */
    public ViewGroup rootView;
    /**
     * 视频载体
     */
    public ITCICVideoContainerInterface videoContainer;


    public BaseVideoFragment() {
    }

    public void bindViews(View view) {
        // findViewById returns null when the layout lacks an id, and in that case the null
        // container is still passed to setVideoRenderContainer.
        rootView = view.findViewById(R.id.fl_in_class_root_view);
        videoContainer = view.findViewById(R.id.tcic_video_container);
        TCICManager.getInstance().setVideoRenderContainer(videoContainer);

    }


    public boolean onBackPressed() {
        return false;
    }


}
