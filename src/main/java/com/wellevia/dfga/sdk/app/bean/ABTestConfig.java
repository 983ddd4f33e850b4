/*
 * Carries one A/B result to the getABTestConfig callback as a plain mutable bean; networkData says
 * where it came from, and config holds the experiment's key/value settings together with their
 * version.
 */
package com.wellevia.dfga.sdk.app.bean;

import java.util.Map;

/**
 * What getABTestConfig hands to its callback: the experiment's config, if any, and whether it
 * came from the server or from the cache.
 */
public class ABTestConfig {

    private boolean networkData;
    private ConfigData config;

    public boolean isNetworkData() {
        return networkData;
    }

    public void setNetworkData(boolean networkData) {
        this.networkData = networkData;
    }

    public ConfigData getConfig() {
        return config;
    }

    public void setConfig(ConfigData config) {
        this.config = config;
    }

    /**
     * Mirrors the config and version fields of ABTestConfigServer.AbTestConfig, but adds setters;
     * version stays 0 unless set.
     */
    public static class ConfigData {

        private Map<String, Object> config;
        private int version;

        public Map<String, Object> getConfig() {
            return config;
        }

        public void setConfig(Map<String, Object> config) {
            this.config = config;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}
