package com.baidu.ads.response;

/**
 * Outcome of a server API request: code 0 is a JSON answer; otherwise the HTTP status, or -1 when
 * no answer arrived.
 */
public class ResponseStatus {
    public final int code;
    /**
     * Why data is null: "HTTP <code>" or the exception text; null when code is 0.
     */
    public final String message;

    public ResponseStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ResponseStatus{code=" + code + ", message=" + message + "}";
    }
}
