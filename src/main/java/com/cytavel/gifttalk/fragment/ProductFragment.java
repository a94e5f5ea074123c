/*
 * Shows one product: an image pager with a page indicator, title, price, description, favourite
 * and market buttons, and two child tabs holding an HTML detail view and a comment list. The
 * detail starts from the fragment arguments and is cached in mProductDetail.
 * requestUpdateProductDetail fetches a fresh copy, and its listener stores it and re-runs
 * updateProductView, so a sent comment or a favourite change redraws the header. The favourite
 * button needs a stored user and toggles the product's membership in a chosen collection. The
 * market button opens the item through the Alibaba trade SDK when allowed, otherwise through an
 * external intent for the market URI, while sharing and analytics run only as side effects.
 */
package com.cytavel.gifttalk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.cytavel.gifttalk.LoginActivity;
import com.cytavel.gifttalk.ProductActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.ProductImageAdapter;
import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Items;
import com.cytavel.gifttalk.fragment.base.BaseFragment;
import com.cytavel.gifttalk.fragment.base.FragmentPagerFragment;
import com.cytavel.gifttalk.fragment.base.PagerTabbedScrollableComplexFragment;
import com.cytavel.gifttalk.fragment.base.ScrollableWebViewFragment;
import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.ProductCollection;
import com.cytavel.gifttalk.model.ProductDetail;
import com.cytavel.gifttalk.model.TaokeParamsPro;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.model.container.ProductCollections;
import com.cytavel.gifttalk.net.content.ProductRequest;
import com.cytavel.gifttalk.net.stat.ShareProductStatRequest;
import com.cytavel.gifttalk.net.user.ProductCollectionItemAppendRequest;
import com.cytavel.gifttalk.net.user.ProductCollectionItemDeleteRequest;
import com.cytavel.gifttalk.network.ItemsRequest;
import com.cytavel.gifttalk.popup.CommentEditorPopup;
import com.cytavel.gifttalk.popup.ProductCollectionEditorPopup;
import com.cytavel.gifttalk.share.base.NewSharingPlatform;
import com.cytavel.gifttalk.share.integration.NewSharingAgent;
import com.cytavel.gifttalk.share.integration.NewSharingPlatformPicker;
import com.cytavel.gifttalk.util.CommonLog;
import com.cytavel.gifttalk.util.ExternalComponent;
import com.cytavel.gifttalk.util.NoopRequestListener;
import com.cytavel.gifttalk.util.OnlineParamsUtil;
import com.cytavel.gifttalk.util.UseModel;
import com.cytavel.gifttalk.view.PageIndicatorView;
import com.cytavel.gifttalk.view.TabItemView;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.tietie.foundation.view.EnhancedViewPager;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductFragment extends PagerTabbedScrollableComplexFragment implements
        CommentEditorPopup.OnCommentEventListener, View.OnClickListener {

    /**
     * Number of child tabs; createItem and indexOf handle only the two positions defined below.
     */
    private final static int COUNT_TAB_PRODUCT = 2;
    private final static int TAB_PRODUCT_DETAIL = 0;
    private final static int TAB_PRODUCT_COMMENT = 1;

    /**
     * Banner pager for the product images; its selected position is mirrored onto mIndicatorView.
     */
    private ViewPager mImagePager;
    private TextView mTitleView;
    private TextView mPriceView;
    private TextView mDescriptionView;
    private View mFavouriteActionView;
    private TextView mMarketActionView;
    private TabItemView mCommentTabView;
    private PageIndicatorView mIndicatorView;
    /**
     * Cached detail, filled lazily from the arguments by getProductDetail and replaced on each
     * successful refresh.
     */
    private ProductDetail mProductDetail;
    private ProductImageAdapter mImageAdapter;

    /**
     * One sharing agent per fragment, reused for every share started from the platform picker.
     */
    private NewSharingAgent mSharingAgent = NewSharingAgent.create();

    /**
     * getProductDetail later reads the product back from ARG_PRODUCT in these arguments, so the
     * fragment must be built with them.
     */
    public static ProductFragment newInstance(Product product) {
        ProductFragment fragment = new ProductFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PRODUCT, product);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the parcelable from the arguments only while the cache is empty, then returns the
     * cached value until MetadataRequestListener swaps in a fresher one.
     */
    public ProductDetail getProductDetail() {
        if (mProductDetail == null) {
            mProductDetail = getArguments().getParcelable(ARG_PRODUCT);
        }
        return mProductDetail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImagePager = (ViewPager) view.findViewById(R.id.banner);
        mImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The adapter may report more pages than there are images, so the raw position is
                // folded into the image range; with 3 images, position 7 lights indicator page 1.
                mIndicatorView.setCurrentPage(position % mIndicatorView.getPageCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mTitleView = (TextView) view.findViewById(R.id.title);
        mPriceView = (TextView) view.findViewById(R.id.price);
        mDescriptionView = (TextView) view.findViewById(R.id.description);
        mIndicatorView = (PageIndicatorView) view.findViewById(R.id.banner_indicator);
        mFavouriteActionView = view.findViewById(R.id.action_favourite);
        mFavouriteActionView.setOnClickListener(this);
        mMarketActionView = (TextView) view.findViewById(R.id.action_market);
        mMarketActionView.setOnClickListener(this);
        mCommentTabView = (TabItemView) view.findViewById(R.id.tab_title_product_comment);

        // This must run after every view above has been looked up, because it writes to all of
        // them and creates mImageAdapter, which the centring step below reads.
        updateProductView();
        // Skipped when state is being restored, so the jump happens only on first creation; the
        // page-count check keeps the modulo from dividing by zero. Example: an adapter count of
        // 1000 with 3 images gives 500 - 500 % 3 = 498, and 498 % 3 = 0, the first image.
        if (savedInstanceState == null && mIndicatorView.getPageCount() > 0) {
            // Start near the middle of the pager, aligned to the first image
            mImagePager.setCurrentItem((mImageAdapter.getCount() / 2 - (mImageAdapter.getCount() / 2 % mIndicatorView
                    .getPageCount())));
        }
    }

    /**
     * Pushes the current detail into every header view and the action bar. It runs on creation and
     * again from MetadataRequestListener, so each call builds a new image adapter and must set
     * every visibility explicitly whatever the previous state was.
     */
    private void updateProductView() {

        mImageAdapter = new ProductImageAdapter(
                getSpiceHub(), getProductDetail().getImageGroup());
        mImagePager.setAdapter(mImageAdapter);

        // The action bar title and the market button label both come from the detail's source.
        getYaActionBar().setTitle(getProductDetail().getSource().getPageTitle());
        mTitleView.setText(getProductDetail().getName());
        mPriceView.setText(getProductDetail().getPrice());
        mMarketActionView.setText(getProductDetail().getSource().getButtonTitle());
        mDescriptionView.setText(getProductDetail().getDescriptionText());
        // A null image group counts as no images; the pager is hidden below.
        mIndicatorView.setPageCount(getProductDetail().getImageGroup() == null ? 0 : getProductDetail().getImageGroup().length);
        mIndicatorView.setCurrentPage(mImagePager.getCurrentItem());
        // The comment count is formatted into the tab title, which is why a sent comment triggers
        // a detail refresh.
        mCommentTabView.setTitle(getString(R.string.tab_product_comment, getProductDetail().getCommentCount()));
        // The selected state mirrors the detail's liked flag, so the button changes only after a
        // refresh returns.
        mFavouriteActionView.setSelected(getProductDetail().getLiked());
        // With no market URI the market button is hidden, so the market branch of onClick is
        // reached only when a URI exists.
        mMarketActionView.setVisibility(getProductDetail().getMarketUri() != null ? View.VISIBLE : View.GONE);

        // The pager is hidden with no images. With one image, paging and the indicator are turned
        // off. The pager is shown again in both, because an earlier refresh may have hidden it.
        if (getProductDetail().getImageGroup() == null || getProductDetail().getImageGroup().length == 0) {
            mImagePager.setVisibility(View.GONE);
        } else if (getProductDetail().getImageGroup().length == 1) {
            mImagePager.setVisibility(View.VISIBLE);
            ((EnhancedViewPager) mImagePager).setPagingEnabled(false);
            mIndicatorView.setVisibility(View.GONE);
        } else {
            mImagePager.setVisibility(View.VISIBLE);
            mIndicatorView.setVisibility(View.VISIBLE);
            ((EnhancedViewPager) mImagePager).setPagingEnabled(true);
        }
    }

    @Override
    protected FragmentPagerFragment.FragmentPagerAdapter createPagerAdapter() {
        // Child fragments are managed by the child fragment manager, so they live and die with
        // this fragment.
        return new FragmentPagerFragment.FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return COUNT_TAB_PRODUCT;
            }

            @Override
            public Fragment createItem(int position) {
                BaseFragment fragment = null;
                switch (position) {
                    case TAB_PRODUCT_DETAIL:
                        // The detail tab renders the product's HTML with a small inline stylesheet
                        // prepended: paragraphs at 14px, h2 headings at 18px and images scaled to
                        // the full width.
                        fragment = ScrollableWebViewFragment.createInstance(ScrollableWebViewFragment.class,
                                "http://www.giftsite.example/items",
                                "<style type=\"text/css\">p { font-size: 14px; } h2 { font-size: 18px; } " +
                                        "img { width: 100% }</style>" + getProductDetail().getDetailContentHtml());
                        break;
                    case TAB_PRODUCT_COMMENT:
                        // onCommentSent later casts the fragment at this position back to
                        // CommentFragment.
                        fragment = CommentFragment.newInstance(getProductDetail());
                        break;
                    default:
                        break;
                }
                return fragment;
            }

            @Override
            public int indexOf(Fragment fragment) {
                // Maps a live child back to its tab by type, the inverse of createItem; any other
                // fragment gets -1.
                if (fragment instanceof ScrollableWebViewFragment) {
                    return TAB_PRODUCT_DETAIL;
                } else if (fragment instanceof CommentFragment) {
                    return TAB_PRODUCT_COMMENT;
                }
                return -1;
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCommentCancel() {
        // Cancelling pops the top back-stack entry at once.
        getFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onCommentSent() {

        // After the pop, the comment list reloads, then the detail is refetched so the tab title
        // picks up the new comment count, and only then is the event logged.
        getFragmentManager().popBackStackImmediate();
        ((CommentFragment) getPagerAdapter().getFragmentAt(TAB_PRODUCT_COMMENT)).requestListRefresh();
        requestUpdateProductDetail();
        sendAnalytic(getActivity(), "comment", "send");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_favourite:
                // Favouriting needs a logged-in user read from storage under this key; without
                // one, the login screen opens instead.
                User user = loadObjectFromStorage("USER_STORE_KEY", User.class);
                if (user != null) {
                    // The popup lists collections for this product id and calls back with the one
                    // the user picked.
                    ProductCollectionEditorPopup popup = ProductCollectionEditorPopup.create(getActivity(),
                            getSpiceHub(), mProductDetail.getId(), ProductActivity.mAnalyticCategory, new
                                    ProductCollectionEditorPopup.OnProductCollectionSelectedListener() {
                                        @Override
                                        public void onProductCollectionSelected(ProductCollections collections,
                                                                                final ProductCollection collection) {
                                            // The collection's membership flag is flipped locally
                                            // before the request. The flipped value then decides
                                            // whether the product is added or removed, and which
                                            // toast is shown on success. On failure the flag is
                                            // flipped back.
                                            collection.setContainsTarget(!collection
                                                    .getContainsTarget());
                                            SpiceRequest request;
                                            // Example: a collection that did not hold the product
                                            // now reads true, so an append request is sent; one
                                            // that held it now reads false, and a delete request
                                            // is sent by collection id.
                                            if (collection.getContainsTarget()) {
                                                request = new ProductCollectionItemAppendRequest(collection,
                                                        mProductDetail);
                                            } else {
                                                request = new ProductCollectionItemDeleteRequest(collection.getId(),
                                                        mProductDetail);
                                            }
                                            // Both callbacks read the same collection object, so
                                            // they see the flag as flipped above.
                                            getSpiceHub().getJacksonSpiceManager().execute(request, new
                                                    RequestListener() {
                                                        @Override
                                                        public void onRequestFailure(SpiceException
                                                                                             spiceException) {
                                                            collection.setContainsTarget(!collection.getContainsTarget());
                                                        }

                                                        @Override
                                                        public void onRequestSuccess(Object o) {
                                                            if (collection.getContainsTarget()) {
                                                                sendAnalytic(getActivity(), "favourite", "select");
                                                                Toast.makeText(getActivity(),
                                                                        R.string.toast_product_added_to_product_collection,
                                                                        Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                sendAnalytic(getActivity(), "favourite", "unfavourite");
                                                                Toast.makeText(getActivity(),
                                                                        R.string
                                                                                .toast_product_remove_from_product_collection,
                                                                        Toast.LENGTH_SHORT).show();
                                                            }
                                                            // Refetching the detail updates the liked state
                                                            // shown on the favourite button.
                                                            requestUpdateProductDetail();
                                                        }
                                                    });
                                        }
                                    });
                    popup.show();
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.action_market:
                ProductDetail productDetail = getProductDetail();
                // marketType_0 不走百川, 没有purchaseId也不走百川
                if (!"0".equals(productDetail.getMarketType())) {
                    String purchaseId = productDetail.getPurchaseId();
                    // The SDK path needs a market type other than "0", the online parameter
                    // ShowBaichuan parsing as true, and a non-empty purchase id.
                    // Boolean.parseBoolean yields false for null or any text other than "true" in
                    // any case, so a missing parameter falls through to the external intent.
                    if (Boolean.parseBoolean(OnlineParamsUtil.get(getActivity().getFilesDir().toString(), "ShowBaichuan")) && !TextUtils.isEmpty(purchaseId)) {
                        showTaokeItemDetail(getActivity(), Long.parseLong(purchaseId));
                        // This break leaves the whole switch and skips the external-intent path
                        // below.
                        break;
                    }
                }
                //原生作为Fallback
                final Uri uri = Uri.parse(getProductDetail().getMarketUri());
                // A null intent leads to a toast instead of a launch, and the buy event is logged
                // only when an intent is actually started.
                final Intent action = ExternalComponent.createIntentWithAnyUri(getActivity(), uri);
                if (action != null) {
                    sendAnalytic(getActivity(), "buy", "");
                    startActivity(action);
                } else {
                    Toast.makeText(getActivity(),
                            R.string.error_unsupported_action, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_share:
                // The share button sits in the action bar area inflated by
                // onPopulateRightAreaItems, which routes its clicks here.
                shareToFriends();
                break;
        }
    }

    /**
     * Fetches a fresh detail for the current id, cached under ProductRequest.createCacheKey;
     * MetadataRequestListener stores the result and redraws the header.
     */
    private void requestUpdateProductDetail() {
        getSpiceHub().getJacksonSpiceManager().execute(
                new ProductRequest(getProductDetail().getId()),
                ProductRequest.createCacheKey(getProductDetail().getId()),
                -1L,
                new MetadataRequestListener());
    }

    @Override
    public void onPopulateRightAreaItems(LinearLayout container) {
        super.onPopulateRightAreaItems(container);

        // inflate with a root attaches the menu to container and returns container, so
        // findViewById searches the newly added views.
        LayoutInflater.from(getActivity()).inflate(
                R.layout.menu_product, container).findViewById(
                R.id.action_share).setOnClickListener(this);
    }

    /**
     * Does nothing when there is no detail; otherwise it shows the platform picker and shares the
     * current detail to the chosen platform.
     */
    private void shareToFriends() {
        if (getProductDetail() != null) {

            NewSharingPlatformPicker.create(getActivity(),
                    new NewSharingPlatformPicker.OnSharingPlatformSelectedListener() {
                        @Override
                        public boolean beforePlatformSelected() {
                            return false;
                        }

                        @Override
                        public void onPlatformSelected(NewSharingPlatform platform) {
                            mSharingAgent.on(getProductDetail())
                                    .to(mSharingAgent.new ShareAdapter(platform) {
                                        @Override
                                        public void onShareComplete(String platform) {
                                            // A completed share logs the platform and reports a
                                            // share to the server; the request's result is ignored
                                            // through NoopRequestListener.
                                            sendSuccessShareAnalytic(platform, ProductActivity.mAnalyticCategory);
                                            getSpiceHub().getJacksonSpiceManager().execute(
                                                    new ShareProductStatRequest(getProductDetail().getId()),
                                                    new NoopRequestListener());
                                        }

                                        @Override
                                        public void onShareFailure(String platform, Throwable t) {

                                        }
                                    }).share(getActivity());
                        }

                        @Override
                        public void onCancel() {
                            // Only cancelling the picker is logged; a failed share logs nothing.
                            sendAnalytic(getActivity(), "share", "cancel");
                        }

                    }).show();
        }
    }

    /**
     * Events are dropped unless ProductActivity's static analytics category is set; every event is
     * logged under that category with value 0.
     */
    private void sendAnalytic(Context context, String action, String label) {
        if (!TextUtils.isEmpty(ProductActivity.mAnalyticCategory)) {
            AnalyticsManager.getInstance(context).putEvent(ProductActivity.mAnalyticCategory, action, label, 0);
        }
    }


    /**
     * Opens the item page through the Alibaba SDK's ItemService with default UI settings and
     * TaokeParamsPro. Payment success or failure is reported to the server through
     * responseBaichuanCode, with the item id turned into text.
     */
    public void showTaokeItemDetail(Activity activity, final long itemId) {
        TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
        TaokeParams taokeParams = new TaokeParamsPro();

        // 通过AlibabaSDK得到ItemService服务接口
        ItemService itemService = AlibabaSDK.getService(ItemService.class);
        itemService.showTaokeItemDetailByItemId(activity, new TradeProcessCallback() {
                    @Override
                    public void onPaySuccess(TradeResult tradeResult) {

                        responseBaichuanCode(true, itemId + "", 0, "");
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                        responseBaichuanCode(false, itemId + "", code, msg);
                    }
                }, taeWebViewUiSettings,
                itemId, 1, null, taokeParams);
    }

    /**
     * Builds the report parameters: code is "0" on success, and on failure it is replaced by the
     * SDK's code and msg is added. For example, a failure with code 10 sends code "10" with its
     * message. The call is asynchronous, and either outcome is only logged.
     */
    private void responseBaichuanCode(boolean isSuccess, String product_id, int code, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", 0 + "");
        if (!isSuccess) {
            params.put("code", code + "");
            params.put("msg", msg);
        }
        ItemsRequest request = createApi(ItemsRequest.class);
        request.responseBaichuanCode(product_id, params, new Callback<ApiObject<Items>>() {
            @Override
            public void success(ApiObject<Items> itemsApiObject, Response response) {
                CommonLog.e("ItemsRequest =========== success : ");
            }

            @Override
            public void failure(RetrofitError error) {

                CommonLog.e("ItemsRequest =========== failure call : " + error.getMessage());
            }
        });

    }

    /**
     * Receives refreshed details from requestUpdateProductDetail; failures are ignored, so the
     * view keeps showing the previous detail.
     */
    class MetadataRequestListener implements RequestListener<ProductDetail> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
        }

        @Override
        public void onRequestSuccess(ProductDetail productDetail) {
            mProductDetail = productDetail;
            // Also stored in the arguments bundle under UseModel.ARG_PRODUCT, which the fragment
            // keeps across recreation.
            getArguments().putParcelable(UseModel.ARG_PRODUCT, productDetail);
            updateProductView();
        }
    }

    /**
     * Listener for favourite add or remove requests. Cancelled requests stay silent; other
     * failures pick the error text from the button's current selected state, treating an
     * unselected button as a failed add, and log the exception. Success refetches the detail.
     */
    class ProductActionListener implements RequestListener {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (!(spiceException instanceof RequestCancelledException)) {
                if (!mFavouriteActionView.isSelected()) {
                    Toast.makeText(getActivity(),
                            R.string.error_adding_to_favourite, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(),
                            R.string.error_removing_from_favourite, Toast.LENGTH_SHORT).show();
                }
                Log.e(TAG, "Article action failed.", spiceException);
            }
        }

        @Override
        public void onRequestSuccess(Object o) {
            requestUpdateProductDetail();
        }
    }
}
