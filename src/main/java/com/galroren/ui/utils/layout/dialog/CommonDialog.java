/*
 * A no-title dialog with a title, an optional image, a description and one or two action buttons
 * labelled from string resource ids. The constructor stores its arguments and builds the whole
 * view at once, choosing a layout from the length of the B label. Clicks are sent to an optional
 * OnCommonDialogSelectionListener, which can be set after construction, and every click then
 * dismisses the dialog.
 */
package com.galroren.ui.utils.layout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galroren.R;

public class CommonDialog extends Dialog {

    private String mTitle;
    private String mDescription;
    private Drawable mDrawable;
    /**
     * The A label may be null, which leaves the A view without text or a handler. The B label must
     * not be null, since init resolves it as a string.
     */
    private Integer mStringResAActionButton;
    private Integer mStringResBActionButton;

    /**
     * Read when a button is clicked, not when it is wired, so a listener set after construction
     * still receives clicks.
     */
    protected OnCommonDialogSelectionListener onCommonDialogSelectionListener;

    /**
     * init runs in the constructor, so every field it uses is assigned first; subclasses cannot
     * change them before the view is built.
     */
    public CommonDialog(Context context, String title, String description, Drawable image, Integer stringResAActionButton, Integer stringResBActionButton) {
        super(context);
        mTitle = title;
        mDescription = description;
        mDrawable = image;
        mStringResAActionButton = stringResAActionButton;
        mStringResBActionButton = stringResBActionButton;
        init();
    }

    public void setOnCommonDialogSelectionListener(OnCommonDialogSelectionListener listener){
        onCommonDialogSelectionListener = listener;
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The threshold counts characters of the resolved label: an 11-character B label selects
        // the long-button layout and a 10-character one the short layout.
        if (getContext().getString(mStringResBActionButton).length() > 10){
            setContentView(R.layout.layout_dialog_common_long_action_button);
        } else {
            setContentView(R.layout.layout_dialog_common_short_action_button);
        }

        // Unlike the coach message and challenge proposal dialogs, this dialog can be closed by
        // back or an outside tap, which calls no listener.
        setCancelable(true);

        TextView textViewTitle = (TextView) findViewById(R.id.text_view_dialog_common_title_title);
        ImageView imageViewTitleImage = (ImageView) findViewById(R.id.image_view_dialog_common_title_image);
        TextView textViewDescription = (TextView) findViewById(R.id.text_view_dialog_common_description);
        TextView textViewAActionButton = (TextView) findViewById(R.id.text_view_dialog_common_action_a);
        TextView textViewBActionButton = (TextView) findViewById(R.id.text_view_dialog_common_action_b);

        textViewTitle.setText(mTitle);
        // With no image, the view is set to GONE so it takes no space in the title area.
        if (mDrawable != null) {
            imageViewTitleImage.setVisibility(View.VISIBLE);
            imageViewTitleImage.setImageDrawable(mDrawable);
        } else {
            imageViewTitleImage.setVisibility(View.GONE);
        }
        textViewDescription.setText(mDescription);

        // Without an A label, the A view keeps its layout text and has no click handler.
        if (mStringResAActionButton != null) {
            textViewAActionButton.setText(mStringResAActionButton);
            textViewAActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCommonDialogSelectionListener != null) {
                        onCommonDialogSelectionListener.onActionAClicked();
                    }
                    // Dismiss runs after the listener, so the listener is called while the dialog
                    // is still showing.
                    dismiss();
                }
            });
        }
        // The B button is always wired; a null listener only means a click closes the dialog.
        textViewBActionButton.setText(mStringResBActionButton);
        textViewBActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommonDialogSelectionListener != null){
                    onCommonDialogSelectionListener.onActionBClicked();
                }
                dismiss();
            }
        });
    }

    public interface OnCommonDialogSelectionListener {
        void onActionAClicked();
        void onActionBClicked();
    }
}
