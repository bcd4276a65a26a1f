/*
 * Keeps a Bluetooth link to a MAVLink vehicle and turns app requests (arming, flight modes, RC
 * channel overrides, parameters, mission items, data stream rates) into encoded frames that go out
 * through sendString. init must run first because it creates the module every other call uses.
 * connect opens the link on a worker thread and then starts a ReceiveThread, which frames incoming
 * bytes, checks their CRC and posts each decoded message to mMessenger. IncomingHandler then calls
 * the abstract notify callbacks on the thread that built this object. The RC channel methods share
 * their values through the static MAVLink channel fields, so a call that changes one channel
 * resends the values of all the others too.
 */
package com.elralio.gcs_gm.comms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.MAVLink.Messages.IMAVLinkMessage;
import com.MAVLink.Messages.MAVLink;
import com.MAVLink.Messages.msg_command_long;
import com.MAVLink.Messages.msg_mission_count;
import com.MAVLink.Messages.msg_mission_item;
import com.MAVLink.Messages.msg_mission_request;
import com.MAVLink.Messages.msg_mission_request_list;
import com.MAVLink.Messages.msg_mobile_control;
import com.MAVLink.Messages.msg_param_request_read;
import com.MAVLink.Messages.msg_param_set;
import com.MAVLink.Messages.msg_rc_channels_override;
import com.MAVLink.Messages.msg_request_data_stream;
import com.MAVLink.Messages.msg_set_mode;
import com.MAVLink.Messages.msg_set_pair;
import com.elralio.gcs_gm.Global;
import com.elralio.gcs_gm.MainActivity;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses receive link state and decoded messages through the abstract notify methods. All of
 * those calls are delivered by IncomingHandler.
 */
@SuppressLint("DefaultLocale")
public abstract class CommunicationClient {

	/**
	 * Address given to the latest connect call. The connection thread reads this field when it
	 * runs, not the argument that connect received.
	 */
	private String blueDev;
	// Shared preferences
	public static final String PREFS_NAME = "ElralioGCSPrefs";
	/**
	 * Preference keys in the PREFS_NAME file. init reads only DEFAULT_MODEM, and whether that key
	 * exists decides between opening the device search and connecting automatically.
	 */
	public static final String DEFAULT_MODEM = "defaultModem";
	public static final String LINK_TYPE = "activeLinkType";
	public static final String ACTIVE_PROTOCOL = "activeProtocol";
	public static final String DEFAULT_ORIENTATION = "defaultOrientation";
	/**
	 * Built by showBluetoothDialog, which makes a new dialog only when none exists or the current
	 * one is hidden.
	 */
	public ProgressDialog BluetoothConnectDialog;

	// Unique Identification Number for the Request we are sending to the MainActivity through onActivityResult
	public static final int REQUEST_CONNECT_BLUETOOTH_DEVICE = 1;
	public static final int REQUEST_ENABLE = 3;
	/**
	 * Values of Message.what. The register and unregister codes go to the bound service, while the
	 * device codes are posted by this client to its own mMessenger.
	 */
	static final int MSG_REGISTER_CLIENT = 1;
	static final int MSG_UNREGISTER_CLIENT = 2;
	static final int MSG_DEVICE_CONNECTED = 11;
	static final int MSG_DEVICE_DISCONNECTED = 12;
	static final int MSG_CONNECT_DEVICE = 13;
	
	/**
	 * MSG_COPTER_RECEIVED is posted by ReceiveThread.notifyNewMessage for each decoded frame.
	 */
	static final int MSG_COPTER_RECEIVED = 20;
	static final int MSG_COPTER_SEND = 21;
	public static final int REQUEST_SEARCH_BLUETOOTH_DEVICE  = 5;//送去蓝牙搜索告诉其回来时要导航的界面
	public static final int REQUEST_PARAM_SETTING = 6;//送去参数设置告诉其回来时要导航的界面
	public static final int REQUEST_GHOST_CHOICE = 7;//送去双重控制告诉其回来时要导航的界面
	public static final int REQUEST_OPEN_GPS = 8;////送去开启GPS告诉其回来时要导航的界面
	public static final int REQUEST_CHANGE_MAP = 9;
	public static final int REQUEST_DEVICE_PAIR = 10;

    
	/**
	 * Set at the end of init and cleared by disconnect. onDestroy sends its stop request only
	 * while this is true.
	 */
	public boolean startedInit = false;
    /**
     * Stays null until init runs. sendString, connect and onActivityResult all dereference it, so
     * calling any of them earlier throws NullPointerException.
     */
    public ICommunicationModule module = null;

    Activity parent;
    /**
     * The activity must be a MainActivity, or the cast throws ClassCastException. The dialog
     * button and connect use it to switch auto-connect on and off.
     */
    public CommunicationClient(Activity mainActivity) {
    	this.parent = mainActivity;
    	mainActivityObject=(MainActivity)parent;
    }

	/** Messenger for communicating with the service. */
	Messenger mService = null;

	/**
	 * IncomingHandler is created during field initialisation, so it binds to the Looper of the
	 * thread that constructs this client. Every notify callback runs on that thread.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler());

	/**
	 * Hand-off queue between the reader and notifyNewMessage. Both sides lock on the list itself.
	 */
	ArrayList<IMAVLinkMessage> msgCenter = new ArrayList<IMAVLinkMessage>(); 

	/**
	 * The reader that is currently running. It is stopped only by clearing its running flag, which
	 * it checks once per loop.
	 */
	ReceiveThread receive=null;
	
	/**
	 * Ignores any result that is not RESULT_OK. The module turns the result into a Message; a null
	 * Message means no device, and a non-empty address under the module's address key starts
	 * connect.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
			if( resultCode == Activity.RESULT_OK ){
				Message msg = module.handleOnActivityResult(parent,requestCode, resultCode, data);
				if (msg !=null ){
					if (msg.getData().containsKey(module.getDeviceAddressString())) {
						String address = msg.getData().getString(module.getDeviceAddressString());
						// An empty address is dropped silently, so neither connect nor
						// notifyDeviceNotAvailable runs.
						if (address.length() != 0) {
							connect(address);
						}
					}
				}
				else {
					notifyDeviceNotAvailable();	                	
				}
	  		}
	}
	
	public void reconnect(String address) {
		connect(address);
	}
	
	/**
	 * Does nothing unless init() ran. It first asks the vehicle to stop all data streams
	 * (start_stop 0), then, if the service is connected, unregisters from it and unbinds.
	 */
	public void onDestroy() {
		if (startedInit) {
			try {
				// The stop request is sent even when the link is down; in that case sendString
				// only posts a disconnected notification.
				msg_request_data_stream req = new msg_request_data_stream();
				req.req_message_rate = MAVLink.MAV_DATA_SPEED.rate0;
				req.req_stream_id = MAVLink.MAV_DATA_STREAM.ALL;
				req.start_stop = 0;
				req.target_system = MAVLink.CURRENT_SYSID;
				req.target_component = 0;

				sendBytesToComm(MAVLink.createMessage(req));
				
				// mService is set only by mConnection.onServiceConnected. Without it there is no
				// service to unregister from or unbind.
				if (mService != null){
					Message msg = Message.obtain(null,
							MSG_UNREGISTER_CLIENT);
					msg.replyTo = mMessenger;
					mService.send(msg);
					parent.getApplicationContext().unbindService(mConnection);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
 	
	/**
	 * Set to 0 after each successful write and raised by one for each valid frame the reader
	 * decodes. It therefore counts the messages received since the last send.
	 */
	public int cmdRecvCount;

	
	/**
	 * Writes only while the module reports a connection. When it is not connected, or when the
	 * write throws IOException, the bytes are discarded and a disconnected notification is posted
	 * instead; nothing is queued or retried.
	 */
	public void sendString(byte[] s) {
		try {
			if (module.isConnected()) {
				module.write(s);
				cmdRecvCount=0;
			}
			else {
				notifyDeviceDisconnected();
			}
		} catch (IOException e) {
			notifyDeviceDisconnected();
		}
	}
	
	public void sendBytesToComm(byte[] b) {
		// A null frame from MAVLink.createMessage is dropped without any notification.
		if (b==null)
			return;
		sendString(b);
	}
	
	public void init() {
		// retrieve preferences for current communication mode
		module = new BluetoothModule(); 			
		// enable() only begins switching the adapter on, which is why the connect below checks
		// isEnabled again before it proceeds.
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()){
			BluetoothAdapter.getDefaultAdapter().enable();	
		}
		
		SharedPreferences settings = parent.getSharedPreferences(PREFS_NAME, 0);
		// With no saved modem, a device search opens. Its chosen address comes back through
		// onActivityResult under REQUEST_CONNECT_BLUETOOTH_DEVICE.
		if (!settings.contains(DEFAULT_MODEM))
		{
			Intent mIntent=new Intent(parent,AutoBluetoothSearch.class);
			parent.startActivityForResult(mIntent, REQUEST_CONNECT_BLUETOOTH_DEVICE);
		}
		else
		{
			 final String address = settings.getString(DEFAULT_MODEM, "");		
             // An empty saved address connects to nothing, but startedInit still becomes true.
             if (address.length() != 0) {
					parent.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							// connect once the adapter has been switched on; until then look again
							// in 100 ms, so that the UI thread is not held while it waits
							if (BluetoothAdapter.getDefaultAdapter().isEnabled())
								connect(address);
							else
								new Handler().postDelayed(this, 100);
						}
					});	
				
             }
		}
		startedInit = true;
	}

    public String getBlueDev() {
        return blueDev;
    }
    
    /**
     * The same object as parent, cast once in the constructor.
     */
    private MainActivity mainActivityObject;

    public void setBlueDev(String str) {
        blueDev = str;
    }

    /**
     * Shows one non-cancelable dialog at a time. Its button turns auto-connect off, closes the
     * dialog and opens ConfigBluetooth with the current map type, using the same request code as
     * the automatic search.
     */
    public void showBluetoothDialog(){
    	if(BluetoothConnectDialog==null||!BluetoothConnectDialog.isShowing()){
    		BluetoothConnectDialog = new ProgressDialog(parent);

    		BluetoothConnectDialog.setTitle("Bluetooth");
    		BluetoothConnectDialog.setMessage("To connect via Bluetooth, please confirm G-box has been turned on……");
    		BluetoothConnectDialog.setCancelable(false);
    		BluetoothConnectDialog
    		.setButton2("Select G-box", new DialogInterface.OnClickListener() {

    			@Override
    			public void onClick(DialogInterface arg0, int arg1) {
    				mainActivityObject.setbBluetoothAutoConnect(false);
    				Intent intent=new Intent();
    				intent.putExtra("MapType", mainActivityObject.getMyMapType());
    				intent.setClass(parent, ConfigBluetooth.class);
    				parent.startActivityForResult(intent, REQUEST_CONNECT_BLUETOOTH_DEVICE);
    				arg0.dismiss();
    			}
    		});

    		BluetoothConnectDialog.show();	
    	}
    }
    
 	/**
 	 * Shows the wait dialog, turns auto-connect on, and stores the address both in blueDev and in
 	 * Global.MAC. The blocking module.connect then runs on a new thread, so the caller is never
 	 * held up.
 	 */
 	public void connect(String s){

		showBluetoothDialog();
		mainActivityObject.setbBluetoothAutoConnect(true);
		
		setBlueDev(s);
		  Global.MAC=s;
		    
		    

		    Thread btConnectionThread=new Thread(){  
			    public void run(){  
		 		try {

				 	// Asks the previous reader to leave its loop before the module is reconnected.
				 	// The old thread is not joined.
				 	if (receive!=null)
				 		receive.running=false;
					receive = null;
					
					module.connect(blueDev);
					
					// Reported before the reader starts, so notifyConnected runs before the
					// first received message.
					notifyDeviceConnected();
					// A fresh ReceiveThread is started for each successful connection, because a
					// Thread cannot be started twice.
					receive = new ReceiveThread();					
 				    receive.start();
					
				 	
				 	
				} catch (Exception e1) {
					// Any failure, including one inside module.connect, clears the module's
					// socket, stops a reader if one is set and reports disconnection.
					module.setSocketNull();

				 	if (receive!=null)
				 		receive.running=false;
					notifyDeviceDisconnected();
				}
		    	};  		  
			};
			btConnectionThread.start();   
    }

	
	/**
	 * Posts to this client's own handler instead of calling notifyDisconnected directly. That way
	 * the callback runs on the handler's thread even when the connection or reader thread raises
	 * it.
	 */
	protected void notifyDeviceDisconnected() {
		try {
			mMessenger.send(Message.obtain(null, CommunicationClient.MSG_DEVICE_DISCONNECTED));
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}

	protected void notifyDeviceConnected() {
		try {
			mMessenger.send(Message.obtain(null, CommunicationClient.MSG_DEVICE_CONNECTED));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the reader, closes the module and posts a disconnected notification. If
	 * module.disconnect throws IOException, no notification is posted, but startedInit is still
	 * cleared.
	 */
	public void disconnect() {
		try {
			if (receive!=null)
			 	receive.running=false;
			receive = null;
			
			module.disconnect();
			if (receive!=null)
			 	receive.running=false;
			receive = null;
			notifyDeviceDisconnected();
		} catch (IOException e) {
			e.printStackTrace();
		}
		startedInit = false;
	}	

	/**
	 * Sends a bare what-code to the bound service with replyTo set to mMessenger. It needs
	 * mService to be set.
	 */
	public void sendMessage(int m) {
		Message msg = Message.obtain(null,m);
		msg.replyTo = mMessenger;
		try {
			mService.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The arm/disarm command is sent twice in a row. param1 is 1 to arm and 0 to disarm.
	 */
	public boolean doARM(boolean armit){
		doCommand(MAVLink.MAV_CMD.COMPONENT_ARM_DISARM,armit?1:0,0,0,0,0,0,0);
		return doCommand(MAVLink.MAV_CMD.COMPONENT_ARM_DISARM,armit?1:0,0,0,0,0,0,0);
	}
	
	/** 
	 * Sends a COMMAND_LONG message with the given command and parameters.
	 */
	public boolean doCommand(MAVLink.MAV_CMD actionid,float param1,float param2,
			float param3,float param4,float param5,float param6,float param7){
		msg_command_long req = new msg_command_long();
		req.target_system = MAVLink.CURRENT_SYSID;
		req.target_component = MAVLink.ARDUCOPTER_COMPONENT_ID;
		
		// Arm/disarm goes to the system-control component; every other command goes to
		// ARDUCOPTER_COMPONENT_ID.
		if(actionid==MAVLink.MAV_CMD.COMPONENT_ARM_DISARM)
			req.target_component=MAVLink.MAV_COMPONENT.MAV_COMP_ID_SYSTEM_CONTROL.getValue();
		
		req.command = (short) actionid.getValue();
		
		req.param1 = param1;
		req.param2 = param2;
		req.param3 = param3;
		req.param4 = param4;
		req.param5 = param5;
		req.param6 = param6;
		req.param7 = param7;
		
		
		sendBytesToComm(MAVLink.createMessage(req));
		// Returns true whether or not the frame was actually written.
		return true;
	}

	// Callback for each MAVLink message received from the vehicle
	abstract public void notifyReceivedData(int recvCommands,IMAVLinkMessage msg);
	
	/**
	 * Sends the eight raw channels plus yaw and altitude in one frame. Unlike SetChannel, it does
	 * not store the channel values into the static MAVLink fields.
	 */
	public void SetMobileControl(short rc1, short rc2,
	        short rc3, short rc4,
	        short rc5, short rc6,
	        short rc7, short rc8,
	        float yaw,
	        float alt){
	     msg_mobile_control rc = new msg_mobile_control();
	     rc.target_component = MAVLink.ARDUCOPTER_COMPONENT_ID;
	     rc.target_system=MAVLink.CURRENT_SYSID;
	     rc.chan1_raw = rc1;
	     rc.chan2_raw = rc2;
	     rc.chan3_raw = rc3;
	     rc.chan4_raw = rc4;
	     rc.chan5_raw = rc5;
	     rc.chan6_raw = rc6;
	     rc.chan7_raw = rc7;
	     rc.chan8_raw = rc8;	
	     rc.yaw=yaw;
	     rc.alt=alt;
	    
	     sendBytesToComm(MAVLink.createMessage(rc));	     	    
	}

	/**
	 * Reuses the channel values from the most recent SetChannel call. Only yaw and alt are new.
	 */
	public void SetMobileOut(float yaw,float alt){
		SetMobileControl(MAVLink.ch1out, MAVLink.ch2out, MAVLink.ch3out, MAVLink.ch4out, MAVLink.ch5out, MAVLink.ch6out, MAVLink.ch7out, MAVLink.ch8out,yaw,alt);
	}
	
	/**
	 * Sends all eight shared static channel values as an RC override.
	 */
	public void SetChannel(){
	     msg_rc_channels_override rc = new msg_rc_channels_override();
	     rc.target_component = MAVLink.ARDUCOPTER_COMPONENT_ID;
	     rc.target_system=MAVLink.CURRENT_SYSID;
	     rc.chan1_raw = MAVLink.ch1out;
	     rc.chan2_raw = MAVLink.ch2out;
	     rc.chan3_raw = MAVLink.ch3out;
	     rc.chan4_raw = MAVLink.ch4out;
	     rc.chan5_raw = MAVLink.ch5out;
	     rc.chan6_raw = MAVLink.ch6out;
	     rc.chan7_raw = MAVLink.ch7out;
	     rc.chan8_raw = MAVLink.ch8out;		     
	    
	     sendBytesToComm(MAVLink.createMessage(rc));
	}
	
	/**
	 * Each overload changes only the channels it is given before resending all eight. For example,
	 * SetChannel3(1500) sets ch3out to 1500 and resends the other seven unchanged. The casts to
	 * short wrap large ints, so 40000 becomes -25536.
	 */
	public void SetChannel(int ch1,int ch2,int ch3,int ch4){
		MAVLink.ch1out=(short) ch1;
		MAVLink.ch2out=(short) ch2;
		MAVLink.ch3out=(short) ch3;
		MAVLink.ch4out=(short) ch4;
		SetChannel();
	}	

	public void SetChannel(int ch1,int ch2,int ch3,int ch4,int ch5,int ch6,int ch7,int ch8){
		MAVLink.ch1out=(short) ch1;
		MAVLink.ch2out=(short) ch2;
		MAVLink.ch3out=(short) ch3;
		MAVLink.ch4out=(short) ch4;
		MAVLink.ch5out=(short) ch5;
		MAVLink.ch6out=(short) ch6;
		MAVLink.ch7out=(short) ch7;
		MAVLink.ch8out=(short) ch8;
		SetChannel();
	}
    public void SetChannel12(int ch1,int ch2){
        MAVLink.ch1out=(short) ch1;
        MAVLink.ch2out=(short) ch2;
        SetChannel();
    }
    public void SetChannel1(int ch1){
        MAVLink.ch1out = (short) ch1;
        SetChannel();
    }
    public void SetChannel2(int ch2){
        MAVLink.ch2out = (short) ch2;
        SetChannel();
    }
    public void SetChannel3(int ch3){
        MAVLink.ch3out = (short) ch3;
        SetChannel();
    }
    public void SetChannel4(int ch4){
        MAVLink.ch4out = (short) ch4;
        SetChannel();
    }
    public void SetChannel5(int ch5){
        MAVLink.ch5out = (short) ch5;
        SetChannel();
    }
    public void SetChannel6(int ch6){
        MAVLink.ch6out = (short) ch6;
        SetChannel();
    }
    public void SetChannel7(int ch7){
        MAVLink.ch7out = (short) ch7;
        SetChannel();
    }
    public void SetChannel8(int ch8){
        MAVLink.ch8out = (short) ch8;
        SetChannel();
    }
    
     /**
      * pair is 1 here to start pairing and 0 in stoppair. No target system or component is set.
      */
     public void startpair(){
     	msg_set_pair Msg_set_pair = new msg_set_pair();
     	Msg_set_pair.pair=1;
     	sendBytesToComm(MAVLink.createMessage(Msg_set_pair));
     }
     
     public void stoppair(){
     	msg_set_pair Msg_set_pair = new msg_set_pair();
     	Msg_set_pair.pair=0;
     	sendBytesToComm(MAVLink.createMessage(Msg_set_pair));
     }

	/**
	 * A name that translateMode maps to null sends nothing.
	 */
	public void setMode(String modein) {
		msg_set_mode mode = translateMode(modein);
		if (mode!= null)
		{
			setMode(mode);
		}
			
	}
	
	/**
	 * Accepts any ac2modes constant, while the string path accepts only the modes listed in
	 * translateMode. The mode value travels in custom_mode, with the custom-mode flag set in
	 * base_mode.
	 */
	public void setMode(MAVLink.ac2modes modeIn) {
 		msg_set_mode mode = new msg_set_mode();
 		mode.target_system = MAVLink.CURRENT_SYSID;
 		mode.base_mode = MAVLink.MAV_MODE_FLAG.CUSTOM_MODE_ENABLED.getValue();
 		mode.custom_mode = modeIn.getValue();
 		setMode(mode);
	}
	
    public void setMode(msg_set_mode mode){
 		sendBytesToComm(MAVLink.createMessage(mode));	   	
    }
    
    @SuppressLint("DefaultLocale")
	public msg_set_mode translateMode(String modein){
		msg_set_mode mode = new msg_set_mode();
 		mode.target_system = MAVLink.CURRENT_SYSID;
    	switch (MAVLink.ac2modes.valueOf(modein.toUpperCase())) {
    		case STABILIZE:
    		case ACRO:
    		case ALT_HOLD:
    		case AUTO:
    		case LOITER: 
    		case RTL: 
    		case CIRCLE: 
    		case POSITION: 
    		case LAND: 
    		case OF_LOITER:
    			mode.base_mode = (byte) MAVLink.MAV_MODE_FLAG.CUSTOM_MODE_ENABLED.getValue();
    			mode.custom_mode = MAVLink.ac2modes.valueOf(modein.toUpperCase()).getValue();
    			break;
    		default:
    			mode = null;
    			 
    	}    
    	return mode;
    }
 	    	
 	/**
 	 * Sends a single WAYPOINT mission item at the given position, with altitude relative to home.
 	 * Latitude and longitude are narrowed from double to float.
 	 */
 	public void setGuidedModeWP(LatLng gotohere, short index,float alt, float p1,float p2,float p3,float p4,int current) {
		msg_mission_item req = new msg_mission_item();
		req.target_system = MAVLink.CURRENT_SYSID;
		req.target_component = MAVLink.ARDUCOPTER_COMPONENT_ID;
		
		req.command = (short) MAVLink.MAV_CMD.WAYPOINT.getValue();
		req.current = current;
		req.autocontinue = 1;
		req.frame = MAVLink.MAV_FRAME.GLOBAL_RELATIVE_ALT.getValue();
		req.x = (float) gotohere.latitude;
		req.y = (float) gotohere.longitude;
		req.z = alt;
		req.param1=p1;
		req.param2=p2;
		req.param3=p3;
		req.param4=p4;
		req.seq = index;
		sendBytesToComm(MAVLink.createMessage(req));
 	} 	
 	/**
 	 * Uses current = 2, the value ArduPilot reads as a guided-mode target rather than as a stored
 	 * mission item.
 	 */
 	public void setGuidedModeWP(LatLng gotohere, short index,float alt, float p1,float p2,float p3,float p4) {
 		setGuidedModeWP(gotohere,index,alt,p1, p2,p3,p4,2);
 	}
 	
	/**
	 * bstart goes into start_stop unchanged, where 1 starts the stream and 0 stops it.
	 */
	public void getDatastream(MAVLink.MAV_DATA_STREAM data_stream_id,MAVLink.MAV_DATA_SPEED hzrate,int bstart){
		msg_request_data_stream req = new msg_request_data_stream();
		req.target_system = MAVLink.CURRENT_SYSID;
		req.target_component = MAVLink.ARDUCOPTER_COMPONENT_ID;

		req.req_message_rate = hzrate;
		req.start_stop = bstart;
		req.req_stream_id = data_stream_id;
		sendBytesToComm(MAVLink.createMessage(req));
	}	

	public void setParam(String param_id, float value) {
		msg_param_set req = new msg_param_set();
		req.target_system = MAVLink.CURRENT_SYSID;
		req.target_component = MAVLink.ARDUCOPTER_COMPONENT_ID;
		// The deprecated getBytes copies the low byte of each char into param_id. An id longer
		// than that array throws IndexOutOfBoundsException.
		param_id.getBytes(0, param_id.length(), req.param_id, 0);		
		req.param_value = value;		
		req.param_type = 4;
		sendBytesToComm(MAVLink.createMessage(req));
	}

	public void setParamA(String param_id, float value) {
		msg_param_set req = new msg_param_set();
		req.target_system = MAVLink.CURRENT_SYSID;
		req.target_component = MAVLink.ARDUCOPTER_COMPONENT_ID;
		param_id.getBytes(0, param_id.length(), req.param_id, 0);		
		req.param_value = value;		
		req.param_type = 4;
		sendBytesToComm(MAVLink.createMessage(req));
		// The value is cached in Global.ParamList even when sendString could not write it.
		Global.ParamList.put(param_id, value);
	}
	
	public void setParamB(String param_id, float value) {
		msg_param_set req = new msg_param_set();
		req.target_system = MAVLink.CURRENT_SYSID;
		req.target_component = MAVLink.ARDUCOPTER_COMPONENT_ID;
		param_id.getBytes(0, param_id.length(), req.param_id, 0);		
		req.param_value = value;		
		req.param_type = 4;
		sendBytesToComm(MAVLink.createMessage(req));
	}
	
	/**
	 * Clears Global.CompassParamList and CompassParamListStr, then sends each entry on a
	 * background thread 50 ms apart; three entries take about 150 ms. The caller must not change
	 * map while it is being sent. A null value fails on unboxing inside the thread.
	 */
	public void setCompassParam(final Map<String,Float> map) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Set<String> keys=map.keySet();		
				Global.CompassParamList.clear();
				Iterator<String> iter = keys.iterator(); 
				
				
				String key;
				Float value;
				Global.CompassParamListStr="";
				while (iter.hasNext()) { 
					key = iter.next(); 
					value=map.get(key); 

					
					msg_param_set req = new msg_param_set();
					req.target_system = MAVLink.CURRENT_SYSID;
					req.target_component = MAVLink.ARDUCOPTER_COMPONENT_ID;
					key.getBytes(0, key.length(), req.param_id, 0);		
					req.param_value = value;		
					req.param_type = 4;
					sendBytesToComm(MAVLink.createMessage(req));
					// Each key is recorded as it is sent, so the list fills in as the sending goes
					// on.
					Global.CompassParamList.put(key, value);
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} 
			}
		}).start();
		
	}
	
	public void request_read(String param_id) {			
		msg_param_request_read req = new msg_param_request_read();
		// An index of -1 makes the vehicle look the parameter up by the name in param_id.
		req.param_index = -1;
		req.target_system = MAVLink.CURRENT_SYSID;
		req.target_component = MAVLink.ARDUCOPTER_COMPONENT_ID;
		param_id.getBytes(0, param_id.length(), req.param_id, 0);		

		sendBytesToComm(MAVLink.createMessage(req));	
	}
	
	/**
	 * Starts a mission download. The items are then fetched one at a time with GetWP by sequence
	 * number.
	 */
	public void GetWPCount(){
		msg_mission_request_list  req = new msg_mission_request_list();
		req.target_system = MAVLink.CURRENT_SYSID;
		req.target_component = MAVLink.ARDUCOPTER_COMPONENT_ID;
		sendBytesToComm(MAVLink.createMessage(req));
	}
	
	public void GetWP(short index){
		msg_mission_request req = new msg_mission_request();
		req.target_system = MAVLink.CURRENT_SYSID;
		req.target_component = MAVLink.ARDUCOPTER_COMPONENT_ID;
		req.seq = index;
		sendBytesToComm(MAVLink.createMessage(req));
	}

	/**
	 * Sends one mission item with its command and frame chosen by the caller, current set to 0 and
	 * all four params set to zero. Items for an upload follow setWPCount.
	 */
	public void SetWP(LatLng loc, short index, float alt, short command,short frame){
		msg_mission_item req = new msg_mission_item();
		req.target_system = MAVLink.CURRENT_SYSID;
		req.target_component = MAVLink.ARDUCOPTER_COMPONENT_ID;
		
		req.command = command;
		req.current = 0;
		req.autocontinue = 1;
		req.frame = frame;
		req.x = (float) loc.latitude;
		req.y = (float) loc.longitude;
		req.z = alt;
		req.param1=0;
		req.param2=0;
		req.param3=0;
		req.param4=0;		
		req.seq = index;
		sendBytesToComm(MAVLink.createMessage(req));
	}
	
	public void setWPCount(short wp_total) {
		msg_mission_count req = new msg_mission_count();
		req.target_system = MAVLink.CURRENT_SYSID;
		req.target_component = MAVLink.ARDUCOPTER_COMPONENT_ID;
		req.count = wp_total;
		sendBytesToComm(MAVLink.createMessage(req));
		
	}
	
	/**
	 * Turns posted what-codes into the abstract callbacks. Unknown codes go to the default Handler
	 * behaviour.
	 */
	@SuppressLint("HandlerLeak")
	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			case MSG_DEVICE_CONNECTED:
				notifyConnected();
				break;
			case MSG_DEVICE_DISCONNECTED:
				notifyDisconnected();
				break;
			case MSG_COPTER_RECEIVED: {
				Bundle b = msg.getData();
				// The reader packs the decoded message under "msg" and the running count under
				// "recvCount".
				IMAVLinkMessage m = (IMAVLinkMessage)b.getSerializable("msg");
				int count = b.getInt("recvCount"); 
				notifyReceivedData(count,m);
				break;
			}
			// The module interprets this message. Its result code 1 reports the device as
			// unavailable and 4 reports a connection; any other code is ignored.
			case 10: {
				// connection state change reported by the communication module
	    		int res = module.clientHandleState(mService, msg,parent);
	    		
                    	switch (res) {
                    	case 1:
                    		notifyDeviceNotAvailable();
                    		break;
                    	 case 4:
                    		 notifyConnected();
                    		break;
                    	 default:
                    		  break;
                    	}
				break;
			}
			default:
				super.handleMessage(msg);
			}
		}


	}	
	
	public abstract void notifyConnected();
	public abstract void notifyDisconnected();
	public abstract void notifyDeviceNotAvailable();
	
	/** Class for interacting with the main interface of the service. */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			
			mService = new Messenger(service);
			try {
				Message msg = Message.obtain(null,MSG_REGISTER_CLIENT);
				msg.replyTo = mMessenger;
				mService.send(msg);
				
			} catch (RemoteException e) {
			}
		}
		public void onServiceDisconnected(ComponentName arg0) {
			mService = null;
		}
    };
    
    /**
     * Reads the module one byte at a time into b. A frame starts with MAVLink_STX, has its payload
     * length in b[1] and its message id in b[5], and is that length plus 8 bytes long. The largest
     * frame, 255 + 8 = 263 bytes, fits in the 300-byte buffer.
     */
    private class ReceiveThread extends Thread {
        public volatile boolean running = true;

        public void run() {
        	int read=0;
        	long lastMAVBeat = System.currentTimeMillis();
        	byte[] b = new byte[300];
			long now = lastMAVBeat;
            // When no byte is available, the loop goes round again without sleeping until running
            // is cleared.
            while (running) {
    			try {
        			boolean received_data = false;
        			if (module.available()) {
        				read += module.readByte(b, read, 1);
        				// A first byte other than STX is thrown away by resetting read to 0, so
        				// framing realigns on the next STX.
        				if ((b[0] & 0xFF) == MAVLink.MAVLink_STX) {
        					// not enough data to get message length yet
        					if (read < 6) continue;
        					
        					// Example: a payload length of 9 gives a 17-byte frame, so the loop
        					// keeps reading until read reaches 17.
        					final int msgLength = (b[1] & 0xFF) + 6 + 2; // 6-byte header plus 2-byte checksum
        					// not enough data to get the message payload yet
        					if (read < msgLength) continue;
        					received_data = true;
        					lastMAVBeat = System.currentTimeMillis();
        					byte[] msgbytes = new byte[msgLength];
        					System.arraycopy(b, 0, msgbytes, 0, msgLength);            						            						
            					
        					int recvmsgid=msgbytes[5] & 0xFF;
            				
        					int crc = 0;
                			try {
                				// The CRC covers the frame and then mixes in the message's own CRC
                				// seed. If that throws, crc stays 0 and the frame is checked
                				// against 0.
                				int CRCValue=MAVLink.crc_calculate(msgbytes);
                				crc = MAVLink.crc_accumulate(MAVLink.MAVLINK_MESSAGE_CRCS[recvmsgid],CRCValue );
                			}
                			catch (Exception ex)
                			{
                			}
        					
        					// The checksum is stored low byte first in the last two bytes. On a
        					// mismatch the whole frame is discarded, and no STX is searched for
        					// inside it.
        					if (msgbytes[msgbytes.length-2]!= (byte) (crc &0xFF) || msgbytes[msgbytes.length-1]!= (byte) (crc >> 8)){
        					 	read = 0;
        					 	continue;
        				 	}

        					IMAVLinkMessage msg=MAVLink.receivedByte(msgbytes);      						            					
        					read = 0;
        					if (msg != null) {
        						// The queue is added to under the same lock that notifyNewMessage
        						// drains it with.
        						synchronized (msgCenter) {
            						msgCenter.add(msg);	
								}
        						cmdRecvCount++;
        						notifyNewMessage(cmdRecvCount,msg);
        					}
        				}
        				else {
        					read = 0;
        				}
        			}

        			if (!received_data) {
        				now = System.currentTimeMillis();
        			}
        		} catch (IOException e) {
        			// disconnect clears this thread's own running flag, so the loop ends after the
        			// current pass.
        			disconnect();
        		}
            }
            running = false;
        }
        
        
        /**
         * Holding the queue lock, removes every queued entry and posts one MSG_COPTER_RECEIVED for
         * each, with s and cmdRecvCount in its bundle. A RemoteException stops the drain, and the
         * remaining entries stay queued.
         */
        private void notifyNewMessage(int cmdRecvCount,IMAVLinkMessage s) {
			try {
				synchronized (msgCenter) {	
					Iterator<IMAVLinkMessage> pending = msgCenter.iterator();
					while (pending.hasNext()) {
						IMAVLinkMessage c = pending.next();
						if (c!=null){
							Message msg = Message.obtain(null,
									CommunicationClient.MSG_COPTER_RECEIVED);
							Bundle data = new Bundle();
							data.putInt("recvCount", cmdRecvCount);
							data.putSerializable("msg", s);
							msg.setData(data);
							mMessenger.send(msg);
							pending.remove();
						}
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}


    }
}
