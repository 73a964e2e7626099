/*
 * Binds article search results to list rows: each row gets a cover image (or a default drawable),
 * the update time as a date, and the title with the search keyword colored. The keyword comes from
 * setKeyword and is read on every bind, so it must be set before rows are bound.
 */
package net.cylalix.app.eyu.ui.article.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.widget.RoundedImageView;

public class ArticleSearchAdapter extends BaseQuickAdapter<ArticleDetail, BaseViewHolder> {
    /**
     * Search text whose literal occurrences in each title are colored; it has no default.
     */
    private String keyword;

    public ArticleSearchAdapter(@LayoutRes int layoutResId, @Nullable List<ArticleDetail> data) {
        super(layoutResId, data);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleDetail item) {
        RoundedImageView imageView = helper.getView(R.id.image);
        if (TextUtil.isEmpty(item.getCover_image())) {
            Glide.with(mContext).load(R.drawable.default_btn).into(imageView);
        } else {
            Glide.with(mContext).load(item.getCover_image()).into(imageView);
        }

        // updatetime is parsed as a count of seconds and scaled to milliseconds for the formatter,
        // e.g. "1500000000" becomes 1500000000000 ms; a non-numeric value throws
        // NumberFormatException here.
        helper.setText(R.id.time, new SimpleDateFormat("yyyy-MM-dd")
                .format(Long.parseLong(item.getUpdatetime()) * 1000L));

        // Highlight every literal occurrence of the search keyword in the title
        Pattern p = Pattern.compile(Pattern.quote(keyword));
        Matcher m = p.matcher(item.getTitle());
        SpannableString  span = new SpannableString(item.getTitle());
        // Each match gets its own span, e.g. keyword "Java" in "Java tips Java" colors ranges
        // [0,4) and [10,14).
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#01cdb1"));
            // INCLUSIVE_EXCLUSIVE means text inserted at a span's start joins the color, but text
            // inserted at its end does not.
            span.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.title, span);
    }
}
