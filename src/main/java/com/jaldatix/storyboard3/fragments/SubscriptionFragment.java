/*
 * Shows a dialog that lists subscriptions and products loaded for this device, plus optional terms
 * and privacy links. onActivityCreated builds both request URLs from the store key and the device
 * id. When online, it shows a loader and starts both loads with this fragment as the listener.
 * onSubscriptionLoaded dismisses the loader and creates the list adapter, and onProductsLoaded
 * appends to that same adapter, so products can only be added after subscriptions have loaded. The
 * close button and both links are handled by a single onClick.
 */
package com.jaldatix.storyboard3.fragments;

import android.app.Dialog;
import android.content.Intent;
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
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.adapters.ListSectionHeaderAdapter;

import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.tagmanager.TagManagerUtil;

public class SubscriptionFragment extends DialogFragment implements
		View.OnClickListener, Subscription.OnSubscriptionLoadedListener,
		Subscription.OnProductsLoadedListener {
	
	private Dialog myLoader ;
	private ListSectionHeaderAdapter sectionHeaderAdapter;
	
	private ListView productLv;
	private ImageButton closeImgBtn;
	private CustomFontTextView btn_terms_condition,btn_privacy_policy;
	/**
	 * Set once by the constructor; when true, onSubscriptionLoaded looks up the stored user
	 * details for the login URL.
	 */
	private boolean isLogin;
	/**
	 * Stored user details keyed by URL, read from file at the end of onActivityCreated, after both
	 * loads have been started.
	 */
	private HashMap<String, UserDetailDto> userDetailHash;		

	public SubscriptionFragment(boolean mIsLogin) {
		isLogin=mIsLogin;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View view = inflater.inflate(R.layout.fragment_subscriptions, container, false);

			initView(view);
			setListener();			
			
			TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup()
					.getAppContext(), "subscriptionsScreen",
					"Subscriptions");
			
			return view;
		}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		String getSubscriptionUrl = CoreApiConstants.getSubscriptionUrl(Core
				.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
		String getProductsUrl = CoreApiConstants.getProductsUrl(Core
				.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
		
		// When offline, only an alert is shown: no loader appears and no request starts, so
		// neither callback fills the list.
		if (InternetUtility.isInternetAvailable(getActivity())) {

			myLoader = ReaderConstants.showDialog(getActivity()) ;
			myLoader.show() ;
			myLoader.setCanceledOnTouchOutside(true);
			
			// Both loads report back to this fragment; the loader is dismissed only in
			// onSubscriptionLoaded.
			Subscription.startLoadingSubscriptions(getSubscriptionUrl, this);
			Subscription.startLoadingProdcts(getProductsUrl, this);
			

		} else {
			CommonUtility.showAlert(getActivity(),
					getString(R.string.no_internet_title),
					getString(R.string.no_internet_message));
		}
		
		userDetailHash=FileUtility.getUserDetailHashmap(Core.getInstance()
				.getCoreSetup().getAppContext());
	}

	private void initView(View mMainView) {
		
		productLv = (ListView) mMainView.findViewById(R.id.product_lv);
		closeImgBtn = (ImageButton) mMainView
				.findViewById(R.id.close_iv);
		btn_terms_condition = (CustomFontTextView) mMainView.findViewById(R.id.btn_terms_condition);
		btn_privacy_policy = (CustomFontTextView) mMainView.findViewById(R.id.btn_privacy_policy);
		// Each link is shown only when its flag is on and its URL is non-empty.
		if(CoreConstant.isShowPrivacyUrl && !CoreConstant.Privacy_url.equals(""))
			btn_privacy_policy.setVisibility(View.VISIBLE);
		if(CoreConstant.isShowTermsAndCondition && !CoreConstant.Term_and_condition_url.equals(""))
			btn_terms_condition.setVisibility(View.VISIBLE);
		
		btn_terms_condition.setOnClickListener(this);
		btn_privacy_policy.setOnClickListener(this);
	}

	private void setListener() {
		closeImgBtn.setOnClickListener(this);
	}

	
	@Override
	public void onSubscriptionLoaded(List<SubscriptionDto> subscriptionList) {

		// The loader is null when this runs without onActivityCreated having shown it.
		if (myLoader != null) {
			
			myLoader.dismiss();
		}
		
		// This lookup is reached only by a logged-in user with stored details, and it is keyed by
		// the login URL for this store and device.
		if (isLogin && userDetailHash != null) {

			String loginUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance()
					.getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
			if (userDetailHash.containsKey(loginUrl)) {

				SubscriptionDto subscription = userDetailHash.get(loginUrl).subscription;

				if (subscription != null) {
					String[] subscriptTitle = subscription.subscriptionTitle.split(";");

				}
			}
		}
		
		// A new adapter replaces any earlier one on every call, so the list is rebuilt from this
		// result alone.
		sectionHeaderAdapter = new ListSectionHeaderAdapter(getActivity());
		productLv.setAdapter(sectionHeaderAdapter);
		
		// A header and rows are added only for a non-empty list; rows are marked true to set
		// subscriptions apart from products.
		if(subscriptionList!=null && subscriptionList.size()>0){
			
			sectionHeaderAdapter.addSectionHeaderItem(getString(R.string.choose_sub));
			
			for(int index =0 ; index<subscriptionList.size();index++){
				sectionHeaderAdapter.addSectionRowItem(subscriptionList.get(index),true);
			}
		}

	}	
	
	@Override
	public void onProductsLoaded(List<SubscriptionDto> productsList) {
		
		 // Appends products under their own header to the adapter made in onSubscriptionLoaded,
		 // with rows marked false; a null or empty list adds nothing.
		 if(productsList!=null && productsList.size()>0){
				
				sectionHeaderAdapter.addSectionHeaderItem(getString(R.string.choose_purchase));
				
				for(int index =0 ; index<productsList.size();index++){
					sectionHeaderAdapter.addSectionRowItem(productsList.get(index),false);
				}
			}
	}
	
	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == R.id.close_iv) {
			
			// On tablets only the dialog is dismissed; on other devices the activity is finished
			// after pushDownActivity.
			if (CommonUtility.isTablet(getActivity())) 
			{
				this.getDialog().dismiss();
			} else {
				CommonUtility.pushDownActivity(getActivity());
				getActivity().finish();
			}
		} else if (id == R.id.btn_terms_condition) {
			webviewCall("webview",CoreConstant.Term_and_condition_url);
		} else if (id == R.id.btn_privacy_policy) {
			webviewCall("webview",CoreConstant.Privacy_url);
		}

	}
	
	/**
	 * Opens WebActivity with the fixed title "webview", the target URL and the two webview colours
	 * as extras.
	 */
	private void webviewCall(String title,String url)
	{
		Intent in = new Intent(getActivity(), WebActivity.class);
		in.putExtra("loadWebUrl",title);
		in.putExtra("url",url);
		in.putExtra("color", getResources().getColor(R.color.webview_bg_color));
	    in.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
    	startActivity(in);
	}
	

}
