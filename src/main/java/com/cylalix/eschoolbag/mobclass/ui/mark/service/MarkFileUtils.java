/*
 * Static helpers for the board folder that MarkBoardService also uses: fetching a file by name,
 * checking whether a bean's file is complete, and deciding from its size whether to append. Each
 * helper that builds a path creates the folder when missing and rejects names that resolve outside
 * it.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.service;

import android.os.Environment;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardImageBean;

import java.io.File;
import java.io.IOException;

public class MarkFileUtils {

    private static String mFolderName = Environment.getExternalStorageDirectory()
            + File.separator + "diandi100" + File.separator + "board"
            + File.separator;

    /**
     * Returns null only for a name outside the folder; when createNewFile fails, the file is still
     * returned.
     */
    public static File getFileByName(String name) {
        File folder = new File(mFolderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File boardFile = new File(folder, name);
        if (!isInFolder(folder, boardFile)) {
            return null;
        }
        if (!boardFile.exists()) {
            try {
                boardFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("MarkFileUtils", "getFileByName: " + e.toString());
            }
        }

        return boardFile;
    }

    //确认文件是否存在
    public static boolean isFileExist(MarkBoardImageBean boardImageBean) {
        File folder = new File(mFolderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File boardFile = new File(folder, boardImageBean.getBoardMD5());
        if (!isInFolder(folder, boardFile)) {
            return false;
        }
        // True only for an exact length match. With size 1000, a 1000-byte file gives true; a
        // 1200-byte file is deleted and a 600-byte file is kept, and both give false.
        if (boardFile.exists()) {
            if (boardFile.length() == boardImageBean.getBoardImageSize()) {
                return true;
            } else if (boardFile.length() > boardImageBean.getBoardImageSize()) {
                boardFile.delete();
            }
        }

        return false;
    }

    private static boolean isInFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The threshold is 255 KiB, 261120 bytes; a null or missing file gives false.
     */
    public static boolean isNeedAppend(File file) {
        if (file != null && file.exists() && file.length() >= 255 * 1024) {
            return true;
        }
        return false;
    }

}
