package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

/**
 * JSON body of a CMS gateway request (GatewayService); its fields come with the net-disk screens.
 */
public class ProvincialResourcesBody {
}
