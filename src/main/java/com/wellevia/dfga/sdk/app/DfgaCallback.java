/*
 * Groups the two callback interfaces the SDK calls back into: one receives an A/B test config, the
 * other a device UUID once MIIT validation finishes.
 */
package com.wellevia.dfga.sdk.app;

import com.wellevia.dfga.sdk.app.bean.ABTestConfig;

/**
 * Callbacks the SDK calls back into the app with.
 */
public final class DfgaCallback {

    private DfgaCallback() {}

    public interface IGetABTestConfigCallback {
        void onResult(ABTestConfig abTestConfig);
    }

    public interface IMiitSDKListener {
        void onMiitSDKFinishValidation(String deviceUuid);
    }
}
