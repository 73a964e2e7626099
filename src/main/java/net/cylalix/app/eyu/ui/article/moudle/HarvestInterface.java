/*
 * Declares four int type codes and getItemType, which both article classes implement.
 */
package net.cylalix.app.eyu.ui.article.moudle;

public interface HarvestInterface {

    int TYPE_TAB0_HEADER = 0;
    int TYPE_CUSTOM = 1;
    int TYPE_TOUGAO = 2;
    int TYPE_CAOGAO = 3;

    /**
     * 获取条目的类型
     */
    int getItemType();
}
