package net.cylalix.app.eyu.getui.receiver;

import com.igexin.sdk.GTIntentService;

/**
 * Receives Getui's push messages (PushManager.registerPushIntentService names it).
 */
public class GetuiIntentService extends GTIntentService {
}
