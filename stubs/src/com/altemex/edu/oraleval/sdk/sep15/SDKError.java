package com.altemex.edu.oraleval.sdk.sep15;

/**
 * Completes the oral-evaluation SDK from its callers: an error passed to ICallback.onError.
 * errno: -7 connect, -8 reading the reply, -9 sending the audio, -10 the server refused or
 * answered no result, -20 the microphone or audio file, -30 the offline evaluator.
 */
public class SDKError {

    public enum Category {
        Network, Device, Server, Offline
    }

    public final Category category;
    public final int errno;
    public final Exception exception;

    public SDKError(Category category, int errno, Exception exception) {
        this.category = category;
        this.errno = errno;
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "SDKError{" + category + ", " + errno + (exception != null ? ", " + exception : "") + "}";
    }
}
