/*
 * Lets the user write a short post, attach up to nine images in a three-column grid and publish
 * it. Images picked through Matisse are stored in imageBeans, whose trailing type-1 entry is the
 * add cell, and the adapter draws that same list. Publishing uploads the images one at a time and
 * collects the returned urls, then sends the text and urls as JSON. On success it posts a
 * NewsEvent on EventBus and closes. Images over 2 MB are compressed into a dynamic folder under
 * the files directory, and onDestroy deletes that folder.
 */
package com.ralvalor.mediaconvergence.activity;

import org.greenrobot.eventbus.EventBus;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.event.NewsEvent;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ralvalor.framework.network.ApiObserver;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.DynamicImageViewBinder;
import com.ralvalor.mediaconvergence.apiservice.LoginService;
import com.ralvalor.mediaconvergence.bean.DynamicImageBean;
import com.ralvalor.mediaconvergence.bean.TopicItemBean;
import com.ralvalor.mediaconvergence.common.GridSpacingDecoration;
import com.ralvalor.mediaconvergence.common.MaxLengthFilter;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.util.FileUtils2;
import com.ralvalor.mediaconvergence.common.util.ImageUtils;
import com.ralvalor.mediaconvergence.common.widget.TEditText;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Description: 发布动态页面
 */

public class PublishDynamicActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.tv_publish)
 TextView tvPublish;

    @BindView(R.id.et_publish_content)
 TEditText etPublishContent;

    @BindView(R.id.recycler_view)
 RecyclerView recyclerView;

    private MultiTypeAdapter adapter;

    /**
     * Backing list of the grid, shared with the adapter by reference; it holds at most nine cells,
     * and while fewer than nine images are chosen its last cell is the type-1 add cell.
     */
    private List<DynamicImageBean> imageBeans = new ArrayList<>();
    private int currentPosition;//当前点击的图片位置

    private final int imageRequestCode = 1001;
    private final int cameraRequestCode = 1002;

    /**
     * Passed to the picker as its selection limit; recomputed on every cell click before the
     * picker opens.
     */
    int maxImageCount = 9;

    /**
     * Filled in upload order by the observer in onPublishClick and cleared at the start of each
     * publish, so a second attempt does not repeat urls.
     */
    private List<String> uploadedUrls = new ArrayList<>();

    /**
     * Created on the first publish and reused after that.
     */
    ProgressDialog progressDialog;
    private final int topicRequestCode = 1003;

    LoginService loginService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_publish_dynamic );
        ButterKnife.bind(this);

        // Stays disabled until the text listener reports a positive length.
        tvPublish.setEnabled( false );
        TopicItemBean topicItemBean = getIntent().getParcelableExtra("topic");
        etPublishContent.setFilters( new InputFilter[]{new MaxLengthFilter(100, this)} );
        etPublishContent.setListener( (i) -> updatePublishButton(i ));

        // A topic passed in the launching intent is inserted into the text at start.
        if ( topicItemBean!=null )
            etPublishContent.insertTopic( topicItemBean.getTitle() );

        // The grid starts with only the add cell.
        DynamicImageBean bean = new DynamicImageBean();
        bean.setType( 1 );
        imageBeans.add( bean );

        adapter = new MultiTypeAdapter();
        adapter.register( DynamicImageBean.class, new DynamicImageViewBinder(new DynamicImageViewBinder.DynamicImageListener() {
        @Override
        public void onImageClick(int position) {
                currentPosition = position;

                // Example: three images plus the add cell give 4 items, so clicking the add cell
                // at position 3 allows 9 - 4 + 1 = 6 more, while clicking an image at position 1
                // allows 1, which replaces it. Any other case keeps 9.
                maxImageCount = 9;
                if (position < 9 && adapter.getItemCount() == position + 1)
                    maxImageCount =9 - adapter.getItemCount() + 1;
                else if (position<9 && adapter.getItemCount()>position+1)
                    maxImageCount = 1;

                //校验权限
                String permissions[] = {Manifest.permission.CAMERA};
                // Both branches end in the picker: with camera permission it opens at once with
                // capture on, and otherwise the permission callbacks open it with or without
                // capture.
                boolean hasPermissions = EasyPermissions.hasPermissions( PublishDynamicActivity.this , permissions );
                if ( hasPermissions ){
                    setFullScreen( true );
                }else{
                    EasyPermissions.requestPermissions( PublishDynamicActivity.this, "拍照需要摄像头权限",
                        cameraRequestCode, permissions);
                }

            }

        @Override
        public void onDeleteClick(int position) {
         //当选9张图片并且最后一张是图片，需要再添加一张加号图片
                if (imageBeans.size()==9 && imageBeans.get(8).getType()!=1) {
                    // The grid is full of images, so after the removal a new add cell is appended
                    // to allow more picks, and the whole grid is redrawn because two positions
                    // change.
                    imageBeans.remove( position );
                    DynamicImageBean addBean = new DynamicImageBean();
                    addBean.setType( 1 );
                    imageBeans.add(addBean);
                    adapter.notifyDataSetChanged();
                } else {
                    // The list already ends in an add cell, so only the removed row changes.
                    imageBeans.remove( position );
                    adapter.notifyItemRemoved( position );
                }
            }
        }) );

        recyclerView.addItemDecoration( new GridSpacingDecoration( this,5,3 ) );
        recyclerView.setLayoutManager( new GridLayoutManager( this, 3 ) );
        // The adapter shares imageBeans, so later changes to the list show after each notify call.
        adapter.setItems(imageBeans);
        recyclerView.setAdapter( adapter );
        adapter.notifyDataSetChanged();

        loginService = ApiClient.create(LoginService.class);
    }

    private void updatePublishButton(int length) {
        if (length > 0) {
            tvPublish.setEnabled( true );
        }else{
            tvPublish.setEnabled( false );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        // EasyPermissions routes the outcome to onPermissionsGranted or onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @OnClick(R.id.tv_publish)
    public void onPublishClick(View view){
        uploadedUrls.clear();
        if (progressDialog==null)
            progressDialog = new ProgressDialog(this);
        progressDialog.setTitle( "发布中" );
        progressDialog.show();


        // Work on a copy so trimming it for upload leaves the grid untouched.
        List<DynamicImageBean> beans= new ArrayList<>();
        beans.addAll( imageBeans.subList( 0,imageBeans.size() ) );

        // Drop the add cell. Below nine entries the last entry is taken to be the add cell; at
        // nine entries it is removed only if index 8 is still type 1.
        if ( beans.size()<9 ){
            beans.remove( imageBeans.size()-1 );
        }else if (beans.get( 8 ).getType() == 1)
            beans.remove( imageBeans.size()-1 );

        //逐张顺序上传图片
        Observable beanObservable = Observable.fromIterable( beans );
        // concatMap: each image upload starts only after the previous one
        // finishes, so uploadedUrls keeps the order of the grid.
        Function<DynamicImageBean, ObservableSource> mapper = (bean) -> uploadImage(bean);
        Observable uploadObservable = beanObservable.concatMap( mapper );

        // Uploads run on the io scheduler, results arrive on the main thread, and the chain is
        // disposed with the activity through lifecycleSubject.
        uploadObservable
            .subscribeOn( Schedulers.io() )
            .observeOn(AndroidSchedulers.mainThread())
            .compose( RxLifecycleAndroid.bindActivity(lifecycleSubject) )
            .subscribe( new ApiObserver(){
                @Override
                public void onNext(Object value) {
                    JSONObject result = (JSONObject) value;
                    super.onNext( result );
                    // A response without a url field adds an empty string, so there is still one
                    // entry per uploaded image.
                    uploadedUrls.add( result.optString( "url" ) );
                }

                @Override
                public void onError(Throwable e) {
                    // A failed upload ends the concatMap chain: later images are not sent and
                    // nothing is posted.
                    super.onError( e );
                    showToast( e.getMessage() );
                    progressDialog.dismiss();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // Reached only after every upload succeeded; with no images the array is empty
                    // and only the text is posted.
                    int count = uploadedUrls.size();
                    String args[] = uploadedUrls.toArray(new String[count]);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Payload shape, for example {"content": "...", "images": ["u1", "u2"]}.
                        jsonObject.put("content", etPublishContent.getContent());
                        JSONArray imgs = new JSONArray();
                        for (String arg : args) {
                            imgs.put(arg);
                        }
                        jsonObject.put("images", imgs);

                        RequestBody bodyJson = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
                        Observable<JSONObject> jsonObjectObservable = ApiClient.getService().publishDynamic(bodyJson);
                        jsonObjectObservable
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(RxLifecycleAndroid.bindActivity(lifecycleSubject))
                                .subscribe(new ApiObserver(){
                                    @Override
                                    public void onNext(Object value) {
                                    super.onNext( (JSONObject) value );
                                    NewsEvent newsEvent = new NewsEvent();
                                    // The content object of the response is mapped to a NewsBean
                                    // and broadcast to EventBus subscribers.
                                    newsEvent.news = JsonUtils.fromJsonObject(((JSONObject) value).optJSONObject("content"), NewsBean.class);
                                    EventBus.getDefault().post(newsEvent);
                                    showToast( "发布成功，去我的主页查看" );
                                    PublishDynamicActivity.this.finish();
                                    progressDialog.dismiss();
                                }
                            @Override
                            public void onError(Throwable e) {
                                super.onError( e );
                                showToast( e.getMessage() );
                                progressDialog.dismiss();
                            }
                        });

                    } catch (JSONException e) {
                        // If building the JSON fails, nothing is sent and the dialog is closed.
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }
            });
    }

    /**
     * Builds the multipart request for one image and returns the service observable without
     * subscribing; concatMap subscribes to it when the previous upload has finished.
     */
    private ObservableSource uploadImage(DynamicImageBean bean) throws Exception {
        File file = new File(bean.getImageUrl());
        // 1024 * 1024 * 2 = 2,097,152 bytes; larger files are compressed to a copy under
        // files/dynamic, and that copy is uploaded instead.
        if (file.length()>1024*1024*2){
            String tempFilePath = getFilesDir().getAbsolutePath()+File.separator+"dynamic"+File.separator+file.getName();
            ImageUtils.compressImage( bean.getImageUrl(), tempFilePath );
            file = new File(tempFilePath);
        }

        RequestBody requestImageFile = RequestBody.create( MediaType.parse("image/*"), file );
        // Two form parts: a type field with the value file, and the image itself under the field
        // name file.
        MultipartBody.Part bodyFileType = MultipartBody.Part.createFormData("type", "file");
        MultipartBody.Part bodyFile = MultipartBody.Part.createFormData( "file", file.getName(), requestImageFile );

        return loginService.uploadImage(bodyFileType, bodyFile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        // Cancelled pickers and other results are ignored.
        if(resultCode == RESULT_OK) {
          if ( requestCode == imageRequestCode ){
              // Matisse returns the chosen file paths under this key.
              List<String> images = data.getStringArrayListExtra( "extra_result_selection_path" );
              for (String imagePath: images) {
                  // Clicking an existing image sets the limit to 1, so its cell only has its path
                  // replaced.
                  if (imageBeans.get( currentPosition ).getType()==0){
                      imageBeans.get( currentPosition ).setImageUrl( imagePath );
                      adapter.notifyItemChanged( currentPosition );
                  } else {
                      // With nine entries and the add cell clicked, that cell turns into an image
                      // in place, which fills the grid.
                      if ( imageBeans.size()==9 ){
                          imageBeans.get( currentPosition ).setImageUrl( imagePath );
                          imageBeans.get( currentPosition ).setType( 0 );
                          adapter.notifyItemChanged( currentPosition );
                      }else {
                          // Otherwise insert before the add cell and move currentPosition along
                          // with it. Example: [A, +] at position 1 with two picks becomes [A, X,
                          // +] and then [A, X, Y, +].
                          DynamicImageBean bean = new DynamicImageBean();
                          bean.setImageUrl( imagePath );
                          imageBeans.add( imageBeans.size() - 1, bean );
                          adapter.notifyItemInserted( imageBeans.size() - 2);
                          currentPosition++;
                      }
                  }
                }
            } else if (requestCode == topicRequestCode){
              // Returning from topic selection without choosing gives null data.
              if (data==null) return;
              TopicItemBean bean = data.<TopicItemBean> getParcelableExtra("data");
              etPublishContent.insertTopic( bean.getTitle() );
              // The keyboard request is delayed 100 ms so it runs after the activity is back in
              // front.
              etPublishContent.postDelayed(() -> showSoftKeyboard(), 100);
          }
        }
    }

    @OnClick(R.id.tv_cancel)
    public void onCancelClick(View view){
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes the compressed copies made by uploadImage, whether dynamic turns out to be a
        // file or a directory.
        File tempFiles = new File(getFilesDir().getAbsolutePath()+File.separator+"dynamic");
        if ( tempFiles.exists()){
            if (tempFiles.isFile())
                FileUtils2.deleteFile(getFilesDir().getAbsolutePath() + File.separator + "dynamic");
            else {
                FileUtils2.deleteDirectory(getFilesDir().getAbsolutePath() + File.separator + "dynamic");
            }
        }
    }

    @Override
    public final void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Camera permission granted: open the picker with capture enabled.
        setFullScreen( true );
    }

    @Override
    public final void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        //不提供拍照
        setFullScreen( false );
    }

    /**
     * Opens the Matisse image picker rather than changing the window; isFull only turns camera
     * capture on or off, the limit is maxImageCount, and the result comes back to onActivityResult
     * under imageRequestCode.
     */
    private void setFullScreen(boolean isFull) {
        Matisse.from( this )
            .choose( MimeType.ofImage() )
            .capture( isFull )
            .captureStrategy( new CaptureStrategy( getPackageName()+".fileProvider", "dynamic" ) )
            .maxSelectable( maxImageCount )
            .gridExpectedSize( getResources().getDimensionPixelSize( R.dimen.grid_expected_size ) )
            .imageEngine( new com.zhihu.matisse.engine.impl.PicassoEngine() )
            .forResult( imageRequestCode );
    }

    @OnClick(R.id.tv_select_topic)
    public void onSelectTopic(View view){
        Intent intent = new Intent();
        intent.setClass(this, SelectTopicActivity.class);
        // The chosen topic comes back to onActivityResult under topicRequestCode.
        startActivityForResult( intent, topicRequestCode);
    }

    private void showSoftKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
            getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested before showSoftInput, because the keyboard attaches to the focused
        // view.
        if (inputManager != null) {
            etPublishContent.requestFocus();
            inputManager.showSoftInput(etPublishContent, 0);
        }
    }
}
