/*
 * Collects view identifiers as public static int fields, named by kind: text views, containers,
 * buttons and other widgets. Each field starts with a distinct literal. The fields are not final,
 * so an assignment anywhere else changes the value for every reader.
 */
package app.res;

/**
 * 控件 ID 资源
 */
public abstract class IdRes {

    public static int textDetail = 2131297191;
    public static int textName = 2131297192;
    public static int textStatus = 2131297271;
    public static int textTime = 2131297286;
    public static int textDate = 2131297302;
    public static int textValue = 2131297304;
    public static int textLabel = 2131297306;
    public static int textMessage = 2131297307;
    public static int textType = 2131297308;
    public static int textAction = 2131297313;
    public static int textDetailRes = 2131297314;
    public static int textTitle = 2131297340;
    public static int textCount = 2131297341;
    public static int textHint = 2131297349;
    public static int textAddress = 2131297354;
    public static int textSignal = 2131297359;
    public static int textBattery = 2131297376;
    public static int textSubtitle = 2131297407;
    /**
     * The declaration order is not numeric: the text fields above are listed first although their
     * values are larger than those of the containers and controls that follow.
     */
    public static int rootView = 2131296344;
    public static int container = 2131296345;
    public static int header = 2131296376;
    public static int footer = 2131296377;
    public static int avatarView = 2131296378;
    public static int listView = 2131296379;
    public static int recyclerView = 2131296380;
    public static int buttonConnect = 2131296391;
    public static int buttonScan = 2131296392;
    public static int buttonOk = 2131296404;
    public static int buttonCancel = 2131296405;
    public static int buttonSave = 2131296406;
    public static int buttonNext = 2131296407;
    public static int buttonBack = 2131296408;
    public static int buttonReset = 2131296420;
    public static int buttonRetry = 2131296421;
    public static int spinner = 2131296430;
    public static int radioButton = 2131296537;
    public static int checkBox = 2131296689;
    public static int switchToggle = 2131296690;
    public static int progressBar = 2131296720;
    public static int tabLayout = 2131296941;
    public static int navView = 2131296942;
    public static int drawerLayout = 2131296943;
    public static int toolbar = 2131297009;
    public static int imageView = 2131297189;
}
