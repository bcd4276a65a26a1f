/* Stand-in for the iFlytek speech SDK (not served to this build): declarations the app names only. */
package com.iflytek.speech;

import android.os.Binder;
import android.os.RemoteException;

public interface SynthesizerListener {
	void onBufferProgress(int progress) throws RemoteException;

	void onCompleted(int code) throws RemoteException;

	void onSpeakBegin() throws RemoteException;

	void onSpeakPaused() throws RemoteException;

	void onSpeakProgress(int progress) throws RemoteException;

	void onSpeakResumed() throws RemoteException;

	abstract class Stub extends Binder implements SynthesizerListener {
	}
}
