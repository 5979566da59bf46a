/*
 * Drives playback through the launched main activity and the starter service. Each test sets
 * static fields on main or starter, then clicks the play button or calls a starter sub directly.
 * It moves time with Launcher.advance and reads back the spoken text, the state of the MediaPlayer
 * shadow, the screen text or the timers. The screen string joins the prompt label, the phrase
 * label and the button text in brackets. Every test begins with start(), which calls
 * installed(true, true) and launches the activity.
 */
package com.garvotix.german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class PlaybackTest extends AppTest {
    main activity;

    @Before
    public void start() throws Exception {
        installed(true, true);
        activity = Launcher.launch();
    }

    /**
     * Reads the state of the starter's MediaPlayer through Robolectric's shadow, so a test can
     * tell playing (STARTED) from finished (PLAYBACK_COMPLETED) or never started (IDLE).
     */
    static ShadowMediaPlayer.State player() {
        return shadowOf(starter._mediaplayer.getObject()).getState();
    }

    String screen() {
        return Launcher.screen(activity);
    }

    @Test
    public void playButtonSpeaksThePromptPlaysThePhraseAndMovesOn() {
        activity._btnplay.performClick();

        assertEquals("Good day!", spoken());
        assertEquals("en", ttsLanguage());
        assertEquals("Good day! |  | [Stop]", screen());
        // In the default order the English prompt is spoken at once and the German phrase shows
        // with its audio 1300 ms later. After another 2600 ms it moves to exercise 2, so each
        // exercise takes 3900 ms.
        Launcher.advance(1300);
        assertEquals("Good day! | Guten Tag! | [Stop]", screen());
        assertEquals(ShadowMediaPlayer.State.STARTED, player());
        Launcher.advance(2600);
        assertEquals("How are you? |  | [Stop]", screen());
        assertEquals("How are you?", spoken());
    }

    @Test
    public void reverseOrderPlaysThePhraseFirst() {
        // With _reverseorder the audio starts at once, and the prompt is spoken only 1600 ms
        // later.
        main._reverseorder = true;
        activity._btnplay.performClick();
        assertNull(spoken());
        assertEquals(ShadowMediaPlayer.State.STARTED, player());
        Launcher.advance(1600);
        assertEquals("Good day!", spoken());
    }

    @Test
    public void startModeOnePlaysOnlyPhrases() {
        // Start mode 1 shows prompt and phrase together and plays only the audio, stepping every
        // 2600 ms, so nothing is ever spoken.
        main._startmode = 1;
        activity._btnplay.performClick();
        assertEquals("Good day! | Guten Tag! | [Stop]", screen());
        Launcher.advance(2600);
        assertEquals("How are you? | Wie geht es dir? | [Stop]", screen());
        assertEquals(ShadowMediaPlayer.State.STARTED, player());
        assertNull(spoken());
    }

    @Test
    public void networkModeReplaysThePhraseOnce() {
        main._networkmode = 1;
        activity._btnplay.performClick();
        Launcher.advance(1300);
        // In network mode 1 the audio starts at 1300 ms and has finished by 1900 ms. It plays a
        // second time 2000 ms later (the repeat timer's interval in StartTest), and the next
        // prompt follows 2600 ms after that.
        Launcher.advance(600);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, player());
        Launcher.advance(2000);
        assertEquals(ShadowMediaPlayer.State.STARTED, player());
        assertEquals("Good day! | Guten Tag! | [Stop]", screen());
        Launcher.advance(2600);
        assertEquals("How are you?", spoken());
    }

    @Test
    public void randomOrderWalksTheRandomData() throws Exception {
        main._randomenabled = true;
        // Entries 1 to 3 of the random data become 3, 1, 2. Play therefore starts on exercise 3
        // and, one 3900 ms step later, reaches exercise 1.
        main._random_data.getObject().subList(1, 4).clear();
        main._random_data.getObject().addAll(1, java.util.Arrays.asList(3, 1, 2));
        activity._btnplay.performClick();
        assertEquals("My name is Anna.", spoken());
        Launcher.advance(3900);
        assertEquals("Good day!", spoken());
        // With the random index at its maximum, advancing wraps it to 1, and that entry's value,
        // 3, becomes the current exercise.
        main._random_index = main._random_max;
        starter._advancerandomindex();
        assertEquals(1, main._random_index);
        assertEquals(3, main._currentindex);
    }

    @Test
    public void plainAndBookmarkedOrders() throws Exception {
        // At the last exercise, advancing in plain order does not wrap, so the index stays at the
        // exercise count.
        main._currentindex = main._exercisecount;
        starter._advancerandomindex();
        assertEquals(main._exercisecount, main._currentindex);
        // Only exercise 3 is bookmarked, so advancing from 1 lands on 3. Advancing again finds no
        // other bookmark: the index stays, bookmarked-only mode is turned off and a toast is
        // shown.
        main._bookmarkedonly = true;
        main._exercises[3].bk = true;
        main._currentindex = 1;
        starter._advancerandomindex();
        assertEquals(3, main._currentindex);
        starter._advancerandomindex();
        assertEquals(3, main._currentindex);
        assertFalse(main._bookmarkedonly);
        assertTrue(toasted("No other bookmarked exercise"));
    }

    @Test
    public void phraseAudioComesFromTheContentFolderTheAssetsOrTheDownloads() throws Exception {
        main._currentindex = 1;
        starter._playexerciseaudio();
        assertEquals(ShadowMediaPlayer.State.STARTED, player());
        // Exercise 1's audio is found and plays. Exercise 4 has none, so the player stays IDLE and
        // its German text is spoken instead.
        main._currentindex = 4;
        starter._playexerciseaudio();
        assertEquals(ShadowMediaPlayer.State.IDLE, player());
        assertEquals("Das ist gut.", spoken());
        assertEquals("de", ttsLanguage());
        // A file under downloadedaudio, named by the phrase in lower case without its full stop,
        // makes exercise 4 play. After it is deleted, the file created next in the content path is
        // found as well.
        File downloaded = new File(main._internalcontentpath, "downloadedaudio/das ist gut.mp3");
        downloaded.createNewFile();
        starter._playexerciseaudio();
        assertEquals(ShadowMediaPlayer.State.STARTED, player());
        downloaded.delete();
        new File(main._internalcontentpath, "tugtsisad.fas").createNewFile();
        starter._playexerciseaudio();
        assertEquals(ShadowMediaPlayer.State.STARTED, player());
    }

    @Test
    public void ttsLanguageRules() throws Exception {
        // A language can be set from the initial state. While the engine is on German, though, a
        // request for French leaves it on German.
        starter._setttslanguage("fr");
        assertEquals("fr", ttsLanguage());
        starter._tts.getObject().setLanguage(Locale.GERMAN);
        starter._setttslanguage("fr");
        assertEquals("de", ttsLanguage());
        // Spanish has no voice until addVoice, so the first request ends in a dialog. Once the
        // voice is added, the same request gives language and country es_ES.
        starter._setttslanguage("es");
        idle();
        assertEquals("Language es not installled", dialog());
        addVoice("es", "ES");
        starter._setttslanguage("es");
        assertEquals("es_ES", ttsLanguage());
        main._targetlanguage = "fr";
        main._exercises[1].eng = "Bonjour !";
        // In these two cases _speakenglish uses the target language when the English text differs
        // from the exercise's replacement answer, and English when the two are equal.
        starter._speakenglish();
        assertEquals("fr", ttsLanguage());
        main._exercises[1].eng = main._replacementanswers[1];
        starter._speakenglish();
        assertEquals("en", ttsLanguage());
    }

    @Test
    public void stopTurnsEveryTimerOff() {
        activity._btnplay.performClick();
        Launcher.advance(1300);
        // A second click stops playback: the button reads Play again, all four timers are off, and
        // 5000 ms later the index is still 1.
        activity._btnplay.performClick();
        assertEquals("Play", activity._btnplay.getText().toString());
        assertFalse(enabled(starter._timer1) || enabled(starter._timer2) || enabled(starter._ttstimer) || enabled(starter._repeattimer));
        Launcher.advance(5000);
        assertEquals(1, main._currentindex);
    }

    @Test
    public void whilePausedTheStarterAdvancesAloneAndCountsTicks() {
        activity._btnplay.performClick();
        activity.onPause();
        // After onPause the starter keeps stepping (index 2 at 3900 ms), but the prompt label is
        // not updated.
        Launcher.advance(3900);
        assertEquals(2, main._currentindex);
        assertEquals("Good day!", activity._lblprompt.getText().toString());
        // At 10000 ms after the click, gtimer (10000 ms after launch) counts one background tick
        // and drops its interval to 1000 ms. The next 2000 ms therefore bring the count to 3, and
        // after onResume no further tick is counted.
        Launcher.advance(6100);
        assertEquals(1, main._backgroundticks);
        assertEquals(1000L, starter._gtimer.getInterval());
        Launcher.advance(2000);
        assertEquals(3, main._backgroundticks);
        activity.onResume();
        Launcher.advance(2000);
        assertEquals(3, main._backgroundticks);
    }

    @Test
    public void connectivityChangesReachMain() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // main copies the info's type name into _network_type, so the test sets that name on the
        // info by reflection before sending it.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        idle();
        assertTrue(main._connected);
        assertEquals("WIFI", main._network_type);
        assertEquals("CONNECTED", main._network_state);
        // Sending the same info again with a DISCONNECTED state clears _connected and updates the
        // state text.
        shadowOf(wifi).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        idle();
        assertFalse(main._connected);
        assertEquals("DISCONNECTED", main._network_state);
    }
}
