package edu.whty.net.article.models;

/**
 * One block (image and text) of a template article (the article-editor module). Its members come
 * with the article screens.
 */
public class Article {
}
