/*
 * Message carries one message's operation type, sender, receiver, contents, notification type and
 * result, and converts it to and from JSON text with org.json. readValue builds a new Message from
 * a JSON string, and writeValueAsString turns one back into a JSON string. Both static methods
 * read and write the fields directly.
 */
package com.pelbelia.socket;

import com.pelbelia.utils.RainbowLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息对象
 *
 */
public class Message {

    /**
     * 操作类型
     */
    private String opeType;

    /**
     * 发送用户
     */
    private String from;

    /**
     * 接收用户
     */
    private String to;

    /**
     * 消息内容
     */
    private String contents;

    /**
     * 通知类型-用于区别通知的类型
     */
    private int notifyType;

    /**
     * 处理结果
     */
    private int result;


    public String getOpeType() {
        return opeType;
    }

    public void setOpeType(String opeType) {
        this.opeType = opeType;
    }

    public String getFrom() {
        return this.from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return this.to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getContents() {
        return this.contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public int getNotifyType() {
        return this.notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Copies each known key that is present, and a key that is absent leaves its field at null or
     * 0. For {"opeType":"Send","to":"u2"} the result has opeType "Send" and to "u2", with from and
     * contents null and notifyType and result 0.
     */
    public static Message readValue(String jsonString) {
        Message message = new Message();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("opeType")) {
                message.opeType = jsonObject.getString("opeType");
            }
            if (jsonObject.has("notifyType")) {
                message.notifyType = jsonObject.getInt("notifyType");
            }
            if (jsonObject.has("from")) {
                message.from = jsonObject.getString("from");
            }
            if (jsonObject.has("to")) {
                message.to = jsonObject.getString("to");
            }
            if (jsonObject.has("contents")) {
                message.contents = jsonObject.getString("contents");
            }
            if (jsonObject.has("result")) {
                message.result = jsonObject.getInt("result");
            }
        } catch (JSONException e) {
            // Unparseable input is only logged, not rethrown, so the caller still gets a non-null
            // Message holding whichever fields were set before the error.
            RainbowLogger.error(e);
        }

        return message;
    }

    /**
     * Writes opeType, from, to, contents and result but not notifyType, so readValue on this
     * output leaves notifyType at 0. Any exception is logged, and the JSON built so far is
     * returned.
     */
    public static String writeValueAsString(Message message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opeType", message.opeType);
            jsonObject.put("from", message.from);
            jsonObject.put("to", message.to);
            jsonObject.put("contents", message.contents);
            jsonObject.put("result", message.result);
        } catch (Exception e) {
            RainbowLogger.error(e);
        }

        return jsonObject.toString();
    }
}
