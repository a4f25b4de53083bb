/*
 * Lists recommended groups returned by ContactsUtil.getRecommendGroup and opens a broker home page
 * for the tapped entry. Setup follows the pattern shared with the other screens: an empty
 * AsynTaskUtil task whose over() callback calls getViews() and then init(). init() creates
 * listUser, hands it to the adapter and triggers the single load; refreshData() appends the
 * returned entries to listUser and notifies the adapter. There is no pull-down header, so list
 * positions index listUser directly.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterRecommendGroup;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.util.AsynTaskUtil;

import java.util.ArrayList;

public class BrokerGroupListActivity extends BaseActivity implements View.OnClickListener {

    private ArrayList<UserPojo> listUser;
    private ListView listview;
    private AdapterRecommendGroup adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broker_group_list);
        new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
            @Override
            public void over(Object result) {
                getViews();
                init();
            }

            @Override
            public Object run() {
                return null;
            }
        });
    }

    private void getViews() {
        findViewById(R.id.img_back).setOnClickListener(this);
        listview = (ListView) findViewById(R.id.list_view);
    }

    private void init() {
        // Created in init() rather than getViews(), just before it is handed to the adapter and
        // before the first load can add to it.
        listUser = new ArrayList<UserPojo>();
        adapter = new AdapterRecommendGroup(mContext, listUser);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A plain ListView has no header row, so the position is used as the listUser
                // index without any offset; the entry's contactsId and displayName are passed on.
                JumpActivityUtil.showBrokerHomeActivity(mContext, listUser.get(position).contactsId,
                        listUser.get(position).displayName);
            }
        });

        // The only call site, so the groups are loaded once each time the activity is created.
        refreshData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
        }
    }

    private void refreshData() {
        ContactsUtil.getRecommendGroup(3, new ICallBack() {
            @SuppressWarnings("unchecked")
            @Override
            public void result(Object data, int errorCode) {
                ArrayList<UserPojo> temp = (ArrayList<UserPojo>) data;
                // A null result leaves the list as it is; a non-null result is appended without
                // clearing, so a second call would add the same rows again.
                if (temp != null) {
                    listUser.addAll(temp);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
