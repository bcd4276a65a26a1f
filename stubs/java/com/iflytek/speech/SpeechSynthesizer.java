/* Stand-in for the iFlytek speech SDK (not served to this build): declarations the app names only. */
package com.iflytek.speech;

public class SpeechSynthesizer {
}
