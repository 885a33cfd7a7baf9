/*
 * Lists provinces as one-line text rows and holds the row holder that CityAdapter and
 * CountyAdapter also reuse. A tap on any such row passes the row's bound object to one listener
 * kept in a static field. The listener set through any ProvinceAdapter instance therefore also
 * receives taps from city and county rows. ChooseSchoolActivity uses this to walk through
 * province, city and county with a single callback.
 */
package com.talvotia.student.module.Login.Adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.talvotia.student.R;
import com.talvotia.student.base.BaseGridLayoutAdapter;
import com.talvotia.student.utils.CityUtil;

public class ProvinceAdapter extends BaseGridLayoutAdapter<CityUtil.Province, UltimateRecyclerviewViewHolder> {

  /**
   * The field is static, so setting it on one instance replaces it for every instance, and setting
   * it to null stops taps for all rows.
   */
  private static OnClickItemListener onClickItemListener;

  @Override protected int getNormalLayoutResId() {
    return R.layout.item_choose_city;
  }

  @Override protected void withBindHolder(UltimateRecyclerviewViewHolder holder, CityUtil.Province data, int position) {

  }

  @Override protected void bindNormal(UltimateRecyclerviewViewHolder holder, CityUtil.Province data, int position) {
    ((ProvinceAdapter.ViewHolder) holder).config(data);
  }

  @Override protected UltimateRecyclerviewViewHolder newViewHolder(View view) {
    return new ViewHolder(view);
  }

  public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
    this.onClickItemListener = onClickItemListener;
  }

  public interface OnClickItemListener {
    void onClickItem(Object data);
  }

  public static class ViewHolder extends UltimateRecyclerviewViewHolder {

    @BindView(R.id.text)
    TextView textView;

    Object data;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    /**
     * Only Province, City and County objects set the label; any other type is stored but leaves
     * the previous text in place.
     */
    public void config(Object o) {
      this.data = o;
      if (o instanceof CityUtil.Province) {

        CityUtil.Province province = (CityUtil.Province) o;
        textView.setText(province.name);

      }
      if (o instanceof CityUtil.City) {

        CityUtil.City city = (CityUtil.City) o;
        textView.setText(city.name);
      }
      if (o instanceof CityUtil.County) {
        CityUtil.County county = (CityUtil.County) o;
        textView.setText(county.name);
      }

    }

    @OnClick(R.id.text)
    void onClick() {
      // data is whatever config last stored, so a recycled row reports the item it currently
      // shows.
      if (onClickItemListener != null) {
        onClickItemListener.onClickItem(data);
      }
    }
  }
}
