package com.obvifen.protocol_libs;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int qd_common_back_bg = 0x7f060102;
        public static final int qd_common_protocol_agree_btn_bg = 0x7f060103;
        public static final int qd_common_protocol_cancel_btn_bg = 0x7f060104;
        public static final int qd_common_protocol_dialog_l_bg = 0x7f060105;
        public static final int qd_common_protocol_dialog_p_bg = 0x7f060106;
    }

    public static final class id {
        private id() {}

        public static final int obvifen_common_protocol_agree_btn = 0x7f0701e2;
        public static final int obvifen_common_protocol_back_ly = 0x7f0701e3;
        public static final int obvifen_common_protocol_cancel_btn = 0x7f0701e4;
        public static final int obvifen_common_protocol_content_bar = 0x7f0701e5;
        public static final int obvifen_common_protocol_content_ly = 0x7f0701e6;
        public static final int obvifen_common_protocol_content_web = 0x7f0701e7;
    }

    public static final class layout {
        private layout() {}

        public static final int qd_common_protocol_dialog = 0x7f090071;
    }
}
