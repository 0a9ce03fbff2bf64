package com.de.de.index.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.de.de.base.BaseActivity;
import com.de.de.index.adapter.CartoonPreviewAdapter;
import com.de.de.index.bean.ChapterDetailBean;
import com.google.gson.Gson;

/**
 * The chapter reader: the chapter's pages (and ad rows) one below the other.
 */
public class CartoonActivity extends BaseActivity {

    private RecyclerView pageList;

    /**
     * The pages are all the reader needs: the comic id and chapter index are not passed on.
     */
    public static void startPreView(Activity activity, String cartoonId, ChapterDetailBean detail, int chapterIndex) {
        Intent intent = new Intent(activity, CartoonActivity.class);
        // The detail travels as JSON text in the intent, so every field it needs must survive a
        // Gson round trip.
        intent.putExtra("detail", new Gson().toJson(detail));
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The RecyclerView is made in code and is the whole content view; there is no layout file.
        pageList = new RecyclerView(this);
        setContentView(pageList);
    }

    @Override
    public void initView() {
        pageList.setLayoutManager(new LinearLayoutManager(this));
        CartoonPreviewAdapter adapter = new CartoonPreviewAdapter();
        pageList.setAdapter(adapter);
        // This reads back what startPreView wrote under "detail". Without that extra, fromJson
        // returns null, so start this screen only through startPreView.
        ChapterDetailBean detail = new Gson().fromJson(getIntent().getStringExtra("detail"), ChapterDetailBean.class);
        adapter.setList(detail.getList());
    }
}
