/*
 * Keeps each registered DfgaConfig under its project name in a concurrent map, and checks names
 * before registration.
 */
package com.wellevia.dfga.sdk.app.manager;

import com.wellevia.dfga.sdk.app.DfgaConfig;
import com.wellevia.dfga.sdk.app.utils.StringUtils;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registered projects, by name.
 */
public final class ProjectManager {

    private static ProjectManager instance;
    private final Map<String, DfgaConfig> configs = new ConcurrentHashMap<>();

    public static synchronized ProjectManager getInstance() {
        if (instance == null) {
            instance = new ProjectManager();
        }
        return instance;
    }

    /**
     * An empty name fails, and so does a main project's name that ends in "sdk" in any case.
     */
    public boolean checkProjectName(boolean isMain, String projectName) {
        // "GameSDK" fails as a main project but passes as a sub-project, while "sdkgame" passes
        // both; Locale.ROOT keeps the lowercasing the same whatever the device language.
        return !StringUtils.isEmpty(projectName)
                && !(isMain && projectName.toLowerCase(Locale.ROOT).endsWith("sdk"));
    }

    public void register(DfgaConfig config) {
        // Registering a name again replaces its earlier config, and a null projectName throws,
        // because ConcurrentHashMap rejects null keys.
        configs.put(config.projectName, config);
    }

    public boolean isRegistered(String projectName) {
        return configs.containsKey(projectName);
    }

    public DfgaConfig getConfig(String projectName) {
        // Null when the name is not registered.
        return configs.get(projectName);
    }
}
