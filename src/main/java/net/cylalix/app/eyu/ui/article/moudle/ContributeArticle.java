/*
 * Holds one record as public fields that callers read and write directly, with no parceling or
 * checks; whatever those fields hold, getItemType reports TYPE_TOUGAO.
 */
package net.cylalix.app.eyu.ui.article.moudle;

public class ContributeArticle implements HarvestInterface {
    public String id;
    public String areaCode;
    public String categoryid;
    public String categoryname;
    public String cityCode;
    public String fromtype;
    public String link;
    public String listorder;
    public String modeid;
    public String ofromtype;
    public String opostid;
    public String ousername;
    public String ousernamestr;
    public String portal_id;
    public String postid;
    public String provinceCode;
    public long publishdate;
    public String reason;
    public String schoolid;
    public String schoolname;
    public int status;
    public String title;
    public String userid;
    public String username;

    /**
     * A fixed value, so every instance falls in the TYPE_TOUGAO group regardless of status.
     */
    @Override
    public int getItemType() {
        return HarvestInterface.TYPE_TOUGAO;
    }
}
