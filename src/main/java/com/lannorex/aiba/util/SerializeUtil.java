/*
 * Turns an object into a byte array with Java serialization and back. T is only a compile-time
 * hint, because deserializeObject casts without a check.
 */
package com.lannorex.aiba.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象与字节数组互转（Java序列化）
 */
public class SerializeUtil<T> {

	public byte[] serializeObject(T object) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			// Closing first flushes the stream's buffered bytes into bos; reading the array before
			// that could miss the tail.
			oos.close();
			return bos.toByteArray();
		} catch (IOException e) {
			// A failure, such as a field that is not Serializable, is logged and yields null.
			Util.logI("serialize", e.toString());
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public T deserializeObject(byte[] bytes) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			// The unchecked cast cannot fail here; a wrong type only shows up later, as a
			// ClassCastException where the caller uses the result as T.
			return (T) ois.readObject();
		} finally {
			ois.close();
		}
	}
}
