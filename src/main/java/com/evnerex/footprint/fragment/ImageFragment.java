/*
 * Shows one album picture in a zoomable view and lets the user load its original version or save
 * it to storage. The album arrives in the fragment arguments. The shared path field holds the URL
 * that the next load or save will use: it starts as the display URL and switches to the original
 * URL when yt is tapped. Both jobs run as AsyncTasks, and the load hands its bitmap to handler,
 * which sets it on the view and hides yt. A single tap closes the activity, but only after
 * handler's delayed message sets isok, 800 ms after the views are wired.
 */
package com.evnerex.footprint.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evnerex.footprint.Constant;
import com.evnerex.footprint.R;
import com.evnerex.footprint.model.PostsAlbum;
import com.evnerex.footprint.uc.TouchImageView;
import com.evnerex.footprint.utils.GlideUtil.GlideUtils;
import com.evnerex.footprint.utils.util.BitmapUtility;
import com.evnerex.footprint.utils.util.CryptUtil;
import com.evnerex.footprint.utils.util.DensityUtils;

import java.io.File;
import java.text.DecimalFormat;

public class ImageFragment extends GzBaseFragment {
    PostsAlbum album;
    TextView yt, save;
    private TouchImageView touch_image;
    /**
     * URL for the next load or save: album.getUrl() after setup, and album.getOriUrl() once yt has
     * been tapped.
     */
    String path = "";
    private GlideUtils glideUtils;
    /**
     * Formats the original's size in megabytes with two decimals for yt's label.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

    /**
     * onActivityCreated reads the album back under the same "image" key. The click handlers
     * dereference album, so the fragment needs these arguments.
     */
    public static ImageFragment newInstance(PostsAlbum pic) {
        ImageFragment pFragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("image", pic);
        pFragment.setArguments(bundle);
        return pFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onActivityCreated uses it for the first image and before either task
        // can run.
        glideUtils = new GlideUtils();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        touch_image = (TouchImageView) getView().findViewById(R.id.touch_image);
        yt = (TextView) getView().findViewById(R.id.yt);
        save = (TextView) getView().findViewById(R.id.save);
        // The listeners read album only when tapped, not while they are wired, so they can be set
        // before the arguments are read.
        yt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching path here also makes a later save write the original instead of the
                // displayed version.
                path = album.getOriUrl();
                new loadImag().execute();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SaveFile().execute();
            }
        });
        Bundle arguments = getArguments();
        if (arguments != null) {
            album = (PostsAlbum) arguments
                    .getSerializable("image");

            // The displayed version is the starting target for a save.
            path = album.getUrl();
            glideUtils.loadBitmapFromGidleFitCenter(getActivity(), album.getUrl(), touch_image);
            // With no original URL there is nothing to switch to, so the button is hidden.
            if ("".equals(album.getOriUrl())){
                yt.setVisibility(View.GONE);
            }else{
                yt.setVisibility(View.VISIBLE);
                if (album.getSize()==0){
                    yt.setText("查看原图");
                }else{
                    // The size is in bytes, so dividing by 1024 twice gives megabytes, and 0.01 is
                    // added before formatting. For 1,500,000 bytes: 1.4305 + 0.01 = 1.4405, shown
                    // as 1.44M.
                    yt.setText("查看原图("+df.format(((double)album.getSize()/1024/1024+0.01))+"M)");
                }
            }
        }

        touch_image.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Taps in the first 800 ms after setup do nothing, until handler's message 1 sets
                // isok.
                if (isok){
                    try {
                        // Any exception here, such as getActivity() returning null after detach,
                        // is caught and logged.
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }catch (Exception o){
                        o.printStackTrace();
                    }
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        // Message 1 arrives after 800 ms and enables single-tap closing.
        handler.sendEmptyMessageDelayed(1,800);
    }
    private boolean isok;
    /**
     * Message 0 carries the original bitmap from loadImag's worker thread, and sending it through
     * the handler moves the view update onto the handler's thread. Message 1 is the delayed tap
     * enable.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                touch_image.setImageBitmap((Bitmap) msg.obj);
                // Once the original is shown, the button has nothing more to do.
                yt.setVisibility(View.GONE);
            }else if (msg.what == 1){
                isok = true;
            }
        }
    };

    /**
     * Loads the bitmap at path, sized to the screen, and shows a dialog while it runs.
     */
    class loadImag extends AsyncTask<Object, String, String> {

        @Override
        protected void onPreExecute() {
            showDialog("正在加载...", true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            String status = "0";
            try {
                // The bitmap goes to the handler instead of the task result, and the result
                // carries only the status.
                Bitmap bmp = glideUtils.loadBitmap(getActivity(), path, DensityUtils.getScreenW(getActivity()),  DensityUtils.getScreenH(getActivity()));
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = bmp;
                handler.sendMessage(msg);
                status = "1";
            } catch (Exception e) {
                status = "0";
                e.printStackTrace();
            }
            return status;//1 加载成功，0加载失败
        }

        @Override
        protected void onPostExecute(String result) {

            // The dialog is dismissed on both outcomes. Only a failure shows a toast, and only
            // while the fragment is attached.
            if ("0".equals(result)) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                }
                dismissDialog();
            } else if ("1".equals(result)) {

                dismissDialog();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Writes the bitmap at path to a JPEG named after the MD5 of the URL, then asks the media
     * scanner to index the file.
     */
    class SaveFile extends AsyncTask<Object, String, String> {
        // The path when the save was asked for; tapping yt meanwhile changes only the field.
        private final String path = ImageFragment.this.path;

        @Override
        protected void onPreExecute() {
            showDialog("正在保存...", false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            String status = "0";
            try {
                //保存图片
                String baseForm = Constant.SAVEIMAGEPATH;
                // Hashing the URL gives one fixed name per image, so saving the same URL again
                // targets the same file.
                String name = CryptUtil.md5(path);
                String savePath = baseForm + name  + ".jpg";
                Bitmap bmp = glideUtils.loadBitmap(getActivity(), path, DensityUtils.getScreenW(getActivity()),  DensityUtils.getScreenH(getActivity()));
                BitmapUtility.saveImage(bmp, savePath);
                status = "1";
            } catch (Exception e) {
                status = "0";
                e.printStackTrace();
            }
            return status;//1 保存成功，0保存失败
        }

        @Override
        protected void onPostExecute(String result) {

            if ("0".equals(result)) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                }
                dismissDialog();
            } else if ("1".equals(result)) {
                // Rebuilds the name used in doInBackground. this.path is needed because the local
                // path shadows the field.
                String path = Constant.SAVEIMAGEPATH + CryptUtil.md5(this.path) + ".jpg";
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(path));
                intent.setData(uri);
                // getActivity() is null once the fragment is detached. The broadcast and the toast
                // are skipped then.
                if (getActivity() != null) {
                    getActivity().sendBroadcast(intent);// 发送广播
                    Toast.makeText(getActivity(), "保存成功" + path, Toast.LENGTH_SHORT).show();
                }
                dismissDialog();
            }
            super.onPostExecute(result);
        }
    }

}
