package com.filetran;

/**
 * Stand-in for the com.filetran file transfer library (no registry serves it): the result of one
 * upload, reported on the main thread.
 */
public interface IUploadFileTaskCallBack {

    void onProgress(String strUploadFilePath, long offset, long max);

    void onSuccess(String strUploadFilePath, String strHttpFileUrl);

    void onFailure(String strUploadFilePath, String strClientException, String strServerException);
}
