// Stand-in for the B4A runtime (see README): an output stream that counts the bytes written through it.
package anywheresoftware.b4a.randomaccessfile;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import anywheresoftware.b4a.AbsObjectWrapper;

public class CountingStreams {
	public static class CountingOutput extends AbsObjectWrapper<OutputStream> {
		private volatile long count;

		public void Initialize(OutputStream out) {
			count = 0;
			setObject(new FilterOutputStream(out) {
				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					out.write(b, off, len);
					count += len;
				}

				@Override
				public void write(int b) throws IOException {
					out.write(b);
					count++;
				}
			});
		}

		public long getCount() {
			return count;
		}

		// Writes after this fail.
		public void Close() throws IOException {
			getObject().close();
		}
	}
}
