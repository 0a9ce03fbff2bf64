/*
 * Hosts the two unlock fragments in container c8 and plays a looping, muted background video when
 * a SuperConfig is present. onCreate finishes at once for an unlocked user, and otherwise marks
 * the super page as showing in PageState; finish and onDestroy clear that flag. initView picks the
 * first or second stage, and SuperUserDefault later calls lastPager to move to the second one.
 * onResume closes the page as soon as the user counts as unlocked.
 */
package com.de.de.user.ui;

import android.os.Bundle;

import com.android.player.VideoView;
import com.de.de.R;
import com.de.de.base.BaseActivity;

import app.session.AppSession;

import app.core.state.PageState;
import app.core.user.UserManager;
import app.core.util.AppUtils;
import app.core.util.DialogUtil;

public class SuperUserContainer extends BaseActivity {

	private SuperUserDefault defaultPager;
	private VideoView videoView;

	@Override
	public void initView() {
		if (UserManager.getInstance().isFirstUnlocked()) {
			//跳转后级
			lastPager();
		} else {
			firstPager();
		}
		if (AppSession.getInstance().getConfig().getSuper_config()!=null){
			 videoView = findViewById(R.id.Ko );
			videoView.setZoomModel( 1 );
			videoView.setLoop( true );
			videoView.setSoundMute( true );
			videoView.setDataSource("android.resource://" + getPackageName() + "/2131689472" );
			videoView.prepareAsync();
		}
	}

	@Override
	public void finish() {
		super.finish();
		PageState.getInstance().setSuperPageShowing(false);
	}

	public void firstPager() {
		defaultPager = new SuperUserDefault();
		// The reference is kept so that lastPager can remove this fragment when swapping stages.
		getSupportFragmentManager().beginTransaction().add( R.id.c8, defaultPager ).commit();
	}

	public void lastPager() {
		if (UserManager.getInstance().isUnlocked()) {
			success();
			return;
		}
		// A non-null defaultPager means the user came through the first stage, so the second opens
		// without a close delay; entering it directly turns the delay on.
		if (defaultPager != null) {
			getSupportFragmentManager().beginTransaction()
					.remove( defaultPager )
					.add( R.id.c8, new SuperUserLast( false ) )
					.commitAllowingStateLoss();
		} else {
			getSupportFragmentManager().beginTransaction()
					.add( R.id.c8, new SuperUserLast( true ) )
					.commitAllowingStateLoss();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setForbidShowVip(true);

		super.onCreate( savedInstanceState );
		if (UserManager.getInstance().isUnlocked())  {
			finish();
			return;
		}
		initStatusBar();
		setContentView( R.layout.H );
		PageState.getInstance().setSuperPageShowing(true);

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		PageState.getInstance().setSuperPageShowing(false);
		if (videoView!=null)videoView.release();

	}

	@Override
	public void onPause() {
		super.onPause();
		if (videoView!=null)videoView.onPause();
	}





	@Override
	public void onResume() {
		super.onResume();
		if (videoView!=null)videoView.onResume();

		// Checked again on each resume so the page closes if the unlock finished while it was in
		// the background.
		if (UserManager.getInstance().isUnlocked())  finish();
	}

	/**
	 * Left empty, so the back key does nothing; only the close button or an unlock leaves the
	 * page.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Closes the page, then shows the success text from the string config as a toast.
	 */
	public void success() {
		finish();
		DialogUtil.showToast( AppUtils.getStringJson().getVipSuccess() );
	}
}
