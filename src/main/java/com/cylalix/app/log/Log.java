package com.cylalix.app.log;

/**
 * The app's log under its older package name: the same class as net.cylalix.app.eyu.log.Log.
 */
public class Log extends net.cylalix.app.eyu.log.Log {
}
