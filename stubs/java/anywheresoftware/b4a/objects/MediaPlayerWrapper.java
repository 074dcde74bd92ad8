// Stand-in for the B4A runtime (see README): wraps android.media.MediaPlayer.
package anywheresoftware.b4a.objects;

import android.media.MediaPlayer;

import java.io.IOException;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

public class MediaPlayerWrapper extends AbsObjectWrapper<MediaPlayer> {
	public void Initialize2(BA ba, String eventName) {
		setObject(new MediaPlayer());
	}

	// A file in the assets folder is handed to the player by its name.
	public void Load(String dir, String fileName) throws IOException {
		getObject().reset();
		getObject().setDataSource(dir.equals(File.getDirAssets()) ? fileName : File.Combine(dir, fileName));
		getObject().prepare();
	}

	public void Play() {
		getObject().start();
	}

	public void Pause() {
		getObject().pause();
	}

	public void Stop() {
		getObject().stop();
	}

	public void setLooping(boolean looping) {
		getObject().setLooping(looping);
	}

	public void SetVolume(float left, float right) {
		getObject().setVolume(left, right);
	}
}
