package net.cylalix.app.eyu.ui.tabspec.serviceapi;

/**
 * Retrofit API of the space's news feed; its calls come with the screens that use them.
 */
public interface DongTaiService {
}
