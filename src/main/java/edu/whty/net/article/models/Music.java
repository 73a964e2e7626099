package edu.whty.net.article.models;

/**
 * Background music of an article (the article-editor module). Its members come with the
 * article screens.
 */
public class Music {
}
