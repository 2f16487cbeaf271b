package b4a.Triporteur;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The process's service; the app binds nothing to it.
 */
public class starter extends Service {
@Override
public IBinder onBind(Intent intent) {
// Returning null refuses every bind.
return null;
}
}
