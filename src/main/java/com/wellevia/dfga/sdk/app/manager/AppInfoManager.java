/*
 * Stores the main project's name and each project's channel in PreferenceStore, so both outlive
 * the process; init records whichever config it is given as the main project.
 */
package com.wellevia.dfga.sdk.app.manager;

import android.content.Context;

import com.wellevia.dfga.sdk.app.DfgaConfig;
import com.wellevia.dfga.sdk.app.utils.PreferenceStore;

/**
 * The main project's name and each project's channel.
 */
public final class AppInfoManager {

    private AppInfoManager() {}

    public static void init(Context context, DfgaConfig config) {
        PreferenceStore.getInstance(context).setMainProjectName(config.projectName);
    }

    public static String getMainProjectName(Context context) {
        return PreferenceStore.getInstance(context).getMainProjectName();
    }

    public static void setChannelName(Context context, String projectName, String channelName) {
        PreferenceStore.getInstance(context).setChannelName(projectName, channelName);
    }

    /**
     * The channel set for the project, else its config's download channel.
     */
    public static String getChannelName(Context context, String projectName) {
        String channel = PreferenceStore.getInstance(context).getChannelName(projectName);
        DfgaConfig config = ProjectManager.getInstance().getConfig(projectName);
        // With a stored channel "a" the result is "a"; with none stored and a registered config
        // whose appDownloadChannel is "b" it is "b"; with neither a stored channel nor a
        // registered config it is null.
        return channel != null || config == null ? channel : config.appDownloadChannel;
    }
}
