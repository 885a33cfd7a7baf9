/*
 * Lets the user pick a school by drilling down through province, city and county in one shared
 * list, then records that school on the account. Picking a county hides the chooser and loads that
 * county's schools into a second list. Picking a school sends its id with the stored token,
 * re-fetches the user info, and sets back to false the shouldDirectLogin preference that
 * onViewCreated set to true. The province, city and county labels act as breadcrumbs: tapping one
 * reopens the chooser at that level, using the cities and counties cached by changeAdapter.
 */
package com.talvotia.student.module.Login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.grid.BasicGridLayoutManager;
import com.talvotia.student.R;
import com.talvotia.student.base.BaseNativeFragment;
import com.talvotia.student.model.API.AccountAPI;
import com.talvotia.student.model.API.UserAPI;
import com.talvotia.student.model.Entry.School;
import com.talvotia.student.module.Login.Adapter.CityAdapter;
import com.talvotia.student.module.Login.Adapter.CountyAdapter;
import com.talvotia.student.module.Login.Adapter.ProvinceAdapter;
import com.talvotia.student.module.Login.Adapter.SchoolAdapter;
import com.talvotia.student.utils.CityUtil;
import com.talvotia.student.utils.ToastUtils;

import java.util.ArrayList;

public class ChooseSchoolFragment extends BaseNativeFragment {
    @BindView(R.id.choose_container)
    LinearLayout chooseContainer;
    @BindView(R.id.recycler_choose)
    UltimateRecyclerView recyclerChoose;
    @BindView(R.id.recycler_school)
    UltimateRecyclerView recyclerSchool;
    @BindView(R.id.province)
    TextView province;
    @BindView(R.id.city)
    TextView city;
    @BindView(R.id.county)
    TextView county;
    /**
     * provinces is loaded once in onViewCreated. cities and counties cache the children of the
     * last chosen province and city, so breadcrumb taps can show them again.
     */
    private ArrayList<CityUtil.Province> provinces;
    private ArrayList<CityUtil.City> cities;
    private ArrayList<CityUtil.County> counties;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private CountyAdapter countyAdapter;
    private SchoolAdapter schoolAdapter;
    String token;

    public static ChooseSchoolFragment newInstance() {

        Bundle args = new Bundle();
        ChooseSchoolFragment fragment = new ChooseSchoolFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        provinces = CityUtil.getAllCities(_mActivity);
        SharedPreferences sp = _mActivity.getSharedPreferences("config", Context.MODE_PRIVATE);
        // The token is read once here and reused by every API call in this fragment.
        token = sp.getString("token", "");
        provinceAdapter = new ProvinceAdapter();
        provinceAdapter.setOnClickItemListener(new ProvinceAdapter.OnClickItemListener() {

            @Override
            public void onClickItem(Object data) {
                changeAdapter(data);
            }
        });
        // A span count of 1 makes the grid a single-column list. Pull-to-refresh and load-more are
        // switched off because each level is loaded whole through reload.
        recyclerChoose.setLayoutManager(new BasicGridLayoutManager(_mActivity, 1, provinceAdapter));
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
                // flatMap runs the user-info fetch only after the update succeeds. A failure in
                // either call goes to the error toast, and the preference is not changed.
                UserAPI.updateUserInfo(token, school.id)
                        .flatMap(object -> AccountAPI.getUserInfo(token))
                        .subscribe(object -> {
                            SharedPreferences.Editor editor = _mActivity.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
                            editor.putBoolean("shouldDirectLogin",false);
                            editor.apply();

                            ToastUtils.showToast("登录成功");
                        }, (throwable) -> {
                            ToastUtils.showToast(throwable.getMessage());
                        });
            }
        });

        recyclerSchool.setLayoutManager(new BasicGridLayoutManager(_mActivity, 1, schoolAdapter));
        recyclerSchool.setHasFixedSize(true);
        recyclerSchool.setSaveEnabled(true);
        recyclerSchool.setAdapter(schoolAdapter);
        recyclerSchool.mSwipeRefreshLayout.setEnabled(false);
        recyclerSchool.disableLoadmore();

        // The flag is set to true on entering this screen and, in this fragment, back to false
        // only after a school is saved.
        SharedPreferences.Editor editor = _mActivity.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        editor.putBoolean("shouldDirectLogin",true);
        editor.apply();


    }

    /**
     * The item's type decides the level: a Province fills the list with its cities, a City with
     * its counties, and a County ends the drill-down. Choosing a province clears counties, so
     * after a new province a county-label tap does nothing until a city is picked.
     */
    private void changeAdapter(Object data) {
        if (data instanceof CityUtil.Province) {
            CityUtil.Province province = ((CityUtil.Province) data);
            cities = province.cities;
            counties = null;
            cityAdapter = new CityAdapter();
            recyclerChoose.setAdapter(cityAdapter);
            cityAdapter.reload(province.cities);

            this.province.setText(province.name);
        }
        if (data instanceof CityUtil.City) {
            CityUtil.City city = ((CityUtil.City) data);
            counties = city.counties;
            countyAdapter = new CountyAdapter();
            recyclerChoose.setAdapter(countyAdapter);
            countyAdapter.reload(city.counties);

            this.city.setText(city.name);
        }
        if (data instanceof CityUtil.County) {
            CityUtil.County county = ((CityUtil.County) data);

            this.county.setText(county.name);
            // INVISIBLE, unlike GONE, keeps the chooser's space in the layout while the school
            // list is shown; onClick makes it visible again.
            chooseContainer.setVisibility(View.INVISIBLE);

            UserAPI.schoolAll(token, county.code)
                    .subscribe((schoolList) -> {
                        schoolAdapter.reload(schoolList);
                    }, (throwable) -> {
                        ToastUtils.showToast(throwable.getMessage());
                    });
        }
    }


    /**
     * All three labels share this handler. Each case returns early if its level is already shown.
     * City and county also return when nothing is cached, so tapping city before choosing any
     * province changes no labels.
     */
    @OnClick(value = {R.id.province, R.id.city, R.id.county})
    void onClick(View view) {
        int id = view.getId();

        if (chooseContainer.getVisibility() == View.INVISIBLE) {
            chooseContainer.setVisibility(View.VISIBLE);
        }

        switch (id) {

            // Going back to provinces resets all three labels to their placeholder texts, because
            // any deeper choice no longer applies.
            case R.id.province:
                if (recyclerChoose.getAdapter() instanceof ProvinceAdapter) {
                    return;
                }
                recyclerChoose.setAdapter(provinceAdapter);
                provinceAdapter.reload(provinces);

                province.setText("省");
                city.setText("市");
                county.setText("区");

                break;

            case R.id.city:
                if (recyclerChoose.getAdapter() instanceof CityAdapter) {
                    return;
                }
                // changeAdapter sets cities and creates cityAdapter in the same step, so a
                // non-empty cities means cityAdapter exists.
                if (cities == null || cities.size() == 0) {
                    return;
                }

                recyclerChoose.setAdapter(cityAdapter);
                cityAdapter.reload(cities);

                city.setText("市");
                county.setText("区");

                break;

            case R.id.county:
                if (recyclerChoose.getAdapter() instanceof CountyAdapter) {
                    return;
                }
                // counties is set together with countyAdapter, so a non-empty counties means
                // countyAdapter exists.
                if (counties == null || counties.size() == 0) {
                    return;
                }

                recyclerChoose.setAdapter(countyAdapter);
                countyAdapter.reload(counties);

                county.setText("区");

                break;

        }
    }

    @OnClick(R.id.back)
    void onBack() {
        this.pop();
    }

    @Override
    public void onDestroyView() {
        // Detaches the province list's listener, which holds a reference to this fragment, before
        // the view is torn down.
        if (provinceAdapter != null) {
            provinceAdapter.setOnClickItemListener(null);
        }

        super.onDestroyView();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_choose_school;
    }
}
