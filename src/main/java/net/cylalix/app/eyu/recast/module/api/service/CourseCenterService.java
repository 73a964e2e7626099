package net.cylalix.app.eyu.recast.module.api.service;

/**
 * Retrofit API of the course centre (homework).
 */
public interface CourseCenterService {
}
