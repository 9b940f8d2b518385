package com.galroren.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galroren.core.utils.Check;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Static helpers of the screens: form validation, the soft keyboard, view animations, rounded
 * avatars and random picks.
 */
public final class Utils {

    /**
     * Duration, in milliseconds, of the animations of the watcher messages list.
     */
    public static final int MESSAGES_ANIMATION_DURATION = 300;

    /**
     * A password needs at least this many characters.
     */
    private static final int PASSWORD_MIN_LENGTH = 6;

    private static final Random RANDOM = new Random();

    private Utils() {
    }

    /* VALIDATION */

    /**
     * True for a non-empty address of the form name@domain.tld. Null gives false.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True for a password of at least PASSWORD_MIN_LENGTH characters. Null gives false.
     */
    public static boolean isValidPasswordFormat(String password) {
        return password != null && password.length() >= PASSWORD_MIN_LENGTH;
    }

    /**
     * True when the confirmation repeats the password exactly. Null for either gives false.
     */
    public static boolean isValidPasswordConfirmation(String confirmation, String password) {
        return confirmation != null && confirmation.equals(password);
    }

    /* KEYBOARD */

    /**
     * Hides the soft keyboard from the activity's window, if it is shown.
     */
    public static void hideSoftKeyboard(@NonNull Activity activity) {
        Check.Argument.isNotNull(activity, "activity");

        View focused = activity.getCurrentFocus();
        View view = focused != null ? focused : activity.getWindow().getDecorView();
        hideSoftKeyboard(activity, view);
    }

    /**
     * Makes every view of the tree rooted at view, except the text fields, hide the soft keyboard
     * when touched. A text field given as the root is left as it is. The touch is not consumed,
     * so the views still get their clicks.
     */
    public static void setupHideKeyBoard(@NonNull final Context context, View view) {
        Check.Argument.isNotNull(context, "context");

        if (view == null) {
            return;
        }

        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(context, v);
                    return false;
                }
            });
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setupHideKeyBoard(context, group.getChildAt(i));
            }
        }
    }

    private static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && view.getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /* VIEWS AND ANIMATIONS */

    /**
     * Sets the drawable resource as the background of the view.
     */
    public static void setBackground(@NonNull Context context, @NonNull View view, @DrawableRes int drawableResId) {
        Check.Argument.isNotNull(context, "context");
        Check.Argument.isNotNull(view, "view");

        view.setBackground(ContextCompat.getDrawable(context, drawableResId));
    }

    /**
     * Starts the animation resource on the view. The listener may be null.
     */
    public static void animateMyView(@NonNull Context context, @NonNull View view, int animationResId, Animation.AnimationListener listener) {
        Check.Argument.isNotNull(context, "context");
        Check.Argument.isNotNull(view, "view");

        Animation animation = AnimationUtils.loadAnimation(context, animationResId);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Slides the view by delta pixels down (up when negative) over MESSAGES_ANIMATION_DURATION.
     * The view is drawn back at its place when the animation ends: the caller lays it out anew
     * then. A delta of 0 still runs, so the listener (which may be null) always hears the end.
     */
    public static void animateYTranslation(@NonNull View view, int delta, Animation.AnimationListener listener) {
        Check.Argument.isNotNull(view, "view");

        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, delta);
        animation.setDuration(MESSAGES_ANIMATION_DURATION);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Shows the view, growing its height from 0 to the height its content needs within its
     * parent's width, over the duration in milliseconds. It ends with a wrap_content height.
     */
    public static void expand(@NonNull final View view, int duration) {
        Check.Argument.isNotNull(view, "view");

        view.clearAnimation();
        View parent = (View) view.getParent();
        int widthSpec = parent != null && parent.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // Height 0 first (1 pixel would show a line), then visible, so it grows from nothing.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        view.requestLayout();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * Shrinks the view's height to 0 over the duration in milliseconds, then hides it (gone) and
     * gives it back a wrap_content height.
     */
    public static void collapse(@NonNull final View view, int duration) {
        Check.Argument.isNotNull(view, "view");

        view.clearAnimation();
        final int initialHeight = view.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * Shows the view at once with a wrap_content height, stopping a running expand or collapse.
     */
    public static void expandNoAnimation(@NonNull View view) {
        Check.Argument.isNotNull(view, "view");

        view.clearAnimation();
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setVisibility(View.VISIBLE);
        view.requestLayout();
    }

    /**
     * Hides the view (gone) at once, stopping a running expand or collapse.
     */
    public static void collapseNoAnimation(@NonNull View view) {
        Check.Argument.isNotNull(view, "view");

        view.clearAnimation();
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setVisibility(View.GONE);
        view.requestLayout();
    }

    /* IMAGES */

    /**
     * Reads the image at the URI (a contact photo, a picked file) into a circular drawable.
     *
     * @throws FileNotFoundException if the URI is null, can't be opened or holds no image.
     */
    public static Drawable getRoundedBitmap(@NonNull Context context, Uri uri) throws FileNotFoundException {
        Check.Argument.isNotNull(context, "context");

        if (uri == null) {
            throw new FileNotFoundException("No image URI");
        }

        InputStream stream = context.getContentResolver().openInputStream(uri);
        if (stream == null) {
            throw new FileNotFoundException("Can't open " + uri);
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
                // The bitmap is read already.
            }
        }
        if (bitmap == null) {
            throw new FileNotFoundException("No image at " + uri);
        }

        return toRoundedDrawable(context, bitmap);
    }

    /**
     * Draws the drawable resource (a bitmap or any other drawable) into a circular drawable.
     */
    public static Drawable getRoundedBitmap(@NonNull Context context, @DrawableRes int drawableResId) {
        Check.Argument.isNotNull(context, "context");

        Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Shapes and vectors have no bitmap: they are drawn at their size (1 pixel at least).
            int width = Math.max(1, drawable.getIntrinsicWidth());
            int height = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }

        return toRoundedDrawable(context, bitmap);
    }

    private static Drawable toRoundedDrawable(Context context, Bitmap bitmap) {
        RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        // A circle as large as the bitmap's shorter side, centred.
        rounded.setCircular(true);
        rounded.setAntiAlias(true);
        return rounded;
    }

    /* RANDOM */

    /**
     * A random number from min to max, both included. For example (0, 2) gives 0, 1 or 2.
     */
    public static int randomInt(int min, int max) {
        Check.Argument.isGreaterThanOrEqualTo(max, "max", min);

        return min + RANDOM.nextInt(max - min + 1);
    }
}
