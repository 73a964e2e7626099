package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

/**
 * JSON answer of a CMS gateway request (GatewayService); its fields come with the net-disk screens.
 */
public class GetPlayPrevAndThumbUrlResult {
}
