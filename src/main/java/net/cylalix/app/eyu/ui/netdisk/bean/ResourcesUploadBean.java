package net.cylalix.app.eyu.ui.netdisk.bean;

/**
 * A file queued for upload to the net disk.
 */
public class ResourcesUploadBean {
}
