/*
 * Typed response for one tab's page layout. The payload is a list of HomeEnity sections in display
 * order, each with a numeric kind, a title object and a list of InfoListDTO tiles. Through
 * MultiItemEntity a section's kind is also the item type that picks its layout in a multi-type
 * adapter, and each tile carries the click fields that a tap is routed by.
 */
package com.weldano.ebschool.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.weldano.ebschool.base.BaseRsp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A tab's page (op pageLayout.assemblyList): the sections in display order.
 */
public class HomeRsp extends BaseRsp<List<HomeRsp.HomeEnity>> {

    /**
     * One section. type is its kind: 1 banner, 2 cards, 3 applets, 4 articles, 5 ads, 6 long
     * cards; it is also the item type HomePageAdapter draws it with.
     */
    public static class HomeEnity implements MultiItemEntity, Serializable {
        private String type;
        /**
         * The section's heading; TitleObjectDTO holds only a name.
         */
        private TitleObjectDTO titleObject;
        /**
         * Tiles in the order received. Nothing initialises the field, so it stays null when the
         * response leaves it out.
         */
        private ArrayList<InfoListDTO> infoList;

        @Override
        public int getItemType() {
            // Parses the String type on every call, so "4" gives item type 4, the articles layout.
            // A null or non-numeric type throws NumberFormatException here, so every section must
            // arrive with a whole-number type.
            return Integer.parseInt(type);
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public TitleObjectDTO getTitleObject() {
            return titleObject;
        }

        public void setTitleObject(TitleObjectDTO titleObject) {
            this.titleObject = titleObject;
        }

        public ArrayList<InfoListDTO> getInfoList() {
            return infoList;
        }

        public void setInfoList(ArrayList<InfoListDTO> infoList) {
            this.infoList = infoList;
        }

        /**
         * Wraps the heading text in its own object.
         */
        public static class TitleObjectDTO implements Serializable {
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * One tile of a section; a tap routes through ClickRouter with its click fields.
         */
        public static class InfoListDTO implements Serializable {
            private String id;
            private String name;
            private String img;
            private String clickType;
            private String clickUrl;
            private String clickCondition;
            /**
             * Carried on the tile itself, so when it is sent, an article tile's body arrives with
             * the page layout.
             */
            private String articleContent;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getClickType() {
                return clickType;
            }

            public void setClickType(String clickType) {
                this.clickType = clickType;
            }

            public String getClickUrl() {
                return clickUrl;
            }

            public void setClickUrl(String clickUrl) {
                this.clickUrl = clickUrl;
            }

            public String getClickCondition() {
                return clickCondition;
            }

            public void setClickCondition(String clickCondition) {
                this.clickCondition = clickCondition;
            }

            public String getArticleContent() {
                return articleContent;
            }

            public void setArticleContent(String articleContent) {
                this.articleContent = articleContent;
            }
        }
    }
}
