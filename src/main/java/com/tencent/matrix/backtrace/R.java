package com.tencent.matrix.backtrace;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int ic_launcher = 2131231843;

        private drawable() {}
    }

    public static final class string {
        public static final int app_name = 2131951877;

        private string() {}
    }
}
