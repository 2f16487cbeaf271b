/*
 * Tests the link in both directions through Robolectric's shared Bluetooth socket. Driving buttons
 * write their commands only once connected. Bytes fed into the socket become status text, and
 * lines end at LF, CR or CR LF, even when a line is split across reads. The end or failure of the
 * input stream ends the link, and Sortie closes it together with the activity.
 */
package b4a.Triporteur;

import static b4a.Triporteur.Module.label;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Commands to the module, lines from it, the end of the link, and Sortie. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    /**
     * Clicked in this order, they must produce the command string expected below.
     */
    private static final int[] DRIVING = {R.id.avant, R.id.arriere, R.id.gauche, R.id.droite, R.id.stop, R.id.klaxon, R.id.lights, R.id.huit};

    /** Receives BT_NewText in place of main. */
    public static class Lines {
        public final List<String> lines = new ArrayList<>();

        /**
         * Set as the helper's event target, so lines come here rather than to main.
         */
        public void _bt_newtext(String line) {
            lines.add(line);
        }
    }

    @Test
    public void drivingButtonsSendTheirCommandOnlyWhileConnected() throws Exception {
        main m = Module.start();
        for (int id : DRIVING) Module.click(m, id);
        m = Module.connected();
        // The sink is shared by every activity, so an empty read here shows that the earlier
        // clicks, made while not connected, wrote nothing.
        assertEquals("", Module.received());
        for (int id : DRIVING) Module.click(m, id);
        assertEquals("avant\r\narriere\r\ngauche\r\ndroite\r\nstop\r\nklaxon\r\nlights\r\nhuit\r\n", Module.received());
    }

    @Test
    public void receivedBytesBecomeLinesThatMainShows() throws Exception {
        main m = Module.connected();
        shadowOf(Module.socket()).getInputStreamFeeder().write("Batterie 80 %\r\n".getBytes(UTF_8));
        Module.waitUntil(() -> label(m).equals("Batterie 80 %"));
    }

    @Test
    public void linesEndAtLfCrOrCrLfAlsoWhenSplitAcrossReads() throws Exception {
        main m = Module.start();
        Lines to = new Lines();
        m._bt._ev = to;
        m._bt._astreams_newdata("a\nb\rc\r\nd".getBytes(UTF_8));
        m._bt._astreams_newdata("é\r".getBytes(UTF_8));
        m._bt._astreams_newdata("\nf\ng".getBytes(UTF_8));
        Module.idle();
        // "a\nb\rc\r\nd" gives a, b and c and keeps d. "é\r" completes "dé", keeping its two UTF-8
        // bytes whole. The \n that opens the third read pairs with that \r, so no empty line
        // appears; f follows, and g stays buffered.
        assertEquals(Arrays.asList("a", "b", "c", "dé", "f"), to.lines);
        assertEquals("g", m._bt._bytesbuffer.ToString());
    }

    @Test
    public void theEndOrAFailureOfTheStreamEndsTheLink() throws Exception {
        main m = Module.connected();
        shadowOf(Module.socket()).getInputStreamFeeder().close();
        Module.waitUntil(() -> label(m).equals("Connexion terminée"));
        assertFalse(m._connected);
        Module.click(m, R.id.avant);
        // Once the link has ended, _connected is false, so the click writes nothing.
        assertEquals("", Module.received());

        m._bt._astreams = new AsyncStreams();
        // A fresh stream whose read throws checks the failure path; the label is cleared first so
        // that the wait has to see a new write.
        m._bt._astreams.Initialize(m._bt.ba, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("liaison rompue");
            }
        }, new ByteArrayOutputStream(), "Astreams");
        m._lblstatus.setText("");
        Module.waitUntil(() -> label(m).equals("Connexion terminée"));
        assertEquals("liaison rompue", Common.LastException(m._bt.ba).getMessage());
    }

    @Test
    public void sortieClosesTheLinkAndTheActivity() throws Exception {
        main m = Module.connected();
        Module.click(m, R.id.sortie);
        assertFalse(Module.socket().isConnected());
        // A -1 from the sink shows its writing side was closed when Sortie disconnected.
        assertEquals(-1, shadowOf(Module.socket()).getOutputStreamSink().read());
        assertTrue(m.isFinishing());
    }
}
