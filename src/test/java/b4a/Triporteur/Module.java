package b4a.Triporteur;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.PipedInputStream;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Test helpers: main as Android starts it, and Robolectric's shared Bluetooth socket standing for the HC-05 module. */
final class Module {
    static final String ADDRESS = "98:D3:31:F5:2A:10";

    static main start() {
        return Robolectric.buildActivity(main.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's threads and the main looper run until done holds. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 10 ms, about 3 s, before the assertion fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void broadcast(main m, Intent intent) {
        m.sendBroadcast(intent);
        idle();
    }

    static void found(main m, String name, String address) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        broadcast(m, new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    /** main after Connexion, the module found and the discovery finished. */
    static main connected() throws Exception {
        main m = start();
        m.findViewById(R.id.btnconnect).performClick();
        found(m, "HC-05", ADDRESS);
        broadcast(m, new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        waitUntil(() -> m._connected);
        return m;
    }

    /** The one socket that Robolectric hands to every caller, the app's included. */
    static BluetoothSocket socket() throws IOException {
        // The returned socket is the same whatever UUID is asked for.
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS).createRfcommSocketToServiceRecord(UUID.randomUUID());
    }

    /** What the app has written to the module so far. */
    static String received() throws IOException {
        PipedInputStream sink = shadowOf(socket()).getOutputStreamSink();
        // It reads only what is available, so it never blocks. Reading consumes the bytes, so each
        // call returns only what was written since the last call.
        byte[] b = new byte[sink.available()];
        // Math.max turns a -1 from read into an empty string.
        return new String(b, 0, Math.max(0, sink.read(b, 0, b.length)), UTF_8);
    }

    static String label(main m) {
        return m._lblstatus.getObject().getText().toString();
    }

    static void click(main m, int id) {
        m.findViewById(id).performClick();
        idle();
    }
}
