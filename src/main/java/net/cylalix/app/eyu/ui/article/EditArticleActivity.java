/*
 * Edits a template article as an ordered list of image and text blocks below a header row with
 * cover, title and music, then publishes, previews, saves or discards it, or hands it to another
 * editor. articleList backs the adapter, so list index i is adapter position i + 1. Child screens
 * return text, title, music and cover through onActivityResult, while picked and edited images
 * arrive as EventBus events that are applied at cEditPos. Publishing and draft saving queue local
 * images, upload them one at a time through buildRequest and onSuccess, then run doOperate
 * according to state.
 */
package net.cylalix.app.eyu.ui.article;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import edu.whty.net.article.event.EventBusWrapper;
import edu.whty.net.article.event.ImageSelectedEvent;
import edu.whty.net.article.listener.EditArticleOperateListener;
import edu.whty.net.article.listener.OnItemLongClickListener;
import edu.whty.net.article.models.Article;
import edu.whty.net.article.models.Cover;
import edu.whty.net.article.models.ImageItem;
import edu.whty.net.article.models.ImageListContent;
import edu.whty.net.article.widget.CustomItemTouchHelper;
import edu.whty.net.article.widget.CustomItemTouchHelperCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.ui.article.adapter.ArticleTemplateEditAdapter;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.moudle.PostArticleRequest;
import net.cylalix.app.eyu.ui.article.moudle.SubmitArticleResult;
import net.cylalix.app.eyu.ui.article.moudle.TemplateArticleRequest;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostPhotoBean;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own presenter view (IArticleView), as the adapter's listener for block operations
 * and long clicks, and as the click listener for the views of the inflated header.
 */
public class EditArticleActivity extends BaseArticleActivity<ArticlePresenter> implements IArticleView, EditArticleOperateListener, OnItemLongClickListener, View.OnClickListener {
    /**
     * Request codes for startActivityForResult; onActivityResult handles the text, cover, music,
     * title and added-text codes.
     */
    private static final int ADD_TXT_REQUEST_CODE = 800;
    private static final int EDIT_IMAGE_REQUEST_CODE = 300;
    private static final int EDIT_TXT_REQUEST_CODE = 400;
    private static final int EDIT_COVER_REQUEST_CODE = 500;
    private static final int ADD_MUSIC_REQUEST_CODE = 600;
    private static final int EDIT_TITLE_REQUEST_CODE = 700;
    public static final String ARTICLE_TYPE_POST = "post";
    public static final String ARTICLE_TYPE_TEMPLATE = "template";
    /**
     * Tags sent as come_from to ImagesSelectorActivity and matched against
     * ImageSelectedEvent.comeFrom: the first routes picked images into the block list, the second
     * into the cover.
     */
    public static final String COME_FROM_PAGE = "EditArticleActivity";
    public static final String COME_FROM_COVER = "EditArticleActivity2";
    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.change_editor)
    Button changeEditor;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.page_title)
    TextView pageTitle;

    /**
     * Header views looked up in the layout that initRecyclerView inflates, not bound by
     * ButterKnife, because they live in the adapter's header row rather than in the activity
     * layout.
     */
    ImageView coverImage;
    TextView addMusic;
    LinearLayout musicContainer;
    TextView title;
    ImageView help;
    TextView editCover;
    ImageView musicIcon;

    /**
     * Article blocks in display order, shared with the adapter; recreateData ends the list with an
     * empty Article that rebuildArticles filters out along with any other blank block.
     */
    private List<Article> articleList = new ArrayList<>();
    /**
     * True while a drag is in progress, so the ACTION_UP handler does not collapse and refresh
     * rows in the middle of a drag.
     */
    private boolean longClick;
    private ArticleTemplateEditAdapter articleAdapter;
    /**
     * List index of the block being edited, or where new blocks are inserted; results that arrive
     * later from child screens and events are applied at this index.
     */
    private int cEditPos = 0;
    /**
     * Maps a local image path to its upload result, so a path uploaded once is rewritten to its
     * server URL instead of being sent again on a later attempt.
     */
    private Map<String, SpatialPostPhotoBean> alreadyUpload = new HashMap<>();
    /**
     * Upload queue built by getNeedUploadImage; each entry's index is the articleList position to
     * rewrite, or -1 for the cover.
     */
    private List<Article> needUploadImage = new ArrayList<>();
    /**
     * Position in needUploadImage of the next entry buildRequest handles.
     */
    private int uploadImageIndex = 0;
    /**
     * Limit on image blocks, checked in add.
     */
    private int pictureMaxPiece = 20;
    private int state = 0;  // 0 为确定发布 1为切换编辑器 2为保存草稿
    private JyUser jyUser;
    /**
     * Current cover path or URL; a local path until the upload step replaces it with
     * HttpActions.ARTICLE plus the server's fileSrc.
     */
    private String coverUrl;
    /**
     * Id of the article being edited, taken from detail by initView; buildParam and
     * buildArticleDetail pass it on.
     */
    private String articleId = "";
    private String musicId = "";
    private String musicName = "";
    /**
     * Upload progress dialog, created lazily by upload and reused for later attempts.
     */
    private ProgressDialog dialog;
    /**
     * Article passed in the intent; null for a new article until buildArticleDetail creates one.
     */
    private ArticleDetail detail = null;
    /**
     * Set once in onCreate: true when no article was passed in, which makes cancel offer a draft
     * save instead of comparing snapshots.
     */
    private boolean isAdd;
    /**
     * Holds cover, music, title and content as filled by setProperty; serialised into startJson at
     * launch and into endJson on cancel.
     */
    Map<String, Object> mapStr = new HashMap();
    private String startJson;
    private String endJson;
    /**
     * From the go_to_preview extra, default true; on publish it chooses between opening the
     * preview and sending the edit straight to the server, and on cancel it selects the
     * draft-dialog path.
     */
    private boolean goToPreView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_article);
        UmengEvent.addArticleEvent(this, "action_article_send_edite");
        // ButterKnife has to bind before pageTitle and the RecyclerView are used below.
        ButterKnife.bind(this);
        // Registration is paired with unRegister in onDestroy; the subscribers below receive image
        // picks and image edits.
        EventBusWrapper.register(this);
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        pageTitle.setText(getResources().getString(R.string.edit));
        goToPreView = getIntent().getBooleanExtra("go_to_preview", true);
        detail = getIntent().getParcelableExtra("article");
        // The snapshot is taken from the passed-in detail before any edit, so startJson holds the
        // state to compare against on cancel; for a new article mapStr stays empty.
        setProperty();
        startJson = new Gson().toJson(mapStr);
        isAdd = detail == null;
        // initRecyclerView has to run before recreateData, because initView writes to the title,
        // cover and music views that initRecyclerView inflates.
        initRecyclerView();
        getArticleDetail();
        recreateData();
        // recreateData has already turned a new article's picked images into blocks, so the shared
        // selection is cleared to keep it out of the next picker result.
        ImageListContent.SELECTED_IMAGES.clear();

    }

    private void initRecyclerView() {
        articleAdapter = new ArticleTemplateEditAdapter(R.layout.adapter_edit_template_article_item, articleList);
        articleAdapter.setEditArticleOperateListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        CustomItemTouchHelper itemTouchHelper = new CustomItemTouchHelper(new CustomItemTouchHelperCallback.OnItemTouchCallbackListener() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                longClick = true;
                int targetPos = target.getAdapterPosition();
                int startPos = viewHolder.getAdapterPosition() - 1;
                Log.e("targetPos+startPos", "targetPos" + targetPos + "," + "startPos" + startPos);
                // Dropping onto the header moves the block to the first slot; a drag that starts
                // from the first block does nothing here.
                if (targetPos == 0) {
                    if (viewHolder.getAdapterPosition() > 1) {
                        Collections.swap(articleList, startPos, 0);
                        articleAdapter.notifyItemMoved(startPos + 1, 1);
                    }
                } else if (targetPos >= articleList.size() - 1) {
                    Collections.swap(articleList, startPos, articleList.size() - 2);
                    articleAdapter.notifyItemMoved(startPos + 1, articleList.size() - 1);
                } else {
                    Collections.swap(articleList, startPos, targetPos - 1);
                    articleAdapter.notifyItemMoved(startPos + 1, targetPos);
                }
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void clearView() {
                longClick = false;
                showAll();
                closeAll();
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        articleAdapter.notifyDataSetChanged();
                    }
                }, 200);
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
        articleAdapter.bindToRecyclerView(recyclerView);
        // Inflated with a null parent, so explicit layout params are set to make the header fill
        // the width.
        View view = LayoutInflater.from(this).inflate(R.layout.view_edit_article_head, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        coverImage = view.findViewById(R.id.cover_image);
        addMusic = view.findViewById(R.id.add_music);
        title = view.findViewById(R.id.title);
        help = view.findViewById(R.id.help);
        editCover = view.findViewById(R.id.edit_cover);
        musicIcon = view.findViewById(R.id.music_icon);
        musicContainer = view.findViewById(R.id.music_container);
        coverImage.setOnClickListener(this);
        title.setOnClickListener(this);
        help.setOnClickListener(this);
        editCover.setOnClickListener(this);
        musicContainer.setOnClickListener(this);
        // The header becomes adapter position 0, which is why every list index is shifted by one
        // in adapter notifications.
        articleAdapter.addHeaderView(view);
        articleAdapter.setOnItemLongClickListener(this);
    }


    /**
     * On finger-up inside the list, collapses any expanded block unless a drag is running;
     * returning false leaves the event to the RecyclerView for its own scrolling and clicks.
     */
    @OnTouch(R.id.recycler_view)
    public boolean onTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (!longClick) {
                    closeAll();
                    articleAdapter.notifyDataSetChanged();
                }
                break;
        }
        return false;
    }

    /**
     * Touches that reach the activity itself, because no view consumed them, also collapse
     * expanded blocks.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                closeAll();
                articleAdapter.notifyDataSetChanged();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Clears the expanded flag on every block; callers refresh the adapter themselves.
     */
    private void closeAll() {
        for (Article article : articleList) {
            if (article.isExpand()) {
                article.setExpand(false);
            }
        }
    }

    /**
     * Starts the editor; with a null detail, recreateData builds a new article from
     * ImageListContent.SELECTED_IMAGES.
     */
    public static void launchSelf(Context context, ArticleDetail detail, boolean goToPreview) {
        Intent intent = new Intent(context, EditArticleActivity.class);
        intent.putExtra("article", detail);
        intent.putExtra("go_to_preview", goToPreview);
        context.startActivity(intent);
    }

    /**
     * A long press starts the drag look: it hides per-row controls through the Article hide flags,
     * rebinds, then scales the pressed view after 100 ms so the animation runs after the refresh.
     */
    @Override
    public void onLongClick(View v, int position) {
        hideAll();
        articleAdapter.notifyDataSetChanged();
        final Animation scaleBigAnimation = AnimationUtils.loadAnimation(EditArticleActivity.this, R.anim.anim_scale_big);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.startAnimation(scaleBigAnimation);
            }
        }, 100);
    }

    /**
     * Cancel, done and switch-editor buttons; done and switch-editor set state before the shared
     * upload and doOperate path reads it.
     */
    @OnClick({R.id.cancel, R.id.done, R.id.change_editor})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                UmengEvent.addArticleEvent(this, "action_article_send_edite_cancel");
                // New articles and articles opened for preview ask to save a draft only when
                // something was entered; existing articles compare the launch snapshot with the
                // current state and close without asking when they match.
                if (isAdd || goToPreView) {
                    if (checkData()) {
                        showSaveDraftDialog();
                    } else {
                        finish();
                    }
                } else {
                    // buildArticleDetail copies the current editor state into detail, and
                    // setProperty overwrites mapStr's keys from it, so endJson has the same shape
                    // as startJson.
                    buildArticleDetail();
                    setProperty();
                    endJson = new Gson().toJson(mapStr);
                    if (replaceBlank(startJson).equals(replaceBlank(endJson))) {
                        finish();
                    } else {
                        showRedoDialog();
                    }
                }
                break;
            case R.id.done:
                UmengEvent.addArticleEvent(this, "action_article_send_edite_ok");
                // State 0 makes doOperate publish or preview once uploads finish.
                state = 0;
                // An empty title scrolls the header into view and shows the tip 300 ms later, so
                // showTipDialog reads the title's screen position after the scroll.
                if (TextUtils.isEmpty(title.getText())) {
                    recyclerView.scrollToPosition(0);
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 101) {
                                showTipDialog();
                            }
                        }
                    };
                    handler.sendEmptyMessageDelayed(101, 300);
                } else {
                    // With no non-empty block the same delayed pattern points the user at the
                    // first content row.
                    if (rebuildArticles().isEmpty()) {
                        recyclerView.scrollToPosition(0);
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if (msg.what == 102) {
                                    showNoContentDialog();
                                }
                            }
                        };
                        handler.sendEmptyMessageDelayed(102, 300);
                    } else {
                        upload();
                    }
                }
                break;
            case R.id.change_editor:
                UmengEvent.addArticleEvent(this, "action_article_send_edite_change_editor");
                // State 1 makes doOperate open EditTextActivity; with content entered the user
                // confirms first and local images are uploaded, otherwise the switch happens at
                // once.
                state = 1;
                if (checkData()) {
                    changeEditor();
                } else {
                    doOperate();
                }
                break;
        }
    }

    /**
     * True when any cover, title, music or non-empty block exists; used to decide whether leaving
     * needs a confirmation.
     */
    private boolean checkData() {
        return !TextUtils.isEmpty(coverUrl) || !TextUtils.isEmpty(title.getText())
                || !TextUtils.isEmpty(musicId) || !TextUtils.isEmpty(musicName)
                || !rebuildArticles().isEmpty();
    }

    /**
     * Entry to the upload chain: collects local images, then either runs buildRequest, which ends
     * in doOperate, or goes straight to doOperate when nothing needs uploading.
     */
    private void upload() {
        getNeedUploadImage();
        // Reset so a retry after onFail starts at the head of the freshly built queue.
        uploadImageIndex = 0;
        if (dialog == null) {
            dialog = new ProgressDialog(EditArticleActivity.this);
        }
        if (needUploadImage.size() > 0) {
            dialog.show();
            buildRequest();
        } else {
            dialog.dismiss();
            doOperate();
        }
    }

    /**
     * Final step after uploads, chosen by state: 0 publishes through the presenter with reqType 3
     * or, when goToPreView, opens the preview with detail as JSON; 1 hands detail to
     * EditTextActivity; 2 saves a draft with reqType 49. Temporary files listed in
     * EyuApplication.tempFilePath are deleted first.
     */
    private void doOperate() {
        deleteTempFile();
        switch (state) {
            case 0:
                if (!goToPreView) {
                    getPresenter().editArticle(buildParam(), 3);
                } else {
                    buildArticleDetail();
                    ArticlePreviewActivity.launchSelf(this, new Gson().toJson(detail));
                    finish();
                }
                break;
            case 1:
                buildArticleDetail();
                Intent intent = new Intent(this, EditTextActivity.class);
                intent.putExtra("article", detail);
                intent.putExtra("type", ARTICLE_TYPE_POST);
                intent.putExtra("content", "");
                intent.putExtra("flag", true);
                intent.putExtra("go_to_preview", goToPreView);
                startActivity(intent);
                finish();
                break;
            case 2:
                getPresenter().submitDraft(buildParam(), 49);
                break;
        }
    }

    /**
     * Rebuilds articleList: a new article gets one image block per picked image, an existing one
     * parses its JSON content. An empty Article is then appended, and a second one when the list
     * held nothing else. Example: three picked images give four entries; no content gives two.
     */
    private void recreateData() {
        articleList.clear();
        if (detail == null) {
            for (int i = 0; i < ImageListContent.SELECTED_IMAGES.size(); i++) {
                articleList.add(new Article(ImageListContent.SELECTED_IMAGES.get(i).path, ""));
            }
        } else {
            String content = detail.getArticle_content();
            if (!TextUtils.isEmpty(content)) {
                List<Article> articles = new Gson().fromJson(content, new TypeToken<List<Article>>() {
                }.getType());
                articleList.addAll(articles);
            }
            initView(detail);
        }
        articleList.add(new Article());
        if (articleList.size() == 1) {
            articleList.add(new Article());
        }
        // setCover picks a cover when none is set yet, falling back to the first image block.
        setCover();
        articleAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the hide flag on every block for the drag look; showAll undoes it in clearView.
     */
    private void hideAll() {
        for (Article article : articleList) {
            if (!article.isHide()) {
                article.setHide(true);
            }
        }
    }

    private void showAll() {
        for (Article article : articleList) {
            if (article.isHide()) {
                article.setHide(false);
            }
        }
    }

    /**
     * Moves block pos one slot up, so pos must be at least 1. Adapter positions are list index +
     * 1, so index 2 moving up is reported as 3 to 2. A full rebind follows after 300 ms so rows
     * show their new indices.
     */
    @Override
    public void up(int pos) {
        Collections.swap(articleList, pos, pos - 1);
        articleAdapter.notifyItemMoved(pos + 1, pos);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                articleAdapter.notifyDataSetChanged();
            }
        }, 300);
    }

    /**
     * Mirror of up: pos + 1 must be a valid index, and index 2 moving down is reported as 3 to 4.
     */
    @Override
    public void down(int pos) {
        Collections.swap(articleList, pos, pos + 1);
        articleAdapter.notifyItemMoved(pos + 1, pos + 2);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                articleAdapter.notifyDataSetChanged();
            }
        }, 300);
    }

    /**
     * Returns only blocks with an image or text, in order; this drops the trailing empty Article
     * and any blank block, and is what gets sent and counted as content.
     */
    private List<Article> rebuildArticles() {
        List<Article> articles = new ArrayList<>();
        for (Article article : articleList) {
            if (!TextUtils.isEmpty(article.getImageUrl()) || !TextUtils.isEmpty(article.getText())) {
                articles.add(article);
            }
        }
        return articles;
    }

    /**
     * Removal waits for confirmation in showDeleteDialog.
     */
    @Override
    public void delete(int pos) {
        showDeleteDialog(pos);
    }

    /**
     * Inserts new content at list index pos. Images go through ImagesSelectorActivity without a
     * request code; the picks come back as an ImageSelectedEvent tagged COME_FROM_PAGE.
     */
    @Override
    public void add(String type, int pos) {
        cEditPos = pos;
        if (type.equals("image")) {
            UmengEvent.addArticleEvent(this, "action_article_send_edite_add_image_phase");
            // At most 9 images per pick and never more than 20 in total. Example: 14 existing
            // images allow 6 more; 5 existing allow 9.
            if (getImageCount() >= pictureMaxPiece) {
                ToastUtil.showToast(this, "照片最多20张");
            } else {
                Intent intent = new Intent(this, ImagesSelectorActivity.class);
                intent.putExtra("come_from", COME_FROM_PAGE);
                intent.putExtra("max_count", pictureMaxPiece - getImageCount() <= 9 ? pictureMaxPiece - getImageCount() : 9);
                startActivity(intent);
            }

        } else {
            UmengEvent.addArticleEvent(this, "action_article_send_edite_add_text_phase");
            Intent intent = new Intent(this, EditTextActivity.class);
            intent.putExtra("type", ARTICLE_TYPE_TEMPLATE);
            intent.putExtra("content", "");
            // The new text block is inserted at cEditPos in onActivityResult.
            startActivityForResult(intent, ADD_TXT_REQUEST_CODE);
        }
    }

    /**
     * Opens the image or text editor for block pos; a text result replaces that block's text in
     * onActivityResult, while the ImageItem subscriber later changes or removes the image at
     * cEditPos.
     */
    @Override
    public void edit(String type, int pos) {
        cEditPos = pos;
        if (type == "image") {
            UmengEvent.addArticleEvent(this, "action_article_send_edite_image_phase_edite");
            Intent intent = new Intent(this, EditImageActivity.class);
            intent.putExtra("path", articleList.get(pos).getImageUrl());
            intent.putExtra("pageSize", getImageCount());
            intent.putExtra("position", pos);
            startActivityForResult(intent, EDIT_IMAGE_REQUEST_CODE);
        } else if (type == "txt") {
            UmengEvent.addArticleEvent(this, "action_article_send_edite_text_phase_edite");
            Intent intent = new Intent(this, EditTextActivity.class);
            intent.putExtra("type", ARTICLE_TYPE_TEMPLATE);
            intent.putExtra("content", articleList.get(pos).getText());
            startActivityForResult(intent, EDIT_TXT_REQUEST_CODE);
        }
    }

    /**
     * Replaces the image of block pos: a single pick flagged select, which the ImageSelectedEvent
     * handler writes over that block's image.
     */
    @Override
    public void select(int pos) {
        cEditPos = pos;
        Intent intent = new Intent(this, ImagesSelectorActivity.class);
        intent.putExtra("max_count", 1);
        intent.putExtra("come_from", COME_FROM_PAGE);
        intent.putExtra("select", true);
        startActivity(intent);
    }


    /**
     * Called with a list index, so position + 1 is its adapter row. When that row sits at the top
     * or bottom edge of the visible range, the list scrolls by 30 dp to bring it further into
     * view.
     */
    @Override
    public void lastIndexClick(int position) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager.findFirstVisibleItemPosition() == position + 1) {
            recyclerView.scrollBy(0, DensityUtil.dp2px(this, -30));
        } else if (layoutManager.findLastVisibleItemPosition() == position + 1) {
            recyclerView.scrollBy(0, DensityUtil.dp2px(this, 30));
        }
    }

    /**
     * Applies results from child screens; a result other than RESULT_OK changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case EDIT_TXT_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    String txt = data.getStringExtra("txt");
                    // Overwrites the text of the block chosen in edit or showNoContentDialog.
                    articleList.get(cEditPos).setText(txt);
                    articleAdapter.notifyDataSetChanged();
                }
                break;
            case EDIT_COVER_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    coverUrl = data.getStringExtra("cover_path");
                    Glide.with(this).load(coverUrl).into(coverImage);
                }
                break;
            case ADD_MUSIC_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    musicId = data.getStringExtra("musicId");
                    musicName = data.getStringExtra("musicName");
                    setMusic();
                }
                break;
            case EDIT_TITLE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    String titleStr = data.getStringExtra("title");
                    title.setText(titleStr);
                }
                break;
            case ADD_TXT_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    String txt = data.getStringExtra("txt");
                    Article article = new Article("", txt);
                    // Inserts at cEditPos, pushing the block that was there down by one.
                    articleList.add(cEditPos, article);
                    articleAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * An empty id or "0" counts as no music: the icon is cleared and the default label restored.
     */
    private void setMusic() {
        if (!TextUtil.isEmpty(musicId) && !"0".equals(musicId)) {
            musicIcon.setImageResource(R.drawable.icon_music);
            addMusic.setText(musicName);
        } else {
            musicIcon.setImageResource(0);
            addMusic.setText(R.string.add_music);
        }
    }


    /**
     * Confirm removes list index pos, reported as adapter position pos + 1 because of the header,
     * then rebinds all rows after 300 ms so the rows after it show their shifted indices.
     */
    private void showDeleteDialog(final int pos) {
        final Dialog dialog = new Dialog(EditArticleActivity.this, R.style.dialogStyle);
        View v = LayoutInflater.from(EditArticleActivity.this).inflate(R.layout.dialog_delete_catalog, null);
        TextView tip = (TextView) v.findViewById(R.id.title);
        tip.setText(getResources().getString(R.string.confirm_delete_article));
        TextView cancel = v.findViewById(R.id.cancel);
        TextView confirm = v.findViewById(R.id.confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                articleList.remove(pos);
                articleAdapter.notifyItemRemoved(pos + 1);
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        articleAdapter.notifyDataSetChanged();
                    }
                }, 300);
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Confirmation before switching editors; confirm runs upload, which ends in doOperate with
     * state 1.
     */
    private void changeEditor() {
        final Dialog dialog = new Dialog(EditArticleActivity.this, R.style.dialogStyle);
        View v = LayoutInflater.from(EditArticleActivity.this).inflate(R.layout.dialog_delete_catalog, null);
        TextView tip = (TextView) v.findViewById(R.id.title);
        tip.setText(R.string.change_editor_tip);
        TextView cancel = v.findViewById(R.id.cancel);
        TextView confirm = v.findViewById(R.id.confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                upload();
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Receives image picks. Page picks either overwrite the image at cEditPos when select is set,
     * or insert the picks in order from cEditPos, so two picks at cEditPos 3 land at 3 and 4.
     * Cover picks replace coverUrl with the first pick. The shared selection is cleared afterwards
     * so it is not applied twice.
     */
    @Subscribe
    public void onEventMainThread(ImageSelectedEvent event) {
        if (event != null) {
            if (COME_FROM_PAGE.equals(event.comeFrom)) {
                if (event.select) {
                    articleList.get(cEditPos).setImageUrl(ImageListContent.SELECTED_IMAGES.get(0).path);
                } else {
                    for (int i = 0; i < ImageListContent.SELECTED_IMAGES.size(); i++) {
                        Article article = new Article(ImageListContent.SELECTED_IMAGES.get(i).path, "");
                        articleList.add(cEditPos + i, article);
                    }
                }
                setCover();
                articleAdapter.notifyDataSetChanged();
                ImageListContent.SELECTED_IMAGES.clear();
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The scroll waits until the rebind has laid out the new rows.
                        recyclerView.scrollToPosition(cEditPos);
                    }
                }, 300);
            } else if (COME_FROM_COVER.equals(event.comeFrom)) {
                coverUrl = ImageListContent.SELECTED_IMAGES.get(0).path;
                setCover();
                ImageListContent.SELECTED_IMAGES.clear();
            }

        }
    }

    /**
     * Receives the result of editing the image at cEditPos. State 0 removes the image: a block
     * that also has text keeps its text, one without text is deleted. Any other state sets the new
     * path, and when it is the only image the cover is refreshed too.
     */
    @Subscribe
    public void onEventMainThread(ImageItem event) {
        if (event.state == 0) {
            Article article = articleList.get(cEditPos);
            if (!TextUtils.isEmpty(article.getText())) {
                article.setImageUrl("");
            } else {
                articleList.remove(cEditPos);
            }
            // Only removal at the first block re-runs setCover, and that cannot clear a cover
            // already set, since setCover keeps a non-empty coverUrl.
            if (cEditPos == 0) {
                setCover();
            }
        } else {
            Article article = articleList.get(cEditPos);
            article.setImageUrl(event.path);
            if (getImageCount() == 1)
                setCover();
        }
        articleAdapter.notifyDataSetChanged();
    }


    /**
     * Full-screen hint overlay pointing at the header title: the hint image is placed 10 dp right
     * of the title's left edge and half the title's height above its top. Tapping the hint opens
     * EditTitleActivity; tapping anywhere else closes the overlay.
     */
    private void showTipDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_tips, null);
        int[] location = new int[2];
        title.getLocationOnScreen(location);
        ImageView settingTitle = v.findViewById(R.id.setting_title);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(location[0] + DensityUtil.dp2px(this, 10), location[1] - title.getMeasuredHeight() / 2, 0, 0);
        settingTitle.setLayoutParams(params);
        ImageView know = v.findViewById(R.id.know);
        final Dialog dialog = new Dialog(EditArticleActivity.this, R.style.tipsDialog);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);
        dialog.setContentView(v, layoutParams);
        dialog.setCancelable(true);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        settingTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(EditArticleActivity.this, EditTitleActivity.class);
                intent.putExtra("title", TextUtils.isEmpty(title.getText()) ? "" : title.getText());
                startActivityForResult(intent, EDIT_TITLE_REQUEST_CODE);
            }
        });
        dialog.show();
    }

    /**
     * Hint overlay anchored to the first row after the header, child 1 of the RecyclerView, which
     * relies on the list having been scrolled to the top. The hint sits 15 dp left of the screen's
     * horizontal centre.
     */
    private void showNoContentDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_article_no_content_tips, null);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(layoutParams1);
        ImageView settingTitle = v.findViewById(R.id.setting_title);
        ImageView know = v.findViewById(R.id.know);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDisplayMetrics().widthPixels / 2 + DensityUtil.dp2px(this, -15);
        int[] location = new int[2];
        recyclerView.getChildAt(1).getLocationOnScreen(location);
        // With one entry the hint sits 10 dp above the row; otherwise subtracting the negative
        // dp2px(-40) places it 40 dp below the row's top.
        if (articleList.size() == 1) {
            params.topMargin = location[1] - DensityUtil.dp2px(this, 10);
        } else {
            params.topMargin = location[1] - DensityUtil.dp2px(this, -40);
        }
        settingTitle.setLayoutParams(params);
        final Dialog dialog = new Dialog(EditArticleActivity.this, R.style.tipsDialog);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);
        dialog.setContentView(v, layoutParams);
        dialog.setCancelable(true);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        settingTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With one entry the block at cEditPos is expanded in place; otherwise the text
                // editor opens for it and the result is applied in onActivityResult.
                if (articleList.size() == 1) {
                    articleList.get(cEditPos).setExpand(true);
                    articleAdapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(EditArticleActivity.this, EditTextActivity.class);
                    intent.putExtra("type", ARTICLE_TYPE_TEMPLATE);
                    intent.putExtra("content", articleList.get(cEditPos).getText());
                    startActivityForResult(intent, EDIT_TXT_REQUEST_CODE);
                }
            }
        });
        dialog.show();
    }

    /**
     * Counts blocks with any image path, local or uploaded; the trailing empty Article does not
     * count.
     */
    private int getImageCount() {
        int count = 0;
        for (Article article : articleList) {
            if (!TextUtils.isEmpty(article.getImageUrl())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Keeps an existing coverUrl; otherwise takes detail's cover, or else the first block with an
     * image. Once coverUrl is set, later block changes do not move it, and with no source at all
     * coverImage is left as it is.
     */
    private void setCover() {
        if (!TextUtils.isEmpty(coverUrl)) {
            ArticleTemplateEditAdapter.setImage(coverImage, coverUrl, this);
        } else {
            if (detail != null && !TextUtil.isEmpty(detail.getCover_image())) {
                coverUrl = detail.getCover_image();
                ArticleTemplateEditAdapter.setImage(coverImage, coverUrl, this);
            } else {
                for (Article article : articleList) {
                    if (!TextUtils.isEmpty(article.getImageUrl())) {
                        coverUrl = article.getImageUrl();
                        ArticleTemplateEditAdapter.setImage(coverImage, coverUrl, this);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Distinct image paths for EditCoverActivity to choose from; the HashSet drops duplicates and
     * does not keep block order.
     */
    private ArrayList<String> getListImagePath() {
        ArrayList<String> list = new ArrayList<>();
        Set<String> set = new HashSet<>();
        for (Article article : articleList) {
            if (!TextUtils.isEmpty(article.getImageUrl())) {
                set.add(article.getImageUrl());
            }
        }
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }

    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }


    @Override
    public void onLoad() {

    }

    /**
     * Handles presenter results by request type: 1 for each uploaded image, 3 for publishing, 49
     * for saving a draft and 17 for deleting a draft.
     */
    @Override
    public void onSuccess(Object result, int reqType) {
        switch (reqType) {
            case 1:
                SpatialPostPhotoBean item = (SpatialPostPhotoBean) result;
                // Caches the result under the local path before the block is rewritten, so
                // getNeedUploadImage on a later attempt finds it.
                alreadyUpload.put(needUploadImage.get(uploadImageIndex).getImageUrl(), item);
                // -1 marks the cover entry added by getNeedUploadImage; any other index points
                // back into articleList.
                if (needUploadImage.get(uploadImageIndex).getIndex() == -1) {
                    coverUrl = HttpActions.ARTICLE + item.fileSrc;
                    ArticleTemplateEditAdapter.setImage(coverImage, coverUrl, this);
                } else {
                    articleList.get(needUploadImage.get(uploadImageIndex).getIndex()).setImageUrl(HttpActions.ARTICLE + item.fileSrc);
                }
                // Advancing and calling buildRequest continues the chain; after the last entry
                // buildRequest runs doOperate.
                uploadImageIndex++;
                buildRequest();
                break;
            case 3:
                SubmitArticleResult result1 = (SubmitArticleResult) result;
                // "000000" is the code each branch here treats as success.
                if ("000000".equals(result1.getCode())) {
                    EventBusWrapper.post("article_publish");
                    articleId = result1.getResult().getInfo().getId();
                    // Posts article_publish through EventBusWrapper, then opens the article under
                    // the id the server returned.
                    ArticleDetailActivity.launchSelf(this, articleId, jyUser.getPlatformCode());
                    finish();
                } else {
                    String message = result1.getMessage();
                    ToastUtil.showToast(this, message);
                }
                break;
            case 49:
                if (result != null && result instanceof HashMap) {
                    if ("000000".equals(((HashMap) result).get("code").toString())) {
                        EventBusWrapper.post(new edu.whty.net.article.event.Message("load_draft_list"));
                        ToastUtil.showToast(this, "保存草稿成功");
                        finish();
                    } else {
                        ToastUtil.showToast(this, "保存草稿失败");
                    }
                }
                break;
            case 17:
                if (result != null && result instanceof BaseResult) {
                    if ("000000".equals(((BaseResult) result).getCode())) {
                        ToastUtil.showToast(this, "删除草稿成功");
                        finish();
                    } else {
                        ToastUtil.showToast(this, "删除草稿失败");
                    }
                }
                break;
        }
    }

    /**
     * Any failed request shows a toast and hides the upload dialog. A failed upload ends the chain
     * without doOperate, so nothing is published or saved; a later attempt skips images already
     * rewritten to server URLs or cached in alreadyUpload.
     */
    @Override
    public void onFail(String msg, int reqType) {
        ToastUtil.showToast(this, "网络异常");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onComplete() {

    }


    /**
     * Rebuilds the upload queue. The loop stops before the last entry, the trailing empty Article.
     * A local path already in alreadyUpload is rewritten to its server URL at once; any other
     * local path is queued with its list index, and the cover is handled the same way with index
     * -1.
     */
    private void getNeedUploadImage() {
        needUploadImage.clear();
        for (int a = 0; a < articleList.size() - 1; a++) {
            Article article = articleList.get(a);
            String url = article.getImageUrl();
            // Paths that start with http are treated as already on the server.
            if (!TextUtil.isEmpty(url) && !url.startsWith("http") && !url.startsWith("https")) {
                if (alreadyUpload.containsKey(article.getImageUrl())) {
                    SpatialPostPhotoBean bean = alreadyUpload.get(url);
                    article.setImageUrl(HttpActions.ARTICLE + bean.fileSrc);
                } else {
                    article.setIndex(a);
                    needUploadImage.add(article);
                }
            }
        }
        if (!TextUtil.isEmpty(coverUrl) && !coverUrl.startsWith("http") && !coverUrl.startsWith("https")) {
            if (alreadyUpload.containsKey(coverUrl)) {
                SpatialPostPhotoBean bean = alreadyUpload.get(coverUrl);
                coverUrl = HttpActions.ARTICLE + bean.fileSrc;
            } else {
                Article article = new Article();
                article.setIndex(-1);
                article.setImageUrl(coverUrl);
                needUploadImage.add(article);
            }
        }
    }

    /**
     * Handles one queue entry per call: a cached path is rewritten directly, a file that no longer
     * exists is skipped, and an existing file is sent with reqType 1, after which onSuccess
     * advances and calls back here. Once the index reaches the queue size, doOperate runs.
     * Example: in a queue of 3 whose second file is gone, the first and third are uploaded and the
     * second block keeps its local path.
     */
    private void buildRequest() {
        // Shows progress as entries handled so far out of the total.
        dialog.setMessage(getResources().getString(R.string.sync_data_loading, uploadImageIndex,
                needUploadImage.size()));
        if (uploadImageIndex < needUploadImage.size()) {
            if (alreadyUpload.containsKey(needUploadImage.get(uploadImageIndex).getImageUrl())) {
                if (needUploadImage.get(uploadImageIndex).getIndex() == -1) {
                    coverUrl = HttpActions.ARTICLE + alreadyUpload.get(needUploadImage.get(uploadImageIndex).getImageUrl()).fileSrc;
                    ArticleTemplateEditAdapter.setImage(coverImage, coverUrl, this);
                } else {
                    int index = needUploadImage.get(uploadImageIndex).getIndex();
                    articleList.get(index).setImageUrl(HttpActions.ARTICLE + alreadyUpload.get(needUploadImage.get(uploadImageIndex).getImageUrl()).fileSrc);
                }
                uploadImageIndex++;
                buildRequest();
            } else {
                File file = new File(needUploadImage.get(uploadImageIndex).getImageUrl());
                if (file.exists()) {
                    getPresenter().uploadPostPhoto(needUploadImage.get(uploadImageIndex).getImageUrl(), 1);
                } else {
                    uploadImageIndex++;
                    buildRequest();
                }
            }
        } else {
            doOperate();
        }
    }

    /**
     * Deletes each file listed in EyuApplication.tempFilePath, ignoring any failure, then empties
     * the list so the paths are not tried again.
     */
    private void deleteTempFile() {
        for (String path : EyuApplication.tempFilePath) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {

            }
        }
        EyuApplication.tempFilePath.clear();
    }

    /**
     * Builds the server request from detail's settings, the signed-in user and the current editor
     * state. Content comes from rebuildArticles, so blank blocks are not sent, and an empty title
     * is replaced by a fixed draft title.
     */
    private TemplateArticleRequest buildParam() {
        TemplateArticleRequest request = new TemplateArticleRequest();
        if (!TextUtil.isEmpty(articleId)) {
            request.setId(articleId);
        }
        if (detail != null) {
            request.setCategoryid(detail.getCategoryid());
            request.setExternal_type(detail.getExternal_type());
            request.setTags(detail.getTags());
            request.setComment_status(detail.getComment_status());
            request.setCopy_status(detail.getCopy_status());
            // Normalises istop: any non-empty value other than "0" becomes "top", everything else
            // "untop".
            String isTop = detail.getIstop();
            if (!TextUtils.isEmpty(isTop) && !"0".equals(isTop)) {
                isTop = "top";
            } else {
                isTop = "untop";
            }
            request.setIstop(isTop);
            request.setAreacode(detail.getAreacode());
            request.setTemplateid(detail.getTemplateid());
            request.setId(detail.getId());
            request.setStatus(detail.getStatus());
            // A positive publishid means a draft of a published article: the request targets the
            // published id with status publish and names the draft. Example: id "12" with
            // publishid "5" sends id 5 and draftid 12. A plain draft keeps its own id and also
            // sets draftid.
            if (!TextUtils.isEmpty(detail.getPublishid()) &&
                    Integer.parseInt(detail.getPublishid()) > 0) {
                request.setStatus("publish");
                request.setDraftid(detail.getId());
                request.setId(detail.getPublishid());
            } else if ("draft".equals(detail.getStatus())) {
                request.setDraftid(detail.getId());
            }
        }
        // The access token is read from preferences under the user's personid followed by
        // _space_token, and is empty when absent.
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        request.setUserid(jyUser.getPersonid());
        request.setUsername(jyUser.getName());
        request.setUsertype(jyUser.getUsertype());
        request.setMusicid(musicId);
        request.setTitle(TextUtils.isEmpty(title.getText().toString()) ? "草稿" : title.getText().toString());
        request.setContent(rebuildArticles());
        Cover cover = new Cover();
        cover.setApp_thumb(coverUrl);
        request.setCover(cover);
        request.setType(ARTICLE_TYPE_TEMPLATE);
        request.setClass_contribute(getClassIds(jyUser.getClassEntitys()));
        return request;
    }

    /**
     * Joins the classId of each object in a JSON array with commas, so
     * [{"classId":"a"},{"classId":"b"}] gives "a,b"; an empty input returns an empty string.
     */
    private String getClassIds(String jsonStr) {
        String classIds = "";
        if (EmptyUtils.isEmpty(jsonStr)) {
            return classIds;
        }
        StringBuffer stringBuffer = new StringBuffer();
        try {
            JSONArray classJsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < classJsonArray.length(); i++) {
                JSONObject gradeObject = classJsonArray.getJSONObject(i);
                stringBuffer.append(gradeObject.optString("classId")).append(",");
            }
            // Drops the trailing comma the loop leaves.
            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
            classIds = stringBuffer.toString();
        } catch (Exception e) {
            // malformed class JSON yields no class ids
        }
        return classIds;
    }

    /**
     * Offered when leaving with entered content. Declining discards: a detail with a real id, not
     * empty or "0", is deleted on the server with reqType 17 and the screen closes once that
     * succeeds; otherwise it closes at once. Accepting sets state 2 and runs upload, which ends in
     * a draft save.
     */
    private void showSaveDraftDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialogStyle);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_article_draft, null);
        TextView cancel = v.findViewById(R.id.cancel);
        TextView confirm = v.findViewById(R.id.confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (detail != null && !TextUtil.isEmpty(detail.getId()) && !"0".equals(detail.getId())) {
                    delDraft();
                } else {
                    finish();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                state = 2;
                upload();
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Deletion request for the draft that detail refers to, using the same stored token as
     * buildParam.
     */
    private void delDraft() {
        PostArticleRequest request = new PostArticleRequest();
        request.setId(detail.getId());
        request.setUserid(jyUser.getPersonid());
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        getPresenter().delArticle(request, 17);
    }

    /**
     * Shown when an existing article has changed: confirm saves the current state as a draft with
     * reqType 49 directly, while the relabelled cancel button asks for a second confirmation
     * before discarding.
     */
    private void showRedoDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialogStyle);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_article_draft, null);
        TextView cancel = v.findViewById(R.id.cancel);
        TextView confirm = v.findViewById(R.id.confirm);
        cancel.setText("撤销编辑");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getPresenter().submitDraft(buildParam(), 49);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showRedoDialog2();
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Second step of discarding edits. Its buttons are swapped: the cancel view carries the
     * discard label and closes the screen without saving, while the confirm view only closes the
     * dialog.
     */
    private void showRedoDialog2() {
        final Dialog dialog = new Dialog(this, R.style.dialogStyle);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_article_draft, null);
        TextView cancel = v.findViewById(R.id.cancel);
        TextView confirm = v.findViewById(R.id.confirm);
        TextView title = v.findViewById(R.id.title);
        // A null draft id, or the -99 that buildArticleDetail stores when none exists, selects the
        // published-article wording; any other id selects the draft wording.
        if (detail.getDraftId() == null || detail.getDraftId() == -99) {
            title.setText("撤销后文章将回到初始发布状态，确认撤销？");
        } else {
            title.setText("撤销后草稿将回到初始状态，确认撤销？");
        }
        cancel.setText("撤销");
        confirm.setText("取消");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Copies the editor state into detail, creating it with the user's identity for a new article.
     * Used before preview, before switching editors and for the cancel comparison; content is the
     * JSON of non-empty blocks and create_time is set to now.
     */
    private void buildArticleDetail() {
        if (detail == null) {
            detail = new ArticleDetail();
            detail.setUsername(jyUser.getName());
            detail.setUserid(jyUser.getPersonid());
            detail.setUsertype(jyUser.getUsertype());
        }
        detail.setId(articleId);
        detail.setMusicid(musicId);
        detail.setMusicname(musicName);
        detail.setCover_image(coverUrl);
        detail.setTitle(title.getText().toString());
        detail.setType(ARTICLE_TYPE_TEMPLATE);
        detail.setCreate_time(System.currentTimeMillis());
        Cover cover = new Cover();
        cover.setApp_thumb(coverUrl);
        cover.setApp_offset(detail.getApp_offset());
        detail.setCover(cover);
        if (articleList != null && !articleList.isEmpty()) {
            detail.setArticle_content(new Gson().toJson(rebuildArticles()));
        }
        // -99 marks that no draft id was set, which showRedoDialog2 checks for.
        if (detail.getDraftId() == null) {
            detail.setDraftId(-99L);
        }
    }

    /**
     * Back follows the same save, compare or close logic as the cancel button.
     */
    @Override
    public void onBackPressed() {
        cancel.performClick();
    }

    /**
     * Dismisses the upload dialog so it is not left attached to a finished activity, and
     * unregisters from EventBus as paired with onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        EventBusWrapper.unRegister(this);
    }


    /**
     * Loads id, cover, music and title from detail into the fields and header views; recreateData
     * calls it for an existing article.
     */
    private void initView(ArticleDetail detail) {
        if (detail != null) {
            articleId = detail.getId();
            coverUrl = detail.getCover_image();
            setCover();
            musicId = detail.getMusicid();
            musicName = detail.getMusicname();
            setMusic();
            title.setText(detail.getTitle());
        }
    }

    /**
     * Requests the article by id with reqType 8, only when articleId is non-empty.
     */
    private void getArticleDetail() {
        if (!TextUtils.isEmpty(articleId)) {
            getPresenter().getArticleDetail(articleId, 8);
        }
    }

    /**
     * Removes every whitespace character so the two JSON snapshots compare equal regardless of
     * spacing; whitespace inside the title or text is removed as well. A null input gives an empty
     * string.
     */
    private String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * Writes detail's cover, music, title and content into mapStr, overwriting the same five keys
     * each time; with a null detail mapStr is left as it was.
     */
    private void setProperty() {
        if (detail != null) {
            mapStr.put("cover", detail.getCover_image());
            mapStr.put("musicId", detail.getMusicid());
            mapStr.put("musicName", detail.getMusicname());
            mapStr.put("title", detail.getTitle());
            mapStr.put("content", detail.getArticle_content());
        }
    }

    /**
     * Click handler for the header views; results come back through onActivityResult or, for a
     * first cover pick, through an ImageSelectedEvent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
                Intent intent2 = new Intent(this, EditTitleActivity.class);
                intent2.putExtra("title", TextUtils.isEmpty(title.getText()) ? "" : title.getText());
                startActivityForResult(intent2, EDIT_TITLE_REQUEST_CODE);
                break;
            case R.id.help:
                UmengEvent.addArticleEvent(this, "action_article_send_edite_fisher_guide");
                Intent intent_ = new Intent(this, ArticleHelpActivity.class);
                startActivity(intent_);
                break;
            case R.id.music_container:
                Intent intent3 = new Intent(this, AddMusicActivity.class);
                intent3.putExtra("musicId", musicId);
                intent3.putExtra("musicName", musicName);
                startActivityForResult(intent3, ADD_MUSIC_REQUEST_CODE);
                break;
            case R.id.edit_cover:
                // With a cover already set, EditCoverActivity receives it together with every
                // distinct image path to choose from.
                if (!TextUtils.isEmpty(coverUrl)) {
                    Intent intent1 = new Intent(this, EditCoverActivity.class);
                    intent1.putExtra("cover", coverUrl);
                    intent1.putStringArrayListExtra("imagePaths", getListImagePath());
                    startActivityForResult(intent1, EDIT_COVER_REQUEST_CODE);
                } else {
                    // With no cover yet, a single image is picked under COME_FROM_COVER. It comes
                    // back through ImageSelectedEvent, not onActivityResult.
                    Intent intent1 = new Intent(this, ImagesSelectorActivity.class);
                    intent1.putExtra("max_count", 1);
                    intent1.putExtra("come_from", COME_FROM_COVER);
                    startActivity(intent1);
                }
                break;
        }
    }
}
