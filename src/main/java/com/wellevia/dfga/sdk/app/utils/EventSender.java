/*
 * Checks an event and returns an APIErrorCode. validate adapts a map of strings and hands it to
 * validateEx. There the checks run in a fixed order: project name, registration, event name, then
 * each key and value. The first failing check decides the code.
 */
package com.wellevia.dfga.sdk.app.utils;

import com.wellevia.dfga.sdk.app.manager.ProjectManager;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Checks an event before it is reported: a registered project, a well formed event name,
 * non-empty property keys and String, Number or Boolean values.
 */
public final class EventSender {

    /**
     * The name must start with a letter, followed by up to 99 letters, digits or underscores, so
     * at most 100 characters: level_up passes, while 9 lives fails on its first character.
     */
    private static final Pattern EVENT_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]{0,99}");

    private EventSender() {}

    public static int validate(String projectName, String eventName, Map<String, String> properties) {
        return validateEx(projectName, eventName, EventParamConverter.stringToObjectMap(properties));
    }

    public static int validateEx(String projectName, String eventName, Map<String, Object> properties) {
        if (StringUtils.isEmpty(projectName)) {
            return APIErrorCode.INVALID_PROJECT_NAME;
        }
        if (!ProjectManager.getInstance().isRegistered(projectName)) {
            return APIErrorCode.PROJECT_NOT_REGISTERED;
        }
        if (eventName == null || !EVENT_NAME.matcher(eventName).matches()) {
            return APIErrorCode.INVALID_EVENT_NAME;
        }
        // A null map means no properties and passes. A null key fails as INVALID_PROPERTY_KEY. A
        // null value fails as INVALID_PROPERTY_VALUE, because null matches no instanceof test.
        if (properties != null) {
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                if (StringUtils.isEmpty(entry.getKey())) {
                    return APIErrorCode.INVALID_PROPERTY_KEY;
                }
                Object value = entry.getValue();
                if (!(value instanceof String) && !(value instanceof Number)
                        && !(value instanceof Boolean)) {
                    return APIErrorCode.INVALID_PROPERTY_VALUE;
                }
            }
        }
        return APIErrorCode.API_OK;
    }
}
