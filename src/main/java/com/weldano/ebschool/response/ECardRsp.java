/*
 * Typed response for the user's electronic cards. The payload is a list of ECardEnity, one per
 * card, each with an id and two text fields for the card's name and content.
 */
package com.weldano.ebschool.response;

import com.weldano.ebschool.base.BaseRsp;

import java.io.Serializable;
import java.util.List;

/**
 * The user's electronic cards (ops cms.getCard / cms.delCard).
 */
public class ECardRsp extends BaseRsp<List<ECardRsp.ECardEnity>> {

    public static class ECardEnity implements Serializable {
        /**
         * A primitive int, unlike the String ids of the other entities, so an id missing from the
         * response reads as 0.
         */
        private int id;
        private String cardName;
        private String cardContent;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCardName() {
            return cardName;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public String getCardContent() {
            return cardContent;
        }

        public void setCardContent(String cardContent) {
            this.cardContent = cardContent;
        }
    }
}
