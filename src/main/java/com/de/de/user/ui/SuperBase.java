/*
 * Base fragment for the subscription unlock pages. setupCloseButton wires the video and close
 * buttons and applies SuperConfig, so a subclass must call it once its layout is inflated. Tapping
 * the video button shows an interceptable ad; when the ad reports success, UnlockApi.requestUnlock
 * receives this fragment as its DataCallback, which shows a loading dialog and then routes success
 * to the subclass's onUnlockSuccess or shows the error as a toast. The remaining helpers capture a
 * view as a bitmap, store a bitmap in the image gallery and style the tips text.
 */
package com.de.de.user.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.de.de.R;
import com.de.de.base.BaseFragment;
import com.de.de.user.bean.SuperConfig;

import app.core.ad.AdManager;
import app.core.ad.loader.AdResult;
import app.core.ad.callback.AdCallback;
import app.core.span.TipsSpan;
import app.core.unlock.UnlockApi;
import app.core.user.UserManager;
import app.core.data.callback.DataCallback;
import app.core.util.AdSizeUtils;
import app.core.util.AppUtils;
import app.core.util.ChannelInfo;
import app.core.util.DialogUtil;

import app.session.AppSession;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * 超级订阅通用组件
 *
 */
public abstract class SuperBase extends BaseFragment implements View.OnClickListener, DataCallback<Object> {


	/**
	 * The bitmap takes the view's current size, so the view must already be laid out; a width or
	 * height of zero makes createBitmap throw.
	 */
	public static Bitmap captureView(View view) {
		// 创建与视图相同大小的 Bitmap
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

		// 将视图内容绘制到 Bitmap 上
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);

		return bitmap;
	}
	private void saveBitmapToGallery(Context context, Bitmap bitmap, String fileName) {
		// 使用 ContentValues 创建插入图片的元数据
		ContentValues values = new ContentValues();

		// 设置文件名
		values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

		// 获取插入图片的 URI
		Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		// A null URI means the gallery row was not created, and then nothing is written.
		if (uri != null) {
			// 使用流操作将 Bitmap 写入到图库中
			try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {
				// PNG is lossless, so the quality value 100 has no effect here.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Each attribute entry is a "start,end" pair of character offsets; "0,4" styles characters 0
	 * to 3. A bad entry or out-of-range offset throws and stops the loop, but finally still shows
	 * the text with the spans added so far.
	 */
	private void applyTipsSpans(SuperConfig.TipsAttributeSet attributeSet) {
		//如果未配置跳过样式渲染
		if (null == attributeSet) return;
		SpannableString spannableString = new SpannableString(attributeSet.getContent());
		try {
			//获取位置
			List<String> attribute = attributeSet.getAttribute();
			//循环创建并填充
			for (int i =0;i<attribute.size();i++){
				String[] split = attribute.get( i).split(",");
				int start = AppUtils.toInt(split[0]);
				int end = AppUtils.toInt( split[1] );
				spannableString.setSpan(new TipsSpan(getContext(),false),start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}catch (Throwable e){
			e.printStackTrace();
		}finally {
			((TextView)findView(R.id.Ro)).setText(spannableString);
		}

	}
	/**
	 * 解锁验证中等待
	 */
	@Override
	public void showRequestLoading() {
		showLoadingDialog("\u89e3\u9501\u4e2d,\u8bf7\u7a0d\u7b49...");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.fn) {
			// 激励视频
			AdManager.showInterceptableVideo(getContext(), new AdCallback() {
				@Override
				public void onResult(AdResult result) {
					if (result.isSuccess()) {
						UnlockApi.requestUnlock(SuperBase.this);
					}
				}

				@Override
				public void onAdShow(ATAdInfo adInfo, Activity activity) {
					// The popup is shown on the ad's own activity, over the video.
					DialogUtil.showPopup(activity, AppSession.getInstance().getPopupText(0));
				}
			});
		} else if (id == R.id.Go) {
			getActivity().finish();

		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

	}


	@Override
	public void onError(int code, String errorMessage) {
		dismissLoading();
		DialogUtil.showToast(errorMessage);
	}

	@Override
	public void onSuccess(Object data) {
		dismissLoading();
		onUnlockSuccess();
	}

	/**
	 * 解锁成功后由子组件处理
	 */
	public abstract void onUnlockSuccess();
	/**
	 * 显示关闭按钮
	 */
	public void setupCloseButton(boolean isDelayCloseEnable) {
		// 顶部占位
		SuperConfig config = AppSession.getInstance().getConfig().getSuper_config();
		// Makes the top spacer as tall as the status bar so the content starts below it.
		findView(R.id.Qo).getLayoutParams().height = AdSizeUtils.getStatusBarHeight(getContext());
		// 视频点击
		findView(R.id.fn).setOnClickListener(this);
		TextView textView = (TextView) findView(R.id.To);
		textView.setText(ChannelInfo.getAppName());
		// 关闭按钮
		View closeView = findView(R.id.Go);
		closeView.setOnClickListener(this);
		// Without a config the close button keeps its layout visibility and no tips text is set.
		if (config != null) {
			int delayCloseTime = config.getDelayCloseTime();
			if (config.isShowClose()) {
				// With delayCloseTime 3 the button is hidden and shown again after 3 × 1000 = 3000
				// ms; a zero delay or a false flag leaves it visible at once.
				if (delayCloseTime > 0 && isDelayCloseEnable) {
					closeView.setVisibility(View.GONE);
					closeView.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The activity may be finishing by the time the delay ends, and then
							// the button is left as it is.
							if (closeView == null ||isActivityFinishing() ) return;
							closeView.setVisibility(View.VISIBLE);
						}
					}, delayCloseTime * 1000);
				}
			} else {
				closeView.setVisibility(View.GONE);
			}
			applyTipsSpans(config.getAttributeSet());
		}

		// A user who is already unlocked gets the page closed as soon as it is set up.
		if (UserManager.getInstance().isUnlocked()){
			getActivity().finish();
		}
	}
}
