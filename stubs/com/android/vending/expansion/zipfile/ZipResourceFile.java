package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.zip.ZipFile;

/**
 * Replacement for the expansion-file zip library's ZipResourceFile, which is not served here: the
 * entries of one or more zip files by name, a later file's entries over an earlier's. It reads the
 * zip's central directory itself to know where each entry's data starts, so that a stored
 * (uncompressed) entry can be played straight from the file; java.util.zip inflates the rest.
 */
public class ZipResourceFile {

    /**
     * Holds fewer fields than the library's entry, which also keeps the CRC, compressed length and
     * local-header offset.
     */
    public static final class ZipEntryRO {
        public final String mFileName;
        /** Where the entry's data starts in the zip file. */
        public final long mOffset;
        public final long mUncompressedLength;
        final File mFile;
        final int mMethod;

        ZipEntryRO(File file, String fileName, long offset, long uncompressedLength, int method) {
            mFile = file;
            mFileName = fileName;
            mOffset = offset;
            mUncompressedLength = uncompressedLength;
            mMethod = method;
        }
    }

    private final LinkedHashMap<String, ZipEntryRO> entries = new LinkedHashMap<>();

    public ZipResourceFile(String zipFileName) throws IOException {
        addPatchFile(zipFileName);
    }

    void addPatchFile(String zipFileName) throws IOException {
        File file = new File(zipFileName);
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // The end-of-central-directory record is in the last 22 bytes plus a comment of up to 64 KiB.
            int tail = (int) Math.min(raf.length(), 22 + 65535);
            ByteBuffer end = read(raf, raf.length() - tail, tail);
            int eocd = tail - 22;
            while (eocd >= 0 && end.getInt(eocd) != 0x06054b50) {
                eocd--;
            }
            if (eocd < 0) {
                throw new IOException("Not a zip file: " + zipFileName);
            }
            int count = end.getShort(eocd + 10) & 0xffff;
            ByteBuffer dir = read(raf, end.getInt(eocd + 16) & 0xffffffffL, end.getInt(eocd + 12));
            for (int i = 0, p = 0; i < count; i++) {
                int nameLength = dir.getShort(p + 28) & 0xffff;
                String name = new String(dir.array(), p + 46, nameLength, "UTF-8");
                long local = dir.getInt(p + 42) & 0xffffffffL;
                ByteBuffer header = read(raf, local, 30);
                long offset = local + 30 + (header.getShort(26) & 0xffff) + (header.getShort(28) & 0xffff);
                entries.put(name, new ZipEntryRO(file, name, offset, dir.getInt(p + 24) & 0xffffffffL, dir.getShort(p + 10)));
                p += 46 + nameLength + (dir.getShort(p + 30) & 0xffff) + (dir.getShort(p + 32) & 0xffff);
            }
        }
    }

    private static ByteBuffer read(RandomAccessFile raf, long position, int length) throws IOException {
        byte[] bytes = new byte[length];
        raf.seek(position);
        raf.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    public ZipEntryRO[] getAllEntries() {
        return entries.values().toArray(new ZipEntryRO[0]);
    }

    /**
     * The entry's contents, or null when there is no such entry.
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntryRO entry = entries.get(assetPath);
        if (entry == null) {
            return null;
        }
        // Each call opens its own ZipFile, for stored entries too; the library keeps one per file
        // and reads stored entries through their descriptor.
        ZipFile zip = new ZipFile(entry.mFile);
        return zip.getInputStream(zip.getEntry(assetPath));
    }

    /**
     * A descriptor of a stored entry's data in its zip file, or null for a missing or compressed
     * entry.
     */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
        ZipEntryRO entry = entries.get(assetPath);
        if (entry == null || entry.mMethod != 0) {
            return null;
        }
        try {
            return new AssetFileDescriptor(ParcelFileDescriptor.open(entry.mFile, ParcelFileDescriptor.MODE_READ_ONLY),
                    entry.mOffset, entry.mUncompressedLength);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
