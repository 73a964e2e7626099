package net.cylalix.app.eyu.ui.article.moudle;

import edu.whty.net.article.models.ArticleColumn;

import java.util.List;

/** The answer to a contribution: at step 1, the columns (result.list) to contribute to. */
public class ArticleColumnResult extends BaseResult {
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private List<ArticleColumn> list;

		public List<ArticleColumn> getList() {
			return list;
		}
	}
}
