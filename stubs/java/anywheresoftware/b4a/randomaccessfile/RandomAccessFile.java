// Stand-in for the B4A runtime (see README): reads and writes objects in a file. An object (null,
// string, number, boolean, map or list of them) is serialised to tagged bytes; encrypted objects are
// AES encrypted under a key derived from the password. Each is written as its length, then its bytes.
package anywheresoftware.b4a.randomaccessfile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RandomAccessFile {
	public long CurrentPosition;
	private java.io.RandomAccessFile file;

	public void Initialize(String dir, String fileName, boolean readOnly) throws IOException {
		file = new java.io.RandomAccessFile(new java.io.File(dir, fileName), readOnly ? "r" : "rw");
		CurrentPosition = 0;
	}

	public void Close() throws IOException {
		file.close();
	}

	/**
	 * B4A writes this with the B4XSerializator format, which the tagged format here is not, so
	 * files are not interchangeable with B4A's.
	 */
	public int WriteB4XObject(Object o, long position) throws IOException {
		return writeBytes(serialize(o), position);
	}

	public int WriteEncryptedObject(Object o, String password, long position) throws Exception {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		byte[] data = cipher(Cipher.ENCRYPT_MODE, password, iv).doFinal(serialize(o));
		byte[] all = Arrays.copyOf(iv, 16 + data.length);
		System.arraycopy(data, 0, all, 16, data.length);
		return writeBytes(all, position);
	}

	public Object ReadEncryptedObject(String password, long position) throws Exception {
		file.seek(position);
		byte[] all = new byte[file.readInt()];
		file.readFully(all);
		CurrentPosition = position + 4 + all.length;
		byte[] data = cipher(Cipher.DECRYPT_MODE, password, Arrays.copyOf(all, 16)).doFinal(all, 16, all.length - 16);
		return read(new DataInputStream(new ByteArrayInputStream(data)));
	}

	private int writeBytes(byte[] data, long position) throws IOException {
		file.seek(position);
		file.writeInt(data.length);
		file.write(data);
		CurrentPosition = position + 4 + data.length;
		return 4 + data.length;
	}

	private static Cipher cipher(int mode, String password, byte[] iv) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
		return c;
	}

	private static byte[] serialize(Object o) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		write(new DataOutputStream(bytes), o);
		return bytes.toByteArray();
	}

	private static void write(DataOutputStream out, Object o) throws IOException {
		if (o == null)
			out.writeByte(0);
		else if (o instanceof String) {
			byte[] b = ((String) o).getBytes(StandardCharsets.UTF_8);
			out.writeByte(1);
			out.writeInt(b.length);
			out.write(b);
		} else if (o instanceof Integer) {
			out.writeByte(2);
			out.writeInt((Integer) o);
		} else if (o instanceof Long) {
			out.writeByte(3);
			out.writeLong((Long) o);
		} else if (o instanceof Float) {
			out.writeByte(4);
			out.writeFloat((Float) o);
		} else if (o instanceof Double) {
			out.writeByte(5);
			out.writeDouble((Double) o);
		} else if (o instanceof Boolean) {
			out.writeByte(6);
			out.writeBoolean((Boolean) o);
		} else if (o instanceof java.util.Map) {
			out.writeByte(7);
			out.writeInt(((java.util.Map<?, ?>) o).size());
			for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) o).entrySet()) {
				write(out, e.getKey());
				write(out, e.getValue());
			}
		} else if (o instanceof java.util.List) {
			out.writeByte(8);
			out.writeInt(((java.util.List<?>) o).size());
			for (Object item : (java.util.List<?>) o)
				write(out, item);
		} else
			throw new IOException("Cannot serialise " + o.getClass());
	}

	private static Object read(DataInputStream in) throws IOException {
		switch (in.readByte()) {
		case 1:
			byte[] b = new byte[in.readInt()];
			in.readFully(b);
			return new String(b, StandardCharsets.UTF_8);
		case 2:
			return in.readInt();
		case 3:
			return in.readLong();
		case 4:
			return in.readFloat();
		case 5:
			return in.readDouble();
		case 6:
			return in.readBoolean();
		case 7:
			LinkedHashMap<Object, Object> map = new LinkedHashMap<Object, Object>();
			for (int n = in.readInt(); n > 0; n--)
				map.put(read(in), read(in));
			return map;
		case 8:
			ArrayList<Object> list = new ArrayList<Object>();
			for (int n = in.readInt(); n > 0; n--)
				list.add(read(in));
			return list;
		default:
			return null;
		}
	}
}
