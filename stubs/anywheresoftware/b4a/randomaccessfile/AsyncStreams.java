// Stand-in for the B4A RandomAccessFile library's AsyncStreams: reads a stream on its own thread, raising
// PREFIX_newdata(bytes), _terminated at the end of the stream and _error on a failure that Close did not cause.
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class AsyncStreams {
    private BA ba;
    private String prefix;
    private InputStream in;
    private OutputStream out;
    private volatile Thread reader;

    public void Initialize(BA ba, InputStream in, OutputStream out, String prefix) {
        this.ba = ba;
        this.in = in;
        this.out = out;
        this.prefix = prefix;
        Thread t = new Thread(this::read);
        t.setDaemon(true);
        reader = t;
        t.start();
    }

    /** Runs on the reader thread; it stays quiet once Close (or a new Initialize) has taken the streams from it. */
    private void read() {
        byte[] buffer = new byte[1024];
        try {
            for (int n; (n = in.read(buffer)) >= 0; )
                if (reader == Thread.currentThread()) ba.raiseEventFromDifferentThread(prefix + "_newdata", (Object) Arrays.copyOf(buffer, n));
            if (reader == Thread.currentThread()) ba.raiseEventFromDifferentThread(prefix + "_terminated");
        } catch (IOException e) {
            if (reader == Thread.currentThread()) {
                ba.lastException = e;
                ba.raiseEventFromDifferentThread(prefix + "_error");
            }
        }
    }

    public boolean IsInitialized() {
        return in != null;
    }

    /** Sends the bytes, in order with every earlier Write. */
    public void Write(byte[] data) throws IOException {
        out.write(data);
        out.flush();
    }

    public void Close() throws IOException {
        Thread t = reader;
        reader = null;
        if (t != null) t.interrupt();
        in.close();
        out.close();
    }
}
