/*
 * Drives the personal-center screen. While signed out it shows login and register panels, a
 * two-page pager for SMS-code or password sign-in, and a WeChat sign-in entry. While signed in it
 * shows the avatar, nickname, balance, points and shortcuts to other screens. Every sign-in path
 * and both profile refreshes parse a UserWrapper with Gson, store the User in the shared user
 * field, fill its encrypted figures with decodeKeyValues, persist details through Util and then
 * log into the Easemob chat server. View updates go through one Handler keyed by message codes,
 * which network callbacks and worker threads post to, and a successful chat login registers two
 * new-message receivers that onDestroy unregisters once.
 */
package com.garritec.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garritec.app.R;
import com.garritec.app.activity.AboutUsActivity;
import com.garritec.app.activity.BindPhoneNumberActivity;
import com.garritec.app.activity.ChatContactsActivity;
import com.garritec.app.activity.CountBLActivity;
import com.garritec.app.activity.CountHQActivity;
import com.garritec.app.activity.CountPLActivity;
import com.garritec.app.activity.CountYMActivity;
import com.garritec.app.activity.CouponsListActivity;
import com.garritec.app.activity.JPushSettingActivity;
import com.garritec.app.activity.MainActivity;
import com.garritec.app.activity.MyLikeActivity;
import com.garritec.app.activity.MyResellActivity;
import com.garritec.app.activity.RegistActivity;
import com.garritec.app.activity.RemeberPassWordActivity;
import com.garritec.app.activity.SafeMessageActivity;
import com.garritec.app.activity.TaoBaoOrderActivity;
import com.garritec.app.activity.UpdateUserInfoActivity;
import com.garritec.app.adapter.LoginStyleViewPagerAdapter;
import com.garritec.app.application.QHaoApplication;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.BaseEntity;
import com.garritec.app.entity.ShareEntity;
import com.garritec.app.entity.User;
import com.garritec.app.entity.UserWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.receiver.NewMessageBroadReceiver;
import com.garritec.app.utils.AESUtil;
import com.garritec.app.utils.Constants;
import com.garritec.app.utils.MD5;
import com.garritec.app.utils.Util;
import com.garritec.app.view.AlertButtonDialog;
import com.garritec.app.view.CircleBitmap;
import com.garritec.app.view.LoadingDialog;
import com.garritec.app.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 个人中心
 *
 */
public class FragmentThreedPage extends BaseFragment implements View.OnClickListener {

    /**
     * Root inflated from R.layout.frament3; every lookup in initUI except the two login pages
     * starts from this view.
     */
    private View parentView;
    /**
     * Rows of the signed-in panel plus the WeChat sign-in row; each is wired to onClick in initUI.
     */
    private LinearLayout cleanRemory, countHQ, countYM, myYMP, myLike, safeMessage,
            jpushSetting, aboutUsLayout,userInfoLayout,loginWeChat;
    private TextView remorySize, hquCount, yMaoCount, userName, signContent,
            changeLoginStyleTV, getSMSCodeTV, forgotPasswrodTV;
    private ImageView userPhoto, mineMsgIV, auctionSizeTV;
    private User user;
    /**
     * phoneNumberET and smsCodeET belong to the SMS login page, and phoneNumberPPET and passwordET
     * to the password login page, each inflated separately in initUI.
     */
    private EditText phoneNumberET, smsCodeET,phoneNumberPPET, passwordET;
    /**
     * viewSetting is the signed-in panel, while loginLayout and registerLayout are the signed-out
     * panels; handler message 200 and onResume always toggle all three together.
     */
    private View loginLayout, registerLayout, register, loginBtn,loginByPhoneView,
            loginByPasswordView,viewSetting;
    /**
     * Set when the first full profile fetch starts from onResume, so later resumes skip
     * initUserInfo.
     */
    private boolean isCreated = false;
    public static final String INTENT_ACTION2 = "com.quhao.quhaoba.checked";
    /**
     * Created in initUI on the thread running it, so handleMessage runs there; network callbacks
     * and worker threads post codes here instead of touching views.
     */
    private Handler handler;
    /**
     * Seconds left on the SMS-code countdown: set to 60 when a code is sent and decremented by
     * each message 3.
     */
    private int smsTime;
    private String phoneNumber, password;
    private NoScrollViewPager loginStyleNSVP;
    /**
     * True while the SMS page (pager item 0) is shown; it decides which login method the login
     * button calls.
     */
    private boolean isPhoneLogin = true;
    /**
     * Guards onDestroy so the receivers are unregistered at most once.
     */
    private boolean isDestory = false;
    /**
     * Passed as the chat password to Util.writeUserPhone and loginEMChat in every sign-in and
     * refresh path.
     */
    private static final String empdsds = "CHAT_PASSWORD_PLACEHOLDER";

    /**
     * initUI must run before the view is returned, because onResume reads the fields it sets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = LayoutInflater.from(getActivity()).inflate(R.layout.frament3, null);
        initUI(inflater);
        return parentView;
    }

    /**
     * Looks up every view, sets this fragment as the click listener, builds the message Handler
     * and fills the login pager with the two inflated login pages, SMS first.
     */
    private void initUI(LayoutInflater inflater) {
        viewSetting = parentView.findViewById(R.id.user_center);
        loginLayout = parentView.findViewById(R.id.frag3_toplay);
        registerLayout = parentView.findViewById(R.id.frag3_regist);
        register = parentView.findViewById(R.id.frag3_topright_text);
        register.setOnClickListener(this);
        loginBtn = parentView.findViewById(R.id.frag3_login);
        loginBtn.setOnClickListener(this);
        parentView.findViewById(R.id.usercenter_share_sc_lin).setOnClickListener(this);
        userPhoto = (ImageView) parentView.findViewById(R.id.usercenter_head_portrait_ima);
        userName = (TextView) parentView.findViewById(R.id.usercenter_username_text);
        mineMsgIV = (ImageView) parentView.findViewById(R.id.usercenter_msg_ima);
        signContent = (TextView) parentView.findViewById(R.id.usercenter_userSign);
        hquCount = (TextView) parentView.findViewById(R.id.usercenter_zonghaoqu_money_text);
        yMaoCount = (TextView) parentView.findViewById(R.id.usercenter_yangmao_number_text);
        countHQ = (LinearLayout) parentView.findViewById(R.id.usercenter_zonghaoqu_lin);
        countYM = (LinearLayout) parentView.findViewById(R.id.usercenter_yangmao_lin);
        countHQ.setOnClickListener(this);
        countYM.setOnClickListener(this);
        parentView.findViewById(R.id.user_sign_bt).setOnClickListener(this);
        mineMsgIV.setOnClickListener(this);
        userInfoLayout = (LinearLayout) parentView.findViewById(R.id.usercenter_head_portrait_lin);
        userInfoLayout.setOnClickListener(this);
        aboutUsLayout = (LinearLayout) parentView.findViewById(R.id.usercenter_about_lin);
        aboutUsLayout.setOnClickListener(this);
        cleanRemory = (LinearLayout) parentView.findViewById(R.id.usercenter_clean_cache_lin);
        cleanRemory.setOnClickListener(this);
        jpushSetting = (LinearLayout) parentView.findViewById(R.id.usercenter_push_set_lin);
        jpushSetting.setOnClickListener(this);
        safeMessage = (LinearLayout) parentView.findViewById(R.id.usercenter_safety_info_lin);
        safeMessage.setOnClickListener(this);
        myLike = (LinearLayout) parentView.findViewById(R.id.usercenter_lick_sc_lin);
        myLike.setOnClickListener(this);
        myYMP = (LinearLayout) parentView.findViewById(R.id.usercenter_garritec_order_lin);
        myYMP.setOnClickListener(this);
        parentView.findViewById(R.id.usercenter_ymp_bought).setOnClickListener(this);
        parentView.findViewById(R.id.usercenter_ymp_sell).setOnClickListener(this);
        parentView.findViewById(R.id.usercenter_ymp_untraded).setOnClickListener(this);
        parentView.findViewById(R.id.usercenter_ymp_auction).setOnClickListener(this);
		parentView.findViewById(R.id.usercenter_coupon).setOnClickListener(this);
        parentView.findViewById(R.id.usercenter_comment_lin).setOnClickListener(this);
        parentView.findViewById(R.id.usercenter_disclose_lin).setOnClickListener(this);
        parentView.findViewById(R.id.usercenter_all_order_lin).setOnClickListener(this);
        remorySize = (TextView) parentView.findViewById(R.id.usercenter_cache_number_text);
        // Measured synchronously on first build; later refreshes arrive through message 333.
        remorySize.setText(Util.getDirectorySize());
        loginWeChat = (LinearLayout) parentView.findViewById(R.id.frag3_wechat);
        loginWeChat.setOnClickListener(this);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every message closes the loading dialog first, countdown ticks included, so the
                // next post after a request always ends its indicator.
                LoadingDialog.disDialog();
                switch (msg.what) {
                    // Sent after a sign-in or after initUserInfo2 succeeds, and relies on user
                    // having been set and decoded before the post. It saves the avatar URL,
                    // switches to the signed-in panel, loads the avatar and fills balance and
                    // points.
                    case 200:
                        Util.writeUserIconUrl(getActivity(), user.getAvatar());
                        viewSetting.setVisibility(View.VISIBLE);
                        loginLayout.setVisibility(View.GONE);
                        registerLayout.setVisibility(View.GONE);
                        loadUserIcon(user.getAvatar());
                        setPointsAndMoney();
                        break;
                    // Refresh only: repaints balance, points, nickname and sign-in streak without
                    // changing which panel is visible.
                    case 201:
                        setPointsAndMoney();
                        break;
                    // msg.obj carries the cache size string computed on a worker thread by
                    // launchFileWatching or the clear-cache action.
                    case 333:
                        remorySize.setText((String) msg.obj);
                        break;
                    // Countdown tick: shows the remaining seconds, decrements and reposts itself
                    // one second later. With smsTime 60 the label counts 60 down to 1, and the
                    // tick that finds 0 restores the label and the click listener that
                    // getPhoneSmsCode removed.
                    case 3:
                        if (smsTime == 0) {
                            getSMSCodeTV.setText("获取验证码");
                            getSMSCodeTV.setOnClickListener(FragmentThreedPage.this);
                            return;
                        }
                        handler.sendEmptyMessageDelayed(3, 1000);
                        getSMSCodeTV.setText("剩余" + smsTime + "秒");
                        smsTime--;
                        break;
                    // Any other code, 1 in the shown callers, toasts errorMsg, which each caller
                    // sets just before posting.
                    default:
                        Util.showToast(getActivity(), errorMsg);
                        break;
                }

            }
        };

        // The forgot-password link starts hidden because the pager opens on the SMS page.
        changeLoginStyleTV = (TextView) parentView.findViewById(R.id.frag3_login_style_change);
        changeLoginStyleTV.setOnClickListener(this);
        forgotPasswrodTV = (TextView) parentView.findViewById(R.id.frag3_login_forgot_password);
        forgotPasswrodTV.setVisibility(View.GONE);
        forgotPasswrodTV.setOnClickListener(this);
        auctionSizeTV = (ImageView) parentView.findViewById(R.id.usercenter_ymp_auction_size);

        // Both login pages are inflated without a parent and handed to the pager adapter; their
        // order in the list fixes SMS at item 0 and password at item 1.
        loginByPhoneView = inflater.inflate(R.layout.layout_login_by_phone, null);
        loginByPasswordView = inflater.inflate(R.layout.layout_login_by_password, null);
        phoneNumberET = (EditText) loginByPhoneView.findViewById(R.id.frag3_editphone);
        smsCodeET = (EditText) loginByPhoneView.findViewById(R.id.login_phone_code);
        getSMSCodeTV = (TextView) loginByPhoneView.findViewById(R.id.frag3_get_smscode);
        getSMSCodeTV.setOnClickListener(this);

        phoneNumberPPET = (EditText) loginByPasswordView.findViewById(R.id.login_password_phone);
        passwordET = (EditText) loginByPasswordView.findViewById(R.id.login_password_pwd);
        // Page changes happen only in onClick, through setCurrentItem on the login-style toggle.
        loginStyleNSVP = (NoScrollViewPager) parentView.findViewById(R.id.frag3_login_style);
        ArrayList<View> views = new ArrayList<View>();
        views.add(loginByPhoneView);
        views.add(loginByPasswordView);
        loginStyleNSVP.setAdapter(new LoginStyleViewPagerAdapter(views));
    }

    /**
     * Recomputes the cache size off the main thread and hands it to the handler as message 333.
     */
    public void launchFileWatching() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 333;
                msg.obj = Util.getDirectorySize();
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Fills the signed-in header from user, which must be non-null; only messages 200 and 201 call
     * it, and those are posted after user is assigned.
     */
    private void setPointsAndMoney() {
        if (user.getAuctionSize() > 0) {
            auctionSizeTV.setVisibility(View.VISIBLE);
        } else {
            auctionSizeTV.setVisibility(View.GONE);
        }
        // The balance text is the yen sign, a space and the amount, e.g. "¥ 12.5". The span runs
        // from index 1 to the end, so " 12.5" is drawn 1.5 times larger while the yen sign keeps
        // its normal size.
        if (user.getMoney() != null) {
            String s = "\u00A5 " + user.getMoney();
            SpannableString spanText = new SpannableString(s);
            spanText.setSpan(new RelativeSizeSpan(1.5f), 1, s.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 最后一个参数的意思分别是 包括前面，不包括后面
            hquCount.setText(spanText);
        } else {
            // No balance: the same layout with 0, giving "¥ 0" with " 0" enlarged.
            String s = "\u00A5 0";
            SpannableString spanText = new SpannableString(s);
            spanText.setSpan(new RelativeSizeSpan(1.5f), 1, s.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            hquCount.setText(spanText);
        }
        // all_points comes from decodeKeyValues and stays null when decryption fails or the key is
        // absent, in which case 0 is shown.
        if (user.getAll_points() != null) {
            yMaoCount.setText(user.getAll_points());
        } else {
            yMaoCount.setText("0");
        }
        // The nickname is saved through Util and the application before display; onResume reads it
        // back on the next resume to fill the header before any reply arrives.
        Util.writeNickName(getActivity(), user.getNickname());
        QHaoApplication.getInstance().setCurrentUserNickname(user.getNickname());
        userName.setText(user.getNickname());
        // The streak line is only set for a non-empty value; otherwise the earlier text stays.
        if (user.getSign_in_times() != null && !user.getSign_in_times().equals("")) {
            signContent.setText("已连续签到" + user.getSign_in_times() + "天");
        }
    }

    /**
     * Loads from the URL read back through Util.readUserIconUrl, which message 200 writes just
     * before calling this. A loaded bitmap is shown as a CircleBitmap; failure and cancel leave
     * the current image.
     */
    private void loadUserIcon(final String userIconUrl) {
        ImageLoader.getInstance().loadImage(Util.readUserIconUrl(getActivity()), Util.disPlay(),
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Only a non-null bitmap replaces the avatar.
                        if (loadedImage != null) {
                            userPhoto.setImageDrawable(new CircleBitmap(loadedImage, 0));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
    }

    /**
     * Chooses the panel and repaints from values cached by Util, so the screen is filled before
     * any network reply. The full fetch via initUserInfo runs only on the first resume and only
     * when no open id is stored, while initUserInfo2 runs on every resume, signed in or not.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The cached avatar and nickname are applied only when their stored strings are non-empty.
        if (Util.isLogin(getActivity())) {
            if (!"".equals(Util.readUserIconUrl(getActivity()))) {
                loadUserIcon(Util.readUserIconUrl(getActivity()));
            }
            if (!"".equals(Util.readNickName(getActivity()))) {
                userName.setText(Util.readNickName(getActivity()));
                QHaoApplication.getInstance().setCurrentUserNickname(Util.readNickName(getActivity()));
            }
            viewSetting.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            registerLayout.setVisibility(View.GONE);
            if (!isCreated) {
                if (Util.readOpenId(getActivity()) == null || Util.readOpenId(getActivity()).equals("")) {
                    // Always yields true here, since this branch only runs while isCreated is
                    // false.
                    isCreated = !isCreated ? true : false;
                    initUserInfo(Util.readId(getActivity()));
                }
            }
            // The message icon shows its unread variant when the chat manager reports any unread
            // messages.
            if (EMChatManager.getInstance().getUnreadMsgsCount() > 0) {
                mineMsgIV.setImageResource(R.drawable.msg_2_new);
            } else {
                mineMsgIV.setImageResource(R.drawable.msg_1_new);
            }
        } else {
            viewSetting.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.VISIBLE);
        }
        initUserInfo2(Util.readId(getActivity()));
    }

    /**
     * Routes taps by view id. Most entries just open another screen with the current activity, and
     * the header and balance rows also pass the User held in user.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.usercenter_share_sc_lin:
                shareApp2Friends();
                break;
            case R.id.usercenter_head_portrait_lin:
                UpdateUserInfoActivity.entryActivity(getActivity(), user);
                break;
            case R.id.usercenter_msg_ima:
                ChatContactsActivity.entry(getActivity());
                break;
            case R.id.user_sign_bt:
                userSign();
                break;
            case R.id.usercenter_zonghaoqu_lin:
                CountHQActivity.entryActivity(getActivity(), user);
                break;
            case R.id.usercenter_yangmao_lin:
                CountYMActivity.entryActivity(getActivity());
                break;
            case R.id.usercenter_comment_lin:
                CountPLActivity.entryActivity(getActivity());
                break;
            case R.id.usercenter_disclose_lin:
                CountBLActivity.entryActivity(getActivity());
                break;
            case R.id.usercenter_garritec_order_lin:
                // MyResellActivity gets -1 from this row and 0 to 3 from the four shortcut buttons
                // below.
                MyResellActivity.entryActivity(getActivity(), -1);
                break;
            case R.id.usercenter_all_order_lin:
                TaoBaoOrderActivity.entryActivity(getActivity());
                break;
            case R.id.usercenter_lick_sc_lin:
                MyLikeActivity.entryActivity(getActivity());
                break;
            case R.id.usercenter_safety_info_lin:
                SafeMessageActivity.entryActivity(getActivity());
                break;
            case R.id.usercenter_push_set_lin:
                JPushSettingActivity.entryActivity(getActivity());
                break;
            case R.id.usercenter_clean_cache_lin:
                clearConvertFile();
                break;
            case R.id.usercenter_about_lin:
                AboutUsActivity.entryActivity(getActivity());
                break;
            case R.id.usercenter_ymp_bought:
                MyResellActivity.entryActivity(getActivity(), 0);
                break;
            case R.id.usercenter_ymp_sell:
                MyResellActivity.entryActivity(getActivity(), 1);
                break;
            case R.id.usercenter_ymp_untraded:
                MyResellActivity.entryActivity(getActivity(), 2);
                break;
            case R.id.usercenter_ymp_auction:
                MyResellActivity.entryActivity(getActivity(), 3);
                break;
			case R.id.usercenter_coupon:
				startActivity(new Intent(getActivity(), CouponsListActivity.class));
				break;
            case R.id.frag3_topright_text:
                RegistActivity.entryActivity(getActivity());
                break;
            case R.id.frag3_login_forgot_password:
                RemeberPassWordActivity.entryActivity(getActivity(), false);
                break;
            // Flips between the two login pages. Leaving SMS mode shows page 1 with the
            // forgot-password link and relabels the toggle with the SMS option; going back hides
            // the link and shows page 0. The flag flips after the page change.
            case R.id.frag3_login_style_change:
                if (isPhoneLogin) {
                    changeLoginStyleTV.setText("手机快捷登录");
                    forgotPasswrodTV.setVisibility(View.VISIBLE);
                    loginStyleNSVP.setCurrentItem(1);
                } else {
                    changeLoginStyleTV.setText("普通账号登录");
                    forgotPasswrodTV.setVisibility(View.GONE);
                    loginStyleNSVP.setCurrentItem(0);
                }
                // Same as isPhoneLogin = !isPhoneLogin.
                isPhoneLogin = !isPhoneLogin ? true : false;
                break;
            case R.id.frag3_login:
                if (isPhoneLogin) {
                    doLoginByPhone();
                } else {
                    doLoginByPassword();
                }
                break;
            // Util.shareLogin reports through this Handler. Code 0 means failure, code 1 means
            // success with the third-party profile in msg.obj (passed to shareSDKLogin), and code
            // 2 means cancelled.
            case R.id.frag3_wechat:
                Util.shareLogin(getActivity(), Wechat.NAME, new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 0:
                                Util.showToast(getActivity(), "登录失败");
                                break;
                            case 1:
                                shareSDKLogin(msg);
                                break;
                            case 2:
                                Util.showToast(getActivity(), "登录已取消");
                                break;
                        }
                    }
                });
                break;
            case R.id.frag3_get_smscode:
                getPhoneSmsCode();
                break;
        }
    }

    /**
     * Asks for confirmation first; the negative button does nothing and only the positive one
     * starts deletion.
     */
    private void clearConvertFile() {
        new AlertButtonDialog(getActivity()).builder()
                .setMsg("\n\n" + getActivity().getResources().getString(R.string.sure_cleanRemory) + "\n\n")
                .setNegativeButton(getActivity().getResources().getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                .setPositiveButton(getActivity().getResources().getString(R.string.sure), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Deletes files under Util.SDCardPath on a worker thread, then measures
                        // again and posts message 333 so the label updates on the handler's
                        // thread.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                Util.deleteFilesByDirectory(Util.SDCardPath(getActivity()));
                                Message msg = Message.obtain();
                                msg.what = 333;
                                msg.obj = Util.getDirectorySize();
                                handler.sendMessage(msg);
                            }
                        }).start();
                    }
                }).show();
    }

    /**
     * Validates the SMS page fields, shows the loading dialog and calls HttpUtils.loginByPhone. An
     * empty or non-mobile number, or an empty code, stops with a toast before any request.
     */
    private void doLoginByPhone() {
        final String phoneNumber = phoneNumberET.getText().toString().trim();
        String smsCode = smsCodeET.getText().toString().trim();
        if (phoneNumber.equals("") || !Util.isMobile(phoneNumber)) {
            Util.showToast(getActivity(), "请输入手机号");
            return;
        }
        if (smsCode.equals("")) {
            Util.showToast(getActivity(), "请输入验证码");
            return;
        }
        // On success or a server error the dialog is closed by the next handler message; fail
        // closes it directly.
        LoadingDialog.showDialog(getActivity());
        HttpUtils.loginByPhone(phoneNumber, smsCode, new ICallbackResult() {

            @Override
            public void success(String result) {
                UserWrapper user = new Gson().fromJson(result, UserWrapper.class);
                // Status 0 means success; any other status puts the server info into errorMsg and
                // posts message 1.
                if (user.getStatus() == 0) {

                    FragmentThreedPage.this.user = user.getData();
                    // Must run before message 200 is posted, since setPointsAndMoney reads the
                    // money and points that decodeKeyValues writes into user.
                    decodeKeyValues(FragmentThreedPage.this.user.getAesKeys(), FragmentThreedPage.this.user.getAesValues());
                    handler.sendEmptyMessage(200);
                    Util.writeUserHasPassword(getActivity(), FragmentThreedPage.this.user.getHaspassword());
                    Util.writeLoginPhone(getActivity(), phoneNumber);
                    // Stores the chat account from the profile with the fixed chat password, then
                    // logs in with the value just stored.
                    Util.writeUserPhone(getActivity(), FragmentThreedPage.this.user.getChat(), empdsds);
                    loginEMChat(Util.readUserPhone(getActivity()),empdsds);
                    // Registers a push alias built from the user id plus 13, so id "5" gives alias
                    // "quhao18"; Integer.valueOf throws if the id is not numeric.
                    JPushInterface.setAliasAndTags(getActivity(), "quhao" + (Integer.valueOf(FragmentThreedPage.this.user.getId()) + 13), null, null);
                } else {
                    // Posting 1 falls to the handler's default case, which dismisses the loading
                    // dialog and toasts errorMsg.
                    errorMsg = user.getInfo();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void fail(String result) {
                LoadingDialog.disDialog();
            }
        });
    }

    /**
     * Requests a login SMS code for the number on the SMS page; a non-mobile number stops with a
     * toast.
     */
    private void getPhoneSmsCode() {
        final String phoneNumber = phoneNumberET.getText().toString().trim();
        if (!Util.isMobile(phoneNumber)) {
            Util.showToast(getActivity(), "请输入正确的手机号");
            return;
        }
        LoadingDialog.showDialog(getActivity());
        HttpUtils.sendSign(phoneNumber, "login", "", new ICallbackResult() {

            @Override
            public void success(String result) {
                LoadingDialog.disDialog();
                BaseEntity entity = new Gson().fromJson(result, BaseEntity.class);
                if (entity.getStatus() == 0) {
                    Util.showToast(getActivity(), "验证码已发送");
                    // Starts the countdown at 60 and removes the click listener, so no second
                    // request can be sent until message 3 restores it.
                    smsTime = 60;
                    getSMSCodeTV.setOnClickListener(null);
                    handler.sendEmptyMessage(3);
                } else {
                    Util.showToast(getActivity(), entity.getInfo());
                }
            }

            @Override
            public void fail(String result) {
                LoadingDialog.disDialog();
                Util.showToast(getActivity(), result);
            }
        });
    }

    /**
     * Checks the password page fields in order: both non-empty first, then the number format, and
     * only then calls doLogin.
     */
    private void doLoginByPassword() {
        String phoneNumber = phoneNumberPPET.getText().toString().trim();
        String password = passwordET.getText().toString().trim();
        if (phoneNumber.equals("") || password.equals("")) {
            Util.showToast(getActivity(), "手机号或密码不能为空");
        } else if (!Util.isMobile(phoneNumber)) {
            Util.showToast(getActivity(), "请输入正确的手机号！");
        } else {
            doLogin(phoneNumber, password);
        }
    }

    /**
     * Sends a sign-in for the stored id. On status 0 it refetches the profile so streak and points
     * refresh, the server info is toasted whatever the status, and network failures are ignored.
     */
    private void userSign() {
        final String user_id = Util.readId(getActivity());
        HttpUtils.userSign(user_id, new ICallbackResult() {
            @Override
            public void success(String result) {
                BaseEntity e = new Gson().fromJson(result, BaseEntity.class);
                if (e != null) {
                    if (e.getStatus() == 0) {
                        initUserInfo(user_id);
                    }
                    Util.showToast(getActivity(), e.getInfo());
                }
            }

            @Override
            public void fail(String result) {

            }
        });
    }

    /**
     * Password login, also callable from outside with a number and password. Besides success it
     * handles status 7 by opening the phone-binding screen with the stored open and union ids, and
     * status 8 by opening the password screen with true.
     */
    public void doLogin(final String phoneNumber, final String password) {
        LoadingDialog.showDialog(getActivity());
        HttpUtils.login(phoneNumber, password, new ICallbackResult() {

            @Override
            public void success(String result) {
                UserWrapper user = new Gson().fromJson(result, UserWrapper.class);
                if (user.getStatus() == 0) {
                    // Clears the password field as soon as the login succeeds.
                    passwordET.setText("");
                    FragmentThreedPage.this.user = user.getData();
                    decodeKeyValues(FragmentThreedPage.this.user.getAesKeys(), FragmentThreedPage.this.user.getAesValues());
                    handler.sendEmptyMessage(200);
                    Util.writeLoginPhone(getActivity(), phoneNumber);
                    Util.writeUserHasPassword(getActivity(), FragmentThreedPage.this.user.getHaspassword());
                    // Stores an MD5 digest of the password plus a fixed suffix under the user id.
                    // It runs after decodeKeyValues, so it is the later of the two Util.write
                    // calls for this id in this path.
                    Util.write(getActivity(), FragmentThreedPage.this.user.getId(), MD5.getMd5(password+"24xJzAlBgNVZLrFXrjWDHADaMPnhrUdoTQ9BSPaiFW2dT3gimgeLS5yPhHlAPMCS8NIKwTkI0RAPOC6TkRqMYG7m8VzG0vwHfYmNHOzz3AxFqfMPPheZTMqTAHmVDSnKyzYBFtbTJLzMkR1LPDoKtZ4AHlbLGAfc6koIvVZjmZHBu4FLbWoStyabip/uc2yjctdAkA1ig7ROw9NnyZsvkt9iFWatCwTy+ocGphgURk=="));
                    Util.writeUserPhone(getActivity(), FragmentThreedPage.this.user.getChat(), empdsds);
                    loginEMChat(Util.readUserPhone(getActivity()),empdsds);
                    // Same alias rule as the SMS login: the user id plus 13 after "quhao".
                    JPushInterface.setAliasAndTags(getActivity(), "quhao" + (Integer.valueOf(FragmentThreedPage.this.user.getId()) + 13), null, new TagAliasCallback() {

                        @Override
                        public void gotResult(int arg0, String arg1, Set<String> arg2) {
                            System.out.println();
                        }
                    });
                } else if (user.getStatus() == 7) {
                    BindPhoneNumberActivity.entryActivity(getActivity(), Util.readOpenId(getActivity()), Util.readUnionId(getActivity()));
                } else if (user.getStatus() == 8) {
                    // Status 8 opens the password screen with true, whereas the forgot-password
                    // link passes false.
                    RemeberPassWordActivity.entryActivity(getActivity(), true);
                } else {
                    errorMsg = user.getInfo();
                    handler.sendEmptyMessage(1);
                }
            }

            // A network failure goes through errorMsg and message 1, which also closes the loading
            // dialog.
            @Override
            public void fail(String result) {
                errorMsg = result;
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Fetches the profile for an id and repaints through message 201 only, so panel visibility
     * stays as onResume set it.
     */
    public void initUserInfo(String user_id) {
        HttpUtils.getUserInfo(user_id, new ICallbackResult() {

            @Override
            public void success(String result) {
                UserWrapper user = new Gson().fromJson(result, UserWrapper.class);
                if (user.getStatus() == 0) {
                    FragmentThreedPage.this.user = user.getData();
                    decodeKeyValues(FragmentThreedPage.this.user.getAesKeys(), FragmentThreedPage.this.user.getAesValues());
                    // Posted after decodeKeyValues has filled the figures that setPointsAndMoney
                    // reads.
                    handler.sendEmptyMessage(201);
                    Util.writeUserHasPassword(getActivity(), FragmentThreedPage.this.user.getHaspassword());
                    Util.writeUserPhone(getActivity(), FragmentThreedPage.this.user.getChat(), empdsds);
                    loginEMChat(Util.readUserPhone(getActivity()),empdsds);
                } else {
                    errorMsg = user.getInfo();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void fail(String result) {
                errorMsg = result;
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Second profile fetch, run on every resume. On status 0 it posts 201 then 200, so the
     * signed-in panel is shown and the avatar reloaded as well. Status 9 is dropped without a
     * toast, and any other failure is toasted.
     */
    public void initUserInfo2(String user_id) {
        HttpUtils.getUserInfo2(user_id, new ICallbackResult() {

            @Override
            public void success(String result) {
                UserWrapper user = new Gson().fromJson(result, UserWrapper.class);
                if (user.getStatus() == 0) {
                    FragmentThreedPage.this.user = user.getData();
                    decodeKeyValues(FragmentThreedPage.this.user.getAesKeys(), FragmentThreedPage.this.user.getAesValues());
                    Util.writeUserPhone(getActivity(), FragmentThreedPage.this.user.getChat(), empdsds);
                    Util.writeUserHasPassword(getActivity(), FragmentThreedPage.this.user.getHaspassword());

                    loginEMChat(Util.readUserPhone(getActivity()),empdsds);
                    handler.sendEmptyMessage(201);
                    // Both 201 and 200 call setPointsAndMoney, so the figures are drawn twice in a
                    // row.
                    handler.sendEmptyMessage(200);
                } else if (user.getStatus() != 9) {
                    errorMsg = user.getInfo();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void fail(String result) {
                errorMsg = result;
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Fills the User's money, points and related amounts from two pipe-separated strings: keys in
     * plain text and values decrypted by AESUtil. Keys and values pair by position, and a key with
     * no matching value maps to "". For example, keys "money|all_points" with decrypted "12.5"
     * give money "12.5" and all_points "". Any exception is printed and leaves the later fields
     * unchanged; user must already be set by the caller.
     */
    private void decodeKeyValues(String keys, String values) {
        String decodeValues = null;
        try {
            decodeValues = new AESUtil().decrypt(values);
            // split takes a regular expression, so the pipe is escaped to match literally.
            String[] decodeKeys = keys.split("\\|");
            String[] decodeData = decodeValues.split("\\|");
            HashMap<String, String> data = new HashMap<String, String>();
            for (int i = 0; i < decodeKeys.length; i++) {
                String key = decodeKeys[i];
                String datas = "";
                if (i < decodeData.length) {
                    datas = decodeData[i];
                }
                data.put(key, datas);
            }
            // An empty money value counts as missing.
            if (data.get("money") != null && !data.get("money").equals("")) {
                user.setMoney(data.get("money"));
            } else {
                user.setMoney(data.get("¥0.0"));
            }
            user.setAll_points(data.get("all_points"));
            user.setExtractable_money(data.get("extractable_money"));
            user.setToeran(data.get("toeran"));
            // A non-empty password_sys_encrypt value is stored through Util.write under the user
            // id.
            String password_encrypt=data.get("password_sys_encrypt");
            if(password_encrypt!=null&&!password_encrypt.equals("")){
                Util.write(getActivity(), user.getId(), password_encrypt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private NewMessageBroadReceiver newMessageBroadReceiver;
    public static final String INTENT_ACTION = "com.quhao.quhaoba.local_msg_action";

    /**
     * Called after every successful chat login; it unregisters receivers from an earlier call
     * first, so repeated logins do not leave duplicate registrations.
     */
    private void registNewMsgBroad() {
        if (newMessageBroadReceiver != null) {
            getActivity().unregisterReceiver(newMessageBroadReceiver);
        }
        if (localNewmsgReceiver != null) {
            getActivity().unregisterReceiver(localNewmsgReceiver);
        }
        newMessageBroadReceiver = new NewMessageBroadReceiver();
        // Listens for the chat library's new-message broadcast with priority 3;
        // NewMessageBroadReceiver handles it.
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        intentFilter.setPriority(3);
        getActivity().registerReceiver(newMessageBroadReceiver, intentFilter);

        // Second receiver, for the app's own INTENT_ACTION broadcast, handled by
        // LocalNewmsgReceiver.
        localNewmsgReceiver = new LocalNewmsgReceiver();
        IntentFilter intentFilter2 = new IntentFilter(INTENT_ACTION);
        intentFilter.setPriority(3);
        getActivity().registerReceiver(localNewmsgReceiver, intentFilter2);
    }

    private LocalNewmsgReceiver localNewmsgReceiver;

    /**
     * On a local new-message broadcast it switches the message icon to its unread variant and
     * calls setPersonerMsg on MainActivity when isPersonalChecked is false. It also asks the first
     * open ChatContactsActivity in Constants.activity, if any, to reload its data.
     */
    private class LocalNewmsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mineMsgIV != null) {
                mineMsgIV.setImageResource(R.drawable.msg_2_new);

                MainActivity mian = ((MainActivity) getActivity());
                if (!mian.isPersonalChecked()) {
                    mian.setPersonerMsg();
                }
                // Matches by simple class name and stops at the first match.
                for (int i = 0; i < Constants.activity.size(); i++) {
                    Activity a = Constants.activity.get(i);
                    if (a.getClass().getSimpleName().equals("ChatContactsActivity")) {
                        ((ChatContactsActivity) a).getCanvarsionData();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Unregisters both receivers at most once, guarded by isDestory, and clears the fields
     * afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isDestory) {
            isDestory = true;
            if (newMessageBroadReceiver != null) {
                getActivity().unregisterReceiver(newMessageBroadReceiver);
                newMessageBroadReceiver = null;
            }
            if (localNewmsgReceiver != null) {
                getActivity().unregisterReceiver(localNewmsgReceiver);
                localNewmsgReceiver = null;
            }
        }
    }

    /**
     * Shares a download link carrying the current user id through OnekeyShare, preset to WeChat
     * Moments. Title and body use the same text, with the link appended to the body.
     */
    private void shareApp2Friends() {
        String url = "http://m.app.example/download?user_id=" + Util.readId(getActivity()) + "&type=android";
        String title = "羊毛铺 | 前往各大应用商店下载APP，有惊喜哦！";
        String content = "羊毛铺 | 前往各大应用商店下载APP，有惊喜哦！";
        String imagePath = "http://static.app.example/assets/www/web/img/share.png";

        ShareSDK.initSDK(getActivity());
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(WechatMoments.NAME);
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(content + url);
        oks.setImageUrl(imagePath);
        oks.setUrl(url);
        oks.setSite(getActivity().getString(R.string.app_name));
        oks.setSiteUrl(imagePath);

        // 启动分享GUI
        oks.show(getActivity());
    }

    /**
     * Logs into the Easemob chat server. On success it saves the credentials again, then on the UI
     * thread registers the new-message receivers, sets the message icon from the unread count and
     * loads all groups and conversations. Errors are only logged.
     */
    private void loginEMChat(final String uName, final String pword) {
        EMChatManager.getInstance().login(uName, pword, new EMCallBack() {
            @Override
            public void onSuccess() {
                QHaoApplication.getInstance().updateEMUserNickname();
                Util.writeUserPhone(getActivity(), uName, pword);
                // runOnUiThread moves the receiver registration and the icon change onto the main
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        registNewMsgBroad();
                        if (EMChatManager.getInstance().getUnreadMsgsCount() > 0) {
                            mineMsgIV.setImageResource(R.drawable.msg_2_new);
                        } else {
                            mineMsgIV.setImageResource(R.drawable.msg_1_new);
                        }
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        Log.d("main", "登陆聊天服务器成功！");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                Log.d("main", "登陆聊天服务器失败！");
            }
        });
    }

    /**
     * Completes a third-party login by sending the profile from msg.obj to
     * HttpUtils.shareSDKLogin. Status 0 signs in like the other paths and also stores the
     * third-party id and union id. Status 7 stores the ids returned by the server and opens the
     * phone-binding screen, and any other status is toasted through message 1.
     */
    private void shareSDKLogin(Message msg) {
        LoadingDialog.showDialog(getActivity());
        // msg.obj holds the ShareEntity delivered with code 1 from Util.shareLogin.
        final ShareEntity entity = (ShareEntity) msg.obj;
        HttpUtils.shareSDKLogin(entity.getNickname(), entity.getId(), entity.getFigureurl_qq_2(), entity.getType(),
                entity.getUnionid(), new ICallbackResult() {

                    @Override
                    public void success(String result) {
                        LoadingDialog.disDialog();
                        UserWrapper user = new Gson().fromJson(result, UserWrapper.class);
                        // Status 0 follows the same order as the other sign-ins: set user, decode,
                        // persist, chat login, push alias.
                        if (user.getStatus() == 0) {
                            FragmentThreedPage.this.user = user.getData();
                            decodeKeyValues(FragmentThreedPage.this.user.getAesKeys(), FragmentThreedPage.this.user.getAesValues());
                            Util.writeLoginPhone(getActivity(), phoneNumber);
                            Util.writeOpenId(getActivity(), entity.getId(), entity.getUnionid());
                            Log.e("msg", entity.getId());
                            Util.writeUserPhone(getActivity(), FragmentThreedPage.this.user.getChat(), empdsds);
                            loginEMChat(Util.readUserPhone(getActivity()),empdsds);
                            // Same alias rule as the other sign-ins: the user id plus 13 after
                            // "quhao".
                            JPushInterface.setAliasAndTags(getActivity(), "quhao" + (Integer.valueOf(FragmentThreedPage.this.user.getId()) + 13), null, new TagAliasCallback() {

                                @Override
                                public void gotResult(int arg0, String arg1, Set<String> arg2) {
                                    System.out.println();
                                }
                            });
                            // Posted last here, after the ids and chat account are stored; the
                            // loading dialog was already closed at the top of the callback.
                            handler.sendEmptyMessage(200);
                        } else if (user.getStatus() == 7) {
                            Util.writeOpenId(getActivity(), user.getData().getOpenid(), user.getData().getUnionid());
                            BindPhoneNumberActivity.entryActivity(getActivity(), user.getData().getOpenid(), user
                                    .getData().getUnionid());
                        } else {
                            errorMsg = user.getInfo();
                            handler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void fail(String result) {
                        LoadingDialog.disDialog();
                        Util.showToast(getActivity(), result);
                    }
                });
    }
}
