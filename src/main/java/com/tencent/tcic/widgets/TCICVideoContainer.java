/*
 * Places video views in a frame at absolute margins taken from each user's layout parameters, and
 * remembers those parameters by key. addVideoView sizes and places a view, inserting type 2 views
 * at index 0 so they are drawn beneath the rest. updateVideoView moves the first child with a
 * matching key and records its new parameters. On a keyboard change, a positive height lifts every
 * video view by that height, and a zero height restores the stored positions.
 */
package com.tencent.tcic.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.tcic.ITCICVideoContainerInterface;
import com.tencent.tcic.R;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.model.params.ui.UserLayoutParams;
import com.tencent.tcic.core.model.params.ui.UserLayoutParams.PositionInfo;

import java.util.HashMap;
import java.util.Map;

public class TCICVideoContainer extends FrameLayout implements ITCICVideoContainerInterface {

    public static final String TAG = "TCICVideoContainer";

    /**
     * Holds the last parameters applied for each key, which onKeyboardHeightChanged uses to
     * restore positions; removeVideoView leaves entries in place.
     */
    public Map<String,UserLayoutParams> layoutParamsMap=new HashMap<>();


    public TCICVideoContainer(Context context) {
        this(context,null);
    }

    public TCICVideoContainer(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TCICVideoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.tcic_living_video_container,this);
    }

    @Override
    public void addVideoView(TCICTRTCVideoView videoView, UserLayoutParams layoutParams) {
        PositionInfo positionInfo = layoutParams.getPositionInfo();

        Logger.i(TAG, "addSubView", positionInfo.toString());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(positionInfo.getWidth(), positionInfo.getHeight());
        params.leftMargin = positionInfo.getLeft();
        params.topMargin= positionInfo.getTop();

        // 类型为 2 的画面放在最底层
        if (layoutParams.getViewType() == 2) {
            this.addView(videoView,0,params);
        }else {
            this.addView(videoView,params);
        }
        layoutParamsMap.put(layoutParams.getKey(),layoutParams);

    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight) {
        // Lifts are relative to the current margins, so two positive calls without a zero call in
        // between add up. For example, 300 then 320 moves a view from top 900 to 280; the next
        // zero call resets it to the stored top. Negative heights change nothing.
        int childCount = this.getChildCount();
        for (int i=0;i<childCount;i++){
            View view=this.getChildAt(i);
            if (view instanceof TCICTRTCVideoView){
                String key=((TCICTRTCVideoView) view).getKey();
                if (keyboardHeight==0){
                    // Every video view's key must have an entry here, since the entry is
                    // dereferenced without a null check.
                    UserLayoutParams userLayoutParams = layoutParamsMap.get(key);
                    PositionInfo positionInfo = userLayoutParams.getPositionInfo();
                    if (positionInfo !=null){
                        LayoutParams params = (LayoutParams)view.getLayoutParams();
                        params.width=positionInfo.getWidth();
                        params.height=positionInfo.getHeight();
                        params.leftMargin=positionInfo.getLeft();
                        params.topMargin=positionInfo.getTop();
                        view.setLayoutParams(params);
                    }
                }else if (keyboardHeight> 0){
                    LayoutParams params = (LayoutParams)view.getLayoutParams();
                    params.topMargin-=keyboardHeight;
                    view.setLayoutParams(params);
                }
            }
        }
    }

    @Override
    public void removeVideoView(TCICTRTCVideoView videoView) {
        this.removeView(videoView);
    }

    @Override
    public void updateVideoView(UserLayoutParams layoutParams) {
        PositionInfo positionInfo = layoutParams.getPositionInfo();
        String key = layoutParams.getKey();
        int count = this.getChildCount();
        for (int i=0;i<count;i++){
            View view = this.getChildAt(i);
            // Only the first child with a matching key is changed, and the map is updated only on
            // a match, so an unknown key leaves both the views and the map unchanged.
            if (view instanceof TCICTRTCVideoView && ((TCICTRTCVideoView) view).getKey().equals(key)){
                LayoutParams params = (LayoutParams)view.getLayoutParams();
                params.width=positionInfo.getWidth();
                params.height=positionInfo.getHeight();
                params.leftMargin=positionInfo.getLeft();
                params.topMargin= positionInfo.getTop();
                view.setLayoutParams(params);
                layoutParamsMap.put(layoutParams.getKey(),layoutParams);
                break;
            }
        }
    }
}
