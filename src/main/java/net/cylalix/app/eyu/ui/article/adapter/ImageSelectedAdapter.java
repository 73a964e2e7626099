/*
 * Lays out an image picker grid of three square tiles per row, with a camera tile and one tile per
 * image. A tile whose path appears among the "key" values of mapList shows a badge with its
 * 1-based selection order, and other tiles show an unchecked background. The adapter only reads
 * mapList, so whoever changes the selection must refresh the adapter for the badges to update.
 */
package net.cylalix.app.eyu.ui.article.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.whty.net.article.models.ImageItem;

import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;

public class ImageSelectedAdapter extends BaseQuickAdapter<ImageItem, BaseViewHolder> {
    /**
     * Selected images in pick order; each map's "key" entry holds the image path that is matched
     * against item.path.
     */
    private List<Map<String, Object>> mapList;

    public ImageSelectedAdapter(@LayoutRes int layoutResId, @Nullable List<ImageItem> data,
                                @Nullable List<Map<String, Object>> mapList) {
        super(layoutResId, data);
        this.mapList = mapList;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageItem item) {
        RoundedImageView imageView = helper.getView(R.id.image);
        TextView textView = helper.getView(R.id.image_checked);

        // Tile side is a third of the screen width minus 4 dp in pixels; e.g. a 1080 px wide
        // screen gives 360 px less that margin, and the height matches the width so tiles stay
        // square.
        int width = (mContext.getResources().getDisplayMetrics().widthPixels / 3) -
                DensityUtil.dp2px(mContext, 4);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(width, width);
        imageView.setLayoutParams(params);

        Glide.with(mContext).load(item.path).into(imageView);

        // The camera tile shows the camera drawable and never shows a selection badge.
        if (item.isCamera()) {
            Glide.with(mContext).load(R.drawable.article_btn_camera).into(imageView);
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            // The label is the list index plus one, e.g. a path stored at index 0 reads "1".
            if (indexOf(item.path) == -1) {
                textView.setText("");
                textView.setBackgroundResource(R.drawable.image_unchecked);
            } else {
                textView.setBackgroundResource(R.drawable.bg_image_selector_checked);
                textView.setText(String.valueOf(indexOf(item.path) + 1));
            }
        }
    }

    /**
     * Linear scan in pick order: the first map whose "key" string equals the path wins, and -1
     * means the path is not selected.
     */
    private int indexOf(String path) {
        for (int i = 0; i < mapList.size(); i++) {
            if (path.equals(mapList.get(i).get("key").toString())) {
                return i;
            }
        }

        return -1;
    }
}
