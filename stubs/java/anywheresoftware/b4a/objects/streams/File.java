// Stand-in for the B4A runtime (see README): files and streams.
package anywheresoftware.b4a.objects.streams;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class File {
	/**
	 * The methods below treat this value as a plain relative folder name, unlike B4A, whose
	 * Exists, OpenInput and ReadString read the app's assets when given File.DirAssets.
	 */
	public static String getDirAssets() {
		return "AssetsDir";
	}

	public static String getDirInternal() {
		return BA.applicationContext.getFilesDir().toString();
	}

	public static String getDirInternalCache() {
		return BA.applicationContext.getCacheDir().toString();
	}

	public static boolean getExternalWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String Combine(String dir, String fileName) {
		return new java.io.File(dir, fileName).toString();
	}

	public static boolean Exists(String dir, String fileName) {
		return new java.io.File(dir, fileName).exists();
	}

	public static boolean IsDirectory(String dir, String fileName) {
		return new java.io.File(dir, fileName).isDirectory();
	}

	public static boolean Delete(String dir, String fileName) {
		return new java.io.File(dir, fileName).delete();
	}

	public static void MakeDir(String parent, String dir) {
		new java.io.File(parent, dir).mkdirs();
	}

	public static long Size(String dir, String fileName) {
		return new java.io.File(dir, fileName).length();
	}

	// The names in the folder; a missing folder gives an empty list.
	public static List ListFiles(String dir) {
		List list = new List();
		list.Initialize();
		String[] names = new java.io.File(dir).list();
		if (names != null)
			list.getObject().addAll(Arrays.asList(names));
		return list;
	}

	public static String ReadString(String dir, String fileName) throws IOException {
		return new String(Files.readAllBytes(new java.io.File(dir, fileName).toPath()), StandardCharsets.UTF_8);
	}

	public static OutputStreamWrapper OpenOutput(String dir, String fileName, boolean append) throws IOException {
		OutputStreamWrapper out = new OutputStreamWrapper();
		out.setObject(new FileOutputStream(new java.io.File(dir, fileName), append));
		return out;
	}

	public static InputStreamWrapper OpenInput(String dir, String fileName) throws IOException {
		InputStreamWrapper in = new InputStreamWrapper();
		in.setObject(new FileInputStream(new java.io.File(dir, fileName)));
		return in;
	}

	// Copies on another thread, closes the input and raises Complete(Success) with the returned
	// object as the sender.
	public static Object Copy2Async(final BA ba, final InputStream in, final OutputStream out) {
		final Object sender = new Object();
		new Thread(new Runnable() {
			public void run() {
				boolean success = true;
				try (InputStream input = in) {
					input.transferTo(out);
				} catch (IOException e) {
					success = false;
				}
				ba.raiseEventFromDifferentThread(sender, null, 0, "complete", false, new Object[] { success });
			}
		}).start();
		return sender;
	}

	public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
		public void Close() throws IOException {
			getObject().close();
		}
	}

	public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
	}

	public static class TextWriterWrapper extends AbsObjectWrapper<BufferedWriter> {
		public void Initialize(OutputStream out) {
			setObject(new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8)));
		}

		// One item a line.
		public void WriteList(List list) throws IOException {
			for (Object item : list.getObject()) {
				getObject().write(String.valueOf(item));
				getObject().write("\n");
			}
		}

		public void Close() throws IOException {
			getObject().close();
		}
	}
}
