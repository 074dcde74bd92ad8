// Stand-in for the ArchiverPlus library (see README): unzips on another thread, raising
// <event>_ZipProgression(Current, FileName, Percent) per entry and then <event>_ZipResult(Result,
// Message): 0 done, 2 the archive can't be read, 3 a file can't be written.
package b4a.flm.archiverplus;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import anywheresoftware.b4a.BA;

public class ArchiverPlusZip {
	public void UnZip(final BA ba, final String zipFile, final String destDir, final String eventName) {
		new Thread(new Runnable() {
			public void run() {
				int result = 0;
				String message = "";
				try (ZipFile zip = new ZipFile(zipFile)) {
					int current = 0;
					for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements() && result == 0;) {
						ZipEntry entry = entries.nextElement();
						byte[] data = null;
						if (!entry.isDirectory())
							try (InputStream in = zip.getInputStream(entry)) {
								data = in.readAllBytes();
							}
						try {
							java.io.File f = new java.io.File(destDir, entry.getName());
							if (data == null)
								Files.createDirectories(f.toPath());
							else {
								Files.createDirectories(f.getParentFile().toPath());
								Files.write(f.toPath(), data);
							}
						} catch (IOException e) {
							result = 3;
							message = e.toString();
						}
						current++;
						raise(ba, eventName + "_zipprogression", current, entry.getName(), 100f * current / zip.size());
					}
				} catch (IOException e) {
					result = 2;
					message = e.toString();
				}
				raise(ba, eventName + "_zipresult", result, message);
			}
		}).start();
	}

	private void raise(BA ba, String event, Object... params) {
		ba.raiseEventFromDifferentThread(this, null, 0, event, false, params);
	}
}
