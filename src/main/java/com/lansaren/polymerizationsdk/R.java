package com.lansaren.polymerizationsdk;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int bottomBanner = 2131361958;
        public static final int topBanner = 2131362414;
        public static final int ll_banner_container = 2131362230;
        public static final int adView = 2131361863;
    }



    public static final class layout {
        private layout() {
        }
        public static final int dialog_banner = 2131558452;
        public static final int dialog_admobbaner = 2131558451;
        public static final int dialog_unityadsbanner = 2131558453;

    }

    public static final class string {
        private string() {
        }

        public static final int eyu_init_fail = 2131886249;
        public static final int eyu_init_parameters_null = 2131886250;
        public static final int eyu_init_sdk_no_exist = 2131886251;
        public static final int eyu_init_success = 2131886252;
        public static final int eyu_load_ads_type_error = 2131886253;
        public static final int eyu_load_fail = 2131886254;
        public static final int eyu_load_placement_id_null = 2131886255;
        public static final int eyu_load_success = 2131886256;
        public static final int eyu_logout_success = 2131886257;
        public static final int eyu_show_fail = 2131886258;
        public static final int eyu_show_success = 2131886259;
        public static final int eyu_start_show_ads = 2131886260;

    }
}
