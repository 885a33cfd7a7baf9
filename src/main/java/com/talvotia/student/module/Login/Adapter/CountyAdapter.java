/*
 * Shows counties in a grid list with the same item_choose_city row as provinces and cities, so
 * each county row is labeled and tapped through the province holder.
 */
package com.talvotia.student.module.Login.Adapter;

import android.view.View;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.talvotia.student.R;
import com.talvotia.student.base.BaseGridLayoutAdapter;
import com.talvotia.student.utils.CityUtil;

public class CountyAdapter extends BaseGridLayoutAdapter<CityUtil.County, UltimateRecyclerviewViewHolder> {

  @Override protected int getNormalLayoutResId() {
    return R.layout.item_choose_city;
  }

  @Override protected void withBindHolder(UltimateRecyclerviewViewHolder holder, CityUtil.County data, int position) {

  }

  /**
   * The cast relies on newViewHolder always returning ProvinceAdapter.ViewHolder, and config then
   * takes its county branch by the object's runtime type.
   */
  @Override protected void bindNormal(UltimateRecyclerviewViewHolder holder, CityUtil.County data, int position) {
    ((ProvinceAdapter.ViewHolder) holder).config(data);
  }

  @Override protected UltimateRecyclerviewViewHolder newViewHolder(View view) {
    return new ProvinceAdapter.ViewHolder(view);
  }
}
