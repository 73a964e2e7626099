/*
 * Static helpers and constants for resource files: string codes for file formats, int ids for
 * resource categories and sub-categories, an icon picker keyed by file extension, a title
 * decorator that appends the collect icon, and four launchers that open picker screens by implicit
 * intent actions. Every launcher passes a limit of 9 and the user id; the textbook ones add a
 * course chapter id and a caller tag, and the netdisk ones add a parent catalog id.
 */
package net.cylalix.app.eyu.recast.data;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import net.cylalix.app.eyu.R;

/**
 * The category ids (0 to 4) and sub-category ids (0 to 1) overlap, so an int alone does not say
 * which set it belongs to.
 */
public class Resources {
    /**
     * 资源文件类型-图片
     */
    public static final String FORMAT_IMAGE = "FMT02";

    /**
     * 资源文件类型-动画
     */
    public static final String FORMAT_ANIMATION = "FMT05";

    /**
     * 资源文件类型-视频
     */
    public static final String FORMAT_VIDEO = "FMT04";

    /**
     * 资源文件类型-音频
     */
    public static final String FORMAT_AUDIO = "FMT03";

    /**
     * 资源文件类型-word\excel
     */
    public static final String FORMAT_OFFICE = "FMT01";

    /**
     * 资源文件类型-其它
     */
    public static final String FORMAT_OTHER = "FMT06";

    /**
     * 资源文件类型-压缩包
     */
    public static final String FORMAT_ZIP = "FMT07";

    /**
     * 资源分类-网络链接
     */
    public static final String FORMAT_URL = "0";

    /**
     * 资源分类-个人网盘
     **/
    public static final int RESOURCE_TYPR_NETDISK = 0;

    /**
     * 资源分类-我的教材
     **/
    public static final int RESOURCE_TYPR_MY_TEXTBOOK = 1;

    /**
     * 资源分类-共享资源
     **/
    public static final int RESOURCE_TYPR_SHARE = 2;

    /**
     * 资源分类-精品资源
     **/
    public static final int RESOURCE_TYPR_BOUTIQUE = 3;

    /**
     * 资源分类-教育局资源
     **/
    public static final int RESOURCE_TYPR_PROVINCIAL = 4;


    /**
     * 资源分类-子分类-最近观看
     **/
    public static final int SUB_TYPR_RECENT = 0;

    /**
     * 资源分类-子分类-我的资源
     **/
    public static final int SUB_TYPR_MY_RESOURCE = 1;

    /**
     * Appends two spaces and draws collect_tag over the last one, leaving one plain space between
     * title and icon. For example, "Math" becomes "Math  " (length 6) and the span covers 5 to 6.
     * A null title yields "null  ". The image sits on the text baseline.
     */
    public static CharSequence addCollectTag(Context context, String title) {
        ImageSpan is = new ImageSpan(context, R.drawable.collect_tag, ImageSpan.ALIGN_BASELINE);
        String str = title + "  ";
        int strLength = str.length();
        SpannableString ss = new SpannableString(str);
        ss.setSpan(is, strLength - 1, strLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Returns a new spannable over the whole string, with the image span kept.
        return ss.subSequence(0, strLength);
    }

    /**
     * Maps a file extension to a drawable without regard to case; null or unknown extensions keep
     * the "other" icon. For example, "PDF" lowercases to "pdf" and gets the pdf icon, while "jpeg"
     * and the literal "image" both get the image icon.
     */
    public static int getResourceIcon(String type) {
        int resourceIcon = R.drawable.icon_work_extra_other;
        if (type != null) {
            // Only exact whole-string matches count, so a value with a leading dot such as ".doc"
            // falls through to the default.
            String file_ext = type.toLowerCase();
            if (file_ext.equals("doc") || file_ext.equals("docx")) {
                resourceIcon = R.drawable.icon_work_extra_doc;
            } else if (file_ext.equals("ppt") || file_ext.equals("pptx")) {
                resourceIcon = R.drawable.icon_work_extra_ppt;
            } else if (file_ext.equals("xls") || file_ext.equals("xlsx")) {
                resourceIcon = R.drawable.icon_work_extra_xls;
            } else if (file_ext.equals("mp3")) {
                resourceIcon = R.drawable.icon_work_extra_audio;
            } else if (file_ext.equals("mp4") || file_ext.equals("avi")) {
                resourceIcon = R.drawable.icon_work_extra_video;
            } else if (file_ext.equals("pdf")) {
                resourceIcon = R.drawable.icon_work_extra_pdf;
            } else if (file_ext.equals("png") || file_ext.equals("bmp")
                    || file_ext.equals("gif") || file_ext.equals("jpg")
                    || file_ext.equals("jpeg") || file_ext.equals("image")) {
                resourceIcon = R.drawable.icon_work_extra_image;
            } else if (file_ext.equals("txt")) {
                resourceIcon = R.drawable.icon_work_extra_txt;
            } else if (file_ext.equals("html")) {
                resourceIcon = R.drawable.icon_work_extra_html;
            }else if (file_ext.equals("tir")) {
                resourceIcon = R.drawable.icon_work_extra_courseware;
            }else if (file_ext.equals("url")) {
                resourceIcon = R.drawable.icon_work_extra_link;
            }
        }
        return resourceIcon;
    }

    /**
     * @param context        上下文
     * @param UserId         用户id
     * @param courseChapteId 课程id
     * @param icon           标记副标题用户区分
     */
    public static void openCustomGalleryFromTextbookRes(Context context, String UserId, String courseChapteId, String icon) {
        // The target screen is found by this action string, not by class, so it must declare a
        // matching intent filter; if none does, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_JIAXIAOBANG");
        //开放查看的数量
        intent.putExtra("limit", 9);
        //用户id
        intent.putExtra("UserId", UserId);
        //课程id，标记之后上传的资源到哪个地方了
        intent.putExtra("courseChapterId", courseChapteId);
        //用户传进来的标记用户区分我的教材还是网盘文件
        intent.putExtra("courseChapterName", icon);
        // No FLAG_ACTIVITY_NEW_TASK is set, so the context passed in has to be an Activity.
        context.startActivity(intent);


    }

    /**
     * @param context 上下文
     * @param UserId  用户id
     * @param courseChapteId  课程id
     * @param icon 标记副标题用户区分
     */
    public static void openVideoChooseFromTextbookRes(Context context, String UserId, String courseChapteId, String icon) {
        // Same extras as the textbook gallery opener; only the action differs.
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_JIAXIAOBANG");
        //开放查看的数量
        intent.putExtra("limit", 9);
        //用户id
        intent.putExtra("UserId", UserId);
        //课程id，标记之后上传的资源到哪个地方了
        intent.putExtra("courseChapterId", courseChapteId);
        //用户传进来的标记用户区分我的教材还是网盘文件
        intent.putExtra("courseChapterName", icon);

        context.startActivity(intent);
    }
    /**
     * @param context 上下文
     * @param UserId  用户id
     * @param parentCatalogId 父目录id
     */
    public static void openCustomGalleryFromNetdiskRes(Context context, String UserId, String parentCatalogId) {
        // Netdisk variant: it sends parentCatalogId instead of the course chapter extras, so the
        // receiving screen reads a different key.
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG");
        //开放查看的数量
        intent.putExtra("limit", 9);
        //用户id
        intent.putExtra("UserId", UserId);
        //父目录id，标记之后上传的资源到哪个地方了
        intent.putExtra("parentCatalogId", parentCatalogId);
        context.startActivity(intent);
    }
    /**
     * @param context 上下文
     * @param UserId  用户id
     * @param parentCatalogId  父目录id
     */
    public static void openVideoChooseFromNetdiskRes(Context context, String UserId, String parentCatalogId) {
        // Same extras as the netdisk gallery opener; only the action differs.
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG");
        //开放查看的数量
        intent.putExtra("limit", 9);
        //用户id
        intent.putExtra("UserId", UserId);
        //父目录id，标记之后上传的资源到哪个地方了
        intent.putExtra("parentCatalogId", parentCatalogId);

        context.startActivity(intent);
    }
}
