// Stand-in for the B4A runtime's Timer: raises EVENT_tick on the main looper every interval while enabled.
package anywheresoftware.b4a.objects;

import android.os.Handler;
import android.os.Looper;

import anywheresoftware.b4a.BA;

public class Timer implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BA ba;
    private String event;
    private long interval;

    public void Initialize(BA ba, String eventName, long interval) {
        this.ba = ba;
        this.event = eventName + "_tick";
        this.interval = interval;
    }

    public void setEnabled(boolean enabled) {
        handler.removeCallbacks(this);
        if (enabled) handler.postDelayed(this, interval);
    }

    @Override
    public void run() {
        handler.postDelayed(this, interval);
        ba.raiseEvent2(this, false, event, false);
    }
}
