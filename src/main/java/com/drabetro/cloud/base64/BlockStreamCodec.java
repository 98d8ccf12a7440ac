/*
 * Runs a block codec over a byte stream: transform wraps the input in a PushbackInputStream,
 * writes a header, then repeatedly reads a block length and hands the block to processBlock in
 * chunks, writing a block end after each block. Subclasses supply the block sizes and override
 * processBlock, which must throw CEStreamExhausted when input runs out, since that exception is
 * the only way the loop ends before the footer is written.
 */
package com.drabetro.cloud.base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class BlockStreamCodec{
	protected abstract int getDecodedBlockSize();
	protected abstract int getEncodedBlockSize();

	protected void writeHeader(PushbackInputStream is, OutputStream os) throws IOException
	{
	}
	protected void writeFooter(PushbackInputStream is, OutputStream os) throws IOException
	{
	}
	protected int readBlockLength(PushbackInputStream is, OutputStream os) throws IOException
	{
		// By default every block is one encoded block long.
		return getEncodedBlockSize();
	}
	protected void writeBlockEnd(PushbackInputStream is, OutputStream os) throws IOException
	{
	}
	protected void processBlock(PushbackInputStream is, OutputStream os,
			int inputBlockLength) throws IOException
	{
		// Throw CEStreamExhausted if input is exhausted. By default we do
		// not process any data.
		throw new CEStreamExhausted();
	}

	protected int readBytes(InputStream is, byte[] bytes, int offset, int length) throws IOException
	{
		int i = 0;
		while(i < length) {
			int c = is.read();
			// Returns -1 only when no byte was read at all; a stream ending midway returns the
			// short count instead.
			if(c == -1)
				return (i == 0) ?-1:i;
			bytes[i+offset] = (byte)c;
			++i;
		}
		return length;
	}
	public void transform(InputStream is, OutputStream os) throws IOException
	{
		int byteReadCount=0;
		PushbackInputStream source = new PushbackInputStream(is);
		writeHeader(source, os);
		boolean done=false;
		while(!done) {

			try {
				int inputLeft = readBlockLength(source, os);
				int inputOffset = 0;
				// Whole decoded-size chunks are processed while they end strictly before the block
				// length, and the last chunk is either full size or the remainder; for example
				// with decoded size 3 and block length 4, a chunk of 3 runs, then a chunk of 1.
				while(inputOffset + getDecodedBlockSize() < inputLeft)
				{
					processBlock(source, os, getDecodedBlockSize());
					byteReadCount += getDecodedBlockSize();
					inputOffset += getDecodedBlockSize();
				}	
				if(inputOffset +getDecodedBlockSize()== inputLeft)
				{
					processBlock(source, os, getDecodedBlockSize());
					byteReadCount += getDecodedBlockSize();
				}
				else
				{
					processBlock(source, os, inputLeft-inputOffset);
					byteReadCount += inputLeft-inputOffset;
				}	
				writeBlockEnd(source, os);
			} catch (CEStreamExhausted e) {
				done = true;
				writeFooter(source, os);
			}
		}

	}

	public byte[] transformString(String s) throws IOException {

		byte chars[] = new byte[s.length()];
		// This deprecated String.getBytes keeps only the low eight bits of each char.
		s.getBytes(0, s.length(), chars, 0);

		ByteArrayInputStream is = new ByteArrayInputStream(chars);
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		transform(is, os);
		return os.toByteArray();
	}

	
}
