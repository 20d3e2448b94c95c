/*
 * View ids under the names the screens use, equal to the R that aapt makes from src/main/res.
 */
package app.res.ids;

import com.videogo.R;

public final class IdIds {
    public static final int agreeButton = R.id.agreeButton;
    public static final int agreeCheckBox = R.id.agreeCheckBox;
    public static final int auto_login_view = R.id.auto_login_view;
    public static final int btn_back = R.id.btn_back;
    public static final int cancelButton = R.id.cancelButton;
    public static final int confirmButton = R.id.confirmButton;
    public static final int contentContainer = R.id.contentContainer;
    public static final int declineButton = R.id.declineButton;
    public static final int dialog_cancel = R.id.dialog_cancel;
    public static final int dialog_confirm = R.id.dialog_confirm;
    public static final int dialog_content = R.id.dialog_content;
    public static final int dialog_title = R.id.dialog_title;
    public static final int dialogTitle = R.id.dialogTitle;
    public static final int inputContainer = R.id.inputContainer;
    public static final int item_about = R.id.item_about;
    public static final int item_children_privacy = R.id.item_children_privacy;
    public static final int item_logout = R.id.item_logout;
    public static final int item_privacy_policy = R.id.item_privacy_policy;
    public static final int item_wechat_login = R.id.item_wechat_login;
    public static final int iv_avatar = R.id.iv_avatar;
    public static final int layout_profile = R.id.layout_profile;
    public static final int list_view = R.id.list_view;
    public static final int listView = R.id.listView;
    public static final int loginAnimView = R.id.loginAnimView;
    public static final int policyLink = R.id.policyLink;
    public static final int privacyText = R.id.privacyText;
    public static final int switch_direct_inner = R.id.switch_direct_inner;
    public static final int switch_p2p = R.id.switch_p2p;
    public static final int switch_vtdu = R.id.switch_vtdu;
    public static final int title_bar = R.id.title_bar;
    public static final int titleBar = R.id.titleBar;
    public static final int titleView = R.id.titleView;
    public static final int tv_account = R.id.tv_account;
    public static final int tv_login_by_access_token = R.id.tv_login_by_access_token;
    public static final int tv_login_by_oblatix_account = R.id.tv_login_by_oblatix_account;
    public static final int tv_nickname = R.id.tv_nickname;
    public static final int tv_settings = R.id.tv_settings;
    public static final int tv_version = R.id.tv_version;
    public static final int tv_wechat_login = R.id.tv_wechat_login;
    public static final int web_back = R.id.web_back;
    public static final int web_progress = R.id.web_progress;
    public static final int web_title = R.id.web_title;
    public static final int web_view = R.id.web_view;
    public static final int playContainer = R.id.playContainer;
    public static final int surfaceView = R.id.surfaceView;
    public static final int coverImage = R.id.coverImage;
    public static final int realPlayLoadingRl = R.id.realPlayLoadingRl;
    public static final int realPlayTipTv = R.id.realPlayTipTv;
    public static final int realPlayPlayIv = R.id.realPlayPlayIv;
    public static final int realPlayPlayLoading = R.id.realPlayPlayLoading;
    public static final int realPlayBtn = R.id.realPlayBtn;
    public static final int realPlaySoundBtn = R.id.realPlaySoundBtn;
    public static final int ptzControlLy = R.id.ptzControlLy;
    public static final int ptzUp = R.id.ptzUp;
    public static final int ptzDown = R.id.ptzDown;
    public static final int ptzLeft = R.id.ptzLeft;
    public static final int ptzRight = R.id.ptzRight;
}
