/*
 * Parses one JSON server reply into a status code plus either an object payload, an array payload,
 * or an error carrying the server's message; isSuccess and getString read the parsed result.
 */
package com.cysavik.topgamenews.network;

import com.cysavik.topgamenews.app.OneError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetData {
    public JSONObject rawData;
    public int ret;
    public String msg;
    public JSONObject data;
    public JSONArray arrayData;
    public OneError error;
    public NetData(JSONObject jsonObject) {
        rawData=jsonObject;
        // ret starts at -1 so a reply without a readable ret makes isSuccess false.
        ret = -1;
        try {

            ret = jsonObject.getInt("ret");
            if (ret == 0) {
                Object d = jsonObject.get("data");
                if(d instanceof JSONObject)
                    data = (JSONObject)d;
                else
                    arrayData = (JSONArray)d;
            } else {
                msg = jsonObject.getString("msg");
                error=new OneError(ret,msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON failure, such as a missing key, is reported with a fixed network-problem
            // message instead of the server's text.
            error=new OneError("唉吆~ 好像网络有问题哦~");
        }

    }
    public String getString(String key) {
        // A key missing from data yields an empty string rather than an exception.
        String string ="";

        try {
            string = data.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return string;
    }

    public boolean isSuccess() {
        return ret==0;
    }
}
