/*
 * greenDAO session that builds one DAO for each entity class from a shared map of configs, and
 * registers each DAO with the base session so the session can find a DAO from an entity's type.
 * The constructor clones each config before setting its identity scope (the cache that maps keys
 * to loaded entities), so the map's own configs stay untouched for any other session. clear()
 * empties those scopes, and the getters hand out DAOs that stay bound to this session.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import java.util.Map;

import net.cylalix.app.eyu.ui.article.moudle.Article;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.Category;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.netdisk.bean.SampleBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialImgBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPraiseBean;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs; each holds the identity scope used by its DAO.
     */
    private final DaoConfig articleDaoConfig;
    private final DaoConfig articleDetailDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig resourcesBeanDaoConfig;
    private final DaoConfig sampleBeanDaoConfig;
    private final DaoConfig spatialBeanDaoConfig;
    private final DaoConfig spatialCommentBeanDaoConfig;
    private final DaoConfig spatialImgBeanDaoConfig;
    private final DaoConfig spatialPraiseBeanDaoConfig;
    private final DaoConfig goodsDaoConfig;
    private final DaoConfig myChannelDaoConfig;

    /**
     * Each DAO is created once in the constructor and returned by its getter on every call.
     */
    private final ArticleDao articleDao;
    private final ArticleDetailDao articleDetailDao;
    private final CategoryDao categoryDao;
    private final ResourcesBeanDao resourcesBeanDao;
    private final SampleBeanDao sampleBeanDao;
    private final SpatialBeanDao spatialBeanDao;
    private final SpatialCommentBeanDao spatialCommentBeanDao;
    private final SpatialImgBeanDao spatialImgBeanDao;
    private final SpatialPraiseBeanDao spatialPraiseBeanDao;
    private final GoodsDao goodsDao;
    private final MyChannelDao myChannelDao;

    /**
     * The type argument sets the identity-scope kind for all eleven entities. daoConfigMap must
     * hold an entry for each of the eleven DAO classes; a missing one makes get return null and
     * the clone call throw.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Stores the database that every DAO in this session shares.
        super(db);

        // Clone first, so initIdentityScope changes only this session's copy.
        articleDaoConfig = daoConfigMap.get(ArticleDao.class).clone();
        articleDaoConfig.initIdentityScope(type);

        articleDetailDaoConfig = daoConfigMap.get(ArticleDetailDao.class).clone();
        articleDetailDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        resourcesBeanDaoConfig = daoConfigMap.get(ResourcesBeanDao.class).clone();
        resourcesBeanDaoConfig.initIdentityScope(type);

        sampleBeanDaoConfig = daoConfigMap.get(SampleBeanDao.class).clone();
        sampleBeanDaoConfig.initIdentityScope(type);

        spatialBeanDaoConfig = daoConfigMap.get(SpatialBeanDao.class).clone();
        spatialBeanDaoConfig.initIdentityScope(type);

        spatialCommentBeanDaoConfig = daoConfigMap.get(SpatialCommentBeanDao.class).clone();
        spatialCommentBeanDaoConfig.initIdentityScope(type);

        spatialImgBeanDaoConfig = daoConfigMap.get(SpatialImgBeanDao.class).clone();
        spatialImgBeanDaoConfig.initIdentityScope(type);

        spatialPraiseBeanDaoConfig = daoConfigMap.get(SpatialPraiseBeanDao.class).clone();
        spatialPraiseBeanDaoConfig.initIdentityScope(type);

        goodsDaoConfig = daoConfigMap.get(GoodsDao.class).clone();
        goodsDaoConfig.initIdentityScope(type);

        myChannelDaoConfig = daoConfigMap.get(MyChannelDao.class).clone();
        myChannelDaoConfig.initIdentityScope(type);

        // DAOs are built only after their configs have scopes, because a DAO takes its identity
        // scope from the config when it is constructed.
        articleDao = new ArticleDao(articleDaoConfig, this);
        articleDetailDao = new ArticleDetailDao(articleDetailDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        resourcesBeanDao = new ResourcesBeanDao(resourcesBeanDaoConfig, this);
        sampleBeanDao = new SampleBeanDao(sampleBeanDaoConfig, this);
        spatialBeanDao = new SpatialBeanDao(spatialBeanDaoConfig, this);
        spatialCommentBeanDao = new SpatialCommentBeanDao(spatialCommentBeanDaoConfig, this);
        spatialImgBeanDao = new SpatialImgBeanDao(spatialImgBeanDaoConfig, this);
        spatialPraiseBeanDao = new SpatialPraiseBeanDao(spatialPraiseBeanDaoConfig, this);
        goodsDao = new GoodsDao(goodsDaoConfig, this);
        myChannelDao = new MyChannelDao(myChannelDaoConfig, this);

        // Registration by entity class is what lets the base session's generic insert, load and
        // delete calls pick the right DAO; an entity left unregistered would fail in those calls.
        registerDao(Article.class, articleDao);
        registerDao(ArticleDetail.class, articleDetailDao);
        registerDao(Category.class, categoryDao);
        registerDao(ResourcesBean.class, resourcesBeanDao);
        registerDao(SampleBean.class, sampleBeanDao);
        registerDao(SpatialBean.class, spatialBeanDao);
        registerDao(SpatialCommentBean.class, spatialCommentBeanDao);
        registerDao(SpatialImgBean.class, spatialImgBeanDao);
        registerDao(SpatialPraiseBean.class, spatialPraiseBeanDao);
        registerDao(Goods.class, goodsDao);
        registerDao(MyChannel.class, myChannelDao);
    }
    
    /**
     * Empties each cache, so later loads build fresh objects from the database rows instead of
     * returning objects already cached. Entities that callers already hold are not changed.
     */
    public void clear() {
        articleDaoConfig.clearIdentityScope();
        articleDetailDaoConfig.clearIdentityScope();
        categoryDaoConfig.clearIdentityScope();
        resourcesBeanDaoConfig.clearIdentityScope();
        sampleBeanDaoConfig.clearIdentityScope();
        spatialBeanDaoConfig.clearIdentityScope();
        spatialCommentBeanDaoConfig.clearIdentityScope();
        spatialImgBeanDaoConfig.clearIdentityScope();
        spatialPraiseBeanDaoConfig.clearIdentityScope();
        goodsDaoConfig.clearIdentityScope();
        myChannelDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the same instance each time, tied to this session's database and scope.
     */
    public ArticleDao getArticleDao() {
        return articleDao;
    }

    public ArticleDetailDao getArticleDetailDao() {
        return articleDetailDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public ResourcesBeanDao getResourcesBeanDao() {
        return resourcesBeanDao;
    }

    public SampleBeanDao getSampleBeanDao() {
        return sampleBeanDao;
    }

    public SpatialBeanDao getSpatialBeanDao() {
        return spatialBeanDao;
    }

    public SpatialCommentBeanDao getSpatialCommentBeanDao() {
        return spatialCommentBeanDao;
    }

    public SpatialImgBeanDao getSpatialImgBeanDao() {
        return spatialImgBeanDao;
    }

    public SpatialPraiseBeanDao getSpatialPraiseBeanDao() {
        return spatialPraiseBeanDao;
    }

    public GoodsDao getGoodsDao() {
        return goodsDao;
    }

    public MyChannelDao getMyChannelDao() {
        return myChannelDao;
    }

}
