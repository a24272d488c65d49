package com.mpaas.control;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int license_tip_illegal = 2131886627;
        public static final int license_tip_illegal_overdue = 2131886628;
        public static final int license_tip_illegal_properties = 2131886629;
        public static final int license_tip_illegal_success = 2131886630;
        public static final int license_tip_illegal_trial = 2131886631;
        public static final int license_tip_illegal_version = 2131886632;

        private string() {
        }
    }
}
