package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

/**
 * JSON body of the CMS gateway's createNetdisk request (GatewayService).
 */
public class CreateNetdiskBody {
}
