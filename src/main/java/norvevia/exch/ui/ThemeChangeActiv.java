/*
 * Lets the user pick an app skin from a list. onResume wires the list view and asks
 * SkinManagerObservable to search for skins, and updateUI restyles the title and rebuilds the list
 * from the skins the manager reports. Each row is a map holding a display name, a checked flag and
 * a skin package name, and an extra fallback row is added when only one skin exists. A tap either
 * switches to the chosen skin package or, for the fallback row with no package, runs ThemeApplier;
 * it then clears the flag on every other row.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvodor.stock.trade.ThemeApplier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.adapter.ThemeAdapter;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.skin.SkinManagerObservable.SkinInfo;

/**
 * 修改主题
 */
public class ThemeChangeActiv extends MainActivity {
    private MTTitleRLayout titleLayout;
    /**
     * Keys shared by the row maps, ThemeAdapter and the click handler: index 0 is the display
     * name, 1 the checked flag stored as the strings "true" or "false", and 2 the skin package
     * name, where an empty value marks the fallback row.
     */
    String[] mapKeys = new String[] {"name", "isChecked", "pName"};
    /**
     * Target views in the item layout, handed to ThemeAdapter in the same call as mapKeys.
     */
    private int[] viewIds = new int[] {getElementID("xct_lthj_whiteTheme", "id"), getElementID("xct_lthj_whiteThemeRa", "id")};
    private ListView skinListView;

    final void changeSkin(String skinPkgName) {
        SkinManagerObservable.getInstance().switchSkin(this, skinPkgName);
    }

    public void initSkinList() {
        List<SkinInfo> vecSkinInfo = SkinManagerObservable.getInstance().getSkinInfos();
        // A row starts checked when its package equals the package of the manager's current
        // context, compared without regard to case.
        String currentSkinPkg = SkinManagerObservable.getInstance().getCurrentContext().getPackageName();
        int skinCount = vecSkinInfo.size();
        List<Map<String, String>> skinList = new ArrayList<Map<String, String>>();
        for (int i = 0; i < skinCount; i++) {
            Map<String, String> skinItemMap = new HashMap<String, String>();
            //名字
            skinItemMap.put(mapKeys[0], vecSkinInfo.get(i).getSkinName());
            //是否被选中
            if (currentSkinPkg.equalsIgnoreCase(vecSkinInfo.get(i).getPackageInfo().packageName)) {
                skinItemMap.put(mapKeys[1], "true");
            } else {
                skinItemMap.put(mapKeys[1], "false");
            }
            //皮肤包包名
            skinItemMap.put(mapKeys[2], vecSkinInfo.get(i).getPackageInfo().packageName);
            skinList.add(skinItemMap);
        }
        // With exactly one skin found, a second row with an empty package name is appended, so one
        // skin gives two rows and only the first can start checked. With zero skins neither the
        // loop nor this branch adds anything, and the list is empty.
        if (skinCount == 1) {
            Map<String, String> skinItemMap = new HashMap<String, String>();
            //名字
            skinItemMap.put(mapKeys[0], "黑色主题");
            skinItemMap.put(mapKeys[1], "false");
            //皮肤包包名
            skinItemMap.put(mapKeys[2], "");
            skinList.add(skinItemMap);
        }
        ThemeAdapter skinAdapter = new ThemeAdapter(this, skinList, getElementID("xct_lthj_layout_theme_item", "layout"), mapKeys, viewIds);

        // skinListView is only assigned in initView, so this method depends on initView having run
        // first.
        skinListView.setAdapter(skinAdapter);
    }

    public void initView() {
        titleLayout = (MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
        titleLayout.setMainTitleText("主题切换");

        skinListView = (ListView) findViewById(getElementID("xct_lthj_theme_lview", "id"));
        skinListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ThemeAdapter adapter = (ThemeAdapter) parent.getAdapter();
                List<Map<String, String>> list = adapter.getData();
                Map<String, String> thisSkinInfo = list.get(position);
                // An empty package name identifies the fallback row built in initSkinList.
                if (TextUtils.isEmpty(thisSkinInfo.get(mapKeys[2]))) {//黑色主题
                    ThemeApplier themeApplier = new ThemeApplier(ThemeChangeActiv.this);
                    themeApplier.apply();
                    thisSkinInfo.put(mapKeys[1], "true");
                } else {
                    changeSkin(thisSkinInfo.get(mapKeys[2]));
                    thisSkinInfo.put(mapKeys[1], "true");
                }

                //其它选项设置为false
                int size = list.size();
                // Only the tapped row stays "true": tapping position 2 of three rows sets rows 0
                // and 1 to "false".
                for (int i = 0; i < size; i++) {
                    if (i != position) {
                        list.get(i).put(mapKeys[1], "false");
                    }
                }
                // The row maps are edited in place, so the adapter has to be told to redraw them.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(getElementID("xct_lthj_themechange_portrait", "layout"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // initView runs on every resume and before the skin search, so the list view and its click
        // listener exist before any list rebuild.
        initView();
        SkinManagerObservable.getInstance().searchSkins(this);
    }

    @Override
    public void updateUI(Context context) {
        // The title is restyled from the given context before the rows are rebuilt, so the checked
        // flags follow the now-current skin.
        setElementSkin(context, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
        initSkinList();
    }
}
