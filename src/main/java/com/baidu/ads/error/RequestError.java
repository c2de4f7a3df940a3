package com.baidu.ads.error;

/**
 * Why an ad request gave no JSON: the HTTP status (-1 when no answer arrived) and a message.
 */
public class RequestError {
    /**
     * HTTP status of the answer, or -1 when no status arrived at all.
     */
    public final int code;
    /**
     * "HTTP <code>" for a non-200 status, or the caught exception as text.
     */
    public final String message;

    public RequestError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "RequestError{code=" + code + ", message=" + message + "}";
    }
}
