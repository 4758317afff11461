package jp.norvirio.GudetamaQuest.resources;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020016;
        public static final int ic_launcher_large=0x7f020017;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f060001;
    }
    public static final class xml {
        public static final int filepaths=0x7f040000;
    }
}
