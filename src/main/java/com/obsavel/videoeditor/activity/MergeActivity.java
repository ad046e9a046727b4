/*
 * Lets the user pick several videos, reorder or remove them in a horizontal strip, and hand their
 * paths to the export routine for merging. mList is the shared model. It starts as one "default"
 * placeholder. Once a video is chosen, it becomes [default, videos..., default], where the two
 * placeholders open ChooseVideoActivity to add at the front or the back. Every change to mList is
 * followed by setList, removeAllViews and setAdapter so that MergeSlidingLayout rebuilds its
 * children. The merge button passes only the "nice" entries, in list order, to
 * Tools.readyForVideoExport. Ad views are attached in onCreate, detached in onPause and rebuilt in
 * onResume.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.videoeditordemo.FfmpegApi;
import com.kyview.AdViewInterface;
import com.kyview.AdViewLayout;
import com.topvideo.cutecut.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.EdLog;
import com.obsavel.videoeditor.tool.MergeSlidingLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName MergeActivity
 * @Description 滑动视频合并
 */
public class MergeActivity extends Activity implements AdViewInterface {

	private MergeSlidingLayout mergeSlidingLayout;
	private SlidingAdapter adapter;
	/**
	 * Each entry maps "type" ("default" for a placeholder, "nice" for a chosen video) plus "path",
	 * "name", "width" and "hight"; the adapter reads this same list object, so edits here show
	 * after the next refresh.
	 */
	private List<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
	private Context context;
	
	/**
	 * Output directory taken from VideoEditorApplication.getVideoPath(); init creates it if it is
	 * absent.
	 */
	private File root;
	private Button bt_merge;//合并视频按钮
	private Button bt_back;
	private Handler mHandler;

	private LinearLayout adMobLayout = null;
	private AdViewLayout adViewLayout = null;
	/**
	 * True while adViewLayout is attached to adMobLayout; onResume checks it so it never adds a
	 * second ad view.
	 */
	private boolean mAdmobViewVisible = false;
	private String inFilePath = null;
	private String inFilePath2 = null;
	private String outFilePath = null;
	private String outFilePath2 = null;
	private int startTime = 0;
	private int endTime = 0;
	private int audioOnly = 0;
	private int trimProgress = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merge_activity);
		this.context = this;
		mHandler = new Handler();
		init();
		netRequest();
		// The ad holder is filled only when both Tools checks pass; otherwise adMobLayout stays
		// null, and onPause and onResume then skip all ad handling.
		if (1 == Tools.firstUse && !Tools.webViewIsProbablyCorrupt(this)) {
			adMobLayout = (LinearLayout) this.findViewById(R.id.ad_holder);
			if (null != adMobLayout) {
				adViewLayout = new AdViewLayout(this, Tools.ADVIEW_KEY);
				adViewLayout.setAdViewInterface(this);
				adMobLayout.addView(adViewLayout);
				adMobLayout.invalidate();
				mAdmobViewVisible = true;
			}
		}
	}

	@Override
	public void onPause() {
		// Removes the ad view and clears the flag so that onResume attaches a freshly built
		// AdViewLayout.
		super.onPause();
		if (null != adMobLayout) {
			adMobLayout.removeView(adViewLayout);
			mAdmobViewVisible = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (null != adMobLayout && !mAdmobViewVisible) {
			adViewLayout = new AdViewLayout(this, Tools.ADVIEW_KEY);
			adViewLayout.setAdViewInterface(this);
			adMobLayout.addView(adViewLayout);
			mAdmobViewVisible = true;
		}
	}

	@Override
	public void onClickAd() {
		
	}

	@Override
	public void onDisplayAd() {
		
		
	}
	
	/**
	 * Must run before netRequest, because netRequest uses the mergeSlidingLayout found here.
	 */
	public void init(){
		LoadProgressDialog(this, "正在合并...");//初始化一个进度条的对话框
		
		// The name has minute precision (month, day, hour, minute) and is computed once per
		// activity, so each merge started from this screen, and any merge started within the same
		// minute, targets the same file name.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MMddHHmm");
		String mtime = sDateFormat.format(new java.util.Date());
		root = new File(VideoEditorApplication.getVideoPath());
		if(!root.exists()){
			root.mkdirs();
		}
		//对outFilePath进行赋值
		outFilePath = root+"/"+mtime+"_merge.mp4";
		
		bt_back =(Button)findViewById(R.id.bt_back);
		//显示的是“返回”按钮
		bt_back.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				MergeActivity.this.finish();
			}
		});
		
		bt_merge=(Button)findViewById(R.id.btn_merge);
		bt_merge.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				EdLog.e("cxs", "inFilePath="+inFilePath+"---outFilePath="+outFilePath+"----inFilePath2="+inFilePath2+"----outFilePath2="+outFilePath2);
				// 对mlist中的所有item进行遍历
				// 找出符合类型的item的path存置于arraylist<string>对象中
				ArrayList<String> array = new ArrayList<String>();
				// Placeholders are skipped, so the order of array is the on-screen order of the
				// videos, e.g. [default, A, B, default] gives [A, B].
				for(HashMap<String, String> m:mList){
					if(m.get("type").equals("nice")){
						array.add(m.get("path"));
					}
				}
				
				// Fewer than two videos cannot be merged, so only a toast is shown.
				if(array.size()<2){
					Toast.makeText(context, getResources().getString(R.string.merge_info2), Toast.LENGTH_SHORT).show();
				}else{
					// The 2, the empty string and the two zeros are passed through as given; their
					// meaning lies inside Tools.
					Tools.readyForVideoExport(MergeActivity.this, 2,
							array,outFilePath, "",
							0, 0);
				}
			}
		});
		
		mergeSlidingLayout = (MergeSlidingLayout) findViewById(R.id.ln_merge_sliding);
		mergeSlidingLayout.setOnSelectOnclickListener(new MergeSlidingLayout.OnSelectOnclickListener() {
			@Override
			public void OnSelectOnclic(View v, int postion) {
				
				EdLog.e("cxs", "slidingLayout "+postion);
				// Position 0 is the leading placeholder. With only one entry it is also the last,
				// and because this branch is tested first, that single tile counts as "start".
				if(postion ==0){
					Intent chooseIntent = new Intent(context,ChooseVideoActivity.class);
					chooseIntent.putExtra("type", "merge");
					chooseIntent.putExtra("postion", "start");
					//开启一个带有返回值的Activity，请求码为1
					startActivityForResult(chooseIntent,1);
				}else if(postion == (mList.size()-1)){
					// The trailing placeholder adds after the last video; taps on video tiles in
					// between do nothing here.
					Intent chooseIntent = new Intent(context,ChooseVideoActivity.class);
					chooseIntent.putExtra("type", "merge");
					chooseIntent.putExtra("postion", "end");
					startActivityForResult(chooseIntent,1);
				}
				
			}
		});

	}
	//初始化一个mList的list列表
	public void netRequest(){

		// Runs once and seeds the single starting placeholder.
		for(int i=0;i<1;i++){
			HashMap<String, String> hashMap = new HashMap<String,String>();
			hashMap.put("type", "default");
			hashMap.put("path", "");
			hashMap.put("width", "");
			hashMap.put("hight", "");
			mList.add(hashMap);
		}
		// 将上面的mlist传给adapter对象 再交给slidingLayout
		adapter = new SlidingAdapter(context);
		adapter.setList(mList);
		// Old child views are cleared before setAdapter so that the layout is rebuilt from the
		// adapter rather than appended to.
		mergeSlidingLayout.removeAllViews();
		mergeSlidingLayout.setAdapter(adapter);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The refresh below runs for any OK result, not only for request code 1.
		if(resultCode==RESULT_OK){
			if (1 == requestCode && data!=null) {
				
				String videoPath = data.getStringExtra("path");
				String name = data.getStringExtra("name");
				
				// Index 0 is stored as width and index 1 as "hight" for the size label.
				int [] wh = FfmpegApi.getVideoRealWidthHeight(videoPath);
				// Any "postion" value other than "start" is handled as "end".
				if(data.getStringExtra("postion").equals("start")){
					
					// The first pick turns [default] into [default, A, default], so the strip
					// gains a trailing placeholder for appending.
					if(mList.size() == 1){
						HashMap<String, String> hashMap = new HashMap<String,String>();
						hashMap.put("type", "nice");
						hashMap.put("path", videoPath);
						hashMap.put("name", name);
						hashMap.put("width", String.valueOf(wh[0]));
						hashMap.put("hight", String.valueOf(wh[1]));
						mList.add(hashMap);
						
						HashMap<String, String> mapend = new HashMap<String, String>();
						mapend.put("type", "default");
						mapend.put("path", "");
						mapend.put("name", "");
						mapend.put("width", "");
						mapend.put("hight", "");	
						mList.add(mapend);
					}else{
						HashMap<String, String> hashMap = new HashMap<String,String>();
						hashMap.put("type", "nice");
						hashMap.put("path", videoPath);
						hashMap.put("name", name);
						hashMap.put("width", String.valueOf(wh[0]));
						hashMap.put("hight", String.valueOf(wh[1]));
						// Later front additions go just after the leading placeholder, e.g.
						// [default, A, default] becomes [default, X, A, default].
						mList.add(1, hashMap);
					}

				}else{
					HashMap<String, String> hashMap = new HashMap<String,String>();
					hashMap.put("type", "nice");
					hashMap.put("path", videoPath);
					hashMap.put("name", name);
					hashMap.put("width", String.valueOf(wh[0]));
					hashMap.put("hight", String.valueOf(wh[1]));
					// Inserted before the trailing placeholder, e.g. [default, A, default] becomes
					// [default, A, C, default].
					mList.add(mList.size()-1,hashMap);
				}
			}
			adapter.setList(mList);
			mergeSlidingLayout.removeAllViews();
			mergeSlidingLayout.setAdapter(adapter);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Takes a MICRO_KIND frame and scales it to width by height; OPTIONS_RECYCLE_INPUT recycles
	 * the unscaled frame once it is scaled.
	 */
	private Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}
	
	/**
	 * Builds a fresh view for each position without reusing convertView. The click handlers
	 * capture that position, so the strip is rebuilt after every change to keep them current.
	 */
	public class SlidingAdapter extends BaseAdapter{
		private final Context context;
		private List<HashMap<String, String>> list;
		
		public SlidingAdapter(Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public Map<String, String> getItem(int location) {
			return list.get(location);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Holds a reference to the caller's list rather than a copy, so mList and the adapter list
		 * are the same object.
		 */
		public void setList(List<HashMap<String, String>> list) {
			this.list = list;
			for (int i = 0; i < list.size(); i++) {
				HashMap<String, String> hashMap = list.get(i);
				EdLog.e("cxs", "hashMap="+hashMap);
			}
			notifyDataSetChanged();
		}
		
		@Override
		public View getView(final int location, View convertView, ViewGroup parent) {
			
			HashMap<String, String> hashMap = list.get(location);
			View mView ;
			// Placeholders get the empty tile. Video tiles get a thumbnail, a "width x hight"
			// label and move and delete icons.
			if(hashMap.get("type").equals("default")){
				
				mView = LayoutInflater.from(context).inflate(R.layout.merge_activity_item_default, null);
			}else{
				
				mView = LayoutInflater.from(context).inflate(R.layout.merge_activity_item, null);
				
				ImageView img =(ImageView) mView.findViewById(R.id.img_merge);
				
				// The thumbnail is decoded from the file on every getView call, and the image is
				// left unset when no frame comes back.
				Bitmap bitmap = getVideoThumbnail(hashMap.get("path"), 120, 120, Images.Thumbnails.MICRO_KIND);
				
				if(bitmap !=null){
					img.setImageBitmap(bitmap);
				}
				TextView txSize = (TextView) mView.findViewById(R.id.textView3);
				txSize.setText(hashMap.get("width")+" x "+hashMap.get("hight"));
				
				ImageView img_left =(ImageView) mView.findViewById(R.id.merge_item_left);
				ImageView img_delete =(ImageView) mView.findViewById(R.id.merge_item_delete);
				ImageView img_right =(ImageView) mView.findViewById(R.id.merge_item_right);
				
				// Index 1 is the first video, which has nothing to its left, so its left arrow is
				// not shown.
				if(location !=1){
					img_left.setVisibility(View.VISIBLE);
				}
				// Count minus 2 is the last video, just before the trailing placeholder, so its
				// right arrow is not shown.
				if(location!=(adapter.getCount()-2)){
					img_right.setVisibility(View.VISIBLE);
				}
				img_delete.setVisibility(View.VISIBLE);
				img_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EdLog.e("cxs", "img_left = "+location);
						// Swapping with index 0 would move the leading placeholder, so only index
						// 2 and above move left, e.g. index 2 swaps with index 1.
						if(location >= 2){
							Collections.swap(mList,location,location-1);
							adapter.setList(mList);
							mergeSlidingLayout.removeAllViews();
							mergeSlidingLayout.setAdapter(adapter);
						}
					}
				});
				img_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EdLog.e("cxs", "img_delete");
						// Removes by the position captured when the view was built.
						mList.remove(location);
						// If only the two placeholders remain, e.g. [default, A, default] becomes
						// [default, default], one is dropped to return to the single starting
						// placeholder.
						if(mList.size() ==2 ){
							mList.remove(1);
						}
						adapter.setList(mList);
						mergeSlidingLayout.removeAllViews();
						mergeSlidingLayout.setAdapter(adapter);
					}
				});
				img_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EdLog.e("cxs", "img_right = "+location+"____list size = "+list.size());
						// Keeps location + 1 inside the list before swapping the item with its
						// right neighbour.
						if(location <= list.size()-2){
							Collections.swap(mList,location,location+1);
							adapter.setList(mList);
							mergeSlidingLayout.removeAllViews();
							mergeSlidingLayout.setAdapter(adapter);
						}
					}
				});
			}

			return mView;
		}
	}
    //合并进度条
	public static ProgressDialog LoadProgressDialog(Activity act, String msg) {
		// Builds a horizontal, determinate and cancelable dialog with a fixed title and the given
		// message, with progress set to 100; it is returned without being shown.
		ProgressDialog progressDialog = new ProgressDialog(act);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("提示");
		progressDialog.setMessage(msg);
		progressDialog.setIcon(android.R.drawable.ic_menu_upload);
		progressDialog.setIndeterminate(false);
		progressDialog.setProgress(100);

		progressDialog.setCancelable(true);
		return progressDialog;
	}
}
