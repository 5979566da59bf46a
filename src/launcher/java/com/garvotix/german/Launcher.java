/*
 * Runs the whole app under Robolectric: it serves a content folder, resets the process-wide
 * statics of main, starter and downloadmp3s, and builds main. It then creates and starts every
 * service that main's start asked for, since Robolectric only records those start requests. settle
 * alternates real sleeps, which let worker threads finish, with main-looper clock steps, which run
 * queued calls and timers, until a condition holds. The run test waits for the audio pack, the
 * font and the translated prompts, presses Play and prints the screen every 700 ms of looper time;
 * the other tests reuse launch, settle, advance and screen.
 */
package com.garvotix.german;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import java.io.File;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The host's part, under Robolectric (mvn -q test -Dtest=Launcher): it starts the stand-in server
 * on stubs/content, launches main in a new process, creates the services that main started, lets
 * the main looper run, presses Play and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launcher.SpeakingTextToSpeech.class, qualifiers = "fr")
public class Launcher {
    /** Robolectric's TextToSpeech never reports speaking: here an utterance lasts until one poll has seen it. */
    @Implements(TextToSpeech.class)
    public static class SpeakingTextToSpeech extends ShadowTextToSpeech {
        /**
         * Belongs to one shadow, so each TextToSpeech object keeps its own flag.
         */
        private boolean speaking;

        @Override
        @Implementation
        protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
            // Set before delegating, so the next isSpeaking poll reports this utterance.
            speaking = true;
            return super.speak(text, queueMode, params, utteranceId);
        }

        @Implementation
        protected boolean isSpeaking() {
            // Reading clears the flag: after one speak the first poll returns true and every later
            // poll returns false until the next speak.
            boolean wasSpeaking = speaking;
            speaking = false;
            return wasSpeaking;
        }
    }

    public static void serve(File folder) throws Exception {
        // The folder's files are served by StubServer, which is also given the PKCS#12 file
        // target/stubserver.p12; both paths are relative to the working directory.
        StubServer.serve(folder, new File("target/stubserver.p12"));
    }

    /** A new process: main launched, each service that it started created once and started, voices and media info given. */
    @SuppressWarnings("unchecked")
    public static main launch() throws Exception {
        // Statics outlive a test within one sandbox; clearing them makes onCreate see processBA as
        // null, take the first-time path and run the process globals again.
        main.processGlobalsRun = false;
        main.processBA = null;
        starter.processBA = null;
        downloadmp3s.processBA = null;
        // Every media source reports a 500 ms duration and no preparation delay, so playback
        // completes after 500 ms of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        for (String language : new String[] {"de", "en", "fr"})
            ShadowTextToSpeech.addLanguageAvailability(new Locale(language));
        // setup takes the activity through create, start and resume, so activity_create has
        // already asked for both services here.
        main activity = Robolectric.buildActivity(main.class).setup().get();
        java.util.HashMap<String, ServiceController<?>> services = new java.util.HashMap<>();
        // Drains the recorded start intents in order; the loop ends once getNextStartedService
        // returns null.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            ServiceController<?> service = services.get(i.getComponent().getClassName());
            if (service == null)
                services.put(i.getComponent().getClassName(), service = Robolectric.buildService((Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i).create());
            // The start id passed is the number of distinct services built so far.
            service.withIntent(i).startCommand(0, services.size());
        }
        // Runs the calls queued during start, such as startdownload for downloadmp3s and
        // restorepurchases for starter, now that both services exist.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Lets the main looper and its clock run, with the downloads' threads, until done (10 s at most). */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s of wall time and 10 s of looper time. It returns
        // quietly on timeout, so callers assert the outcome themselves.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            advance(50);
        }
    }

    public static void advance(long milliseconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    public static String screen(main activity) {
        // Formats prompt, phrase and button text separated by bars; a hidden phrase prints as
        // nothing, so the start screen reads like "Bonjour ! |  | [Play]".
        return activity._lblprompt.getText() + " | " + (activity._lblphrase.getVisibility() == View.VISIBLE ? activity._lblphrase.getText() : "") + " | [" + activity._btnplay.getText() + "]";
    }

    @Test
    public void run() throws Exception {
        serve(new File("stubs/content"));
        main activity = launch();
        // A one-element array, so the lambda can advance its count of toasts already printed.
        int[] toasts = {0};
        settle(() -> {
            java.util.List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toasts[0] < shown.size(); toasts[0]++)
                System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts[0])), "text"));
            // Done once version.fst exists, the font file exists, and exercise 1's prompt no
            // longer equals its original English text, which means the translations were applied.
            return new File(main._internalcontentpath, "version.fst").exists() && new File(activity.getFilesDir(), "fonts/Proletarsk.ttf").exists() && !main._exercises[1].eng.equals(main._replacementanswers[1]);
        });
        System.out.println("screen: " + screen(activity));
        activity._btnplay.performClick();
        // Ten steps of 700 ms cover 7 s of looper time, long enough to watch prompts, phrases and
        // speech change after Play.
        for (int i = 0; i < 10; i++) {
            advance(700);
            System.out.println("screen: " + screen(activity) + "   spoken: " + shadowOf(starter._tts.getObject()).getLastSpokenText());
        }
    }
}
