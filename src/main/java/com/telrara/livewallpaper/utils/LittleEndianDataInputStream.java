/*
 * Wraps a stream to read four-byte integers with the least significant byte first.
 */
package com.telrara.livewallpaper.utils;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按小端字节序读取数据 (lwp文件头)
 */
public class LittleEndianDataInputStream extends FilterInputStream {

	public LittleEndianDataInputStream(InputStream in) {
		super(in);
	}

	public int readInt() throws IOException {
		int b1 = in.read();
		int b2 = in.read();
		int b3 = in.read();
		int b4 = in.read();
		// read gives -1 at end of stream, and OR-ing -1 in makes the result negative, so any
		// missing byte throws.
		if ((b1 | b2 | b3 | b4) < 0) {
			throw new EOFException();
		}
		// Bytes 01 02 03 04 in that order give 0x04030201.
		return (b4 << 24) | (b3 << 16) | (b2 << 8) | b1;
	}
}
