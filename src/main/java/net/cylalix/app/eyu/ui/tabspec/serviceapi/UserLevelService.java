package net.cylalix.app.eyu.ui.tabspec.serviceapi;

/**
 * Retrofit API of the user's level, on the space server; its calls come with the screens that use them.
 */
public interface UserLevelService {
}
