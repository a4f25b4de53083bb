package com.obdebex.flatui;

public final class R {

    public static final class anim {
        public static final int anim_loading = 2130968576;
        public static final int fab_press_elevation = 2130968580;
        public static final int progressbar = 2130968586;
        public static final int reverse_anim = 2130968587;
        public static final int rotating = 2130968588;
        public static final int snackbar_hide_animation = 2130968605;
        public static final int snackbar_show_animation = 2130968606;
    }

    public static final class animator {
        public static final int scale_with_alpha = 2131034112;
    }

    public static final class array {
        public static final int blood = 2131296267;
        public static final int blossom = 2131296259;
        public static final int candy = 2131296258;
        public static final int dark = 2131296264;
        public static final int deep = 2131296261;
        public static final int grape = 2131296260;
        public static final int grass = 2131296263;
        public static final int orange = 2131296257;
        public static final int sand = 2131296256;
        public static final int sea = 2131296266;
        public static final int sky = 2131296262;
        public static final int snow = 2131296265;
    }

    public static final class attr {
        public static final int PagerIndicatorStyle = 2130772074;
        public static final int SliderStyle = 2130772073;
        public static final int ToggleButtonBorderWidth = 2130772149;
        public static final int above_wave_color = 2130772043;
        public static final int angle = 2130772135;
        public static final int animate = 2130772154;
        public static final int arrowHeight = 2130772136;
        public static final int arrowLocation = 2130772139;
        public static final int arrowPosition = 2130772137;
        public static final int arrowWidth = 2130772134;
        public static final int autoTextChange = 2130772101;
        public static final int auto_cycle = 2130772048;
        public static final int backgroundColor = 2130772094;
        public static final int backgroundPadding = 2130772086;
        public static final int backgroundRadius = 2130772087;
        public static final int blow_wave_color = 2130772044;
        public static final int borderRadius = 2130772105;
        public static final int border_color = 2130772108;
        public static final int border_width = 2130772107;
        public static final int bottomEdgeSwipeOffset = 2130772033;
        public static final int bubbleColor = 2130772138;
        public static final int calendarHeight = 2130771980;
        public static final int checkBoxTypeface = 2130771992;
        public static final int ci_animator = 2130772039;
        public static final int ci_animator_reverse = 2130772040;
        public static final int ci_drawable = 2130772041;
        public static final int ci_drawable_unselected = 2130772042;
        public static final int ci_height = 2130772037;
        public static final int ci_margin = 2130772038;
        public static final int ci_width = 2130772036;
        public static final int clickToClose = 2130772035;
        public static final int clickable = 2130772019;
        public static final int colorCurrentDay = 2130771968;
        public static final int colorDayName = 2130771974;
        public static final int colorMonthName = 2130771973;
        public static final int colorNormalDay = 2130771972;
        public static final int colorPreviousDay = 2130771971;
        public static final int colorSelectedDayBackground = 2130771969;
        public static final int colorSelectedDayText = 2130771970;
        public static final int currentDaySelected = 2130771982;
        public static final int drag_edge = 2130772029;
        public static final int drawRoundRect = 2130771983;
        public static final int editTextTypeface = 2130771994;
        public static final int enablePreviousDay = 2130771981;
        public static final int fab_colorDisabled = 2130772002;
        public static final int fab_colorNormal = 2130772000;
        public static final int fab_colorPressed = 2130771999;
        public static final int fab_colorRipple = 2130772001;
        public static final int fab_shadow = 2130772003;
        public static final int fab_type = 2130772004;
        public static final int firstMonth = 2130771984;
        public static final int fl_autoFieldStyle = 2130772121;
        public static final int fl_backgroundColor = 2130772123;
        public static final int fl_blockButtonEffectHeight = 2130772119;
        public static final int fl_borderWidth = 2130772115;
        public static final int fl_cornerRadius = 2130772114;
        public static final int fl_customBackgroundColor = 2130772124;
        public static final int fl_dotMargin = 2130772118;
        public static final int fl_fieldStyle = 2130772120;
        public static final int fl_fontExtension = 2130772112;
        public static final int fl_fontFamily = 2130772110;
        public static final int fl_fontWeight = 2130772111;
        public static final int fl_size = 2130772116;
        public static final int fl_space = 2130772125;
        public static final int fl_textAppearance = 2130772113;
        public static final int fl_textColor = 2130772122;
        public static final int fl_theme = 2130772109;
        public static final int fl_touchEffect = 2130772117;
        public static final int hasStickyHeaders = 2130772023;
        public static final int headerColor = 2130772092;
        public static final int headerMonthHeight = 2130771978;
        public static final int iconPadding = 2130772091;
        public static final int iconSize = 2130772090;
        public static final int iconSrc = 2130772089;
        public static final int indicator_visibility = 2130772047;
        public static final int isDrawingListUnderStickyHeader = 2130772024;
        public static final int lastMonth = 2130771985;
        public static final int leftEdgeSwipeOffset = 2130772030;
        public static final int loading_color = 2130772076;
        public static final int loading_width = 2130772075;
        public static final int offBorderColor = 2130772150;
        public static final int offColor = 2130772151;
        public static final int onColor = 2130772152;
        public static final int padding_bottom = 2130772064;
        public static final int padding_left = 2130772061;
        public static final int padding_right = 2130772062;
        public static final int padding_top = 2130772063;
        public static final int pager_animation = 2130772049;
        public static final int pager_animation_span = 2130772050;
        public static final int peng_drawableBottom = 2130772014;
        public static final int peng_drawableBottomHeight = 2130772008;
        public static final int peng_drawableBottomWith = 2130772007;
        public static final int peng_drawableLeft = 2130772016;
        public static final int peng_drawableLeftHeight = 2130772012;
        public static final int peng_drawableLeftWith = 2130772011;
        public static final int peng_drawableRight = 2130772015;
        public static final int peng_drawableRightHeight = 2130772010;
        public static final int peng_drawableRightWith = 2130772009;
        public static final int peng_drawableTop = 2130772013;
        public static final int peng_drawableTopHeight = 2130772006;
        public static final int peng_drawableTopWith = 2130772005;
        public static final int prefTypeface = 2130771990;
        public static final int preferenceGroupTypeface = 2130771993;
        public static final int preference_checked = 2130772132;
        public static final int preference_show_divider = 2130772133;
        public static final int preference_summary = 2130772131;
        public static final int preference_title = 2130772130;
        public static final int progress = 2130772085;
        public static final int progressColor = 2130772093;
        public static final int progressMax = 2130772088;
        public static final int ptr_content = 2130772141;
        public static final int ptr_duration_to_close = 2130772144;
        public static final int ptr_duration_to_close_header = 2130772145;
        public static final int ptr_header = 2130772140;
        public static final int ptr_keep_header_when_refresh = 2130772147;
        public static final int ptr_pull_to_fresh = 2130772146;
        public static final int ptr_ratio_of_header_height_to_refresh = 2130772143;
        public static final int ptr_resistance = 2130772142;
        public static final int ptr_rotate_ani_time = 2130772148;
        public static final int refreshColor = 2130771988;
        public static final int refreshColors = 2130771987;
        public static final int refreshType = 2130771986;
        public static final int rightEdgeSwipeOffset = 2130772031;
        public static final int sc_border_width = 2130772026;
        public static final int sc_checked_text_color = 2130772028;
        public static final int sc_corner_radius = 2130772025;
        public static final int sc_tint_color = 2130772027;
        public static final int scrollable_closeUpAnimationMillis = 2130772083;
        public static final int scrollable_closeUpAnimatorInterpolator = 2130772084;
        public static final int scrollable_considerIdleMillis = 2130772080;
        public static final int scrollable_defaultCloseUp = 2130772081;
        public static final int scrollable_friction = 2130772082;
        public static final int scrollable_maxScroll = 2130772078;
        public static final int scrollable_scrollerFlywheel = 2130772079;
        public static final int secondaryProgress = 2130772102;
        public static final int secondaryProgressColor = 2130772103;
        public static final int selectedDayRadius = 2130771979;
        public static final int selected_color = 2130772053;
        public static final int selected_drawable = 2130772055;
        public static final int selected_height = 2130772058;
        public static final int selected_padding_bottom = 2130772068;
        public static final int selected_padding_left = 2130772065;
        public static final int selected_padding_right = 2130772066;
        public static final int selected_padding_top = 2130772067;
        public static final int selected_width = 2130772057;
        public static final int shadow_position = 2130772077;
        public static final int show_mode = 2130772034;
        public static final int silder_shape = 2130772052;
        public static final int space = 2130772021;
        public static final int spotColor = 2130772153;
        public static final int starDst = 2130772018;
        public static final int starNumber = 2130772022;
        public static final int starSrc = 2130772017;
        public static final int step = 2130772020;
        public static final int swipyRirection = 2130772104;
        public static final int switchPrefTypeface = 2130771991;
        public static final int tb_anim_duration = 2130771996;
        public static final int tb_button_gravity = 2130771997;
        public static final int tb_color = 2130771995;
        public static final int tb_container_gravity = 2130771998;
        public static final int textProgress = 2130772096;
        public static final int textProgressColor = 2130772095;
        public static final int textProgressPadding = 2130772100;
        public static final int textProgressSize = 2130772098;
        public static final int textProgressUnit = 2130772097;
        public static final int textProgressWidth = 2130772099;
        public static final int textSizeDay = 2130771975;
        public static final int textSizeDayName = 2130771977;
        public static final int textSizeMonth = 2130771976;
        public static final int topEdgeSwipeOffset = 2130772032;
        public static final int type = 2130772106;
        public static final int typeFace = 2130771989;
        public static final int unselected_color = 2130772054;
        public static final int unselected_drawable = 2130772056;
        public static final int unselected_height = 2130772060;
        public static final int unselected_padding_bottom = 2130772072;
        public static final int unselected_padding_left = 2130772069;
        public static final int unselected_padding_right = 2130772070;
        public static final int unselected_padding_top = 2130772071;
        public static final int unselected_width = 2130772059;
        public static final int visibility = 2130772051;
        public static final int waveViewStyle = 2130772046;
        public static final int wavewiew_progress = 2130772045;
        public static final int widget_animColor = 2130772126;
        public static final int widget_bg = 2130772127;
        public static final int widget_delayclick = 2130772128;
        public static final int widget_type = 2130772129;
    }

    public static final class color {
        public static final int alert = 2131230723;
        public static final int blood_dark = 2131230777;
        public static final int blood_darker = 2131230776;
        public static final int blood_light = 2131230779;
        public static final int blood_primary = 2131230778;
        public static final int blossom_dark = 2131230745;
        public static final int blossom_darker = 2131230744;
        public static final int blossom_light = 2131230747;
        public static final int blossom_primary = 2131230746;
        public static final int candy_dark = 2131230741;
        public static final int candy_darker = 2131230740;
        public static final int candy_light = 2131230743;
        public static final int candy_primary = 2131230742;
        public static final int color_anim_black = 2131230786;
        public static final int color_anim_lick_header = 2131230783;
        public static final int color_anim_white = 2131230787;
        public static final int color_black54 = 2131230785;
        public static final int color_black87 = 2131230784;
        public static final int confirm = 2131230724;
        public static final int current_day_background = 2131230730;
        public static final int custom = 2131230722;
        public static final int dark_dark = 2131230765;
        public static final int dark_darker = 2131230764;
        public static final int dark_light = 2131230767;
        public static final int dark_primary = 2131230766;
        public static final int deep_dark = 2131230753;
        public static final int deep_darker = 2131230752;
        public static final int deep_light = 2131230755;
        public static final int deep_primary = 2131230754;
        public static final int grape_dark = 2131230749;
        public static final int grape_darker = 2131230748;
        public static final int grape_light = 2131230751;
        public static final int grape_primary = 2131230750;
        public static final int grass_dark = 2131230761;
        public static final int grass_darker = 2131230760;
        public static final int grass_light = 2131230763;
        public static final int grass_primary = 2131230762;
        public static final int headbar_bg = 2131230782;
        public static final int info = 2131230725;
        public static final int list_diver_bg = 2131230788;
        public static final int month_day_label_text = 2131230729;
        public static final int normal_day = 2131230726;
        public static final int normal_month = 2131230731;
        public static final int orange_dark = 2131230737;
        public static final int orange_darker = 2131230736;
        public static final int orange_light = 2131230739;
        public static final int orange_primary = 2131230738;
        public static final int preference_summary_text_disable = 2131230791;
        public static final int preference_summary_text_normal = 2131230792;
        public static final int preference_title_text_disable = 2131230789;
        public static final int preference_title_text_normal = 2131230790;
        public static final int radio_button_selected_color = 2131230720;
        public static final int radio_button_unselected_color = 2131230721;
        public static final int root_bg = 2131230781;
        public static final int sand_dark = 2131230733;
        public static final int sand_darker = 2131230732;
        public static final int sand_light = 2131230735;
        public static final int sand_primary = 2131230734;
        public static final int sea_dark = 2131230773;
        public static final int sea_darker = 2131230772;
        public static final int sea_light = 2131230775;
        public static final int sea_primary = 2131230774;
        public static final int selected_day_background = 2131230727;
        public static final int selected_day_text = 2131230728;
        public static final int selecter_preference_summary = 2131230937;
        public static final int selecter_settings_item_text = 2131230938;
        public static final int sky_dark = 2131230757;
        public static final int sky_darker = 2131230756;
        public static final int sky_light = 2131230759;
        public static final int sky_primary = 2131230758;
        public static final int snow_dark = 2131230769;
        public static final int snow_darker = 2131230768;
        public static final int snow_light = 2131230771;
        public static final int snow_primary = 2131230770;
        public static final int statusbar_bg = 2131230780;
    }

    public static final class dimen {
        public static final int calendar_height = 2131427345;
        public static final int elevation = 2131427332;
        public static final int event_dots_radius = 2131427344;
        public static final int fab_elevation_lollipop = 2131427337;
        public static final int fab_press_translation_z = 2131427338;
        public static final int fab_scroll_threshold = 2131427336;
        public static final int fab_shadow_size = 2131427335;
        public static final int fab_size_mini = 2131427334;
        public static final int fab_size_normal = 2131427333;
        public static final int header_month_height = 2131427342;
        public static final int headerbar_height = 2131427347;
        public static final int month_info_text_size = 2131427346;
        public static final int preference_item_minheight = 2131427348;
        public static final int preference_title_textsize = 2131427349;
        public static final int radio_button_conner_radius = 2131427328;
        public static final int radio_button_stroke_border = 2131427329;
        public static final int selected_day_radius = 2131427343;
        public static final int tb_button_margin = 2131427331;
        public static final int text_size_day = 2131427339;
        public static final int text_size_day_name = 2131427341;
        public static final int text_size_month = 2131427340;
        public static final int toolbar_height = 2131427330;
    }

    public static final class drawable {
        public static final int aaa = 2130838444;
        public static final int background_progress = 2130837531;
        public static final int bbb = 2130838445;
        public static final int btn_shap_bg = 2130837577;
        public static final int button_text_color = 2130837599;
        public static final int default_avatar = 2130837647;
        public static final int grey_star = 2130837672;
        public static final int ic_launcher = 2130837682;
        public static final int icon_dialog_close = 2130837718;
        public static final int icon_dialog_list_checked = 2130837719;
        public static final int index_default = 2130837774;
        public static final int index_default_pre = 2130837775;
        public static final int indicator_corner_bg = 2130837776;
        public static final int load_failed = 2130837869;
        public static final int load_succeed = 2130837870;
        public static final int loading = 2130837871;
        public static final int loading01 = 2130837872;
        public static final int loading02 = 2130837873;
        public static final int loading03 = 2130837874;
        public static final int loading04 = 2130837875;
        public static final int loading05 = 2130837876;
        public static final int material_dialog_bg = 2130837902;
        public static final int material_selector_dialog_list_checkbox = 2130837903;
        public static final int my_loading_01 = 2130837911;
        public static final int ptr_rotate_arrow = 2130837936;
        public static final int pull_icon_big = 2130837937;
        public static final int pullup_icon_big = 2130837938;
        public static final int radio_checked = 2130837939;
        public static final int radio_unchecked = 2130837940;
        public static final int refresh_failed = 2130837950;
        public static final int refresh_succeed = 2130837951;
        public static final int refreshing = 2130837952;
        public static final int round_corner_progress_icon = 2130837955;
        public static final int s_dialog_heand = 2130838024;
        public static final int s_dialog_top_icon = 2130838025;
        public static final int s_roat_load_img = 2130838175;
        public static final int s_stock_close_icon = 2130838198;
        public static final int sel_btn_success = 2130838241;
        public static final int simplehud_bg = 2130838333;
        public static final int simplehud_spinner = 2130838334;
        public static final int transparent = 2130838443;
        public static final int welcome = 2130838432;
        public static final int white_radius = 2130838434;
        public static final int yellow_star = 2130838440;
    }

    public static final class id {
        public static final int Accordion = 2131689502;
        public static final int Background2Foreground = 2131689503;
        public static final int CubeIn = 2131689504;
        public static final int Default = 2131689505;
        public static final int DepthPage = 2131689506;
        public static final int Fade = 2131689507;
        public static final int FlipHorizontal = 2131689508;
        public static final int FlipPage = 2131689509;
        public static final int Foreground2Background = 2131689510;
        public static final int RotateDown = 2131689511;
        public static final int RotateUp = 2131689512;
        public static final int Stack = 2131689513;
        public static final int Tablet = 2131689514;
        public static final int ZoomIn = 2131689515;
        public static final int ZoomOut = 2131689516;
        public static final int ZoomOutSlide = 2131689517;
        public static final int alertTitle = 2131690266;
        public static final int april = 2131689472;
        public static final int august = 2131689473;
        public static final int bot_reflash_view = 2131690306;
        public static final int bot_text = 2131690305;
        public static final int both = 2131689520;
        public static final int bottom = 2131689494;
        public static final int box = 2131689531;
        public static final int btnPositive = 2131690255;
        public static final int button = 2131689793;
        public static final int button1 = 2131690273;
        public static final int button2 = 2131690271;
        public static final int buttonPanel = 2131690270;
        public static final int buttonflat = 2131690775;
        public static final int center = 2131689489;
        public static final int circle = 2131689521;
        public static final int circles = 2131689484;
        public static final int close = 2131689702;
        public static final int container = 2131689985;
        public static final int custom = 2131690269;
        public static final int daimajia_indicator_wrapper = 2131690049;
        public static final int daimajia_slider_image = 2131690316;
        public static final int daimajia_slider_viewpager = 2131690767;
        public static final int december = 2131689474;
        public static final int default_bottom_left_indicator = 2131690770;
        public static final int default_bottom_right_indicator = 2131690769;
        public static final int default_center_bottom_indicator = 2131690768;
        public static final int default_center_top_indicator = 2131690771;
        public static final int default_center_top_left_indicator = 2131690773;
        public static final int default_center_top_right_indicator = 2131690772;
        public static final int description = 2131690004;
        public static final int description_layout = 2131690317;
        public static final int dialog_listview = 2131690274;
        public static final int dialog_listview_adapter_checkbox = 2131690276;
        public static final int dialog_listview_adapter_content = 2131690275;
        public static final int end = 2131689490;
        public static final int february = 2131689475;
        public static final int fl_box = 2131689528;
        public static final int fl_dark = 2131689523;
        public static final int fl_darker = 2131689534;
        public static final int fl_ease = 2131689526;
        public static final int fl_flat = 2131689529;
        public static final int fl_light = 2131689524;
        public static final int fl_main = 2131689535;
        public static final int fl_none = 2131689525;
        public static final int fl_ripple = 2131689527;
        public static final int fl_transparent = 2131689530;
        public static final int flat = 2131689532;
        public static final int frame = 2131690300;
        public static final int head_view = 2131690307;
        public static final int hold_view = 2131690820;
        public static final int icon = 2131690093;
        public static final int image_indicator = 2131690801;
        public static final int invisible = 2131689500;
        public static final int january = 2131689476;
        public static final int july = 2131689477;
        public static final int june = 2131689478;
        public static final int lay_down = 2131689498;
        public static final int layout_viewager_content = 2131690799;
        public static final int layout_viewpager_indicator = 2131690800;
        public static final int left = 2131689495;
        public static final int llBtnGroup = 2131690254;
        public static final int llTopGroup = 2131690251;
        public static final int loading = 2131689989;
        public static final int loading_bar = 2131690123;
        public static final int loadmore_view = 2131690304;
        public static final int logoIv = 2131690250;
        public static final int march = 2131689479;
        public static final int material = 2131689485;
        public static final int may = 2131689480;
        public static final int message = 2131690247;
        public static final int mini = 2131689492;
        public static final int normal = 2131689493;
        public static final int notitle_space = 2131690267;
        public static final int november = 2131689481;
        public static final int october = 2131689482;
        public static final int oval = 2131689518;
        public static final int parentPanel = 2131690263;
        public static final int preference_checkbox = 2131690297;
        public static final int preference_divider = 2131690293;
        public static final int preference_summary = 2131690296;
        public static final int preference_title = 2131690295;
        public static final int ptr_classic_header_rotate_view = 2131689956;
        public static final int ptr_classic_header_rotate_view_header_last_update = 2131689955;
        public static final int ptr_classic_header_rotate_view_header_text = 2131689953;
        public static final int ptr_classic_header_rotate_view_header_title = 2131689954;
        public static final int ptr_classic_header_rotate_view_progressbar = 2131689957;
        public static final int pull_out = 2131689499;
        public static final int rect = 2131689519;
        public static final int recyclerviewlayout_default = 2131690819;
        public static final int right = 2131689496;
        public static final int ring = 2131689486;
        public static final int round = 2131689522;
        public static final int round_corner_progress_background = 2131690318;
        public static final int round_corner_progress_header = 2131690321;
        public static final int round_corner_progress_icon = 2131690322;
        public static final int round_corner_progress_progress = 2131690320;
        public static final int round_corner_progress_secondary_progress = 2131690319;
        public static final int round_corner_progress_text = 2131690323;
        public static final int rqh__container = 2131690302;
        public static final int rqh__content_top_margin = 2131690303;
        public static final int rqh__scroll_view = 2131690301;
        public static final int scrollView = 2131690268;
        public static final int september = 2131689483;
        public static final int shape_bacground = 2131690839;
        public static final int simplehud_image = 2131690766;
        public static final int simplehud_message = 2131690762;
        public static final int smartisan = 2131689487;
        public static final int snackbar = 2131690774;
        public static final int start = 2131689491;
        public static final int text = 2131689952;
        public static final int title_layout = 2131690294;
        public static final int title_template = 2131690265;
        public static final int top = 2131689497;
        public static final int topPanel = 2131690264;
        public static final int top_reflash_view = 2131690309;
        public static final int top_text = 2131690308;
        public static final int transparent = 2131689533;
        public static final int tvContent = 2131690253;
        public static final int tvTitle = 2131690252;
        public static final int view2 = 2131690272;
        public static final int viewPager = 2131690645;
        public static final int visible = 2131689501;
        public static final int water_drop = 2131689488;
    }

    public static final class layout {
        public static final int app_msg = 2130903112;
        public static final int cube_ptr_classic_default_header = 2130903115;
        public static final int cube_ptr_simple_loading = 2130903116;
        public static final int fab_toolbar = 2130903131;
        public static final int indicator_layout = 2130903145;
        public static final int layout_promptdialog = 2130903223;
        public static final int loading_view = 2130903228;
        public static final int material_alert_dialog = 2130903229;
        public static final int material_dialog_listview = 2130903230;
        public static final int material_dialog_listview_adapter = 2130903231;
        public static final int preference_checkbox = 2130903236;
        public static final int preference_normal = 2130903237;
        public static final int qrh__listview_container = 2130903239;
        public static final int qrh__scrollview_container = 2130903240;
        public static final int reflash_foalt_view = 2130903241;
        public static final int reflash_foalt_view_theme_withe = 2130903242;
        public static final int reflash_head_view = 2130903243;
        public static final int reflash_head_view_theme_withe = 2130903244;
        public static final int render_type_default = 2130903246;
        public static final int render_type_text = 2130903247;
        public static final int round_corner_layout = 2130903248;
        public static final int round_corner_with_icon_layout = 2130903249;
        public static final int round_corner_with_text_layout = 2130903250;
        public static final int simplehud = 2130903473;
        public static final int slider_layout = 2130903474;
        public static final int snackbar = 2130903475;
        public static final int tab_text_view = 2130903477;
        public static final int view_banner = 2130903482;
        public static final int view_cycle_viewpager_contet = 2130903485;
        public static final int view_cycle_viewpager_indicator = 2130903486;
        public static final int view_recyclerviewlayout_default = 2130903500;
    }

    public static final class string {
        public static final int app_name = 2131361801;
        public static final int cube_ptr_hours_ago = 2131361800;
        public static final int cube_ptr_last_update = 2131361797;
        public static final int cube_ptr_minutes_ago = 2131361799;
        public static final int cube_ptr_pull_down = 2131361792;
        public static final int cube_ptr_pull_down_to_refresh = 2131361793;
        public static final int cube_ptr_refresh_complete = 2131361796;
        public static final int cube_ptr_refreshing = 2131361795;
        public static final int cube_ptr_release_to_refresh = 2131361794;
        public static final int cube_ptr_seconds_ago = 2131361798;
        public static final int load_fail = 2131361811;
        public static final int load_succeed = 2131361810;
        public static final int loading = 2131361809;
        public static final int pull_to_refresh = 2131361802;
        public static final int pullup_to_load = 2131361807;
        public static final int refresh_fail = 2131361806;
        public static final int refresh_succeed = 2131361805;
        public static final int refreshing = 2131361804;
        public static final int release_to_load = 2131361808;
        public static final int release_to_refresh = 2131361803;
        public static final int sans_serif = 2131361812;
    }

    public static final class style {
        public static final int AndroidImageSlider_Attractive_Rect_Blue = 2131492870;
        public static final int AndroidImageSlider_Corner_Oval_Orange = 2131492869;
        public static final int AndroidImageSlider_Magnifier_Oval_Black = 2131492871;
        public static final int AppBaseTheme = 2131492864;
        public static final int AppTheme = 2131492865;
        public static final int RadioButton = 2131492867;
        public static final int SimpleHUD = 2131492868;
        public static final int color_dialog = 2131492866;
        public static final int myProgressBarStyleLarge = 2131492872;
    }

    public static final class styleable {
        public static final int[] BubbleView = {R.attr.arrowWidth, R.attr.angle, R.attr.arrowHeight, R.attr.arrowPosition,
                R.attr.bubbleColor, R.attr.arrowLocation};
        public static final int BubbleView_angle = 1;
        public static final int BubbleView_arrowHeight = 2;
        public static final int BubbleView_arrowLocation = 5;
        public static final int BubbleView_arrowPosition = 3;
        public static final int BubbleView_arrowWidth = 0;
        public static final int BubbleView_bubbleColor = 4;
        public static final int[] CircleImageView = {R.attr.border_width, R.attr.border_color};
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;

        public static final int[] CircleIndicator = {R.attr.ci_width, R.attr.ci_height, R.attr.ci_margin,
                R.attr.ci_animator, R.attr.ci_animator_reverse, R.attr.ci_drawable, R.attr.ci_drawable_unselected};
        public static final int CircleIndicator_ci_animator = 3;
        public static final int CircleIndicator_ci_animator_reverse = 4;
        public static final int CircleIndicator_ci_drawable = 5;
        public static final int CircleIndicator_ci_drawable_unselected = 6;
        public static final int CircleIndicator_ci_height = 1;
        public static final int CircleIndicator_ci_margin = 2;
        public static final int CircleIndicator_ci_width = 0;
        public static final int DayPickerView_calendarHeight = 12;
        public static final int DayPickerView_colorCurrentDay = 0;
        public static final int DayPickerView_colorDayName = 6;
        public static final int DayPickerView_colorMonthName = 5;
        public static final int DayPickerView_colorNormalDay = 4;
        public static final int DayPickerView_colorPreviousDay = 3;
        public static final int DayPickerView_colorSelectedDayBackground = 1;
        public static final int DayPickerView_colorSelectedDayText = 2;
        public static final int DayPickerView_currentDaySelected = 14;
        public static final int DayPickerView_drawRoundRect = 15;
        public static final int DayPickerView_enablePreviousDay = 13;
        public static final int DayPickerView_firstMonth = 16;
        public static final int DayPickerView_headerMonthHeight = 10;
        public static final int DayPickerView_lastMonth = 17;
        public static final int DayPickerView_selectedDayRadius = 11;
        public static final int DayPickerView_textSizeDay = 7;
        public static final int DayPickerView_textSizeDayName = 9;
        public static final int DayPickerView_textSizeMonth = 8;

        public static final int[] DayPickerView = {R.attr.colorCurrentDay, R.attr.colorSelectedDayBackground,
                R.attr.colorSelectedDayText, R.attr.colorPreviousDay, R.attr.colorNormalDay, R.attr.colorMonthName,
                R.attr.colorDayName, R.attr.textSizeDay, R.attr.textSizeMonth, R.attr.textSizeDayName,
                R.attr.headerMonthHeight, R.attr.selectedDayRadius, R.attr.calendarHeight, R.attr.enablePreviousDay,
                R.attr.currentDaySelected, R.attr.drawRoundRect, R.attr.firstMonth, R.attr.lastMonth};

        public static final int[] FabToolbar = {R.attr.tb_color, R.attr.tb_anim_duration, R.attr.tb_button_gravity,
                R.attr.tb_container_gravity};
        public static final int FabToolbar_tb_anim_duration = 1;
        public static final int FabToolbar_tb_button_gravity = 2;
        public static final int FabToolbar_tb_color = 0;
        public static final int FabToolbar_tb_container_gravity = 3;
        public static final int FloatingActionButton_fab_colorDisabled = 3;
        public static final int FloatingActionButton_fab_colorNormal = 1;
        public static final int FloatingActionButton_fab_colorPressed = 0;
        public static final int FloatingActionButton_fab_colorRipple = 2;
        public static final int FloatingActionButton_fab_shadow = 4;
        public static final int FloatingActionButton_fab_type = 5;

        public static final int[] FloatingActionButton = {R.attr.fab_colorPressed, R.attr.fab_colorNormal,
                R.attr.fab_colorRipple, R.attr.fab_colorDisabled, R.attr.fab_shadow, R.attr.fab_type};
        public static final int LButtonStyle_widget_animColor = 0;
        public static final int LButtonStyle_widget_bg = 1;
        public static final int LButtonStyle_widget_delayclick = 2;
        public static final int LButtonStyle_widget_type = 3;

        public static final int[] LButtonStyle = {R.attr.widget_animColor, R.attr.widget_bg, R.attr.widget_delayclick,
                R.attr.widget_type};
        public static final int[] MagicCheckBoxPreference = {R.attr.checkBoxTypeface};
        public static final int MagicCheckBoxPreference_checkBoxTypeface = 0;
        public static final int[] MagicEditTextPreference = {R.attr.editTextTypeface};
        public static final int MagicEditTextPreference_editTextTypeface = 0;
        public static final int[] MagicFont = {R.attr.typeFace};
        public static final int MagicFont_typeFace = 0;
        public static final int[] MagicPreference = {R.attr.prefTypeface};
        public static final int[] MagicPreferenceGroup = {R.attr.preferenceGroupTypeface};
        public static final int MagicPreferenceGroup_preferenceGroupTypeface = 0;
        public static final int MagicPreference_prefTypeface = 0;
        public static final int[] MagicSwitchPreference = {R.attr.switchPrefTypeface};
        public static final int MagicSwitchPreference_switchPrefTypeface = 0;
        public static final int[] PagerIndicator = {R.attr.visibility, R.attr.silder_shape, R.attr.selected_color,
                R.attr.unselected_color, R.attr.selected_drawable, R.attr.unselected_drawable, R.attr.selected_width,
                R.attr.selected_height, R.attr.unselected_width, R.attr.unselected_height, R.attr.padding_left,
                R.attr.padding_right, R.attr.padding_top, R.attr.padding_bottom, R.attr.selected_padding_left,
                R.attr.selected_padding_right, R.attr.selected_padding_top, R.attr.selected_padding_bottom,
                R.attr.unselected_padding_left, R.attr.unselected_padding_right, R.attr.unselected_padding_top,
                R.attr.unselected_padding_bottom};
        public static final int PagerIndicator_padding_bottom = 13;
        public static final int PagerIndicator_padding_left = 10;
        public static final int PagerIndicator_padding_right = 11;
        public static final int PagerIndicator_padding_top = 12;
        public static final int PagerIndicator_selected_color = 2;
        public static final int PagerIndicator_selected_drawable = 4;
        public static final int PagerIndicator_selected_height = 7;
        public static final int PagerIndicator_selected_padding_bottom = 17;
        public static final int PagerIndicator_selected_padding_left = 14;
        public static final int PagerIndicator_selected_padding_right = 15;
        public static final int PagerIndicator_selected_padding_top = 16;
        public static final int PagerIndicator_selected_width = 6;
        public static final int PagerIndicator_silder_shape = 1;
        public static final int PagerIndicator_unselected_color = 3;
        public static final int PagerIndicator_unselected_drawable = 5;
        public static final int PagerIndicator_unselected_height = 9;
        public static final int PagerIndicator_unselected_padding_bottom = 21;
        public static final int PagerIndicator_unselected_padding_left = 18;
        public static final int PagerIndicator_unselected_padding_right = 19;
        public static final int PagerIndicator_unselected_padding_top = 20;
        public static final int PagerIndicator_unselected_width = 8;
        public static final int PagerIndicator_visibility = 0;
        public static final int[] PengRadioButton = {R.attr.peng_drawableTopWith, R.attr.peng_drawableTopHeight,
                R.attr.peng_drawableBottomWith, R.attr.peng_drawableBottomHeight, R.attr.peng_drawableRightWith,
                R.attr.peng_drawableRightHeight, R.attr.peng_drawableLeftWith, R.attr.peng_drawableLeftHeight,
                R.attr.peng_drawableTop, R.attr.peng_drawableBottom, R.attr.peng_drawableRight, R.attr.peng_drawableLeft};
        public static final int PengRadioButton_peng_drawableBottom = 9;
        public static final int PengRadioButton_peng_drawableBottomHeight = 3;
        public static final int PengRadioButton_peng_drawableBottomWith = 2;
        public static final int PengRadioButton_peng_drawableLeft = 11;
        public static final int PengRadioButton_peng_drawableLeftHeight = 7;
        public static final int PengRadioButton_peng_drawableLeftWith = 6;
        public static final int PengRadioButton_peng_drawableRight = 10;
        public static final int PengRadioButton_peng_drawableRightHeight = 5;
        public static final int PengRadioButton_peng_drawableRightWith = 4;
        public static final int PengRadioButton_peng_drawableTop = 8;
        public static final int PengRadioButton_peng_drawableTopHeight = 1;
        public static final int PengRadioButton_peng_drawableTopWith = 0;
        public static final int PreferenceStyle_preference_checked = 2;
        public static final int PreferenceStyle_preference_show_divider = 3;
        public static final int PreferenceStyle_preference_summary = 1;
        public static final int PreferenceStyle_preference_title = 0;
        public static final int[] PreferenceStyle = {R.attr.preference_title, R.attr.preference_summary, R.attr
                .preference_checked, R.attr.preference_show_divider};
        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
        public static final int[] PtrClassicHeader = {R.attr.ptr_rotate_ani_time};
        public static final int PtrFrameLayout_ptr_content = 1;
        public static final int PtrFrameLayout_ptr_duration_to_close = 4;
        public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;
        public static final int PtrFrameLayout_ptr_header = 0;
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;
        public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;
        public static final int PtrFrameLayout_ptr_resistance = 2;
        public static final int[] PtrFrameLayout = {R.attr.ptr_header, R.attr.ptr_content, R.attr
                .ptr_resistance, R.attr.ptr_ratio_of_header_height_to_refresh, R.attr.ptr_duration_to_close, R.attr
                .ptr_duration_to_close_header, R.attr.ptr_pull_to_fresh, R.attr.ptr_keep_header_when_refresh};
        public static final int RatingBar_clickable = 2;
        public static final int RatingBar_space = 4;
        public static final int RatingBar_starDst = 1;
        public static final int RatingBar_starNumber = 5;
        public static final int RatingBar_starSrc = 0;
        public static final int RatingBar_step = 3;

        public static final int[] RatingBar = {R.attr.starSrc, R.attr.starDst, R.attr.clickable, R.attr.step,
                R.attr.space, R.attr.starNumber};
        public static final int RotateLoading_loading_color = 1;
        public static final int RotateLoading_loading_width = 0;
        public static final int RotateLoading_shadow_position = 2;

        public static final int[] RotateLoading = {R.attr.loading_width, R.attr.loading_color, R.attr.shadow_position};
        public static final int RoundCornerProgress_autoTextChange = 16;
        public static final int RoundCornerProgress_backgroundColor = 9;
        public static final int RoundCornerProgress_backgroundPadding = 1;
        public static final int RoundCornerProgress_backgroundRadius = 2;
        public static final int RoundCornerProgress_headerColor = 7;
        public static final int RoundCornerProgress_iconPadding = 6;
        public static final int RoundCornerProgress_iconSize = 5;
        public static final int RoundCornerProgress_iconSrc = 4;
        public static final int RoundCornerProgress_progress = 0;
        public static final int RoundCornerProgress_progressColor = 8;
        public static final int RoundCornerProgress_progressMax = 3;
        public static final int RoundCornerProgress_secondaryProgress = 17;
        public static final int RoundCornerProgress_secondaryProgressColor = 18;
        public static final int RoundCornerProgress_textProgress = 11;
        public static final int RoundCornerProgress_textProgressColor = 10;
        public static final int RoundCornerProgress_textProgressPadding = 15;
        public static final int RoundCornerProgress_textProgressSize = 13;
        public static final int RoundCornerProgress_textProgressUnit = 12;
        public static final int RoundCornerProgress_textProgressWidth = 14;

        public static final int[] RoundCornerProgress = {R.attr.progress, R.attr.backgroundPadding, R.attr
                .backgroundRadius, R.attr.progressMax, R.attr.iconSrc, R.attr.iconSize, R.attr.iconPadding, R.attr
                .headerColor, R.attr.progressColor, R.attr.backgroundColor, R.attr.textProgressColor, R.attr
                .textProgress, R.attr.textProgressUnit, R.attr.textProgressSize, R.attr.textProgressWidth, R.attr
                .textProgressPadding, R.attr.autoTextChange, R.attr.secondaryProgress, R.attr
                .secondaryProgressColor};
        public static final int RoundImageViewByXfermode_borderRadius = 0;
        public static final int RoundImageView_borderRadius = 0;
        public static final int RoundImageView_type = 1;
        public static final int RoundImageViewByXfermode_type = 1;

        public static final int[] RoundImageViewByXfermode = {R.attr.borderRadius, R.attr.type};

        public static final int[] RoundImageView = {R.attr.borderRadius, R.attr.type};
        public static final int ScrollableLayout_scrollable_closeUpAnimationMillis = 5;
        public static final int ScrollableLayout_scrollable_closeUpAnimatorInterpolator = 6;
        public static final int ScrollableLayout_scrollable_considerIdleMillis = 2;
        public static final int ScrollableLayout_scrollable_defaultCloseUp = 3;
        public static final int ScrollableLayout_scrollable_friction = 4;
        public static final int ScrollableLayout_scrollable_maxScroll = 0;
        public static final int ScrollableLayout_scrollable_scrollerFlywheel = 1;

        public static final int[] ScrollableLayout = {R.attr.scrollable_maxScroll, R.attr
                .scrollable_scrollerFlywheel, R.attr.scrollable_considerIdleMillis, R.attr.scrollable_defaultCloseUp,
                R.attr.scrollable_friction, R.attr.scrollable_closeUpAnimationMillis, R.attr
                .scrollable_closeUpAnimatorInterpolator};
        public static final int SegmentedGroup_sc_border_width = 1;
        public static final int SegmentedGroup_sc_checked_text_color = 3;
        public static final int SegmentedGroup_sc_corner_radius = 0;
        public static final int SegmentedGroup_sc_tint_color = 2;

        public static final int[] SegmentedGroup = {R.attr.sc_corner_radius, R.attr.sc_border_width, R.attr
                .sc_tint_color, R.attr.sc_checked_text_color};
        public static final int SliderLayout_auto_cycle = 1;
        public static final int SliderLayout_indicator_visibility = 0;
        public static final int SliderLayout_pager_animation = 2;
        public static final int SliderLayout_pager_animation_span = 3;

        public static final int[] SliderLayout = {R.attr.indicator_visibility, R.attr.auto_cycle, R.attr
                .pager_animation, R.attr.pager_animation_span};
        public static final int StickyListHeadersListView_android_cacheColorHint = 13;
        public static final int StickyListHeadersListView_android_choiceMode = 16;
        public static final int StickyListHeadersListView_android_clipToPadding = 8;
        public static final int StickyListHeadersListView_android_divider = 14;
        public static final int StickyListHeadersListView_android_dividerHeight = 15;
        public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;
        public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;
        public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 19;
        public static final int StickyListHeadersListView_android_fastScrollEnabled = 17;
        public static final int StickyListHeadersListView_android_listSelector = 9;
        public static final int StickyListHeadersListView_android_overScrollMode = 18;
        public static final int StickyListHeadersListView_android_padding = 1;
        public static final int StickyListHeadersListView_android_paddingBottom = 5;
        public static final int StickyListHeadersListView_android_paddingLeft = 2;
        public static final int StickyListHeadersListView_android_paddingRight = 4;
        public static final int StickyListHeadersListView_android_paddingTop = 3;
        public static final int StickyListHeadersListView_android_requiresFadingEdge = 20;
        public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
        public static final int StickyListHeadersListView_android_scrollbars = 6;
        public static final int StickyListHeadersListView_android_scrollingCache = 11;
        public static final int StickyListHeadersListView_android_transcriptMode = 12;
        public static final int StickyListHeadersListView_hasStickyHeaders = 21;
        public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 22;

        public static final int[] StickyListHeadersListView = {16842879, 16842965, 16842966, 16842967, 16842968,
                16842969, 16842974, 16842976, 16842987, 16843003, 16843004, 16843006, 16843008, 16843009, 16843049,
                16843050, 16843051, 16843302, 16843457, 16843573, 16843685, R.attr.hasStickyHeaders, R.attr
                .isDrawingListUnderStickyHeader};
        public static final int SwipeLayout_bottomEdgeSwipeOffset = 4;
        public static final int SwipeLayout_clickToClose = 6;
        public static final int SwipeLayout_drag_edge = 0;
        public static final int SwipeLayout_leftEdgeSwipeOffset = 1;
        public static final int SwipeLayout_rightEdgeSwipeOffset = 2;
        public static final int SwipeLayout_show_mode = 5;
        public static final int SwipeLayout_topEdgeSwipeOffset = 3;
        public static final int[] SwipeLayout = {R.attr.drag_edge, R.attr.leftEdgeSwipeOffset, R.attr
                .rightEdgeSwipeOffset, R.attr.topEdgeSwipeOffset, R.attr.bottomEdgeSwipeOffset, R.attr.show_mode, R
                .attr.clickToClose};
        public static final int SwipyRefreshLayout_swipyRirection = 0;

        public static final int[] SwipyRefreshLayout = {R.attr.swipyRirection};

        public static final int[] Themes = {R.attr.SliderStyle, R.attr.PagerIndicatorStyle};
        public static final int Themes_PagerIndicatorStyle = 1;
        public static final int Themes_SliderStyle = 0;
        public static final int ToggleButton_ToggleButtonBorderWidth = 0;
        public static final int ToggleButton_animate = 5;
        public static final int ToggleButton_offBorderColor = 1;
        public static final int ToggleButton_offColor = 2;
        public static final int ToggleButton_onColor = 3;
        public static final int ToggleButton_spotColor = 4;

        public static final int[] ToggleButton = {R.attr.ToggleButtonBorderWidth, R.attr.offBorderColor, R.attr
                .offColor, R.attr.onColor, R.attr.spotColor, R.attr.animate};
        public static final int WaveView_above_wave_color = 0;
        public static final int WaveView_blow_wave_color = 1;
        public static final int WaveView_wavewiew_progress = 2;
        public static final int[] WaveView = {R.attr.above_wave_color, R.attr.blow_wave_color, R.attr.wavewiew_progress};
        public static final int WaveViewThemes_waveViewStyle = 0;
        public static final int[] WaveViewThemes = {R.attr.waveViewStyle};
        public static final int app_android_layout_height = 0;
        public static final int[] app = {16842997};
        public static final int fl_FlatAutoCompleteTextView_fl_autoFieldStyle = 7;
        public static final int fl_FlatAutoCompleteTextView_fl_borderWidth = 6;
        public static final int fl_FlatAutoCompleteTextView_fl_cornerRadius = 5;
        public static final int fl_FlatAutoCompleteTextView_fl_fontExtension = 3;
        public static final int fl_FlatAutoCompleteTextView_fl_fontFamily = 1;
        public static final int fl_FlatAutoCompleteTextView_fl_fontWeight = 2;
        public static final int fl_FlatAutoCompleteTextView_fl_textAppearance = 4;
        public static final int fl_FlatAutoCompleteTextView_fl_theme = 0;

        public static final int[] fl_FlatAutoCompleteTextView = {R.attr.fl_theme, R.attr.fl_fontFamily, R.attr
                .fl_fontWeight, R.attr.fl_fontExtension, R.attr.fl_textAppearance, R.attr.fl_cornerRadius, R.attr
                .fl_borderWidth, R.attr.fl_autoFieldStyle};
        public static final int fl_FlatButton_fl_blockButtonEffectHeight = 7;
        public static final int fl_FlatButton_fl_cornerRadius = 5;
        public static final int fl_FlatButton_fl_fontExtension = 3;
        public static final int fl_FlatButton_fl_fontFamily = 1;
        public static final int fl_FlatButton_fl_fontWeight = 2;
        public static final int fl_FlatButton_fl_textAppearance = 4;
        public static final int fl_FlatButton_fl_theme = 0;
        public static final int fl_FlatButton_fl_touchEffect = 6;

        public static final int[] fl_FlatButton = {R.attr.fl_theme, R.attr.fl_fontFamily, R.attr.fl_fontWeight, R
                .attr.fl_fontExtension, R.attr.fl_textAppearance, R.attr.fl_cornerRadius, R.attr.fl_touchEffect, R
                .attr.fl_blockButtonEffectHeight};
        public static final int fl_FlatCheckBox_fl_cornerRadius = 4;
        public static final int fl_FlatCheckBox_fl_dotMargin = 6;
        public static final int fl_FlatCheckBox_fl_fontExtension = 3;
        public static final int fl_FlatCheckBox_fl_fontFamily = 1;
        public static final int fl_FlatCheckBox_fl_fontWeight = 2;
        public static final int fl_FlatCheckBox_fl_size = 5;
        public static final int fl_FlatCheckBox_fl_theme = 0;

        public static final int[] fl_FlatCheckBox = {R.attr.fl_theme, R.attr.fl_fontFamily, R.attr.fl_fontWeight, R
                .attr.fl_fontExtension, R.attr.fl_cornerRadius, R.attr.fl_size, R.attr.fl_dotMargin};
        public static final int fl_FlatEditText_fl_borderWidth = 6;
        public static final int fl_FlatEditText_fl_cornerRadius = 5;
        public static final int fl_FlatEditText_fl_fieldStyle = 7;
        public static final int fl_FlatEditText_fl_fontExtension = 3;
        public static final int fl_FlatEditText_fl_fontFamily = 1;
        public static final int fl_FlatEditText_fl_fontWeight = 2;
        public static final int fl_FlatEditText_fl_textAppearance = 4;
        public static final int fl_FlatEditText_fl_theme = 0;

        public static final int[] fl_FlatEditText = {R.attr.fl_theme, R.attr.fl_fontFamily, R.attr.fl_fontWeight, R
                .attr.fl_fontExtension, R.attr.fl_textAppearance, R.attr.fl_cornerRadius, R.attr
                .fl_borderWidth, R.attr.fl_fieldStyle};
        public static final int fl_FlatRadioButton_fl_borderWidth = 4;
        public static final int fl_FlatRadioButton_fl_dotMargin = 6;
        public static final int fl_FlatRadioButton_fl_fontExtension = 3;
        public static final int fl_FlatRadioButton_fl_fontFamily = 1;
        public static final int fl_FlatRadioButton_fl_fontWeight = 2;
        public static final int fl_FlatRadioButton_fl_size = 5;
        public static final int fl_FlatRadioButton_fl_theme = 0;

        public static final int[] fl_FlatRadioButton = {R.attr.fl_theme, R.attr.fl_fontFamily, R.attr.fl_fontWeight, R
                .attr.fl_fontExtension, R.attr.fl_borderWidth, R.attr.fl_size, R.attr.fl_dotMargin};
        public static final int fl_FlatSeekBar_fl_size = 1;
        public static final int fl_FlatSeekBar_fl_theme = 0;

        public static final int[] fl_FlatSeekBar = {R.attr.fl_theme, R.attr.fl_size};
        public static final int fl_FlatTextView_fl_backgroundColor = 7;
        public static final int fl_FlatTextView_fl_borderWidth = 5;
        public static final int fl_FlatTextView_fl_cornerRadius = 4;
        public static final int fl_FlatTextView_fl_customBackgroundColor = 8;
        public static final int fl_FlatTextView_fl_fontExtension = 3;
        public static final int fl_FlatTextView_fl_fontFamily = 1;
        public static final int fl_FlatTextView_fl_fontWeight = 2;
        public static final int fl_FlatTextView_fl_textColor = 6;
        public static final int fl_FlatTextView_fl_theme = 0;

        public static final int[] fl_FlatTextView = {R.attr.fl_theme, R.attr.fl_fontFamily, R.attr.fl_fontWeight, R
                .attr.fl_fontExtension, R.attr.fl_cornerRadius, R.attr.fl_borderWidth, R.attr
                .fl_textColor, R.attr.fl_backgroundColor, R.attr.fl_customBackgroundColor};
        public static final int fl_FlatToggleButton_fl_cornerRadius = 1;
        public static final int fl_FlatToggleButton_fl_space = 2;
        public static final int fl_FlatToggleButton_fl_theme = 0;

        public static final int[] fl_FlatToggleButton = {R.attr.fl_theme, R.attr.fl_cornerRadius, R.attr.fl_space};
        public static final int refresh_PullRefreshLayout_refreshColor = 2;
        public static final int refresh_PullRefreshLayout_refreshColors = 1;
        public static final int refresh_PullRefreshLayout_refreshType = 0;

        public static final int[] refresh_PullRefreshLayout = {R.attr.refreshType, R.attr.refreshColors, R.attr
                .refreshColor};
    }
}
