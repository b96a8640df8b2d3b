/*
 * Runs a one-to-one video call through the ECSDK, using SDKCoreHelper for the setup manager and
 * VoIPCallHelper for call actions. initView gives the remote SurfaceView and the local capture
 * view to the setup manager. It then either dials the "serial" extra when "mIncomingCall" is true,
 * or shows an invitation built from the "com.ccp.phone.remote" strings. One click listener handles
 * mute, camera, loudspeaker, end and answer. Call events reach the callbacks below only after
 * onResume registers this activity. Each callback matches its call id against mCallId, and a
 * release or failure shows a status text and closes the screen 800 ms later. onDestroy releases
 * any call id still held and clears VoIPCallHelper.mHandlerVideoCall.
 */
package com.example.administrator.baikangxing.activity;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.ronglian.SDKCoreHelper;
import com.example.administrator.baikangxing.ronglian.VoIPCallHelper;
import com.example.administrator.baikangxing.utils.CallFailReason;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ScreenUtils;
import com.example.administrator.baikangxing.utils.Utils;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

/**
 * @class describe：获取视频通话界面
 */

public class VideoActivity extends BaseActivity implements VoIPCallHelper.OnCallEventNotifyListener{
    /**
     * Local camera preview; it is passed to setVideoView together with mVideoView, and the camera
     * button switches it.
     */
    private ECCaptureView mLocalView;
    private SurfaceView mVideoView;
    /**
     * The id every callback compares against: makeCall's result when dialing, otherwise the
     * "com.ccp.phone.callId" extra set on answer or end.
     */
    protected String mCallId;
    private ImageView mCameraSwitch;
    private ImageView video_botton_begin;
    private ImageView video_botton_end;
    private TextView tv_camera;
    /**
     * Always VIDEO here, so onResume always resumes the capture view when it exists.
     */
    private ECVoIPCallManager.CallType mCallType = ECVoIPCallManager.CallType.VIDEO;
    /**
     * Read from the intent extra of the same name; true makes initView place the call, false makes
     * it show an incoming invitation.
     */
    protected boolean mIncomingCall = false;
    protected String mCallName;
    protected String mCallNumber;
    protected String mPhoneNumber;
    private View id_flView;
    private RelativeLayout id_rlBottom;
    private View mViewLayout;
    private TextView id_tvCallName;
    private static final String KEY_CONFIG = "confid";
    private static final String KEY_CONFIG_SUD = "sud";
    private static final String KEY_CONFIG_TYPE = "conftype";
    /**
     * Prefixes checked in the remote-info array; only entries starting with KEY_TEL or KEY_NAME
     * are read below.
     */
    private static final String KEY_NAME = "nickname";
    private static final String KEY_TEL = "tel";
    private ImageView id_ivMute;
    private ImageView id_ivLound;
    private LinearLayout id_llPhoneCall;
    /**
     * Boxed so a null result from ScreenUtils can skip the whole call setup in initView.
     */
    private Integer screenWidth;
    /**
     * UI toggle flags for the camera, mute and loudspeaker icons; onCallAnswered reloads isMute
     * and isHand from VoIPCallHelper.
     */
    private boolean isSwitch=true;
    private boolean isMute=false;
    private boolean isHand=true;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    public void initView() {
        mVideoView = (SurfaceView) findView(R.id.video_mVideoView);
        mLocalView = (ECCaptureView) findView(R.id.video_mLocalView);

        tv_camera = (TextView)findViewById(R.id.tv_camera);
        mCameraSwitch = (ImageView) findViewById(R.id.id_ivCameraSwitch);
        video_botton_begin = (ImageView) findViewById(R.id.video_botton_begin);
        video_botton_end = (ImageView) findViewById(R.id.video_botton_end);
        id_rlBottom=(RelativeLayout) findViewById(R.id.id_rlBottom);
        id_flView=findViewById(R.id.id_flView);
        mViewLayout=findViewById(R.id.mViewLayout);
        id_tvCallName=(TextView) findViewById(R.id.id_tvCallName);
        id_ivMute = (ImageView) findViewById(R.id.id_ivMute);
        id_ivLound=(ImageView) findViewById(R.id.id_ivLound);
         id_llPhoneCall=(LinearLayout) findViewById(R.id.id_llPhoneCall);

        // When the width is null nothing below runs, so no video view is set and no button gets a
        // click handler.
        screenWidth = ScreenUtils.getScreenWidth(this);
        if (null != screenWidth) {
            try {
                // If the video view or audio setup throws, the screen closes before any call is
                // made or answered.
                SDKCoreHelper.getVoIPSetManager().setVideoView(mVideoView, mLocalView);
                SDKCoreHelper.getVoIPSetManager().setAudioConfigEnabled(
                        ECVoIPSetupManager.AudioType.AUDIO_EC, true,
                        ECVoIPSetupManager.AudioMode.EC_Conference);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
                return;
            }
            mIncomingCall = getIntent().getBooleanExtra("mIncomingCall", false);
            String serial = getIntent().getStringExtra("serial");
            if (mIncomingCall) {
                //拨号
                video_botton_begin.setVisibility(View.GONE);
                tv_camera.setText(R.string.ec_voip_call_connecting_server);
                // The returned id is kept so that the later callbacks accept events for this call.
                mCallId =  VoIPCallHelper.makeCall(mCallType,serial);
                LogUtil.e("呼叫结果为"+mCallId);
            } else {
                //接听
                String[] infos = getIntent().getExtras().getStringArray("com.ccp.phone.remote");
                if (infos != null && infos.length > 0) {
                    for (String str : infos) {
                        if (str.startsWith(KEY_TEL))
                            mPhoneNumber = Utils.getLastwords(str, "=");
                        else if (str.startsWith(KEY_NAME)) {
                            mCallName = Utils.getLastwords(str, "=");
                            id_tvCallName.setText(mCallName);
                        }
                    }
                }

                // Shows the nickname when one was found, otherwise mCallNumber, followed by the
                // invitation tip.
                tv_camera.setText((mCallName == null ? mCallNumber : mCallName) +
                        getString(R.string.ec_voip_invited_video_tip));
            }
            // One listener for all five buttons, attached only on the path where setup succeeded.
            mCameraSwitch.setOnClickListener(listener);
            video_botton_begin.setOnClickListener(listener);
            video_botton_end.setOnClickListener(listener);
            id_ivLound.setOnClickListener(listener);
            id_ivMute.setOnClickListener(listener);

        }


    }
    /**
     * Dispatches on the clicked view's id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //静音
                case R.id.id_ivMute:
                    // isMute only picks the icon; setMute is called with no value, so the icon
                    // matches the call only while both start from the same state.
                    if(isMute==false){
                        isMute=true;
                        id_ivMute.setImageResource(R.drawable.silence_grey);
                    }else{
                        isMute=false;
                        id_ivMute.setImageResource(R.drawable.silence_white);
                    }
                    VoIPCallHelper.setMute();
                    break;
                // 前后摄像头切换
                case R.id.id_ivCameraSwitch:
                    // Flips the icon, then switches the camera; switchCamera does nothing if there
                    // is no capture view.
                    if(isSwitch==true){
                        isSwitch=false;
                        mCameraSwitch.setImageResource(R.drawable.carmer_white);
                    }else{
                        isSwitch=true;
                        mCameraSwitch.setImageResource(R.drawable.carmer_grey);

                    }
                    switchCamera();

                    break;
                //扬声器外放
                case R.id.id_ivLound:
                    // Same pattern for the loudspeaker: the icon follows isHand, and setHandFree
                    // takes no value.
                    if(isHand==true){
                        isHand=false;
                        id_ivLound.setImageResource(R.drawable.lound_grey);
                    }else{
                        isHand=true;
                        id_ivLound.setImageResource(R.drawable.lound_white);
                    }
                    VoIPCallHelper.setHandFree();
                    break;
               //取消
                case R.id.video_botton_end:
                    // The answering side takes the id from the intent extra; the calling side keeps
                    // the id makeCall returned.
                    if (!mIncomingCall) {
                        mCallId = getIntent().getStringExtra("com.ccp.phone.callId");
                    }
                    // Errors from reject or release are printed and the screen stays open.
                    try {
                        if (null != mCallId) {
                            // The dialing side rejects and closes at once. The other side releases
                            // without closing, leaving onCallReleased to finish the screen.
                            if (mIncomingCall) {
                                //reject the incoming call.
                                VoIPCallHelper.rejectCall(mCallId);
                                finish();
                            } else {
                                //release the ongoing call.
                                VoIPCallHelper.releaseCall(mCallId);
                            }
                        } else {
                            // With no call id there is nothing to release, so the screen just
                            // closes.
                            finish();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                //接听
                case R.id.video_botton_begin:
                    // Switches from the invitation layout to the video layout before accepting,
                    // and stores the intent's call id so the callbacks match it.
                    video_botton_begin.setVisibility(View.GONE);
                    id_rlBottom.setVisibility(View.GONE);
                    id_flView.setVisibility(View.VISIBLE);
                    mViewLayout.setVisibility(View.VISIBLE);

                    mCallId = getIntent().getStringExtra("com.ccp.phone.callId");
                    VoIPCallHelper.acceptCall(mCallId);
                    break;
            }

        }

    } ;

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }


    @Override
    public void onCallProceeding(String callId) {
        // Events for any other call id, or a null one, are ignored.
        if (null != callId && callId.equals(mCallId)) {
            tv_camera.setText(getString(R.string.ec_voip_call_connect));
        }
    }

    @Override
    public void onMakeCallback(ECError ecError, String callId, String callee) {

    }

    @Override
    public void onCallAlerting(String callId) {
        if (null != callId && callId.equals(mCallId)) {
            // Shown while the callee is being alerted.
            tv_camera.setText(getString(R.string.str_tips_wait_invited));
        }

    }

    /**
     * Null-guarded because initView can return before using the capture view.
     */
    private void switchCamera() {
        if (null != mLocalView) {
            mLocalView.switchCamera();
        }
    }

    @Override
    public void onCallAnswered(String callId) {
        // On answer the loudspeaker is forced on and mute off, then the flags are re-read from
        // VoIPCallHelper so the next icon toggles start from the helper's state.
        if (null != callId && callId.equals(mCallId)) {

            if (null != SDKCoreHelper.getVoIPSetManager()) {
                //外放
                SDKCoreHelper.getVoIPSetManager().enableLoudSpeaker(true);
                SDKCoreHelper.getVoIPSetManager().setMute(false);
                isMute= VoIPCallHelper.getMute();
                isHand=VoIPCallHelper.getHandFree();

                id_flView.setVisibility(View.VISIBLE);
                mViewLayout.setVisibility(View.VISIBLE);
                id_rlBottom.setVisibility(View.GONE);
                // Turns the in-call buttons back on once the call is live.
                id_ivMute.setClickable(true);
               mCameraSwitch.setClickable(true);
               id_ivLound.setClickable(true);
                Log.w("onCallAnswered","扬声器状态:"+ECDevice.getECVoIPSetupManager().getLoudSpeakerStatus());

            }
        }
    }

    @Override
    public void onMakeCallFailed(String callId, int reason) {
        if (null != callId && callId.equals(mCallId)) {
            VoIPCallHelper.releaseCall(mCallId);
            id_llPhoneCall.setVisibility(View.INVISIBLE);
            id_flView.setVisibility(View.GONE);
            mViewLayout.setVisibility(View.GONE);
            id_rlBottom.setVisibility(View.VISIBLE);
            id_ivMute.setClickable(true);
            mCameraSwitch.setClickable(true);
            id_ivLound.setClickable(true);
            tv_camera.setText(CallFailReason.getCallFailReason(reason));
            Log.e("onMakeCallFailed","call failed!!!="+reason);
            // The 800 ms delay on the main looper keeps the status text visible before the
            // activity finishes.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 800);
        }
    }

    @Override
    public void onCallReleased(String callId) {
        // Mute and hands-free are reset only for this call's id, but the layout reset, status text
        // and delayed finish below run for any released id.
        if (null != callId && callId.equals(mCallId)) {

           VoIPCallHelper.releaseMuteAndHandFree();
        }
       id_llPhoneCall.setVisibility(View.INVISIBLE);
        id_flView.setVisibility(View.GONE);
        mViewLayout.setVisibility(View.GONE);
        id_rlBottom.setVisibility(View.VISIBLE);
        tv_camera.setText(R.string.ec_voip_calling_finish);
        // Same 800 ms delayed close as on failure.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 800);
    }


    @Override
    public void onVideoRatioChanged(VideoRatio videoRatio) {
        if (null == this.mVideoView || null == videoRatio) {
            return;
        }
        LogUtil.e("onVideoRatioChanged:width=" + videoRatio.getWidth()+",height="+videoRatio.getHeight());
        mVideoView.getHolder().setFixedSize(videoRatio.getWidth(), videoRatio.getHeight());
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any call id still held is released again here. Errors are printed and ignored, so the
        // flag below is always cleared.
        try {
            //release the ongoing call.
            if (null != mCallId) {
                VoIPCallHelper.releaseCall(mCallId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        VoIPCallHelper.mHandlerVideoCall=false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the local camera preview and registers this activity for call events on every
        // resume.
        if (mCallType == ECVoIPCallManager.CallType.VIDEO) {
            if (null != mLocalView) {
                mLocalView.onResume();
            }
        }
        VoIPCallHelper.setOnCallEventNotifyListener(this);
    }

    @Override
    protected void onPause() {
        // Only calls super; the call-event listener stays registered while paused.
        super.onPause();
    }
}
