package com.lantevik;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static final int button = 0x7f020000;
        public static final int webView = 0x7f020005;
    }

    public static final class layout {
        private layout() {}

        public static final int webviewlayout = 0x7f030001;
    }
}
