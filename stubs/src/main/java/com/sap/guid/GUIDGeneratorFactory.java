/*
 * Stand-in for the application server's GUID library (com.sap.guid): the factory of GUID
 * generators. GUIDs are random (version 4) UUIDs from java.util.UUID, held as 16 bytes.
 */
package com.sap.guid;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

public final class GUIDGeneratorFactory {

	private static final GUIDGeneratorFactory INSTANCE = new GUIDGeneratorFactory();

	private static final int LENGTH = 16;

	private GUIDGeneratorFactory() {
	}

	public static GUIDGeneratorFactory getInstance() {
		return INSTANCE;
	}

	public IGUIDGenerator createGUIDGenerator() {
		return new Generator();
	}

	private static final class Generator implements IGUIDGenerator {

		public IGUID createGUID() {
			UUID uuid = UUID.randomUUID();
			ByteBuffer buf = ByteBuffer.allocate(LENGTH);
			buf.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
			return new Guid(buf.array());
		}

		public IGUID createGUID(byte[] bytes) throws GUIDFormatException {
			if (bytes == null || bytes.length != LENGTH) {
				throw new GUIDFormatException("A GUID has " + LENGTH + " bytes");
			}
			return new Guid(bytes.clone());
		}

		public IGUID parseHexGUID(String hex) throws GUIDFormatException {
			if (hex == null || !hex.matches("[0-9A-Fa-f]{" + 2 * LENGTH + "}")) {
				throw new GUIDFormatException("No GUID: " + hex);
			}
			byte[] bytes = new byte[LENGTH];
			for (int i = 0; i < LENGTH; i++) {
				bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return new Guid(bytes);
		}
	}

	private static final class Guid implements IGUID {

		private final byte[] bytes;

		Guid(byte[] bytes) {
			this.bytes = bytes;
		}

		public byte[] toBytes() {
			return bytes.clone();
		}

		public String toHexString() {
			StringBuilder sb = new StringBuilder(2 * LENGTH);
			for (byte b : bytes) {
				sb.append(String.format(Locale.ENGLISH, "%02X", b & 0xff));
			}
			return sb.toString();
		}

		@Override
		public String toString() {
			return toHexString();
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof Guid && Arrays.equals(bytes, ((Guid) obj).bytes);
		}

		@Override
		public int hashCode() {
			return Arrays.hashCode(bytes);
		}
	}
}
