/*
 * Runs an interactive magnetometer calibration. A background loop posts a UI task every 150 ms
 * that reads the latest values in MainActivity.CompassData. The task draws the heading as a green
 * dot while the normalized z acceleration is near -1, and as a red dot while the normalized x
 * acceleration is near -1. For each circle it sets a bit in buff when one of four extreme
 * directions is reached. Once all eight bits are set, confirming the completion dialog fits a
 * sphere to every sample in MainActivity.CompassDataList and sends the resulting offsets through
 * BaFactory.ba.setCompassParam. Reaching 1000 samples or losing Bluetooth shows an error dialog
 * instead, and both exits post CHECK_COMPASS to ConfigActivity's registered handler.
 */
package com.elralio.gcs_gm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.MAVLink.Messages.MAVLink;
import com.MAVLink.Messages.msg_raw_imu;
import com.elralio.gcs_gm.factory.BaFactory;
import com.elralio.gcs_gm.factory.HandlerFactory;

import java.util.HashMap;
import java.util.Map;

public class TestActivity extends Activity {

	DrawView drawView;
	TextView redMsg;
	TextView greenMsg;

	ImageView test_back_btn;
	/**
	 * Filled by the global layout listener and 0 until the first layout pass, so dots drawn before
	 * then are centred on the view's top-left corner.
	 */
	int drawViewW = 0;
	int drawViewH = 0;
	AlertDialog CompassDataFinish = null;
	Thread drawThread = null;
	Thread sendThread = null;
	public static boolean sendFlag = true;
	/**
	 * Keeps the draw loop running; onDestroy clears it so the thread ends at its next loop check.
	 */
	boolean flag = true;
	/**
	 * Guards the offset-resend loop, which otherwise exits only through its break once all three
	 * offsets are present.
	 */
	boolean compassFlag = true;
	ProgressDialog progressDialog = null;
	AlertDialog errorDialog = null;
	// bits 0-3: horizontal rotation directions reached, bits 4-7: vertical ones
	private short buff = 0;
	/**
	 * Offsets passed to setCompassParam; kept as a field so the resend thread can send the same
	 * map again.
	 */
	Map<String, Float> map = null;

	String redText = "① 360°Rotate GHOST clockwise horizontally till a <b><font color=\"#00FF00\">green</font></b><br/>circle appears in the <b><font color=\"#00FF00\">calibration interface</font></b>.";
	String greenText = "②  GHOST head towards the ground,360°Rotate <br/>GHOST clockwise vertically till a <b><font color=\"#FF0000\">red</font></b>circle appears <br/>in the <b><font color=\"#FF0000\">calibration interface</font></b>.";
	private String yes = ".";
	private boolean greenFlag = false;
	private boolean redFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		drawView = (DrawView) findViewById(R.id.drawView);

		redMsg = (TextView) findViewById(R.id.copter_test_msg1);
		greenMsg = (TextView) findViewById(R.id.copter_test_msg2);

		test_back_btn = (ImageView) findViewById(R.id.test_back_btn);
		test_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				back();
			}
		});

		redMsg.setText(Html.fromHtml(redText));
		greenMsg.setText(Html.fromHtml(greenText));

		// The size is read here and not in onCreate because the view has no size before layout;
		// the listener stays registered and refreshes both values on every layout pass.
		drawView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						drawViewW = drawView.getWidth();
						drawViewH = drawView.getHeight();
					}
				});

		// Guarded because BaFactory.ba may be null; onDestroy uses the same guard before it resets
		// the stream rates.
		if (BaFactory.ba != null) {
			BaFactory.ba.getDatastream(
					MAVLink.MAV_DATA_STREAM.ALL, MAVLink.MAV_DATA_SPEED.rateslow, 0);
			BaFactory.ba.getDatastream(
					MAVLink.MAV_DATA_STREAM.RAW_SENSORS, MAVLink.MAV_DATA_SPEED.rateattitude,
					1);
		}

		// Each pass posts the plotting work to the UI thread, where the views and dialogs must be
		// touched, then sleeps 150 ms; buff and the dialog fields are therefore only changed on
		// the UI thread.
		if (drawThread == null) {
			drawThread = new Thread(new Runnable() {

				@Override
				public void run() {
					while (flag) {
						runOnUiThread(new Runnable() {

							@SuppressWarnings("deprecation")
							@Override
							public void run() {
								// Normalizes the accelerometer vector and checks that its z
								// component lies between -1.1 and -0.9. If all three acceleration
								// values are 0, the ratio is NaN, every comparison is false and
								// the reading is skipped.
								if (MainActivity.CompassData.zacc
										/ Math.sqrt(MainActivity.CompassData.zacc
												* MainActivity.CompassData.zacc
												+ MainActivity.CompassData.xacc
												* MainActivity.CompassData.xacc
												+ MainActivity.CompassData.yacc
												* MainActivity.CompassData.yacc) > -1.1
										&& MainActivity.CompassData.zacc
												/ Math.sqrt(MainActivity.CompassData.zacc
														* MainActivity.CompassData.zacc
														+ MainActivity.CompassData.xacc
														* MainActivity.CompassData.xacc
														+ MainActivity.CompassData.yacc
														* MainActivity.CompassData.yacc) < -0.9) {

									// Snaps the horizontal field direction to 4-degree steps:
									// atan2 gives -PI..PI, scaling by 45/PI and truncating gives
									// an integer in -45..45, and multiplying by 4 gives -180..180
									// degrees. Example: atan2 = PI/2 gives -22.5, which truncates
									// to -22, so angle = -88.
									double angle = (int) (-Math
											.atan2(MainActivity.CompassData.xmag,
													MainActivity.CompassData.ymag)
											/ Math.PI * 45) * 4;
									double x = Math.sin(Math.PI
											* angle / 180.0);
									double y = Math.cos(Math.PI
											* angle / 180.0);
									// Plots on a 220-pixel circle around the view centre; screen y
									// grows downward, so angle 0 lands below the centre.
									drawView.toDraw(
											drawViewW / 2 + (int) (220 * x),
											drawViewH / 2 + (int) (220 * y),
											Color.GREEN);
									// A direction counts as reached only within about 5.7 degrees
									// of an axis, so x > 0.995 needs angle 88 or 92. For the -88
									// example, sin is about -0.9994, which sets bit 2.
									if (x > 0.995) {
										buff |= (1 << 0);
									}
									if (y > 0.995) {
										buff |= (1 << 1);
									}
									if (x < -0.995) {
										buff |= (1 << 2);
									}

									if (y < -0.995) {
										buff |= (1 << 3);
									}

								}

								// Same test on the x component: the red circle is plotted only
								// while the acceleration points almost entirely along negative x.
								if (MainActivity.CompassData.xacc
										/ Math.sqrt(MainActivity.CompassData.zacc
												* MainActivity.CompassData.zacc
												+ MainActivity.CompassData.xacc
												* MainActivity.CompassData.xacc
												+ MainActivity.CompassData.yacc
												* MainActivity.CompassData.yacc) > -1.1
										&& MainActivity.CompassData.xacc
												/ Math.sqrt(MainActivity.CompassData.zacc
														* MainActivity.CompassData.zacc
														+ MainActivity.CompassData.xacc
														* MainActivity.CompassData.xacc
														+ MainActivity.CompassData.yacc
														* MainActivity.CompassData.yacc) < -0.9) {

									// Uses the same 4-degree snapping, here for the field
									// direction in the y-z plane; the red dot sits on a larger
									// 270-pixel circle, outside the green one.
									double angle = (int) (Math
											.atan2(MainActivity.CompassData.ymag,
													MainActivity.CompassData.zmag)
											/ Math.PI * 45) * 4;
									double z = Math.sin(Math.PI
											* angle / 180.0);
									double y = Math.cos(Math.PI
											* angle / 180.0);
									drawView.toDraw(
											drawViewW / 2 + (int) (270 * y),
											drawViewH / 2 + (int) (270 * z),
											Color.RED);

									if (z > 0.995) {
										buff |= (1 << 4);
									}
									if (y > 0.995) {
										buff |= (1 << 5);
									}
									if (z < -0.995) {
										buff |= (1 << 6);
									}

									if (y < -0.995) {
										buff |= (1 << 7);
									}
								}

								// 超过1000个时报错
								if (MainActivity.CompassDataList.size() >= 1000
										|| !Global.BLUE_TOOTH_CONNECTION) {

									String msg = "Calibration of magnetic compass failed, please try again.";
									if (!Global.BLUE_TOOTH_CONNECTION) {
										msg = "Bluetooth disconnected, please try again.";
									}

									// The dialog is built and shown only once; later passes find
									// the field already set and skip this block, while the draw
									// loop keeps running until onDestroy.
									if (errorDialog == null) {
										errorDialog = new AlertDialog.Builder(
												TestActivity.this)
												.setTitle("Prompt")
												.setMessage(msg)
												.setPositiveButton(
														"Confirm",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface arg0,
																	int arg1) {
																// Posts CHECK_COMPASS to ConfigActivity when its
																// handler is registered, then marks the check as not
																// done before closing.
																Handler h = HandlerFactory.handlers
																		.get(ConfigActivity.TAG);
																if (h != null) {
																	final Message msg = Message
																			.obtain(h);
																	msg.what = ConfigActivity.CHECK_COMPASS;
																	msg.sendToTarget();
																}

																ConfigActivity.isCheck = false;
																finish();
															}
														}).show();
									}
								}

								// All eight bits set means both circles reached all four
								// directions; 255 is cast to short because buff is a short.
								if (buff == (short) 255) {
									if(!greenFlag){
										greenFlag = true;
										greenMsg.setTextColor(0xFFFF0000);
									}
									
									// Created once and not cancellable, so this dialog can only be
									// left through Confirm, which runs the fit.
									if (CompassDataFinish == null) {
										CompassDataFinish = new AlertDialog.Builder(
												TestActivity.this)
												.setTitle("Prompt")
												.setMessage(
														"Calibration of magnetic compass complete.")
												.setCancelable(false)
												.setPositiveButton(
														"Confirm",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface arg0,
																	int arg1) {
																BaFactory.ba
																		.getDatastream(
																				MAVLink.MAV_DATA_STREAM.RAW_SENSORS,
																				MAVLink.MAV_DATA_SPEED.rate0,
																				0);
																// Clearing buff makes the draw loop's next pass take
																// the else branch instead of the completion branch.
																buff = 0;
																
																int CompassDataSize = MainActivity.CompassDataList
																		.size();

																// Sums for the normal equations of the sphere fit;
																// they accumulate in long, and the compound
																// assignment casts each Math.pow result back to
																// long.
																long xi2 = 0L;
																long yi2 = 0L;
																long zi2 = 0L;
																long xy = 0L;
																long xz = 0L;
																long yz = 0L;
																long xis = 0L;
																long yis = 0L;
																long zis = 0L;

																double A = 0L;
																double B = 0L;
																double C = 0L;
																double D1 = 0;

																for (msg_raw_imu iterable : MainActivity.CompassDataList) {
																	xi2 += Math
																			.pow(iterable.xmag,
																					2);
																	yi2 += Math
																			.pow(iterable.ymag,
																					2);
																	zi2 += Math
																			.pow(iterable.zmag,
																					2);

																	xy += iterable.xmag
																			* iterable.ymag;
																	xz += iterable.xmag
																			* iterable.zmag;
																	yz += iterable.ymag
																			* iterable.zmag;

																	xis += iterable.xmag;
																	yis += iterable.ymag;
																	zis += iterable.zmag;

																	// A, B and C collect each axis value times the
																	// squared field length, and D1 collects the negated
																	// squared length; together they form the right-hand
																	// side of the 4x4 system below.
																	double x2y2z2 = iterable.xmag
																			* iterable.xmag
																			+ iterable.ymag
																			* iterable.ymag
																			+ iterable.zmag
																			* iterable.zmag;
																	A += iterable.xmag
																			* x2y2z2;
																	B += iterable.ymag
																			* x2y2z2;
																	C += iterable.zmag
																			* x2y2z2;
																	D1 += -x2y2z2;
																}

																// least-squares sphere fit: solve for the centre (x0, y0, z0)

																double x0;
																double y0;
																double z0;

																// Normal equations for |p|^2 = a*x + b*y + c*z - d
																// over all samples. Each row is the derivative of
																// the squared error with respect to a, b, c or d,
																// and the corner holds the sample count.
																double[][] data = {
																		{
																				xi2,
																				xy,
																				xz,
																				-xis },
																		{
																				xy,
																				yi2,
																				yz,
																				-yis },
																		{
																				xz,
																				yz,
																				zi2,
																				-zis },
																		{
																				-xis,
																				-yis,
																				-zis,
																				CompassDataSize } };

																// Multiplying by the inverse yields (a, b, c, d). A
																// sphere centred at (x0, y0, z0) expands to |p|^2 =
																// 2*x0*x + 2*y0*y + 2*z0*z + const, so each of the
																// first three entries is halved to give the centre;
																// d is not used.
																double[][] data_inv = inv_matrix
																		.inv(data);
																x0 = (data_inv[0][0]
																		* A
																		+ data_inv[0][1]
																		* B
																		+ data_inv[0][2]
																		* C + data_inv[0][3]
																		* D1) / 2;
																y0 = (data_inv[1][0]
																		* A
																		+ data_inv[1][1]
																		* B
																		+ data_inv[1][2]
																		* C + data_inv[1][3]
																		* D1) / 2;
																z0 = (data_inv[2][0]
																		* A
																		+ data_inv[2][1]
																		* B
																		+ data_inv[2][2]
																		* C + data_inv[2][3]
																		* D1) / 2;

																// Each offset sent is the matching Global.sensor
																// value minus the fitted centre coordinate.
																map = new HashMap<String, Float>();
																map.put("COMPASS_OFS_X",
																		(float) (Global.sensor_x - x0));
																map.put("COMPASS_OFS_Y",
																		(float) (Global.sensor_y - y0));
																map.put("COMPASS_OFS_Z",
																		(float) (Global.sensor_z - z0));

																BaFactory.ba
																		.setCompassParam(map);

																// Resends the same map every 300 ms until
																// Global.rCompassParamList holds all three offset
																// keys, then breaks out of the loop.
																new Thread(
																		new Runnable() {
																			@Override
																			public void run() {
																				while (compassFlag) {
																					Float x = Global.rCompassParamList
																							.get("COMPASS_OFS_X");
																					Float y = Global.rCompassParamList
																							.get("COMPASS_OFS_Y");
																					Float z = Global.rCompassParamList
																							.get("COMPASS_OFS_Z");

																					if (x != null
																							&& y != null
																							&& z != null) {
																						runOnUiThread(new Runnable() {

																							@Override
																							public void run() {
																								Float x = Global.rCompassParamList
																										.get("COMPASS_OFS_X");
																								Float y = Global.rCompassParamList
																										.get("COMPASS_OFS_Y");
																								Float z = Global.rCompassParamList
																										.get("COMPASS_OFS_Z");

																							}
																						});
																						break;
																					} else {
																						BaFactory.ba
																								.setCompassParam(map);
																						try {
																							Thread.sleep(300);
																						} catch (InterruptedException e) {
																							e.printStackTrace();
																						}
																					}
																				}
																			}
																		}).start();

																// back() notifies ConfigActivity and calls finish().
																// finish() does not end this method, so isCheck is
																// still set to true and the centre is still logged
																// afterwards.
																TestActivity.this
																		.back();

																ConfigActivity.isCheck = true;
																Log.e("x0 y0 z0",
																		(int) x0
																				+ " "
																				+ (int) y0
																				+ " "
																				+ (int) z0);
															}
														}).create();
										if (!CompassDataFinish.isShowing())
											CompassDataFinish.show();
									}
								} else {
									// Only the lower four bits are set, so the horizontal step is
									// done; redFlag makes the text colour change happen once.
									if ((buff & 0x0f) == 0x0f) {
										if(!redFlag){
											redFlag = true;									
											redMsg.setTextColor(0xFF00FF00);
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
	 * Notifies the config screen with CHECK_COMPASS before closing, if its handler is registered.
	 */
	private void back() {
		Handler h = HandlerFactory.handlers
				.get(ConfigActivity.TAG);
		if (h != null) {
			final Message msg = Message
					.obtain(h);
			msg.what = ConfigActivity.CHECK_COMPASS;
			msg.sendToTarget();
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clearing flag stops the draw thread at its next loop check; a task it already posted may
		// still run.
		flag = false;
		// Sets RAW_SENSORS back to rate0 and requests the other streams at the listed rates,
		// replacing the rates requested in onCreate.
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
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so the menu has no entries.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
