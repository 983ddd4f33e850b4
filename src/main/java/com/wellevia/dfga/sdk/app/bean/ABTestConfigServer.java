/*
 * Target type for parsing the stored or fetched A/B answer with JsonParser.fromJson; its fields
 * have getters only and are filled in when parsed.
 */
package com.wellevia.dfga.sdk.app.bean;

import java.util.Map;

/**
 * The A/B endpoint's answer: {"abTestConfig":{"config":{...},"version":N}}.
 */
public class ABTestConfigServer {

    private AbTestConfig abTestConfig;

    public AbTestConfig getAbTestConfig() {
        return abTestConfig;
    }

    @Override
    public String toString() {
        // Prints config=null when the wrapper is absent; otherwise the map and the version go
        // inside the braces.
        return "ABTestConfigServer{config=" + (abTestConfig == null ? null
                : abTestConfig.config + ", version=" + abTestConfig.version) + "}";
    }

    public static class AbTestConfig {

        private Map<String, Object> config;
        private int version;

        public Map<String, Object> getConfig() {
            return config;
        }

        public int getVersion() {
            return version;
        }
    }
}
