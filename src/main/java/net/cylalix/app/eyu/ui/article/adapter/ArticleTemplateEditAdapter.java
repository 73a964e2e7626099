/*
 * Binds the blocks of an article being edited, each a text or image entry, with the last entry of
 * mData acting as a trailing slot whose content card is hidden. Every button reports to an
 * optional EditArticleOperateListener with the entry's index, and long presses go to an optional
 * OnItemLongClickListener. Each entry's expand and hide flags pick which controls show: the insert
 * button, or the add-image/add-text panel. At most one entry is expanded at a time, because
 * closeAll clears every flag before the insert button expands an entry. Moving, deleting and
 * adding are left to the listener, which is expected to change mData and refresh.
 */
package net.cylalix.app.eyu.ui.article.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.whty.net.article.listener.EditArticleOperateListener;
import edu.whty.net.article.models.Article;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.RoundedImageView;

public class ArticleTemplateEditAdapter extends BaseQuickAdapter<Article, BaseViewHolder> {
    /**
     * Type tags passed to the listener's add and edit calls to say whether an image or a text
     * block is meant.
     */
    public static final String IMAGE = "image";
    public static final String TXT = "txt";

    /**
     * Optional callbacks; each handler checks for null, so unset listeners make the buttons do
     * nothing.
     */
    private EditArticleOperateListener editArticleOperateListener;

    public void setEditArticleOperateListener(EditArticleOperateListener editArticleOperateListener) {
        this.editArticleOperateListener = editArticleOperateListener;
    }

    private edu.whty.net.article.listener.OnItemLongClickListener onItemLongClickListener;

    public void setOnItemLongClickListener(edu.whty.net.article.listener.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public ArticleTemplateEditAdapter(@LayoutRes int layoutResId, @Nullable List<Article> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Article item) {
        // Index handed to every callback: the adapter position minus one, e.g. adapter position 3
        // reports index 2, which is then compared against mData.size().
        int position = helper.getAdapterPosition() - 1;

        final RelativeLayout card = helper.getView(R.id.card);
        final ImageView insert = helper.getView(R.id.insert);
        final LinearLayout operateLinear = helper.getView(R.id.operate_linear);
        final ImageView addImage = helper.getView(R.id.add_image);
        final ImageView addText = helper.getView(R.id.add_text);
        final LinearLayout delete = helper.getView(R.id.delete);
        final LinearLayout upArrow = helper.getView(R.id.up_arrow);
        final LinearLayout downArrow = helper.getView(R.id.down_arrow);
        final RoundedImageView imageDrawee = helper.getView(R.id.image_drawee);
        final TextView content = helper.getView(R.id.content);


        // The last entry shows no content card, only its insert or operate controls.
        if (position == mData.size() - 1) {
            card.setVisibility(View.GONE);
        } else {
            card.setVisibility(View.VISIBLE);
        }

        // Collapses every entry and expands this one, then flips this holder's views directly so
        // the change shows at once, before the rebind requested by notifyDataSetChanged.
        insert.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeAll();
                item.setExpand(true);
                notifyDataSetChanged();
                insert.setVisibility(View.GONE);
                operateLinear.setVisibility(View.VISIBLE);
                if (editArticleOperateListener != null) {
                    editArticleOperateListener.lastIndexClick(position);
                }
            }
        });

        // Both add buttons collapse the open panel before reporting, so the panel closes whether
        // or not the listener inserts anything.
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAll();
                notifyDataSetChanged();
                if (editArticleOperateListener != null) {
                    editArticleOperateListener.add(IMAGE, position);
                }
            }
        });

        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAll();
                notifyDataSetChanged();
                if (editArticleOperateListener != null) {
                    editArticleOperateListener.add(TXT, position);
                }
            }
        });

        // Hide wins over expand; INVISIBLE keeps the insert button's space in the layout, where
        // GONE would collapse it.
        if (item.isHide()) {
            insert.setVisibility(View.INVISIBLE);
            operateLinear.setVisibility(View.GONE);
        } else if (item.isExpand()) {
            insert.setVisibility(View.GONE);
            operateLinear.setVisibility(View.VISIBLE);
        } else {
            insert.setVisibility(View.VISIBLE);
            operateLinear.setVisibility(View.GONE);
        }

        // Arrows need at least two real blocks plus the trailing entry. With size 4, index 0 shows
        // only down, index 1 both, and index 2 (size - 2, the last real block) only up; with size
        // 2 or less, neither arrow shows.
        if (mData.size() > 2) {
            if (position == 0) {
                upArrow.setVisibility(View.GONE);
                downArrow.setVisibility(View.VISIBLE);
            } else if (position == mData.size() - 2) {
                upArrow.setVisibility(View.VISIBLE);
                downArrow.setVisibility(View.GONE);
            } else {
                upArrow.setVisibility(View.VISIBLE);
                downArrow.setVisibility(View.VISIBLE);
            }
        } else {
            upArrow.setVisibility(View.GONE);
            downArrow.setVisibility(View.GONE);
        }

        // Click handlers, image and text are bound only for real blocks, never for the trailing
        // entry at index size - 1.
        if (position < mData.size() - 1) {

            // Tapping the card edits the block as text, whatever its content.
            card.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (editArticleOperateListener != null) {
                        editArticleOperateListener.edit(TXT, position);
                    }
                }
            });

            // Returning true consumes the long press, so the card's click handler does not also
            // fire.
            card.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onLongClick(card, position);
                    }
                    return true;
                }
            });

            // An image block with no URL asks the listener to pick an image; once a URL exists, a
            // tap edits it instead.
            imageDrawee.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (TextUtils.isEmpty(item.getImageUrl())) {
                        if (editArticleOperateListener != null) {
                            editArticleOperateListener.select(position);
                        }
                    } else {
                        if (editArticleOperateListener != null) {
                            editArticleOperateListener.edit(IMAGE, position);
                        }
                    }
                }
            });

            upArrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (editArticleOperateListener != null) {
                        editArticleOperateListener.up(position);
                    }
                }
            });

            downArrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (editArticleOperateListener != null) {
                        editArticleOperateListener.down(position);
                    }
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (editArticleOperateListener != null) {
                        editArticleOperateListener.delete(position);
                    }
                }
            });

            setImage(imageDrawee, item.getImageUrl(), mContext);

            // Stored text is HTML, so it is reduced to plain text for display; if the markup
            // leaves nothing visible, the hint is set as well.
            if (!TextUtils.isEmpty(item.getText())) {
                String contentStr = Html.fromHtml(item.getText()).toString();
                if (TextUtils.isEmpty(contentStr)) {
                    content.setHint(content.getContext().getString(R.string.click_to_edit));
                }
                content.setText(contentStr);
            } else {
                content.setHint(content.getContext().getString(R.string.click_to_edit));
                // Clearing the text matters because holders are reused, and a previous block's
                // text would otherwise hide the hint.
                content.setText(null);
            }
        }
    }

    /**
     * Only clears the flags in mData; callers must call notifyDataSetChanged afterwards for the
     * views to change.
     */
    private void closeAll() {
        for (Article article : mData) {
            if (article.isExpand()) {
                article.setExpand(false);
            }
        }
    }

    /**
     * Public and static, so it can be used outside this adapter; a null or empty path shows the
     * default text icon instead of loading from a path.
     */
    public static void setImage(ImageView imageView, String path, Context context) {
        if (TextUtils.isEmpty(path)) {
            Glide.with(context).load(R.drawable.icon_default_txt).into(imageView);
        } else {
            Glide.with(context).load(path).into(imageView);
        }
    }
}
