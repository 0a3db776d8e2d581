/*
 * Dialog that lists the store's subscriptions and one-off products in a sectioned ListView. Once
 * the activity exists, getAllSubscriptions builds two URLs from the store key and device id, shows
 * a loader, starts both loads through Subscription and reads the saved user details.
 * onSubscriptionLoaded dismisses the loader, creates the adapter and adds the subscription
 * section. onProductsLoaded appends a product section to that same adapter, so it needs the
 * subscription callback to have run first. The close button ends the host activity.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.adapters.ListSectionHeaderAdapter;

import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * This class propose to show all buyer&acute;s subscriptions from
 * store during purchase
 */
public class SubscriptionFragment extends DialogFragment implements View.OnClickListener,
        Subscription.OnSubscriptionLoadedListener, Subscription.OnProductsLoadedListener {

    private ListSectionHeaderAdapter sectionHeaderAdapter;
    private ListView productLv;
    private Dialog myLoader;
    private boolean isLogin;
    private HashMap<String, UserDetailDto> userDetailHash;
    private ImageButton closeImgBtn;

    /**
     * isLogin decides whether onSubscriptionLoaded looks up the logged-in user's entry in
     * userDetailHash.
     */
    public SubscriptionFragment(boolean mIsLogin) {
        this.isLogin = mIsLogin;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog's content is set, which is why it is called
        // here rather than in onCreateView.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setSoftInputMode(
                android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Touching outside does not close this dialog; the close button is the exit the code
        // provides.
        mDialog.setCanceledOnTouchOutside(false);
        return mDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View subscriptionView = inflater.inflate(R.layout.fragment_subscriptions, container, false);
        initView(subscriptionView);
        setListener();
        TagManagerUtil.pushScreen(Core
                        .getInstance().getCoreSetup().getAppContext(), "subscriptionsScreen",
                "Subscriptions");
        return subscriptionView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView has found the views and the fragment is attached
        // to its activity.
        getAllSubscriptions();
    }

    /**
     * Method to get subscription
     * data from server
     */
    private void getAllSubscriptions() {
        String subscriptionUrl = CoreApiConstants.getSubscriptionUrl(Core
                .getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
        Log.d("mytag", "Subscription Fragment URL: " + subscriptionUrl);
        String productUrl = CoreApiConstants.getProductsUrl(Core
                .getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
        // When offline, an alert is shown, no loader appears and neither load is started, so the
        // list stays empty.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            myLoader = ReaderConstants.showDialog(getActivity());
            myLoader.show();
            // Unlike the dialog itself, the loader can be dismissed by touching outside it.
            myLoader.setCanceledOnTouchOutside(true);
            Log.e("subscriptionUrl", "== " + subscriptionUrl);
            Log.e("productUrl", "== " + productUrl);
            // Both loads are started together, and the order of their callbacks depends on
            // Subscription rather than on this method.
            Subscription.startLoadingSubscriptions(subscriptionUrl, SubscriptionFragment.this);
            Subscription.startLoadingProdcts(productUrl, SubscriptionFragment.this);
        } else {
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title),
                    getString(R.string.no_internet_message));
        }
        // The user detail map is read from file whether or not the device is online.
        userDetailHash = FileUtility.getUserDetailHashmap(Core
                .getInstance().getCoreSetup().getAppContext());
    }

    /**
     * This method propose to find
     * all views from xml file
     *
     * @param subscriptionView view
     */
    private void initView(View subscriptionView) {
        productLv = (ListView) subscriptionView.findViewById(R.id.product_lv);
        closeImgBtn = (ImageButton) subscriptionView.findViewById(R.id.close_iv);
    }

    /**
     * This method propose to set listener to
     * views which needs to listen to action
     */
    private void setListener() {
        closeImgBtn.setOnClickListener(this);

    }

    /**
     * call back method of subscription data load
     */
    @Override
    public void onSubscriptionLoaded(List<SubscriptionDto> subscriptionDtoList) {
        // Only the subscription callback dismisses the loader, so a product response alone leaves
        // it showing.
        if (myLoader != null) {
            myLoader.dismiss();
        }
        if (isLogin && userDetailHash != null) {
            String loggedinUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance()
                    .getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
            // Entries in userDetailHash are keyed by the logged-in URL built from the same store
            // key and device id.
            if (userDetailHash.containsKey(loggedinUrl)) {
                UserDetailDto userDetail = userDetailHash.get(loggedinUrl);
                SubscriptionDto subscriptionDto = userDetail.subscription;
                if (subscriptionDto != null) {
                    subscriptionDto.subscriptionTitle.split(";");
                }
            }
        }
        // Each subscription callback sets a new adapter, replacing any rows added before.
        // Subscription rows pass true and product rows pass false.
        sectionHeaderAdapter = new ListSectionHeaderAdapter(getActivity());
        productLv.setAdapter(sectionHeaderAdapter);
        // With no subscriptions no header is added, and the list stays empty until products
        // arrive.
        if (subscriptionDtoList != null && subscriptionDtoList.size() > 0) {
            sectionHeaderAdapter.addSectionHeaderItem(getString(R.string.choose_sub));
            for (int i = 0; i < subscriptionDtoList.size(); i++) {
                sectionHeaderAdapter.addSectionRowItem(subscriptionDtoList.get(i), true);
            }
        }
    }

    /**
     * call back method of product data load
     */
    @Override
    public void onProductsLoaded(List<SubscriptionDto> subscriptionDtoList) {
        // Appends to the adapter created in onSubscriptionLoaded, after the subscription section
        // when that section exists.
        if (subscriptionDtoList != null && subscriptionDtoList.size() > 0) {
            sectionHeaderAdapter.addSectionHeaderItem(getString(R.string.choose_purchase));
            for (int i = 0; i < subscriptionDtoList.size(); i++) {
                sectionHeaderAdapter.addSectionRowItem(subscriptionDtoList.get(i), false);
            }
        }
    }

    /**
     * Listener of views
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                // Closing finishes the host activity, not just this dialog.
                CommonUtility.pushDownActivity(getActivity());
                getActivity().finish();
                break;
        }
    }

}
