/*
 * Renders the mixed index feed by mapping each CartoonIndexItem's type to a layout and dispatching
 * on that type at bind time. Types 1, 2 and 3 share the r2 layout and fill its G8
 * CartoonContainerView with different bind arguments; type 2 also shows category tabs. Type 7
 * fills a banner, while types 0, 5 and 8 are registered but have no binding step.
 */
package com.de.de.index.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.de.de.R;
import com.de.de.index.bean.CartoonIndexItem;
import com.de.de.index.widget.CartoonBanner;
import com.de.de.index.widget.CartoonContainerView;

import java.util.List;

public class CartoonIndexAdapter extends BaseMultiItemQuickAdapter<CartoonIndexItem, BaseViewHolder> {

    {
        // Runs for every instance as part of construction. These keys must match the types the
        // items report, since that type selects the layout.
        addItemType(0, R.layout.m2);
        addItemType(1, R.layout.r2);
        addItemType(2, R.layout.r2);
        addItemType(3, R.layout.r2);
        addItemType(7, R.layout.i2);
        addItemType(8, R.layout.j2);
        addItemType(5, R.layout.k2);
    }

    public CartoonIndexAdapter(List<CartoonIndexItem> data) {
        super(data);
    }

    private void bindRowContainer(BaseViewHolder holder, CartoonIndexItem item) {
        CartoonContainerView containerView = holder.getView(R.id.G8);
        // The row variant passes 1 and 2 to the container, while the grid and category variants
        // pass 0 and 3.
        containerView.bind(item, 1, 2);
    }

    private void bindGridContainer(BaseViewHolder holder, CartoonIndexItem item) {
        CartoonContainerView containerView = holder.getView(R.id.G8);
        containerView.bind(item, 0, 3);
    }

    private void bindCategoryContainer(BaseViewHolder holder, CartoonIndexItem item) {
        CartoonContainerView containerView = holder.getView(R.id.G8);
        containerView.bind(item, 0, 3);
        // Tabs are added after the bind, from the item's categorys list and its style.
        containerView.showTabs(item.getCategorys(), item.getStyle());
    }

    @Override
    public void convert(BaseViewHolder holder, CartoonIndexItem item) {
        // The holder's view type decides the branch. Types without a case keep the layout's static
        // content.
        int itemType = holder.getItemViewType();
        switch (itemType) {
            case 1:
                bindRowContainer(holder, item);
                break;
            case 2:
                bindCategoryContainer(holder, item);
                break;
            case 3:
                bindGridContainer(holder, item);
                break;
            case 7:
                // The layout for type 7 must hold a CartoonBanner.
                CartoonBanner bannerLayout = holder.findView(R.id.F8);
                bannerLayout.setBanners(item.getBanners());
                break;
        }
    }
}
