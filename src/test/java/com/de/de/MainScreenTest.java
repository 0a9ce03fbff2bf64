/*
 * Tests the main screen's four bottom items and the pages behind them against the server: the home
 * list with its banner and sections, the category grid with its type switch and paging, the
 * bookshelf and the mine page. Expected titles, counts and codes are fetched through call(), which
 * goes through the app's own Http and Api.form, so they match whatever the server returns. find()
 * and covers() walk the view tree to reach views nested inside list rows. Interstitials are told
 * apart from other dialogs by their exact Dialog class.
 */
package com.de.de;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.de.de.advert.view.AdVideoActivity;
import com.de.de.advert.view.ExpressView;
import com.de.de.index.bean.Banners;
import com.de.de.index.bean.CartoonItem;
import com.de.de.index.view.CartoonDetailActivity;
import com.de.de.index.view.MainActivity;
import com.de.de.index.view.RecommendMoreActivity;
import com.de.de.index.widget.CartoonAlbumView;
import com.de.de.index.widget.CartoonBanner;
import com.de.de.index.widget.CartoonContainerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zhpan.bannerview.BannerViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.AppConstants;
import app.core.data.Api;
import app.core.net.Http;
import app.core.util.AdSizeUtils;
import app.core.util.AppUtils;

/** The main screen's tabs, home, category, bookshelf and mine pages. */
public class MainScreenTest extends AppTestBase {

    private MainActivity main() {
        return launch(MainActivity.class, new Intent(app(), MainActivity.class));
    }

    /** Taps a bottom item and returns that page's view. */
    private static View tab(MainActivity main, int item, int page) {
        // The bottom item is tapped first and the looper idled, so the pager has already switched
        // when the current item is checked; the page's view comes from the adapter's fragment for
        // that position.
        main.findViewById(item).performClick();
        idle(100);
        ViewPager pager = main.findViewById(R.id.fr);
        assertEquals(page, pager.getCurrentItem());
        return ((MainActivity.MainPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    /** The server's answer to a request, as the app would send it. */
    static JsonElement call(String path, String... form) {
        // Checked exceptions become AssertionError, so call() can run inside the BooleanSupplier
        // lambdas given to waitFor.
        try {
            return Http.call(path, Api.form(form));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Collects the "title" field of each element, in array order.
     */
    static List<String> titles(JsonArray list) {
        List<String> out = new ArrayList<>();
        list.forEach(e -> out.add(e.getAsJsonObject().get("title").getAsString()));
        return out;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> List<T> find(View view, Class<T> cls, List<T> out) {
        // The view is checked before its children, so matches come out in depth-first order and
        // nested matches are found too; out is filled in place and also returned.
        if (cls.isInstance(view)) out.add((T) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), cls, out);
        }
        return out;
    }

    /**
     * Takes the cr text of each album view in the section, in layout order.
     */
    private static List<String> covers(CartoonContainerView section) {
        List<String> out = new ArrayList<>();
        for (CartoonAlbumView album : find(section, CartoonAlbumView.class, new ArrayList<>())) {
            out.add(((TextView) album.findViewById(R.id.cr)).getText().toString());
        }
        return out;
    }

    private static List<Dialog> ads() {
        List<Dialog> out = new ArrayList<>();
        // Only dialogs of exactly Dialog count as interstitials; subclasses are left out.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.getClass() == Dialog.class) out.add(d);
        return out;
    }

    @Test
    public void bottomItemsSelectPagesAndEachChangeShowsAnInterstitial() {
        // The expected ad code is the first ad_insert entry of the server's ad_code_config.
        String code = call("/api/config").getAsJsonObject().getAsJsonObject("ad_code_config")
                .getAsJsonArray("ad_insert").get(0).getAsJsonObject().get("ad_code").getAsString();
        MainActivity main = main();
        int[] items = {R.id.km, R.id.jm, R.id.nm, R.id.mm};
        for (int i = 0; i < 4; i++) {
            int before = ads().size();
            // Items km, jm, nm and mm select pages 1, 2, 3 and 0, so (i + 1) % 4 gives the page: i
            // = 3 gives page 0.
            tab(main, items[i], (i + 1) % 4);
            // Every page change must add a new interstitial; the new one is the first at index
            // before, and it must show the ad code and then close by itself.
            assertTrue(waitFor(() -> ads().size() > before));
            Dialog ad = ads().get(before);
            assertFalse(texts(ad.getWindow().getDecorView(), code).isEmpty());
            assertTrue(waitFor(() -> !ad.isShowing()));
        }
    }

    @Test
    public void offlineMainOffersRetryAndExit() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network makes the main screen skip its pager and show the
        // network-tips dialog, whose format is filled with the app name.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = main();
        ViewPager pager = main.findViewById(R.id.fr);
        assertNull(pager.getAdapter());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(String.format(AppUtils.getStringJson().getNetTips(), app().getString(R.string.app_name)), shadowOf(dialog).getMessage().toString());
        // The network is restored before the positive button is tapped, so the retry succeeds and
        // the pager gets its adapter.
        shadowOf(cm).setActiveNetworkInfo(online);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertNotNull(pager.getAdapter());
        shadowOf(cm).setActiveNetworkInfo(null);
        // A second main screen, opened offline again, must finish when the negative button is
        // tapped.
        MainActivity second = main();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(second.isFinishing());
    }

    @Test
    public void homeBannerOpensItsComicAndSectionsBatchTagsAndMore() {
        JsonArray index = call("/api/index").getAsJsonArray();
        MainActivity main = main();
        RecyclerView list = main.findViewById(R.id.index_list);
        // The home list has one adapter item per /api/index element; item 0 holds the banner.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == index.size()));
        // The banner's first page opens the detail of that banner's comic.
        BannerViewPager<?> banner = find(list, BannerViewPager.class, new ArrayList<>()).get(0);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        Intent detail = started(CartoonDetailActivity.class);
        String id = index.get(0).getAsJsonObject().getAsJsonArray("banners").get(0).getAsJsonObject().get("id").getAsString();
        CartoonDetailActivity shown = launch(CartoonDetailActivity.class, detail);
        String title = call("/api/cartoon/detail", "id", id).getAsJsonObject().get("title").getAsString();
        assertTrue(waitFor(() -> !texts(shown.getWindow().getDecorView(), title).isEmpty()));
        // "换一换" shows another batch.
        CartoonContainerView row = find(list, CartoonContainerView.class, new ArrayList<>()).get(0);
        JsonObject first = index.get(1).getAsJsonObject();
        // The first section row shows index item 1's list, matched title by title.
        assertEquals(titles(first.getAsJsonArray("list")), covers(row));
        TextView batch = row.findViewById(R.id.Wq);
        batch.performClick();
        // While a new batch loads, the button shows the loading text; once it is back to the
        // normal text, the covers must differ from the first batch.
        assertEquals("数据加载中...", batch.getText().toString());
        assertTrue(waitFor(() -> "换一换".contentEquals(batch.getText())));
        assertFalse(covers(row).isEmpty());
        assertNotEquals(titles(first.getAsJsonArray("list")), covers(row));
        // "更多" opens the section's list with its type and title.
        row.findViewById(R.id.Yq).performClick();
        Intent more = started(RecommendMoreActivity.class);
        assertEquals(first.get("type").getAsString(), more.getStringExtra("type"));
        assertEquals(first.get("title").getAsString(), more.getStringExtra("title"));
        // The category tabs of the second section load by tag, and are refused while a load runs.
        list.scrollToPosition(2);
        idle(100);
        // The second container view belongs to index item 2, whose categorys array supplies the
        // tag; tab 1 must load exactly the titles of /api/cartoon/tag for it.
        CartoonContainerView grid = find(list, CartoonContainerView.class, new ArrayList<>()).get(1);
        RecyclerView tabs = grid.findViewById(R.id.br);
        String tag = index.get(2).getAsJsonObject().getAsJsonArray("categorys").get(1).getAsString();
        tabs.getChildAt(1).performClick();
        assertTrue(waitFor(() -> covers(grid).equals(titles(call("/api/cartoon/tag", "tag", tag).getAsJsonArray()))));
        // The batch tap starts a load, so the tap on tab 2 made right after it is refused: tab 1
        // keeps its visible N8 mark and tab 2's stays invisible.
        grid.findViewById(R.id.Wq).performClick();
        tabs.getChildAt(2).performClick();
        assertTrue(waitFor(() -> "换一换".contentEquals(((TextView) grid.findViewById(R.id.Wq)).getText())));
        assertEquals(View.VISIBLE, tabs.getChildAt(1).findViewById(R.id.N8).getVisibility());
        assertEquals(View.INVISIBLE, tabs.getChildAt(2).findViewById(R.id.N8).getVisibility());
    }

    @Test
    public void bannerWithoutWidthAndTabsWithoutStyleStillShow() {
        Activity host = launch(Activity.class, null);
        CartoonBanner banner = new CartoonBanner(host);
        // The banner has a height but no width, so its b5 view falls back to 160 dp.
        banner.setBanners(Arrays.asList(new Gson().fromJson("[{id:'1',height:'300'}]", Banners[].class)));
        assertEquals(AdSizeUtils.dp2px(160), banner.findViewById(R.id.b5).getLayoutParams().height);
        CartoonContainerView row = new CartoonContainerView(host);
        // Tabs given a null style still make one adapter item per name.
        row.showTabs(List.of("冒险", "奇幻"), null);
        assertEquals(2, ((RecyclerView) row.findViewById(R.id.br)).getAdapter().getItemCount());
    }

    @Test
    public void categoryTabsTypesPagingEmptyAndError() {
        MainActivity main = main();
        View page = tab(main, R.id.km, 1);
        RadioGroup tabs = page.findViewById(R.id.M5);
        JsonArray categories = call("/api/config").getAsJsonObject().getAsJsonArray("index_category_config");
        // The tab group holds an "all" tab ahead of the server's index_category_config entries, so
        // there is one tab more than there are categories.
        assertEquals(categories.size() + 1, tabs.getChildCount());
        assertEquals("全部", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(categories.get(0).getAsString(), ((TextView) tabs.getChildAt(1)).getText().toString());
        RecyclerView grid = page.findViewById(R.id.K5);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        TextView count = page.findViewById(R.id.H5);
        // "全部", type 1: a full first page with the footer, whose tap shows the short second page in place.
        JsonObject p1 = call("/api/category", "category", "全部", "type", "1", "page", "1", "pageSize", "18").getAsJsonObject();
        assertTrue(waitFor(() -> adapter.getData().size() == 18));
        assertEquals("共" + p1.get("count").getAsInt() + "部漫画", count.getText().toString());
        assertEquals(1, adapter.getFooterLayoutCount());
        // The footer tap loads page 2 in place of page 1, so the data size equals page 2's list
        // size and the footer goes away.
        adapter.getFooterLayout().findViewById(R.id.zq).performClick();
        JsonArray p2 = call("/api/category", "category", "全部", "type", "1", "page", "2", "pageSize", "18").getAsJsonObject().getAsJsonArray("list");
        assertTrue(waitFor(() -> adapter.getData().size() == p2.size()));
        assertEquals(0, adapter.getFooterLayoutCount());
        // Wo: type 2 from page 1.
        page.findViewById(R.id.Wo).performClick();
        // The Wo control switches to type 2 from page 1; its first row must be the server's first
        // title, and its tap passes that comic in the details extra.
        JsonObject t2 = call("/api/category", "category", "全部", "type", "2", "page", "1", "pageSize", "18").getAsJsonObject();
        assertTrue(waitFor(() -> ("共" + t2.get("count").getAsInt() + "部漫画").contentEquals(count.getText())));
        String top = titles(t2.getAsJsonArray("list")).get(0);
        assertEquals(top, ((CartoonItem) adapter.getData().get(0)).getTitle());
        grid.getChildAt(0).performClick();
        assertTrue(started(CartoonDetailActivity.class).getStringExtra("details").contains(top));
        // A tag without type-2 comics: the empty layout.
        int empty = 1;
        while (call("/api/category", "category", categories.get(empty - 1).getAsString(), "type", "2").getAsJsonObject().get("count").getAsInt() > 0) empty++;
        tabs.getChildAt(empty).performClick();
        assertTrue(waitFor(() -> "共0部漫画".contentEquals(count.getText())));
        idle(100);
        assertFalse(texts(grid, "暂无数据").isEmpty());
        // A failed first page shows the error.
        server.stop();
        tabs.getChildAt(0).performClick();
        assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络错误")));
    }

    @Test
    public void bookshelfShowsFollowedComicsAgainAfterAFollow() {
        // Comic 5 is followed before the main screen opens, so the first bookshelf visit already
        // shows it.
        call("/api/cartoon/follow", "id", "5");
        MainActivity main = main();
        View page = tab(main, R.id.jm, 2);
        RecyclerView shelf = page.findViewById(R.id.bookshelf_list);
        List<String> one = titles(call("/api/bookshelf").getAsJsonObject().getAsJsonArray("list"));
        assertTrue(waitFor(() -> !texts(shelf, one.get(0)).isEmpty()));
        call("/api/cartoon/follow", "id", "2");
        List<String> two = titles(call("/api/bookshelf").getAsJsonObject().getAsJsonArray("list"));
        // Leaving for page 0 and returning to the bookshelf makes it reload, which must now list
        // both followed comics.
        tab(main, R.id.mm, 0);
        tab(main, R.id.jm, 2);
        assertTrue(waitFor(() -> shelf.getAdapter().getItemCount() == 2 && !texts(shelf, two.get(0)).isEmpty()));
        // The first row opens the detail with a details extra that holds the first title of the
        // new shelf.
        shelf.getChildAt(0).performClick();
        assertTrue(started(CartoonDetailActivity.class).getStringExtra("details").contains(two.get(0)));
    }

    @Test
    public void mineShowsUserVersionRowsAndNativeAd() {
        JsonObject user = call("/api/user/info").getAsJsonObject();
        MainActivity main = main();
        View page = tab(main, R.id.nm, 3);
        assertFalse(texts(page, user.get("nickname").getAsString()).isEmpty());
        // The page must show the nickname, the server's userid after "ID:", and the app's version
        // name after "V".
        assertFalse(texts(page, "ID:" + user.get("userid").getAsString()).isEmpty());
        assertFalse(texts(page, "V" + AppConstants.VERSION_NAME).isEmpty());
        ImageView avatar = page.findViewById(R.id.Oq);
        // The avatar view is tagged with the avatar's address before its image loads.
        assertEquals(user.get("avatar").getAsString(), avatar.getTag());
        assertTrue(waitFor(() -> avatar.getDrawable() != null));
        ExpressView ad = page.findViewById(R.id.L7);
        // On the first visit the ExpressView is still empty; the native ad is loaded only when the
        // page is shown again later.
        assertEquals(0, ad.getChildCount());
        // the native ad loads on a later visit (onEnterVisible with first false)
        tab(main, R.id.mm, 0);
        tab(main, R.id.nm, 3);
        assertTrue(waitFor(() -> ad.getVisibility() == View.VISIBLE && ad.getChildCount() > 0));
        // i6 must raise the cleared toast, Rq the up-to-date toast, and N7 must start a reward
        // video screen.
        page.findViewById(R.id.i6).performClick();
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.Rq).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.N7).performClick();
        assertNotNull(started(AdVideoActivity.class));
    }
}
