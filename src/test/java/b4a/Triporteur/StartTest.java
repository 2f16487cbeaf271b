/*
 * Starts main the way Android does and checks the placement the designer script computes, using a
 * margin of one tenth of the screen width. It also checks that the knob sits in vehicule, that the
 * progress bar is hidden, that the adapter is on and that the Bluetooth toast appears. Finally it
 * draws the whole window into a bitmap and writes it out as a PNG.
 */
package b4a.Triporteur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AbsoluteLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** The activity main as Android starts it. Its screen is saved to target/main.png. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static AbsoluteLayout.LayoutParams at(main m, int id) {
        return (AbsoluteLayout.LayoutParams) m.findViewById(id).getLayoutParams();
    }

    @Test
    public void startShowsTheLayoutPlacedByTheDesignerScript() throws Exception {
        main m = Module.start();
        View screen = m.getWindow().getDecorView();
        // For example, a 480 px wide screen gives a margin of 48, so avant starts 48 px right of
        // lights' right edge and lblstatus is 456 px wide.
        int width = screen.getWidth(), margin = width / 10;
        assertEquals(at(m, R.id.lights).x + at(m, R.id.lights).width + margin, at(m, R.id.avant).x);
        assertEquals(width - margin / 2, at(m, R.id.lblstatus).width);
        assertEquals(screen.getHeight() / 7, at(m, R.id.arriere).height);
        assertSame(m._vehicule.getObject(), m._knob._mbase.getParent().getObject());
        assertFalse(m._progressbar1.getVisible());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals("Module Bluetooth disponible...", ShadowToast.getTextOfLatestToast());

        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The target directory must already exist, otherwise FileOutputStream throws.
        try (FileOutputStream png = new FileOutputStream("target/main.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
