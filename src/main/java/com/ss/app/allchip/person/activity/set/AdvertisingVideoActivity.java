/*
 * Plays one video, whose URL comes from the video extra, in a VideoView with a MediaController and
 * starts it at once. The name extra only picks the top bar title, so onCreate reads both extras
 * before initTopBar and initUI use them.
 */
package com.ss.app.allchip.person.activity.set;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ss.app.R;
import com.ss.app.topbar.TopBarManager;

/**
 * 播放视频
 * extras：video（视频地址）、name（1 = 项目视频，来自项目详情；2 = 视频介绍，来自关于我们）
 */
public class AdvertisingVideoActivity extends Activity {

	Activity mActivity;
	private TopBarManager mTopBarManager;
	private VideoView videoview;
	private String video;
	private int name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchip_activity_person_video);
		mActivity = this;

		video = getIntent().getStringExtra("video");
		// A missing name gives 0, and any value other than 1 shows the second title.
		name = getIntent().getIntExtra("name", 0);

		initTopBar();
		initUI();
	}

	private void initTopBar() {
		View view = findViewById(R.id.topbar);
		mTopBarManager = new TopBarManager(view, this);
		mTopBarManager.setLeftImgBg(R.drawable.img_back);
		mTopBarManager.setLeftImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdvertisingVideoActivity.this.finish();
			}
		});
		if (name == 1) {
			mTopBarManager.setChannelText("项目视频");
		} else {
			mTopBarManager.setChannelText("视频介绍");
		}
	}

	private void initUI() {
		videoview = (VideoView) findViewById(R.id.videoview);
		// 播放控制条
		MediaController controller = new MediaController(mActivity);
		videoview.setMediaController(controller);
		// The video extra is required here, because trim is called on it directly. Surrounding
		// whitespace is removed before parsing.
		videoview.setVideoURI(Uri.parse(video.trim()));
		videoview.requestFocus();
		videoview.start();
	}
}
