package ru.ixrovio.app;

public final class R {
    private R() {}

    public static final class layout {
        public static int activity_main=0x7f070000;
        private layout() {}
    }

    public static final class id {
        public static int splash=0x7f050043;
        public static int web=0x7f050059;
        private id() {}
    }

    public static final class color {
        public static int brand=0x7f020002;
        public static int white=0x7f020009;
        private color() {}
    }

    public static final class mipmap {
        public static int ic_launcher=0x7f080000;
        public static int ic_launcher_foreground=0x7f080001;
        public static int ic_launcher_round=0x7f080002;
        private mipmap() {}
    }

    public static final class string {
        public static int app_name=0x7f090001;
        private string() {}
    }

    public static final class style {
        public static int Theme_Ixrovio=0x7f0a0008;
        private style() {}
    }
}
