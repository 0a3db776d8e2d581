/*
 * Shows a title-less dialog that lists subscriptions and one-off purchases fetched from two server
 * URLs. onActivityCreated builds both URLs from the store main key and device id. When online, it
 * shows a loader and starts both loads; when offline, it shows an alert instead.
 * onSubscriptionLoaded dismisses the loader, builds a fresh sectioned adapter and adds the
 * subscription rows, and onProductsLoaded appends the purchase rows to that same adapter. The
 * close button dismisses the dialog on tablets or finishes the host activity on phones.
 */
package com.jaldatix.storyboard5.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.jaldatix.storyboard5.R;
import com.jaldatix.storyboard5.adapters.ListSectionHeaderAdapter;

import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;

public class SubscriptionFragment extends DialogFragment implements View.OnClickListener,  
		Subscription.OnSubscriptionLoadedListener, Subscription.OnProductsLoadedListener {

	/**
	 * Replaced on every onSubscriptionLoaded call; onProductsLoaded only appends to whichever
	 * instance is current.
	 */
	private ListSectionHeaderAdapter adapter;
	
	private ListView productLv;
	private ImageButton closeImgBtn;
	/**
	 * Stays null when there was no connection at start, which is why the subscription callback
	 * checks it before dismissing.
	 */
	Dialog myLoader;
	/**
	 * Keyed by URL strings; onSubscriptionLoaded looks entries up with the logged-in URL built
	 * from the same main key and device id.
	 */
	private HashMap<String, UserDetailDto> userDetailHash;
	private boolean isLogin;
	
	/**
	 * The flag decides whether onSubscriptionLoaded consults the stored user details.
	 */
	public SubscriptionFragment(boolean mIsLogin){
		isLogin = mIsLogin;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final Dialog myDialog = super.onCreateDialog(savedInstanceState);
		// Android requires requestFeature before any content is added, so it must run here, before
		// onCreateView's layout is attached.
		myDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		return myDialog;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View myRootView = inflater.inflate(R.layout.fragment_subscriptions, container, false);

		initView(myRootView);
		setListener();

		return myRootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both URLs use the same main key and device id, so they target the same store and device.
		String strSubscriptionListUrl = CoreApiConstants.getSubscriptionUrl(
				Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
				CoreApiConstants.getDeviceId(getActivity()));
	
		
		String strProductListUrl = CoreApiConstants.getProductsUrl(
				Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
				CoreApiConstants.getDeviceId(getActivity()));
		if (InternetUtility.isInternetAvailable(getActivity())) {

			myLoader = ReaderConstants.showDialog(getActivity());
			myLoader.show();
			// A touch outside closes the loader, while the two loads started below keep running.
			myLoader.setCanceledOnTouchOutside(true);
			// The subscription callback is the one that dismisses the loader and creates the
			// adapter.
			Subscription.startLoadingSubscriptions(strSubscriptionListUrl, this);
			Subscription.startLoadingProdcts(strProductListUrl, this);

		} else {
			CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title),
					getString(R.string.no_internet_message));
		}
		// Read whether or not the device is online, after the loads have been started.
		userDetailHash = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
	}

	private void initView(final View iRootView) {
		productLv = (ListView) iRootView.findViewById(R.id.product_lv);
		closeImgBtn = (ImageButton) iRootView.findViewById(R.id.close_iv);
		
		
	}

	private void setListener() {
		closeImgBtn.setOnClickListener(this);
	}

	@Override
	public void onSubscriptionLoaded(final List<SubscriptionDto> list) {
		if(myLoader != null)
		myLoader.dismiss();
		
		
		// The lookup only happens for a logged-in instance whose stored map was loaded; the stored
		// subscription title is split on semicolons.
		if(isLogin && userDetailHash!=null){
			String strSubscriptionListUrl = CoreApiConstants.getLoggedinUrl(
					Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
					CoreApiConstants.getDeviceId(getActivity()));
			if(userDetailHash.containsKey(strSubscriptionListUrl) && userDetailHash.get(strSubscriptionListUrl).subscription != null){
				UserDetailDto userDetailDto = userDetailHash.get(strSubscriptionListUrl);
				String []subscriptionArray = userDetailDto.subscription.subscriptionTitle.split(";");
				
			}
			
		}
		
		// A new adapter discards any rows shown earlier, so a repeated callback starts the list
		// over.
		adapter = new ListSectionHeaderAdapter(getActivity());
		productLv.setAdapter(adapter);
		
		
		
		// A null or empty list adds no "choose subscription" header at all.
		if(list!=null && list.size() > 0){
			adapter.addSectionHeaderItem(getString(R.string.choose_sub));
			for (int i = 0; i < list.size(); i++) {
				// true marks the row as a subscription, as opposed to the product rows added with
				// false.
				adapter.addSectionRowItem(list.get(i), true);
			}
		}

		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.close_iv) {
			// On a tablet the screen is a dialog, so only the dialog closes; otherwise
			// CommonUtility.pushDownActivity runs and the host activity finishes.
			if (CommonUtility.isTablet(getActivity())) {
				getDialog().dismiss();
			}
			else {
				CommonUtility.pushDownActivity(getActivity());
				getActivity().finish();
			}
		}
	}

	@Override
	public void onProductsLoaded(List<SubscriptionDto> list) {
		if(list!=null && list.size() > 0){
			adapter.addSectionHeaderItem(getString(R.string.choose_purchase));
			for (int i = 0; i < list.size(); i++) {
				
					// Product rows follow the subscription section in the adapter and are flagged
					// false.
					adapter.addSectionRowItem(list.get(i), false);
				
			}
		}

	}


}
