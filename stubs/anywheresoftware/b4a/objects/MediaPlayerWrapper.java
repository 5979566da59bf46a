// Stand-in for the BASIC runtime's MediaPlayer wrapper: plays a file or an asset, raises <event>_complete.
package anywheresoftware.b4a.objects;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

import java.io.FileInputStream;
import java.io.IOException;

public class MediaPlayerWrapper extends AbsObjectWrapper<MediaPlayer> {
    public void Initialize2(final BA ba, final String eventName) {
        setObject(new MediaPlayer());
        getObject().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                ba.raiseEvent(MediaPlayerWrapper.this, eventName + "_complete");
            }
        });
    }

    /** Throws when the file or asset cannot be opened. */
    public void Load(String dir, String fileName) throws IOException {
        MediaPlayer mp = getObject();
        mp.reset();
        if (dir.equals(File.getDirAssets())) {
            AssetFileDescriptor fd = BA.applicationContext.getAssets().openFd(fileName);
            mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
        } else {
            FileInputStream in = new FileInputStream(new java.io.File(dir, fileName));
            mp.setDataSource(in.getFD());
            in.close();
        }
        mp.prepare();
    }

    public void Play() {
        getObject().start();
    }

    public void SetVolume(float left, float right) {
        getObject().setVolume(left, right);
    }
}
