/*
 * Wraps the InstaCamRenderer view declared in the activity layout and forwards lifecycle,
 * visibility and render requests to it. initSurfaceRender must run first, because mRenderer stays
 * null until it looks the view up. It also hands the renderer the shared InstaCamData, through
 * which setFilterMode and the orientation listener pass values without calling the renderer.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;

import com.example.XVideo.IceCream.InstaCamData;
import com.example.XVideo.IceCream.InstaCamRenderer;
import com.topvideo.cutecut.R;
import com.obsavel.videoeditor.tool.EdLog;

public class SurfaceRenderNew {
	private Context mContext=null;
	private SharedPreferences mPreferences = null;
	private InstaCamRenderer mRenderer = null;
	/**
	 * One instance for this object's lifetime; the renderer reads filter, preview aspect ratio and
	 * device orientation from it.
	 */
	private final InstaCamData mSharedData = new InstaCamData();
	private EditorActivity.RendererObserver mObserverRenderer = null;
	
	public SurfaceRenderNew(Context ctx,EditorActivity.RendererObserver observerRenderer) {
		this.mContext = ctx;
		mObserverRenderer = observerRenderer;
	}

	
	public SurfaceView getRenderView(){
		return mRenderer;
	}
	public void requestRender() {
		mRenderer.requestRender();
	}
	public void setFilterMode(int mode) {
		mSharedData.mFilter = mode;
	}
	public void onPause(){
		EdLog.e("VIDEOEDIT", "SurfaceRender onPause");
		mRenderer.onPause();
	}
	public void makeVisible(boolean value){
		if(value){
			EdLog.e("VIDEOEDIT", "SurfaceRender makeVisible true");
			mRenderer.setVisibility(View.VISIBLE);
		}else{
			EdLog.e("VIDEOEDIT", "SurfaceRender makeVisible false");
			mRenderer.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Unlike onResume, clears the renderer's screen buffer before resuming.
	 */
	public void onResumeReset(){
		mRenderer.cleanScreenBuffer();
		mRenderer.onResume();
	}
	public void onResume(){
		EdLog.e("VIDEOEDIT", "SurfaceRender onResume");
		mRenderer.onResume();
	}
	
	public void initSurfaceRender(){	
		        // mContext must be an Activity whose content view contains instacam_renderer.
		        mRenderer = (InstaCamRenderer)((Activity) mContext).findViewById(R.id.instacam_renderer);
				
		        mRenderer.setVisibility(View.VISIBLE);
				
				// Sets a 1:1 preview aspect ratio.
				mSharedData.mAspectRatioPreview[0] = 1.0f;
				mSharedData.mAspectRatioPreview[1] = 1.0f;
				mRenderer.setSharedData(mSharedData);
				mRenderer.setObserver(mObserverRenderer);
	}
	public void getLocationOfSurface(int[] location){
		mRenderer.getLocationOnScreen(location);
	}
	private class OrientationObserver extends OrientationEventListener {
        public OrientationObserver(Context ctx) {
                super(ctx, SensorManager.SENSOR_DELAY_NORMAL);
                // Starts disabled, so no orientation events arrive until enable is called.
                disable();
        }
        
        @Override
        public void onOrientationChanged(int orientation) {
            // Round the orientation to the nearest multiple of 90,
            // treating 360 as 0.
            orientation = orientation + 45;
            orientation = (orientation / 90) * 90;
            orientation = orientation % 360;

            if (orientation != mSharedData.mOrientationDevice) {
                int prev = mSharedData.mOrientationDevice;
                if (Math.abs(orientation - prev) > 180) {
                    if (orientation > prev)
                        prev += 360;
                    else
                        prev -= 360;
                }
                mSharedData.mOrientationDevice = orientation;
            }
        }
	};
}
