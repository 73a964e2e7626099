package net.cylalix.app.eyu.ui.tabspec.serviceapi;

/**
 * Retrofit API of the platform's discovery page; its calls come with the screens that use them.
 */
public interface SearchService {
}
