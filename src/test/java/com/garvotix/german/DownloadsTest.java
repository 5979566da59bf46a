/*
 * Tests the downloads the start triggers, each against a fresh copy of the sample content that the
 * test may change before it is served. start serves that copy and launches the app; settle then
 * waits for a prompt, a file or a toast. Tests marked with the fr qualifier get a French device
 * language, so translations are requested. They check translations, their cache and the test-path
 * fallback, rejected archives, fonts, single mp3s and the audio pack, each on success and on
 * failure.
 */
package com.garvotix.german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class DownloadsTest extends AppTest {
    File content;
    main activity;

    @Before
    public void copyContent() throws Exception {
        // A new copy for every test, so deleting or truncating files never affects the next test.
        content = content();
    }

    void start() throws Exception {
        Launcher.serve(content);
        activity = Launcher.launch();
    }

    String prompt() {
        return activity._lblprompt.getText().toString();
    }

    static File saved(String name) {
        // Resolves inside the app's content folder, which is known only after launch.
        return new File(main._internalcontentpath, name);
    }

    static void write(File file, String text) throws Exception {
        Files.writeString(file.toPath(), text);
    }

    @Test
    @Config(qualifiers = "fr")
    public void translationsAreSavedAndShown() throws Exception {
        installed(true, true);
        start();
        // Waits until the French prompt for exercise 1 is shown.
        Launcher.settle(() -> prompt().equals("Bonjour !"));
        assertEquals("Bonjour ! |  | [Play]", Launcher.screen(activity));
        assertEquals("Merci beaucoup !", main._exercises[7].eng);
        assertTrue(Files.readString(saved("comments_fr.txt").toPath()).startsWith("Salutation polie, de jour.\n"));
        // The vocabulary map is loaded from the downloaded archive; "gehts" is present and the
        // spelling with an apostrophe is not.
        assertEquals("gare", main._vocsmap.Get("Bahnhof"));
        assertEquals("ça va", main._vocsmap.Get("gehts"));
        assertFalse(main._vocsmap.ContainsKey("geht's"));
        // The language is recorded with the package name, which the next start compares to decide
        // whether to download again.
        assertEquals("fr=com.garvotix.german\n", Files.readString(saved("langversions.fst").toPath()));
    }

    @Test
    @Config(qualifiers = "fr")
    public void cachedTranslationsNeedNoRequestUntilTheAppIdChanges() throws Exception {
        installed(true, true);
        // A cached phrase file and a matching language record mean the start should show "Salut !"
        // without any request.
        write(new File(app().getFilesDir(), "phrases_fr.txt"), "Salut !\n2\n3\n4\n5\n6\n7\n8\n");
        write(new File(app().getFilesDir(), "comments_fr.txt"), "");
        write(new File(app().getFilesDir(), "langversions.fst"), "fr=com.garvotix.german\n");
        start();
        Launcher.settle(() -> prompt().equals("Salut !"));
        // A real second gives any request a chance to finish before the test checks that no
        // vocabulary archive was saved.
        Thread.sleep(1000);
        Launcher.advance(100);
        assertEquals("Salut !", prompt());
        assertFalse(saved("vocs_fr.zip").exists());
        // A different app id in the record makes the next load download again and rewrite the
        // record with this package.
        write(saved("langversions.fst"), "fr=an.older.app\n");
        main._loadtrans._loadlanguage("fr");
        Launcher.settle(() -> prompt().equals("Bonjour !"));
        assertEquals("fr=com.garvotix.german\n", Files.readString(saved("langversions.fst").toPath()));
    }

    @Test
    @Config(qualifiers = "fr")
    public void anUnreachableServerFallsBackToTheTestPath() throws Exception {
        installed(true, true);
        // Renaming the folder makes requests to the main server path fail, so the prompt can only
        // appear through the test path.
        new File(content, "german").renameTo(new File(content, "test"));
        start();
        Launcher.settle(() -> prompt().equals("Bonjour !"));
        assertEquals("Bonjour !", prompt());
    }

    void failsWithout(String part) throws Exception {
        // Deletes one served part and reloads; loading must then fail with the toast.
        new File(content, part).delete();
        ShadowToast.reset();
        main._loadtrans._loadlanguage("fr");
        Launcher.settle(() -> ShadowToast.showedToast("Translations could not be loaded"));
        assertTrue(part, toasted("Translations could not be loaded"));
    }

    @Test
    @Config(qualifiers = "fr")
    public void anEntryOutsideTheFolderOrAFailedPartFails() throws Exception {
        installed(true, true);
        File vocs = new File(content, "german/vocs_fr.zip");
        byte[] good = Files.readAllBytes(vocs.toPath());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(vocs))) {
            zip.putNextEntry(new ZipEntry("vocs_fr.map"));
            // The archive holds an entry whose name leaves the target folder; unpacking must fail,
            // leave translations empty and create no file outside it.
            zip.putNextEntry(new ZipEntry("../evil.map"));
        }
        start();
        Launcher.settle(() -> ShadowToast.showedToast("Translations could not be loaded"));
        assertTrue(toasted("Translations could not be loaded"));
        assertEquals(0, saved("translations").list().length);
        assertFalse(saved("evil.map").exists());
        // Restores the good archive, then removes each part in turn, and every removal alone makes
        // loading fail.
        Files.write(vocs.toPath(), good);
        failsWithout("german/fr/comments_fr.zip");
        failsWithout("german/fr/phrases_fr.zip");
        failsWithout("german/vocs_fr.zip");
        // Every load failed, so the English prompt stays and no language record was written.
        assertEquals("Good day!", prompt());
        assertFalse(saved("langversions.fst").length() > 0);
    }

    @Test
    public void fontsAreUnpackedAndUsed() throws Exception {
        installed(false, true);
        start();
        String font = new File(app().getFilesDir(), "fonts/Proletarsk.ttf").toString();
        // Waits until the phrase label uses the typeface made from the unpacked font file.
        Launcher.settle(() -> Typeface.createFromFile(font).equals(activity._lblphrase.getTypeface()));
        // The unpacked font must be larger than 100000 bytes, so the empty placeholder file does
        // not count.
        assertTrue(new File(font).length() > 100000);
        assertEquals(Typeface.createFromFile(font), activity._lblphrase.getTypeface());
        assertNotEquals(Typeface.DEFAULT, activity._lblphrase.getTypeface());
        assertEquals("https://fonts.example/ressources/", main._loadfonts._currentbaseurl);
    }

    @Test
    public void fontsStayOnHttpsWhenTheTestPageFailsAndFailWithoutTheArchive() throws Exception {
        installed(false, true);
        // Without the test page the fonts still come from the https base address.
        new File(content, "ressources/test.html").delete();
        start();
        Launcher.settle(() -> new File(app().getFilesDir(), "fonts/Proletarsk.ttf").exists());
        assertEquals("https://fonts.example/ressources/", main._loadfonts._currentbaseurl);
        // Without the archive a second run fails with the font toast.
        new File(content, "ressources/fonts.zip").delete();
        main._loadfonts._runtest();
        Launcher.settle(() -> ShadowToast.showedToast("Fonts could not be loaded"));
        assertTrue(toasted("Fonts could not be loaded"));
    }

    @Test
    public void oneMp3IsSavedOrItsFailureTold() throws Exception {
        installed(true, true);
        start();
        // Index 4 is the first past the three bundled audios, so showing it downloads its mp3.
        main._currentindex = 4;
        main._gline();
        Launcher.settle(() -> ShadowToast.showedToast("Audio downloaded: das ist gut.mp3"));
        assertEquals(new File(content, "das ist gut.mp3").length(), saved("downloadedaudio/das ist gut.mp3").length());
        new File(content, "wo ist der bahnhof.mp3").delete();
        // Index 5's file is deleted from the server, so its download fails with the toast.
        main._currentindex = 5;
        main._gline();
        Launcher.settle(() -> ShadowToast.showedToast("Audio could not be downloaded"));
        assertTrue(toasted("Audio could not be downloaded"));
    }

    @Test
    public void theAudioPackIsUnpackedAndItsVersionWrittenOrItsFailureTold() throws Exception {
        installed(true, false);
        start();
        // With no version file the start downloads the pack; the test waits until the version file
        // is written.
        Launcher.settle(() -> saved("version.fst").exists());
        assertEquals("1.0", Files.readString(saved("version.fst").toPath()));
        assertTrue(saved("tugtsisad.fas").exists());
        assertTrue(toasted("Audio pack installed"));
        saved("version.fst").delete();
        File pack = new File(content, "german/audio_de.zip");
        // Truncated to 2000 bytes, the pack is no longer a complete archive.
        Files.write(pack.toPath(), java.util.Arrays.copyOf(Files.readAllBytes(pack.toPath()), 2000));
        downloadmp3s._downloaddata d = new downloadmp3s._downloaddata();
        d.Initialize();
        d.url = main._serverpath + "/audio_de.zip";
        // The first pass uses the truncated pack; the update step then deletes it, so the second
        // pass finds no file; both passes must toast the failure and write no version file.
        for (int i = 0; i < 2; i++, pack.delete()) {
            downloadmp3s._startdownload(d, "downloadedaudiolist");
            downloadmp3s._canceldownload(d.url);
            Launcher.settle(() -> ShadowToast.showedToast("Audio could not be downloaded"));
            assertTrue(toasted("Audio could not be downloaded"));
            assertFalse(saved("version.fst").exists());
            ShadowToast.reset();
        }
    }
}
