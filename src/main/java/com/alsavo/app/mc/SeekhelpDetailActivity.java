/*
 * Shows one help-seeking post as a list: a header with the author, text, an optional video, audio
 * and up to three pictures, plus a strip of liker avatars, then the comments below, with a fixed
 * footer bar for like, comment and share. The post comes either as a serialized "bean" extra or is
 * fetched by its "cid" id in loadDetail, which uses the local cache if it has an entry and the
 * network otherwise. Once bean is set, setData fills the header, starts the liker request and
 * tells the list to load, which pages comments 15 at a time through onLoadData. Likes are flipped
 * in bean at once and flipped back if the request fails. When the screen closes, the possibly
 * changed bean goes back to the caller with result code FROM_DETAIL.
 */
package com.alsavo.app.mc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestCallBack;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.bean.DDSeekHelpBean;
import com.alsavo.commons.bean.DDSeekhelpCommentBean;
import com.alsavo.commons.bean.DDSeekhelpJoinBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.image.DDFirstFadeInDisplay;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.R;
import com.alsavo.ui.activity.DDBaseActivity;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.DataLoadListener;
import com.alsavo.ui.listview.ListViewLayout;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.listview.ViewHolderDelegate;
import com.alsavo.ui.plugins.VideoPlayerActivity;
import com.alsavo.ui.utils.DDCacheUtils;
import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.ui.view.HorizontalListView;
import com.alsavo.utils.DDConvertUtils;
import com.alsavo.utils.DDUtil;

import java.util.ArrayList;
import java.util.List;

public class SeekhelpDetailActivity extends DDBaseActivity implements DataLoadListener<ListViewLayout> {

    /**
     * Result code that finish passes to setResult; the result Intent carries the current post
     * under the "bean" extra.
     */
    public static final int FROM_DETAIL = 2048;
    private ListViewLayout listView;
    private View headerView, footer;

    /**
     * iv_zan is looked up from the footer in initFooter; the other image views and the text views
     * on the next line come from the header in initHeader.
     */
    private ImageView iv_avatar, iv_play, iv_pic, iv_pic1, iv_pic2, iv_pic3, iv_zan;
    private TextView tv_name, tv_time, tv_content, tv_toplevel;

    // 赞
    private View zan_layout, video_layout;
    /**
     * Header strip of liker avatars with a second copy of the like count and icon, kept in step
     * with the footer button by setZans.
     */
    private HorizontalListView zan_layout_list_zan;
    private ImageView zan_layout_iv_zan;
    private TextView zan_layout_tv_zan, tv_zan;

    /**
     * Released with destroy in onDestroy.
     */
    private AudioPlayerView audio_layout;

    /**
     * Post id from the "cid" extra; it is read only by loadDetail, which runs only when no bean
     * was passed.
     */
    private String cid;
    /**
     * String forms of bean.pic, built in setData and handed whole to the image pager; it stays
     * null for a post with no pictures.
     */
    private String[] pics;
    /**
     * Read once when the activity object is created, then used for the tv_toplevel text.
     */
    private int themeColor = DDConfig.menu.getThemeColor();
    /**
     * Text colour for the liked state; unzanColor is used when is_joint is anything other than
     * "1".
     */
    int zanColor = Color.parseColor("#BE0202");
    int unzanColor = Color.parseColor("#5C5C5C");

    @Override
    protected void initActionBar() {
        actionBar.setTitle("帖子详情");
        actionBar.setBackgroundDrawable(DDConfig.menu.navBar.bg.getDrawable(mContext));
        actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
    }

    /**
     * The post being shown; null until the intent supplies it or loadDetail fills it. zan and
     * onActivityResult change it in place, and finish returns it to the caller.
     */
    private DDSeekHelpBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (DDSeekHelpBean) getIntent().getSerializableExtra("bean");
        cid = getIntent().getStringExtra("cid");
        // Without a bean or a cid there is nothing to show; finish still runs the override below,
        // so the caller gets FROM_DETAIL with a null bean.
        if (bean == null && TextUtils.isEmpty(cid)) {
            finish();
        } else {
            listView = new ListViewLayout(mActivity, null);
            listView.getListView().setPadding(0, DDScreenUtils.toDip(45));
            listView.setListLoadCall(this);
            listView.setProgressBarColor(DDConfig.menu.getThemeColor());
            listView.setBackgroundColor(Color.WHITE);
            headerView = LayoutInflater.from(mContext).inflate(R.layout.seekhelp_detail_header, null);
            listView.setHeaderView(headerView);
            // Each adapter built on this screen reports isEmpty as false, so the list never counts
            // as empty even when there are no comments under the header.
            listView.getListView().setAdapter(new DataAdapter(new ViewHolderDelegate() {

                @Override
                public ViewHolder getItemView() {
                    return new CommentItem(mActivity);
                }
            }) {

                @Override
                public boolean isEmpty() {
                    return false;
                }
            });
            listView.setEmptyImage(R.drawable.favor_nodata_2x);
            // Pull-to-load-more stays off until a comment page comes back full (15 items) in
            // onLoadData.
            listView.getListView().setPullLoadEnable(false);
            setContentView(listView);

            footer = LayoutInflater.from(mContext).inflate(R.layout.seekhelp_detail_footer, null);
            // The footer spans the width, wraps its height and sits at the bottom over the list.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            footer.setLayoutParams(params);
            // layout_2 comes from DDBaseActivity; adding the footer there rather than to the list
            // keeps the bar in place while the comments scroll.
            layout_2.addView(footer);

            // Both lookups must run before setData, which writes to the views they find; setData
            // can run right away below when a bean was passed.
            initHeader();
            initFooter();

            if (bean != null) {
                setData();
            } else {
                loadDetail();
            }
        }
    }

    /**
     * 获取帖子详情
     */
    private void loadDetail() {
        // The full URL, token included, is the cache key, so each signed-in user gets a separate
        // cache entry for the same post.
        DDUrlBuilder builder = new DDUrlBuilder(DDConfig.appConfig.api.seekHelp.helpDetailUrl);
        builder.add("id", cid);
        builder.add("access_token", DDUserSharePreference.getSp().getToken());
        builder.add("appid", DDConstants.APP_ID);
        builder.add("appkey", DDConstants.APP_KEY);
        final String url = builder.toString();
        DDCacheBean cacheBean = DDCacheUtils.readCache(db, url);
        // A cache hit skips the network entirely; if the cached data parses to no posts, the
        // screen stays empty and no message is shown.
        if (cacheBean != null) {
            List<DDSeekHelpBean> newItems = MCHelper.getSeekhelpBean(cacheBean.getData());
            if (newItems != null && newItems.size() > 0) {
                bean = newItems.get(0);
                setData();
            }
        } else {
            DDHttp.GET(url, new RequestCallBack<String>() {

                @Override
                protected void onFail(int code, String msg) {
                    DDToast.showToast(mContext, msg);
                }

                @Override
                public void onResponse(String response) {
                    ArrayList<DDSeekHelpBean> newItems = MCHelper.getSeekhelpBean(response);
                    if (newItems.size() == 0) {
                        DDToast.showToast(mContext, "未获取到数据");
                    } else {
                        // Only an answer that yields at least one post is cached, so an empty
                        // answer is never stored under this URL.
                        DDCacheUtils.saveCache(db, new DDCacheBean(url, response));
                        bean = newItems.get(0);
                        setData();
                    }
                }

                @Override
                public void onError(NetCode netCode) {
                    DDToast.showToast(mContext, "未获取到数据");
                }
            });
        }
    }

    private void initFooter() {
        footer.findViewById(R.id.btn_zan).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                zan();
            }
        });

        // 评论
        footer.findViewById(R.id.btn_comments).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // bean is null while loadDetail is still running; taps in that time do nothing.
                if (bean == null) {
                    return;
                }
                String token = DDUserSharePreference.getSp().getToken();
                // With no saved token the user is sent to log in instead of the comment screen.
                if (TextUtils.isEmpty(token)) {
                    DDController.goToLogin(mActivity);
                } else {
                    Intent intent = new Intent(mActivity, SeekhelpCreateCommentActivity.class);
                    intent.putExtra("cid", bean.id);
                    // onActivityResult does not check this request code; it reacts only to
                    // resultCode 400.
                    startActivityForResult(intent, 1);
                }
            }
        });

        // 分享
        footer.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bean == null) {
                    return;
                }
                // The link passed is the app-wide share URL from config; a post without an index
                // picture passes an empty image URL.
                DDImage img = bean.getIndexPic();
                DDController.share(mActivity, bean.content, bean.content, DDConfig.appConfig.appInfo.shareUrl,
                        img != null ? img.url : "", "");
            }
        });

        iv_zan = (ImageView) footer.findViewById(R.id.iv_zan);
        tv_zan = (TextView) footer.findViewById(R.id.tv_zan);
    }

    private void initHeader() {
        iv_avatar = (ImageView) headerView.findViewById(R.id.iv_avatar);
        tv_name = (TextView) headerView.findViewById(R.id.tv_name);
        tv_time = (TextView) headerView.findViewById(R.id.tv_time);
        tv_content = (TextView) headerView.findViewById(R.id.tv_content);
        tv_toplevel = (TextView) headerView.findViewById(R.id.tv_toplevel);
        // Only the colour is set here; this class never sets the tv_toplevel text.
        tv_toplevel.setTextColor(themeColor);

        zan_layout = headerView.findViewById(R.id.zan_layout);
        zan_layout_list_zan = (HorizontalListView) headerView.findViewById(R.id.zan_layout_list_zan);
        zan_layout_iv_zan = (ImageView) headerView.findViewById(R.id.zan_layout_iv_zan);
        zan_layout_tv_zan = (TextView) headerView.findViewById(R.id.zan_layout_tv_zan);
        // Puts a 4 dp gap between the liker avatars.
        zan_layout_list_zan.setDividerWidth(DDScreenUtils.toDip(4));

        video_layout = headerView.findViewById(R.id.video_layout);
        iv_pic = (ImageView) headerView.findViewById(R.id.iv_pic);
        iv_play = (ImageView) headerView.findViewById(R.id.iv_play);
        audio_layout = (AudioPlayerView) headerView.findViewById(R.id.audio_layout);
        iv_pic1 = (ImageView) headerView.findViewById(R.id.iv_pic1);
        iv_pic2 = (ImageView) headerView.findViewById(R.id.iv_pic2);
        iv_pic3 = (ImageView) headerView.findViewById(R.id.iv_pic3);
        // Each picture opens the pager at its own index in pics; the indexes match because setData
        // fills iv_pic1, iv_pic2 and iv_pic3 from bean.pic items 0, 1 and 2.
        iv_pic1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toViewPhotos(0);
            }
        });
        iv_pic2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toViewPhotos(1);
            }
        });
        iv_pic3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toViewPhotos(2);
            }
        });

        // Starts the player with the post title and video URL as extras.
        video_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
                intent.putExtra("title", bean.title);
                intent.putExtra("url", bean.video_url);
                startActivity(intent);
            }
        });
    }

    private void toViewPhotos(int position) {
        // pics is the array that setData built from bean.pic.
        DDController.goToImagePager(mActivity, position, pics);
    }

    public void setData() {
        // Pictures and the video preview share one size: the screen width less a 40 dp margin, at
        // 0.51 of that width in height. If WIDTH is 1080 and toDip(40) gives 120, imgWidth is 960
        // and imgHeight is (int) 489.6 = 489.
        int imgWidth = DDScreenUtils.WIDTH - DDScreenUtils.toDip(40);
        int imgHeight = (int) (imgWidth * 0.51);

        tv_name.setText(bean.member_name);
        tv_content.setText(bean.content);
        // create_time holds seconds and is multiplied by 1000 for milliseconds; a null or
        // non-numeric value makes Long.parseLong throw NumberFormatException.
        tv_time.setText(DDUtil.convertTime(Long.parseLong(bean.create_time) * 1000));
        DDImage avatar = bean.member_avatar;
        if (avatar != null) {
            DDImageLoader.loadImage(avatar.getImageUrl(50, 50), iv_avatar,
                    DDFirstFadeInDisplay.getDefaultListener());
        } else {
            iv_avatar.setImageResource(R.drawable.default_logo_50);
        }

        // Every media area is hidden first, so a repeat call shows only what the current bean has.
        video_layout.setVisibility(View.GONE);
        audio_layout.setVisibility(View.GONE);
        iv_pic1.setVisibility(View.GONE);
        iv_pic2.setVisibility(View.GONE);
        iv_pic3.setVisibility(View.GONE);
        zan_layout.setVisibility(View.GONE);

        // When the post has no pictures, pics keeps its earlier value, which is null on the first
        // call.
        List<DDImage> imgUrls = bean.pic;
        if (imgUrls != null && imgUrls.size() > 0) {
            int len = imgUrls.size();
            pics = new String[len];
            for (int i = 0; i < len; i++) {
                pics[i] = imgUrls.get(i).toString();
            }
        }

        // setZans sets the count and icons from bean at once; loadZans then fetches the avatars
        // for the strip.
        setZans();
        loadZans();

        // One LayoutParams object is shared by the video area and all three pictures, each with a
        // 10 dp top margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgHeight);
        params.topMargin = DDScreenUtils.toDip(10);
        // The video area appears only when there is a URL and is_video is exactly "1"; a URL alone
        // is not enough.
        if (!TextUtils.isEmpty(bean.video_url) && "1".equals(bean.is_video)) {
            video_layout.setVisibility(View.VISIBLE);
            video_layout.setLayoutParams(params);
            DDImage img = bean.video_pic;
            if (img != null) {
                DDImageLoader.loadImage(img.getImageUrl(imgWidth, imgHeight), iv_pic,
                        DDFirstFadeInDisplay.getDefaultListener());
            } else {
                iv_pic.setImageResource(R.drawable.default_logo_50);
            }
            iv_play.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(bean.audio_url)) {
            audio_layout.setVisibility(View.VISIBLE);
            audio_layout.setAudioFile(bean.audio_url);
        }

        // At most three pictures get a header view; any further ones are still in pics, which the
        // pager receives whole.
        List<DDImage> imgs = bean.pic;
        if (imgs != null && imgs.size() > 0) {
            DDImage img = imgs.get(0);
            iv_pic1.setVisibility(View.VISIBLE);
            iv_pic1.setLayoutParams(params);
            DDImageLoader.loadImage(img.getImageUrl(imgWidth, imgHeight), iv_pic1
                    , DDFirstFadeInDisplay.getDefaultListener());
        }
        if (imgs != null && imgs.size() > 1) {
            DDImage img = imgs.get(1);
            iv_pic2.setVisibility(View.VISIBLE);
            iv_pic2.setLayoutParams(params);
            DDImageLoader.loadImage(img.getImageUrl(imgWidth, imgHeight), iv_pic2,
                    DDFirstFadeInDisplay.getDefaultListener());
        }
        if (imgs != null && imgs.size() > 2) {
            DDImage img = imgs.get(2);
            iv_pic3.setVisibility(View.VISIBLE);
            iv_pic3.setLayoutParams(params);
            DDImageLoader.loadImage(img.getImageUrl(imgWidth, imgHeight), iv_pic3
                    , DDFirstFadeInDisplay.getDefaultListener());
        }

        // 赞
        int joint_num = DDConvertUtils.toInt(bean.joint_num);
        // A positive count shows as the number and zero shows the word 赞; for example "3" shows 3
        // and "0" shows 赞.
        tv_zan.setText(joint_num > 0 ? "" + joint_num : "赞");
        if ("1".equals(bean.is_joint)) {
            iv_zan.setImageResource(R.drawable.dd_sh_zaned_2x);
            tv_zan.setTextColor(zanColor);
        } else {
            iv_zan.setImageResource(R.drawable.dd_sh_zan_2x);
            tv_zan.setTextColor(unzanColor);
        }

        // The list is told to load only after bean is set, because onLoadData reads bean.id
        // without a null check.
        listView.showData(true);
        listView.firstLoad();
    }

    // 赞
    protected void zan() {
        // bean is null until the post is loaded; a tap before then is ignored.
        if (bean == null) {
            return;
        }
        String token = DDUserSharePreference.getSp().getToken();
        if (TextUtils.isEmpty(token)) {
            DDController.goToLogin(mActivity);
        } else {
            // With no connection the request is never sent and the local like state is left
            // unchanged.
            if (!DDUtil.isConnected()) {
                DDToast.showToast(mContext, "网络未连接, 请检查网络连接");
                return;
            }
            // The endpoint is picked from the state before the local flip below: a liked post
            // calls deleteJointUrl, any other calls createJointUrl. Flipping first would send the
            // opposite request.
            DDUrlBuilder builder = new DDUrlBuilder("1".equals(bean.is_joint) ? DDConfig.appConfig.api.seekHelp.deleteJointUrl
                    : DDConfig.appConfig.api.seekHelp.createJointUrl);

            // 先在本地更新，请求失败时回滚
            int joint_num = DDConvertUtils.toInt(bean.joint_num);
            if ("1".equals(bean.is_joint)) {
                bean.is_joint = "0";
                if (--joint_num < 0) {
                    joint_num = 0;
                }
            } else {
                bean.is_joint = "1";
                joint_num++;
            }
            bean.joint_num = joint_num + "";
            setZans();

            builder.add("appid", DDConstants.APP_ID);
            builder.add("appkey", DDConstants.APP_KEY);
            builder.add("access_token", token);
            // The post id goes in the query string as cid; the POST body (RequestParams) is left
            // empty.
            builder.add("cid", bean.id);

            RequestParams params = new RequestParams();
            // Only onFail and onError are overridden, so only they undo the local change;
            // otherwise the flip made above stays.
            DDHttp.POST(builder.toString(), params, new RequestCallBack<String>() {

                @Override
                protected void onFail(int code, String msg) {
                    DDToast.showToast(mContext, "操作失败,请检查网络连接情况");

                    // 数据回滚
                    int joint_num = DDConvertUtils.toInt(bean.joint_num);
                    if ("1".equals(bean.is_joint)) {
                        bean.is_joint = "0";
                        if (--joint_num < 0) {
                            joint_num = 0;
                        }
                    } else {
                        bean.is_joint = "1";
                        joint_num++;
                    }
                    bean.joint_num = joint_num + "";
                    setZans();
                }

                @Override
                public void onError(NetCode netCode) {
                    // Network errors take the same path as failures; onFail shows its own message
                    // and ignores the code and message given.
                    onFail(0, "");
                }
            });

        }

    }

    /**
     * Refreshes the footer button and the header strip from bean.is_joint and bean.joint_num; the
     * strip is hidden whenever the count is zero or less.
     */
    public void setZans() {
        int joint_num = DDConvertUtils.toInt(bean.joint_num);
        tv_zan.setText(joint_num > 0 ? "" + joint_num : "赞");
        tv_zan.setTextColor("1".equals(bean.is_joint) ? zanColor : unzanColor);
        iv_zan.setImageResource("1".equals(bean.is_joint) ? R.drawable.dd_sh_zaned_2x : R.drawable.dd_sh_zan_2x);

        if (joint_num > 0) {
            zan_layout.setVisibility(View.VISIBLE);
            zan_layout_tv_zan.setText(joint_num > 0 ? "" + joint_num : "赞");
            zan_layout_tv_zan.setTextColor("1".equals(bean.is_joint) ? zanColor : unzanColor);
            zan_layout_iv_zan
                    .setImageResource("1".equals(bean.is_joint) ? R.drawable.dd_sh_zaned_2x : R.drawable.dd_sh_zan_2x);

        } else {
            zan_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaced on every loadZans call and again when the liker answer arrives.
     */
    private DataAdapter jointAdapter;
    private void loadZans() {
        final ViewHolderDelegate delegate = new ViewHolderDelegate() {

            @Override
            public ViewHolder getItemView() {
                return new ZanItem(mContext);
            }
        };
        jointAdapter = new DataAdapter(delegate);
        zan_layout_list_zan.setAdapter(jointAdapter);

        DDUrlBuilder builder = new DDUrlBuilder(DDConfig.appConfig.api.seekHelp.listJointUrl);
        builder.add("appid", DDConstants.APP_ID);
        // Unlike the comment and detail requests, the token is added only when one exists, so
        // signed-out users can still fetch likers.
        builder.add("cid", bean.getId());
        builder.add("appkey", DDConstants.APP_KEY);
        String token = DDUserSharePreference.getSp().getToken();
        if (!TextUtils.isEmpty(token))
            builder.add("access_token", token);
        final String url = builder.toString();

        DDCacheBean cacheBean = DDCacheUtils.readCache(db, url);
        // Unlike loadDetail, a cache hit here does not skip the network: cached likers are shown
        // first and the request below still runs.
        if (cacheBean != null) {
            List<DDSeekhelpJoinBean> newItems = MCHelper.getSeekHelpJoin(cacheBean.getData());
            jointAdapter.appendData(newItems);
        }

        DDHttp.GET(url, new RequestCallBack<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // The raw answer is cached before it is parsed, so even an answer with no
                    // likers overwrites the cached list.
                    DDCacheUtils.saveCache(db, new DDCacheBean(url, response));
                    ArrayList<DDSeekhelpJoinBean> newItems = MCHelper.getSeekHelpJoin(response);
                    // The strip is made visible when likers come back even if setZans hid it for a
                    // zero count; this callback never hides it.
                    if (newItems.size() > 0) {
                        zan_layout.setVisibility(View.VISIBLE);
                    }
                    // The answer replaces the likers shown from the cache.
                    jointAdapter = new DataAdapter(delegate);
                    zan_layout_list_zan.setAdapter(jointAdapter);
                    jointAdapter.appendData(newItems);
                } catch (Exception e) {
                }
            }

            // Errors and failures leave the strip as the cache left it, or empty when there was no
            // cache.
            @Override
            public void onError(NetCode netCode) {

            }

            @Override
            protected void onFail(int code, String msg) {

            }
        });
    }

    /**
     * Liker row made of a single 35 dp avatar image, which becomes the ViewHolder's holder view.
     */
    private class ZanItem extends ViewHolder {

        public ImageView iv_avatar;

        public ZanItem(Context context) {
            super(context);
            iv_avatar = new ImageView(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DDScreenUtils.toDip(35),
                    DDScreenUtils.toDip(35));
            iv_avatar.setLayoutParams(params);
            holder = iv_avatar;
        }

        @Override
        public void setData(int position, Object data) {
            DDSeekhelpJoinBean bean = (DDSeekhelpJoinBean) data;
            DDImage avatar = bean.avatar;
            if (avatar != null) {
                // Asks for a 50x50 avatar URL, then loads it into the 35 dp view.
                String url = avatar.getImageUrl(50, 50);
                DDImageLoader.loadImage(url, iv_avatar, DDFirstFadeInDisplay.getDefaultListener());
            } else {
                iv_avatar.setImageResource(R.drawable.default_logo_50);
            }
        }
    }

    @Override
    public void onLoadData(final ListViewLayout listView, final boolean isRefresh) {
        final DataAdapter adapter = listView.getListView().getMyAdapter();

        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        final DDUrlBuilder builder = new DDUrlBuilder(DDConfig.appConfig.api.seekHelp.listCommnetsUrl);
        builder.add("cid", bean.id);
        builder.add("access_token", DDUserSharePreference.getSp().getToken());
        builder.add("count", 15);
        builder.add("offset", offset);
        builder.add("appid", DDConstants.APP_ID);
        builder.add("appkey", DDConstants.APP_KEY);

        final String url = builder.toString();

        // Cached comments are shown only on the first load (a refresh while the adapter is empty);
        // the cache key is the offset-0 URL with the user's token.
        if (isRefresh && adapter.getCount() == 0) {
            DDCacheBean cacheBean = DDCacheUtils.readCache(db, url);
            if (cacheBean != null) {
                final DataAdapter tmpAdapter = new DataAdapter(new ViewHolderDelegate() {

                    @Override
                    public ViewHolder getItemView() {
                        return new CommentItem(mActivity);
                    }
                }) {

                    @Override
                    public boolean isEmpty() {
                        return false;
                    }
                };
                listView.getListView().setAdapter(tmpAdapter);

                List<DDSeekhelpCommentBean> newItems = MCHelper.getSeekHelpComments(cacheBean.getData());
                tmpAdapter.appendData(newItems);
                listView.updateRefreshTime(cacheBean.getSavetime());
                listView.showData(false);
            }
        }

        DDHttp.GET(url, new RequestCallBack<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // Only first-page answers are cached, which matches the offset-0 key read
                    // above.
                    if (isRefresh) {
                        DDCacheUtils.saveCache(db, new DDCacheBean(url, response));
                    }

                    ArrayList<DDSeekhelpCommentBean> newItems = MCHelper.getSeekHelpComments(response);
                    // An empty load-more page only shows a message; nothing is appended and the
                    // current adapter stays.
                    if (!isRefresh && newItems.size() == 0) {
                        DDToast.showToast(mContext, "没有更多数据");
                    } else {
                        // A refresh always puts a new adapter in place, so cached or older
                        // comments are replaced, not duplicated; load-more appends to the adapter
                        // captured at the start of the call.
                        DataAdapter tmpAdapter = adapter;
                        if (isRefresh) {
                            tmpAdapter = new DataAdapter(new ViewHolderDelegate() {

                                @Override
                                public ViewHolder getItemView() {
                                    return new CommentItem(mActivity);
                                }
                            }) {

                                @Override
                                public boolean isEmpty() {
                                    return false;
                                }
                            };
                            listView.getListView().setAdapter(tmpAdapter);
                        }
                        tmpAdapter.appendData(newItems);
                    }
                    listView.getListView().setRefreshTime(System.currentTimeMillis() + "");
                    // Load-more stays on only after a full page: 15 items keeps it on, 7 turns it
                    // off.
                    listView.getListView().setPullLoadEnable(newItems.size() >= 15);
                } catch (Exception e) {
                } finally {
                    // Runs even when parsing throws, so the list always leaves its loading state.
                    listView.showData(true);
                }
            }

            @Override
            public void onError(NetCode netCode) {
                listView.showData(true);
            }

            @Override
            protected void onFail(int code, String msg) {
                listView.showData(true);
            }
        });

    }

    /**
     * Comment row inflated from seekhelp_comment_item, showing avatar, name, time, text and floor
     * number.
     */
    private class CommentItem extends ViewHolder {

        public ImageView iv_avatar;
        public TextView tv_name, tv_time, tv_content, tv_level;

        public CommentItem(Context context) {
            super(context);
            holder = LayoutInflater.from(context).inflate(R.layout.seekhelp_comment_item, null);
            iv_avatar = (ImageView) holder.findViewById(R.id.iv_avatar);
            tv_name = (TextView) holder.findViewById(R.id.tv_name);
            tv_time = (TextView) holder.findViewById(R.id.tv_time);
            tv_level = (TextView) holder.findViewById(R.id.tv_level);
            tv_content = (TextView) holder.findViewById(R.id.tv_content);
        }

        @Override
        public void setData(int position, Object data) {
            DDSeekhelpCommentBean bean = (DDSeekhelpCommentBean) data;
            DDImage avatar = bean.avatar;
            if (avatar != null) {
                // This overload takes one size argument, unlike the 50x50 form used for the post
                // author and likers.
                DDImageLoader.loadImage(avatar.getImageUrl(50), iv_avatar, DDFirstFadeInDisplay.getDefaultListener());
            } else {
                iv_avatar.setImageResource(R.drawable.default_logo_50);
            }
            tv_name.setText(bean.member_name);
            tv_content.setText(bean.content);
            // Seconds are turned into milliseconds as for the post time; a non-numeric create_time
            // throws here as well.
            tv_time.setText(DDUtil.convertTime(Long.parseLong(bean.create_time) * 1000));
            // The floor number is the adapter position plus one, so the first comment returned
            // shows 1楼 and numbering follows the order the server sends.
            tv_level.setText((position+1)+"楼");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with code 400, whatever the request code, refreshes the comments and adds one
        // to comment_num; the count is not shown here but goes back to the caller in finish.
        if (resultCode == 400) {
            listView.onRefresh();
            int comNum = DDConvertUtils.toInt(bean.comment_num);
            comNum++;
            bean.comment_num = comNum + "";
        }
    }

    /**
     * Both hooks are overridden with empty bodies, so the base class's versions of these hooks do
     * not run for this screen.
     */
    @Override
    protected void left2Right() {
    }

    @Override
    protected void right2Left() {
    }

    @Override
    public void finish() {
        // The current bean goes back to the caller, carrying any like or comment count change made
        // on this screen.
        Intent data = new Intent();
        data.putExtra("bean", bean);
        setResult(FROM_DETAIL, data);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 未传入数据时在初始化视图前就已结束
        if (audio_layout != null) {
            audio_layout.destroy();
        }
    }
}
