/*
 * Return type of ArticleService.getMusicList; the categories sit under result, in the list of
 * MusicListResult.
 */
package net.cylalix.app.eyu.ui.article.moudle;

/** The music library's answer: code ("000000"), message, result. */
public class MusicListResponse {
	private String code;
	private String message;
	private MusicListResult result;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public MusicListResult getResult() {
		return result;
	}
}
