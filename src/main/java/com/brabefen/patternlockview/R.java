package com.brabefen.patternlockview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int lock_autoLink = 0x7f040184;
        public static final int lock_enableVibrate = 0x7f040185;
        public static final int lock_lineColor = 0x7f040186;
        public static final int lock_lineCorrectColor = 0x7f040187;
        public static final int lock_lineErrorColor = 0x7f040188;
        public static final int lock_lineWidth = 0x7f040189;
        public static final int lock_nodeCorrectSrc = 0x7f04018a;
        public static final int lock_nodeErrorSrc = 0x7f04018b;
        public static final int lock_nodeHighlightSrc = 0x7f04018c;
        public static final int lock_nodeOnAnim = 0x7f04018d;
        public static final int lock_nodeSize = 0x7f04018e;
        public static final int lock_nodeSrc = 0x7f04018f;
        public static final int lock_nodeTouchExpand = 0x7f040190;
        public static final int lock_padding = 0x7f040191;
        public static final int lock_size = 0x7f040192;
        public static final int lock_spacing = 0x7f040193;
        public static final int lock_vibrateTime = 0x7f040194;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int[] PatternLockView = new int[]{
                0x7f040184,
                0x7f040185,
                0x7f040186,
                0x7f040187,
                0x7f040188,
                0x7f040189,
                0x7f04018a,
                0x7f04018b,
                0x7f04018c,
                0x7f04018d,
                0x7f04018e,
                0x7f04018f,
                0x7f040190,
                0x7f040191,
                0x7f040192,
                0x7f040193,
                0x7f040194
        };
        public static final int PatternLockView_lock_autoLink = 0;
        public static final int PatternLockView_lock_enableVibrate = 1;
        public static final int PatternLockView_lock_lineColor = 2;
        public static final int PatternLockView_lock_lineCorrectColor = 3;
        public static final int PatternLockView_lock_lineErrorColor = 4;
        public static final int PatternLockView_lock_lineWidth = 5;
        public static final int PatternLockView_lock_nodeCorrectSrc = 6;
        public static final int PatternLockView_lock_nodeErrorSrc = 7;
        public static final int PatternLockView_lock_nodeHighlightSrc = 8;
        public static final int PatternLockView_lock_nodeOnAnim = 9;
        public static final int PatternLockView_lock_nodeSize = 10;
        public static final int PatternLockView_lock_nodeSrc = 11;
        public static final int PatternLockView_lock_nodeTouchExpand = 12;
        public static final int PatternLockView_lock_padding = 13;
        public static final int PatternLockView_lock_size = 14;
        public static final int PatternLockView_lock_spacing = 15;
        public static final int PatternLockView_lock_vibrateTime = 16;

        private styleable() {
        }
    }
}
