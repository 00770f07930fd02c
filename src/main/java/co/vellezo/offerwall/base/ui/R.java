package co.vellezo.offerwall.base.ui;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int aogBadgeIcon = 2130968684;
        public static int aogButtonSize = 2130968685;
        public static int aogCompleted = 2130968686;
        public static int aogInProgressVisible = 2130968687;
        public static int aogShowBadge = 2130968688;
        public static int aogStatusVisible = 2130968689;
        public static int aogSupportVisible = 2130968690;
        public static int aogTextStyle = 2130968691;
        public static int aogTitle = 2130968692;
        public static int aogTotal = 2130968693;

        private attr() {
        }
    }

    public static final class color {
        public static int aogColorBackground = 2131099700;
        public static int aogColorBorderComponentDefault = 2131099701;
        public static int aogColorBorderComponentSoft = 2131099702;
        public static int aogColorBorderNeutralDefault = 2131099703;
        public static int aogColorBorderPrimaryDefault = 2131099704;
        public static int aogColorFillLayeredDefault = 2131099705;
        public static int aogColorFillMonoDark = 2131099706;
        public static int aogColorFillMonoLight = 2131099707;
        public static int aogColorFillNeutralBright = 2131099708;
        public static int aogColorFillNeutralDeep = 2131099709;
        public static int aogColorFillNeutralDefault = 2131099710;
        public static int aogColorFillNeutralLight = 2131099711;
        public static int aogColorFillNeutralPale = 2131099712;
        public static int aogColorFillPrimaryDefault = 2131099713;
        public static int aogColorOnPrimary = 2131099714;
        public static int aogColorPrimary = 2131099715;
        public static int aogColorPrimaryVariant = 2131099716;
        public static int aogColorSurface = 2131099717;
        public static int aogColorTextInformationDefault = 2131099718;
        public static int aogColorTextNeutralDefault = 2131099719;
        public static int aogColorTextNeutralEnd = 2131099720;
        public static int aogColorTextNeutralPaleTint = 2131099721;
        public static int aogColorTextNeutralSoft = 2131099722;
        public static int aogColorTextNeutralStart = 2131099723;
        public static int aogColorTextNeutralStrong = 2131099724;
        public static int aogColorTextPrimaryDefault = 2131099725;
        public static int aogColorUiLayered = 2131099726;
        public static int aog_black = 2131099727;
        public static int aog_black_alpha_05 = 2131099728;
        public static int aog_black_alpha_10 = 2131099729;
        public static int aog_black_alpha_20 = 2131099730;
        public static int aog_black_alpha_30 = 2131099731;
        public static int aog_black_alpha_40 = 2131099732;
        public static int aog_black_alpha_50 = 2131099733;
        public static int aog_black_alpha_60 = 2131099734;
        public static int aog_black_alpha_70 = 2131099735;
        public static int aog_black_alpha_80 = 2131099736;
        public static int aog_black_alpha_90 = 2131099737;
        public static int aog_blue_100 = 2131099738;
        public static int aog_blue_200 = 2131099739;
        public static int aog_blue_300 = 2131099740;
        public static int aog_blue_400 = 2131099741;
        public static int aog_blue_50 = 2131099742;
        public static int aog_blue_500 = 2131099743;
        public static int aog_blue_600 = 2131099744;
        public static int aog_blue_700 = 2131099745;
        public static int aog_blue_800 = 2131099746;
        public static int aog_blue_900 = 2131099747;
        public static int aog_blue_950 = 2131099748;
        public static int aog_color_navigation_bar = 2131099749;
        public static int aog_gray_100 = 2131099751;
        public static int aog_gray_200 = 2131099752;
        public static int aog_gray_300 = 2131099753;
        public static int aog_gray_400 = 2131099754;
        public static int aog_gray_50 = 2131099755;
        public static int aog_gray_500 = 2131099756;
        public static int aog_gray_600 = 2131099757;
        public static int aog_gray_700 = 2131099758;
        public static int aog_gray_800 = 2131099759;
        public static int aog_gray_900 = 2131099760;
        public static int aog_gray_950 = 2131099761;
        public static int aog_primary_bg_color = 2131099762;
        public static int aog_primary_text_color = 2131099763;
        public static int aog_progress_color = 2131099764;
        public static int aog_progress_text_color = 2131099765;
        public static int aog_red_500 = 2131099766;
        public static int aog_red_600 = 2131099767;
        public static int aog_white = 2131099768;
        public static int aog_white_alpha_05 = 2131099769;
        public static int aog_white_alpha_10 = 2131099770;
        public static int aog_white_alpha_20 = 2131099771;
        public static int aog_white_alpha_30 = 2131099772;
        public static int aog_white_alpha_40 = 2131099773;
        public static int aog_white_alpha_50 = 2131099774;
        public static int aog_white_alpha_60 = 2131099775;
        public static int aog_white_alpha_70 = 2131099776;
        public static int aog_white_alpha_80 = 2131099777;
        public static int aog_white_alpha_90 = 2131099778;

        private color() {
        }
    }

    public static final class drawable {
        public static int aog_base_loading_indicator = 2131230902;
        public static int aog_base_loading_indicator_01 = 2131230903;
        public static int aog_base_loading_indicator_02 = 2131230904;
        public static int aog_base_loading_indicator_03 = 2131230905;
        public static int aog_cta_button_bg = 2131230906;
        public static int aog_dialog_bottom_bg = 2131230907;
        public static int aog_dialog_top_bg = 2131230908;
        public static int aog_event_item_bg = 2131230909;
        public static int aog_ic_back = 2131230910;
        public static int aog_ic_disable_point = 2131230911;
        public static int aog_ic_feed_placeholder = 2131230912;
        public static int aog_ic_list_icon_placeholder = 2131230913;
        public static int aog_ic_my_status = 2131230914;
        public static int aog_ic_new = 2131230915;
        public static int aog_ic_point = 2131230916;
        public static int aog_ic_support = 2131230917;
        public static int aog_item_bg = 2131230918;
        public static int aog_neutral_button_bg = 2131230919;
        public static int aog_point_drawable = 2131230920;
        public static int aog_primary_button_bg = 2131230921;
        public static int aog_progress_drawable = 2131230922;
        public static int aog_progress_status_bg = 2131230923;
        public static int aog_switch_thumb = 2131230924;
        public static int aog_switch_track = 2131230925;
        public static int aog_switch_track_off = 2131230926;
        public static int aog_switch_track_on = 2131230927;
        public static int aog_tab_indicator = 2131230928;

        private drawable() {
        }
    }

    public static final class id {
        public static int FEED = 2131361796;
        public static int LIST = 2131361798;
        public static int aog_dialog_message = 2131361937;
        public static int aog_dialog_ok = 2131361938;
        public static int aog_dialog_title = 2131361939;
        public static int aog_empty_title = 2131361940;
        public static int aog_empty_wrapper = 2131361941;
        public static int aog_status_divider = 2131361942;
        public static int aog_status_footer = 2131361943;
        public static int aog_status_pager = 2131361944;
        public static int aog_status_tab = 2131361945;
        public static int aog_web = 2131361946;
        public static int back = 2131361985;
        public static int bold = 2131362000;
        public static int chip = 2131362065;
        public static int completed = 2131362187;
        public static int cta = 2131362209;
        public static int detail_cta = 2131362240;
        public static int detail_network_error_view = 2131362241;
        public static int detail_scroll_view = 2131362242;
        public static int detail_support = 2131362243;
        public static int detail_title = 2131362244;
        public static int detail_wrapper = 2131362245;
        public static int dialog_message_wrapper = 2131362247;
        public static int divider = 2131362258;
        public static int divider2 = 2131362259;
        public static int end = 2131362283;
        public static int event_description = 2131362291;
        public static int event_expire_date = 2131362292;
        public static int event_group = 2131362293;
        public static int event_title = 2131362295;
        public static int event_wrapper = 2131362296;
        public static int events = 2131362297;
        public static int feed = 2131362356;
        public static int footer = 2131362379;
        public static int icon = 2131362509;
        public static int icon_group = 2131362511;
        public static int icon_label = 2131362512;
        public static int in_progress = 2131362530;
        public static int instructions = 2131362548;
        public static int instructions_title = 2131362549;
        public static int list_network_error_view = 2131362595;
        public static int list_terms = 2131362596;
        public static int loading = 2131362597;
        public static int medium = 2131362814;
        public static int name = 2131362866;
        public static int network_error_message = 2131362884;
        public static int network_error_retry = 2131362885;
        public static int network_error_title = 2131362886;
        public static int normal = 2131362893;
        public static int notice = 2131362895;
        public static int notice_wrapper = 2131362896;
        public static int pager = 2131362920;
        public static int progress = 2131362948;
        public static int progress_group = 2131362953;
        public static int progress_status = 2131362955;
        public static int progress_switch = 2131362956;
        public static int progress_text = 2131362957;
        public static int pub_app_notice = 2131362958;
        public static int recycler = 2131362965;
        public static int reward = 2131362974;
        public static int semiBold = 2131363037;
        public static int sharing_notice = 2131363042;
        public static int slash = 2131363054;
        public static int start = 2131363076;
        public static int status = 2131363085;
        public static int status_network_error_view = 2131363087;
        public static int status_recycler = 2131363088;
        public static int sub_bottom = 2131363094;
        public static int sub_title = 2131363095;
        public static int sub_top = 2131363096;
        public static int support = 2131363101;
        public static int tab = 2131363105;
        public static int terms = 2131363131;
        public static int terms_title = 2131363134;
        public static int thumbnail = 2131363162;
        public static int thumbnail_container = 2131363165;
        public static int title = 2131363169;
        public static int toolbar = 2131363175;
        public static int total = 2131363179;
        public static int unit = 2131363202;
        public static int web_network_error_view = 2131363246;
        public static int web_toolbar = 2131363247;

        private id() {
        }
    }

    public static final class layout {
        public static int aog_activity_detail = 2131558461;
        public static int aog_activity_list_pager = 2131558462;
        public static int aog_activity_status = 2131558463;
        public static int aog_activity_web = 2131558464;
        public static int aog_base_toolbar = 2131558465;
        public static int aog_cta_button_view = 2131558466;
        public static int aog_dialog = 2131558467;
        public static int aog_event_item = 2131558468;
        public static int aog_feed_item = 2131558469;
        public static int aog_fragment_list = 2131558470;
        public static int aog_fragment_status = 2131558471;
        public static int aog_list_empty_item = 2131558472;
        public static int aog_list_item = 2131558473;
        public static int aog_loading_indicator = 2131558474;
        public static int aog_network_error_view = 2131558475;
        public static int aog_progress_empty_item = 2131558476;
        public static int aog_progress_status = 2131558477;
        public static int aog_section_item = 2131558478;

        private layout() {
        }
    }

    public static final class string {
        public static int aog_detail_already_done_error_message = 2131951707;
        public static int aog_detail_cta_button_completed_text = 2131951708;
        public static int aog_detail_cta_button_expired_text = 2131951709;
        public static int aog_detail_cta_button_multi_reward_text = 2131951710;
        public static int aog_detail_cta_button_text = 2131951711;
        public static int aog_detail_default_error_message = 2131951712;
        public static int aog_detail_event_description_1day_or_more_text = 2131951713;
        public static int aog_detail_event_description_1day_text = 2131951714;
        public static int aog_detail_event_description_expired_text = 2131951715;
        public static int aog_detail_event_description_less_than_1day_text = 2131951716;
        public static int aog_detail_event_description_text = 2131951717;
        public static int aog_detail_event_list_title = 2131951718;
        public static int aog_detail_exceed_time_cap_error_message = 2131951719;
        public static int aog_detail_expired_error_message = 2131951720;
        public static int aog_detail_expires_at_text = 2131951721;
        public static int aog_detail_icon_label_text = 2131951722;
        public static int aog_detail_instructions_title = 2131951723;
        public static int aog_detail_landing_error_message = 2131951724;
        public static int aog_detail_not_found_play_store_error_message = 2131951725;
        public static int aog_detail_not_visible_error_message = 2131951726;
        public static int aog_detail_progress_text = 2131951727;
        public static int aog_detail_support_button_text = 2131951728;
        public static int aog_list_empty_text = 2131951729;
        public static int aog_list_in_progress_capital_text = 2131951730;
        public static int aog_list_in_progress_text = 2131951731;
        public static int aog_list_multi_reward_sub_title = 2131951732;
        public static int aog_list_title = 2131951733;
        public static int aog_multi_reward_up_to = 2131951734;
        public static int aog_network_error_message = 2131951735;
        public static int aog_network_error_retry = 2131951736;
        public static int aog_network_error_title = 2131951737;
        public static int aog_ok = 2131951738;
        public static int aog_privacy_policy_title = 2131951739;
        public static int aog_progress_slash = 2131951740;
        public static int aog_status_expired_text_up_to_coin = 2131951741;
        public static int aog_status_footer_text_info = 2131951742;
        public static int aog_status_no_events_completed = 2131951743;
        public static int aog_status_no_events_expired = 2131951744;
        public static int aog_status_no_events_on_progress = 2131951745;
        public static int aog_status_remained_day = 2131951746;
        public static int aog_status_remained_days = 2131951747;
        public static int aog_status_remained_last_day = 2131951748;
        public static int aog_status_title = 2131951749;
        public static int aog_support_title = 2131951750;
        public static int aog_terms_title = 2131951751;

        private string() {
        }
    }

    public static final class style {
        public static int AOGBaseButton = 2132017153;
        public static int AOGBaseIcon = 2132017154;
        public static int AOGNeutralButton = 2132017155;
        public static int AOGPrimaryButton = 2132017156;
        public static int AOGSwitchCompat = 2132017157;
        public static int AOGTabLayout = 2132017158;
        public static int AOGTextBody1 = 2132017159;
        public static int AOGTextBody2 = 2132017160;
        public static int AOGTextBody3 = 2132017161;
        public static int AOGTextBody4 = 2132017162;
        public static int AOGTextCaption = 2132017163;
        public static int AOGTextDisplay1 = 2132017164;
        public static int AOGTextTitle1 = 2132017165;
        public static int AOGTextTitle2 = 2132017166;
        public static int AOGToolbar = 2132017167;
        public static int AOG_Global_AppTheme_Progress = 2132017152;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] AOGBadgeTextView = {R.attr.aogBadgeIcon, R.attr.aogShowBadge};
        public static int AOGBadgeTextView_aogBadgeIcon = 0;
        public static int AOGBadgeTextView_aogShowBadge = 1;
        public static int[] AOGBaseToolbar = {R.attr.aogStatusVisible, R.attr.aogSupportVisible, R.attr.aogTitle};
        public static int AOGBaseToolbar_aogStatusVisible = 0;
        public static int AOGBaseToolbar_aogSupportVisible = 1;
        public static int AOGBaseToolbar_aogTitle = 2;
        public static int[] AOGCtaButton = {R.attr.aogButtonSize};
        public static int AOGCtaButton_aogButtonSize = 0;
        public static int[] AOGProgressStatus = {R.attr.aogCompleted, R.attr.aogInProgressVisible, R.attr.aogTotal};
        public static int AOGProgressStatus_aogCompleted = 0;
        public static int AOGProgressStatus_aogInProgressVisible = 1;
        public static int AOGProgressStatus_aogTotal = 2;
        public static int[] AOGTextView = {R.attr.aogTextStyle};
        public static int AOGTextView_aogTextStyle = 0;

        private styleable() {
        }
    }
}
