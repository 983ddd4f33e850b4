/*
 * Keeps the latest third-party login info per project name in a concurrent map behind a lazily
 * created singleton; update stores or clears an entry, and get reads it back, giving null when
 * there is none.
 */
package com.wellevia.dfga.sdk.app.manager.third;

import com.wellevia.dfga.sdk.app.bean.ThirdLoginInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Third-party login info per project.
 */
public final class ThirdLoginManager {

    private static ThirdLoginManager instance;
    /**
     * ConcurrentHashMap lets update and get run on different threads; it rejects null keys, so a
     * null project name throws.
     */
    private final Map<String, ThirdLoginInfo> infos = new ConcurrentHashMap<>();

    public static synchronized ThirdLoginManager getInstance() {
        if (instance == null) {
            instance = new ThirdLoginManager();
        }
        return instance;
    }

    /**
     * A null info clears the project's entry.
     */
    public void update(String projectName, String userId, ThirdLoginInfo info) {
        if (info == null) {
            infos.remove(projectName);
        } else {
            infos.put(projectName, info);
        }
    }

    public ThirdLoginInfo get(String projectName) {
        return infos.get(projectName);
    }
}
