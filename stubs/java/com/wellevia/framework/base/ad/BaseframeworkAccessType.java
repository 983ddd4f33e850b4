// Stand-in for the maker's base framework (not served): how the SDK is embedded.
package com.wellevia.framework.base.ad;

public enum BaseframeworkAccessType {
    APP
}
