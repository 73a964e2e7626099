package net.cylalix.app.eyu.ui.spatial.api;

/**
 * Retrofit API of the user's space (microblog); its calls come with the screens that use them.
 */
public interface SpatailService {
}
