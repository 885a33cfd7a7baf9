/*
 * Shows a three-page intro pager: two full-screen images followed by a page with register and
 * login buttons. Opening it writes firstEnter=false to the "config" preferences. Either button
 * pops back to this fragment and then replaces it with the register or login screen.
 */
package com.talvotia.student.module.Login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.talvotia.student.R;
import com.talvotia.student.base.BaseNativeFragment;

public class SplashFragment extends BaseNativeFragment {

    public static SplashFragment newInstance() {
        Bundle args = new Bundle();
        SplashFragment fragment = new SplashFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_splash;
    }

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager.setAdapter(new Adapter());
        // Records that the intro has been shown, which is done as soon as the view exists, whether
        // or not the user pages through it.
        SharedPreferences.Editor editor = _mActivity.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        editor.putBoolean("firstEnter", false);
        editor.apply();
    }

    class Adapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Fixed at three pages: positions 0 and 1 are images and position 2 is the button
            // page.
            return 3;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is its own view, so identity comparison is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (position == 0 || position == 1) {
                ImageView imageView = new ImageView(container.getContext());
                // Position 0 uses the first splash image and position 1 the second; both fill the
                // pager.
                imageView.setBackgroundResource(position == 0 ? R.mipmap.splash_01 : R.mipmap.splash_02);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                container.addView(imageView);
                return imageView;
            } else {
                // Inflated with no parent and added to the container below, so the same view is
                // both added and returned as the page key.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_splash_login, null);
                view.findViewById(R.id.splash_register).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pops back to this fragment without removing it, then startWithPop
                        // replaces it, so the intro does not stay beneath the register screen.
                        popTo(SplashFragment.class, false, () -> startWithPop(RegisterFragment.newInstance()));
                    }
                });
                view.findViewById(R.id.splash_login).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same pop-then-replace sequence, leading to the login screen.
                        popTo(SplashFragment.class, false, () -> startWithPop(LoginFragment.newInstance()));
                    }
                });
                container.addView(view);
                return view;
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view that instantiateItem added and returned for this position.
            container.removeView((View) object);
        }
    }
}
