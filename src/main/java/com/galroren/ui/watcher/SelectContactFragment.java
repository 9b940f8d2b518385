/*
 * Lists the device contacts and lets the user invite one as a watcher by SMS or email. onResume
 * starts a contacts loader and onPause destroys it; its results go to a SelectContactAdapter, and
 * a loader reset empties the list. Tapping a contact opens a bottom sheet with one item per phone
 * number, followed by one per email address. Picking an item sends the matching invite, which
 * needs the SEND_SMS permission for phone numbers, and then opens the watchers screen;
 * already-watcher and already-invited cases only show a toast.
 */
package com.galroren.ui.watcher;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cocosw.bottomsheet.BottomSheet;
import com.galroren.R;
import com.galroren.GalroRenApplication;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.exceptions.WatcherAlreadyExistsException;
import com.galroren.core.exceptions.WatcherAlreadyInvitedException;
import com.galroren.core.loaders.LoaderCreator;
import com.galroren.core.loaders.SimplifiedLoaderCallbacks;
import com.galroren.core.offline.DetailedContact;
import com.galroren.core.updaters.WatcherUpdater;
import com.galroren.ui.fragments.IHaveNavigationController;
import com.galroren.ui.fragments.IRequireActionBar;
import com.galroren.utils.ListenerFragment;
import com.galroren.utils.Utils;

import java.io.FileNotFoundException;
import java.util.List;

public class SelectContactFragment extends ListenerFragment<IHaveNavigationController> implements IRequireActionBar {
    public static SelectContactFragment newInstance() {
        return new SelectContactFragment();
    }

    @Bind(R.id.list_view)
    ListView listViewContacts;

    private LoaderCreator.ILoader mContactLoader;
    private SelectContactAdapter mContactsAdapter;
    /**
     * Request code passed with the SEND_SMS permission request.
     */
    private int REQUEST_SMS_PERMISSION = 112;

    /**
     * Builds and shows the invite bottom sheet for the contact that was tapped in the adapter.
     */
    private final SelectContactAdapter.Listener mAdapterListener = new SelectContactAdapter.Listener() {
        @Override
        public void onContactSelected(final DetailedContact detailedContact) {
            Drawable avatarDrawable;
            // Uses the contact's own photo when it can be opened, and falls back to the rounded
            // placeholder on FileNotFoundException.
            try {
                avatarDrawable = Utils.getRoundedBitmap(getActivity(), detailedContact.getAvatarUri());
            } catch (FileNotFoundException e) {
                avatarDrawable = Utils.getRoundedBitmap(getActivity(), R.drawable.avatar_placeholder);
            }

            final BottomSheet.Builder bottomSheetBuilder = new BottomSheet.Builder(getActivity())
                    .icon(avatarDrawable)
                    .title(getString(
                            R.string.select_contact_bottom_sheet_title,
                            detailedContact.getDisplayName()))
                    .listener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Item ids follow the order in which items are added below: phone
                                // numbers take 0 to p-1 and emails continue from p. With 2 numbers
                                // and 1 email, which values 0 and 1 are numbers, and 2 maps to
                                // email index 2 - 2 = 0. Both lookups index toArray(), so they
                                // rely on the collections iterating in the same order as when the
                                // sheet was built.
                                if (which < detailedContact.getPhoneNumbers().size()) {
                                    boolean sendingSmsIsGranted =
                                            PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                                                    SelectContactFragment.this.getContext(), Manifest.permission.SEND_SMS);

                                    // Without the permission only the request is made and no SMS
                                    // invite is sent for this choice; execution still continues to
                                    // the watchers screen below.
                                    if (!sendingSmsIsGranted) {
                                        ActivityCompat.requestPermissions(SelectContactFragment.this.getActivity(),
                                                new String[] { Manifest.permission.SEND_SMS}, REQUEST_SMS_PERMISSION);
                                    } else {
                                        String phoneNumber = (String) detailedContact.getPhoneNumbers().toArray()[which];
                                        WatcherUpdater.inviteContactUser(
                                                detailedContact.getId(), detailedContact.getDisplayName(), phoneNumber);
                                        Analytics.trackInvite("sms");
                                    }
                                } else {
                                    String emailAddress = (String) detailedContact.getEmails().toArray()[which -
                                            detailedContact.getPhoneNumbers().size()];
                                    WatcherUpdater.inviteEmailUser(emailAddress);
                                    Analytics.trackInvite("email");
                                }

                                // Reached after any branch that did not throw, including the one
                                // that only requested the permission.
                                getListener().getNavigationController().showWatchersScreen();
                            } catch (final WatcherAlreadyExistsException e) {
                                Toast.makeText(getActivity().getBaseContext(),
                                        R.string.toast_contact_already_watcher,
                                        Toast.LENGTH_SHORT).show();
                            } catch (final WatcherAlreadyInvitedException e) {
                                Toast.makeText(getActivity().getBaseContext(),
                                        R.string.toast_contact_already_invited,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

            // itemCount doubles as the item id, giving the contiguous numbering that the click
            // handler depends on.
            int itemCount = 0;
            for (final String phoneNumber : detailedContact.getPhoneNumbers()) {
                bottomSheetBuilder.sheet(
                        itemCount,
                        getResources().getDrawable(R.drawable.perm_group_phone_calls),
                        phoneNumber);
                ++itemCount;
            }
            for (final String emailAddress : detailedContact.getEmails()) {
                bottomSheetBuilder.sheet(
                        itemCount,
                        getResources().getDrawable(R.drawable.icon_mail),
                        emailAddress);
                ++itemCount;
            }
            final BottomSheet bottomSheet = bottomSheetBuilder.build();

            bottomSheet.show();
        }
    };

    @Override
    public String getTitle() {
        return GalroRenApplication.getInstance().getString(R.string.title_select_contact);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View contactsRootView = inflater.inflate(R.layout.fragment_select_contact, container, false);

        ButterKnife.bind(this, contactsRootView);

        // The adapter routes contact taps back to mAdapterListener.
        mContactsAdapter = new SelectContactAdapter(getActivity(), mAdapterListener);

        listViewContacts.setAdapter(mContactsAdapter);

        return contactsRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt on each resume with the activity's LoaderManager, so contacts reload whenever
        // the fragment returns to the foreground.
        mContactLoader = LoaderCreator.createContactsLoader(
                getActivity(),
                getActivity().getLoaderManager(),
                mContactsCallbacks);
    }

    @Override
    public void onPause() {
        super.onPause();

        mContactLoader.destroy();
    }

    private final SimplifiedLoaderCallbacks<List<DetailedContact>> mContactsCallbacks = new SimplifiedLoaderCallbacks<List<DetailedContact>>() {
        @Override
        public void onLoadFinished(Loader<List<DetailedContact>> loader, List<DetailedContact> data) {
            mContactsAdapter.setContacts(data);
        }

        @Override
        public void onLoaderReset(Loader<List<DetailedContact>> loader) {
            // Null is accepted here; the adapter then reports no rows.
            mContactsAdapter.setContacts(null);
        }
    };
}
