/*
 * Finds and reads the app's expansion files. setMainVersionFileName stores the main OBB path in a
 * static field, and hasObbFile opens the main and patch files as one ZipResourceFile kept in
 * expansionZipFiles. Readers serve entries from that zip (getMedia, getBitmapImage,
 * setVideoSource), from the OBB mounted through StorageManager (getVideo), or as a content URI.
 * The zip readers need a successful hasObbFile first, and getVideo and setVideoSource need the
 * path to be set.
 */
package br.com.belvizo.balboa.expansion;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;

import br.com.belvizo.balboa.ZUApplication;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ZUObbManager {

    public static String obbPath;
    /**
     * Created on the first getInstance call and shared from then on.
     */
    public static ZUObbManager instance;
    /**
     * Stays null until hasObbFile finds the files, and the zip readers dereference it.
     */
    public ZipResourceFile expansionZipFiles;

    private ZUObbManager(){}

    public static ZUObbManager getInstance(){
        if(instance == null){
            instance = new ZUObbManager();
        }
        return instance;
    }

    public void setMainVersionFileName(Context context,int mainVersion) {
            // Version 3 with package com.example.app gives <external
            // storage>/Android/obb/com.example.app/main.3.com.example.app.obb.
            obbPath = Environment.getExternalStorageDirectory().getPath() + "/Android/obb/" + context.getPackageName() + "/main." + mainVersion + "." + context.getPackageName()+ ".obb";
    }

    public String getMainVersionFileName() {
        return obbPath;
    }

    public boolean hasObbFile(Context context, int mainVersion, int patchVersion) {

        try {
            // A null result and an IOException both count as absent. A success also loads the zip
            // for the readers below.
            this.expansionZipFiles = APKExpansionSupport.getAPKExpansionZipFile(context, mainVersion, patchVersion);
            return expansionZipFiles != null;
        } catch (IOException e) {
                e.printStackTrace();

        }
        return false;
    }

    public FileInputStream getVideo(String nome) throws FileNotFoundException {
        StorageManager storageManager = (StorageManager) ZUApplication.getContext().getSystemService(Context.STORAGE_SERVICE);
        // Resolves the name inside the directory where the OBB at obbPath is mounted, so the OBB
        // has to be mounted first.
        File obbFile = new File(storageManager.getMountedObbPath(obbPath), nome);
        return new FileInputStream(obbFile);
    }

    public AssetFileDescriptor getMedia(String nome) {
        return this.expansionZipFiles.getAssetFileDescriptor(nome);
    }


    /**
     * Returns {FileDescriptor, Long offset, Long length} for an entry inside the OBB, or null on
     * any failure. The stream is closed only on failure, so the descriptor stays open for the
     * caller.
     */
    public Object[] setVideoSource(String nome) {
        //Returns the obb file descriptor, offset and length of the entry
        Object[] result = null;
        FileInputStream fis = null;
        try {
            // Opens the whole OBB. The offset and length let a media player read just the entry
            // from this descriptor. For an entry at offset 1,024 of 5,000,000 bytes, the result is
            // {fd, 1024L, 5000000L}.
            fis = new FileInputStream(obbPath);
            FileDescriptor obbFd = fis.getFD();
            // Throws if the name is absent. The catch below then turns that into a null result.
            ZipResourceFile.ZipEntryRO entryRO = zipFindFile(expansionZipFiles,nome);
            result = new Object[3];
            result[0] = obbFd;
            result[1] = entryRO.mOffset;
            result[2] = entryRO.mUncompressedLength;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            try {
                // If opening failed, fis is still null, and the inner empty catch absorbs what
                // close then throws.
                if (result == null) fis.close();
            } catch (Exception e) {}
        }
        return  result;
    }

    private static ZipResourceFile.ZipEntryRO zipFindFile(ZipResourceFile file, String fileName) {
        // Linear scan by exact, case-sensitive name. The first match wins.
        for (ZipResourceFile.ZipEntryRO entry : file.getAllEntries()) {
            if (entry.mFileName.equals(fileName)) {
                return entry;
            }
        }
        throw new RuntimeException(String.format("File \"%s\"not found in zip", fileName));
    }

    public Bitmap getBitmapImage(Context context, String nome){
        // The stream is closed in every case. A read error gives null, and decodeStream itself
        // also returns null for undecodable data.
        try (InputStream in = expansionZipFiles.getInputStream(nome)) {
            return BitmapFactory.decodeStream(in, null, new BitmapFactory.Options());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getVideoUri(Context context, String nome){
        String provider = context.getPackageName()+".provider.ZipFileContentProvider";
        Uri result = Uri.parse("content://" + provider);
        return result + "/" + nome;
    }

}
