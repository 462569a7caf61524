/*
 * Turns a JSON message string from a web page into a command type plus a string map of its fields.
 * The constructor reads "cmd", maps it through webCmdTypeMap, then extractParams copies the fields
 * that type needs; any JSON failure leaves type None.
 */
package com.cysavik.topgamenews.web;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebCmdModel {
    public String data;
    public WebCmdType type;
    public HashMap<String, String> params;

    private static final HashMap<String, WebCmdType> webCmdTypeMap = new HashMap<String, WebCmdType>() {{
        put("share", WebCmdType.Share);
        put("open_url", WebCmdType.OpenUrl);
        put("comment_result", WebCmdType.CommentResult);
        put("report_success", WebCmdType.ReportSuccess);
    }};

    public WebCmdModel(String data) {
        this.data = data;
        type = WebCmdType.None;

        try {
            JSONObject jsonObject = new JSONObject(data);

            // Unknown "cmd" values give null from the map; a missing "cmd" throws and lands in the
            // catch.
            type = webCmdTypeMap.get(jsonObject.getString("cmd"));
            if (type == null) {
                type = WebCmdType.None;
            }

            extractParams(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            // Also clears a recognised type whose fields are incomplete, e.g. a share without
            // "img"; params stays null if parsing failed before extractParams.
            type = WebCmdType.None;
        }
    }

    protected void extractParams(JSONObject jsonObject) throws JSONException {
        params = new HashMap<>(5);
        switch (type) {
            case Share:
                params.put("url", jsonObject.getString("url"));
                // The page's "intro" and "img" are stored under "content" and "image".
                params.put("content", jsonObject.getString("intro"));
                params.put("image", jsonObject.getString("img"));
                params.put("title", jsonObject.getString("title"));
                break;

            case OpenUrl:
                params.put("type", jsonObject.getString("type"));
                params.put("name", jsonObject.getString("name"));
                params.put("url", jsonObject.getString("url"));
                break;

            case CommentResult:
                params.put("status", jsonObject.getString("status"));
                break;
        }
    }
}
