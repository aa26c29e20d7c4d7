package com.coder.upos_android;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int metaButtonBarButtonStyle = 2130903906;
        public static int metaButtonBarStyle = 2130903907;

        private attr() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int black_overlay = 2131034146;
        public static int clear = 2131034161;
        public static int colorAccent = 2131034162;
        public static int colorPrimary = 2131034163;
        public static int colorPrimaryDark = 2131034164;
        public static int red = 2131034893;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int button_circle_red = 2131165313;
        public static int button_game365 = 2131165314;
        public static int button_rounded = 2131165315;
        public static int button_rounded_blue = 2131165316;
        public static int button_rounded_green = 2131165317;
        public static int button_rounded_red = 2131165318;
        public static int calendar_btn_background = 2131165319;
        public static int calendar_icon = 2131165320;
        public static int calendar_icon_clicked = 2131165321;
        public static int edittext_border_color = 2131165348;
        public static int edittext_border_register = 2131165349;
        public static int fingerprint = 2131165350;
        public static int ic_arrow_drop_down_black_24dp = 2131165354;
        public static int ic_bluetooth_off = 2131165355;
        public static int ic_bluetooth_on = 2131165356;
        public static int ic_calculator = 2131165357;
        public static int ic_camera = 2131165364;
        public static int ic_close = 2131165369;
        public static int ic_face_id = 2131165371;
        public static int ic_fingerprint = 2131165372;
        public static int ic_lock = 2131165375;
        public static int ic_otp = 2131165383;
        public static int ic_register = 2131165384;
        public static int ic_search = 2131165385;
        public static int ic_serial_connected = 2131165387;
        public static int ic_serial_disconnected = 2131165388;
        public static int ic_setting = 2131165389;
        public static int ic_timepos_logo = 2131165390;
        public static int image_nfc_1 = 2131165391;
        public static int image_nfc_2 = 2131165392;
        public static int list_bonus = 2131165394;
        public static int list_minus = 2131165395;
        public static int list_plus = 2131165396;
        public static int loading = 2131165397;
        public static int main_calculation_btn_background = 2131165409;
        public static int main_manage_point_btn_background = 2131165410;
        public static int main_pwd_search_btn_background = 2131165411;
        public static int main_register_btn_background = 2131165412;
        public static int main_search_user_btn_background = 2131165413;
        public static int main_x_btn_background = 2131165414;
        public static int main_x_icon = 2131165415;
        public static int main_x_icon_clicked = 2131165416;
        public static int manage_point_number_btn_background = 2131165417;
        public static int refresh_button = 2131165479;
        public static int refresh_button_background = 2131165480;
        public static int refresh_button_clicked = 2131165481;
        public static int search_btn_background = 2131165482;
        public static int search_icon = 2131165483;
        public static int search_icon_clicked = 2131165484;
        public static int textview_border_background = 2131165486;
        public static int textview_border_background_focuson = 2131165487;

        private drawable() {
        }
    }

    public static final class id {
        public static int activationButton = 2131230793;
        public static int activity_machine_calculation_manage = 2131230795;
        public static int adImageView = 2131230796;
        public static int adTextView = 2131230797;
        public static int addPointButton = 2131230799;
        public static int addPointTextView = 2131230800;
        public static int addRadioButton = 2131230801;
        public static int addSumTextView = 2131230802;
        public static int addTotalTextView = 2131230803;
        public static int agreeButton = 2131230806;
        public static int allRadioButton = 2131230810;
        public static int applyPaymentButton = 2131230817;
        public static int bluetoothButton = 2131230835;
        public static int bluetoothImageView = 2131230836;
        public static int bluetoothShadowImageView = 2131230837;
        public static int bonusButton = 2131230838;
        public static int bonusCountTextView = 2131230839;
        public static int bonusSumTextView = 2131230840;
        public static int bonusTextView = 2131230841;
        public static int bonusVisibilitySpinner = 2131230842;
        public static int bottomPanel = 2131230844;
        public static int buttonPanel = 2131230849;
        public static int buyCouponButton = 2131230851;
        public static int calculationButton = 2131230853;
        public static int calculationImageView = 2131230854;
        public static int calculationShadowImageView = 2131230855;
        public static int calculationTitleTextView = 2131230856;
        public static int cameraView = 2131230860;
        public static int cancelButton = 2131230861;
        public static int changePwdButton = 2131230873;
        public static int closeButton = 2131230882;
        public static int confirmViewRoot = 2131230887;
        public static int couponCountSuffixTextView = 2131230898;
        public static int couponCountTextView = 2131230899;
        public static int couponCountTextView2 = 2131230900;
        public static int couponCountTitleTextView = 2131230901;
        public static int couponDeviceButton = 2131230902;
        public static int couponDeviceImageView = 2131230903;
        public static int couponDeviceShadowImageView = 2131230904;
        public static int couponTitleTextView = 2131230905;
        public static int dateTextView = 2131230912;
        public static int deviceRecycleView = 2131230927;
        public static int disAgreeButton = 2131230931;
        public static int downloadMenualButton = 2131230938;
        public static int editButton = 2131230956;
        public static int exitButton = 2131230967;
        public static int faceSearchButton = 2131230972;
        public static int faceSearchImageView = 2131230973;
        public static int faceSearchShadowImageView = 2131230974;
        public static int faceSearchTitleTextView = 2131230975;
        public static int fingerPrintButton = 2131230983;
        public static int fingerPrintRoot = 2131230984;
        public static int fromDateTextView = 2131230998;
        public static int getCouponButton = 2131231002;
        public static int gifView = 2131231005;
        public static int goAdButton = 2131231009;
        public static int hpTextView = 2131231027;
        public static int inputPointTitleTextView = 2131231040;
        public static int insertedPointEditText = 2131231041;
        public static int insertedPointSuffixTextView = 2131231042;
        public static int insertedPointSumTextView = 2131231043;
        public static int insertedPointTextView = 2131231044;
        public static int insertedPointTitleTextView = 2131231045;
        public static int keepWifiCheckBox = 2131231054;
        public static int keyEditText = 2131231055;
        public static int keyTextView = 2131231056;
        public static int keypadTypeButton = 2131231057;
        public static int loadingViewRoot = 2131231070;
        public static int loginButton = 2131231071;
        public static int loginTitleTextView = 2131231072;
        public static int machineNumButton = 2131231074;
        public static int machineNumEditText = 2131231075;
        public static int machineNumTextView = 2131231076;
        public static int machinePointEditText = 2131231077;
        public static int machinePointSumTextView = 2131231078;
        public static int machineRecycleView = 2131231079;
        public static int machineTextView = 2131231080;
        public static int machineTitleTextView = 2131231081;
        public static int mainPanel = 2131231082;
        public static int manageMachineCalculation = 2131231083;
        public static int managePointButton = 2131231084;
        public static int managePointImageView = 2131231085;
        public static int managePointShadowImageView = 2131231086;
        public static int managePointTitleTextView = 2131231087;
        public static int messageTextView = 2131231115;
        public static int msgTextView = 2131231126;
        public static int nameTextView = 2131231151;
        public static int nameTitleTextView = 2131231152;
        public static int numButton0 = 2131231171;
        public static int numButton1 = 2131231172;
        public static int numButton1000 = 2131231173;
        public static int numButton2 = 2131231174;
        public static int numButton3 = 2131231175;
        public static int numButton4 = 2131231176;
        public static int numButton5 = 2131231177;
        public static int numButton5000 = 2131231178;
        public static int numButton6 = 2131231179;
        public static int numButton7 = 2131231180;
        public static int numButton8 = 2131231181;
        public static int numButton9 = 2131231182;
        public static int numButtonClear = 2131231183;
        public static int numButtonClose = 2131231184;
        public static int numButtonNext = 2131231185;
        public static int numButtonReset = 2131231186;
        public static int numResetButton = 2131231187;
        public static int numberKeyboard = 2131231188;
        public static int okayButton = 2131231190;
        public static int otpSearchButton = 2131231207;
        public static int otpSearchImageView = 2131231208;
        public static int otpSearchShadowImageView = 2131231209;
        public static int otpSearchTitleTextView = 2131231210;
        public static int passwordTitleTextView = 2131231220;
        public static int pendingPointTextView = 2131231225;
        public static int phoneEditText = 2131231227;
        public static int phoneTextView = 2131231228;
        public static int phoneTitleTextView = 2131231229;
        public static int pointButton1000 = 2131231232;
        public static int pointButton5000 = 2131231233;
        public static int pointChangedTextView = 2131231234;
        public static int pointListButton = 2131231235;
        public static int pointListTitleTextView = 2131231236;
        public static int pointMachineNumButton = 2131231237;
        public static int pointManageButton = 2131231238;
        public static int pointTextView = 2131231239;
        public static int pointTitleTextView = 2131231240;
        public static int prevPoinTextView = 2131231245;
        public static int purchaseMachineNumButton = 2131231248;
        public static int pwEditText = 2131231249;
        public static int pwdEditText = 2131231250;
        public static int pwdImageView1 = 2131231251;
        public static int pwdImageView2 = 2131231252;
        public static int pwdImageView3 = 2131231253;
        public static int pwdImageView4 = 2131231254;
        public static int pwdSearchBtn = 2131231255;
        public static int pwdSearchImageView = 2131231256;
        public static int pwdSearchShadowImageView = 2131231257;
        public static int pwdSearchTitleTextView = 2131231258;
        public static int recycleView = 2131231262;
        public static int refreshButton = 2131231263;
        public static int refreshTransactionListButton = 2131231264;
        public static int registerButton = 2131231265;
        public static int registerFaceButton = 2131231266;
        public static int registerFingerButton = 2131231267;
        public static int registerImageView = 2131231268;
        public static int registerRFIDButton = 2131231269;
        public static int registerShadowImageView = 2131231270;
        public static int registerTitleTextView = 2131231271;
        public static int removeAllTransactionButton = 2131231272;
        public static int removedPointEditText = 2131231273;
        public static int removedPointSumTextView = 2131231274;
        public static int resetButton = 2131231276;
        public static int resultPointTextView = 2131231277;
        public static int rootLayout = 2131231283;
        public static int rotateButton = 2131231284;
        public static int runButton = 2131231287;
        public static int saveButton = 2131231288;
        public static int searchButton = 2131231299;
        public static int searchEditText = 2131231300;
        public static int searchPanel = 2131231301;
        public static int searchTextView = 2131231302;
        public static int searchUserButton = 2131231303;
        public static int searchUserFingerButton = 2131231304;
        public static int searchUserFingerTitleTextView = 2131231305;
        public static int searchUserImageView = 2131231306;
        public static int searchUserNameButton = 2131231307;
        public static int searchUserNameTitleTextView = 2131231308;
        public static int searchUserPhoneButton = 2131231309;
        public static int searchUserPhoneTitleTextView = 2131231310;
        public static int searchUserShadowImageView = 2131231311;
        public static int searchUserTitleTextView = 2131231312;
        public static int selectDateButton = 2131231323;
        public static int selectFromDateButton = 2131231324;
        public static int selectToDateButton = 2131231325;
        public static int settingButton = 2131231329;
        public static int settingImageView = 2131231330;
        public static int settingShadowImageView = 2131231331;
        public static int shotButton = 2131231335;
        public static int showAllTerms = 2131231336;
        public static int showCalculationByMachineButton = 2131231337;
        public static int showPointButton = 2131231340;
        public static int subtractPointButton = 2131231375;
        public static int subtractPointTextView = 2131231376;
        public static int subtractRadioButton = 2131231377;
        public static int subtractSumTextView = 2131231378;
        public static int subtractTotalTextView = 2131231379;
        public static int swipeRefreshLayout = 2131231384;
        public static int termsTextView = 2131231401;
        public static int textView10 = 2131231409;
        public static int textView6 = 2131231410;
        public static int textView7 = 2131231411;
        public static int textView8 = 2131231412;
        public static int textView9 = 2131231413;
        public static int timerTextView = 2131231426;
        public static int timerTitleTextView = 2131231427;
        public static int titleTextView = 2131231430;
        public static int toDateTextView = 2131231432;
        public static int topPanel = 2131231438;
        public static int totalLayout = 2131231440;
        public static int totalSumTextView = 2131231441;
        public static int transactionListTextView = 2131231443;
        public static int transactionRecycleView = 2131231444;
        public static int userNameEditText = 2131231461;
        public static int userNameTextView = 2131231462;
        public static int userPointTextView = 2131231463;
        public static int userRecycleView = 2131231464;
        public static int validDateTextView = 2131231465;
        public static int versionTextView = 2131231466;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_calculation = 2131427356;
        public static int activity_coupon_device_select = 2131427357;
        public static int activity_coupon_main = 2131427358;
        public static int activity_coupon_purchase = 2131427359;
        public static int activity_coupon_search_user = 2131427360;
        public static int activity_coupon_select = 2131427361;
        public static int activity_coupon_user = 2131427362;
        public static int activity_face_capture = 2131427363;
        public static int activity_login = 2131427364;
        public static int activity_machine_calculation = 2131427365;
        public static int activity_machine_calculation_manage = 2131427366;
        public static int activity_machine_point_list = 2131427367;
        public static int activity_main = 2131427368;
        public static int activity_password = 2131427369;
        public static int activity_point_manage = 2131427370;
        public static int activity_register = 2131427371;
        public static int activity_setting = 2131427372;
        public static int activity_terms = 2131427373;
        public static int activity_user_edit = 2131427374;
        public static int activity_user_point_list = 2131427375;
        public static int activity_user_search = 2131427376;
        public static int calculation_transaction_item = 2131427377;
        public static int coupon_user_item = 2131427382;
        public static int fingerprint_view = 2131427401;
        public static int keyboard_number = 2131427404;
        public static int list_empty_view = 2131427405;
        public static int loading_view = 2131427406;
        public static int machine_calculation_item = 2131427412;
        public static int machine_sum_item = 2131427413;
        public static int point_change_confirm_view = 2131427475;
        public static int spinner_item = 2131427479;
        public static int transaction_item = 2131427482;
        public static int user_item = 2131427483;
        public static int user_transaction_item = 2131427484;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;

        private mipmap() {
        }
    }

    public static final class string {
        public static int action_sign_in = 2131755035;
        public static int action_sign_in_short = 2131755036;
        public static int app_name = 2131755038;
        public static int bluetooth_not_connected = 2131755040;
        public static int bluetooth_not_supported = 2131755041;
        public static int calculation_is_not_enabled = 2131755048;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131755083;
        public static int default_web_client_id = 2131755102;
        public static int error_field_required = 2131755104;
        public static int error_incorrect_password = 2131755106;
        public static int error_invalid_email = 2131755107;
        public static int error_invalid_password = 2131755108;
        public static int error_network = 2131755109;
        public static int error_no_number = 2131755110;
        public static int error_number_permission = 2131755111;
        public static int fingerprint_failed = 2131755115;
        public static int firebase_database_url = 2131755116;
        public static int gcm_defaultSenderId = 2131755117;
        public static int get_rfid = 2131755118;
        public static int google_api_key = 2131755119;
        public static int google_app_id = 2131755120;
        public static int google_crash_reporting_api_key = 2131755121;
        public static int google_storage_bucket = 2131755122;
        public static int password_not_correct = 2131755226;
        public static int permission_error = 2131755232;
        public static int permission_rationale = 2131755233;
        public static int project_id = 2131755234;
        public static int prompt_email = 2131755235;
        public static int prompt_password = 2131755236;
        public static int put_machine_num = 2131755237;
        public static int put_point = 2131755238;
        public static int put_user_name = 2131755239;
        public static int put_user_password = 2131755240;
        public static int rfid_failed = 2131755241;
        public static int saved = 2131755242;
        public static int try_it_later = 2131755251;
        public static int user_not_found = 2131755252;
        public static int wrong_approach = 2131755253;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131820555;
        public static int Theme_AppCompat_Light_NoActionBar_FullScreen = 2131821095;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] ButtonBarContainerTheme = new int[]{2130903906, 2130903907};
        public static int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0;
        public static int ButtonBarContainerTheme_metaButtonBarStyle = 1;

        private styleable() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int device_filter = 2131951618;
        public static int provider_paths = 2131951620;

        private xml() {
        }
    }
}
