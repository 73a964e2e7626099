/*
 * Rich-text editing screen that serves two modes: "template" mode edits a plain HTML fragment and
 * returns it to the caller, and article mode edits a title plus body and can submit, save or
 * delete a draft. Toolbar buttons built in initView open popups into `container` or send commands
 * to the RichEditor. Decoration-state callbacks sync the popup controls back through checkState.
 * Network calls go through the presenter and come back to onSuccess, keyed by a request code (1
 * upload, 3 submit, 17 delete, 49 save). The cancel path compares a JSON snapshot of title and
 * content taken in onCreate with one taken at exit to decide whether to prompt.
 */
package net.cylalix.app.eyu.ui.article;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.whty.net.article.event.EventBusWrapper;
import edu.whty.net.article.event.ImageSelectedEvent;
import edu.whty.net.article.event.Message;
import edu.whty.net.article.models.Article;
import edu.whty.net.article.models.ImageListContent;
import edu.whty.net.article.tools.ABTextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.moudle.PostArticleRequest;
import net.cylalix.app.eyu.ui.article.moudle.SubmitArticleResult;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.ui.article.view.widget.RichEditor;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostPhotoBean;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.KeyboardHelper;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文本编辑页面
 */
public class EditTextActivity extends BaseArticleActivity<ArticlePresenter> implements IArticleView, KeyboardHelper.IKeyBoardVisibleListener {
  /**
   * Tag sent as "come_from" to the image picker and compared in onEvent(ImageSelectedEvent), so
   * that only selections started from this page trigger an upload.
   */
  public static final String COME_FROM = EditTextActivity.class.getName();

  @BindView(R.id.cancel)
  TextView cancel;
  @BindView(R.id.done)
  TextView done;
  @BindView(R.id.check_all)
  TextView checkAll;
  @BindView(R.id.operate_container)
  LinearLayout operateContainer;
  @BindView(R.id.edit_text)
  RichEditor editText;
  @BindView(R.id.container)
  LinearLayout container;
  @BindView(R.id.page_title)
  TextView pageTitle;
  @BindView(R.id.tool_bar)
  LinearLayout toolBar;

  private CheckBox underlineBox;
  private CheckBox italicBox;
  private CheckBox boldBox;
  /** True while checkState sets the style boxes from the text at the cursor: no command is sent. */
  private boolean syncing;
  private RadioButton small;
  private RadioButton normal;
  private RadioButton large;
  private RadioButton right;
  private RadioButton middle;
  private RadioButton left;
  private View fontStyleView;
  private View fontSizeView;
  private View alignView;
  private View colorView;
  /**
   * Filled once, in order, the first time the colour popup is built; index i of this list picks
   * colors[i], so both must keep seven entries in the same order.
   */
  private List<RadioButton> colorRadioBtns = new ArrayList<>();
  private String[] colors = new String[]{"#333333", "#808080", "#ed2308", "#ff8a01", "#39b54a", "#1564fa",
      "#b04fbb"};

  private String type;

  private ArticleDetail detail = null;
  private JyUser jyUser = null;
  private PostArticleRequest request = null;
  /**
   * Read from the "flag" extra, which launchSelf does not put, so it is false on that path; when
   * true, cancelling a non-empty article goes straight to the save-draft dialog instead of the
   * change check.
   */
  private boolean flag;
  private boolean go_to_preview;

  /**
   * Posting through this handler puts the toolbar and keyboard changes on the thread that created
   * it, the main thread, since it is built in onCreate. 101 is sent when the body gains focus and
   * shows the toolbar; 102 is sent when the title gains focus and hides it; both raise the
   * keyboard.
   */
  class MyHandler extends Handler {
    @Override
    public void handleMessage(android.os.Message msg) {
      super.handleMessage(msg);
      if (msg.what == 101) {
        toolBar.setVisibility(View.VISIBLE);
        KeyboardUtils.showSoftInput(editText);
      } else if (msg.what == 102) {
        toolBar.setVisibility(View.GONE);
        KeyboardUtils.showSoftInput(editText);
      }
    }
  }

  private MyHandler handler;
  /**
   * Holds "title" and "content" from detail; serialised once at start (startJson) and again on
   * cancel (endJson) to detect edits.
   */
  private Map<String, Object> mapStr = new HashMap<String, Object>();
  private String startJson;
  private String endJson;
  private KeyboardHelper mKeyboardHelper;

  /**
   * The content extra is only used in template mode, where it is loaded as the initial HTML once
   * the editor page is ready.
   */
  public static void launchSelf(Context context, ArticleDetail detail, String type, String content, boolean go_to_preview) {
    Intent intent = new Intent(context, EditTextActivity.class);
    intent.putExtra("article", detail);
    intent.putExtra("type", type);
    intent.putExtra("content", content);
    intent.putExtra("go_to_preview", go_to_preview);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_text);
    ButterKnife.bind(this);
    EventBusWrapper.register(this);

    handler = new MyHandler();
    jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

    // Screen width is kept in the field because the popup positioning code uses it; it must be set
    // before any selector is shown.
    width = getResources().getDisplayMetrics().widthPixels;

    Intent intent = getIntent();
    String content = intent.getStringExtra("content");
    type = intent.getStringExtra("type");
    detail = intent.getParcelableExtra("article");
    flag = intent.getBooleanExtra("flag", false);
    go_to_preview = intent.getBooleanExtra("go_to_preview", false);

    // initView reads `type` to decide whether to add the insert-image button, so the extras must
    // be read first.
    initView();
    setProperty();
    // Snapshot taken from detail as passed in, before the editor loads anything; if detail is null
    // the map stays empty and the later comparison always matches.
    startJson = new Gson().toJson(mapStr);

    mKeyboardHelper = new KeyboardHelper();
    mKeyboardHelper.addOnSoftKeyBoardVisibleListener(this, this);

    // 根据类型加载对应的编辑器
    if ("template".equals(type)) {
      pageTitle.setText(R.string.edit_text);
      editText.loadUrl("file:///android_asset/editor.html");
    } else {
      pageTitle.setText(R.string.edit_article);
      editText.loadUrl("file:///android_asset/editor_with_title.html");
    }

    // 设置编辑器获取焦点监听事件
    editText.setmOnFocusChangeListener(new RichEditor.OnFocusChangeListener() {
      @Override
      public void onFocusChange(boolean isFocus) {
        if (isFocus) {
          handler.sendEmptyMessage(101);
        }
      }

      @Override
      public void titleFocusChange(boolean isFocus) {
        if (isFocus) {
          handler.sendEmptyMessage(102);
        }
      }
    });

    // 设置编辑器成功加载数据监听事件
    editText.setOnInitialLoadListener(new RichEditor.AfterInitialLoadListener() {
      // Editor content is set only after the page reports ready; template mode fills the body from
      // the extra and caps the placeholder text at 5000, article mode focuses the title and fills
      // both fields via initData.
      @Override
      public void onAfterInitialLoad(boolean isReady) {
        if (isReady) {
          if ("template".equals(type)) {
            editText.focusEditor();
            editText.setHtml(content);
            editText.setPlaceholder(getString(R.string.no_beyond_length, 5000));
          } else {
            editText.focusTitle();
            initData();
          }
        }
      }
    });

    // 设置编辑器内文本选中装饰监听事件
    editText.setOnDecorationChangeListener(new RichEditor.OnDecorationStateListener() {
      @Override
      public void onStateChangeListener(String text, List<RichEditor.Type> types) {
        checkState(boldBox, RichEditor.Type.BOLD, types);
        checkState(italicBox, RichEditor.Type.ITALIC, types);
        checkState(underlineBox, RichEditor.Type.UNDERLINE, types);
        checkState(small, RichEditor.Type.SMALL, types);
        checkState(normal, RichEditor.Type.NORMAL, types);
        checkState(large, RichEditor.Type.LARGE, types);
        checkState(left, RichEditor.Type.JUSTIFYLEFT, types);
        checkState(middle, RichEditor.Type.JUSTIFYCENTER, types);
        checkState(right, RichEditor.Type.JUSTIFYRIGHT, types);
        removeFocus();
      }
    });
  }

  /**
   * Builds one equal-width toolbar button per entry. Article mode adds "operate0" (insert image)
   * at the front, giving eight buttons; template mode has seven. Example: 1080 px screen at
   * density 3 gives 1080 - 48 = 1032, so 129 px each in article mode and 147 px in template mode.
   * "operate7" always ends up last, which removeFocus, removeFocusBesideView and
   * onSoftKeyBoardVisible rely on.
   */
  private void initView() {
    operateContainer.removeAllViews();

    List<String> barStr = new ArrayList<>();
    barStr.add("operate1");
    barStr.add("operate2");
    barStr.add("operate3");
    barStr.add("operate4");
    barStr.add("operate5");
    barStr.add("operate6");
    barStr.add("operate7");
    int width = getResources().getDisplayMetrics().widthPixels;
    int realWidth = width - DensityUtil.dp2px(this, 16);
    if (!"template".equals(type)) {
      barStr.add(0, "operate0");
    }
    int perWidth = realWidth / barStr.size();

    for (int i = 0; i < barStr.size(); i++) {
      View view = LayoutInflater.from(this).inflate(R.layout.view_operate_btn, null);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(perWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
      view.setLayoutParams(params);
      ImageView imageView = (ImageView) view.findViewById(R.id.insert_image);
      switch (barStr.get(i)) {
        case "operate0":
          imageView.setImageResource(R.drawable.bg_insert_image);
          break;
        case "operate1":
          imageView.setImageResource(R.drawable.bg_operate_1_selected);
          break;
        case "operate2":
          imageView.setImageResource(R.drawable.bg_operate_2_selected);
          break;
        case "operate3":
          imageView.setImageResource(R.drawable.bg_operate_6_1_selected);
          break;
        case "operate4":
          imageView.setImageResource(R.drawable.bg_operate_5_1_selected);
          break;
        case "operate5":
          imageView.setImageResource(R.drawable.bg_operate_4_1_selected);
          break;
        case "operate6":
          imageView.setImageResource(R.drawable.bg_operate_3_selected);
          break;
        case "operate7":
          imageView.setImageResource(R.drawable.bg_keyboard_selected);
          break;
      }
      // The tag carries the operation name and is what the click listener and
      // removeFocusBesideView compare, so every button's tag must be distinct.
      view.setTag(barStr.get(i));
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          LinearLayout linearLayout = (LinearLayout) v;
          String operateName = v.getTag().toString();
          ImageView image = (ImageView) linearLayout.getChildAt(0);
          // Closes any open popup and clears the other buttons' highlights before toggling this
          // one.
          removeFocusBesideView(linearLayout);
          // For ordinary buttons a tap on a highlighted button only clears it, so a second tap
          // closes its popup; the keyboard button has no toggle state of its own and always runs
          // its action.
          if (!"operate7".equals(linearLayout.getTag())) {
            if (image.isSelected()) {
              image.setSelected(false);
            } else {
              image.setSelected(true);
              doViewClick(operateName, image);
            }
          } else {
            doViewClick(operateName, image);
          }

        }
      });
      operateContainer.addView(view);
    }
  }

  private void doViewClick(String operateName, ImageView imageView) {
    switch (operateName) {
      case "operate0":
        // 插入图片
        KeyboardUtils.hideSoftInput(editText);
        // The count comes from "<img" occurrences in the current HTML; at 20 or more no picker is
        // opened.
        if (getImageCount() >= 20) {
          ToastUtil.showToast(this, "照片最多20张");
        } else {
          Intent intent = new Intent(this, ImagesSelectorActivity.class);
          // Only one image is picked per insert; onEvent uploads just the first selected entry.
          intent.putExtra("max_count", 1);
          intent.putExtra("come_from", COME_FROM);
          startActivity(intent);
        }
        break;
      case "operate1":
        editText.undo();
        break;
      case "operate2":
        editText.redo();
        break;
      case "operate3":
        showFontStyleSelector(imageView);
        break;
      case "operate4":
        showFontSizeSelector(imageView);
        break;
      case "operate5":
        showTextAlignSelector(imageView);
        break;
      case "operate6":
        showColorSelector();
        break;
      case "operate7":
        KeyboardUtils.hideSoftInput(editText);
        break;
    }
  }

  /**
   * The popup views and their listeners are created once and reused, so later calls only
   * re-measure and reposition. The listener captures the `imageView` from the first call, which is
   * the font-style toolbar icon.
   */
  private void showFontStyleSelector(ImageView imageView) {
    container.removeAllViews();
    if (fontStyleView == null) {
      fontStyleView = LayoutInflater.from(this).inflate(R.layout.view_fontstyle_layout, null);
      boldBox = (CheckBox) fontStyleView.findViewById(R.id.b);
      italicBox = (CheckBox) fontStyleView.findViewById(R.id.i);
      underlineBox = (CheckBox) fontStyleView.findViewById(R.id.u);

      boldBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          // Whatever the source of the change, the toolbar icon is updated to show the combined
          // bold/italic/underline state.
          if (!syncing) editText.setBold();
          // All three style listeners map the same box combination to the same drawable, eight
          // combinations in total, so whichever box changes, the icon shows all three states.
          if (isChecked) {
            if (italicBox.isChecked()) {
              if (underlineBox.isChecked()) {
                imageView.setImageResource(R.drawable.bg_operate_6_3_selected);
              } else {
                imageView.setImageResource(R.drawable.bg_operate_6_7_selected);
              }
            } else {
              if (underlineBox.isChecked()) {
                imageView.setImageResource(R.drawable.bg_operate_6_4_selected);
              } else {
                imageView.setImageResource(R.drawable.bg_operate_6_8_selected);
              }
            }
          } else {
            if (italicBox.isChecked()) {
              if (underlineBox.isChecked()) {
                imageView.setImageResource(R.drawable.bg_operate_6_2_selected);
              } else {
                imageView.setImageResource(R.drawable.bg_operate_6_6_selected);
              }
            } else {
              if (underlineBox.isChecked()) {
                imageView.setImageResource(R.drawable.bg_operate_6_5_selected);
              } else {
                imageView.setImageResource(R.drawable.bg_operate_6_1_selected);
              }
            }
          }
        }
      });

      italicBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (!syncing) editText.setItalic();
          if (isChecked) {
            if (boldBox.isChecked()) {
              if (underlineBox.isChecked()) {
                imageView.setImageResource(R.drawable.bg_operate_6_3_selected);
              } else {
                imageView.setImageResource(R.drawable.bg_operate_6_7_selected);
              }
            } else {
              if (underlineBox.isChecked()) {
                imageView.setImageResource(R.drawable.bg_operate_6_2_selected);
              } else {
                imageView.setImageResource(R.drawable.bg_operate_6_6_selected);
              }
            }
          } else {
            if (boldBox.isChecked()) {
              if (underlineBox.isChecked()) {
                imageView.setImageResource(R.drawable.bg_operate_6_4_selected);
              } else {
                imageView.setImageResource(R.drawable.bg_operate_6_8_selected);
              }
            } else {
              if (underlineBox.isChecked()) {
                imageView.setImageResource(R.drawable.bg_operate_6_5_selected);
              } else {
                imageView.setImageResource(R.drawable.bg_operate_6_1_selected);
              }
            }
          }
        }
      });

      underlineBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (!syncing) editText.setUnderline();
          if (isChecked) {
            if (italicBox.isChecked()) {
              if (boldBox.isChecked()) {
                imageView.setImageResource(R.drawable.bg_operate_6_3_selected);
              } else {
                imageView.setImageResource(R.drawable.bg_operate_6_2_selected);
              }
            } else {
              if (boldBox.isChecked()) {
                imageView.setImageResource(R.drawable.bg_operate_6_4_selected);
              } else {
                imageView.setImageResource(R.drawable.bg_operate_6_5_selected);
              }
            }
          } else {
            if (italicBox.isChecked()) {
              if (boldBox.isChecked()) {
                imageView.setImageResource(R.drawable.bg_operate_6_7_selected);
              } else {
                imageView.setImageResource(R.drawable.bg_operate_6_6_selected);
              }
            } else {
              if (boldBox.isChecked()) {
                imageView.setImageResource(R.drawable.bg_operate_6_8_selected);
              } else {
                imageView.setImageResource(R.drawable.bg_operate_6_1_selected);
              }
            }
          }
        }
      });
    }
    container.setPadding(0, 0, 0, 0);
    container.setGravity(Gravity.RIGHT);
    // Measuring with no constraints gives the popup's natural width before it is attached, which
    // the centring below needs.
    measureUI(fontStyleView);
    int fontStyleWith = fontStyleView.getMeasuredWidth();
    int[] location = new int[2];
    imageView.getLocationOnScreen(location);
    int iconWidth = ABTextUtil.dip2px(this, 30);
    // With right gravity, the right padding is chosen so the popup's centre sits over the icon's
    // centre. Example: width 1080, icon left at 500, icon width 90 (30 dp at density 3), popup
    // width 300: padding = 1080 - 545 - 150 = 385. When the icon is too close to the right edge
    // the padding stays 0 and the popup sits flush right.
    if (width - (iconWidth / 2 + location[0]) > (fontStyleWith / 2)) {
      int padding = width - (iconWidth / 2 + location[0]) - (fontStyleWith / 2);
      container.setPadding(0, 0, padding, 0);
    }
    container.setGravity(Gravity.RIGHT);
    container.addView(fontStyleView);
    container.setVisibility(View.VISIBLE);
  }

  private void showFontSizeSelector(final ImageView imageView) {
    container.removeAllViews();
    if (fontSizeView == null) {
      fontSizeView = LayoutInflater.from(this).inflate(R.layout.view_fontsize_layout, null);

      small = (RadioButton) fontSizeView.findViewById(R.id.small);
      small.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          // Only the newly checked button acts; the unchecked sibling also fires with false and is
          // ignored. Each choice passes its number to the editor, swaps the toolbar icon and
          // closes the popup.
          if (isChecked) {
            editText.setFontSize(2);
            imageView.setImageResource(R.drawable.bg_operate_5_2_selected);
            container.setVisibility(View.GONE);
          }
        }
      });

      normal = (RadioButton) fontSizeView.findViewById(R.id.normal);
      normal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (isChecked) {
            editText.setFontSize(3);
            imageView.setImageResource(R.drawable.bg_operate_5_1_selected);
            container.setVisibility(View.GONE);
          }
        }
      });

      large = (RadioButton) fontSizeView.findViewById(R.id.large);
      large.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (isChecked) {
            editText.setFontSize(4);
            imageView.setImageResource(R.drawable.bg_operate_5_3_selected);
            container.setVisibility(View.GONE);

          }
        }
      });
    }

    container.setPadding(0, 0, 0, 0);
    container.setGravity(Gravity.RIGHT);
    measureUI(fontSizeView);
    int fontSizeWith = fontSizeView.getMeasuredWidth();
    int[] location = new int[2];
    imageView.getLocationOnScreen(location);
    int iconWidth = ABTextUtil.dip2px(this, 30);

    // Same centring rule as the font-style popup: the right padding puts the popup's centre under
    // the icon's centre when there is room.
    if (width - (iconWidth / 2 + location[0]) > (fontSizeWith / 2)) {
      int padding = width - (iconWidth / 2 + location[0]) - (fontSizeWith / 2);
      container.setPadding(0, 0, padding, 0);
    }

    container.addView(fontSizeView);
    container.setVisibility(View.VISIBLE);
  }

  private int width;

  private void showTextAlignSelector(final ImageView imageView) {
    container.removeAllViews();
    if (alignView == null) {
      alignView = LayoutInflater.from(this).inflate(R.layout.view_align_layout, null);

      left = (RadioButton) alignView.findViewById(R.id.left);
      left.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (isChecked) {
            editText.setAlignLeft();
            imageView.setImageResource(R.drawable.bg_operate_4_1_selected);
            container.setVisibility(View.GONE);
          }
        }
      });

      middle = (RadioButton) alignView.findViewById(R.id.middle);
      middle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (isChecked) {
            editText.setAlignCenter();
            imageView.setImageResource(R.drawable.bg_operate_4_2_selected);
            container.setVisibility(View.GONE);
          }
        }
      });

      right = (RadioButton) alignView.findViewById(R.id.right);
      right.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (isChecked) {
            editText.setAlignRight();
            imageView.setImageResource(R.drawable.bg_operate_4_3_selected);
            container.setVisibility(View.GONE);
          }
        }
      });
    }

    container.setPadding(0, 0, 0, 0);
    container.setGravity(Gravity.RIGHT);
    measureUI(alignView);
    int alignWith = alignView.getMeasuredWidth();
    int[] location = new int[2];
    imageView.getLocationOnScreen(location);
    int iconWidth = ABTextUtil.dip2px(this, 30);

    // Same centring arithmetic as the other popups, written without the intermediate variable.
    if (width - location[0] - (iconWidth / 2) > (alignWith / 2)) {
      container.setPadding(0, 0, width - location[0] - (iconWidth / 2) - (alignWith / 2), 0);
    }

    container.addView(alignView);
    container.setVisibility(View.VISIBLE);
  }

  /**
   * Colour buttons use click listeners instead of checked-change listeners, so tapping the already
   * selected colour applies it again. This popup is not centred under its icon and always sits
   * flush right.
   */
  private void showColorSelector() {
    container.removeAllViews();

    if (colorView == null) {
      colorView = LayoutInflater.from(this).inflate(R.layout.view_color_layout, null);
      RadioButton color_1 = (RadioButton) colorView.findViewById(R.id.color_1);
      RadioButton color_2 = (RadioButton) colorView.findViewById(R.id.color_2);
      RadioButton color_3 = (RadioButton) colorView.findViewById(R.id.color_3);
      RadioButton color_4 = (RadioButton) colorView.findViewById(R.id.color_4);
      RadioButton color_5 = (RadioButton) colorView.findViewById(R.id.color_5);
      RadioButton color_6 = (RadioButton) colorView.findViewById(R.id.color_6);
      RadioButton color_7 = (RadioButton) colorView.findViewById(R.id.color_7);
      colorRadioBtns.add(color_1);
      colorRadioBtns.add(color_2);
      colorRadioBtns.add(color_3);
      colorRadioBtns.add(color_4);
      colorRadioBtns.add(color_5);
      colorRadioBtns.add(color_6);
      colorRadioBtns.add(color_7);
      for (int i = 0; i < colorRadioBtns.size(); i++) {
        final int index = i;
        colorRadioBtns.get(i).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Each button applies the colour at its own index, captured as a final copy of the
            // loop variable.
            editText.setTextColor(Color.parseColor(colors[index]));
            container.setVisibility(View.GONE);
          }
        });
      }
    }

    container.setPadding(0, 0, 0, 0);
    container.setGravity(Gravity.RIGHT);
    container.addView(colorView);
    container.setVisibility(View.VISIBLE);
  }

  /**
   * Ignores null buttons, such as popup controls that have not been inflated yet, and leaves every
   * control unchanged when the type list is empty. The `syncing` flag is set only around
   * setChecked.
   */
  private void checkState(CompoundButton button, RichEditor.Type type, List<RichEditor.Type> types) {
    if (button != null & types != null & (!types.isEmpty())) {
      syncing = true;
      if (types.contains(type)) button.setChecked(true);
      else button.setChecked(false);
      syncing = false;
    }
  }

  private void initData() {
    if (detail != null) {
      // 草稿已处理好，直接显示
      if (detail.getType().equals("post")) {
        editText.setTitle(detail.getTitle());
        editText.setHtml(detail.getArticle_content());
      } else { // 选择模版文章
        String content = detail.getArticle_content();
        editText.setTitle(detail.getTitle());
        if (!TextUtils.isEmpty(content)) {
          List<Article> articles = new Gson().fromJson(content, new TypeToken<List<Article>>() {
          }.getType());
          StringBuffer buffer = new StringBuffer();
          for (Article article : articles) {
            buffer.append(article.getText());
            String imageUrl = article.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
              String html = "";
              if (imageUrl.startsWith("http") || imageUrl.startsWith("https")) {
                html = "<div><img src=\"" + imageUrl + "\" style=\"width: 98%;\"></div>";
              }
              buffer.append(html);
            }
          }
          editText.setHtml(buffer.toString());
        }
      }
    }
  }

  @OnClick({R.id.cancel, R.id.done, R.id.check_all})
  public void onViewClick(View view) {
    switch (view.getId()) {
      case R.id.cancel:
        KeyboardUtils.hideSoftInput(this);
        // Template mode always leaves without prompting. Article mode leaves at once only when the
        // body is empty; otherwise it either offers the save-draft dialog (flag set) or checks for
        // changes.
        if (type.equals("template")) {
          finish();
        } else {
          if (TextUtils.isEmpty(editText.getHtml())) {
            finish();
          } else {
            if (flag) {
              showSaveDraftDialog();
            } else {
              // buildArticleDetail writes the editor's title (whitespace removed) and HTML into
              // detail, and setProperty copies them into mapStr, so endJson reflects the current
              // edit. Both JSON strings are compared with all whitespace stripped, so spacing-only
              // changes count as unchanged.
              buildArticleDetail();
              setProperty();
              endJson = new Gson().toJson(mapStr);
              if (replaceBlank(startJson).equals(replaceBlank(endJson))) {
                finish();
              } else {
                showRedoDialog();
              }
            }
          }
        }
        break;
      case R.id.done:
        KeyboardUtils.hideSoftInput(editText);
        // Template mode returns the HTML to the calling activity under "txt" and closes.
        if (type.equals("template")) {
          String html = editText.getHtml();
          Intent intent = new Intent();
          intent.putExtra("txt", html);
          setResult(RESULT_OK, intent);
          finish();
        } else {
          // Title and body must both be non-empty before continuing, and a title of only
          // whitespace counts as empty.
          if (TextUtils.isEmpty(replaceBlank(editText.getTitle().toString()))) {
            ToastUtil.showToast(this, "请输入文章标题");
          } else if (TextUtils.isEmpty(editText.getHtml())) {
            ToastUtil.showToast(this, "请输入文章内容");
          } else {
            // Without preview the edit is submitted directly (result code 3); with preview, detail
            // is updated from the editor and handed to the settings page instead.
            if (!go_to_preview) {
              getPresenter().editArticle(buildParam(), 3);
            } else {
              buildArticleDetail();
              ArticleSettingActivity.launchSelf(this, detail, true);
            }
          }
        }
        break;
      case R.id.check_all:
        editText.selectAll();
        break;
    }
  }

  private void showSaveDraftDialog() {
    final Dialog dialog = new Dialog(this, R.style.dialogStyle);
    View v = LayoutInflater.from(this).inflate(R.layout.dialog_article_draft, null);
    TextView cancel = (TextView) v.findViewById(R.id.cancel);
    TextView confirm = (TextView) v.findViewById(R.id.confirm);
    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        // "Cancel" in this dialog deletes the draft when detail has a real id (non-empty and not
        // "0"); otherwise it just closes the page. "Confirm" saves.
        if (detail != null && (!TextUtils.isEmpty(detail.getId()) && !"0".equals(detail.getId()))) {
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
        saveDraft();
      }
    });
    dialog.setContentView(v);
    dialog.show();
  }

  /**
   * Reuses the draft dialog layout: confirm saves the draft, and the relabelled cancel button
   * opens a second confirmation before anything is discarded.
   */
  private void showRedoDialog() {
    final Dialog dialog = new Dialog(this, R.style.dialogStyle);
    View v = LayoutInflater.from(this).inflate(R.layout.dialog_article_draft, null);
    TextView cancel = (TextView) v.findViewById(R.id.cancel);
    TextView confirm = (TextView) v.findViewById(R.id.confirm);
    cancel.setText("撤销编辑");
    confirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        saveDraft();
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

  private void showRedoDialog2() {
    final Dialog dialog = new Dialog(this, R.style.dialogStyle);
    View v = LayoutInflater.from(this).inflate(R.layout.dialog_article_draft, null);
    TextView cancel = (TextView) v.findViewById(R.id.cancel);
    TextView confirm = (TextView) v.findViewById(R.id.confirm);
    TextView title = (TextView) v.findViewById(R.id.title);
    // The message depends on the draft id: one text when it is null or -99, the other otherwise.
    if (detail.getDraftId() == null || detail.getDraftId() == -99) {
      title.setText("撤销后文章将回到初始发布状态，确认撤销？");
    } else {
      title.setText("撤销后草稿将回到初始状态，确认撤销？");
    }
    // The button roles are swapped here: the "cancel" view is the revert action and closes without
    // saving, while "confirm" only dismisses the dialog.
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

  private void removeFocus() {
    container.setVisibility(View.GONE);
    // Stops one short of the last child, the keyboard button, whose highlight follows keyboard
    // visibility instead.
    for (int i = 0; i < operateContainer.getChildCount() - 1; i++) {
      LinearLayout linearLayout = (LinearLayout) operateContainer.getChildAt(i);
      ImageView image = (ImageView) linearLayout.findViewById(R.id.insert_image);
      image.setSelected(false);
    }
  }

  /**
   * Like removeFocus, but also keeps the tapped button's highlight so the click listener can
   * toggle it; buttons are matched by tag.
   */
  private void removeFocusBesideView(View view) {
    container.setVisibility(View.GONE);
    for (int i = 0; i < operateContainer.getChildCount() - 1; i++) {
      LinearLayout linearLayout = (LinearLayout) operateContainer.getChildAt(i);
      if (!view.getTag().toString().equals(linearLayout.getTag().toString())) {
        ImageView image = (ImageView) linearLayout.findViewById(R.id.insert_image);
        image.setSelected(false);
      }
    }
  }

  private void blurFocus(CompoundButton button) {
    container.removeAllViews();
    container.setVisibility(View.GONE);
    button.setChecked(false);
  }

  /**
   * 测量view的宽高
   */
  private void measureUI(View v) {
    // UNSPECIFIED specs let the view report its natural size even though it has no parent yet.
    int width = View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED);
    int height = View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED);
    v.measure(width, height);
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
   * Dispatches on the request code passed to the presenter. In each case the result type is
   * checked before the cast, and "000000" is the success code.
   */
  @Override
  public void onSuccess(Object t, int what) {
    switch (what) {
      case 1:
        if (t != null && t instanceof SpatialPostPhotoBean) {// 上传图片成功
          SpatialPostPhotoBean bean = (SpatialPostPhotoBean) t;
          // The server returns a relative file path, which is prefixed with the article host and
          // inserted at the cursor as a full-width image.
          String photo = HttpActions.ARTICLE + bean.fileSrc;
          String html = "<div><img src=\"" + photo + "\" style=\"width: 98%;\"></div>";
          // 插入图片
          editText.insertHtml(html);
        }
        break;
      case 3:
        if (t != null && t instanceof SubmitArticleResult) {
          SubmitArticleResult result = (SubmitArticleResult) t;
          if ("000000".equals(result.getCode())) {
            EventBusWrapper.post("article_publish");
            // If any part of the result chain is missing, the exception is swallowed and the page
            // stays open, although the publish event has already been posted.
            try {
              String id = result.getResult().getInfo().getId();
              ArticleDetailActivity.launchSelf(this, id, jyUser.getPlatformCode());
              finish();
            } catch (Exception e) {
            }
          }
        }
        break;
      case 17:
        if (t != null && t instanceof BaseResult) {
          String code = ((BaseResult) t).getCode();
          if ("000000".equals(code)) {
            Message message = new Message("load_draft_list");
            EventBusWrapper.post(message);
            ToastUtil.showToast(this, "删除草稿成功");
            finish();
          } else {
            ToastUtil.showToast(this, "删除草稿失败");
          }
        }
        break;
      case 49:
        if (t != null && t instanceof HashMap) {
          // The save result comes back as a raw map, so the code is read from its "code" key.
          String code = ((HashMap) t).get("code").toString();
          if ("000000".equals(code)) {
            EventBusWrapper.post(new Message("load_draft_list"));
            ToastUtil.showToast(this, "保存草稿成功");
            finish();
          } else {
            ToastUtil.showToast(this, "保存草稿失败");
          }
        }
        break;

    }
  }

  @Override
  public void onFail(String message, int what) {
    ToastUtil.showToast(this, message);
  }

  @Override
  public void onComplete() {

  }

  /**
   * Deleting needs the draft id, the user's person id and the stored token keyed by
   * "<personid>_space_token"; the reply comes back under code 17.
   */
  private void delDraft() {
    PostArticleRequest request = new PostArticleRequest();
    request.setId(detail.getId());
    request.setUserid(jyUser.getPersonid());
    request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
    getPresenter().delArticle(request, 17);
  }

  @Override
  public void onSoftKeyBoardVisible(boolean visible, int keyboardHeight, int screenHeight) {
    int childCount = operateContainer.getChildCount();
    // The last toolbar child is the keyboard button, since initView always adds "operate7" last;
    // its highlight mirrors whether the soft keyboard is shown.
    LinearLayout linearLayout = (LinearLayout) operateContainer.getChildAt(childCount - 1);
    ImageView image = (ImageView) linearLayout.getChildAt(0);
    if (visible) {
      image.setSelected(true);
    } else {
      image.setSelected(false);
    }
  }

  @Override
  protected void onDestroy() {
    // Pending 101/102 messages are removed so they cannot touch the toolbar or editor after the
    // activity is gone.
    editText.loadUrl("");
    editText.destroy();
    KeyboardUtils.hideSoftInput(this);
    mKeyboardHelper.removeOnSoftKeyBoardVisibleListener();
    EventBusWrapper.unRegister(this);
    handler.removeMessages(101);
    handler.removeMessages(102);
    super.onDestroy();
  }

  @Subscribe
  public void onEvent(ImageSelectedEvent event) {
    // The shared selection list is cleared even when empty, so the next pick from this page starts
    // fresh; only the first image is uploaded (result code 1).
    if (COME_FROM.equals(event.comeFrom)) {
      if (!ImageListContent.SELECTED_IMAGES.isEmpty()) {
        getPresenter().uploadPostPhoto(ImageListContent.SELECTED_IMAGES.get(0).path, 1);
      }
      ImageListContent.SELECTED_IMAGES.clear();
    }
  }

  @Subscribe
  public void onEvent(Message message) {
    if ("Close_preview".equals(message.message)) {
      finish();
    }
  }

  /**
   * 保存草稿
   */
  private void saveDraft() {
    // The request object is kept in a field and reused, so a second save overwrites the same
    // instance.
    if (request == null) {
      request = new PostArticleRequest();
    }
    request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
    request.setUserid(jyUser.getPersonid());
    request.setUsername(jyUser.getName());
    // A title that is blank after removing whitespace is replaced by a default draft title.
    request.setTitle(TextUtils.isEmpty(replaceBlank(editText.getTitle())) ? "草稿" : replaceBlank(editText.getTitle()));
    request.setContent(editText.getHtml());
    request.setUsertype(jyUser.getUsertype());
    if (detail != null) {
      request.setId(detail.getId());
      request.setExternal_type(detail.getExternal_type());
      request.setOrganizationid(detail.getOrganizationid());
      request.setAreacode(detail.getAreacode());
      request.setCategoryid(detail.getCategoryid());
      request.setComment_status(detail.getComment_status());
      request.setCopy_status(detail.getCopy_status());
      request.setIstop(detail.getIstop());
      request.setTags(detail.getTags());
      request.setStatus(detail.getStatus());
      // A draft whose publish id is a number above 0 is saved as an update of the published
      // article. Example: id "12", publishid "34" gives id "34", draftid "12", status "publish". A
      // plain draft keeps its id and also sends it as draftid.
      if (!TextUtils.isEmpty(detail.getPublishid()) && Integer.parseInt(detail.getPublishid()) > 0) { //草稿发布后
        request.setStatus("publish");
        request.setDraftid(detail.getId());
        request.setId(detail.getPublishid());
      } else if ("draft".equals(detail.getStatus())) {
        request.setDraftid(detail.getId());
      }
    }
    request.setType("post");
    getPresenter().submitDraft(request, 49);
  }


  /**
   * Builds the submit request from the current title and HTML plus the stored article's fields;
   * detail must be non-null here.
   */
  private PostArticleRequest buildParam() {
    PostArticleRequest request = new PostArticleRequest();
    request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
    request.setTitle(replaceBlank(editText.getTitle()));
    request.setId(detail.getId());
    request.setUserid(detail.getUserid());
    request.setUsername(detail.getUsername());
    request.setOrganizationid(detail.getOrganizationid());
    request.setCategoryid(detail.getCategoryid());
    request.setExternal_type(detail.getExternal_type());
    request.setUsertype(jyUser.getUsertype());
    request.setTags(detail.getTags());
    request.setCopy_status(detail.getCopy_status());
    request.setAreacode(detail.getAreacode());
    request.setType("post");
    request.setTemplateid(detail.getTemplateid());
    String topFlag = detail.getIstop();
    // The server expects "top"/"untop". Any non-empty value other than "0" and "untop" counts as
    // pinned ("untop", as the settings write it, stays unpinned).
    if (!TextUtils.isEmpty(topFlag) && !"0".equals(topFlag) && !"untop".equals(topFlag)) {
      topFlag = "top";
    } else {
      topFlag = "untop";
    }
    // For example "1" becomes "top", while "0", null or an empty value become "untop".
    request.setIstop(topFlag);
    request.setComment_status(detail.getComment_status());
    request.setContent(editText.getHtml());
    request.setClass_contribute(getClassIds(jyUser.getClassEntitys()));
    return request;
  }

  /**
   * Turns the user's class list JSON into a comma-joined id string. Example:
   * [{"classId":"a"},{"classId":"b"}] gives "a,b". An entry without "classId" contributes an empty
   * item, and any parse failure returns "".
   */
  private String getClassIds(String classEntitys) {
    if (EmptyUtils.isEmpty(classEntitys)) return "";

    StringBuffer buffer = new StringBuffer();
    try {
      JSONArray jsa = new JSONArray(classEntitys);
      for (int i = 0; i < jsa.length(); i++) {
        JSONObject jso = jsa.getJSONObject(i);
        String classid = jso.optString("classId");
        buffer.append(classid).append(",");
      }

      // Removes the trailing comma left by the loop; an empty array returns "".
      if (buffer.length() > 0) {
        buffer.deleteCharAt(buffer.length() - 1);
      }
    } catch (Exception e) {
      return "";
    }
    return buffer.toString();
  }

  /**
   * Does nothing when detail is null, which leaves the snapshot map empty.
   */
  private void setProperty() {
    if (detail != null) {
      mapStr.put("title", detail.getTitle());
      mapStr.put("content", detail.getArticle_content());
    }
  }

  private String replaceBlank(String str) {
    String dest = "";
    if (str != null) {
      // Removes every whitespace character, so "My  Title\n" becomes "MyTitle"; null becomes "".
      Pattern p = Pattern.compile("\\s*|\t|\r|\n");
      Matcher m = p.matcher(str);
      dest = m.replaceAll("");
    }
    return dest;
  }

  /**
   * 用当前编辑内容对detail重新赋值
   */
  private void buildArticleDetail() {
    // Mutates the shared detail in place; the cancel check and the preview path both read it
    // afterwards. No-op when detail is null.
    if (detail != null) {
      detail.setTitle(replaceBlank(editText.getTitle()));
      detail.setArticle_content(editText.getHtml());
      detail.setCreate_time(System.currentTimeMillis());
      detail.setType("post");
    }
  }

  private int getImageCount() {
    int count = 0;
    Pattern pattern = Pattern.compile("<img");
    Matcher matcher = pattern.matcher(editText.getHtml());
    while (matcher.find()) {
      count++;
    }
    return count;
  }

  @Override
  public void onBackPressed() {
    // Routes the back key through the cancel button, so it gets the same prompts for unsaved
    // changes.
    cancel.performClick();
  }
}
