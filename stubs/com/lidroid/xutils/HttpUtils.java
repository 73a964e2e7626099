package com.lidroid.xutils;

/**
 * REPLACEMENT for xUtils 2's HttpUtils (not served). Only named by fields of the launch screen;
 * the app's HTTP goes through net.cylalix.app.eyu.http.FinalHttp (OkHttp).
 */
public class HttpUtils {
}
