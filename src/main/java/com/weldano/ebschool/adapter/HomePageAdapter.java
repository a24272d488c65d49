/*
 * Renders the home feed as a multi-type list in which each HomeEnity is one section. The section's
 * item type picks its layout: 1 banner, 2 two-column card grid, 3 five-column applet grid, 4
 * article list, 5 advertisement images, 6 long cards. convert shows a section only when its info
 * list has entries, shows or hides its title, and then fills its content. It does this either
 * through a nested RecyclerView adapter or by inflating one child view per entry into a
 * LinearLayout. Taps on cards, applets, articles, ads and long cards each create a ClickRouter
 * with the entry's click fields, name and id, the constructor's location and the section type.
 */
package com.weldano.ebschool.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.weldano.ebschool.R;
import com.weldano.ebschool.response.HomeRsp;
import com.weldano.ebschool.utils.CommonAddView;
import com.weldano.ebschool.utils.banner.BannerComUtils;
import com.weldano.ebschool.utils.gilde.CommonImageLoader;
import com.weldano.ebschool.utils.h5Click.ClickRouter;
import com.youth.banner.Banner;

import java.util.List;

/**
 * 首页列表数据渲染Adapter
 *
 */
public class HomePageAdapter extends BaseMultiItemQuickAdapter<HomeRsp.HomeEnity, BaseViewHolder> {
    /**
     * Root view of the section currently being bound, one field per type. Each is set and used
     * only within the same convert call.
     */
    private RelativeLayout show_banner_cmm;
    private FrameLayout show_applet_cmm;
    private LinearLayout show_car_cmm;
    private LinearLayout show_longcar_cmm;
    private LinearLayout show_advertisement_cmm;
    private LinearLayout show_article_cmm;



    /**
     * Scratch references to the item view most recently inflated by the add methods. Every loop
     * iteration overwrites them. The click listeners capture homeEnity and a position, not these
     * fields, so overwriting does not change what a tap routes to.
     */
    private View viewAdvertisementItem;
    private ImageView advertisementImg;

    private View viewArticleItem;
    private ImageView articleimageView;
    private TextView article_Title;
    private TextView article_Content;

    private View viewLongCardItem;
    private ImageView longCardImg;

    private View viewCardGridItem;
    private ImageView cardImg;
    /**
     * Holds whichever card grid's adapter was bound last. It is reloaded from the RecyclerView
     * before each use, so it never carries one section's adapter into another.
     */
    private CardAdapter cardAdapter;

    private AppletMoreAdapter appletMoreAdapter;

    /**
     * Passed unchanged to BannerComUtils and to every ClickRouter call made by this adapter.
     */
    private String location;
    /**
     * Used to inflate item views and to build ClickRouter instances.
     */
    private Context context;
    private Activity activity;

    /**
     * Registers one layout per item type. The values 1 to 6 must match the item types the
     * HomeEnity objects report to BaseMultiItemQuickAdapter, because the switch in convert uses
     * the same numbers.
     */
    public HomePageAdapter(List<HomeRsp.HomeEnity> homeEnity, Context context, Activity activity, String location) {
        super(homeEnity);
        this.location = location;
        this.context = context;
        this.activity = activity;
        addItemType(1, R.layout.common_banner_item);
        addItemType(2, R.layout.common_card_item);
        addItemType(3, R.layout.common_applet_item);
        addItemType(4, R.layout.common_article_item);
        addItemType(5, R.layout.common_advertisement_item);
        addItemType(6, R.layout.common_longcard_item);
    }

    /**
     * Every case follows the same steps. It finds the section root; if the info list has entries,
     * it makes the root visible at full width and wrapped height, sets the title from the title
     * object and fills the content; otherwise it hides and collapses the root. Holders are
     * recycled across sections of the same type, so each branch sets visibility and size
     * explicitly instead of relying on what an earlier bind left.
     */
    @Override
    protected void convert( BaseViewHolder holder,  HomeRsp.HomeEnity homeEnity) {
        switch (holder.getItemViewType()) {
            case 1: //轮播图渲染模块
                show_banner_cmm = holder.getView(R.id.show_banner_cmm);
                TextView title_banner = holder.getView(R.id.title_banner);
                if (homeEnity.getInfoList().size() > 0) {
                    if (homeEnity.getTitleObject() != null && !homeEnity.getTitleObject().equals("")) {
                        title_banner.setVisibility(View.VISIBLE);
                        title_banner.setText(homeEnity.getTitleObject().getName());
                    } else {
                        title_banner.setVisibility(View.GONE);
                    }
                    show_banner_cmm.setVisibility(View.VISIBLE);
                    setViewLayoutParams(show_banner_cmm, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Banner content is handed to BannerComUtils with the info list, context,
                    // activity, location and section type.
                    Banner banner = holder.getView(R.id.home_banner);
                    BannerComUtils.setBanner(banner, homeEnity.getInfoList(), context, activity, location, homeEnity.getType());
                } else {
                    // GONE alone leaves the holder's layout params as they were. They are also
                    // zeroed, so the empty section takes no height in the feed; a recycled holder
                    // gets its size back when it shows a non-empty section.
                    show_banner_cmm.setVisibility(View.GONE);
                    setViewLayoutParams(show_banner_cmm, 0, 0);
                }
                break;
            case 2:     //卡片渲染模块
                show_car_cmm = holder.getView(R.id.show_car_cmm);
                TextView title_card = holder.getView(R.id.title_card);
                if (homeEnity.getInfoList().size() > 0) {
                    show_car_cmm.setVisibility(View.VISIBLE);
                    setViewLayoutParams(show_car_cmm, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (homeEnity.getTitleObject() != null && !homeEnity.getTitleObject().equals("")) {
                        title_card.setVisibility(View.VISIBLE);
                        title_card.setText(homeEnity.getTitleObject().getName());
                    } else {
                        title_card.setVisibility(View.GONE);
                    }
                    // The card grid is a nested RecyclerView; addCardGridView reuses its adapter
                    // when this holder has been bound before.
                    RecyclerView recyclerview_card = holder.getView(R.id.recyclerview_card);
                    addCardGridView(recyclerview_card, homeEnity, context);
                } else {
                    show_car_cmm.setVisibility(View.GONE);
                    setViewLayoutParams(show_car_cmm, 0, 0);
                }
                break;
            case 3:
                show_applet_cmm = holder.getView(R.id.show_applet_cmm);
                // For applets, articles and ads, a missing title hides the whole title row, not
                // just the text view.
                RelativeLayout show_applet_rl = holder.getView(R.id.show_applet_rl);
                if (homeEnity.getInfoList().size() > 0) {
                    show_applet_cmm.setVisibility(View.VISIBLE);
                    setViewLayoutParams(show_applet_cmm, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (homeEnity.getTitleObject() != null && !homeEnity.getTitleObject().equals("")) {
                        show_applet_rl.setVisibility(View.VISIBLE);
                        TextView title_applet = holder.getView(R.id.title_applet);
                        title_applet.setText(homeEnity.getTitleObject().getName());
                    } else {
                        show_applet_rl.setVisibility(View.GONE);
                    }
                    // recyclerview_finance holds the applet grid, which initRec sets up.
                    RecyclerView appletRecy = holder.getView(R.id.recyclerview_finance);
                    initRec(appletRecy, homeEnity, context);
                } else {
                    show_applet_cmm.setVisibility(View.GONE);
                    setViewLayoutParams(show_applet_cmm, 0, 0);
                }
                break;

            case 4:     //文章渲染模块
                show_article_cmm = holder.getView(R.id.show_article_cmm);
                RelativeLayout show_article_rl = holder.getView(R.id.show_article_rl);
                if (homeEnity.getInfoList().size() > 0) {
                    show_article_cmm.setVisibility(View.VISIBLE);
                    setViewLayoutParams(show_article_cmm, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Article items are inflated as child views into this container, which
                    // addArticleLayoutView clears first so a rebind does not duplicate them.
                    LinearLayout container_article = holder.getView(R.id.finance_container_article);
                    if (homeEnity.getTitleObject() != null && !homeEnity.getTitleObject().equals("")) {
                        show_article_rl.setVisibility(View.VISIBLE);
                        TextView title_art = holder.getView(R.id.title_art);
                        title_art.setText(homeEnity.getTitleObject().getName());
                    } else {
                        show_article_rl.setVisibility(View.GONE);
                    }
                    addArticleLayoutView(container_article, homeEnity, context);
                } else {
                    show_article_cmm.setVisibility(View.GONE);
                    setViewLayoutParams(show_article_cmm, 0, 0);
                }
                break;

            case 5:     //广告渲染模块
                show_advertisement_cmm = holder.getView(R.id.show_advertisement_cmm);
                RelativeLayout show_ad_rl = holder.getView(R.id.show_ad_rl);
                if (homeEnity.getInfoList().size() > 0) {
                    show_advertisement_cmm.setVisibility(View.VISIBLE);
                    setViewLayoutParams(show_advertisement_cmm, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // finance_container receives one image view per advertisement entry.
                    LinearLayout advertisementLayout = holder.getView(R.id.finance_container);
                    if (homeEnity.getTitleObject() != null && !homeEnity.getTitleObject().equals("")) {
                        show_ad_rl.setVisibility(View.VISIBLE);
                        TextView title_adv = holder.getView(R.id.title_adv);
                        title_adv.setText(homeEnity.getTitleObject().getName());
                    } else {
                        show_ad_rl.setVisibility(View.GONE);
                    }
                    addLinearLayoutView(advertisementLayout, homeEnity, context);
                } else {
                    show_advertisement_cmm.setVisibility(View.GONE);
                    setViewLayoutParams(show_advertisement_cmm, 0, 0);
                }
                break;
            case 6:     //长卡渲染模块
                show_longcar_cmm = holder.getView(R.id.show_longcar_cmm);
                TextView title_longcard = holder.getView(R.id.title_longcard);
                if (homeEnity.getInfoList().size() > 0) {
                    if (homeEnity.getTitleObject() != null && !homeEnity.getTitleObject().equals("")) {
                        title_longcard.setVisibility(View.VISIBLE);
                        title_longcard.setText(homeEnity.getTitleObject().getName());
                    } else {
                        title_longcard.setVisibility(View.GONE);
                    }
                    show_longcar_cmm.setVisibility(View.VISIBLE);
                    setViewLayoutParams(show_longcar_cmm, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // container_school receives one rounded image per long-card entry.
                    LinearLayout longCardLayout = holder.getView(R.id.container_school);
                    addLongCardView(longCardLayout, homeEnity, context);
                } else {
                    show_longcar_cmm.setVisibility(View.GONE);
                    setViewLayoutParams(show_longcar_cmm, 0, 0);
                }
                break;

        }
    }


    /**
     * Writes width and height only when either one differs, so a rebind with unchanged sizes skips
     * setLayoutParams and the layout pass it requests. For example, collapsing a section from
     * MATCH_PARENT and WRAP_CONTENT to 0 and 0 applies the change, while a second 0 and 0 call
     * does nothing. The view must already have layout params, as views inflated into a parent do.
     */
    public static void setViewLayoutParams(View view, int nWidth, int nHeight) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();

        if (lp.height != nHeight || lp.width != nWidth) {
            lp.width = nWidth;
            lp.height = nHeight;
            view.setLayoutParams(lp);
        }
    }


    /**
     * Rebuilds the ad container from scratch. removeAllViews runs first because a recycled holder
     * still has the previous section's children; then one finace_img view is added per entry
     * through CommonAddView. A section with 3 entries bound after one with 2 therefore ends with 3
     * children, not 5.
     */
    private void addLinearLayoutView(LinearLayout mContainer, HomeRsp.HomeEnity homeEnity, Context context) {
        if (homeEnity.getInfoList().size() > 0) {
            mContainer.removeAllViews();
            for (int i = 0; i < homeEnity.getInfoList().size(); i++) {
                // Inflating with attachToRoot false returns the new item itself, which is then
                // added to the container explicitly.
                viewAdvertisementItem = LayoutInflater.from(context).inflate(R.layout.finace_img, mContainer, false);
                if (viewAdvertisementItem != null) {
                    CommonAddView.addViewItem(mContainer, viewAdvertisementItem);
                    advertisementImg = viewAdvertisementItem.findViewById(R.id.finace_img_item);
                    String imgUrl = homeEnity.getInfoList().get(i).getImg();
                    CommonImageLoader.getInstance().loadCommonImage(imgUrl, advertisementImg);

                    // The loop index is copied into an effectively final local so each listener
                    // routes its own entry. The entry's fields are read from homeEnity's list at
                    // tap time.
                    int position = i;
                    viewAdvertisementItem.setOnClickListener(v -> new ClickRouter(context, activity).clickNew(homeEnity.getInfoList()
                            .get(position).getClickCondition(), homeEnity.getInfoList().get(position).getClickType(),
                            homeEnity.getInfoList().get(position).getClickUrl(),
                            homeEnity.getInfoList().get(position).getName(),
                            homeEnity.getInfoList().get(position).getId(),
                            location, homeEnity.getType()));
                }
            }
        }
    }

    /**
     * Uses the same clear-then-inflate pattern as addLinearLayoutView. Each finance_article_item
     * shows the entry's image, its name as the title and its article content.
     */
    private void addArticleLayoutView(LinearLayout mContainer, HomeRsp.HomeEnity homeEnity, Context context) {
        if (homeEnity.getInfoList().size() > 0) {
            mContainer.removeAllViews();
            for (int i = 0; i < homeEnity.getInfoList().size(); i++) {
                viewArticleItem = LayoutInflater.from(context).inflate(R.layout.finance_article_item, mContainer, false);
                if (viewArticleItem != null) {
                    CommonAddView.addViewItem(mContainer, viewArticleItem);
                    articleimageView = viewArticleItem.findViewById(R.id.img);
                    article_Title = viewArticleItem.findViewById(R.id.title);
                    article_Content = viewArticleItem.findViewById(R.id.content);
                    String imgUrl = homeEnity.getInfoList().get(i).getImg();
                    String name = homeEnity.getInfoList().get(i).getName();

                    article_Title.setText(name);
                    article_Content.setText(homeEnity.getInfoList().get(i).getArticleContent());

                    CommonImageLoader.getInstance().loadCommonImage(imgUrl, articleimageView);
                    int position = i;
                    viewArticleItem.setOnClickListener(v -> new ClickRouter(context, activity).clickNew(homeEnity.getInfoList()
                            .get(position).getClickCondition(), homeEnity.getInfoList().get(position).getClickType(),
                            homeEnity.getInfoList().get(position).getClickUrl(),
                            homeEnity.getInfoList().get(position).getName(),
                            homeEnity.getInfoList().get(position).getId(),
                            location, homeEnity.getType()));
                }
            }
        }
    }

    /**
     * Uses the same pattern with school_item views whose image is drawn through displayImageRadius
     * with radius 5. The anonymous listener routes exactly as the lambdas in the other methods do.
     */
    private void addLongCardView(LinearLayout mContainer, HomeRsp.HomeEnity homeEnity, Context context) {
        if (homeEnity.getInfoList().size() > 0) {
            mContainer.removeAllViews();
            for (int i = 0; i < homeEnity.getInfoList().size(); i++) {
                viewLongCardItem = LayoutInflater.from(context).inflate(R.layout.school_item, mContainer, false);
                if (viewLongCardItem != null) {
                    CommonAddView.addViewItem(mContainer, viewLongCardItem);
                    longCardImg = viewLongCardItem.findViewById(R.id.school_im);
                    String imgUrl = homeEnity.getInfoList().get(i).getImg();
                    CommonImageLoader.getInstance().displayImageRadius(imgUrl, longCardImg, 5);
                    int position = i;
                    viewLongCardItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new ClickRouter(context, activity).clickNew(homeEnity.getInfoList()
                                    .get(position).getClickCondition(), homeEnity.getInfoList().get(position).getClickType(),
                                    homeEnity.getInfoList().get(position).getClickUrl(),
                                    homeEnity.getInfoList().get(position).getName(),
                                    homeEnity.getInfoList().get(position).getId(),
                                    location, homeEnity.getType());
                        }
                    });
                }
            }
        }
    }

    /**
     * Sets a new two-span vertical StaggeredGridLayoutManager on every bind, replacing the
     * previous one.
     */
    private void addCardGridView(RecyclerView mContainer, HomeRsp.HomeEnity homeEnity, Context context) {
        if (homeEnity.getInfoList().size() > 0) {
            mContainer.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            // One CardAdapter per card grid, created on the grid's first bind. Later binds of
            // that grid only replace its data and refresh it.
            cardAdapter = (CardAdapter) mContainer.getAdapter();
            if (cardAdapter == null) {
                cardAdapter = new CardAdapter(context);
                cardAdapter.setNewInstance(homeEnity.getInfoList());
                mContainer.setAdapter(cardAdapter);
                // The decoration is added only together with a new adapter, so repeated binds of
                // the same grid do not stack CardDecoration offsets.
                mContainer.addItemDecoration(new CardDecoration(context));
                // The click listener reads the entry the grid shows now; the section type is the
                // same for every card grid.
                cardAdapter.setOnItemClickListener((adapter, view, position) -> new ClickRouter(context, activity).clickNew(((CardAdapter) adapter).getData()
                        .get(position).getClickCondition(), ((CardAdapter) adapter).getData().get(position).getClickType(),
                        ((CardAdapter) adapter).getData().get(position).getClickUrl(),
                        ((CardAdapter) adapter).getData().get(position).getName(),
                        ((CardAdapter) adapter).getData().get(position).getId(),
                        location, homeEnity.getType()));
            } else {
                // A recycled grid keeps its adapter and decoration; only this section's list is
                // swapped in and the cards are redrawn.
                cardAdapter.setNewInstance(homeEnity.getInfoList());
                cardAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Applet entries go in a five-column grid. Each grid's adapter is created once and refreshed
     * with new data on later binds, as in addCardGridView.
     */
    private void initRec(RecyclerView recyclerView, HomeRsp.HomeEnity homeEnity, Context context) {
        if (homeEnity.getInfoList().size() > 0) {
            // A five-span GridLayoutManager is set on every bind; unlike the card grid, the applet
            // grid gets no item decoration.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
            appletMoreAdapter = (AppletMoreAdapter) recyclerView.getAdapter();
            if (appletMoreAdapter == null) {
                appletMoreAdapter = new AppletMoreAdapter(context);
                appletMoreAdapter.setNewInstance(homeEnity.getInfoList());
                recyclerView.setAdapter(appletMoreAdapter);
                // The click listener reads the entry the grid shows now, as for the cards.
                appletMoreAdapter.setOnItemClickListener((adapter, view, position) -> new ClickRouter(context, activity).clickNew(((AppletMoreAdapter) adapter).getData()
                        .get(position).getClickCondition(), ((AppletMoreAdapter) adapter).getData().get(position).getClickType(),
                        ((AppletMoreAdapter) adapter).getData().get(position).getClickUrl(),
                        ((AppletMoreAdapter) adapter).getData().get(position).getName(),
                        ((AppletMoreAdapter) adapter).getData().get(position).getId(),
                        location, homeEnity.getType()));
            } else {
                // A recycled holder keeps its applet adapter and listener; only the data is
                // replaced and the grid is refreshed.
                appletMoreAdapter.setNewInstance(homeEnity.getInfoList());
                appletMoreAdapter.notifyDataSetChanged();
            }
        }
    }


}
