/*
 * Holds one project's settings as public fields with defaults, filled through the fluent Builder
 * and read by the managers. ProjectManager keys configs by projectName, AppInfoManager falls back
 * to appDownloadChannel when no channel was set, and ActivityLifecycleTracker checks
 * trackEventMode before reporting.
 */
package com.wellevia.dfga.sdk.app;

import com.wellevia.framework.base.ad.BaseframeworkAccessType;

/**
 * Settings of one project, made with {@link Builder}.
 */
public class DfgaConfig {

    public String projectName;
    public boolean debugMode;
    /**
     * The Builder has no setter for accessType or dbSize, so only a direct field write changes
     * them from these defaults.
     */
    public BaseframeworkAccessType accessType = BaseframeworkAccessType.APP;
    /** Most events kept in the local database; older ones are dropped. */
    public int dbSize = 10000;
    public DfgaCallback.IMiitSDKListener miitSDKListener;
    /**
     * With this default, ActivityLifecycleTracker reports app start and end unless the builder
     * sets None.
     */
    public TrackEventMode trackEventMode = TrackEventMode.AppStartEnd;
    public String appDownloadChannel;
    public String clientLogDomain;

    @Override
    public String toString() {
        return "DfgaConfig{projectName=" + projectName + ", debugMode=" + debugMode
                + ", accessType=" + accessType + ", dbSize=" + dbSize + ", trackEventMode="
                + trackEventMode + ", appDownloadChannel=" + appDownloadChannel
                + ", clientLogDomain=" + clientLogDomain + "}";
    }

    public static class Builder {

        /**
         * Setters write straight into this one object, and build returns it rather than a copy, so
         * a setter called after build still changes the config already handed out.
         */
        private final DfgaConfig config = new DfgaConfig();

        public Builder setProjectName(String projectName) {
            config.projectName = projectName;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            config.debugMode = debugMode;
            return this;
        }

        public Builder setTrackEventMode(TrackEventMode trackEventMode) {
            config.trackEventMode = trackEventMode;
            return this;
        }

        public Builder setAppDownloadChannel(String appDownloadChannel) {
            config.appDownloadChannel = appDownloadChannel;
            return this;
        }

        public Builder setClientLogDomain(String clientLogDomain) {
            config.clientLogDomain = clientLogDomain;
            return this;
        }

        public Builder setMiitSDKListener(DfgaCallback.IMiitSDKListener listener) {
            config.miitSDKListener = listener;
            return this;
        }

        public DfgaConfig build() {
            return config;
        }
    }
}
