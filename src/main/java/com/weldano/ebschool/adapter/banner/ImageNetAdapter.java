/*
 * Feeds home-response banner entries into a carousel. onCreateHolder inflates banner_image as a
 * bare ImageView and rounds its corners. onBindView then loads each entry's image URL into the
 * recycled holder. The list given to the constructor goes to the banner base adapter, which hands
 * each entry to onBindView.
 */
package com.weldano.ebschool.adapter.banner;

import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.weldano.ebschool.R;
import com.weldano.ebschool.response.HomeRsp;
import com.mpaas.framework.adapter.api.MPFramework;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class ImageNetAdapter extends BannerAdapter<HomeRsp.HomeEnity.InfoListDTO, ImageHolder> {

    public ImageNetAdapter(List<HomeRsp.HomeEnity.InfoListDTO> mDatas) {
        super(mDatas);
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        // 通过裁剪实现圆角
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On older API levels this branch is skipped and the corners stay square.
            BannerUtils.setBannerRound(imageView, 15);
        }
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, HomeRsp.HomeEnity.InfoListDTO data, int position, int size) {
        // The load is bound to the application context, not the view's screen, so it is not
        // cancelled with that screen; the placeholder shows until loading ends.
        Glide.with(MPFramework.getApplicationContext())
                .load(data.getImg())
                .placeholder(R.drawable.banner_bg).dontAnimate()
                .into(holder.imageView);
    }
}
