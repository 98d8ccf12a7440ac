package com.drabetro.ctmediacloud.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class FileUtils {

    /**
     * The block of the file that starts at offset: at most blockSize bytes, fewer at the file's
     * end (none past it). Null when the file cannot be read.
     */
    public static byte[] getBlock(long offset, File file, int blockSize) {
        RandomAccessFile accessFile = null;
        try {
            accessFile = new RandomAccessFile(file, "r");
            accessFile.seek(offset);
            byte[] block = new byte[blockSize];
            int read = 0;
            while (read < blockSize) {
                int n = accessFile.read(block, read, blockSize - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return read == blockSize ? block : Arrays.copyOf(block, read);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
