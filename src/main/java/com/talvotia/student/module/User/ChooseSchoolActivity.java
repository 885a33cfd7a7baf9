/*
 * Lets the user change their school. The user narrows the choice in one list by province, then
 * city, then county, then picks from that county's schools in a second list. The province
 * adapter's tap listener drives all three levels, because city and county rows share its holder
 * and its static listener. changeAdapter swaps the list's adapter and keeps the current cities and
 * counties. Choosing a school updates it on the server, refreshes the user info, posts an
 * UpdateSchoolEvent, stores the school in Realm and closes the screen.
 */
package com.talvotia.student.module.User;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.grid.BasicGridLayoutManager;
import com.talvotia.student.R;
import com.talvotia.student.base.AbsActivity;
import com.talvotia.student.model.API.AccountAPI;
import com.talvotia.student.model.API.UserAPI;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.model.Entry.School;
import com.talvotia.student.model.Entry.User;
import com.talvotia.student.module.Login.Adapter.CityAdapter;
import com.talvotia.student.module.Login.Adapter.CountyAdapter;
import com.talvotia.student.module.Login.Adapter.ProvinceAdapter;
import com.talvotia.student.module.Login.Adapter.SchoolAdapter;
import com.talvotia.student.module.User.event.UpdateSchoolEvent;
import com.talvotia.student.utils.CityUtil;
import com.talvotia.student.utils.ToastUtils;

import io.realm.Realm;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ChooseSchoolActivity extends AbsActivity {

    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.city)
    TextView city;
    @BindView(R.id.recycler_choose)
    UltimateRecyclerView recyclerChoose;
    @BindView(R.id.recycler_school)
    UltimateRecyclerView recyclerSchool;
    @BindView(R.id.province)
    TextView province;
    @BindView(R.id.county)
    TextView county;
    @BindView(R.id.choose_container)
    LinearLayout chooseContainer;
    private ArrayList<CityUtil.Province> provinces;
    private ArrayList<CityUtil.City> cities;
    private ArrayList<CityUtil.County> counties;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private CountyAdapter countyAdapter;
    private SchoolAdapter schoolAdapter;

    @Override
    public void initData() {
        super.initData();
        // Each Province carries its cities and each City carries its counties, so this one call
        // supplies all three levels.
        provinces = CityUtil.getAllCities(this);
        token = getSharedPreferences("config", MODE_PRIVATE).getString("token", "");
        provinceAdapter = new ProvinceAdapter();
        // user is a field set from Account.user() when the activity is constructed, so it already
        // has a value here; if it is null, the title is left unchanged.
        if (user != null) {
            mTitleTv.setText(user.schoolName);
        }
        // The listener is static in ProvinceAdapter, so this also handles taps on the city and
        // county rows shown later.
        provinceAdapter.setOnClickItemListener(new ProvinceAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(Object data) {
                changeAdapter(data);
            }
        });
        // A span count of 1 turns the grid into a single-column list; pull-to-refresh and
        // load-more are switched off for both lists.
        recyclerChoose.setLayoutManager(new BasicGridLayoutManager(this, 1, provinceAdapter));
        recyclerChoose.setHasFixedSize(true);
        recyclerChoose.setSaveEnabled(true);
        recyclerChoose.setAdapter(provinceAdapter);
        recyclerChoose.mSwipeRefreshLayout.setEnabled(false);
        recyclerChoose.disableLoadmore();
        provinceAdapter.reload(provinces);

        schoolAdapter = new SchoolAdapter();
        schoolAdapter.setOnClickItemListener(new SchoolAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(School school) {
                // The update uses Account.loginToken(), while the follow-up user info request uses
                // the token read from preferences; the follow-up's result is not read and only
                // gates the success steps.
                UserAPI.updateUserInfo(Account.loginToken(), school.id)
                    .flatMap(o -> {
                        return AccountAPI.getUserInfo(token);
                    })
                    .subscribe(o -> {
                        UpdateSchoolEvent<String> event = new UpdateSchoolEvent<>();
                        event.t = school.name;
                        EventBus.getDefault().post(event);
                        ToastUtils.showToast("修改成功");
                        mTitleTv.setText(school.name);
                        // Realm changes only after both requests succeed, so a failure leaves the
                        // stored school unchanged and the screen open, showing the error message.
                        Realm realm = Realm.getDefaultInstance();
                        User user = realm.where(User.class).findFirst();
                        realm.beginTransaction();
                        user.schoolId = school.id;
                        user.schoolName = school.name;
                        realm.commitTransaction();
                        realm.close();
                        finish();
                    }, e -> {
                        ToastUtils.showToast(e.getMessage());
                    });
            }
        });
        recyclerSchool.setLayoutManager(new BasicGridLayoutManager(this, 1, schoolAdapter));
        recyclerSchool.setHasFixedSize(true);
        recyclerSchool.setSaveEnabled(true);
        recyclerSchool.setAdapter(schoolAdapter);
        recyclerSchool.mSwipeRefreshLayout.setEnabled(false);
        recyclerSchool.disableLoadmore();
        // The shouldDirectLogin flag is set to true every time this screen initialises its data.
        SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
        editor.putBoolean("shouldDirectLogin", true);
        editor.apply();
    }

    /**
     * Moves the chooser one level down according to the tapped object's type. A Province replaces
     * cities and clears counties, so the county label does nothing until a city is picked. Each
     * level gets a new adapter, kept in a field so a label tap can bring that level back. A County
     * hides the chooser and loads that county's schools by county.code.
     */
    private void changeAdapter(Object o) {
        if (o instanceof CityUtil.Province) {
            CityUtil.Province province = (CityUtil.Province) o;
            cities = province.cities;
            counties = null;
            cityAdapter = new CityAdapter();
            recyclerChoose.setAdapter(cityAdapter);
            cityAdapter.reload(province.cities);
            this.province.setText(province.name);
        }
        if (o instanceof CityUtil.City) {
            CityUtil.City city = (CityUtil.City) o;
            counties = city.counties;
            countyAdapter = new CountyAdapter();
            recyclerChoose.setAdapter(countyAdapter);
            countyAdapter.reload(city.counties);
            this.city.setText(city.name);
        }
        if (o instanceof CityUtil.County) {
            CityUtil.County county = (CityUtil.County) o;
            this.county.setText(county.name);
            // INVISIBLE, unlike GONE, keeps the chooser's space in the layout, and tapping any
            // level label shows it again.
            chooseContainer.setVisibility(View.INVISIBLE);
            UserAPI.schoolAll(token, county.code)
                .subscribe(schools -> {
                    schoolAdapter.reload(schools);
                }, e -> {
                    ToastUtils.showToast(e.getMessage());
                });
        }
    }

    String token;
    User user = Account.user();

    @OnClick({R.id.province, R.id.city, R.id.county})
    void onClick(View view) {
        int id = view.getId();
        if (chooseContainer.getVisibility() == View.INVISIBLE) {
            chooseContainer.setVisibility(View.VISIBLE);
        }
        switch (id) {
            case R.id.province:
                if (recyclerChoose.getAdapter() instanceof ProvinceAdapter) {
                    return;
                }
                // Going back to provinces resets all three labels to their placeholders but keeps
                // cities and counties, so the city and county labels still reopen the earlier
                // choice until a new province is picked.
                recyclerChoose.setAdapter(provinceAdapter);
                provinceAdapter.reload(provinces);
                this.province.setText("省");
                this.city.setText("市");
                this.county.setText("区");
                break;
            case R.id.city:
                if (recyclerChoose.getAdapter() instanceof CityAdapter) {
                    return;
                }
                // Before any province is picked, cities is null and this label does nothing.
                if (cities == null || cities.size() == 0) {
                    return;
                }
                recyclerChoose.setAdapter(cityAdapter);
                cityAdapter.reload(cities);
                this.city.setText("市");
                this.county.setText("区");
                break;
            case R.id.county:
                if (recyclerChoose.getAdapter() instanceof CountyAdapter) {
                    return;
                }
                if (counties == null || counties.size() == 0) {
                    return;
                }
                recyclerChoose.setAdapter(countyAdapter);
                countyAdapter.reload(counties);
                this.county.setText("区");
                break;

        }
    }

    @OnClick(R.id.back)
    void onBack() {
        finish();
    }

    @Override
    public void onDestroy() {
        // Clearing through provinceAdapter nulls the static listener that all province, city and
        // county rows share.
        if (provinceAdapter != null) {
            provinceAdapter.setOnClickItemListener(null);
        }
        super.onDestroy();
    }

    @Override
    public int initResId() {
        return R.layout.fragment_choose_school;
    }
}
