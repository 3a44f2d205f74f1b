/*
 * A Fresco SimpleDraweeView whose loadImage builds an image-pipeline request for a URL with a
 * box-blur postprocessor and installs a new controller. Any exception while parsing or building,
 * such as a null url passed to Uri.parse, is caught and printed. In that case no new controller is
 * set, so the view keeps its current image.
 */
package com.ralvalor.mediaconvergence.common.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class MCImageView extends SimpleDraweeView {
    public MCImageView(Context context) {
        super(context);
    }

    public MCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MCImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void loadImage(String url) {
        try {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
            // Blurred after decoding: 10 box-blur iterations of radius 10.
            builder.setPostprocessor(new com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor(10, 10));
            ImageRequest request = builder.build();
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(getController()).setImageRequest(request);
            setController(controller.build());
        } catch (Exception e) {
            // A failure is only logged, and the view's content stays as it was.
            e.printStackTrace();
        }
    }
}
