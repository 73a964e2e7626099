package net.cylalix.app.eyu.ui.spatial.api;

/**
 * Retrofit API of the user's space (microblog).
 */
public interface SpatailService {
}
