/*
 * Shows a tab strip built from a list of strings and tracks one selected index. A click updates
 * the index and forces a full rebind, so every tab redraws its bold text and indicator, then
 * reports the new tab to the listener. An optional ClickInterceptor freezes the selection while it
 * is locked.
 */
package com.de.de.index.adapter;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.de.de.R;

import app.core.event.listener.ClickInterceptor;
import app.core.event.listener.OnItemSelectedListener;
import app.core.util.AdSizeUtils;

import java.util.List;

public class CartoonTabAdapter extends BaseQuickAdapter<String, BaseViewHolder> implements OnItemClickListener {
    private final int selectedColor;
    private final OnItemSelectedListener<String> selectionListener;
    private final ClickInterceptor clickInterceptor;
    /**
     * Starts at 0, so the first tab is selected before any click.
     */
    private int selectedPosition = 0;

    public CartoonTabAdapter(List<String> data, int selectedColor, OnItemSelectedListener<String> listener, ClickInterceptor interceptor) {
        super(R.layout.l2, data);
        this.selectedColor = selectedColor;
        selectionListener = listener;
        this.clickInterceptor = interceptor;
        // The adapter is its own item-click listener, so onItemClick below receives every tab tap.
        setOnItemClickListener(this);
    }

    private boolean isSelected(int position) {
        return position == selectedPosition;
    }

    @Override
    public void convert(BaseViewHolder holder, String item) {
        TextView textView = holder.getView(R.id.O8);
        textView.setText(item);
        textView.setTypeface(Typeface.defaultFromStyle(isSelected(holder.getAbsoluteAdapterPosition()) ? Typeface.BOLD : Typeface.NORMAL));

        View indicateView = holder.getView(R.id.N8);
        // A new drawable is built on each bind, filled with selectedColor and given 3dp corners.
        // Only its visibility differs between tabs.
        GradientDrawable background = new GradientDrawable();
        background.setColor(selectedColor);
        background.setCornerRadius(AdSizeUtils.dp2px(3.0F));
        indicateView.setBackground(background);

        // INVISIBLE rather than GONE keeps the indicator's space, so tab sizes stay the same when
        // the selection changes.
        indicateView.setVisibility(isSelected(holder.getAbsoluteAdapterPosition()) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The interceptor may block tab switching; clicks on the current tab are ignored
        boolean allow = clickInterceptor == null || !clickInterceptor.isLocked();
        // Example: with 0 selected and the strip unlocked, a tap on 2 sets the index to 2, rebinds
        // all rows, and passes the third string with position 2 to the listener. A null
        // interceptor counts as unlocked.
        if (allow && selectedPosition != position) {
            selectedPosition = position;
            // The rebind is requested before the listener is called.
            notifyDataSetChanged();
            if (selectionListener != null) {
                selectionListener.onItemSelected(view, getData().get(selectedPosition), selectedPosition);
            }
        }
    }
}
