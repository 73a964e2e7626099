package net.cylalix.app.eyu.ui.tabspec.serviceapi;

/**
 * Retrofit API of the home tab's micro apps; its calls come with the screens that use them.
 */
public interface MicroAppService {
}
