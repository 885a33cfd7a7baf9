/*
 * Shows cities in a grid list using the shared item_choose_city row layout, and reuses the
 * province row holder so that cities are labeled and handle taps the same way as provinces.
 */
package com.talvotia.student.module.Login.Adapter;

import android.view.View;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.talvotia.student.R;
import com.talvotia.student.base.BaseGridLayoutAdapter;
import com.talvotia.student.utils.CityUtil;

public class CityAdapter extends BaseGridLayoutAdapter<CityUtil.City, UltimateRecyclerviewViewHolder> {

  @Override protected int getNormalLayoutResId() {
    return R.layout.item_choose_city;
  }

  @Override protected void withBindHolder(UltimateRecyclerviewViewHolder holder, CityUtil.City data, int position) {

  }

  /**
   * This cast holds only because newViewHolder below always builds a ProvinceAdapter.ViewHolder.
   */
  @Override protected void bindNormal(UltimateRecyclerviewViewHolder holder, CityUtil.City data, int position) {
    ((ProvinceAdapter.ViewHolder) holder).config(data);
  }

  @Override protected UltimateRecyclerviewViewHolder newViewHolder(View view) {
    return new ProvinceAdapter.ViewHolder(view);
  }
}
