package com.tencent.matrix.trace.message;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f080463;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f130105;

        private string() {
        }
    }
}
