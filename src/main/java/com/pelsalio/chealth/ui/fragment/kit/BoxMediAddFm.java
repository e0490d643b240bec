/*
 * Form for adding a medicine by name with one to three photos. Photos come from the ImagePicker
 * singleton: initData installs a callback that adds each picked image to the grid adapter,
 * onActivityResult forwards results to the picker, and onDestroy clears the callback. The complete
 * button leads to onCompleteClick, which checks the name and photo count and then calls submit for
 * a multipart upload. The static handleResponse and handleError end the loading state and, on
 * success, return the created medicine to the host activity as JSON.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.ImageAdapter;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.Image;
import com.pelsalio.chealth.bean.Medi;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.util.image.AspectRatio;
import com.framework.util.image.ImageCallback;
import com.framework.util.image.ImagePicker;
import com.framework.util.inject.ViewInject;
import com.framework.util.JsonUtils;
import com.google.gson.Gson;

import framework.aid.UserHelper;
import framework.base.BaseTitleFrag;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoxMediAddFm extends BaseTitleFrag implements ImageAdapter.ImageActionListener {
    public static final String EXTRA_MEDI_NAME = "MEDI_NAME";
    private ImageAdapter photoAdapter;

    @ViewInject(id = R.id.et_medi_name)
    private AppCompatEditText nameEdit;
    @ViewInject(id = R.id.grid_photo)
    private GridView photoGrid;
    @ViewInject(id = R.id.btn_complete)
    private AppCompatButton completeButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_medi_add;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        photoAdapter = new ImageAdapter(getHostActivity(), this);
        photoGrid.setAdapter(photoAdapter);
        // Arguments must be present; a non-empty name in them pre-fills the field.
        String mediName = getArguments().getString(EXTRA_MEDI_NAME);
        if (!TextUtils.isEmpty(mediName)) {
            nameEdit.setText(mediName);
        }
        completeButton.setOnClickListener(MediAddClickListener.create(this));
        ImagePicker.getInstance().setCallback(new ImageCallback() {
            @Override
            public Activity getActivity() {
                return getHostActivity();
            }

            @Override
            public AspectRatio getAspectRatio() {
                return new AspectRatio(1, 1);
            }

            @Override
            public void onImageResult(Uri path) {
                // Stores the URI's path component, which submit later opens as a File.
                Image image = new Image(path.getPath());
                photoAdapter.add(image);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onImageError(String error) {
                AppUtils.showToastText(error);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the picker never sees the picked image and onImageResult is not
        // called.
        ImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The picker is a singleton; drop the callback so it does not hold this form.
        ImagePicker.getInstance().setCallback(null);
        super.onDestroy();
    }

    @Override
    public void onDeleteClick(int position) {
        photoAdapter.remove(position);
    }

    @Override
    public void onAddClick() {
        // Caps the grid at three photos: with three already added, the add tile only shows a
        // toast.
        if (photoAdapter.getItems().size() >= 3) {
            AppUtils.showToastText("药品图片最多添加三张");
        } else {
            ImagePicker.getInstance().pickImage();
        }

    }


    public void onCompleteClick(View view) {
        // The name is trimmed, so whitespace alone counts as empty.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            AppUtils.showToastText("请填写您要添加药品的名称");
            return;
        }
        if (photoAdapter.getItems().size() <= 0) {
            AppUtils.showToastText("请添加您要添加药品的图片");
            return;
        }
        submit(name, photoAdapter.getItems());
    }

    private void submit(String name, List<Image> images) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", UserHelper.getInstance().getSessionId());
        params.put("name", name);
        Map<String, File> fileParams = new HashMap<>();
        for (int i = 0; i < images.size(); i++) {
            // Files are keyed by index, for example three photos become filename0, filename1 and
            // filename2.
            fileParams.put("filename" + i, new File(images.get(i).getPath()));
        }
        showLoading();
        // The loading dialog shown just before is dismissed by whichever of handleResponse or
        // handleError runs.
        HealthApi.getInstance().uploadMedicineImage(params, fileParams, getRequestTag(), getHostActivity(), MediAddResponseListener.create(this), MediAddErrorListener.create(this));
    }

    static void handleResponse(BoxMediAddFm fm, String response) {
        fm.dismissLoading();
        Medi medi = JsonUtils.fromJson(response, Medi.class);
        // A reply that does not parse into a Medi is treated as a failure, the same as a network
        // error.
        if (medi != null) {
            AppUtils.showToastText("药品添加成功");
            Intent intent = new Intent();
            // The key reuses EXTRA_MEDI_NAME, but the value is the whole Medi serialized to JSON,
            // not just the name.
            intent.putExtra(EXTRA_MEDI_NAME, new Gson().toJson(medi));
            fm.getHostActivity().setResult(Activity.RESULT_OK, intent);
            fm.finishActivity();
        } else {
            AppUtils.showToastText("药品添加失败");
        }
    }

    static void handleError(BoxMediAddFm fm, VolleyError error) {
        fm.dismissLoading();
        AppUtils.showToastText("药品添加失败");
    }
}
