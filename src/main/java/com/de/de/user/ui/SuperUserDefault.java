/*
 * First unlock stage. initView fills prices and tips from SuperConfig, reads three counter values
 * saved in ConfigStore under "number" and shows them, then starts a timer. Each second the timer
 * raises all three counters by random amounts, redraws them and saves them back, so a later visit
 * resumes from the last saved values. Success from the base unlock flow moves the host to the
 * second stage, and the timer is cancelled when the fragment is destroyed.
 */
package com.de.de.user.ui;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.de.de.R;
import com.de.de.user.bean.SuperConfig;

import app.session.AppSession;

import app.core.util.AppUtils;
import app.core.util.ConfigStore;

/**
 * 首次解锁
 */
public class SuperUserDefault extends SuperBase {
	private CountDownTimer countDownTimer;

	private int subscribeCount1;
	private int subscribeCount2;
	private int subscribeCount3;
	private TextView countView1;
	private String priceTxt;
	private TextView countView2;
	private TextView countView3;

	@Override
	public int getLayoutId() {
		return R.layout.d2;
	}

	@Override
	public void initView() {
		showContent();
		setupCloseButton( true );
		SuperConfig config = AppSession.getInstance().getConfig().getSuper_config();
		if (config != null) {
			((TextView) findView( R.id.So )).setText( AppUtils.fromHtml( config.getTips1() ) );
			((TextView) findView( R.id.Mo )).setText( config.getPrice1_sub() );
			((TextView) findView( R.id.Lo )).setText( config.getPrice1() );
			((TextView) findView( R.id.No )).setText( config.getPrice2() );
			((TextView) findView( R.id.Oo )).setText( config.getPrice3() );
			//订阅人数
			countView1 = (TextView) findView( R.id.Ho );
			countView2 = (TextView) findView( R.id.Io );
			countView3 = (TextView) findView( R.id.Jo );
			// The stored string must hold at least three comma-separated parts, since indexes 0 to
			// 2 are read without checks.
			String numberString = ConfigStore.getInstance().getString( "number" );
			if (TextUtils.isEmpty(numberString)){
				numberString = "25487921,6587592,36448";
			}
			String[] numberArr = numberString.split( "," );
			subscribeCount1 = AppUtils.toInt( numberArr[0] );
			subscribeCount2 = AppUtils.toInt( numberArr[1] );
			subscribeCount3 = AppUtils.toInt( numberArr[2] );
			priceTxt = config.getPrice1_txt();
			// priceTxt is used as a format string and must accept one integer argument.
			countView1.setText( String.format( priceTxt, subscribeCount1 ) );
			countView2.setText( String.format( "%s\u4eba\u8ba2\u9605", subscribeCount2 ) );
			countView3.setText( String.format( "%s\u4eba\u8ba2\u9605", subscribeCount3 ) );
			// 启动计时
			startCountdown();

		}
	}

	// 启动计时
	private synchronized void startCountdown() {
		// Runs for 24 hours with one tick per second, up to 86,400 ticks; onFinish does nothing.
		countDownTimer = new CountDownTimer( 24 * 60 * 60 * 1000L, 1000L ) {
			@Override
			public void onTick(long millisUntilFinished) {
				//更新订阅人数并保存
				try {
					// Starting from 100, the first counter grows by randomInt(5, 10) on each tick,
					// and the other two by their own smaller ranges.
					subscribeCount1 += AppUtils.randomInt( 5, 10 );
					subscribeCount2 += AppUtils.randomInt( 2, 5 );
					subscribeCount3 += AppUtils.randomInt( 2, 6 );
					if (countView1 != null) {
						countView1.setText( String.format( priceTxt, subscribeCount1 ) );
						countView2.setText( String.format( "%s\u4eba\u8ba2\u9605", subscribeCount2 ) );
						countView3.setText( String.format( "%s\u4eba\u8ba2\u9605", subscribeCount3 ) );
					}

					// Saved on every tick so the values outlive the fragment.
					ConfigStore.getInstance().putString( "number", subscribeCount1 + "," + subscribeCount2 + "," + subscribeCount3 );
				} catch (Throwable ignored) {
				}
			}

			@Override
			public void onFinish() {
			}
		}.start();
	}

	/**
	 * Clears the field after cancelling, so a second call does nothing.
	 */
	private synchronized void stopCountdown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopCountdown();
	}

	@Override
	public void onUnlockSuccess() {
		// Skipped while the activity is finishing; the cast requires the host to be
		// SuperUserContainer.
		if (!isActivityFinishing())((SuperUserContainer) getActivity()).lastPager();
	}
}
