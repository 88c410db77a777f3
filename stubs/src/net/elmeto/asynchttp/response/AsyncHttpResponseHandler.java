package net.elmeto.asynchttp.response;

/**
 * Stand-in for the async-http library's response handler base (no registry serves it): the hooks
 * that BitmapResponseHandler overrides. The client feeds each downloaded chunk to
 * onPublishedDownloadProgress, calls generateContent at the end and reads getContent.
 */
public abstract class AsyncHttpResponseHandler {

    public abstract void onPublishedDownloadProgress(byte[] buffer, int length, long loaded, long total);

    public abstract void generateContent();

    public abstract Object getContent();
}
