/*
 * Builds the JSON bodies sent back to the H5 page and defines the error messages used for them.
 * Each Message pairs a numeric code with text. A Response can only be created through error or
 * success, so its content always starts with either an error code plus message text or success
 * true. append can add further keys before toJSONObject hands the content to the bridge.
 */
package com.alipay.android.phone.bluetoothsdk.bt;

import com.alibaba.fastjson.JSONObject;

public class Response {

    public static class Message {
        /**
         * The fields are public and mutable, so changing one of the shared constants below would
         * change it for every later use.
         */
        public int code;
        public String message;

        public static Message createMessage(int error, String msg) {
            Message message = new Message();
            message.code = error;
            message.message = msg;
            return message;
        }
    }

    // 参数错误或系统错误
    public static final Message DEVICE_NOT_FOUND =
            Message.createMessage(10002, "device no found");
    /**
     * The codes group by range: 10000s for parameter or system errors, 60000s for classic
     * Bluetooth errors, and small numbers for internal errors.
     */
    public static final Message PERMISSION_DENIED =
            Message.createMessage(10019, "位置权限未开启");

    //蓝牙经典错误码
    public static final Message SOCKET_EXISTED = Message.createMessage(60001, "socket existed");
    public static final Message SOCKET_NO_EXISTED = Message.createMessage(60002, "socket no existed or socket has closed");
    public static final Message DEVICE_NOT_SUPPORT = Message.createMessage(60003, "device is not classic");
    public static final Message OPERATION_TIMEOUT = Message.createMessage(60005, "operation timeout");
    public static final Message USER_DENIED = Message.createMessage(60006, "device boned failed");
    public static final Message CONNECT_ERROR = Message.createMessage(60007, "socket might closed or timeout, read ret: -1");
    public static final Message WRITE_ERROR = Message.createMessage(60009, "write failed");
    public static final Message UNKNOWN_SOCKET_PARAM = Message.createMessage(600010, "unknown socket param! please check socket param");
    public static final Message ILLEGAL_DEVICE_ADDRESS = Message.createMessage(600011, "illegal device address");
    public static final Message NOT_CONNECTED = Message.createMessage(60012, "socket not connected yet !");
    public static final Message NOT_PAIR = Message.createMessage(600013, "device must pair before connect");

    //内部错误码
    public static final Message SERVER_SOCKET_INTERRUPTED = Message.createMessage(1, "server socket has interrupted");
    public static final Message CLOSE_BY_API = Message.createMessage(2, "socket closed by api");
    /**
     * PAIR_EXCEPTION, CANCEL_PAIR_EXCEPTION and UNKNOWN all carry code 3, so only their text tells
     * them apart.
     */
    public static final Message PAIR_EXCEPTION = Message.createMessage(3, "pair failed! ");
    public static final Message CANCEL_PAIR_EXCEPTION = Message.createMessage(3, "cancel pair failed! ");
    public static final Message DEVICE_DISCONNECTED = Message.createMessage(4, "device disconnected!");
    public static final Message UNKNOWN = Message.createMessage(3, "unknown error!");



    private JSONObject mContent = new JSONObject();
    /**
     * Private, so every instance comes from error or success and starts with one of their keys.
     */
    private Response() {
    }


    public Response append(String key, Object value) {
        // A repeated key replaces its earlier value, and the same instance is returned so calls
        // can chain.
        mContent.put(key, value);
        return this;
    }


    public JSONObject toJSONObject() {
        // Returns the live content object, not a copy, so later appends also show up in a result
        // already taken.
        return mContent;
    }

    /**
     * 存在Error
     * @param code 错误码
     * @param message 错误描述
     */
    public static Response error(int code, String message) {
        Response response = new Response();
        // The text goes under both message and errorMessage, so a page reading either key gets it.
        response.mContent.put("error", code);
        response.mContent.put("message", message);
        response.mContent.put("errorMessage", message);
        return response;
    }

    public static Response error(Message message) {
        return error(message.code, message.message);
    }

    /**
     * 成功
     */
    public static Response success() {
        Response response = new Response();
        response.mContent.put("success", true);
        return response;
    }
}
