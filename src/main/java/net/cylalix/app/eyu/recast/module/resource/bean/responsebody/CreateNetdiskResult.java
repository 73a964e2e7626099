package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

/**
 * JSON answer of the CMS gateway's createNetdisk request (GatewayService).
 */
public class CreateNetdiskResult {
}
