package com.galroren.ui.profile;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.galroren.R;
import com.galroren.ui.utils.layout.dialog.CommonDialog;

/**
 * Change Picture Dialog Fragment.
 * <p/>
 */
public class ChangePictureDialogFragment extends DialogFragment implements CommonDialog.OnCommonDialogSelectionListener {
	
	/**
	 * Listener callback.
	 */
	private OnFragmentInteractionListener mListener;

	/**
	 * Static fragment constructor.
	 * @return a new instance of this dialog fragment.
	 */
	public static ChangePictureDialogFragment newInstance() {
		// Takes no arguments, so the dialog has no state to restore beyond what the framework
		// recreates.
		ChangePictureDialogFragment fragment = new ChangePictureDialogFragment();
		return fragment;
	}

	public ChangePictureDialogFragment() {
		// Required empty public constructor
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Action A is "pick photo" and action B is "take photo"; onActionAClicked and
        // onActionBClicked rely on this label order.
        CommonDialog dialog = new CommonDialog(getContext(),
                getResources().getString(R.string.dialog_change_picture_title),
                getResources().getString(R.string.dialog_change_picture_message), null,
                R.string.popup_change_picture_pick_photo, R.string.popup_change_picture_take_photo);
        dialog.setOnCommonDialogSelectionListener(this);
        return dialog;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// this returns our parent
		/* If there is a parent fragment, go through them from closest to top
		 * checking to see if they implement OnFragmentInteractionListener */
		Fragment parentFragment = getParentFragment();
		// The nearest parent fragment that implements the listener wins, so it takes precedence
		// over ancestors further up and over the activity.
		while (parentFragment != null) {
			if (parentFragment instanceof OnFragmentInteractionListener) {
				mListener = (OnFragmentInteractionListener) parentFragment;
				break;
			}
			parentFragment = parentFragment.getParentFragment();
		}
		// If we still don't have a listener, check to see if our activity
		// is an OnFragmentInteractionListener
		if (mListener == null && activity instanceof OnFragmentInteractionListener) {
			// The activity is used only when no parent fragment in the chain implements the
			// listener.
			mListener = (OnFragmentInteractionListener) activity;
		}
		// If we still don't have a Listener, then throw unsupported operation exception
		if (mListener == null)
			throw new UnsupportedOperationException("None of the parent fragments " +
					"or the hosting activity implement OnFragmentInteractionListener.");
		// If we have made it down here, then we have a valid listener
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropping the reference on detach keeps the dialog from holding on to its host.
		mListener = null;
	}

    @Override
    public void onActionAClicked() {
        // mListener is non-null between onAttach and onDetach, because onAttach throws rather than
        // return without a listener.
        mListener.onPickPhoto();
    }

    @Override
    public void onActionBClicked() {
        mListener.onTakePhoto();
    }

    /**
	 * This interface must be implemented by activities/parentFragment that contain
	 * this dialog, to allow an interaction in this fragment to be communicated
	 */
	public interface OnFragmentInteractionListener {
		/**
         * Called when the user chooses to pick an existing photo.
         */
        void onPickPhoto();

		/**
         * Called when the user chooses to take a new photo.
         */
		void onTakePhoto();
	}

}
