/*
 * Declares the HTTP calls to the content gateway as a Retrofit interface, so Retrofit builds the
 * implementation and no code here runs on its own. Each of the twelve methods sends one POST, with
 * its request object serialized as the body, and returns the decoded reply as an RxJava Flowable.
 * The calls are independent: they share no state and need no fixed order. The reply is only
 * requested once a caller subscribes.
 */
package net.cylalix.app.eyu.recast.module.api.service;

import io.reactivex.Flowable;

import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CmsAddcollectsBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CreateDiskResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CreateFolderBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CreateNetdiskBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.DelDiskResBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.GetPlayPrevAndThumbUrlBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.MoveFilesBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.PersonalDiskBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.ProvincialResourcesBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryDiskResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.RemoveCatalogBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.RenameFolderBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.CreateFolderResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.CreateNetdiskResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.GetPlayPrevAndThumbUrlResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.PersonalDiskResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.ProvincialResourcesResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryDiskResourceResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every path starts with a slash, so Retrofit resolves it from the host root and drops any path
 * part of the base URL. Six calls that only report success or failure share BaseResponseResult.
 * The other six decode into a result type for that call. listZJResourcePage is the only path under
 * the solr segment. Adding an endpoint needs only a new annotated method here and its body and
 * result classes.
 */
public interface GatewayService {

    // 添加收藏
    @POST("/cms-gateway/addOwnerCollects")
    Flowable<BaseResponseResult> addOwnerCollects(@Body CmsAddcollectsBody cmsAddcollectsBody);

    // 创建个人空间目录资源
    @POST("/cms-gateway/createDiskResource")
    Flowable<BaseResponseResult> createDiskResource(@Body CreateDiskResourceBody createDiskResourceBody);

    // 网盘创建文件夹
    @POST("/cms-gateway/createFolderJxb")
    Flowable<CreateFolderResult> createFolder(@Body CreateFolderBody createFolderBody);

    // 创建网盘
    @POST("/cms-gateway/createNetdisk")
    Flowable<CreateNetdiskResult> createNetdisk(@Body CreateNetdiskBody createNetdiskBody);

    // 删除个人网盘资源
    @POST("/cms-gateway/delDiskRes")
    Flowable<BaseResponseResult> delDiskRes(@Body DelDiskResBody delDiskResBody);

    // 获取预览地址和缩略图地址
    @POST("/cms-gateway/getPlayPrevAndThumbUrl")
    Flowable<GetPlayPrevAndThumbUrlResult> getPlayPrevAndThumbUrl(@Body GetPlayPrevAndThumbUrlBody getPlayPrevAndThumbUrlBody);

    // 分页查询资源列表
    @POST("/cms-gateway/solr/listZJResourcePage")
    Flowable<ProvincialResourcesResult> listZJResourcePage(@Body ProvincialResourcesBody provincialResourcesBody);

    // 移动文件到网盘文件夹
    @POST("/cms-gateway/moveFiles")
    Flowable<BaseResponseResult> moveFiles(@Body MoveFilesBody moveFilesBody);

    // 获取个人网盘列表
    @POST("/cms-gateway/personalDisk")
    Flowable<PersonalDiskResult> personalDisk(@Body PersonalDiskBody personalDiskBody);

    // 查询网盘资源
    @POST("/cms-gateway/queryDiskResource")
    Flowable<QueryDiskResourceResult> queryDiskResource(@Body QueryDiskResourceBody queryDiskResourceBody);

    // 删除网盘目录或文件
    @POST("/cms-gateway/removeCatalog")
    Flowable<BaseResponseResult> removeCatalog(@Body RemoveCatalogBody removeCatalogBody);

    // 重命名文件夹
    @POST("/cms-gateway/renameFolder")
    Flowable<BaseResponseResult> renameFolder(@Body RenameFolderBody renameFolderBody);
}
