/*
 * Holds app-wide constants: storage folder paths built under external storage, plus the heartbeat
 * multicast group address and port. Each path ends in a separator so a file name can be appended
 * directly.
 */
package com.cylalix.eschoolbag.mobclass.globle;

import android.os.Environment;

import java.io.File;

public class Constants {
    public static final String VERSION = "2.6.0";

    public static final String mainPath = Environment.getExternalStorageDirectory() + File.separator + "diandi100" + File.separator;
    /**
     * image nests under mainPath, and compress nests again under image.
     */
    public static final String image = mainPath + "移动讲台" + File.separator;
    public static final String compress = image + "compress" + File.separator;

	public static final String DESKEY = "DES_KEY_PLACEHOLDER";
	public static final String DESIV = "DES_IV_PLACEHOLDER";
    
    public static final String MulticastIP_HeartBeat = "238.9.1.5";
	public static final int MulticastPort_HeartBeat = 9916;// 端口

    public static final int mark_version = 1;// 注解版本
}
