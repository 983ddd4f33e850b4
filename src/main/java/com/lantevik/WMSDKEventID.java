package com.lantevik;

/**
 * Package-private enum with two constants, start_data_collect and close_data_collect.
 */
enum WMSDKEventID {
    start_data_collect,
    close_data_collect
}
