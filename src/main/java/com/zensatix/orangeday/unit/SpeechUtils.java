package com.zensatix.orangeday.unit;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Spoken sport prompts through the system text-to-speech engine. Each text replaces what is being
 * spoken, so an empty text silences it.
 */
public class SpeechUtils {
    private static SpeechUtils instance;
    private final TextToSpeech tts;
    private boolean ready;
    private String pending;

    private SpeechUtils(Context context) {
        tts = new TextToSpeech(context.getApplicationContext(), status -> onInit(status));
    }

    public static synchronized SpeechUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechUtils(context);
        }
        return instance;
    }

    private synchronized void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            return;
        }
        tts.setLanguage(Locale.getDefault());
        ready = true;
        if (pending != null) {
            speak(pending);
            pending = null;
        }
    }

    /** Speaks the text now, or as soon as the engine is ready. */
    public synchronized void speakText(String text) {
        if (text == null) {
            return;
        }
        if (ready) {
            speak(text);
        } else {
            pending = text;
        }
    }

    private void speak(String text) {
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "sport_voice");
    }
}
