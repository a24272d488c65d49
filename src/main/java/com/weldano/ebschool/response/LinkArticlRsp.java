/*
 * Typed response for a single article. The payload is one LinkArticleEnity holding the article's
 * title and body.
 */
package com.weldano.ebschool.response;

import com.weldano.ebschool.base.BaseRsp;

import java.io.Serializable;

/**
 * An article page (op pageLayout.getLinkArticleInfo); articleContent is URL-encoded HTML.
 */
public class LinkArticlRsp extends BaseRsp<LinkArticlRsp.LinkArticleEnity> {

    public static class LinkArticleEnity implements Serializable {
        private String articleTitle;
        /**
         * Must be decoded before it is loaded as HTML; shown raw, the markup would appear as
         * percent-escaped text.
         */
        private String articleContent;

        public String getArticleTitle() {
            return articleTitle;
        }

        public void setArticleTitle(String articleTitle) {
            this.articleTitle = articleTitle;
        }

        public String getArticleContent() {
            return articleContent;
        }

        public void setArticleContent(String articleContent) {
            this.articleContent = articleContent;
        }
    }
}
