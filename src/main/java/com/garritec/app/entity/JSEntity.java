/*
 * Bridge object whose exec methods can be called from page JavaScript in a WebView. Each call
 * names a command in fn, which exec matches against fixed strings. REQUIRE_LOGIN returns an
 * encrypted user id. WEIXIN_SHARE, REGISTER and RESELL_ADD start sharing or open screens.
 * USER_CENTER, and any command needing a login when no id is stored, broadcast the skip action and
 * finish the host activity.
 */
package com.garritec.app.entity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.garritec.app.activity.AddYMPActivity;
import com.garritec.app.activity.RegistActivity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;

import java.util.HashMap;

public class JSEntity {
	private Activity activity;

    public JSEntity(Activity activity) {
        this.activity = activity;

    }

    @JavascriptInterface
    public String exec(String fn){
    	// The one-argument form passes null data, which is only suitable for commands that ignore
    	// data.
    	return this.exec(fn, null);
    }
    
    @JavascriptInterface
    public String exec(String fn,String data) {
        // Only REQUIRE_LOGIN with a stored id changes this, so every other command, and any
        // unknown fn, returns null.
        String outStr = null;
        if(fn.equals("REQUIRE_LOGIN")){
            // Prefers the stored id over the open id. The result is the "u" entry of getEncrypt's
            // map for whichever id is non-empty.
            if (!Util.readId(activity).equals("")){
                outStr = (String) HttpUtils.getEncrypt(Util.readId(activity), new HashMap<>()).get("u");
            }else if(!Util.readOpenId(activity).equals("")){
                outStr = (String) HttpUtils.getEncrypt(Util.readOpenId(activity), new HashMap<>()).get("u");
            }else {
    			activity.sendBroadcast(new Intent("com.garritec.app.skip_item_action"));
            	activity.finish();

            }

        }else if(fn.equals("WEIXIN_SHARE")){
        	// data must be JSON matching JSWrapper, whose link, title, text and image feed the
        	// share call.
        	JSWrapper jSWrapper = new Gson().fromJson(data, JSWrapper.class);
        	Util.shareSDK(activity, jSWrapper.getLink(), jSWrapper.getTitle(), jSWrapper.getText(), jSWrapper.getImg());
        }else if(fn.equals("REGISTER")){
           RegistActivity.entryActivity(activity);
        }else if(fn.equals("RESELL_ADD")){
            // Either stored id counts as logged in here; with neither, it falls through to the
            // same broadcast and finish path as REQUIRE_LOGIN.
            if (!Util.readId(activity).equals("") || !Util.readOpenId(activity).equals("")) {
            	AddYMPActivity.entryActivity(activity);
            }else {
    			activity.sendBroadcast(new Intent("com.garritec.app.skip_item_action"));
            	activity.finish();
            }
        }else if(fn.equals("USER_CENTER")){
			activity.sendBroadcast(new Intent("com.garritec.app.skip_item_action"));
            activity.finish();
        }
        return outStr;
    }
    
}
