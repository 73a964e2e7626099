package net.cylalix.app.eyu.recast.module.api.service;

/**
 * Retrofit API of the course centre (homework); its calls come with the screens that use them.
 */
public interface CourseCenterService {
}
