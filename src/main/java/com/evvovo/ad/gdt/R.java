package com.evvovo.ad.gdt;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int gdt_file_path = 0x7f140005;

        private xml() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f110030;

        private string() {
        }
    }

    public static final class drawable {
        public static final int gdt_ic_back = 0x7f0800b9;
        public static final int gdt_ic_browse = 0x7f0800ba;
        public static final int gdt_ic_download = 0x7f0800bb;
        public static final int gdt_ic_enter_fullscreen = 0x7f0800bc;
        public static final int gdt_ic_exit_fullscreen = 0x7f0800bd;
        public static final int gdt_ic_express_back_to_port = 0x7f0800be;
        public static final int gdt_ic_express_close = 0x7f0800bf;
        public static final int gdt_ic_express_enter_fullscreen = 0x7f0800c0;
        public static final int gdt_ic_express_pause = 0x7f0800c1;
        public static final int gdt_ic_express_play = 0x7f0800c2;
        public static final int gdt_ic_express_volume_off = 0x7f0800c3;
        public static final int gdt_ic_express_volume_on = 0x7f0800c4;
        public static final int gdt_ic_native_back = 0x7f0800c5;
        public static final int gdt_ic_native_download = 0x7f0800c6;
        public static final int gdt_ic_native_volume_off = 0x7f0800c7;
        public static final int gdt_ic_native_volume_on = 0x7f0800c8;
        public static final int gdt_ic_pause = 0x7f0800c9;
        public static final int gdt_ic_play = 0x7f0800ca;
        public static final int gdt_ic_progress_thumb_normal = 0x7f0800cb;
        public static final int gdt_ic_replay = 0x7f0800cc;
        public static final int gdt_ic_seekbar_background = 0x7f0800cd;
        public static final int gdt_ic_seekbar_progress = 0x7f0800ce;
        public static final int gdt_ic_volume_off = 0x7f0800cf;
        public static final int gdt_ic_volume_on = 0x7f0800d0;

        private drawable() {
        }
    }
}
