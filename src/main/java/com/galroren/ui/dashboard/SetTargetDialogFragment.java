/*
 * Shows a no-title dialog where the user picks a cigarette or a puff target, types its value, and
 * the result is reported to whichever parent fragment or activity hosts the dialog. The current
 * target goes into the argument bundle in newInstance, is read back in onCreate, and onCreateView
 * uses it to highlight a type and fill in its field. setDisplayFocus records which type is being
 * edited, and the OK handler reads only that field, checks it against the type's maximum, then
 * reports either a change request or no change. The listener is bound in onAttach and cleared in
 * onDetach, so every callback assumes the dialog is attached.
 */
package com.galroren.ui.dashboard;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galroren.R;
import com.galroren.core.diagnostics.Log;
import com.galroren.core.enums.TargetType;
import com.galroren.core.offline.Target;
import com.galroren.core.utils.Check;
import com.galroren.utils.Utils;

import java.util.Arrays;

/**
 * A {@link android.support.v4.app.DialogFragment} subclass to set the target.
 * Use the {@link SetTargetDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class SetTargetDialogFragment extends DialogFragment
{
    private static final String TAG = SetTargetDialogFragment.class.getName();

    // ************************************************************************
    // Constants

    private static final String ARG_TARGET = "target"; // Current target

    // ************************************************************************
    // Attributes

    private OnFragmentInteractionListener mListener;
    private Target mCurrentTarget; // Current target or null
    /**
     * Type whose field the OK button reads. Only setDisplayFocus writes it, and onCreateView calls
     * that on both of its paths, so it is set before any button can be pressed.
     */
    private TargetType mTargetTypeEdited;

    /**
     * These views are found in onCreateView and stay null until then. setDisplayFocus and the
     * listeners depend on them.
     */
    private LinearLayout linearLayoutTargetCig;
    private LinearLayout linearLayoutTargetPuff;
    private EditText editTextTargetCigarette;
    private EditText editTextTargetPuff;
    private ImageView ivCigarette;
    private ImageView ivPuff;

    public SetTargetDialogFragment()
    {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment {@link SetTargetDialogFragment}.
     */
    public static SetTargetDialogFragment newInstance(Target currentTarget) {
        SetTargetDialogFragment f = new SetTargetDialogFragment();
        Bundle args = new Bundle();
        // A null target is stored as well. onCreate then reads null back, and the dialog opens on
        // the cigarette type with both fields empty.
        args.putParcelable(ARG_TARGET, currentTarget);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removes the title bar and applies the app's dialog theme. It is done in onCreate so it
        // takes effect before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);

        Bundle args = getArguments();
        if (args != null)
        {
            mCurrentTarget = args.getParcelable(ARG_TARGET);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // A host fragment takes precedence over the activity. A dialog shown from a fragment
        // therefore reports to that fragment, even when the activity also implements the listener.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) // DialogFragment was created using "show()" from another Fragment
        {
            try
            {
                mListener = (OnFragmentInteractionListener) parentFragment;
            }
            catch (ClassCastException e)
            {
                // Rethrown with the host's description, so a host missing the interface fails at
                // attach time rather than on the first button press.
                throw new ClassCastException(parentFragment.toString() + " must implement OnFragmentInteractionListener");
            }
        }
        else // DialogFragment was created using "show()" from an activity
        {
            try
            {
                mListener = (OnFragmentInteractionListener) activity;
            }
            catch (ClassCastException e)
            {
                throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
            }
        }
    }

    /**
     * Runs when the dialog is cancelled, for example by the back button or a touch outside it, and
     * reports that case to the host as no change.
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        // OK, Cancel and this each report once themselves, so a dismissal adds no report.
        mListener.onTargetChangeUnchanged();
        super.onCancel(dialog);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Releases the host once detached. The listener calls in this class assume attachment and
        // dereference this field without a check.
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.popup_set_target, container, false);

        linearLayoutTargetCig = (LinearLayout) rootView.findViewById(R.id.linear_layout_target_cigarette);
        linearLayoutTargetPuff = (LinearLayout) rootView.findViewById(R.id.linear_layout_target_puff);
        editTextTargetCigarette = (EditText) rootView.findViewById(R.id.edit_text_target_cigarette);
        editTextTargetPuff = (EditText) rootView.findViewById(R.id.edit_text_target_puffs);
        ivCigarette = (ImageView) rootView.findViewById(R.id.iv_cigarette);
        ivPuff = (ImageView) rootView.findViewById(R.id.iv_puff);

        // Limits how many characters each field accepts, based on its type's maximum; for example,
        // a maximum of 40 allows 2 characters.
        limitTheLengthByMaximumValue(editTextTargetCigarette, TargetType.CIG.getMaximumValue());
        limitTheLengthByMaximumValue(editTextTargetPuff, TargetType.PUFF.getMaximumValue());

        editTextTargetCigarette.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // Highlight the field on focus and dim the other one
                    setDisplayFocus(TargetType.CIG);
                    // Then erase content of both fields
                    editTextTargetCigarette.setText("");
                    // Clearing both fields keeps an old value from staying visible next to the
                    // type now being edited, including the value prefilled from the current
                    // target.
                    editTextTargetPuff.setText("");
                }
            }
        });

        editTextTargetPuff.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // Highlight the field on focus and dim the other one
                    setDisplayFocus(TargetType.PUFF);
                    // Then erase content of both fields
                    editTextTargetCigarette.setText("");
                    editTextTargetPuff.setText("");
                }
            }
        });

        // Tapping anywhere on a row moves focus to its field, which fires the focus listener above
        // and switches the edited type.
        linearLayoutTargetCig.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                editTextTargetCigarette.requestFocus();
            }
        });

        linearLayoutTargetPuff.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                editTextTargetPuff.requestFocus();
            }
        });

        // With no current target, the cigarette type is highlighted and both fields stay empty.
        // Otherwise the saved value appears in the field of its own type.
        if (mCurrentTarget == null)
        {
            setDisplayFocus(TargetType.CIG);
        }
        else
        {
            setDisplayFocus(mCurrentTarget.getType());
            if (mCurrentTarget.getType() == TargetType.CIG)
                editTextTargetCigarette.setText(Integer.toString(mCurrentTarget.getValue()));
            else if (mCurrentTarget.getType() == TargetType.PUFF)
                editTextTargetPuff.setText(Integer.toString(mCurrentTarget.getValue()));
        }

        Button buttonOk = (Button) rootView.findViewById(R.id.button_ok);
        buttonOk.setOnClickListener(new View.OnClickListener()
        {
            /**
             * Convert the target's value in a Integer.
             */
            private Integer getTargetValue(EditText view, TargetType targetType)
            {
                Integer result;

                try
                {
                    // Empty text, a lone sign, non-digits or a number outside the int range throw
                    // NumberFormatException, so an empty field ends up as null.
                    result = Integer.valueOf(view.getText().toString());
                    // Both bounds are inclusive: 0 and the type's maximum are both accepted.
                    if (result < 0)
                    {
                        Log.e(TAG, "Target value cannot be negative: " + result);
                        result = null;
                    }
                    else if (result > targetType.getMaximumValue())
                    {
                        Log.e(TAG, "Target value cannot be higher than : " + targetType.getMaximumValue());
                        result = null;
                    }
                }
                catch (NumberFormatException e)
                {
                    Log.e(TAG, "Number format error : " + view.getText().toString());
                    result = null;
                }
                // null means the input was rejected. The reason is only logged and is not shown to
                // the user.
                return result;
            }

            @Override
            public void onClick(View v)
            {
                // Stays null if the edited type is neither CIG nor PUFF, in which case OK does
                // nothing.
                Integer value = null;
                if (mTargetTypeEdited == TargetType.CIG)
                {
                    value = getTargetValue(editTextTargetCigarette, TargetType.CIG);
                }
                else if (mTargetTypeEdited == TargetType.PUFF)
                {
                    value = getTargetValue(editTextTargetPuff, TargetType.PUFF);
                }

                // On rejected input the dialog stays open and the host is not notified, so the
                // user can correct the value.
                if (value != null)
                {
                    // The target has not changed
                    if (mCurrentTarget != null &&
                        mCurrentTarget.getType() == mTargetTypeEdited &&
                        mCurrentTarget.getValue() == value)
                    {
                        // Same type and same value as the current target, for example CIG 10
                        // entered again as 10, counts as no change rather than as a request.
                        mListener.onTargetChangeUnchanged();
                    }
                    else
                    {
                        // Any other accepted value, including a first target when none existed, is
                        // passed on as a change request.
                        mListener.onTargetChangeRequested(mTargetTypeEdited, value);
                    }

                    // The dialog is dismissed only after the host has been notified.
                    dismiss();
                }
            }
        });

        Button buttonCancel = (Button) rootView.findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reports no change before dismissing, the same report onCancel sends for a
                // cancelled dialog.
                mListener.onTargetChangeUnchanged();
                dismiss();
            }
        });

        return rootView;
    }

    private void setDisplayFocus(TargetType targetType)
    {
        // Set first so the edited type always matches what is highlighted. Any type other than CIG
        // gets the puff styling below.
        mTargetTypeEdited = targetType;

        if (targetType == TargetType.CIG)
        {

            // The selected row and icon get the blue drawables, and the other row and icon get the
            // grey ones.
            Utils.setBackground(
                    getActivity(), linearLayoutTargetCig, R.drawable.rounded_corner_layout_light_blue_border_smoke_blue);
            Utils.setBackground(
                    getActivity(), linearLayoutTargetPuff, R.drawable.rounded_corner_layout_very_light_gray_border_light_gray);
            Utils.setBackground(
                    getActivity(), ivCigarette, R.drawable.circle_blue);
            Utils.setBackground(
                    getActivity(), ivPuff, R.drawable.circle_grey);
        }
        else
        {
            Utils.setBackground(
                    getActivity(), linearLayoutTargetCig, R.drawable.rounded_corner_layout_very_light_gray_border_light_gray);
            Utils.setBackground(
                    getActivity(), linearLayoutTargetPuff, R.drawable.rounded_corner_layout_light_blue_border_smoke_blue);
            Utils.setBackground(
                    getActivity(), ivCigarette, R.drawable.circle_grey);
            Utils.setBackground(
                    getActivity(), ivPuff, R.drawable.circle_blue);
        }
    }

    /**
     * Limit the length of the input fields by the biggest possible value that is insertable in it.
     */
    private void limitTheLengthByMaximumValue(EditText view, int maximumValue)
    {
        Check.Argument.isNotNull(view, "view");
        Check.Argument.isNotNegative(maximumValue, "maximumValue");
        // Number of digits in the maximum: 40 gives ceil(log10(41)) = 2, 100 gives
        // ceil(log10(101)) = 3, and 0 gives ceil(log10(1)) = 0.
        int length = (int) Math.ceil(Math.log10(maximumValue + 1));

        InputFilter[] existingFilters = view.getFilters();
        // Filters already on the field are kept and the length filter is added after them, so each
        // call adds one more filter.
        InputFilter[] filters = Arrays.copyOf(existingFilters, existingFilters.length+1);
        filters[filters.length-1] = new InputFilter.LengthFilter(length);
        view.setFilters(filters);
    }

    /**
     * This interface must be implemented by the parent fragment or activity
     * that shows this fragment to allow an interaction in this fragment to
     * be communicated to it.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the edited type and a value already checked to lie between 0 and that type's
         * maximum.
         */
        void onTargetChangeRequested(TargetType targetType, int targetValue);
        /**
         * Called for OK with an identical target, for the Cancel button, and for a cancelled
         * dialog.
         */
        void onTargetChangeUnchanged();
    }
}
