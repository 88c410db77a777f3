/*
 * Declares the five upload operations that UploadLogic implements: plain and typed file upload,
 * zip upload, log report and voice scoring.
 */
package com.dorbetro.nuonuo.modulehomework.logic.inf;

import com.brireza.base.logic.ILogic;

import java.io.File;

public interface IUploadModuleLogic extends ILogic {
    void upload(File file);

    void upload(String type, File file);

    void uploadZip(String userId, File zipFile);

    void add(String level, String content, String deviceType, String deviceInfo, File logFile);

    void uploadAndGetScore(String text, File voice);
}
