// Stand-in for PhotoDraweeView (me.relex, not served): a Fresco SimpleDraweeView that shows the
// photo at a Uri and reports single taps to an OnPhotoTapListener. No pinch zoom.
package me.relex.photodraweeview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {
    private OnPhotoTapListener tapListener;
    private final GestureDetector taps = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (tapListener == null) return false;
            // Here x and y are fractions of the whole view. The library measures them against the
            // photo's displayed bounds, so a letterboxed photo gives other values.
            tapListener.onPhotoTap(PhotoDraweeView.this, e.getX() / Math.max(1, getWidth()), e.getY() / Math.max(1, getHeight()));
            return true;
        }
    });

    public PhotoDraweeView(Context context) {
        super(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPhotoUri(Uri uri) {
        setImageURI(uri);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        tapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return taps.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
