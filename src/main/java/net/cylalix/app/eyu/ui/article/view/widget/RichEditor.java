package net.cylalix.app.eyu.ui.article.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The article's rich-text editor: a WebView on editor.html (the body) or editor_with_title.html
 * (a title field above it), driven through the JS object RE of rich_editor.js. The page tells
 * the editor what changed by loading re-callback:// (the body's HTML), re-title:// (the title),
 * re-state:// (the decorations at the cursor) and re-focus:// (body or title); the editor keeps
 * the body and title it was given or told, and getHtml/getTitle answer from them.
 */
public class RichEditor extends WebView {
	public enum Type {
		BOLD, ITALIC, UNDERLINE, SMALL, NORMAL, LARGE, JUSTIFYLEFT, JUSTIFYCENTER, JUSTIFYRIGHT
	}

	public interface OnFocusChangeListener {
		void onFocusChange(boolean isFocus);

		void titleFocusChange(boolean isFocus);
	}

	public interface AfterInitialLoadListener {
		void onAfterInitialLoad(boolean isReady);
	}

	public interface OnDecorationStateListener {
		void onStateChangeListener(String text, List<Type> types);
	}

	private static final String CALLBACK = "re-callback://";
	private static final String TITLE = "re-title://";
	private static final String STATE = "re-state://";
	private static final String FOCUS = "re-focus://";

	private String contents = "";
	private String title = "";
	private OnFocusChangeListener focusListener;
	private AfterInitialLoadListener loadListener;
	private OnDecorationStateListener decorationListener;

	public RichEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (loadListener != null) {
					loadListener.onAfterInitialLoad(url.startsWith("file:///android_asset/editor"));
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return told(url);
			}
		});
	}

	/** What the page said: true when the address was one of its calls. */
	private boolean told(String url) {
		String text;
		try {
			text = URLDecoder.decode(url.substring(url.indexOf("://") + 3), "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return false;
		}
		if (url.startsWith(CALLBACK)) {
			contents = text;
		} else if (url.startsWith(TITLE)) {
			title = text;
		} else if (url.startsWith(STATE)) {
			List<Type> types = new ArrayList<Type>();
			for (String name : text.split(",")) {
				for (Type type : Type.values()) {
					if (type.name().equals(name)) {
						types.add(type);
					}
				}
			}
			if (decorationListener != null) {
				decorationListener.onStateChangeListener(text, types);
			}
		} else if (url.startsWith(FOCUS)) {
			if (focusListener != null) {
				if ("title".equals(text)) {
					focusListener.titleFocusChange(true);
				} else {
					focusListener.onFocusChange(true);
				}
			}
		} else {
			return false;
		}
		return true;
	}

	public void setmOnFocusChangeListener(OnFocusChangeListener listener) {
		focusListener = listener;
	}

	public void setOnInitialLoadListener(AfterInitialLoadListener listener) {
		loadListener = listener;
	}

	public void setOnDecorationChangeListener(OnDecorationStateListener listener) {
		decorationListener = listener;
	}

	public void setHtml(String html) {
		contents = html == null ? "" : html;
		exec("RE.setHtml(" + quote(contents) + ")");
	}

	public String getHtml() {
		return contents;
	}

	public void setTitle(String text) {
		title = text == null ? "" : text;
		exec("RE.setTitle(" + quote(title) + ")");
	}

	public String getTitle() {
		return title;
	}

	public void setPlaceholder(String placeholder) {
		exec("RE.setPlaceholder(" + quote(placeholder) + ")");
	}

	public void focusEditor() {
		requestFocus();
		exec("RE.focusEditor()");
	}

	public void focusTitle() {
		requestFocus();
		exec("RE.focusTitle()");
	}

	/** Inserts at the cursor; until the page tells the body, it is kept at the end. */
	public void insertHtml(String html) {
		contents = contents + html;
		exec("RE.insertHtml(" + quote(html) + ")");
	}

	public void undo() {
		command("undo", null);
	}

	public void redo() {
		command("redo", null);
	}

	public void setBold() {
		command("bold", null);
	}

	public void setItalic() {
		command("italic", null);
	}

	public void setUnderline() {
		command("underline", null);
	}

	/** 1 to 7, as the HTML font sizes. */
	public void setFontSize(int size) {
		command("fontSize", String.valueOf(size));
	}

	public void setAlignLeft() {
		command("justifyLeft", null);
	}

	public void setAlignCenter() {
		command("justifyCenter", null);
	}

	public void setAlignRight() {
		command("justifyRight", null);
	}

	public void setTextColor(int color) {
		command("foreColor", String.format("#%06X", 0xFFFFFF & color));
	}

	public void selectAll() {
		command("selectAll", null);
	}

	/** A document.execCommand on the body. */
	private void command(String name, String value) {
		exec("RE.exec('" + name + "', " + (value == null ? "null" : quote(value)) + ")");
	}

	private void exec(String js) {
		evaluateJavascript(js, null);
	}

	/** The text as a JS expression (URL-encoded, so any character is safe in the call). */
	private static String quote(String text) {
		try {
			return "decodeURIComponent('" + URLEncoder.encode(text, "UTF-8").replace("+", "%20") + "')";
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
