package com.cylalix.app.utils;

/**
 * The app's file helpers under their older package name: the same class as
 * net.cylalix.app.eyu.utils.FileUtil.
 */
public class FileUtil extends net.cylalix.app.eyu.utils.FileUtil {
}
