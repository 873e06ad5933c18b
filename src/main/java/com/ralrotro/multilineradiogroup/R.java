package com.ralrotro.multilineradiogroup;

public final class R {

    public static final class attr {

        public static final int default_button = 2130968804;
        public static final int max_in_row = 2130969056;
        public static final int radio_buttons = 2130969259;
    }

    public static final class layout {

        public static final int radio_button = 2131427501;
        public static final int table_layout = 2131427512;
        public static final int table_row = 2131427513;
    }

    public static final class string {

        public static final int app_name = 2131755052;
        public static final int button_1 = 2131755061;
        public static final int button_2 = 2131755062;
        public static final int button_3 = 2131755063;
        public static final int button_4 = 2131755064;
        public static final int button_5 = 2131755065;
    }

    public static final class id {

        public static final int multi_line_radio_group_default_radio_button = 2131296593;
        public static final int multi_line_radio_group_default_table_layout = 2131296594;
        public static final int multi_line_radio_group_default_table_row = 2131296595;
    }

    public static final class mipmap {

        public static final int ic_launcher = 2131558416;
    }

    public static final class style {

        public static final int AppTheme = 2131820550;
    }

    public static final class styleable {

        public static final int[] multi_line_radio_group = new int[]{R.attr.default_button, R.attr.max_in_row, R.attr.radio_buttons};
        public static final int multi_line_radio_group_default_button = 0;
        public static final int multi_line_radio_group_max_in_row = 1;
        public static final int multi_line_radio_group_radio_buttons = 2;
    }

    public static final class array {

        public static final int radio_buttons = 2130903052;
    }

    public static final class dimen {

        public static final int radio_button_text_size = 2131165510;
    }

    public static final class integer {

        public static final int radio_button_max_in_row = 2131361804;
    }

    public static final class color {

        public static final int colorAccent = 2131099697;
        public static final int colorPrimary = 2131099698;
        public static final int colorPrimaryDark = 2131099699;
    }
}
