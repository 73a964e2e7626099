/*
 * Shares a file or resource with in-app contacts and groups, and shares articles to third-party
 * platforms through ShareSDK. A getInstance factory fixes the recipient type, then showShareDialog
 * (local file) or showResourceShareDialog (existing resource) asks for confirmation. For a
 * confirmed local file there are three routes: reuse a cached upload with the same MD5, send a
 * compressed picture through sendMessageForImg and uploadImg, or upload the file and register it
 * through UploadCallback and UploadCloudListener. Every route ends in sendShareMsg, which stores
 * messages with greenDAO through ProcessTask and posts EventBus refreshes. mContext must be a
 * BaseActivity. Third-party shares go through ShareDialog, shareThirdApp and download, which share
 * the static imagePath.
 */
package net.cylalix.app.eyu.ui.contact.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mob.MobSDK;
import com.mob.tools.utils.BitmapHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import edu.whty.net.article.models.OperateItem;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.GroupDao;
import net.cylalix.app.eyu.db.HistoryDao;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.im.IMConnectorManager;
import net.cylalix.app.eyu.im.MessageIdHelper;
import net.cylalix.app.eyu.im.common.Constant;
import net.cylalix.app.eyu.im.filter.NetMessageData;
import net.cylalix.app.eyu.im.task.UserMsgTask;
import net.cylalix.app.eyu.im.task.ZhxyMsgTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.CmsUploadFileManager;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.message.ChatActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageFile;
import net.cylalix.app.eyu.utils.ImageUtil;
import net.cylalix.app.eyu.utils.JSONUtils;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {
    /**
     * Recipient selectors stored in type. SHARE_OTHER is never passed in by a factory;
     * sendShareMsg uses it internally for the group half of a SHARE_GROUPS share, where buildToId
     * and buildToName read the groups list.
     */
    public final static int SHARE_CONTACT = 0;//分享到联系人
    public final static int SHARE_GROUP = 1;//分享到群组
    public static final int SHARE_GROUPS = 2;
    public static final int SHARE_OTHER = 3;

    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * These three statics are written only by the background thread in download(). imagePath is
     * then read by shareThirdApp and shareThirdAppInner for WeChat targets, so one download's
     * result stays visible to later calls and to other instances.
     */
    private static Bitmap imageBmp;
    private static String imagePath;
    private static String testImageUrl;
    /**
     * Cache of resources this user has already uploaded, matched by file MD5. showShareDialog
     * replaces it with the list persisted under "<personId>_shareFidList", and UploadCloudListener
     * appends to it and saves it back under the same key.
     */
    public static ArrayList<ResourcesBean> shareFidList = new ArrayList<ResourcesBean>();
    /**
     * Fallback image for a third-party share whose ShareBean has no imgUrl.
     */
    private static String shareImageurl = "http://www.share-app.example/edu_messenger/styles/images/logo.png";
    /**
     * Local path of the file offered in showShareDialog. It is reset to "" on each call, and
     * upLoadFilesinner refuses to upload while it is empty.
     */
    private String imagepath;
    OnShareEndListener onShareEndListener;
    private Context mContext;
    private String imageUri;
    private List<Contact> mJoinList;
    private Contact group;
    private JyUser mUser;
    /**
     * Copied into every outgoing message. Only the group constructors fill it, through getIsOpen;
     * otherwise it keeps its false default.
     */
    private boolean isOpen = false;
    /**
     * When true, a successful share opens ChatActivity for the recipient.
     */
    public boolean isJump = true;
    /**
     * Set only in showShareDialog when the file has an image extension; nothing in this class sets
     * it back to false. It selects the picture-message route and tells saveMsgToDB that the share
     * message is already stored.
     */
    public boolean isSharePic = false;
    /**
     * Gate for the asynchronous upload chain. upLoadFilesinner sets it, and upLoadResFile and
     * upLoadResToNetdisk do nothing while it is false. It is cleared by UploadCloudListener on
     * success, or by UploadCallback when no path is carried.
     */
    boolean mLoading = false;
    int type;
    /**
     * Trimmed leave text captured when the confirm button is pressed. It is kept in a field
     * because UploadCloudListener sends the share only after the upload finishes, long after the
     * dialog is gone.
     */
    private String etMessageContent = "";
    /**
     * Resource described by the type-82 share message. sendShareMessage reads it without a null
     * check, so it must be set first, either by a constructor, showResourceShareDialog, an MD5
     * cache hit or UploadCloudListener.
     */
    ResourcesBean mResourceBean;
    private List<Contact> groups;

    /**
     * Used for third-party sharing through share(). No recipients are set and type keeps its
     * default of 0, which equals SHARE_CONTACT.
     */
    public ShareUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The caller supplies type directly. None of the getInstance factories here call this
     * constructor.
     */
    ShareUtils(Context mContext, String imageUri, List<Contact> mJoinList, List<Contact> groups, JyUser mUser, int type) {
        this.mContext = mContext;
        this.imageUri = imageUri;
        this.mJoinList = mJoinList;
        this.groups = groups;
        this.mUser = mUser;
        this.type = type;
    }

    /**
     * Contacts and groups together. type SHARE_GROUPS makes sendShareMsg send once to the contacts
     * and once to the groups.
     */
    ShareUtils(Context mContext, String imageUri, List<Contact> mJoinList, List<Contact> groups, ResourcesBean resourcesBean, JyUser mUser) {
        this.type = SHARE_GROUPS;
        this.mContext = mContext;
        this.imageUri = imageUri;
        this.mJoinList = mJoinList;
        this.groups = groups;
        this.mUser = mUser;
        mResourceBean = resourcesBean;
    }

    /**
     * Contacts only, with no resource yet. mResourceBean is filled later by the dialog flow.
     */
    ShareUtils(Context mContext, String imageUri, List<Contact> mJoinList, JyUser mUser) {
        this.type = SHARE_CONTACT;
        this.mContext = mContext;
        this.imageUri = imageUri;
        this.mJoinList = mJoinList;
        this.mUser = mUser;
    }

    ShareUtils(Context mContext, String imageUri, List<Contact> mJoinList, JyUser mUser, ResourcesBean resourcesBean) {
        this.type = SHARE_CONTACT;
        this.mContext = mContext;
        this.imageUri = imageUri;
        this.mJoinList = mJoinList;
        this.mUser = mUser;
        mResourceBean = resourcesBean;
    }

    /**
     * group must not be null. The group's isOpen flag is read from the local database on the
     * calling thread.
     */
    ShareUtils(Context mContext, String imageUri, Contact group, JyUser mUser) {
        this.type = SHARE_GROUP;
        this.mContext = mContext;
        this.imageUri = imageUri;
        this.group = group;
        this.mUser = mUser;
        getIsOpen(group.getPersonId());
    }

    ShareUtils(Context mContext, String imageUri, Contact group, JyUser mUser, ResourcesBean resourcesBean) {
        this.type = SHARE_GROUP;
        this.mContext = mContext;
        this.imageUri = imageUri;
        this.group = group;
        this.mUser = mUser;
        mResourceBean = resourcesBean;
        getIsOpen(group.getPersonId());
    }

    /**
     * Both this factory and the group factory below leave mResourceBean null, so they suit
     * showShareDialog, which finds or creates the resource itself.
     */
    public static ShareUtils getInstance(Context mContext, String imageUri, List<Contact> mJoinList, JyUser mUser) {
        return new ShareUtils(mContext, imageUri, mJoinList, mUser);
    }

    public static ShareUtils getInstance(Context mContext, String imageUri, Contact group, JyUser mUser) {
        return new ShareUtils(mContext, imageUri, group, mUser);
    }

    /**
     * Confirms sharing a local file. The view is filled according to the file's extension, and the
     * cached upload list is loaded. On confirm, a file whose MD5 is already cached is shared at
     * once; otherwise a picture is compressed and sent as an image message, and any other file
     * goes through the upload chain that begins at upLoadFiles.
     */
    public void showShareDialog() {
        imagepath = "";
        etMessageContent = "";
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
        View view = View.inflate(mContext, R.layout.resource_share_tips_dialog_view, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView fileName = (TextView) view.findViewById(R.id.fileName);
        TextView fileExt = (TextView) view.findViewById(R.id.des1);
        TextView fileSize = (TextView) view.findViewById(R.id.des2);
        final EditText editText = (EditText) view.findViewById(R.id.et_content);
        RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.photo);
        ImageView img_thumb = (ImageView) view.findViewById(R.id.img_thumb);
        ImageView img_play = (ImageView) view.findViewById(R.id.img_play);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.office_layout);

        title.setText("分享给" + buildShareName());

        // Later steps build a File from the path and hash it, so a content: URI is first turned
        // into a filesystem path through MediaStore.
        if (imageUri.startsWith("content:")) {
            imageUri = getRealPathFromUri(mContext, imageUri);
        }
        imagepath = imageUri;
        // When no path can be found, the method returns without showing any dialog.
        if(!TextUtils.isEmpty(imagepath)) {

            // Loads a thumbnail before the extension is known; the branches below then decide
            // which views stay visible.
            ImageLoader.getInstance().displayImage("file://" + imagepath, img_thumb, EyuApplication.defaultOptions(R.drawable.netdisk_resources_video_unread));

            File file = new File(imagepath);
            String strfileName = file.getName();
            String strfileExt = FileUtil.getExtensionName(strfileName);
            // File.length() returns 0 for a missing file, so the size label then shows a zero size
            // and nothing fails here.
            Long fileLengh = file.length();
            // Extension comparisons are case-sensitive and use lower case, so a name ending in
            // "MP4" falls through to the generic file branch.
            if (strfileExt.equals("mp4") || strfileExt.equals("avi") || strfileExt.equals("rmvb") || strfileExt.equals("rm") || strfileExt.equals("asf") || strfileExt.equals("mpg") || strfileExt.equals("mpeg")
                    || strfileExt.equals("wmv") || strfileExt.equals("mkv") || strfileExt.equals("vob")) {
                relativeLayout.setVisibility(View.GONE);
                img_thumb.setVisibility(View.VISIBLE);
                img_play.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(imagepath)) {
                    ImageLoader.getInstance().displayImage("file://" + imagepath, img_thumb);
                }
            } else if (strfileExt.equals("png") || strfileExt.equals("bmp") || strfileExt.equals("gif") || strfileExt.equals("jpg") || strfileExt.equals("jpeg")
                    || strfileExt.equals("tiff")) {
                relativeLayout.setVisibility(View.GONE);
                img_thumb.setVisibility(View.VISIBLE);
                img_play.setVisibility(View.GONE);
                isSharePic = true;
                ImageLoader.getInstance().displayImage("file://" + imagepath, img_thumb, EyuApplication.defaultOptions(R.drawable.netdisk_resources_video_unread));
            } else {
                relativeLayout.setVisibility(View.VISIBLE);
                fileName.setText(strfileName);
                fileExt.setText(strfileExt);
                // getResourceIcon lowercases its argument, so unlike the checks above, the icon
                // choice ignores case.
                imageView.setImageResource(getResourceIcon(strfileExt));
                fileSize.setText(WorkExtraUtil.formetFileSize(fileLengh));
            }

          // The cache is per user because the key starts with the person id. clear() empties the
          // previous list object before it is replaced, and when nothing is stored the list stays
          // empty, so every confirm then leads to an upload.
          Serializable serializable = EyuApplication.I.readObject(EyuPreference.I().getPersonId() + "_shareFidList");
          shareFidList.clear();
          if (serializable != null) {
              shareFidList = (ArrayList<ResourcesBean>) serializable;
          }
            // report_view acts as cancel and report_exit as confirm. Neither the back key nor an
            // outside tap closes the dialog, because setCancelable(false) is applied after show.
            Button leftBtn = (Button) view.findViewById(R.id.report_view);
            Button right = (Button) view.findViewById(R.id.report_exit);
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBuilder.dismiss();
                }
            });
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before any work starts. From here on, progress is
                    // shown through BaseActivity.showDialog and closed by the send or failure
                    // paths.
                    dialogBuilder.dismiss();
                    etMessageContent = editText.getText().toString().trim();


                    // Reuse check. The file's MD5 is compared with each cached entry, and the
                    // first match becomes mResourceBean and is shared with no upload. For example,
                    // a PDF already shared once finds its entry the second time and goes straight
                    // to sendShareMsg.
                    int ShareFileSize = shareFidList.size();
                    if (shareFidList.size() > 0) {

                        File file = new File(imagepath);
                        String fileMd5 = FileUtil.getFileMD5(file);
                        for (int i = 0; i < ShareFileSize; i++) {
                            if (shareFidList.get(i).getFileMd5().equals(fileMd5)) {
                                mResourceBean = shareFidList.get(i);
                                sendShareMsg(etMessageContent);
                                return;
                            }
                        }
                    }

                    // Pictures are not uploaded as resources. The dialog's file is compressed,
                    // written again as a new JPEG, and sent as an image message that carries the
                    // local path.
                    if (isSharePic) {
                        // The compressed copy is written again as a JPEG under the app image
                        // folder, with a timestamp name, so each share gets a new file.
                        String tempSinglePath = CompressImage.compressedImagePath(imagepath);
                        ImageFile imgFile = new ImageFile(tempSinglePath);
                        Bitmap bmp = imgFile.getBitmapSample(-1, 1024 * 1024);
                        tempSinglePath = LocalFileControl.getInstance(mContext).getIMGPath() + File.separator
                                + System.currentTimeMillis() + ".jpg";
                        imgFile.writeBitmapToFile(bmp, tempSinglePath, Bitmap.CompressFormat.JPEG, 50 * 1024);
                        sendMessageForImg(tempSinglePath,etMessageContent);
                        // The decoded bitmap is recycled only after the JPEG copy is written;
                        // sendMessageForImg receives just the path.
                        if (null != bmp && !bmp.isRecycled()) {
                            bmp.recycle();
                        }

                    } else {
                        upLoadFiles();
                    }
                }
            });
            dialogBuilder.setCustomView(view);
            dialogBuilder.withTitle(null).withMessage(null);
            dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
            dialogBuilder.setCancelable(false);
        }

    }

    /**
     * Looks up the MediaStore DATA column for the URI and returns the value from the first row.
     * The cursor is closed in the finally block even when the lookup throws.
     */
    public static String getRealPathFromUri(Context context, String contentUri) {
        Uri uri = Uri.parse(contentUri);
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @param resourcesBean 发新的资源分享
     */
    public void showResourceShareDialog(ResourcesBean resourcesBean) {
        // The resource already exists on the server, so confirming sends the share message
        // directly and nothing is uploaded. The dialog shows a resource whose format is "0" with
        // the link icon and its title only. Other resources are shown as video, picture or file
        // according to their extension.
        mResourceBean = resourcesBean;
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
        View view = View.inflate(mContext, R.layout.resource_share_tips_dialog_view, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView fileName = (TextView) view.findViewById(R.id.fileName);
        TextView fileExt = (TextView) view.findViewById(R.id.des1);
        TextView fileSize = (TextView) view.findViewById(R.id.des2);
        final EditText editText = (EditText) view.findViewById(R.id.et_content);
        RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.photo);
        ImageView img_thumb = (ImageView) view.findViewById(R.id.img_thumb);
        ImageView img_play = (ImageView) view.findViewById(R.id.img_play);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.office_layout);

        title.setText("分享给" + buildShareName());
        if (resourcesBean != null) {
            String file_ext = resourcesBean.getFileExt();
            String format = resourcesBean.getFormat();
            if (!TextUtils.isEmpty(format) && format.equals("0")) {
                relativeLayout.setVisibility(View.VISIBLE);
                fileName.setText(resourcesBean.getTitle());
                fileExt.setVisibility(View.GONE);
                fileSize.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.icon_work_extra_link);
            } else {
                // Videos use the ImageLoader thumbnail URL. Pictures use Glide with the image
                // thumbnail URL, or with the download URL when there is no thumbnail. Glide caches
                // the image on disk.
                if (file_ext.equals("mp4") || file_ext.equals("avi") || file_ext.equals("rmvb") || file_ext.equals("rm") || file_ext.equals("asf") || file_ext.equals("mpg") || file_ext.equals("mpeg")
                        || file_ext.equals("wmv") || file_ext.equals("mkv") || file_ext.equals("vob")) {
                    relativeLayout.setVisibility(View.GONE);
                    img_thumb.setVisibility(View.VISIBLE);
                    img_play.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(resourcesBean.getThumbnailUrl())) {
                        ImageLoader.getInstance().displayImage(resourcesBean.getThumbnailUrl(), img_thumb);
                    }
                } else if (file_ext.equals("png") || file_ext.equals("bmp") || file_ext.equals("gif") || file_ext.equals("jpg") || file_ext.equals("jpeg")
                        || file_ext.equals("tiff")) {
                    relativeLayout.setVisibility(View.GONE);
                    img_thumb.setVisibility(View.VISIBLE);
                    img_play.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(resourcesBean.getImageThumbnailUrl())) {
                        Glide.with(mContext)
                                .load(resourcesBean.getImageThumbnailUrl())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(img_thumb);

                    } else {
                        Glide.with(mContext)
                                .load(resourcesBean.getDownUrl())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(img_thumb);
                    }
                } else {
                    relativeLayout.setVisibility(View.VISIBLE);
                    fileName.setText(resourcesBean.getTitle());
                    fileExt.setText(resourcesBean.getFileExt());
                    imageView.setImageDrawable(mContext.getResources().getDrawable(resourcesBean.getResourceIcon()));
                    // The size label is left unset when the length is not positive.
                    if (resourcesBean.getFileLength() > 0) {
                        fileSize.setText(WorkExtraUtil.formetFileSize(resourcesBean.getFileLength()));
                    }
                }
            }
        }
        Button leftBtn = (Button) view.findViewById(R.id.report_view);
        Button right = (Button) view.findViewById(R.id.report_exit);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                // The trimmed text is passed straight in; etMessageContent is not used on this
                // route.
                sendShareMsg(editText.getText().toString().trim());
            }
        });
        dialogBuilder.setCustomView(view);
        dialogBuilder.withTitle(null).withMessage(null);
        dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
        dialogBuilder.setCancelable(false);
    }

    /**
     * Maps a file extension to a drawable id, ignoring case; for example "DOCX" gives the doc
     * icon. Every branch assigns a drawable, so the initial -1 is never returned. fileExt must be
     * non-null, since it is lowercased first.
     */
    public int getResourceIcon(String fileExt) {
        int result = -1;
        String file_ext = fileExt.toLowerCase();
        if (file_ext.equals("doc") || file_ext.equals("docx")) {
            result = R.drawable.icon_work_extra_doc;
        } else if (file_ext.equals("ppt") || file_ext.equals("pptx")) {
            result = R.drawable.icon_work_extra_ppt;
        } else if (file_ext.equals("xls") || file_ext.equals("xlsx")) {
            result = R.drawable.icon_work_extra_xls;
        } else if (file_ext.equals("mp3")) {
            result = R.drawable.icon_work_extra_audio;
        } else if (file_ext.equals("mp4") || file_ext.equals("avi")) {
            result = R.drawable.icon_work_extra_video;
        } else if (file_ext.equals("pdf")) {
            result = R.drawable.icon_work_extra_pdf;
        } else if (file_ext.equals("png") || file_ext.equals("bmp") || file_ext.equals("gif") || file_ext.equals("jpg") || file_ext.equals("jpeg")) {
            result = R.drawable.icon_work_extra_image;
        } else if (file_ext.equals("txt")) {
            result = R.drawable.icon_work_extra_txt;
        } else if (file_ext.equals("html")) {
            result = R.drawable.icon_work_extra_html;

        } else if (file_ext.equals("tir")) {
            result = R.drawable.icon_work_extra_courseware;
        } else {
            result = R.drawable.icon_work_extra_other;
        }
        return result;
    }

    /**
     * Dialog title text, with names joined by "、". SHARE_GROUP needs group. The other
     * multi-target types list the groups first, then the contacts.
     */
    private String buildShareName() {
        String name = "";
        if (type == SHARE_CONTACT) {
            StringBuffer sb = new StringBuffer();
            if (mJoinList != null && mJoinList.size() > 0) {
                for (int i = 0; i < mJoinList.size(); i++) {
                    sb.append(mJoinList.get(i).getName());
                    if (i != mJoinList.size() - 1) {
                        sb.append("、");
                    }
                }
                Log.d("T9", " sb name= " + sb.toString());
                name = sb.toString();
            }
        } else if (type == SHARE_GROUP) {
            name = group.getName();
        } else {
            StringBuffer sb = new StringBuffer();
            if (groups != null && groups.size() > 0) {
                for (int i = 0; i < groups.size(); i++) {
                    sb.append(groups.get(i).getName());
                    if (i != groups.size() - 1) {
                        sb.append("、");
                    }
                }
            }
            if (mJoinList != null && mJoinList.size() > 0) {
                for (int i = 0; i < mJoinList.size(); i++) {
                    sb.append(mJoinList.get(i).getName());
                    if (i != mJoinList.size() - 1) {
                        sb.append("、");
                    }
                }
            }
            name = sb.toString();
        }
        return name;
    }

    /**
     * Checks the network before uploading. networkType 0 opens a dialog warning that the upload
     * will use non-Wi-Fi data: the left button continues and the right one cancels and closes the
     * progress dialog. Type 1 uploads at once, and any other value shows the offline toast.
     */
    private void upLoadFiles() {
        if (NetWorkUtil.networkType(mContext) == 0) {
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
            dialogBuilder.withTitle("您正在使用非wifi网络，上传文件会产生流量费用，是否继续上传？").withMessage(null).withDividerColor(null)
                    .withButtonLeftText("继续上传").withButtonRightText("取消上传")
                    .setButtonLeftClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            upLoadFilesinner();
                            dialogBuilder.dismiss();
                        }
                    }).setButtonRightClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBuilder.dismiss();
                    ((BaseActivity) mContext).dismissdialog();
                }
            }).show();
        } else if (1 == NetWorkUtil.networkType(mContext)) {
            upLoadFilesinner();
        } else {
            Toast.makeText(mContext, R.string.network_offline, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets mLoading before the upload starts. The callbacks check this flag, and without it
     * upLoadResFile would only show and then dismiss the progress dialog.
     */
    private void upLoadFilesinner() {
        if (imagepath.equals("")) {
            ToastUtil.showLongToast(mContext, "请选择需要上传的文件！");
        } else {
            mLoading = true;
            upLoadResFile(imagepath);
        }
    }

    /**
     * Shows the progress dialog and starts the upload of currentPath. Text, PDF and Office files
     * go to CmsUploadFileManager. Other files do too, unless the user's net-disk flag is set, in
     * which case UploadFileManager handles them. Both report to UploadCallback, which carries the
     * path on to the next step.
     */
    private void upLoadResFile(String currentPath) {
        ((BaseActivity) mContext).showDialog();
        if (mLoading) {
            if (TextUtils.isEmpty(currentPath)) {
                ((BaseActivity) mContext).dismissdialog();
                ToastUtil.showLongToast(mContext, "资源失败！");
                mLoading = false;
                return;
            }

            File file = new File(currentPath);
            // endsWith is case-sensitive, so for example "A.PDF" is routed by the user flag below
            // rather than by this check.
            if (currentPath.endsWith(".txt") || currentPath.endsWith(".pdf") || currentPath.endsWith(".doc") || currentPath.endsWith(".docx") || currentPath.endsWith(".xls") || currentPath.endsWith(".xlsx") || currentPath.endsWith(".ppt") || currentPath.endsWith(".pptx")) {
              CmsUploadFileManager   cmsmanager = new CmsUploadFileManager(file,mUser.getPersonid(), new UploadCallback(currentPath));
                cmsmanager.upload2CMS();
                return;
            }
            if(!mUser.isNetDiskUseBaiduCloud()){
                CmsUploadFileManager   cmsmanager = new CmsUploadFileManager(file,mUser.getPersonid(), new UploadCallback(currentPath));
                cmsmanager.upload2CMS();
            } else {
                UploadFileManager manager = new UploadFileManager();
                manager.uploadNetdiskBaiduCloud(file, mUser.getPersonid(), new UploadCallback(currentPath));
            }
        } else {
            ((BaseActivity) mContext).dismissdialog();
        }
    }
    /**
     * Carries the local path from the upload request to the net-disk registration step, because
     * the upload response only holds server data.
     */
    class UploadCallback extends RequestCallBack<String> {

        private String currentImgPath;

        public UploadCallback(String currentImgPath) {
            this.currentImgPath = currentImgPath;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // A non-empty path continues to upLoadResToNetdisk with the raw response body. An
            // empty path just clears mLoading.
            String nextPath = currentImgPath;

                if (TextUtils.isEmpty(nextPath)) {
                    mLoading = false;
                } else {
                    upLoadResToNetdisk(nextPath, responseInfo.result);
                }


        }

        @Override
        public void onFailure(HttpException error, String msg) {
            ((BaseActivity) mContext).dismissdialog();
            ToastUtil.showLongToast(mContext, "资源添加失败");
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            if (isUploading) {
                // The percentage is computed in integer arithmetic and then widened; for example
                // 512 of 2048 bytes gives 25.0. It is only logged.
                float progress = ((current * 100) / total);
                Log.d("ShareUtils", " progress =" + progress);
            }
        }
    }

    /**
     * Registers the uploaded file in the user's net disk. It reads resourceUrl and md5 from the
     * upload response, posts userId, userName, title, fid, resForm and resSource to
     * NETDISK_CREATEDISK_RESOURCES, and hands the result to UploadCloudListener together with the
     * path, fid and md5.
     */
    private void upLoadResToNetdisk(String currentPath, final String result) {
        if (mLoading) {
            String resourceId = null;
            String md5 = null;
            File file = new File(currentPath);
            try {
                JSONObject jsonObject = new JSONObject(result);
                resourceId = jsonObject.getString("resourceUrl");
                md5 = jsonObject.getString("md5");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A missing field or a local file that no longer exists ends the share with the
            // failure toast; no request is sent.
            if (resourceId == null || md5 == null || !file.exists()) {
                onResUploadFailed();
                return;
            }
            String res = "外部导入";
            JSONObject params = new JSONObject();
            try {
                params.put("userId", mUser.getPersonid());
                params.put("userName", mUser.getName());
                params.put("title", file.getName());
                // fid is sent as a number. A non-numeric resourceUrl throws NumberFormatException,
                // which the catch below absorbs, so the request then goes out without fid or the
                // fields after it.
                params.put("fid", Long.valueOf(resourceId));
                params.put("resForm", "1");
                params.put("resSource", res);
            } catch (Exception e) {
                e.printStackTrace();
            }

            BaseWebLoadManager manager = new BaseWebLoadManager();
            manager.setOnWebLoadListener(new UploadCloudListener(currentPath, resourceId, md5));
            manager.startJsonLoad(HttpActions.NETDISK_CREATEDISK_RESOURCES, params);

        }
    }

    /**
     * Keeps the local path, fid and md5 from the upload so that OnEnd can build the ResourcesBean
     * for the share message.
     */
    class UploadCloudListener implements AbstractWebLoadManager.OnWebLoadListener<String> {


        private String currentFilePath;
        private String fid;
        private String md5;

        public UploadCloudListener(String currentPath, String fid, String md5) {
            currentFilePath = currentPath;
            this.fid = fid;
            this.md5 = md5;
        }

        @Override
        public void OnStart() {

        }

        @Override
        public void OnError(String error) {
            Log.e("ShareUtils", "OnError, msg =" + error);
            onResUploadFailed();
        }

        /**
         * Only a "result" of "000000" counts as success; any other code, a null result or
         * unparseable JSON calls onResUploadFailed. On success the file is copied into the
         * resources folder under its contentId; for example contentId "123" and "/a/b.pdf" give
         * "<resources dir>/123.pdf". The cached bean is then built, saved and shared.
         */
        @Override
        public void OnEnd(String result) {

            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("result").equals("000000")) {
                        // Clearing mLoading ends the chain. The progress dialog is shown again and
                        // stays up until sendShareMessage dismisses it.
                        mLoading = false;
                        ((BaseActivity) mContext).showDialog();
                        String contentid = jsonObject.optJSONObject("data").optString("contentId");
                        final File file = new File(currentFilePath);
                        // When contentId is empty the local copy is skipped, but the bean is still
                        // built and shared with an empty resId.
                        if (!contentid.equals("")) {  //导入成功之后的item

                            String newfilepath = FileUtil.getResourcesFilePath() + File.separator + contentid + "." + FileUtil.getExtensionName(currentFilePath);

                            File newfile = new File(newfilepath);
                            FileUtil.copyfile(file, newfile, false);
                        }
                        //外部导入分享资源
                        mResourceBean = new ResourcesBean();
                        mResourceBean.setTitle(file.getName());
                        mResourceBean.setFileLength(file.length());
                        mResourceBean.setResId(contentid);
                        mResourceBean.setFileExt(FileUtil.getExtensionName(currentFilePath));
                        mResourceBean.setFid(fid);
                        mResourceBean.setFileMd5(md5);
                        mResourceBean.setDownUrl(jsonObject.optJSONObject("data").optString("downUrl"));
                        // kept, so that sharing the same file again needs no upload
                        shareFidList.add(mResourceBean);
                        EyuApplication.I.saveObject(shareFidList, EyuPreference.I().getPersonId() + "_shareFidList");
                        // Uses the leave text stored by the confirm button, because the dialog is
                        // gone by the time the upload finishes.
                        sendShareMsg(etMessageContent);

                    } else {
                        onResUploadFailed();
                    }
                } catch (JSONException e) {
                    onResUploadFailed();
                }
            } else {
                onResUploadFailed();
            }
        }
    }

    /**
     * Closes the progress dialog and shows the failure toast. mResourceBean and the cache are left
     * unchanged.
     */
    private void onResUploadFailed() {
        ((BaseActivity) mContext).dismissdialog();
        ToastUtil.showLongToast(mContext, "添加资源失败、分享失败。");

    }

    public static ShareUtils getInstance(Context mContext, String imageUri, List<Contact> mJoinList, JyUser mUser, ResourcesBean resourcesBean) {
        return new ShareUtils(mContext, imageUri, mJoinList, mUser, resourcesBean);
    }

    public static ShareUtils getInstance(Context mContext, String imageUri, Contact group, JyUser mUser, ResourcesBean resourcesBean) {
        return new ShareUtils(mContext, imageUri, group, mUser, resourcesBean);
    }

    public static ShareUtils getInstance(Context mContext, List<Contact> mJoinList, List<Contact> groups, ResourcesBean resourcesBean, JyUser mUser) {
        return new ShareUtils(mContext, "", mJoinList, groups, resourcesBean, mUser);
    }

    /**
     * SHARE_CONTACT and SHARE_GROUP send one share. Any other type sends two: one to the contacts,
     * as SHARE_CONTACT, and one to the groups, as SHARE_OTHER. Each of these calls runs the full
     * success handling in sendShareMessage.
     */
    public void sendShareMsg(String leaveMessage) {
        if (type == SHARE_CONTACT || type == SHARE_GROUP) {
            sendShareMessage(leaveMessage,type);
        } else {
            sendShareMessage(leaveMessage,SHARE_CONTACT);
            sendShareMessage(leaveMessage,SHARE_OTHER);
        }
    }

    /**
     * With no leave text, only the share message is saved. Otherwise a plain text message (type 0)
     * carrying the leave text is sent over IM at once and saved together with the share message.
     * type picks its recipients, as in sendShareMessage.
     */
    public void sendCommonMsg(Message message, String leaveMessage, int type) {
        if(TextUtils.isEmpty(leaveMessage)){
            saveMsgToDB(82, message,null,type);
        }else {
            Message leave_message = new Message();
            // The same id is written into the message and given to UserMsgTask as the client
            // message id.
            long leave_message_id = MessageIdHelper.getMe().getLongId();
            leave_message.setMsgId(String.valueOf(leave_message_id));
            leave_message.setType(0);
            // The plain-text message joins contact ids with ",", while the file message uses "|"
            // (see buildToId).
            leave_message.setToId(buildToId(false,type));
            leave_message.setToName(buildToName(type));
            leave_message.setIsOpen(isOpen);
            leave_message.setFromId(EyuPreference.I().getPersonId());
            leave_message.setFromName(EyuPreference.I().getRealName());
            leave_message.setUserType(EyuPreference.I().getUserType());
            leave_message.setContent(leaveMessage);
            leave_message.setFromOrTo(Constant.MsgWay.SEND);
            // Both times subtract the stored "Relative_time" offset, which is 0 when absent. For
            // example, a clock of 1,000,000 and an offset of 2,000 store 998,000.
            long relativeTime = EyuPreference.I().getLong("Relative_time", 0L);
            leave_message.setCreateTime(System.currentTimeMillis() - relativeTime);
            leave_message.setTopTime(System.currentTimeMillis() -relativeTime);
            leave_message.setState(0);
            // A message sent to oneself is stamped as read immediately; any other starts with
            // readTime 0.
            if (leave_message.getToId().equals(leave_message.getFromId())) {
                leave_message.setReadTime(System.currentTimeMillis());
            } else {
                leave_message.setReadTime(0L);
            }
            leave_message.setLatitude((double) 0);
            leave_message.setLongitude((double) 0);
            leave_message.setMetaData((long) 0);
            // isGroup is 0 only for SHARE_CONTACT. SHARE_GROUP, SHARE_GROUPS and SHARE_OTHER are
            // all stored as group messages.
            if(type == SHARE_CONTACT){
                leave_message.setIsGroup(0);
            } else {
                leave_message.setIsGroup(1);
            }
            UserMsgTask msgTask = new UserMsgTask(mContext,leave_message, leave_message_id);
            NetMessageData msgbody=msgTask.packageMsg();
            IMConnectorManager.getInstance().send(msgbody);
            saveMsgToDB(82, message,leave_message,type);
        }
    }
    /**
     * Sends the file-share message. JSON from mResourceBean becomes a type-82 message, which
     * ZhxyMsgTask posts. Any leave text goes through sendCommonMsg. The method then notifies the
     * listener, shows a toast, closes the progress dialog, opens the chat when isJump is set, and
     * finishes the selection activities. An empty recipient id skips all of this, including the UI
     * steps.
     */
    public void sendShareMessage(String leaveMessage,int type) {
        // File recipients are joined with "|"; for example contacts p1 and p2 give "p1|p2". A null
        // or empty list gives "" and the method returns silently.
        String toId = buildToId(true,type);
        if (!TextUtils.isEmpty(toId)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("fileName", mResourceBean.getTitle());
                jsonObject.put("fileSize", mResourceBean.getFileLength());
                jsonObject.put("fileViewUrl", mResourceBean.getHtml4Path());
                jsonObject.put("fileDownUrl", mResourceBean.getDownUrl());
                jsonObject.put("fileType", mResourceBean.getFileExt());
                jsonObject.put("reSourceId", mResourceBean.getResId());
                jsonObject.put("fileFid", mResourceBean.getFid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String msg = jsonObject.toString();
            final Message message=new Message();
            long cmsgId = MessageIdHelper.getMe().getLongId();
            message.setMsgId(String.valueOf(cmsgId));
            message.setType(82);
            message.setToId(toId);
            message.setToName(buildToName(type));
            Log.d("T9"," toid = " + toId);
            message.setFromId(EyuPreference.I().getPersonId());
            message.setFromName(EyuPreference.I().getRealName());
            message.setUserType(EyuPreference.I().getUserType());
            message.setIsOpen(isOpen);
            message.setContent(msg);
            message.setFromOrTo(Constant.MsgWay.SEND);
            long relative_time = EyuPreference.I().getLong("Relative_time", 0L);
            message.setTopTime(System.currentTimeMillis() - relative_time);
            message.setCreateTime(System.currentTimeMillis() - relative_time);
            message.setState(0);
            if (toId.equals(message.getFromId())) {
                message.setReadTime(System.currentTimeMillis());
            } else {
                message.setReadTime(0L);
            }
            message.setLatitude((double) 0);
            message.setLongitude((double) 0);
            message.setMetaData((long) 0);
            // Only SHARE_CONTACT is stored as a one-to-one message; SHARE_GROUP and SHARE_OTHER
            // are stored as group messages.
            if(type == SHARE_CONTACT){
                message.setIsGroup(0);
            } else {
                message.setIsGroup(1);
            }
            //后台发送
            ZhxyMsgTask userMsgTask = new ZhxyMsgTask(mContext,message, cmsgId);
            userMsgTask.postMsg();
            sendCommonMsg(message,leaveMessage,type);
            if (onShareEndListener != null) {
                onShareEndListener.onShareEnd();
            }
            Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            ((BaseActivity) mContext).dismissdialog();
            Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra("chatId", message.getToId());
            intent.putExtra("chatName", message.getToName());

            // The chat screen is told it is a group only for SHARE_GROUP; every other type opens
            // it with isGroup 0.
            if(type==SHARE_GROUP){
                intent.putExtra("isGroup",1);
            }else{
                intent.putExtra("isGroup",0);
            }
            if (isJump) {
                mContext.startActivity(intent);
            }

            // When selection screens were registered in SelectManager, every one still running is
            // finished and the list is cleared. Otherwise the current BaseActivity is finished.
            if (SelectManager.activities.size() > 0) {
                for (Activity ac : SelectManager.activities) {
                    if (!ac.isFinishing()) {
                        ac.finish();
                    }
                }
                SelectManager.clear();
            } else {
                if (!((BaseActivity) mContext).isFinishing()) {
                    ((BaseActivity) mContext).finish();
                }
            }
        }
    }
    /**
     * Queues the messages for storage by ProcessTask. On the picture route the image message was
     * already inserted by sendMessageForImg's task, so only the leave text, if any, is added here.
     * Elsewhere the share message and the optional leave text are both stored. ProcessTask uses
     * the first element, which follows HashSet iteration order, for the history row.
     */
    private void saveMsgToDB(int sendType,Message costomMessage,Message leaveMessage,int type) {

        if(isSharePic){
            if(leaveMessage!=null){
                HashSet<Message> messages = new HashSet<Message>();
                messages.add(leaveMessage);
                ProcessTask task = new ProcessTask();
                task.execute(new ArrayList(messages));
            }
        }else{
            HashSet<Message> messages = new HashSet<Message>();
            messages.add(costomMessage);
            if(leaveMessage!=null){
                messages.add(leaveMessage);
            }
            ProcessTask task = new ProcessTask();
            task.execute(new ArrayList(messages));
        }
    }
    /**
     * Builds the recipient id string. SHARE_CONTACT and SHARE_GROUPS join the contact ids,
     * SHARE_GROUP uses the group's id, and any other type joins the group ids. isFile picks "|"
     * over "," as the separator; for example p1 and p2 give "p1|p2" or "p1,p2". A missing or empty
     * list gives "".
     */
    private String buildToId(boolean isFile, int type) {
        String toId = "";
        if(type ==SHARE_CONTACT ||type==SHARE_GROUPS){
            if(mJoinList!=null&&mJoinList.size()>0){
                StringBuffer sb = new StringBuffer();
                for(int i=0;i<mJoinList.size();i++){
                    sb.append(mJoinList.get(i).getPersonId());
                    if(i!=mJoinList.size()-1){
                        if (isFile) {
                            sb.append("|");
                        } else {
                            sb.append(",");
                        }
                    }
                }
                Log.d("T9"," sb pid = " + sb.toString());
                toId= sb.toString();
            }
        }else if(type==SHARE_GROUP){
            toId=group.getPersonId();
        } else {
            if (groups != null && groups.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < groups.size(); i++) {
                    sb.append(groups.get(i).getPersonId());
                    if (i != groups.size() - 1) {
                        if (isFile) {
                            sb.append("|");
                        } else {
                            sb.append(",");
                        }
                    }
                }
                Log.d("T9", " sb pid = " + sb.toString());
                toId = sb.toString();
            }
        }
        return toId;
    }
    /**
     * Same recipient mapping as buildToId, but it joins display names, always with ",".
     * SHARE_GROUP needs group to be non-null.
     */
    public String buildToName(int type) {
        String toname = "";
        if (type == SHARE_GROUP) {
            toname = group.getName();
        } else if (type == SHARE_CONTACT || type == SHARE_GROUPS) {
            StringBuffer sb = new StringBuffer();
            if (mJoinList != null && mJoinList.size() > 0) {
                for (int i = 0; i < mJoinList.size(); i++) {
                    sb.append(mJoinList.get(i).getName());
                    if (i != mJoinList.size() - 1) {
                        sb.append(",");
                    }
                }
            }
            toname = sb.toString();
        } else {
            StringBuffer sb = new StringBuffer();
            if (groups != null && groups.size() > 0) {
                for (int i = 0; i < groups.size(); i++) {
                    sb.append(groups.get(i).getName());
                    if (i != groups.size() - 1) {
                        sb.append(",");
                    }
                }
            }
            toname = sb.toString();
        }
        return toname;
    }
    public void setOnShareEndListener(OnShareEndListener onShareEndListener) {
        this.onShareEndListener = onShareEndListener;
    }
    /**
     * Sends a picture. A type-2 message is built with the local file path as its content and
     * imgSendSuccess 0. A background task stores it in the message and history tables and sends
     * the leave text. onPostExecute then runs the same success UI as sendShareMessage and starts
     * the upload, whose callback replaces the content with the remote URL. The message is returned
     * as it was at queue time.
     */
    private Message sendMessageForImg(String content,final String leavemeassge) {
        final Message message = new Message();
        long cmsgId = MessageIdHelper.getMe().getLongId();
        message.setMsgId(String.valueOf(cmsgId));
        message.setType(2);
        message.setToId(buildToId(false,type));
        message.setToName(buildToName(type));
        message.setIsOpen(isOpen);
        message.setFromId(EyuPreference.I().getPersonId());
        message.setFromName(EyuPreference.I().getRealName());
        message.setUserType(EyuPreference.I().getUserType());
        if(type == SHARE_CONTACT){
            message.setIsGroup(0);
        } else {
            message.setIsGroup(1);
        }
        message.setContent(content);
        message.setOldContent(content);
        message.setFromOrTo(Constant.MsgWay.SEND);
        long relative_time = EyuPreference.I().getLong("Relative_time", 0L);
        message.setCreateTime(System.currentTimeMillis() - relative_time);
        message.setTopTime(System.currentTimeMillis() - relative_time);
        message.setState(0);
        if (message.getToId().equals(message.getFromId())) {
            message.setReadTime(System.currentTimeMillis());
        } else {
            message.setReadTime(0L);
        }
        message.setLatitude((double) 0);
        message.setLongitude((double) 0);
        message.setImgSendSuccess(0);

        AsyncTask<Message, Integer, Boolean> saveMessageTask = new AsyncTask<Message, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Message... params) {
                if (params == null || params.length == 0) {
                    return false;
                }

                // The message and history rows are inserted from clones of params[0], which is the
                // same object that onPostExecute and uploadImg later read.
                Message msg = params[0].clone();
                DaoSession daoSession = EyuApplication.I.getDaoSession();
                MessageDao messageDao = daoSession.getMessageDao();

                messageDao.insertInTx(msg);

                HistoryDao historyDao = daoSession.getHistoryDao();
                QueryBuilder<Message> qb = historyDao.queryBuilder();

                Message history = params[0].clone();

                qb.where(HistoryDao.Properties.ToId.eq(msg.getToId()));
                List<Message> hList = qb.list();
                // The history table keeps one row per recipient id. An existing row's id is copied
                // onto the new row so that insertOrReplace overwrites it; a new recipient gets a
                // fresh insert.
                if (hList == null || hList.size() == 0) {
                    historyDao.insertInTx(history);
                } else {
                    if (hList != null && hList.size() > 0) {
                        Message m = hList.get(0);
                        history.setId(m.getId());
                        historyDao.insertOrReplaceInTx(history);
                    }
                }

                // Tells EventBus subscribers that the history table changed, so conversation lists
                // can reload.
                Bundle hisBundle = new Bundle();
                hisBundle.putString("operate", "update");
                hisBundle.putString("table", "history");
                EventBus.getDefault().post(hisBundle);

                // Records an "action_chat" analytics event with type "action_dialog_send_pic".
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "action_dialog_send_pic");
                UmengEvent.addEvent(mContext, "action_chat", map);
                // Runs on the worker thread. With isSharePic true, saveMsgToDB stores only the
                // leave text, because the image message was inserted just above.
                sendCommonMsg(msg,leavemeassge,type);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if(onShareEndListener!=null){
                    onShareEndListener.onShareEnd();
                }
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                ((BaseActivity) mContext).dismissdialog();
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("chatId", message.getToId());
                intent.putExtra("chatName", message.getToName());
                if(type==SHARE_GROUP){
                    intent.putExtra("isGroup",1);
                }else{
                    intent.putExtra("isGroup",0);
                }
                if(isJump){
                    mContext.startActivity(intent);
                }
                if(SelectManager.activities.size()>0){
                    for(Activity ac:SelectManager.activities){
                        if(!ac.isFinishing()){
                            ac.finish();
                        }
                    }
                    SelectManager.clear();
                }else{
                    if(!((BaseActivity)mContext).isFinishing()){
                        ((BaseActivity)mContext).finish();
                    }
                }
                // The upload starts only when doInBackground returned true, which fails only when
                // no message was passed.
                if (result != null && result) {
                    uploadImg(message);
                }
            }
        };
        saveMessageTask.execute(message);

        return message;
    }
    /**
     * At this point the content is still the local file path. The message id string is parsed back
     * to the long id that the callback uses to find the row again.
     */
    private void uploadImg(Message message){
        if(message!=null){
            UploadFileManager manager = new UploadFileManager();
            File file = new File(message.getContent());
            manager.uploadForImg(file, new UploadPicCallback(message,Long.valueOf(message.getMsgId()),message.getContent()));
        }
    }
    private void sendImgProgressMsg(long cmsId, float progress) {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("upload_img_progress", "onLoading");
        mbBundle.putLong("cmsId", cmsId);
        mbBundle.putFloat("progress", progress);
        EventBus.getDefault().post(mbBundle);
    }
    private void sendImgSendStatus(long cmsId, int status) {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("upload_img_progress", "loadend");
        mbBundle.putLong("cmsId", cmsId);
        mbBundle.putInt("status", status);
        EventBus.getDefault().post(mbBundle);
    }
    /**
     * Finishes a picture send. A successful upload sends the message over IM and marks the row as
     * sent; failure marks it as failed. Progress and final status are posted on EventBus under the
     * "upload_img_progress" key, together with the message id.
     */
    class UploadPicCallback extends RequestCallBack<String> {
        private Message message;
        private long cmsId;
        private String content;

        public UploadPicCallback(Message message, long cmsId, String content) {
            this.message = message;
            this.cmsId = cmsId;
            this.content = content;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Only status "200" with a non-empty url counts as success. The content becomes
            // "url,width,height" using the local image size, for example "<url>,800,600", and is
            // sent over IM and saved. Any other response leaves the row at status 0 and posts no
            // status event.
            Log.d("T9", "onSuccess = " + responseInfo.result.toString());
            String json = responseInfo.result.toString();
            JSONObject jsonObject = JSONUtils.stringToJsonObject(json);
            if (jsonObject != null) {
                String status = jsonObject.optString("status");
                if ("200".equals(status)) {
                    String url = jsonObject.optString("url");
                    Log.d("T9", "url = " + url);
                    if (!TextUtils.isEmpty(url)) {
                        ImageSize localSize = ImageUtil.getLocalImgSize(content);
                        StringBuffer sb = new StringBuffer();
                        sb.append(url);
                        sb.append(",");
                        sb.append(localSize.getWidth());
                        sb.append(",");
                        sb.append(localSize.getHeight());
                        message.setContent(sb.toString());
                        UserMsgTask userMsgTask = new UserMsgTask(mContext,message, cmsId);
                        NetMessageData body = userMsgTask.packageMsg();
                        IMConnectorManager.getInstance().send(body);

                        //更新发送状态
                        updateSendImgStatus(1,sb.toString());

                    }
                }
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            if (isUploading) {
                // Progress arrives as a percentage and is posted as a fraction; for example 300 of
                // 1200 bytes gives 25, posted as 0.25. A zero reading is not posted.
                float progress = ((current * 100) / total);
                Log.d("T9", " progress  onLoading = " + progress);
                if (progress > 0) {
                        sendImgProgressMsg(cmsId, progress / 100);
                }
            }
            super.onLoading(total, current, isUploading);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Log.d("T9", " error = " + error.toString() + " msg = " + msg);
            updateSendImgStatus(2,null);
        }
        /**
         * Finds the stored message by its id, sets the send status (1 success, 2 failure) and,
         * when a URL is given, the new content, then writes the row back. The status event is
         * posted even when no row was found.
         */
        public void updateSendImgStatus(int stauts,String url){
            DaoSession daoSession = EyuApplication.I.getDaoSession();
            MessageDao messageDao = daoSession.getMessageDao();
            QueryBuilder<Message> mQb = messageDao.queryBuilder();
            mQb.where(MessageDao.Properties.MsgId.eq(cmsId));
            List<Message> mList = mQb.list();
            if(mList!=null&&mList.size()>0){
                Message m = mList.get(0);
                m.setImgSendSuccess(stauts);
                if(!TextUtils.isEmpty(url)){
                    m.setContent(url);
                }
                messageDao.insertOrReplaceInTx(m);
            }
            sendImgSendStatus(cmsId,stauts);
        }
    }
    /**
     * Stores a batch of messages, replacing any row with the same key. The history row for the
     * first message's recipient is then updated in place if it exists and inserted otherwise, and
     * a history refresh event is posted. An empty or missing batch returns false and stores
     * nothing.
     */
    private class ProcessTask extends AsyncTask<List<Message>, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(List<Message>... params) {
            if (params == null || params.length == 0) {
                return false;
            }

            List<Message> messages = params[0];
            if (messages == null || messages.size() == 0) {
                return false;
            }

            DaoSession daoSession = EyuApplication.I.getDaoSession();
            MessageDao messageDao = daoSession.getMessageDao();
            messageDao.insertOrReplaceInTx(messages);

            HistoryDao historyDao = daoSession.getHistoryDao();
            QueryBuilder<Message> hQb = historyDao.queryBuilder();
            hQb.where(HistoryDao.Properties.ToId.eq(messages.get(0).getToId()));
            List<Message> msgs = hQb.list();
            if (msgs.size() > 0) {
                Message msg = msgs.get(0);
                // Taking over the existing history row's id lets updateInTx overwrite that row
                // instead of adding a second one for the same recipient.
                messages.get(0).setId(msg.getId());
                Log.d("ShareUtils", "messageId---->" + msg.getId());
                historyDao.updateInTx(messages.get(0));
            } else
                historyDao.insertOrReplace(messages.get(0));

            Bundle hisBundle = new Bundle();
            hisBundle.putString("operate", "update");
            hisBundle.putString("table", "history");
            EventBus.getDefault().post(hisBundle);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

        }
    }
    /**
     * Reads the open flag of the first stored Group whose id matches. When there is no match,
     * isOpen keeps its current value. It runs a synchronous database query on the calling thread.
     */
    public void getIsOpen(String groupId) {
        DaoSession daoSession = EyuApplication.I.getDaoSession();
        GroupDao gDao = daoSession.getGroupDao();
        QueryBuilder<Group> gQb = gDao.queryBuilder();
        gQb.where(GroupDao.Properties.GroupId.eq(groupId));
        List<Group> groups = gQb.list();
        if (groups != null && groups.size() > 0) {
            isOpen = groups.get(0).getIsOpen();
        }
    }

    //---------以下是分分享到第三方平台----------

    private static void download(final Context context, final ShareBean shareBean,
                                 final String ShareType) {
        // Passes -1, which matches neither case of the points switch in shareThirdApp, so such a
        // share earns no points.
        download(context, shareBean, ShareType, -1);

    }
    /**
     * Used for WeChat and Moments. A worker thread downloads the share image with ShareSDK's
     * BitmapHelper into the static fields and then calls shareThirdApp from that same thread. On
     * any failure the paths are cleared and the share still goes ahead, without the local image.
     */
    private static void download(final Context context, final ShareBean shareBean,
                                 final String ShareType, final int flag) {
        if (TextUtils.isEmpty(shareBean.imgUrl))
            shareBean.imgUrl = shareImageurl;

        new Thread() {
            @Override
            public void run() {
                try {
                    testImageUrl = BitmapHelper.downloadBitmap(MobSDK.getContext(), shareBean.imgUrl);
                    imageBmp = BitmapHelper.getBitmap(testImageUrl);
                    imagePath = testImageUrl;
                    shareThirdApp(context, shareBean, ShareType, flag);
                } catch (Throwable t) {
                    t.printStackTrace();
                    testImageUrl = null;
                    imagePath = null;
                    shareThirdApp(context, shareBean, ShareType, flag);
                }
            }
        }.start();
    }
    /**
     * Shares with type -1, so no points action runs after success.
     */
    public static void shareThirdApp(final Context context, final ShareBean shareBean, String ShareType) {
        shareThirdApp(context, shareBean, ShareType, -1);
    }
    /**
     * Builds a web-page share for the named ShareSDK platform. QQ gets only text, title and title
     * link. Other platforms also get the URL and imgUrl as the image, and WeChat targets use the
     * downloaded local image when one exists. If the client app is missing, a toast is posted to
     * the main thread, because this method may run on download's worker thread.
     */
    public static void shareThirdApp(final Context context, final ShareBean shareBean, String ShareType, final int type) {
        if (TextUtils.isEmpty(shareBean.imgUrl))
            shareBean.imgUrl = shareImageurl;

        Platform platform = ShareSDK.getPlatform(ShareType);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(shareBean.content);
        shareParams.setTitle(shareBean.title);
        if (!TextUtils.isEmpty(shareBean.articleUrl)) {
            shareParams.setTitleUrl(shareBean.articleUrl); // 标题的超链接
        }

        if (!ShareType.equals(QQ.NAME)) {
            if (!TextUtils.isEmpty(shareBean.articleUrl)) {
                shareParams.setUrl(shareBean.articleUrl);
            }
            shareParams.setImagePath(shareBean.imgUrl);
        }

        // imagePath is set only by download(), so this uses the image from the most recent
        // download, none when it failed.
        if ((ShareType.equals(WechatMoments.NAME) || ShareType.equals(Wechat.NAME)) && !TextUtil.isEmpty(imagePath)) {
            shareParams.setImagePath(imagePath);
        }

        shareParams.setShareType(Platform.SHARE_WEBPAGE);

        if (!platform.isClientValid()) { // 手机上没有安装被分享平台
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(context, "请先安装客户端", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    ToastUtil.showLongToast(context, "发送成功");

                    // Points are only awarded when a stored user is found under "eyu.user". type 1
                    // adds article-share points and type 2 records a spread action for
                    // shareBean.resId; any other type does nothing.
                    JyUser mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
                    if (mUser != null) {
                        switch (type) {
                            case 1:
                                net.cylalix.app.eyu.ui.BaseActivity.addpoint(mUser.getPersonid(), "JF000356", mUser.getLoginPlatformCode(), "文章分享");
                                break;
                            case 2:
                                net.cylalix.app.eyu.ui.BaseActivity.addSpreadPointAction(shareBean.resId, "2", "", "5", mUser.getPersonid(),
                                        shareBean.platformCode);
                                break;
                        }
                    }
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    throwable.printStackTrace();
                    ToastUtil.showLongToast(context, "发送失败");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    ToastUtil.showLongToast(context, "发送取消");
                }
            });
            // 执行图文分享
            platform.share(shareParams);
        }
    }
    /**
     * Same parameter building as shareThirdApp, but the caller chooses the ShareSDK share type.
     * There is no check that the client is installed, and no points are awarded.
     */
    public static void shareThirdAppInner(final Context context, final ShareBean shareBean, String ShareType, final int textType) {
        if (TextUtils.isEmpty(shareBean.imgUrl))
            shareBean.imgUrl = shareImageurl;

        Platform platform = ShareSDK.getPlatform(ShareType);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(shareBean.content);
        shareParams.setTitle(shareBean.title);
        if (!TextUtils.isEmpty(shareBean.articleUrl)) {
            shareParams.setTitleUrl(shareBean.articleUrl); // 标题的超链接
        }
        if (!ShareType.equals(QQ.NAME)) {
            if (!TextUtils.isEmpty(shareBean.articleUrl)) {
                shareParams.setUrl(shareBean.articleUrl);
            }
            shareParams.setImagePath(shareBean.imgUrl);
        }

        if ((ShareType.equals(WechatMoments.NAME) || ShareType.equals(Wechat.NAME)) && !TextUtil.isEmpty(imagePath)) {
            shareParams.setImagePath(imagePath);
        }

        shareParams.setShareType(textType);

        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtil.showLongToast(context, "发送成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtil.showLongToast(context, "发送失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtil.showLongToast(context, "发送取消");
            }
        });
        // 执行图文分享
        platform.share(shareParams);
    }
    /**
     * Grid adapter whose items are string resource ids for the labels. The matching icon comes
     * from mIcons at the same position, so icons must be at least as long as objects.
     */
    static class AppShareGridAdapter extends ArrayAdapter<Integer> {
        private LayoutInflater mLayoutInflater;
        private Integer[] mIcons;

        public AppShareGridAdapter(Context context, Integer[] icons, Integer[] objects) {
            super(context, 0, objects);
            mLayoutInflater = LayoutInflater.from(context);
            this.mIcons = icons;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.app_teach_detail_grid_item, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
            TextView textView = (TextView) convertView.findViewById(R.id.textView1);
            // setText with an int treats the value as a string resource id.
            textView.setText(getItem(position).intValue());
            imageView.setImageResource(mIcons[position]);
            return convertView;
        }
    }
    /**
     * When the given URL is empty, uses the first non-empty "logourl" in the stored user's logo
     * JSON array, prefixed with the user's space URL, and falls back to the default logo. Any
     * exception is swallowed and the value reached so far is returned; for example, with no stored
     * user the empty input comes back unchanged.
     */
    private static String getImageUrl(String mShareImgUrl) {
        try {
            if (TextUtils.isEmpty(mShareImgUrl)) {
                JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
                String userLogo = user.getUserlogolist();
                if (TextUtils.isEmpty(userLogo)) {
                    mShareImgUrl = "http://www.share-app.example/edu_messenger/styles/images/logo.png";
                } else {
                    JSONArray logoArray = new JSONArray(userLogo);
                    if (logoArray != null) {
                        int size = logoArray.length();
                        for (int i = 0; i < size; i++) {
                            String logo = logoArray.optJSONObject(i).optString("logourl");
                            if (!TextUtils.isEmpty(logo)) {
                                mShareImgUrl = user.getSpaceUrl() + logo;
                                break;
                            }
                        }
                        if (TextUtils.isEmpty(mShareImgUrl)) {
                            mShareImgUrl = "http://www.share-app.example/edu_messenger/styles/images/logo.png";
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return mShareImgUrl;
    }

    /**
     * ShareDialog's type stays 0 here, so shareThirdApp awards no points; the overload below
     * passes a type through.
     */
    public void share(List<OperateItem> list, ShareDialogListener listener, ShareBean bean) {
        ShareDialog dialog = new ShareDialog(mContext, list, listener, bean);
        dialog.show();
    }
    public void share(List<OperateItem> list, ShareDialogListener listener, ShareBean bean, int type) {
        ShareDialog dialog = new ShareDialog(mContext, list, listener, bean, type);
        dialog.show();
    }

    /**
     * Called after an in-app share completes, from sendShareMessage and from the picture route's
     * onPostExecute.
     */
    public interface OnShareEndListener {
        void onShareEnd();
    }

    /**
     * Receives the title of the tapped share item.
     */
    public interface ShareDialogListener {
        void click(String s);
    }

    /**
     * Full-width bottom sheet. The first row holds four fixed platform buttons that start a
     * third-party share. An optional second row holds the caller's items, which only dismiss the
     * sheet and report their title to the listener.
     */
    class ShareDialog extends Dialog {
        List<OperateItem> list = new ArrayList<>();
        private Context context;
        private int type;

         public ShareDialog(@NonNull Context context, List<OperateItem> lists, final ShareDialogListener listener, final ShareBean bean) {
            super(context, R.style.dialogActivity);
            this.context = context;
            initList(lists);
            initDialog(listener, bean);
        }

        public ShareDialog(@NonNull Context context, List<OperateItem> lists, final ShareDialogListener listener, final ShareBean bean, int type) {
            super(context, R.style.dialogActivity);
            this.context = context;
            this.type = type;
            initList(lists);
            initDialog(listener, bean);
        }


        /**
         * Copies the caller's items, so later changes to their list do not affect the dialog. A
         * null list leaves the second row empty.
         */
        private void initList(List<OperateItem> lists) {
            list.clear();
            if (lists != null) {
                list.addAll(lists);
            }
        }

        private void initDialog(final ShareDialogListener listener, final ShareBean bean) {
            List<OperateItem> lists = new ArrayList<>();
            lists.add(new OperateItem(context.getString(R.string.qq), R.drawable.share_btn_qq));
            lists.add(new OperateItem(context.getString(R.string.qq_zone), R.drawable.share_btn_qqzone));
            lists.add(new OperateItem(context.getString(R.string.wchat), R.drawable.share_btn_wechat));
            lists.add(new OperateItem(context.getString(R.string.friend_circle), R.drawable.share_btn_circle));
            int width = context.getResources().getDisplayMetrics().widthPixels;
            // The window is made screen-wide and anchored to the bottom before the content view is
            // set.
            WindowManager.LayoutParams p = getWindow().getAttributes();
            p.width = width;
            p.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(p);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
            LinearLayout container1 = (LinearLayout) view.findViewById(R.id.container1);
            LinearLayout container2 = (LinearLayout) view.findViewById(R.id.container2);
            View line = view.findViewById(R.id.line);
            // The field is initialised and never null, so this only hides the second row and its
            // divider when no extra items were given.
            if (list == null || list.isEmpty()) {
                container2.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                container2.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            }
            Button button = (Button) view.findViewById(R.id.cancel);
            setCancelable(true);
            android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            setContentView(view, params);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            container1.removeAllViews();
            for (final OperateItem operateItem : lists) {
                View adapterItem = LayoutInflater.from(context).inflate(R.layout.adapter_share_item, null);
                // Each item takes a quarter of the screen width, so the four built-in buttons fill
                // the first row exactly.
                final LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
                adapterItem.setLayoutParams(params1);
                ImageView imageView = (ImageView) adapterItem.findViewById(R.id.image);
                imageView.setImageResource(operateItem.getResoureId());

                TextView textView = (TextView) adapterItem.findViewById(R.id.text);
                textView.setText(operateItem.getTitle());
                adapterItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        String s = operateItem.getTitle();
                        // Dispatch compares the tapped title with the same string resources used
                        // to build the items. QQ and QZone share directly, while WeChat and
                        // Moments go through download so that a local image can be attached.
                        if (context.getString(R.string.qq).equals(s)) {
                            shareThirdApp(context, bean, QQ.NAME, type);

                        } else if (context.getString(R.string.qq_zone).equals(s)) {
                            shareThirdApp(context, bean, QZone.NAME, type);

                        } else if (context.getString(R.string.wchat).equals(s)) {
                            download(context,bean,Wechat.NAME, type);

                        } else if (context.getString(R.string.friend_circle).equals(s)) {
                            download(context,bean,WechatMoments.NAME, type);
                        } else if (context.getString(R.string.micro_blog).equals(s)) {
                            shareThirdApp(context, bean, SinaWeibo.NAME, type);
                        }

                        // The listener runs as soon as the share has been started, before any
                        // platform result; for WeChat targets the download is still running on its
                        // thread.
                        if (listener != null) {
                            listener.click(s);
                        }
                    }
                });
                container1.addView(adapterItem);
            }

            container2.removeAllViews();
            if (list == null || list.isEmpty()) {

            } else {
                    for (final OperateItem operateItem : list) {
                    View adapterItem = LayoutInflater.from(context).inflate(R.layout.adapter_share_item, null);
                    final LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
                    adapterItem.setLayoutParams(params1);
                    ImageView imageView = (ImageView) adapterItem.findViewById(R.id.image);
                    imageView.setImageResource(operateItem.getResoureId());

                    TextView textView = (TextView) adapterItem.findViewById(R.id.text);
                    textView.setText(operateItem.getTitle());
                    adapterItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Extra items start no share of their own; only the listener decides
                            // what happens.
                            dismiss();
                            String s = operateItem.getTitle();
                            if (listener != null) {
                                listener.click(s);
                            }
                        }
                    });
                    container2.addView(adapterItem);
                }
            }
        }
    }
}
