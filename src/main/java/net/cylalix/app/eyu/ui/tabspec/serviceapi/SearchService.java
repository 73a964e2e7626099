package net.cylalix.app.eyu.ui.tabspec.serviceapi;

/**
 * Retrofit API of the platform's discovery page.
 */
public interface SearchService {
}
