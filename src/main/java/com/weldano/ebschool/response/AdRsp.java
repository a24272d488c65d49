/*
 * Typed response for a tab's popup ad, whose payload is one AdEnity. Every field is a String, so
 * numeric codes such as type arrive and compare as text.
 */
package com.weldano.ebschool.response;

import com.weldano.ebschool.base.BaseRsp;

import java.io.Serializable;

/**
 * A tab's popup ad (op pageLayout.getPopupAd).
 */
public class AdRsp extends BaseRsp<AdRsp.AdEnity> {

    /**
     * type "3" is shown at most once a day; the click fields route like a page tile.
     */
    public static class AdEnity implements Serializable {
        /**
         * The id is text, like a page tile's id.
         */
        private String id;
        private String name;
        private String img;
        /**
         * Held as a String, so the once-a-day rule has to compare it as the text "3", not as the
         * number 3.
         */
        private String type;
        /**
         * clickCondition, clickType and clickUrl match the three click fields of HomeRsp's
         * InfoListDTO, so an ad and a tile can be routed by the same values.
         */
        private String clickCondition;
        private String clickType;
        private String clickUrl;
        /**
         * InfoListDTO has no field like this one; only the ad carries it.
         */
        private String clickLogType;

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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getClickCondition() {
            return clickCondition;
        }

        public void setClickCondition(String clickCondition) {
            this.clickCondition = clickCondition;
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

        public String getClickLogType() {
            return clickLogType;
        }

        public void setClickLogType(String clickLogType) {
            this.clickLogType = clickLogType;
        }
    }
}
