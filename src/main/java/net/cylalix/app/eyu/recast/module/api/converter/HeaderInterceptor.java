/*
 * Rewrites each request passing through this OkHttp interceptor. It appends the stored user's
 * space token to URLs that have no access_token, and adds platform, source and version headers. It
 * signs requests whose URL contains /cms-gateway/, and merges the same common fields into bodies
 * that parse as JSON objects. Its values come from the user stored under "eyu.user" and from
 * EyuPreference keys prefixed with the person id or the account. isPlaintext screens the body
 * before it is parsed, and addCommonParams does the merge.
 */
package net.cylalix.app.eyu.recast.module.api.converter;

import android.text.TextUtils;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.utils.EduTools;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderInterceptor implements Interceptor {

    /**
     * Sent as the AppId header and as the first field of the signed string. The value below it is
     * passed to CryptoServer.getInstance to produce the signature.
     */
    static final String cms_gateway_appId = "YOUR_CMS_GATEWAY_APP_ID";
    static final String cms_gateway_appSecret = "YOUR_CMS_GATEWAY_PRIVATE_KEY";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // read per request: one interceptor serves the requests of all threads
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

        // 未带access_token的请求补上当前用户的token
        Request requestOld = chain.request();
        String url = requestOld.url().toString();
        // A URL that already contains access_token anywhere, or a request made with no stored
        // user, is left as it is. Otherwise the joiner depends on whether a query exists:
        // ".../list" becomes ".../list?access_token=T" and ".../list?p=1" becomes
        // ".../list?p=1&access_token=T". A missing token preference appends an empty value.
        if (!url.contains("access_token") && jyUser != null) {
            if (url.contains("?")) {
                url = url + "&access_token=" + EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
            } else {
                url = url + "?access_token=" + EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
            }
        }

        Request request = requestOld.newBuilder().url(url).build();

        RequestBody requestBody = request.body();
        Request.Builder requestBuilder = request.newBuilder();

        // Account-scoped preference that falls back to "330000" when empty. addCommonParams works
        // out the same value again for the body.
        String platformCode = TextUtils.isEmpty(EyuPreference.I().getString(
                EyuPreference.I().getAccount() + "_platformCode", "")) ? "330000"
                : EyuPreference.I().getString(
                EyuPreference.I().getAccount() + "_platformCode", "");
        requestBuilder.addHeader("platformCode", platformCode);
        // No fallback here, so an unset preference sends an empty header.
        requestBuilder.addHeader("loginPlatformCode",
                EyuPreference.I().getString(EyuPreference.I().getAccount() + "_loginPlatformCode", ""));
        requestBuilder.addHeader("src", "1");
        requestBuilder.addHeader("version", EduTools.getVersionCode(EyuApplication.I) + "");
        if(url.contains("/cms-gateway/")){
            // cms网关请求需要签名
            String[] items = url.split("/cms-gateway/");
            String timestamp = String.valueOf(System.currentTimeMillis());
            // For example, GET .../cms-gateway/a/b at time 1700 signs "appId&GET&/a/b&1700". The
            // same timestamp string is sent in the Timestamp header.
            String dataStr = cms_gateway_appId+ "&" + request.method() + "&/" + items[1] + "&" + timestamp;
            CryptoServer cryptoServer = CryptoServer.getInstance(cms_gateway_appSecret);
            String signature = cryptoServer.signature(dataStr);
            requestBuilder.addHeader("AppId", cms_gateway_appId);
            requestBuilder.addHeader("Timestamp", timestamp);
            requestBuilder.addHeader("Signature", signature.trim());
        }

        // JSON请求体统一添加 platformCode 等公共参数
        if (requestBody != null) {
            // Copies the whole body into memory so that it can be checked and read as text.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            // UTF-8 is used when the body has no content type or its type names no charset.
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset();
                if (charset == null) {
                    charset = Charset.forName("UTF-8");
                }
            }
            if (isPlaintext(buffer)) {// 判断是否普通文本
                String sbody = buffer.readString(charset);
                try {
                    // Only a body that parses as a JSON object is replaced. Binary bodies and text
                    // that fails to parse, such as form data, go out unchanged. The replacement is
                    // always labelled application/json with UTF-8, whatever charset the original
                    // declared.
                    JSONObject jsonbody = new JSONObject(sbody);
                    JSONObject jsonbody1 = addCommonParams(jsonbody);
                    requestBuilder.method(
                            request.method(),
                            RequestBody.create(MediaType
                                            .parse("application/json;charset=UTF-8"),
                                    jsonbody1.toString()));
                } catch (JSONException e) {

                }
            }
        }

        return chain.proceed(requestBuilder.build());
    }

    /**
     * Adds the common fields to the given object and returns that same object. Keys already
     * present under these names are overwritten.
     */
    private JSONObject addCommonParams(JSONObject json) {

        try {
            json.put("platformCode", TextUtils.isEmpty(EyuPreference
                    .I().getString(
                            EyuPreference.I().getAccount()
                                    + "_platformCode", "")) ? "330000"
                    : EyuPreference.I().getString(
                    EyuPreference.I().getAccount()
                            + "_platformCode", ""));
            json.put("loginPlatformCode",
                    EyuPreference.I().getString(
                            EyuPreference.I().getAccount()
                                    + "_loginPlatformCode", ""));
            json.put("src", "1");
            json.put("version",EduTools.getVersionCode(EyuApplication.I)+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Reads at most the first 64 bytes and decodes at most 16 code points. Any control character
     * other than whitespace, such as NUL in binary data, marks the body as not text. An empty
     * buffer counts as text. copyTo leaves the source buffer unread, so readString can still
     * consume it afterwards.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint)
                        && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {// Truncated UTF-8 sequence.
            // A multi-byte character cut off at the 64-byte mark also ends up here, so such a body
            // is treated as not text and sent unchanged.
            e.printStackTrace();
            return false;
        }
    }

}
