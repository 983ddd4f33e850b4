/*
 * Holds each project's login id and super properties in memory only, so both are lost when the
 * process ends; EventReporter reads them to fill each record's login_id and to seed its
 * properties.
 */
package com.wellevia.dfga.sdk.app.manager;

import com.wellevia.dfga.sdk.app.manager.third.ThirdLoginManager;
import com.wellevia.dfga.sdk.app.utils.AppEventKey;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Login id and super properties of each project.
 */
public final class UserSessionManager {

    private static UserSessionManager instance;
    private final Map<String, String> loginIds = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> superProperties = new ConcurrentHashMap<>();

    public static synchronized UserSessionManager getInstance() {
        if (instance == null) {
            instance = new UserSessionManager();
        }
        return instance;
    }

    public String getLoginId(String projectName) {
        // Null when nobody is logged in to the project.
        return loginIds.get(projectName);
    }

    /**
     * The session before this login: the previous login id and the third-party info.
     */
    public Map<String, Object> getLoginInfo(String projectName, String userId) {
        // Must be called before onLogin for the same project, since onLogin replaces the id read
        // here.
        Map<String, Object> info = new HashMap<>();
        info.put(AppEventKey.PREVIOUS_LOGIN_ID_KEY, loginIds.get(projectName));
        info.put(AppEventKey.THIRD_LOGIN_KEY, ThirdLoginManager.getInstance().get(projectName));
        return info;
    }

    public void onLogin(String projectName, String userId) {
        loginIds.put(projectName, userId);
    }

    public void onLogout(String projectName, String userId) {
        // Removes the project's id whatever userId is passed.
        loginIds.remove(projectName);
    }

    public void registerSuperProperties(String projectName, Map<String, String> properties) {
        // Registrations add and overwrite keys rather than replacing the set: {a=1} and then {b=2}
        // leave {a=1, b=2}.
        registerSuperPropertiesEx(projectName, new HashMap<String, Object>(properties));
    }

    public void registerSuperPropertiesEx(String projectName, Map<String, Object> properties) {
        getSuperProperties(projectName).putAll(properties);
    }

    public void unregisterSuperProperties(String projectName) {
        // Drops the project's whole set; the next access starts from an empty map.
        superProperties.remove(projectName);
    }

    public Map<String, Object> getSuperProperties(String projectName) {
        // A first access, even a plain read, creates and stores an empty map, and the live map is
        // returned, so changing it changes the stored properties; EventReporter copies it before
        // merging.
        return superProperties.computeIfAbsent(projectName, k -> new HashMap<String, Object>());
    }
}
