/*
 * Presses main's Connexion button, then plays Robolectric broadcasts to check the device search. A
 * found device with another name leaves the status as it is, the HC-05 one is remembered, and the
 * end of discovery starts the connection off the main looper, so the test polls with
 * Module.waitUntil. The other tests cover the dialog shown when nothing is found, a connect that
 * throws, and changes of the adapter's state.
 */
package b4a.Triporteur;

import static b4a.Triporteur.Module.broadcast;
import static b4a.Triporteur.Module.label;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

/** Searching for the HC-05 module from Connexion, connecting to it, and the adapter's state. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    @Test
    public void connexionFindsTheModuleAndConnects() throws Exception {
        main m = Module.start();
        Module.click(m, R.id.btnconnect);
        assertEquals("Recherche dispositif en cours", label(m));
        assertTrue(m._progressbar1.getVisible());
        // A device with another name must not change the status text.
        Module.found(m, "Casque", "00:11:22:33:44:55");
        assertEquals("Recherche dispositif en cours", label(m));
        Module.found(m, "HC-05", Module.ADDRESS);
        assertEquals("HC-05 trouvé, veuillez patienter.", label(m));
        broadcast(m, new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // The connect runs on another thread, so waitUntil keeps idling the looper, up to 300
        // times 10 ms, until main has received the result.
        Module.waitUntil(() -> m._connected);
        assertEquals(Module.ADDRESS, m._bt._lastaddress);
        // Module.socket() returns the same socket that the app connected, so isConnected shows the
        // app's own connect.
        assertTrue(Module.socket().isConnected());
        assertEquals("Module Bluetooth HC05 Connecté", label(m));
        assertFalse(m._progressbar1.getVisible());

        // a new search that finds nothing warns, and does not reconnect to the module found before
        Module.click(m, R.id.btnconnect);
        // No ACTION_FOUND comes before this broadcast, so the warning proves that the address
        // found in the first search was dropped when the new one began.
        broadcast(m, new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertEquals("Module HC-05 non détecté", label(m));
    }

    @Test
    public void noModuleFoundWarnsAndItsOkResumesTheWaitingSub() {
        main m = Module.start();
        Module.click(m, R.id.btnconnect);
        broadcast(m, new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertEquals("Module HC-05 non détecté", label(m));
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Vérifiez l'alimentation du module", shadowOf(box).getTitle().toString());
        bluetoothasynchstream.ResumableSub_Admin_DiscoveryFinished waiting =
                (bluetoothasynchstream.ResumableSub_Admin_DiscoveryFinished) m._bt.ba.waitingFor.get("msgbox_result");
        box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Module.idle();
        // The button that was clicked reaches the resumed sub as its result.
        assertEquals(DialogInterface.BUTTON_POSITIVE, waiting._result);
        assertEquals(-1, waiting.state);
    }

    @Test
    public void aFailedConnectionShowsItsMessageAndTellsMain() throws Exception {
        main m = Module.start();
        // Starting from true means the wait below can only succeed once a false result has
        // arrived.
        m._connected = true;
        BluetoothSocket socket = Module.socket();
        shadowOf(socket).setConnectException(new IOException("read failed, socket might closed"));
        // The socket is shared and set to throw on connect, so the app's connect fails and its
        // message becomes the status text.
        socket.close();
        Module.click(m, R.id.btnconnect);
        Module.found(m, "HC-05", Module.ADDRESS);
        broadcast(m, new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        Module.waitUntil(() -> !m._connected);
        assertEquals("read failed, socket might closed", label(m));
    }

    @Test
    public void stateChangesShowTheStateAndOnlyStateOnCountsAsOn() {
        main m = Module.start();
        broadcast(m, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_TURNING_ON));
        // Android's STATE_ON is 12; the label shows the raw state number.
        assertEquals("Statut actuel: 12", label(m));
        assertTrue(m._bt._bluetoothon);
        broadcast(m, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_ON));
        assertEquals("Statut actuel: 13", label(m));
        // STATE_TURNING_OFF, 13, does not count as on; only STATE_ON does.
        assertFalse(m._bt._bluetoothon);
    }
}
