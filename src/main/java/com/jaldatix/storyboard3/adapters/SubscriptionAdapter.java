/*
 * Lists subscription offers with title, formatted price and description. Offers marked in use show
 * a check mark in place of the price and button. The row's subscribe button only disables itself
 * and shows a "Not Available." toast. The adapter also implements the purchase callbacks. After
 * onPurchaseFinished, the success and already-owned alerts get this adapter as their click
 * listener, which leads into onSubscribeAlertClicked. That method builds the subscribe URL and
 * calls Subscription.subscribeMagazine, which reports back to onMagazineSubscribed.
 */
package com.jaldatix.storyboard3.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.nmstoryboard3.R;

import java.util.List;

/**
 *It will display all the subscriptions.
 * 
 *
 */
public class SubscriptionAdapter extends BaseAdapter implements
		OnPurchaseFinishListener, OnSubscribeAlertClickListener,
		Subscription.OnMagazineSubscribeListener {
	Context mContext;
	/**
	 * Null when no context is given, and getView inflates through it.
	 */
	LayoutInflater inflater;
	List<SubscriptionDto> subscriptionList;
	String[] subscriptionTitle;
	public SubscriptionAdapter(Context context,
			List<SubscriptionDto> subscriptionDetailList,
			String[] subscriptionstitle) {
		this.mContext = context;

		if(context!=null){
			this.inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		}
		
		this.subscriptionList = subscriptionDetailList;
		this.subscriptionTitle = subscriptionstitle;
	}

	@Override
	public int getCount() {
		return subscriptionList.size();
	}

	@Override
	public Object getItem(int position) {
		return subscriptionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubscriptionViewHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.subscription_row, parent,
					false);
			holder = new SubscriptionViewHolder();
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.subscription_title_tv);
			holder.priceTv = (TextView) convertView
					.findViewById(R.id.price_tv);
			holder.descriptionTv = (TextView) convertView
					.findViewById(R.id.description_tv);
			holder.subscribeBtn = (Button) convertView
					.findViewById(R.id.subscribe_btn);
			holder.checkIv = (ImageView) convertView
					.findViewById(R.id.check_iv);
			convertView.setTag(holder);
		} else {
			holder = (SubscriptionViewHolder) convertView.getTag();
		}
		// Re-enabled on every bind because a click disables the button, and recycled rows would
		// otherwise carry that state to other offers.
		holder.subscribeBtn.setEnabled(true);
		holder.titleTv.setText(subscriptionList.get(position).subscriptionTitle);
		holder.priceTv
				.setText(CommonUtility.formatPrice(subscriptionList.get(position).price, false));
		holder.descriptionTv.setText(subscriptionList.get(position).description);
		holder.checkIv.setVisibility(View.GONE);
		holder.subscribeBtn.setVisibility(View.VISIBLE);
		holder.priceTv.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the button's and price's space, so in-use rows line up with the others.
		if (subscriptionList.get(position).isInUse ) {
			holder.checkIv.setVisibility(View.VISIBLE);
			holder.subscribeBtn.setVisibility(View.INVISIBLE);
			holder.priceTv.setVisibility(View.INVISIBLE);
		} else {
			holder.checkIv.setVisibility(View.GONE);
			holder.subscribeBtn.setVisibility(View.VISIBLE);
			holder.priceTv.setVisibility(View.VISIBLE);
		}
		final SubscriptionViewHolder finalHolder = holder;
		holder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button stays disabled until the row is bound again.
				finalHolder.subscribeBtn.setEnabled(false);
				Toast.makeText(mContext,
						"Not Available.", Toast.LENGTH_SHORT).show();
			}
		});

		return convertView;

	}

	class SubscriptionViewHolder {
		TextView titleTv, priceTv, descriptionTv;
		Button subscribeBtn;
		ImageView checkIv;
	}

	@Override
	public void onMagazineSubscribed(LoginDto magSubscribeDto) {
		// A null result or a false status gives no feedback.
		if (magSubscribeDto != null) {
			if (magSubscribeDto.status) {
				CommonUtility.showToast(mContext, "Magazine is subscribed");
			}
		}
	}

	@Override
	public void onSubscribeAlertClicked(SubscriptionDto purchasedSubscription,String transactionId,String signature) {
		// Without a connection only an alert is shown and no request is made.
		if (InternetUtility.isInternetAvailable(mContext)) {
			Long pkgId = 0l;
			// The package id is the first option's id when options exist; otherwise the
			// subscription id is used for both values.
			if(purchasedSubscription.options!=null&&purchasedSubscription.options.size()>0){
				pkgId = Long.valueOf(purchasedSubscription.options.get(0).id);
			}else{
				pkgId = Long.valueOf(purchasedSubscription.subscriptionId);
			}
			// Combines the store main key, subscription id, package id, transaction id and
			// signature into the request URL.
			String url = CoreApiConstants.getMagazineSubscribeUrl(mContext,
					Core.getInstance().getCoreSetup()
							.getVariableStoreMainKey(),
					purchasedSubscription.subscriptionId, pkgId,transactionId,signature);
			Subscription.subscribeMagazine(url, this);
		} else {
			// Showing Alert Message
			CommonUtility.showAlert(mContext,
					mContext.getString(R.string.no_internet_title),
					mContext.getString(R.string.no_internet_message));
		}
	}

	@Override
	public void onPurchaseFinished(Object itemToPurchase, SubscriptionDto hold,
			int result, String transactionId, String signature) {
		// Rows are refreshed before any alert, whatever the result.
		this.notifyDataSetChanged();
		// 0 = success, 1 = failure, 7 = already owned
		switch (result) {
		// Success and already-owned alerts carry this adapter, the subscription and the
		// transaction data, so confirming them registers the subscription. The failure alert has
		// no listener, and other result codes show no alert.
		case 0:
			CommonUtility.showAlert(mContext, mContext.getString(R.string.purchase_success_title), mContext.getString(R.string.purchase_success_message), this, hold,transactionId,signature);	
			break;

		case 7:
			CommonUtility.showAlert(mContext, mContext.getString(R.string.purchase_error_title), mContext.getString(R.string.already_owned),this, hold,transactionId,signature);
			break;
		case 1:
			CommonUtility.showAlert(mContext, mContext.getString(R.string.purchase_error_title), mContext.getString(R.string.try_again_message));
			break;
		
		}		
	
	}
}
