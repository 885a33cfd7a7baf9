/*
 * Opens the Boxing picker for a single image with cropping as soon as the view exists, then
 * uploads the chosen picture as the user's avatar. The "type" argument from newInstance decides
 * whether the picker offers a camera entry. After a successful upload, the returned URL is posted
 * on the EventBus, written into the first stored User in Realm and confirmed with a toast. If the
 * upload fails or the picker is cancelled, the fragment pops itself.
 */
package com.talvotia.student.module.User;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.utils.BoxingFileHelper;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.talvotia.student.R;
import com.talvotia.student.base.BaseNativeFragment;
import com.talvotia.student.model.API.UserAPI;
import com.talvotia.student.model.Entry.ChangeEvent;
import com.talvotia.student.model.Entry.User;
import com.talvotia.student.utils.ImageUtils;
import com.talvotia.student.utils.ToastUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class BoxingFragment extends BaseNativeFragment {
  private static final int REQUEST_CODE = 1024;
  private static final int COMPRESS_REQUEST_CODE = 1024 << 1;

  public static BoxingFragment newInstance(String type) {
    Bundle args = new Bundle();
    args.putString("type", type);
    BoxingFragment fragment = new BoxingFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.fragment_boxing;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Without arguments nothing is started, for example when the fragment is created directly
    // instead of through newInstance.
    if (getArguments() != null) {
      String type = getArguments().getString("type");
      getSinglePic(type);
    }
  }

  private void getSinglePic(String type) {
    final String path = BoxingFileHelper.getCacheDir(_mActivity);
    // With no usable cache directory the picker never starts and the fragment stays open.
    if (TextUtils.isEmpty(path)) {
      return;
    }

    //uri
    Uri destUri = new Uri.Builder()
        .scheme("file")
        .appendPath(path)
        .appendPath(String.format(Locale.US, "%s.png", System.currentTimeMillis()))
        .build();

    // The crop result goes to a file in the cache directory named after the current time in
    // milliseconds, so each pick gets a new file name.
    final BoxingConfig singleImgConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).withCropOption(
        new BoxingCropOption(destUri))
        .withMediaPlaceHolderRes(R.mipmap.default_icon);
    // Putting the constant first means a null type does not throw; any value other than "camera"
    // gives a picker without a camera entry.
    if ("camera".equals(type)) {
      singleImgConfig.needCamera(R.mipmap.icon_default_camera);
    }
    Boxing.of(singleImgConfig).withIntent(_mActivity, BoxingActivity.class).start(this, REQUEST_CODE);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      final ArrayList<BaseMedia>medias = Boxing.getResult(data);
      if (requestCode == REQUEST_CODE) {
        // An OK result with no media returns without popping, which leaves the fragment on screen.
        if (medias == null || medias.size() <= 0) {
          return;
        }
        UserAPI.uploadAvatar(ImageUtils.bitmapToString(medias.get(0).getPath())).subscribe(url->{
          Log.e("AAA",url);
          ChangeEvent<String> event = new ChangeEvent<>();
          event.t = url;
          EventBus.getDefault().post(event);
          // A Realm instance is opened and closed inside this callback, and the first User row is
          // treated as the signed-in user.
          Realm realm = Realm.getDefaultInstance();
          realm.beginTransaction();
          User user = realm.where(User.class).findFirst();
          user.avatar = url;
          realm.commitTransaction();
          realm.close();
          ToastUtils.showToast("修改成功");
          pop();

        },e->{
          ToastUtils.showToast("修改失败");
          pop();
        });
      }
    }
    // Result codes other than OK and cancelled leave the fragment in place.
    if (resultCode == Activity.RESULT_CANCELED) {
      pop();
    }
  }
}
