/*
 * Shows a pull-to-refresh list of users loaded for one public-account id taken from the launching
 * intent. onCreate runs an empty background task and does all view setup in its over() callback:
 * getViews() finds the views and reads the intent, then init() sets the title, adapter and
 * listeners and starts the first load. refreshData() asks PublicNumUtil for the agents and, when
 * the result is non-empty, empties and refills listUser in place, then notifies the adapter.
 * Tapping a row opens either a master info screen or a user info screen, chosen by the user's
 * category.
 */
package com.fenlelin.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterContacts;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.PublicNumUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.view.PullDownListView;

import java.util.ArrayList;

/**
 * 用户管理人列表
 */
public class AgentListActivity extends BaseActivity implements View.OnClickListener {

    private ArrayList<UserPojo> listUser;
    private PullDownListView listView;
    private AdapterContacts adapter;
    private TextView txtTitle;
    /**
     * Comes from the "publicId" intent extra in getViews(); it is -1 when the extra is absent, and
     * that value is passed to the request unchanged.
     */
    private long publicId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_list);
        // run() does no work and returns null, so only over() matters here; the view setup waits
        // until the task reports completion.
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

    /**
     * Runs in AsynTaskUtil's over(), on the UI thread, just before init(); listUser and publicId
     * must be set here because init() reads both.
     */
    protected void getViews() {
        findViewById(R.id.img_back).setOnClickListener(this);
        listView = (PullDownListView) findViewById(R.id.list_view);
        txtTitle = (TextView) findViewById(R.id.txt_title);

        listUser = new ArrayList<UserPojo>();
        publicId = getIntent().getLongExtra("publicId", -1);

    }

    protected void init() {
        String title = getIntent().getStringExtra("title");
        // Appending "" turns a missing title extra into the text "null" instead of passing null to
        // setText.
        txtTitle.setText(title + "");
        listView.setHeaderBackground(Color.parseColor("#11000000"));
        adapter = new AdapterContacts(mContext, listUser);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position 0 is the pull-down header
                if (position <= 0) return;
                // Rows are shifted by one for the header, so tapping position 1 reads
                // listUser.get(0).
                UserPojo user = listUser.get(position - 1);
                // Concatenating with "" gives a String whatever type category has, and a null
                // category becomes "null", so the equals check below cannot throw.
                String chatType = user.category + "";
                long contactsId = user.contactsId;
                String displayName = user.displayName;

                if (chatType.equals("MASTER")) {
                    JumpActivityUtil.showMasterInfoActivity(mContext, contactsId, false);
                } else
                    JumpActivityUtil.showUserInfoActivity(mContext, contactsId, displayName, "http://www.images.example/include/image/" + user.avatarUrl, chatType, false);
            }
        });

        listView.setOnRefreshListener(new PullDownListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // The first load uses the same path as a pull-down refresh.
        refreshData();
    }

    private void refreshData() {
        PublicNumUtil.getPublicAgent(publicId, new ICallBack() {
            @SuppressWarnings("unchecked")
            @Override
            public void result(Object data, int errorCode) {
                ArrayList<UserPojo> list = (ArrayList<UserPojo>) data;
                // A null or empty result leaves the current rows untouched, so a failed refresh
                // keeps showing the old list.
                if (list != null && list.size() != 0) {
                    listUser.clear();
                    listUser.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                // Called outside the if, so the pull-down indicator is reset even when no data
                // arrived.
                listView.setOnRefreshComplete();
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
        }
    }
}
