// Stand-in for the BASIC runtime's text-to-speech wrapper, on TextToSpeech.
package anywheresoftware.b4a.obejcts;

import android.speech.tts.TextToSpeech;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.util.Locale;

public class TTS extends AbsObjectWrapper<TextToSpeech> {
    public void Initialize(final BA ba, final String eventName) {
        setObject(new TextToSpeech(ba.context, new TextToSpeech.OnInitListener() {
            public void onInit(int status) {
                ba.raiseEventFromUI(TTS.this, eventName + "_ready", status == TextToSpeech.SUCCESS);
            }
        }));
    }

    /** False, and nothing set, when the engine has no voice for the language (and the country, when one is given). */
    public boolean SetLanguage(String language, String country) {
        Locale locale = new Locale(language, country);
        if (getObject().isLanguageAvailable(locale) < (country.isEmpty() ? TextToSpeech.LANG_AVAILABLE : TextToSpeech.LANG_COUNTRY_AVAILABLE))
            return false;
        getObject().setLanguage(locale);
        return true;
    }

    public void Speak(String text, boolean clearQueue) {
        getObject().speak(text, clearQueue ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, "b4a");
    }

    public void setSpeechRate(float rate) {
        getObject().setSpeechRate(rate);
    }

    public void setPitch(float pitch) {
        getObject().setPitch(pitch);
    }
}
