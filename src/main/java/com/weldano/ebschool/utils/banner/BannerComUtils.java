/*
 * Sets up an image carousel: it binds the list to the image adapter, styles a rectangle indicator
 * with rounded corners, and sends each tap to ClickRouter with the tapped item's click data plus
 * the location and page type tags passed in.
 */
package com.weldano.ebschool.utils.banner;

import android.app.Activity;
import android.content.Context;

import com.weldano.ebschool.adapter.banner.ImageNetAdapter;
import com.weldano.ebschool.response.HomeRsp;
import com.weldano.ebschool.utils.h5Click.ClickRouter;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;

public class BannerComUtils {
    public static void setBanner(Banner banner, ArrayList<HomeRsp.HomeEnity.InfoListDTO> bannerList,
                                 Context context, Activity mActivity, String location, String pageType) {
        banner.setAdapter(new ImageNetAdapter(bannerList))
                .setIndicator(new RectangleIndicator(context))
                .setIndicatorSelectedWidth((int) BannerUtils.dp2px(12))
                .setIndicatorSpace((int) BannerUtils.dp2px(4))
                .setIndicatorRadius(0)
                .setBannerRound(10);

        // A new ClickRouter is made for each tap; position indexes bannerList, so this list must
        // match the one given to the adapter.
        banner.setOnBannerListener((data, position) ->
                 new ClickRouter(context, mActivity).clickNew(bannerList.get(position).getClickCondition(), bannerList.get(position).getClickType(), bannerList.get(position).getClickUrl(), bannerList.get(position).getName(), bannerList.get(position).getId(),location,pageType)
        );
    }
}
