package net.cylalix.app.eyu.getui.receiver;

import com.igexin.sdk.GTIntentService;

/**
 * Receives Getui's push messages (PushManager.registerPushIntentService names it); what it
 * does with them comes with the message screens.
 */
public class GetuiIntentService extends GTIntentService {
}
