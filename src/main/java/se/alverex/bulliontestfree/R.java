package se.alverex.bulliontestfree;

public final class R {
    public static final class anim {
        public static final int flip_in=0x7f040000;
        public static final int flip_out=0x7f040001;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int ase1_512=0x7f020000;
        public static final int ase2_512=0x7f020001;
        public static final int ase_thumb=0x7f020002;
        public static final int blank=0x7f020003;
        public static final int blank_thumb=0x7f020004;
        public static final int buffalo1=0x7f020005;
        public static final int buffalo2=0x7f020006;
        public static final int buffalo_thumb=0x7f020007;
        public static final int dollar1=0x7f020008;
        public static final int dollar2=0x7f020009;
        public static final int dollar_thumb=0x7f02000a;
        public static final int eagle1=0x7f02000b;
        public static final int eagle2=0x7f02000c;
        public static final int eagle_thumb=0x7f02000d;
        public static final int elephant1_512=0x7f02000e;
        public static final int elephant2_512=0x7f02000f;
        public static final int elephant_thumb=0x7f020010;
        public static final int goldlunar1=0x7f020011;
        public static final int goldlunar2=0x7f020012;
        public static final int goldlunar_thumb=0x7f020013;
        public static final int goldmaple1=0x7f020014;
        public static final int goldmaple2=0x7f020015;
        public static final int goldmaple_thumb=0x7f020016;
        public static final int goldphil1=0x7f020017;
        public static final int goldphil2=0x7f020018;
        public static final int goldphil_thumb=0x7f020019;
        public static final int ic_action_discard=0x7f02001a;
        public static final int ic_action_email=0x7f02001b;
        public static final int ic_action_help=0x7f02001c;
        public static final int ic_action_microphone=0x7f02001d;
        public static final int ic_flip=0x7f02001e;
        public static final int ic_flip_old=0x7f02001f;
        public static final int ic_launcher=0x7f020020;
        public static final int ic_share=0x7f020021;
        public static final int kangaroo1_512=0x7f020022;
        public static final int kangaroo2_512=0x7f020023;
        public static final int kangaroo_thumb=0x7f020024;
        public static final int koala1=0x7f020025;
        public static final int koala2=0x7f020026;
        public static final int koala_thumb=0x7f020027;
        public static final int kookaburra1=0x7f020028;
        public static final int kookaburra2=0x7f020029;
        public static final int kookaburra_thumb=0x7f02002a;
        public static final int kr100sek1=0x7f02002b;
        public static final int kr100sek2=0x7f02002c;
        public static final int kr100sek_thumb=0x7f02002d;
        public static final int kr1_512=0x7f02002e;
        public static final int kr2_512=0x7f02002f;
        public static final int kr5sek1=0x7f020030;
        public static final int kr5sek2=0x7f020031;
        public static final int kr5sek_thumb=0x7f020032;
        public static final int kr_thumb=0x7f020033;
        public static final int ls1_512=0x7f020034;
        public static final int ls2_512=0x7f020035;
        public static final int ls_thumb=0x7f020036;
        public static final int lunar1_2oz=0x7f020037;
        public static final int lunar2_2oz=0x7f020038;
        public static final int lunar2oz_thumb=0x7f020039;
        public static final int ml1_512=0x7f02003a;
        public static final int ml2_512=0x7f02003b;
        public static final int ml_thumb=0x7f02003c;
        public static final int panda1=0x7f02003d;
        public static final int panda2=0x7f02003e;
        public static final int panda_thumb=0x7f02003f;
        public static final int phil1_512=0x7f020040;
        public static final int phil2_512=0x7f020041;
        public static final int phil_thumb=0x7f020042;
        public static final int sb1_512=0x7f020043;
        public static final int sb2_512=0x7f020044;
        public static final int sb_thumb=0x7f020045;
    }
    public static final class id {
        public static final int AboutCoinLayout=0x7f090000;
        public static final int CoinIcon=0x7f09001d;
        public static final int CoinLayout=0x7f09001c;
        public static final int CoinName=0x7f09001e;
        public static final int CoinSwitcher=0x7f090019;
        public static final int Content=0x7f090010;
        public static final int ContentLabel=0x7f09000f;
        public static final int DiameterLabel=0x7f090003;
        public static final int DiameterSwitcher=0x7f090004;
        public static final int DiameterUnit=0x7f090006;
        public static final int Purity=0x7f09000d;
        public static final int PurityLabel=0x7f09000c;
        public static final int Thickness=0x7f090013;
        public static final int ThicknessLabel=0x7f090012;
        public static final int Weight=0x7f09000a;
        public static final int WeightLabel=0x7f090009;
        public static final int coinBack=0x7f09001b;
        public static final int coinFront=0x7f09001a;
        public static final int coinName=0x7f090001;
        public static final int coinspinner=0x7f090016;
        public static final int discard=0x7f090020;
        public static final int drawing_area0=0x7f090014;
        public static final int editDiameter=0x7f090005;
        public static final int flipCoin=0x7f090024;
        public static final int flip_coin_button=0x7f090017;
        public static final int help=0x7f090023;
        public static final int runtest=0x7f09001f;
        public static final int share=0x7f090021;
        public static final int support=0x7f090022;
        public static final int tableRow1=0x7f090008;
        public static final int tableRow2=0x7f090002;
        public static final int tableRow3=0x7f090011;
        public static final int tableRow4=0x7f09000b;
        public static final int tableRow5=0x7f09000e;
        public static final int testCoin=0x7f090025;
        public static final int test_coin_button=0x7f090018;
        public static final int textDiameter=0x7f090007;
        public static final int view_help=0x7f090015;
    }
    public static final class layout {
        public static final int about_coin=0x7f030000;
        public static final int activity_devicetest=0x7f030001;
        public static final int activity_display_message=0x7f030002;
        public static final int activity_main=0x7f030003;
        public static final int activity_select_coin=0x7f030004;
        public static final int display_coin=0x7f030005;
        public static final int select_coin=0x7f030006;
        public static final int spinner_layout=0x7f030007;
    }
    public static final class menu {
        public static final int activity_devicetest=0x7f080000;
        public static final int activity_display_message=0x7f080001;
        public static final int activity_main=0x7f080002;
        public static final int activity_select_coin=0x7f080003;
    }
    public static final class string {
        public static final int ContentLabel=0x7f060013;
        public static final int DiameterLabel=0x7f060010;
        public static final int PurityLabel=0x7f060012;
        public static final int ThicknessLabel=0x7f060011;
        public static final int WeightLabel=0x7f06000f;
        public static final int aboutcoin=0x7f06000c;
        public static final int app_name=0x7f060000;
        public static final int coinselector=0x7f06000a;
        public static final int devicetest=0x7f060005;
        public static final int discard=0x7f060003;
        public static final int flipcoin=0x7f06000e;
        public static final int help=0x7f060001;
        public static final int helptext=0x7f060007;
        public static final int runtest=0x7f060004;
        public static final int selectcoin=0x7f06000b;
        public static final int share=0x7f060002;
        public static final int support=0x7f060006;
        public static final int testcoin=0x7f06000d;
        public static final int title_activity_help=0x7f060008;
        public static final int title_activity_main=0x7f060009;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
