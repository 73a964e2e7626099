/*
 * Parses the space's answer text into its code and message; optString keeps a missing key from
 * throwing, but text that is not a JSON object throws JSONException.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The space's answer to a change: {code ("000000" = done), message}.
 */
public class SpatialRequestBean {
    public String code;
    public String message;

    public static SpatialRequestBean paserBean(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        SpatialRequestBean bean = new SpatialRequestBean();
        bean.code = o.optString("code");
        bean.message = o.optString("message");
        return bean;
    }
}
