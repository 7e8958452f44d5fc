package com.dalnetix.assistance.plugandmove;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int in_animation=0x7f040000;
        public static final int out_animation=0x7f040001;
        public static final int push_down_in=0x7f040002;
        public static final int push_down_out=0x7f040003;
        public static final int push_left_in=0x7f040004;
        public static final int push_left_out=0x7f040005;
        public static final int push_right_in=0x7f040006;
        public static final int push_right_out=0x7f040007;
        public static final int push_up_in=0x7f040008;
        public static final int push_up_out=0x7f040009;
        public static final int slide_in_right=0x7f04000a;
        public static final int slide_out_right=0x7f04000b;
    }
    public static final class array {
        public static final int static_presentations=0x7f090000;
    }
    public static final class attr {
        public static final int animationDuration=0x7f010000;
        public static final int linearFlying=0x7f010002;
        public static final int position=0x7f010001;
        public static final int closedHandle=0x7f010004;
        public static final int openedHandle=0x7f010003;
        public static final int transitionDrawable=0x7f010005;
        public static final int transitionDrawableLength=0x7f010006;
        public static final int transitionTextColorUp=0x7f010007;
        public static final int transitionTextColorDown=0x7f010008;
    }
    public static final class color {
        public static final int white=0x7f06002b;
        public static final int red=0x7f06002a;
        public static final int dark_white=0x7f060029;
        public static final int light_grey=0x7f060028;
        public static final int dimgrey_color=0x7f060027;
        public static final int darkgrey_color=0x7f060026;
        public static final int blue_color=0x7f060025;
        public static final int appwidget_text=0x7f060024;
        public static final int light_green=0x7f060021;
        public static final int orange=0x7f060022;
        public static final int yellow=0x7f060023;
        public static final int link_color=0x7f060020;
        public static final int transparent=0x7f06002c;
        public static final int black=0x7f06002d;
        public static final int purble=0x7f06002e;
        public static final int light_purble=0x7f06002f;
        public static final int purple_shide=0x7f060031;
        public static final int light_blue=0x7f060030;
        public static final int dark_blue=0x7f060032;
        public static final int app_bg_color=0x7f060033;
        public static final int plug_splash_progress=0x7f060000;
        public static final int plug_blue_3=0x7f060001;
        public static final int plug_score_light_grey=0x7f060002;
        public static final int plug_score_bar_green=0x7f060004;
        public static final int plug_score_bar_grey=0x7f060003;
        public static final int plug_score_bar_yellow=0x7f060005;
        public static final int plug_score_bar_orange=0x7f060006;
        public static final int plug_score_bar_red=0x7f060007;
        public static final int plug_tag_first=0x7f060008;
        public static final int plug_tag_second=0x7f060009;
        public static final int plug_tag_third=0x7f06000a;
        public static final int plug_tag_fourth=0x7f06000b;
        public static final int plug_tag_fifth=0x7f06000c;
        public static final int plug_tag_sixth=0x7f06000d;
        public static final int plug_tag_seventh=0x7f06000e;
        public static final int plug_tag_eighth=0x7f06000f;
        public static final int plug_tag_ninth=0x7f060010;
        public static final int plug_tag_tenth=0x7f060011;
        public static final int plug_my_results_selected=0x7f060012;
        public static final int plug_my_results_not_selected=0x7f060013;
        public static final int plug_share_bg_color=0x7f060014;
        public static final int plug_share_text_color=0x7f060015;
        public static final int plug_my_result_gray=0x7f060016;
        public static final int plug_presentation_button=0x7f060017;
        public static final int plug_dark_blue_home=0x7f060018;
        public static final int plug_light_blue_home=0x7f060019;
        public static final int plug_my_space_bg=0x7f06001a;
        public static final int plug_my_space_text=0x7f06001b;
        public static final int plug_splash_footer_bg=0x7f06001c;
        public static final int plug_splash_footer_text=0x7f06001d;
        public static final int plug_promos_gray=0x7f06001e;
        public static final int plug_ranks_blue=0x7f06001f;
    }
    public static final class dimen {
        public static final int title_size=0x7f070000;
        public static final int score_bar_width=0x7f070001;
        public static final int score_bar_ruler_width=0x7f070002;
        public static final int score_bar_height=0x7f070003;
        public static final int tag_square_padd=0x7f070004;
        public static final int tag_outer_square_size=0x7f070005;
        public static final int tag_inner_size=0x7f070006;
        public static final int guage_padd_left=0x7f070007;
        public static final int header_height=0x7f070008;
        public static final int gauge_view_top=0x7f070009;
        public static final int coach_score_padd_left=0x7f07000a;
        public static final int ranking_rows_padd=0x7f07000b;
        public static final int small_stars_height=0x7f07000c;
        public static final int big_stars_height=0x7f07000d;
        public static final int enabled_stars_height=0x7f07000e;
        public static final int my_space_padd_top=0x7f07000f;
        public static final int all_rank_padding_bottom=0x7f070010;
    }
    public static final class drawable {
        public static final int back_button=0x7f020000;
        public static final int balloon_overlay_bg_selector=0x7f020001;
        public static final int balloon_overlay_close=0x7f020002;
        public static final int balloon_overlay_focused=0x7f020003;
        public static final int balloon_overlay_unfocused=0x7f020004;
        public static final int big_ratingbar=0x7f020005;
        public static final int big_ratingbar_empty=0x7f020006;
        public static final int big_ratingbar_filled=0x7f020007;
        public static final int big_star=0x7f020008;
        public static final int big_star_selected=0x7f020009;
        public static final int bitmap_0=0x7f02000a;
        public static final int bitmap_1=0x7f02000b;
        public static final int bitmap_10=0x7f02000c;
        public static final int bitmap_100=0x7f02000d;
        public static final int bitmap_11=0x7f02000e;
        public static final int bitmap_12=0x7f02000f;
        public static final int bitmap_13=0x7f020010;
        public static final int bitmap_14=0x7f020011;
        public static final int bitmap_15=0x7f020012;
        public static final int bitmap_16=0x7f020013;
        public static final int bitmap_17=0x7f020014;
        public static final int bitmap_18=0x7f020015;
        public static final int bitmap_19=0x7f020016;
        public static final int bitmap_2=0x7f020017;
        public static final int bitmap_20=0x7f020018;
        public static final int bitmap_21=0x7f020019;
        public static final int bitmap_22=0x7f02001a;
        public static final int bitmap_23=0x7f02001b;
        public static final int bitmap_24=0x7f02001c;
        public static final int bitmap_25=0x7f02001d;
        public static final int bitmap_26=0x7f02001e;
        public static final int bitmap_27=0x7f02001f;
        public static final int bitmap_28=0x7f020020;
        public static final int bitmap_29=0x7f020021;
        public static final int bitmap_3=0x7f020022;
        public static final int bitmap_30=0x7f020023;
        public static final int bitmap_31=0x7f020024;
        public static final int bitmap_32=0x7f020025;
        public static final int bitmap_33=0x7f020026;
        public static final int bitmap_34=0x7f020027;
        public static final int bitmap_35=0x7f020028;
        public static final int bitmap_36=0x7f020029;
        public static final int bitmap_37=0x7f02002a;
        public static final int bitmap_38=0x7f02002b;
        public static final int bitmap_39=0x7f02002c;
        public static final int bitmap_4=0x7f02002d;
        public static final int bitmap_40=0x7f02002e;
        public static final int bitmap_41=0x7f02002f;
        public static final int bitmap_42=0x7f020030;
        public static final int bitmap_43=0x7f020031;
        public static final int bitmap_44=0x7f020032;
        public static final int bitmap_45=0x7f020033;
        public static final int bitmap_46=0x7f020034;
        public static final int bitmap_47=0x7f020035;
        public static final int bitmap_48=0x7f020036;
        public static final int bitmap_49=0x7f020037;
        public static final int bitmap_5=0x7f020038;
        public static final int bitmap_50=0x7f020039;
        public static final int bitmap_51=0x7f02003a;
        public static final int bitmap_52=0x7f02003b;
        public static final int bitmap_53=0x7f02003c;
        public static final int bitmap_54=0x7f02003d;
        public static final int bitmap_55=0x7f02003e;
        public static final int bitmap_56=0x7f02003f;
        public static final int bitmap_57=0x7f020040;
        public static final int bitmap_58=0x7f020041;
        public static final int bitmap_59=0x7f020042;
        public static final int bitmap_6=0x7f020043;
        public static final int bitmap_60=0x7f020044;
        public static final int bitmap_61=0x7f020045;
        public static final int bitmap_62=0x7f020046;
        public static final int bitmap_63=0x7f020047;
        public static final int bitmap_64=0x7f020048;
        public static final int bitmap_65=0x7f020049;
        public static final int bitmap_66=0x7f02004a;
        public static final int bitmap_67=0x7f02004b;
        public static final int bitmap_68=0x7f02004c;
        public static final int bitmap_69=0x7f02004d;
        public static final int bitmap_7=0x7f02004e;
        public static final int bitmap_70=0x7f02004f;
        public static final int bitmap_71=0x7f020050;
        public static final int bitmap_72=0x7f020051;
        public static final int bitmap_73=0x7f020052;
        public static final int bitmap_74=0x7f020053;
        public static final int bitmap_75=0x7f020054;
        public static final int bitmap_76=0x7f020055;
        public static final int bitmap_77=0x7f020056;
        public static final int bitmap_78=0x7f020057;
        public static final int bitmap_79=0x7f020058;
        public static final int bitmap_8=0x7f020059;
        public static final int bitmap_80=0x7f02005a;
        public static final int bitmap_81=0x7f02005b;
        public static final int bitmap_82=0x7f02005c;
        public static final int bitmap_83=0x7f02005d;
        public static final int bitmap_84=0x7f02005e;
        public static final int bitmap_85=0x7f02005f;
        public static final int bitmap_86=0x7f020060;
        public static final int bitmap_87=0x7f020061;
        public static final int bitmap_88=0x7f020062;
        public static final int bitmap_89=0x7f020063;
        public static final int bitmap_9=0x7f020064;
        public static final int bitmap_90=0x7f020065;
        public static final int bitmap_91=0x7f020066;
        public static final int bitmap_92=0x7f020067;
        public static final int bitmap_93=0x7f020068;
        public static final int bitmap_94=0x7f020069;
        public static final int bitmap_95=0x7f02006a;
        public static final int bitmap_96=0x7f02006b;
        public static final int bitmap_97=0x7f02006c;
        public static final int bitmap_98=0x7f02006d;
        public static final int bitmap_99=0x7f02006e;
        public static final int blue_marker=0x7f02006f;
        public static final int coach_background=0x7f020070;
        public static final int coach_dark_background=0x7f020071;
        public static final int coach_gauge_background=0x7f020072;
        public static final int coach_gauge_transparent=0x7f020073;
        public static final int coach_home_cell=0x7f020074;
        public static final int coach_home_classement_cell=0x7f020075;
        public static final int coach_home_commencer_cell=0x7f020076;
        public static final int coach_home_direction=0x7f020077;
        public static final int coach_loading_circle=0x7f020078;
        public static final int coach_result_ruler=0x7f020079;
        public static final int coach_results_bar_background=0x7f02007a;
        public static final int coach_results_bar_shadow=0x7f02007b;
        public static final int coach_results_ruler2=0x7f02007c;
        public static final int coach_score_circle=0x7f02007d;
        public static final int coach_score_circle_fill=0x7f02007e;
        public static final int coach_score_delete_button=0x7f02007f;
        public static final int coach_score_home_button=0x7f020080;
        public static final int coach_start_button=0x7f020081;
        public static final int drag_button=0x7f020082;
        public static final int enabled_ratingbar=0x7f020083;
        public static final int enabled_ratingbar_empty=0x7f020084;
        public static final int enabled_ratingbar_filled=0x7f020085;
        public static final int facebook=0x7f020086;
        public static final int facebook_button=0x7f020087;
        public static final int facebook_icon=0x7f020088;
        public static final int facebook_share_button=0x7f020089;
        public static final int favorite_button=0x7f02008a;
        public static final int favorites_delete=0x7f02008b;
        public static final int follow_button=0x7f02008c;
        public static final int home_button=0x7f02008d;
        public static final int home_shortcuts_banner=0x7f02008e;
        public static final int icon=0x7f02008f;
        public static final int invert=0x7f020090;
        public static final int locate_button=0x7f020091;
        public static final int locate_button_bordered=0x7f020092;
        public static final int map_pin=0x7f020093;
        public static final int placeholder=0x7f020094;
        public static final int placeholder_man=0x7f020095;
        public static final int rounded_white_bg_border=0x7f020096;
        public static final int small_blue_star=0x7f020097;
        public static final int small_ratingbar=0x7f020098;
        public static final int small_ratingbar_empty=0x7f020099;
        public static final int small_ratingbar_filled=0x7f02009a;
        public static final int small_white_star=0x7f02009b;
        public static final int splash=0x7f02009c;
        public static final int splash_black_driving_wheel=0x7f02009d;
        public static final int splash_progress=0x7f02009e;
        public static final int splash_separator=0x7f02009f;
        public static final int splashscreen2=0x7f0200a0;
        public static final int station_details_button=0x7f0200a1;
        public static final int station_details_vote_button=0x7f0200a2;
        public static final int tab_bar_four_selected=0x7f0200a3;
        public static final int tab_bar_four_unselected=0x7f0200a4;
        public static final int tab_bar_one_selected=0x7f0200a5;
        public static final int tab_bar_one_unselected=0x7f0200a6;
        public static final int tab_bar_three_selected=0x7f0200a7;
        public static final int tab_bar_three_unselected=0x7f0200a8;
        public static final int tab_bar_two_selected=0x7f0200a9;
        public static final int tab_bar_two_unselected=0x7f0200aa;
        public static final int tab_first_xml=0x7f0200ab;
        public static final int tab_fourth_xml=0x7f0200ac;
        public static final int tab_second_xml=0x7f0200ad;
        public static final int tab_third_xml=0x7f0200ae;
        public static final int tag_xml=0x7f0200af;
        public static final int text_field=0x7f0200b0;
        public static final int vote_star_enabled_selected=0x7f0200b1;
        public static final int vote_star_enabled_unselected=0x7f0200b2;
        public static final int wb_1=0x7f0200b3;
        public static final int wb_2=0x7f0200b4;
        public static final int wb_3=0x7f0200b5;
        public static final int wb_4=0x7f0200b6;
        public static final int wb_5=0x7f0200b7;
        public static final int white_border=0x7f0200b8;
        public static final int white_triangle=0x7f0200b9;
    }
    public static final class id {
        public static final int adImageView=0x7f050009;
        public static final int adLinkableTextView=0x7f05000b;
        public static final int adScoreBackLayout=0x7f050006;
        public static final int adTextTextView=0x7f05000a;
        public static final int adTitle1TextView=0x7f050007;
        public static final int adTitle2TextView=0x7f050008;
        public static final int allRankingRowLastTripTextView=0x7f05000d;
        public static final int allRankingRowUserNameTextView=0x7f05000c;
        public static final int allRankingRowUserTotalView=0x7f05000e;
        public static final int allRankingTableLayout=0x7f050010;
        public static final int allRankingsBackLayout=0x7f05000f;
        public static final int balloon_inner_layout=0x7f050012;
        public static final int balloon_item_snippet=0x7f050014;
        public static final int balloon_item_title=0x7f050013;
        public static final int balloon_main_layout=0x7f050011;
        public static final int bottom=0x7f050001;
        public static final int changePassNewEditTextPlacHolder=0x7f050017;
        public static final int changePassOldEditTextPlacHolder=0x7f050016;
        public static final int changePassVerifyEditTextPlacHolder=0x7f050018;
        public static final int cleanVoteDoRatingBar=0x7f0500da;
        public static final int cleanVoteRatingBar=0x7f0500d7;
        public static final int close_img_button=0x7f050015;
        public static final int coachClassementsLayout=0x7f05001e;
        public static final int coachHomeLayout=0x7f050019;
        public static final int coachMentionLegalesLayout=0x7f05001a;
        public static final int coachMyTagsLayout=0x7f05001d;
        public static final int coachPresentationLayout=0x7f05001b;
        public static final int coachResultLayout=0x7f05001c;
        public static final int coachScoreBackLayout=0x7f050020;
        public static final int coachScoreDetailsLayout=0x7f050025;
        public static final int coachScoreDetailsTextView=0x7f050028;
        public static final int coachScoreGaugeTransparentImageView=0x7f050024;
        public static final int coachScoreGaugeWhiteImageView=0x7f050022;
        public static final int coachScoreGuageImageView=0x7f050023;
        public static final int coachScoreResultFirstTextView=0x7f050026;
        public static final int coachScoreResultSecondTextView=0x7f050027;
        public static final int coachScoreSaveLayout=0x7f050021;
        public static final int coachStartLayout=0x7f05001f;
        public static final int comfortDoVoteRatingBar=0x7f0500d8;
        public static final int comfortVoteRatingBar=0x7f0500d5;
        public static final int createAccountContainerLayout=0x7f050036;
        public static final int englishMenu=0x7f0500e7;
        public static final int enviromentDoVoteRatingBar=0x7f0500d9;
        public static final int enviromentVoteRatingBar=0x7f0500d6;
        public static final int frenchMenu=0x7f0500e6;
        public static final int homeBackLayout=0x7f05004a;
        public static final int homeBannerMyItinerTextView=0x7f05004f;
        public static final int homeBannerMyResultTextView=0x7f050051;
        public static final int homeBannerMyTerminalTextView=0x7f050050;
        public static final int homeContainerLayout=0x7f050045;
        public static final int homeHeaderBarLayout=0x7f050046;
        public static final int homeHeaderTitleTextView=0x7f050047;
        public static final int homeInnerSearchLayout=0x7f05004e;
        public static final int homeInnerStationDetailsLayout=0x7f0500c6;
        public static final int homeLoadingProgressBar=0x7f050048;
        public static final int homeLocatMeImageView=0x7f050052;
        public static final int homePanel=0x7f05004d;
        public static final int homePanelLayout=0x7f05004c;
        public static final int homeSearchEditTextPlaceHolder=0x7f050053;
        public static final int homeSearchLayout=0x7f050054;
        public static final int homeStationDetailsHoeButton=0x7f050049;
        public static final int homeStationDetailsLayout=0x7f050055;
        public static final int homeWebView=0x7f05004b;
        public static final int itinerBackLayout=0x7f05005a;
        public static final int itinerStartLayout=0x7f05005b;
        public static final int itinerStationDetailsLayout=0x7f05006e;
        public static final int itinerariesHeaderLayout=0x7f050056;
        public static final int itineraryLoadingProgressBar=0x7f050058;
        public static final int itineraryTitleTextView=0x7f050057;
        public static final int left=0x7f050002;
        public static final int loginBackToRegisterButton=0x7f05007b;
        public static final int loginBackToRegisterTextView=0x7f05007a;
        public static final int loginButton=0x7f050075;
        public static final int loginContainerLayout=0x7f050070;
        public static final int loginCreateAccountButton=0x7f050078;
        public static final int loginCreateAccountTextView=0x7f050077;
        public static final int loginDuplicateEmailLayout=0x7f050079;
        public static final int loginEmailEditTextPlacHolder=0x7f050071;
        public static final int loginFooterLayout=0x7f050076;
        public static final int loginForgetPassButton=0x7f050074;
        public static final int loginHomeLayout=0x7f05006f;
        public static final int loginPasswordConfirmEditTextPlacHolder=0x7f05003e;
        public static final int loginPasswordEditTextPlacHolder=0x7f050072;
        public static final int loginRememberMeCheckBox=0x7f050073;
        public static final int modifyTagColorView=0x7f05007e;
        public static final int modifyTagFirstRowLayout=0x7f050080;
        public static final int modifyTagNameEditTextPlacHolder=0x7f05007f;
        public static final int modifyTagSaveLayout=0x7f05007d;
        public static final int modifyTagSecondRowLayout=0x7f050081;
        public static final int modifyTagsBackLayout=0x7f05007c;
        public static final int myFavRowLayout=0x7f050082;
        public static final int myFavRowModifyImageView=0x7f050086;
        public static final int myFavRowModifyLayout=0x7f050084;
        public static final int myFavRowModifyTitleTextView=0x7f050085;
        public static final int myFavRowTitleTextView=0x7f050083;
        public static final int myFavoriteDeleteStationDetailsLayout=0x7f05008d;
        public static final int myFavoritesBackLayout=0x7f050088;
        public static final int myFavoritesBackTextView=0x7f050089;
        public static final int myFavoritesListView=0x7f05008c;
        public static final int myFavoritesModifyLayout=0x7f05008a;
        public static final int myFavoritesOkLayout=0x7f05008b;
        public static final int myFavoritesTitleTextView=0x7f050087;
        public static final int myItinerAddFavoritesLayout=0x7f05006c;
        public static final int myItinerArriveEditTextPlacHolder=0x7f050061;
        public static final int myItinerDepartEditTextPlacHolder=0x7f050060;
        public static final int myItinerDetailsArriveTextView=0x7f050068;
        public static final int myItinerDetailsDepartTextView=0x7f050067;
        public static final int myItinerDetailsDistTextView=0x7f05006a;
        public static final int myItinerDetailsDurationTextView=0x7f05006b;
        public static final int myItinerDetailsModifyLayout=0x7f05006d;
        public static final int myItinerDetailsTripTextView=0x7f050069;
        public static final int myItinerHomeLayout=0x7f050059;
        public static final int myItinerInnerDetailsLayout=0x7f050066;
        public static final int myItinerInnerSearchLayout=0x7f05005f;
        public static final int myItinerInvertImageView=0x7f050062;
        public static final int myItinerLocateMeImageView=0x7f050063;
        public static final int myItinerMyFavLayout=0x7f050064;
        public static final int myItinerPanel=0x7f05005e;
        public static final int myItinerPanelLayout=0x7f05005d;
        public static final int myItinerValidLayout=0x7f050065;
        public static final int myResultColorView=0x7f05008e;
        public static final int myResultScoreTextView=0x7f050090;
        public static final int myResultTitleTextView=0x7f05008f;
        public static final int myResultsBackLayout=0x7f050091;
        public static final int myResultsBackTextView=0x7f050092;
        public static final int myResultsListView=0x7f050099;
        public static final int myResultsSortByDate1TextView=0x7f050094;
        public static final int myResultsSortByDate2TextView=0x7f050095;
        public static final int myResultsSortByTag1TextView=0x7f050097;
        public static final int myResultsSortByTag2TextView=0x7f050098;
        public static final int myResultsSortDateLayout=0x7f050093;
        public static final int myResultsSortTagsLayout=0x7f050096;
        public static final int mySpaceHoeButton=0x7f05009a;
        public static final int mySpaceIvatarImageView=0x7f05009b;
        public static final int mySpaceMyCoachInfoFooterTextView=0x7f0500a1;
        public static final int mySpaceMyCoachTextView=0x7f0500a0;
        public static final int mySpaceMyFavStationTextView=0x7f05009e;
        public static final int mySpaceMyFavTripTextView=0x7f05009f;
        public static final int mySpaceNameTextView=0x7f05009d;
        public static final int mySpaceNickNameTextView=0x7f05009c;
        public static final int myTagsBackLayout=0x7f0500a2;
        public static final int myTagsTagsLayout=0x7f0500a3;
        public static final int panelContent=0x7f050005;
        public static final int panelHandle=0x7f050004;
        public static final int registerAcceptTermsTextView=0x7f050040;
        public static final int registerAvatarDeleteButton=0x7f050038;
        public static final int registerAvatarImageView=0x7f050037;
        public static final int registerBackLayout=0x7f050035;
        public static final int registerButton=0x7f050044;
        public static final int registerEmailEditTextPlacHolder=0x7f050039;
        public static final int registerFirstNameEditTextPlacHolder=0x7f05003a;
        public static final int registerLastNameEditTextPlacHolder=0x7f05003b;
        public static final int registerNewsLetterCheckBox=0x7f050042;
        public static final int registerNickNameEditTextPlacHolder=0x7f05003c;
        public static final int registerNwesLetterTextView=0x7f050043;
        public static final int registerPasswordEditTextPlacHolder=0x7f05003d;
        public static final int registerTermsCheckBox=0x7f05003f;
        public static final int registerTermsTextView=0x7f050041;
        public static final int right=0x7f050003;
        public static final int saveScoreBackLayout=0x7f0500a4;
        public static final int saveScoreColorView=0x7f0500df;
        public static final int saveScoreResultDateTextView=0x7f0500a6;
        public static final int saveScoreResultFirstTextView=0x7f0500a5;
        public static final int saveScoreResultTagsLayout=0x7f0500a7;
        public static final int saveScoreTitleTextView=0x7f0500e0;
        public static final int scoreBarGrayTextView=0x7f0500a8;
        public static final int scoreBarProgressPercentTextView=0x7f0500aa;
        public static final int scoreBarProgressTextView=0x7f0500a9;
        public static final int scoreDeleteHomeImageView=0x7f05002d;
        public static final int scoreDetailsBackLayout=0x7f050029;
        public static final int scoreDetailsBarsLayout=0x7f050034;
        public static final int scoreDetailsHeaderTagsLayout=0x7f05002b;
        public static final int scoreDetailsHomeImageView=0x7f05002c;
        public static final int scoreDetailsMsgBodyTextView=0x7f050033;
        public static final int scoreDetailsMsgTitleTextView=0x7f050032;
        public static final int scoreDetailsResultFirstTextView=0x7f05002e;
        public static final int scoreDetailsResultSecondTextView=0x7f05002f;
        public static final int scoreDetailsSaveLayout=0x7f05002a;
        public static final int scoreDetailsTagsShareFBLayout=0x7f050031;
        public static final int scoreDetailsTagsShareLayout=0x7f050030;
        public static final int settingsDisconnectLayout=0x7f0500b5;
        public static final int settingsDisconnectTextView=0x7f0500b6;
        public static final int settingsEnableLocationCheckBox=0x7f0500ae;
        public static final int settingsEnableLocationLayout=0x7f0500ac;
        public static final int settingsEnableLocationTextView=0x7f0500ad;
        public static final int settingsHomeButton=0x7f0500ab;
        public static final int settingsLanguageSelectedTextView=0x7f0500b0;
        public static final int settingsLegalesTextView=0x7f0500b2;
        public static final int settingsResetPasswordTextView=0x7f0500b1;
        public static final int settingsResetTextView=0x7f0500b4;
        public static final int settingsVersionTextView=0x7f0500b3;
        public static final int settingslanguageLayout=0x7f0500af;
        public static final int splash2BottomArealayout=0x7f0500bd;
        public static final int splash2ImageView=0x7f0500bc;
        public static final int splashContainerLayout=0x7f0500b7;
        public static final int splashProgressBar=0x7f0500bb;
        public static final int splashTipsLayout=0x7f0500b8;
        public static final int splashTipsTextView=0x7f0500b9;
        public static final int splashVersionTextView=0x7f0500ba;
        public static final int staticBackLayout=0x7f0500bf;
        public static final int staticFollowLayout=0x7f0500c0;
        public static final int staticHeaderTitleTextView=0x7f0500be;
        public static final int staticPagesBodyImageView=0x7f0500c4;
        public static final int staticPagesBodyLayout=0x7f0500c1;
        public static final int staticPagesBodyTextView=0x7f0500c3;
        public static final int staticPagesHeaderTextView=0x7f0500c5;
        public static final int staticPresentationUnderstandButton=0x7f0500c2;
        public static final int stationAddFavoritesLayout=0x7f0500d1;
        public static final int stationDetailsAddressTextView=0x7f0500c8;
        public static final int stationDetailsAllerLayout=0x7f0500d2;
        public static final int stationDetailsGPSTextView=0x7f0500ca;
        public static final int stationDetailsLayout=0x7f0500c7;
        public static final int stationDetailsNombreDePrisesTextView=0x7f0500cb;
        public static final int stationDetailsPromosLayout=0x7f0500d0;
        public static final int stationDetailsViewLayout=0x7f0500ce;
        public static final int stationDetailsViewVotesLayout=0x7f0500d3;
        public static final int stationDetailsVilleTextView=0x7f0500c9;
        public static final int stationDetailsVoteLayout=0x7f0500cf;
        public static final int stationDetailsVoteRatingBar=0x7f0500cd;
        public static final int stationDetailsVotesContainerLayout=0x7f0500cc;
        public static final int stationDetailsVotesLayout=0x7f0500d4;
        public static final int stationDoVoteTextView=0x7f0500db;
        public static final int tabBGContainerLayout=0x7f0500dc;
        public static final int tabBgImageView=0x7f0500dd;
        public static final int tabBgTextView=0x7f0500de;
        public static final int tagSquareSelectedView=0x7f0500e1;
        public static final int tagSquareView=0x7f0500e2;
        public static final int takePhotoFromCameraMenu=0x7f0500e8;
        public static final int takePhotoFromGalleryMenu=0x7f0500e9;
        public static final int top=0x7f050000;
        public static final int tripStartSpinnerContainerLayout=0x7f0500e3;
        public static final int tripStopSpinnerContainerLayout=0x7f0500e4;
        public static final int tripStopSpinnerImageView=0x7f0500e5;
        public static final int webView=0x7f05005c;
    }
    public static final class layout {
        public static final int ads=0x7f030000;
        public static final int all_ranking_row=0x7f030001;
        public static final int all_rankings=0x7f030002;
        public static final int balloon_overlay=0x7f030003;
        public static final int change_pass=0x7f030004;
        public static final int coach_home=0x7f030005;
        public static final int coach_score=0x7f030006;
        public static final int coach_score_details=0x7f030007;
        public static final int create_account=0x7f030008;
        public static final int home=0x7f030009;
        public static final int itineraries=0x7f03000a;
        public static final int list_dividor=0x7f03000b;
        public static final int login=0x7f03000c;
        public static final int main=0x7f03000d;
        public static final int modify_tag=0x7f03000e;
        public static final int my_fav_row=0x7f03000f;
        public static final int my_favorites=0x7f030010;
        public static final int my_result_row=0x7f030011;
        public static final int my_results=0x7f030012;
        public static final int my_space=0x7f030013;
        public static final int my_tags=0x7f030014;
        public static final int save_score=0x7f030015;
        public static final int score_bar=0x7f030016;
        public static final int settings=0x7f030017;
        public static final int splash=0x7f030018;
        public static final int splash_2=0x7f030019;
        public static final int static_pages=0x7f03001a;
        public static final int static_pages_body_view=0x7f03001b;
        public static final int static_pages_header_view=0x7f03001c;
        public static final int station_details=0x7f03001d;
        public static final int station_rating_details=0x7f03001e;
        public static final int station_rating_votes=0x7f03001f;
        public static final int tab_bg=0x7f030020;
        public static final int tabs=0x7f030021;
        public static final int tag_row=0x7f030022;
        public static final int tag_square=0x7f030023;
        public static final int trip=0x7f030024;
        public static final int white_separator=0x7f030025;
    }
    public static final class menu {
        public static final int language_menu=0x7f0b0000;
        public static final int photo_menu=0x7f0b0001;
    }
    public static final class string {
        public static final int acquiring_location=0x7f080022;
        public static final int add_fav=0x7f0800b2;
        public static final int all_rankings_last_score=0x7f0800bb;
        public static final int all_rankings_top_ten_title=0x7f0800b9;
        public static final int all_rankings_total=0x7f0800bc;
        public static final int all_rankings_user_name=0x7f0800ba;
        public static final int api_key=0x7f080004;
        public static final int app_name=0x7f080000;
        public static final int attention=0x7f080005;
        public static final int back=0x7f080008;
        public static final int bad_login_or_password=0x7f08007d;
        public static final int cleanliness_criteria=0x7f0800bf;
        public static final int coach_Classement=0x7f08002c;
        public static final int coach_desc=0x7f080028;
        public static final int coach_mentions_legales=0x7f080027;
        public static final int coach_presentation=0x7f080029;
        public static final int coach_results=0x7f08002a;
        public static final int coach_start=0x7f08002d;
        public static final int coach_tags=0x7f08002b;
        public static final int coach_title=0x7f080026;
        public static final int comfort_criteria=0x7f0800bd;
        public static final int connectionerror=0x7f080010;
        public static final int empty=0x7f080040;
        public static final int empty_promotion=0x7f080024;
        public static final int enable_useLocation=0x7f080003;
        public static final int english=0x7f080097;
        public static final int environment_criteria=0x7f0800be;
        public static final int favorites_delete_msg=0x7f0800b8;
        public static final int favorites_station_added=0x7f0800b7;
        public static final int favorites_trip_added=0x7f0800b6;
        public static final int follow=0x7f08000b;
        public static final int french=0x7f080098;
        public static final int home=0x7f08000f;
        public static final int home_bornes=0x7f080060;
        public static final int home_coach=0x7f080061;
        public static final int home_find=0x7f080062;
        public static final int home_itineraries=0x7f08005f;
        public static final int home_search_hint=0x7f08005e;
        public static final int home_title=0x7f08005d;
        public static final int hours=0x7f0800ae;
        public static final int infos=0x7f080009;
        public static final int invalid_address=0x7f0800a7;
        public static final int km=0x7f0800ac;
        public static final int language_changed_body=0x7f080021;
        public static final int loading=0x7f080001;
        public static final int logged_out=0x7f080025;
        public static final int login_not_activated=0x7f08007f;
        public static final int minutes=0x7f0800ad;
        public static final int modify=0x7f080078;
        public static final int modify_tags_desc=0x7f080041;
        public static final int msg_no_stations_found=0x7f080016;
        public static final int msgs_change_pass_old_pass_incorrect=0x7f08001d;
        public static final int msgs_change_pass_success=0x7f08001e;
        public static final int msgs_delete_score=0x7f080013;
        public static final int msgs_email_invalidate=0x7f080014;
        public static final int msgs_empty_fields=0x7f080015;
        public static final int msgs_gyroscope=0x7f080023;
        public static final int msgs_not_login=0x7f08001f;
        public static final int msgs_please_enter=0x7f080020;
        public static final int msgs_register_email_registered=0x7f08001a;
        public static final int msgs_register_identical_pass=0x7f080017;
        public static final int msgs_register_image_size=0x7f08001c;
        public static final int msgs_register_nickname_used=0x7f080019;
        public static final int msgs_register_pass_week=0x7f080018;
        public static final int msgs_register_unable_handle_image=0x7f08001b;
        public static final int msgs_save_score=0x7f080012;
        public static final int msgs_tag_duplicate_color=0x7f080011;
        public static final int my_favorites=0x7f0800b5;
        public static final int my_itiner_arrive=0x7f08009e;
        public static final int my_itiner_depart=0x7f08009d;
        public static final int my_itiner_dist=0x7f0800a2;
        public static final int my_itiner_estim_time_1=0x7f0800a3;
        public static final int my_itiner_estim_time_2=0x7f0800a4;
        public static final int my_itiner_hint=0x7f0800a6;
        public static final int my_itiner_modify=0x7f0800a5;
        public static final int my_itiner_start=0x7f0800a0;
        public static final int my_itiner_title=0x7f08009c;
        public static final int my_itiner_trip=0x7f0800a1;
        public static final int my_itiner_valid=0x7f08009f;
        public static final int my_results_date=0x7f080044;
        public static final int my_results_sort=0x7f080043;
        public static final int my_results_tag=0x7f080045;
        public static final int my_results_title=0x7f080042;
        public static final int my_space=0x7f08006d;
        public static final int my_space_add_to_fav=0x7f08007a;
        public static final int my_space_another_email=0x7f08007c;
        public static final int my_space_confirm=0x7f080071;
        public static final int my_space_create=0x7f080074;
        public static final int my_space_create_label=0x7f080073;
        public static final int my_space_duplicate_email=0x7f08007b;
        public static final int my_space_fav_not_found=0x7f080079;
        public static final int my_space_forget=0x7f080072;
        public static final int my_space_info=0x7f08007e;
        public static final int my_space_mail=0x7f08006e;
        public static final int my_space_my_itiner=0x7f080077;
        public static final int my_space_my_terminals=0x7f080075;
        public static final int my_space_my_terminals_title=0x7f080076;
        public static final int my_space_pass=0x7f08006f;
        public static final int my_space_remember=0x7f080070;
        public static final int my_tags_desc=0x7f08003f;
        public static final int my_tags_title=0x7f08003e;
        public static final int new_pass=0x7f08009a;
        public static final int no=0x7f08000d;
        public static final int ok=0x7f08000e;
        public static final int old_pass=0x7f080099;
        public static final int password_sent_to_mail=0x7f0800b0;
        public static final int promos=0x7f0800b1;
        public static final int ratings_alreaday_registered=0x7f0800c1;
        public static final int ratings_bad_rating=0x7f0800c2;
        public static final int register_confirm=0x7f08008a;
        public static final int register_delete=0x7f080082;
        public static final int register_email=0x7f080083;
        public static final int register_first_name=0x7f080084;
        public static final int register_last_name=0x7f080085;
        public static final int register_newsletter_label=0x7f08008e;
        public static final int register_nick_name=0x7f080086;
        public static final int register_pass=0x7f080087;
        public static final int register_photo_gallery=0x7f08008c;
        public static final int register_photo_label=0x7f080081;
        public static final int register_take_photo=0x7f08008b;
        public static final int register_terms=0x7f080089;
        public static final int register_terms_label=0x7f08008d;
        public static final int register_title=0x7f080080;
        public static final int register_verify_pass=0x7f080088;
        public static final int save=0x7f08000a;
        public static final int save_score_body=0x7f08003d;
        public static final int score_details_button=0x7f08002f;
        public static final int score_details_details_score=0x7f080031;
        public static final int score_details_fluide=0x7f080035;
        public static final int score_details_ideal=0x7f080034;
        public static final int score_details_line=0x7f080033;
        public static final int score_details_risky=0x7f080037;
        public static final int score_details_share=0x7f080038;
        public static final int score_details_share_caption=0x7f08003b;
        public static final int score_details_share_desc=0x7f08003c;
        public static final int score_details_share_name=0x7f08003a;
        public static final int score_details_share_title=0x7f080039;
        public static final int score_details_sudden=0x7f080036;
        public static final int score_details_type=0x7f080032;
        public static final int score_footer=0x7f080030;
        public static final int score_result_msg1=0x7f08004e;
        public static final int score_result_msg2=0x7f080050;
        public static final int score_result_msg3=0x7f080052;
        public static final int score_result_msg4=0x7f080054;
        public static final int score_result_msg5=0x7f080056;
        public static final int score_result_msg6=0x7f080058;
        public static final int score_result_title1=0x7f08004d;
        public static final int score_result_title2=0x7f08004f;
        public static final int score_result_title3=0x7f080051;
        public static final int score_result_title4=0x7f080053;
        public static final int score_result_title5=0x7f080055;
        public static final int score_result_title6=0x7f080057;
        public static final int score_title=0x7f08002e;
        public static final int settings_disconnect=0x7f080096;
        public static final int settings_geo_localization=0x7f080090;
        public static final int settings_language=0x7f080091;
        public static final int settings_legales=0x7f080093;
        public static final int settings_reset=0x7f080095;
        public static final int settings_reset_pass=0x7f080092;
        public static final int settings_title=0x7f08008f;
        public static final int settings_version=0x7f080094;
        public static final int splash2_footer=0x7f080047;
        public static final int splash_dialog_first=0x7f0800a8;
        public static final int splash_dialog_merc=0x7f0800a9;
        public static final int splash_dialog_second=0x7f0800ab;
        public static final int splash_dialog_yes=0x7f0800aa;
        public static final int splash_tip=0x7f080046;
        public static final int start=0x7f080006;
        public static final int static_avertise=0x7f08004c;
        public static final int static_avertissement_title=0x7f08004b;
        public static final int static_i_understand=0x7f080049;
        public static final int static_mentions_legales=0x7f080048;
        public static final int static_presentation_title=0x7f08004a;
        public static final int station_details_address=0x7f080063;
        public static final int station_details_aller=0x7f08006b;
        public static final int station_details_avis=0x7f080067;
        public static final int station_details_details=0x7f080068;
        public static final int station_details_gps=0x7f080065;
        public static final int station_details_header=0x7f08006c;
        public static final int station_details_nombre_dePrises=0x7f080066;
        public static final int station_details_promos=0x7f08006a;
        public static final int station_details_ville=0x7f080064;
        public static final int station_details_vote=0x7f080069;
        public static final int station_not_found=0x7f0800b3;
        public static final int stop=0x7f080007;
        public static final int tab_first=0x7f080059;
        public static final int tab_fourth=0x7f08005c;
        public static final int tab_second=0x7f08005a;
        public static final int tab_third=0x7f08005b;
        public static final int trip_not_found=0x7f0800b4;
        public static final int user_not_found=0x7f0800af;
        public static final int verify_new_pass=0x7f08009b;
        public static final int vote=0x7f0800c0;
        public static final int wait_moment=0x7f080002;
        public static final int yes=0x7f08000c;
    }
    public static final class style {
        public static final int NoActionBar=0x7f0a0000;
        public static final int SmallRatingBar=0x7f0a0001;
        public static final int BigRatingBar=0x7f0a0002;
        public static final int EnabledRatingBar=0x7f0a0003;
    }
    public static final class styleable {
        /** Attributes that can be used with a Panel.
           @see #Panel_animationDuration
           @see #Panel_closedHandle
           @see #Panel_linearFlying
           @see #Panel_openedHandle
           @see #Panel_position
         */
        public static final int[] Panel = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        /**
          <p>This symbol is the offset where the {@link com.dalnetix.assistance.plugandmove.R.attr#animationDuration}
          attribute's value can be found in the {@link #Panel} array.
          @attr name com.dalnetix.assistance.plugandmove:animationDuration
        */
        public static final int Panel_animationDuration = 0;
        /**
          <p>This symbol is the offset where the {@link com.dalnetix.assistance.plugandmove.R.attr#closedHandle}
          attribute's value can be found in the {@link #Panel} array.
          
          @attr name com.dalnetix.assistance.plugandmove:closedHandle
        */
        public static final int Panel_closedHandle = 4;
        /**
          <p>This symbol is the offset where the {@link com.dalnetix.assistance.plugandmove.R.attr#linearFlying}
          attribute's value can be found in the {@link #Panel} array.
          @attr name com.dalnetix.assistance.plugandmove:linearFlying
        */
        public static final int Panel_linearFlying = 2;
        /**
          <p>This symbol is the offset where the {@link com.dalnetix.assistance.plugandmove.R.attr#openedHandle}
          attribute's value can be found in the {@link #Panel} array.
          
          @attr name com.dalnetix.assistance.plugandmove:openedHandle
        */
        public static final int Panel_openedHandle = 3;
        /**
          <p>This symbol is the offset where the {@link com.dalnetix.assistance.plugandmove.R.attr#position}
          attribute's value can be found in the {@link #Panel} array.
          
          @attr name com.dalnetix.assistance.plugandmove:position
        */
        public static final int Panel_position = 1;
        /** Attributes that can be used with a SmoothButton.
           @see #SmoothButton_transitionDrawable
           @see #SmoothButton_transitionDrawableLength
           @see #SmoothButton_transitionTextColorDown
           @see #SmoothButton_transitionTextColorUp
         */
        public static final int[] SmoothButton = {
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008
        };
        /**
          <p>This symbol is the offset where the {@link com.dalnetix.assistance.plugandmove.R.attr#transitionDrawable}
          attribute's value can be found in the {@link #SmoothButton} array.
          
          @attr name com.dalnetix.assistance.plugandmove:transitionDrawable
        */
        public static final int SmoothButton_transitionDrawable = 0;
        /**
          <p>This symbol is the offset where the {@link com.dalnetix.assistance.plugandmove.R.attr#transitionDrawableLength}
          attribute's value can be found in the {@link #SmoothButton} array.
          
          @attr name com.dalnetix.assistance.plugandmove:transitionDrawableLength
        */
        public static final int SmoothButton_transitionDrawableLength = 1;
        /**
          <p>This symbol is the offset where the {@link com.dalnetix.assistance.plugandmove.R.attr#transitionTextColorDown}
          attribute's value can be found in the {@link #SmoothButton} array.
          
          @attr name com.dalnetix.assistance.plugandmove:transitionTextColorDown
        */
        public static final int SmoothButton_transitionTextColorDown = 3;
        /**
          <p>This symbol is the offset where the {@link com.dalnetix.assistance.plugandmove.R.attr#transitionTextColorUp}
          attribute's value can be found in the {@link #SmoothButton} array.
          
          @attr name com.dalnetix.assistance.plugandmove:transitionTextColorUp
        */
        public static final int SmoothButton_transitionTextColorUp = 2;
    };
}
