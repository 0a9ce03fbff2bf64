/*
 * Second unlock stage. It shows the second tips text and how many unlocks remain, refreshing both
 * after each success and closing the host through success once the user is fully unlocked.
 */
package com.de.de.user.ui;

import android.widget.TextView;

import com.de.de.R;
import com.de.de.user.bean.SuperConfig;

import app.session.AppSession;

import app.core.user.UserManager;
import app.core.util.AppUtils;

/**
 * 超级订阅二次解锁操作
 */
public class SuperUserLast extends SuperBase {
	/**
	 * The framework needs a no-argument constructor to recreate a fragment; a recreated instance
	 * gets delayClose false.
	 */
	public SuperUserLast(){}
	private boolean delayClose = false;

	public SuperUserLast(boolean delayClose){
		this.delayClose = delayClose;
	}
	@Override
	public int getLayoutId() {
		return R.layout.e2;
	}

	@Override
	public void initView() {
		showContent();
		setupCloseButton( delayClose );
		bindTips();
	}

	private void bindTips() {
		SuperConfig config = AppSession.getInstance().getConfig().getSuper_config();
		if (config != null) {
			((TextView) findView( R.id.So )).setText( AppUtils.fromHtml( config.getTips2() ) );
			// With a total of 5 and 2 unlocks done, remaining is 3, which is formatted into
			// deBlock_txt.
			int remaining = UserManager.getInstance().getUnlockTotal() - UserManager.getInstance().getUnlockCount();
			((TextView) findView( R.id.Po )).setText( String.format( config.getDeBlock_txt(), remaining ) );
		}
	}

	@Override
	public void onUnlockSuccess() {
		bindTips();
		 if (UserManager.getInstance().isUnlocked())  ((SuperUserContainer) getActivity()).success();
	}
}
