package com.altemex.edu.oraleval.sdk.sep15;

/**
 * Completes the oral-evaluation SDK from its callers (WordRepeat/SentenceRepeat/Article activities,
 * YZSEngine): one evaluation session, as returned by OralEvalSDKFactory.start.
 * Every callback runs on the session's background thread.
 */
public interface IOralEvalSDK {

    /** Why a session ended. */
    enum EndReason {
        /** stop() was called */
        UserAction,
        /** the VAD heard speech followed by vadAfterMs of silence */
        VoiceEnd,
        /** the VAD heard nothing for vadBeforeMs */
        NoVoice,
        /** the audio file given to StartConfig(text, wavPath) ran out */
        FileEnd
    }

    /** State of the local (offline) evaluator. */
    enum OfflineSDKError {
        NOERROR,
        /** initOfflineSDK was not called, or cleanupOfflineSDK undid it */
        NOT_INITIALIZED,
        /** the data folder given to initOfflineSDK cannot be made or written */
        DATA_DIR_UNWRITABLE
    }

    interface ICallback {

        /** recording has started */
        void onStart(IOralEvalSDK who, int status);

        /**
         * result is the evaluation JSON {lines:[{score,sample,words:[{text,type,score}]}]};
         * offline tells whether the local evaluator made it; url is the session id the server
         * gave (null offline).
         */
        void onStop(IOralEvalSDK who, String result, boolean offline, String url, EndReason reason);

        /** input level 0..100, about every 100 ms */
        void onVolume(IOralEvalSDK who, int volume);

        /** the recorded audio, as it comes (see StartConfig.setMp3Audio) */
        void onAudioData(IOralEvalSDK who, byte[] data, int offset, int len);

        /** the audio exactly as it is sent to the evaluation server */
        void onOpusData(IOralEvalSDK who, byte[] data, int offset, int len);

        /** the result again, ahead of onStop, when StartConfig.setAsyncRecognize(true) */
        void onAsyncResult(IOralEvalSDK who, String result);

        void onError(IOralEvalSDK who, SDKError error, OfflineSDKError offlineError);

        /** cancel() ended the session; no result follows */
        void onCancel();

        /** recording is over and the evaluation has begun */
        void onStartOralEval();
    }

    /** ends the recording and evaluates what was said */
    void stop();

    /** ends the recording and drops it */
    void cancel();

    /** the session log (when StartConfig.setBufferLog(true)) */
    String getLog();
}
