package com.bradeza.app;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int animationDuration = 2130903095;
        public static final int coinsCounter_coins = 2130903270;
        public static final int coinsCounter_digitsBitmap = 2130903271;
        public static final int cursorDrawable = 2130903386;
        public static final int customAbsSpinnerStyle = 2130903388;
        public static final int digitsBitmap = 2130903416;
        public static final int ecoGalleryStyle = 2130903446;
        public static final int entries = 2130903467;
        public static final int feedbackText = 2130903510;
        public static final int glowingNumbers_digitsInAlphabet = 2130903566;
        public static final int glowingNumbers_digitsOffBitmap = 2130903567;
        public static final int glowingNumbers_digitsOnBitmap = 2130903568;
        public static final int glowingNumbers_value = 2130903569;
        public static final int gravity = 2130903572;
        public static final int hint = 2130903586;
        public static final int itemSpacing = 2130903648;
        public static final int layout_heightPercentage = 2130903735;
        public static final int layout_widthPercentage = 2130903743;
        public static final int numberOfDigits = 2130903939;
        public static final int pattern = 2130903968;
        public static final int scratchableBitmap = 2130904032;
        public static final int selectionBox = 2130904044;
        public static final int selectionBoxHeight = 2130904045;
        public static final int selectionBoxWidth = 2130904046;
        public static final int selectionBoxXOffset = 2130904047;
        public static final int selectionBoxYOffset = 2130904048;
        public static final int selectionXAlignment = 2130904050;
        public static final int spacing = 2130904092;
        public static final int styleNew = 2130904132;
        public static final int unselectedAlpha = 2130904333;
        public static final int value = 2130904344;

        private attr() {
        }
    }

    public static final class color {
        public static final int brightCyan = 2131034148;
        public static final int checkpoints_cyan = 2131034167;
        public static final int checkpoints_magenta = 2131034168;
        public static final int cyan = 2131034200;
        public static final int darkCyan = 2131034201;
        public static final int facebook_color = 2131034247;
        public static final int gray = 2131034250;
        public static final int lightGray = 2131034253;
        public static final int marine_blue = 2131034582;
        public static final int mediumGray = 2131034687;
        public static final int notSelected = 2131034744;
        public static final int primaryColor = 2131034756;
        public static final int selected = 2131034777;
        public static final int textColor = 2131034796;
        public static final int titleColor = 2131034797;
        public static final int transparent = 2131034800;
        public static final int transparent_shade = 2131034801;
        public static final int white = 2131034804;
        public static final int white_transparent = 2131034807;
        public static final int yellow = 2131034808;

        private color() {
        }
    }

    public static final class dimen {
        public static final int hunormous_margin = 2131099824;
        public static final int large_margin = 2131099828;
        public static final int small_margin = 2131100293;
        public static final int standard_margin = 2131100301;
        public static final int tiny_margin = 2131100308;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int app_background = 2131165333;
        public static final int app_icon = 2131165334;
        public static final int bell_icon = 2131165343;
        public static final int consent_button = 2131165411;
        public static final int consent_flow_button_negative = 2131165412;
        public static final int consent_flow_drawable = 2131165413;
        public static final int consent_flow_notification_icon = 2131165414;
        public static final int dialog_rate_us_background = 2131165421;
        public static final int dialog_rate_us_text_background = 2131165422;
        public static final int dot_active = 2131165423;
        public static final int dot_inactive = 2131165424;
        public static final int earned = 2131165425;
        public static final int ic_account_about = 2131165430;
        public static final int ic_account_logout = 2131165431;
        public static final int ic_account_password = 2131165432;
        public static final int ic_account_privacy_center = 2131165433;
        public static final int ic_account_profile = 2131165434;
        public static final int ic_account_referral = 2131165435;
        public static final int ic_checked = 2131165444;
        public static final int ic_checkpoints_name = 2131165445;
        public static final int ic_checkpoints_word_small = 2131165446;
        public static final int ic_chevron_right = 2131165447;
        public static final int ic_facebook = 2131165452;
        public static final int ic_home_tutorial_1 = 2131165453;
        public static final int ic_home_tutorial_2 = 2131165454;
        public static final int ic_home_tutorial_3 = 2131165455;
        public static final int ic_home_tutorial_4 = 2131165456;
        public static final int ic_home_tutorial_5 = 2131165457;
        public static final int ic_login_button_facebook = 2131165459;
        public static final int ic_login_button_google = 2131165460;
        public static final int ic_marker = 2131165464;
        public static final int ic_mono = 2131165465;
        public static final int ic_receipts = 2131165473;
        public static final int ic_redeem_done = 2131165474;
        public static final int ic_redeem_error = 2131165475;
        public static final int ic_redeem_information = 2131165476;
        public static final int ic_redeem_warning = 2131165477;
        public static final int ic_selected_marker = 2131165478;
        public static final int ic_stores_list = 2131165482;
        public static final int ic_stores_my_location = 2131165483;
        public static final int ic_survey_image_min = 2131165484;
        public static final int ic_tab_account = 2131165485;
        public static final int ic_tab_redeem = 2131165486;
        public static final int ic_tab_stores = 2131165487;
        public static final int ic_tab_survey = 2131165488;
        public static final int ic_warning = 2131165490;
        public static final int icon_account = 2131165491;
        public static final int icon_blocked = 2131165493;
        public static final int icon_clock = 2131165494;
        public static final int icon_information = 2131165495;
        public static final int icon_map = 2131165496;
        public static final int icon_message = 2131165497;
        public static final int icon_redeem = 2131165498;
        public static final int icon_reload = 2131165499;
        public static final int icon_stores = 2131165500;
        public static final int icon_survey = 2131165501;
        public static final int icon_survey_hot = 2131165502;
        public static final int image_branded_logo = 2131165503;
        public static final int image_empty_locations = 2131165504;
        public static final int image_mr_cp = 2131165505;
        public static final int image_permissions = 2131165506;
        public static final int image_referral = 2131165508;
        public static final int image_tour_four = 2131165509;
        public static final int image_tour_one = 2131165510;
        public static final int image_tour_three = 2131165511;
        public static final int image_tour_two = 2131165512;
        public static final int image_tutorial = 2131165513;
        public static final int location_icon = 2131165515;
        public static final int logo_bitburst = 2131165517;
        public static final int notifi = 2131165585;
        public static final int rata_us_button_enabled = 2131165604;
        public static final int rata_us_button_pressed = 2131165605;
        public static final int rate_us_button = 2131165606;
        public static final int receipts_pager_1 = 2131165609;
        public static final int receipts_pager_2 = 2131165610;
        public static final int receipts_pager_3 = 2131165611;
        public static final int receipts_pager_4 = 2131165612;
        public static final int round_background = 2131165613;
        public static final int splash_background = 2131165638;
        public static final int splash_screen = 2131165639;
        public static final int tab_configuration = 2131165640;
        public static final int tab_configuration_selected = 2131165641;

        private drawable() {
        }
    }

    public static final class id {
        public static final int auto_focus = 2131230814;
        public static final int blue = 2131230841;
        public static final int configurationIcon = 2131230921;
        public static final int configurationText = 2131230922;
        public static final int consent_flow_drawable = 2131230927;
        public static final int decode = 2131230952;
        public static final int decode_failed = 2131230953;
        public static final int decode_out_of_memory = 2131230954;
        public static final int decode_succeeded = 2131230955;
        public static final int encode_failed = 2131231006;
        public static final int encode_succeeded = 2131231007;
        public static final int fragment_container_view = 2131231037;
        public static final int google_map = 2131231045;
        public static final int gray = 2131231048;
        public static final int launch_product_query = 2131231092;
        public static final int messageCenterFragment = 2131231143;
        public static final int quit = 2131231265;
        public static final int restart_preview = 2131231276;
        public static final int return_scan_result = 2131231278;
        public static final int search_book_contents_failed = 2131231302;
        public static final int search_book_contents_succeeded = 2131231303;
        public static final int tab_configuration = 2131231387;
        public static final int webview = 2131231466;
        public static final int webviewFragmentContainer = 2131231467;
        public static final int white = 2131231469;

        private id() {
        }
    }

    public static final class layout {
        public static final int fragment_webview = 2131427410;
        public static final int view_google_button = 2131427531;
        public static final int view_map_fragment = 2131427532;
        public static final int view_message_center = 2131427533;
        public static final int view_stores_map_fragment = 2131427535;
        public static final int view_tab_configuration = 2131427536;
        public static final int view_webview_fragment = 2131427537;

        private layout() {
        }
    }

    public static final class raw {
        public static final int beep = 2131689472;
        public static final int charles = 2131689473;
        public static final int confetti = 2131689474;
        public static final int lottie_loading_circle = 2131689477;

        private raw() {
        }
    }

    public static final class string {
        public static final int about_us_url = 2131755035;
        public static final int account_screen_title = 2131755036;
        public static final int account_section_item_about = 2131755037;
        public static final int account_section_item_logout = 2131755038;
        public static final int account_section_item_messages = 2131755039;
        public static final int account_section_item_onboarded = 2131755040;
        public static final int account_section_item_password = 2131755041;
        public static final int account_section_item_privacy = 2131755042;
        public static final int account_section_item_profile = 2131755043;
        public static final int account_section_item_referral = 2131755044;
        public static final int account_section_item_tutorial = 2131755045;
        public static final int account_section_privacy = 2131755046;
        public static final int account_section_settings = 2131755047;
        public static final int app_id = 2131755052;
        public static final int app_id_authority = 2131755053;
        public static final int app_name = 2131755054;
        public static final int auth_home_tutorial_1_body = 2131755056;
        public static final int auth_home_tutorial_1_title = 2131755057;
        public static final int auth_home_tutorial_2_body = 2131755058;
        public static final int auth_home_tutorial_2_title = 2131755059;
        public static final int auth_home_tutorial_3_body = 2131755060;
        public static final int auth_home_tutorial_3_title = 2131755061;
        public static final int auth_home_tutorial_4_body = 2131755062;
        public static final int auth_home_tutorial_4_title = 2131755063;
        public static final int auth_home_tutorial_5_body = 2131755064;
        public static final int auth_home_tutorial_5_title = 2131755065;
        public static final int auth_home_tutorial_6_body = 2131755066;
        public static final int auth_home_tutorial_6_title = 2131755067;
        public static final int authentication_text_2_part1 = 2131755068;
        public static final int authentication_text_2_part2 = 2131755069;
        public static final int authentication_text_2_part3 = 2131755070;
        public static final int authentication_text_2_part4 = 2131755071;
        public static final int authentication_text_2_part5 = 2131755072;
        public static final int blink_license_key = 2131755078;
        public static final int blink_product_key = 2131755079;
        public static final int buildTime = 2131755086;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131755103;
        public static final int contact_us_text = 2131755181;
        public static final int data_retention_text = 2131755190;
        public static final int data_retention_url = 2131755191;
        public static final int defaultDescription = 2131755192;
        public static final int default_web_client_id = 2131755195;
        public static final int dialog_error = 2131755200;
        public static final int dialog_loading = 2131755201;
        public static final int dialog_no_ad_available = 2131755202;
        public static final int done = 2131755203;
        public static final int explanation_background_location_permission_button_positive = 2131755210;
        public static final int explanation_background_location_permission_subtitle = 2131755212;
        public static final int explanation_background_location_permission_title = 2131755213;
        public static final int explanation_camera_initial_positive_button = 2131755216;
        public static final int explanation_camera_initial_subtitle = 2131755217;
        public static final int explanation_camera_initial_title = 2131755218;
        public static final int explanation_camera_opt_in_positive_button = 2131755220;
        public static final int explanation_camera_opt_in_subtitle = 2131755221;
        public static final int explanation_camera_opt_in_title = 2131755222;
        public static final int explanation_camera_opt_out_positive_button = 2131755224;
        public static final int explanation_camera_opt_out_subtitle = 2131755225;
        public static final int explanation_camera_opt_out_title = 2131755226;
        public static final int explanation_delete_account_confirm_email_button_positive = 2131755227;
        public static final int explanation_delete_account_confirm_email_subtitle = 2131755228;
        public static final int explanation_delete_account_confirm_email_title = 2131755229;
        public static final int explanation_delete_account_confirm_facebook_button_positive = 2131755230;
        public static final int explanation_delete_account_confirm_facebook_subtitle = 2131755231;
        public static final int explanation_delete_account_confirm_facebook_title = 2131755232;
        public static final int explanation_delete_account_confirm_google_button_positive = 2131755233;
        public static final int explanation_delete_account_confirm_google_subtitle = 2131755234;
        public static final int explanation_delete_account_confirm_google_title = 2131755235;
        public static final int explanation_delete_account_confirm_hint = 2131755236;
        public static final int explanation_delete_account_default_failure_subtitle = 2131755237;
        public static final int explanation_delete_account_default_success_subtitle = 2131755238;
        public static final int explanation_delete_account_failure_button_positive = 2131755239;
        public static final int explanation_delete_account_failure_title = 2131755240;
        public static final int explanation_delete_account_success_button_positive = 2131755241;
        public static final int explanation_delete_account_success_title = 2131755242;
        public static final int explanation_delete_account_warning_positive_button = 2131755243;
        public static final int explanation_delete_account_warning_subtitle = 2131755244;
        public static final int explanation_delete_account_warning_title = 2131755245;
        public static final int explanation_location_initial_button_positive = 2131755246;
        public static final int explanation_location_initial_positive_button = 2131755247;
        public static final int explanation_location_initial_subtitle = 2131755248;
        public static final int explanation_location_initial_title = 2131755249;
        public static final int explanation_location_opt_in_positive_button = 2131755251;
        public static final int explanation_location_opt_in_subtitle = 2131755252;
        public static final int explanation_location_opt_in_title = 2131755253;
        public static final int explanation_location_opt_out_positive_button = 2131755255;
        public static final int explanation_location_opt_out_subtitle = 2131755256;
        public static final int explanation_location_opt_out_title = 2131755257;
        public static final int explanation_push_initial_positive_button = 2131755261;
        public static final int explanation_push_initial_subtitle = 2131755262;
        public static final int explanation_push_initial_title = 2131755263;
        public static final int explanation_push_opt_in_positive_button = 2131755265;
        public static final int explanation_push_opt_in_subtitle = 2131755266;
        public static final int explanation_push_opt_in_title = 2131755267;
        public static final int explanation_push_opt_out_positive_button = 2131755269;
        public static final int explanation_push_opt_out_subtitle = 2131755270;
        public static final int explanation_push_opt_out_title = 2131755271;
        public static final int facebook_client_token = 2131755275;
        public static final int fb_login_protocol_scheme = 2131755279;
        public static final int firebase_database_url = 2131755286;
        public static final int gcm_defaultSenderId = 2131755287;
        public static final int go_to_login_button = 2131755288;
        public static final int go_to_login_text = 2131755289;
        public static final int go_to_register_button = 2131755290;
        public static final int go_to_register_text = 2131755291;
        public static final int google_api_key = 2131755292;
        public static final int google_app_id = 2131755293;
        public static final int google_crash_reporting_api_key = 2131755294;
        public static final int location_opt_in_message1 = 2131755332;
        public static final int location_opt_in_message2 = 2131755333;
        public static final int location_opt_in_opt_out_title = 2131755334;
        public static final int location_opt_in_opt_out_url = 2131755335;
        public static final int location_opt_in_positive_button = 2131755336;
        public static final int location_opt_in_privacy_title = 2131755337;
        public static final int location_opt_in_privacy_url = 2131755338;
        public static final int location_opt_in_title = 2131755339;
        public static final int login_toolbar_title = 2131755345;
        public static final int my_information_address = 2131755504;
        public static final int my_information_address_city = 2131755505;
        public static final int my_information_address_number = 2131755506;
        public static final int my_information_address_state = 2131755507;
        public static final int my_information_address_zip = 2131755508;
        public static final int my_information_email = 2131755509;
        public static final int my_information_lastname = 2131755510;
        public static final int my_information_name = 2131755511;
        public static final int my_information_phone_number = 2131755512;
        public static final int my_information_title = 2131755513;
        public static final int my_information_toolbar_title = 2131755514;
        public static final int my_information_update_information_button = 2131755515;
        public static final int no_internet_dialog_button = 2131755521;
        public static final int no_internet_dialog_message = 2131755522;
        public static final int no_internet_dialog_title = 2131755523;
        public static final int onBoarding_location_button = 2131755531;
        public static final int onBoarding_location_message = 2131755532;
        public static final int onBoarding_location_title = 2131755533;
        public static final int onBoarding_title = 2131755534;
        public static final int opt_in_dialog_body_1 = 2131755539;
        public static final int opt_in_dialog_body_2 = 2131755540;
        public static final int opt_in_dialog_cancel_button = 2131755541;
        public static final int opt_in_dialog_opt_out_url = 2131755542;
        public static final int opt_in_dialog_positive_button = 2131755543;
        public static final int opt_in_dialog_privacy_url = 2131755544;
        public static final int opt_in_dialog_title = 2131755545;
        public static final int privacy_center_delete_failure_default = 2131755557;
        public static final int privacy_center_delete_successful_default = 2131755559;
        public static final int privacy_policy = 2131755568;
        public static final int privacy_url = 2131755569;
        public static final int product_card_pts = 2131755570;
        public static final int project_id = 2131755573;
        public static final int referral_code_body = 2131755580;
        public static final int referral_code_general_conditions1 = 2131755581;
        public static final int referral_code_general_conditions2 = 2131755582;
        public static final int referral_code_phone_number_hint = 2131755583;
        public static final int referral_code_positive_button = 2131755584;
        public static final int referral_code_privacy = 2131755585;
        public static final int referral_code_privacy_link = 2131755586;
        public static final int referral_code_subtitle = 2131755587;
        public static final int referral_code_terms = 2131755588;
        public static final int referral_code_terms_link = 2131755589;
        public static final int referral_code_title = 2131755590;
        public static final int referrals_code = 2131755591;
        public static final int referrals_copy = 2131755592;
        public static final int referrals_explanation_four = 2131755593;
        public static final int referrals_explanation_one = 2131755594;
        public static final int referrals_explanation_three = 2131755595;
        public static final int referrals_explanation_title = 2131755596;
        public static final int referrals_explanation_two = 2131755597;
        public static final int referrals_share = 2131755598;
        public static final int referrals_title = 2131755599;
        public static final int register_toolbar_title = 2131755600;
        public static final int rewards_history_card_button = 2131755602;
        public static final int rewards_history_card_points = 2131755603;
        public static final int rewards_history_card_title = 2131755604;
        public static final int rewards_history_item_points = 2131755605;
        public static final int rewards_history_item_redeemed = 2131755606;
        public static final int scan_product_title = 2131755607;
        public static final int stores_dialog_checkIn = 2131755635;
        public static final int stores_dialog_scan = 2131755636;
        public static final int stores_miles_away = 2131755637;
        public static final int stores_points_available = 2131755638;
        public static final int stores_tab_empty_state_button = 2131755639;
        public static final int stores_tab_empty_state_message = 2131755640;
        public static final int stores_tab_empty_state_title = 2131755641;
        public static final int stores_tab_location_permission_button = 2131755642;
        public static final int stores_tab_location_permission_message = 2131755643;
        public static final int stores_tab_location_permission_title = 2131755644;
        public static final int stores_tutorial_body_1_1 = 2131755645;
        public static final int stores_tutorial_body_1_2 = 2131755646;
        public static final int stores_tutorial_body_1_3 = 2131755647;
        public static final int stores_tutorial_body_2_1 = 2131755648;
        public static final int stores_tutorial_body_2_2 = 2131755649;
        public static final int stores_tutorial_body_2_3 = 2131755650;
        public static final int stores_tutorial_button_1 = 2131755651;
        public static final int stores_tutorial_button_2 = 2131755652;
        public static final int stores_tutorial_title_1 = 2131755653;
        public static final int stores_tutorial_title_2 = 2131755654;
        public static final int support_url = 2131755655;
        public static final int surveyAvailableButton = 2131755656;
        public static final int surveyNoAvailableBody = 2131755657;
        public static final int surveyNoAvailableButton = 2131755658;
        public static final int surveyNoAvailableTitle = 2131755659;
        public static final int surveyTitle = 2131755660;
        public static final int survey_screen_blocked_1 = 2131755661;
        public static final int survey_screen_blocked_2 = 2131755662;
        public static final int survey_screen_first_survey = 2131755663;
        public static final int survey_screen_min = 2131755664;
        public static final int survey_screen_points_text = 2131755665;
        public static final int survey_screen_take_survey = 2131755666;
        public static final int survey_screen_title = 2131755667;
        public static final int survey_screen_top_survey = 2131755668;
        public static final int tab_1 = 2131755671;
        public static final int tab_2 = 2131755672;
        public static final int tab_3 = 2131755673;
        public static final int tab_4 = 2131755674;
        public static final int tab_back = 2131755675;
        public static final int terms_of_use_text = 2131755678;
        public static final int terms_of_use_url = 2131755679;
        public static final int tour_four_button = 2131755683;
        public static final int tour_four_message = 2131755684;
        public static final int tour_four_title = 2131755685;
        public static final int tour_one_button = 2131755686;
        public static final int tour_one_message = 2131755687;
        public static final int tour_one_title = 2131755688;
        public static final int tour_skip = 2131755689;
        public static final int tour_three_button = 2131755690;
        public static final int tour_three_message = 2131755691;
        public static final int tour_three_title = 2131755692;
        public static final int tour_title = 2131755693;
        public static final int tour_two_button = 2131755694;
        public static final int tour_two_message = 2131755695;
        public static final int tour_two_title = 2131755696;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme_MessageCenter = 2131820552;
        public static final int Theme_PrivacyCenter = 2131821196;
        public static final int Theme_Splash = 2131821197;
        public static final int Widget_KeyRing_DrawerArrowToggleStyle = 2131821477;

        private style() {
        }
    }

    public static final class styleable {
        public static final int AlignedGallery_itemSpacing = 0;
        public static final int AlignedGallery_selectionBox = 1;
        public static final int AlignedGallery_selectionBoxHeight = 2;
        public static final int AlignedGallery_selectionBoxWidth = 3;
        public static final int AlignedGallery_selectionBoxXOffset = 4;
        public static final int AlignedGallery_selectionBoxYOffset = 5;
        public static final int AlignedGallery_selectionXAlignment = 6;
        public static final int AnimatedCheckinButton_styleNew = 0;
        public static final int CoinsCounter_coinsCounter_coins = 0;
        public static final int CoinsCounter_coinsCounter_digitsBitmap = 1;
        public static final int CountDownTimer_pattern = 0;
        public static final int CustomAbsSpinner_entries = 0;
        public static final int EcoGallery_animationDuration = 0;
        public static final int EcoGallery_gravity = 1;
        public static final int EcoGallery_spacing = 2;
        public static final int EcoGallery_unselectedAlpha = 3;
        public static final int EditTextVerified_feedbackText = 0;
        public static final int EditTextVerified_hint = 1;
        public static final int GlowingNumbers_glowingNumbers_digitsInAlphabet = 0;
        public static final int GlowingNumbers_glowingNumbers_digitsOffBitmap = 1;
        public static final int GlowingNumbers_glowingNumbers_digitsOnBitmap = 2;
        public static final int GlowingNumbers_glowingNumbers_value = 3;
        public static final int Odometer_digitsBitmap = 0;
        public static final int Odometer_numberOfDigits = 1;
        public static final int Odometer_value = 2;
        public static final int PortionalRelativeLayout_layout_heightPercentage = 0;
        public static final int PortionalRelativeLayout_layout_widthPercentage = 1;
        public static final int ScratchArea_cursorDrawable = 0;
        public static final int ScratchArea_scratchableBitmap = 1;
        public static final int[] AlignedGallery = {R.attr.itemSpacing, R.attr.selectionBox, R.attr.selectionBoxHeight, R.attr.selectionBoxWidth, R.attr.selectionBoxXOffset, R.attr.selectionBoxYOffset, R.attr.selectionXAlignment};
        public static final int[] AnimatedCheckinButton = {R.attr.styleNew};
        public static final int[] CoinsCounter = {R.attr.coinsCounter_coins, R.attr.coinsCounter_digitsBitmap};
        public static final int[] CountDownTimer = {R.attr.pattern};
        public static final int[] CustomAbsSpinner = {R.attr.entries};
        public static final int[] EcoGallery = {R.attr.animationDuration, R.attr.gravity, R.attr.spacing, R.attr.unselectedAlpha};
        public static final int[] EditTextVerified = {R.attr.feedbackText, R.attr.hint};
        public static final int[] GlowingNumbers = {R.attr.glowingNumbers_digitsInAlphabet, R.attr.glowingNumbers_digitsOffBitmap, R.attr.glowingNumbers_digitsOnBitmap, R.attr.glowingNumbers_value};
        public static final int[] Odometer = {R.attr.digitsBitmap, R.attr.numberOfDigits, R.attr.value};
        public static final int[] PortionalRelativeLayout = {R.attr.layout_heightPercentage, R.attr.layout_widthPercentage};
        public static final int[] ScratchArea = {R.attr.cursorDrawable, R.attr.scratchableBitmap};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131951620;
        public static final int network_security_config_prod = 2131951621;
        public static final int network_security_config_qa = 2131951622;
        public static final int remote_config_defaults = 2131951623;

        private xml() {
        }
    }
}
