/*
 * Declares three listen-speak server calls: fetch an exam by version id, submit a finished answer
 * body, and upload a file.
 */
package com.dorbetro.nuonuo.modulelistenspeak.logic;

import com.brireza.base.logic.ILogic;

import java.io.File;

public interface IListenSpeakLogic extends ILogic {

    public void getspokenbyId(String spokenVersionId);

    public void finishSpeak(String body);

    public void upload(File file);
}
