/*
 * Base for the app tests: each test gets a temporary folder and Launcher's speaking TextToSpeech
 * shadow. Without a qualifier Robolectric's default locale is English, so no translations are
 * requested. After each test the static lists and response codes of BillingClientWrapper are
 * cleared, because they would otherwise carry over. The static helpers prepare files the start
 * checks for, copy the sample content, and read the spoken text, current voice, toasts, dialogs
 * and timer state from Robolectric shadows.
 */
package com.garvotix.german;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import anywheresoftware.b4a.objects.BillingClientWrapper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The app started as the launcher starts it, in a new process each test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launcher.SpeakingTextToSpeech.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void emptyStore() {
        // Static fields survive from one test to the next, so products, purchases and
        // acknowledgements from one test would leak into the next without this.
        BillingClientWrapper.products.clear();
        BillingClientWrapper.purchases.clear();
        BillingClientWrapper.acknowledgedTokens.clear();
        BillingClientWrapper.connectionResponse = 0;
        BillingClientWrapper.queryResponse = 0;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The fonts and this version's audio pack already in: the start downloads nothing. */
    static void installed(boolean fonts, boolean audioPack) throws Exception {
        if (fonts) {
            new File(app().getFilesDir(), "fonts").mkdirs();
            // An empty file is enough: the start only checks that Proletarsk.ttf exists.
            new File(app().getFilesDir(), "fonts/Proletarsk.ttf").createNewFile();
        }
        if (audioPack)
            Files.writeString(app().getFilesDir().toPath().resolve("version.fst"), "1.0");
    }

    /** A copy of the server's sample content, for a test to change and serve. */
    File content() throws Exception {
        Path from = Path.of("stubs/content"), to = temp.newFolder().toPath();
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk also lists directories; they are skipped, and each file's parent folders
            // are created under the copy with the same relative path.
            for (Path p : (Iterable<Path>) files::iterator)
                if (!Files.isDirectory(p))
                    Files.copy(p, Files.createDirectories(to.resolve(from.relativize(p)).getParent()).resolve(p.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
        return to.toFile();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String spoken() {
        return shadowOf(starter._tts.getObject()).getLastSpokenText();
    }

    static String ttsLanguage() {
        return shadowOf(starter._tts.getObject()).getCurrentLanguage().toString();
    }

    static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    static String dialog() {
        // null when no dialog has been shown yet.
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static boolean enabled(anywheresoftware.b4a.objects.Timer timer) {
        // Reads the timer's private enabled field by reflection.
        return org.robolectric.util.ReflectionHelpers.getField(timer, "enabled");
    }

    static void addVoice(String language, String country) {
        // Adds a voice with a country as well as a language, for tests that need more than the
        // plain de, en and fr voices that launch registers.
        ShadowTextToSpeech.addLanguageAvailability(new java.util.Locale(language, country));
    }
}
