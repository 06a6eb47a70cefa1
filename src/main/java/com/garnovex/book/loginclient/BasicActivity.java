/*
 * A base activity that opens a UserRequestManager connection when created and unbinds it when
 * destroyed. It also tracks whether it is paused and reapplies the stored brightness on every
 * resume. Subclasses override onServiceConnected and onServiceCallback, both empty here. Shared
 * helpers offer a delayed ad display, a stored time window that turns ads off, and two progress
 * dialogs that are each built only while their field is null.
 */
package com.garnovex.book.loginclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.garnovex.book.AdDelayHandler;
import com.garnovex.book.AdRotator;
import com.garnovex.book.LoggerFactory;
import com.garnovex.book.Logger;
import com.garnovex.book.OnlineBookUtil;
import com.garnovex.book.R;
import com.garnovex.book.ReadSettings;
import com.garnovex.book.SdCardConfig;
import com.garnovex.book.ServiceCallbackListener;
import com.garnovex.book.ServiceConfig;
import com.garnovex.book.ServiceConnectListener;
import com.garnovex.book.UserRequestManager;

public class BasicActivity extends Activity {
    public static final Logger log = LoggerFactory.getLogger();
    public UserRequestManager m_SH = null;
    public boolean m_bServiceConnected = false;
    protected boolean m_bPaused = false;
    public ProgressDialog mProgress = null;
    public AlertDialog.Builder alertDialog = null;//在线内容、下载的进度条需要弹出框提示
    public boolean m_bAdShown = false;
    public AdRotator m_adMgr = null;
    /**
     * It is built with this activity; showAd posts empty message 0 to it after 2000 ms.
     */
    Handler m_handlerAdDelayShow = new AdDelayHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is the framework entry point and always asks for callbacks; subclasses may call the
        // two-argument form with false instead.
        onCreate(savedInstanceState, true);
    }

    protected void onCreate(Bundle savedInstanceState, boolean bCallback) {
        super.onCreate(savedInstanceState);

        // m_SH is created on every create and unbound in onDestroy, so subclasses can use it
        // between those two callbacks.
        m_SH = new UserRequestManager(this);
        m_SH.connect(new ServiceConnectListener(this));
        m_SH.setCallback(new ServiceCallbackListener(this), bCallback);
    }

    @Override
    protected void onResume() {
        m_bPaused = false;
        super.onResume();
        setActivityBrightnessSetting();
    }

    @Override
    protected void onDestroy() {
        m_SH.unbind();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        m_bPaused = true;
        super.onPause();
    }

    //每次重新进入Activity时调整屏幕亮度
    protected void setActivityBrightnessSetting(){
        ReadSettings rs = new ReadSettings(this);
        int brightness = rs.getBrightness();
        setActivityBrightness(brightness);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataObject) {
        super.onActivityResult(requestCode, resultCode, dataObject);
    }

    public void onServiceConnected() {
    }

    // 处理服务回调通知
    public void onServiceCallback(Bundle notifyData) {
    }

    //设置屏幕亮度
    public void setActivityBrightness(int sec){
        // The stored value is mapped onto the 0 to 1 window brightness by dividing by 200 and
        // clamping: 100 gives 0.5 and 30 gives 0.15, while 20 or less gives 0.1 and 200 or more
        // gives 1.0.
        float value = sec/200.0f;
        if(sec <= 20){
            value = 0.1f;
        }else if(sec >= 200){
            value = 1.0f;
        }

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = value;
        this.getWindow().setAttributes(lp);
    }

    /*
     * 显示广告
     */
    public void showAd() {
        ServiceConfig m_serviceConfig = ServiceConfig.getInstance(this);
        // Only an admob value of "0", in any case, turns ads off; every other value shows them.
        boolean bShowAd = m_serviceConfig.admob.equalsIgnoreCase("0") ? false : true;
        if (bShowAd) {
            // The AdRotator is made once and reused; it stays null when the current layout has no
            // R.id.ad_import, and that is logged below.
            if (m_adMgr == null) {
                LinearLayout adImport = (LinearLayout) findViewById(R.id.ad_import);
                if (adImport != null) {
                    m_adMgr = new AdRotator(this, adImport);
                }
            }
            if (m_adMgr == null) {
                log.error("No R.id.ad_import in layout");
            } else {
                m_bAdShown = true;
                // The ad is not shown at once: m_bAdShown is set now, and the handler gets message
                // 0 two seconds later.
                m_handlerAdDelayShow.sendEmptyMessageDelayed(0, 2000);
            }
        }
    }

    /*
     * 隐藏广告
     */
    protected void hideAd() {
        if (m_adMgr != null) {
            m_adMgr.removeAd();
        }
    }

    /**
     * 判断是否显示广告
     * @return 如果广告时间为空或者当前时间不是等于或者在广告时间范围中就可以显示广告
     *         否则不显示广告
     */
    protected boolean isShowAdmobe() {

        boolean showAdmobe = true;
        // Ads are allowed unless the network is up, an SD card is present and the current time
        // lies strictly between the stored start and end times.
        if (OnlineBookUtil.isNetworkAvailable(this) && SdCardConfig.HasSd()) {
            long startTime = 0;
            String sTime = SdCardConfig.getOneConfig("display_start_time");
            if (sTime != null && sTime.length() > 0) {
                // Long.parseLong is not guarded here, so a non-numeric stored value throws out of
                // this method.
                startTime = SdCardConfig.getStartTime(Long.parseLong(sTime));
            }
            long endTime = 0;
            sTime = SdCardConfig.getOneConfig("display_end_time");
            if (sTime != null && sTime.length() > 0) {
                endTime = SdCardConfig.getEndTime(Long.parseLong(sTime));
            }

            // When no window is stored, both times stay 0, the test fails and both keys are
            // rewritten as empty strings; exactly at startTime or endTime, ads are allowed again.
            if (startTime < System.currentTimeMillis() && System.currentTimeMillis() < endTime) {
                showAdmobe = false;
            } else {
                // 广告时间过期，清除广告时间配置
                SdCardConfig.saveOneConfig("display_start_time", "");
                SdCardConfig.saveOneConfig("display_end_time", "");
            }
        }

        return showAdmobe;
    }

    /**
     * 显示（在线内容）获取信息进度条
     */
    public void showOnlineContentProgress() {
        String info = this.getResources().getString(R.string.online_content_progress_info);
    	// The builder is created and shown only while alertDialog is null, and nothing here clears
    	// it, so later calls show nothing until the field is reset.
    	if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(info);
            alertDialog.setCancelable(true);

            alertDialog.setPositiveButton(R.string.cancel, new OnlineProgressClickListener(this));
            alertDialog.show();
        }
    }

    protected void onContentProgressCanceled() {
    }

    public void showContentProgress(boolean bShow) {
        String info = this.getResources().getString(R.string.progress_info);
        showContentProgress(bShow, info);
    }

    // 显示（库）获取信息进度条
    protected void showContentProgress(boolean bShow, String sInfo) {
        // A dialog is built only when none is stored, so repeated show calls keep the first
        // message.
        if (bShow) {
            if (mProgress == null) {
                mProgress = new ProgressDialog(this);
                mProgress.setMessage(sInfo);
                mProgress.setIndeterminate(true);
                mProgress.setCancelable(true);
                mProgress.setCanceledOnTouchOutside(true);
                mProgress.show();
            }
        } else {
            if (mProgress != null) {
                // After dismissing, the field is nulled so the next show call builds a fresh
                // dialog.
                mProgress.hide();
                mProgress.dismiss();
                mProgress = null;
            }
        }
    }

    public boolean isPaused() {
        return m_bPaused;
    }
}
