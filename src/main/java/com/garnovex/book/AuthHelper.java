/*
 * Reads and writes account fields kept under the "account" section of ConfigStore, and decides
 * whether to open the login screen or the activation screen. startAccountActivity uses the stored
 * state, email and phone to choose the screen and the "autologin" extra. It does not launch a
 * second copy of a screen whose class is already in activeActivities. The other methods test
 * stored values: whether the account is empty, active or temporary.
 */
package com.garnovex.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garnovex.book.activity.LocationBookLibActivity;
import com.garnovex.book.pay.LoginActivity;
import com.garnovex.book.pay.RegActivateActivity;

import java.util.HashSet;
import java.util.Set;

public final class AuthHelper {
	   /**
	    * Shared static set of activity classes. startAccountActivity only reads it, and skips the
	    * launch when the target class is already in the set.
	    */
	   public static Set activeActivities = new HashSet();
	private static Logger logger = LoggerFactory.getLogger();
 /**
	 * 获取帐号名
	 */
	public static String getPassport(Context paramContext){
	    return getAccountValue(paramContext, "passport");
	  }
	/**
	 * 获取账号信息，类型
	 * @param paramContext	当前context
	 * @param key	键值
	 * @return		results
	 */
	  public static String  getAccountValue(Context paramContext, String key){
			    return ConfigStore.getValue(paramContext.getContentResolver(), "account", key);
	   }

	  /**
	   * 设置登录界面显示
	   */
	  public static final void startAccountActivity(Activity activity){
		    Intent localIntent;
		    boolean flag = false;
		    int state = getAccountState(activity);
		    // State 1 opens the activation screen. Every other state opens the login screen and
		    // sets flag to true, including 0, the value used when no state is stored.
		    switch (state){
	         case 1:
	    	     localIntent = new Intent("com.borqs.book.regActivate");
	    	     break;
	         default:
	    	     localIntent = new Intent("com.garnovex.book.login");
	    	     flag = true;
	    	     break;
		    	}
		    if (localIntent != null ){
		      String email = getAccountValue(activity, "email");
		      boolean bNeedAutoRegister;
		      // bNeedAutoRegister is true only when both the email and the phone are empty.
		      if ((email == null) || (email.length() <= 0)) {
		        String phone = getAccountValue(activity, "phone");
		        bNeedAutoRegister = (phone == null) || (phone.length() <= 0);
		      } else {
		        bNeedAutoRegister = false;
		      }
		      if (flag){
		        if (activeActivities.contains(LoginActivity.class)) {
                  logger.trace("login activity is running..");
                  return;
		        }
		      } else if (activeActivities
		          .contains(RegActivateActivity.class)) {
		        logger.trace("regactivity is running..");
		        return;
		      }
		      logger.trace("bNeedAutoRegister: "+bNeedAutoRegister+", isFirstRegister; " + LocationBookLibActivity.isFirstRegister + ", isLogin: "+flag);
		      // autologin is true when auto-registration is needed, or when isFirstRegister is
		      // set. Both true cases clear isFirstRegister, so the first-register path applies
		      // only once.
		      if (!bNeedAutoRegister){
		        if (LocationBookLibActivity.isFirstRegister) {
		          localIntent.putExtra("autologin", true);
		          LocationBookLibActivity.isFirstRegister = false;
		        } else {
		          localIntent.putExtra("autologin", false);
		        }
		      }else{
		        localIntent.putExtra("autologin", true);
		        LocationBookLibActivity.isFirstRegister = false;
		      }
		      // Request code 911 lets the calling activity find this result in onActivityResult.
		      activity.startActivityForResult(localIntent, 911);
		    }
		  }
	  /**
	   * 设置指定key 的值
	   */
	  public static void setAccountValue(Context paramContext, String key, String localObject){
		    ConfigStore.setValue(paramContext.getContentResolver(), "account", key, localObject);
	  }
	  
	  /**
	   * 获取账号是否为空
	   */
	  public static boolean isAccountEmpty(Context paramContext){
		    String email = getAccountValue(paramContext, "email");
		    String phone = getAccountValue(paramContext, "phone");
		    logger.trace("email: "+email+", phone: "+phone);
		    // The account counts as empty only when both email and phone are null or empty.
		    return ((email == null) || (email.length() <= 0)) && ((phone == null) || (phone.length() <= 0));
		  }
	  
	  
	  
	  
	  /**
	   * 获取账号是否正常
	   */
	  public static boolean isAccountActive(Context paramContext) {
		    int user_state = getAccountState(paramContext);
		    // Only state 3 counts as inactive. A missing state reads as 0, so the account counts
		    // as active.
		    boolean bActive = 3 != user_state;
		    return bActive;
		  }
	  /**
	   * 获取账号是否为临时账户
	   */
	  public static boolean isTempAccount(Context paramContext){
		    String str = getAccountValue(paramContext, "is_temp");
		    if (str == null)
		      return false;
		    // Any non-null value other than "0", after trimming, counts as temporary. For example,
		    // " 1 " gives true, "0" gives false and a missing value gives false.
		    return !str.trim().intern().equals("0");
		  }
	  
	  /**
	   * Returns 0 when the state is missing or empty. A value that is not numeric makes parseInt
	   * throw NumberFormatException.
	   */
	  public static int getAccountState(Context paramContext){
		    int i = 0;
		    String user_state = getAccountValue(paramContext, "state");
		    if ((user_state != null) && (user_state.length() > 0))
		        i = Integer.parseInt(user_state);
		    return i;
		  }
}
