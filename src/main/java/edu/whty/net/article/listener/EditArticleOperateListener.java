package edu.whty.net.article.listener;

/** What a block of the article editor asks (at its list index): add (image or txt), edit, pick, move, delete. */
public interface EditArticleOperateListener {
	void lastIndexClick(int position);

	void add(String type, int pos);

	void edit(String type, int pos);

	void select(int pos);

	void up(int pos);

	void down(int pos);

	void delete(int pos);
}
