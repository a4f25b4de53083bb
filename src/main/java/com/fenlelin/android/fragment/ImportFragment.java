/*
 * Shows the user's active brokers in a list with an add-broker footer, and opens an import screen
 * for the tapped broker. At startup a background task looks up the views and loads the broker
 * list; when it finishes, init adds the footer, the adapter and the click handler. onResume and
 * onHiddenChanged reload the list through onResumeOfMine, which refills listBroker in place.
 * isRequesting makes those reloads skip while the startup task or another reload is running. Menu
 * taps go to the host activity when it implements IMenuClickListener.
 */
package com.fenlelin.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenlelin.android.Interface.IMenuClickListener;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BrokerListActivity;
import com.fenlelin.android.activity.ImportSingleActivity;
import com.fenlelin.android.adapter.AdapterBrokerRecent;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.sqlite.BrokerManager;
import com.fenlelin.android.util.AsynTaskUtil;

import java.util.ArrayList;

public class ImportFragment extends BaseFragment implements View.OnClickListener {

	private View mRootView = null;
	/**
	 * Null when the host activity does not implement the interface; the menu button then does
	 * nothing.
	 */
	private IMenuClickListener menuClickListener;
	private ImageView imgService, imgMenuList;
	private ListView listveiw;
	private AdapterBrokerRecent adapter;
	private Button btnAddBroker;
	private ArrayList<BrokerPojo> listBroker;
	private boolean isRequesting;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not an IMenuClickListener fails this cast, and the catch leaves the
            // listener null.
            menuClickListener = (IMenuClickListener) activity;
        } catch (Exception e) {
            menuClickListener = null;
        }
    }
    
    @Override
	public void onResume() {
		super.onResume();
		
		onResumeOfMine();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		// Only becoming visible triggers a reload; hiding does not.
		if(!hidden){
			onResumeOfMine();
		}
	}
	

	private void onResumeOfMine() {
		try{

			
		// Skips while the startup task runs, since that task sets the flag in run and clears it
		// only after init.
		if(isRequesting){
			return;
		}
		isRequesting = true;
		ArrayList<BrokerPojo> list = BrokerManager.getActiveBrokerlist();
		// A null result keeps the current rows.
		if(list!=null){
			listBroker.clear();
			listBroker.addAll(list);
			adapter.notifyDataSetChanged();
		}
		}catch(Exception e){}
		isRequesting = false;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_import, null);

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				isRequesting = true;
				getViews();

				return null;
			}

			@Override
			public void over(Object object) {
				init();
				isRequesting = false;
			}
		});
	}

	private void getViews() {
		imgMenuList = (ImageView) mRootView.findViewById(R.id.img_menu_list);
		imgMenuList.setOnClickListener(this);
		imgService = (ImageView) mRootView.findViewById(R.id.img_service);
		imgService.setOnClickListener(this);

		listveiw = (ListView) mRootView.findViewById(R.id.list__recent_broker);
		// listBroker is the list returned here; onResumeOfMine later clears and refills this same
		// object, which the adapter was built with.
		listBroker = BrokerManager.getActiveBrokerlist();
		adapter = new AdapterBrokerRecent(getActivity(), listBroker);

	}

	private void init() {
		View viewFooter = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_broker_footer, null);
		// The footer row comes after the last broker; taps on its button are handled through
		// onClick by id rather than by the item listener.
		listveiw.addFooterView(viewFooter);
		btnAddBroker = (Button) viewFooter.findViewById(R.id.btn_add_broker);
		btnAddBroker.setOnClickListener(this);

		listveiw.setAdapter(adapter);
		listveiw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position is used directly as the list index; the footer sits after all rows, and
				// the selected broker goes to the next activity in the intent.
				if (arg2 >= listBroker.size()) {
					return;
				}
				S_JumpActivityUtil.showImportSingleActivity(getActivity(),
						ImportSingleActivity.class, listBroker.get(arg2), false);
			}
		});

	}

	@Override
	public void onClick(View v) {

		// Each id here was registered with this fragment as its listener in getViews or init.
		switch (v.getId()) {
		case R.id.img_service:
			JumpActivityUtil.showServiceActivity(getActivity());
			break;
		case R.id.img_menu_list:
			if (menuClickListener != null) {
				menuClickListener.onClickMenu();
			}
			break;
		case R.id.btn_add_broker:
			JumpActivityUtil.showNormalActivity(getActivity(),
					BrokerListActivity.class);
			break;
		}
	}
}
