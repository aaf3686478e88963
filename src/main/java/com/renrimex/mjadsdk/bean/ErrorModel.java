/*
 * Plain error record of a platform number, an error code and a message, with a toString that
 * prints all three fields.
 */
package com.renrimex.mjadsdk.bean;

public class ErrorModel {
    public int platform;
    public int code;
    public String message;

    public ErrorModel() {
    }

    public ErrorModel(int platform, int code, String message) {
        this.platform = platform;
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ErrorModel{" +
                "platform=" + platform +
                ", code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
