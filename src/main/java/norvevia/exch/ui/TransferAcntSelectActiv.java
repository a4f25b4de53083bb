/*
 * Shows a list of accounts supplied by the caller and returns the one the user picks. onCreate
 * reads the direction, the previous choice and the account strings from the launching Intent. It
 * moves main accounts to the top and binds them through MyAdapter, which pre-checks the row equal
 * to the earlier choice. A row tap or the back key finishes the activity with result code 100 and
 * the chosen text under "info". The static selected field and selectedAccount are shared between
 * MyAdapter's row building and the click handler.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;

/**
 * 转账选择账户
 */
public class TransferAcntSelectActiv extends MainActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ListView listView;
    private MTTitleRLayout titleLayout;
    /**
     * Static, so one value is shared by every instance and outlives this activity; it holds the
     * adapter position of the checked row.
     */
    public static int selected = 0;
    ArrayList accounts;
    /**
     * Sent back under "info"; it stays null if nothing was tapped and no drawn row matched latest.
     */
    String selectedAccount;
    String latest;
    int direction = 0;

    @Override
    public void onClick(View v) {
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(getElementID("xct_lthj_transfer_select_bank_acnt_list", "layout"));

        titleLayout = (MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
        titleLayout.setVisibility(View.VISIBLE);

        listView = (ListView) findViewById(getElementID("xct_lthj_transfer_select_bank_acnt_listview", "id"));
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);

        // Direction 0 selects the bank list from "bankdata" and the bank custody title; any other
        // value uses "acntdata" and the transfer-in title.
        direction = this.getIntent().getIntExtra("dir", 0);
        latest = this.getIntent().getStringExtra("latest");
        Log.i("info", "latestSelect" + latest);
        if (direction == 0) {
            titleLayout.setMainTitleText("银行存管");
            accounts = this.getIntent().getStringArrayListExtra("bankdata");
        } else {
            accounts = this.getIntent().getStringArrayListExtra("acntdata");
            titleLayout.setMainTitleText("转入账户");
        }
        //强制显示主账户在首位
        ArrayList<String> tmpaccounts = new ArrayList<String>();
        // Two passes keep the original order within each group. Entries whose character right
        // after the first "(" is "主" come first and the rest follow, so ["A(x)", "B(主)", "C(主)"]
        // becomes ["B(主)", "C(主)", "A(x)"]. An entry with no "(" has its first character tested,
        // since indexOf gives -1. Each entry needs at least one character after its first "(" for
        // the substring call to succeed.
        for (String str : (ArrayList<String>) accounts) {
            int index = str.indexOf("(");
            String mainAcnt = str.substring(index + 1, index + 2);
            if ("主".contains(mainAcnt)) {
                tmpaccounts.add(str);
            }
        }
        for (String str : (ArrayList<String>) accounts) {
            int index = str.indexOf("(");
            String mainAcnt = str.substring(index + 1, index + 2);
            if (!"主".contains(mainAcnt)) {
                tmpaccounts.add(str);
            }
        }
        accounts = tmpaccounts;

        @SuppressWarnings("rawtypes")
        ArrayAdapter adapter = new ArrayAdapter(this, getElementID("xct_lthj_transfer_select_bank_acnt_list_item", "layout"), getElementID("xct_lthj_transfer_select_bank_acnt_list_item_text", "id"), accounts);
        MyAdapter myAdter = new MyAdapter(accounts);
        listView.setAdapter(myAdter);
        // The title skin is applied here once, because onResume only calls the superclass.
        updateUI(SkinManagerObservable.getInstance().getCurrentContext());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Written through the instance, but this is the static field shared with MyAdapter.
        this.selected = position;
        // The loop walks only the visible child rows, so the first visible position is added to a
        // child index to get the adapter position. The cast chain expects each row to be a
        // LinearLayout whose first child is a RelativeLayout holding the text and then the radio
        // button.
        for (int j = 0; j < parent.getChildCount(); j++) {
            if (j + parent.getFirstVisiblePosition() == this.selected) {
                LinearLayout l = (LinearLayout) parent.getChildAt(j);
                RelativeLayout rl = (RelativeLayout) l.getChildAt(0);
                TextView t = (TextView) rl.getChildAt(0);
                RadioButton r = (RadioButton) rl.getChildAt(1);
                r.setChecked(true);
                selectedAccount = t.getText().toString();

                // The caller receives result code 100 with the row text under "info". finish()
                // does not stop the loop, so the remaining visible rows are still unchecked.
                Intent it = new Intent();
                it.putExtra("info", selectedAccount);
                setResult(100, it);
                finish();
            } else {
                LinearLayout l = (LinearLayout) parent.getChildAt(j);
                RelativeLayout rl = (RelativeLayout) l.getChildAt(0);
                RadioButton r = (RadioButton) rl.getChildAt(1);
                r.setChecked(false);
            }
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Every key is consumed by returning true. Only HOME reaches the superclass, and BACK
        // returns the same code 100 as a tap, carrying selectedAccount even when it is null.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                super.onKeyDown(keyCode, event);
                break;
            case KeyEvent.KEYCODE_BACK:
                Intent it = new Intent();
                it.putExtra("info", selectedAccount);
                setResult(100, it);
                finish();
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void updateUI(Context context) {
        // The title skin comes from the manager's base context, not from the context passed in.
        setElementSkin(SkinManagerObservable.getInstance().getBaseContext(), titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
    }

    /**
     * Adapter over the reordered account strings; getView casts each entry to String and inflates
     * a new row on every call.
     */
    class MyAdapter extends BaseAdapter {
        public ArrayList data;

        public MyAdapter(ArrayList data) {
            super();
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the click handler works from the position alone.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(TransferAcntSelectActiv.this);
            View layout = layoutInflater.inflate(MainActivity.getElementID("xct_lthj_transfer_select_bank_acnt_list_item", "layout"), null);

            TextView text = (TextView) layout.findViewById(MainActivity.getElementID("xct_lthj_transfer_select_bank_acnt_list_item_text", "id"));
            RadioButton rb = (RadioButton) layout.findViewById(MainActivity.getElementID("xct_lthj_transfer_select_bank_acnt_list_item_radio", "id"));
            String t = (String) data.get(position);
            text.setText(t);
            // A row equal to the caller's previous choice also sets selected and selectedAccount.
            // Once that row has been drawn, pressing back without tapping returns that same
            // choice.
            if (t.equals(latest)) {
                TransferAcntSelectActiv.selected = position;
                selectedAccount = (String) data.get(TransferAcntSelectActiv.selected);
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }
            // The radio button is made unclickable so taps reach the list's item click handler
            // instead.
            rb.setClickable(false);
            return layout;
        }
    }
}
