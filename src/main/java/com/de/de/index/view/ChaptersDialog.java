/*
 * Bottom-anchored dialog that lists a comic's chapters, highlights the current one and reports
 * taps on a chapter or on the footer to an OnChapterListener. initView builds the list and the
 * footer once; showChapters then fills the list, loads the footer's cover from the first chapter
 * and shows the dialog. Each click reads the listener field at the moment it happens, so the
 * listener can be set or replaced at any time.
 */
package com.de.de.index.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.de.de.R;
import com.de.de.base.BaseDialog;
import com.de.de.index.adapter.ChapterAdapter;
import com.de.de.index.bean.ChaptersBean;
import com.google.android.material.imageview.ShapeableImageView;

import app.core.util.ImageLoader;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 章节列表
 */
public class ChaptersDialog extends BaseDialog {

    private ChapterAdapter adapter;
    private OnChapterListener listener;
    private ShapeableImageView coverImage;

    public ChaptersDialog(Context context) {
        super(context, R.style.w3);
        setDialogLayout(Gravity.BOTTOM, 0);
    }

    @Override
    public void initView() {
        RecyclerView list = findViewById(R.id.U5);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ChapterAdapter();
        list.setAdapter(adapter);
        // The footer view carries the cover image and forwards its own taps to onFooterClick.
        View view = View.inflate(getContext(), R.layout.o2, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFooterClick();
                }
            }
        });
        coverImage = view.findViewById(R.id.S5);
        adapter.setFooterView(view);
    }

    public void setListener(OnChapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.V1;
    }

    /**
     * Requires initView to have run, so that adapter and coverImage exist. The click listener
     * captures this chapters list, so a tapped position maps back to the same item handed to the
     * listener together with its index.
     */
    public void showChapters(String id, List<ChaptersBean> chapters) {
        adapter.setCurrentChapterId(id);
        adapter.setList(chapters);
        ImageLoader.getInstance().loadImage(coverImage, chapters.get(0).getChaptercover());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NotNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NotNull View view, int position) {
                if (listener != null) {
                    listener.onChapterClick(chapters.get(position), position);
                }
            }
        });
        show();
    }

    /**
     * 章节列表监听
     */
    public interface OnChapterListener {

        void onChapterClick(ChaptersBean item, int index);

        void onFooterClick();
    }
}
