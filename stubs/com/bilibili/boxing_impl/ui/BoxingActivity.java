// Stand-in for Boxing's picker screen (boxing-impl's BoxingActivity), its UI built in code: a grid
// of the image files under the device's Pictures and DCIM folders, newest first, their thumbnails
// drawn through the loader registered with BoxingMediaLoader over the config's placeholder; when the
// config asks for a camera, a first cell with its icon takes a photo (ACTION_IMAGE_CAPTURE, saved to
// BoxingFileHelper's folder). The picked image goes through the crop registered with BoxingCrop when
// the config has a crop option (the cropped image is the result; a cancelled crop returns to the
// grid), and comes back as Boxing.getResult's one BaseMedia. Back cancels.
package com.bilibili.boxing_impl.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingCrop;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.utils.BoxingFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class BoxingActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PickerFragment()).commit();
        }
    }

    public static class PickerFragment extends Fragment {
        private static final int REQUEST_CROP = 1;
        private static final int REQUEST_CAMERA = 2;
        private BoxingConfig config;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            config = (BoxingConfig) getActivity().getIntent().getSerializableExtra(Boxing.EXTRA_CONFIG);
            final List<File> items = new ArrayList<>();
            // This stub scans the Pictures and DCIM folders itself and matches files by extension,
            // whereas the real picker lists images through MediaStore, so images stored elsewhere
            // do not appear here.
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), items);
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), items);
            Collections.sort(items, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            if (config.getCameraRes() != 0) {
                items.add(0, null);
            }
            final int size = getResources().getDisplayMetrics().widthPixels / 3;

            GridView grid = new GridView(getActivity());
            grid.setNumColumns(3);
            grid.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return items.size();
                }

                @Override
                public Object getItem(int position) {
                    return items.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ImageView view = (ImageView) convertView;
                    if (view == null) {
                        view = new ImageView(getActivity());
                        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    File file = items.get(position);
                    if (file == null) {
                        view.setImageResource(config.getCameraRes());
                    } else {
                        view.setImageResource(config.getMediaPlaceHolderRes());
                        BoxingMediaLoader.getInstance().displayThumbnail(view, file.getAbsolutePath(), size, size);
                    }
                    return view;
                }
            });
            grid.setOnItemClickListener((parent, view, position, id) -> {
                if (items.get(position) == null) {
                    // With no EXTRA_OUTPUT, the camera app returns only a small preview bitmap in
                    // the "data" extra, so this stub saves that thumbnail, whereas the real picker
                    // has the full-size photo written to a file.
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                } else {
                    pick(items.get(position).getAbsolutePath());
                }
            });
            return grid;
        }

        private static void collect(File dir, List<File> images) {
            File[] files = dir == null ? null : dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                String name = files[i].getName().toLowerCase(Locale.US);
                if (files[i].isDirectory()) {
                    collect(files[i], images);
                } else if (name.matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                    images.add(files[i]);
                }
            }
        }

        private void pick(String path) {
            if (config.getCropOption() == null
                    || !BoxingCrop.getInstance().onStartCrop(getActivity(), this, config.getCropOption(), path, REQUEST_CROP)) {
                finish(path);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CROP) {
                Uri uri = BoxingCrop.getInstance().onCropFinish(resultCode, data);
                if (uri != null) {
                    finish(uri.getPath());
                }
            } else if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && data != null) {
                Bitmap photo = data.getParcelableExtra("data");
                String dir = BoxingFileHelper.getCacheDir(getActivity());
                if (photo == null || dir == null) {
                    return;
                }
                File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    return;
                }
                pick(file.getAbsolutePath());
            }
        }

        private void finish(String path) {
            ArrayList<BaseMedia> result = new ArrayList<>();
            result.add(new BaseMedia(path));
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(Boxing.EXTRA_RESULT, result));
            getActivity().finish();
        }
    }
}
