/*
 * Shows one action of an alert: the action's detail gives the action-bar title, the message text
 * and up to two optional buttons with their labels. A tap on either button sends the choice to
 * HmAlertManager.handleAlertResponse, with 1 for positive and -1 for negative, and then pops this
 * fragment off the back stack. While the fragment is started, the action bar's custom view is
 * hidden, and onStop shows it again. Create the fragment through newInstance so that onCreateView
 * can read the alert and the action index from its arguments.
 */
package com.obbero.messaging.android.holo.messagelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.webapi.alerts.HmAlert;
import com.obbero.messaging.android.webapi.alerts.HmAlertManager;

public class HmAlertDetailFragment extends Fragment {

	public static final String TAG = "HmAlertDetailFragment";
	public static final String ARG_ALERT = "alert.detail.alert";
	public static final String ARG_ACTION = "alert.detail.action";
	
	public HmAlertDetailFragment() {
		
	}
	
	/**
	 * The alert and action index go into the arguments bundle rather than fields, because
	 * onCreateView reads them from there; the alert must therefore be Serializable.
	 */
	public static HmAlertDetailFragment newInstance(HmAlert alert, int actionIndex) {
		HmAlertDetailFragment inst = new HmAlertDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_ALERT, alert);
		args.putInt(ARG_ACTION, actionIndex);
		inst.setArguments(args);
		return inst;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The host must be an AppCompatActivity with a support action bar, or the cast or call
		// fails; only an existing custom view is hidden.
		View v = ((AppCompatActivity)getActivity()).getSupportActionBar().getCustomView();
		if (v != null) {
			v.setVisibility(View.INVISIBLE);
		}		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Undoes the hiding done in onStart, so the custom view is back once this fragment is no
		// longer started.
		View v = ((AppCompatActivity)getActivity()).getSupportActionBar().getCustomView();
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final HmAlert alert = (HmAlert)getArguments().getSerializable(ARG_ALERT);
		final int action = getArguments().getInt(ARG_ACTION);
		// Everything shown below comes from this detail: its title, its message and the optional
		// positive and negative entries.
		HmAlert.Detail detail = alert.getAction(action).actionDetail;
		
		View root = inflater.inflate(R.layout.holo_alert_detail, container, false);
		TextView message = (TextView)root.findViewById(R.id.message_alert_detail_message);
		Button btnPositive = (Button)root.findViewById(R.id.btn_message_alert_detail_positive);
		btnPositive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reports the positive choice as 1 for this alert and action index, then removes
				// the fragment.
				HmAlertManager.handleAlertResponse(getActivity(), alert, action, 1);
				getFragmentManager().popBackStack();
			}
		});
		Button btnNegative = (Button)root.findViewById(R.id.btn_message_alert_detail_negative);
		btnNegative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reports the negative choice as -1, mirroring the positive button.
				HmAlertManager.handleAlertResponse(getActivity(), alert, action, -1);
				getFragmentManager().popBackStack();
			}
		});

		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(detail.title);
		message.setText(detail.message);

		// A missing entry makes its button INVISIBLE rather than GONE, so the button still holds
		// its space in the layout.
		if (detail.positive != null) {
			btnPositive.setVisibility(View.VISIBLE);
			btnPositive.setText(detail.positive.label);
		} else {
			btnPositive.setVisibility(View.INVISIBLE);
		}
		
		if (detail.negative != null) {
			btnNegative.setVisibility(View.VISIBLE);
			btnNegative.setText(detail.negative.label);
		} else {
			btnNegative.setVisibility(View.INVISIBLE);
		}
		return root;
	}
}
