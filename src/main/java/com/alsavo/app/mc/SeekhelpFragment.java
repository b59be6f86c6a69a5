/*
 * Builds a two-page screen of help posts: a shared latest-posts list and a "mine" page with three
 * sub-lists (own posts, own comments, joined posts) chosen by a radio group and hidden behind a
 * login prompt when no user is stored. Each ListViewLayout carries its type in its tag, and
 * onLoadData reads that tag to choose the query, pages 15 rows at a time, shows cached JSON while
 * the first request runs and swaps in a fresh adapter on refresh. Row buttons go through
 * operationListener, which remembers the tapped bean and row so onActivityResult can patch that
 * row when the detail screen returns. Like toggling updates the row at once and reverts it if the
 * request fails, and resetUserInfo on each resume switches the "mine" page between login prompt
 * and lists.
 */
package com.alsavo.app.mc;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.RequestCallBack;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.bean.DDSeekHelpBean;
import com.alsavo.commons.bean.DDSeekhelpCommentBean;
import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.data.ResultBean;
import com.alsavo.ui.R;
import com.alsavo.ui.base.DDBaseModuleFragment;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDAlert;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.DataLoadListener;
import com.alsavo.ui.listview.ListViewLayout;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.listview.ViewHolderDelegate;
import com.alsavo.ui.tab.DDPagerTabStrip;
import com.alsavo.ui.utils.DDCacheUtils;
import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;
import com.alsavo.ui.view.DDViewPager;
import com.alsavo.utils.DDConvertUtils;
import com.alsavo.utils.DDJsonUtils;
import com.alsavo.utils.DDUtil;

import java.util.ArrayList;
import java.util.List;

public class SeekhelpFragment extends DDBaseModuleFragment implements DataLoadListener<ListViewLayout> {
	private static final int TYPE_LIST = 0;
	private static final int TYPE_MY_HELP = 1;
	private static final int TYPE_MY_COMMENTS = 2;
	private static final int TYPE_MY_JOINT = 3;
	/**
	 * Theme color read from the module in getContentView; getTabTextColor and every state drawable
	 * built there depend on it, so it must be set before them.
	 */
	private int mColor;

	/**
	 * Only the columns strip calls this, from getContentView, after mColor is set.
	 */
	public ColorStateList getTabTextColor() {
		ColorStateList c = null;
		try {
			// A ColorStateList uses the first state set that matches, and the empty set matches
			// every state, so the default entry has to stay last or it would hide pressed and
			// checked.
			int[][] states = new int[][] {
					new int[] { android.R.attr.state_pressed },// pressed
					new int[] { android.R.attr.state_checked },// checked
					new int[] {}// default
			};

			int[] colors = new int[] { mColor, mColor, Color.GRAY };
			c = new ColorStateList(states, colors);
		} catch (Exception e) {
		}
		// Any exception is swallowed, and the method then returns null.
		return c;
	}

	private DataAdapter helpListAdapter;
	private RadioGroup rg_type;
	private RadioButton rb_myhelp, rb_mycomments, rb_myjoint;
	private FrameLayout list_container;
	private ListViewLayout helpListView, myHelpListView, myCommentsListView,
			myJointsListView;
	private View login_layout;
	private Button btn_login, btn_edit;
	@InjectByName
	private DDPagerTabStrip columns_view;
	@InjectByName
	private DDViewPager pager_view;

	private List<View> views;

	@Override
	protected View getContentView(LayoutInflater inflater) {
		userInfo = DDUserSharePreference.getSp().getUser();
		View root = DDUIApplication.getView(R.layout.seekhelp_main);
		Injection.init(this, root);
		mColor = module.getThemeColor();
		columns_view.setBackgroundColor(Color.WHITE);
		FrameLayout.LayoutParams lpColumns = (FrameLayout.LayoutParams) columns_view.getLayoutParams();
		lpColumns.height = DDScreenUtils.to320(35);
		lpColumns.topMargin = actionBar.getBarHeight();
		columns_view.setLayoutParams(lpColumns);
		columns_view.setIndicatorStyle(1);
		columns_view.setIndicatorColor(mColor);
		columns_view.setShouldExpand(true);
		columns_view.setTabTextColor(getTabTextColor());
		columns_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 1
						&& rg_type.getCheckedRadioButtonId() == View.NO_ID
						&& userInfo != null) {
					rb_myhelp.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		views = new ArrayList<View>();
		final int actionBarHeight = actionBar.getBarHeight();
		int columnHeight = DDScreenUtils.getDP(R.dimen.columnbar_height);
		int paddingBottom = DDScreenUtils.to320(module.uiPaddingBottom + 10);

		// Main list: tagged TYPE_LIST and loaded through this fragment's onLoadData like the three
		// own lists.
		helpListView = new ListViewLayout(mActivity, null);
		helpListView.setListLoadCall(this);
		helpListView.setProgressBarColor(mColor);
		helpListAdapter = new DataAdapter(new ViewHolderDelegate() {
			@Override
			public ViewHolder getItemView() {
				return new SeekHelpItem(mActivity,
						SeekhelpFragment.this, operationListener, zanColor,
						unzanColor);
			}
		});
		// Top padding keeps the first row below the action bar and tab strip, which overlay the
		// pager because isBelowActionBar returns false.
		helpListView.getListView().setPadding(actionBarHeight + columnHeight,
				paddingBottom);
		helpListView.getListView().setAdapter(helpListAdapter);
		// Paging stays off until onLoadData sees a full page of 15 items.
		helpListView.getListView().setPullLoadEnable(false);
		helpListView.setTag(TYPE_LIST);
		views.add(helpListView);

		View myhelp = inflater.inflate(R.layout.seekhelp_my, null);

		list_container = (FrameLayout) myhelp
				.findViewById(R.id.list_container);
		// Same top offset as the main list, so the radio group starts below the action bar and the
		// tab strip.
		myhelp.setPadding(0, actionBarHeight + columnHeight, 0, 0);
		rg_type = (RadioGroup) myhelp.findViewById(R.id.rg_type);
		rb_myhelp = (RadioButton) myhelp.findViewById(R.id.rb_myhelp);
		rb_mycomments = (RadioButton) myhelp
				.findViewById(R.id.rb_mycomments);
		rb_myjoint = (RadioButton) myhelp.findViewById(R.id.rb_myjoint);
		// Each radio button and the login button gets its own drawable set, because one drawable
		// instance keeps the state of one view at a time. Unchecked buttons show the fixed grey,
		// and checked ones show the theme color.
		StateListDrawable s = new StateListDrawable();
		Drawable dnormal = new ColorDrawable(Color.parseColor("#D8D8D8"));
		Drawable dpress = new ColorDrawable(mColor);
		s.addState(new int[] { -android.R.attr.state_checked }, dnormal);
		s.addState(new int[] { android.R.attr.state_checked }, dpress);
		rb_myhelp.setBackgroundDrawable(s);

		StateListDrawable s1 = new StateListDrawable();
		Drawable dnormal1 = new ColorDrawable(Color.parseColor("#D8D8D8"));
		Drawable dpress1 = new ColorDrawable(mColor);
		s1.addState(new int[] { -android.R.attr.state_checked }, dnormal1);
		s1.addState(new int[] { android.R.attr.state_checked }, dpress1);
		rb_mycomments.setBackgroundDrawable(s1);

		StateListDrawable s2 = new StateListDrawable();
		Drawable dnormal2 = new ColorDrawable(Color.parseColor("#D8D8D8"));
		Drawable dpress2 = new ColorDrawable(mColor);
		s2.addState(new int[] { -android.R.attr.state_checked }, dnormal2);
		s2.addState(new int[] { android.R.attr.state_checked }, dpress2);
		rb_myjoint.setBackgroundDrawable(s2);

		login_layout = myhelp.findViewById(R.id.login_layout);

		btn_login = (Button) myhelp.findViewById(R.id.btn_login);
		// On the login button the roles are swapped: the theme color is the resting state and the
		// grey shows only while pressed.
		StateListDrawable s3 = new StateListDrawable();
		Drawable dpress3 = new ColorDrawable(Color.parseColor("#D8D8D8"));
		Drawable dnormal3 = new ColorDrawable(mColor);
		s3.addState(new int[] { -android.R.attr.state_pressed }, dnormal3);
		s3.addState(new int[] { android.R.attr.state_pressed }, dpress3);
		btn_login.setBackgroundDrawable(s3);
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DDController.goToLogin(mActivity);
			}
		});
		// Relies on list_container holding exactly three children in loop order (own posts, own
		// comments, joined posts), so child index = list type - 1. Example: checking rb_mycomments
		// gives index 1, the TYPE_MY_COMMENTS list. Any id other than the first two falls through
		// to the joined list, and a failing firstLoad is ignored.
		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				View v1 = list_container.getChildAt(0);
				View v2 = list_container.getChildAt(1);
				View v3 = list_container.getChildAt(2);
				v1.setVisibility(View.GONE);
				v2.setVisibility(View.GONE);
				v3.setVisibility(View.GONE);
				int index;
				if (checkedId == R.id.rb_myhelp) {
					index = 0;
					v1.setVisibility(View.VISIBLE);
				} else if (checkedId == R.id.rb_mycomments) {
					index = 1;
					v2.setVisibility(View.VISIBLE);
				} else {
					index = 2;
					v3.setVisibility(View.VISIBLE);
				}
				try {
					ListViewLayout lvl = (ListViewLayout) list_container
							.getChildAt(index);
					lvl.firstLoad();
				} catch (Exception e) {
				}
			}
		});
		// Builds the three own lists with tags 1 to 3; the tag is what onLoadData reads to pick
		// the query, and the add order fixes the child indexes the radio listener uses.
		for (int i = TYPE_MY_HELP; i <= TYPE_MY_JOINT; i++) {
			final int index = i;
			ListViewLayout listView = new ListViewLayout(mActivity, null);
			if (i == TYPE_MY_HELP) {
				myHelpListView = listView;
			}
			if (i == TYPE_MY_COMMENTS) {
				myCommentsListView = listView;
			}
			if (i == TYPE_MY_JOINT) {
				myJointsListView = listView;
			}
			listView.setProgressBarColor(mColor);
			listView.setListLoadCall(this);
			listView.getListView().setPadding(0, paddingBottom);
			listView.getListView().setAdapter(
					new DataAdapter(new ViewHolderDelegate() {
						@Override
						public ViewHolder getItemView() {
							ViewHolder holder;
							// The comments list uses CommentItem rows that open the detail screen
							// by comment id; the other two lists reuse SeekHelpItem, and the
							// own-posts list hides userinfo_layout on every row.
							if (index == TYPE_MY_COMMENTS) {
								holder = new CommentItem(mActivity,
										commentClickListener);
							} else {
								SeekHelpItem item = new SeekHelpItem(mActivity,
										SeekhelpFragment.this,
										operationListener, zanColor, unzanColor);
								holder = item;
								if (index == TYPE_MY_HELP) {
									item.userinfo_layout.setVisibility(View.GONE);
								}
							}
							return holder;
						}
					}));
			listView.getListView().setPullLoadEnable(false);
			listView.setTag(i);
			list_container.addView(listView);
		}
		// list_container stays hidden in both branches; it is shown later by resetUserInfo, which
		// onResume calls, once it finds a logged-in user and the container still GONE.
		if (userInfo != null) {
			rg_type.setVisibility(View.VISIBLE);
			login_layout.setVisibility(View.GONE);
			list_container.setVisibility(View.GONE);
		} else {
			rg_type.setVisibility(View.GONE);
			login_layout.setVisibility(View.VISIBLE);
			list_container.setVisibility(View.GONE);
		}
		views.add(myhelp);
		// The two page views are built once and kept in views; instantiateItem adds a view only
		// when it has no parent, and destroyItem detaches it, so the same view can be attached
		// again when the page comes back.
		pager_view.setAdapter(new PagerAdapter() {
			@Override
			public CharSequence getPageTitle(int position) {
				return position == 0 ? "最新动态" : "我的动态";
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);

			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = views.get(position);
				if (view.getParent() == null) {
					container.addView(view, 0);
				}
				return view;
			}
		});
		columns_view.setViewPager(pager_view);
		// Floating post button, created here but attached to layout_2 in onStart, so it is added
		// once even when onStart runs again.
		btn_edit = new Button(mContext);
		btn_edit.setBackgroundResource(R.drawable.seekhelp_btn_edit);
		btn_edit.setText("发帖");
		FrameLayout.LayoutParams lpEdit = new FrameLayout.LayoutParams(DDScreenUtils.toDip(60),
				DDScreenUtils.toDip(60));
		lpEdit.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		lpEdit.rightMargin = DDScreenUtils.toDip(20);
		lpEdit.bottomMargin = DDScreenUtils.toDip(60);
		btn_edit.setLayoutParams(lpEdit);
		btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userInfo == null) {
					DDController.goToLogin(mActivity);
				} else {
					// Request code 1; onActivityResult does not check request codes, only result
					// codes.
					startActivityForResult(new Intent(mActivity,
							SeekhelpEditActivity.class), 1);
				}
			}
		});

		return root;
	}

	/**
	 * Stored user, reloaded from shared preferences in getContentView and each resetUserInfo; null
	 * means logged out, and the own-posts query reads memberId from it.
	 */
	private DDUserBean userInfo;

	public DDUserBean getUserInfo() {
		return userInfo;
	}

	/**
	 * Like colors: zanColor for a liked row, unzanColor otherwise; rows, zan and onActivityResult
	 * all use this pair.
	 */
	private int zanColor = Color.parseColor("#BE0202");
	private int unzanColor = Color.parseColor("#5C5C5C");

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	/**
	 * Set in the finally of every successful load response, so after the first load onStart no
	 * longer schedules another first load of the main list.
	 */
	private boolean dataIsInView = false;

	@Override
	public void onStart() {
		super.onStart();
		// The button has no parent on the first onStart only; later starts skip the add, which
		// would otherwise fail because the view already has a parent.
		if (btn_edit.getParent() == null) {
			layout_2.addView(btn_edit);
		}
		if (!dataIsInView)
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					helpListView.firstLoad();
				}
			}, 500);
	}

	/**
	 * Shared by every SeekHelpItem row. Each clicked control carries its DDSeekHelpBean as tag,
	 * and its parent is the row view; both are kept in cacheBean and cacheView so onActivityResult
	 * can update that row when the detail screen returns.
	 */
	private View.OnClickListener operationListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			cacheBean = (DDSeekHelpBean) v.getTag();
			cacheView = (View) v.getParent();
			int id = v.getId();
			if (id == R.id.btn_comments || id == R.id.item_layout) {
				Intent intent = new Intent(mActivity,
						SeekhelpDetailActivity.class);
				intent.putExtra("bean", cacheBean);
				// Request code 200, the same as commentClickListener; the result is matched by
				// resultCode in onActivityResult.
				startActivityForResult(intent, 200);
			} else if (id == R.id.btn_zan) {
				zan(cacheBean, v);
			} else if (id == R.id.btn_share) {
				DDImage img = cacheBean.getIndexPic();
				DDController.share(mActivity, cacheBean.title,
						cacheBean.content, DDConfig.appConfig.appInfo.shareUrl,
						img != null ? img.url : "", "");
			} else if (id == R.id.btn_delete) {
				final DDAlert dialog = new DDAlert(getActivity());
				dialog.setTitle("提示");
				dialog.setMessage("确定要删除该帖子吗?");
				dialog.addButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The progress alert is dismissed in both callbacks, so it closes on
						// success, on a server error code and on a network error.
						final DDAlert alert = new DDAlert(mContext)
								.setMessage("正在删除...").showProgressDialog(true,
										null);
						String accessToken = DDUserSharePreference.getSp()
								.getToken();
						DDUrlBuilder builder = new DDUrlBuilder(
								DDConfig.appConfig.api.seekHelp.deleteHelpUrl);
						builder.add("access_token", accessToken);
						builder.add("appid", DDConstants.APP_ID);
						builder.add("appkey", DDConstants.APP_KEY);
						builder.add("id", cacheBean.id);
						DDHttp.POST(builder.toString(), new RequestCallBack<String>() {
							@Override
							public void onResponse(String data) {
								alert.dismiss();
								try {
									ResultBean bean = DDJsonUtils.parseBean(
											data, ResultBean.class);
									if (bean.code == 0) {
										DDToast.showToast(mContext, "删除成功");
										// After a delete the main list and all three own lists
										// reload, because the post may appear in any of them.
										helpListView.onRefresh();
										refreshList();
									} else {
										DDToast.showToast(mContext, "删除失败");
									}
								} catch (Exception e) {
									DDToast.showToast(mContext, "删除失败");
								}
							}

							@Override
							public void onError(NetCode netCode) {
								alert.dismiss();
								DDToast.showToast(mContext, "删除失败");
							}
						});
					}
				});
				dialog.addButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}
	};
	private View.OnClickListener commentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// CommentItem rows carry the comment id as a String tag, and the detail screen is
			// opened by that id instead of by a bean.
			String cid = (String) v.getTag();
			Intent intent = new Intent(mContext, SeekhelpDetailActivity.class);
			intent.putExtra("cid", cid);
			startActivityForResult(intent, 200);
		}
	};

	/**
	 * Loads one page for whichever list asked; listView is the caller and isRefresh chooses
	 * between reload and append. The offset is 0 on refresh and otherwise the number of rows
	 * already shown. Example: with 30 rows, load more asks offset 30; a reply of 12 rows is
	 * appended and pull-load turns off because 12 < 15.
	 */
	@Override
	public void onLoadData(final ListViewLayout listView,
			final boolean isRefresh) {
		final DataAdapter adapter = listView.getListView().getMyAdapter();
		int offset = isRefresh ? 0 : adapter.getCount();
		// The tag holds the list type: TYPE_LIST on the main list, TYPE_MY_HELP to TYPE_MY_JOINT on
		// the three own lists.
		final int type = DDConvertUtils.toInt("" + listView.getTag());
		String baseUrl = "";
		// Main, own and joined lists share listHelpUrl and differ in their filters: own adds
		// member_id, joined adds joint=1; the comments list has its own URL and no sort_id.
		if (type == TYPE_LIST) {
			baseUrl = DDConfig.appConfig.api.seekHelp.listHelpUrl + "&sort_id="
					+ DDConfig.appConfig.appInfo.sortId;
		} else if (type == TYPE_MY_HELP) {
			baseUrl = DDConfig.appConfig.api.seekHelp.listHelpUrl
					+ "&member_id=" + userInfo.memberId + "&sort_id="
					+ DDConfig.appConfig.appInfo.sortId;
		} else if (type == TYPE_MY_COMMENTS) {
			baseUrl = DDConfig.appConfig.api.seekHelp.myCommentsUrl;
		} else if (type == TYPE_MY_JOINT) {
			baseUrl = DDConfig.appConfig.api.seekHelp.listHelpUrl
					+ "&joint=1&sort_id=" + DDConfig.appConfig.appInfo.sortId;
		}
		DDUrlBuilder builder = new DDUrlBuilder(baseUrl);
		String accessToken = DDUserSharePreference.getSp().getToken();
		// The token is sent only when present, so the main list also loads while logged out; the
		// own-posts query reads userInfo.memberId, so it relies on a stored user.
		if (!TextUtils.isEmpty(accessToken)) {
			builder.add("access_token", accessToken);
		}
		builder.add("count", 15);
		builder.add("offset", offset);
		builder.add("appid", DDConstants.APP_ID);
		builder.add("appkey", DDConstants.APP_KEY);
		// The complete URL, including offset and token, is the cache key, so only a refresh
		// (offset 0) made with the same token reads the same entry.
		final String url = builder.toString();
		// show cached data while the first request is running
		if (isRefresh && adapter.getCount() == 0) {
			DDCacheBean bean = DDCacheUtils.readCache(db, url);
			if (bean != null) {
				DataAdapter tmpAdapter = new DataAdapter(new ViewHolderDelegate() {
					@Override
					public ViewHolder getItemView() {
						ViewHolder holder;
						if (type == TYPE_MY_COMMENTS) {
							holder = new CommentItem(mActivity,
									commentClickListener);
						} else {
							SeekHelpItem item = new SeekHelpItem(mActivity,
									SeekhelpFragment.this, operationListener,
									zanColor, unzanColor);
							holder = item;
							if (type == TYPE_MY_HELP) {
								item.userinfo_layout.setVisibility(View.GONE);
							}
						}
						return holder;
					}
				});
				listView.getListView().setAdapter(tmpAdapter);
				if (type != TYPE_MY_COMMENTS) {
					List<DDSeekHelpBean> newItems = MCHelper.getSeekhelpBean(bean
							.getData());
					tmpAdapter.appendData(newItems);
				} else {
					List<DDSeekhelpCommentBean> newItems = MCHelper
							.getSeekHelpComments(bean.getData());
					tmpAdapter.appendData(newItems);
				}
				listView.getListView().setRefreshTime(bean.getSavetime());
			}
		}
		DDHttp.POST(url, new RequestCallBack<String>() {
			@Override
			public void onResponse(String t) {
				try {
					ArrayList newItems = null;
					// The comments list parses into comment beans and every other type into post
					// beans, matching the row type its adapter creates.
					if (type != TYPE_MY_COMMENTS) {
						newItems = MCHelper.getSeekhelpBean(t);
					} else {
						newItems = MCHelper.getSeekHelpComments(t);
					}
					// An empty load-more shows a toast and leaves the rows as they are; an empty
					// refresh still goes through the branch below and installs an empty adapter.
					if (!isRefresh && newItems.size() == 0) {
						DDToast.showToast(mContext, "没有更多数据");
					} else {
						DataAdapter tmpAdapter = adapter;
						// A refresh saves the raw response under the URL for the next cold start,
						// then replaces the adapter instead of clearing it, which also drops any
						// temporary cached adapter.
						if (isRefresh) {
							DDCacheUtils.saveCache(db,
									new DDCacheBean(url, t));
							tmpAdapter = new DataAdapter(
									new ViewHolderDelegate() {
										@Override
										public ViewHolder getItemView() {
											ViewHolder holder;
											if (type == TYPE_MY_COMMENTS) {
												holder = new CommentItem(
														mActivity,
														commentClickListener);
											} else {
												SeekHelpItem item = new SeekHelpItem(
														mActivity,
														SeekhelpFragment.this,
														operationListener,
														zanColor, unzanColor);
												holder = item;
												if (type == TYPE_MY_HELP) {
													item.userinfo_layout
															.setVisibility(View.GONE);
												}
											}
											return holder;
										}
									});
							listView.getListView().setAdapter(tmpAdapter);
						}
						tmpAdapter.appendData(newItems);
					}
					listView.getListView().setRefreshTime(
							"" + System.currentTimeMillis());
					// A page of 15 or more means more may exist; fewer turns paging off.
					listView.getListView().setPullLoadEnable(
							newItems.size() >= 15);
				} catch (Exception e) {
				} finally {
					// Runs even when parsing throws, so the list leaves its loading state and
					// onStart stops scheduling first loads.
					dataIsInView = true;
					listView.showData(true);
				}
			}

			@Override
			public void onError(NetCode netCode) {
				listView.showFailure();
			}

			@Override
			protected void onFail(int code, String msg) {
				listView.showFailure();
			}
		});
	}

	/**
	 * Toggles the like on one post with an optimistic update: the bean and the row's icon, color
	 * and count change first, then the request goes out. Example: is_joint "0" with joint_num "4"
	 * becomes "1" and "5" and the row shows 5; unliking from "1" and "1" gives "0" and "0", and
	 * the row shows the text fallback because the count is not above 0.
	 */
	protected void zan(final DDSeekHelpBean bean, View v) {
		final String token = DDUserSharePreference.getSp().getToken();
		// Without a token it goes to login and sends nothing; without a connection it shows a
		// toast and changes nothing.
		if (TextUtils.isEmpty(token)) {
			DDController.goToLogin(mActivity);
			return;
		}
		if (!DDUtil.isConnected()) {
			DDToast.showToast(mContext, "网络未连接, 请检查网络连接");
			return;
		}
		final ImageView iv_zan = (ImageView) v.findViewById(R.id.iv_zan);
		final TextView tv_zan = (TextView) v.findViewById(R.id.tv_zan);
		int joint_num = DDConvertUtils.toInt(bean.joint_num);

		final DDUrlBuilder builder;
		// The URL is chosen from the state before the toggle: delete when already liked, create
		// otherwise.
		if ("1".equals(bean.is_joint)) {
			builder = new DDUrlBuilder(
					DDConfig.appConfig.api.seekHelp.deleteJointUrl);
			bean.is_joint = "0";
			iv_zan.setImageResource(R.drawable.dd_sh_zan_2x);
			tv_zan.setTextColor(unzanColor);
			joint_num--;
			// The count is clamped at 0, so a missing or stale count never goes negative.
			if (joint_num < 0)
				joint_num = 0;
			tv_zan.setText(joint_num > 0 ? ("" + joint_num) : "赞");
		} else {
			builder = new DDUrlBuilder(
					DDConfig.appConfig.api.seekHelp.createJointUrl);
			bean.is_joint = "1";
			iv_zan.setImageResource(R.drawable.dd_sh_zaned_2x);
			tv_zan.setTextColor(zanColor);
			joint_num++;
			tv_zan.setText(joint_num > 0 ? ("" + joint_num) : "赞");
		}
		bean.joint_num = "" + joint_num;
		String accessToken = DDUserSharePreference.getSp().getToken();
		if (!TextUtils.isEmpty(accessToken)) {
			builder.add("access_token", accessToken);
		}
		builder.add("appid", DDConstants.APP_ID);
		builder.add("appkey", DDConstants.APP_KEY);
		builder.add("cid", bean.id);
		DDHttp.POST(builder.toString(), new RequestCallBack<String>() {

			@Override
			public void onError(NetCode netCode) {
				// Network errors take the same revert path, with code 0 and the error's text as
				// the toast message.
				onFail(0, netCode.codeStr);
			}

			// revert the locally applied change on the bean and the row
			@Override
			protected void onFail(int code, String msg) {
				DDToast.showToast(mContext, msg);
				int joint_num = DDConvertUtils.toInt(bean.joint_num);
				// bean.is_joint now holds the toggled value, so flipping it once more restores the
				// state from before the tap. Example: the optimistic "1" and "5" revert to "0" and
				// "4".
				if ("1".equals(bean.is_joint)) {
					bean.is_joint = "0";
					iv_zan.setImageResource(R.drawable.dd_sh_zan_2x);
					tv_zan.setTextColor(unzanColor);
					joint_num--;
					if (joint_num < 0)
						joint_num = 0;
				} else {
					bean.is_joint = "1";
					iv_zan.setImageResource(R.drawable.dd_sh_zaned_2x);
					tv_zan.setTextColor(zanColor);
					joint_num++;
				}
				bean.joint_num = "" + joint_num;
				tv_zan.setText(joint_num > 0 ? ("" + joint_num) : "赞");
			}
		});
	}

	/**
	 * Last post and row tapped through operationListener; onActivityResult copies the detail
	 * screen's counts into them, which works because the row shows this same bean.
	 */
	private DDSeekHelpBean cacheBean;
	private View cacheView;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// A FROM_DETAIL result updates only the remembered row in place, from the returned
			// bean's like state and like and comment counts, without reloading the list.
			if (resultCode == SeekhelpDetailActivity.FROM_DETAIL && cacheBean != null && cacheView != null
					&& data != null) {
				DDSeekHelpBean bean = (DDSeekHelpBean) data
						.getSerializableExtra("bean");
				cacheBean.joint_num = bean.joint_num;
				cacheBean.is_joint = bean.is_joint;
				cacheBean.comment_num = bean.comment_num;
				ImageView iv_zan = (ImageView) cacheView
						.findViewById(R.id.iv_zan);
				TextView tv_zan = (TextView) cacheView.findViewById(R.id.tv_zan);
				int joint_num = DDConvertUtils.toInt(bean.joint_num);
				if ("1".equals(bean.is_joint)) {
					iv_zan.setImageResource(R.drawable.dd_sh_zaned_2x);
					tv_zan.setTextColor(zanColor);
				} else {
					iv_zan.setImageResource(R.drawable.dd_sh_zan_2x);
					tv_zan.setTextColor(unzanColor);
				}
				// Counts of 0 or less show the text fallback instead of a number, for likes here
				// and for comments below.
				tv_zan.setText(joint_num > 0 ? ("" + joint_num) : "赞");

				TextView tv_comments = (TextView) cacheView
						.findViewById(R.id.tv_comments);
				int comment_num = DDConvertUtils.toInt(bean.comment_num);
				tv_comments.setText(comment_num > 0 ? ("" + comment_num)
						: "跟帖");
			} else if (resultCode == 2049) {
				if (helpListView != null) {
					helpListView.onRefresh();
				}
				if (myHelpListView != null) {
					myHelpListView.onRefresh();
				}
			}
		} catch (Exception e) {
		}
	}

	public SeekhelpFragment() {
	}

	@Override
	public void onResume() {
		super.onResume();
		resetUserInfo();
	}

	@Override
	protected void resetUserInfo() {
		super.resetUserInfo();
		userInfo = DDUserSharePreference.getSp().getUser();
		if (userInfo == null && list_container.getVisibility() == View.VISIBLE) {
			list_container.setVisibility(View.GONE);
			login_layout.setVisibility(View.VISIBLE);
			rg_type.setVisibility(View.GONE);
			rg_type.check(View.NO_ID);
			if (helpListView != null) {
				// The main list's adapter is invalidated in both transitions so its rows redraw
				// for the new login state.
				helpListView.getListView().getMyAdapter()
						.notifyDataSetInvalidated();
			}
		} else if (userInfo != null && list_container.getVisibility() == View.GONE) {
			list_container.setVisibility(View.VISIBLE);
			rg_type.setVisibility(View.VISIBLE);
			login_layout.setVisibility(View.GONE);
			if (rg_type.getCheckedRadioButtonId() == View.NO_ID && userInfo != null) {
				rb_myhelp.setChecked(true);
			}
			if (myHelpListView != null) {
				myHelpListView.onRefresh();
			}
			if (helpListView != null) {
				helpListView.getListView().getMyAdapter()
						.notifyDataSetInvalidated();
			}
		}
	}

	/**
	 * Reloads the three own lists; it is called after a delete succeeds, next to the main list's
	 * own refresh.
	 */
	private void refreshList() {
		if (myHelpListView != null) {
			myHelpListView.onRefresh();
		}
		if (myCommentsListView != null) {
			myCommentsListView.onRefresh();
		}
		if (myJointsListView != null) {
			myJointsListView.onRefresh();
		}
	}
}
