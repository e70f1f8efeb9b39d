package com.bravalor.jokerly;

/** Automatically generated. Don't modify this file. */
public final class R {
    public static final class attr {}
    public static final class color {
        public static int jokerly_blue_1=0x7f020000;
        public static int jokerly_countDown=0x7f020002;
        public static int jokerly_texte=0x7f020001;
    }
    public static final class dimen {
        /** Default screen margins, per the Android Design guidelines. */
        public static int activity_horizontal_margin=0x7f030000;
        public static int activity_vertical_margin=0x7f030001;
        public static int jokerly_text_home_1=0x7f030002;
        public static int jokerly_text_home_2=0x7f030003;
        public static int jokerly_text_home_1_640=0x7f030004;
        public static int jokerly_text_home_2_640=0x7f030005;
        public static int jokerly_text_home_1_320=0x7f030006;
        public static int jokerly_text_home_2_320=0x7f030007;
        public static int jokerly_text_retouraujeu_2_320=0x7f030009;
        public static int jokerly_text_home_cond_320=0x7f030008;
        public static int jokerly_text_home_cond_640=0x7f03000a;
        public static int jokerly_text_home_cond_1280=0x7f03000b;
        public static int jokerly_buttons_label_640=0x7f03000d;
        public static int jokerly_buttons_label_320=0x7f03000c;
    }
    public static final class id {
        public static int menu_settings=0x7f070000;
    }
    public static final class menu {
        public static int activity_main=0x7f060000;
        public static int activity_web_view=0x7f060001;
    }
    public static final class string {
        public static int menu_settings=0x7f040002;
        /** Affichage du compteur  **/
        public static int jokerlyhometxt1=0x7f040004;
        public static int jokerlyhometxt2=0x7f040005;
        public static int jokerlycountdowntxt1=0x7f040006;
        public static int jokerlycountdowntxt2=0x7f040007;
        public static int jokerlycountdowntxt1end=0x7f040008;
        public static int jokerlycountdowntxt2end=0x7f040009;
        public static int jokerlycountdowntxt2endsmall=0x7f04000a;
        /** Loading de la vidéo **/
        public static int jokerlyhomeLoadingVideo=0x7f040003;
        /** Statuts en fin de jeu **/
        public static int jokerlystatusko=0x7f040014;
        public static int jokerlyconnectionerror=0x7f040015;
        public static int jokerlyerrorcloseapp=0x7f040016;
        public static int jokerlyerrorveille=0x7f040017;
        public static int jokerlyretouraujeutxt=0x7f040011;
        public static int jokerlyretouraujeutxtremerciement=0x7f040012;
        public static int jokerlyretourjeubtnretour=0x7f040010;
        public static int error_player=0x7f040013;
        /**  tous les Content Descriptions **/
        public static int jokerlycliquerviteiciContentDescription=0x7f04000e;
        public static int jokerlyretourLogoContentDescription=0x7f04000f;
        public static int jokerlycountdownimgview2ContentDescription=0x7f04000d;
        public static int jokerlycountdownimgview1ContentDescription=0x7f04000c;
        public static int jokerlyimageViewCompteurContentDescription=0x7f04000b;
        public static int app_name=0x7f040000;
        public static int hello_world=0x7f040001;
        public static int bouton_promotion=0x7f04002a;
        public static int openBrowser_button=0x7f040028;
        public static int jokerly_logo=0x7f04002d;
        public static int jokerly_message_title=0x7f040018;
        public static int jokerly_message_ok=0x7f040019;
        public static int jokerly_message_like_ok=0x7f04001a;
        public static int jokerly_message_like_ko=0x7f04001b;
        public static int jokerly_message_already_liked=0x7f04001c;
        public static int jokerly_message_share_ok=0x7f04001d;
        public static int jokerly_message_share_cancelled=0x7f04001e;
        public static int jokerly_message_share_error=0x7f04001f;
        public static int title_activity_web_view=0x7f040020;
        public static int title_redirect_web_view=0x7f040021;
        public static int title_geoloc_web_view=0x7f040022;
        public static int title_promo_web_view=0x7f040024;
        public static int title_download_web_view=0x7f040023;
        public static int title_like=0x7f040025;
        public static int title_share=0x7f040026;
        public static int jokerly_retour_label=0x7f040027;
        public static int jokerly_adpro_logo_2=0x7f04002b;
        public static int jokerly_adpro_logo_1=0x7f04002c;
        public static int test_url=0x7f040029;
        public static int text_redirect_btn=0x7f040030;
        public static int text_download_btn=0x7f040032;
        public static int text_geoloc_btn=0x7f040031;
        public static int text_promo_btn=0x7f040033;
        public static int text_website_btn=0x7f040034;
        public static int jokerlyhometxtBottomWitouhtNewLine=0x7f04002e;
        public static int jokerlyhometxtBottom=0x7f04002f;
    }
    public static final class style {
        /** Base application theme. **/
        public static int AppBaseTheme=0x7f050000;
        public static int AppTheme=0x7f050001;
        public static int jokerlyPopupStyle=0x7f050002;
    }
}
