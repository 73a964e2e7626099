package net.cylalix.app.eyu.ui.article.moudle;

/** The answer to a create or edit: result.info.id is the article's id. */
public class SubmitArticleResult extends BaseResult {
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private Info info;

		public Info getInfo() {
			return info;
		}
	}

	public static class Info {
		private String id;

		public String getId() {
			return id;
		}
	}
}
