package net.cylalix.app.eyu.ui.netdisk.bean;

/**
 * A file queued for upload to the net disk; its fields come with the net-disk screens.
 */
public class ResourcesUploadBean {
}
