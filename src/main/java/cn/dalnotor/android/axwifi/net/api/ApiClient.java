/*
 * Small blocking HTTP client for the app server. get and post both go through request, which
 * form-encodes the alternating name/value arguments and sends them in the query string for GET or
 * in the body for POST. The reply is parsed as a JSON object, and any failure gives null.
 * isSuccess and data read the reply envelope for callers. Every call blocks its thread, so calls
 * belong off the main thread.
 */
package cn.dalnotor.android.axwifi.net.api;

import cn.dalnotor.android.axwifi.app.App;
import cn.dalnotor.android.axwifi.common.utils.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 访问服务器的 HTTP 请求，应答为 {"code":0,"msg":"","data":...}
 */
public final class ApiClient {
    private static final String TAG = ApiClient.class.getSimpleName();

    /**
     * @param params 参数名与参数值交替排列
     * @return 服务器的应答，网络失败时为 null
     */
    public static JSONObject get(String path, Object... params) {
        return request("GET", path, params);
    }

    public static JSONObject post(String path, Object... params) {
        return request("POST", path, params);
    }

    /** 应答是否成功（code 为 0） */
    public static boolean isSuccess(JSONObject response) {
        // A missing code reads as -1, so a reply without a code counts as a failure, the same as a
        // null reply.
        return response != null && response.optInt("code", -1) == 0;
    }

    /** 成功应答的 data 对象，失败或没有 data 时为 null */
    public static JSONObject data(JSONObject response) {
        return isSuccess(response) ? response.optJSONObject("data") : null;
    }

    private static JSONObject request(String method, String path, Object[] params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder query = new StringBuilder();
            // Steps through the arguments in pairs; with an odd count, the last name has no value
            // and is dropped. Example: ("uid", 5, "sn", "a b") gives uid=5&sn=a+b, since only
            // values are encoded.
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
            }
            boolean post = "POST".equals(method);
            // GET adds ?query only when there is a query; POST keeps the URL bare and sends the
            // query as the body. The path is appended directly to serverUrl, so serverUrl must end
            // with a slash.
            String url = App.serverUrl + path + (post || query.length() == 0 ? "" : "?" + query);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod(method);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // getInputStream throws for HTTP error statuses, so those replies also end in the
            // catch and return null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            Logger.error(TAG, method + " " + path + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
