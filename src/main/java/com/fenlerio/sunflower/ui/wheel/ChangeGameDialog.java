/*
 * Two-wheel picker dialog: the left wheel lists game locale names, the right wheel lists the realm
 * server names of the chosen locale, and on confirm the pair goes to an OnAddressCListener. The
 * constructor preselects the first locale and its first realm, and setAddress may replace that
 * choice before onCreate runs. onCreate fills the name map with initDatas and the two adapter
 * lists with initLocales and initRealms. It then wires listeners that keep strLocale and strRealm
 * in step with the wheels and enlarge the centred text. getLocalIdFromLocalName and
 * getRealmIdFromRealmName turn reported names back into ids.
 */
package com.fenlerio.sunflower.ui.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.searchMatch.entity.GameLocale;
import com.fenlerio.sunflower.searchMatch.entity.GameRealmServer;
import com.fenlerio.sunflower.utils.AreaDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更换地区
 */
public class ChangeGameDialog extends Dialog implements
        android.view.View.OnClickListener {
    private WheelView wvRealm;
    private WheelView wvLocale;

    private View lyChangeLocale;
    private View lyChangeRealm;

    private TextView btnSure;
    private TextView btnCancel;

    private Context context;

    /**
     * Maps each locale name to its realm names; initDatas also stores area names mapped to their
     * city names, and a game locale with the same name as an area overwrites that entry.
     */
    private Map<String, String[]> mGameLocaleAndRealmData = new HashMap<String, String[]>();

    /**
     * Current selection sent on confirm; rewritten by the wheel listeners, initRealms, setAddress
     * and both index lookups.
     */
    private String strRealm;
    private String strLocale;
    /**
     * Backing lists of the two adapters; arrRealms is cleared and refilled in place on each locale
     * change, so every realm adapter built over it sees the new names.
     */
    private ArrayList<String> arrLocales = new ArrayList<String>();
    private ArrayList<String> arrRealms = new ArrayList<String>();
    private AddressTextAdapter localeAdapter;
    private AddressTextAdapter realmAdapter;
    private String[] mLocaleDatas;

    private int maxsize = 24;
    private int minsize = 14;
    private OnAddressCListener onAddressCListener;

    private List<GameLocale> gameData;

    /**
     * gameData must hold at least one locale whose first entry has at least one realm, since both
     * picks below take element 0 and an empty list throws IndexOutOfBoundsException.
     */
    public ChangeGameDialog(Context context, List<GameLocale> gameData) {
        super(context, R.style.ShareDialog);
        this.context = context;
        this.gameData = gameData;
        strLocale = gameData.get(0).getLocaleName();
        strRealm = gameData.get(0).getRealmsList().get(0).getRealmServerName();
    }

    /**
     * 滚动区域文字大小要随之变化
     *
     * @param curriteItemText
     * @param adapter
     */
    public void setTextviewSize(String curriteItemText,
                                AddressTextAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        // Sets 24 on each text view from getTestViews whose text equals the selection and 14 on
        // the rest; matching is by text, so two rows with equal text both get 24.
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(24);
            } else {
                textvew.setTextSize(14);
            }
        }
    }

    /**
     * Without a listener, confirm only closes the dialog.
     */
    public void setAddresskListener(OnAddressCListener onAddressCListener) {
        this.onAddressCListener = onAddressCListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_myinfo_changeaddress);
        wvLocale = (WheelView) findViewById(R.id.wv_address_province);
        wvRealm = (WheelView) findViewById(R.id.wv_address_city);
        lyChangeLocale = findViewById(R.id.ly_myinfo_changeaddress);
        lyChangeRealm = findViewById(R.id.ly_myinfo_changeaddress_child);
        btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
        btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);

        // 添加onclick事件
        lyChangeLocale.setOnClickListener(this);
        lyChangeRealm.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Order matters: initDatas fills the map and mLocaleDatas, initLocales copies the names
        // into arrLocales, and only then can getLocaleItem find strLocale; a name not in the list
        // resets strLocale to the first game locale and picks 0.
        initDatas();

        initLocales();
        localeAdapter = new AddressTextAdapter(context, arrLocales, getLocaleItem(strLocale), maxsize, minsize);
        wvLocale.setVisibleItems(5);
        wvLocale.setViewAdapter(localeAdapter);
        wvLocale.setCurrentItem(getLocaleItem(strLocale));

        // Built for strLocale after getLocaleItem may have reset it; initRealms replaces a missing
        // strRealm with the first realm, so getRealmItem's own fallback is reached here only when
        // the locale has no realms.
        initRealms(mGameLocaleAndRealmData.get(strLocale));

        realmAdapter = new AddressTextAdapter(context, arrRealms, getRealmItem(strRealm), maxsize, minsize);
        wvRealm.setVisibleItems(5);
        wvRealm.setViewAdapter(realmAdapter);
        wvRealm.setCurrentItem(getRealmItem(strRealm));

        wvLocale.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) localeAdapter.getItemText(wheel
                        .getCurrentItem());
                strLocale = currentText;
                setTextviewSize(currentText, localeAdapter);
                String[] cities = mGameLocaleAndRealmData.get(currentText);
                initRealms(cities);

                // A fresh adapter over the refilled arrRealms is set and the realm wheel returns
                // to its first row.
                realmAdapter = new AddressTextAdapter(context, arrRealms, 0, maxsize, minsize);
                wvRealm.setVisibleItems(5);
                wvRealm.setViewAdapter(realmAdapter);
                wvRealm.setCurrentItem(0);
            }
        });

        wvLocale.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) localeAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, localeAdapter);
            }
        });

        wvRealm.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) realmAdapter.getItemText(wheel.getCurrentItem());
                strRealm = currentText;
                setTextviewSize(currentText, realmAdapter);
            }
        });

        wvRealm.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) realmAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, realmAdapter);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Confirm reports the pair and closes, cancel closes; a click on lyChangeRealm returns
        // early and leaves the dialog open, while lyChangeLocale or any other view reaches the
        // else branch and closes it.
        if (v == btnSure) {
            if (onAddressCListener != null)
                onAddressCListener.onClick(strLocale, strRealm);
        } else if (v == btnCancel) {
        } else if (v == lyChangeRealm) {
            return;
        } else {
            dismiss();
        }
        dismiss();
    }

    /**
     * 解析地区数据集，放入到集合Map中
     */
    public void initDatas() {
        //初始化地区
        List<AreaDataSource.Area> provinces = AreaDataSource.findAreasByParent("0");
        // First pass reads top-level areas (parent code "0"); an area for which dinstinctByName is
        // true maps to a one-item array of its own name, otherwise to the names of its children
        // looked up by its code.
        mLocaleDatas = new String[provinces.size()];
        for (int i = 0; i < provinces.size(); i++) {
            AreaDataSource.Area province = provinces.get(i);
            String provinceName = province.getName();
            mLocaleDatas[i] = provinceName;
            String[] citiesDatas;
            if (AreaDataSource.dinstinctByName(provinceName)) {
                citiesDatas = new String[]{provinceName};
            } else {
                List<AreaDataSource.Area> cities = AreaDataSource.findAreasByParent(province.getCode());
                citiesDatas = new String[cities.size()];
                for (int j = 0; j < cities.size(); j++) {
                    citiesDatas[j] = cities.get(j).getName();
                }
            }
            mGameLocaleAndRealmData.put(provinceName, citiesDatas);
        }

        //初始化游戏大区
        mLocaleDatas = new String[gameData.size()];
        // Second pass maps each game locale to its realm names in list order, e.g. a locale with
        // R1 and R2 becomes key → {R1, R2}; mLocaleDatas is rebuilt here, so initLocales sees only
        // game locale names.
        for (int i = 0; i < mLocaleDatas.length; i++) {
            GameLocale gameLocale = gameData.get(i);
            String localName = gameLocale.getLocaleName();
            mLocaleDatas[i] = localName;
            List<GameRealmServer> realms = gameLocale.getRealmsList();
            String[] citiesDatas = new String[realms.size()];
            for (int j = 0; j < citiesDatas.length; j++) {
                citiesDatas[j] = realms.get(j).getRealmServerName();
            }
            mGameLocaleAndRealmData.put(localName, citiesDatas);
        }
    }

    /**
     * 初始化大区名称集合
     */
    public void initLocales() {
        // Appends without clearing; onCreate calls it once on the empty arrLocales.
        int provinceLength = mLocaleDatas.length;
        for (int i = 0; i < provinceLength; i++) {
            arrLocales.add(mLocaleDatas[i]);
        }
    }

    /**
     * 初始化服务器名称集合
     */
    public void initRealms(String[] citys) {
        if (citys != null) {
            arrRealms.clear();
            int cityLength = citys.length;
            for (int i = 0; i < cityLength; i++) {
                arrRealms.add(citys[i]);
            }
        } else {
            String[] cities = mGameLocaleAndRealmData.get(0);
            arrRealms.clear();
            int mCityLength = cities.length;
            for (int i = 0; i < mCityLength; i++) {
                arrRealms.add(cities[i]);
            }
        }
        // A strRealm not among the new realms becomes the first one, e.g. switching to {R3, R4}
        // while R1 is selected sets strRealm to R3; an empty list leaves strRealm unchanged.
        if (arrRealms != null && arrRealms.size() > 0 && !arrRealms.contains(strRealm))
            strRealm = arrRealms.get(0);
    }

    /**
     * 创建适配器
     *
     */
    private class AddressTextAdapter extends AbstractWheelTextAdapter {
        /**
         * Holds the caller's list reference, so refilling arrRealms changes what existing realm
         * adapters return.
         */
        ArrayList<String> list;

        protected AddressTextAdapter(Context context, ArrayList<String> list,
                                     int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, 0, currentItem,
                    maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index) + "";
        }
    }

    public interface OnAddressCListener {
        public void onClick(String gameLocale, String gameRealmServer);
    }


    /**
     * 根据服务器名称设置当前服务器及其所属大区
     *
     * @param realm
     */
    public void setAddress(String realm) {
        // Null or empty input keeps the current selection. Only the two strings change here, so
        // the wheels show them only when onCreate runs after this call.
        if ((realm == null || realm.length() <= 0)) {
            return;
        }

        strRealm = realm;
        String localeKey = getLocaleByRealm(strRealm);

        // For a realm found in no locale, the locale falls back to the first game locale.
        // strRealm stays as given until getRealmItem replaces it.
        if ((localeKey == null || localeKey.length() <= 0)) {
            strLocale = gameData.get(0).getLocaleName();
        } else {
            strLocale = localeKey;
        }
    }

    /**
     * Name of the first locale whose realms include the given name, or an empty string when none
     * does; with a realm name shared by two locales the earlier one wins.
     */
    public String getLocaleByRealm(String realm) {
        for (int i = 0; i < gameData.size(); i++) {
            GameLocale gameLocale = gameData.get(i);
            List<GameRealmServer> realmsList = gameLocale.getRealmsList();
            for (GameRealmServer gameRealmServer : realmsList) {
                if (gameRealmServer.getRealmServerName().equals(realm))
                    return gameLocale.getLocaleName();
            }
        }
        return "";
    }

    /**
     * 返回大区item
     */
    public int getLocaleItem(String locale) {
        // Linear search for the position of locale in arrLocales, e.g. 2 for the third entry; when
        // absent, strLocale becomes the first game locale (also arrLocales' first entry) and 0 is
        // returned; a null argument throws.
        int size = arrLocales.size();
        int provinceIndex = 0;
        boolean noprovince = true;
        for (int j = 0; j < size; j++) {
            if (locale.equals(arrLocales.get(j))) {
                noprovince = false;
                break;
            } else {
                provinceIndex++;
            }
        }
        if (noprovince) {
            strLocale = gameData.get(0).getLocaleName();
            provinceIndex = 0;
        }
        return provinceIndex;
    }

    /**
     * 得到服务器item
     */
    public int getRealmItem(String realm) {
        // Same search over arrRealms; a missing realm sets strRealm to the first realm of the
        // first game locale, whichever locale is selected, and returns 0.
        int size = arrRealms.size();
        int cityIndex = 0;
        boolean nocity = true;
        for (int k = 0; k < size; k++) {
            if (realm.equals(arrRealms.get(k))) {
                nocity = false;
                break;
            } else {
                cityIndex++;
            }
        }
        if (nocity) {
            strRealm = gameData.get(0).getRealmsList().get(0).getRealmServerName();
            cityIndex = 0;
        }
        return cityIndex;
    }

    /**
     * 根据游戏大区名称获取游戏大区id
     *
     * @param localName
     */
    public String getLocalIdFromLocalName(String localName) {
        for (GameLocale gameLocale : gameData) {
            if (gameLocale.getLocaleName().equals(localName)) {
                return gameLocale.getLocaleId();
            }
        }
        return null;
    }

    /**
     * 根据服务器名称获取服务器id
     *
     * @param realmName
     */
    public String getRealmIdFromRealmName(String realmName) {
        // Locales and their realms are searched in order, so a realm name shared by two locales
        // gives the earlier locale's id; null when nothing matches.
        for (GameLocale gameLocale : gameData) {
            List<GameRealmServer> realmsList = gameLocale.getRealmsList();
            for (GameRealmServer gameRealmServer : realmsList) {
                if (gameRealmServer.getRealmServerName().equals(realmName))
                    return gameRealmServer.getRealmServerId();
            }
        }
        return null;
    }
}
