package com.cylalix.app.ui;

/**
 * The screens' base class under its older package name: the same class as
 * net.cylalix.app.eyu.ui.BaseActivity.
 */
public class BaseActivity extends net.cylalix.app.eyu.ui.BaseActivity {
}
