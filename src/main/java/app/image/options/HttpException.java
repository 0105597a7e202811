/*
 * Carries the HTTP status code of a failed load as an IOException.
 */
package app.image.options;

import java.io.IOException;

/**
 * Defines HTTP specific exceptions that may be returned during a load.
 */
public final class HttpException extends IOException {

    private final int statusCode;

    public HttpException(int statusCode) {
        this("Http request failed", statusCode);
    }

    public HttpException(String message, int statusCode) {
        this(message, statusCode, null);
    }

    public HttpException(String message, int statusCode, Throwable cause) {
        // The code is appended to the message, e.g. status 404 gives "Http request failed, status
        // code: 404".
        super(message + ", status code: " + statusCode, cause);
        this.statusCode = statusCode;
    }
}
