package com.dralatec.pickerview;

public final class R {

    public static final class drawable {
        public static final int wheel_val = 2130837610;
        public static final int bg_line_picker = 2130837506;
    }
}
