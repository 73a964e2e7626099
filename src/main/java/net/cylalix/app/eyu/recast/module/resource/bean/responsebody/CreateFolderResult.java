package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

/**
 * The answer of createFolderJxb.
 */
public class CreateFolderResult extends BaseResponseResult {
}
