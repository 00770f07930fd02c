package co.vellezo.offerwall.base;

public final class R {
    private R() {
    }

    public static final class color {
        public static int aog_color_navigation_bar = 2131099749;
        public static int aog_color_status_bar = 2131099750;

        private color() {
        }
    }

    public static final class style {
        public static int Vellezo_Global_AppTheme = 2132017171;
        public static int Vellezo_Global_AppTheme_Transparent = 2132017172;
        public static int Vellezo_Global_AppTheme_Web_Dark = 2132017173;
        public static int Vellezo_Global_AppTheme_Web_Light = 2132017174;
        public static int Vellezo_Global_AppTheme_Web_System = 2132017175;
        public static int Vellezo_Global_Theme_VellezoDialog = 2132017176;

        private style() {
        }
    }
}
