/*
 * Data holder for a page's three entry lists and its type, with no logic beyond storing and
 * returning references. Setters keep the object passed in and getters hand that same object back,
 * so the holder and its caller share one list. The three nested entry classes each repeat id,
 * titleFlag, clickType, clickUrl, sort, role, osType, clickCondition and location, and each adds
 * its own name and image field; they share no common supertype, so code that handles all three
 * must treat each class separately.
 */
package com.weldano.ebschool.base;

import java.util.List;

/**
 * Holds three entry lists (advertisements, applets and articles) plus a type string. Every field
 * stays null until its setter runs.
 */
public class PageEntryLists {

    /**
     * A null list means it was never set, which is different from an empty list.
     */
    private List<AdvertisementListDTO> advertisementList;
    /**
     * Like advertisementList, null until set; the getter never substitutes an empty list.
     */
    private List<AppletInfoListDTO> appletInfoList;
    /**
     * Same null-until-set rule; its entries carry articleContent on top of the shared fields.
     */
    private List<ArticleInfoListDTO> articleInfoList;

    /**
     * This outer type is separate from the type field on each advertisement entry.
     */
    private String type;

    /**
     * Hands back the same list object setAppletInfoList stored, or null if it never ran.
     */
    public List<AppletInfoListDTO> getAppletInfoList() {
        return appletInfoList;
    }

    /**
     * Stores the reference without copying; a later call replaces it, and passing null clears it.
     */
    public void setAppletInfoList(List<AppletInfoListDTO> appletInfoList) {
        this.appletInfoList = appletInfoList;
    }

    /**
     * Page-level type, null until setType runs.
     */
    public String getType() {
        return type;
    }

    /**
     * Any string is accepted, including null or empty; no check is made.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, so caller changes show up here.
     */
    public List<AdvertisementListDTO> getAdvertisementList() {
        return advertisementList;
    }

    /**
     * No copy is made, so later edits to the caller's list change what getAdvertisementList
     * returns.
     */
    public void setAdvertisementList(List<AdvertisementListDTO> advertisementList) {
        this.advertisementList = advertisementList;
    }

    /**
     * Null until setArticleInfoList runs.
     */
    public List<ArticleInfoListDTO> getArticleInfoList() {
        return articleInfoList;
    }

    /**
     * Replaces any earlier list; null is accepted.
     */
    public void setArticleInfoList(List<ArticleInfoListDTO> articleInfoList) {
        this.articleInfoList = articleInfoList;
    }

    /**
     * An advertisement entry. Along with the fields all three entry types share, it has a name, an
     * image and its own type.
     */
    public static class AdvertisementListDTO {

        /**
         * The int fields id, titleFlag, role and sort read 0 when never set, so a missing value
         * looks the same as a real 0.
         */
        private int id;
        /**
         * Display name of this entry; the applet and article classes keep theirs in appletName and
         * articleName.
         */
        private String advertisementName;
        /**
         * Counterpart of appletImg and articleImg, stored as given.
         */
        private String advertisementImg;
        /**
         * Stored as a plain int with no range check.
         */
        private int titleFlag;
        /**
         * clickType and clickUrl are kept as given; this class neither interprets nor validates
         * them.
         */
        private String clickType;
        private String clickUrl;
        /**
         * A plain int with no checks on its value.
         */
        private int role;
        /**
         * Only stored here; this class does no ordering by sort.
         */
        private int sort;
        /**
         * Only advertisement entries have a type; applet and article entries do not.
         */
        private String type;
        /**
         * osType, clickCondition and location are free strings held as given and null until set.
         */
        private String osType;
        private String clickCondition;
        private String location;

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getClickType() {
            return clickType;
        }

        public void setClickType(String clickType) {
            this.clickType = clickType;
        }

        public String getAdvertisementName() {
            return advertisementName;
        }

        public void setAdvertisementName(String advertisementName) {
            this.advertisementName = advertisementName;
        }

        public String getOsType() {
            return osType;
        }

        public void setOsType(String osType) {
            this.osType = osType;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getTitleFlag() {
            return titleFlag;
        }

        public void setTitleFlag(int titleFlag) {
            this.titleFlag = titleFlag;
        }

        /**
         * Returns the stored id; nothing here checks that ids are unique within a list.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getClickCondition() {
            return clickCondition;
        }

        public void setClickCondition(String clickCondition) {
            this.clickCondition = clickCondition;
        }

        public String getAdvertisementImg() {
            return advertisementImg;
        }

        public void setAdvertisementImg(String advertisementImg) {
            this.advertisementImg = advertisementImg;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }
    }

    /**
     * An applet entry with the same shared fields as advertisements, plus its own name and image,
     * and no type.
     */
    public static class AppletInfoListDTO {

        /**
         * The ints here (id, titleFlag, sort, role) default to 0 and the strings to null, as in
         * the advertisement entry.
         */
        private int id;
        private int titleFlag;
        private String clickType;
        private String clickUrl;
        /**
         * Only stored; the applet list is never reordered by it here.
         */
        private int sort;
        private int role;
        /**
         * appletName and appletImg play the part that advertisementName and advertisementImg play
         * for advertisements.
         */
        private String appletName;
        private String appletImg;
        private String osType;
        private String clickCondition;
        private String location;

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public String getClickType() {
            return clickType;
        }

        public void setClickType(String clickType) {
            this.clickType = clickType;
        }

        public String getOsType() {
            return osType;
        }

        public void setOsType(String osType) {
            this.osType = osType;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        /**
         * Returns the stored string unchanged, or null if it was never set.
         */
        public String getAppletImg() {
            return appletImg;
        }

        public void setAppletImg(String appletImg) {
            this.appletImg = appletImg;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getTitleFlag() {
            return titleFlag;
        }

        public void setTitleFlag(int titleFlag) {
            this.titleFlag = titleFlag;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getClickCondition() {
            return clickCondition;
        }

        public void setClickCondition(String clickCondition) {
            this.clickCondition = clickCondition;
        }

        /**
         * Null until setAppletName runs.
         */
        public String getAppletName() {
            return appletName;
        }

        public void setAppletName(String appletName) {
            this.appletName = appletName;
        }


        /**
         * Passes the stored location through unchanged, like the other two entry classes.
         */
        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }
    }

    /**
     * An article entry. Alongside the shared fields, name and image, it also holds articleContent.
     */
    public static class ArticleInfoListDTO {

        /**
         * The shared fields default as in the other two entry classes: ints to 0, strings to null.
         */
        private int id;
        private int titleFlag;
        private String clickType;
        private String clickUrl;
        private int sort;
        private int role;
        /**
         * articleName and articleImg fill the same roles as appletName and appletImg.
         */
        private String articleName;
        private String articleImg;
        private String osType;
        private String clickCondition;
        private String location;
        /**
         * The body text, found only on article entries. It stays null until it is set.
         */
        private String articleContent;

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        /**
         * Returns the body text exactly as stored, with no trimming or formatting.
         */
        public String getArticleContent() {
            return articleContent;
        }

        /**
         * Any string is stored; passing null makes the field read as unset again.
         */
        public void setArticleContent(String articleContent) {
            this.articleContent = articleContent;
        }

        public String getClickType() {
            return clickType;
        }

        public void setClickType(String clickType) {
            this.clickType = clickType;
        }

        public String getOsType() {
            return osType;
        }

        public void setOsType(String osType) {
            this.osType = osType;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        /**
         * Null until setArticleName runs.
         */
        public String getArticleName() {
            return articleName;
        }

        public void setArticleName(String articleName) {
            this.articleName = articleName;
        }

        public int getTitleFlag() {
            return titleFlag;
        }

        public void setTitleFlag(int titleFlag) {
            this.titleFlag = titleFlag;
        }

        public String getArticleImg() {
            return articleImg;
        }

        public void setArticleImg(String articleImg) {
            this.articleImg = articleImg;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getClickCondition() {
            return clickCondition;
        }

        public void setClickCondition(String clickCondition) {
            this.clickCondition = clickCondition;
        }

        /**
         * Same pass-through as the location accessors of the other two entry classes.
         */
        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }
    }


}
