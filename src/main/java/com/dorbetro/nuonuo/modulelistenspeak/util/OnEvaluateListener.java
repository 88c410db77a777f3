/*
 * Receives evaluation events: the init state, start, stop with the SDK's end reason and an
 * EvaluateResult, SDK errors, and volume updates.
 */
package com.dorbetro.nuonuo.modulelistenspeak.util;

import com.dorbetro.nuonuo.modulelistenspeak.bean.EvaluateResult;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;

public interface OnEvaluateListener {
    void onInit(int state);

    void onStart();

    void onStop(IOralEvalSDK.EndReason reason, EvaluateResult evaluateResult);

    void onError(SDKError error);

    void onVolume(int voiceVolume);
}
