/*
 * Receives board image files from a server over one TCP connection and stores them in a folder on
 * external storage. startConnect sets isConnected and starts two threads: ConnectThread opens the
 * socket, and RecvThread polls its input stream. RecvThread reads frames made of a 14-byte header
 * (2 head bytes, total length, fid, file position) and a payload, and writes each payload at its
 * position in the file that dataList names for that fid. The threads share cmmSocket, ips and
 * isConnected, and listener callbacks are posted through mHandler so they run on the handler's
 * thread. stopConnect clears the flag, joins both threads and closes the socket.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.service;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.service.mainsocket.SocketUtils;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardImageBean;
import com.cylalix.eschoolbag.mobclass.util.NetUtil;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MarkBoardService {
    private static String TAG = "MarkBoardService";
    /**
     * MarkFileUtils uses the same folder; each file in it is named by a bean's board MD5 string.
     */
    private static String mFolderName = Environment.getExternalStorageDirectory()
            + File.separator + "diandi100" + File.separator + "board"
            + File.separator;

    /**
     * Volatile because ConnectThread sets it while RecvThread and stopConnect read it.
     */
    protected volatile Socket cmmSocket = null;
    protected OutputStream ops = null;

    private String IP = null;
    private int PORT = -1;
    private OnConnectListener listener;
    private ConnectThread connectThread;
    private RecvThread recvThread;
    /**
     * RecvThread's loop keeps running only while this is true; the failure paths report
     * onDisConnect only if it was still true, then clear it.
     */
    private volatile boolean isConnected = false;
    private InputStream ips;
    /**
     * Supplied by the caller; links each fid (a bean's index) to its file name and expected size.
     */
    private List<MarkBoardImageBean> dataList;

    public MarkBoardService(String ip, int port) {
        this.IP = ip;
        this.PORT = port;
    }

    private final int MSG_CONNECT = 1;
    private final int MSG_DISCONNECT = 2;
    private final int MSG_DOWNLOAD = 3;
    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that constructs
     * the service; that thread needs one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECT:
                    if (listener != null) {
                        listener.onConnect();
                    }
                    break;
                case MSG_DISCONNECT:
                    if (listener != null) {
                        listener.onDisConnect();
                    }
                    break;
                case MSG_DOWNLOAD:
                    if (listener != null) {
                        listener.onDownloadSuccess(msg.arg1);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    public void onConnect() {
        mHandler.sendEmptyMessage(MSG_CONNECT);
    }

    public void onDisConnect() {
        mHandler.sendEmptyMessage(MSG_DISCONNECT);
    }

    /**
     * The fid travels in arg1.
     */
    public void onDownloadSuccess(int fid) {
        Message msg = new Message();
        msg.what = MSG_DOWNLOAD;
        msg.arg1 = fid;
        mHandler.sendMessage(msg);
    }

    public List<MarkBoardImageBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<MarkBoardImageBean> list) {
        this.dataList = list;
    }

    /**
     * Returns the file of the first bean whose index equals fid, creating the folder and an empty
     * file as needed. It returns null when dataList is empty, when no bean matches, or when the
     * name resolves outside the folder. If creating the file fails, the file is still returned.
     */
    public File getFileByFid(int fid) {
        //数据不能为空
        if (dataList == null || dataList.isEmpty()) {
            return null;
        }

        //找到当前fid
        MarkBoardImageBean tempBean = null;
        for (MarkBoardImageBean bean : dataList) {
            if (bean.getIndex() == fid) {
                tempBean = bean;
                break;
            }
        }

        if (tempBean != null) {
            File folder = new File(mFolderName);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(folder, tempBean.getBoardMD5());
            if (!isInFolder(folder, file)) {
                return null;
            }

            //是否存在这个文件，新建不存在的文件
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    return file;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return file;
        }
        return null;
    }

    /**
     * Compares canonical paths, so names containing .. or links are resolved first; the trailing
     * separator keeps a sibling such as board2 from passing as inside board. Any IOException
     * counts as outside.
     */
    private static boolean isInFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 获取fid对应的文件尺寸
     */
    public int getFileSizeByFid(int fid) {
        // 0 is returned when the list is empty or when no bean has this fid.
        int size = 0;
        if (dataList == null || dataList.isEmpty()) {
            return size;
        }
        for (MarkBoardImageBean bean : dataList) {
            if (bean.getIndex() == fid) {
                size = bean.getBoardImageSize();
                break;
            }
        }

        return size;
    }

    public void setOnConnectListener(OnConnectListener l) {
        this.listener = l;
    }

    /***
     * 开始连接
     */
    public void startConnect() {
        Log.d(TAG, "startConnect");
        // Set before the threads start, otherwise RecvThread's loop would end at once. A second
        // call starts no new thread while the old ones are still referenced.
        isConnected = true;
        startConnectThread();
        startRecvThread();
    }

    /**
     * 停止连接
     */
    public void stopConnect() {
        // Cleared first so RecvThread's loop ends and its failure path stays silent; this method
        // sends no onDisConnect.
        isConnected = false;
        stopConnectThread();
        stopRecvThread();
        if (cmmSocket != null && !cmmSocket.isClosed()) {
            try {
                cmmSocket.getOutputStream().close();
                cmmSocket.getInputStream().close();
            } catch (IOException e) {
                // The finally block still runs before this return, so the socket is closed and set
                // to null.
                return;
            } finally {
                try {
                    cmmSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cmmSocket = null;
            }
        }
    }

    /**
     * Connects only when no socket exists yet. A failed connect ends the receiving and tells the
     * listener onDisConnect.
     */
    class ConnectThread extends Thread {
        @Override
        public void run() {
            try {
                Log.d(TAG, "run: socket is null , ready to create socket");
                // stopConnect sets the socket back to null, so a later start creates a fresh one.
                if (cmmSocket == null) {
                    cmmSocket = new Socket();
                    SocketAddress socketAddress = new InetSocketAddress(IP, PORT);
                    // connect gives up after 10 s. The same 10 s read timeout makes a stalled read
                    // throw, which ends RecvThread's receiving.
                    cmmSocket.connect(socketAddress, 10000);
                    cmmSocket.setSoTimeout(10000);
                    // Keep-alive, a 256 KiB send buffer and no Nagle delay are set only after the
                    // connect succeeds.
                    cmmSocket.setKeepAlive(true);
                    cmmSocket.setSendBufferSize(256 * 1024);
                    cmmSocket.setTcpNoDelay(true);
                    ops = cmmSocket.getOutputStream();
                    Log.d(TAG, "run: create socket success");
                    // Reported only once the socket and its output stream are ready.
                    onConnect();
                } else {
                    Log.d(TAG, "run: socket is not null , do what");
                }
            } catch (SocketException e) {
                e.printStackTrace();
                connectFailed();
            } catch (IOException e) {
                e.printStackTrace();
                connectFailed();
            }
        }

        private void connectFailed() {
            // Checking the flag first skips the report when stopConnect or RecvThread has already
            // cleared it.
            if (isConnected) {
                isConnected = false;
                onDisConnect();
            }
        }
    }

    /**
     * 启动connectThread
     */
    private void startConnectThread() {
        Log.d(TAG, "startConnectThread: start");
        // The null check prevents a second thread; only stopConnectThread clears the field.
        if (connectThread == null) {
            connectThread = new ConnectThread();
            connectThread.start();
        }
    }

    /**
     * 停止connectThread
     */
    private void stopConnectThread() {
        Log.d(TAG, "stopConnectThread: ");
        if (connectThread != null) {
            try {
                connectThread.interrupt();
                // join waits until run returns, which can take as long as the 10 s connect
                // timeout.
                connectThread.join();
            } catch (InterruptedException e) {
                Log.d(TAG, "stopConnectThread: " + e.toString());
                e.printStackTrace();
            }
            connectThread = null;
            Log.d(TAG, "stopConnectThread: over");
        }
    }

    /**
     * 启动 recvThread
     */
    private void startRecvThread() {
        if (recvThread == null) {
            Log.i(TAG, "recvThread start ...");
            recvThread = new RecvThread();
            recvThread.start();
        }
    }

    /**
     * 停止recvThread
     */
    private void stopRecvThread() {
        Log.d(TAG, "stopRecvThread: ");
        if (recvThread != null) {
            try {
                recvThread.interrupt();
                // join can wait for a blocked read to end, up to the 10 s read timeout; interrupt
                // cuts short only the 100 ms sleeps.
                recvThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d(TAG, "stopRecvThread: " + e.toString());
            }
            recvThread = null;
            Log.d(TAG, "stopRecvThread: over");
        }
    }

    public interface OnConnectListener {

        void onConnect();

        void onDisConnect();

        void onDownloadSuccess(int fid);
    }

    /**
     * Concatenates the arrays with byte_1 first: arrays of 2 and 4 bytes give 6.
     */
    public byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    /**
     * Copies subSize bytes starting at startindex; a range past the end of src throws.
     */
    protected byte[] splitAry(byte[] src, int startindex, int subSize) {
        byte[] sub = new byte[subSize];
        System.arraycopy(src, startindex, sub, 0, subSize);

        return sub;
    }

    public class RecvThread extends Thread {

        @Override
        public void run() {
            Log.i(TAG, "RecvThread start ...isConnected : " + isConnected);
            while (isConnected) {
                try {
                    int available = 0;
                    Log.d(TAG, "RecvThread : start to get inputstream ");
                    try {
                        // ips is refreshed from the socket on each pass; once the socket is gone,
                        // it keeps the last stream.
                        if (cmmSocket != null && cmmSocket.isConnected()) {
                            ips = cmmSocket.getInputStream();
                        }
                        // Not connected yet: wait instead of spinning on a null stream.
                        if (ips == null) {
                            sleep(100);
                            continue;
                        }
                        available = ips.available();
                        // Polling available and sleeping 100 ms keeps the thread from blocking
                        // between frames, so the 10 s read timeout applies only once a frame has
                        // begun.
                        if (available == 0) {
                            sleep(100);
                            continue;
                        }
                    } catch (IOException e1) {
                        // A failure here does not end the loop; it is retried after 100 ms.
                        e1.printStackTrace();
                        Log.d(TAG, "RecvThread :  get inputstream err " + e1.toString());
                        sleep(100);
                        continue;
                    }

                    byte[] head = null;
                    byte[] totalLength = null;
                    byte[] fid = null;
                    byte[] filePos = null;
                    int len = 0;
                    int fidInt = 0;
                    int filePosInt = 0;

                    if (ips != null) {
                        // The 2 head bytes are only logged. SocketUtils.toInt decodes the total
                        // length, and NetUtil.byteArray2int_spin decodes fid and filePos.
                        head = new byte[2];
                        readFully(head);
                        Log.i(TAG, "run: " + head[0] + " " + head[1]);

                        totalLength = new byte[4];
                        readFully(totalLength);
                        Log.i(TAG, "run: " + totalLength[0] + " " + totalLength[1] + " " + totalLength[2] + " " + totalLength[3]);
                        len = SocketUtils.toInt(totalLength);

                        fid = new byte[4];
                        readFully(fid);
                        Log.i(TAG, "run: " + fid[0] + " " + fid[1] + " " + fid[2] + " " + fid[3]);
                        fidInt = NetUtil.byteArray2int_spin(fid);

                        filePos = new byte[4];
                        readFully(filePos);
                        Log.i(TAG, "run: " + filePos[0] + " " + filePos[1] + " " + filePos[2] + " " + filePos[3]);
                        filePosInt = NetUtil.byteArray2int_spin(filePos);
                    }

                    // The total length includes the 8 bytes of fid and filePos. For example, 8200
                    // leaves 8192 payload bytes, and 8 (a header-only frame) none.
                    if (len >= 8) {
                        len = len - 8;
                    }
                    Log.i(TAG, "run: fid = " + fidInt + " filePos=" + filePosInt);

                    // The payload is written at filePos; position 0 starts the file anew.
                    if (len > 0) {
                        Log.i(TAG, "len..." + len);
                        int datalen = 0;
                        File boardFile = getFileByFid(fidInt);
                        // A frame of a board not in dataList is read and dropped, so the next
                        // header is read in step.
                        if (boardFile == null) {
                            readFully(new byte[len]);
                            continue;
                        }
                        RandomAccessFile outputStream = new RandomAccessFile(boardFile, "rw");
                        try {
                            if (filePosInt == 0) {
                                outputStream.setLength(0);
                            }
                            // Seeking past the end does not grow the file; the write that follows
                            // does.
                            outputStream.seek(filePosInt);

                            byte[] bt;
                            while (datalen < len) {
                                // Reads are capped at 8192 bytes and may return fewer, so datalen
                                // counts the bytes actually written: 20000 bytes take at least
                                // three reads, of 8192, 8192 and 3616.
                                if (len - datalen > 8192) {
                                    bt = new byte[8192];
                                } else {
                                    bt = new byte[len - datalen];
                                }

                                int index = ips.read(bt);
                                if (index == -1) {
                                    throw new EOFException("closed in a frame");
                                }
                                outputStream.write(bt, 0, index);//写入文件
                                datalen = datalen + index;
                            }
                        } finally {
                            // Closed even when a read throws, before the exception reaches the
                            // outer catch.
                            outputStream.close();
                        }

                        // A board counts as downloaded only when the file length equals the size
                        // in dataList. With size 20000 sent as frames of 8192 and 11808 bytes at
                        // positions 0 and 8192, only the second frame reports success.
                        if (boardFile.exists() && boardFile.length() == getFileSizeByFid(fidInt)) {
                            onDownloadSuccess(fidInt);
                        }
                    }
                } catch (IOException e) {
                    // The PC closed the connection, a read timed out or the file failed inside a
                    // frame: the stream is out of step, so stop receiving and tell the listener.
                    Log.i(TAG, "recv closed ..." + e.toString());
                    if (isConnected) {
                        isConnected = false;
                        onDisConnect();
                    }
                } catch (Exception e) {
                    // Other exceptions, including InterruptedException from the sleeps, are logged
                    // and the loop goes on while isConnected holds.
                    Log.i(TAG, "recv eorr  ..." + e.toString());
                }
            }
        }

        /** Reads all of b: a header may arrive in pieces. */
        private void readFully(byte[] b) throws IOException {
            int n = 0;
            while (n < b.length) {
                int r = ips.read(b, n, b.length - n);
                if (r == -1) {
                    throw new EOFException("closed in a header");
                }
                n += r;
            }
        }
    }

    /**
     * Logs the name and last-modified time of each file in the board folder; if the folder cannot
     * be listed, listFiles returns null and the catch handles the failure.
     */
    public static void logDiskCache() {

        try {
            File cacheFolder = new File(mFolderName);
            if (cacheFolder == null || !cacheFolder.exists()) {
                return;
            }

            File[] cache = cacheFolder.listFiles();
            int len = cache.length;

            for (int i = 0; i < len; i++) {
                if (cache[i] != null && cache[i].exists() && cache[i].isFile()) {
                    long time = cache[i].lastModified();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    String result = formatter.format(time);
                    Log.d(TAG, "logDiskCache: name = " + cache[i].getName() + " result = " + result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
