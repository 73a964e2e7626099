package net.cylalix.app.eyu.ui.tabspec.serviceapi;

/**
 * Retrofit API of red flowers and work counts, on the user's AMS server; its calls come with the screens that use them.
 */
public interface FlowerService {
}
