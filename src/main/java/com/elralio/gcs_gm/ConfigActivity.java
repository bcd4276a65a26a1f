/*
 * Runs a compass calibration screen in two stages. First a polling thread watches the phone's own
 * accelerometer until the phone has been tilted both ways along all three axes, and that moves the
 * screen to the drawing stage. There a draw thread reads the latest raw IMU sample from
 * MainActivity, plots magnetometer headings for a level pass (blue) and a side-down pass (red),
 * and sets one bit in buff for each axis direction reached. Once all eight bits are set,
 * writeValue fits a sphere to the collected magnetometer samples and sends the resulting offsets
 * through BaFactory.ba. It then waits for the offsets to be read back before showing a quality
 * dialog. Other components post to the handler registered in HandlerFactory under TAG to restart,
 * clear or leave, and every exit path goes through sendToMain.
 */
package com.elralio.gcs_gm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.MAVLink.Messages.MAVLink;
import com.MAVLink.Messages.msg_raw_imu;
import com.elralio.gcs_gm.comms.ConfigBluetooth;
import com.elralio.gcs_gm.dialog.CompassPromptDialog;
import com.elralio.gcs_gm.factory.BaFactory;
import com.elralio.gcs_gm.factory.HandlerFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ConfigActivity extends Activity implements View.OnClickListener {
    /**
     * Subtracted from YAW in start() to give the angle the rotation animation turns to.
     */
    public static float bearing;
    /**
     * Static and never assigned in this class, so whatever value is left in it picks the exit
     * branch in sendToMain.
     */
    public static int enterType = 0;
    public static float YAW = 0;
    public static float roll = 0;
    public static float pitch = 0;
    /**
     * Message codes handled by the callback built in initHandler; other components post them
     * through HandlerFactory.
     */
    public static final int CHECK_COMPASS = 1000;
    public static final int CLEAN_DRAWVIEW = 1001;
    public static final int SEND_TO_MAIN = 1002;
    /**
     * Set true by writeValue once offsets have been sent, which lets cancel leave without asking;
     * opening TestActivity sets it false again.
     */
    public static boolean isCheck = false;
    public static final String TAG = ConfigActivity.class.getName();
    /**
     * Bit mask of phone tilts seen by the polling thread: 1 and 2 for +x and -x, 4 and 8 for y, 16
     * and 32 for z; 63 means all six were seen.
     */
    private static short buff_acc = 0;
    public static boolean isEnter = false;

    private static final int STEP_1 = 1; // 步骤1
    private static final int STEP_2 = 2;
    private static final int STEP_3 = 3;

    /**
     * Bits 1, 2, 4 and 8 mark +x, +y, -x and -y on the level (blue) circle, and bits 16 to 128 the
     * same four points on the side-down (red) circle; 255 means both passes are complete.
     */
    private static short buff = 0; // 磁罗盘校准方向
    public static boolean sendFlag = true;

    Button btn_retry;

    Button fg_btn_next_step; // 下一步按钮
    TextView fg_step2_title; // 第二步标题
    ImageView fg_step2_icon; // 第二步标题前面的图标
    TextView fg_step3_title; // 第三步标题
    ImageView reg_back_btn; // 取消按钮
    TextView config_title; // 标题
    TextView config_msg; // 提示信息
    GifView config_step_gif; // 校准gif
    String step_yes = "#54c0e3"; // 已经完成此步骤颜色标识
    String step_no = "#bfc0c2"; // 未完成此步骤颜色标识
    /**
     * onClick branches on this value instead of on the clicked view, which is why it can be called
     * with null.
     */
    private int currentStep = STEP_1;
    Thread thread = null;
    private float initdegree = 0;
    private SensorManager mSensorManager;
    private SensorListener sensorListener;
    private float sensor_x;
    private float sensor_y;
    private float sensor_z;

    RotateAnimation rotateAnimation = null;
    /**
     * Keeps the draw loop (and the loop in start) running; STEP_1 sets it true, and onDestroy
     * clears it so the loops stop.
     */
    private boolean flag = true;
    private String ahead = "Illustration’s head direction Forwards  Check GHOST head direction";
    private String ahead_right = "右前方";
    private String right = "Illustration’s head direction Rightwards  Check GHOST head direction";
    private String right_bottom = "右下方";
    private String bottom = "Illustration’s head direction Backwards  Check GHOST head direction";
    private String left_bottom = "左下方";
    private String left = "Illustration’s head direction Leftwards  Check GHOST head direction";
    private String left_ahead = "左前方";
    private String yes = "";
    AlertDialog calcleDialog = null;
    /**
     * cancel leaves without the quit prompt when this set holds exactly four entries.
     */
    Set<String> set = new HashSet<String>();
    /**
     * Registered under TAG in HandlerFactory, so messages from other threads run on the UI thread.
     */
    Handler mHandler;

    private Thread phoneThread;
    /**
     * Ends the phone polling loop; cleared when all six tilts are seen or when the activity stops.
     */
    private boolean phoneFlag = true;

    ImageView step_image;
    TextView prompt_msg;

    /**
     * Set from the layout listener; until the first layout both stay 0, so points are centred on
     * the view's top-left corner.
     */
    int drawViewW = 0;
    int drawViewH = 0;
    DrawView drawView;

    Thread drawThread = null;
    Thread sendThread = null;

    /**
     * These make the prompt text and speech change only once per pass; cleanDrawView resets both.
     */
    private boolean greenFlag = false;
    private boolean redFlag = false;

    AlertDialog errorDialog = null;
    /**
     * Offsets last computed by writeValue; the wait thread sends the same map again on each retry.
     */
    Map<String, Float> map = null;
    AlertDialog CompassDataFinish = null;
    /**
     * Volatile because a background thread reads it while onDestroy clears it on the UI thread.
     */
    volatile boolean compassFlag = true;
    /**
     * Set once the level circle is done, so completing both circles does not bring back the step 1
     * text and speech.
     */
    boolean step1 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        // Keeps the screen on while the user turns the device, which can take several turns.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fg_btn_next_step = (Button) findViewById(R.id.fg_btn_next_step);
        fg_btn_next_step.setOnClickListener(this);
        fg_step2_title = (TextView) findViewById(R.id.fg_step2_title);
        fg_step2_icon = (ImageView) findViewById(R.id.fg_step2_icon);
        fg_step3_title = (TextView) findViewById(R.id.fg_step3_title);
        config_title = (TextView) findViewById(R.id.config_title);
        config_msg = (TextView) findViewById(R.id.config_msg);
        reg_back_btn = (ImageView) findViewById(R.id.reg_back_btn);
        config_step_gif = (GifView) findViewById(R.id.config_step_gif);
        // This animation shows during the phone-tilt stage; STEP_1 hides it.
        config_step_gif.setMovieResource(R.raw.e_phone);
        step_image = (ImageView) findViewById(R.id.step_image);
        drawView = (DrawView) findViewById(R.id.drawView);
        // Width and height are only known after layout, and the draw loop uses them to centre its
        // circles.
        drawView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                drawViewW = drawView.getWidth();
                drawViewH = drawView.getHeight();
            }
        });
        reg_back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ConfigActivity.this.cancel();
            }
        });
        btn_retry = (Button) findViewById(R.id.btn_retry);
        // Retry throws away the current pass and its samples and starts the drawing stage again.
        btn_retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cleanDrawView();
                btn_retry.setVisibility(View.GONE);
            }
        });
        // Empties the shared sample list that writeValue fits, so samples from earlier sessions
        // are not mixed in.
        MainActivity.CompassDataList.clear();
        prompt_msg = (TextView) findViewById(R.id.prompt_msg);
        // The handler is registered before the polling thread starts, so a completion message can
        // already reach it; initSensor must run before onResume registers the listener.
        initHandler();
        initSensor();
        initPhoneThread();
    }

    @Override
    protected void onResume() {
        // The listener is only registered here, after onCreate has built it; onStop unregisters it
        // but does not restart the polling thread.
        if (mSensorManager != null && sensorListener != null) {
            mSensorManager.registerListener(sensorListener, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
        }
        super.onResume();
    }

    private void initPhoneThread() {
        // Polls the latest accelerometer values every 100 ms; it only reads the fields that
        // onSensorChanged writes.
        phoneThread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (phoneFlag) {
                    // Until the first sensor event all three values are 0, so acc is 0 and each
                    // ratio is NaN; NaN fails every comparison, so no bit is set.
                    double acc = Math.sqrt(sensor_x * sensor_x + sensor_y * sensor_y + sensor_z * sensor_z);
                    // A ratio above 0.6 means that axis is within about 53 degrees of the measured
                    // acceleration; for example, a phone lying flat with z = 9.8 gives 9.8/9.8 = 1
                    // and sets bit 16.
                    if (sensor_x / acc > 0.6) {
                        buff_acc |= 1;
                    }
                    if (sensor_x / acc < -0.6) {
                        buff_acc |= 2;
                    }
                    if (sensor_y / acc > 0.6) {
                        buff_acc |= 4;
                    }
                    if (sensor_y / acc < -0.6) {
                        buff_acc |= 8;
                    }
                    if (sensor_z / acc > 0.6) {
                        buff_acc |= 16;
                    }
                    if (sensor_z / acc < -0.6) {
                        buff_acc |= 32;
                    }
                    // All six tilts seen, so polling stops and the drawing stage is entered on the
                    // UI thread, because onClick changes views.
                    if (buff_acc == 63) {
                        phoneFlag = false;
                        mSensorManager.unregisterListener(sensorListener);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                currentStep = STEP_1;
                                onClick(null);
                            }
                        });
                        // Reset so that a later pass starts with no tilts marked.
                        buff_acc = 0;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        phoneThread.start();
    }

    /**
     * Decides whether leaving needs confirmation; the back arrow and the back key both come here.
     */
    private void cancel() {
        // Once offsets have been written there is nothing to lose, so the activity leaves straight
        // away.
        if (!isCheck) {
            // Keeps a second tap from stacking another quit dialog on top of the first.
            if (calcleDialog != null && calcleDialog.isShowing()) {
                return;
            }
            if (set.size() != 4) {
                calcleDialog = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.prompt))
                        .setMessage(getString(R.string.are_you_want_to_quit))
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendToMain();
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                calcleDialog.show();
            } else {
                sendToMain();
            }
        } else {
            sendToMain();
        }
    }

    @Override
    protected void onStop() {
        // Stops both the polling loop and the sensor callbacks while the screen is hidden.
        phoneFlag = false;
        mSensorManager.unregisterListener(sensorListener);
        super.onStop();
    }

    private void initHandler() {
        // The callback returns false in every case, so the message is also passed on to the
        // handler's own handleMessage.
        mHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                int key = msg.what;
                switch (key) {
                    // Starts the drawing stage in the same way the phone-tilt check does.
                    case CHECK_COMPASS:
                        currentStep = STEP_1;
                        onClick(null);
                        break;
                    case CLEAN_DRAWVIEW:
                        cleanDrawView();
                        break;
                    case SEND_TO_MAIN:
                        sendToMain();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        HandlerFactory.handlers.put(TAG, mHandler);
    }

    private void sendToMain() {
        // With enterType 0, main is notified with PUT_UP_AutoParamSetting and the activity
        // finishes only if main's handler is registered. Any other enterType returns
        // COMMPASS_FINISH instead.
        if (enterType == 0) {
            Handler h = HandlerFactory.handlers.get(MainActivity.TAG);
            if (h != null) {
                Message msg = Message.obtain(h);
                msg.what = MainActivity.PUT_UP_AutoParamSetting;
                msg.sendToTarget();
                finish();
            }
        } else {
            setResult(ConfigBluetooth.COMMPASS_FINISH);
            finish();
        }
    }

    /**
     * Called with a null view from the handler, the polling thread and cleanDrawView as well as by
     * the button; the view is ignored and currentStep selects the action.
     */
    @Override
    public void onClick(View v) {
        switch (currentStep) {
            // Moves from the phone-tilt stage to drawing: hides the animation and button, shows
            // the draw view, and sets currentStep to STEP_3 so a later button press opens
            // TestActivity.
            case STEP_1: {
                flag = true;
                fg_step2_title.setTextColor(Color.parseColor(step_yes));
                config_msg.setVisibility(View.GONE);
                config_step_gif.setVisibility(View.GONE);
                currentStep = STEP_3;
                fg_btn_next_step.setVisibility(View.GONE);
                fg_btn_next_step.setText("Next");
                fg_step2_icon.setImageResource(R.drawable.fg_next_icon_dis);
                fg_step3_title.setTextColor(Color.parseColor(step_no));
                drawView.setVisibility(View.VISIBLE);
                step_image.setVisibility(View.VISIBLE);
                closeStream();
                // flag is set true first so the loop keeps running; initThread creates a thread
                // only while drawThread is null, so later calls from retry reuse the running loop.
                initThread();
                prompt_msg.setVisibility(View.VISIBLE);
                // The spoken text is passed through the static MainActivity.say_msg, which is set
                // before the message is sent; without main's handler nothing is spoken.
                Handler h = HandlerFactory.handlers.get(MainActivity.TAG);
                if (h != null) {
                    Message msg = Message.obtain(h);
                    msg.what = MainActivity.SAY_TEXT;
                    MainActivity.say_msg = getString(R.string.say_step_1_image_text);
                    msg.sendToTarget();
                }
            }
            break;
            case STEP_2:
                // Clearing flag ends the draw loop after its current sleep; this branch then sets
                // the step texts and advances to STEP_3.
                flag = false;
                rotateAnimation = new RotateAnimation(0, 0,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
                        0.5f);
                rotateAnimation.setFillAfter(true);
                fg_step2_icon.setImageResource(R.drawable.fg_next_icon);
                fg_step3_title.setTextColor(Color.parseColor(step_yes));
                fg_btn_next_step.setText("开始校准");
                config_title.setText("校准磁罗盘");
                config_msg.setGravity(Gravity.CENTER_HORIZONTAL);
                config_msg
.setText("第一步:飞行器与地面保持水平,并顺时针转动(至少2圈),直至\"校准页面\"出现绿色圆圈\n第二步:飞行器与地面保持垂直,并顺时针转动(至少2圈),直至\"校准页面\"出现红色圆圈");
                currentStep = STEP_3;
                fg_btn_next_step.setVisibility(View.VISIBLE);
                break;
            case STEP_3:
                // isCheck is cleared after TestActivity is started, so cancel prompts again until
                // a new fit is written.
                startActivity(new Intent(getApplicationContext(), TestActivity.class));
                isCheck = false;
                break;
            default:
                break;
        }
    }

    /**
     * Maps an angle in degrees to one of eight direction strings. Negative angles are shifted by
     * 360 first, for example -30 becomes 330 and gives left_ahead. Where ranges touch, the first
     * matching branch wins, so 100 gives right. Angles above 360, or still negative after the
     * shift, match no range and return the empty string.
     */
    private String angle2String(float angle) {
        angle = angle < 0 ? angle + 360 : angle;
        String direction = "";
        if (0 <= angle && 10 >= angle) {
            direction = ahead;
        } else if (10 < angle && 80 > angle) {
            direction = ahead_right;
        } else if (80 <= angle && 100 >= angle) {
            direction = right;
        } else if (100 <= angle && 170 >= angle) {
            direction = right_bottom;
        } else if (170 <= angle && 190 >= angle) {
            direction = bottom;
        } else if (190 <= angle && 260 >= angle) {
            direction = left_bottom;
        } else if (260 <= angle && 280 >= angle) {
            direction = left;
        } else if (280 <= angle && 360 >= angle) {
            direction = left_ahead;
        }
        return direction;
    }

    /**
     * Does nothing when BaFactory holds no link; otherwise it requests all streams at the slow
     * rate and then raw sensors at the attitude rate.
     */
    public void closeStream() {
        if (BaFactory.ba != null) {
            BaFactory.ba.getDatastream(MAVLink.MAV_DATA_STREAM.ALL,
                    MAVLink.MAV_DATA_SPEED.rateslow, 0);
            BaFactory.ba.getDatastream(MAVLink.MAV_DATA_STREAM.RAW_SENSORS,
                    MAVLink.MAV_DATA_SPEED.rateattitude, 1);
        }
    }

    private void initThread() {
        if (drawThread == null) {
            // Every 150 ms this posts one step to the UI thread, which reads the newest sample,
            // plots it and updates buff.
            drawThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    while (flag) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // True when z acceleration divided by the total magnitude lies
                                // between -1.1 and -0.9, meaning nearly all of the measured
                                // acceleration is along negative z; only those samples count for
                                // the blue circle.
                                if (MainActivity.CompassData.zacc / Math.sqrt(MainActivity.CompassData.zacc * MainActivity.CompassData.zacc + MainActivity.CompassData.xacc * MainActivity.CompassData.xacc + MainActivity.CompassData.yacc * MainActivity.CompassData.yacc) > -1.1 && MainActivity.CompassData.zacc / Math.sqrt(MainActivity.CompassData.zacc * MainActivity.CompassData.zacc + MainActivity.CompassData.xacc * MainActivity.CompassData.xacc + MainActivity.CompassData.yacc * MainActivity.CompassData.yacc) < -0.9) {
                                    // Heading in degrees truncated toward zero to a multiple of 4:
                                    // radians/pi*45 is degrees/4, which is cast to int and
                                    // multiplied by 4. For example, an atan2 of -pi/2 is negated
                                    // to pi/2, giving 22.5, then 22, then 88 degrees.
                                    double angle = (int) (-Math.atan2(MainActivity.CompassData.xmag, MainActivity.CompassData.ymag) / Math.PI * 45) * 4;
                                    double x = Math.sin(Math.PI * angle / 180);
                                    double y = Math.cos(Math.PI * angle / 180);
                                    // Plotted on a 300 px circle around the view centre; with 88
                                    // degrees, x = sin 88 = 0.9994, which passes the 0.995 test
                                    // below and sets bit 1.
                                    drawView.toDraw((int) (300 * x) + drawViewW / 2, (int) (300 * y) + drawViewH / 2, Color.BLUE);
                                    // 0.995 accepts only headings within about 5.7 degrees of an
                                    // axis, so with 4-degree steps 88 and 92 count but 84 does
                                    // not.
                                    if (x > 0.995) {
                                        buff |= 1;
                                    }
                                    if (y > 0.995) {
                                        buff |= 2;
                                    }
                                    if (x < -0.995) {
                                        buff |= 4;
                                    }
                                    if (y < -0.995) {
                                        buff |= 8;
                                    }
                                }
                                // Same test on x acceleration for the side-down pass; its heading
                                // comes from y and z, and it is drawn at radius 350 with sin and
                                // cos swapped.
                                if (MainActivity.CompassData.xacc / Math.sqrt(MainActivity.CompassData.zacc * MainActivity.CompassData.zacc + MainActivity.CompassData.xacc * MainActivity.CompassData.xacc + MainActivity.CompassData.yacc * MainActivity.CompassData.yacc) > -1.1 && MainActivity.CompassData.xacc / Math.sqrt(MainActivity.CompassData.zacc * MainActivity.CompassData.zacc + MainActivity.CompassData.xacc * MainActivity.CompassData.xacc + MainActivity.CompassData.yacc * MainActivity.CompassData.yacc) < -0.9) {
                                    double angle = (int) (Math.atan2(MainActivity.CompassData.ymag, MainActivity.CompassData.zmag) / Math.PI * 45) * 4;
                                    double x = Math.sin(Math.PI * angle / 180);
                                    double y = Math.cos(Math.PI * angle / 180);
                                    drawView.toDraw((int) (350 * y) + drawViewW / 2, (int) (350 * x) + drawViewH / 2, Color.RED);
                                    if (x > 0.995) {
                                        buff |= 16;
                                    }
                                    if (y > 0.995) {
                                        buff |= 32;
                                    }
                                    if (x < -0.995) {
                                        buff |= 64;
                                    }
                                    if (y < -0.995) {
                                        buff |= 128;
                                    }
                                }
                                Log.e("buff", buff + "|" + MainActivity.CompassDataList.size());
                                // After 300 samples the retry button appears, so the user can
                                // start again if the circles do not close.
                                if (MainActivity.CompassDataList.size() >= 300) {
                                    btn_retry.setVisibility(View.VISIBLE);
                                }
                                // writeValue clears buff, so the fit runs once per completed pass
                                // even though this check repeats on every tick.
                                if (buff == 255) {
                                    if (!greenFlag) {
                                        greenFlag = true;
                                        if(!step1){
                                            prompt_msg.setText(getString(R.string.step_1_image_text));
                                            step_image.setImageResource(R.drawable.step_1_image);
                                            Handler h = HandlerFactory.handlers.get(MainActivity.TAG);
                                            if (h != null) {
                                                Message msg = Message.obtain(h);
                                                msg.what = MainActivity.SAY_TEXT;
                                                MainActivity.say_msg = getString(R.string.say_step_1_image_text);
                                                msg.sendToTarget();
                                            }
                                        }
                                    }
                                    writeValue(true);
                                } else {
                                    // The low four bits alone mean the level circle is done, so
                                    // the prompt changes to the side-down step once.
                                    if ((buff & 15) == 15) {
                                        if (!redFlag) {
                                            prompt_msg.setText(getString(R.string.step_2_image_text));
                                            step_image.setImageResource(R.drawable.step_2_image);
                                            redFlag = true;
                                            Handler h = HandlerFactory.handlers.get(MainActivity.TAG);
                                            if (h != null) {
                                                Message msg = Message.obtain(h);
                                                msg.what = MainActivity.SAY_TEXT;
                                                MainActivity.say_msg = getString(R.string.say_step_2_image_text);
                                                msg.sendToTarget();
                                            }
                                            step1 = true;
                                        }
                                    }
                                }
                            }
                        });
                        try {
                            Thread.sleep(150);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            drawThread.start();
        }
    }

    /**
     * Stops the raw-sensor stream, fits a sphere to every sample in MainActivity.CompassDataList
     * by least squares, and writes the centre-based offsets to the vehicle. When isShowDialog is
     * true it then waits on a background thread until the values are read back and shows the
     * result.
     */
    private void writeValue(boolean isShowDialog) {
		Log.d("test", "writeValue");
		BaFactory.ba.getDatastream(
				MAVLink.MAV_DATA_STREAM.RAW_SENSORS, MAVLink.MAV_DATA_SPEED.rate0, 0); // 关闭校准工作流

		buff = 0;

		int idx = 0;
		long xi2 = 0, yi2 = 0, zi2 = 0;
		long xy = 0, xz = 0, yz = 0;
		long xis = 0, yis = 0, zis = 0;
		double sumA = 0, sumB = 0, sumC = 0, sumD = 0;
		double magmax, magmin;
		{
			double d = 0;
			d += Math.pow(MainActivity.CompassDataList.get(idx).xmag, 2)
					+ Math.pow(MainActivity.CompassDataList.get(idx).ymag, 2);
			magmax = Math.sqrt(d + Math.pow(MainActivity.CompassDataList.get(idx).zmag, 2));
			d = 0;
			d += Math.pow(MainActivity.CompassDataList.get(idx).xmag, 2)
					+ Math.pow(MainActivity.CompassDataList.get(idx).ymag, 2);
			magmin = Math.sqrt(d + Math.pow(MainActivity.CompassDataList.get(idx).zmag, 2));
		}
		for (msg_raw_imu sample : MainActivity.CompassDataList) {
			if (Math.sqrt(Math.pow(sample.xmag, 2) + Math.pow(sample.ymag, 2)
					+ Math.pow(sample.zmag, 2)) < magmin)
				magmin = Math.sqrt(Math.pow(sample.xmag, 2) + Math.pow(sample.ymag, 2)
						+ Math.pow(sample.zmag, 2));
			if (Math.sqrt(Math.pow(sample.xmag, 2) + Math.pow(sample.ymag, 2)
					+ Math.pow(sample.zmag, 2)) > magmax)
				magmax = Math.sqrt(Math.pow(sample.xmag, 2) + Math.pow(sample.ymag, 2)
						+ Math.pow(sample.zmag, 2));
			// Compound assignment narrows each double from Math.pow to long, so these sums drop
			// any fractional part.
			xi2 += Math.pow(sample.xmag, 2);
			yi2 += Math.pow(sample.ymag, 2);
			zi2 += Math.pow(sample.zmag, 2);
			xy += sample.xmag * sample.ymag;
			xz += sample.xmag * sample.zmag;
			yz += sample.ymag * sample.zmag;
			xis += sample.xmag;
			yis += sample.ymag;
			zis += sample.zmag;
			double x2y2z2 = sample.xmag * sample.xmag + sample.ymag * sample.ymag + sample.zmag
					* sample.zmag;
			// With R = x²+y²+z², the model R = 2·x0·x + 2·y0·y + 2·z0·z - e gives these right-hand
			// sides of the normal equations: sums of x·R, y·R, z·R and -R.
			sumA += sample.xmag * x2y2z2;
			sumB += sample.ymag * x2y2z2;
			sumC += sample.zmag * x2y2z2;
			sumD += -x2y2z2;
		}
		int alln = MainActivity.CompassDataList.size();
		// Normal-equation matrix for the unknowns (2·x0, 2·y0, 2·z0, e): sums of products in the
		// 3×3 block, negated coordinate sums on the border, and the sample count in the corner.
		double[][] data = new double[4][4];
		data[0][0] = xi2;
		data[0][1] = xy;
		data[0][2] = xz;
		data[0][3] = -xis;
		data[1][0] = xy;
		data[1][1] = yi2;
		data[1][2] = yz;
		data[1][3] = -yis;
		data[2][0] = xz;
		data[2][1] = yz;
		data[2][2] = zi2;
		data[2][3] = -zis;
		data[3][0] = -xis;
		data[3][1] = -yis;
		data[3][2] = -zis;
		data[3][3] = alln;
		double[][] data_inv = inv_matrix.inv(data);
		double x0, y0, z0;
		{
			// The first three entries of the solved vector are twice the centre coordinates, hence
			// the division by 2.
			x0 = (data_inv[0][0] * sumA + data_inv[0][1] * sumB
					+ data_inv[0][2] * sumC + data_inv[0][3] * sumD) / 2;
			y0 = (data_inv[1][0] * sumA + data_inv[1][1] * sumB
					+ data_inv[1][2] * sumC + data_inv[1][3] * sumD) / 2;
			z0 = (data_inv[2][0] * sumA + data_inv[2][1] * sumB
					+ data_inv[2][2] * sumC + data_inv[2][3] * sumD) / 2;

		}
		// Smallest and largest distance from the fitted centre; a good fit puts every sample at
		// about the same radius.
		double sqmagmax, sqmagmin;
		{
			double d1 = 0;
			d1 += Math.pow((MainActivity.CompassDataList.get(idx).xmag - x0), 2) + Math.pow((MainActivity.CompassDataList.get(idx).ymag - y0), 2);
			sqmagmax = Math.sqrt(d1 + Math.pow((MainActivity.CompassDataList.get(idx).zmag - z0), 2));
			d1 = 0;
			d1 += Math.pow((MainActivity.CompassDataList.get(idx).xmag - x0), 2) + Math.pow((MainActivity.CompassDataList.get(idx).ymag - y0), 2);
			sqmagmin = Math.sqrt(d1 + Math.pow((MainActivity.CompassDataList.get(idx).zmag - z0), 2));
		}

		for (msg_raw_imu sample : MainActivity.CompassDataList) {
			if(Math.sqrt(Math.pow(sample.xmag - x0, 2) + Math.pow(sample.ymag - y0, 2) + Math.pow(sample.zmag - z0, 2)) < sqmagmin){
				sqmagmin = Math.sqrt(Math.pow(sample.xmag - x0, 2) + Math.pow(sample.ymag - y0, 2) + Math.pow(sample.zmag - z0, 2));
			}
			if(Math.sqrt(Math.pow(sample.xmag - x0, 2) + Math.pow(sample.ymag - y0, 2) + Math.pow(sample.zmag - z0, 2)) > sqmagmax){
				sqmagmax = Math.sqrt(Math.pow(sample.xmag - x0, 2) + Math.pow(sample.ymag - y0, 2) + Math.pow(sample.zmag - z0, 2));
			}
		}
		// Each offset is the matching Global.sensor value minus the fitted centre, stored under
		// the vehicle's COMPASS_OFS_X/Y/Z parameter names.
		map = new HashMap<String, Float>();
		map.put("COMPASS_OFS_X", (float) (Global.sensor_x - x0));
		map.put("COMPASS_OFS_Y", (float) (Global.sensor_y - y0));
		map.put("COMPASS_OFS_Z", (float) (Global.sensor_z - z0));
		BaFactory.ba.setCompassParam(map);
		final double magmax1 = magmax;
		final double magmax2 = sqmagmax;
		final double magmin1 = magmin;
		final double magmin2 = sqmagmin;
		// Sends the map again every 300 ms until all three offsets appear in
		// Global.rCompassParamList. It then shows the dialog once and leaves the loop; clearing
		// compassFlag in onDestroy also ends it.
		if (isShowDialog) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					while (compassFlag) {
						Float x = Global.rCompassParamList.get("COMPASS_OFS_X");
						Float y = Global.rCompassParamList.get("COMPASS_OFS_Y");
						Float z = Global.rCompassParamList.get("COMPASS_OFS_Z");
						if (x == null || y == null || z == null) {
							BaFactory.ba.setCompassParam(map);
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Float x = Global.rCompassParamList.get("COMPASS_OFS_X");
									Float y = Global.rCompassParamList.get("COMPASS_OFS_Y");
									Float z = Global.rCompassParamList.get("COMPASS_OFS_Z");
									String info = "magmax1=%s,magmax2=%s,magmin1=%s,magmin2=%S,x0=%s,y0=%s,z0=%s";
									info = String.format(info, magmax1 + "", magmax2 + "", magmin1 + "", magmin2 + "",x.intValue() + "",y.intValue() + "",z.intValue() + "");
									Log.e("info",info);
									// Spread of magnitudes as (max-min)/(max+min), first raw and
									// then about the fitted centre; for example, max 110 and min
									// 90 give 20/200 = 0.1, and equal radii give 0.
									double pre1 = (magmax1-magmin1)/(magmax1+magmin1);
									double pre2 = (magmax2-magmin2)/(magmax2+magmin2);
									CompassPromptDialog dialog = new CompassPromptDialog(ConfigActivity.this, R.style.myDialog,pre1,pre2);
									Log.d("pre1",pre1+","+pre2);
									dialog.show();
								}
							});
							break;
						}
					}
				}
			}).start();
		}

		// Lets cancel exit without the quit prompt from now on.
		isCheck = true;

    }

    /**
     * Resets everything a pass builds up (points, bits, prompt flags, samples), then calls onClick
     * with currentStep at STEP_1 so the drawing stage starts over.
     */
    private void cleanDrawView() {
        drawView.toDraw(-1, -1, -1);
        currentStep = STEP_1;
        if (drawView != null && drawView.xys != null) {
            drawView.xys.clear();
        }
        step_image.setImageResource(R.drawable.step_1_image);
        buff = 0;
        greenFlag = false;
        redFlag = false;
        // Without this, the next fit would include samples from the discarded pass.
        MainActivity.CompassDataList.clear();
        onClick(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing flag ends the draw loop, and compassFlag the offset writes that wait to show
        // their result here. The streams are then returned to the rates used outside calibration.
        flag = false;
        compassFlag = false;
        if (BaFactory.ba != null) {
            BaFactory.ba.getDatastream(
                    MAVLink.MAV_DATA_STREAM.RAW_SENSORS, MAVLink.MAV_DATA_SPEED.rate0, 0);
            BaFactory.ba.getDatastream(
                    MAVLink.MAV_DATA_STREAM.EXTENDED_STATUS, MAVLink.MAV_DATA_SPEED.rate5, 1);
            BaFactory.ba.getDatastream(
                    MAVLink.MAV_DATA_STREAM.EXTRA1, MAVLink.MAV_DATA_SPEED.rate4, 1);
            BaFactory.ba.getDatastream(
                    MAVLink.MAV_DATA_STREAM.EXTRA2, MAVLink.MAV_DATA_SPEED.rate5, 1);
            BaFactory.ba.getDatastream(
                    MAVLink.MAV_DATA_STREAM.RC_CHANNELS, MAVLink.MAV_DATA_SPEED.raterc, 1);
        }
        // Drops the plotted points held by the draw view.
        if (drawView != null && drawView.xys != null) {
            drawView.xys.clear();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through cancel, so it gets the same confirmation rules as the back arrow.
        cancel();
    }

    /**
     * 转圈动画效果
     */
    private void start() {
        // Every 300 ms this builds a rotation around the view centre from the previous angle to
        // YAW - bearing, then stores that angle as the next starting point.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (flag) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            rotateAnimation = new RotateAnimation(initdegree,
                                    YAW - bearing, RotateAnimation.RELATIVE_TO_SELF,
                                    0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                            rotateAnimation.setFillAfter(true);
                            String angle = angle2String(YAW - bearing);
                            if (!angle.equals(ahead) && !angle.equals(right)
                                    && !angle.equals(bottom)) {
                                angle.equals(left);
                            }
                        }
                    });
                    initdegree = YAW - bearing;
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Uses the older SensorListener interface, whose callbacks pass a sensor id and a plain value
     * array.
     */
    private void initSensor() {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorListener = new SensorListener() {

            @Override
            public void onAccuracyChanged(int sensor, int accuracy) {
            }

            @Override
            public void onSensorChanged(int sensor, float[] values) {
                // Only the first three values are kept; the polling thread reads them as the x, y
                // and z acceleration.
                sensor_x = values[0];
                sensor_y = values[1];
                sensor_z = values[2];
            }
        };
    }

}
