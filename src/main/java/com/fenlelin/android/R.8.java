package com.fenlelin.android;

public final class R {
  public static final class styleable {
    public static final int[] AnimitionTab = {
      2130772212, 2130772213, 2130772214
    };
    public static final int[] fl_FlatAutoCompleteTextView = {
      2130772109, 2130772110, 2130772111, 2130772112,
      2130772113, 2130772114, 2130772115, 2130772121
    };
    public static final int fl_FlatAutoCompleteTextView_fl_theme=0;
    public static final int fl_FlatAutoCompleteTextView_fl_fontFamily=1;
    public static final int fl_FlatAutoCompleteTextView_fl_fontWeight=2;
    public static final int fl_FlatAutoCompleteTextView_fl_fontExtension=3;
    public static final int fl_FlatAutoCompleteTextView_fl_textAppearance=4;
    public static final int fl_FlatAutoCompleteTextView_fl_cornerRadius=5;
    public static final int fl_FlatAutoCompleteTextView_fl_borderWidth=6;
    public static final int fl_FlatAutoCompleteTextView_fl_autoFieldStyle=7;
    public static final int[] fl_FlatButton = {
      2130772109, 2130772110, 2130772111, 2130772112,
      2130772113, 2130772114, 2130772117, 2130772119
    };
    public static final int fl_FlatButton_fl_theme=0;
    public static final int fl_FlatButton_fl_fontFamily=1;
    public static final int fl_FlatButton_fl_fontWeight=2;
    public static final int fl_FlatButton_fl_fontExtension=3;
    public static final int fl_FlatButton_fl_textAppearance=4;
    public static final int fl_FlatButton_fl_cornerRadius=5;
    public static final int fl_FlatButton_fl_touchEffect=6;
    public static final int fl_FlatButton_fl_blockButtonEffectHeight=7;
    public static final int[] fl_FlatCheckBox = {
      2130772109, 2130772110, 2130772111, 2130772112,
      2130772114, 2130772116, 2130772118
    };
    public static final int fl_FlatCheckBox_fl_theme=0;
    public static final int fl_FlatCheckBox_fl_fontFamily=1;
    public static final int fl_FlatCheckBox_fl_fontWeight=2;
    public static final int fl_FlatCheckBox_fl_fontExtension=3;
    public static final int fl_FlatCheckBox_fl_cornerRadius=4;
    public static final int fl_FlatCheckBox_fl_size=5;
    public static final int fl_FlatCheckBox_fl_dotMargin=6;
    public static final int[] fl_FlatEditText = {
      2130772109, 2130772110, 2130772111, 2130772112,
      2130772113, 2130772114, 2130772115, 2130772120
    };
    public static final int fl_FlatEditText_fl_theme=0;
    public static final int fl_FlatEditText_fl_fontFamily=1;
    public static final int fl_FlatEditText_fl_fontWeight=2;
    public static final int fl_FlatEditText_fl_fontExtension=3;
    public static final int fl_FlatEditText_fl_textAppearance=4;
    public static final int fl_FlatEditText_fl_cornerRadius=5;
    public static final int fl_FlatEditText_fl_borderWidth=6;
    public static final int fl_FlatEditText_fl_fieldStyle=7;
    public static final int[] fl_FlatRadioButton = {
      2130772109, 2130772110, 2130772111, 2130772112,
      2130772115, 2130772116, 2130772118
    };
    public static final int fl_FlatRadioButton_fl_theme=0;
    public static final int fl_FlatRadioButton_fl_fontFamily=1;
    public static final int fl_FlatRadioButton_fl_fontWeight=2;
    public static final int fl_FlatRadioButton_fl_fontExtension=3;
    public static final int fl_FlatRadioButton_fl_borderWidth=4;
    public static final int fl_FlatRadioButton_fl_size=5;
    public static final int fl_FlatRadioButton_fl_dotMargin=6;
    public static final int[] fl_FlatSeekBar = {
      2130772109, 2130772116
    };
    public static final int fl_FlatSeekBar_fl_theme=0;
    public static final int fl_FlatSeekBar_fl_size=1;
    public static final int[] fl_FlatTextView = {
      2130772109, 2130772110, 2130772111, 2130772112,
      2130772114, 2130772115, 2130772122, 2130772123,
      2130772124
    };
    public static final int fl_FlatTextView_fl_theme=0;
    public static final int fl_FlatTextView_fl_fontFamily=1;
    public static final int fl_FlatTextView_fl_fontWeight=2;
    public static final int fl_FlatTextView_fl_fontExtension=3;
    public static final int fl_FlatTextView_fl_cornerRadius=4;
    public static final int fl_FlatTextView_fl_borderWidth=5;
    public static final int fl_FlatTextView_fl_backgroundColor=7;
    public static final int fl_FlatTextView_fl_textColor=6;
    public static final int fl_FlatTextView_fl_customBackgroundColor=8;
    public static final int[] fl_FlatToggleButton = {
      2130772109, 2130772114, 2130772125
    };
    public static final int fl_FlatToggleButton_fl_theme=0;
    public static final int fl_FlatToggleButton_fl_cornerRadius=1;
    public static final int fl_FlatToggleButton_fl_space=2;
    public static final int[] refresh_PullRefreshLayout = {
      2130771986, 2130771987, 2130771988
    };
    public static final int refresh_PullRefreshLayout_refreshType=0;
    public static final int refresh_PullRefreshLayout_refreshColors=1;
    public static final int refresh_PullRefreshLayout_refreshColor=2;
    public static final int[] RotateLoading = {
      2130772075, 2130772076, 2130772077
    };
    public static final int RotateLoading_loading_width=0;
    public static final int RotateLoading_loading_color=1;
    public static final int RotateLoading_shadow_position=2;
    public static final int[] LoadingView = {
      2130772266, 2130772267
    };
    public static final int[] Themes = {
      2130772073, 2130772074
    };
    public static final int Themes_SliderStyle=0;
    public static final int Themes_PagerIndicatorStyle=1;
    public static final int[] ScrollableLayout = {
      2130772078, 2130772079, 2130772080, 2130772081,
      2130772082, 2130772083, 2130772084
    };
    public static final int ScrollableLayout_scrollable_maxScroll=0;
    public static final int ScrollableLayout_scrollable_scrollerFlywheel=1;
    public static final int ScrollableLayout_scrollable_considerIdleMillis=2;
    public static final int ScrollableLayout_scrollable_defaultCloseUp=3;
    public static final int ScrollableLayout_scrollable_friction=4;
    public static final int ScrollableLayout_scrollable_closeUpAnimationMillis=5;
    public static final int ScrollableLayout_scrollable_closeUpAnimatorInterpolator=6;
    public static final int[] SwipyRefreshLayout = {
      2130772104
    };
    public static final int SwipyRefreshLayout_swipyRirection=0;
    public static final int[] RoundImageViewByXfermode = {
      2130772105, 2130772106
    };
    public static final int RoundImageViewByXfermode_borderRadius=0;
    public static final int RoundImageViewByXfermode_type=1;
    public static final int[] RoundImageView = {
      2130772105, 2130772106
    };
    public static final int RoundImageView_borderRadius=0;
    public static final int RoundImageView_type=1;
    public static final int[] CircularProgress = {
      2130772171
    };
    public static final int[] CircleImageView = {
      2130772107, 2130772108
    };
    public static final int[] BubbleView = {
      2130772134, 2130772135, 2130772136, 2130772137,
      2130772138, 2130772139
    };
    public static final int[] DayPickerView = {
      2130771968, 2130771969, 2130771970, 2130771971,
      2130771972, 2130771973, 2130771974, 2130771975,
      2130771976, 2130771977, 2130771978, 2130771979,
      2130771980, 2130771981, 2130771982, 2130771983,
      2130771984, 2130771985
    };
    public static final int[] RatingBar = {
      2130772017, 2130772018, 2130772019, 2130772020,
      2130772021, 2130772022
    };
    public static final int RatingBar_starSrc=0;
    public static final int RatingBar_starDst=1;
    public static final int RatingBar_clickable=2;
    public static final int RatingBar_step=3;
    public static final int RatingBar_space=4;
    public static final int RatingBar_starNumber=5;
    public static final int[] PengRadioButton = {
      2130772005, 2130772006, 2130772007, 2130772008,
      2130772009, 2130772010, 2130772011, 2130772012,
      2130772013, 2130772014, 2130772015, 2130772016
    };
    public static final int PengRadioButton_peng_drawableTopWith=0;
    public static final int PengRadioButton_peng_drawableTopHeight=1;
    public static final int PengRadioButton_peng_drawableRightWith=4;
    public static final int PengRadioButton_peng_drawableRightHeight=5;
    public static final int PengRadioButton_peng_drawableTop=8;
    public static final int[] ComTitle = {
      2130772188, 2130772189, 2130772190, 2130772191,
      2130772192, 2130772193, 2130772194, 2130772195
    };
    public static final int[] CircleIndicator = {
      2130772036, 2130772037, 2130772038, 2130772039,
      2130772040, 2130772041, 2130772042
    };
    public static final int[] CropImageView = {
      2130772155, 2130772156, 2130772157, 2130772158,
      2130772159
    };
    public static final int[] PagerIndicator = {
      2130772051, 2130772052, 2130772053, 2130772054,
      2130772055, 2130772056, 2130772057, 2130772058,
      2130772059, 2130772060, 2130772061, 2130772062,
      2130772063, 2130772064, 2130772065, 2130772066,
      2130772067, 2130772068, 2130772069, 2130772070,
      2130772071, 2130772072
    };
    public static final int[] PagerSlidingTabStrip = {
      2130772235, 2130772236, 2130772237, 2130772238,
      2130772239, 2130772240, 2130772241, 2130772242,
      2130772243, 2130772244, 2130772245
    };
    public static final int[] ExpandableLayout = {
      2130772160, 2130772161, 2130772162
    };
    public static final int[] RoundProgressBar = {
      2130772163, 2130772164, 2130772165, 2130772166,
      2130772167, 2130772168, 2130772169, 2130772170
    };
    public static final int RoundProgressBar_roundColor=0;
    public static final int RoundProgressBar_roundProgressColor=1;
    public static final int RoundProgressBar_roundWidth=2;
    public static final int RoundProgressBar_textColor=3;
    public static final int RoundProgressBar_textSize=4;
    public static final int RoundProgressBar_max=5;
    public static final int RoundProgressBar_textIsDisplayable=6;
    public static final int RoundProgressBar_style=7;
    public static final int[] MultiDirectionSlidingDrawer = {
      2130772172, 2130772173, 2130772174, 2130772175,
      2130772176, 2130772177, 2130772178
    };
    public static final int[] ToggleButton = {
      2130772149, 2130772150, 2130772151, 2130772152,
      2130772153, 2130772154
    };
    public static final int ToggleButton_ToggleButtonBorderWidth=0;
    public static final int ToggleButton_offBorderColor=1;
    public static final int ToggleButton_offColor=2;
    public static final int ToggleButton_onColor=3;
    public static final int ToggleButton_spotColor=4;
    public static final int ToggleButton_animate=5;
    public static final int[] Theme = {
      2130772179
    };
    public static final int Theme_switchStyle=0;
    public static final int[] Switch = {
      2130772180, 2130772181, 2130772182, 2130772183,
      2130772184, 2130772185, 2130772186, 2130772187
    };
    public static final int Switch_thumb=0;
    public static final int Switch_track=1;
    public static final int Switch_textOn=2;
    public static final int Switch_textOff=3;
    public static final int Switch_thumbTextPadding=4;
    public static final int Switch_switchTextAppearance=5;
    public static final int Switch_switchMinWidth=6;
    public static final int Switch_switchPadding=7;
    public static final int[] TextAppearance = {
      16842901, 16842902, 16842903, 16842904,
      16842905, 16842906, 16842907
    };
    public static final int TextAppearance_android_textSize=0;
    public static final int TextAppearance_android_typeface=1;
    public static final int TextAppearance_android_textStyle=2;
    public static final int TextAppearance_android_textColor=3;
    public static final int TextAppearance_android_textColorHighlight=4;
    public static final int TextAppearance_android_textColorHint=5;
    public static final int TextAppearance_android_textColorLink=6;
    public static final int[] PtrClassicHeader = {
      2130772148
    };
    public static final int PtrClassicHeader_ptr_rotate_ani_time=0;
    public static final int[] PtrFrameLayout = {
      2130772140, 2130772141, 2130772142, 2130772143,
      2130772144, 2130772145, 2130772146, 2130772147
    };
    public static final int PtrFrameLayout_ptr_header=0;
    public static final int PtrFrameLayout_ptr_content=1;
    public static final int PtrFrameLayout_ptr_resistance=2;
    public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh=3;
    public static final int PtrFrameLayout_ptr_duration_to_close=4;
    public static final int PtrFrameLayout_ptr_duration_to_close_header=5;
    public static final int PtrFrameLayout_ptr_pull_to_fresh=6;
    public static final int PtrFrameLayout_ptr_keep_header_when_refresh=7;
    public static final int[] TitlePageIndicator = {
      2130772253, 2130772254, 2130772255, 2130772256,
      2130772257, 2130772258, 2130772259, 2130772260,
      2130772261, 2130772262, 2130772263, 2130772264,
      2130772265
    };
    public static final int TitlePageIndicator_clipPadding=0;
    public static final int TitlePageIndicator_footerColor=1;
    public static final int TitlePageIndicator_footerLineHeight=2;
    public static final int TitlePageIndicator_footerIndicatorStyle=3;
    public static final int TitlePageIndicator_footerIndicatorHeight=4;
    public static final int TitlePageIndicator_footerIndicatorUnderlinePadding=5;
    public static final int TitlePageIndicator_footerPadding=6;
    public static final int TitlePageIndicator_selectedColor=7;
    public static final int TitlePageIndicator_selectedBold=8;
    public static final int TitlePageIndicator_jcl_textColor=9;
    public static final int TitlePageIndicator_jcl_textSize=10;
    public static final int TitlePageIndicator_titlePadding=11;
    public static final int TitlePageIndicator_topPadding=12;
    public static final int[] ViewPagerIndicator = {
      2130772250, 2130772251, 2130772252
    };
    public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle=0;
    public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle=1;
    public static final int ViewPagerIndicator_vpiTabTextStyle=2;
    public static final int[] FloatingActionButton = {
      2130771999, 2130772000, 2130772001, 2130772002,
      2130772003, 2130772004
    };
    public static final int[] FabToolbar = {
      2130771995, 2130771996, 2130771997, 2130771998
    };
    public static final int[] SlideNaviBar = {
      2130772210, 2130772211
    };
    public static final int SlideNaviBar_slider=0;
    public static final int SlideNaviBar_tabCount=1;
    public static final int[] WaveView = {
      2130772043, 2130772044, 2130772045
    };
    public static final int WaveView_above_wave_color=0;
    public static final int WaveView_blow_wave_color=1;
    public static final int WaveView_wavewiew_progress=2;
    public static final int[] WaveViewThemes = {
      2130772046
    };
    public static final int WaveViewThemes_waveViewStyle=0;
    public static final int[] DragSortListView = {
      2130772215, 2130772216, 2130772217, 2130772218,
      2130772219, 2130772220, 2130772221, 2130772222,
      2130772223, 2130772224, 2130772225, 2130772226,
      2130772227, 2130772228, 2130772229, 2130772230,
      2130772231, 2130772232
    };
    public static final int[] CustomShapeImageView = {
      2130772247, 2130772248
    };
    public static final int[] LinearListView = {
      16842930, 2130772246
    };
    public static final int[] RoundCornerProgress = {
      2130772085, 2130772086, 2130772087, 2130772088,
      2130772089, 2130772090, 2130772091, 2130772092,
      2130772093, 2130772094, 2130772095, 2130772096,
      2130772097, 2130772098, 2130772099, 2130772100,
      2130772101, 2130772102, 2130772103
    };
    public static final int RoundCornerProgress_progress=0;
    public static final int RoundCornerProgress_backgroundPadding=1;
    public static final int RoundCornerProgress_backgroundRadius=2;
    public static final int RoundCornerProgress_progressMax=3;
    public static final int RoundCornerProgress_iconSrc=4;
    public static final int RoundCornerProgress_iconSize=5;
    public static final int RoundCornerProgress_iconPadding=6;
    public static final int RoundCornerProgress_headerColor=7;
    public static final int RoundCornerProgress_progressColor=8;
    public static final int RoundCornerProgress_backgroundColor=9;
    public static final int RoundCornerProgress_textProgressColor=10;
    public static final int RoundCornerProgress_textProgress=11;
    public static final int RoundCornerProgress_textProgressUnit=12;
    public static final int RoundCornerProgress_textProgressSize=13;
    public static final int RoundCornerProgress_textProgressWidth=14;
    public static final int RoundCornerProgress_textProgressPadding=15;
    public static final int RoundCornerProgress_autoTextChange=16;
    public static final int RoundCornerProgress_secondaryProgress=17;
    public static final int RoundCornerProgress_secondaryProgressColor=18;
    public static final int app_android_layout_height=0;
    public static final int[] app = {
      16842997
    };
    public static final int[] SliderLayout = {
      2130772047, 2130772048, 2130772049, 2130772050
    };
    public static final int SliderLayout_indicator_visibility=0;
    public static final int SliderLayout_auto_cycle=1;
    public static final int SliderLayout_pager_animation=2;
    public static final int SliderLayout_pager_animation_span=3;
    public static final int[] MagicFont = {
      2130771989
    };
    public static final int[] MagicPreference = {
      2130771990
    };
    public static final int[] MagicCheckBoxPreference = {
      2130771992
    };
    public static final int[] MagicSwitchPreference = {
      2130771991
    };
    public static final int[] MagicPreferenceGroup = {
      2130771993
    };
    public static final int[] MagicEditTextPreference = {
      2130771994
    };
    public static final int[] PreferenceStyle = {
      2130772130, 2130772131, 2130772132, 2130772133
    };
    public static final int PreferenceStyle_preference_title=0;
    public static final int PreferenceStyle_preference_summary=1;
    public static final int PreferenceStyle_preference_checked=2;
    public static final int PreferenceStyle_preference_show_divider=3;
    public static final int[] LButtonStyle = {
      2130772126, 2130772127, 2130772128, 2130772129
    };
    public static final int[] SlidingMenu = {
      2130772196, 2130772197, 2130772198, 2130772199,
      2130772200, 2130772201, 2130772202, 2130772203,
      2130772204, 2130772205, 2130772206, 2130772207,
      2130772208, 2130772209, 2130772249
    };
    public static final int SlidingMenu_mode=0;
    public static final int SlidingMenu_viewAbove=1;
    public static final int SlidingMenu_viewBehind=2;
    public static final int SlidingMenu_behindOffset=3;
    public static final int SlidingMenu_behindWidth=4;
    public static final int SlidingMenu_behindScrollScale=5;
    public static final int SlidingMenu_touchModeAbove=6;
    public static final int SlidingMenu_touchModeBehind=7;
    public static final int SlidingMenu_shadowDrawable=8;
    public static final int SlidingMenu_shadowWidth=9;
    public static final int SlidingMenu_fadeEnabled=10;
    public static final int SlidingMenu_fadeDegree=11;
    public static final int SlidingMenu_selectorEnabled=12;
    public static final int SlidingMenu_selectorDrawable=13;
    public static final int SlidingMenu_rightPadding=14;
    public static final int[] SwipeLayout = {
      2130772029, 2130772030, 2130772031, 2130772032,
      2130772033, 2130772034, 2130772035
    };
    public static final int SwipeLayout_drag_edge=0;
    public static final int SwipeLayout_leftEdgeSwipeOffset=1;
    public static final int SwipeLayout_rightEdgeSwipeOffset=2;
    public static final int SwipeLayout_topEdgeSwipeOffset=3;
    public static final int SwipeLayout_bottomEdgeSwipeOffset=4;
    public static final int SwipeLayout_show_mode=5;
    public static final int SwipeLayout_clickToClose=6;
    public static final int[] StickyListHeadersListView = {
      16842879, 16842965, 16842966, 16842967,
      16842968, 16842969, 16842974, 16842976,
      16842987, 16843003, 16843004, 16843006,
      16843008, 16843009, 16843049, 16843050,
      16843051, 16843302, 16843457, 16843573,
      16843685, 2130772023, 2130772024
    };
    public static final int StickyListHeadersListView_android_scrollbarStyle=0;
    public static final int StickyListHeadersListView_android_padding=1;
    public static final int StickyListHeadersListView_android_paddingLeft=2;
    public static final int StickyListHeadersListView_android_paddingTop=3;
    public static final int StickyListHeadersListView_android_paddingRight=4;
    public static final int StickyListHeadersListView_android_paddingBottom=5;
    public static final int StickyListHeadersListView_android_scrollbars=6;
    public static final int StickyListHeadersListView_android_fadingEdgeLength=7;
    public static final int StickyListHeadersListView_android_clipToPadding=8;
    public static final int StickyListHeadersListView_android_listSelector=9;
    public static final int StickyListHeadersListView_android_drawSelectorOnTop=10;
    public static final int StickyListHeadersListView_android_scrollingCache=11;
    public static final int StickyListHeadersListView_android_transcriptMode=12;
    public static final int StickyListHeadersListView_android_cacheColorHint=13;
    public static final int StickyListHeadersListView_android_divider=14;
    public static final int StickyListHeadersListView_android_dividerHeight=15;
    public static final int StickyListHeadersListView_android_choiceMode=16;
    public static final int StickyListHeadersListView_android_fastScrollEnabled=17;
    public static final int StickyListHeadersListView_android_overScrollMode=18;
    public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible=19;
    public static final int StickyListHeadersListView_android_requiresFadingEdge=20;
    public static final int StickyListHeadersListView_hasStickyHeaders=21;
    public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader=22;
    public static final int[] SegmentedGroup = {
      2130772025, 2130772026, 2130772027, 2130772028
    };
    public static final int SegmentedGroup_sc_corner_radius=0;
    public static final int SegmentedGroup_sc_border_width=1;
    public static final int SegmentedGroup_sc_tint_color=2;
    public static final int SegmentedGroup_sc_checked_text_color=3;
  }
  public static final class xml {
    public static final int jcl_english= 2131099648;
    public static final int jcl_figure =  2131099649;
    public static final int weather =  2131099650;
    public static final int weather2 = 2131099651;
  }
}
