/*
 * Static helpers that wrap system services for the soft keyboard, view visibility, the action bar,
 * vibration and media volume. setSoundMax and resetSound share currentVolume: the first saves the
 * user's level before raising the volume to maximum, and the second restores that level.
 */
package com.elralio.gcs_gm.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SystemUtil {
	/**
	 *  调为最大音量前的原音量
	 */
	
	public static int currentVolume = -1; 
	
    /**
     * 判断输入框是否打开
     */
    public static boolean inputIsOpen(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument reports whether any view is active for the input method, not
        // whether the keyboard is on screen.
        return imm.isActive();
    }

    /**
     * 切换输入框的打开状态
     */
    public static void toggleInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With HIDE_NOT_ALWAYS the toggle hides the keyboard unless it was shown with SHOW_FORCED.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏输入框
     */
    public static void hideInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputIsOpen(context)) {
            // Hides using the EditText's window token, and does nothing when inputIsOpen returns
            // false.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

    }

    /**
     * 设置view的visiblity值
     */
    public static void setVisibility(Object... views) {
        // The last argument must be an Integer visibility and every earlier one a View, e.g.
        // setVisibility(a, b, View.GONE) hides a and b. A last value other than GONE or VISIBLE,
        // such as INVISIBLE, changes nothing, and calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        int key = (int) views[views.length - 1];
        switch (key) {
            case View.GONE: //采用view数组可以设置多个值
                for (int i = 0; i < views.length - 1; i++) {
                    ((View) views[i]).setVisibility(View.GONE);
                }
                break;
            case View.VISIBLE:
                for (int i = 0; i < views.length - 1; i++) {
                    ((View) views[i]).setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击actionbar图片回到主页面
     */
    public static void setActionBarIconClick(ActionBar actionBar) {
        // Replaces the home icon with the up indicator on the action bar.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    
    /**
     * Durations are in milliseconds, in the alternating off and on order of a Vibrator pattern.
     */
    long[] pattern = {1000, 5000, 3000, 10000};   // 停止 开启 停止 开启
    
    /**
     * 震动 时间
     */
    public static void shake(Context context, long time) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // time is the vibration length in milliseconds.
        vibrator.vibrate(time);
    }
    
    /**
     * 将音量设置为最大
     */
	public static void setSoundMax(Activity context) {
    	AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The maximum depends on the device, so it is read from the music stream instead of being
        // fixed.
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
        // Only the first call after a reset saves the volume, so repeated calls do not overwrite
        // the original level with the maximum; -1 means nothing is saved.
        if( currentVolume == -1){
        	currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
        }
        // Flag 0 changes the volume without showing the volume UI or playing a sound.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0); 
        
    }
    
    /**
     * 重新设置声音
     */
    public static void resetSound(Activity context){
    	AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    	// The saved level is restored once and then cleared, so the next setSoundMax saves the
    	// level the user has then.
    	if (currentVolume != -1) {
    		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0); 
    		currentVolume = -1;
    	}
    }
}
