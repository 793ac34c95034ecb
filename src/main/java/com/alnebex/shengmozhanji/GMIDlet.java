/*
 * Runs the game as one full-screen Android activity and publishes static shared state: the
 * instance, context, screen size and system services. onCreate records these values, installs a
 * GCanvas as the view, and initialises WebNetInterface with a GameCenterEvent listener. Static
 * wrappers route SMS pay-point calls and StartWeb through WebNetInterface. Lifecycle callbacks
 * pause and resume the current music and raise pauseGameFlag. Key handling consumes every key and
 * turns Back into an exit confirmation.
 */
package com.alnebex.shengmozhanji;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.webnet.WebNetInterface;

import java.io.IOException;

public class GMIDlet extends Activity {
    static GMIDlet instance;
    public static Context context;
    public static int screenWidth;
    public static int screenHeight;
    public static AudioManager audiomanage;
    public static TelephonyManager mTelephonyManager;
    static int gameIndex;
    static short sleepTime = 45;
    public static boolean pauseGameFlag = false;
    GameCenterEvent gameCenterEvent;
    /**
     * Holds the music index saved on pause, or -1 when no track is waiting to resume.
     */
    int soundindex=-1;

    static public void download() {
        WebNetInterface.StartWeb(instance);
    }
    // 是否拦截HOME按键标志，默认为false
    private boolean catchHomeKey = false;

    /**
     * Confirming kills the process outright, so no later lifecycle callbacks run on that path.
     */
    public void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(GMIDlet.this);
        builder.setMessage("确定要退出吗?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    public static void quitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 发送短信计费点
     *
     * @param appid 短信计费点编号
     * @param idx   用于计费统计的自定义编号
     */
    static public void sendSms(int appid, String idx) {
        WebNetInterface.SMSBillingPoint(appid, idx);
    }

    static public void setSMSMessage(int appid) {
        WebNetInterface.PreSMSBillingPoint(appid);
    }

    @Override
    public void onAttachedToWindow() {
        // The window type is changed before attaching only when catchHomeKey is set.
        if (catchHomeKey) {
            // 锁屏窗口类型，用于拦截HOME键
            this.getWindow().setType(2004);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and the no-title feature are set before setContentView, which Android
        // requires for requestWindowFeature.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        screenWidth = getWindow().getWindowManager().getDefaultDisplay()
                .getWidth();
        screenHeight = getWindow().getWindowManager().getDefaultDisplay()
                .getHeight();
        context = this;

        audiomanage = (AudioManager) getSystemService(AUDIO_SERVICE);
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Any failure while building GCanvas is only printed, leaving the activity without a game
        // view. The instance and WebNetInterface are still set up afterwards.
        try {
            setContentView(new GCanvas(context));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // instance is assigned after the canvas is built, so code running in the GCanvas
        // constructor cannot rely on it being this activity.
        instance = this;
        gameCenterEvent = new GameCenterEvent();
        WebNetInterface.Init(this, gameCenterEvent);
    }

    @Override
    protected void onDestroy() {
        Log.v("", "-------------------onDestroy----------------------------------");
        WebNetInterface.Destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {

        // HOME and POWER are only logged, and Back opens the exit dialog.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME: {

                Log.v("asdasdasd", "asdafsdgfdgjlkhjkfgasdf");
                break;
            }
            case  KeyEvent.KEYCODE_POWER:{
                Log.v("asdasdasd", "asdafsdgfdgjlkhjkfgasdf");
                break;
            }
            case KeyEvent.KEYCODE_BACK:
                dialog();
                break;
        }

        // Returning true consumes every key, so the default Back handling never finishes the
        // activity.
        return true;
    }
    @Override
    protected void onPause() {
        // The playing track is remembered before pausing so that onResume can restart the same
        // one.
        if (Sound.curMusic != -1) {
        	soundindex=Sound.curMusic;
			Sound.pauseCurMusic();
		}
        Log.v("", "-------------------onPause----------------------------------");
        super.onPause();
        // The flag is raised after the superclass call, and onResume does not clear it.
        pauseGameFlag = true;
    }

    @Override
    protected void onRestart() {
        Log.v("", "-------------------onRestart----------------------------------");
        super.onRestart();
    }

    @Override
    // 游戏恢复时，继续播放暂停的音乐
    protected void onResume() {
        // WebNetInterface is pointed back at this activity first. soundindex is then reset to -1,
        // so a later resume with no saved track replays nothing.
        WebNetInterface.SetCurActivity(this);
		  	if (soundindex!=-1) {
		  		Sound.curMusic=soundindex;
		  		soundindex=-1;
		  		Sound.playCurMusic();
			}

        Log.v("", "-------------------onResume----------------------------------");

        super.onResume();
    }

    @Override
    protected void onStart() {
        Log.v("", "-------------------onStart----------------------------------");
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.v("", "-------------------onStop----------------------------------");
        super.onStop();
    }

}
