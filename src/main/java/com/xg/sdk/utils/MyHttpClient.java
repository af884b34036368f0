/*
 * Wraps the async HTTP client so that each request carries identity headers taken from manifest
 * meta-data, plus a sign header. The constructor installs the identity headers once. Each post or
 * get with a non-empty url then hashes its payload with SignUtils, sets sign on the client and
 * hands off to the parent class. The map-based post sends a JSON body, while the RequestParams
 * overloads pass the params to the parent's own post or get.
 */
package com.xg.sdk.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class MyHttpClient extends AsyncHttpClient {

    private Context context;

    public MyHttpClient(Context context) {
        this.context = context;
        // The timeout is given in milliseconds, so this is ten seconds.
        setTimeout(10 * 1000);
        String app_key = MetaDataValueUtils.getAppKey(context);
        String uid = MetaDataValueUtils.getChannelUID(context);
        Integer tag = 123456;
        String cid = MetaDataValueUtils.getChannelName(context);
        //设置自定义请求头
        addHeader("debug", String.valueOf(false));
        addHeader("app_key", app_key);
        addHeader("channel_id", uid);
        addHeader("tag", String.valueOf(tag));
        addHeader("clientVersion", "1.0");
        addHeader("channel_name", cid);
    }

    /**
     * 添加默认参数
     */
    private void addDefaultParams(RequestParams params) {
    }

    /**
     * 网络请求，参数以JSON格式提交
     *
     * @param url
     * @param params
     * @param responseHandler
     */
    public void post(String url, Map params,
                     MyAsyncResponseHandler responseHandler) {
        StringEntity se = null;

        if (url != null && !"".equals(url)) {
            JSONObject jsonObject = new JSONObject();
            if (params != null && params.toString() != null && !"".equals(params.toString())) {
                try {
                    Iterator it = params.entrySet().iterator();
                    while (it.hasNext()) {
                        @SuppressWarnings("rawtypes")
                        Map.Entry pairs = (Map.Entry) it.next();
                        // Entries are copied one by one; if a put throws, the loop stops, and only
                        // the entries copied so far are signed and sent.
                        jsonObject.put(pairs.getKey().toString(),
                                pairs.getValue());
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                String sign = null;
                try {
                    // The sign is computed over the same JSON text that becomes the request body,
                    // so the hash matches what is sent.
                    sign = SignUtils.createGatewaySign(context,
                            jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    se = new StringEntity(jsonObject.toString(),
                            "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // addHeader stores the header on the client itself, so this sign stays in place
                // for later requests until the next signed call replaces it.
                addHeader("sign", sign);
            }
        }
        // When the url is empty or params is null, se stays null, so the post goes out with no
        // body and no fresh sign.
        super.post(context, url, se,
                "application/json;charset=UTF-8", responseHandler);
    }

    public void post(String url, RequestParams requestParams,
                     MyAsyncResponseHandler responseHandler) {
        // 验证机制：传送参数构成的字节串 md5加密 去掉前8后8位提取字符串
        String sign = null;
        if (url != null && !"".equals(url)) {
            try {
                // Here the sign covers the text form of requestParams rather than a JSON body.
                sign = SignUtils.createGatewaySign(context,
                        requestParams.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            addHeader("sign", sign);
        }

        super.post(url, requestParams, responseHandler);

    }

    public void get(String url, RequestParams requestParams, MyAsyncResponseHandler responseHandler) {
        // 验证机制：传送参数构成的字节串 md5加密 去掉前8后8位提取字符串
        String sign = null;
        if (url != null && !"".equals(url)) {
            try {
                sign = SignUtils.createGatewaySign(context,
                        requestParams.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            addHeader("sign", sign);
        }

        super.get(url, requestParams, responseHandler);
    }

}
