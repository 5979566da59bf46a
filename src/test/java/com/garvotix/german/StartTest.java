/*
 * Checks what launching sets up, and how htmlview builds an HTML page as a string. The first test
 * reads the starter's text-to-speech and timers after launch. The second calls htmlview's builders
 * in order and matches pieces of page._html.
 */
package com.garvotix.german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void startShowsExerciseOneAndSetsUpTheStarter() throws Exception {
        installed(true, true);
        main activity = Launcher.launch();
        // After launch, exercise 1's prompt shows with an empty phrase label and the button reads
        // Play. Of the starter's timers, only gtimer runs, at 10000 ms.
        assertEquals("Good day! |  | [Play]", Launcher.screen(activity));
        assertTrue(starter._tts.IsInitialized());
        assertSame(starter._tts.getObject(), starter._ttsjava.getObject());
        assertTrue(enabled(starter._gtimer));
        assertEquals(10000L, starter._gtimer.getInterval());
        assertEquals(100L, starter._ttstimer.getInterval());
        assertEquals(2000L, starter._repeattimer.getInterval());
        assertFalse(enabled(starter._timer1) || enabled(starter._timer2) || enabled(starter._ttstimer));
    }

    @Test
    public void htmlviewBuildsAPage() throws Exception {
        installed(true, true);
        Launcher.launch();
        htmlview page = new htmlview();
        page._initialize(main.processBA, "B4A1", "pagevalues");
        page._openpage("black", "white", "");
        page._opentable();
        page._addslider("Speed", "speed", 0.8f, 0.5f, 2f, 0.1f, "speedvalue");
        page._addradio("Slow", "slow", "pace", "1", true);
        page._closetag();
        page._addscript();
        // A whole number prints without a fraction, so max 2f becomes '2', and the slider's label
        // starts at its value, 0.8.
        assertTrue(page._html.contains("<table > <tr > <td > <label  for='speed' > Speed </label>  </td> <td > <input  id='speed'  type='range'  min='0.5'  max='2'  step='0.1'  value='0.8'  style='width:;' >  </td> <td > <label  id='speedvalue' > 0.8 </label>  </td>  </tr> "));
        // A single closetag after the slider and the radio closes the table, so neither of those
        // builders leaves a tag open.
        assertTrue(page._html.contains("<input  id='slow'  name='pace'  type='radio'  value='1'  checked='true' > <label  for='slow' > Slow </label>  </table> <script > "));
        assertTrue(page._html.endsWith("\t </script> </body></html>"));
        page._addeventbutton("Go", "go", "gopressed");
        // The button's onclick calls the named sub through the name passed to _initialize, passing
        // true and the button's id.
        assertTrue(page._html.endsWith(" onclick='B4A1.CallSub(\"gopressed\",true,\"go\");' "));
        // No builder so far has shown a dialog; the closetag below, with no tag left open, does.
        assertEquals(null, dialog());
        page._closetag();
        assertEquals("nu exista tag de inchis", dialog());
    }
}
