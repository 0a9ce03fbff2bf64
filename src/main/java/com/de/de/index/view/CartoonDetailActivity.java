/*
 * Shows one cartoon's detail screen: a header, a horizontal chapter strip, a comment list and a
 * recommendation view, plus like, follow, chapter and "more" actions that call CartoonApi and wrap
 * each request in showLoading/dismissLoading. initView picks the cartoon from the intent, then
 * loadDetail fetches the detail bean and bindDetail fills the header, chapters and comments. The
 * first successful load also shows an interstitial and loads the express ad. Opening a chapter
 * goes through ChapterLoadCallback: success starts CartoonActivity and sets needsReload so
 * onResume fetches again, and error 4000 plays a video whose successful result marks the chapter
 * read and retries the open. Like and follow icons are redrawn from ConfigStore keys after each
 * API success.
 */
package com.de.de.index.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anythink.core.api.ATAdInfo;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.de.de.R;
import com.de.de.advert.view.ExpressView;
import com.de.de.base.BaseActivity;
import com.de.de.index.adapter.DetailChapterAdapter;
import com.de.de.index.adapter.DetailCommentAdapter;
import com.de.de.index.bean.CartoonDetailBean;
import com.de.de.index.bean.CartoonItem;
import com.de.de.index.bean.CategoryBean;
import com.de.de.index.bean.ChapterDetailBean;
import com.de.de.index.bean.ChaptersBean;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.core.ad.AdManager;
import app.core.ad.callback.AdCallback;
import app.core.ad.loader.AdResult;
import app.core.api.CartoonApi;
import app.core.user.UserManager;
import app.core.data.callback.DataCallback;
import app.core.util.AdSizeUtils;
import app.core.util.AppUtils;
import app.core.util.CartoonCache;
import app.core.util.ConfigStore;
import app.core.util.DialogUtil;
import app.core.util.ImageLoader;
import app.session.AppSession;
import e.d.a.q.h;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CartoonDetailActivity extends BaseActivity {

    /**
     * Set once in initView; the action methods and callbacks read its id, and most of them return
     * early while it is null.
     */
    private CartoonItem cartoon;
    /**
     * Set by ChapterLoadCallback.onSuccess just before the reader opens; onResume clears it and
     * reloads the detail and recommendations when the user comes back.
     */
    private boolean needsReload;
    /**
     * Makes the interstitial and express ad in loadDetail run on the first successful load only,
     * not on the reloads that onResume triggers.
     */
    private boolean interstitialShown;
    private RecommendLikeView recommendView;
    /**
     * Null until showChapters gets a non-empty list, and rebuilt on each such load;
     * showChapterDialog does nothing while it is null.
     */
    private DetailChapterAdapter chapterAdapter;
    private TextView likeView;
    private TextView followView;

    /**
     * Only the "id" extra is set, so initView builds the item from the cached detail of that id.
     */
    public static void startDetail(Context context, String id) {
        Intent intent = new Intent(context, CartoonDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * The whole item is serialized with Gson under "details", which initView prefers over the "id"
     * extra.
     */
    public static void startDetail(Context context, CartoonItem item) {
        Intent intent = new Intent(context, CartoonDetailActivity.class);
        intent.putExtra("details", new Gson().toJson(item));
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.D);
    }

    @Override
    public void initView() {
        initStatusBar();
        // Sets this view's height to the full screen height from AdSizeUtils, whatever height the
        // layout gives it.
        findViewById(R.id.xo).getLayoutParams().height = AdSizeUtils.getScreenHeight(this);
        findViewById(R.id.a5).setOnClickListener(this::onClick);
        findViewById(R.id.X6).setOnClickListener(this::onClick);
        findViewById(R.id.Gl).setOnClickListener(this::onClick);
        findViewById(R.id.yq).setOnClickListener(this::onClick);
        likeView = findViewById(R.id.xq);
        followView = findViewById(R.id.vq);
        likeView.setOnClickListener(this::onClick);
        followView.setOnClickListener(this::onClick);
        // A CartoonItem passed as JSON takes priority. Without it, the item is rebuilt from the
        // cached detail bean of the "id" extra from the other startDetail.
        String detail = getIntent().getStringExtra("details");
        if (TextUtils.isEmpty(detail)) {
            CartoonDetailBean data = CartoonCache.getDetailCache(getIntent().getStringExtra("id"));
            cartoon = new CartoonItem();
            // The item must exist before loadDetail runs, because loadDetail reads cartoon.getId()
            // without a null check of its own.
            cartoon.format(data);
        } else {
            cartoon = new Gson().fromJson(detail, CartoonItem.class);
        }
        // Both loads run on every initView; onResume later calls recommendView again, so it relies
        // on this lookup having happened.
        loadDetail();
        recommendView = findViewById(R.id.Vm);
        recommendView.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsReload) {
            // Cleared before reloading so a later onResume, with no chapter opened in between,
            // does not fetch again.
            needsReload = false;
            loadDetail();
            recommendView.loadData();
        }
    }

    private void onClick(View view) {
        if (view.getId() == R.id.a5) {
            onBackPressed();
        } else if (view.getId() == R.id.X6) {
            // onResult does not look at ret, so the hot-recommend screen opens once the ad flow
            // reports any result, success or not.
            AdManager.showInterceptableVideo(this, new AdCallback() {
                @Override
                public void onResult(AdResult ret) {
                    startActivity(new Intent(CartoonDetailActivity.this, HotRecommendActivity.class));
                }
            });
        } else if (view.getId() == R.id.Gl) {
            // Same video flow with no callback, so nothing follows the ad.
            AdManager.showInterceptableVideo(this, null);
        } else if (view.getId() == R.id.xq) {
            toggleLike();
        } else if (view.getId() == R.id.vq) {
            toggleFollow();
        } else if (view.getId() == R.id.yq) {
            showChapterDialog();
        }
    }

    private void toggleLike() {
        if (cartoon == null) {
            return;
        }
        // onStart shows the loader and both onSuccess and onError dismiss it. On success the icon
        // is not flipped locally; refreshLikeState redraws it from the stored "like_id_" flag, so
        // it only changes if that flag changed.
        CartoonApi.like(cartoon.getId(), new DataCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                CartoonDetailActivity.this.dismissLoading();
                refreshLikeState();
            }

            @Override
            public void onStart() {
                showLoading("请稍等...");
            }

            @Override
            public void onError(int code, String msg) {
                CartoonDetailActivity.this.dismissLoading();
                Toast.makeText(CartoonDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void toggleFollow() {
        if (cartoon == null) {
            return;
        }
        // Same pattern as toggleLike, but the whole item is passed and the icon follows the stored
        // "follow_id_" string.
        CartoonApi.subscribe(cartoon, new DataCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                CartoonDetailActivity.this.dismissLoading();
                refreshFollowState();
            }

            @Override
            public void onStart() {
                showLoading("请稍等...");
            }

            @Override
            public void onError(int code, String msg) {
                CartoonDetailActivity.this.dismissLoading();
                Toast.makeText(CartoonDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showChapterDialog() {
        // The dialog needs the adapter's chapter list and current chapter id, so it only opens
        // after showChapters has built an adapter.
        if (chapterAdapter == null || chapterAdapter.getData() == null) {
            return;
        }
        ChaptersDialog chaptersDialog = new ChaptersDialog(this);
        chaptersDialog.setListener(new ChaptersDialog.OnChapterListener() {
            @Override
            public void onChapterClick(ChaptersBean item, int position) {
                // Dialog picks and strip taps share openChapter, so position must be the chapter's
                // index in the chapter list for the free check.
                openChapter(position, item.getId());
            }

            @Override
            public void onFooterClick() {
                openMore();
            }
        });
        chaptersDialog.showChapters(chapterAdapter.getChapterId(), chapterAdapter.getData());
    }

    private void openChapter(final int position, final String chapterId) {
        if (TextUtils.isEmpty(chapterId)) {
            return;
        }
        if (cartoon == null) {
            return;
        }
        // isFree is decided from the index alone. ChapterLoadCallback keeps the index and id so it
        // can open the reader or retry the same chapter after a reward.
        CartoonApi.loadChapter(cartoon.getId(), chapterId, cartoon.isFree(position), false, new ChapterLoadCallback(this, position, chapterId));
    }

    private void openMore() {
        if (cartoon == null) {
            return;
        }
        // Logged-out users go to redirectIfNotLogin and no request is sent.
        if (!UserManager.getInstance().isLogin()) {
            redirectIfNotLogin();
        } else {
            CartoonApi.checkMore(cartoon.getId(), new DataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean isMaxed) {
                    CartoonDetailActivity.this.dismissLoading();
                    // true shows a "no more" toast; false opens DetailMoreActivity with the item's
                    // id, title, cover and intro.
                    if (isMaxed) {
                        Toast.makeText(CartoonDetailActivity.this, "暂无更多", Toast.LENGTH_SHORT).show();
                    } else {
                        DetailMoreActivity.startDetailMore(CartoonDetailActivity.this, cartoon.getId(),
                                cartoon.getTitle(), cartoon.getCover(), cartoon.getIntro());
                    }
                }

                @Override
                public void onStart() {
                    showLoading("状态查询中…");
                }

                @Override
                public void onError(int code, String msg) {
                    // Errors only dismiss the loader; no message is shown.
                    CartoonDetailActivity.this.dismissLoading();
                }
            });
        }
    }

    private void loadDetail() {
        // Runs from initView and from onResume after a chapter was opened; each call shows the
        // loader again.
        CartoonApi.loadDetail(cartoon.getId(), new DataCallback<CartoonDetailBean>() {
            @Override
            public void onSuccess(CartoonDetailBean data) {
                CartoonDetailActivity.this.dismissLoading();
                bindDetail(data);
                // 首次加载成功时展示插屏
                if (!CartoonDetailActivity.this.interstitialShown) {
                    CartoonDetailActivity.this.interstitialShown = true;
                    AdManager.showInterstitialAd(CartoonDetailActivity.this, null);

                    // 展示原生广告
                    ExpressView expressView = CartoonDetailActivity.this.findViewById(R.id.L7);
                    expressView.loadAd();
                }
            }

            @Override
            public void onStart() {
                showLoading("请求中…");
            }

            @Override
            public void onError(int code, String msg) {
                CartoonDetailActivity.this.dismissLoading();
            }
        });
    }

    private void refreshLikeState() {
        if (cartoon == null) {
            return;
        }
        // The key joins the prefix and id, e.g. id 42 reads "like_id_42"; R.mipmap.s is drawn when
        // the flag is true, R.mipmap.r otherwise.
        boolean isLiked = ConfigStore.getInstance().getBoolean("like_id_" + cartoon.getId(), false);
        likeView.setCompoundDrawablesWithIntrinsicBounds(isLiked ? R.mipmap.s : R.mipmap.r, 0, 0, 0);
    }

    private void refreshFollowState() {
        if (cartoon == null) {
            return;
        }
        // Any non-empty string under "follow_id_<id>" counts as followed; a missing key or an
        // empty string picks R.mipmap.o.
        String followId = ConfigStore.getInstance().getString("follow_id_" + cartoon.getId());
        followView.setCompoundDrawablesWithIntrinsicBounds(!TextUtils.isEmpty(followId) ? R.mipmap.n : R.mipmap.o, 0, 0, 0);
    }

    private void bindDetail(final CartoonDetailBean detail) {
        // The header is drawn from the cartoon field, not from detail; only the chapters, record
        // id and comments come from the fresh bean.
        bindHeader();
        showChapters(detail.getChapters(), detail.getRecord_id());
        showComments(detail.getComment());
    }

    private void bindHeader() {
        if (cartoon == null) {
            return;
        }
        ImageView coverView = findViewById(R.id.i5);
        // Any exception while building or starting this cover load is printed and skipped, so the
        // rest of the header still binds.
        try {
            h options = new h()
                    .r(e.d.a.m.k.h.c)
                    .s()
                    .i()
                    .w0(R.drawable.y3)
                    .x(R.drawable.y3);
            Glide.with(coverView.getContext()).q(cartoon.getCover()).a(options).i1(coverView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ShapeableImageView imageView = findViewById(R.id.Z6);
        ImageLoader.getInstance().loadImage(imageView, cartoon.getCover());
        TextView titleView = findViewById(R.id.c7);
        titleView.setText(cartoon.getTitle());
        TextView contentView = findViewById(R.id.b7);
        contentView.setText(cartoon.getIntro());
        LinearLayout categoryLayout = findViewById(R.id.Y6);
        // Cleared first because bindHeader runs on every successful load; without it the tags
        // would pile up after each reload.
        categoryLayout.removeAllViews();
        if (cartoon.getCategory() == null || cartoon.getCategory().isEmpty()) {
            categoryLayout.setVisibility(View.GONE);
        } else {
            // Each tag is 20dp tall with 6dp side padding and an 8dp right margin. A corner radius
            // equal to the full height gives the tags fully rounded ends.
            int maxHeight = AdSizeUtils.dp2px(20);
            int paddingH = AdSizeUtils.dp2px(6);
            LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, maxHeight);
            cParams.rightMargin = AdSizeUtils.dp2px(8);
            categoryLayout.setVisibility(View.VISIBLE);
            for (CategoryBean bean : cartoon.getCategory()) {
                TextView textView = new TextView(this);
                // An empty color falls back to #A47AE0; a non-empty value that Color.parseColor
                // cannot read throws IllegalArgumentException, which is not caught here.
                int color = Color.parseColor(TextUtils.isEmpty(bean.getColor()) ? "#A47AE0" : bean.getColor());
                textView.setTextColor(color);
                textView.setText(bean.getTitle());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setPadding(paddingH, 0, paddingH, 0);
                textView.setGravity(Gravity.CENTER);
                textView.setIncludeFontPadding(false);
                GradientDrawable drawable = new GradientDrawable();
                // The stroke width of 3 is in pixels, not dp.
                drawable.setStroke(3, color);
                drawable.setCornerRadius(maxHeight);
                textView.setBackground(drawable);
                categoryLayout.addView(textView, cParams);
            }
        }
        TextView viewCountView = findViewById(R.id.Dq);
        likeView.setText(String.format("%s喜欢", AppUtils.formatCount(AppUtils.randomInt(5000, 6600), true)));
        viewCountView.setText(String.format("%s观看", AppUtils.formatCount(AppUtils.randomInt(5000, 6600), true)));
        // Both icons are read back from ConfigStore on every bind, so after a reload they match
        // the stored state.
        refreshLikeState();
        refreshFollowState();
    }

    private void showChapters(final List<ChaptersBean> list, final String recordId) {
        RecyclerView recyclerView = findViewById(R.id.U5);
        if (list == null || list.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            // Stays 0 when recordId is empty or matches no chapter, so the strip then starts at
            // the first chapter.
            int scrollPosition = 0;
            TextView resumeView = findViewById(R.id.a7);
            // The label is visible in both branches but filled only on a match. For example,
            // recordId "c3" matching index 2 sets scrollPosition to 2 and shows that chapter's
            // name in the resume text. With no match, the label keeps whatever text it already
            // had.
            if (!TextUtils.isEmpty(recordId)) {
                resumeView.setVisibility(View.VISIBLE);
                for (int i = 0; i < list.size(); i++) {
                    ChaptersBean bean = list.get(i);
                    if (recordId.equals(bean.getId())) {
                        resumeView.setText(Html.fromHtml(String.format("继续阅读: <font color=\"#9347FF\">%s</font>", bean.getChapter_name())));
                        scrollPosition = i;
                        break;
                    }
                }
            } else {
                resumeView.setVisibility(View.VISIBLE);
            }
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            // A new adapter gets recordId on each load; showChapterDialog reads it back through
            // getChapterId.
            chapterAdapter = new DetailChapterAdapter(recordId);
            chapterAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NotNull BaseQuickAdapter<?, ?> adapter, @NotNull View view, int position) {
                    // position indexes the captured list, the same one handed to setList below.
                    ChaptersBean item = list.get(position);
                    if (item == null) {
                        return;
                    }
                    openChapter(position, item.getId());
                }
            });
            recyclerView.setAdapter(chapterAdapter);
            chapterAdapter.setList(list);
            // Scrolls to the resumed chapter found above, or to index 0.
            recyclerView.scrollToPosition(scrollPosition);
        }
    }

    private void showComments(final List<CartoonDetailBean.CommentsBean> list) {
        RecyclerView recyclerView = findViewById(R.id.v6);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // A fresh adapter is set on each load, so reloads replace the comments instead of
        // appending to them.
        DetailCommentAdapter adapter = new DetailCommentAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setList(list);
    }

    /**
     * Static nested class that holds the activity in a field. It also keeps the index and id, so
     * the reward path can retry the same chapter.
     */
    private static class ChapterLoadCallback implements DataCallback<ChapterDetailBean> {

        private final CartoonDetailActivity activity;
        private final int chapterIndex;
        private final String chapterId;

        ChapterLoadCallback(CartoonDetailActivity activity, int chapterIndex, String chapterId) {
            this.activity = activity;
            this.chapterIndex = chapterIndex;
            this.chapterId = chapterId;
        }

        @Override
        public void onSuccess(ChapterDetailBean detail) {
            activity.dismissLoading();
            // Set before the reader starts, so this activity's onResume reloads the detail when
            // the user returns.
            activity.needsReload = true;
            CartoonActivity.startPreView(activity, activity.cartoon.getId(),
                    detail, chapterIndex);
        }

        @Override
        public void onStart() {
            activity.showLoading("章节获取中…");
        }

        @Override
        public void onError(int code, String msg) {
            activity.dismissLoading();
            // 4000：观看激励视频后再解锁章节
            if (4000 == code) {
                // The reward callback keeps this callback so it can reach the activity, chapter id
                // and index once the video ends.
                AdManager.showInterceptableVideo(activity, new ChapterRewardCallback(this));
            } else if (code == 0) {
                activity.redirectIfNotLogin();
            } else {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        }

        private static class ChapterRewardCallback extends AdCallback {
            private final ChapterLoadCallback loadCallback;

            ChapterRewardCallback(ChapterLoadCallback loadCallback) {
                this.loadCallback = loadCallback;
            }

            @Override
            public void onReward(ATAdInfo atAdInfo, Activity ctx) {
                // When the reward fires, a popup shows AppSession's popup text at index 2 on the
                // activity passed in.
                DialogUtil.showPopup(ctx,
                        AppSession.getInstance().getPopupText(2));
            }

            @Override
            public void onResult(AdResult ret) {
                // Only a successful ad result marks the chapter with type "1"; on any other result
                // nothing more happens.
                if (ret.isSuccess()) {
                    loadCallback.activity.markChapterRead(loadCallback.chapterId,
                            loadCallback.chapterIndex, "1");
                }
            }
        }
    }

    private void markChapterRead(final String chapterId, final int chapterIndex, String type) {
        if (cartoon == null) {
            return;
        }
        // On success it calls openChapter again with the same index and id, so the chapter load is
        // retried. No loader is shown for this request because onStart is empty.
        CartoonApi.markRead(cartoon.getId(), chapterId, type, new DataCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                openChapter(chapterIndex, chapterId);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(int code, String msg) {
                Toast.makeText(CartoonDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
